package app.listeners;

import androidx.annotation.NonNull;

import app.call.SignalingSession;

import com.google.android.gms.tasks.OnFailureListener;

/** Writing a call signal to the realtime database failed: the session reports it. */
public final class SignalFailureListener implements OnFailureListener {
    public final SignalingSession session;

    public SignalFailureListener(SignalingSession session) {
        this.session = session;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        session.reportError("sendSignal", e);
    }
}
