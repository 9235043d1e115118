/*
 * Runs when the consent form is closed. When resetConsent is set, it clears the stored consent and
 * writes a flag to persistent settings. It then hands over to GdprConsentManager.finishConsent,
 * which updates the ad consent and resumes splash routing. The catch path makes the same
 * hand-over, so the splash moves on whether or not the reset steps succeed.
 */
package app.ads;

import com.brireza.activities.SplashActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.util.Logger;
import app.settings.ServerConfig;

public final class ConsentFormDismissListener
implements ConsentForm.OnConsentFormDismissedListener {
    public final SplashActivity activity;
    public final GdprConsentManager consentManager;
    public final ApiResponse completion;
    public final boolean resetConsent;
    public final JSONObject settings;

    public ConsentFormDismissListener(ApiResponse apiResponse, SplashActivity splashActivity, GdprConsentManager gdprConsentManager, JSONObject jSONObject, boolean resetConsent) {
        this.consentManager = gdprConsentManager;
        this.resetConsent = resetConsent;
        this.activity = splashActivity;
        this.completion = apiResponse;
        this.settings = jSONObject;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        try {
            ConsentInformation consentInformation = this.consentManager.consentInformation;
            consentInformation.getConsentStatus();
            // This comes from the resetConsentOnDismiss flag given to ConsentFormLoadListener. It
            // clears consent information only after the user has answered the form, and records
            // "gdpr_ask_clear_submitted" as "1" in persistent settings.
            if (this.resetConsent) {
                this.consentManager.consentInformation.reset();
                ServerConfig.savePersistString(this.consentManager.application.getApplicationContext(), "gdpr_ask_clear_submitted", "1");
            }
            this.consentManager.finishConsent(this.activity, this.completion, this.settings);
            return;
        }
        catch (Exception exception) {
            // An exception, such as a null consentInformation that finishConsent has not yet set,
            // is logged. Routing still goes on.
            Logger.logException(exception);
            this.consentManager.finishConsent(this.activity, this.completion, this.settings);
            return;
        }
    }
}
