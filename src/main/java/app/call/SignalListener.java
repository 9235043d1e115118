/*
 * Handles the call signals other users write under this user's calls_req_ack entry, with one child
 * per sender holding from and type. A "req" is answered with "ack" and starts listening for that
 * caller's sdp and candidates, or is answered with "busy" when the callback says no call can be
 * accepted. An "ack" starts listening and tells the specific callback. "busy" and "hangup" clear
 * the call data and end the call.
 */
package app.call;

import app.util.Logger;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import java.util.HashMap;

public final class SignalListener implements ChildEventListener {
    public final SignalingSession session;

    public SignalListener(SignalingSession session) {
        this.session = session;
    }

    @Override
    public final void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
        // return if invalid
        if (dataSnapshot.getValue() == null) {
            return;
        }
        // get data
        HashMap<String, String> map = (HashMap<String, String>) dataSnapshot.getValue();
        // Each child is a map of text fields written by sendSignalType.
        String fromUserId = map.get("from");
        String type = map.get("type");

        // Any type other than req, busy, hangup and ack is ignored.
        if (type.equals("req")) {
            // The specific callback decides when set, otherwise the default one does; listening
            // starts before the ack goes out, so the caller's sdp and candidates are not missed.
            if ((session.callback != null) ? session.callback.canAcceptCall() : session.defaultCallback.canAcceptCall()) {
                // listen for specific call data
                session.listenToCall(fromUserId);
                // send "ack"
                session.sendSignalType(fromUserId, "ack");
            } else {
                session.sendSignalType(fromUserId, "busy");
            }
        } else if (type.equals("busy") || type.equals("hangup")) {
            // Call data is cleared whether or not a specific callback exists; only the specific
            // callback hears that the call ended.
            session.clearCallData();
            try {
                if (session.callback != null) {
                    session.callback.onCallEnded(type, fromUserId);
                }
            } catch (Exception e) {
                Logger.printException(e);
            }
        } else if (type.equals("ack")) {
            // Received by the side that sent "req": the peer accepted, so this user now listens
            // for the peer's sdp and candidates.
            try {
                // the other user has accepted call
                // start listening sdp/candidates
                session.listenToCall(fromUserId);
                session.callback.onCallAccepted();
            } catch (Exception e) {
                Logger.printException(e);
            }
        }
    }

    @Override
    public final void onCancelled(DatabaseError databaseError) {
        // A cancelled listener is reported to both callbacks.
        if (session.callback != null) {
            session.callback.onSessionError(databaseError);
        }
        session.defaultCallback.onSessionError(databaseError);
    }

    @Override
    public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
        // A signal written over an older one (no delete first) is a new signal too.
        onChildAdded(snapshot, previousChildName);

    }

    @Override
    public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {

    }

    @Override
    public final void onChildRemoved(DataSnapshot dataSnapshot) {

    }
}
