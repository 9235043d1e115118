/*
 * Load callback for a Google rewarded ad that only records failures. Each failure is logged as a
 * rewarded_failed event with the error's text under the error key, and a successful load is
 * ignored.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.ads.AppUtils;

public final class RewardedLoadCallback extends RewardedAdLoadCallback {

    /**
     * Held strongly for the logging call; RewardedAdLoader passes its Activity here.
     */
    public final Context context;

    public RewardedLoadCallback(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        AppUtils.logEventBundle(context, "rewarded_failed", "error", adError.toString());
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) { }
}
