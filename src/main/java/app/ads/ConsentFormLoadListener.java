/*
 * Runs when the consent form has loaded. It stores the form on the manager and shows it only when
 * showForm is set and the status says consent is required. The dismiss listener it attaches
 * carries the reset flag and the routing arguments forward. In every other case, and on any
 * exception, it goes straight to finishConsent.
 */
package app.ads;

import com.brireza.activities.SplashActivity;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import org.json.JSONObject;

import app.api.ApiResponse;
import app.util.Logger;

public final class ConsentFormLoadListener
implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {
    public final SplashActivity activity;
    public final GdprConsentManager consentManager;
    public final ApiResponse completion;
    public final boolean resetConsentOnDismiss;
    public final boolean showForm;
    public final JSONObject settings;

    /**
     * showForm is true when the load follows a consent-info update. It is false for the background
     * reload made from finishConsent, which also passes a null activity and completion.
     */
    public ConsentFormLoadListener(GdprConsentManager gdprConsentManager, boolean showForm, SplashActivity splashActivity, boolean resetConsentOnDismiss, ApiResponse apiResponse, JSONObject jSONObject) {
        this.consentManager = gdprConsentManager;
        this.showForm = showForm;
        this.activity = splashActivity;
        this.resetConsentOnDismiss = resetConsentOnDismiss;
        this.completion = apiResponse;
        this.settings = jSONObject;
    }

    @Override
    public final void onConsentFormLoadSuccess(ConsentForm consentForm) {
        GdprConsentManager gdprConsentManager = this.consentManager;
        // On a reload made with null activity and completion, finishConsent returns at once, so
        // that reload never routes or reloads again.
        boolean showForm = this.showForm;
        SplashActivity splashActivity = this.activity;
        boolean resetConsentOnDismiss = this.resetConsentOnDismiss;
        ApiResponse apiResponse = this.completion;
        JSONObject jSONObject = this.settings;
        try {
            // The form is kept on the manager so that later code can reach it without reloading.
            gdprConsentManager.consentForm = consentForm;
            // status 2: consent is required
            if (showForm && gdprConsentManager.consentInformation.getConsentStatus() == 2) {
                gdprConsentManager.consentForm.show(splashActivity, new ConsentFormDismissListener(apiResponse, splashActivity, gdprConsentManager, jSONObject, resetConsentOnDismiss));
            } else {
                // No form to show: consent is settled, so the splash goes on routing.
                gdprConsentManager.finishConsent(splashActivity, apiResponse, jSONObject);
            }
            return;
        }
        catch (Exception exception) {
            // Failures such as a null consentInformation end here, and routing still goes on.
            Logger.logException(exception);
            gdprConsentManager.finishConsent(splashActivity, apiResponse, jSONObject);
            return;
        }
    }
}
