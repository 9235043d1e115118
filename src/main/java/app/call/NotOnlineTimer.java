/*
 * After fifteen seconds, puts the "member not online" message in both the voice and video state
 * labels; it does not hang up, and ticks do nothing.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.webrtc.WebRTCCallActivity;
import com.ganby.ganby.R;

public final class NotOnlineTimer extends CountDownTimer {
    public final WebRTCCallActivity activity;

    public NotOnlineTimer(WebRTCCallActivity activity) {
        super(15000, 1000);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        String msg = activity.getString(R.string.call_member_not_online);
        activity.callStateText.setText(msg);
        activity.videoCallStateText.setText(msg);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }
}
