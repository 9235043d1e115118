package app.foreground;

import androidx.work.impl.WorkDatabase;

import workmodel.WorkSpec;
import workmodel.WorkSpecDao;
import workmodel.WorkSpecDaoImpl;

/**
 * Runnable that looks up one work spec by id and, if it needs tracking, registers it with the
 * tracker.
 */
public final class StartForegroundTask implements Runnable {

    public final androidx.work.impl.foreground.a_2 tracker;

    public final WorkDatabase database;

    public final String workSpecId;

    public StartForegroundTask(androidx.work.impl.foreground.a_2 tracker, WorkDatabase database, String workSpecId) {
        this.tracker = tracker;
        this.database = database;
        this.workSpecId = workSpecId;
    }

    @Override
    public final void run() {
        WorkSpecDao workSpecDao = this.database.t();
        String str = this.workSpecId;
        WorkSpec workSpec = ((WorkSpecDaoImpl) workSpecDao).getWorkSpec(str);
        // A missing spec, or one that needs no tracking, leaves the tracker untouched.
        if (workSpec != null && workSpec.needsTracking()) {
            // The put, the add and the call with the full set run as one step under the tracker's
            // lock object.
            synchronized (this.tracker.d) {
                this.tracker.g.put(this.workSpecId, workSpec);
                this.tracker.h.add(workSpec);
                androidx.work.impl.foreground.a_2 currT = this.tracker;
                currT.i.b(currT.h);
            }
        }
    }
}
