/*
 * Receives the outcome of a Facebook login started through the LoginManager. A success sends the
 * token to the server through sendSocialToken. A cancel or error only hides the activity's
 * progress indicator.
 */
package app.ads;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import app.base.BaseAdActivity;

public final class FacebookLoginCallback
implements FacebookCallback<LoginResult> {
    public final BaseAdActivity activity;
    public final boolean nativeLoginEnabled = false;
    public final boolean webLoginEnabled = false;

    public FacebookLoginCallback(BaseAdActivity baseAdActivity) {
        this.activity = baseAdActivity;
    }

    /** A Facebook login goes on as a server login (request code 19). */
    @Override
    public void onSuccess(LoginResult result) {
        FacebookLoginManager.sendSocialToken(this.activity, result.getAccessToken(), 19, false);
    }

    /**
     * No request is sent on cancel, so the only work is clearing the progress that the activity
     * showed.
     */
    @Override
    public void onCancel() {
        this.activity.hideProgress();
    }

    @Override
    public void onError(FacebookException error) {
        this.activity.hideProgress();
    }

}
