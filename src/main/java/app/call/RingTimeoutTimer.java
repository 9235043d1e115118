/*
 * Counts down 20 seconds in one-second ticks and ignores the ticks. On finish it tries to post a
 * message of type 15 for a video call, or 13 otherwise, to the remote user through the chat screen
 * held by the application. It then hangs up the call activity.
 */
package app.call;

import android.os.CountDownTimer;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.webrtc.WebRTCCallActivity;

import app.chat.ChatManager;
import app.util.Logger;
import app.settings.SendCallback;

public final class RingTimeoutTimer extends CountDownTimer {
    public final WebRTCCallActivity activity;

    public RingTimeoutTimer(WebRTCCallActivity activity) {
        super(20000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }

    @Override
    public final void onFinish() {
        WebRTCCallActivity activity = this.activity;
        activity.getClass();
        try {
            ChatManager chatManager = ((CallManager) activity.getApplication()).signalingRefs;
            String remoteUserId = activity.remoteUserId;
            int messageType = activity.isVideoCall ? 15 : 13;
            MessageDetailsActivity messageDetailsActivity = chatManager.activity;
            // The message is skipped when no chat screen is registered. A non-numeric remote id
            // makes parseLong throw, which is only logged, and hangUp below still runs.
            if (messageDetailsActivity != null) {
                MessageDetailsActivity.sendMessageByType(messageDetailsActivity, Long.parseLong(remoteUserId), null, null, new SendCallback(messageType), null, true, false);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        this.activity.hangUp();
    }
}
