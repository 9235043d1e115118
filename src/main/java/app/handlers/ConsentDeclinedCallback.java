package app.handlers;

import app.ads.AppUtils;
import app.api.ApiResponse;
import app.consent.ConsentCallback;
import app.settings.ServerConfig;
import com.brireza.activities.SplashActivity;


import org.json.JSONObject;

/**
 * Runs when consent is declined on the splash screen. response and data are stored, but this
 * method uses neither.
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
    public final void onConsentDeclined() {
        SplashActivity splashActivity = this.activity;
        splashActivity.getClass();
        AppUtils.logEvent(splashActivity, "askALConsent_Declined");
        SplashActivity splashActivity2 = this.activity;
        splashActivity2.getClass();
        // Stores "-1" as the consent value after logging the event. Routing is not resumed here.
        ServerConfig.saveGdprConsent(splashActivity2, "-1");
    }
}
