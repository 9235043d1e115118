// Stand-in for WebRTC (org.webrtc:google-webrtc): a consumer of frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
