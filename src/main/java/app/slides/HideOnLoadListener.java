package app.slides;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.engine.GlideException;

import j3.d_2;

// Hides the given view whether the image loaded or failed.
public final class HideOnLoadListener implements d_2<Drawable> {
        /**
         * This may be null; both callbacks then do nothing.
         */
        public final View view;

    public HideOnLoadListener(View view) {
        this.view = view;
    }

    /**
     * INVISIBLE keeps the view's layout space, so the page does not reflow when the progress view
     * hides.
     */
    @Override
        public final void a(GlideException e) {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void b(Drawable result) {
            if (view != null)
                view.setVisibility(View.INVISIBLE);
        }
    }
