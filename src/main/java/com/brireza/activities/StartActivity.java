package com.brireza.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.facebook.FacebookActivity;
import com.facebook.FacebookException;
import com.facebook.appevents.p;
import com.facebook.internal.e;
import com.facebook.internal.j0_2;
import com.facebook.login.o_2;
import com.facebook.login.r_2;
import com.facebook.login.u_2;
import com.ganby.ganby.R;

import app.util.Logger;

import app.handlers.ActivityClickListener;
import app.handlers.GoogleSignInCallback;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.ActivityCallback;
import app.ads.AppUtils;
import app.ads.FacebookLoginManager;
import app.ads.GoogleSignInHolder;
import app.ads.SharedPrefs;

import w4.e0_2;
import w4.k_2;
import w4.v_2;

public class StartActivity extends LoginActivity {
    public static final int fallbackValue;
    public FacebookLoginManager facebookLoginManager;
    public GoogleSignInHolder googleSignInHelper;
    public ActivityResultLauncher<Intent> googleSignInLauncher;

    static {
        fallbackValue = 0;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookLoginManager loginManager = this.facebookLoginManager;
        if (loginManager != null) {
            e callbackManager = loginManager.callbackManager;
            if (callbackManager != null) {
                e.a_2 callback = (e.a_2) callbackManager.a.get(requestCode);
                if (callback != null) {
                    callback.a(resultCode, data);
                } else {
                    // fall back to the statically registered callbacks
                    e.a_2 staticCallback;
                    synchronized (e.c) {
                        staticCallback = (e.a_2) e.b.get(requestCode);
                    }
                    if (staticCallback != null) {
                        staticCallback.a(resultCode, data);
                    }
                }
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
        findViewById(R.id.lower_area_wrap).setVisibility(0);
        this.googleSignInLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new GoogleSignInCallback(this));
        LoginClickListener cl = new LoginClickListener();
        findViewById(R.id.login_fb_btn).setOnClickListener(cl);
        findViewById(R.id.login_google_btn).setOnClickListener(cl);
        int orientation = AppUtils.ORIENTATION_0;
        if (!getString(R.string.lang).equalsIgnoreCase("en")) {
            findViewById(R.id.login_btn).setVisibility(8);
            RelativeLayout tosWrap = (RelativeLayout) findViewById(R.id.tos_start_wrap);
            tosWrap.setGravity(17);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tosWrap.getLayoutParams();
            if (params != null) {
                params.addRule(14);
                params.removeRule(21);
                tosWrap.setLayoutParams(params);
            }
        } else {
            findViewById(R.id.login_btn).setOnClickListener(cl);
        }
        this.facebookLoginManager = new FacebookLoginManager(this);
        this.googleSignInHelper = new GoogleSignInHolder(this);
        findViewById(R.id.termsTV).setOnClickListener(new DispatchClickListener(this, 7));
        findViewById(R.id.privacyTV).setOnClickListener(new ActivityClickListener(this, 6));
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
                com.facebook.login.w_2.a().e(this, new ActivityCallback(this));
            } catch (Exception e1) {
                Logger.logError("logFBExpressException", e1);
            }
        }
    }

    public final class LoginClickListener implements View.OnClickListener, TextView.OnEditorActionListener {

        @Override
        public final void onClick(View v) {
            int id = v.getId();
            boolean started = false;
            if (id == R.id.login_fb_btn) {
                StartActivity activity = StartActivity.this;
                if (FacebookLoginManager.isTokenValid(activity)) {
                    FacebookLoginManager.sendSocialToken(activity, w4.a_2.c(), 19, false);
                } else {
                    w4.c_2.g.a().c(null, true);
                    com.facebook.login.w_2 loginManager = com.facebook.login.w_2.a();
                    Collection<String> permissions = Arrays.asList(new String[]{"public_profile"});
                    if (permissions != null) {
                        for (String permission : permissions) {
                            if (com.facebook.login.w_2.b(permission)) {
                                throw new FacebookException(String.format("Cannot pass a publish or manage permission (%s) to a request for read authorization", permission));
                            }
                        }
                    }
                    String authType = UUID.randomUUID().toString();
                    Intrinsics.checkNotNullExpressionValue(authType, "randomUUID().toString()");
                    if (authType.length() == 0 || vf.i_2.z(authType, ' ', 0, 6) >= 0) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                    HashSet<String> permissionsSet = permissions != null ? new HashSet<>(permissions) : new HashSet<>();
                    permissionsSet.add("openid");
                    Set<String> readPermissions = Collections.unmodifiableSet(permissionsSet);
                    Intrinsics.checkNotNullExpressionValue(readPermissions, "unmodifiableSet(permissions)");
                    int loginBehavior = loginManager.a;
                    o_2.d_2 request = new o_2.d_2(loginBehavior, Collections.unmodifiableSet(new HashSet<>(readPermissions)), loginManager.b, loginManager.d,
                            k_2.c(), authType, loginManager.e, authType);
                    request.f = w4.a_2.c_2.c();
                    request.j = null;
                    request.k = false;
                    request.m = false;
                    request.n = false;
                    String str = j0_2.a;
                    r_2 loginLogger = com.facebook.login.w_2.a_2.a(activity);
                    if (loginLogger != null) {
                        String eventName = request.m ? "foa_mobile_login_start" : "fb_mobile_login_start";
                        if (!n5.a_2.b(loginLogger)) {
                            try {
                                Bundle params = r_2.c(request.e);
                                try {
                                    JSONObject extras = new JSONObject();
                                    extras.put("login_behavior", android.support.v4.media.b_2.I(loginBehavior));
                                    extras.put("request_code", android.support.v4.media.b_2.g(1));
                                    extras.put("permissions", TextUtils.join(",", request.b));
                                    extras.put("default_audience", androidx.activity.result.d_2.u(request.c));
                                    extras.put("isReauthorize", request.f);
                                    String currentTargetSdkString = loginLogger.c;
                                    if (currentTargetSdkString != null) {
                                        extras.put("facebookVersion", currentTargetSdkString);
                                    }
                                    int targetApp = request.l;
                                    if (targetApp != 0) {
                                        extras.put("target_app", androidx.activity.result.d_2.d(targetApp));
                                    }
                                    params.putString("6_extras", extras.toString());
                                } catch (JSONException ignored) {
                                }
                                p eventsLogger = loginLogger.a;
                                HashSet<v_2> loggingBehaviors = k_2.a;
                                if (e0_2.c()) {
                                    eventsLogger.a.f(eventName, params);
                                }
                            } catch (Throwable t) {
                                n5.a_2.a(loginLogger, t);
                            }
                        }
                    }
                    e.a(android.support.v4.media.b_2.g(1), new u_2(loginManager));
                    Intent intent = new Intent();
                    intent.setClass(k_2.b(), FacebookActivity.class);
                    intent.setAction(android.support.v4.media.b_2.I(request.a));
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("request", request);
                    intent.putExtra("com.facebook.LoginFragment:Request", bundle);
                    if (k_2.b().getPackageManager().resolveActivity(intent, 0) != null) {
                        try {
                            activity.startActivityForResult(intent, android.support.v4.media.b_2.g(1));
                            started = true;
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    if (!started) {
                        FacebookException failure = new FacebookException("Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest.");
                        com.facebook.login.w_2.c(activity, 3, null, failure, false, request);
                        throw failure;
                    }
                }
            } else if (v.getId() == R.id.login_google_btn) {
                StartActivity activity = StartActivity.this;
                GoogleSignInHolder signInHolder = activity.googleSignInHelper;
                ActivityResultLauncher<Intent> launcher = activity.googleSignInLauncher;
                activity.showLoading();
                launcher.launch(signInHolder.client.getSignInIntent());
            } else if (v.getId() == R.id.login_btn) {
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
