// Stand-in for WebRTC (org.webrtc:google-webrtc): decoders (VP8, H264).
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // Fixed here; WebRTC queries device codecs.
        return new VideoCodecInfo[]{new VideoCodecInfo("VP8"), new VideoCodecInfo("H264")};
    }
}
