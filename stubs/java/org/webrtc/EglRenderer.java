// Stand-in for WebRTC (org.webrtc:google-webrtc): renders nothing.
package org.webrtc;

public class EglRenderer implements VideoSink {
    @Override
    public void onFrame(VideoFrame frame) {
    }
}
