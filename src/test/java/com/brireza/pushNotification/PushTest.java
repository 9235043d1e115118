/*
 * Robolectric tests that hand FCM data messages to BaGcmListenerService and check what
 * NotificationManager holds afterwards. Before each test, PushStore is cleared and a new
 * StubServer is seeded with three approved users. Most tests sign demo in and set the application
 * observer's foreground flag, then deliver maps built by push and chat on a worker thread, idling
 * the main looper afterwards. Assertions look notifications up through the Robolectric shadow by
 * the push type, used as both tag and id, and read the intents saved in their content and delete
 * PendingIntents.
 */
package com.brireza.pushNotification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brireza.activities.LoginWarningActivity;
import com.brireza.activities.MainActivity;
import com.brireza.activities.MessageDetailsActivity;
import com.brireza.helper.MyApplication;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import host.AppHost;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.push.NotificationHelper;
import app.push.PushStore;
import stubserver.StubServer;

/** FCM pushes reaching BaGcmListenerService: the token, chat pushes and their notifications, other types, the direct reply. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;
    private StubServer.User demo, sara, kim;
    private final AppHost host = new AppHost();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same application's manager, so it sees every notification the service posts and can
     * cancel them as a user would.
     */
    private final NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void seed() throws Exception {
        // statics outlive a Robolectric test
        PushStore.clear();
        // A new server per test, so lastRequest and messages start empty; stop shuts it after each
        // test.
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        kim = server.addUser("kim@example.com", "secret", "kim", "approved");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newTokenIsSentWithTheNextRequestOnly() {
        signIn();
        // The token arrives before any screen runs; building MainActivity then issues requests,
        // and exactly one of the recorded requests may carry it.
        Robolectric.setupService(BaGcmListenerService.class).onNewToken("fcm-token-1");
        host.current = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        host.settle();
        long sent = server.lastRequest.values().stream().filter(r -> "fcm-token-1".equals(r.get("device_token"))).count();
        assertEquals(1, sent);
    }

    @Test
    public void chatPushInTheBackgroundShowsANotificationThatOpensTheChat() {
        signIn();
        inForeground(false);
        // chat builds a type "10" push, so the notification is found under tag "10", id 10.
        deliver(chat(sara, "7", "Hi demo"));
        Notification n = shown(10);
        assertEquals("sara", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi demo", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(n.getChannelId()).getImportance());
        // getSavedIntent returns the Intent wrapped in the PendingIntent, i.e. what a tap would
        // start.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(10, open.getIntExtra("selected_fragment", 0));
        assertEquals(String.valueOf(sara.id), open.getStringExtra("fromID"));

        host.current = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // The host's "tap:10" verb opens the notification; the chat with sara must open and the
        // notification must be gone.
        host.act("tap:10");
        assertEquals(MessageDetailsActivity.class, host.current.getClass());
        assertEquals(sara.id, host.current.getIntent().getLongExtra("user_id", 0));
        assertEquals("the tapped notification goes", 0, notifications.getActiveNotifications().length);
    }

    @Test
    public void oneSendersMessagesAreBatchedSeveralSendersCountedUntilTheyAreSeen() {
        signIn();
        inForeground(false);
        deliver(chat(sara, "7", "Hi demo"));
        // A second push from the same sender updates the one notification: a count of 2, and the
        // inbox lines in arrival order.
        deliver(chat(sara, "8", "Are you there?"));
        Notification n = shown(10);
        assertEquals("You have 2 new messages", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals("Hi demo", lines[0].toString());
        assertEquals("Are you there?", lines[1].toString());
        assertEquals(String.valueOf(sara.id), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("fromID"));

        // A push from kim makes several senders: the count goes to 3, the title becomes the app
        // name and no reply action is offered.
        deliver(chat(kim, "9", "Hello"));
        n = shown(10);
        assertEquals("You have 3 new messages", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Ganby", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertTrue("no reply to several senders", n.actions == null || n.actions.length == 0);

        // the user has seen the messages (the inbox or the chat clears the notifications): the next push starts anew
        NotificationHelper.refreshBadge(app);
        assertEquals(0, notifications.getActiveNotifications().length);
        // After the clear, kim's single message shows its own text and opens kim's chat instead of
        // raising the old count.
        deliver(chat(kim, "10", "Still there?"));
        n = shown(10);
        assertEquals("Still there?", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(String.valueOf(kim.id), shadowOf(n.contentIntent).getSavedIntent().getStringExtra("fromID"));

        // swiped away: the next push is not batched onto it
        notifications.cancel("10", 10);
        try {
            // Cancelling does not fire the delete intent, so it is sent by hand; the idle lets the
            // resulting work run before the next push.
            n.deleteIntent.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        deliver(chat(sara, "11", "Hi again"));
        assertEquals("Hi again", shown(10).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void repeatsLoggedOutAndUntypedPushesShowNothing() {
        signIn();
        inForeground(false);
        RemoteMessage message = message(chat(sara, "7", "Hi demo"));
        // The same RemoteMessage goes twice; the cancelAll in between means any repost of the
        // repeat would show up.
        deliver(message);
        notifications.cancelAll();
        deliver(message);
        assertEquals("the repeat of the last push is dropped", 0, notifications.getActiveNotifications().length);

        Map<String, String> untyped = chat(sara, "8", "Hi");
        // A non-numeric type is not one the service knows, so nothing is shown.
        untyped.put("type", "text");
        deliver(message(untyped));
        assertEquals(0, notifications.getActiveNotifications().length);

        // Clearing session_Prefs leaves no signed-in session, and even a new chat push shows
        // nothing.
        app.getSharedPreferences("session_Prefs", 0).edit().clear().commit();
        deliver(message(chat(sara, "9", "Hi again")));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void theOpenChatWithTheSenderTakesItsPush() {
        signIn();
        host.current = Robolectric.buildActivity(MessageDetailsActivity.class, new Intent(app, MessageDetailsActivity.class)
                .putExtra("user_id", sara.id)).setup().get();
        host.settle();
        // With the chat with sara open and in the foreground, sara's push shows nothing, while
        // kim's still gets a notification titled kim.
        inForeground(true);
        deliver(chat(sara, "7", "Hi demo"));
        assertEquals(0, notifications.getActiveNotifications().length);
        deliver(chat(kim, "8", "Hello"));
        assertEquals("kim", shown(10).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void otherPushesOpenTheirScreenOnTheirChannel() {
        signIn();
        inForeground(false);
        Map<String, String> match = push("53", "It's a match");
        // The match push carries the other user's id, which is passed on to the screen it opens.
        match.put("user_id", String.valueOf(sara.id));
        deliver(message(match));
        Intent open = shadowOf(shown(53).contentIntent).getSavedIntent();
        assertEquals(53, open.getIntExtra("selected_fragment", 0));
        assertEquals(String.valueOf(sara.id), open.getStringExtra("user_id"));

        deliver(message(push("60", "Your photo was approved")));
        Notification n = shown(60);
        assertEquals(60, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("selected_fragment", 0));
        assertEquals(NotificationManager.IMPORTANCE_HIGH, notifications.getNotificationChannel(n.getChannelId()).getImportance());
        assertEquals("Your photo was approved", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Type 333 goes on a channel of default importance, unlike the high-importance chat and
        // type 60 channels.
        deliver(message(push("333", "Someone is online")));
        n = shown(333);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel(n.getChannelId()).getImportance());

        deliver(message(push("75", "Your account was deactivated")));
        open = shadowOf(shown(75).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // Type 75 opens MainActivity without choosing a fragment.
        assertFalse(open.hasExtra("selected_fragment"));

        app.getSharedPreferences("session_Prefs", 0).edit().putString("status", "unfilled").commit();
        // With the profile status "unfilled", type 110 opens LoginWarningActivity instead.
        deliver(message(push("110", "Finish your profile")));
        assertEquals(LoginWarningActivity.class.getName(), shadowOf(shown(110).contentIntent).getSavedIntent().getComponent().getClassName());

        // read receipts only reach an open screen
        Map<String, String> read = push("11", "");
        read.put("fid", String.valueOf(sara.id));
        // Cleared first so the count reflects the read-receipt push alone.
        notifications.cancelAll();
        deliver(message(read));
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    @Test
    public void aPushAfterTheUserLeftTheAppsScreensIsShown() {
        signIn();
        host.launch();
        // No inForeground call: leaving the app through the host's "home" verb must set the
        // foreground flag on its own.
        host.act("home");
        deliver(push("60", "Your photo was approved"));
        assertEquals("Your photo was approved", shown(60).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void directReplySendsTheTextStoresAndRepostsIt() throws Exception {
        signIn();
        ((MyApplication) app).signInFirebase(String.valueOf(demo.id), "firebase-token");
        host.current = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        host.settle();
        inForeground(false);
        deliver(chat(sara, "7", "Hi demo"));
        // The host's reply verb answers notification 10 with this text.
        host.act("reply:10=Hi sara");
        assertEquals("Hi sara", server.lastRequest.get("33").get("msg"));
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("33").get("id"));
        // The id the server gave the stored reply, found by its text across all conversations.
        String msgid = String.valueOf(server.messages.values().stream().flatMap(java.util.List::stream)
                .filter(m -> "Hi sara".equals(m.get("m"))).findFirst().get().get("id"));
        // The reply is also stored under rasayel/<sara>/<demo>/<msgid>, with its text under m.
        DataSnapshot stored = FirebaseDatabase.getInstance().getReference("rasayel").child(String.valueOf(sara.id))
                .child(String.valueOf(demo.id)).child(msgid).get().getResult();
        assertEquals("Hi sara", stored.child("m").getValue());
        // The notification is reposted as "Your Reply" showing the sent text.
        Notification n = shown(10);
        assertEquals("Your Reply", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Hi sara", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());


        // a message notification swiped away: its cancel action removes it
        deliver(chat(sara, "8", "Bye"));
        // Sending the delete intent and idling must leave no notification at all.
        shown(10).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.getActiveNotifications().length);
    }

    /** The prefs a login leaves: the session from the server's user_session and the stored credentials. */
    private void signIn() {
        AppHost.signIn(demo);
    }

    private static Map<String, String> push(String type, String message) {
        // Insertion order is kept; callers add the type-specific keys after type and message.
        Map<String, String> data = new LinkedHashMap<>();
        data.put("type", type);
        data.put("message", message);
        return data;
    }

    /** The app's screens are shown or the user has left them (the process lifecycle's ON_START / ON_STOP). */
    private void inForeground(boolean shown) {
        ((MyApplication) app).appObserver.foreground = shown;
    }

    /** A text message push from that user, with the keys the service reads. */
    private static Map<String, String> chat(StubServer.User from, String mid, String text) {
        // Type "10" with the text as message; mid differs per push in the tests, while the repeat
        // test reuses one whole RemoteMessage.
        Map<String, String> data = push("10", text);
        data.put("fid", String.valueOf(from.id));
        data.put("fn", from.username);
        data.put("mid", mid);
        data.put("m", text);
        return data;
    }

    private static RemoteMessage message(Map<String, String> data) {
        // A data-only message; the service reads only getData in these tests.
        return new RemoteMessage.Builder("app").setData(data).build();
    }

    private void deliver(Map<String, String> data) {
        deliver(message(data));
    }

    /** FCM hands the message to the service off the main thread, as on a device. */
    private void deliver(RemoteMessage message) {
        // A fresh service instance per delivery, so batching across deliveries shows that this
        // state is kept outside the instance.
        BaGcmListenerService service = Robolectric.setupService(BaGcmListenerService.class);
        Thread delivery = new Thread(() -> service.onMessageReceived(message));
        delivery.start();
        try {
            // Waits at most 10 seconds; after a timeout the test goes on and its assertions fail
            // instead of hanging.
            delivery.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        // Runs what the service posted to the main thread, such as notification updates, before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Notification shown(int id) {
        // Notifications are posted with the type string as tag and the same number as id.
        Notification n = shadowOf(notifications).getNotification(String.valueOf(id), id);
        assertNotNull("notification " + id, n);
        return n;
    }
}
