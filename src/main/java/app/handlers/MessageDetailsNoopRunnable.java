package app.handlers;

import com.brireza.activities.MessageDetailsActivity;

/**
 * Does nothing when run; it only reads a static constant.
 */
public final class MessageDetailsNoopRunnable implements Runnable {
    @Override
    public final void run() {
        int flags = MessageDetailsActivity.NO_FLAGS;
    }
}
