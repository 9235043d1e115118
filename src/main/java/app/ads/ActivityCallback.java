package app.ads;

import app.base.BaseAdActivity;

/**
 * Keeps the activity for this w4.w_2 callback.
 */
public final class ActivityCallback
implements w4.w_2 {
    public final BaseAdActivity activity;

    public ActivityCallback(BaseAdActivity baseAdActivity) {
        this.activity = baseAdActivity;
    }

}
