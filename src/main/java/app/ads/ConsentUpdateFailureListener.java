/*
 * Runs when requesting updated consent information fails. It records an analytics event, using a
 * different event name when the error is null, and then continues splash routing through
 * finishConsent. The catch path does the same, so routing never waits on the logging.
 */
package app.ads;

import com.brireza.activities.SplashActivity;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.util.Logger;

public final class ConsentUpdateFailureListener
implements ConsentInformation.OnConsentInfoUpdateFailureListener {
    public final SplashActivity activity;
    public final GdprConsentManager consentManager;
    public final ApiResponse completion;
    public final JSONObject settings;

    public ConsentUpdateFailureListener(GdprConsentManager gdprConsentManager, SplashActivity splashActivity, ApiResponse apiResponse, JSONObject jSONObject) {
        this.consentManager = gdprConsentManager;
        this.activity = splashActivity;
        this.completion = apiResponse;
        this.settings = jSONObject;
    }

    public final void onConsentInfoUpdateFailure(FormError error) {
        GdprConsentManager gdprConsentManager = this.consentManager;
        SplashActivity splashActivity = this.activity;
        ApiResponse apiResponse = this.completion;
        JSONObject jSONObject = this.settings;
        try {
            // A non-null error logs "GDPRfail" with the message under "formerror". A null error
            // logs only "GDPRfail_null".
            if (error != null) {
                AppUtils.logEventBundle(gdprConsentManager.application.getApplicationContext(), "GDPRfail", "formerror", error.getMessage());
            } else {
                AppUtils.logEvent(gdprConsentManager.application.getApplicationContext(), "GDPRfail_null");
            }
            // A failed update still lets the app start. finishConsent sets the ad consent from
            // whatever status is stored.
            gdprConsentManager.finishConsent(splashActivity, apiResponse, jSONObject);
            return;
        }
        catch (Exception exception) {
            Logger.logException(exception);
            gdprConsentManager.finishConsent(splashActivity, apiResponse, jSONObject);
            return;
        }
    }
}
