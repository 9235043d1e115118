package app.storage;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import app.chat.Message;
import app.util.Logger;

/**
 * Reads the stored inbox list. {@link #load()} runs on a background thread (the caller starts it
 * with {@code new Thread(task::load)}); the rows read (newest last message first, each with its
 * user) are then handed to {@link #onLoaded(List)} on the activity's main thread.
 */
public class BaseLoadTask {
    public final Context context;
    public final FragmentActivity activity;
    public final List<? super Message> list;
    public volatile ArrayList<Message> loaded;

    public BaseLoadTask(Context context, FragmentActivity activity, ArrayList<? super Message> list) {
        this.context = context.getApplicationContext();
        this.activity = activity;
        this.list = list;
    }

    public final void load() {
        try {
            loaded = ChatStore.loadInbox(context);
        } catch (Exception e) {
            Logger.logException(e);
            loaded = new ArrayList<>();
        }
        final ArrayList<Message> rows = loaded;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onLoaded(rows);
            }
        });
    }

    /**
     * Main thread. Fills the shared list with the stored rows when it holds none yet (rows that
     * came from the server first are kept). Subclasses refresh their screen after calling it.
     */
    protected void onLoaded(List<Message> rows) {
        if (list != null && list.isEmpty()) {
            list.addAll(rows);
        }
    }
}
