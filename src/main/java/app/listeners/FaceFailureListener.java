package app.listeners;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.brireza.activities.PhotosEditActivity;
import com.brireza.activities.ValidationActivity;
import com.google.android.gms.tasks.OnFailureListener;

/**
 * The face check could not run: the photo (kind 1) is uploaded without the check, the selfie
 * (kind 2) keeps its "unchecked" code and is uploaded.
 */
public final class FaceFailureListener implements OnFailureListener {
    public final int kind;
    public final Object activity;
    public final Bitmap bitmap;

    public FaceFailureListener(int kind, Object activity, Bitmap bitmap) {
        this.kind = kind;
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Logger.logException(e);
        if (kind == 1) {
            ((PhotosEditActivity) activity).maybeUpload(bitmap, null, true);
        } else {
            ((ValidationActivity) activity).uploadSelfie(bitmap);
        }
    }
}
