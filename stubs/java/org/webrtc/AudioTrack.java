// Stand-in for WebRTC (org.webrtc:google-webrtc): a track that plays nothing.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    public AudioTrack(String id) {
        super(id);
    }
}
