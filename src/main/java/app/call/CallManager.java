/*
 * Application-wide owner of call signaling: it holds the call config sent by the server, the
 * SignalingSession, the WebRtcClient and the chat references, and serves as the session's default
 * CallCallback. setupCall builds a session and peer connection only when a Firebase user is signed
 * in, no signaling error is pending, and the config has servers, a username and a credential. It
 * runs on sign-in through AuthStateListener, and again from setCallConfig while no session exists,
 * so config and sign-in can arrive in either order. Incoming descriptions are applied to the peer
 * connection, then the call data is handed off on a new thread.
 */
package app.call;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.chat.ChatEventListener;
import app.chat.ChatListenerRemover;
import app.chat.ChatManager;
import app.handlers.DispatchRunnable;
import app.listeners.CompleteHandler;
import app.listeners.FailureHandler;
import app.listeners.SuccessHandler;
import app.util.Logger;

import com.brireza.helper.MyApplication;
import com.brireza.webrtc.WebRTCCallActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseError;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class CallManager extends android.app.Application implements CallCallback {
    public AuthStateListener authListener;
    public WeakReference<WebRTCCallActivity> activityRef;
    public ChatManager signalingRefs;
    /**
     * Set by a fatal signaling error or a failed setup; canConnect then returns false until
     * setupCall clears it.
     */
    public boolean hasError;
    public JSONObject callConfig;
    public SignalingSession session;
    public WebRtcClient peerConnection;

    @Override
    public final void onSignalError(Exception error) {
        // something is terribly wrong with signaling
        AppUtils.logWebrtcError(getApplicationContext(), "wre_signalFatalError", error.toString());
        hasError = true;
    }

    /**
     * True only when no error is set and FirebaseAuth has a current user; an exception during the
     * check counts as not signed in.
     */
    public final boolean canConnect() {
        // signaling failed before
        if (hasError) {
            return false;
        }
        boolean isLoggedIn = false;
        try {
            FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
            if (currentUser != null) {
                isLoggedIn = true;
            }
        } catch (Exception e) {
            Logger.recordException(e);
        }
        return isLoggedIn;
    }

    public final void setupCall() {
        // Cleared first so a new setup attempt is not blocked by an earlier error.
        hasError = false;
        if (!canConnect()) {
            return;
        }
        // check call config received
        if (callConfig == null || callConfig.length() == 0) {
            return;
        }
        // setup call
        try {
            JSONArray turnServers = callConfig.getJSONArray("servers");
            String username = callConfig.getString("username");
            String password = callConfig.getString("credential");
            // Any empty value leaves the old session and peer connection in place; otherwise the
            // servers and credentials go to the new WebRtcClient below. getCurrentUser was just
            // checked non-null by canConnect.
            if (turnServers.length() == 0 || username.length() == 0 || password.length() == 0) {
                return;
            }
            String currentUserId = FirebaseAuth.getInstance().getCurrentUser().getUid();
            String currentUserName = SharedPrefs.getString2(this, "username", "session_Prefs");
            String currentUserPhoto = SharedPrefs.getString2(this, "my_profile_snap", "session_Prefs");
            // a new session replaces the old one, whose signal listener goes with it
            if (session != null && session.signalListener != null) {
                session.ackRef.removeEventListener(session.signalListener);
            }
            // setup signaling session
            session = new SignalingSession(currentUserId, currentUserName, currentUserPhoto, this);
            // create peer connection
            peerConnection = new WebRtcClient(this, turnServers, username, password);
        } catch (Exception e) {
            // A config missing a key, or any other setup failure, marks the manager as errored, so
            // later canConnect calls return false.
            hasError = true;
            Logger.printException(e);
        }
    }

    /**
     * Detaches the chat references: clears the typing value, stops listeners and reads, and
     * deletes the chat messages only when deleteChat is true; does nothing when no chat references
     * exist.
     */
    public final void cleanup(boolean deleteChat) {
        // cleanup chat
        if (signalingRefs != null) {
            ChatManager chat = signalingRefs;
            chat.typingUserRef.keepSynced(false);
            chat.typingUserRef.setValue(null).addOnSuccessListener(new SuccessHandler(1)).addOnFailureListener(new FailureHandler(1));
            ChatEventListener listener = chat.rootListener;
            if (listener != null) {
                chat.typingUserRef.removeEventListener(listener);
            }
            chat.unsubscribeReads();
            // Each pending listener is removed before the list is emptied, so none stays attached.
            chat.pendingListeners.forEach(new ChatListenerRemover(chat));
            chat.pendingListeners.clear();
            if (deleteChat) {
                chat.chatMessagesRef.setValue(null).addOnSuccessListener(new CompleteHandler(1)).addOnFailureListener(new FailureHandler(3));
            }
            signalingRefs = null;
        }
    }

    @Override
    public final void onIceCandidate(IceCandidate candidate) {
        // Passes remote candidates straight to the peer connection created by setupCall.
        peerConnection.peerConnection.addIceCandidate(candidate);
    }

    @Override
    public final void onCallError(Exception exception, boolean requireRestart) {
        AppUtils.logWebrtcError(getApplicationContext(), "wre_signalError", exception.toString());
    }

    @Override
    public final void onSessionError(DatabaseError databaseError) {
        AppUtils.logWebrtcError(getApplicationContext(), "wre_signalError", databaseError.toString());
    }

    @Override
    public final boolean canAcceptCall() {
        // Incoming calls are accepted only while the app is in the foreground; SignalListener
        // otherwise answers "busy".
        return ((MyApplication) getApplicationContext()).appObserver.foreground;
    }

    @Override
    public final void onRemoteDescription(SessionDescription sdp, final HashMap<String, Object> data) {
        // set remote description
        AppUtils.logWebrtcEvent(getApplicationContext(), "wrl_signalClientSdp_1");
        // The remote description is applied first; the call data moves on only after WebRTC
        // reports success.
        CallHandlers.IncomingCallHandler sdpObs = new CallHandlers.IncomingCallHandler(this) {
            @Override
            public void onSetSuccess() {
                // The call data is handed off on a new thread instead of running on this
                // callback's thread.
                new Thread(new DispatchRunnable(1, this, data)).start();
            }

            @Override
            public void onSetFailure(String msg) {
                AppUtils.logWebrtcFail(CallManager.this.getApplicationContext(), "signalClientSdp", msg);
            }
        };
        peerConnection.peerConnection.setRemoteDescription(sdpObs, sdp);
    }

    /**
     * Calls are offered (menu items, outgoing calls) once the server has sent the call config.
     */
    public boolean isCallingEnabled() {
        return callConfig != null && callConfig.length() > 0;
    }

    /**
     * The server's ice_servers: kept, and applied at once when no call session exists yet (the
     * config may come after the Firebase sign-in).
     */
    public final void setCallConfig(JSONObject config) {
        callConfig = config;
        if (session == null) {
            setupCall();
        }
    }

    /**
     * SignalListener sends onCallEnded and onCallAccepted only to a session's specific callback,
     * so these defaults are not reached from it.
     */
    @Override
    public final void onCallEnded(String type, String userId) {

    }

    @Override
    public final void onCallAccepted() {

    }
}
