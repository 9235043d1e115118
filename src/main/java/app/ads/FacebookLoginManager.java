/*
 * Ties Facebook login to the app's server. The constructor registers FacebookLoginCallback on a
 * CallbackManager. isTokenValid checks the current token and consumes a stored error flag.
 * sendSocialToken builds the request parameters, starts the server task and shows progress.
 */
package app.ads;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.Date;
import java.util.HashMap;

import app.base.BaseAdActivity;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

public final class FacebookLoginManager {
    /**
     * Login results only reach the registered callback if the activity forwards its activity
     * results to this manager.
     */
    public CallbackManager callbackManager = CallbackManager.Factory.create();

    public FacebookLoginManager(BaseAdActivity baseAdActivity) {
        // registers the login callback under the login request code
        LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookLoginCallback(baseAdActivity));
    }

    /**
     * Returns false when there is no current token, the is_fb_error flag was set, the date in
     * the token has expired, or it has no token text.
     */
    public static boolean isTokenValid(BaseAdActivity activity) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null) {
            return false;
        }
        Context context = activity.getApplicationContext();
        // The flag is read and then cleared, so a recorded error blocks exactly one check. The
        // next call judges the token alone.
        boolean bl = SharedPrefs.getBoolean2(context, "is_fb_error", false);
        SharedPrefs.setBoolean(context, "is_fb_error", false);
        if (bl) {
            return false;
        }
        // The token counts as valid up to its expiry instant and fails at any later moment.
        if (new Date().after(accessToken.getExpires())) return false;
        if (accessToken.getToken() == null) return false;
        return true;
    }

    /**
     * Example: the express callback passes 19 and true, giving fb_social_token, the user
     * parameters and is_express. Type 1 adds is_get_info, type 2 adds is_verify, and other types
     * add neither. The request type is also handed to ServerRequestTask.
     */
    public static void sendSocialToken(BaseAdActivity baseAdActivity, AccessToken accessToken, int requestType, boolean express) {
        String token = accessToken.getToken();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("fb_social_token", token);
        ServerRequests.addUserParams(baseAdActivity, hashMap);
        if (requestType == 1) {
            hashMap.put("is_get_info", "true");
        } else if (requestType == 2) {
            hashMap.put("is_verify", "true");
        }
        if (express) {
            hashMap.put("is_express", "true");
        }
        new ServerRequestTask(hashMap, baseAdActivity, requestType).execute();
        // Progress is shown after the task starts. FacebookLoginCallback hides it on cancel or
        // error.
        baseAdActivity.showProgress();
    }

}
