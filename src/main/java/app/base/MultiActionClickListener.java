package app.base;

import android.view.View;

import app.ads.SharedPrefs;
import app.core.AdRetryListener;
import app.inbox.InboxFragment;
import app.inbox.UserListFragment;
import app.model.Conversation;
import app.request.ServerRequests;
import app.settings.UserItem;

import com.applovin.mediation.ads.MaxInterstitialAd;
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
            adActivity.rewardName = (String) extra;
            try {
               if (AdRetryListener.instance == null) {
                  AdRetryListener.instance = new AdRetryListener();
               }
            } catch (Exception e) {
               of.g_2.b0(e);
            }

            if (!SharedPrefs.getBoolean2(adActivity, "rw_backup", false)) {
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
            UserListFragment cFrag = (UserListFragment) target;
            UserItem block = (UserItem) extra;

            ServerRequests.sendAction(
                    cFrag,
                    block.userId,
                    "70",
                    3,
                    false
            );
            break;
         default:
            InboxFragment.ConversationActionHandler dl = (InboxFragment.ConversationActionHandler) target;
            for (Conversation remove : (List<Conversation>) extra) {
               dl.inboxFragment.removeConversation(remove, false);
            }

            if (dl.inboxFragment.messageAdapter != null &&
                    dl.inboxFragment.messageAdapter.actionMode != null) {
               dl.inboxFragment.messageAdapter.actionMode.finish();
            }
            break;
      }
   }
}
