/*
 * Base screen that shows rewarded videos through AppLovin MAX and grants the reward named in
 * rewardName. When MAX reports onUserRewarded, the reward is granted and sent; when display fails,
 * it is dismissed without sending. Either way, grantReward calls the subclass's onRewardFinished
 * and clears rewardName. After a video is hidden or fails to display, the next one loads under the
 * shared AdRetryListener. requestMessageReward offers a video for the "Msg" reward, or dismisses
 * it straight away when ads are off.
 */
package app.base;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.call.CallBaseActivity;
import app.core.AdRetryListener;
import app.settings.ServerConfig;
import app.util.Logger;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import java.util.Date;

public abstract class RewardedAdActivity extends CallBaseActivity implements MaxRewardedAdListener {
    /**
     * Name of the reward the current video pays out; set outside this class before the ad shows,
     * and reset to null once it is granted or dismissed.
     */
    public String rewardName;

    public final void grantReward(String reward, boolean sendReward) {
        // A blank or zero reward returns early: onRewardFinished is not called and rewardName
        // keeps its value.
        if (AppUtils.isBlankOrZero(reward)) {
            return;
        }
        if (sendReward) {
            if (reward.equalsIgnoreCase("Visitors")) {
                AppUtils.logEvent(this, "rewarded_visitors");
            } else {
                AppUtils.logEvent(this, "rewarded_video");
            }
            if (!reward.equalsIgnoreCase("Msg")) {
                // Seconds since the epoch, stored as text under "reward" plus the name; for
                // example, getTime() of 12345678 ms stores "12345" under "rewardVisitors".
                String current_time_sec = String.valueOf(new Date().getTime() / 1000);
                ServerConfig.savePersistString(this, "reward" + reward, current_time_sec);
            } else {
                // The "Msg" reward stores no time; instead it bumps the application's retryCount,
                // and a failed cast is only logged.
                try {
                    ((MyApplication) getApplicationContext()).retryCount++;
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        // Runs whether or not the reward was sent, so the subclass learns the flow has ended
        // before rewardName is cleared.
        onRewardFinished();
        rewardName = null;
    }

    public void rewardUser(String reward) {
        grantReward(reward, true);
    }

    public void dismissReward(String reward) {
        grantReward(reward, false);
    }

    /**
     * Shows an interstitial from the application first, then grants or dismisses the pending
     * rewardName according to isReward.
     */
    public final void finishRewardedAd(String event, boolean isReward) {
        if (event != null) {
            AppUtils.logEvent(this, event);
        }
        MyApplication application = (MyApplication) getApplication();
        application.showInterstitial(this);
        RewardedAdActivity.this.grantReward(rewardName, isReward);
    }

    public final void requestMessageReward() {
        // skip the offer when ads are hidden or rewarded messages are off
        try {
            // Dismissing here still runs onRewardFinished, so the caller sees the flow end even
            // when no video is offered.
            if (SharedPrefs.areAdsHidden(this, (MyApplication) getApplication()) || !SharedPrefs.getBoolean(this, "has_rewarded_msg", false)) {
                dismissReward("Msg");
            } else {
                // The watch and cancel buttons are handled by these two listeners, which get this
                // activity and, for the watch button, the "Msg" reward name.
                DialogUtils.buildDialog(this, getString(R.string.msg_rewarded), null, R.drawable.ic_video, getString(R.string.watch_video), getString(R.string.action_cancel), new MultiActionClickListener(0, this, "Msg"), new MiscClickListener(this, 0), false);
            }
        } catch (Exception e) {
            Logger.logException(e);
            // A failure while checking preferences or building the dialog ends the flow the same
            // way as a skipped offer.
            dismissReward("Msg");
        }
    }

    /**
     * Called by grantReward for every non-blank reward, whether it was sent or dismissed.
     */
    public abstract void onRewardFinished();

    /**
     * Hook for subclasses; empty here, and called with false when a video is hidden.
     */
    public void onAdVisibilityChanged(Boolean isVisible) {
    }

    /**
     * AppLovin listener
     */
    @Override
    public final void onUserRewarded(MaxAd ad, MaxReward reward) {
        // The reward is sent only on this callback, not when the video completes or is hidden.
        rewardUser(rewardName);
    }

    @Override
    public final void onRewardedVideoStarted(MaxAd ad) {
    }

    @Override
    public final void onRewardedVideoCompleted(MaxAd ad) {
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        onAdVisibilityChanged(false);
        // A single AdRetryListener is shared, created lazily by whichever callback reaches this
        // first.
        if (AdRetryListener.instance == null) {
            AdRetryListener.instance = new AdRetryListener();
        }
        // The next video loads under AdRetryListener; with none made, the failure is only logged
        try {
            AdRetryListener.instance.rewardedAd.setListener(AdRetryListener.instance);
            AdRetryListener.instance.rewardedAd.loadAd();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
    }

    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // A failed display dismisses the pending reward without sending it, so onRewardFinished
        // still runs.
        if (rewardName != null) {
            dismissReward(rewardName);
        }
        if (AdRetryListener.instance == null) {
            AdRetryListener.instance = new AdRetryListener();
        }
        // The next video loads under AdRetryListener; with none made, the failure is only logged
        try {
            AdRetryListener.instance.rewardedAd.setListener(AdRetryListener.instance);
            AdRetryListener.instance.rewardedAd.loadAd();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
