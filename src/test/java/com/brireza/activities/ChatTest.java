/*
 * Drives the chat screen end to end under Robolectric against a stub server. Each test seeds three
 * approved users and one message from sara to demo, logs demo in through the UI via AppHost, and
 * opens the chat either from the inbox's first row or with an explicit intent. It then acts as the
 * user or as sara's device. Assertions check the parameters the stub server recorded per request
 * key, the database paths the screen writes and listens on, the rows held by ChatMessageList, and
 * the result Intent handed back to the inbox. seed must run before any helper, because it resets
 * process statics and wires the server into the host.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ganby.ganby.R;
import com.google.firebase.database.FirebaseDatabase;

import host.AppHost;

import java.time.Duration;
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

import app.ads.DialogUtils;
import app.chat.ChatMessageList;
import app.chat.MessageDetails;
import app.settings.SendStatus;
import app.slides.RulesFragment;
import com.brireza.NetworkStateReceiver;
import stubserver.StubServer;

/** The chat screen between demo (this device) and sara (the other device: the host writing what her app writes). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Started in seed and stopped in stop, so each test gets its own server; some tests also stop
     * it mid-test to make the next request fail.
     */
    private StubServer server;
    /**
     * demo is the account that logs in, sara already has a conversation with demo, and lina has
     * none, which is what the first-message reward tests need.
     */
    private StubServer.User demo, sara, lina;
    /**
     * Server id of sara's seeded message; the read receipt and the back result for a
     * notification-opened chat are checked against it.
     */
    private long hello;
    /**
     * Shared by all helpers; its current field is the foreground activity after each act or
     * settle.
     */
    private final AppHost host = new AppHost();

    @Before
    public void seed() throws Exception {
        // process-wide state that a fresh process starts without (statics outlive a Robolectric test)
        AppHost.freshProcess();
        // These statics survive between tests in the same JVM, so an earlier test's offline state
        // would otherwise leak into this one.
        NetworkStateReceiver.connected = true;
        NetworkStateReceiver.noConnectionShown = false;
        server = StubServer.start();
        // The host needs the server before launch, because login goes through it.
        host.server = server;
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        lina = server.addUser("lina@example.com", "secret", "lina", "approved");
        // Added after the users exist because it refers to their ids.
        hello = server.addMessage(sara, demo, "Hello demo");
    }

    @After
    public void stop() {
        server.stop();
    }

    private void login() {
        host.launch();
        // under load the start screen may be started again after the first settle: tap until the form shows
        for (int i = 0; i < 3 && !(host.current instanceof LoginLegacyActivity); i++) host.act("click:login_btn");
        // Fields are addressed by view id on the login form, with the credentials of the seeded
        // demo user.
        host.act("type:email_edit_text=demo@example.com");
        host.act("type:password_edit_text=secret");
        host.act("click:login_btn");
    }

    /** Logs in and taps the inbox's first row. */
    private MessageDetailsActivity openFromInbox() {
        login();
        // Row 0 is sara's conversation, the only one seeded; the cast fails if the tap opens
        // anything other than the chat.
        return (MessageDetailsActivity) host.act("pick:messages_list_view=0");
    }

    /** Logs in and opens the chat as a profile's message button does. */
    private MessageDetailsActivity openFromProfile(StubServer.User other, boolean needsReward) {
        login();
        // Only user_id is passed, without is_from_mailbox_push, so the screen records its request
        // under key 37 rather than the 32 used from the inbox.
        Intent intent = new Intent(host.current, MessageDetailsActivity.class).putExtra("user_id", other.id);
        // The extra is added only when true, so leaving it out tests the default path.
        if (needsReward) intent.putExtra("needsReward", true);
        host.current.startActivity(intent);
        // settle drains the looper and returns the activity now in front.
        return (MessageDetailsActivity) host.settle();
    }

    private static List<MessageDetails> rows(MessageDetailsActivity chat) {
        // displayItems also holds non-message rows such as the header (type 10), the show-all row
        // (type 12) and the typing row (type 11), so index 1 is the first real message when a
        // header leads.
        return ((ChatMessageList) chat.conversationData).displayItems;
    }

    private static MessageDetails last(MessageDetailsActivity chat) {
        // pendingMessages is read instead of displayItems so a trailing typing row is never
        // returned; an empty list makes get(-1) throw.
        List<MessageDetails> messages = ((ChatMessageList) chat.conversationData).pendingMessages;
        return messages.get(messages.size() - 1);
    }

    private static Object db(String path) {
        // getResult is taken without waiting, so the read's value must already be there when get
        // returns; a path with nothing stored gives null, which tests use to check removal.
        return FirebaseDatabase.getInstance().getReference(path).get().getResult().getValue();
    }

    private MessageDetails send(String text) {
        host.act("type:editTextMessage=" + text);
        host.act("click:imageViewSend");
        // After a send that goes nowhere, such as whitespace-only text, this returns the previous
        // last message.
        return last((MessageDetailsActivity) host.current);
    }

    @Test
    public void openFromInboxShowsCachedThenServerHistoryWithHeader() {
        MessageDetailsActivity chat = openFromInbox();
        // lastRequest maps a request key to its latest parameters; the other user's id is sent as
        // a string.
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("32").get("id"));
        // The first load carries no full parameter; only the show-all row adds full=1.
        assertNull(server.lastRequest.get("32").get("full"));
        // Row 0 is the header (type 10) because the whole history fits.
        assertEquals(10, rows(chat).get(0).type);
        assertEquals("Hello demo", rows(chat).get(1).message);
        assertFalse(rows(chat).get(1).mine);
        assertEquals("sara", chat.getSupportActionBar().getTitle().toString());
        assertEquals(View.GONE, chat.findViewById(R.id.fatal_error_wrap).getVisibility());
        assertTrue(chat.menuBlock.isVisible());
        // the stored conversation shows first the next time, before the server answers
        host.pressBack();
        host.act("pick:messages_list_view=0");
        assertEquals("Hello demo", rows((MessageDetailsActivity) host.current).get(1).message);
    }

    @Test
    public void openFromProfileAsks37AndABlockShowsTheFatalBanner() {
        // With demo in sara's blocked set the server refuses the conversation.
        sara.blocked.add(demo.id);
        MessageDetailsActivity chat = openFromProfile(sara, false);
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("37").get("id"));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.fatal_error_wrap).getVisibility());
        assertEquals("You can't message this user.", ((TextView) chat.findViewById(R.id.fatal_error)).getText().toString());
        // The block menu entry is hidden while the fatal banner shows.
        assertFalse(chat.menuBlock.isVisible());
    }

    @Test
    public void showAllRowAsksForTheFullHistory() {
        // With chat_len 1 the first row becomes the show-all row (type 12) instead of the header;
        // picking it asks with full=1, and afterwards the header (10) is back.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreference", 0).edit().putInt("chat_len", 1).commit();
        MessageDetailsActivity chat = openFromInbox();
        assertEquals(12, rows(chat).get(0).type);
        host.act("pick:chat_list=0");
        assertEquals("1", server.lastRequest.get("32").get("full"));
        assertTrue(((ChatMessageList) chat.conversationData).conversation.isAllMessagesShown);
        assertEquals(10, rows(chat).get(0).type);
    }

    @Test
    public void sendTextGoesToTheServerTheOtherDeviceAndTheCache() {
        openFromInbox();
        MessageDetails sent = send("Hi sara :)");
        // SENT is only reached after the server answers the send.
        assertEquals(SendStatus.SENT, sent.status);
        assertTrue(sent.mine);
        assertEquals("", ((TextView) host.current.findViewById(R.id.editTextMessage)).getText().toString());
        // The server files messages under "senderId-recipientId", and the newest is last.
        List<Map<String, Object>> stored = server.messages.get(demo.id + "-" + sara.id);
        Map<String, Object> onServer = stored.get(stored.size() - 1);
        assertEquals(sent.id, (long) onServer.get("id"));
        // The copy for sara's device sits under rasayel/recipient/sender/parentId, with m holding
        // the text and o the server id as a string.
        Map<?, ?> written = (Map<?, ?>) db("rasayel/" + sara.id + "/" + demo.id + "/" + sent.parentId);
        assertEquals(sent.message, written.get("m"));
        assertEquals(String.valueOf(sent.id), written.get("o"));
        // an empty text sends nothing
        server.lastRequest.remove("33");
        send("   ");
        assertNull(server.lastRequest.get("33"));
        // a confirmation that comes in after the user has begun a new draft leaves the draft
        MessageDetailsActivity chat = (MessageDetailsActivity) host.current;
        chat.messageInput.setText("a new draft");
        // Calls addOutgoingMessage directly with id -1, as a confirmation arriving late would; the
        // input must keep the new draft.
        chat.addOutgoingMessage(-1, 0, "Hi sara :)", new app.settings.SendCallback(0), null, null, null);
        assertEquals("a new draft", chat.messageInput.getText().toString());
    }

    @Test
    public void aReferenceMarkedAdminOnTheOuterObjectStaysAdmin() throws Exception {
        // is_admin sits on the outer object while userdata is empty, and the parsed reference must
        // still be admin.
        assertTrue(app.chat.UserInfo.parseUserReference(new org.json.JSONObject("{\"is_admin\":true,\"refuid\":\"5\",\"userdata\":{}}")).admin);
    }

    @Test
    public void aRefusedSendIsFailedWithItsReasonAndAnUnreachableServerIsConnectionFailed() {
        openFromInbox();
        // Blocked after opening, so the chat loads normally and only the send is refused.
        sara.blocked.add(demo.id);
        MessageDetails refused = send("Hi");
        assertEquals(SendStatus.ERROR_FAILED, refused.status);
        // The server's reason is shown in the msgTxt view of the DialogUtils dialog.
        assertEquals("You can't send messages to this user.", ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString());
        DialogUtils.currentDialog.get().dismiss();
        // With the server gone the next send fails as CONNECTION_FAILED, which differs from the
        // refused ERROR_FAILED above.
        server.stop();
        MessageDetails lost = send("Anyone?");
        assertEquals(SendStatus.CONNECTION_FAILED, lost.status);
        ListView list = host.current.findViewById(R.id.chat_list);
        // The ListView creates no children until it is measured and laid out; 1080 by 1920 is used
        // exactly.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The last laid-out child is the newest row, because the conversation is short enough to
        // fit.
        View row = list.getChildAt(list.getChildCount() - 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.failed_to_send).getVisibility());
    }

    @Test
    public void theOtherUsersMessageArrivesLiveIsReadAndReceiptsAreSentAtMostEvery5s() {
        MessageDetailsActivity chat = openFromInbox();
        // opening read sara's message: her device is told up to which of her messages
        assertEquals(String.valueOf(hello), db("rasayel_data/" + sara.id + "/" + demo.id + "/read_until"));
        // Simulates sara's device writing a new message into the open conversation.
        host.act("say:sara=How are you?");
        MessageDetails live = last(chat);
        assertEquals("How are you?", live.message);
        assertFalse(live.mine);
        // The live arrival makes the screen record a request under key 38 with sara's id.
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("38").get("id"));
        // within 5 s of the last receipt no new one is written
        assertEquals(String.valueOf(hello), db("rasayel_data/" + sara.id + "/" + demo.id + "/read_until"));
        // sara's app changes the message's type (she deleted it)
        FirebaseDatabase.getInstance().getReference("rasayel/" + demo.id + "/" + sara.id + "/" + live.id + "/t").setValue("17");
        // settle delivers the database callback before the assertion.
        host.settle();
        assertEquals(17, live.type);
    }

    @Test
    public void myMessageTurnsReadWhenTheOtherUserReadsIt() {
        MessageDetailsActivity chat = openFromInbox();
        MessageDetails mine = send("Are you there?");
        // A sent message stays unread until sara's device reports reading it.
        assertFalse(mine.read);
        // Simulates sara's device marking the conversation read.
        host.act("read:sara");
        assertTrue(mine.read);
        ListView list = chat.findViewById(R.id.chat_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView state = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.send_state);
        // A read state shows as the send_state text in blue_btn_text_color.
        assertEquals(chat.getColor(R.color.blue_btn_text_color), state.getCurrentTextColor());
    }

    @Test
    public void typingIsPublishedWhileThePeerIsOnlineAndTheirTypingShowsARow() {
        // Set online before opening so the screen sees her online from the start.
        server.online(sara);
        MessageDetailsActivity chat = openFromInbox();
        host.act("type:editTextMessage=Hel");
        // While the input holds text, typing/recipient/sender holds demo's id as a string;
        // emptying the input removes it.
        assertEquals(String.valueOf(demo.id), db("typing/" + sara.id + "/" + demo.id));
        host.act("type:editTextMessage=");
        assertNull(db("typing/" + sara.id + "/" + demo.id));
        host.act("typing:sara=on");
        MessageDetails typing = rows(chat).get(rows(chat).size() - 1);
        // The typing row (type 11) is appended at the end and its text begins with the typing
        // string.
        assertEquals(11, typing.type);
        assertTrue(typing.message.startsWith(chat.getString(R.string.user_action_typing)));
        host.act("typing:sara=off");
        // After off, no typing row remains.
        assertNull(((ChatMessageList) chat.conversationData).findTypingItem());
    }

    @Test
    public void noTypingIsPublishedToAnOfflinePeer() {
        // sara is never set online here, so typing must not be written.
        openFromInbox();
        host.act("type:editTextMessage=Hel");
        assertNull(db("typing/" + sara.id + "/" + demo.id));
    }

    /** The user taps the part of the row's message text that shows text (a link). */
    private void tap(MessageDetailsActivity chat, String message, String text) {
        ListView list = chat.findViewById(R.id.chat_list);
        // AT_MOST 4000 leaves room for every row, so the tapped message has a child view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        TextView view = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.message_text);
            // The last row with matching text wins.
            if (t != null && t.getText().toString().equals(message)) view = t;
        }
        assertNotNull(message, view);
        Layout layout = view.getLayout();
        // One past the fragment's start lands inside it; for "650" in "call +1 650-253-0000",
        // indexOf is 8 and the offset is 9.
        int offset = message.indexOf(text) + 1;
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft();
        // y is the vertical middle of that text line, shifted by the view's top padding.
        float y = (layout.getLineTop(layout.getLineForOffset(offset)) + layout.getLineBottom(layout.getLineForOffset(offset))) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up follows the down after 50 ms, which makes it a tap rather than a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling 500 ms lets the click handlers post and run before the caller checks what
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void linksOpenTheDialerMailAndAfterAWarningTheBrowser() {
        // Server config turns link detection on.
        server.config.put("data_detector_links", true);
        // A fresh msg_rules time keeps the rules dialog from opening over the chat.
        RuntimeEnvironment.getApplication().getSharedPreferences("persist", 0).edit().putLong("msg_rules", System.currentTimeMillis()).commit();
        // Five fillers plus three links plus hello make nine messages; the two-message test below
        // shows linksEnabled false.
        for (int i = 0; i < 5; i++) server.addMessage(sara, demo, "line " + i);
        server.addMessage(sara, demo, "call +1 650-253-0000");
        server.addMessage(sara, demo, "mail a.b@example.com");
        server.addMessage(sara, demo, "see www.example.com");
        MessageDetailsActivity chat = openFromInbox();
        assertTrue(chat.linksEnabled);
        tap(chat, "call +1 650-253-0000", "650");
        Intent dial = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        tap(chat, "mail a.b@example.com", "a.b@");
        Intent mail = shadowOf(chat).getNextStartedActivity();
        // Mail opens a chooser that wraps a mailto intent in EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        assertEquals("mailto:a.b@example.com", ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
        tap(chat, "see www.example.com", "www");
        // A web link starts nothing until the warning is accepted.
        assertNull(shadowOf(chat).getNextStartedActivity());
        android.app.AlertDialog warning = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(warning.isShowing());
        ((android.widget.CheckBox) warning.findViewById(R.id.checkbox)).setChecked(true);
        warning.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The browser gets the link with the http scheme and a trailing slash added.
        assertEquals("http://www.example.com/", shadowOf(chat).getNextStartedActivity().getDataString());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreference", 0).getBoolean("never_show_again", false));
    }

    @Test
    public void withFewMessagesOnlyPhoneNumbersAreLinks() {
        server.config.put("data_detector_links", true);
        RuntimeEnvironment.getApplication().getSharedPreferences("persist", 0).edit().putLong("msg_rules", System.currentTimeMillis()).commit();
        server.addMessage(sara, demo, "see www.example.com");
        MessageDetailsActivity chat = openFromInbox();
        // With only two messages, linksEnabled is false.
        assertFalse(chat.linksEnabled);
        tap(chat, "see www.example.com", "www");
        assertNull(shadowOf(chat).getNextStartedActivity());
        // A tapped web link here neither starts an activity nor shows the warning.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rulesShowOnTheFirstChatAndNotAgainWithin30Days() {
        MessageDetailsActivity chat = openFromInbox();
        assertNotNull(chat.getSupportFragmentManager().findFragmentByTag("rules_dialog"));
        // Showing the rules stores a positive msg_rules time in persist.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("persist", 0).getLong("msg_rules", -1) > 0);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.message_rules_btn).getVisibility());
        host.pressBack();
        host.pressBack();
        MessageDetailsActivity again = (MessageDetailsActivity) host.act("pick:messages_list_view=0");
        // The time was just stored, so reopening within 30 days shows no rules.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("rules_dialog"));
        // The rules button opens RulesFragment on demand.
        host.act("click:message_rules_btn");
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("rules_dialog") instanceof RulesFragment);
    }

    @Test
    public void aFirstMessageAsksForTheRewardedVideoAndCancellingLeavesWithAction2() {
        // has_rewarded_msg turns on the rewarded video for a first message; lina has no history
        // with demo.
        server.config.put("has_rewarded_msg", true);
        MessageDetailsActivity chat = openFromProfile(lina, true);
        assertTrue(chat.rewardPending);
        assertTrue(DialogUtils.currentDialog.get().isShowing());
        host.act("click:negative_btn");
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        // Cancelling finishes with RESULT_OK and action 2.
        assertEquals(2, shadowOf(chat).getResultIntent().getIntExtra("action", 0));
    }

    @Test
    public void watchingTheRewardedVideoLetsTheFirstMessageGo() {
        server.config.put("has_rewarded_msg", true);
        MessageDetailsActivity chat = openFromProfile(lina, true);
        host.act("click:positive_btn");
        assertFalse(chat.rewardPending);
        assertFalse(chat.isFinishing());
        // Once the video is watched, the first message goes out as SENT.
        assertEquals(SendStatus.SENT, send("Hi lina").status);
    }

    @Test
    public void aPremiumUserIsNotAskedForTheRewardedVideo() {
        server.config.put("has_rewarded_msg", true);
        // hide_ads makes the user premium, so no video is asked for even with needsReward.
        server.config.put("hide_ads", true);
        MessageDetailsActivity chat = openFromProfile(lina, true);
        assertFalse(chat.rewardPending);
        assertFalse(DialogUtils.currentDialog.get() != null && DialogUtils.currentDialog.get().isShowing());
    }

    @Test
    public void backReturnsTheLastMessageToTheInboxOnlyAfterASend() {
        MessageDetailsActivity chat = openFromInbox();
        host.pressBack();
        // Leaving without a send gives RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chat).getResultCode());
        chat = (MessageDetailsActivity) host.act("pick:messages_list_view=0");
        MessageDetails sent = send("See you");
        host.pressBack();
        Intent result = shadowOf(chat).getResultIntent();
        // The extras describe the new last message so the inbox can update its row.
        assertEquals(2, result.getIntExtra("action", 0));
        assertEquals(sara.id, result.getLongExtra("userId", 0));
        assertEquals(sent.id, result.getLongExtra("lastMsgId", 0));
        assertEquals("See you", result.getStringExtra("lastMsgTxt"));
        // Plain text is type 0.
        assertEquals(0, result.getIntExtra("lastMsgType", -1));
        assertNotNull(result.getStringExtra("lastMsgDate"));
        assertEquals(demo.id, result.getLongExtra("lastMessageSender", 0));
        // last_msg_read is false because sara has not read it yet.
        assertFalse(result.getBooleanExtra("last_msg_read", true));
        // AppHost.tree dumps the inbox's view text, which is printed if the assertion fails.
        String inbox = AppHost.tree(host.current.findViewById(R.id.messages_list_view), "");
        assertTrue(inbox, inbox.contains("See you"));
    }

    @Test
    public void aChatOpenedFromAMessageNotificationAsks32AndReturnsItsLastMessageWithoutASend() {
        login();
        // is_from_mailbox_push makes the screen record its request under key 32, as from the
        // inbox.
        host.current.startActivity(new Intent(host.current, MessageDetailsActivity.class).putExtra("user_id", sara.id).putExtra("is_from_mailbox_push", true));
        MessageDetailsActivity chat = (MessageDetailsActivity) host.settle();
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("32").get("id"));
        host.pressBack();
        Intent result = shadowOf(chat).getResultIntent();
        // Even without a send, the result carries hello, sara as its sender, and read true.
        assertEquals(hello, result.getLongExtra("lastMsgId", 0));
        assertEquals(sara.id, result.getLongExtra("lastMessageSender", 0));
        assertTrue(result.getBooleanExtra("last_msg_read", false));
    }

    @Test
    public void aPushFromTheOpenChatsUserIsHandledAndAnotherUsersIsNotified() {
        MessageDetailsActivity chat = openFromInbox();
        // the process is in front (ProcessLifecycleOwner is process-wide and reports a start once per JVM)
        ((com.brireza.helper.MyApplication) chat.getApplication()).appObserver.onStateChanged(chat, androidx.lifecycle.Lifecycle.Event.ON_START);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("before", 0, shadowOf(notifications).size());
        // A type 10 push from the open chat's user posts no notification.
        host.act("push:type=10,fid=" + sara.id + ",fn=sara,mid=77,message=Hi again");
        assertEquals(0, shadowOf(notifications).size());
        // The same push from lina posts one, while the chat stays in front.
        host.act("push:type=10,fid=" + lina.id + ",fn=lina,mid=78,message=Hello from lina");
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(MessageDetailsActivity.class, host.current.getClass());
    }
}
