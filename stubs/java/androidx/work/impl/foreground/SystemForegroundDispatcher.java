/* Stand-in for WorkManager's SystemForegroundDispatcher: the lock, the specs by id, the tracked specs and the
   constraints tracker that the merged StartForegroundTask fills (package-private in work-runtime). */
package androidx.work.impl.foreground;

import androidx.work.impl.constraints.WorkConstraintsTracker;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import workmodel.WorkSpec;

public class SystemForegroundDispatcher {
    public final Object mLock = new Object();
    public final Map<String, WorkSpec> mWorkSpecById = new HashMap<>();
    public final Set<WorkSpec> mTrackedWorkSpecs = new HashSet<>();
    public final WorkConstraintsTracker mConstraintsTracker = new WorkConstraintsTracker();
}
