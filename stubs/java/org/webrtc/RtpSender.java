// Stand-in for WebRTC (org.webrtc:google-webrtc): the sending side of a track.
package org.webrtc;

public class RtpSender {
    private final MediaStreamTrack track;

    public RtpSender(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
