// Stand-in for WebRTC (org.webrtc:google-webrtc): a data channel (never opened).
package org.webrtc;

public class DataChannel {
}
