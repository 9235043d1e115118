/*
 * Runs the launch screen. onCreate sends a login request and shows loading. onResponse branches on
 * each reply's request type to cache clearing, GDPR consent, the cookie notice or login handling.
 * Login replies go through handleLoginResponse, which on success opens MainActivity, routing any
 * deep-link path to a selected fragment. On failure it shows an error, logs out, or opens a
 * warning or deactivation screen. A status-4 login reply sets pendingLoginCheck so the next
 * onResume re-runs checkSessionAndRoute. The cookie reply fills cookieConfig before its dialog is
 * shown, so the details link can read it.
 */
package com.brireza.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.api.ApiResponse;

import app.base.BaseSessionActivity;
import app.base.MiscClickListener;

import com.brireza.NetworkStateReceiver;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import app.util.Logger;
import common.NetworkUtils;

import consent.ConsentDialog;
import consent.ConsentPartner;

import app.handlers.ConsentDeclinedCallback;
import app.handlers.CookieConsentDialogListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.ServerRequests;

import app.settings.ServerConfig;

import cleanup.ClearCacheTask;

import tracking.ResumeTracker;

import app.ads.AppUtils;
import app.ads.ConsentUpdateFailureListener;
import app.ads.ConsentUpdateSuccessListener;
import app.ads.DialogUtils;
import app.ads.GdprConsentManager;
import app.ads.SharedPrefs;

public class SplashActivity extends BaseSessionActivity {

    public static final int initialFlag;
    /**
     * Holds the eu_cookies object from a status-1 request-type-43 reply. CookieLinkClickListener
     * reads its details and links objects. It is assigned before the cookie dialog is shown, so
     * the more-info button always finds it set.
     */
    public JSONObject cookieConfig;
    /**
     * Set only by a status-4 login reply. onResume clears it before retrying, so routing is
     * retried once per such reply and not on every later resume.
     */
    public boolean pendingLoginCheck = false;

    static {
        initialFlag = 0;
    }

    /**
     * Always adds isPostLogin. With a data URI, the first keyword found in its path picks
     * selected_fragment, and the task flags make MainActivity the new task root. Without a URI it
     * starts normally. Either way this screen finishes. For example, a path /showprofile with
     * query id=7 gives selected_fragment 53 and user_id "7".
     */
    public final void launchMainActivity() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.putExtra("isPostLogin", true);
        if (getIntent().getData() != null) {
            String path = getIntent().getData().getPath();
            // Checks use contains and run in order, so a path holding several keywords takes the
            // first match. A path matching none still gets the task flags but no
            // selected_fragment.
            if (path.contains("mail_mailbox")) {
                intent.putExtra("selected_fragment", 10);
            } else if (path.contains("showprofile")) {
                intent.putExtra("selected_fragment", 53);
                intent.putExtra("user_id", getIntent().getData().getQueryParameter("id"));
            } else if (path.contains("listviews")) {
                intent.putExtra("selected_fragment", 25);
            } else if (path.contains("onlineusers")) {
                intent.putExtra("selected_fragment", 333);
            } else if (path.contains("watchedprofiles")) {
                intent.putExtra("selected_fragment", 444);
            }
            // NEW_TASK | CLEAR_TOP | CLEAR_TASK
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        finish();
    }

    /**
     * For response status 1, the first verrors entry, if any, becomes the error text, and the json
     * status field, or "" when absent, decides the route. Status 4 marks the network as down and
     * defers a retry to onResume. Every other status logs out and shows loading again.
     */
    public final void handleLoginResponse(ApiResponse response, JSONObject json) {
        int type = response.status;
        if (type == 1) {
            String errorMessage = null;
            try {
                // Only the first validation error is kept. An empty or absent verrors array leaves
                // errorMessage null, which counts as no error.
                if (response.json.has("verrors")) {
                    JSONArray array = response.json.getJSONArray("verrors");
                    if (array.length() > 0) {
                        errorMessage = array.getString(0);
                    }
                }
            } catch (JSONException e2) {
                Logger.logError("", e2);
            }
            try {
                String status;
                if (json.has("status")) {
                    status = json.getString("status");
                } else {
                    status = "";
                }
                if (json.has("is_fb_login")) {
                    SharedPrefs.setBoolean(getApplicationContext(), "is_fb_login", json.getBoolean("is_fb_login"));
                }
                // did_ever_login and the user properties are recorded for every status-1 reply,
                // before the success check, so they are saved even when the login is then refused.
                ServerConfig.savePersistBoolean(this, "did_ever_login", true);
                AppUtils.setUserProperties(getApplicationContext());
                if (errorMessage == null) {
                    ((MyApplication) getApplication()).handleLogin(response, json, status);
                }
                // Success needs the success flag, no error, and a status other than suspended,
                // rejected or unfilled, compared case-insensitively. Among those, status "15" goes
                // to DeactivatedLoginActivity. For example, success true with no status field
                // yields "" and launches MainActivity.
                if (response.json.getBoolean("success") && errorMessage == null && !status.equalsIgnoreCase("suspended")
                        && !status.equalsIgnoreCase("rejected") && !status.equalsIgnoreCase("unfilled")) {
                    if (status.equalsIgnoreCase("15")) {
                        startActivity(new Intent(getApplicationContext(), DeactivatedLoginActivity.class));
                        finish();
                        return;
                    }
                    launchMainActivity();
                    return;
                }
                // An error message takes precedence over the status. br tags become newlines and
                // the text is shown in a dialog, leaving the user on this screen.
                if (errorMessage != null) {
                    String errorText = AppUtils.convertBrToNewline(errorMessage);
                    DialogUtils.showButtonDialog(this, errorText, null, R.drawable.info_square, getString(R.string.ok_txt), null, new MiscClickListener(this, 3), null);
                    return;
                }
                // Any remaining case other than unfilled logs out and shows loading again,
                // including a false success flag with a normal status. Only unfilled continues to
                // LoginWarningActivity.
                if (!status.equalsIgnoreCase("unfilled")) {
                    ServerRequests.logout(this);
                    continueIfAlive();
                    return;
                }
                try {
                    // Stores whether the has_signups key is present, not its value.
                    SharedPrefs.setBoolean(this, "has_signups", json.has("has_signups"));
                } catch (Exception e4) {
                    Logger.logError("logRegistrationException", e4);
                }
                startActivity(new Intent(this, LoginWarningActivity.class));
                finish();
            } catch (JSONException | NullPointerException e5) {
                Logger.logError("", e5);
            }
        } else if (type == 4) {
            // Marks the app disconnected and asks the application's receiver, when there is one,
            // to show its connection screen. The retry waits for onResume.
            pendingLoginCheck = true;
            NetworkStateReceiver.connected = false;
            NetworkStateReceiver netRec = ((MyApplication) getApplication()).networkReceiver;
            if (netRec != null) {
                netRec.updateConnectionScreen(this);
            }
        } else {
            ServerRequests.logout(this);
            continueIfAlive();
        }
    }

    /**
     * Without a network connection, or when an update is required, the user goes to StartActivity
     * with show_pwd false. Otherwise a reply carrying has_login is handled directly. With null
     * arguments, as from onResume, or with no has_login key, it logs in again with the stored
     * email and password under request type 16 and shows loading.
     */
    public final void checkSessionAndRoute(ApiResponse apiResponse, JSONObject json) {
        if (NetworkUtils.getNetworkConnection(this) && !AppUtils.isUpdateRequired(this)) {
            if (apiResponse != null && json != null && json.has("has_login")) {
                handleLoginResponse(apiResponse, json);
            } else {
                String email = SharedPrefs.getString2(this, "userEmail", null);
                String pass = SharedPrefs.getString2(this, "userPassword", null);
                ServerRequests.loginWithCredentials(this, email, pass, 16);
                continueIfAlive();
            }
        } else {
            Intent intent = new Intent(this.getApplicationContext(), StartActivity.class);
            intent.putExtra("show_pwd", false);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Builds a non-cancelable dialog with a blue custom title, the message, and the caller's
     * listener on the positive button. The inflated view's link_text button opens the cookie
     * details. The custom panel's parent height and the button text size and typeface are adjusted
     * only after show, when the dialog's views exist.
     */
    public final void showCookieConsentDialog(String title, String message, String okTxt, String moreTxt, CookieConsentDialogListener listener) {
        TextView tv = new TextView(this);
        tv.setTextSize(21.0f);
        tv.setTextColor(ContextCompat.getColor(this, android.R.color.holo_blue_light));
        tv.setPadding(12, 12, 12, 12);
        tv.setText(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message).setCancelable(false).setCustomTitle(tv).setPositiveButton(okTxt, listener);
        View v = getLayoutInflater().inflate(R.layout.cookie_dialog_layout, null);
        Button b = (Button) v.findViewById(R.id.link_text);
        b.setText(moreTxt);
        b.setOnClickListener(new CookieLinkClickListener());
        builder.setView(v);
        AlertDialog dialog = builder.create();
        dialog.show();
        ((View) dialog.getWindow().findViewById(android.R.id.custom).getParent()).setMinimumHeight(0);
        if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            if (AppUtils.isArabic(this)) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(21.0f);
            }
            else {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(19.0f);
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(null, Typeface.BOLD);
    }

    /**
     * Shows loading unless the activity is already finishing. Any exception from showLoading is
     * logged, not rethrown, so callers carry on.
     */
    public final void continueIfAlive() {
        try {
            if (!isFinishing()) {
                showLoading();
            }
        } catch (Exception e) {
            Logger.logError("logActivityException", e);
        }
    }

    /**
     * Hides loading first, then branches on requestType. 34 clears the cache and then opens the
     * start screen, 38 runs the consent flow, and 43 shows the cookie notice. Every other type is
     * treated as a login reply.
     */
    @Override
    public final void onResponse(ApiResponse response, JSONObject json) {
        hideLoading();
        boolean showSplash = false;
        if (response.requestType == 34) {
            // openStartScreen is passed as the task's callback, and the task runs with this
            // activity as its Context.
            new ClearCacheTask(() -> openStartScreen()).execute(new Context[]{this});
        } else if (response.requestType == 38) {
            // gdpr_clear overrides everything else: it resets the UMP consent information and
            // turns off both the consent request and the dialog.
            boolean gdprClear = SharedPrefs.getBoolean2(this, "gdpr_clear", false);
            // True only when gdpr_ask_clear is set and the persisted submitted flag isn't true.
            // The value is handed to the success listener.
            boolean showDialog = SharedPrefs.getBoolean2(this, "gdpr_ask_clear", false)
                    && !AppUtils.isTrue(ServerConfig.getPersistString(this, "gdpr_ask_clear_submitted"));
            // UMP consent is skipped in Arabic locale and also needs the gdpr preference.
            boolean showConsent = !AppUtils.isArabic(this) && SharedPrefs.getBoolean2(this, "gdpr", false);
            if (gdprClear) {
                GdprConsentManager manager = ((MyApplication) getApplication()).consentManager;
                try {
                    (manager.consentInformation = UserMessagingPlatform.getConsentInformation(manager.application.getApplicationContext())).reset();
                } catch (Exception e) {
                    Logger.reportException(e);
                }
                showConsent = false;
                showDialog = false;
            }
            // Requests a consent info update tagged as not under age. The outcome goes to the
            // success or failure listener, each given the original response and json. If setup
            // throws, finishConsent continues with the same data.
            if (showConsent) {
                GdprConsentManager manager = ((MyApplication) getApplication()).consentManager;
                try {
                    ConsentInformation consentInformation = manager.consentInformation = UserMessagingPlatform.getConsentInformation(manager.application.getApplicationContext());
                    ConsentRequestParameters.Builder paramsBuilder = new ConsentRequestParameters.Builder();
                    paramsBuilder.setTagForUnderAgeOfConsent(false);
                    consentInformation.requestConsentInfoUpdate(this, paramsBuilder.build(),
                            new ConsentUpdateSuccessListener(response, this, manager, json, showDialog),
                            new ConsentUpdateFailureListener(manager, this, response, json));
                } catch (Exception e) {
                    Logger.reportException(e);
                    manager.finishConsent(this, response, json);
                }
            } else {
                try {
                    // When the server config needs consent, a custom ConsentDialog is shown with
                    // an empty partner list. The response and json are handed to its
                    // ConsentDeclinedCallback, and showSplash skips routing here. If consent isn't
                    // needed, or building the dialog throws before show finishes, routing runs at
                    // once.
                    if (ServerConfig.needsGdprConsent(this)) {
                        AppUtils.logEvent(this, "askALConsent");
                        ArrayList<ConsentPartner> additional = new ArrayList<>();
                        ConsentDialog.Builder dialogBuilder = new ConsentDialog.Builder(this, additional, getString(R.string.supporting_label),
                                getString(R.string.main_label), getString(R.string.explanation_label),
                                getString(R.string.personalised_button), getString(R.string.nonpersonalised_button));
                        dialogBuilder.listener = new ConsentDeclinedCallback(this, response, json);
                        dialogBuilder.appName = getString(R.string.app_name);
                        Logger.resolveResource(this, "logo_base");
                        dialogBuilder.showLogo = true;
                        dialogBuilder.showAppName = true;
                        new ConsentDialog(dialogBuilder.context, dialogBuilder).show();
                        showSplash = true;
                    }
                } catch (Exception e) {
                    Logger.logException(e);
                }
                if (!showSplash) {
                    checkSessionAndRoute(response, json);
                }
            }
        } else if (response.requestType == 43) {
            // Only status 1 shows the notice; other statuses leave the screen as is. title,
            // eu_cookies, eu_cookies_close and eu_cookies_more come from eu_cookies.main. A
            // missing main object stops before cookieConfig is set and is only logged.
            if (response.status == 1) {
                try {
                    JSONObject messages = json.getJSONObject("eu_cookies").getJSONObject("main");
                    cookieConfig = json.getJSONObject("eu_cookies");
                    showCookieConsentDialog(messages.getString("title"), messages.getString("eu_cookies"), messages.getString("eu_cookies_close"), messages.getString("eu_cookies_more"), new CookieConsentDialogListener(this, response, json));
                } catch (JSONException e2) {
                    Logger.logError("", e2);
                }
            }
        } else {
            handleLoginResponse(response, json);
        }
    }

    /**
     * Stores the time zone and initialises ads before sending the login request, then shows the
     * loading indicator.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_layout);
        AppUtils.storeTimeZoneHours(this);
        ((MyApplication) getApplication()).initAds(this);
        ServerRequests.login(this);
        continueIfAlive();
    }

    @Override
    public final void onResume() {
        super.onResume();
        ResumeTracker.onResume(this);
        // Cleared before routing, so a resume during routing can't start a second check for the
        // same reply.
        if (pendingLoginCheck) {
            pendingLoginCheck = false;
            checkSessionAndRoute(null, null);
        }
    }

    /**
     * Handles two kinds of click. The link_text button opens the cookie details dialog. Any other
     * view is treated as a Button whose text is parsed as a URI and opened with ACTION_VIEW.
     */
    public final class CookieLinkClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.link_text) {
                AlertDialog.Builder b = new AlertDialog.Builder(SplashActivity.this).setPositiveButton(SplashActivity.this.getText(R.string.ok_txt), null);
                View v = SplashActivity.this.getLayoutInflater().inflate(R.layout.cookie_details_layout, null);
                try {

                    // Fixed keys fill the four title and detail pairs: euc_1 and euc_2 fill the
                    // first, euc_3 and euc_4 the second, euc_5 and euc_52 the third, and euc_6 and
                    // euc_7 the fourth.
                    JSONObject details = cookieConfig.getJSONObject("details");
                    TextView tv1 = v.findViewById(R.id.title1_txt);
                    tv1.setText(details.getString("euc_1"));

                    TextView dtv1 = v.findViewById(R.id.detail1_txt);
                    dtv1.setText(details.getString("euc_2"));

                    TextView tv2 = v.findViewById(R.id.title2_txt);
                    tv2.setText(details.getString("euc_3"));

                    TextView dtv2 = v.findViewById(R.id.detail2_txt);
                    dtv2.setText(details.getString("euc_4"));

                    TextView tv3 = v.findViewById(R.id.title3_txt);
                    tv3.setText(details.getString("euc_5"));

                    TextView dtv3 = v.findViewById(R.id.detail3_txt);
                    dtv3.setText(details.getString("euc_52"));

                    TextView tv4 = v.findViewById(R.id.title4_txt);
                    tv4.setText(details.getString("euc_6"));

                    TextView dtv4 = v.findViewById(R.id.detail4_txt);
                    dtv4.setText(details.getString("euc_7"));

                    JSONObject detailsLink = cookieConfig.getJSONObject("links");

                    // Each links entry fills the next numbered pair of views: the key becomes the
                    // title and the value becomes the button text. For example, the second key
                    // fills link2_title and link2_btn. The buttons reuse this listener, so
                    // clicking one takes the ACTION_VIEW branch with that value. Views are found
                    // by name at runtime, so the layout needs a linkN pair for every entry.
                    Iterator<String> keys = detailsLink.keys();
                    CookieLinkClickListener cl = new CookieLinkClickListener();
                    int linkNum = 1;
                    while (keys.hasNext()) {
                        String key = keys.next();

                        // link views are looked up by name: linkN_title / linkN_btn
                        String linkTVBtnName = "link" + linkNum + "_title";
                        TextView linkTVBtnTV = v.findViewById(SplashActivity.this.getResources().getIdentifier(linkTVBtnName, "id", SplashActivity.this.getApplicationContext().getPackageName()));
                        linkTVBtnTV.setText(key);
                        String linkBtnName = "link" + linkNum + "_btn";
                        Button linkBtnBTN = v.findViewById(SplashActivity.this.getResources().getIdentifier(linkBtnName, "id", SplashActivity.this.getApplicationContext().getPackageName()));
                        linkBtnBTN.setText(detailsLink.getString(key));
                        linkBtnBTN.setOnClickListener(cl);
                        linkNum++;
                    }

                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                b.setView(v);
                AlertDialog dialog = b.create();
                dialog.show();
                // In Arabic locale the dialog buttons are shrunk to 17sp once shown.
                if (AppUtils.isArabic(SplashActivity.this)) {
                    if (dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(17.0f);
                    }
                    if (dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(17.0f);
                    }
                }
                return;
            }

            // The button's label is used directly as the link URI.
            Intent lo = new Intent("android.intent.action.VIEW", Uri.parse(((Button) view).getText().toString()));
            SplashActivity.this.startActivity(lo);
        }
    }
}
