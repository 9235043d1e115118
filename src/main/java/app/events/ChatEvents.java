package app.events;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Local broadcasts of chat events for the open screens: type 4 the user "userid" started typing to me,
 * type 5 stopped.
 */
public final class ChatEvents {
    public static final String ACTION = "app.events.CHAT_EVENT";

    private ChatEvents() {
    }

    public static void post(Context context, int type, String userId) {
        Intent intent = new Intent(ACTION);
        intent.putExtra("type", type);
        intent.putExtra("userid", userId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
