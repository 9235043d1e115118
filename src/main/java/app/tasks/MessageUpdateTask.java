package app.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.brireza.activities.MessageDetailsActivity;

import java.util.ArrayList;

import app.chat.ChatManager;
import app.chat.ChatMessageList;
import app.chat.MessageDetails;
import app.storage.ChatStore;
import app.util.Logger;

/**
 * Applies a change that the other side made to a message, received through the chat manager:
 * {@code execute(MessageDetails change, Integer kind)}. The change carries the message id and the
 * new value. REACTION: the other user's reaction (optionText); MARK_READ: the id is the last
 * message the other user read, so every message of mine up to it becomes read; TYPE_CHANGED: the
 * message type. The stored copy is updated off the main thread, then the open chat
 * (ChatManager.activity), if any, is updated and redrawn.
 */
public class MessageUpdateTask extends AsyncTask<Object, Void, Boolean> {
    public static final int REACTION = 0;
    public static final int MARK_READ = 1;
    public static final int TYPE_CHANGED = 2;

    public final Context context;
    public final ChatManager chatManager;
    public MessageDetails change;
    public int kind;

    public MessageUpdateTask(Context context, ChatManager chatManager) {
        this.context = context.getApplicationContext();
        this.chatManager = chatManager;
    }

    /** Applies the change to one message; true when it changed something. */
    public final boolean apply(MessageDetails message) {
        if (message == null) {
            return false;
        }
        switch (kind) {
            case REACTION:
                if (message.id != change.id) {
                    return false;
                }
                message.setOptionText(change.optionText);
                return true;
            case MARK_READ:
                if (!message.mine || message.read || message.id <= 0 || message.id > change.id) {
                    return false;
                }
                message.read = true;
                return true;
            case TYPE_CHANGED:
                if (message.id != change.id || message.type == change.type) {
                    return false;
                }
                message.type = change.type;
                return true;
            default:
                return false;
        }
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        change = (MessageDetails) params[0];
        kind = ((Number) params[1]).intValue();
        try {
            MessageDetails stored = ChatStore.loadMessage(context, change.id);
            if (stored == null) {
                return Boolean.FALSE;
            }
            ArrayList<MessageDetails> changed = new ArrayList<>();
            if (kind == MARK_READ) {
                ChatMessageList conversation = ChatStore.loadConversation(context, stored.pendingId);
                if (conversation != null) {
                    for (MessageDetails message : conversation.pendingMessages) {
                        if (apply(message)) {
                            changed.add(message);
                        }
                    }
                }
            } else if (apply(stored)) {
                changed.add(stored);
            }
            if (!changed.isEmpty()) {
                ChatStore.updateMessages(context, changed);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return Boolean.TRUE;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        MessageDetailsActivity activity = chatManager == null ? null : chatManager.activity;
        if (activity == null || !(activity.conversationData instanceof ChatMessageList)) {
            return;
        }
        boolean changed = false;
        for (MessageDetails message : ((ChatMessageList) activity.conversationData).pendingMessages) {
            changed |= apply(message);
        }
        if (changed && activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
