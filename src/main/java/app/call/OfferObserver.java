/*
 * Handles the offer side the same way. A created SDP offer is first set as the local description,
 * and only after that succeeds is it sent through the activity's signaling session to the remote
 * user, with the activity's video-call flag. Create and set failures are logged under their step
 * names.
 */
package app.call;

import com.brireza.webrtc.WebRTCCallActivity;

import app.ads.AppUtils;

import org.webrtc.SessionDescription;

public final class OfferObserver extends SdpObserverAdapter {
    public final WebRtcClient client;

    public OfferObserver(WebRtcClient webRtcClient) {
        super(1);
        client = webRtcClient;
    }

    @Override
    public final void onCreateSuccess(final SessionDescription sessionDescription) {
        client.peerConnection.setLocalDescription(new SdpObserverAdapter(1) {

            @Override
            public final void onSetFailure(String error) {
                AppUtils.logWebrtcFail(OfferObserver.this.client.app, "setLocalDescription", error);
            }

            @Override
            public final void onSetSuccess() {
                CallCallback callCallback = OfferObserver.this.client.listener;
                SessionDescription description = sessionDescription;
                WebRTCCallActivity webRTCCallActivity = (WebRTCCallActivity) callCallback;
                SignalingSession signalingSession = webRTCCallActivity.peerManager;
                // Unlike the answer path, no call action is reported to the server and no event is
                // logged here.
                signalingSession.sendSdp(description, webRTCCallActivity.remoteUserId, webRTCCallActivity.isVideoCall);
            }
        }, sessionDescription);
    }

    @Override
    public final void onCreateFailure(String error) {
        AppUtils.logWebrtcFail(client.app, "createOffer", error);
    }
}
