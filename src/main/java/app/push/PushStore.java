package app.push;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Message pushes that arrived while no screen took them (each: fromID, mid, type, msg), replayed by
 * the inbox on resume, and the registration of the screens' PushReceivers.
 */
public final class PushStore {
    public static final ArrayList<HashMap<String, String>> pending = new ArrayList<>();

    private PushStore() {
    }

    public static synchronized void add(HashMap<String, String> push) {
        pending.add(push);
    }

    public static synchronized void clear() {
        pending.clear();
    }

    public static void register(Context context, PushReceiver receiver) {
        if (context == null || receiver == null) return;
        IntentFilter filter = new IntentFilter(PushReceiver.ACTION_CHAT_PUSH);
        filter.addAction(PushReceiver.ACTION_PUSH);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        // Registering the same receiver twice would deliver each push twice.
        manager.unregisterReceiver(receiver);
        manager.registerReceiver(receiver, filter);
    }

    public static void send(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(intent);
    }
}
