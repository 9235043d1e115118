// Stand-in for WebRTC (org.webrtc:google-webrtc): a camera capturer; started/stopped only.
package org.webrtc;

import android.content.Context;

public interface CameraVideoCapturer extends VideoCapturer {
    interface CameraEventsHandler {
        void onCameraError(String errorDescription);

        void onCameraOpening(String cameraName);

        void onFirstFrameAvailable();

        void onCameraClosed();
    }

    /** The one capturer the enumerators hand out. */
    class StandIn implements CameraVideoCapturer {
        private final String deviceName;
        private CapturerObserver observer;
        private boolean capturing;

        public StandIn(String deviceName) {
            this.deviceName = deviceName;
        }

        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
            observer = capturerObserver;
        }

        @Override
        public void startCapture(int width, int height, int framerate) {
            // Reports success at once and never calls onFrameCaptured, unlike WebRTC's camera
            // capturers, which open the camera before reporting and then deliver frames.
            capturing = true;
            if (observer != null) {
                observer.onCapturerStarted(true);
            }
        }

        @Override
        public void stopCapture() {
            if (capturing && observer != null) {
                observer.onCapturerStopped();
            }
            capturing = false;
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
        }

        @Override
        public void dispose() {
            capturing = false;
        }

        @Override
        public boolean isScreencast() {
            return false;
        }
    }
}
