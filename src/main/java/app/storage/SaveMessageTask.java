/*
 * Saves inbox rows off the main thread, one ChatStore.saveInboxRow call per row in the order
 * given; the task returns nothing and reports to no listener.
 */
package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.Message;
import app.util.Logger;

/**
 * Stores (or replaces) inbox rows with their users: {@code new SaveMessageTask(context)
 * .execute(row)}.
 */
public class SaveMessageTask extends AsyncTask<Message, Void, Void> {
    public final Context context;

    public SaveMessageTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Message... rows) {
        try {
            // An exception ends the loop: rows after the failing one are not saved, and the error
            // only reaches the log.
            for (Message row : rows) {
                ChatStore.saveInboxRow(context, row);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
