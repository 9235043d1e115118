/* Stand-in for the Facebook SDK's Utility under the name the merged code gives it: z() is isDataProcessingRestricted, and no data-processing options are ever set here, so nothing is restricted. */
package com.facebook.internal;

public final class g0_2 {
    private g0_2() {
    }

    public static boolean z() {
        return false;
    }
}
