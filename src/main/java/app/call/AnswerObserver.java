/*
 * Handles the result of creating an SDP answer. The answer is first set as the local description,
 * and it is sent only after that succeeds. Sending means three steps: passing it to the remote
 * user through the activity's signaling session, reporting an "answer" call action to the server,
 * and logging an event. A failure in either the create step or the set step is only logged against
 * the client's application.
 */
package app.call;

import com.brireza.webrtc.WebRTCCallActivity;

import app.ads.AppUtils;
import app.request.ServerRequests;

import org.webrtc.SessionDescription;

public final class AnswerObserver extends SdpObserverAdapter {
    public final WebRtcClient client;

    public AnswerObserver(WebRtcClient webRtcClient) {
        super(1);
        client = webRtcClient;
    }

    @Override
    public final void onCreateSuccess(final SessionDescription sessionDescription) {
        // The answer leaves this device only from onSetSuccess, so a failed setLocalDescription
        // never reaches the peer.
        client.peerConnection.setLocalDescription(new SdpObserverAdapter(1) {
            @Override
            public final void onSetFailure(String error) {
                AppUtils.logWebrtcFail(AnswerObserver.this.client.app, "setLocalDescription", error);
            }

            @Override
            public final void onSetSuccess() {
                CallCallback callCallback = AnswerObserver.this.client.listener;
                SessionDescription description = sessionDescription;
                // The listener must be the call activity; any other CallCallback implementation
                // fails this cast.
                WebRTCCallActivity webRTCCallActivity = (WebRTCCallActivity) callCallback;
                SignalingSession signalingSession = webRTCCallActivity.peerManager;
                String remoteUserId = webRTCCallActivity.remoteUserId;
                Boolean isVideoCall = Boolean.FALSE;
                signalingSession.sendSdp(description, remoteUserId, isVideoCall);
                ServerRequests.sendCallAction(webRTCCallActivity, webRTCCallActivity.remoteUserId, "answer");
                AppUtils.logWebrtcEvent(webRTCCallActivity, "wrl_answerCall_2");
            }
        }, sessionDescription);
    }

    @Override
    public final void onCreateFailure(String error) {
        AppUtils.logWebrtcFail(client.app, "createAnswer", error);
    }
}
