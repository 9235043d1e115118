/* Stand-in for WorkManager's SettableFuture, for a worker's Result: it completes once, with a result or with
   another future's result (or failure) when that is known. */
package androidx.work.impl.utils.futures;

import androidx.work.ListenableWorker;

import concurrent.ResultFuture;

public final class SettableFuture {
    public ListenableWorker.Result result;
    public Throwable failure;
    private boolean done;

    public synchronized boolean set(ListenableWorker.Result value) {
        if (done) {
            return false;
        }
        done = true;
        result = value;
        return true;
    }

    public boolean setFuture(final ResultFuture future) {
        synchronized (this) {
            if (done) {
                return false;
            }
        }
        future.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    set(future.get());
                } catch (Exception e) {
                    synchronized (SettableFuture.this) {
                        if (!done) {
                            done = true;
                            failure = e;
                        }
                    }
                }
            }
        }, Runnable::run);
        return true;
    }
}
