/*
 * Runs the screen for one voice or video call. onCreate reads the intent extras, then
 * showRemoteUser takes the shared signaling session and WebRtcClient from the CallManager
 * application and registers this activity with both. An incoming call rings until doAnswer; an
 * outgoing call sends "req" and waits for onCallAccepted to create the offer.
 * onIceConnectionChange then moves callState to connected (3) or failed (4). hangUp and
 * releaseCall stop ringing and timers and rebuild the peer connection, and onDestroy unhooks the
 * listeners.
 */
package com.brireza.webrtc;

import android.media.AudioManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.base.BaseActivity;

import app.call.AnswerObserver;
import app.call.CallCallback;
import app.call.CallFinishTimer;
import app.call.CallTimeoutTimer;
import app.call.CallDurationTimer;
import app.call.CallEndTimer;
import app.call.CallManager;
import app.call.RingTimeoutTimer;
import app.call.NotOnlineTimer;
import app.call.OfferObserver;
import app.call.SignalingSession;
import app.call.WebRtcClient;
import app.call.WebRtcListener;

import app.chat.ChatManager;

import com.brireza.activities.MessageDetailsActivity;
import com.ganby.ganby.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.Logger;

import app.settings.SendCallback;

import com.google.firebase.database.DatabaseError;

import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.request.ServerRequestTask;
import app.request.ServerRequests;

import app.call.SdpObserverAdapter;

import app.ads.AppUtils;
import app.ads.RingtonePlayer;

/**
 * Registered in showRemoteUser as the WebRtcClient listener and as the signaling session callback,
 * and in onCreate as the EasyPermissions callback for the microphone and camera request.
 */
public class WebRTCCallActivity
        extends BaseActivity
        implements
        WebRtcListener,
        CallCallback,
        EasyPermissions.PermissionCallbacks
        {


    /**
     * Shared client taken from CallManager in showRemoteUser; releaseCall disposes its
     * peerConnection and builds a new one in place.
     */
    public WebRtcClient webRtcClient;
    /**
     * Signaling session from CallManager; it sends the "req" and "hangup" signals and calls back
     * into this activity.
     */
    public SignalingSession peerManager;
    public String remoteUserId;
    public RingtonePlayer ringtonePlayer;

    public boolean isIncoming;
    public boolean isVideoCall = false;
    /**
     * Codes used here: 0 initially, 1 request sent, 2 callee accepted and is ringing, 3 ICE
     * connected, 4 ICE failed, 5 ended by the remote side.
     */
    public int callState;
    /**
     * Set true only for outgoing calls in onCreate; recordCallEnd reports a duration only when it
     * is set.
     */
    public boolean timerRunning;
    public boolean callActive;

    /**
     * Seconds of connected call read by recordCallEnd; recordCallEnd resets it to 0, and so does
     * the first CONNECTED event.
     */
    public int callDurationSeconds = 0;
    public CallDurationTimer durationTimer;
    /**
     * Started in onCallAccepted while the peer rings; cancelled once the call connects, is
     * answered or is released.
     */
    public RingTimeoutTimer ringTimeoutTimer;
    /**
     * Started for outgoing calls after the "req" signal; cancelled on accept, answer, connect or
     * release.
     */
    public NotOnlineTimer connectTimer;
    /** Runs while the link is DISCONNECTED; hangs up unless the link comes back. */
    public CallTimeoutTimer disconnectTimer;

    public TextView callStateText;
    public TextView videoCallStateText;
    public SurfaceViewRenderer localView;
    public SurfaceViewRenderer remoteView;

    /**
     * Set in showRemoteUser; onDestroy uses it only to stop SCO when scoStarted is set.
     */
    public AudioManager audioManager;
    // Whether this screen turned Bluetooth SCO on, and so turns it off again in onDestroy.
    public boolean scoStarted;


    public static final int DEFAULT_STATE = 0;

    /**
     * Closes and recreates the peer connection, turns off ringtones, and timers
     */
    public final void releaseCall(boolean continueCallAfterReset) {
        callActive = !continueCallAfterReset;

        // Every caller in this class passes false, so this branch always stops the ringtone, the
        // connect timer and the ring timer.
        if (!continueCallAfterReset) {
            // dont stop ringing, if we
            // intend to keep call active
            RingtonePlayer player = ringtonePlayer;
            MediaPlayer mediaPlayer = player.player;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                player.player.reset();
                player.player.release();
                player.player = null;
            }
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            connectTimer = null;
            if (ringTimeoutTimer != null) {
                ringTimeoutTimer.cancel();
            }
            ringTimeoutTimer = null;
        }

        // The duration is reported and its timer stopped before the connection it measured is torn
        // down.
        recordCallEnd(false);
        if (ringTimeoutTimer != null) {
            ringTimeoutTimer.cancel();
        }
        ringTimeoutTimer = null;

        // clear socket values, so messages aren't mixed up
        peerManager.clearCallData();
        // The old connection is disposed and nulled first, then a fresh one is built, so the next
        // offer or answer starts on an unused peer connection.
        WebRtcClient client = webRtcClient;
        try {
            PeerConnection peerConnection = client.peerConnection;
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            // If dispose throws, this line is skipped and the old reference stays until
            // createPeerConnection replaces it.
            client.peerConnection = null;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        // In onDestroy the reference is already null by this point, so only the new connection is
        // built here.
        webRtcClient.createPeerConnection();
    }


    /**
     * Release all calls, hang up and notify peers
     */
    public final void hangUp() {
        // State 4 (ICE failed) skips the "hangup" signal and the call is only released locally.
        if (callState != 4) {
            // send call ended signal
            peerManager.sendSignalType(remoteUserId, "hangup");
        }

        // The call is released before finish; onDestroy runs releaseCall once more, and with
        // nothing left running that pass stops nothing new.
        releaseCall(false);
        finish();
    }

    /**
     * Hide or show call buttons used for accept/decline
     */
    public final void updateCallButtons(int state) {
        // Layout 1 is for an incoming call: answer, decline and block are shown and end-call is
        // hidden, and a video call swaps the answer icon for a camera.
        if (state == 1) {
            findViewById(R.id.answerButton).setVisibility(View.VISIBLE);
            findViewById(R.id.declineButton).setVisibility(View.VISIBLE);
            findViewById(R.id.endCallButton).setVisibility(View.INVISIBLE);

            findViewById(R.id.blockWrapper).setVisibility(View.VISIBLE);
            if (isVideoCall)
                ((ImageButton) findViewById(R.id.answerButton)).setImageResource(R.drawable.ic_videocam_white_48dp);
        } else if (state == 2) {
            findViewById(R.id.answerButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.declineButton).setVisibility(View.INVISIBLE);
            findViewById(R.id.endCallButton).setVisibility(View.VISIBLE);

            findViewById(R.id.blockWrapper).setVisibility(View.INVISIBLE);
        }
    }

    /*
     * Remote user initiated a disconnect/hangup
     */
    @Override
    public void onPeerDisconnected() {
        // do nothing now
    }

    /**
     * Dismisses this activity if the remote peer hung up
     */
    @Override
    public void onHangupRequested() {
        // if remote party quits, always finish
        hangUp();
    }

    /**
     * Disconnect this call if there was an error
     */
    @Override
    public void onSessionError(DatabaseError error) {
        // video call failed
        this.hangUp();
    }

    /**
     * When there is an error communicating with our peer and may be unable to complete the session
     */
    @Override
    public void onSignalError(Exception e) {
        // video call failed
        this.hangUp();
    }

    /**
     * Checks if request is for this user
     */
    @Override
    public void onCallEnded(String type, String fromId) {
        // Signals from any other user are ignored; fromId is dereferenced, so it must not be null.
        String activeContact = fromId;
        boolean isOptionActive = activeContact.equals(remoteUserId);

        if (!isOptionActive) {
            return;
        }


        // "busy" loops the busy tone and leaves closing the screen to CallEndTimer; any other type
        // sets state 5 and posts finish to the UI thread.
        if (type.equals("busy")) {

            ringtonePlayer.playRingtone(R.raw.busy, true);

            CallEndTimer busyTimer = new CallEndTimer(this);
            busyTimer.start();

        } else {
            this.callState = 5;
            WebRTCCallActivity.this.runOnUiThread(this::finish);
        }
    }

    @Override
    public boolean canAcceptCall() {
        return false;
    }


    /**
     * Update UI and buttons, send the offer, play ringtones, and start timer for unanswered call
     */
    @Override
    public void onCallAccepted() {
        String msg = "wrl_ackStartCall_1";
        AppUtils.logWebrtcEvent(this, msg);

        // The callee accepted the "req", so this caller side creates the offer; the callee creates
        // its answer in doAnswer.
        this.callState = 2;

        if (this.isVideoCall) {
            // no point in rendering if it is just voice
            webRtcClient.startRendering(
                    localView, remoteView);
        }

        // send call offer
        WebRtcClient client = webRtcClient;
        // Audio and video are both requested even for voice calls; the created offer goes to
        // OfferObserver, built with the client.
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        client.peerConnection.createOffer(new OfferObserver(client), constraints);

        String remoteUserStatus = getString(R.string.call_ringing);
        callStateText.setText(remoteUserStatus);
        videoCallStateText.setText(remoteUserStatus);
        ringtonePlayer.playRingtone(R.raw.ringback, true);

        // Now that the peer has accepted, the connect timer gives way to the ring timeout.
        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = null;
        ringTimeoutTimer = new RingTimeoutTimer(this);
        ringTimeoutTimer.start();
    }


    /**
     * Set remote video, peer and status info when we've got the remote user information
     */
    public final void showRemoteUser(@NonNull String remoteUserId, String remoteUserName,
                                String remoteProfilePath, boolean isVideoCall) {

        // This must run before any use of peerManager or webRtcClient, because this is where both
        // are taken from the application.
        this.remoteUserId = remoteUserId;
        this.isVideoCall = isVideoCall;

        // now show the remote user
        TextView remoteUserText = findViewById(R.id.remoteUser);
        remoteUserText.setText(remoteUserName);

        TextView videoRemoteUserText = findViewById(R.id.videoRemoteUser);
        videoRemoteUserText.setText(remoteUserName);

        if (remoteProfilePath != null)
            AppUtils.loadImage(remoteProfilePath, findViewById(R.id.profile_pic_img));
        else
            findViewById(R.id.profile_pic_img).setVisibility(View.GONE);

        // set listeners, for new signals or re-established connections
        peerManager =
                ((CallManager) getApplication()).session;

        webRtcClient =
                ((CallManager) getApplication()).peerConnection;

        // A weak reference lets CallManager reach this screen without keeping it alive; onDestroy
        // sets it back to null.
        final CallManager callManager =
                ((CallManager) getApplication());
        callManager.activityRef = new WeakReference<>(this);

        // set the peer callback
        peerManager.callback = this;

        webRtcClient.listener = this;

        audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
        if (!audioManager.isBluetoothScoOn()) {
            audioManager.startBluetoothSco();
            scoStarted = true;
        }
    }

    // stops the call duration timer; calls longer than five seconds
    // are reported and added to the open chat
    public final void recordCallEnd(boolean isCallCanceled) {

        // Without a timer the call never connected, so nothing is reported and the counter is left
        // as it is.
        if (durationTimer == null) {
            return;
        }

        // Example: an outgoing call connected for 6 s sends userid, type=ended and val=6 (plus
        // video=true for video) and posts a chat message; 5 s or less, an incoming call, or
        // isCallCanceled skips both.
        if (!isCallCanceled && callDurationSeconds > 5 && timerRunning) {
            // remote ended, or user ended
            AppUtils.logWebrtcEvent(this, "stopCallDurationTimer");

            HashMap<String, String> params = new HashMap<>();
            params.put("userid", remoteUserId);
            params.put("type", "ended");
            params.put("val", String.valueOf(callDurationSeconds));
            if (isVideoCall)
                params.put("video", "true");

            // Session parameters are added to the map before the request task sends it.
            ServerRequests.addSessionParams(this, params, "910");
            new ServerRequestTask(params, this, 57).execute();

            try {
                ChatManager chatManager = ((CallManager) getApplication()).signalingRefs;
                // Type 16 marks a video call and 14 a voice call; the duration in seconds is the
                // message text.
                int messageType = isVideoCall ? 16 : 14;
                MessageDetailsActivity chatActivity = chatManager.activity;
                // A message is posted only while a chat screen is open; parseLong throws for a
                // non-numeric id, and the catch reports it.
                if (chatActivity != null) {
                    long userId = Long.parseLong(remoteUserId);
                    MessageDetailsActivity.sendMessageByType(chatActivity, userId,
                            String.valueOf(callDurationSeconds), null,
                            new SendCallback(messageType), null, true, false);
                }
            } catch (Exception ex) {
                Logger.reportException(ex);
            }
        }

        // This runs whether or not anything was reported, so the timer never outlives the call.
        durationTimer.cancel();
        durationTimer = null;

        callDurationSeconds = 0;
    }


    // called when an incoming call button was touched
    public void doAnswer(View view) {
        String msg = "wrl_answerCall_1";
        AppUtils.logWebrtcEvent(this, msg);

        // stop ringing
        RingtonePlayer player = ringtonePlayer;
        MediaPlayer mediaPlayer = player.player;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            player.player.reset();
            player.player.release();
            player.player = null;
        }

        if (connectTimer != null) {
            connectTimer.cancel();
        }
        connectTimer = null;
        if (ringTimeoutTimer != null) {
            ringTimeoutTimer.cancel();
        }
        ringTimeoutTimer = null;

        // Removes the remote user's entry under ackRef before answering.
        peerManager.ackRef.child(remoteUserId).setValue(null);
        WebRtcClient client = webRtcClient;
        // Answers with empty constraints; the remote offer must already be applied through
        // onRemoteDescription, since WebRTC needs a remote description before createAnswer.
        client.peerConnection.createAnswer(new AnswerObserver(client), new MediaConstraints());
    }

    /**
     * The two speaker buttons swap visibility, so only the opposite action is offered.
     */
    public void speakerOff(View view) {
        findViewById(R.id.speakerOff).setVisibility(View.INVISIBLE);
        findViewById(R.id.speakerOn).setVisibility(View.VISIBLE);

        setSpeakerphone(false);
    }

    public void speakerOn(View view) {
        findViewById(R.id.speakerOn).setVisibility(View.INVISIBLE);
        findViewById(R.id.speakerOff).setVisibility(View.VISIBLE);

        setSpeakerphone(true);
    }

    /**
     * The AudioManager is fetched again rather than read from the field, so this also works before
     * showRemoteUser has set it; any error is only logged.
     */
    public final void setSpeakerphone(boolean on) {
        try {
            AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(on);
            }
        } catch (Exception ex) {
            Logger.logException(ex);
        }
    }


    // a remote description arrived, apply it to the peer connection
    @Override
    public void onRemoteDescription(SessionDescription sdp,
                                    HashMap ack) {

        // The peer's offer or answer is applied here; on the answering side this has to come
        // before createAnswer in doAnswer.
        SdpObserverAdapter sdpObserver =
                new SdpObserverAdapter(1);
        webRtcClient.peerConnection.setRemoteDescription(sdpObserver, sdp);
    }


    // user has declined the call request, eg pressed a button
    public void doDecline(View view) {
        this.hangUp();
    }

    /**
     * The block action is sent with the remote id parsed as a number (a non-numeric id throws
     * before hangUp), and then the call is hung up.
     */
    public void doBlock(View view) {
        showProgress();

        ServerRequests.sendAction(this,
                Long.parseLong(remoteUserId), "70", 3, false);
        hangUp();
    }

    // ends the current call
    public void doHangup(View view) {
        hangUp();
    }


    @Override
    public void onIceCandidate(IceCandidate candidate) {
        // add the remote peer's candidate to the connection
        webRtcClient.peerConnection.addIceCandidate(candidate);

    }


    /**
     * Errors not marked final are ignored and the call goes on.
     */
    @Override
    public void onCallError(Exception ex, boolean isFinalError) {
        if (isFinalError) {
            this.hangUp();
        }
    }


    /**
     * Removes this as listener from object and releases webrtc connection
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }

        ((CallManager) getApplication()).activityRef = null;

        setSpeakerphone(false);
        if (scoStarted) audioManager.stopBluetoothSco();

        WebRtcClient client = webRtcClient;
        // The listener is removed before disposal so that later client events don't reach this
        // activity.
        client.listener = null;
        try {
            PeerConnection peerConnection = client.peerConnection;
            if (peerConnection != null) {
                peerConnection.dispose();
            }
            client.peerConnection = null;
        } catch (Exception ex) {
            Logger.logException(ex);
        }
        // releaseCall runs last: with peerConnection already null it skips dispose, but it still
        // stops timers, reports the duration, clears the call data and builds a new connection in
        // the shared client.
        peerManager.callback = null;
        releaseCall(false);
    }


    /**
     * Sets up the call screen and starts an incoming or outgoing call
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webrtc_calling);

        // Lets the call layout extend past the screen bounds, under the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        localView = findViewById(R.id.surface_view);
        remoteView = findViewById(R.id.surface_view2);
        ringtonePlayer = new RingtonePlayer(this);
        callStateText = findViewById(R.id.callState);
        videoCallStateText = findViewById(R.id.videoCallState);

        // Stays false unless showRemoteUser sets it from the "video" extra.
        isVideoCall = false;

        try {
            Bundle bundle = getIntent().getExtras();
            isIncoming = bundle.getBoolean("isIncoming");

            // Only "true", in any case, makes a video call; a missing or different value means
            // voice.
            boolean isVideo =
                    (bundle.getString("video") != null
                            && bundle.getString("video")
                            .equalsIgnoreCase("true"));

            showRemoteUser(bundle.getString("userID"),
                    bundle.getString("userName"),
                    bundle.getString("userPhoto"),
                    isVideo);

        } catch (Exception ex) {
            // ignore missing or malformed extras
        }


        // request permissions for audio/ video
        int permissionCallType = (isVideoCall ? 2 : 1);
        // Type 2 requests video permissions and 1 voice; the same number is the request code, so
        // onPermissionsGranted receives it as requestType.
        String[] permissions = AppUtils.getPermissions(permissionCallType);

        // If permissions are already held, a video call starts rendering now; otherwise
        // onPermissionsGranted starts it.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            if (isVideoCall) {
                // no point in rendering if it is just voice
                webRtcClient.startRendering(localView, remoteView);
            }
        } else {

            int requestType = (permissionCallType == 2 ?
                    R.string.request_video :
                    R.string.request_voice);

            String rationale = getString(requestType);
            EasyPermissions.requestPermissions(this, rationale, permissionCallType, permissions);
        }

        // Incoming: show answer and decline, ring, and wait for doAnswer. Outgoing: clear old call
        // data, set state 1, send "req" and start the connect timer, which onCallAccepted or a
        // connection cancels.
        if (isIncoming) {
            // incoming call: wait for the user to answer
            timerRunning = false;

            callStateText.setText("");
            videoCallStateText.setText("");

            updateCallButtons(1);
            ringtonePlayer.playRingtone(R.raw.ringing, true);
        } else {
            String connectingTxt = getString(R.string.call_connecting);
            callStateText.setText(connectingTxt);
            videoCallStateText.setText(connectingTxt);

            updateCallButtons(2);

            // This marks the caller side, which is what later lets recordCallEnd report the
            // duration.
            timerRunning = true;

            // clear values before calling again
            releaseCall(false);

            callState = 1;
            peerManager.sendSignalType(remoteUserId, "req");

            connectTimer = new NotOnlineTimer(this);
            connectTimer.start();
        }
    }

    /**
     * ICE link state from WebRtcClient, on the UI thread. CONNECTED: the call is live, so ringing,
     * the connect and ring timeouts stop and the duration count starts. DISCONNECTED: hang up
     * unless the link is back within 5 s (CallTimeoutTimer). FAILED: released after 1 s
     * (CallFinishTimer), without a hangup signal (state 4).
     */
    public final void onIceConnectionChange(PeerConnection.IceConnectionState state) {
        // COMPLETED is treated the same as CONNECTED.
        if (state == PeerConnection.IceConnectionState.CONNECTED
                || state == PeerConnection.IceConnectionState.COMPLETED) {
            if (disconnectTimer != null) {
                disconnectTimer.cancel();
                disconnectTimer = null;
            }
            // A repeated CONNECTED or COMPLETED, such as COMPLETED after CONNECTED or recovery
            // after DISCONNECTED, only cancels the disconnect timer; the rest runs once per
            // connection.
            if (callState == 3) {
                return;
            }
            callState = 3;
            RingtonePlayer player = ringtonePlayer;
            if (player.player != null) {
                player.player.stop();
                player.player.reset();
                player.player.release();
                player.player = null;
            }
            if (connectTimer != null) {
                connectTimer.cancel();
            }
            connectTimer = null;
            if (ringTimeoutTimer != null) {
                ringTimeoutTimer.cancel();
            }
            ringTimeoutTimer = null;
            updateCallButtons(2);
            // A timer that is still running is kept, so a return to state 3 from 4 doesn't start a
            // second one or reset the count.
            if (durationTimer == null) {
                callDurationSeconds = 0;
                durationTimer = new CallDurationTimer(this);
                durationTimer.start();
            }
        } else if (state == PeerConnection.IceConnectionState.DISCONNECTED) {
            // Only an established call (state 3) arms this timer, and only once until it is
            // cancelled.
            if (callState == 3 && disconnectTimer == null) {
                disconnectTimer = new CallTimeoutTimer(this);
                disconnectTimer.start();
            }
        } else if (state == PeerConnection.IceConnectionState.FAILED) {
            // A pending disconnect timer is dropped, so only CallFinishTimer ends the call.
            if (disconnectTimer != null) {
                disconnectTimer.cancel();
                disconnectTimer = null;
            }
            callState = 4;
            new CallFinishTimer(this).start();
        }
    }

    /**
     * MainActivity was created while this call screen is open: the call comes back to the front.
     */
    public final void onMainActivityCreated() {
        // REORDER_TO_FRONT brings the running call screen forward instead of starting a second
        // one.
        Intent intent = new Intent(this, WebRTCCallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }

    /**
     * Back is swallowed, so the screen closes only through the call buttons or the end of the
     * call.
     */
    @Override
    public void onBackPressed() {
        // disabled
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions,
                grantResults);

        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestType, List<String> permissions) {
        // requestType is the 1 or 2 passed in onCreate, so the full set for that call type is
        // checked again; a partial grant releases the call and closes the screen.
        String[] required = AppUtils.getPermissions(requestType);

        if (EasyPermissions.hasPermissions(this, required)) {
            if (isVideoCall) {
                webRtcClient.startRendering(localView, remoteView);
            }
        } else {
            releaseCall(false);
            finish();
        }
    }

    @Override
    public void onPermissionsDenied(int requestType, List<String> deniedPerms) {

        // Only a permanent denial opens the app settings dialog; otherwise nothing happens here
        // and the screen stays open.
        final boolean permadenied = EasyPermissions.somePermissionPermanentlyDenied(this, deniedPerms);
        if (permadenied) {

            AppSettingsDialog.Builder builder =
                    new AppSettingsDialog.Builder(WebRTCCallActivity.this);
            int msgRes = R.string.request_voice_final_deny;

            builder.setRationale(msgRes);
            builder.build().show();
        }
    }
}
