/*
 * Application class that sets up process-wide services in onCreate and then serves ads, sign-in
 * and storage helpers to the activities. MAX banner and MREC views and Chartboost banners are
 * created on demand and kept in one shared bannerCache, so each unit id gets a single view that is
 * moved between containers. Loading is gated by adSdkReady and by failure counters that
 * onAdLoadFailed raises and onAdHidden and onInterstitialHidden lower. onCreate must run before
 * the ad methods, because it creates bannerCache and the listeners they attach. On older API
 * levels, preferences are wrapped in SafeSharedPreferences.
 */
package com.brireza.helper;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.api.ApiResponse;


import app.call.AuthStateListener;
import app.call.CallManager;

import app.chat.ChatManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.brireza.NetworkStateReceiver;
import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.chartboost.sdk.ChartboostBannerListener;
import com.chartboost.sdk.Events.ChartboostCacheError;
import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostClickError;
import com.chartboost.sdk.Events.ChartboostClickEvent;
import com.chartboost.sdk.Events.ChartboostShowError;
import com.chartboost.sdk.Events.ChartboostShowEvent;
import com.facebook.ads.AudienceNetworkAds;
import com.ganby.ganby.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.auth.FirebaseAuth;

import app.ads.AdViewListener;
import app.ads.AdsInitLogger;
import app.ads.AppUtils;
import app.ads.CallbackHolder;
import app.ads.GdprConsentManager;
import common.SafeSharedPreferences;
import app.ads.SdkCallbackAdapter;
import app.ads.SharedPrefs;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ProcessLifecycleOwner;

import org.json.JSONObject;

import com.facebook.FacebookSdk;

import app.settings.ServerConfig;

import startup.SdkInitializer;

import s3upload.S3UploadClient;

import app.util.Logger;
import java.util.Objects;

import cleanup.ClearCacheTask;

import tracking.ActivityTracker;

import java.util.HashMap;

public class MyApplication extends CallManager {
    /**
     * Set in onCreate, so it is null until the Application object has been created.
     */
    public static MyApplication instance;
    public S3UploadClient bucketStore;
    public ApplicationObserver appObserver;
    public GdprConsentManager consentManager;
    public NetworkStateReceiver networkReceiver;
    public AdViewListener bannerListener;
    /**
     * Holds MAX views keyed by their unit id and Chartboost banners keyed by their id plus "cb",
     * so the two kinds never collide even for the same id.
     */
    public HashMap bannerCache;
    public ChartboostBannerListener chartboostListener;
    /**
     * Read from the chartboost_banner_log preference once, when the Chartboost listener is first
     * built; later changes to the preference are not seen.
     */
    public boolean chartboostLogEnabled;
    public MaxInterstitialAd interstitialAd;
    public boolean adsAvailable = false;
    /**
     * Starts at 1 and is replaced by the photo_ad_freq setting when initAds runs.
     */
    public int photoAdFrequency = 1;
    public boolean adSdkReady = false;
    /**
     * Counts failed non-interstitial loads, MREC included. Above 8 it blocks loadBanner and
     * loadMrec, and each non-interstitial hide lowers it again.
     */
    public int bannerFailCount = 0;
    /**
     * Counts failed interstitial loads; above 5, showInterstitial returns at once.
     */
    public int interstitialFailCount;
    public CallbackHolder interstitialListener;
    public int retryCount;
    /**
     * Memoized result of isHideAdsDevice; it is only meaningful once hideAdsChecked is true.
     */
    public boolean hideAdsDevice;
    public boolean flagX;
    public boolean flagY;
    public boolean flagZ;
    public String s3AccessKey;
    public String s3SecretKey;
    public boolean hideAdsChecked;
    /**
     * Set before the device check in initAds, so SDK start-up is attempted at most once per
     * process, even when the device is excluded.
     */
    public boolean initStarted;
    /** Set by the first MainActivity of the process, so its once-per-process start-up work runs once. */
    public boolean startupHandled;
    /** Whether this device was checked for link handling in chats, and the result (MessageDetailsActivity). */
    public boolean linksChecked;
    public boolean linksDisabled;

    /**
     * Returns a MAX banner for unitId, placed in container when one is given, or null when the id
     * is empty, the SDK is not ready, more than 8 loads have failed, or any step throws. For
     * example, with bannerFailCount at 9 the call returns null; one onAdHidden brings it to 8 and
     * banners load again.
     */
    public final MaxAdView loadBanner(String unitId, Activity activity, ViewGroup container) {
        if (unitId == null || unitId.length() == 0 || !this.adSdkReady || this.bannerFailCount > 8) {
            return null;
        }
        try {
            // A cached view is reused as is, and loadAd runs only when the view is first built;
            // after that, a shown banner gets new ads through auto-refresh.
            MaxAdView view = (MaxAdView) this.bannerCache.get(unitId);
            if (view == null) {
                MaxAdView view2 = new MaxAdView(unitId, this);
                view2.setListener(this.bannerListener);
                // With al_adaptive on, the height comes from the adaptive banner size for this
                // activity, converted from dp to pixels; otherwise the fixed banner_height
                // dimension is used.
                if (SharedPrefs.getBoolean2(this, "al_adaptive", false)) {
                    int h = AppLovinSdkUtils.dpToPx(this, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
                    // A width of -1 is MATCH_PARENT, so the banner spans its container.
                    view2.setLayoutParams(new FrameLayout.LayoutParams(-1, h));
                    view2.setExtraParameter("adaptive_banner", "true");
                } else {
                    int h2 = getResources().getDimensionPixelSize(R.dimen.banner_height);
                    view2.setLayoutParams(new FrameLayout.LayoutParams(-1, h2));
                }
                view2.setBackgroundColor(ContextCompat.getColor(this, R.color.page_back_color));
                view = view2;
                view.loadAd();
                this.bannerCache.put(unitId, view);
            }
            // A View can have only one parent, and addView throws if it already has one. The view
            // is therefore detached from any other container before it is moved, but left alone if
            // it already sits in this one.
            if (view.getParent() != null && container != view.getParent()) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // With a container, the banner is shown and refreshes automatically. With none, it is
            // only preloaded and its refresh is paused at once, so a hidden view does not keep
            // fetching ads.
            if (container != null) {
                view.startAutoRefresh();
                container.removeAllViews();
                container.addView(view);
                container.setVisibility(View.VISIBLE);
            } else {
                view.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                view.stopAutoRefresh();
            }
            return view;
        } catch (Exception e) {
            Logger.logAdError(e);
            return null;
        }
    }

    /**
     * Returns a 300x250 dp MREC for unitId, subject to the same gates as loadBanner. Its
     * auto-refresh is always stopped, so new ads come only from loadAd, called on creation or when
     * forceLoad is true for a cached view.
     */
    public final MaxAdView loadMrec(String unitId, boolean forceLoad) {
        if (unitId == null || unitId.length() == 0 || !this.adSdkReady || this.bannerFailCount > 8) {
            return null;
        }
        try {
            MaxAdView view = (MaxAdView) this.bannerCache.get(unitId);
            if (view == null) {
                MaxAdView view2 = new MaxAdView(unitId, MaxAdFormat.MREC, this);
                view2.setListener(this.bannerListener);
                int w = AppLovinSdkUtils.dpToPx(this, 300);
                int h = AppLovinSdkUtils.dpToPx(this, 250);
                view2.setLayoutParams(new FrameLayout.LayoutParams(w, h));
                view2.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                view2.stopAutoRefresh();
                view2.loadAd();
                view = view2;
                this.bannerCache.put(unitId, view2);
            } else if (forceLoad) {
                view.loadAd();
            }
            // The view is always detached here, unlike in loadBanner, so the caller must add it to
            // its own container every time.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        } catch (Exception e) {
            Logger.logAdError(e);
            return null;
        }
    }

    /**
     * On API 24 and lower, each preference file is wrapped once in a SafeSharedPreferences kept in
     * a static map by name, and later calls return that same wrapper. The framework object is
     * still fetched on each call, but only the first one is wrapped. On newer levels the plain
     * framework object is returned.
     */
    @Override
    public final SharedPreferences getSharedPreferences(String name, int mode) {
        if (Build.VERSION.SDK_INT <= 24) {
            SharedPreferences sp1 = super.getSharedPreferences(name, mode);
            // Both checks throw NullPointerException with the given message, before the map is
            // touched.
            Objects.requireNonNull(sp1, "sharedPreferences");
            Objects.requireNonNull(name, "name");
            HashMap map = SafeSharedPreferences.instances;
            Object object = map.get(name);
            if (object == null) {
                object = new SafeSharedPreferences(sp1, name);
                map.put(name, object);
            }
            return (SharedPreferences) object;
        }
        return super.getSharedPreferences(name, mode);
    }

    /**
     * Starts the ad SDKs at most once, and not at all on excluded devices. The Audience Network
     * and AppLovin steps each sit in their own try, so a failure there is logged and the next SDK
     * still starts.
     */
    public final void initAds(Activity activity) {
        if (this.initStarted) return;
        this.initStarted = true;
        if (isHideAdsDevice()) return;
        // FAN
        try {
            AudienceNetworkAds.buildInitSettings(this.getApplicationContext()).withInitListener(new AdsInitLogger()).initialize();
        } catch (Exception e) {
            Logger.logException("logFANException", e);
        }
        // Mobile Ads is initialized with the activity before the photo ad frequency is read.
        MobileAds.initialize(activity);
        this.photoAdFrequency = SharedPrefs.getInt2(activity, 1, "photo_ad_freq");
        // FAN
        try {
            AudienceNetworkAds.initialize(activity);
        } catch (Exception e) {
            Logger.logException("logFANException", e);
        }
        // AL
        try {
            // AppLovin is set to the "max" mediation provider and to a non-age-restricted user
            // before initializeSdk, whose completion goes to SdkCallbackAdapter.
            AppLovinSdk.getInstance(activity).setMediationProvider("max");
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
            AppLovinSdk.initializeSdk(activity, new SdkCallbackAdapter(0, this, activity));
        } catch (Exception e) {
            Logger.logAdError(e);
        }
    }

    /**
     * Only the first call compares Build.MODEL, case-insensitively, with nine listed model
     * strings; later calls return the stored result. A null model counts as not excluded.
     */
    public final boolean isHideAdsDevice() {
        if (this.hideAdsChecked) return this.hideAdsDevice;
        this.hideAdsChecked = true;
        String model = Build.MODEL;
        if (model != null) {
            this.hideAdsDevice = model.equalsIgnoreCase("SM-A107F") || 
													model.equalsIgnoreCase("SM-A125F") || 
													model.equalsIgnoreCase("M2006C3MG") || 
													model.equalsIgnoreCase("SM-A013G") || 
													model.equalsIgnoreCase("SM-A022F") || 
													model.equalsIgnoreCase("SM-G7102") || 
													model.equalsIgnoreCase("PGN522") || 
													model.equalsIgnoreCase("HWLDN-Q") || 
													model.equalsIgnoreCase("HWDUB-Q");
			// logging
            if (this.hideAdsDevice) Logger.logEvent("isHideAdsDevice", "isHideAdsDevice");
        } else this.hideAdsDevice = false;
        // Because later calls return early, the isHideAdsDevice event is logged at most once per
        // process.
        return this.hideAdsDevice;
    }

    /**
     * Returns a cached or new Chartboost banner for adId, or null when adId is empty or creation
     * throws. adId must not be null, because its length is read first. The "cb" suffix separates
     * the cache key from MAX units, so "123" is stored as "123cb".
     */
    public final ChartboostBanner getChartboostBanner(String adId, BannerSize bannerSize) {
        if (adId.length() == 0) return null;
        adId = adId + "cb";
        // The listener is built once and shared by every Chartboost banner. It always logs errors,
        // but logs successful events only when chartboostLogEnabled was true when it was built.
        if (this.chartboostListener == null) {
            try {
                this.chartboostLogEnabled = SharedPrefs.getBoolean2(this, "chartboost_banner_log", false);
                this.chartboostListener = new ChartboostBannerListener() {
                    @Override
                    public final void onAdCached(ChartboostCacheEvent event, ChartboostCacheError error) {
                        if (error != null) AppUtils.logEventBundle(MyApplication.this, "ChartboostBannerListener_onAdCachedFail", "error", error.toString());
                        else if (chartboostLogEnabled) AppUtils.logEvent(MyApplication.this, "ChartboostBannerListener_onAdCached");
                    }

                    @Override
                    public final void onAdClicked(ChartboostClickEvent event, ChartboostClickError error) {
                        if (error != null) AppUtils.logEventBundle(MyApplication.this, "ChartboostBannerListener_onAdClickedFail", "error", error.toString());
                        else if (chartboostLogEnabled) AppUtils.logEvent(MyApplication.this, "ChartboostBannerListener_onAdClicked");
                    }

                    @Override
                    public final void onAdShown(ChartboostShowEvent event, ChartboostShowError error) {
                        if (error != null) AppUtils.logEventBundle(MyApplication.this, "ChartboostBannerListener_onAdShownFail", "error", error.toString());
                        else if (chartboostLogEnabled) AppUtils.logEvent(MyApplication.this, "ChartboostBannerListener_onAdShown");
                    }
                };
            } catch (Exception e) {
                Logger.logBannerError(e);
            }
        }
        try {
            ChartboostBanner ChartboostBanner = (ChartboostBanner) this.bannerCache.get(adId);
            if (ChartboostBanner == null) {
                // A new banner starts caching an ad at once and has automatic refresh turned off,
                // and only then is it stored, so it is built a single time per key.
                ChartboostBanner = new ChartboostBanner(this, adId, bannerSize, this.chartboostListener);
                ChartboostBanner.cache();
                ChartboostBanner.setAutomaticallyRefreshesContent(false);
                this.bannerCache.put(adId, ChartboostBanner);
            }
            return ChartboostBanner;
        } catch (Exception e2) {
            Logger.logBannerError(e2);
            return null;
        }
    }

    /**
     * Order matters: instance is set right after super.onCreate, the Facebook client token is set
     * before sdkInitialize, and bannerCache and both ad listeners exist before any activity can
     * ask for ads.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        FacebookSdk.setClientToken(getString(R.string.facebook_client_token));
        FacebookSdk.sdkInitialize(this);
        this.appObserver = new ApplicationObserver();
        // Registers ApplicationObserver on the process lifecycle, so the whole app going to the
        // foreground or background puts the Firebase database online or offline.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this.appObserver);
        this.consentManager = new GdprConsentManager(this);
        registerActivityLifecycleCallbacks(ActivityTracker.instance.callbacks);
        this.bannerCache = new HashMap();
        SdkInitializer.initialize(this);
        this.bannerListener = new AdViewListener(this);
        this.interstitialListener = new CallbackHolder(this);

        // Watches connectivity and airplane-mode broadcasts, clears three per-session values and
        // resets deviceAuthTokenSent for the new process. Any exception here is swallowed, and it
        // skips the steps after it in this block.
        try {
            IntentFilter networkFilter = new IntentFilter();
            networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            networkFilter.addAction("android.intent.action.AIRPLANE_MODE");
            this.networkReceiver = new NetworkStateReceiver();
            this.getApplicationContext().registerReceiver(this.networkReceiver, networkFilter);
            ServerConfig.saveSessionString(this, "photo_alert", null);
            ServerConfig.saveSessionString(this, "reqAverageTime", null);
            ServerConfig.saveSessionString(this, "reqAverageTimeCount", null);
            SharedPrefs.setBoolean(this, "deviceAuthTokenSent", false);
        } catch (Exception ignored) {
        }
        // reset VM policy
        try {
            // An empty builder enables no VM checks, so this replaces any earlier VM policy with
            // one that detects nothing.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        } catch (Exception e2) {
            Logger.logException("logCameraException", e2);
        }
        
        try {
            // A ChatManager is created only for a user who has a status that is neither suspended
            // nor rejected, has a user id, is signed in to Firebase, and has none yet.
            if (SharedPrefs.getString2(this, "status", "session_Prefs") != null && 
					!SharedPrefs.getString2(this, "status", "session_Prefs").equalsIgnoreCase("suspended") && 
					!SharedPrefs.getString2(this, "status", "session_Prefs").equalsIgnoreCase("rejected") && 
					SharedPrefs.getString2(this, "userid", "session_Prefs") != null && 
					FirebaseAuth.getInstance().getCurrentUser() != null && 
					this.signalingRefs == null) this.signalingRefs = new ChatManager(this);
        } catch (Exception e3) {
            Logger.logAuthError(e3);
        }
        
        // A stored version of 0 means none was saved, so the current version is just recorded. A
        // different stored version, for example 1.2 against 1.3, clears the cache in the
        // background and saves 1.3. The app version string must parse as a float.
        float lastVersion = getSharedPreferences("sharedPreference", MODE_PRIVATE).getFloat("version", 0.0F);
        float currentVersion = Float.parseFloat(AppUtils.getAppVersion(this));
        if (lastVersion != 0.0F) {
            if (lastVersion != currentVersion) {
                new ClearCacheTask(null).execute(new Context[]{this});
                SharedPrefs.setFloat(this, "version", currentVersion);
            }
        } else SharedPrefs.setFloat(this, "version", currentVersion);
    }

    /**
     * Builds the upload client lazily on first use, with the bucket region read from a stored
     * preference, and returns the same instance afterwards.
     */
    public final S3UploadClient getBucketStore() {
        if (this.bucketStore == null) {
            String region = SharedPrefs.getString2(this, "linode_bucket", null);
            this.bucketStore = new S3UploadClient(this, region);
        }
        return this.bucketStore;
    }

    /**
     * adUnitId must not be null. A failure of the interstitial unit raises interstitialFailCount;
     * any other unit, banner or MREC, raises bannerFailCount.
     */
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        if (error != null) AppUtils.logEventBundle(this, "AL_fail", "error", error.toString());
        else AppUtils.logEvent(this, "AL_fail");
        if (adUnitId.equals(getString(R.string.applovin_interstitial))) this.interstitialFailCount++;
        else this.bannerFailCount++;
    }

    /**
     * An interstitial lowers the interstitial count. Any other format, or a null ad, lowers the
     * banner count. Neither count goes below zero.
     */
    public final void onAdHidden(MaxAd maxAd) {
        if (maxAd != null && maxAd.getFormat().equals(MaxAdFormat.INTERSTITIAL)) {
            if (this.interstitialFailCount > 0) {
                this.interstitialFailCount--;
            }
        } else if (this.bannerFailCount > 0) {
            this.bannerFailCount--;
        }
    }

    /** The interstitial loaded: nothing to count; its listener stays set for showing. */
    public final void onAdLoaded(MaxAd maxAd) {
    }

    /** An interstitial was shown and closed: its failure counter goes down and the next one loads. */
    public final void onInterstitialHidden(Context context) {
        // The count is lowered before the reload, so after 6 failures one shown interstitial
        // brings it to 5 and showInterstitial is allowed to proceed.
        if (this.interstitialFailCount > 0) {
            this.interstitialFailCount--;
        }
        showInterstitial(context);
    }

    /**
     * When both values are given, sign-in is skipped if the current Firebase user already has
     * userId, or if reading that user throws; otherwise it signs in with fcmToken as a custom
     * token. In every case the auth-state listener is then replaced, so exactly one
     * AuthStateListener from this class stays registered.
     */
    public final void signInFirebase(String userId, String fcmToken) {
        if (userId != null && fcmToken != null) {
           boolean result = false;
            try {
                FirebaseAuth f = FirebaseAuth.getInstance();
                if(f.getCurrentUser() != null)
                {
                    result = f.getCurrentUser().getUid().equals(userId);
                }
            } catch (Exception e) {
                Logger.logAuthError(e);
                // skip sign-in when the current user cannot be read
                result = true;
            }
            if (!result) {
                try {
                    // An empty token throws IllegalArgumentException here; it is caught below, so
                    // no sign-in is attempted.
                    Preconditions.checkNotEmpty(fcmToken);
                    FirebaseAuth f = FirebaseAuth.getInstance();
                    f.signInWithCustomToken(fcmToken).addOnCompleteListener(new Logger());
                } catch (Exception e3) {
                    Logger.logException("logFirebaseAuthSignInException", e3);
                }
            }
        }
        // auth
        try {
            // The old listener is removed before the new one is added, so repeated logins do not
            // stack listeners.
            if (this.authListener != null) {
                FirebaseAuth f = FirebaseAuth.getInstance();
                f.removeAuthStateListener(this.authListener);
                this.authListener = null;
            }
            this.authListener = new AuthStateListener(this);
            FirebaseAuth f = FirebaseAuth.getInstance();
            f.addAuthStateListener(this.authListener);
        } catch (Exception e4) {
            Logger.logAuthError(e4);
        }
    }

    /**
     * Signs in to Firebase only when the response reports success and status is neither suspended
     * nor rejected. A missing userid or fir_token is passed as null, which skips sign-in but still
     * resets the auth listener. A null status throws and is only logged.
     */
    public final void handleLogin(ApiResponse response, JSONObject params, String status) {
        try {
            if (response.json.getBoolean("success") && !status.equalsIgnoreCase("suspended") && !status.equalsIgnoreCase("rejected")) {
                signInFirebase(params.has("userid") ? params.getString("userid") : null, params.has("fir_token") ? params.getString("fir_token") : null);
            }
        } catch (Exception e) {
            Logger.logAuthError(e);
        }
    }

    /**
     * Prepares rather than displays the interstitial: it attaches the listener and starts a load
     * when no ad is ready. More than 5 failures, or no interstitial object, make it return at
     * once.
     */
    public final void showInterstitial(Context context) {
        try {
            if (this.interstitialFailCount > 5) {
                return;
            }
            if (this.interstitialAd == null) {
                return;
            }
            // When ads are hidden for this user, the interstitial object is dropped, so every
            // later call returns at the null check.
            if (SharedPrefs.areAdsHidden(context, this)) {
                this.interstitialAd = null;
            } else {
                this.interstitialAd.setListener(this.interstitialListener);
                if (!this.interstitialAd.isReady()) {
                    this.interstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            Logger.logException("logInterstitialException", e);
        }
    }
}
