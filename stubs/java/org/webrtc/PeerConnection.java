// Stand-in for WebRTC (org.webrtc:google-webrtc): a peer link with no media. An offer or answer is made at
// once as a SessionDescription; set descriptions complete their observers. Once both a local and a remote
// description are set, the link reports one local ICE candidate and then CONNECTED on the main thread, and
// a remote stream with one audio and one video track.
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PeerConnection {
    public enum TlsCertPolicy {
        TLS_CERT_POLICY_SECURE, TLS_CERT_POLICY_INSECURE_NO_CHECK
    }

    public enum IceConnectionState {
        NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED
    }

    public enum IceGatheringState {
        NEW, GATHERING, COMPLETE
    }

    public enum SignalingState {
        STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;
        public final TlsCertPolicy tlsCertPolicy;

        IceServer(List<String> urls, String username, String password, TlsCertPolicy tlsCertPolicy) {
            this.urls = urls;
            this.username = username;
            this.password = password;
            this.tlsCertPolicy = tlsCertPolicy;
        }

        public static Builder builder(String url) {
            return new Builder(Collections.singletonList(url));
        }

        public static Builder builder(List<String> urls) {
            return new Builder(urls);
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";
            private TlsCertPolicy tlsCertPolicy = TlsCertPolicy.TLS_CERT_POLICY_SECURE;

            Builder(List<String> urls) {
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public Builder setTlsCertPolicy(TlsCertPolicy tlsCertPolicy) {
                this.tlsCertPolicy = tlsCertPolicy;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password, tlsCertPolicy);
            }
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onStandardizedIceConnectionChange(IceConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    private static int nextSession = 1;

    private final Observer observer;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connecting;
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.observer = observer;
    }

    private static synchronized String makeSdp(SessionDescription.Type type) {
        // Fixed SDP with no ICE credentials or fingerprints; only the session number and the
        // x-type line vary, unlike the SDP WebRTC generates.
        return "v=0\r\no=- " + (nextSession++) + " 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
                + "a=group:BUNDLE 0 1\r\nm=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\n"
                + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=x-type:" + type.canonicalForm() + "\r\n";
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null) {
            throw new IllegalArgumentException("track is null");
        }
        return new RtpSender(track);
    }

    /**
     * Calls the observer synchronously on the caller's thread and ignores the constraints; WebRTC
     * answers asynchronously on its signaling thread.
     */
    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, makeSdp(SessionDescription.Type.OFFER)));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, makeSdp(SessionDescription.Type.ANSWER)));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("PeerConnection is closed");
            return;
        }
        // Any description is taken with no check against the signaling state, and
        // onSignalingChange never fires; WebRTC rejects descriptions that don't fit the current
        // state.
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        maybeConnect();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed) {
            sdpObserver.onSetFailure("PeerConnection is closed");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        maybeConnect();
    }

    /**
     * Accepts candidates even before a remote description is set, where WebRTC's addIceCandidate
     * returns false.
     */
    public boolean addIceCandidate(IceCandidate candidate) {
        if (closed || candidate == null) {
            return false;
        }
        remoteCandidates.add(candidate);
        return true;
    }

    public void close() {
        closed = true;
    }

    public void dispose() {
        closed = true;
    }

    /**
     * Connects once both descriptions are set, whatever their types, and posts every callback to
     * the Android main thread; WebRTC gathers real candidates and calls the observer on its
     * signaling thread.
     */
    private void maybeConnect() {
        if (connecting || localDescription == null || remoteDescription == null) {
            return;
        }
        connecting = true;
        main.post(() -> {
            if (closed) {
                return;
            }
            observer.onIceGatheringChange(IceGatheringState.GATHERING);
            observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
            observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            if (closed) {
                return;
            }
            observer.onIceConnectionChange(IceConnectionState.CONNECTED);
            if (closed) {
                return;
            }
            MediaStream remote = new MediaStream("ARDAMS");
            remote.addTrack(new AudioTrack("remote-audio"));
            remote.addTrack(new VideoTrack("remote-video"));
            observer.onAddStream(remote);
            observer.onAddTrack(new RtpReceiver(remote.videoTracks.get(0)), new MediaStream[]{remote});
        });
    }
}
