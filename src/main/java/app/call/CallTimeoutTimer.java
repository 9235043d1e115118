/*
 * Hangs up the call on the call screen five seconds after the timer starts; ticks do nothing.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.webrtc.WebRTCCallActivity;

public final class CallTimeoutTimer extends CountDownTimer {
    public final WebRTCCallActivity activity;

    public CallTimeoutTimer(WebRTCCallActivity activity) {
        super(5000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.hangUp();
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
