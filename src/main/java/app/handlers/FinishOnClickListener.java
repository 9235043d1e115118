/*
 * Closes the ShareActivity it was built with, whichever view was clicked.
 */
package app.handlers;

import android.view.View;

import com.brireza.activities.ShareActivity;

public final class FinishOnClickListener implements View.OnClickListener {
    public final ShareActivity activity;
    public FinishOnClickListener(ShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
