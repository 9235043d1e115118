package app.storage;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import app.chat.Message;
import app.util.Logger;

/**
 * Stores a page of the inbox list (rows and their users) in the local cache:
 * {@code new SaveMessagesTask(context, firstPage).execute(rows)}. The first page replaces the
 * stored list, later pages are added to it.
 */
public class SaveMessagesTask extends AsyncTask<List<Message>, Void, Void> {
    public final Context context;
    public final boolean firstPage;

    public SaveMessagesTask(Context context, boolean firstPage) {
        this.context = context.getApplicationContext();
        this.firstPage = firstPage;
    }

    @SafeVarargs
    @Override
    protected final Void doInBackground(List<Message>... pages) {
        try {
            boolean replace = firstPage;
            for (List<Message> page : pages) {
                ChatStore.saveInbox(context, new ArrayList<>(page), replace);
                replace = false;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
