/* Stand-in for WorkManager's WorkConstraintsTracker: it keeps the work specs whose constraints it tracks. */
package androidx.work.impl.constraints;

import java.util.ArrayList;
import java.util.List;

import workmodel.WorkSpec;

public class WorkConstraintsTracker {
    public final List<WorkSpec> tracked = new ArrayList<>();

    /** Tracks these specs instead of the ones before. */
    public void replace(Iterable<WorkSpec> workSpecs) {
        synchronized (tracked) {
            tracked.clear();
            for (WorkSpec workSpec : workSpecs) {
                tracked.add(workSpec);
            }
        }
    }
}
