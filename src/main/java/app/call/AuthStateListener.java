/*
 * Follows Firebase sign-in changes for the CallManager. On sign-in it sets up calling and creates
 * the chat references if they are missing. On sign-out it detaches the signaling session's
 * listeners, drops the session and peer connection, and cleans up the chat without deleting
 * messages. Exceptions are recorded, not rethrown.
 */
package app.call;

import app.chat.ChatManager;
import app.util.Logger;

import com.google.firebase.auth.FirebaseAuth;

public final class AuthStateListener implements FirebaseAuth.AuthStateListener {
    public final CallManager manager;

    public AuthStateListener(CallManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onAuthStateChanged(FirebaseAuth firebaseAuth) {
        // cleanup on logout
        // setup on login
        try {
            if (firebaseAuth.getCurrentUser() != null) {
                // setupCall does nothing until call config has arrived; CallManager.setCallConfig
                // runs it again while no session exists.
                manager.setupCall();
                if (manager.signalingRefs == null) {
                    manager.signalingRefs = new ChatManager(manager);
                }
            } else {
                // clear on logout
                if (manager.session != null) {
                    SignalingSession session = manager.session;
                    session.clearCallData();
                    session.stopListeningSdp();
                    if (session.candidatesRef != null) {
                        if (session.candidateListener != null) {
                            session.candidatesRef.removeEventListener(session.candidateListener);
                        }
                        session.candidatesRef = null;
                    }
                    if (session.signalListener != null) {
                        session.ackRef.removeEventListener(session.signalListener);
                    }
                }
                manager.session = null;
                manager.peerConnection = null;
                // false keeps the chat messages; only the typing state and listeners are cleared.
                manager.cleanup(false);
            }
        } catch (Exception e) {
            Logger.recordException(e);
        }
    }
}
