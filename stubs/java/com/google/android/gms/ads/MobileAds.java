/* Stand-in for Google Mobile Ads SDK (AdMob): only the members the app calls; a rewarded ad loads at once and grants its reward when shown. */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
