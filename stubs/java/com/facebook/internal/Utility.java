/* Stand-in for the Facebook SDK's Utility: no data-processing options are ever set here, so nothing is restricted. */
package com.facebook.internal;

public final class Utility {
    private Utility() {
    }

    public static boolean isDataProcessingRestricted() {
        return false;
    }
}
