/* Stand-in for AppLovin SDK (com.applovin.sdk): only the members the app calls; initialisation succeeds at once. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    public enum ConsentDialogState {
        UNKNOWN, APPLIES, DOES_NOT_APPLY
    }

    /** Whether GDPR applies to this device; set by a test or the start host (-Dconsent=required). */
    public static boolean gdprApplies;

    public ConsentDialogState getConsentDialogState() {
        return gdprApplies ? ConsentDialogState.APPLIES : ConsentDialogState.DOES_NOT_APPLY;
    }
}
