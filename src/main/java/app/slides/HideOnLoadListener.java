/*
 * Glide request listener that the slide fragments attach with their progress indicator, running
 * the same hiding step in both of its callbacks.
 */
package app.slides;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

// Hides the given view whether the image loaded or failed.
public final class HideOnLoadListener implements RequestListener<Drawable> {
        /**
         * May be null, in which case both callbacks only return.
         */
        public final View view;

    public HideOnLoadListener(View view) {
        this.view = view;
    }

    @Override
        public final boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
            // Returning false here and in onResourceReady lets Glide carry on with its own
            // handling of the target, so a loaded drawable is still set on it.
            return false;
        }

        @Override
        public final boolean onResourceReady(Drawable result, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
            return false;
        }
    }
