/*
 * Runs when consent information has been updated. It starts the form load with showForm true and
 * passes the reset flag and routing arguments through, so the form and the later listeners can
 * finish the consent step.
 */
package app.ads;

import com.brireza.activities.SplashActivity;
import com.google.android.ump.ConsentInformation;

import org.json.JSONObject;

import app.api.ApiResponse;

public final class ConsentUpdateSuccessListener
implements ConsentInformation.OnConsentInfoUpdateSuccessListener {
    public final SplashActivity activity;
    public final GdprConsentManager consentManager;
    public final ApiResponse completion;
    public final boolean resetConsent;
    public final JSONObject settings;

    /**
     * The arguments come in a different order from the other listeners' constructors, so check the
     * order at each call site. resetConsent only reaches ConsentFormDismissListener through
     * requestConsent.
     */
    public ConsentUpdateSuccessListener(ApiResponse apiResponse, SplashActivity splashActivity, GdprConsentManager gdprConsentManager, JSONObject jSONObject, boolean resetConsent) {
        this.consentManager = gdprConsentManager;
        this.activity = splashActivity;
        this.resetConsent = resetConsent;
        this.completion = apiResponse;
        this.settings = jSONObject;
    }

    /** The consent status is known: load the form, which is shown when consent is required. */
    @Override
    public final void onConsentInfoUpdateSuccess() {
        this.consentManager.requestConsent(true, this.activity, this.resetConsent, this.completion, this.settings);
    }
}
