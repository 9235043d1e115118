package app.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.events.ChatEvents;

/**
 * Local-broadcast receiver of an open screen (registered by PushStore.register): message pushes go
 * to handleChatPush, typing events to handleIncomingPush.
 */
public class PushReceiver extends BroadcastReceiver {
    /** The action BaGcmListenerService broadcasts message pushes under. */
    public static final String ACTION_CHAT_PUSH = "pushNotification";
    /** The action of the typing events (ChatEvents). */
    public static final String ACTION_PUSH = ChatEvents.ACTION;

    public final InboxListener listener;

    public PushReceiver(InboxListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null || intent == null) return;
        if (ACTION_CHAT_PUSH.equals(intent.getAction())) {
            listener.handleChatPush(intent);
        } else if (ACTION_PUSH.equals(intent.getAction())) {
            listener.handleIncomingPush(intent);
        }
    }
}
