/* Stand-in for AppLovin MAX SDK: only the members the app calls; ads load at once and show and close plainly. */
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
