package app.ads;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.GlideException;

import images.LoadCallback;
import app.util.Logger;
import ui.IconTarget;

public final class GlideImageListener implements LoadCallback<Drawable> {
    public final IconTarget callback;

    public GlideImageListener(IconTarget iconTarget) {
        this.callback = iconTarget;
    }

    @Override
    public final void onError(GlideException glideException) {
        Logger.traceException(glideException);
    }

    @Override
    public final void onReady(Object obj) {
        Drawable drawable = (Drawable) obj;
        IconTarget iconTarget = this.callback;
        iconTarget.setIcon(drawable);
        iconTarget.setIconShown(true);
    }
}
