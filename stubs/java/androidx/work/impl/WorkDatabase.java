/* Stand-in for WorkManager's WorkDatabase (a Room database in work-runtime): the work specs, kept in memory. */
package androidx.work.impl;

import workmodel.WorkSpecDao;
import workmodel.WorkSpecDaoImpl;

public class WorkDatabase {
    private final WorkSpecDaoImpl workSpecDao = new WorkSpecDaoImpl();

    public WorkSpecDao workSpecDao() {
        return workSpecDao;
    }
}
