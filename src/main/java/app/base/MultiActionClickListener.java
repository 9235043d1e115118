/*
 * Click listener for actions that need a target and one extra value, chosen by kind. Kind 0 shows
 * a rewarded video for the named reward, falling back to the app's interstitial when the rw_backup
 * preference allows it. Kind 1 sends action code 70 for a listed profile's user. Any other kind
 * removes a list of conversations from the inbox and ends the adapter's selection mode.
 */
package app.base;

import android.view.View;

import app.ads.SharedPrefs;
import app.core.AdRetryListener;
import app.inbox.InboxFragment;
import app.inbox.ProfileListFragment;
import app.model.Conversation;
import app.request.ServerRequests;
import app.util.Logger;
import app.model.ProfileItem;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.brireza.helper.MyApplication;

import java.util.List;

// Click listener whose action needs a target and one extra value
public final class MultiActionClickListener implements View.OnClickListener {
   public final Object target, extra;
   public final int kind;

   public MultiActionClickListener(int kind, Object apiCaller, Object param) {
      this.kind = kind;
      this.target = apiCaller;
      this.extra = param;
   }

   @Override
   public void onClick(View v) {
      switch (kind) {
         case 0:
            RewardedAdActivity adActivity = (RewardedAdActivity) target;
            // The reward name is stored on the activity first; dismissReward below reads it back
            // from there.
            adActivity.rewardName = (String) extra;
            try {
               // The shared AdRetryListener is created on the first click that needs it.
               if (AdRetryListener.instance == null) {
                  AdRetryListener.instance = new AdRetryListener();
               }
            } catch (Exception e) {
               Logger.e(e);
            }

            MaxRewardedAd rewardedAd = AdRetryListener.instance.rewardedAd;
            if (rewardedAd != null && rewardedAd.isReady()) {
               // The video reports to the screen, which grants the reward (onUserRewarded).
               rewardedAd.setListener(adActivity);
               rewardedAd.showAd();
            }
            else if (!SharedPrefs.getBoolean2(adActivity, "rw_backup", false)) {
               adActivity.dismissReward(adActivity.rewardName);
            }
            else {
               MaxInterstitialAd interstitialAd =
                   ((MyApplication) adActivity.getApplication()).interstitialAd;
               if (interstitialAd == null || !interstitialAd.isReady()) {
                  adActivity.finishRewardedAd("admob_fail_rewarded_interstitial", false);
               }
               else {
                  interstitialAd.setListener(new InterstitialAdListener(adActivity));
                  interstitialAd.showAd();
               }
            }
            break;
         case 1:
            ProfileListFragment cFrag = (ProfileListFragment) target;
            ProfileItem block = (ProfileItem) extra;

            ServerRequests.sendAction(
                    cFrag,
                    block.userId,
                    "70",
                    3,
                    false
            );
            break;
         default:
            InboxFragment.ConversationActions dl = (InboxFragment.ConversationActions) target;
            // Each conversation is removed with the flag false, unlike the single removal in
            // ActionClickListener, which passes true.
            for (Conversation remove : (List<Conversation>) extra) {
               dl.fragment.removeConversation(remove, false);
            }

            // Once all removals are done, the adapter's action mode is finished if one is active.
            if (dl.fragment.messageAdapter != null &&
                    dl.fragment.messageAdapter.actionMode != null) {
               dl.fragment.messageAdapter.actionMode.finish();
            }
            break;
      }
   }
}
