package cleanup;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Date;

import app.storage.ChatStore;
import app.util.Logger;

/**
 * Part of the daily clean-up: deletes the stored photo, voice and video messages (and their media
 * rows) sent before {@link #before}, by default {@link #MAX_AGE_DAYS} days ago.
 * {@code new MessageCleanTask(context).execute()}.
 */
public class MessageCleanTask extends AsyncTask<Void, Void, Integer> {
    public static final int MAX_AGE_DAYS = 30;

    public final Context context;
    public Date before;

    public MessageCleanTask(Context context) {
        this.context = context.getApplicationContext();
        this.before = new Date(System.currentTimeMillis() - MAX_AGE_DAYS * 24L * 60 * 60 * 1000);
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        try {
            return ChatStore.deleteMediaMessagesBefore(context, before);
        } catch (Exception e) {
            Logger.logException(e);
            return 0;
        }
    }
}
