/* Stand-in for WorkManager's ListenableWorker (work-runtime is not in the build; its workers' fields that the merged
   code reads are package-private there): a worker, and the results its work ends with. */
package androidx.work;

public abstract class ListenableWorker {
    public abstract static class Result {
        Result() {
        }

        /** The work is to be run again later. */
        public static final class Retry extends Result {
            public Retry() {
            }
        }
    }
}
