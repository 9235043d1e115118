/*
 * Listens to the candidates list under a call's data and passes each added ICE candidate to the
 * session's callbacks. Each child holds sdpMid, sdpMLineIndex and sdp; the index may arrive as a
 * number or as text. Any parse failure is reported through the session as a fatal error.
 */
package app.call;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;

import org.webrtc.IceCandidate;

public final class CandidateListener implements ChildEventListener {
    public final SignalingSession session;

    public CandidateListener(SignalingSession session) {
        this.session = session;
    }

    @Override
    public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // return if invalid
        if (dataSnapshot.getValue() == null) {
            return;
        }
        try {
            HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
            IceCandidate candidate;
            // Firebase returns whole numbers as Long, while an index written as text arrives as a
            // String; for example, 0L gives 0 and "1" gives 1.
            Object lineIndex = map.get("sdpMLineIndex");
            int mLineIndex;
            if (lineIndex instanceof Long) {
                mLineIndex = ((Long) lineIndex).intValue();
            } else {
                mLineIndex = Integer.parseInt((String) map.get("sdpMLineIndex"));
            }
            candidate = new IceCandidate((String) map.get("sdpMid"), mLineIndex, (String) map.get("sdp"));

            // report ice candidate
            if (session.callback != null) {
                // Only one callback gets the candidate: the specific one when set, otherwise the
                // default.
                session.callback.onIceCandidate(candidate);
            } else
            session.defaultCallback.onIceCandidate(candidate);
        } catch (Exception e) {
            // A missing field or a wrong type (a ClassCastException or NumberFormatException) ends
            // up here and is reported with requireRestart true.
            session.reportFatalError("listenCandidate", e);
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // Unlike a candidate, a cancelled listener is reported to both callbacks.
        if (session.callback != null) {
            session.callback.onSessionError(databaseError);
        }
        session.defaultCallback.onSessionError(databaseError);
    }

    /**
     * Changes, moves and removals are ignored; only newly added candidates are used.
     */
    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {

    }

    @Override
    public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {

    }

    @Override
    public final void onChildRemoved(DataSnapshot dataSnapshot) {

    }
}
