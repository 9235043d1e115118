// Stand-in for WebRTC (org.webrtc:google-webrtc): a codec name.
package org.webrtc;

public class VideoCodecInfo {
    public final String name;

    public VideoCodecInfo(String name) {
        this.name = name;
    }
}
