/* Stand-in for WorkManager's WorkSpec (androidx.work.impl.model), under the name the merged foreground code
   imports: a unit of work by id, and whether constraints (network, charging...) hold it back. */
package workmodel;

public class WorkSpec {
    public final String id;
    public final boolean hasConstraints;

    public WorkSpec(String id, boolean hasConstraints) {
        this.id = id;
        this.hasConstraints = hasConstraints;
    }

    /** Work with constraints is tracked until they are met. */
    public boolean needsTracking() {
        return hasConstraints;
    }
}
