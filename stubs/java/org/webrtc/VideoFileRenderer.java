// Stand-in for WebRTC (org.webrtc:google-webrtc): writes no file.
package org.webrtc;

public class VideoFileRenderer implements VideoSink {
    @Override
    public void onFrame(VideoFrame frame) {
    }

    public void release() {
    }
}
