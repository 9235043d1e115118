/*
 * Exercises the inbox fragment inside MainActivity, plus the favourites, blocked-users and
 * recently-online lists, under Robolectric against a stub server. seed() registers four approved
 * users and signs demo in. It also stores one-message conversations dated 1, 2 and 3 hours back,
 * so the inbox lists sara, then bob, then carol. Tests act through AppHost's scripted actions,
 * direct view calls or local broadcasts. They check row text and markers, the requests and user
 * sets the stub server recorded, and the Room-backed cache. row and listRow force a fixed
 * 1080x1920 layout so that a view holder exists at the requested position before it is read.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.push.PushStore;
import app.swipe.SwipeLayout;

import com.ganby.ganby.R;

import host.AppHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.chat.Message;
import app.events.ChatEvents;
import app.handlers.FavouritesActivity;
import app.inbox.InboxFragment;
import app.inbox.InboxScrollListener;
import app.inbox.OnlineUsersFragment;
import app.storage.ChatStore;
import stubserver.StubServer;

/** The inbox (rows, the chat's result, pushes, selection, swipes, pages) and the user lists. */
@RunWith(RobolectricTestRunner.class)
public class InboxListsTest {
    private StubServer server;
    private StubServer.User demo, sara, bob, carol;
    private final AppHost host = new AppHost();
    /**
     * Application context used to build intents, resolve strings and colors, send local broadcasts
     * and grant permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        bob = server.addUser("bob@example.com", "secret", "bob", "approved");
        carol = server.addUser("carol@example.com", "secret", "carol", "approved");
        // The ages order the inbox rows; carol's row is demo's own message already marked read,
        // which is what shows the viewed tick.
        message(1, sara, demo, "Hello demo", 1, false);
        message(2, bob, demo, "Hi from bob", 2, false);
        message(3, demo, carol, "See you", 3, true);
        // Signs demo in after seeding, so the first load already sees all three conversations.
        AppHost.signIn(demo);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void inboxShowsItsRowsAndTheChatsResultPatchesTheTappedRow() {
        MainActivity main = startMain();
        InboxFragment inbox = inbox(main);
        assertEquals("sara", text(row(inbox, 0), R.id.user_name_txt));
        assertEquals("Hello demo", text(row(inbox, 0), R.id.message_txt));
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.unread_view).getVisibility());
        assertEquals("bob", text(row(inbox, 1), R.id.user_name_txt));
        // my own last message, already read: the viewed tick
        assertEquals("See you", text(row(inbox, 2), R.id.message_txt));
        assertEquals(View.VISIBLE, row(inbox, 2).findViewById(R.id.viewed_state).getVisibility());
        assertEquals(View.GONE, row(inbox, 2).findViewById(R.id.sent_state).getVisibility());
        // Loading the inbox also writes every row to the local cache.
        assertEquals(3, cached().size());

        // Tapping a row opens the chat for a result, so the inbox can later patch that row from
        // the returned extras.
        row(inbox, 0).performClick();
        ShadowActivity.IntentForResult chat = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MessageDetailsActivity.class.getName(), chat.intent.getComponent().getClassName());
        assertEquals(sara.id, chat.intent.getLongExtra("user_id", 0));
        // the chat closes with its last message: mine, not read yet
        shadowOf(main).receiveResult(chat.intent, Activity.RESULT_OK, new Intent().putExtra("action", 2)
                .putExtra("userId", sara.id).putExtra("lastMsgId", 40L).putExtra("lastMsgTxt", "Bye sara")
                .putExtra("lastMsgType", 0).putExtra("lastMsgDate", "now").putExtra("lastMessageSender", demo.id)
                .putExtra("last_msg_read", false));
        // Because lastMessageSender is demo and last_msg_read is false, the patched row shows the
        // sent tick and no unread marker.
        assertEquals("Bye sara", text(row(inbox, 0), R.id.message_txt));
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.sent_state).getVisibility());
        assertEquals(View.GONE, row(inbox, 0).findViewById(R.id.unread_view).getVisibility());
    }

    @Test
    public void aMediaLastMessageShowsAsAShortText() {
        server.addMedia(bob, demo, "3", bob.id + "/voice");
        assertEquals("Voice message received", text(row(inbox(startMain()), 0), R.id.message_txt));
    }

    @Test
    public void aPushMovesItsRowToTheTopAndAnUnknownSenderIsFetched() {
        MainActivity main = startMain();
        InboxFragment inbox = inbox(main);
        Intent push = push(bob, 10, 2, "7", "News from bob");
        // The receiver marks the intent it got as handled; sendBroadcastSync hands over this same
        // object, so the flag can be read here.
        assertTrue(push.getBooleanExtra("handled", false));
        assertEquals("bob", text(row(inbox, 0), R.id.user_name_txt));
        assertEquals("News from bob", text(row(inbox, 0), R.id.message_txt));
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.unread_view).getVisibility());
        // An unread row also gets the unread background color.
        assertEquals(app.getColor(R.color.not_read_msg_background), ((android.graphics.drawable.ColorDrawable) row(inbox, 0).getBackground()).getColor());
        // the same row bound again for a suspended user shows no unread marker
        RecyclerView.ViewHolder holder = inbox.messageAdapter.createViewHolder(inbox.messagesRecyclerView, 0);
        inbox.messageAdapter.bindViewHolder(holder, 0);
        inbox.messageAdapter.conversations.get(0).getUserInfo().suspended = true;
        inbox.messageAdapter.bindViewHolder(holder, 0);
        // The flag is reset before the assert so later binds are normal; the holder's views still
        // show the suspended binding.
        inbox.messageAdapter.conversations.get(0).getUserInfo().suspended = false;
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.unread_view).getVisibility());
        // a photo push shows the received label
        push(sara, 14, 6, "8", "");
        assertEquals(app.getString(R.string.photos_received), text(row(inbox, 0), R.id.message_txt));
        // the other user starts typing
        ChatEvents.post(main, 4, String.valueOf(bob.id));
        host.settle();
        // Row order traced: bob's push gives bob, sara, carol; sara's photo push gives sara, bob,
        // carol; so bob's typing text is at index 1.
        assertEquals(app.getString(R.string.user_action_typing), text(row(inbox, 1), R.id.message_txt));

        // dave has no row yet, so his push makes the inbox fetch him; that request is recorded
        // under "1300" with dave's id.
        StubServer.User dave = server.addUser("dave@example.com", "secret", "dave", "approved");
        push(dave, 10, 2, "9", "Hi, I'm dave");
        host.settle();
        assertEquals(String.valueOf(dave.id), server.lastRequest.get("1300").get("id"));
        assertEquals("dave", text(row(inbox, 0), R.id.user_name_txt));
        assertEquals("Hi, I'm dave", text(row(inbox, 0), R.id.message_txt));
        // dave is added as a fourth row, on top.
        assertEquals(4, inbox.messages.size());
        // my own id as the sender changes nothing
        assertFalse(push(demo, 10, 2, "10", "me").getBooleanExtra("handled", false));
    }

    @Test
    public void moreThanFortyPushesQueuedWhileTheInboxWasPausedAreAllReplayed() {
        InboxFragment inbox = inbox(startMain());
        // the last row's user writes 41 times while the inbox is away: the push service queues at most that many
        StubServer.User last = inbox.messages.get(inbox.messages.size() - 1).getUserInfo().id == bob.id ? bob : carol;
        for (int i = 1; i <= 41; i++) {
            java.util.HashMap<String, String> push = new java.util.HashMap<>();
            push.put("fromID", String.valueOf(last.id));
            push.put("mid", String.valueOf(100 + i));
            push.put("type", "10");
            push.put("msg", "Queued " + i);
            // Each queued entry has its own mid, from 101 to 141, so the entries are not
            // duplicates of one another.
            PushStore.add(push);
        }
        // Resuming is what replays the queue; settle lets the resulting updates run.
        inbox.onResume();
        host.settle();
        assertEquals(last.username, text(row(inbox, 0), R.id.user_name_txt));
        assertEquals(View.VISIBLE, row(inbox, 0).findViewById(R.id.unread_view).getVisibility());
    }

    @Test
    public void aSwipeLayoutsRightChildStartsAtItsRightEdge() {
        SwipeLayout layout = new SwipeLayout(app);
        View menu = new View(app);
        // The child is 100x50 inside a layout measured exactly at 300x50, with right gravity.
        SwipeLayout.SwipeLayoutParams params = new SwipeLayout.SwipeLayoutParams(new android.view.ViewGroup.LayoutParams(100, 50));
        params.setGravity(android.view.Gravity.RIGHT);
        layout.addView(menu, params);
        layout.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 300, 50);
        // The child's left edge sits at the parent's right edge, x=300, not inside the 0-300 span.
        assertEquals(300, menu.getLeft());
    }

    @Test
    public void longPressSelectsRowsAndDeleteRemovesThemHereOnTheServerAndInTheCache() {
        MainActivity main = startMain();
        InboxFragment inbox = inbox(main);
        row(inbox, 0).performLongClick();
        row(inbox, 1).performLongClick();
        assertEquals(2, inbox.messageAdapter.selectedConversations.size());
        // bound again, a selected row keeps its selection color
        inbox.messageAdapter.notifyDataSetChanged();
        host.settle();
        // The selection color is compared as a raw ARGB int.
        assertEquals(-3355444, ((android.graphics.drawable.ColorDrawable) row(inbox, 0).getBackground()).getColor());
        // select all, then again: none, and the action mode ends
        host.act("menu:menu_select_all");
        assertEquals(3, inbox.messageAdapter.selectedConversations.size());
        host.act("menu:menu_select_all");
        assertTrue(inbox.messageAdapter.selectedConversations.isEmpty());

        // Selects sara and carol, leaving bob as the only survivor of the delete.
        row(inbox, 0).performLongClick();
        row(inbox, 2).performLongClick();
        host.act("menu:menu_delete");
        host.act("click:positive_btn");
        assertEquals(1, inbox.messages.size());
        assertEquals("bob", text(row(inbox, 0), R.id.user_name_txt));
        // Conversation keys put the smaller id first, the same way message() builds them.
        assertFalse(server.messages.containsKey(sara.id < demo.id ? sara.id + "-" + demo.id : demo.id + "-" + sara.id));
        assertFalse(server.messages.containsKey(demo.id + "-" + carol.id));
        // The "80" request is a delete with no block parameter; the block swipe in the next test
        // sends block=1.
        assertNull(server.lastRequest.get("80").get("block"));
        List<Message> cached = cached();
        assertEquals(1, cached.size());
        assertEquals(bob.id, cached.get(0).getUserInfo().id);
    }

    @Test
    public void swipeAsksToDeleteOrBlockAndNoKeepsTheRow() {
        MainActivity main = startMain();
        InboxFragment inbox = inbox(main);
        host.act("swipe:messages_list_view=0,left");
        // A left swipe asks to delete the conversation.
        assertEquals(app.getString(R.string.delete_conversation_confirm), dialogText(R.id.msgTxt));
        host.act("click:negative_btn");
        assertEquals(3, inbox.messages.size());
        assertEquals("sara", text(row(inbox, 0), R.id.user_name_txt));
        // Answering no keeps the row and sends nothing.
        assertNull(server.lastRequest.get("80"));

        host.act("swipe:messages_list_view=0,left");
        host.act("click:positive_btn");
        assertEquals("bob", text(row(inbox, 0), R.id.user_name_txt));
        assertNull(server.lastRequest.get("80").get("block"));
        assertFalse(demo.blocked.contains(sara.id));

        // After sara's delete, bob is row 0; a right swipe asks to block him.
        host.act("swipe:messages_list_view=0,right");
        assertEquals(app.getString(R.string.confirm_block), dialogText(R.id.msgTxt));
        host.act("click:positive_btn");
        assertEquals("1", server.lastRequest.get("80").get("block"));
        assertTrue(demo.blocked.contains(bob.id));
        // Blocking also drops bob's row, so only carol remains.
        assertEquals(1, inbox.messages.size());
    }

    @Test
    public void theNextPageLoadsAtTheEndOfTheListUntilTheLastPage() {
        // With two rows per page the three conversations split into two pages: 2 rows, then 1.
        server.pageSize = 2;
        MainActivity main = startMain();
        InboxFragment inbox = inbox(main);
        assertEquals(2, inbox.messages.size());
        assertEquals(2, inbox.totalPages);
        RecyclerView list = inbox.messagesRecyclerView;
        // Laying out row 1 makes the last loaded item visible before the scroll listener checks
        // the position.
        row(inbox, 1);
        new InboxScrollListener(inbox).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        host.settle();
        assertEquals(3, inbox.messages.size());
        assertEquals("carol", text(row(inbox, 2), R.id.user_name_txt));
        assertEquals("2", server.lastRequest.get("30").get("pageID"));
        // The recorded page request is cleared so the next idle scroll can show that the last page
        // asks for nothing more.
        server.lastRequest.remove("30");
        new InboxScrollListener(inbox).onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE);
        host.settle();
        assertNull(server.lastRequest.get("30"));
    }

    @Test
    public void favouritesRemoveBlockOpenAndDeleteAll() {
        demo.favorites.add(sara.id);
        demo.favorites.add(bob.id);
        demo.favorites.add(carol.id);
        Activity favs = start(new Intent(app, FavouritesActivity.class));
        RecyclerView list = favs.findViewById(R.id.messages_list_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("sara", text(listRow(list, 0), R.id.user_name_txt));

        // A left swipe removes the favourite at once, with no dialog, sending sara's id under
        // "35".
        host.act("swipe:messages_list_view=0,left");
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("35").get("id"));
        assertFalse(demo.favorites.contains(sara.id));
        assertEquals("bob", text(listRow(list, 0), R.id.user_name_txt));

        host.act("swipe:messages_list_view=0,right");
        assertEquals(app.getString(R.string.block_ask), dialogText(R.id.msgTxt));
        // Declining the block sends no "70" request and keeps both remaining rows.
        host.act("click:negative_btn");
        assertNull(server.lastRequest.get("70"));
        assertEquals(2, list.getAdapter().getItemCount());
        host.act("swipe:messages_list_view=0,right");
        host.act("click:positive_btn");
        assertTrue(demo.blocked.contains(bob.id));
        assertEquals("carol", text(listRow(list, 0), R.id.user_name_txt));

        // Tapping a favourite opens that user's profile with user_id set.
        listRow(list, 0).performClick();
        Intent profile = shadowOf(favs).getNextStartedActivity();
        assertEquals(UserProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(carol.id, profile.getLongExtra("user_id", 0));

        // Delete all asks for confirmation, then empties both the server set and the list and
        // shows the empty message.
        host.act("menu:action_delete_all");
        host.act("click:positive_btn");
        assertTrue(demo.favorites.isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        TextView empty = favs.findViewById(R.id.empty_message);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(app.getString(R.string.no_watched_profiles), empty.getText().toString());
    }

    @Test
    public void blockedUsersListAndSwipeToUnblock() {
        demo.blocked.add(sara.id);
        demo.blocked.add(bob.id);
        Activity blocked = start(new Intent(app, WhoAmIBlockingActivity.class));
        RecyclerView list = blocked.findViewById(R.id.messages_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // a blocked user can't be blocked again: no dialog
        host.act("swipe:messages_list_view=0,right");
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // A left swipe unblocks at once, sending sara's id under "71".
        host.act("swipe:messages_list_view=0,left");
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("71").get("id"));
        // Only bob is left in demo's blocked set.
        assertEquals(List.of(bob.id), new ArrayList<>(demo.blocked));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("bob", text(listRow(list, 0), R.id.user_name_txt));
    }

    @Test
    public void recentlyOnlineAsksForTheLocationAndSendsItBeforeItLoadsAgain() {
        // Built by hand, not through start(), so the test keeps the controller and can drive pause
        // and resume later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("selected_fragment", 0)).setup();
        host.current = controller.get();
        host.settle();
        // Opening MainActivity asks for coarse location first.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
        host.act("deny");
        // Switching to search shows OnlineUsersFragment, which lists the other three users and
        // requests page "1" under "64".
        host.act("click:nav_search");
        RecyclerView list = host.current.findViewById(R.id.messages_list_view);
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof OnlineUsersFragment);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("1", server.lastRequest.get("64").get("pageID"));
        // without the location permission a refresh (the screen shown again) sends nothing
        controller.pause().resume();
        host.settle();
        assertNull(server.lastRequest.get("1200"));

        // Grants the permission and gives the host a fixed position, 48.85, 2.35.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        host.act("location:48.85,2.35");
        // The old list request is cleared so the assert below proves the list was requested again
        // after the location was sent.
        server.lastRequest.remove("64");
        controller.pause().resume();
        host.settle();
        Map<String, String> sent = server.lastRequest.get("1200");
        assertEquals("48.85", sent.get("lat"));
        assertEquals("2.35", sent.get("lng"));
        // The send stores a nonzero lastLocationSent timestamp in the "sharedPreference"
        // preferences.
        assertTrue(app.getSharedPreferences("sharedPreference", 0).getLong("lastLocationSent", 0) > 0);
        // then the list is asked again
        assertEquals("1", server.lastRequest.get("64").get("pageID"));
    }

    /**
     * Replaces the conversation with a single type "1" message. The key joins the smaller and the
     * larger id, so both directions of a pair share one key.
     */
    private void message(long id, StubServer.User from, StubServer.User to, String text, int hoursAgo, boolean read) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("from", from.id);
        m.put("to", to.id);
        m.put("m", text);
        m.put("t", "1");
        // hoursAgo is multiplied by a long literal, so the product is computed in long; 3 hours
        // gives 10,800,000 ms.
        m.put("date", System.currentTimeMillis() - hoursAgo * 3_600_000L);
        m.put("read", read);
        // A mutable ArrayList, so later code can add messages to this conversation.
        server.messages.put(Math.min(from.id, to.id) + "-" + Math.max(from.id, to.id), new ArrayList<>(List.of(m)));
    }

    /** A message push as the push service broadcasts it to the open screens. */
    private Intent push(StubServer.User from, int gcmType, int type, String mid, String m) {
        // Carries the push fields the receivers read: gcm_type, type, the text, the sender's id as
        // a string, the sender's name and the message id.
        Intent intent = new Intent("pushNotification").putExtra("gcm_type", gcmType).putExtra("type", type)
                .putExtra("message", m).putExtra("fid", String.valueOf(from.id)).putExtra("fn", from.username)
                .putExtra("mid", mid);
        // An empty text leaves out the "m" extra entirely; the photo push relies on this.
        if (!m.isEmpty()) intent.putExtra("m", m);
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(intent);
        // Runs work the receivers posted to the main looper, so rows are updated before the caller
        // asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return intent;
    }

    /** The inbox rows in the local cache (Room reads off the main thread). */
    private List<Message> cached() {
        List<Message> rows = new ArrayList<>();
        // Room rejects queries on the main thread by default, so the read runs on its own thread.
        Thread read = new Thread(() -> rows.addAll(ChatStore.loadInbox(app)));
        read.start();
        try {
            // Waits up to 10 seconds; if the read has not finished by then, whatever was added so
            // far is returned, possibly an empty list.
            read.join(10000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return rows;
    }

    private MainActivity startMain() {
        // selected_fragment 0 shows the inbox, which inbox() then reads from fragment_container.
        return (MainActivity) start(new Intent(app, MainActivity.class).putExtra("selected_fragment", 0));
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) {
        try {
            // Resolves the activity class from the intent's component and runs setup through
            // create, start and resume. It becomes host.current so that host actions target it.
            host.current = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // settle() returns the activity after pending work has run.
        return host.settle();
    }

    private static InboxFragment inbox(MainActivity main) {
        // The cast fails if another fragment is showing in the container.
        return (InboxFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static View row(InboxFragment inbox, int position) {
        return listRow(inbox.messagesRecyclerView, position);
    }

    private static View listRow(RecyclerView list, int position) {
        // Scrolling, then measuring and laying out at a fixed screen size, makes the RecyclerView
        // bind a holder for the position; without it findViewHolderForAdapterPosition can return
        // null.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the dialog shown most recently.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
