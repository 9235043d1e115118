package app.handlers;

import app.ads.AppUtils;
import app.api.ApiResponse;
import app.consent.ConsentCallback;
import app.settings.ServerConfig;
import com.brireza.activities.SplashActivity;


import org.json.JSONObject;

/**
 * Runs when consent is declined on the splash screen. response and data are stored, but this
 * routing resumes with them.
 */
public final class ConsentDeclinedCallback implements ConsentCallback {
    public final SplashActivity activity;
    public final ApiResponse response;
    public final JSONObject data;
    public ConsentDeclinedCallback(SplashActivity splashActivity, ApiResponse apiResponse, JSONObject jSONObject) {
        this.activity = splashActivity;
        this.response = apiResponse;
        this.data = jSONObject;
    }
    @Override
    public final void onConsentDeclined() {
        SplashActivity splashActivity = this.activity;
        splashActivity.getClass();
        AppUtils.logEvent(splashActivity, "askALConsent_Declined");
        SplashActivity splashActivity2 = this.activity;
        splashActivity2.getClass();
        // Stores "-1" as the consent value after logging the event. Then routing resumes.
        ServerConfig.saveGdprConsent(splashActivity2, "-1");
        splashActivity2.checkSessionAndRoute(this.response, this.data);
    }

    @Override
    public void onConsentGiven() {
        ServerConfig.saveGdprConsent(activity, "1");
        activity.checkSessionAndRoute(response, data);
    }
}
