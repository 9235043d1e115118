/*
 * Provides one shared image transformation that returns its input resource unchanged and adds
 * nothing to the disk cache key.
 */
package app.image.transform;

import java.security.MessageDigest;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

// Transformation that hands back the resource unchanged.
public final class IdentityTransform<T> implements Transformation<T> {
    /**
     * It holds no state, so one raw instance can serve every type T.
     */
    public static final IdentityTransform INSTANCE;

    static {
        INSTANCE = new IdentityTransform();
    }

    @Override
    public final void updateDiskCacheKey(MessageDigest digest) {
    }

    @Override
    public final Resource transform(Context format, Resource resource, int outWidth, int type) {
        return resource;
    }
}
