// Stand-in for WebRTC (org.webrtc:google-webrtc): a microphone source that produces nothing.
package org.webrtc;

public class AudioSource extends MediaSource {
}
