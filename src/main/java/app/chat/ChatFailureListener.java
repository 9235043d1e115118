/*
 * Failure callback for ChatManager's conversation deletes. When shouldRetry is true it subscribes
 * the manager again using key, and mode picks which listener. When shouldRetry is false a failure
 * has no effect.
 */
package app.chat;

import com.google.android.gms.tasks.OnFailureListener;

public final class ChatFailureListener implements OnFailureListener {
    public final int mode;
    public final ChatManager manager;
    public final boolean shouldRetry;
    public final Long key;

    public ChatFailureListener(ChatManager manager, boolean shouldRetry, Long key, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.shouldRetry = shouldRetry;
        this.key = key;
    }

    @Override
    public final void onFailure(Exception e) {
        // Mode 0 restores the message listener, any other mode the read listener.
        switch (mode) {
            case 0:
                if (shouldRetry) {
                    // key is unboxed to a long here, so a null key throws NullPointerException.
                    manager.subscribeToMessages(key);
                }
                return;
            default:
                if (shouldRetry) {
                    // key goes to subscribeToReads as its otherUserId, so the read listener is
                    // placed at rasayel_data/userId/key.
                    manager.subscribeToReads(key);
                }
                return;
        }
    }
}
