/* Stand-in for Google User Messaging Platform (UMP): only the members the app calls; consent is required only where UserMessagingPlatform.required says so, and a shown form closes with consent obtained. */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ConsentInformation consentInformation;
    /** The consent status this device holds (ConsentInformation.ConsentStatus). */
    private static int status = ConsentInformation.ConsentStatus.UNKNOWN;
    /** Whether this device is where consent is required (the EEA); set by a test or the start host (-Dconsent=required). */
    public static boolean required;

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation() {
                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                     OnConsentInfoUpdateSuccessListener successListener,
                                                     OnConsentInfoUpdateFailureListener failureListener) {
                    MAIN.post(() -> {
                        if (status == ConsentStatus.UNKNOWN) {
                            status = required ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
                        }
                        successListener.onConsentInfoUpdateSuccess();
                    });
                }

                @Override
                public int getConsentStatus() {
                    return status;
                }

                @Override
                public boolean isConsentFormAvailable() {
                    return true;
                }

                @Override
                public void reset() {
                    status = ConsentStatus.UNKNOWN;
                }
            };
        }
        return consentInformation;
    }

    /** Loads a form at once; showing it closes it with consent obtained. */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        final ConsentForm form = (activity, listener) -> MAIN.post(() -> {
            status = ConsentInformation.ConsentStatus.OBTAINED;
            if (listener != null) {
                listener.onConsentFormDismissed(null);
            }
        });
        MAIN.post(() -> successListener.onConsentFormLoadSuccess(form));
    }
}
