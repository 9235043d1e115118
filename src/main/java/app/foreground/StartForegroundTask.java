/*
 * Runnable that loads one WorkSpec by id from the work database and, when it exists and needs
 * tracking, registers it with the foreground dispatcher. The spec is stored by id and added to the
 * tracked set, and then the whole tracked set is passed to the constraints tracker.
 */
package app.foreground;

import androidx.work.impl.WorkDatabase;

import workmodel.WorkSpec;
import workmodel.WorkSpecDao;
import workmodel.WorkSpecDaoImpl;

public final class StartForegroundTask implements Runnable {

    public final androidx.work.impl.foreground.SystemForegroundDispatcher tracker;

    public final WorkDatabase database;

    public final String workSpecId;

    public StartForegroundTask(androidx.work.impl.foreground.SystemForegroundDispatcher tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        WorkSpecDao workSpecDao = this.database.workSpecDao();
        String str = this.workSpecId;
        WorkSpec workSpec = ((WorkSpecDaoImpl) workSpecDao).getWorkSpec(str);
        if (workSpec != null && workSpec.needsTracking()) {
            // The map, set and constraints update happen under the dispatcher's mLock as one step
            // for any code that locks the same object.
            synchronized (this.tracker.mLock) {
                this.tracker.mWorkSpecById.put(this.workSpecId, workSpec);
                this.tracker.mTrackedWorkSpecs.add(workSpec);
                androidx.work.impl.foreground.SystemForegroundDispatcher currT = this.tracker;
                currT.mConstraintsTracker.replace(currT.mTrackedWorkSpecs);
            }
        }
    }
}
