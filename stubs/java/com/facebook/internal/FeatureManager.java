/* Stand-in for the Facebook SDK's FeatureManager: no gatekeepers are fetched from Facebook here, so each feature stays at the SDK's default, which is off for these. */
package com.facebook.internal;

public final class FeatureManager {
    private FeatureManager() {
    }

    public enum Feature { CrashShield, ThreadCheck }

    /** What a feature check reports back. */
    public interface Callback {
        void onCompleted(boolean enabled);
    }

    public static boolean isEnabled(Feature feature) {
        return false;
    }
}
