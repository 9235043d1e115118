/*
 * Abstract base that keeps an image Uri and weak references to a Context and an Activity, so a
 * subclass can fill the bitmap field (null until then) without holding either alive.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.lang.ref.WeakReference;

public abstract class BitmapTask {

    public final WeakReference<Context> contextRef;
    public final WeakReference<Activity> activityRef;
    public final Uri uri;
    public Bitmap bitmap = null;

    public BitmapTask(Context context, Activity activity, Uri uri) {
        this.uri = uri;
        this.activityRef = new WeakReference<>(activity);
        this.contextRef = new WeakReference<>(context);
    }
}
