// Stand-in for the Facebook SDK (facebook-core): SDK set-up, only the members the app calls.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;
    private static volatile String clientToken;

    private FacebookSdk() {}

    public static void setClientToken(String token) {
        clientToken = token;
    }

    public static String getClientToken() {
        return clientToken;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * Does nothing here; in the Facebook SDK it runs the deferred full start-up of the SDK.
     */
    public static void fullyInitialize() {
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
