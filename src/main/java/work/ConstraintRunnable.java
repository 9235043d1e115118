/*
 * Decides how a ConstraintTrackingWorker finishes. It either asks for a retry or makes the
 * worker's future follow the given ResultFuture.
 */
package work;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import concurrent.ResultFuture;

/**
 * Completes the tracking worker's future under the worker's lock.
 */
public final class ConstraintRunnable implements Runnable
{
    public final ConstraintTrackingWorker worker;
    public final ResultFuture callback;

    public ConstraintRunnable(final ConstraintTrackingWorker worker, final ResultFuture callback)
    {
        this.worker = worker;
        this.callback = callback;
    }

    @Override
    public final void run()
    {
        // Holding the worker's lock keeps the unmet-constraints check and the completion together,
        // so the flag cannot change between them.
        synchronized(worker.mLock)
        {
            if(worker.mAreConstraintsUnmet)
                worker.mFuture.set(new ListenableWorker.Result.Retry());
            else
                worker.mFuture.setFuture(callback);
        }
    }
}
