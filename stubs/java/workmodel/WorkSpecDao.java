/* Stand-in for WorkManager's WorkSpecDao (androidx.work.impl.model), under the name the merged foreground code
   imports. */
package workmodel;

public interface WorkSpecDao {
    WorkSpec getWorkSpec(String id);
}
