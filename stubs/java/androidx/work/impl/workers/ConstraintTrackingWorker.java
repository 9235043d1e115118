/* Stand-in for WorkManager's ConstraintTrackingWorker: the lock, the constraints-unmet flag and the future that
   the merged ConstraintRunnable completes (package-private in work-runtime). */
package androidx.work.impl.workers;

import androidx.work.ListenableWorker;
import androidx.work.impl.utils.futures.SettableFuture;

public class ConstraintTrackingWorker extends ListenableWorker {
    public final Object mLock = new Object();
    public volatile boolean mAreConstraintsUnmet;
    public final SettableFuture mFuture = new SettableFuture();
}
