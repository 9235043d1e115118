/* Stand-in for Google Mobile Ads SDK (AdMob): only the members the app calls; a rewarded ad loads at once and grants its reward when shown. */
package com.google.android.gms.ads;

public class AdRequest {
    protected AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
