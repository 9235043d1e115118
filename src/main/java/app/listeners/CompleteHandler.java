package app.listeners;

import app.util.Logger;

import com.google.android.gms.tasks.OnSuccessListener;

/** Success of a realtime-database cleanup write (CallManager.cleanup); kind names the write in the log. */
public final class CompleteHandler implements OnSuccessListener<Object> {
    public final int kind;

    public CompleteHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSuccess(Object result) {
        Logger.debug("CompleteHandler " + kind + " done");
    }
}
