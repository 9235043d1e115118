// Stand-in for WebRTC (org.webrtc:google-webrtc): software encoders (VP8).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return new VideoCodecInfo[]{new VideoCodecInfo("VP8")};
    }
}
