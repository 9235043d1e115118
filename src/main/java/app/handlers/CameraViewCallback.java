package app.handlers;

import com.brireza.activities.BuzzCameraActivity;
import com.renrerio.CameraKitView;

/**
 * Holds the camera activity for CameraKitView.e. It declares no methods of its own.
 */
public final class CameraViewCallback implements CameraKitView.e {
    public final BuzzCameraActivity activity;
    public CameraViewCallback(BuzzCameraActivity activity) {
        this.activity = activity;
    }
}
