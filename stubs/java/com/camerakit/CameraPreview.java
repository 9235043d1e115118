// Stand-in for CameraKit (com.camerakit:camerakit): the preview inside CameraKitView; capturePhoto hands
// back a JPEG while the preview is running.
package com.camerakit;

import android.content.Context;
import android.widget.FrameLayout;

public class CameraPreview extends FrameLayout {
    public interface PhotoCallback {
        void onCapture(byte[] jpeg);
    }

    /** Preview events (none are sent by this stand-in). */
    public interface Listener {
    }

    private boolean running;

    public CameraPreview(Context context) {
        super(context);
    }

    public void resume() {
        running = true;
    }

    public void pause() {
        running = false;
    }

    public void capturePhoto(PhotoCallback callback) {
        if (!running) {
            return;
        }
        callback.onCapture(CameraKitView.takePicture());
    }
}
