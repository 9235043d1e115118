// Stand-in for WebRTC (org.webrtc:google-webrtc): one front and one back camera.
package org.webrtc;

import android.content.Context;

/**
 * Always reports cameras "1" (front) and "0" (back), and isSupported gives true on any device,
 * unlike WebRTC, which checks the hardware.
 */
public class Camera2Enumerator implements CameraEnumerator {
    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        return true;
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{"1", "0"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "1".equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer.StandIn(deviceName);
    }
}
