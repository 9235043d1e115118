package tracking;

import android.app.Activity;

/**
 * Called by the launcher screen when it comes to the front (again, e.g. back from the network
 * settings): it reports the screen to the ActivityTracker.
 */
public final class ResumeTracker {
    private ResumeTracker() {}

    public static void onResume(Activity activity) {
        ActivityTracker.onActivityResumed(activity);
    }
}
