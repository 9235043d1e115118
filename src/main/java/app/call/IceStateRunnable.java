package app.call;

import com.brireza.webrtc.WebRTCCallActivity;

import org.webrtc.PeerConnection;

/**
 * Hands an ICE connection state change to the call screen on the UI thread.
 */
public final class IceStateRunnable implements Runnable {
    public final WebRTCCallActivity activity;
    public final PeerConnection.IceConnectionState state;

    public IceStateRunnable(WebRTCCallActivity activity, PeerConnection.IceConnectionState state) {
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void run() {
        activity.onIceConnectionChange(state);
    }
}
