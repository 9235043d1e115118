package cleanup;

import android.content.Context;
import android.os.AsyncTask;

import app.storage.ChatStore;
import app.util.Logger;

/**
 * Part of the daily clean-up: when more than {@link #keep} conversations are stored, deletes the
 * ones whose newest message is oldest (messages, media and conversation row) down to that number.
 * {@code new ConversationCleanTask(context).execute()}.
 */
public class ConversationCleanTask extends AsyncTask<Void, Void, Integer> {
    public static final int MAX_CONVERSATIONS = 100;

    public final Context context;
    public int keep = MAX_CONVERSATIONS;

    public ConversationCleanTask(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            return ChatStore.trimConversations(context, keep);
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }
}
