// Stand-in for WebRTC (org.webrtc:google-webrtc): log lines go to android.util.Log.
package org.webrtc;

public class Logging {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
