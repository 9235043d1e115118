/* Stand-in for Google User Messaging Platform (UMP): only the members the app calls; consent is required only where UserMessagingPlatform.required says so, and a shown form closes with consent obtained. */
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
