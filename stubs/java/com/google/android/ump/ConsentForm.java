/* Stand-in for Google User Messaging Platform (UMP): only the members the app calls; consent is required only where UserMessagingPlatform.required says so, and a shown form closes with consent obtained. */
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    void show(Activity activity, OnConsentFormDismissedListener listener);
}
