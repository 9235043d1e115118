package work;

import android.content.Context;
import android.os.AsyncTask;

import app.chat.ChatMessageList;
import app.chat.UserProfile;
import app.storage.ChatStore;
import app.util.Logger;
import task.ChatDataTask;

/**
 * Reads the stored profile of a user and the stored conversation with that user (its id is the
 * user id), then hands both to the ChatDataTask and runs it on the main thread. A stored
 * conversation gets its display list built first, as the screen does after a server reply.
 */
public class ProfileLoadTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final long userId;
    public final boolean loadingHistory;
    public final ChatDataTask callback;

    public UserProfile profile;
    public ChatMessageList messages;

    public ProfileLoadTask(Context context, long userId, boolean loadingHistory, ChatDataTask callback) {
        this.context = context.getApplicationContext();
        this.userId = userId;
        this.loadingHistory = loadingHistory;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            profile = ChatStore.loadProfile(context, userId);
            messages = ChatStore.loadConversation(context, userId);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (messages != null) {
            messages.reload(context, loadingHistory, messages.conversation.isAllMessagesShown);
        }
        if (callback != null) {
            callback.messages = messages;
            callback.profile = profile;
            callback.run();
        }
    }
}
