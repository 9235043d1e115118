package app.storage;

import android.content.Context;

import work.MessageLoadTask;

/**
 * Removes conversations from the local cache when the inbox drops them:
 * {@code new DeleteConversationTask(context, callback|null, 0).execute(userId...)} deletes the
 * inbox row and its user as well as the stored chat (messages, media, conversation row), then runs
 * the callback on the main thread. Mode 1 is MessageLoadTask's (rewrite a list of messages).
 */
public class DeleteConversationTask extends MessageLoadTask {
    public DeleteConversationTask(Context context, Runnable callback, int mode) {
        super(context, callback, mode);
    }

    @Override
    protected void deleteConversation(long conversationId) {
        ChatStore.deleteInboxRow(context, conversationId);
        super.deleteConversation(conversationId);
    }
}
