package app.listeners;

import android.graphics.Bitmap;

import app.face.FaceDetectionResult;

import com.brireza.activities.PhotosEditActivity;
import com.brireza.activities.ValidationActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.face.Face;

import java.util.List;

/**
 * The face check's result for a picked photo (kind 1, PhotosEditActivity) or a selfie (kind 2,
 * ValidationActivity). One class for both.
 */
public final class FaceSuccessListener implements OnSuccessListener<List<Face>> {
    public final int kind;
    public final Object activity;
    public final Bitmap bitmap;

    public FaceSuccessListener(int kind, Object activity, Bitmap bitmap) {
        this.kind = kind;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onSuccess(List<Face> faces) {
        FaceDetectionResult result = new FaceDetectionResult(faces, bitmap);
        if (kind == 1) {
            // A photo with a face goes straight up; without one the screen asks first.
            ((PhotosEditActivity) activity).maybeUpload(bitmap, result, result.getFaceCount() > 0);
        } else {
            ValidationActivity validation = (ValidationActivity) activity;
            validation.faceCount = result.getFaceCount();
            validation.faceErrorCode = result.selfieCode();
            validation.uploadSelfie(bitmap);
        }
    }
}
