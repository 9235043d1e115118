/*
 * Passes each JPEG that CameraKitView captures to a save runnable, along with a callback that
 * wraps the view and this object.
 */
package app.handlers;

import com.brireza.activities.BuzzCameraActivity;
import com.camerakit.CameraKitView;

/**
 * Holds the camera activity for CameraKitView's image callback.
 */
public final class CameraViewCallback implements CameraKitView.ImageCallback {
    public final BuzzCameraActivity activity;
    public CameraViewCallback(BuzzCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImage(CameraKitView view, byte[] jpeg) {
        // run() is called directly, so saving happens on whichever thread delivers onImage.
        new com.renrerio.SaveCapturedImageRunnable(new com.renrerio.CapturePhotoCallback(view, this), jpeg).run();
    }
}
