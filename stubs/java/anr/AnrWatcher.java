/* Stand-in for the Facebook SDK's ANRDetector: checkTask, run on the scheduler, logs when this process is reported as not responding. */
package anr;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.util.Log;

import com.facebook.FacebookSdk;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class AnrWatcher {
    /** Read by the merged code only as its class is loaded. */
    public static int state;
    public static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public static final Runnable checkTask = () -> {
        Context context = FacebookSdk.getApplicationContext();
        ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.ProcessErrorStateInfo> errors = am == null ? null : am.getProcessesInErrorState();
        if (errors != null) {
            for (ActivityManager.ProcessErrorStateInfo error : errors) {
                if (error.condition == ActivityManager.ProcessErrorStateInfo.NOT_RESPONDING && error.pid == Process.myPid()) {
                    Log.w("AnrWatcher", error.shortMsg);
                }
            }
        }
    };
}
