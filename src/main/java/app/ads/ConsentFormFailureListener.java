/*
 * Runs when the consent form fails to load. It logs the form error's message and then continues
 * splash routing through finishConsent, as if consent were settled.
 */
package app.ads;

import com.brireza.activities.SplashActivity;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.util.Logger;

public final class ConsentFormFailureListener
implements UserMessagingPlatform.OnConsentFormLoadFailureListener {
    public final SplashActivity activity;
    public final GdprConsentManager consentManager;
    public final ApiResponse completion;
    public final JSONObject settings;

    public ConsentFormFailureListener(GdprConsentManager gdprConsentManager, SplashActivity splashActivity, ApiResponse apiResponse, JSONObject jSONObject) {
        this.consentManager = gdprConsentManager;
        this.activity = splashActivity;
        this.completion = apiResponse;
        this.settings = jSONObject;
    }

    @Override
    public final void onConsentFormLoadFailure(FormError error) {
        GdprConsentManager gdprConsentManager = this.consentManager;
        SplashActivity splashActivity = this.activity;
        ApiResponse apiResponse = this.completion;
        JSONObject jSONObject = this.settings;
        // The message is wrapped in a new Exception only so that Logger.logException can record
        // it. error.getMessage() is called without a null check.
        Logger.logException(new Exception(error.getMessage()));
        gdprConsentManager.finishConsent(splashActivity, apiResponse, jSONObject);
    }
}
