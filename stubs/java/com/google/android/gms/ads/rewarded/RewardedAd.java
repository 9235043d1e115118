/* Stand-in for Google Mobile Ads SDK (AdMob): only the members the app calls; a rewarded ad loads at once and grants its reward when shown. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private final String adUnitId;

    private RewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads at once: the callback gets the ad on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, final RewardedAdLoadCallback callback) {
        final RewardedAd ad = new RewardedAd(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /** Plays through at once and grants the reward. */
    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        if (listener != null) {
            listener.onUserEarnedReward(new RewardItem() {
                public int getAmount() {
                    return 1;
                }

                public String getType() {
                    return "reward";
                }
            });
        }
    }
}
