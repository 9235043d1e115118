package work;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import app.chat.MessageDetails;
import app.storage.ChatStore;
import app.util.Logger;

/**
 * Brings the local cache in line with a change made on screen, then runs the callback (if any) on
 * the main thread. Mode 0: {@code execute(Long...)} with conversation (other user) ids deletes
 * those conversations' stored messages, media and conversation rows (a chat cleared or deleted).
 * Mode 1: {@code execute(List...)} with lists of MessageDetails rewrites those stored messages
 * (read state and the like).
 */
public class MessageLoadTask extends AsyncTask<Object, Void, Void> {
    public static final int DELETE_CONVERSATION = 0;
    public static final int UPDATE_MESSAGES = 1;

    public final Context context;
    public final Runnable callback;
    public final int mode;

    public MessageLoadTask(Context context, Runnable callback, int mode) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Object... items) {
        try {
            for (Object item : items) {
                if (mode == UPDATE_MESSAGES) {
                    ChatStore.updateMessages(context, (List<MessageDetails>) item);
                } else {
                    deleteConversation(((Number) item).longValue());
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    protected void deleteConversation(long conversationId) {
        ChatStore.deleteConversation(context, conversationId);
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.run();
        }
    }
}
