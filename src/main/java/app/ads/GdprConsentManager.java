/*
 * Runs the GDPR consent step of the splash screen. requestConsent loads the consent form, and the
 * listeners it creates decide whether to show the form. Every path ends in finishConsent, which
 * stores the consent information, passes the consent result to AppLovin, starts a silent form
 * reload and resumes splash routing. consentInformation and consentForm are shared between this
 * class and the listeners.
 */
package app.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.brireza.activities.SplashActivity;
import com.brireza.helper.MyApplication;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;


import org.json.JSONObject;

import app.api.ApiResponse;
import app.util.Logger;

public final class GdprConsentManager {
    /**
     * Assigned only in finishConsent. The form listeners read it inside try blocks that fall back
     * to finishConsent.
     */
    public ConsentInformation consentInformation;
    public ConsentForm consentForm;
    public MyApplication application;

    public GdprConsentManager(MyApplication myApplication) {
        this.application = myApplication;
    }

    /**
     * The load runs on the application context. Its success and failure listeners carry the
     * activity, completion and settings so that routing can resume later.
     */
    public final void requestConsent(boolean showForm, SplashActivity splashActivity, boolean resetConsentOnDismiss, ApiResponse apiResponse, JSONObject jSONObject) {
        try {
            Context applicationContext = this.application.getApplicationContext();
            ConsentFormLoadListener loadListener = new ConsentFormLoadListener(this, showForm, splashActivity, resetConsentOnDismiss, apiResponse, jSONObject);
            ConsentFormFailureListener failureListener = new ConsentFormFailureListener(this, splashActivity, apiResponse, jSONObject);
            UserMessagingPlatform.loadConsentForm(applicationContext, loadListener, failureListener);
            return;
        }
        catch (Exception exception) {
            Logger.logException(exception);
            this.finishConsent(splashActivity, apiResponse, jSONObject);
            return;
        }
    }

    public final void finishConsent(SplashActivity splashActivity, ApiResponse apiResponse, JSONObject jSONObject) {
        // This does nothing unless both the activity and the completion are non-null. The
        // background reload below passes nulls, so its own call to finishConsent stops here and
        // cannot loop.
        if (apiResponse != null && splashActivity != null) {
            boolean hasConsent;
            try {
                this.consentInformation = UserMessagingPlatform.getConsentInformation(this.application.getApplicationContext());
                // status 3 means consent obtained; the AppLovin consent flag follows it
                hasConsent = this.consentInformation.getConsentStatus() == 3;
                AppLovinPrivacySettings.setHasUserConsent(hasConsent, this.application.getApplicationContext());
                // The reload has showForm false and no activity. It only refreshes consentForm on
                // this manager.
                this.requestConsent(false, null, false, null, null);
            }
            catch (Exception exception) {
                Logger.logException(exception);
            }
            // Routing runs even when the consent calls above threw.
            splashActivity.checkSessionAndRoute(apiResponse, jSONObject);
            return;
        }
    }
}
