package app.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;

import app.call.SignalingSession;
import app.util.Logger;

import com.brireza.activities.ValidationActivity;
import com.google.android.gms.tasks.OnFailureListener;

import java.io.InputStream;

/**
 * Two callbacks in one class, told apart by kind:
 * 1 - ValidationActivity's camera result: BuzzCameraActivity saved the selfie as a private file
 *     named by "captured_image_name"; it is decoded and put through the face check.
 * 2 - SignalingSession: adding the callee to the outgoing calls failed.
 */
public final class SelfieOrOutgoingCallListener implements ActivityResultCallback<ActivityResult>, OnFailureListener {
    public final Object owner;
    public final int kind;

    public SelfieOrOutgoingCallListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        ValidationActivity activity = (ValidationActivity) owner;
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) {
            return;
        }
        String fileName = result.getData().getStringExtra("captured_image_name");
        if (fileName == null) {
            return;
        }
        try (InputStream in = activity.openFileInput(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap != null) {
                activity.detectFace(bitmap);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        ((SignalingSession) owner).reportError("addOutgoing", e);
    }
}
