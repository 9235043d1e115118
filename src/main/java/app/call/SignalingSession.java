/*
 * Firebase Realtime Database signaling for one signed-in user. Signals live at
 * calls_req_ack/<to>/<from>, descriptions and candidates at calls_data/<to>/<from>/sdp and
 * /candidates, and calls_outgoing/<user> holds the id of the peer this user last signaled or sent
 * a description to. The constructor clears old call data and listens to this user's signals
 * through SignalListener. listenToCall then attaches SdpListener and CandidateListener for one
 * peer, and clearCallData detaches them. Events and errors go to the optional specific callback
 * and to the default one given at construction.
 */
package app.call;

import app.listeners.SelfieOrOutgoingCallListener;
import app.listeners.SignalFailureListener;
import app.listeners.ReviewLanguageOrSdpListener;
import app.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;

import org.webrtc.SessionDescription;


public final class SignalingSession {
    /**
     * Given at construction; it receives every error and the events the specific callback does not
     * take.
     */
    public CallCallback defaultCallback;
    public DatabaseReference callDataRef;
    public String localUserId;
    public String userName;
    public String userPhoto;
    public DatabaseReference outgoingRef;
    public DatabaseReference ackRef;
    public SignalListener signalListener;
    public DatabaseReference callReqAckRef;
    /**
     * Optional; when null, the default callback takes its events.
     */
    public CallCallback callback;
    public CandidateListener candidateListener;
    public DatabaseReference candidatesRef;
    public DatabaseReference sdpRef;
    public SdpListener sdpListener;
    /**
     * Counts clears and outgoing signals, so a slow clear can tell whether a newer call has
     * started since it began.
     */
    public int clearGeneration;

    public SignalingSession(String localUserId, String userName, String userPhoto, CallCallback callback) {
        this.localUserId = localUserId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.defaultCallback = callback;

        // get references
        try {
            // call data refs
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            callReqAckRef = database.getReference("calls_req_ack");
            ackRef = callReqAckRef.child(localUserId);
            callDataRef = database.getReference("calls_data");
            outgoingRef = database.getReference("calls_outgoing").child(localUserId);

            // clear calls
            clearCallData();

            // listen for acks
            if (signalListener != null) {
                ackRef.removeEventListener(signalListener);
            }
            if (localUserId != null) {
                signalListener = new SignalListener(this);
                try {
                    ackRef.addChildEventListener(signalListener);
                } catch (Exception e) {
                    // Setup failures go only to the default callback; in CallManager this sets
                    // hasError.
                    defaultCallback.onSignalError(e);
                }
            }
        } catch (Exception e) {
            defaultCallback.onSignalError(e);
        }
    }

    /**
     * Removes this user's side of any call: the data left on the peer's side once the outgoing
     * entry is read, incoming call data, received signals, and the sdp and candidate listeners.
     * Only the read of the outgoing entry is asynchronous; the rest happens at once.
     */
    public final void clearCallData() {
        // check if outgoing call exists then delete data
        DatabaseReference ref = outgoingRef;
        // A call started after this read (sendSignalType "req"/"ack") must keep its fresh entries.
        final int generation = ++clearGeneration;
        ref.get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(Task<DataSnapshot> task) {
                // Example: a clear takes generation 1, then sendSignalType with "req" bumps
                // clearGeneration to 2 before the read completes; this callback sees 1 != 2 and
                // returns, keeping the new request and outgoing entry.
                if (generation != clearGeneration) {
                    return;
                }
                if (task.isSuccessful()) {
                    try {
                        String targetUserId = (String) task.getResult().getValue();
                        // delete call data only if an outgoing call exists
                        if (targetUserId != null) {
                            // Deletes the description, candidates and signal this user left for
                            // that peer.
                            callDataRef.child(targetUserId).child(localUserId).setValue(null);
                            callReqAckRef.child(targetUserId).child(localUserId).setValue(null);
                        }
                        outgoingRef.setValue(null);
                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                } else {
                    // A failed read only reports a non-fatal error; the synchronous deletes below
                    // are not affected.
                    reportError("deleteCallData", task.getException());
                }
            }
        });

        // clear incoming, if any
        callDataRef.child(localUserId).setValue(null);

        // clear req & ack
        ackRef.setValue(null);

        // stop listening sdp
        stopListeningSdp();

        // clear ice candidates
        if (candidatesRef != null) {
            if (candidateListener != null) {
                candidatesRef.removeEventListener(candidateListener);
            }
            candidatesRef = null;
        }
    }

    /**
     * The method name is not passed on; both reporters notify the specific callback when set and
     * the default one in every case, differing only in requireRestart.
     */
    public final void reportFatalError(String method, Exception e) {
        if (callback != null) {
            callback.onCallError(e, true);
        }
        defaultCallback.onCallError(e, true);
    }

    public final void reportError(String method, Exception e) {
        if (callback != null) {
            callback.onCallError(e, false);
        }
        defaultCallback.onCallError(e, false);
    }

    /**
     * callId is the peer's user id: this reads calls_data/<this user>/<peer>, where the peer's
     * sendSdp writes. Old listeners are detached first, so only one peer is followed at a time.
     */
    public final void listenToCall(String callId) {
        // listen for sdp & candidates
        stopListeningSdp();
        // listen for sdp
        sdpRef = callDataRef.child(localUserId).child(callId).child("sdp");
        sdpListener = new SdpListener(this);
        sdpRef.addValueEventListener(sdpListener);
        // listen for candidates
        if (candidatesRef != null) {
            if (candidateListener != null) {
                candidatesRef.removeEventListener(candidateListener);
            }
            candidatesRef = null;
        }
        candidatesRef = callDataRef.child(localUserId).child(callId).child("candidates");
        candidateListener = new CandidateListener(this);
        candidatesRef.addChildEventListener(candidateListener);
    }

    /**
     * Does nothing when no sdp reference is held; the listener object is replaced on the next
     * listenToCall.
     */
    public final void stopListeningSdp() {
        if (sdpRef != null) {
            if (sdpListener != null) {
                sdpRef.removeEventListener(sdpListener);
            }
            this.sdpRef = null;
        }
    }

    public final void sendSignalType(String toUserId, String signalType) {
        // A signal for a peer goes under the peer's id, keyed by this user, where that peer's
        // SignalListener picks it up.
        DatabaseReference signalRef = callReqAckRef.child(toUserId).child(localUserId);
        // clear on hangup
        if (signalType.equals("hangup")) {
            // Any older signal from this user is removed before the hangup is written.
            signalRef.setValue(null);
        }
        // set value
        try {
            HashMap<String, String> signal = new HashMap<>();
            signal.put("from", localUserId);
            signal.put("type", signalType);
            Task<Void> signalTask = signalRef.setValue(signal);
            // Write failures go to SignalFailureListener; a failure to build the write is only
            // traced.
            signalTask.addOnFailureListener(new SignalFailureListener(this));
        } catch (Exception e) {
            Logger.traceException(e);
        }
        // add to outgoing calls
        if (signalType.equals("req") || signalType.equals("ack")) {
            // Bumped so a clearCallData read still in flight won't delete the outgoing entry
            // written next.
            clearGeneration++;
            outgoingRef.setValue(toUserId).addOnFailureListener(new SelfieOrOutgoingCallListener(this, 2));
        }
    }

    /**
     * Writes the description in the shape SdpListener reads, under the peer's id keyed by this
     * user, and records the peer as this user's outgoing call so clearCallData can remove it
     * later.
     */
    public final void sendSdp(SessionDescription sdp, String toUserId, Boolean videoCall) {
        try {
            // send sdp
            HashMap<String, Object> sdpMessage = new HashMap<>();
            HashMap<String, String> dataMap = new HashMap<>();
            dataMap.put("type", sdp.type.canonicalForm());
            dataMap.put("sdp", sdp.description);
            sdpMessage.put("data", dataMap);
            sdpMessage.put("from", localUserId);
            // Sent as text, "true" or "false".
            sdpMessage.put("video", String.valueOf(videoCall));
            sdpMessage.put("name", userName);
            sdpMessage.put("photo", userPhoto);
            Task<Void> sdpTask = callDataRef.child(toUserId).child(localUserId).child("sdp").setValue(sdpMessage);
            sdpTask.addOnFailureListener(new ReviewLanguageOrSdpListener(this, 4));
            // add to outgoing calls
            outgoingRef.setValue(toUserId).addOnFailureListener(new SelfieOrOutgoingCallListener(this, 2));
        } catch (Exception e) {
            // Failures here are reported as non-fatal (requireRestart false).
            reportError("sendSdp", e);
        }
    }
}
