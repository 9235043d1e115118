/* Stand-in for Chartboost SDK 8: only the members the app calls; a banner caches and shows at once. */
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.chartboost.sdk.Events.ChartboostCacheEvent;
import com.chartboost.sdk.Events.ChartboostShowEvent;

public class ChartboostBanner extends FrameLayout {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String location;
    private final Banner.BannerSize size;
    private final ChartboostBannerListener listener;
    private boolean autoRefresh = true;

    public ChartboostBanner(Context context, String location, Banner.BannerSize size, ChartboostBannerListener listener) {
        super(context);
        this.location = location;
        this.size = size;
        this.listener = listener;
    }

    /**
     * Always reports a cached ad with a null error and loads nothing, unlike Chartboost, which
     * fetches an ad over the network and can report a cache error.
     */
    public void cache() {
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdCached(new ChartboostCacheEvent(location), null);
            }
        });
    }

    public void show() {
        MAIN.post(() -> {
            if (listener != null) {
                listener.onAdShown(new ChartboostShowEvent(location), null);
            }
        });
    }

    public void setAutomaticallyRefreshesContent(boolean refresh) {
        this.autoRefresh = refresh;
    }

    public Banner.BannerSize getBannerSize() {
        return size;
    }
}
