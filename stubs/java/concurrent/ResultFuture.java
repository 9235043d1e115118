/* Stand-in for Guava's ListenableFuture<ListenableWorker.Result>, under the name the merged ConstraintRunnable
   gives the delegate worker's future: a result that listeners are told of once it is known. */
package concurrent;

import androidx.work.ListenableWorker;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;

public interface ResultFuture {
    void addListener(Runnable listener, Executor executor);

    ListenableWorker.Result get() throws InterruptedException, ExecutionException;
}
