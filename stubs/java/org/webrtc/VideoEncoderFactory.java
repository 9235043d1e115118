// Stand-in for WebRTC (org.webrtc:google-webrtc): codec factory marker.
package org.webrtc;

public interface VideoEncoderFactory {
    VideoCodecInfo[] getSupportedCodecs();
}
