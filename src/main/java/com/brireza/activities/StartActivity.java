/*
 * Shows the sign-in choices: Facebook, Google, and a legacy login that is enabled only when the
 * app language is "en", plus terms and privacy links. Facebook results reach the
 * FacebookLoginManager's CallbackManager through onActivityResult. Google sign-in uses an
 * ActivityResultLauncher registered in onCreate with GoogleSignInCallback. On open, a
 * show_logout_ad extra shows a ready interstitial; otherwise the fb_express preference triggers a
 * Facebook login status check.
 */
package com.brireza.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.base.DispatchClickListener;
import app.base.LoginActivity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.brireza.helper.MyApplication;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.ganby.ganby.R;

import app.util.Logger;

import app.handlers.ActivityClickListener;
import app.handlers.GoogleSignInCallback;

import java.util.Arrays;
import java.util.Collection;

import app.ads.ActivityCallback;
import app.ads.FacebookLoginManager;
import app.ads.GoogleSignInHolder;
import app.ads.SharedPrefs;

public class StartActivity extends LoginActivity {
    public static final int fallbackValue;
    /**
     * Created in onCreate. onActivityResult forwards results to its callbackManager only when both
     * exist.
     */
    public FacebookLoginManager facebookLoginManager;
    public GoogleSignInHolder googleSignInHelper;
    /**
     * Registered in onCreate, before the activity starts, as the Activity Result API requires. The
     * Google button launches it.
     */
    public ActivityResultLauncher<Intent> googleSignInLauncher;

    static {
        fallbackValue = 0;
    }

    /**
     * Forwarding to the Facebook CallbackManager lets a login started with
     * logInWithReadPermissions deliver its result.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLoginManager loginManager = this.facebookLoginManager;
        if (loginManager != null) {
            CallbackManager callbackManager = loginManager.callbackManager;
            if (callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        findViewById(R.id.lower_area_wrap).setVisibility(View.VISIBLE);
        this.googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GoogleSignInCallback(this));
        LoginClickListener cl = new LoginClickListener();
        findViewById(R.id.login_fb_btn).setOnClickListener(cl);
        findViewById(R.id.login_google_btn).setOnClickListener(cl);
        // For languages other than en, the legacy login button is hidden and never gets a
        // listener. The terms wrapper is re-centred by swapping ALIGN_PARENT_END for
        // CENTER_HORIZONTAL.
        if (!getString(R.string.lang).equalsIgnoreCase("en")) {
            findViewById(R.id.login_btn).setVisibility(View.GONE);
            RelativeLayout tosWrap = (RelativeLayout) findViewById(R.id.tos_start_wrap);
            tosWrap.setGravity(Gravity.CENTER);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tosWrap.getLayoutParams();
            if (params != null) {
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.removeRule(RelativeLayout.ALIGN_PARENT_END);
                tosWrap.setLayoutParams(params);
            }
        } else {
            findViewById(R.id.login_btn).setOnClickListener(cl);
        }
        this.facebookLoginManager = new FacebookLoginManager(this);
        this.googleSignInHelper = new GoogleSignInHolder(this);
        findViewById(R.id.termsTV).setOnClickListener(new DispatchClickListener(this, 7));
        findViewById(R.id.privacyTV).setOnClickListener(new ActivityClickListener(this, 6));
        // show_logout_ad takes precedence: a ready interstitial is shown and the Facebook status
        // check is skipped. Ad errors are logged, not thrown.
        if (getIntent().getExtras() != null && getIntent().getExtras().getBoolean("show_logout_ad", false)) {
            MyApplication application = (MyApplication) getApplication();
            try {
                MaxInterstitialAd interstitialAd = application.interstitialAd;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    application.interstitialAd.showAd();
                }
            } catch (Exception e1) {
                Logger.logError("logInterstitialException", e1);
            }
        } else if (SharedPrefs.getBoolean2(this, "fb_express", false)) {
            try {
                LoginManager.getInstance().retrieveLoginStatus(this, new ActivityCallback(this));
            } catch (Exception e1) {
                Logger.logError("logFBExpressException", e1);
            }
        }
    }

    /**
     * Dispatches clicks by view id to one of three sign-in paths. onEditorAction returns false, so
     * editor actions are never consumed.
     */
    public final class LoginClickListener implements View.OnClickListener, TextView.OnEditorActionListener {

        @Override
        public final void onClick(View v) {
            int id = v.getId();
            boolean started = false;
            if (id == R.id.login_fb_btn) {
                StartActivity activity = StartActivity.this;
                // A still-valid access token is sent straight to the server as request type 19.
                // Otherwise the current token is cleared and a fresh read login asks for
                // public_profile. Publish permissions would be rejected with a FacebookException.
                if (FacebookLoginManager.isTokenValid(activity)) {
                    FacebookLoginManager.sendSocialToken(activity, AccessToken.getCurrentAccessToken(), 19, false);
                } else {
                    AccessToken.setCurrentAccessToken(null);
                    LoginManager loginManager = LoginManager.getInstance();
                    Collection<String> permissions = Arrays.asList(new String[]{"public_profile"});
                    if (permissions != null) {
                        for (String permission : permissions) {
                            if (LoginManager.isPublishPermission(permission)) {
                                throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
                            }
                        }
                    }
                    loginManager.logInWithReadPermissions(activity, permissions);
                }
            } else if (v.getId() == R.id.login_google_btn) {
                StartActivity activity = StartActivity.this;
                GoogleSignInHolder signInHolder = activity.googleSignInHelper;
                ActivityResultLauncher<Intent> launcher = activity.googleSignInLauncher;
                // Loading is shown before Google's sign-in intent launches, and
                // GoogleSignInCallback receives the result.
                activity.showLoading();
                launcher.launch(signInHolder.client.getSignInIntent());
            } else if (v.getId() == R.id.login_btn) {
                // show_pwd is copied from this activity's extras and defaults to false when there
                // are none.
                Intent intent = new Intent(StartActivity.this.getApplicationContext(), LoginLegacyActivity.class);
                intent.putExtra("show_pwd", StartActivity.this.getIntent().getExtras() != null
                        ? StartActivity.this.getIntent().getExtras().getBoolean("show_pwd", false) : false);
                StartActivity.this.startActivity(intent);
            }
        }

        @Override
        public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            return false;
        }
    }
}
