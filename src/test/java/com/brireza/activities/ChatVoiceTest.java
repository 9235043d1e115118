/*
 * Drives the open chat screen under Robolectric against a stub server to check voice messages,
 * video messages and images the keyboard commits, from end to end. seed() resets the process-wide
 * state and gives each test two approved users and a two-message history from sara. Each test then
 * opens the chat through helpers shared with ChatMediaTest. Assertions read three places: the rows
 * the activity holds, the requests and stored objects the stub server recorded, and the realtime
 * database as the other device reads it. Sending tests wait with waitFor until the server has the
 * request and the user's own row has reached SENT, because the upload and the send finish
 * asynchronously.
 */
package com.brireza.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.chat.MessageDetails;
import app.settings.SendStatus;

import com.brireza.CustomViews.AudioPlayerView;
import com.ganby.ganby.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import host.AppHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The open chat's voice messages (record, send, play), video messages, and images the keyboard commits. */
@RunWith(RobolectricTestRunner.class)
public class ChatVoiceTest {
    /**
     * Started fresh in seed() and stopped in stop(); tests read its lastRequest, objects and
     * messages maps.
     */
    private StubServer server;
    private StubServer.User demo, sara;
    /**
     * Scripted driver for the current activity, with actions such as "click:...", "allow",
     * "record:2" and "video:sara"; settle() lets pending work run.
     */
    private final AppHost host = new AppHost();

    @Before
    public void seed() throws Exception {
        // the realtime database and the Room cache are one per process: each test's chat starts without the last one's messages
        AppHost.freshProcess();
        // The server has to be started before addUser, which registers each user on it.
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        List<Map<String, Object>> chat = new ArrayList<>();
        chat.add(message(900L, "Hello demo", "1"));
        // a voice message of sara's, 2 seconds long
        chat.add(message(901L, "[{\"id\":\"901\",\"p\":\"" + sara.id + "/hello.m4a\",\"d\":\"2\"}]", "3"));
        // The history is stored under demo's id, a dash, then sara's id;
        // aVideoMessageInTheHistoryShowsAsAVideoRow appends to this same list before the chat
        // opens.
        server.messages.put(demo.id + "-" + sara.id, chat);
    }

    /**
     * Every seeded message goes from sara to demo, is unread and is dated one hour back; the id is
     * a long and the type a string code, and LinkedHashMap keeps the fields in insertion order.
     */
    private Map<String, Object> message(long id, String text, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("from", sara.id);
        m.put("to", demo.id);
        m.put("m", text);
        m.put("t", type);
        m.put("date", System.currentTimeMillis() - 3_600_000L);
        m.put("read", false);
        return m;
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The state a login leaves, the app's start, then the inbox row of sara's chat. */
    private MessageDetailsActivity openChat() {
        // Delegates so that both test classes open the chat in exactly the same way.
        return ChatMediaTest.openChat(host, server, demo);
    }

    private void waitFor(BooleanSupplier condition) {
        ChatMediaTest.waitFor(host, server, condition);
    }

    private static List<MessageDetails> rows(MessageDetailsActivity chat) {
        return ChatMediaTest.rows(chat);
    }

    /**
     * Returns the first row of the given type that the user sent, or null. The waitFor lambdas
     * therefore check for null before they call getStatus.
     */
    private static MessageDetails mine(MessageDetailsActivity chat, int type) {
        for (MessageDetails m : rows(chat)) if (m.getType() == type && m.isMine()) return m;
        return null;
    }

    /**
     * Finds the index of the first row of the type from either sender, or -1 when there is none.
     * rows(chat) is fetched again on each pass, so get and size read the current list.
     */
    private static int rowOfType(MessageDetailsActivity chat, int type) {
        for (int i = 0; i < rows(chat).size(); i++) if (rows(chat).get(i).getType() == type) return i;
        return -1;
    }

    /** The realtime database's value at path, as the other device would read it. */
    private static Object realtime(String path) {
        // get() only returns a pending Task; idling the main looper lets it complete, because
        // getResult on an unfinished Task throws.
        com.google.android.gms.tasks.Task<DataSnapshot> read = FirebaseDatabase.getInstance().getReference(path).get();
        shadowOf(Looper.getMainLooper()).idle();
        return read.getResult().getValue();
    }

    /** The user's finger on the mic: down, then after ms up (or slid away to the left). */
    private void holdMic(MessageDetailsActivity chat, long ms, boolean slideAway) {
        // All three events share one down time and y=10; the move to x=-1000 is the slide to the
        // left that cancels the recording.
        View mic = chat.findViewById(R.id.imageViewAudio);
        long down = SystemClock.uptimeMillis();
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 500, 10, 0));
        if (slideAway) mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_MOVE, -1000, 10, 0));
        try {
            // This is a real wall-clock sleep, so the recorder measures actual time: 100 ms falls
            // under the one-second minimum and 1100 ms passes it.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the interruption is not lost.
            Thread.currentThread().interrupt();
        }
        mic.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, 500, 10, 0));
        // Lets the touch-up handling, and any upload it starts, run before the caller asserts.
        host.settle();
    }

    @Test
    public void aVoiceMessageIsRecordedUploadedAndSentWithItsDuration() {
        MessageDetailsActivity chat = openChat();
        // the first press asks for the microphone (code 5) and records nothing
        host.act("click:imageViewAudio");
        assertEquals(5, shadowOf(chat).getLastRequestedPermission().requestCode);
        host.act("allow");
        // The permission is granted at this point, so the scripted two-second recording goes
        // through upload and send.
        host.act("record:2");
        waitFor(() -> server.lastRequest.get("1600") != null && mine(chat, 3) != null && mine(chat, 3).getStatus() == SendStatus.SENT);
        Map<String, String> sent = server.lastRequest.get("1600");
        assertEquals("3", sent.get("t"));
        assertEquals("2", sent.get("duration"));
        // "d" holds a JSON array of stored names; the recording is its only entry, shaped like
        // demo's id, "/", then a name ending in ".m4a".
        String name = new com.google.gson.Gson().fromJson(sent.get("d"), String[].class)[0];
        assertTrue(name, name.startsWith(demo.id + "/") && name.endsWith(".m4a"));
        // The stored object's key only has to end with the name, so a bucket prefix before it is
        // allowed.
        assertTrue(server.objects.keySet().toString(), server.objects.keySet().stream().anyMatch(k -> k.endsWith(name)));
        assertEquals(name, mine(chat, 3).getRecordingName());
        assertEquals(2, mine(chat, 3).getDuration());
        // the other device reads it from the realtime database: t=3, m=[{id,p,d}]
        String other = String.valueOf(realtime("rasayel/" + sara.id + "/" + demo.id));
        assertTrue(other, other.contains("t=3") && other.contains(name) && other.contains("\"d\":\"2\""));
    }

    @Test
    public void aVoiceMessagePlaysFromTheImagePrefixWithItsCountdown() {
        MessageDetailsActivity chat = openChat();
        // Starts the seeded two-second voice row; the idle call lets the player attach and begin.
        chat.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AudioPlayerView player = chat.audioPlayerView;
        assertNotNull(player);
        String url = app.ads.SharedPrefs.getString(chat, "image_url_prefix", null);
        assertNotNull(url);
        // The playing path is image_url_prefix followed by the message's "p", for example prefix +
        // sara's id + "/hello.m4a".
        assertEquals(url + sara.id + "/hello.m4a", chat.audioPlayer.path);
        assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(url + sara.id + "/hello.m4a"), shadowOf(chat.audioPlayer.player).getDataSource());
        assertTrue(player.playing);
        assertEquals(View.VISIBLE, player.stopButton.getVisibility());
        // the time left counts down once a second
        long end = System.currentTimeMillis() + 5000;
        while (!player.currentTime.getText().toString().equals(app.ads.AppUtils.formatSeconds(1)) && System.currentTimeMillis() < end) {
            SystemClock.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.ads.AppUtils.formatSeconds(1), player.currentTime.getText().toString());
        // the view resets once the message's length has passed
        waitFor(() -> !player.playing);
        assertEquals(View.VISIBLE, player.startButton.getVisibility());
        // After the reset the label shows the full length, formatSeconds(2), again, and the media
        // player is released to null.
        assertEquals(((TextView) player.currentTime).getText().toString(), app.ads.AppUtils.formatSeconds(2));
        assertNull(chat.audioPlayer.player);
    }

    @Test
    public void aVoiceMessageThatCannotBeOpenedLeavesItsPlayerStopped() {
        MessageDetailsActivity chat = openChat();
        String url = app.ads.SharedPrefs.getString(chat, "image_url_prefix", null);
        // Makes the shadow MediaPlayer throw IOException for this exact source; it must be
        // registered before the click that opens it.
        org.robolectric.shadows.ShadowMediaPlayer.addException(org.robolectric.shadows.util.DataSource.toDataSource(url + sara.id + "/hello.m4a"), new java.io.IOException("unreadable"));
        chat.findViewById(R.id.start_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(chat.audioPlayerView.playing);
        assertEquals(View.VISIBLE, chat.audioPlayerView.startButton.getVisibility());
    }

    @Test
    public void recordingsThatAreTooShortCanceledOrNotUploadedAreNotSent() {
        MessageDetailsActivity chat = openChat();
        // The permission is granted first so that each holdMic below actually records.
        host.act("click:imageViewAudio");
        host.act("allow");
        // under a second: dropped
        holdMic(chat, 100, false);
        assertNull(mine(chat, 3));
        // slid away: dropped, the row is as before
        holdMic(chat, 1100, true);
        assertNull(mine(chat, 3));
        // A cancelled recording leaves no file behind and turns the text input back on.
        assertNull(chat.recordingFile);
        assertTrue(chat.messageInput.isEnabled());
        assertNull(server.lastRequest.get("1600"));
        // the microphone wrote nothing: the upload fails and the row shows the failure
        holdMic(chat, 1100, false);
        waitFor(() -> mine(chat, 3) != null && mine(chat, 3).getStatus() == SendStatus.ERROR_FAILED);
        // The row shows ERROR_FAILED, yet no send request was recorded, because the failed upload
        // stops the message before the send.
        assertNull(server.lastRequest.get("1600"));
    }

    @Test
    public void aVideoMessageReachesThisSideAndOpensTheViewerWithItsVideo() {
        MessageDetailsActivity chat = openChat();
        host.act("video:sara");
        waitFor(() -> rowOfType(chat, 4) >= 0);
        // An incoming video's name sits under the sender's id.
        String name = rows(chat).get(rowOfType(chat, 4)).getVideoName();
        assertTrue(name, name.startsWith(sara.id + "/"));
        host.act("pick:chat_list=" + rowOfType(chat, 4));
        assertEquals(UserPhotosActivity.class, host.current.getClass());
        String[] videos = host.current.getIntent().getStringArrayExtra("videos_array");
        // the viewer puts image_url_prefix before each name
        String url = app.ads.SharedPrefs.getString(chat, "image_url_prefix", null);
        // Each video path is prefix + name + ".mp4" and its thumbnail is prefix + "v_" + name +
        // ".png"; the single video is selected at index 0.
        assertArrayEquals(new String[]{url + name + ".mp4"}, videos);
        assertArrayEquals(new String[]{url + "v_" + name + ".png"}, host.current.getIntent().getStringArrayExtra("photos_array"));
        assertEquals(0, host.current.getIntent().getIntExtra("selected_photo_index", -1));
    }

    @Test
    public void aVideoMessageSentFromThisSideReachesTheOtherSide() {
        MessageDetailsActivity chat = openChat();
        // Passes an existing stored name instead of a recording, so only the send request and the
        // realtime write are checked, not an upload.
        chat.sendText(demo.id + "/clip", null, new app.settings.SendCallback(4), null);
        waitFor(() -> server.lastRequest.get("1600") != null && mine(chat, 4) != null && mine(chat, 4).getStatus() == SendStatus.SENT);
        assertEquals("4", server.lastRequest.get("1600").get("t"));
        // For a video the "d" field is a one-element JSON array holding that name.
        assertEquals("[\"" + demo.id + "/clip\"]", server.lastRequest.get("1600").get("d"));
        // the other device reads t=4 and m=[{id,p}]
        String other = String.valueOf(realtime("rasayel/" + sara.id + "/" + demo.id));
        assertTrue(other, other.contains("t=4") && other.contains("\"p\":\"" + demo.id + "/clip\""));
    }

    @Test
    public void aVideoMessageInTheHistoryShowsAsAVideoRow() {
        // Added before openChat so the row comes from the loaded history. Its "m" entry has no "d"
        // field.
        server.messages.get(demo.id + "-" + sara.id).add(message(902L, "[{\"id\":\"902\",\"p\":\"" + sara.id + "/clip\"}]", "4"));
        MessageDetailsActivity chat = openChat();
        waitFor(() -> rowOfType(chat, 4) >= 0);
        assertEquals(sara.id + "/clip", rows(chat).get(rowOfType(chat, 4)).getVideoName());
    }

    @Test
    public void aKeyboardImageIsUploadedAndSentAsAGifPhotoMessage() {
        MessageDetailsActivity chat = openChat();
        // The host commits a GIF to the message field; the chat uploads it and sends it as a photo
        // message.
        host.act("keyboard:editTextMessage=image/gif");
        waitFor(() -> server.lastRequest.get("1600") != null && mine(chat, 2) != null && mine(chat, 2).getStatus() == SendStatus.SENT);
        Map<String, String> sent = server.lastRequest.get("1600");
        assertEquals("2", sent.get("t"));
        // The "gif" flag marks the photo as a GIF.
        assertEquals("1", sent.get("gif"));
        String name = new com.google.gson.Gson().fromJson(sent.get("d"), String[].class)[0];
        assertTrue(name, name.startsWith(demo.id + "/") && name.endsWith(".gif"));
        assertTrue(server.objects.keySet().toString(), server.objects.keySet().stream().anyMatch(k -> k.endsWith(name)));
        assertEquals(name, mine(chat, 2).getPhotoName(0));
    }

    @Test
    public void contentOfATypeTheFieldDoesNotTakeIsRefused() {
        MessageDetailsActivity chat = openChat();
        int before = rows(chat).size();
        // The message field does not accept video/mp4, so no row is added and no ".gif" object is
        // stored.
        host.act("keyboard:editTextMessage=video/mp4");
        assertEquals(before, rows(chat).size());
        assertNull(mine(chat, 2));
        assertFalse(server.objects.keySet().stream().anyMatch(k -> k.endsWith(".gif")));
    }
}
