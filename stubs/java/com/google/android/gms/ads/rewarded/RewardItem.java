/* Stand-in for Google Mobile Ads SDK (AdMob): only the members the app calls; a rewarded ad loads at once and grants its reward when shown. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
