package app.core;

import android.os.Handler;


import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.concurrent.TimeUnit;

import app.util.Logger;

/**
 * Rewarded ad listener that retries failed loads after a growing delay; only load events change
 * failureCount.
 */
public final class AdRetryListener implements MaxRewardedAdListener {

    public static AdRetryListener instance;
    public int failureCount = 0;
    /** The rewarded ad this listener reloads (made by RewardedAdLoader). */
    public MaxRewardedAd rewardedAd;

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        failureCount++;
        // Waits 2^n seconds with n capped at 6: failure 1 waits 2 s, failure 3 waits 8 s, and
        // failure 6 and later wait 64 s.
        long delay = (long) Math.pow(2, Math.min(6, failureCount));
        long millis = TimeUnit.SECONDS.toMillis(delay);

        // new Handler() binds to the calling thread's looper, so this callback must run on a
        // looper thread.
        new Handler().postDelayed(() -> rewardedAd.loadAd(), millis);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // Reset so the next failure starts again at 2 seconds.
        failureCount = 0;
    }

    @Override
    public void onAdClicked(MaxAd ad) { }

    @Override
    public void onAdDisplayed(MaxAd ad) { }

    @Override
    public void onAdHidden(MaxAd ad) {
        try {
            // The next ad is loaded once this one is closed; a missing ad is reported below.
            rewardedAd.loadAd();
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        try {
            // A failed show loads another ad; a missing ad is reported below.
            rewardedAd.loadAd();
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) { }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) { }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) { }
}
