/*
 * Shows the running call time on the call screen once a second and hangs up after one hour.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.webrtc.WebRTCCallActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class CallDurationTimer extends CountDownTimer {
    // counts call duration
    public final WebRTCCallActivity activity;

    public CallDurationTimer(WebRTCCallActivity activity) {
        // 60 * 60 * 1000 = 3,600,000 ms, one hour in total, ticking every 1000 ms.
        super(60 * 60 * 1000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.hangUp();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Elapsed seconds are formatted as minutes and seconds, so 75 becomes "01:15"; the counter
        // is bumped after display, so each tick shows the value from before it.
        Date d = new Date(activity.callDurationSeconds * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // a duration, not a time of day: no time zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String time = sdf.format(d);
        activity.callStateText.setText(time);
        activity.videoCallStateText.setText(time);
        activity.callDurationSeconds = activity.callDurationSeconds + 1;
    }
}
