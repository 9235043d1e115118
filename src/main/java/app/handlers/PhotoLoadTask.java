/*
 * Loads the activity's image URI with Glide as a full-size bitmap on a background thread, stores
 * it in the activity's fetchedBitmap and hides the progress indicator. Back on the main thread, it
 * runs face detection on that bitmap. A failed load is logged and skips the assignment, so
 * detection runs only if fetchedBitmap is not null.
 */
package app.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;

import app.util.Logger;

import com.brireza.activities.PhotosEditActivity;

import java.util.concurrent.ExecutionException;

public final class PhotoLoadTask extends AsyncTask {
    public final PhotosEditActivity activity;
    public final Context context;

    /**
     * Both parameters are stored separately: the first receives the result fields, and the second
     * is the context that Glide starts with.
     */
    public PhotoLoadTask(PhotosEditActivity photosEditActivity, PhotosEditActivity photosEditActivity2) {
        super();
        this.activity = photosEditActivity;
        this.context = photosEditActivity2;
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            PhotosEditActivity photosEditActivity = this.activity;
            com.bumptech.glide.RequestBuilder<Bitmap> requestBuilder = com.bumptech.glide.Glide.with(this.context).asBitmap();
            requestBuilder = requestBuilder.load(this.activity.imageUri);
            // Integer.MIN_VALUE for both sizes loads the image at its original size
            photosEditActivity.fetchedBitmap = (Bitmap) requestBuilder.submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
            this.activity.hideProgress();
        } catch (ExecutionException e2) {
            Logger.e("logCameraException", e2);
            this.activity.hideProgress();
        } catch (InterruptedException e3) {
            Logger.e("cameraException2", e3);
            this.activity.hideProgress();
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Void result = (Void) obj;
        Bitmap bitmap = this.activity.fetchedBitmap;
        if (bitmap != null) {
            PhotosEditActivity.detectFaces(this.activity, bitmap);
        }
    }
}
