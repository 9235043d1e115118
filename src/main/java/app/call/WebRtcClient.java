/*
 * Owns the WebRTC media stack for a call: a shared EGL context, a peer connection factory, and a
 * peer connection with ICE servers read from a JSON array. The connection carries a local audio
 * track and a camera-backed video track. Connection events go to the listener, cast to the call
 * activity: ICE state is posted to its UI thread, local candidates are written through its
 * signaling session, and the first remote video track is shown in its remote view.
 * createPeerConnection can rebuild everything after releasing earlier resources, and
 * startRendering must follow it.
 */
package app.call;

import android.util.Log;

import com.brireza.webrtc.WebRTCCallActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.util.Logger;
import app.listeners.SignalFailureListener;

import org.json.JSONArray;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public final class WebRtcClient {
    /**
     * Local microphone track with id "101", rebuilt by each createPeerConnection.
     */
    public AudioTrack audioTrack;
    public CallManager app;
    public CameraVideoCapturer videoCapturer;
    /**
     * Shared EGL context used by the capture helper, the decoder factory and both renderers; it is
     * created once, in the constructor.
     */
    public EglBase eglBase;
    /**
     * Each entry is a URL string that becomes one ICE server, and all of them share the username
     * and password below.
     */
    public JSONArray iceServerUrls;
    /**
     * Receives connection events. While it is null, ICE state changes and candidates are dropped,
     * and a remote video track is kept in remoteVideoTrack instead of being shown.
     */
    public CallCallback listener;
    public PeerConnectionFactory factory;
    public PeerConnection peerConnection;
    public VideoTrack localVideoTrack;
    /**
     * Holds the first remote video track when it arrives before a listener is set; it is cleared
     * at the start of each createPeerConnection.
     */
    public VideoTrack remoteVideoTrack;
    // Kept so that the next createPeerConnection releases them before it makes new ones.
    public AudioSource audioSource;
    public VideoSource videoSource;
    public SurfaceTextureHelper surfaceTextureHelper;
    public String username;
    public String password;

    /**
     * Creates the EGL context, then the factory, then the connection, in that order, because each
     * later step reads what the earlier one set. Any exception is logged and construction still
     * completes, so fields from the failing step onward may stay null.
     */
    public WebRtcClient(CallManager application, JSONArray iceServerUrls, String username, String password) {
        this.app = application;
        this.iceServerUrls = iceServerUrls;
        this.username = username;
        this.password = password;
        try {
            this.eglBase = EglBase.create();
            initializeFactory();
            createPeerConnection();
        } catch (Exception e) {
            Logger.logWarning(e);
        }
    }

    /**
     * Makes two passes over the devices in enumerator order: front-facing devices first, then
     * every other device, returning the first capturer that is not null. It returns null when no
     * device works or none are listed. For example, with devices [back, front] where front yields
     * null, the first pass finds nothing and the second returns back's capturer.
     */
    public final CameraVideoCapturer createCameraCapturer(CameraEnumerator cameraEnumerator) {
        CameraVideoCapturer capturer;
        String[] deviceNames = cameraEnumerator.getDeviceNames();
        Logging.d("WebRTCClient: ", "Looking for front facing cameras.");
        for (String deviceName : deviceNames) {
            if (cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d("WebRTCClient: ", "Creating front facing camera capturer.");
                capturer = cameraEnumerator.createCapturer(deviceName, null);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        Logging.d("WebRTCClient: ", "Looking for other cameras.");
        for (String deviceName : deviceNames) {
            if (!cameraEnumerator.isFrontFacing(deviceName)) {
                Logging.d("WebRTCClient: ", "Creating other camera capturer.");
                capturer = cameraEnumerator.createCapturer(deviceName, null);
                if (capturer != null) {
                    return capturer;
                }
            }
        }
        return null;
    }

    /**
     * Builds or rebuilds the connection and the local media. It needs factory to be set, so
     * initializeFactory must have succeeded first; listener may still be null at this point.
     */
    public final void createPeerConnection() {
        this.remoteVideoTrack = null;
        ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // The try wraps the whole loop, so a bad entry at index 2 keeps servers 0 and 1 and drops
        // the rest, and the connection is still created with those.
        try {
            for (int index = 0; index < iceServerUrls.length(); index++) {
                PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(iceServerUrls.getString(index));
                builder.setUsername(username);
                builder.setPassword(password);
                builder.setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE);
                iceServers.add(builder.createIceServer());
            }
        } catch (Exception e) {
            Logger.logWarning(e);
        }

        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(iceServers);
        PeerConnection.Observer observer = new PeerConnection.Observer() {

            @Override
            public final void onSignalingChange(PeerConnection.SignalingState signalingState) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onSignalingChange: " + signalingState);
            }

            @Override
            public final void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onIceConnectionChange: " + iceConnectionState);
                // State is handed to the UI thread because this callback runs on a WebRTC thread,
                // not the activity's main thread.
                CallCallback callCallback = WebRtcClient.this.listener;
                if (callCallback != null) {
                    WebRTCCallActivity activity = (WebRTCCallActivity) callCallback;
                    activity.getClass();
                    activity.runOnUiThread(new IceStateRunnable(activity, iceConnectionState));
                }
            }

            @Override
            public final void onIceConnectionReceivingChange(boolean receiving) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onIceConnectionReceivingChange: ".concat(String.valueOf(receiving)));
            }

            @Override
            public final void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onIceGatheringChange: " + iceGatheringState);
            }

            @Override
            public final void onIceCandidate(IceCandidate iceCandidate) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onIceCandidate: " + iceCandidate);
                // Each candidate is pushed under a newly generated child of callDataRef /
                // remoteUserId / localUserId / candidates. Failed writes go to
                // SignalFailureListener, and thrown exceptions go to reportError.
                CallCallback callCallback = WebRtcClient.this.listener;
                if (callCallback != null) {
                    WebRTCCallActivity activity = (WebRTCCallActivity) callCallback;
                    SignalingSession signalingSession = activity.peerManager;
                    String remoteUserId = activity.remoteUserId;
                    signalingSession.getClass();
                    try {
                        // The keys sdpMid, sdpMLineIndex and sdp carry IceCandidate's three
                        // fields, so the receiver has what it needs to rebuild the candidate.
                        HashMap hashMap = new HashMap();
                        hashMap.put("sdpMid", iceCandidate.sdpMid);
                        hashMap.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                        hashMap.put("sdp", iceCandidate.sdp);
                        signalingSession.callDataRef.child(remoteUserId).child(signalingSession.localUserId).child("candidates").push().setValue(hashMap).addOnFailureListener(new SignalFailureListener(signalingSession));
                    } catch (Exception e) {
                        signalingSession.reportError("sendCandidate", e);
                    }
                }
            }

            @Override
            public final void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onIceCandidatesRemoved: " + Arrays.toString(iceCandidates));
            }

            @Override
            public final void onAddStream(MediaStream mediaStream) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onAddStream: " + mediaStream.videoTracks.size());
                CallCallback callCallback = WebRtcClient.this.listener;
                if (callCallback != null) {
                    WebRTCCallActivity activity = (WebRTCCallActivity) callCallback;
                    activity.getClass();
                    List<VideoTrack> list = mediaStream.videoTracks;
                    // Only the first video track is used. A stream with no video tracks, such as
                    // an audio-only one, leaves the remote view untouched.
                    if (list != null && !list.isEmpty()) {
                        VideoTrack videoTrack = mediaStream.videoTracks.get(0);
                        videoTrack.setEnabled(true);
                        videoTrack.addSink(activity.remoteView);
                    }
                } else {
                    // No listener yet: keep the remote track until one is attached
                    WebRtcClient webRtcClient = WebRtcClient.this;
                    webRtcClient.getClass();
                    List<VideoTrack> tracks = mediaStream.videoTracks;
                    if (tracks != null && !tracks.isEmpty()) {
                        VideoTrack remoteTrack = mediaStream.videoTracks.get(0);
                        webRtcClient.remoteVideoTrack = remoteTrack;
                        remoteTrack.setEnabled(true);
                    }
                }
            }

            @Override
            public final void onRemoveStream(MediaStream mediaStream) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onRemoveStream: ");
            }

            @Override
            public final void onDataChannel(DataChannel dataChannel) {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onDataChannel: ");
            }

            @Override
            public final void onRenegotiationNeeded() {
                WebRtcClient.this.getClass();
                Log.d("WebRTCClient: ", "onRenegotiationNeeded: ");
            }

            // Tracks arriving here are ignored; remote video reaches the views only through
            // onAddStream.
            @Override
            public final void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            }

            @Override
            public final void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            }
        };

        // The connection, sources and capture helper of an earlier call are released first.
        if (this.peerConnection != null) {
            // The old connection is disposed before the new one is created; the field is
            // overwritten by the assignment below rather than set to null here.
            this.peerConnection.dispose();
        }
        if (this.audioSource != null) {
            this.audioSource.dispose();
            this.audioSource = null;
        }
        if (this.videoSource != null) {
            this.videoSource.dispose();
            this.videoSource = null;
        }
        if (this.surfaceTextureHelper != null) {
            this.surfaceTextureHelper.dispose();
            this.surfaceTextureHelper = null;
        }
        // If factory is null because initializeFactory failed, this throws out of
        // createPeerConnection, and the constructor catches and logs it.
        this.peerConnection = this.factory.createPeerConnection(configuration, observer);
        try {
            // Empty constraints give the audio source its defaults. An audio failure is logged and
            // does not stop the video setup, and audioTrack then keeps its previous value.
            MediaConstraints mediaConstraints = new MediaConstraints();
            audioSource = this.factory.createAudioSource(mediaConstraints);
            this.audioTrack = this.factory.createAudioTrack("101", audioSource);
        } catch (Exception e) {
            Logger.logWarning(e);
        }
        try {
            try {
                // Stops the previous call's camera before a new capturer replaces it; a failure to
                // stop is only logged.
                VideoCapturer videoCapturer = this.videoCapturer;
                if (videoCapturer != null) {
                    videoCapturer.stopCapture();
                }
            } catch (Exception e) {
                Logger.logWarning(e);
            }
            Logging.d("WebRTCClient: ", "Creating capturer using camera1 API.");
            // Camera2 is used when the device supports it, otherwise Camera1 with texture capture.
            // In both cases createCameraCapturer prefers a front camera.
            this.videoCapturer = Camera2Enumerator.isSupported(this.app.getApplicationContext()) ? createCameraCapturer(new Camera2Enumerator(this.app.getApplicationContext())) : createCameraCapturer(new Camera1Enumerator(true));
            surfaceTextureHelper = SurfaceTextureHelper.create("CaptureThread", this.eglBase.getEglBaseContext());
            // If no camera was found the capturer is null and this throws. The exception is
            // logged, and localVideoTrack keeps its earlier value.
            videoSource = this.factory.createVideoSource(this.videoCapturer.isScreencast());
            // Routes the capturer's frames into videoSource through its observer; capture itself
            // starts only in startRendering.
            this.videoCapturer.initialize(surfaceTextureHelper, this.app.getApplicationContext(), videoSource.getCapturerObserver());
            DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(this.eglBase.getEglBaseContext(), true, true);
            // Walks the supported codecs without using them
            int codecIndex = 0;
            while (codecIndex < defaultVideoEncoderFactory.getSupportedCodecs().length) {
                codecIndex++;
            }
            // Local video track id "100", distinct from the audio track's "101".
            this.localVideoTrack = this.factory.createVideoTrack("100", videoSource);
        } catch (Exception e) {
            Logger.logWarning(e);
        }
        try {
            // Both tracks share the stream id "ARDAMS". If adding the audio track throws, the
            // video track is not added either.
            this.peerConnection.addTrack(this.audioTrack, Arrays.asList("ARDAMS"));
            this.peerConnection.addTrack(this.localVideoTrack, Arrays.asList("ARDAMS"));
        } catch (Exception e) {
            Logger.logWarning(e);
        }
    }

    /**
     * Must run before createPeerConnection. The global initialize call comes before the factory
     * builder. Video is encoded by the software encoder factory and decoded by the default factory
     * bound to eglBase's context.
     */
    public final void initializeFactory() throws Exception {
        SoftwareVideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
        DefaultVideoDecoderFactory defaultVideoDecoderFactory = new DefaultVideoDecoderFactory(this.eglBase.getEglBaseContext());
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(this.app.getApplicationContext()).createInitializationOptions());
        this.factory = PeerConnectionFactory.builder().setVideoEncoderFactory(softwareVideoEncoderFactory).setVideoDecoderFactory(defaultVideoDecoderFactory).createPeerConnectionFactory();
    }

    /**
     * Must be called after createPeerConnection, since it uses the capturer and local video track
     * that method made. Each view is released before init, so the same views can be initialised
     * again on a later call.
     */
    public final void startRendering(SurfaceViewRenderer localView, SurfaceViewRenderer remoteView) {
        try {
            localView.release();
            localView.init(this.eglBase.getEglBaseContext(), null);
            localView.setEnableHardwareScaler(true);
            localView.setMirror(true);
            remoteView.release();
            remoteView.init(this.eglBase.getEglBaseContext(), null);
            remoteView.setEnableHardwareScaler(true);
            remoteView.setMirror(true);
            VideoCapturer videoCapturer = this.videoCapturer;
            if (videoCapturer != null) {
                // Requests 1280 by 720 at 30 frames per second from the capturer made in
                // createPeerConnection.
                videoCapturer.startCapture(1280, 720, 30);
            }
            this.localVideoTrack.setEnabled(true);
            this.localVideoTrack.addSink(localView);
        } catch (Exception e) {
            Logger.logWarning(e);
        }
    }
}
