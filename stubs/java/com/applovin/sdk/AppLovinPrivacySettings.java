/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinPrivacySettings {
    private static boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }

    public static void setIsAgeRestrictedUser(boolean restricted, Context context) {
    }
}
