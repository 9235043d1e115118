/*
 * Runs once the AppLovin SDK finishes starting. It mutes ads if music is playing, derives a birth
 * year from a stored age and records whether the consent dialog applies. It then sets gender and
 * birth-year targeting and creates the interstitial; unless ads are hidden it loads banners and
 * shows the interstitial, and last it loads a rewarded ad. Each stage has its own try block, so a
 * failure in one is logged and later stages still run.
 */
package app.ads;

import android.app.Activity;
import android.media.AudioManager;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinGender;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import java.util.Calendar;

import app.core.RewardedAdLoader;
import app.util.Logger;
import app.settings.ServerConfig;

public final class SdkCallbackAdapter implements AppLovinSdk.SdkInitializationListener {
    public final int type;
    public final Object arg1, arg2;

    public SdkCallbackAdapter(int i, Object obj, Object obj2) {
        this.type = i;
        this.arg1 = obj;
        this.arg2 = obj2;
    }

    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        // These casts sit outside any try, so arg1 must be the MyApplication and arg2 the
        // Activity, or the callback throws before anything runs.
        MyApplication myApplication = (MyApplication) this.arg1;
        Activity activity = (Activity) this.arg2;
        myApplication.getClass();
        try {
            boolean musicActive = false;
            try {
                musicActive = ((AudioManager) activity.getSystemService("audio")).isMusicActive();
            } catch (Exception e) {
                Logger.logException("logAudioStatusException", e);
            }
            // Ads are muted only while music plays; otherwise the SDK mute setting is left
            // unchanged.
            if (musicActive) {
                AppLovinSdk.getInstance(activity).getSettings().setMuted(true);
            }
        } catch (Exception e2) {
            Logger.handleException(e2);
        }
        Integer birthYear = 0;
        try {
            Integer age;
            try {
                // A missing age makes parseInt fail on null, and any parse failure falls back to
                // -1.
                age = Integer.parseInt(SharedPrefs.getString2(activity, "age", "session_Prefs"));
            } catch (Exception parseError) {
                age = -1;
            }
            // A missing or unreadable age leaves the year of birth unset
            if (age.intValue() >= 0) {
                // An age of 30 gives the current year minus 30; an age of 0 gives the current
                // year, which still passes the later check.
                birthYear = Calendar.getInstance().get(Calendar.YEAR) - age.intValue();
            }
        } catch (Exception e3) {
            Logger.handleException(e3);
        }
        try {
            if (appLovinSdkConfiguration != null) {
                // With a null configuration the stored consent flag is left as it was.
                ServerConfig.savePersistBoolean(activity, "al_gdpr_req", appLovinSdkConfiguration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES);
            }
            // Marked ready after the consent step, even when the configuration was null.
            myApplication.adSdkReady = true;
            if (AppUtils.isMale(activity)) {
                AppLovinSdk.getInstance(activity).getTargetingData().setGender(AppLovinGender.MALE);
            } else {
                String gender = SharedPrefs.getString2(activity, "gender", "session_Prefs");
                // Only a stored F, in either case, sets female; any other value leaves gender
                // unset.
                if (gender != null && gender.equalsIgnoreCase("F")) {
                    AppLovinSdk.getInstance(activity).getTargetingData().setGender(AppLovinGender.FEMALE);
                }
            }
            if (birthYear.intValue() > 0) {
                AppLovinSdk.getInstance(activity).getTargetingData().setYearOfBirth(birthYear);
            }
            myApplication.interstitialAd = new MaxInterstitialAd(activity.getString(R.string.applovin_interstitial), activity);
            myApplication.interstitialAd.setListener(myApplication.interstitialListener);
            if (!SharedPrefs.areAdsHidden(activity, myApplication)) {
                myApplication.loadBanner(activity.getString(R.string.applovin_banner), activity, null);
                // A second banner for the message page loads only when its flag is on.
                if (SharedPrefs.getBoolean2(activity, "al_message_page_ads", false)) {
                    myApplication.loadBanner(activity.getString(R.string.applovin_msg_banner), activity, null);
                }
                myApplication.showInterstitial(activity);
            }
        } catch (Exception e4) {
            Logger.handleException(e4);
        }
        try {
            // The rewarded ad loads whether or not ads are hidden, and the loader instance is
            // created on first use.
            if (RewardedAdLoader.instance == null) {
                RewardedAdLoader.instance = new RewardedAdLoader();
            }
            RewardedAdLoader.instance.getClass();
            RewardedAdLoader.loadRewardedAd(myApplication, activity);
        } catch (Exception e5) {
            Logger.recordException(e5);
        }
    }
}
