package app.listeners;

import app.util.Logger;

import com.google.android.gms.tasks.OnSuccessListener;

/** Success of a realtime-database cleanup write (CallManager.cleanup); kind names the write in the log. */
public final class SuccessHandler implements OnSuccessListener<Object> {
    public final int kind;

    public SuccessHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        Logger.debug("SuccessHandler " + kind + " done");
    }
}
