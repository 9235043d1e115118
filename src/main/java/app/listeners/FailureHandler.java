package app.listeners;

import androidx.annotation.NonNull;

import app.util.Logger;

import com.google.android.gms.tasks.OnFailureListener;

/** Failure of a realtime-database write whose result nothing else waits for: it is logged. */
public final class FailureHandler implements OnFailureListener {
    public final int kind;

    public FailureHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        Logger.error("FailureHandler " + kind, e);
    }
}
