/*
 * Drives the open chat screen end to end under Robolectric. Each test signs in as demo with one
 * unread message from sara seeded on the StubServer, then opens that conversation from the inbox
 * through AppHost actions. The assertions check the server's recorded requests, stored objects and
 * message map, the realtime database as the other device reads it, and the local Room cache.
 * openChat and waitFor are static so other test classes can reuse them with their own host and
 * server. waitFor keeps settling for up to 30 s and, on timeout, fails with a dump of the screen,
 * the request keys, the stored object keys and the chat rows.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ads.DialogUtils;
import app.chat.ChatMessageList;
import app.chat.MessageDetails;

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
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The open chat's media and actions: photos, viewing them, reactions, block, favourite, report, delete, clear, profile. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
    private StubServer server;
    private StubServer.User demo, sara;
    private final AppHost host = new AppHost();

    @Before
    public void seed() throws Exception {
        // each test starts as a fresh process: an empty local cache and realtime database, no earlier screens' receivers
        AppHost.freshProcess();
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        // The seeded message has id 900, comes from sara to demo, and was sent an hour ago. The
        // reaction test reads 900 back as msgid. The map is stored under the key demo.id + "-" +
        // sara.id, which delete and clear are expected to remove.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", 900L);
        m.put("from", sara.id);
        m.put("to", demo.id);
        m.put("m", "Hello demo");
        m.put("t", "1");
        m.put("date", System.currentTimeMillis() - 3_600_000L);
        m.put("read", false);
        // Wrapped in an ArrayList because List.of alone is unmodifiable.
        server.messages.put(demo.id + "-" + sara.id, new ArrayList<>(List.of(m)));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The state a login leaves (session, stored credentials), the app's start, then the inbox row of sara's chat. */
    private MessageDetailsActivity openChat() {
        return openChat(host, server, demo);
    }

    /** As user: the state a login leaves, the app's start, then the first inbox row's chat (ChatVoiceTest's too). */
    static MessageDetailsActivity openChat(AppHost host, StubServer server, StubServer.User user) {
        Context app = RuntimeEnvironment.getApplication();
        // signIn writes a logged-in session directly, so no login screen is driven.
        AppHost.signIn(user);
        app.getSharedPreferences("persist", 0).edit().putLong("msg_rules", System.currentTimeMillis()).commit();
        host.launch();
        // Waits until MainActivity shows at least one inbox row. The null check guards the moments
        // when the message list view is not part of the current screen.
        waitFor(host, server, () -> host.current instanceof MainActivity && ((MainActivity) host.current).findViewById(R.id.messages_list_view) != null
                && ((androidx.recyclerview.widget.RecyclerView) host.current.findViewById(R.id.messages_list_view)).getAdapter().getItemCount() > 0);
        // Row 0 is taken as the conversation under test, so with several conversations the result
        // depends on inbox order.
        host.act("pick:messages_list_view=0");
        // Waits for both the other user's record and at least one adapter row, so callers get a
        // chat with its history loaded.
        waitFor(host, server, () -> host.current instanceof MessageDetailsActivity && ((MessageDetailsActivity) host.current).userRecord != null
                && ((MessageDetailsActivity) host.current).adapter.getCount() > 0);
        return (MessageDetailsActivity) host.current;
    }

    private void waitFor(BooleanSupplier condition) {
        waitFor(host, server, condition);
    }

    /** Settles until the condition holds (replies and uploads take their time on a busy machine). */
    static void waitFor(AppHost host, StubServer server, BooleanSupplier condition) {
        // A wall-clock budget of 30 s. Each settle runs the main-thread work that has become due.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) host.settle();
        // The condition is checked once more after the loop, so one that becomes true on the final
        // settle still passes. Rows are described only when a chat is current.
        assertTrue("timed out on " + host.current + ", sent " + server.lastRequest.keySet() + ", stored " + server.objects.keySet() + ", rows " + (host.current instanceof MessageDetailsActivity ? describe((MessageDetailsActivity) host.current) : ""), condition.getAsBoolean());
    }

    static List<MessageDetails> rows(MessageDetailsActivity chat) {
        // displayItems are the rows the chat screen shows, read through the ChatMessageList behind
        // conversationData.
        return ((ChatMessageList) chat.conversationData).displayItems;
    }

    private static String describe(MessageDetailsActivity chat) {
        StringBuilder sb = new StringBuilder();
        // Each row becomes type/status/mine/photoCount, plus "/loading" while its first photo
        // loads. For example: "2/SENT/true/2 ".
        for (MessageDetails m : rows(chat)) sb.append(m.getType()).append('/').append(m.getStatus()).append('/').append(m.isMine()).append('/').append(m.getPhotoCount()).append(m.getPhotoCount() > 0 && m.isPhotoLoading(0) ? "/loading" : "").append(' ');
        return sb.toString();
    }

    private static int rowOfType(MessageDetailsActivity chat, int type) {
        // Returns the index of the first row of that type, or -1. Callers test for >= 0 or < 0.
        for (int i = 0; i < rows(chat).size(); i++) if (rows(chat).get(i).getType() == type) return i;
        return -1;
    }

    /** The realtime database's value at path, as the other device would read it. */
    private static Object realtime(String path) {
        // get() returns a Task, which completes only after the main looper is idled. getResult
        // throws if the Task is still pending.
        com.google.android.gms.tasks.Task<DataSnapshot> read = FirebaseDatabase.getInstance().getReference(path).get();
        shadowOf(Looper.getMainLooper()).idle();
        return read.getResult().getValue();
    }


    @Test
    public void galleryPhotosAreUploadedAndSentAsOnePhotoMessage() {
        MessageDetailsActivity chat = openChat();
        host.act("click:imageViewCamera");
        host.act("tap:Add photo");
        host.act("allow");
        host.act("photos:2");
        // Waits for request "1600" to be recorded and for a type 2 row that is SENT and whose
        // first photo has finished loading.
        waitFor(() -> server.lastRequest.get("1600") != null && rowOfType(chat, 2) >= 0 && rows(chat).get(rowOfType(chat, 2)).getStatus() == app.settings.SendStatus.SENT && !rows(chat).get(rowOfType(chat, 2)).isPhotoLoading(0));
        Map<String, String> sent = server.lastRequest.get("1600");
        assertEquals("2", sent.get("t"));
        // "d" carries a JSON array of object names. Each must start with demo's id, end in .jpg
        // and appear among the server's stored objects.
        String[] names = new com.google.gson.Gson().fromJson(sent.get("d"), String[].class);
        assertEquals(2, names.length);
        for (String name : names) {
            assertTrue(name, name.startsWith(demo.id + "/") && name.endsWith(".jpg"));
            assertTrue(server.objects.keySet().toString(), server.objects.keySet().stream().anyMatch(k -> k.endsWith(name)));
        }
        MessageDetails row = rows(chat).get(rowOfType(chat, 2));
        assertEquals(2, row.getPhotoCount());
        // the other device reads the message from the realtime database: m=[{id,p}], t=2
        String other = String.valueOf(realtime("rasayel/" + sara.id + "/" + demo.id));
        // The map's string form is searched rather than compared whole, so only t=2 and the second
        // name are pinned.
        assertTrue(other, other.contains("t=2") && other.contains(names[1]));

        // a tap on the photo row pages through the chat's photos from that one
        host.act("pick:chat_list=" + rowOfType(chat, 2));
        assertEquals(UserPhotosActivity.class, host.current.getClass());
        Intent photos = host.current.getIntent();
        String[] shown = photos.getStringArrayExtra("photos_array");
        assertEquals(2, shown.length);
        assertTrue(shown[0].endsWith(names[0]) && shown[1].endsWith(names[1]));
        // Index 0 with two names means the viewer opens at the first photo of the tapped row.
        assertEquals(0, photos.getIntExtra("selected_photo_index", -1));
        assertTrue(photos.getBooleanExtra("is_from_msgs", false));
    }

    @Test
    public void reactionGoesToTheServerAndTheOtherSide() {
        MessageDetailsActivity chat = openChat();
        int row = rowOfType(chat, 0);
        // A long press on the seeded message offers reactions, and "love" is tapped.
        host.act("longpick:chat_list=" + row);
        host.act("tap:love");
        waitFor(() -> server.lastRequest.get("2001") != null);
        assertEquals("love", server.lastRequest.get("2001").get("r"));
        assertEquals("900", server.lastRequest.get("2001").get("msgid"));
        assertEquals("love", rows(chat).get(row).getMyReaction());
        // The reaction is written under rasayel_data/sara/demo/900 as {r=love} for sara's device
        // to read.
        assertEquals(Map.of("r", "love"), realtime("rasayel_data/" + sara.id + "/" + demo.id + "/900"));
        // the server keeps it: sara's next history shows it as the other user's reaction (ro)
        assertEquals("love", server.messages.get(demo.id + "-" + sara.id).get(0).get("r" + demo.id));
    }

    @Test
    public void blockAndFavouriteFlipTheMenuAndTheServerState() {
        MessageDetailsActivity chat = openChat();
        // Each press of block or favourite flips one flag. The test waits for userRecord to
        // change, then checks demo's server-side set and the menu title.
        host.act("menu:action_block");
        waitFor(() -> chat.userRecord.banned);
        assertTrue(demo.blocked.contains(sara.id));
        assertEquals(chat.getString(R.string.unblock_user), chat.menuBlock.getTitle().toString());
        host.act("menu:action_block");
        waitFor(() -> !chat.userRecord.banned);
        assertFalse(demo.blocked.contains(sara.id));
        assertEquals(chat.getString(R.string.block_user), chat.menuBlock.getTitle().toString());
        host.act("menu:action_favorite");
        waitFor(() -> chat.userRecord.favorite);
        assertTrue(demo.favorites.contains(sara.id));
        assertEquals(chat.getString(R.string.remove_from_favorites), chat.favoriteMenuItem.getTitle().toString());
        host.act("menu:action_favorite");
        waitFor(() -> !chat.userRecord.favorite);
        assertFalse(demo.favorites.contains(sara.id));
    }

    @Test
    public void reportWithASubReasonIsSentAndBothScreensClose() {
        MessageDetailsActivity chat = openChat();
        host.act("menu:action_report");
        waitFor(() -> host.current instanceof ReportReasonActivity && ((android.widget.ListView) host.current.findViewById(R.id.report_reason_list)).getAdapter() != null);
        // Index 1 is picked in both lists. The regex accepts either 21 or 22 as the last part of
        // the stored report, so it does not fix which sub-reason that index maps to.
        host.act("pick:report_reason_list=1");
        waitFor(() -> host.current instanceof ReportSubReasonActivity);
        host.act("pick:sub_type_list=1");
        host.act("click:positive_btn");
        // DialogUtils.currentDialog holds the last app dialog. The report counts as done when its
        // msgTxt shows report_done.
        waitFor(() -> DialogUtils.currentDialog.get() != null && DialogUtils.currentDialog.get().isShowing()
                && chat.getString(R.string.report_done).equals(((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString()));
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0), server.reports.get(0).matches(sara.id + ":2:2[12]"));
        host.act("click:positive_btn");
        // Confirming the done dialog closes both report screens, returning to the same chat
        // instance.
        waitFor(() -> host.current == chat);
    }

    @Test
    public void aReasonTheServerRefusesShowsItsError() {
        openChat();
        host.act("menu:action_report");
        waitFor(() -> host.current instanceof ReportReasonActivity && ((android.widget.ListView) host.current.findViewById(R.id.report_reason_list)).getAdapter() != null);
        ((ReportReasonActivity) host.current).showConfirmDialog(sara.id, "Report this user?", "9", null);
        host.act("click:positive_btn");
        waitFor(() -> DialogUtils.currentDialog.get() != null && DialogUtils.currentDialog.get().isShowing()
                && "Please choose a reason.".equals(((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString()));
        assertTrue(server.reports.isEmpty());
        assertTrue(host.current instanceof ReportReasonActivity);
    }

    @Test
    public void deleteRemovesTheConversationAndClosesTheChat() {
        MessageDetailsActivity chat = openChat();
        host.act("menu:action_delete");
        host.act("click:positive_btn");
        waitFor(() -> chat.isFinishing());
        // Request "80" removes the conversation key on the server, and the chat returns action 1
        // to its caller.
        assertEquals("80", server.lastRequest.get("80").get("action"));
        assertNull(server.messages.get(demo.id + "-" + sara.id));
        assertEquals(1, shadowOf(chat).getResultIntent().getIntExtra("action", 0));
    }

    @Test
    public void clearEmptiesTheChat() {
        MessageDetailsActivity chat = openChat();
        host.act("menu:action_clear");
        host.act("click:positive_btn");
        // Clear is complete once request "83" is recorded and no type 0 row remains in the chat.
        waitFor(() -> server.lastRequest.get("83") != null && rowOfType(chat, 0) < 0);
        assertNull(server.messages.get(demo.id + "-" + sara.id));
    }

    @Test
    public void theActionBarOpensTheOtherUsersProfile() {
        openChat();
        // Tapping the action bar opens the profile with the user's id, name and is_from_msgs
        // extras.
        host.act("click:action_bar");
        assertEquals(UserProfileActivity.class, host.current.getClass());
        assertEquals(sara.id, host.current.getIntent().getLongExtra("user_id", 0));
        assertTrue(host.current.getIntent().getBooleanExtra("is_from_msgs", false));
        assertEquals("sara", host.current.getIntent().getStringExtra("user_name"));
    }

    /** Whether the screen opened the camera (request 1), among what it started for a result. */
    private static boolean cameraOpened(android.app.Activity screen) {
        boolean opened = false;
        // Drains every started-for-result intent. The |= counts any image capture with request
        // code 1, and leaves the queue empty so the next call sees only new starts.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult r; (r = shadowOf(screen).getNextStartedActivityForResult()) != null; )
            opened |= android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(r.intent.getAction()) && r.requestCode == 1;
        return opened;
    }

    /**
     * A single worker shared by every test, so cache reads run one at a time off the main thread.
     */
    private static final java.util.concurrent.ExecutorService CACHE_READS = java.util.concurrent.Executors.newSingleThreadExecutor();

    /** Reads the local cache (Room) off the main thread, as the app's tasks do. */
    private static <T> T cache(java.util.concurrent.Callable<T> read) {
        try {
            // get() blocks the test thread until the read finishes. Any failure, including one
            // thrown inside the read, becomes an AssertionError, so a waitFor condition stops
            // there instead of looping.
            return CACHE_READS.submit(read).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCameraPhotoIsUploadedAndSent() {
        MessageDetailsActivity chat = openChat();
        host.act("click:imageViewCamera");
        host.act("click:pick_camera");
        host.act("allow");
        // peek leaves the intent queued, so later reads of the started-for-result queue still see
        // it.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(chat).peekNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(1, camera.requestCode);
        // The camera must be given an output location for the app to pick up the captured file.
        assertNotNull(camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // "picture" delivers the camera's result. The single photo is then uploaded and sent as a
        // one-name type 2 message.
        host.act("picture");
        waitFor(() -> server.lastRequest.get("1600") != null && rowOfType(chat, 2) >= 0 && rows(chat).get(rowOfType(chat, 2)).getStatus() == app.settings.SendStatus.SENT);
        assertEquals("2", server.lastRequest.get("1600").get("t"));
        String[] names = new com.google.gson.Gson().fromJson(server.lastRequest.get("1600").get("d"), String[].class);
        assertEquals(1, names.length);
        assertTrue(server.objects.keySet().toString(), server.objects.keySet().stream().anyMatch(k -> k.endsWith(names[0])));
    }

    @Test
    public void theCameraButtonWaitsForAMessageFromTheOtherUser() {
        // only demo has written: photos are refused with photo_send_favs, and no picker opens
        server.messages.get(demo.id + "-" + sara.id).get(0).put("from", demo.id);
        server.messages.get(demo.id + "-" + sara.id).get(0).put("to", sara.id);
        // host.server is set to this test's server before the say: action below is used.
        host.server = server;
        MessageDetailsActivity chat = openChat();
        host.act("click:imageViewCamera");
        // Sending photos is refused with the photo_send_favs text, and no picker fragment is
        // added.
        assertEquals(chat.getString(R.string.photo_send_favs), ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString());
        assertNull(chat.getSupportFragmentManager().findFragmentByTag("Choose_picker_dialog"));
        host.act("click:positive_btn");
        // sara writes while the chat is open: now the camera button opens the picker
        host.act("say:sara=Here I am");
        waitFor(() -> rows(chat).stream().anyMatch(m -> !m.isMine() && "Here I am".equals(m.getMessage())));
        host.act("click:imageViewCamera");
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("Choose_picker_dialog"));
    }

    @Test
    public void aRefusedCameraPermissionIsAskedAgainWithItsReason() throws Exception {
        MessageDetailsActivity chat = openChat();
        host.act("click:imageViewCamera");
        host.act("click:pick_camera");
        // Camera permission is requested with code 3, the same code that onPermissionsDenied
        // receives below.
        assertEquals(3, shadowOf(chat).getLastRequestedPermission().requestCode);
        host.act("deny");
        assertFalse(cameraOpened(chat));
        // the next try explains why first; its OK asks again, and once allowed the camera opens
        host.act("click:imageViewCamera");
        host.act("click:pick_camera");
        assertEquals(chat.getString(R.string.camera_permission_rationale), ((TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // Kept so the next assertion can show that the rationale's OK issues a new request rather
        // than leaving the old one.
        Object refused = shadowOf(chat).getLastRequestedPermission();
        host.act("click:button1");
        org.junit.Assert.assertNotSame(refused, shadowOf(chat).getLastRequestedPermission());
        assertEquals(3, shadowOf(chat).getLastRequestedPermission().requestCode);
        host.act("allow");
        assertTrue(cameraOpened(chat));
        // refused for good (the device asks no more): the app's settings are offered with the camera's reason
        shadowOf(chat.getPackageManager()).setShouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA, false);
        // Pops one started intent, so the next one read is what the denial starts.
        shadowOf(chat).getNextStartedActivity();
        chat.onPermissionsDenied(3, List.of(android.Manifest.permission.CAMERA));
        Intent settings = shadowOf(chat).getNextStartedActivity();
        assertEquals(pub.devrel.easypermissions.AppSettingsDialogHolderActivity.class.getName(), settings.getComponent().getClassName());
        Object dialog = settings.getParcelableExtra("extra_app_settings");
        // The rationale sits in a private field, so it is read by reflection and compared with
        // camera_permission_alert.
        java.lang.reflect.Field rationale = dialog.getClass().getDeclaredField("mRationale");
        rationale.setAccessible(true);
        assertEquals(chat.getString(R.string.camera_permission_alert), rationale.get(dialog));
    }

    @Test
    public void aProfilesReportMenuOpensTheSameReportScreens() {
        openChat();
        host.act("click:action_bar");
        UserProfileActivity profile = (UserProfileActivity) host.current;
        // Reporting needs the menu's reportItem and the server reply to request "40" before
        // action_report is used.
        waitFor(() -> profile.reportItem != null && server.lastRequest.get("40") != null);
        host.act("menu:action_report");
        waitFor(() -> host.current instanceof ReportReasonActivity && ((android.widget.ListView) host.current.findViewById(R.id.report_reason_list)).getAdapter() != null);
        assertEquals(sara.id, host.current.getIntent().getLongExtra("user_id", 0));
        host.act("pick:report_reason_list=1");
        waitFor(() -> host.current instanceof ReportSubReasonActivity);
        host.act("pick:sub_type_list=0");
        host.act("click:positive_btn");
        waitFor(() -> DialogUtils.currentDialog.get() != null && DialogUtils.currentDialog.get().isShowing()
                && profile.getString(R.string.report_done).equals(((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString()));
        assertEquals(1, server.reports.size());
        assertTrue(server.reports.get(0), server.reports.get(0).matches(sara.id + ":2:2[12]"));
        host.act("click:positive_btn");
        waitFor(() -> host.current == profile);
        // a second report of the same member warns first (pre_warning), and the reasons still show
        host.act("menu:action_report");
        waitFor(() -> host.current instanceof ReportReasonActivity && ((android.widget.ListView) host.current.findViewById(R.id.report_reason_list)).getAdapter() != null);
        assertEquals("You already reported this member.", ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString());
        // The warning shows, and the three reasons are still listed beneath it.
        assertEquals(3, ((android.widget.ListView) host.current.findViewById(R.id.report_reason_list)).getAdapter().getCount());
    }

    @Test
    public void blockAndFavouriteAreSavedInTheLocalCache() {
        openChat();
        Context ctx = RuntimeEnvironment.getApplication();
        // Each call loads the profile anew, so every wait sees the latest stored flags.
        java.util.concurrent.Callable<app.chat.UserProfile> cached = () -> app.storage.ChatStore.loadProfile(ctx, sara.id);
        host.act("menu:action_block");
        // The null check comes first because the profile may not be cached yet. Each later wait
        // changes one flag and checks that the other is kept.
        waitFor(() -> cache(cached) != null && cache(cached).banned);
        host.act("menu:action_favorite");
        waitFor(() -> cache(cached).banned && cache(cached).favorite);
        host.act("menu:action_block");
        waitFor(() -> !cache(cached).banned && cache(cached).favorite);
        host.act("menu:action_favorite");
        waitFor(() -> !cache(cached).banned && !cache(cached).favorite);
    }

    @Test
    public void deleteDropsTheInboxRowAndTheLocalCopy() {
        Context ctx = RuntimeEnvironment.getApplication();
        MessageDetailsActivity chat = openChat();
        // Waits until both the cached conversation and its inbox row exist, so their absence after
        // deleting shows they were removed.
        waitFor(() -> cache(() -> app.storage.ChatStore.loadConversation(ctx, sara.id)) != null
                && cache(() -> app.storage.ChatStore.loadInbox(ctx)).stream().anyMatch(r -> r.getUserInfo().id == sara.id));
        host.act("menu:action_delete");
        host.act("click:positive_btn");
        waitFor(() -> host.current instanceof MainActivity);
        // The inbox list shows no rows once the only conversation is deleted.
        assertEquals(0, ((androidx.recyclerview.widget.RecyclerView) host.current.findViewById(R.id.messages_list_view)).getAdapter().getItemCount());
        assertNull(cache(() -> app.storage.ChatStore.loadConversation(ctx, sara.id)));
        assertFalse(cache(() -> app.storage.ChatStore.loadInbox(ctx)).stream().anyMatch(r -> r.getUserInfo().id == sara.id));
    }

    @Test
    public void clearEmptiesTheLocalCopyAndKeepsTheInboxRow() {
        Context ctx = RuntimeEnvironment.getApplication();
        MessageDetailsActivity chat = openChat();
        waitFor(() -> cache(() -> app.storage.ChatStore.loadConversation(ctx, sara.id)) != null);
        host.act("menu:action_clear");
        host.act("click:positive_btn");
        waitFor(() -> server.lastRequest.get("83") != null && rowOfType(chat, 0) < 0);
        ChatMessageList stored = cache(() -> app.storage.ChatStore.loadConversation(ctx, sara.id));
        // Clearing may drop the stored conversation or keep it with no pending messages, and
        // either passes.
        assertTrue(stored == null || stored.pendingMessages.isEmpty());
        // the chat returns nothing to the inbox (no message sent): its row stays
        host.act("back");
        assertTrue(host.current instanceof MainActivity);
        // The inbox keeps exactly the one seeded conversation row.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) host.current.findViewById(R.id.messages_list_view)).getAdapter().getItemCount());
    }
}
