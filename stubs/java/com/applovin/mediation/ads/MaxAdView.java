/* Stand-in for AppLovin MAX SDK: only the members the app calls; ads load at once and show and close plainly. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.Map;

/** A banner/MREC view: loadAd reports a loaded ad on the main thread; the view stays empty. */
public class MaxAdView extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdViewAdListener listener;
    private final Map<String, String> extras = new HashMap<>();
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        this(adUnitId, MaxAdFormat.BANNER, context);
    }

    public MaxAdView(String adUnitId, MaxAdFormat format, Context context) {
        super(context);
        this.ad = MaxInterstitialAd.ad(adUnitId, format);
    }

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ad = MaxInterstitialAd.ad("", MaxAdFormat.BANNER);
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setExtraParameter(String key, String value) {
        extras.put(key, value);
    }

    public void loadAd() {
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public String getAdUnitId() {
        return ad.getAdUnitId();
    }

    public void destroy() {
        listener = null;
    }
}
