/*
 * Passes the interstitial's end states to RewardedAdActivity.finishRewardedAd with true: a display
 * or load failure sends a reason string, and hiding after display sends null. Click, display and
 * load events trigger nothing.
 */
package app.base;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

// Listener for the interstitial that is shown in place of a rewarded ad
public final class InterstitialAdListener implements MaxAdListener {
   public final RewardedAdActivity host;

   public InterstitialAdListener(RewardedAdActivity host) {
      this.host = host;
   }

   @Override
   public void onAdDisplayFailed(MaxAd ad, MaxError error) {
      host.finishRewardedAd("onAdDisplayFailed", true);
   }
   @Override
   public void onAdHidden(MaxAd ad) {
      host.finishRewardedAd(null, true);
   }
   @Override
   public void onAdLoadFailed(String adUnitId, MaxError error) {
      host.finishRewardedAd("onAdLoadFailed", true);
   }

   @Override
   public void onAdClicked(MaxAd ad) { }

   @Override
   public void onAdDisplayed(MaxAd ad) { }

   @Override
   public void onAdLoaded(MaxAd ad) { }
}
