/*
 * Starts loading rewarded ads from two networks. A Google rewarded ad is loaded with
 * RewardedLoadCallback logging its failures. A MAX rewarded ad is wired to the single shared
 * AdRetryListener, which reloads it with growing delays after failures. Nothing loads once the
 * application's retryCount is above 3, and exceptions are reported instead of thrown.
 */
package app.core;

import android.app.Activity;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.util.Logger;

public final class RewardedAdLoader {

    public static RewardedAdLoader instance;

    public static void loadRewardedAd(MyApplication app, Activity act) {
        try {
            // A retryCount of 4 or more skips all loading; 0 to 3 go on.
            if (app.retryCount > 3) {
                return;
            }

            // isValid is false when AppUtils.isMale is true or the hide_pages_rewarded preference
            // is set.
            boolean isValid = !(AppUtils.isMale(act) ||
                    SharedPrefs.getBoolean2(act, "hide_pages_rewarded", false));

            // The has_rewarded_msg preference lets loading go ahead even when isValid is false.
            if (isValid || SharedPrefs.getBoolean2(act, "has_rewarded_msg", false)) {
                try {
                    String adUnitId = act.getString(R.string.ad_reward);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    RewardedAd.load(act, adUnitId, adRequest, new RewardedLoadCallback(act));
                    // The MAX rewarded video that the "Msg" reward shows; AdRetryListener reloads it with back-off.
                    if (AdRetryListener.instance == null) AdRetryListener.instance = new AdRetryListener();
                    // Each call reassigns the shared listener's rewardedAd and sets that listener
                    // on it, so later reloads act on the ad fetched most recently.
                    AdRetryListener.instance.rewardedAd = MaxRewardedAd.getInstance(act.getString(R.string.applovin_rewarded), act);
                    AdRetryListener.instance.rewardedAd.setListener(AdRetryListener.instance);
                    AdRetryListener.instance.rewardedAd.loadAd();
                } catch (Exception e) {
                    Logger.reportException(e);
                }
            }
        } catch (Exception ex) {
            Logger.reportException(ex);
        }
    }
}
