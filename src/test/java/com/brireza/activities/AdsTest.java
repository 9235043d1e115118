/*
 * Tests the app's ad and consent behaviour under Robolectric against a local StubServer. Screens
 * are driven through AppHost actions such as "click:" and "type:". The assertions read fields of
 * the shared MyApplication, the AppLovin SDK objects, shared preferences and Firebase Analytics
 * log lines. seed resets the process-wide rewarded holder and the consent state, then seeds two
 * approved users; stop shuts the server and clears the consent flags again, because those statics
 * outlive a single test. Most tests reach a screen through login or routed, which keep settling
 * the host until the splash has moved on.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinGender;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.brireza.helper.MyApplication;
import com.chartboost.sdk.ChartboostBanner;
import com.ganby.ganby.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import host.AppHost;

import java.time.Duration;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import app.ads.ConsentUpdateFailureListener;
import app.api.ApiResponse;
import app.core.AdRetryListener;
import app.settings.ServerConfig;
import stubserver.StubServer;

/** Ads: the SDK start, banners, interstitials, the rewarded "Msg" video, consent on the splash, review and update prompts. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private StubServer server;
    private StubServer.User demo, sara;
    private final AppHost host = new AppHost();
    /**
     * The cast relies on Robolectric building the app's declared application class. Every screen
     * the host opens shares this instance, so its ad fields show what those screens did.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        // the SDK stand-ins and the app's rewarded holder are per process: each test starts from none
        AdRetryListener.instance = null;
        // Reset so that an OBTAINED or NOT_REQUIRED status from an earlier test cannot steer the
        // splash's consent branch.
        UserMessagingPlatform.getConsentInformation(app).reset();
        // Both flags are cleared in one chained assignment. The consent tests switch one of them
        // on before launching.
        UserMessagingPlatform.required = AppLovinSdkConfiguration.gdprApplies = false;
        server = StubServer.start();
        // demo is the account that login() types in. sara exists as the chat partner for the
        // rewarded message tests.
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
    }

    @After
    public void stop() {
        server.stop();
        // Cleared here as well as in seed, so a test that set either flag leaves nothing behind
        // for later tests in the same process.
        UserMessagingPlatform.required = AppLovinSdkConfiguration.gdprApplies = false;
    }

    /** The splash's routing goes on through server answers; on a busy machine some come after the first quiet spell. */
    private Activity routed(Activity screen) {
        // Settles at most five times and stops as soon as the current screen is no longer a
        // SplashActivity. If the budget runs out, the splash itself is returned and the callers'
        // class assertions report it.
        for (int i = 0; i < 5 && screen instanceof SplashActivity; i++) screen = host.settle();
        return screen;
    }

    /**
     * login_btn is clicked once before the fields are filled and once after. The activity returned
     * by the last act is the screen the login leads to, which the tests that check it expect to be
     * MainActivity.
     */
    private Activity login() {
        routed(host.launch());
        host.waitFor(2);
        host.act("click:login_btn");
        host.act("type:email_edit_text=demo@example.com");
        host.act("type:password_edit_text=secret");
        return host.act("click:login_btn");
    }

    private static boolean logged(String event) {
        // Matches by the prefix "event " plus the name, so a name that starts another event's name
        // also matches. For example, logged("askALConsent") is also true once
        // "askALConsent_Declined" is logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) if (item.msg.startsWith("event " + event)) return true;
        return false;
    }

    private static View banner(Activity screen) {
        ViewGroup holder = screen.findViewById(R.id.fan_native);
        // Returns the holder itself when no banner was added. An instanceof check against an ad
        // class then fails instead of throwing.
        return holder.getChildCount() == 0 ? holder : holder.getChildAt(0);
    }

    @Test
    public void adStartMutesForMusicTargetsTheSessionAndLoadsBannersInterstitialAndRewarded() {
        // Gender "F" and age "30" in the session prefs feed the SDK targeting checked below.
        app.getSharedPreferences("session_Prefs", 0).edit().putString("gender", "F").putString("age", "30").commit();
        app.getSharedPreferences("sharedPreference", 0).edit().putBoolean("al_message_page_ads", true).commit();
        // The shadowed AudioManager reports music playing, and the SDK is expected to start muted
        // because of it.
        shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);

        assertEquals(StartActivity.class, routed(host.launch()).getClass());

        assertTrue(app.adSdkReady);
        AppLovinSdk sdk = AppLovinSdk.getInstance(app);
        assertTrue(sdk.getSettings().isMuted());
        assertEquals(AppLovinGender.FEMALE, sdk.getTargetingData().getGender());
        // The year of birth comes from the age. In a run during year Y, age "30" gives Y - 30,
        // read from the calendar at assertion time.
        assertEquals(Integer.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 30), sdk.getTargetingData().getYearOfBirth());
        // The lookup defaults to true, so this passes only if the key was written as false, not
        // merely left absent.
        assertFalse(app.getSharedPreferences("persist", 0).getBoolean("al_gdpr_req", true));
        assertTrue(app.interstitialAd.isReady());
        // One cached banner is expected per ad unit string. The message-page banner depends on the
        // al_message_page_ads pref set above.
        assertTrue(app.bannerCache.containsKey(app.getString(R.string.applovin_banner)));
        assertTrue(app.bannerCache.containsKey(app.getString(R.string.applovin_msg_banner)));
        assertTrue(AdRetryListener.instance.rewardedAd.isReady());
    }

    @Test
    public void hiddenAdsLoadNoBannerNorInterstitialAndTheMainBannerStaysGone() {
        // hide_ads is set both in the local prefs and in the server config, so it holds whichever
        // source the app reads.
        app.getSharedPreferences("sharedPreference", 0).edit().putBoolean("hide_ads", true).commit();
        server.config.put("hide_ads", true);

        Activity main = login();

        assertEquals(MainActivity.class, main.getClass());
        assertFalse(app.interstitialAd.isReady());
        assertTrue(app.bannerCache.isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.fan_native).getVisibility());
    }

    @Test
    public void mainBannerIsMaxThenChartboostWhenMaxCannotLoadAndHiddenByHideMainBanner() {
        Activity main = login();
        assertTrue(banner(main) instanceof MaxAdView);
        assertEquals(View.VISIBLE, main.findViewById(R.id.fan_native).getVisibility());

        // more than 8 banner failures: MAX gives nothing and the Chartboost banner the pref allows takes its place
        app.bannerFailCount = 9;
        app.getSharedPreferences("sharedPreference", 0).edit().putBoolean("chartboost_banner", true).commit();
        // Built directly rather than through the host, so the new screen reads the failure count
        // and the pref when it is created.
        Activity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(banner(second) instanceof ChartboostBanner);

        // hide_main_banner overrides both ad sources: the third screen's holder is GONE and has no
        // child.
        app.getSharedPreferences("sharedPreference", 0).edit().putBoolean("hide_main_banner", true).commit();
        Activity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, third.findViewById(R.id.fan_native).getVisibility());
        assertEquals(0, ((ViewGroup) third.findViewById(R.id.fan_native)).getChildCount());
    }

    @Test
    public void logoutShowsTheInterstitialOnTheStartScreenAndLoadsTheNext() {
        login();
        // Starting at 1 makes the drop to 0 below visible, which shows that an interstitial was
        // shown and closed.
        app.interstitialFailCount = 1;
        host.act("click:nav_profile");
        host.act("menu:action_settings");
        ListView rows = host.current.findViewById(R.id.list_view);
        int signOut = -1;
        // The sign-out row is found by its title rather than a fixed index. If no title matches,
        // signOut stays -1 and that index is picked.
        for (int i = 0; i < rows.getCount(); i++) {
            if (app.getString(R.string.sign_out).equals(((app.settings.SettingsItem) rows.getItemAtPosition(i)).title)) signOut = i;
        }
        host.act("pick:list_view=" + signOut);
        // positive_btn confirms the sign-out prompt, and the returned screen is where logout
        // lands.
        Activity start = host.act("click:positive_btn");

        assertEquals(StartActivity.class, start.getClass());
        // shown and closed: its failure count goes down and the next one is loaded
        assertEquals(0, app.interstitialFailCount);
        assertTrue(app.interstitialAd.isReady());
    }

    /**
     * Starts the chat with sara's id on top of the logged-in screen and settles once, so the
     * rewarded ad state is whatever the login left.
     */
    private MessageDetailsActivity chatWithSara() {
        login();
        host.current.startActivity(new Intent(host.current, MessageDetailsActivity.class).putExtra("user_id", sara.id));
        return (MessageDetailsActivity) host.settle();
    }

    @Test
    public void msgRewardVideoGrantsTheFirstMessageAndTheNextVideoLoads() {
        server.config.put("has_rewarded_msg", true);
        MessageDetailsActivity chat = chatWithSara();
        // Set by hand, so the assertions can show that the reward flow clears it.
        chat.rewardPending = true;

        chat.requestMessageReward();
        host.act("click:positive_btn");

        // A single granted message reward leaves retryCount at 1.
        assertEquals(1, app.retryCount);
        assertFalse(chat.rewardPending);
        assertNull(chat.rewardName);
        assertTrue(AdRetryListener.instance.rewardedAd.isReady());
    }

    @Test
    public void withoutAVideoRwBackupShowsTheInterstitialInsteadElseTheRewardIsDismissed() {
        server.config.put("has_rewarded_msg", true);
        server.config.put("rw_backup", true);
        MessageDetailsActivity chat = chatWithSara();
        // Nulling the rewarded ad forces the no-video path. With rw_backup on, the interstitial is
        // used and the reward still counts once.
        AdRetryListener.instance.rewardedAd = null;

        chat.requestMessageReward();
        host.act("click:positive_btn");
        assertEquals(1, app.retryCount);
        assertTrue(app.interstitialAd.isReady());

        // In the second round rw_backup is off locally. retryCount stays 1 while rewardPending is
        // cleared, so the reward is dismissed without being granted.
        app.getSharedPreferences("sharedPreference", 0).edit().putBoolean("rw_backup", false).commit();
        chat.rewardPending = true;
        chat.requestMessageReward();
        host.act("click:positive_btn");
        assertEquals(1, app.retryCount);
        assertFalse(chat.rewardPending);
    }

    @Test
    public void rewardedReloadBacksOffTwoSecondsDoublingUpTo64() {
        host.launch();
        AdRetryListener retry = AdRetryListener.instance;

        // First failure with failureCount 0: at 1.9 s the count is still 1, and by 2.1 s the
        // reload has reset it to 0, so the first delay is about 2 s.
        retry.onAdLoadFailed(app.getString(R.string.applovin_rewarded), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(1, retry.failureCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, retry.failureCount);

        // With six earlier failures, the seventh reload comes between 63 s and 65 s. That fits 2 s
        // doubling to a 64 s cap, since 2 doubled six times would be 128.
        retry.failureCount = 6;
        retry.onAdLoadFailed(app.getString(R.string.applovin_rewarded), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(63));
        assertEquals(7, retry.failureCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, retry.failureCount);
    }

    @Test
    public void umpConsentRequiredShowsTheFormSavesConsentAndRoutes() {
        // UMP reports consent as required and the server's gdpr flag sends the splash into the
        // consent flow. The form completes with no host action, and consent ends up OBTAINED and
        // given to AppLovin.
        UserMessagingPlatform.required = true;
        server.config.put("gdpr", true);

        assertEquals(StartActivity.class, routed(host.launch()).getClass());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        assertTrue(AppLovinPrivacySettings.hasUserConsent(app));
    }

    @Test
    public void umpConsentNotRequiredRoutesWithoutAForm() {
        // Consent is preset to true, so the false below shows the NOT_REQUIRED path cleared it.
        AppLovinPrivacySettings.setHasUserConsent(true, app);
        server.config.put("gdpr", true);

        assertEquals(StartActivity.class, routed(host.launch()).getClass());
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED, UserMessagingPlatform.getConsentInformation(app).getConsentStatus());
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
    }

    @Test
    public void failedConsentUpdateLogsGdprFailAndStillRoutes() throws Exception {
        // With the server stopped, the only thing that can route the splash is the listener
        // invoked below.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        ApiResponse reply = new ApiResponse();
        // A hand-built reply with request type 38, status 1 and a success body. Together with
        // has_login true and status approved, the listener is expected to start MainActivity.
        reply.requestType = 38;
        reply.status = 1;
        reply.json = new JSONObject("{\"success\":true}");
        JSONObject data = new JSONObject("{\"has_login\":true,\"status\":\"approved\"}");

        // FormError code 2: the listener logs GDPRfail and still routes with the reply and data it
        // was given.
        new ConsentUpdateFailureListener(app.consentManager, splash, reply, data).onConsentInfoUpdateFailure(new FormError(2, "offline"));

        assertTrue(logged("GDPRfail"));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declinedConsentDialogSavesMinusOneAndRoutes() {
        AppLovinSdkConfiguration.gdprApplies = true;

        host.launch();
        // The consent prompt appears only after the server replies, so this settles up to five
        // times until it is logged.
        for (int i = 0; i < 5 && !logged("askALConsent"); i++) host.settle();
        assertTrue(logged("askALConsent"));
        // Declining through nonpersonalised_btn is stored as "-1" in the persist settings and
        // logged as askALConsent_Declined.
        Activity start = host.act("click:nonpersonalised_btn");
        start = routed(start);

        assertEquals(StartActivity.class, start.getClass());
        assertEquals("-1", ServerConfig.getPersistString(app, "al_gdpr_consent"));
        assertTrue(logged("askALConsent_Declined"));
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app));
    }

    @Test
    public void cookieNoticeIsStoredAsAcceptedAndRoutes() {
        server.config.put("has_eu_cookie", true);

        SplashActivity splash = (SplashActivity) host.launch();
        // cookieConfig becomes non-null once the server's reply arrives, and only then is the
        // latest dialog the cookie notice.
        for (int i = 0; i < 5 && splash.cookieConfig == null; i++) host.settle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // button1 is the framework dialog's positive button. Accepting stores "1" under
        // cookie_use_accepted.
        Activity start = routed(host.act("click:button1"));

        assertEquals(StartActivity.class, start.getClass());
        assertEquals("1", ServerConfig.getPersistString(app, "cookie_use_accepted"));
    }

    @Test
    public void newerVersionPromptOpensThePlayStoreLink() {
        // A newest_version of "99" is expected to exceed the installed version, so a prompt
        // appears after login.
        server.config.put("newest_version", "99");
        server.config.put("playstore_link", "https://play.example/store/app");

        login();
        View yes = null;
        // Scans every shown dialog for a positive_btn, and the last match wins. If none matches,
        // yes stays null and performClick throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.positive_btn) != null) yes = d.findViewById(R.id.positive_btn);
        yes.performClick();
        // Runs the work the click posted, so the view intent has been started before it is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(host.current).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.example/store/app", store.getDataString());
    }

    @Test
    public void reviewIsAskedAfterTwoDaysAndEightLaunchesThenTheCountRestarts() {
        // Three days back clears the two-day minimum, and 8 launches meets the launch count, so
        // the review flow runs on this login.
        long threeDaysAgo = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        app.getSharedPreferences("sharedPreference", 0).edit().putLong("last_prompt_time", threeDaysAgo)
                .putInt("last_launch_times_since_last_prompt", 8).commit();

        login();

        assertTrue(logged("reviewResult_flow_done"));
        // The default of -1 makes this fail if the key were removed rather than reset to 0.
        assertEquals(0, app.getSharedPreferences("sharedPreference", 0).getInt("last_launch_times_since_last_prompt", -1));
        assertTrue(app.getSharedPreferences("sharedPreference", 0).getLong("last_prompt_time", 0) > threeDaysAgo);
    }
}
