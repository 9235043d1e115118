/*
 * Robolectric tests of voice and video calls between the signed-in demo and two other users. Each
 * test starts from AppHost.freshProcess and a seeded StubServer. The other side acts only through
 * host verbs (call, ringing, answer, busy, hangup, wait) that write signals to the realtime
 * database. Assertions read those signals under calls_req_ack/<to>/<from>/type and the SDP under
 * calls_data. They also check the server's recorded requests, the call screen's views and timers,
 * and the call records in the pair's chat.
 */
package com.brireza.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.UnapprovedActivity;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Voice and video calls between the device's user (demo) and others, who act through the host's call verbs. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private StubServer server;
    private StubServer.User demo, sara, lee;
    private final AppHost host = new AppHost();
    /**
     * Set in seed from the Robolectric application; its session, peerConnection and appObserver
     * are inspected directly.
     */
    private MyApplication app;

    @Before
    public void seed() throws Exception {
        // a fresh device: no realtime-database tree or Firebase user left from an earlier test
        AppHost.freshProcess();
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        lee = server.addUser("lee@example.com", "secret", "lee", "approved");
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Signed in before every test, so each one starts as demo.
        AppHost.signIn(demo);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginSetsUpCallsAndLogoutDetachesThem() {
        host.launch();
        assertNotNull(app.session);
        // Launch alone must create the call session and peer connection, tied to demo's id.
        assertNotNull(app.peerConnection);
        assertEquals(String.valueOf(demo.id), app.session.localUserId);
        host.act("call:" + sara.id + ",sara");
        // A call from sara to the idle app is answered with "ack".
        assertEquals("ack", signal(demo, sara));
        host.act("hangup:" + sara.id);

        // Signing out of Firebase must drop the session; afterwards a request written for demo by
        // lee gets no reply at all.
        FirebaseAuth.getInstance().signOut();
        host.settle();
        assertNull(app.session);
        FirebaseDatabase.getInstance().getReference("calls_req_ack").child(String.valueOf(demo.id)).child(String.valueOf(lee.id))
                .setValue(Map.of("from", String.valueOf(lee.id), "type", "req"));
        host.settle();
        assertNull(signal(demo, lee));
    }

    @Test
    public void placedCallConnectsAndItsEndIsReportedAndRecordedInBothChats() {
        // Watched before the call is placed so the first signal, "req", is caught.
        List<Object> toSara = watch(sara);
        WebRTCCallActivity call = placeCall("menu:action_call");
        // The request recorded under "900" names the callee.
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("900").get("id"));
        assertEquals(List.of("req"), toSara);
        assertEquals(View.VISIBLE, call.findViewById(R.id.endCallButton).getVisibility());

        // Ringing shows the ringing text, starts the tone and leaves an SDP under
        // calls_data/<sara>/<demo>/sdp.
        host.act("ringing:" + sara.id);
        assertEquals(app.getString(R.string.call_ringing), text(call, R.id.callState));
        assertNotNull(call.ringtonePlayer.player);
        assertNotNull(FirebaseDatabase.getInstance().getReference("calls_data").child(String.valueOf(sara.id)).child(String.valueOf(demo.id)).child("sdp").get().getResult().getValue());
        // Answering starts the duration timer and stops the tone.
        host.act("answer:" + sara.id);
        assertNotNull(call.durationTimer);
        assertNull(call.ringtonePlayer.player);
        // Seven seconds of waiting puts the label at 00:0x.
        host.act("wait:7");
        assertTrue(text(call, R.id.callState), text(call, R.id.callState).startsWith("00:0"));
        host.act("click:endCallButton");

        assertTrue(call.isFinishing());
        assertEquals(List.of("req", "hangup"), toSara);
        Map<String, String> ended = server.lastRequest.get("910");
        assertEquals("ended", ended.get("type"));
        // The ended report carries the elapsed seconds, here above 5 after the 7 second wait, and
        // no video key for a voice call.
        assertTrue(ended.get("val"), Integer.parseInt(ended.get("val")) > 5);
        assertNull(ended.get("video"));
        assertEquals("15", server.lastRequest.get("1600").get("t"));
        // The call record of type "15" is stored once, in the chat both users load.
        assertEquals(1, records(sara, "15"));
    }

    @Test
    public void unansweredVideoCallSendsAMissedCallAfter20Seconds() {
        List<Object> toSara = watch(sara);
        WebRTCCallActivity call = placeCall("menu:action_video_call");
        assertTrue(call.isVideoCall);
        host.act("ringing:" + sara.id);
        // At 19 seconds of ringing nothing has happened yet; the 20th second ends the call and
        // sends type "17".
        host.act("wait:19");
        assertFalse(call.isFinishing());
        assertNull(server.lastRequest.get("1600"));
        host.act("wait:1");
        assertTrue(call.isFinishing());
        assertEquals("17", server.lastRequest.get("1600").get("t"));
        assertEquals(List.of("req", "hangup"), toSara);
        assertEquals(1, records(sara, "17"));
    }

    @Test
    public void busyPlaysItsToneAndClosesAfter5Seconds() {
        WebRTCCallActivity call = placeCall("menu:action_call");
        // A busy reply plays its tone and closes the screen after 5 seconds, without reporting an
        // ended call.
        host.act("busy:" + sara.id);
        assertNotNull(call.ringtonePlayer.player);
        host.act("wait:4");
        assertFalse(call.isFinishing());
        host.act("wait:1");
        assertTrue(call.isFinishing());
        assertNull(server.lastRequest.get("910"));
    }

    @Test
    public void aServerRefusalOrAnUnapprovedUserPlacesNoCall() {
        MessageDetailsActivity chat = openChat();
        // With sara gone from the server, the call is refused: the chat stays, a dialog shows and
        // no signal is written.
        server.users.remove(sara.id);
        host.act("menu:action_call");
        host.allow();
        assertEquals(chat, host.current);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(signal(demo, sara));

        // An "approved" value of "0" in the session sends a call attempt to UnapprovedActivity
        // instead.
        app.getSharedPreferences("session_Prefs", 0).edit().putString("approved", "0").commit();
        host.act("menu:action_video_call");
        assertEquals(UnapprovedActivity.class, host.current.getClass());
        assertNull(signal(demo, sara));
    }

    @Test
    public void incomingCallRingsAndIsAnswered() {
        host.launch();
        // The "video" suffix makes the incoming call a video call.
        WebRTCCallActivity call = receiveCall(sara, "sara,video");
        assertTrue(call.isIncoming);
        assertTrue(call.isVideoCall);
        assertEquals("sara", text(call, R.id.remoteUser));
        assertEquals(View.VISIBLE, call.findViewById(R.id.answerButton).getVisibility());
        assertNotNull(call.ringtonePlayer.player);

        host.act("click:answerButton");
        // Answering writes an SDP whose data.type is "answer" for sara, and reports the answer to
        // the server with sara's id.
        Map<?, ?> answer = (Map<?, ?>) FirebaseDatabase.getInstance().getReference("calls_data").child(String.valueOf(sara.id)).child(String.valueOf(demo.id)).child("sdp").get().getResult().getValue();
        assertEquals("answer", ((Map<?, ?>) answer.get("data")).get("type"));
        assertEquals("answer", server.lastRequest.get("910").get("type"));
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("910").get("userid"));
        assertNull(call.ringtonePlayer.player);
        assertNotNull(call.durationTimer);
        assertEquals(View.VISIBLE, call.findViewById(R.id.endCallButton).getVisibility());
        // the duration shows from 00:00 in a time zone half an hour off the hour too
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // Reset and ticked directly so the label is computed from 0 seconds in the changed
            // zone; the zone is restored in finally so it cannot leak into later tests.
            call.callDurationSeconds = 0;
            call.durationTimer.onTick(0);
            assertEquals("00:00", text(call, R.id.callState));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }

        host.act("hangup:" + sara.id);
        assertTrue(call.isFinishing());
    }

    @Test
    public void aSecondCallIsBusyAndTheButtonsDeclineSpeakAndBlock() {
        host.launch();
        WebRTCCallActivity call = receiveCall(sara, "sara");
        // A second caller during a call gets "busy", and the current screen stays the same call.
        host.act("call:" + lee.id + ",lee");
        assertEquals("busy", signal(demo, lee));
        assertEquals(call, host.current);

        host.act("click:speakerOn");
        assertTrue(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        host.act("click:speakerOff");
        assertFalse(((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        // addChildEventListener also reports children that already exist, so the earlier "ack"
        // comes first, followed by the decline's "hangup".
        List<Object> toSara = watch(sara);
        host.act("click:declineButton");
        assertTrue(call.isFinishing());
        assertEquals(List.of("ack", "hangup"), toSara);
        host.back();

        call = receiveCall(lee, "lee");
        // Block ends the call and adds lee to demo's blocked list on the server.
        host.act("click:blockWrapper");
        assertTrue(call.isFinishing());
        assertTrue(demo.blocked.contains(lee.id));
    }

    @Test
    public void aCallWhileTheAppIsInTheBackgroundIsBusy() {
        host.launch();
        host.act("home");
        // With the app sent home, an incoming call is answered "busy" and no call screen opens.
        host.act("call:" + sara.id + ",sara");
        assertEquals("busy", signal(demo, sara));
        assertEquals(com.brireza.activities.MainActivity.class, host.current.getClass());
    }

    /** The call screen from the chat with sara, after the given menu item and the permissions allowed. */
    private WebRTCCallActivity placeCall(String menuItem) {
        openChat();
        host.act(menuItem);
        // Grants the permissions only if the menu item stopped at a permission prompt.
        if (!(host.current instanceof WebRTCCallActivity)) host.allow();
        return (WebRTCCallActivity) host.current;
    }

    private MessageDetailsActivity openChat() {
        host.launch();
        // The chat with sara is opened on top of the launched app, then settled so its async loads
        // finish.
        host.current = Robolectric.buildActivity(MessageDetailsActivity.class,
                new Intent(app, MessageDetailsActivity.class).putExtra("user_id", sara.id)).setup().get();
        host.settle();
        return (MessageDetailsActivity) host.current;
    }

    /** from calls the device's user; the incoming call screen it opens. */
    private WebRTCCallActivity receiveCall(StubServer.User from, String nameAndKind) {
        // Granted up front so the incoming call screen opens without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.act("call:" + from.id + "," + nameAndKind);
        // The message shows the reply signal and foreground flag, which tell why no call screen
        // appeared.
        assertTrue("reply " + signal(demo, from) + ", foreground " + app.appObserver.foreground, host.current instanceof WebRTCCallActivity);
        return (WebRTCCallActivity) host.current;
    }

    /** The signal type that from's app wrote for to (calls_req_ack/to/from), or null. */
    private static Object signal(StubServer.User from, StubServer.User to) {
        // Read once with get().getResult(); null when no signal exists at that path.
        return FirebaseDatabase.getInstance().getReference("calls_req_ack").child(String.valueOf(to.id))
                .child(String.valueOf(from.id)).child("type").get().getResult().getValue();
    }

    /** The signal types that other's app sees written for it under calls_req_ack, from now on. */
    private static List<Object> watch(StubServer.User other) {
        List<Object> seen = new ArrayList<>();
        // Collects types as they are written; onChildChanged also records a rewrite of the same
        // caller's entry, while removals and moves are ignored.
        FirebaseDatabase.getInstance().getReference("calls_req_ack").child(String.valueOf(other.id)).addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                seen.add(snapshot.child("type").getValue());
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                seen.add(snapshot.child("type").getValue());
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
            }

            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        return seen;
    }

    private static String text(WebRTCCallActivity call, int id) {
        return ((TextView) call.findViewById(id)).getText().toString();
    }

    /** Call records of server type t in the chat of demo and other (the history both of them load). */
    private int records(StubServer.User other, String t) {
        int n = 0;
        // Conversations are keyed "<smaller id>-<larger id>", so either order of users finds the
        // same list; a missing one counts 0.
        for (Map<String, Object> m : server.messages.getOrDefault(Math.min(demo.id, other.id) + "-" + Math.max(demo.id, other.id), List.of())) {
            if (t.equals(m.get("t"))) n++;
        }
        return n;
    }
}
