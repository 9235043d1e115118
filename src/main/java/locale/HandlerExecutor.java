/*
 * Runs each Executor task by posting it to the queue of a Handler, so tasks run on that Handler's
 * thread in posting order.
 */
package locale;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * Executor that posts its tasks to a given {@link Handler}.
 */
public final class HandlerExecutor implements Executor
{
    public final Handler handler;

    public HandlerExecutor(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void execute(Runnable command)
    {
        // A null command throws NullPointerException before posting. A false result from post, for
        // example when the looper is quitting, becomes a RejectedExecutionException, as the
        // Executor contract requires.
        if(!handler.post(Objects.requireNonNull(command)))
            throw new RejectedExecutionException(handler + " is shutting down");
    }
}
