// Stand-in for WebRTC (org.webrtc:google-webrtc): a frame (no pixels).
package org.webrtc;

public class VideoFrame {
}
