package app.ads;

import com.facebook.AccessToken;
import com.facebook.LoginStatusCallback;

import app.base.BaseAdActivity;

/**
 * Express login: a token found for this device is sent to the server as a login.
 */
public final class ActivityCallback
implements LoginStatusCallback {
    public final BaseAdActivity activity;

    public ActivityCallback(BaseAdActivity baseAdActivity) {
        this.activity = baseAdActivity;
    }

    @Override
    public void onCompleted(AccessToken accessToken) {
        FacebookLoginManager.sendSocialToken(this.activity, accessToken, 19, true);
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onError(Exception exception) {
    }

}
