// Stand-in for WebRTC (org.webrtc:google-webrtc): a source that produces nothing.
package org.webrtc;

public class MediaSource {
    public void dispose() {
    }
}
