package app.ads;

import android.content.Context;

import com.facebook.FacebookException;

import java.util.Date;
import java.util.HashMap;

import app.base.BaseAdActivity;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

public final class FacebookLoginManager {
    public com.facebook.internal.e callbackManager = new com.facebook.internal.e();

    public FacebookLoginManager(BaseAdActivity baseAdActivity) {
        com.facebook.login.w_2 loginManager = com.facebook.login.w_2.a();
        com.facebook.internal.e manager = this.callbackManager;
        FacebookLoginCallback loginCallback = new FacebookLoginCallback(baseAdActivity);
        if (!(manager instanceof com.facebook.internal.e)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        // registers the login callback under the login request code
        int requestCode = android.support.v4.media.b_2.g(1);
        com.facebook.login.s_2 registeredCallback = new com.facebook.login.s_2(loginManager, loginCallback);
        // The callback lives in callbackManager's map. A later put under the same request code
        // replaces it.
        manager.a.put(requestCode, registeredCallback);
    }

    /**
     * Returns false when there is no current token, the is_fb_error flag was set, the date in
     * accessToken.a has passed, or e_3 is null.
     */
    public static boolean isTokenValid(BaseAdActivity activity) {
        w4.a_2 accessToken = w4.a_2.c();
        if (accessToken == null) {
            return false;
        }
        Context context = activity.getApplicationContext();
        boolean bl = SharedPrefs.getBoolean2(context, "is_fb_error", false);
        // The flag is cleared on every call that reaches here, so one error forces only one false
        // result.
        SharedPrefs.setBoolean(context, "is_fb_error", false);
        if (bl) {
            return false;
        }
        if (new Date().after(accessToken.a)) return false;
        if (accessToken.e_3 == null) return false;
        return true;
    }

    /**
     * Request types 1 and 2 each add their own flag. Any other type adds none. Progress is shown
     * after the task starts.
     */
    public static void sendSocialToken(BaseAdActivity baseAdActivity, w4.a_2 accessToken, int requestType, boolean express) {
        String token = accessToken.e_3;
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
        baseAdActivity.showProgress();
    }

}
