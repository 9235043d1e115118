/*
 * Events a SignalingSession reports while signaling a call. The session holds a default
 * implementation (CallManager) and an optional specific one; most events go to the specific one
 * when it is set, and errors go to both.
 */
package app.call;

import java.util.HashMap;

import com.google.firebase.database.DatabaseError;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface CallCallback {
    void onIceCandidate(IceCandidate candidate);

    void onCallError(Exception exception, boolean requireRestart);

    void onSessionError(DatabaseError databaseError);

    boolean canAcceptCall();

    void onRemoteDescription(SessionDescription sdp, HashMap<String, Object> data);

    void onCallEnded(String reason, String fromUserId);

    void onCallAccepted();

    void onSignalError(Exception exception);
}
