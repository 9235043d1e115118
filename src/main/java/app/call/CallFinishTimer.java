/*
 * After one second, releases the call with true and closes the call screen; ticks do nothing.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.webrtc.WebRTCCallActivity;

public final class CallFinishTimer extends CountDownTimer {
    public final WebRTCCallActivity activity;

    public CallFinishTimer(WebRTCCallActivity activity) {
        super(1000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.releaseCall(true);
        activity.finish();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
