package work;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.chat.ChatMessageList;
import app.chat.ConversationEntity;
import app.chat.MessageDetails;
import app.chat.UserProfile;
import app.state.MessageStateBase;
import app.storage.ChatStore;
import app.util.Logger;

/**
 * Syncs the local cache with the chat on screen: the profile, the conversation row and exactly the
 * messages the screen holds (with their media) replace what was stored for that conversation.
 * The message list is copied when the task is made, on the main thread. The callback runs on the
 * main thread afterwards.
 */
public class ReloadTask extends AsyncTask<Void, Void, Void> {
    public final Context context;
    public final Runnable callback;
    public final UserProfile profile;
    public final ConversationEntity conversation;
    public final ArrayList<MessageDetails> messages;

    public ReloadTask(Context context, Runnable callback, UserProfile profile, MessageStateBase data) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.profile = profile;
        ChatMessageList list = (ChatMessageList) data;
        this.conversation = list.conversation;
        this.messages = new ArrayList<>(list.pendingMessages);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            ChatStore.syncConversation(context, profile, conversation, messages);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.run();
        }
    }
}
