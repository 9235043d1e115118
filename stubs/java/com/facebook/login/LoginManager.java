// Stand-in for Facebook login (facebook-login): starts the login screen (FacebookActivity) for a
// result and turns that result into the current AccessToken and a FacebookCallback call.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class LoginManager {
    /** CallbackManagerImpl.RequestCodeOffset.Login */
    public static final int LOGIN_REQUEST_CODE = 0xface;
    private static final String PREFS = "com.facebook.loginManager";
    private static final String EXPRESS_LOGIN_ALLOWED = "express_login_allowed";
    private static volatile LoginManager instance;

    private Set<String> pendingPermissions = Collections.emptySet();

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) instance = new LoginManager();
            }
        }
        return instance;
    }

    public static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || permission.equals("ads_management") || permission.equals("create_event") || permission.equals("rsvp_event"));
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        if (!(callbackManager instanceof CallbackManager.Impl)) {
            throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
        }
        ((CallbackManager.Impl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                return LoginManager.this.onActivityResult(resultCode, data, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (isPublishPermission(permission)) {
                    throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
                }
            }
        }
        pendingPermissions = permissions == null ? new HashSet<String>() : new HashSet<>(permissions);
        Intent intent = new Intent(activity, FacebookActivity.class);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        // Any result other than RESULT_OK, including a failure, is reported as onCancel here,
        // while the real manager reports a failed login through onError.
        if (resultCode != Activity.RESULT_OK) {
            if (callback != null) callback.onCancel();
            return true;
        }
        String userId = data != null && data.getStringExtra(FacebookActivity.EXTRA_USER_ID) != null
                ? data.getStringExtra(FacebookActivity.EXTRA_USER_ID) : FacebookActivity.userId;
        String token = data != null && data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) != null
                ? data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) : "fb-access-token-" + userId;
        // The token is made up on the device and expires 60 days from now (60 × 24 × 3600 × 1000 =
        // 5,184,000,000 ms); every permission asked for counts as granted, while the real manager
        // takes the token and granted permissions from Facebook's answer.
        Date expires = new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000);
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getClientToken(), userId, pendingPermissions,
                null, null, null, expires, new Date(), expires);
        AccessToken.setCurrentAccessToken(accessToken);
        setExpressLoginStatus(true);
        if (callback != null) callback.onSuccess(new LoginResult(accessToken, Collections.unmodifiableSet(pendingPermissions)));
        return true;
    }

    /** Express login: the last token of this device when express login is allowed, else a failure. */
    public void retrieveLoginStatus(Context context, final LoginStatusCallback callback) {
        // This only replays the current token when the last login allowed express login, while the
        // real call asks the installed Facebook app.
        final AccessToken token = AccessToken.getCurrentAccessToken();
        final boolean allowed = prefs(context).getBoolean(EXPRESS_LOGIN_ALLOWED, false);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (allowed && token != null && !token.isExpired()) callback.onCompleted(token);
                else callback.onFailure();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        setExpressLoginStatus(false);
    }

    private void setExpressLoginStatus(boolean allowed) {
        Context context = FacebookSdk.getApplicationContext();
        if (context != null) prefs(context).edit().putBoolean(EXPRESS_LOGIN_ALLOWED, allowed).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
