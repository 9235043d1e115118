package app.ads;

import android.content.Context;

import com.android.volley.RequestQueue;

/** Holds the one Volley request queue of the process (made on first use). */
public final class RequestQueueHolder {
    public static RequestQueueHolder instance;
    public static Context appContext;
    public RequestQueue queue;

    public RequestQueueHolder(Context context) {
        appContext = context;
    }
}
