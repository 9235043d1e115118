package app.call;

import app.callbacks.SignalFailureHandler;
import app.listeners.SdpFailureListener;
import app.listeners.SignalFailureListener;
import app.observers.SdpSendFailureListener;
import app.util.Logger;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;

import org.webrtc.SessionDescription;

import ub.y0_2;
import ub.z_2;

/**
 * Signals travel as maps of "from" and "type" under calls_req_ack. SDP and ICE candidates go under
 * calls_data, and calls_outgoing records the peer of this user's outgoing call.
 */
public final class SignalingSession {
    public CallCallback defaultCallback;
    public pb.e callDataRef;
    public String localUserId;
    public String userName;
    public String userPhoto;
    public pb.e outgoingRef;
    public pb.e ackRef;
    public SignalListener signalListener;
    public pb.e callReqAckRef;
    public CallCallback callback;
    public CandidateListener candidateListener;
    public pb.e candidatesRef;
    public pb.e sdpRef;
    public SdpListener sdpListener;

    /**
     * defaultCallback receives every report. callback is optional and, when set, is notified
     * first.
     */
    public SignalingSession(String localUserId, String userName, String userPhoto, CallCallback callback) {
        this.localUserId = localUserId;
        this.userName = userName;
        this.userPhoto = userPhoto;
        this.defaultCallback = callback;

        // get references
        try {
            // call data refs
            pb.g_2 database = pb.g_2.b();
            // Any failure while building refs or clearing goes to onSignalError, which blocks
            // later connects.
            callReqAckRef = database.c("calls_req_ack");
            ackRef = callReqAckRef.g(localUserId);
            callDataRef = database.c("calls_data");
            outgoingRef = database.c("calls_outgoing").g(localUserId);

            // clear calls
            clearCallData();

            // listen for acks
            if (signalListener != null) {
                ackRef.e(signalListener);
            }
            // With a null localUserId no signal listener is attached.
            if (localUserId != null) {
                signalListener = new SignalListener(this);
                try {
                    ackRef.a(signalListener);
                } catch (Exception e) {
                    defaultCallback.onSignalError(e);
                }
            }
        } catch (Exception e) {
            defaultCallback.onSignalError(e);
        }
    }

    /**
     * Reading the outgoing peer is asynchronous, so the peer's data is deleted later. The local
     * incoming data, the ack entry and the listeners are cleared right away.
     */
    public final void clearCallData() {
        // check if outgoing call exists then delete data
        pb.e ref = outgoingRef;
        ub.o_2 repo = ref.a;
        TaskCompletionSource<pb.b_2> source = new TaskCompletionSource<>();
        repo.m(new z_2(repo, ref, source, repo));
        source.getTask().addOnCompleteListener(new OnCompleteListener<pb.b_2>() {
            @Override
            public void onComplete(Task<pb.b_2> task) {
                if (task.isSuccessful()) {
                    try {
                        String targetUserId = (String) task.getResult().b();
                        // delete call data only if an outgoing call exists
                        if (targetUserId != null) {
                            callDataRef.g(targetUserId).g(localUserId).j(null);
                            callReqAckRef.g(targetUserId).g(localUserId).j(null);
                        }
                        outgoingRef.j(null);
                    } catch (Exception e) {
                        Logger.printException(e);
                    }
                } else {
                    reportError("deleteCallData", task.getException());
                }
            }
        });

        // clear incoming, if any
        callDataRef.g(localUserId).j(null);

        // clear req & ack
        ackRef.j(null);

        // stop listening sdp
        stopListeningSdp();

        // clear ice candidates
        if (candidatesRef != null) {
            if (candidateListener != null) {
                candidatesRef.e(candidateListener);
            }
            candidatesRef = null;
        }
    }

    /**
     * Fatal errors pass requireRestart true, and reportError passes false.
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
     * callId is the peer's user id. Old listeners are removed first, so at most one SDP and one
     * candidate listener exist.
     */
    public final void listenToCall(String callId) {
        // listen for sdp & candidates
        stopListeningSdp();
        // listen for sdp
        sdpRef = callDataRef.g(localUserId).g(callId).g("sdp");
        sdpListener = new SdpListener(this);
        sdpRef.b(new y0_2(sdpRef.a, sdpListener, sdpRef.c()));
        // listen for candidates
        if (candidatesRef != null) {
            if (candidateListener != null) {
                candidatesRef.e(candidateListener);
            }
            candidatesRef = null;
        }
        candidatesRef = callDataRef.g(localUserId).g(callId).g("candidates");
        candidateListener = new CandidateListener(this);
        candidatesRef.a(candidateListener);
    }

    public final void stopListeningSdp() {
        if (sdpRef != null) {
            if (sdpListener != null) {
                sdpRef.f(new y0_2(sdpRef.a, sdpListener, sdpRef.c()));
            }
            this.sdpRef = null;
        }
    }

    public final void sendSignalType(String toUserId, String signalType) {
        pb.e signalRef = callReqAckRef.g(toUserId).g(localUserId);
        // clear on hangup
        if (signalType.equals("hangup")) {
            signalRef.j(null);
        }
        // set value
        try {
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("from", localUserId);
            map1.put("type", signalType);
            Task<Void> task1 = signalRef.j(map1);
            // Write failures go to the listener. A synchronous exception is only traced.
            task1.addOnFailureListener(new SignalFailureListener(this));
        } catch (Exception e) {
            Logger.traceException(e);
        }
        // add to outgoing calls
        if (signalType.equals("req") || signalType.equals("ack")) {
            outgoingRef.j(toUserId).addOnFailureListener(new SignalFailureHandler(this, 4));
        }
    }

    public final void sendSdp(SessionDescription sdp, String toUserId, Boolean videoCall) {
        try {
            // send sdp
            HashMap<String, Object> map2 = new HashMap<>();
            HashMap<String, String> dataMap = new HashMap<>();
            // canonicalForm gives the lowercase type, e.g. "offer" or "answer".
            dataMap.put("type", sdp.type.canonicalForm());
            dataMap.put("sdp", sdp.description);
            map2.put("data", dataMap);
            map2.put("from", localUserId);
            // video is sent as the string "true" or "false". Name and photo travel with the SDP.
            map2.put("video", String.valueOf(videoCall));
            map2.put("name", userName);
            map2.put("photo", userPhoto);
            Task<Void> task2 = callDataRef.g(toUserId).g(localUserId).g("sdp").j(map2);
            task2.addOnFailureListener(new SdpSendFailureListener(this, 4));
            // add to outgoing calls
            outgoingRef.j(toUserId).addOnFailureListener(new SdpFailureListener(this, 2));
        } catch (Exception e) {
            reportError("sendSdp", e);
        }
    }
}
