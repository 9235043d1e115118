package app.handlers;

/**
 * Does nothing when run.
 */
public final class MessageDetailsNoopRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
