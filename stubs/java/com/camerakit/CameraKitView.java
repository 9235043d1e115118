// Stand-in for CameraKit (com.camerakit:camerakit): a camera view whose capture returns a picture, a small
// JPEG made from a Bitmap, to the ImageCallback on the main thread while the camera is started.
package com.camerakit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraKitView extends FrameLayout {
    public interface ImageCallback {
        void onImage(CameraKitView view, byte[] jpeg);
    }

    private final CameraPreview preview;
    private boolean started;

    public CameraKitView(Context context) {
        this(context, null);
    }

    public CameraKitView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraKitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        preview = new CameraPreview(context);
        addView(preview);
    }

    public void onStart() {
        if (isInEditMode()) {
            return;
        }
        started = true;
        preview.resume();
    }

    public void onStop() {
        if (isInEditMode()) {
            return;
        }
        started = false;
        preview.pause();
    }

    public void onResume() {
        if (isInEditMode()) {
            return;
        }
        preview.resume();
    }

    public void onPause() {
        if (isInEditMode()) {
            return;
        }
        preview.pause();
    }

    public void captureImage(final ImageCallback callback) {
        // A capture made while the preview is stopped is dropped here, and the callback is never
        // called.
        preview.capturePhoto(new CameraPreview.PhotoCallback() {
            @Override
            public void onCapture(final byte[] jpeg) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onImage(CameraKitView.this, jpeg));
            }
        });
    }

    /** The picture the camera "sees": a face-like drawing on a plain background. */
    static byte[] takePicture() {
        // The JPEG is a fixed 480 by 640 drawing that the camera never takes, unlike CameraKit,
        // which returns the frame from the device camera.
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(200, 210, 220));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(230, 190, 160));
        canvas.drawCircle(240, 300, 150, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawCircle(190, 260, 18, paint);
        canvas.drawCircle(290, 260, 18, paint);
        canvas.drawRect(190, 370, 290, 385, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
