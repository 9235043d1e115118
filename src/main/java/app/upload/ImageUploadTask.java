package app.upload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.support.AppActivity;
import app.util.Logger;
import s3upload.S3UploadClient;
import s3upload.UploadJob;
import s3upload.UploadState;

/**
 * Uploads one image to the client's bucket under the given key: a Bitmap (sent as JPEG) or the
 * content behind a Uri (sent as is, e.g. a keyboard GIF). The data is written to a cache file on a
 * background thread, then handed to the client's TransferUtility. The callback gets the key on
 * success (the server builds the public URL from it), or onError, on the main thread.
 * A failed upload is tried once more while retry is set. While showProgress is set and the context
 * is an AppActivity, its progress shows during the upload.
 */
public class ImageUploadTask extends UploadJob {
    public boolean showProgress = true;
    public boolean retry = true;

    public final String key;
    public final Bitmap bitmap;
    public final Uri uri;
    public UploadState status = UploadState.NOT_STARTED;

    private File file;
    private String contentType;
    private int attempts;
    private boolean attemptDone;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageUploadTask(S3UploadClient client, Context context, String key, Bitmap bitmap, UploadCallback callback) {
        super(client, context, callback);
        this.key = key;
        this.bitmap = bitmap;
        this.uri = null;
    }

    public ImageUploadTask(S3UploadClient client, Uri uri, Context context, String key, UploadCallback callback) {
        super(client, context, callback);
        this.key = key;
        this.bitmap = null;
        this.uri = uri;
    }

    public final void start() {
        if (showProgress && context instanceof AppActivity) {
            ((AppActivity) context).showProgress();
        }
        new Thread(() -> {
            try {
                file = writeFile();
            } catch (Exception e) {
                Logger.logException("uploadPrepare", e);
                file = null;
            }
            mainHandler.post(() -> {
                if (file == null) {
                    finish(false);
                } else {
                    attempt();
                }
            });
        }, "ImageUploadTask").start();
    }

    private File writeFile() throws Exception {
        File out = File.createTempFile("upload", bitmap != null ? ".jpg" : ".bin", context.getCacheDir());
        try (OutputStream stream = new FileOutputStream(out)) {
            if (bitmap != null) {
                contentType = "image/jpeg";
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            } else {
                contentType = context.getContentResolver().getType(uri);
                try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        stream.write(buffer, 0, n);
                    }
                }
            }
        }
        return out;
    }

    private void attempt() {
        attempts++;
        attemptDone = false;
        try {
            upload(key, file, showProgress, contentType);
        } catch (Exception e) {
            Logger.logException("uploadStart", e);
            onFailed(showProgress);
        }
    }

    @Override
    public void onStateChanged(TransferState state, boolean notifyStatus) {
        if (state == TransferState.COMPLETED) {
            if (attemptDone) {
                return;
            }
            attemptDone = true;
            status = UploadState.SUCCESS;
            finish(true);
        } else if (state == TransferState.FAILED || state == TransferState.CANCELED) {
            onFailed(notifyStatus);
        }
    }

    @Override
    public void onStatusChanged(UploadState status, boolean notifyStatus) {
        this.status = status;
    }

    @Override
    public void onFailed(boolean notifyStatus) {
        if (attemptDone) {
            return;
        }
        attemptDone = true;
        if (retry && attempts < 2) {
            // after the failed attempt's last callback (onError, then FAILED), so that callback is not taken for the retry's
            mainHandler.post(this::attempt);
            return;
        }
        status = UploadState.FAILED;
        finish(false);
    }

    private void finish(boolean success) {
        if (file != null) {
            file.delete();
        }
        if (showProgress && context instanceof AppActivity
                && !(context instanceof Activity && ((Activity) context).isFinishing())) {
            ((AppActivity) context).hideProgress();
        }
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess(key);
        } else {
            callback.onError();
        }
    }
}
