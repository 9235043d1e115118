package app.chat;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Success callback of removeConversation, mirror of ChatFailureListener: once the conversation's branch
 * is cleared, shouldRetry subscribes the same key again (mode 0 messages, otherwise reads).
 */
public final class ChatSuccessListener implements OnSuccessListener<Void> {
    public final int mode;
    public final ChatManager manager;
    public final boolean shouldRetry;
    public final Long key;

    public ChatSuccessListener(ChatManager manager, boolean shouldRetry, Long key, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.shouldRetry = shouldRetry;
        this.key = key;
    }

    @Override
    public final void onSuccess(Void unused) {
        if (!shouldRetry) {
            return;
        }
        if (mode == 0) {
            manager.subscribeToMessages(key);
        } else {
            manager.subscribeToReads(key);
        }
    }
}
