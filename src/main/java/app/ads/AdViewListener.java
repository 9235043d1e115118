/*
 * Forwards AppLovin MAX ad view events to the application object. Successful and failed loads go
 * to the application's own handlers, and a display failure is logged as the "AL_display_fail"
 * analytics event. Expand, collapse, display, hide and click events are ignored. The application
 * reference is set once in the constructor and read by each forwarding callback.
 */
package app.ads;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.brireza.helper.MyApplication;

public final class AdViewListener implements MaxAdViewAdListener {

    public MyApplication app;

    public AdViewListener(MyApplication app) {
        this.app = app;
    }

    @Override
    public void onAdExpanded(MaxAd ad) { }

    @Override
    public void onAdCollapsed(MaxAd ad) { }

    @Override
    public void onAdLoaded(MaxAd ad) {
        app.onAdLoaded(ad);
    }

    @Override
    public void onAdDisplayed(MaxAd ad) { }

    @Override
    public void onAdHidden(MaxAd ad) { }

    @Override
    public void onAdClicked(MaxAd ad) { }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        app.onAdLoadFailed(adUnitId, error);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // When the SDK supplies an error, its text is sent under the "error" key; otherwise only
        // the bare event name is logged.
        if (error != null) {
            AppUtils.logEventBundle(app, "AL_display_fail", "error", error.toString());
        } else {
            AppUtils.logEvent(app, "AL_display_fail");
        }
    }
}
