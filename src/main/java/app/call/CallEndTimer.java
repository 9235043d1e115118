/*
 * After five seconds, releases the call with false and closes the call screen; ticks do nothing.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.webrtc.WebRTCCallActivity;

public final class CallEndTimer extends CountDownTimer {
    public final WebRTCCallActivity activity;

    public CallEndTimer(WebRTCCallActivity activity) {
        super(5000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.releaseCall(false);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
