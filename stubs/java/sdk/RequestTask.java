/* Stand-in for the Facebook SDK's GraphRequestAsyncTask: it would send the batch to Facebook's Graph API, which can't be reached from here, so nothing is sent and no callback runs (the reports stay on disk). */
package sdk;

import android.os.AsyncTask;
import android.util.Log;

public final class RequestTask extends AsyncTask<Void, Void, Void> {
    private final RequestBatch requests;

    public RequestTask(RequestBatch requests) {
        this.requests = requests;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.i("RequestTask", requests.size() + " Graph API requests not sent");
        return null;
    }
}
