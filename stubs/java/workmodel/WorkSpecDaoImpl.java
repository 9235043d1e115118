/* Stand-in for WorkManager's Room-made WorkSpecDao_Impl (androidx.work.impl.model), under the name the merged
   foreground code imports: the work specs by id, in memory. */
package workmodel;

import java.util.HashMap;
import java.util.Map;

public class WorkSpecDaoImpl implements WorkSpecDao {
    public final Map<String, WorkSpec> workSpecs = new HashMap<>();

    @Override
    public WorkSpec getWorkSpec(String id) {
        return workSpecs.get(id);
    }
}
