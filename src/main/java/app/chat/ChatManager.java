/*
 * Keeps the Firebase Realtime Database side of chat for userId: it writes messages, read receipts
 * and reactions into other users' branches and listens on its own. The constructor builds
 * references under typing, rasayel and rasayel_data, each narrowed to userId, and hooks a
 * ChatEventListener to the typing node. subscribeToMessages attaches one listener per
 * conversation, and each new message child is stored through MessageDbTask. subscribeToReads keeps
 * a single listener that routes read markers and reactions to MessageUpdateTask.
 * removeConversation detaches both kinds of listener before deleting the branches they watch.
 */
package app.chat;

import com.brireza.activities.MessageDetailsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import app.call.CallManager;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.gson.Gson;
import app.settings.ChatTarget;
import app.settings.ImageItem;
import app.settings.RecordingItem;
import app.settings.SendCallback;
import app.tasks.MessageDbTask;
import app.tasks.MessageUpdateTask;
import app.util.Logger;

public final class ChatManager extends ChatClientBase {

    /**
     * Wall-clock millis of the last read receipt written; 0 means none yet, which sendReadReceipt
     * treats as long enough ago.
     */
    public long lastReadSentTime;
    /**
     * Set together with readListener in subscribeToReads and cleared together in unsubscribeReads;
     * both are null while no read subscription exists.
     */
    public DatabaseReference readQueryRef;
    public ChildEventListener readListener;
    /**
     * Screen that incoming messages are offered to through resendMessage when its userRecord id
     * matches the message's parent key; null skips that step.
     */
    public MessageDetailsActivity activity;

    public DatabaseReference typingRoot;
    public DatabaseReference typingUserRef;
    public DatabaseReference chatRoot;
    public DatabaseReference chatMessagesRef;
    public DatabaseReference dataRoot;
    public DatabaseReference dataMessagesRef;
    /**
     * Conversation id string to {Query, ChildEventListener} for each live message subscription,
     * kept in insertion order for eviction.
     */
    public HashMap<String, Object[]> pendingListeners;
    public ChatEventListener rootListener;
    public int loadCount = 0;
    /**
     * Children added to the current read subscription since subscribeToReads last reset it.
     */
    public int readCount = 0;

    /**
     * Serializes the attachment lists that sendMessage puts in the m field.
     */
    public Gson gson = new Gson();

    public ChatManager(CallManager callManager) {
        super(callManager);

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        DatabaseReference rootDatabase = firebaseDatabase.getReference();

        typingRoot = rootDatabase.child("typing");
        typingUserRef = typingRoot.child(userId);
        // keepSynced keeps typing/userId cached and refreshed locally, so the listener attached
        // below sees its children.
        typingUserRef.keepSynced(true);

        // Messages for this user arrive under rasayel/userId/<key>/<message key>, which
        // sendMessage on the other side writes.
        chatRoot = rootDatabase.child("rasayel");
        chatMessagesRef = chatRoot.child(userId);

        // rasayel_data/userId receives the read_until markers and reactions that other users write
        // for this user.
        dataRoot = rootDatabase.child("rasayel_data");
        dataMessagesRef = dataRoot.child(userId);

        // Keeps at most five message listeners; the evicted one is detached.
        pendingListeners = new LinkedHashMap<String, Object[]>() {
            // LinkedHashMap calls this after each put, and returning true drops the eldest entry.
            // The sixth subscription therefore evicts the oldest one after its listener is
            // detached here.
            @Override
            public final boolean removeEldestEntry(Map.Entry<String, Object[]> entry) {
                boolean removed = false;
                if(this.size() > 5)
                {
                    removed = true;
                }
                if(removed)
                {
                    // A failed detach is only logged, and the entry is still dropped from the map.
                    try {
                        Object[] listenerData = pendingListeners.get(entry.getKey());
                        ((Query) listenerData[0]).removeEventListener((ChildEventListener) listenerData[1]);
                    }
                    catch (Exception x)
                    {
                        Logger.logException(x);
                    }
                }
                return removed;
            }
        };


        if(rootListener != null) {
            typingUserRef.removeEventListener(rootListener);
        }
        rootListener = new ChatEventListener(this);
        typingUserRef.addChildEventListener(rootListener);
    }

    /**
     * Deletes rasayel_data/userId/id (callbacks in mode 1) and rasayel/userId/id (mode 0) by
     * writing null. Each listener is detached before its branch is deleted. noMsgRead becomes the
     * retry flag of both failure callbacks.
     */
    public final void removeConversation(Long conversationId, boolean noMsgRead) {

        // Comparing the Long with 0 unboxes it, so a null id throws NullPointerException; an id of
        // 0 does nothing.
        if(conversationId == 0)
        {
            return;
        }

        if(conversationId != 0) {
            unsubscribeReads();
            dataMessagesRef.child(String.valueOf(conversationId)).setValue(null).addOnSuccessListener(new ChatSuccessListener(this, noMsgRead, conversationId, 1))
                    .addOnFailureListener(new ChatFailureListener(this, noMsgRead, conversationId, 1));
        }

        String chatKey = String.valueOf(conversationId);
        Object[] listenerData = pendingListeners.get(chatKey);
        if(listenerData != null) {
            ((Query) listenerData[0]).removeEventListener((ChildEventListener) listenerData[1]);
            // Removing the entry by hand bypasses removeEldestEntry, so nothing else is evicted.
            pendingListeners.remove(chatKey);
        }

        chatMessagesRef.child(String.valueOf(conversationId)).setValue(null).addOnSuccessListener(new ChatSuccessListener(this, noMsgRead, conversationId, 0))
                .addOnFailureListener(new ChatFailureListener(this, noMsgRead, conversationId, 0));
    }

    /**
     * The child key is the message id, and the r entry of the child's map is the reaction text,
     * which is queued as a REACTION update; a map without r is skipped. A non-numeric key or a
     * value that is not a map throws out of this method.
     */
    public final void onReactionChanged(DataSnapshot dataSnapshot) {
        if(dataSnapshot == null)
        {
            return;
        }
        String dbkey = dataSnapshot.getKey();
        Map<String,String> otherData = (HashMap<String,String>)dataSnapshot.getValue();

        if(otherData.get("r") != null) {
            long mid = Long.valueOf(dbkey);
            MessageDetails messageDetails = new MessageDetails();
            messageDetails.id = mid;
            messageDetails.setOptionText(otherData.get("r"));

            new MessageUpdateTask(this.context, this).execute(messageDetails, MessageUpdateTask.REACTION);
        }
    }

    /**
     * read_until holds the id of the other side's message as a string. A positive id is queued as
     * a MARK_READ update; a non-numeric or null value is caught and logged, and 0 or below is
     * skipped.
     */
    public final void onReadReceipt(DataSnapshot dataSnapshot) {
        if(dataSnapshot == null) {
            return;
        }

        // This cast sits before the try, so a value that is not a String throws from here.
        String mid_str = (String) dataSnapshot.getValue();
        try {
            long mid = Long.valueOf(mid_str);
            if(mid > 0) {
                MessageDetails messageDetails = new MessageDetails();
                messageDetails.id = mid;
                new MessageUpdateTask(this.context, this).execute(messageDetails, MessageUpdateTask.MARK_READ);
            }
        }
        catch (Exception x)
        {
            Logger.logException(x);
        }
    }

    /**
     * Attaches at most one listener per conversation at rasayel/userId/conversationId; ids of 0 or
     * below and conversations already in pendingListeners return at once.
     */
    public final void subscribeToMessages(long conversationId) {

        if(conversationId <= 0) {
            return;
        }
        String key = String.valueOf(conversationId);

        Object[] listenerData = pendingListeners.get(key);

        if(listenerData != null) {
            return;
        }

        ChildEventListener chatListener = new ChildEventListener() {
            @Override
            public final void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                // A changed message reports only its new t type, falling back to 0 when t is
                // missing or not a number, as a TYPE_CHANGED update keyed by the child key.
                try {
                    Map<String,String> otherData = (HashMap<String,String>)snapshot.getValue();
                    if(otherData != null) {
                        long mid = Long.valueOf(snapshot.getKey());
                        MessageDetails messageDetails = new MessageDetails();
                        messageDetails.id = mid;
                        messageDetails.type = 0;
                        try {
                            messageDetails.type = Integer.valueOf(otherData.get("t"));
                        }
                        catch (Exception x){
                        }

                        new MessageUpdateTask(context, ChatManager.this).execute(messageDetails, MessageUpdateTask.TYPE_CHANGED);
                    }
                }
                catch (Exception x)
                {
                    Logger.logException(x);
                }
            }

            @Override
            public final void onChildRemoved(DataSnapshot snapshot) {

            }

            // Each new message child is saved as a MessageDetails through MessageDbTask, and is
            // also offered to the open screen when that screen shows the same parent key. Any
            // failure is caught and logged below, and the message is then neither saved nor shown.
            @Override
            public final void onChildAdded(DataSnapshot snapshot, String previousChildName) {

                try {
                    Map<String, String> otherData = (HashMap<String, String>) snapshot.getValue();
                    if (otherData != null) {
                        HashMap<String, String> messageHashMap = new HashMap<String, String>();

                        // The parent key of the message node is the conversation id.
                        DatabaseReference fParent = snapshot.getRef().getParent();
                        String fid = fParent.getKey();
                        String mid = snapshot.getKey();
                        // o is the sender's own id for this message, written by sendMessage from
                        // its mid.
                        String otherMid = otherData.get("o");

                        messageHashMap.put("mid", mid);
                        messageHashMap.put("mid_other", otherMid);
                        messageHashMap.put("fid", fid);

                        String otherRawData = otherData.get("m");
                        if (otherRawData != null) {
                            messageHashMap.put("m", otherRawData);
                        }

                        ImageItem[] images = null;
                        RecordingItem recording = null;
                        ChatTarget video = null;

                        // 0 is the type that sendMessage leaves out of the map, so a missing or
                        // unparsable t counts as 0.
                        Integer type = 0;
                        try {
                            if (otherData.get("t") != null)
                                type = Integer.valueOf(otherData.get("t"));
                        } catch (Exception x) {
                        }


                        if (type != 0) {

                            if (type == 2) {

                                // A type 2 payload is a JSON array of {id, p} objects. A parse
                                // failure here is only logged, and images stays null or partly
                                // filled.
                                try {
                                    JSONArray jsonArray = new JSONArray(otherRawData);

                                    images = new ImageItem[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ImageItem file = new ImageItem(Long.parseLong(object.getString("id")), object.getString("p"));

                                        images[i] = file;
                                    }
                                } catch (Exception x) {
                                    Logger.logException(x);
                                }
                            } else if (type == 3) {

                                // Types 3 and 4 read only the first array element. A parse failure
                                // here reaches the outer catch, so the message is not stored.
                                JSONArray jsonArray = new JSONArray(otherRawData);
                                recording = new RecordingItem(jsonArray.getJSONObject(0));

                            } else if (type == 4) {

                                JSONArray jsonArray = new JSONArray(otherRawData);
                                video = new ChatTarget(jsonArray.getJSONObject(0));

                            }
                        }

                        SendCallback callback = new SendCallback(type);


                        // fid becomes the conversation id, mid the message id and otherMid the
                        // parent id; if any of them is null or not numeric, Long.valueOf throws
                        // and the message is dropped.
                        MessageDetails message = ChatMessageList.createMessage(Long.valueOf(fid), Long.valueOf(mid), Long.valueOf(otherMid), otherRawData, false, false, callback, images, recording, video);
                        new MessageDbTask(context, 0).execute(new MessageDetails[]{message});

                        boolean res = false;
                        if (activity != null) {

                            // res is true only when fid parses and equals the screen's user record
                            // id.
                            if (fid != null && fid.length() != 0 && activity.userRecord != null) {
                                try {
                                    res = (activity.userRecord.id == Long.valueOf(fid));
                                } catch (Exception x) {
                                }
                            }

                            // A read receipt goes out only when the screen accepts the message
                            // through resendMessage, and resendMessage is not called when res is
                            // false.
                            if(res && activity.resendMessage(message)) {
                                sendReadReceipt(message);
                            }
                        }

                    }
                } catch (Exception x) {
                    Logger.logException(x);
                }
            }

            @Override
            public final void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public final void onCancelled(DatabaseError error) {
                error.toString();
            }
        };

            // The put after attaching may evict the eldest subscription, but never this newest
            // one.
            Query chatRef = chatMessagesRef.child(key);
            chatRef.addChildEventListener(chatListener);

            listenerData = new Object[]{chatRef, chatListener};
            pendingListeners.put(key, listenerData);
        }

    /**
     * Replaces any current read listener and resets readCount. If otherUserId is zero or below, no read
     * listener is left at all. The read_until child is routed as a read receipt and every other
     * child as a reaction.
     */
    public final void subscribeToReads(long otherUserId) {
            // Clearing first means an id of 0 or below leaves no read subscription at all.
            unsubscribeReads();
            readCount = 0;
            if (otherUserId > 0) {

                String key = String.valueOf(otherUserId);
                readListener = new ChildEventListener() {
                    @Override
                    public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {

                        // The key match ignores case, so READ_UNTIL is also treated as a receipt.
                        if (dataSnapshot.getKey().equalsIgnoreCase("read_until")) {
                            onReadReceipt(dataSnapshot);
                        } else {
                            onReactionChanged(dataSnapshot);
                        }
                    }

                    @Override
                    public void onChildRemoved(DataSnapshot dataSnapshot) {

                    }

                    @Override
                    public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                        // Firebase reports each existing child as added when a listener attaches,
                        // so readCount includes the initial load.
                        readCount++;

                        if (dataSnapshot.getKey().equalsIgnoreCase("read_until")) {
                            onReadReceipt(dataSnapshot);
                        } else {
                            onReactionChanged(dataSnapshot);
                        }
                    }

                    @Override
                    public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        databaseError.toString();
                    }
                };
                // The other side's sendReadReceipt and sendReaction write to this path,
                // rasayel_data/userId/otherUserId.
                readQueryRef = dataMessagesRef.child(key);
                readQueryRef.addChildEventListener(readListener);
            }
        }

        /**
         * Detaches only when both the listener and its query exist, and clears both fields either
         * way, so a second call or a call with nothing subscribed changes nothing.
         */
        public final void unsubscribeReads() {
            Query query = readQueryRef;
            if (readListener != null && query != null) {
                query.removeEventListener(readListener);
            }
            readListener = null;
            readQueryRef = null;
        }

        /** The same without a video, as the notification's direct reply sends. */
        public final void sendMessage(long mid, long dbid, String otherChatID, String messageText, SendCallback type, ImageItem[] images, RecordingItem recording) {
            sendMessage(mid, dbid, otherChatID, messageText, type, images, recording, null);
        }

        /**
         * Writes one message to rasayel/otherChatID/userId/dbid as a map of m (text or attachment
         * JSON), t when positive, p as the server time and o as mid. Ids of 0 or below, or an
         * empty otherChatID, send nothing. Only the first non-null of images, recording and video
         * is used.
         */
        public final void sendMessage(long mid, long dbid, String otherChatID, String messageText, SendCallback type, ImageItem[] images, RecordingItem recording, ChatTarget video) {
            if (mid <= 0 || dbid <= 0 || otherChatID == null || otherChatID.length() == 0) {
                return;
            }

            String midStr = String.valueOf(mid);
            String dbidStr = String.valueOf(dbid);
            if (midStr.length() == 0 || dbidStr.length() == 0) {
                return;
            }

            Map<String, Object> messageData = new HashMap<>();
            try {
                // Example: one image with id 7 and path a.jpg becomes a one-element JSON list
                // holding id "7" and p "a.jpg", and that string replaces messageText.
                if (images != null) {

                    ArrayList<Map<String, String>> imageSend = new ArrayList<Map<String,String>>();
                    for(ImageItem image : images) {

                        Map<String, String> file = new HashMap<>();
                        file.put("id", String.valueOf(image.id));
                        file.put("p", image.path);
                        imageSend.add(file);
                    }
                    messageText = gson.toJson(imageSend);
                    messageData.put("m", messageText);

                } else if (recording != null) {

                    ArrayList<Map<String, String>> recordingSend = new ArrayList<Map<String,String>>();
                    Map<String, String> file = new HashMap<>();
                    file.put("id", String.valueOf(recording.id));
                    file.put("p", recording.path);
                    // d carries the duration as a string, so a recording's list element has three
                    // entries.
                    file.put("d", String.valueOf(recording.duration));
                    recordingSend.add(file);

                    messageText = gson.toJson(recordingSend);
                    messageData.put("m", messageText);

                } else if (video != null) {

                    // A video goes out like a recording, as a JSON list with one map of id and p.
                    ArrayList<Map<String, String>> videoSend = new ArrayList<Map<String,String>>();
                    Map<String, String> file = new HashMap<>();
                    file.put("id", String.valueOf(video.id));
                    file.put("p", video.path);
                    videoSend.add(file);

                    messageText = gson.toJson(videoSend);
                    messageData.put("m", messageText);

                } else {

                    messageData.put("m", messageText);
                }
            } catch (Exception x) {
                // Any failure while building the payload drops the message without writing
                // anything.
                return;
            }
            // The receiver parses t back with Integer.valueOf, so type.toString() must yield a
            // number for the type to survive.
            if (type.type > 0) {
                messageData.put("t", type.toString());
            }
            // ServerValue.TIMESTAMP is replaced by the server's clock at write time, so p does not
            // depend on the device clock.
            messageData.put("p", ServerValue.TIMESTAMP);
            messageData.put("o", midStr);

            // setValue replaces anything already stored under this dbid.
            chatRoot.child(otherChatID).child(userId).child(dbidStr).setValue(messageData);


        }

        /**
         * Writes msg.parentId, the sender's own id for the message, to
         * rasayel_data/msg.pendingId/userId/read_until, where the sender's read listener routes it
         * to onReadReceipt. A parentId of 0 or below sends nothing.
         */
        public final void sendReadReceipt(MessageDetails msg) {

            if (msg.parentId <= 0) {
                return;
            }

            // Read receipts are sent at most once every five seconds.
            if (this.lastReadSentTime == 0) {
                // Backdating by 5001 ms lets the first call pass the 5000 ms check below.
                this.lastReadSentTime = new Date().getTime() - 5001;
            }
            // Example: the first call sends and stamps the time. A call 6000 ms later sends and
            // restamps, and a call 3000 ms after that sends nothing.
            if (new Date().getTime() - this.lastReadSentTime > 5000) {
                this.lastReadSentTime = new Date().getTime();
                // A call inside the window is dropped, not deferred.
                dataRoot.child(String.valueOf(msg.pendingId)).child(userId).child("read_until").setValue(String.valueOf(msg.parentId));


            }
        }


    
        /**
         * Tells the other user of my reaction: rasayel_data/otherUserId/userId/(their id of the
         * message) = {r}, which their read listener routes to onReactionChanged. "delete" clears it.
         */
        public final void sendReaction(String otherUserId, MessageDetails msg, String reaction) {
            if (msg.parentId <= 0 || otherUserId == null || otherUserId.length() == 0) {
                return;
            }
            Map<String, Object> reactionData = new HashMap<>();
            reactionData.put("r", reaction == null ? "delete" : reaction);
            dataRoot.child(otherUserId).child(userId).child(String.valueOf(msg.parentId)).setValue(reactionData);
        }
    }
