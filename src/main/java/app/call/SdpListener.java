/*
 * Listens to the sdp value of a call's data and turns each non-empty value into a WebRTC
 * SessionDescription for the session's callbacks. The whole map is passed along, so the receiver
 * also gets the sender, video flag, name and photo. Parse failures are reported through the
 * session as fatal.
 */
package app.call;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import org.webrtc.SessionDescription;

public final class SdpListener implements ValueEventListener {
    public final SignalingSession session;

    public SdpListener(SignalingSession session) {
        this.session = session;
    }

    /**
     * Reads {data:{type, sdp}, from, video, name, photo}. The specific callback takes the
     * description when one is set, otherwise the default one does (never both).
     */
    @Override
    public final void onDataChange(DataSnapshot dataSnapshot) {
        // The value becomes null when the call data is cleared, which is not a new description.
        if (dataSnapshot.getValue() == null) {
            return;
        }
        try {
            HashMap<String, Object> map = (HashMap<String, Object>) dataSnapshot.getValue();
            HashMap<String, Object> data = (HashMap<String, Object>) map.get("data");
            // The type text is the canonical form written by sendSdp, such as "offer" or "answer".
            SessionDescription sdp = new SessionDescription(
                    SessionDescription.Type.fromCanonicalForm((String) data.get("type")), (String) data.get("sdp"));
            if (session.callback != null) {
                session.callback.onRemoteDescription(sdp, map);
            } else {
                session.defaultCallback.onRemoteDescription(sdp, map);
            }
        } catch (Exception e) {
            // A missing data map or type lands here and is reported with requireRestart true.
            session.reportFatalError("listenSdp", e);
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
}
