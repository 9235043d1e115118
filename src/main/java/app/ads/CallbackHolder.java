/*
 * One callback object serves several APIs, depending on what target holds. For AppLovin MAX
 * full-screen ad events it holds the application, for task completion a scheduled future, and from
 * the ViewGroup constructor a view overlay. Ad callbacks cast target to the application and
 * onComplete casts it to ScheduledFuture, so each instance must be built with the target its
 * callbacks expect, or the cast throws ClassCastException. then ignores target and turns a
 * registration Bundle into a token string or an IOException.
 */
package app.ads;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.brireza.helper.MyApplication;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.IOException;
import java.util.concurrent.ScheduledFuture;

public class CallbackHolder implements MaxAdListener, Continuation, OnCompleteListener {

    public Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }

    /*
     * ApplovinMax callback
     */

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        MyApplication app = (MyApplication) target;
        if (error != null) {
            AppUtils.logEventBundle(app, "AL_display_fail", "error", error.toString());
        } else {
            AppUtils.logEvent(app, "AL_display_fail");
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        MyApplication app = (MyApplication) target;
        // Only interstitial hides reach the application; hides of other formats are dropped.
        if (ad != null && ad.getFormat().equals(MaxAdFormat.INTERSTITIAL)) {
            app.onInterstitialHidden(app);
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        ((MyApplication)target).onAdLoaded(ad);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        ((MyApplication)target).onAdLoadFailed(adUnitId, error);
    }

    @Override
    public void onAdClicked(MaxAd ad) { }

    @Override
    public void onAdDisplayed(MaxAd ad) { }

    /*
     * Android google callback
     */

    @Override
    public void onComplete(Task task) {
            ((ScheduledFuture) target).cancel(false);
    }

    /*
     * FCM
     */

    @Override
    public Object then(Task task) throws IOException {
        // getResult(IOException.class) rethrows an IOException the task failed with directly,
        // instead of wrapping it.
        Bundle result = (Bundle) ((Task<?>) task).getResult(IOException.class);
        if (result == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        // A registration_id wins; otherwise an "unregistered" value is returned. Only when both
        // are missing is "error" checked. "RST" becomes INSTANCE_ID_RESET, other error text is
        // thrown as it stands, and no error at all logs the whole bundle and throws
        // SERVICE_NOT_AVAILABLE.
        String string = result.getString("registration_id");
        if (string == null) {
            string = result.getString("unregistered");
            if (string == null) {
                String error = result.getString("error");
                if ("RST".equals(error)) {
                    throw new IOException("INSTANCE_ID_RESET");
                }
                if (error != null) {
                    throw new IOException(error);
                }
                Log.w("FirebaseInstanceId", "Unexpected response: " + result, new Throwable());
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return string;
    }


    /*
     * Custom view
     */
    public CallbackHolder(ViewGroup overlay) {
        target = overlay.getOverlay();
    }

    public CallbackHolder() {
    }

}
