package app.image.transform;

import java.security.MessageDigest;

import app.image.core.ImageContext;
import app.image.engine.Resource;
import app.image.load.ResourceTransform;

// Transformation that hands back the resource unchanged.
public final class IdentityTransform<T> implements ResourceTransform<T> {
    /**
     * One shared instance is enough, since the class keeps no state.
     */
    public static final IdentityTransform INSTANCE;

    static {
        INSTANCE = new IdentityTransform();
    }

    /**
     * Adds no bytes to the digest.
     */
    @Override
    public final void updateDigest(MessageDigest digest) {
    }

    /**
     * Size and context are ignored.
     */
    @Override
    public final Resource transform(ImageContext format, Resource resource, int outWidth, int type) {
        return resource;
    }
}
