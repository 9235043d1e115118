/*
 * Drives the local chat cache through the same tasks the app uses, each test against a fresh
 * database, and checks what is stored both through the app's own reads and through raw row counts.
 * Helpers build rows shaped like the server's JSON (history, inboxPage, profile) and parse them
 * into model objects. sync stores them through ReloadTask, and open and loadInbox read them back
 * through ProfileLoadTask and InboxLoadTask. The tests share the context, the signed-in id written
 * in freshDatabase and the static AppDatabase.instance, which is closed and cleared around each
 * test. Every task must go through run, so that its background work and its main-looper callback
 * have both finished before anything is asserted.
 */
package com.brireza.Database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.brireza.activities.MainActivity;

import host.AppHost;

import app.chat.ChatMessageList;
import app.chat.Message;
import app.chat.MessageDetails;
import app.chat.UserInfo;
import app.chat.UserProfile;
import app.inbox.InboxFragment;
import app.inbox.InboxLoadTask;
import app.model.Conversation;
import app.settings.ImageItem;
import app.settings.SendCallback;
import app.storage.DeleteConversationTask;
import app.storage.SaveMessageTask;
import app.storage.SaveMessagesTask;
import app.storage.UpdateMessageTask;
import app.tasks.MessageDbTask;
import app.tasks.MessageUpdateTask;
import cleanup.ClearCacheTask;
import cleanup.ConversationCleanTask;
import cleanup.MessageCleanTask;
import stubserver.StubServer;
import task.ChatDataTask;
import work.LocalSaveTask;
import work.MessageLoadTask;
import work.ProfileLoadTask;
import work.ReloadTask;

/**
 * The local cache "buzz-db" through the tasks, called with the arguments the chat screen, the chat
 * manager, the inbox and the main screen pass. Tasks run on AsyncTask; their callbacks run on the
 * main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatCacheTest {
    /**
     * ME is the signed-in id written to the session prefs, and the tests expect rows sent by ME to
     * load with mine set. OTHER is the chat partner, whose id is also the conversation id.
     */
    static final long ME = 7, OTHER = 42;
    /**
     * Every table that one sync plus one inbox page is expected to fill, and that the clear test
     * expects empty afterwards. count queries these names directly, so a renamed table fails here.
     */
    static final String[] TABLES = {"DBUser", "DBConversation", "DBMessageDetails", "DBPhoto",
            "DBMailboxUser", "DBMailboxConversation", "DBRecording", "DBVideo"};

    Context context;

    @Before
    public void freshDatabase() {
        // Closing here as well clears any instance left in the static field by an earlier test
        // class, so this test starts with the field unset.
        closeDatabase();
        context = RuntimeEnvironment.getApplication();
        // Stored as a string under the keys that AppHost.signIn also writes, so parsing treats
        // sender ME as the local user.
        context.getSharedPreferences("session_Prefs", 0).edit().putString("userid", "" + ME).commit();
    }

    @After
    public void closeDatabase() {
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            // Nulled after closing, so the field never hands a closed instance to a later test.
            AppDatabase.instance = null;
        }
    }

    // ---- the chat screen and the chat manager ----

    @Test
    public void profileSavedByChatScreenLoadsBack() throws Exception {
        UserProfile profile = profile(OTHER);
        profile.banned = true;                           // reply to block (code 3)
        // Mode 1 is LocalSaveTask.PROFILE, which casts each item to UserProfile. Saving the same
        // profile twice checks that the second save replaces the first; count("DBUser") must stay
        // at 1.
        run(new LocalSaveTask(context, 1), profile);
        profile.favorite = true;                         // reply to favourite (code 7): same row replaced
        run(new LocalSaveTask(context, 1), profile);

        Loaded loaded = open(OTHER);
        assertEquals("Nadia", loaded.profile.addressLine1);
        assertEquals("Cairo", loaded.profile.addressLine2);
        assertEquals("snap.jpg", loaded.profile.userDataSnap);
        assertEquals("online 5 min ago", loaded.profile.lastOnlineText);
        assertTrue(loaded.profile.banned);
        assertTrue(loaded.profile.favorite);
        assertTrue(loaded.profile.canCall);
        // Only a profile was saved, so the conversation loads as null and ProfileLoadTask skips
        // reload, but it still runs the callback.
        assertNull("no chat stored yet", loaded.messages);
        assertEquals(1, count("DBUser"));
    }

    @Test
    public void conversationSyncedByChatScreenLoadsBackWithPhotosRecordingAndVideo() throws Exception {
        sync(OTHER, history(OTHER, 100));

        Loaded loaded = open(OTHER);
        assertEquals(OTHER, loaded.profile.id);
        assertEquals(OTHER, loaded.messages.conversation.conversationId);
        assertEquals(OTHER, loaded.messages.conversation.otherUserId);
        assertEquals("blocked for spam", loaded.messages.conversation.fatalMessage);
        List<MessageDetails> messages = loaded.messages.pendingMessages;
        // The order is the order in which history added the rows to pendingMessages: text, photos,
        // recording, video.
        assertEquals(Arrays.asList(100L, 101L, 102L, 103L), ids(messages));
        assertEquals("hello", messages.get(0).message);
        assertTrue(messages.get(0).mine);
        assertEquals("love", messages.get(0).optionText);
        assertEquals(2, messages.get(1).attachments.size());
        assertEquals("p1.jpg", messages.get(1).attachments.get(0).url);
        assertEquals("p2.jpg", messages.get(1).attachments.get(1).url);
        assertEquals("voice.m4a", messages.get(2).recording.name);
        assertEquals(12, messages.get(2).recording.duration);
        assertEquals("clip.mp4", messages.get(3).video.name);
        assertFalse(messages.get(3).mine);
        // displayItems is built by the reload that ProfileLoadTask.onPostExecute runs on a stored
        // conversation.
        assertTrue("the display list is built", loaded.messages.displayItems.containsAll(messages));
    }

    @Test
    public void incomingMessageIsAddedAndReadReceiptRewritesStoredRows() throws Exception {
        sync(OTHER, history(OTHER, 100));
        // ChatManager: a message arrives from OTHER and is stored before any screen handles it.
        MessageDetails incoming = ChatMessageList.createMessage(OTHER, 104, 0, "[{\"id\":\"9\",\"p\":\"p9.jpg\"}]",
                false, false, new SendCallback(2), new ImageItem[]{new ImageItem(9, "p9.jpg")}, null, null);
        run(new MessageDbTask(context, 0), incoming);
        // ChatManager: OTHER read up to message 100, which is mine.
        MessageDetails receipt = new MessageDetails();
        receipt.id = 100;
        // The receipt carries only an id, and the stored row 100 is expected to come back with
        // read set.
        run(new MessageUpdateTask(context, null), receipt, MessageUpdateTask.MARK_READ);
        // The chat screen rewrites a message (refreshList): a new reaction of mine.
        MessageDetails video = open(OTHER).messages.pendingMessages.get(3);
        video.reference = "haha";
        // Mode 1 is UPDATE_MESSAGES: each parameter is a List passed whole to
        // ChatStore.updateMessages. The rewrite must keep the new reference and the row's video.
        run(new MessageLoadTask(context, null, 1), new ArrayList<>(List.of(video)));

        List<MessageDetails> messages = open(OTHER).messages.pendingMessages;
        assertEquals(Arrays.asList(100L, 101L, 102L, 103L, 104L), ids(messages));
        assertEquals("p9.jpg", messages.get(4).attachments.get(0).url);
        assertTrue(messages.get(0).read);
        assertEquals("haha", messages.get(3).reference);
        assertEquals("clip.mp4", messages.get(3).video.name);
        // Four synced rows plus the incoming one: the rewrites replaced rows instead of adding new
        // ones.
        assertEquals(5, count("DBMessageDetails"));
    }

    @Test
    public void deletingChatRemovesThatConversationOnly() throws Exception {
        sync(OTHER, history(OTHER, 100));
        sync(43, history(43, 200));
        // The chat screen's reply to "delete conversation" (code 12): the stored chat goes.
        final boolean[] finished = {false};
        // Mode 0 is DELETE_CONVERSATION: each parameter is cast to Number and deleted by its long
        // value. finished[0] turns true only once run idles the main looper, because the callback
        // runs from onPostExecute.
        run(new MessageLoadTask(context, () -> finished[0] = true, 0), Long.valueOf(OTHER));

        assertTrue(finished[0]);
        assertNull(open(OTHER).messages);
        Loaded kept = open(43);
        assertEquals(Arrays.asList(200L, 201L, 202L, 203L), ids(kept.messages.pendingMessages));
        // These counts equal one history's media (two photos, one recording, one video), so only
        // OTHER's media went.
        assertEquals(2, count("DBPhoto"));
        assertEquals(1, count("DBRecording"));
        assertEquals(1, count("DBVideo"));
        assertNotNull("the profile stays", open(OTHER).profile);
    }

    // ---- the inbox ----

    @Test
    public void inboxPageSavedLoadsBackNewestFirst() throws Exception {
        run(new SaveMessagesTask(context, true), inboxPage(50, 51));
        run(new SaveMessagesTask(context, false), inboxPage(52));
        // true starts a new first page and false appends to it. After these calls only users 53
        // and 54 remain, and page rows 50 to 52 are gone.
        run(new SaveMessagesTask(context, true), inboxPage(53, 54));  // a new first page replaces the list

        List<Conversation> shown = loadInbox();
        assertEquals(2, shown.size());
        assertEquals(54, shown.get(0).getMessageId());
        // inboxPage sets msg_id to the user id times 100, so 54 gives 5400.
        assertEquals(5400, shown.get(0).getMsgId());
        assertEquals("hi from 54", shown.get(0).getText());
        assertEquals(54, shown.get(0).getUserInfo().id);
        assertEquals("User 54", shown.get(0).getUserInfo().line1);
        assertTrue(shown.get(0).getUserInfo().verified);
        assertEquals(53, shown.get(1).getMessageId());
        // One mailbox user per remaining row; the users of the replaced page are gone with it.
        assertEquals(2, count("DBMailboxUser"));
    }

    @Test
    public void inboxRowIsAddedUpdatedAndDeletedWithItsChat() throws Exception {
        run(new SaveMessagesTask(context, true), inboxPage(50));
        // A message sent from the inbox to a new user (reply 62) adds a row.
        Message added = inboxPage(OTHER).get(0);
        run(new SaveMessageTask(context), added);
        // A newer last message rewrites it (updateLastMessage).
        added.setText("newer");
        added.setMsgId(9999);
        // The row is rewritten in place, so DBMailboxConversation still holds two rows afterwards.
        run(new UpdateMessageTask(context), added);
        List<Conversation> shown = loadInbox();
        // After its update to message id 9999, OTHER (42) is expected ahead of 50, whose msg_id is
        // 5000.
        assertEquals(Arrays.asList(OTHER, 50L), Arrays.asList(shown.get(0).getMessageId(), shown.get(1).getMessageId()));
        assertEquals("newer", shown.get(0).getText());
        assertEquals(2, count("DBMailboxConversation"));

        // Swiping the row away removes it, its user and the stored chat.
        sync(OTHER, history(OTHER, 100));
        // Passes the inbox row's user id, which is also the conversation id that sync stored the
        // chat under.
        run(new DeleteConversationTask(context, null, 0), Long.valueOf(added.getUserInfo().id));
        shown = loadInbox();
        assertEquals(1, shown.size());
        assertEquals(50, shown.get(0).getMessageId());
        assertNull(open(OTHER).messages);
        // Only OTHER's history was synced, so its two photos were every photo stored.
        assertEquals(0, count("DBPhoto"));
    }

    // ---- the main screen's clean-ups ----

    @Test
    public void dailyCleanUpDeletesMediaMessagesOlderThanThirtyDays() throws Exception {
        List<MessageDetails> messages = history(OTHER, 100);
        // One day in milliseconds, 86,400,000. The 24L keeps the products below in long
        // arithmetic.
        long day = 24L * 60 * 60 * 1000;
        long now = System.currentTimeMillis();
        messages.get(0).sendTime = new Date(now - 40 * day);   // old text: kept
        messages.get(1).sendTime = new Date(now - 31 * day);   // old photos: removed
        messages.get(2).sendTime = new Date(now - 29 * day);   // recent recording: kept
        messages.get(3).sendTime = new Date(now - 30 * day - 60000);   // video just past the cut-off: removed
        sync(OTHER, messages);

        run(new MessageCleanTask(context));

        // Kept: 100 (text, 40 days old but without media) and 102 (recording, 29 days old).
        // Removed: 101 at 31 days and 103 one minute past 30 days.
        assertEquals(Arrays.asList(100L, 102L), ids(open(OTHER).messages.pendingMessages));
        assertEquals(0, count("DBPhoto"));
        assertEquals(1, count("DBRecording"));
        assertEquals(0, count("DBVideo"));
    }

    @Test
    public void dailyCleanUpKeepsTheHundredMostRecentConversations() throws Exception {
        long day = 24L * 60 * 60 * 1000;
        for (int i = 0; i < 102; i++) {
            // User ids run from 1000 to 1101 and message ids start at ten times the user id, so no
            // two conversations share a message id.
            List<MessageDetails> messages = history(1000 + i, 10 * (1000 + i));
            for (MessageDetails message : messages) {
                // Conversation i is (200 - i) days old, so 1000 is the oldest at 200 days and 1101
                // the newest at 99 days.
                message.sendTime = new Date(System.currentTimeMillis() - (200 - i) * day);
            }
            sync(1000 + i, messages);
        }

        run(new ConversationCleanTask(context));

        // 102 minus the two oldest (1000 and 1001) leaves 100 conversations, and 100 times four
        // messages gives 400 rows.
        assertEquals(100, count("DBConversation"));
        assertNull(open(1000).messages);
        assertNull(open(1001).messages);
        assertEquals(4, open(1002).messages.pendingMessages.size());
        assertEquals(400, count("DBMessageDetails"));
    }

    @Test
    public void mainScreenRunsTheDailyCleanUpOncePerProcess() throws Exception {
        StubServer server = StubServer.start();
        try {
            StubServer.User demo = server.addUser("demo@example.com", "secret", "demo", "approved");
            // Writes the prefs a login leaves, so MainActivity starts as a signed-in user.
            host.AppHost.signIn(demo);
            List<MessageDetails> messages = history(OTHER, 100);
            // Only photo message 101 is pushed past the 30-day cut-off, so it alone is expected to
            // go.
            messages.get(1).sendTime = new Date(System.currentTimeMillis() - 31 * 24L * 60 * 60 * 1000);
            sync(OTHER, messages);

            AppHost host = new AppHost();
            host.current = Robolectric.buildActivity(MainActivity.class).setup().get();
            host.settle();
            assertEquals(Arrays.asList(100L, 102L, 103L), ids(open(OTHER).messages.pendingMessages));
            assertEquals(0, count("DBPhoto"));

            // A second main screen in the same process, even with the day's mark gone, cleans nothing.
            sync(OTHER, messages);
            // With the stored mark removed, the preference no longer stands in the way, yet the
            // test still expects no clean-up in this process.
            context.getSharedPreferences("sharedPreference", 0).edit().remove("last_time_to_delete_conversations").commit();
            host.current = Robolectric.buildActivity(MainActivity.class).setup().get();
            host.settle();
            // The re-stored photo message 101 is expected at the front, and both photos remain:
            // nothing was cleaned the second time.
            assertEquals(Arrays.asList(101L, 100L, 102L, 103L), ids(open(OTHER).messages.pendingMessages));
            assertEquals(2, count("DBPhoto"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void clearingTheCacheEmptiesEveryTable() throws Exception {
        sync(OTHER, history(OTHER, 100));
        run(new SaveMessagesTask(context, true), inboxPage(50, 51));
        for (String table : TABLES) {
            // A precondition: each table holds a row, so finding it empty after the clear means
            // something.
            assertTrue(table, count(table) > 0);
        }
        final boolean[] called = {false};
        // ClearCacheTask takes the context as its execute parameter and the callback through its
        // constructor.
        run(new ClearCacheTask(() -> called[0] = true), context);

        assertTrue(called[0]);
        for (String table : TABLES) {
            assertEquals(table, 0, count(table));
        }
    }

    // ---- driving ----

    /** Executes the task as the app does, waits for its background work, then runs its callback. */
    @SafeVarargs
    static <P> void run(AsyncTask<P, ?, ?> task, P... params) throws Exception {
        // execute, as the app calls it; AppHost swaps the executor only when its own runs set one.
        task.execute(params);
        // get waits only for doInBackground and throws TimeoutException after 20 seconds, so a
        // hung task fails the test instead of blocking it.
        task.get(20, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, and without this idle no task callback would
        // have run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * ProfileLoadTask fills messages and profile before calling run, so the fields are set once
     * ran is true.
     */
    static final class Loaded extends ChatDataTask {
        boolean ran;

        @Override
        public void run() {
            ran = true;
        }
    }

    /** What the chat screen loads when it opens the chat with userId (ProfileLoadTask). */
    Loaded open(long userId) throws Exception {
        Loaded loaded = new Loaded();
        run(new ProfileLoadTask(context, userId, false, loaded));
        // Fails if onPostExecute never reached the callback.
        assertTrue(loaded.ran);
        return loaded;
    }

    /** The chat screen's sync after a history reply: the profile, the conversation and its messages. */
    void sync(long userId, List<MessageDetails> messages) throws Exception {
        ChatMessageList list = new ChatMessageList();
        // Both ids are the user id, because ProfileLoadTask loads a conversation by the other
        // user's id.
        list.conversation.conversationId = list.conversation.otherUserId = userId;
        list.conversation.fatalMessage = "blocked for spam";
        for (MessageDetails message : messages) {
            message.pendingId = userId;
            list.pendingMessages.add(message);
        }
        // Builds the display list first, as the screen does, before ReloadTask copies
        // pendingMessages in its constructor.
        list.reload(context, false, false);
        final boolean[] called = {false};
        // Because the list is copied here, later edits to the message objects reach the store only
        // through another sync, as the main-screen test does.
        run(new ReloadTask(context, () -> called[0] = true, profile(userId), list));
        assertTrue(called[0]);
    }

    /** A history reply as the server sends it: text (mine), two photos, a recording, a video. */
    List<MessageDetails> history(long userId, long firstId) throws Exception {
        // An hour ago, well inside the 30-day clean-up, in the server's text format. Locale.US
        // keeps the digits ASCII.
        String when = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 3600000));
        JSONObject[] rows = {
                message(firstId, ME, when, "0", "hello").put("ro", "love"),
                message(firstId + 1, userId, when, "2", "[{\"id\":\"" + firstId + "1\",\"p\":\"p1.jpg\"},{\"id\":\"" + firstId + "2\",\"p\":\"p2.jpg\"}]"),
                message(firstId + 2, ME, when, "3", "[{\"id\":\"" + firstId + "3\",\"p\":\"voice.m4a\",\"d\":\"12\"}]"),
                message(firstId + 3, userId, when, "4", "[{\"id\":\"" + firstId + "4\",\"p\":\"clip.mp4\"}]")};
        List<MessageDetails> messages = new ArrayList<>();
        for (JSONObject row : rows) {
            MessageDetails parsed = MessageDetails.fromJson(context, row);
            // Parsing may return null for a row it rejects; the row's JSON becomes the failure
            // message.
            assertNotNull(row.toString(), parsed);
            messages.add(parsed);
        }
        return messages;
    }

    static JSONObject message(long id, long sender, String when, String type, String text) throws Exception {
        // Ids go in as strings and flagread as "0", the same shape as the server's rows.
        return new JSONObject().put("id", "" + id).put("senderid", "" + sender).put("sendtime", when)
                .put("tp", type).put("message", text).put("flagread", "0");
    }

    static UserProfile profile(long id) throws Exception {
        return UserProfile.fromJson(new JSONObject().put("id", id).put("line1", "Nadia").put("line2", "Cairo")
                .put("userdata_snap", "snap.jpg").put("is_admin", false).put("last_online_txt", "online 5 min ago")
                .put("is_online", true).put("can_call", true).put("is_banned", 0));
    }

    /** An inbox page as InboxFragment.appendConversations builds it: one row per user, newer ids first. */
    ArrayList<Message> inboxPage(long... userIds) throws Exception {
        ArrayList<Message> rows = new ArrayList<>();
        for (long id : userIds) {
            // For user 54 this makes message "hi from 54" with msg_id 5400; the row id, sender and
            // refuid all equal the user id.
            JSONObject json = new JSONObject().put("id", "" + id).put("message", "hi from " + id)
                    .put("sendtime", "2024-01-01 10:00:00").put("msg_id", "" + id * 100).put("senderid", "" + id)
                    .put("refuid", "" + id).put("flagread", "1")
                    .put("userdata", new JSONObject().put("line1", "User " + id).put("verified", "1").put("c", "EG"));
            Message row = Message.fromJson(context, json);
            UserInfo user = UserInfo.parseUserReference(json);
            user.lastSeen = user.id;
            row.userInfo = user;
            rows.add(row);
        }
        return rows;
    }

    /** InboxFragment.loadConversations: the stored list, read on its own thread, into the shown list. */
    List<Conversation> loadInbox() throws Exception {
        // InboxLoadTask needs an activity, so a plain FragmentActivity is set up for it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<Conversation> shown = new ArrayList<>();
        InboxLoadTask task = new InboxLoadTask(new InboxFragment(), context, activity, shown);
        // load runs on its own thread and is joined for up to 20 seconds. The idle that follows
        // delivers whatever it posted to the main thread, which fills shown.
        Thread thread = new Thread(task::load);
        thread.start();
        thread.join(20000);
        shadowOf(Looper.getMainLooper()).idle();
        return shown;
    }

    long count(String table) {
        try (Cursor cursor = AppDatabase.getDatabase(context).getOpenHelper().getReadableDatabase()
                .query("SELECT COUNT(*) FROM " + table)) {
            // COUNT(*) always yields one row, so moveToFirst succeeds and an empty table reads as
            // 0.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    /**
     * Keeps list order, so the asserts on ids also check the order of the messages.
     */
    static List<Long> ids(List<MessageDetails> messages) {
        List<Long> ids = new ArrayList<>();
        for (MessageDetails message : messages) {
            ids.add(message.id);
        }
        return ids;
    }
}
