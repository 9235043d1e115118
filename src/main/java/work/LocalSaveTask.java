package work;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import app.chat.MessageDetails;
import app.chat.UserProfile;
import app.storage.ChatStore;
import app.util.Logger;

/**
 * Stores chat data in the local cache off the main thread. Mode 0: {@code execute(MessageDetails...)}
 * stores the messages with their photos, recording and video; mode 1:
 * {@code execute(UserProfile...)} stores the profiles.
 */
public class LocalSaveTask extends AsyncTask<Object, Void, Void> {
    public static final int MESSAGES = 0;
    public static final int PROFILE = 1;

    public final Context context;
    public final int mode;

    public LocalSaveTask(Context context, int mode) {
        this.context = context.getApplicationContext();
        this.mode = mode;
    }

    @Override
    protected Void doInBackground(Object... items) {
        try {
            if (mode == PROFILE) {
                for (Object item : items) {
                    ChatStore.saveProfile(context, (UserProfile) item);
                }
            } else {
                ArrayList<MessageDetails> messages = new ArrayList<>();
                for (Object item : items) {
                    messages.add((MessageDetails) item);
                }
                ChatStore.saveMessages(context, messages);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }
}
