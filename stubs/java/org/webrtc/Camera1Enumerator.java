// Stand-in for WebRTC (org.webrtc:google-webrtc): one front and one back camera.
package org.webrtc;

/**
 * Always reports the same two cameras, not the device's own; captureToTexture and eventsHandler
 * are ignored.
 */
public class Camera1Enumerator implements CameraEnumerator {
    public Camera1Enumerator() {
        this(true);
    }

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{"Camera 1, Facing front", "Camera 0, Facing back"};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return deviceName.contains("front");
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return deviceName.contains("back");
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer.StandIn(deviceName);
    }
}
