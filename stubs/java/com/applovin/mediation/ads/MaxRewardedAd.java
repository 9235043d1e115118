/* Stand-in for AppLovin MAX SDK: only the members the app calls; ads load at once and show and close plainly. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

/** A rewarded ad: loadAd makes it ready; showAd plays it through, grants the reward and closes. */
public class MaxRewardedAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.ad = MaxInterstitialAd.ad(adUnitId, MaxAdFormat.REWARDED);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        // Each call makes a new ad and ignores the activity, while the AppLovin SDK hands back one
        // shared instance per ad unit id.
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final MaxRewardedAdListener l = listener;
        MAIN.post(() -> {
            if (l != null) {
                l.onAdDisplayed(ad);
                l.onRewardedVideoStarted(ad);
                l.onRewardedVideoCompleted(ad);
                // The reward is always a label of "" and an amount of 1 here; in the real SDK it
                // comes from the ad unit's reward settings.
                l.onUserRewarded(ad, new MaxReward() {
                    public String getLabel() {
                        return "";
                    }

                    public int getAmount() {
                        return 1;
                    }
                });
                l.onAdHidden(ad);
            }
        });
    }
}
