/*
 * Shows the user's conversation list, filled first from local storage through InboxLoadTask and
 * then page by page from the server, and keeps it current from push messages. Server replies
 * arrive in onResponse and are told apart by request type: 11 is a page of conversations, 62 is
 * one user's data fetched for a push whose sender has no row yet, and 12 only resets the empty
 * view. The InboxListener callbacks handleIncomingPush and handleChatPush apply live pushes, and
 * pushes held in PushStore.pending are replayed in onResume. The chat screen is opened with
 * request code 414, and its result removes or patches the row it was opened from.
 */
package app.inbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.SharedPrefs;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.chat.Message;
import app.chat.UserInfo;
import app.messages.ConversationListAdapter;
import app.messages.ConversationSwipeCallback;
import app.model.Conversation;
import app.api.ApiResponse;
import app.push.InboxListener;
import app.push.NotificationHelper;
import app.push.PushReceiver;
import app.push.PushStore;
import app.request.ServerRequests;
import app.request.ServerRequestTask;
import app.settings.SendCallback;
import app.storage.DeleteConversationTask;
import app.storage.SaveMessageTask;
import app.storage.SaveMessagesTask;
import app.storage.UpdateMessageTask;
import app.util.UserSession;
import app.util.Logger;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.pushNotification.BaGcmListenerService;
import com.ganby.ganby.R;
import com.google.android.gms.common.util.ArrayUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements InboxListener so the PushReceiver built in onCreateView can be handed this fragment.
 */
public class InboxFragment extends BaseAdFragment implements InboxListener {
    public View emptyMessageView;

    /**
     * Newest conversations are inserted at index 0 and later server pages are appended;
     * findConversation matches rows by their user id.
     */
    public ArrayList<Conversation> messages;
    public ConversationListAdapter messageAdapter;
    /**
     * Index of the row last opened through openItem, or -1; an action 1 result removes the row at
     * this index if it is still in range.
     */
    public int selectedPosition = -1;
    public RecyclerView messagesRecyclerView;

    //List loading fields
    public LinearLayoutManager layoutManager;
    /**
     * Both page numbers are overwritten from the page_numbers object of each successful type-11
     * reply; InboxScrollListener asks for currentPage + 1 until currentPage reaches totalPages.
     */
    public int currentPage = 1;
    public int totalPages;

    /**
     * Each new view gets a new receiver: the one onResume registers and onPause unregisters.
     */
    public PushReceiver pushReceiver;
    /**
     * The callback type for which updateLastMessage shows the pushed text itself instead of a
     * media label.
     */
    public static final int NONE = 0;

    public ConversationListAdapter.ConversationActionListener adapterListener;
    /**
     * Set by loadConversations and never cleared in this class; onActivityResult uses it to choose
     * between patching one row and a full reload.
     */
    public boolean isLoading2 = false;
    /**
     * User id as decimal text whose chat onCreateView opens instead of loading the list; it is
     * cleared after it is parsed.
     */
    public String pendingUserId;

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }

    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater,
                                   @Nullable ViewGroup container,
                                   @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.inbox_fragment_2, container, false);
        // Made before setupAdapter, which hands it to the adapter.
        this.adapterListener = new ConversationActions(this);

        messagesRecyclerView = rootView.findViewById(R.id.messages_list_view);
        emptyMessageView = rootView.findViewById(R.id.empty_message);

        pushReceiver = new PushReceiver(this);
        PushStore.clear();

        // The list outlives the view; each new view gets its own adapter and layout manager.
        if (messages == null) {
            messages = new ArrayList<>();
        }
        setupAdapter();

        // With a pending user, the chat opens at once under request code 414 and no load starts
        // here. A later action 2 result then calls loadConversations, unless a load was already
        // started by this fragment.
        if (pendingUserId != null) {
            Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
            intent.putExtra("user_id", Long.parseLong(pendingUserId));
            pendingUserId = null;
            intent.putExtra("is_from_mailbox_push", true);
            startActivityForResult(intent, 414);
        } else {
            loadConversations();
        }

        return rootView;
    }

    /**
     * Builds a new adapter and layout manager for the current RecyclerView and adds the paging
     * scroll listener and a swipe helper. It must run after messagesRecyclerView is found, and
     * layoutManager must be set before InboxScrollListener reads it.
     */
    public final void setupAdapter() {
        messageAdapter = new ConversationListAdapter(
                getContext(), messages, adapterListener);

        layoutManager = new LinearLayoutManager(getContext());
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(messageAdapter);

        messagesRecyclerView.addOnScrollListener(new InboxScrollListener(
                this));

        // Swipe gestures on the conversation rows
        int swipeColor = 0;
        // The swipe callback receives 0 and the combined LEFT|RIGHT flags, in that order, along
        // with the adapter it acts on.
        int swipeColor2 = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        ConversationSwipeCallback swipeCallback = new ConversationSwipeCallback(
                messageAdapter, swipeColor, swipeColor2, messageAdapter.context);
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(messagesRecyclerView);
    }

    @Override
    public final void onRefresh() {

    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject jsonResponse) {

        // Replies can arrive after the fragment is detached; returning early keeps views and
        // getString from being touched then.
        if (!isAdded()) return;

        // A type-12 reply changes no data; it only syncs the empty view with the adapter's rows.
        if (response.requestType == 12) {

            if (messageAdapter.conversations != null &&
                    !messageAdapter.conversations.isEmpty()) {
                emptyMessageView.setVisibility(View.GONE);
            } else {
                emptyMessageView.setVisibility(View.VISIBLE);
            }

            return;
        }

        // Every reply other than type 12 refreshes the main activity, whatever its status.
        refreshMainActivity();

        int key = response.status;
        // isLoading is cleared for every page reply, failed ones included, so scrolling can ask
        // again.
        if (response.requestType == 11) isLoading = false;
        if (key == 1 &&
                response.requestType == 11) {

            try {
                // Rows and paging are nested under data.messages. A missing key throws
                // JSONException, which is logged, and both lookups run before the list is touched,
                // so the rows stay as they were.
                JSONArray messagesArray = response.json.getJSONObject("data")
                        .getJSONObject("messages").getJSONArray("data");
                JSONObject pageNumbersObject = response.json.getJSONObject("data")
                        .getJSONObject("messages").getJSONObject("page_numbers");
                currentPage = pageNumbersObject.getInt("current");
                totalPages = pageNumbersObject.getInt("total");
                if (messages == null) {
                    messages = new ArrayList<>();
                    setupAdapter();
                } else if (currentPage == 1) {
                    messages.clear();
                }
                appendConversations(messagesArray);
            } catch (JSONException e) {
                Logger.logJsonException(e);
            }

            // Whatever is set here is set again from the adapter's rows by the check at the end of
            // the method.
            if (response.requestType == 11 &&
                    messages.size() == 0) {
                emptyMessageView.setVisibility(View.VISIBLE);
            } else {
                emptyMessageView.setVisibility(View.INVISIBLE);
            }

        } else if (key == 1 &&
                response.requestType == 62) {
            try {
                // extra is the object sendMessage attached to the request.
                Conversation message = (Conversation) response.extra;

                // A row for this user may have been added while the request was pending, for
                // example by a page reply. Then only a newer message id updates it: a row at 40
                // and a reply at 42 take id 42 and its text, while a reply at 40 or lower changes
                // nothing.
                Conversation existingMessage = findConversation(message.getMessageId());

                if (existingMessage == null) {
                    // A new row takes its user from the reply's user object, is stored locally,
                    // and is shown at the top.
                    UserInfo userInfo = UserInfo.parseUser(jsonResponse.getJSONObject("user"));
                    userInfo.lastSeen = userInfo.id;
                    message.setUserInfo(userInfo);

                    new SaveMessageTask(getApplicationContext())
                            .execute((Message) message);

                    messages.add(0, message);
                    messageAdapter.notifyDataSetChanged();
                } else if (message.getMsgId() > existingMessage.getMsgId()) {
                    existingMessage.setMsgId(message.getMsgId());
                    existingMessage.setText(message.getText());
                    messageAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                Logger.logJsonException(e);
            }
        }

        if (messageAdapter.conversations != null &&
                !messageAdapter.conversations.isEmpty()) {
            emptyMessageView.setVisibility(View.GONE);
        } else {
            emptyMessageView.setVisibility(View.VISIBLE);
        }
    }

    public final void loadPage(int pageNumber) {

        // With no rows yet, the main activity's dialog is dismissed before the request goes out.
        if (messages.size() == 0) {
            dismissMainActivityDialog();
        }

        HashMap<String, String> data = new HashMap<>();
        // Set before the request is sent so InboxScrollListener won't ask for a page while one is
        // pending; onResponse clears it.
        isLoading = true;
        data.put("pageID", "" + pageNumber);
        // Session command 30, sent as request type 11, which onResponse handles as a page reply.
        ServerRequests.addSessionParams(getContext(), data, "30");
        new ServerRequestTask(data, this,
                11).execute();
    }

    /**
     * Each array element holds both the message and its user reference. A malformed element is
     * logged and skipped, and the others are still added.
     */
    public final void appendConversations(JSONArray messagesArray) {
        ArrayList<Message> loadedMessages = new ArrayList<>();
        for (int index = 0; index < messagesArray.length(); index++) {
            try {
                JSONObject user = messagesArray.getJSONObject(index);
                Message message = Message.fromJson(getContext(), user);

                UserInfo userInfo = UserInfo.parseUserReference(user);
                userInfo.lastSeen = userInfo.id;
                message.userInfo = userInfo;

                loadedMessages.add(message);
            } catch (JSONException e) {
                Logger.logJsonException(e);
            }
        }

        messages.addAll(loadedMessages);
        messageAdapter.notifyDataSetChanged();

        // The second argument is true only for page 1, since currentPage has already been updated
        // from this reply.
        new SaveMessagesTask(getApplicationContext(),
                currentPage == 1).execute(loadedMessages);
    }

    /**
     * The stored rows are read on a new thread by InboxLoadTask, which calls loadPage(1) when it
     * finishes; requireActivity throws if the fragment is not attached.
     */
    public final void loadConversations() {
        isLoading2 = true;
        InboxLoadTask loadTask = new InboxLoadTask(this, getApplicationContext(),
                requireActivity(), messages);
        Thread thread = new Thread(loadTask::load);
        thread.start();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        // A running selection mode is finished so it doesn't stay active while the screen is
        // paused.
        if (messageAdapter != null &&
                messageAdapter.actionMode != null) {
            messageAdapter.actionMode.finish();
        }

        // Any failure while unregistering is logged, and finally makes sure super.onPause still
        // runs, which Android requires.
        try {
            Context context = getContext();
            PushReceiver receiver = pushReceiver;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception exc) {
            Logger.logWithTag("logPauseException", exc);
        } finally {
            super.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        try {
            // Wrapped on its own so a registration failure still lets the queued pushes be
            // replayed.
            PushStore.register(getContext(), pushReceiver);
        } catch (Exception exc) {
            Logger.logWithTag("logPauseException", exc);
        }
        try {
            ArrayList<HashMap<String, String>> pending;
            // A copy is taken before clearing, with more than 40 queued pushes too, so pushes
            // that arrive during the replay land in the emptied queue.
            if (PushStore.pending.size() > 40) {
                pending = new ArrayList<>(PushStore.pending);
                PushStore.clear();
            } else {
                pending = (ArrayList<HashMap<String, String>>)
                        PushStore.pending.clone();
                PushStore.clear();
            }

            if (pending != null) {
                boolean updated = false;
                // Each queued push is a map with fromID as the sender, mid as the message id, type
                // and msg. A missing or non-numeric id throws, and the outer catch ends the
                // replay; the pushes left in the copy are dropped because the queue was already
                // cleared.
                for (HashMap<String, String> hashMap : pending) {
                    long messageId = Long.parseLong(hashMap.get("fromID"));
                    long msgId = Long.parseLong(hashMap.get("mid"));
                    long userId = UserSession.getCurrentUserId(getContext());
                    // Pushes from the current user or with a non-positive sender are skipped.
                    if (messageId > 0
                            && messageId != userId
                    ) {
                        int messageType = Integer.parseInt(hashMap.get("type"));
                        // Only these types change a row. A known sender's row gets the new last
                        // message and moves to the top; for an unknown sender, sendMessage fetches
                        // the user, and the type-62 reply adds the row.
                        int[] messageTypes = {10, 14, 15, 16, 17, 19};

                        if (ArrayUtils.contains(messageTypes, messageType)) {
                            Conversation message = findConversation(messageId);
                            if (message != null) {
                                updateLastMessage(message, SendCallback.fromType(messageType), msgId, hashMap.get("msg"), messageId);
                                messageAdapter.notifyDataSetChanged();
                            } else {
                                sendMessage(messageId, hashMap.get("msg"), msgId);
                            }
                        }
                        // Any push from another user counts, including a type outside the list, so
                        // the badge is refreshed once after the loop.
                        updated = true;
                    }
                }

                if (updated) {
                    NotificationHelper.refreshBadge(getContext());
                }
            }
        } catch (Exception exc) {
            Logger.logWithTag("logMsgResumeException", exc);
        }

        // Rows are redrawn on every resume, even when nothing was replayed.
        if (messagesRecyclerView != null && messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void handleIncomingPush(Intent intent) {
        try {
            // The sender id comes as a String extra; a missing or non-numeric value throws and is
            // logged below.
            String userId = (String) intent.getSerializableExtra("userid");
            long messageId = Long.parseLong(userId);
            int messageType = intent.getIntExtra("type", -1);
            // A push is used only if the sender id is positive, a type is present, and the sender
            // differs from the user id stored in session prefs.
            if (messageId > 0 && messageType >= 0 &&
                    !userId.equals(SharedPrefs.getString2(getContext(), "userid", "session_Prefs")
                    ))
                {
                Conversation message = findConversation(messageId);

                // Pushes for users without a row are dropped here; handleChatPush is the path that
                // adds rows.
                if (message == null) return;

                boolean messageUpdated = false;

                // Type 4 selects and type 5 deselects the row, each only for rows that are not
                // blocked; other types change nothing and cause no redraw.
                switch (messageType) {
                    case 4:
                        if (!message.isBlocked()) {
                            message.select();
                            messageUpdated = true;
                        }
                        break;

                    case 5:
                        if (!message.isBlocked()) {
                            message.deselect();
                            messageUpdated = true;
                        }
                        break;
                }

                if (messageUpdated) {
                    // runOnUiThread makes sure the adapter is notified on the main thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        } catch (Exception exc) {
            Logger.logError(exc);
        }
    }

    @Override
    public final void handleChatPush(Intent intent) {
        try {
            // The sender id comes in fid and the type as a boxed Integer; parse and cast failures
            // are logged by the catch below.
            long messageId = Long.parseLong(((String) intent.getSerializableExtra("fid")));
            Integer messageType = (Integer) intent.getSerializableExtra("type");
            long userId = UserSession.getCurrentUserId(getContext());
            if (messageId > 0
                    && messageId != userId
            ) {
                Conversation message = findConversation(messageId);
                // For a known row, media types update the preview and move the row up, 4 and 5
                // select or deselect it unless it is blocked, and 3 marks it read. The adapter is
                // notified in every case.
                if (message != null) {

                    if (BaGcmListenerService.isMediaMessageType(messageType)) {
                        long msgId = Long.parseLong(((String) intent.getSerializableExtra("mid")));
                        String msg = (String) intent.getSerializableExtra("m");

                        updateLastMessage(message, SendCallback.fromType(messageType), msgId, msg, messageId);

                    } else if (messageType.equals(4)) {
                        if (!message.isBlocked()) {
                            message.select();
                        }
                    } else if (messageType.equals(5)) {
                        if (!message.isBlocked()) {
                            message.deselect();
                        }
                    } else if (messageType.equals(3)) {
                        message.setRead(true);
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            messageAdapter.notifyDataSetChanged();
                        }
                    });
                } else if (BaGcmListenerService.isMediaMessageType(messageType)) {
                    long msgId = Long.parseLong(((String) intent.getSerializableExtra("mid")));
                    sendMessage(
                            messageId,
                            (String) intent.getSerializableExtra("m"),
                            msgId);
                }
                // Every push from another positive sender marks the caller's intent as handled,
                // whether or not a row changed.
                intent.putExtra("handled", true);
            }
        } catch (Exception exc) {
            Logger.logWithTag("logMsgPushException", exc);
        }
    }

    /**
     * Sends no chat message. It asks the server for the sender's user data (command 1300, request
     * type 62) and attaches a placeholder row, which onResponse adds once the user arrives.
     */
    public final void sendMessage(long senderId, String msg, long msgId) {
        Message msgObject = new Message();
        msgObject.messageId = senderId;
        // Line breaks become spaces so the preview stays on one line; for example "hi\r\nyou"
        // becomes "hi  you" with two spaces.
        msgObject.text = msg.replace("\n", " ");
        msgObject.text = msgObject.text.replace("\r", " ");
        msgObject.relativeTime = "";
        msgObject.read = false;
        msgObject.msgId = msgId;
        // The placeholder is unread and highlighted, with both its message id and its sender set
        // to the other user's id.
        msgObject.highlighted = true;
        msgObject.senderId = senderId;

        HashMap<String, String> data = new HashMap<>();
        data.put("id", "" + senderId);
        ServerRequests.addSessionParams(getContext(), data, "1300");
        new ServerRequestTask(data, this,
                62, msgObject).execute();
    }

    /**
     * Gives a row a new last message and moves it to the top, marking it unread, highlighted and
     * deselected. The row is persisted but the adapter is not notified; each of the three callers
     * does that next.
     */
    public final void updateLastMessage(Conversation message, SendCallback callback, long msgId, String msg, long messageId) {
        message.setMsgId(msgId);
        message.setHighlighted(true);
        message.setRead(false);
        message.deselect();
        message.setSenderId(messageId);
        message.setRelativeTime("");

        // Type 0 (NONE) uses msg as it is, while 2, 3 and 4 use a photo, recording or video label.
        // The received label is chosen when messageId equals the row's user id: with type 2,
        // sender 7 on user 7's row shows photos_received, and any other sender shows
        // photo_you_sent. Any other type keeps the old text.
        Integer type = callback.type;
        if (type.intValue() == NONE) {
            message.setText(msg);
        } else if (type.intValue() == 2) {
            message.setText(getString(messageId ==
                    message.getUserInfo().id ?
                    R.string.photos_received : R.string.photo_you_sent));
        } else if (type.intValue() == 3) {
            message.setText(getString(messageId ==
                    message.getUserInfo().id ?
                    R.string.recording_received : R.string.recording_you_sent));
        } else if (type.intValue() == 4) {
            message.setText(getString(messageId ==
                    message.getUserInfo().id ?
                    R.string.video_received : R.string.video_you_sent));
        }

        // Removing the row and then inserting it at 0 moves it to the top without duplicating it.
        messages.remove(message);
        messages.add(0, message);

        new UpdateMessageTask(getApplicationContext())
                .execute((Message) message);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and non-OK results go to the base class.
        if (resultCode == Activity.RESULT_OK && requestCode == 414) {
            int action = data.getIntExtra("action",
                    0);

            // Action 1 removes the row that was opened, checking the index first, since
            // selectedPosition can be -1 or past the end of a list that shrank.
            if (action == 1) {
                if (selectedPosition < messages.size() &&
                        selectedPosition != -1) {
                    messages.remove(selectedPosition);
                    if (messageAdapter != null) {
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            } else if (action == 2) {
                // If a load was already started, the row is patched from the returned extras;
                // otherwise the whole list is loaded now.
                if (isLoading2) {
                    Conversation message = findConversation(data.getLongExtra("userId", 0));
                    if (message != null) {

                        long msgId = data.getLongExtra("lastMsgId", 0);
                        String msgTxt = data.getStringExtra("lastMsgTxt");
                        // If the last message id differs, the row is moved up through
                        // updateLastMessage. Its read flag, highlight and date are then set from
                        // the extras, overriding the defaults updateLastMessage applied.
                        if (msgId != message.getMsgId()) {

                            updateLastMessage(message, new SendCallback(data.getIntExtra("lastMsgType", 0)), msgId, msgTxt,
                                    data.getLongExtra("lastMessageSender", 0));
                            message.setRead(data.getBooleanExtra("last_msg_read", false));
                            message.setHighlighted(false);
                            message.setRelativeTime(data.getStringExtra("lastMsgDate"));
                            messageAdapter.notifyDataSetChanged();
                        } else {
                            // Same message: only the read flag can change, and the adapter is
                            // notified only if it did.
                            boolean previousIsRead = message.isRead();
                            boolean isRead = data.getBooleanExtra("last_msg_read", false);
                            message.setRead(isRead);
                            if (previousIsRead != isRead) {
                                messageAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    loadConversations();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Only a row still in the list is handled: it is removed, a block request for its user is sent
     * with blockForever, and the stored conversation for that user id is deleted.
     */
    public final void removeConversation(Conversation message, boolean blockForever) {
        if (messages.contains(message)) {

            messages.remove(message);

            ServerRequests.blockUser(this, message.getUserInfo().id, blockForever);

            if (messageAdapter != null) {
                messageAdapter.notifyDataSetChanged();
            }

            new DeleteConversationTask(getApplicationContext(),
                    null, 0)
                    .execute(message.getUserInfo().id);
        }
    }

    /**
     * Linear scan by the row's user id, not a message id; the first match wins, and null means no
     * row exists for that user.
     */
    public final Conversation findConversation(long id) {
        for (Conversation im : messages) {
            if (im.getUserInfo().id == id) {
                return im;
            }
        }

        return null;
    }

    /** Opens the chat with the row's user; the result comes back with request code 414. */
    public final void openItem(Conversation conversation, boolean fromPush) {
        // indexOf gives -1 if the row is not in the list, which the range check in
        // onActivityResult then ignores.
        selectedPosition = messages.indexOf(conversation);
        Intent intent = new Intent(getActivity(), MessageDetailsActivity.class);
        intent.putExtra("user_id", conversation.getUserInfo().id);
        intent.putExtra(fromPush ? "is_from_mailbox_push" : "is_from_mailbox", true);
        startActivityForResult(intent, 414);
    }

    /** The adapter's listener: the row click, swipe and selection classes reach the fragment here. */
    public static final class ConversationActions implements ConversationListAdapter.ConversationActionListener {
        public final InboxFragment fragment;

        public ConversationActions(InboxFragment fragment) {
            this.fragment = fragment;
        }
    }
}
