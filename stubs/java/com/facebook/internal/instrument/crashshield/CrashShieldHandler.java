/* Stand-in for the Facebook SDK's crash shield: no object is ever marked as crashing; a handled throwable is logged. */
package com.facebook.internal.instrument.crashshield;

import android.util.Log;

public final class CrashShieldHandler {
    private CrashShieldHandler() {
    }

    public static boolean isObjectCrashing(Object o) {
        return false;
    }

    public static void handleThrowable(Throwable t, Object o) {
        Log.w("CrashShieldHandler", String.valueOf(o), t);
    }
}
