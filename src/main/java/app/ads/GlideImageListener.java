/*
 * Glide request listener that, once a drawable loads, sets it as an ActionBar's icon and turns on
 * the home area; a failed load is only logged.
 */
package app.ads;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.ActionBar;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.util.Logger;

public final class GlideImageListener implements RequestListener<Drawable> {
    public final ActionBar callback;

    public GlideImageListener(ActionBar iconTarget) {
        this.callback = iconTarget;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        Logger.traceException(glideException);
        // Returning false leaves the failure to Glide's normal handling, such as an error
        // placeholder on the target.
        return false;
    }

    /** submit() reports on Glide's thread: the action bar is changed on the main thread. */
    @Override
    public final boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        ActionBar iconTarget = this.callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            iconTarget.setIcon(drawable);
            iconTarget.setDisplayShowHomeEnabled(true);
        });
        // Returning false also lets Glide put the drawable on its target as usual.
        return false;
    }
}
