package app.ads;

import app.base.BaseAdActivity;

/**
 * Login result callback bound to the activity. Both login flags are fixed false.
 */
public final class FacebookLoginCallback
implements w4.h_2<com.facebook.login.y> {
    public final BaseAdActivity activity;
    public final boolean nativeLoginEnabled = false;
    public final boolean webLoginEnabled = false;

    public FacebookLoginCallback(BaseAdActivity baseAdActivity) {
        this.activity = baseAdActivity;
    }

}
