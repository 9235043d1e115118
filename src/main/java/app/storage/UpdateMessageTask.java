/*
 * Rewrites stored inbox rows off the main thread, one ChatStore.updateInboxRow call per row in the
 * order given, with no result and no listener.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.Message;
import app.util.Logger;

/**
 * Rewrites stored inbox rows after their last message changed: {@code new UpdateMessageTask(context)
 * .execute(row)}.
 */
public class UpdateMessageTask extends AsyncTask<Message, Void, Void> {
    public final Context context;

    public UpdateMessageTask(Context context) {
        // The application context is kept so a queued task does not hold a screen alive.
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Message... rows) {
        try {
            for (Message row : rows) {
                ChatStore.updateInboxRow(context, row);
            }
        } catch (Exception e) {
            // The first failure stops the loop, so later rows keep their old values; the error is
            // only logged.
            Logger.logException(e);
        }
        return null;
    }
}
