package cleanup;

import android.content.Context;
import android.os.AsyncTask;

import com.brireza.Database.AppDatabase;

import app.util.Logger;

/**
 * Clears the local cache (every table of the "buzz-db" database) on a background thread, then runs
 * the callback, when one was given, on the main thread. Used as
 * {@code new ClearCacheTask(Runnable|null).execute(Context)} for the cache reset, the log-out,
 * the server retry, the version upgrade and the activities' start task.
 */
public class ClearCacheTask extends AsyncTask<Context, Void, Void> {
    public final Runnable callback;

    public ClearCacheTask(Runnable callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Context... contexts) {
        try {
            AppDatabase.getDatabase(contexts[0].getApplicationContext()).clearAllTables();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.run();
        }
    }
}
