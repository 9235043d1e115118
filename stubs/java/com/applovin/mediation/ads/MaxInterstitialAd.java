/* Stand-in for AppLovin MAX SDK: only the members the app calls; ads load at once and show and close plainly. */
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;

/** An interstitial: loadAd makes it ready, showAd shows it and closes it at once. */
public class MaxInterstitialAd {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final MaxAd ad;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.ad = ad(adUnitId, MaxAdFormat.INTERSTITIAL);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MAIN.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        final MaxAdListener l = listener;
        MAIN.post(() -> {
            if (l != null) {
                l.onAdDisplayed(ad);
                l.onAdHidden(ad);
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** The loaded ad of a unit, as the listeners get it. */
    static MaxAd ad(final String adUnitId, final MaxAdFormat format) {
        return new MaxAd() {
            public MaxAdFormat getFormat() {
                return format;
            }

            public String getAdUnitId() {
                return adUnitId;
            }
        };
    }
}
