/*
 * Confirm handler for a no-face warning. It logs the no_face_warn_yes event, then uploads the
 * captured bitmap together with the face detection result it was built with, both through the
 * photo editing activity.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.view.View;

import app.ads.AppUtils;
import app.face.FaceDetectionResult;

import com.brireza.activities.PhotosEditActivity;

public final class NoFaceWarningClickListener implements View.OnClickListener {
    public final Bitmap bitmap;
    public final PhotosEditActivity activity;
    public final FaceDetectionResult face;

    public NoFaceWarningClickListener(PhotosEditActivity photosEditActivity, Bitmap bitmap, FaceDetectionResult faceDetectionResult) {
        this.activity = photosEditActivity;
        this.bitmap = bitmap;
        this.face = faceDetectionResult;
    }

    @Override
    public final void onClick(View v) {
        PhotosEditActivity photosEditActivity = this.activity;
        Bitmap bitmap = this.bitmap;
        FaceDetectionResult faceDetectionResult = this.face;
        photosEditActivity.getClass();
        // The event is logged before uploadSnap runs, so it is recorded even if the upload call
        // throws.
        AppUtils.logEvent(photosEditActivity, "no_face_warn_yes");
        photosEditActivity.uploadSnap(bitmap, faceDetectionResult);
    }
}
