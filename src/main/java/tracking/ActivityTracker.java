package tracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps track of the screens of the process: the one in front and how many are started. The
 * application registers the one instance's callbacks; screens that come back to the front also
 * report themselves through onActivityResumed.
 */
public final class ActivityTracker {
    public static final ActivityTracker instance = new ActivityTracker();

    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static int startedCount;

    /** The lifecycle callbacks that the application registers. */
    public final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
            ActivityTracker.onActivityResumed(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {}

        @Override
        public void onActivityStopped(Activity activity) {
            if (startedCount > 0) startedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (current.get() == activity) current = new WeakReference<>(null);
        }
    };

    private ActivityTracker() {}

    /** The screen in front, or null. */
    public static Activity getCurrentActivity() {
        return current.get();
    }

    /** True while at least one screen of the app is started. */
    public static boolean isInForeground() {
        return startedCount > 0;
    }

    public static void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }
}
