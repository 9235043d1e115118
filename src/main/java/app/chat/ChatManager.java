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
import app.settings.ChatTarget;
import app.settings.ImageItem;
import app.settings.RecordingItem;
import app.settings.SendCallback;
import app.tasks.MessageDbTask;
import app.tasks.MessageUpdateTask;
import app.util.Logger;

/**
 * Holds references under the typing, rasayel and rasayel_data roots for userId. Message listeners
 * are kept per conversation in pendingListeners, and at most one read listener is held at a time.
 */
public final class ChatManager extends ChatClientBase {

    public long lastReadSentTime;
    public pb.e readQueryRef;
    public pb.a_2 readListener;
    public MessageDetailsActivity activity;

    public pb.e typingRoot;
    public pb.e typingUserRef;
    public pb.e chatRoot;
    public pb.e chatMessagesRef;
    public pb.e dataRoot;
    public pb.e dataMessagesRef;
    /**
     * Values are {reference, listener} pairs keyed by the conversation id as a string.
     * ChatListenerRemover and removeConversation rely on this layout.
     */
    public HashMap<String, Object[]> pendingListeners;
    public ChatEventListener rootListener;
    public int loadCount = 0;
    public int readCount = 0;

    public jd.h_2 gson = new jd.h_2();

    public ChatManager(CallManager callManager) {
        super(callManager);

        pb.g_2 firebaseDatabase = pb.g_2.b();
        firebaseDatabase.a();

        pb.e rootDatabase = new pb.e(firebaseDatabase.c, ub.k_2.d);

        typingRoot = rootDatabase.g("typing");
        // userId is read after the super call, so ChatClientBase must have set it by then.
        typingUserRef = typingRoot.g(userId);
        typingUserRef.d(true);

        chatRoot = rootDatabase.g("rasayel");
        chatMessagesRef = chatRoot.g(userId);

        dataRoot = rootDatabase.g("rasayel_data");
        dataMessagesRef = dataRoot.g(userId);

        // Keeps at most five message listeners; the evicted one is detached.
        pendingListeners = new LinkedHashMap<String, Object[]>() {
            @Override
            public final boolean removeEldestEntry(Map.Entry<String, Object[]> entry) {
                boolean removed = false;
                // The check runs after each put. A sixth distinct key makes the size 6, so the
                // eldest entry in insertion order is dropped and five remain.
                if(this.size() > 5)
                {
                    removed = true;
                }
                if(removed)
                {
                    // If detaching fails, the exception is logged and the entry is still removed.
                    try {
                        Object[] listenerData = pendingListeners.get(entry.getKey());
                        ((pb.e) listenerData[0]).e((pb.a_2) listenerData[1]);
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
            typingUserRef.e(rootListener);
        }
        rootListener = new ChatEventListener(this);
        // ChatEventListener turns changes under typingUserRef into posted events.
        typingUserRef.a(rootListener);
    }

    /**
     * Calls j(null) on the conversation's child under both rasayel_data and rasayel for userId,
     * and drops its message listener. The data write uses mode 1 and the chat write mode 0.
     * noMsgRead becomes their shouldRetry flag.
     */
    public final void removeConversation(Long conversationId, boolean noMsgRead) {

        if(conversationId == 0)
        {
            return;
        }

        if(conversationId != 0) {
            // This drops the current read listener whichever conversation it belongs to.
            unsubscribeReads();
            dataMessagesRef.g(String.valueOf(conversationId)).j(null).addOnSuccessListener(new ChatSuccessListener(this, noMsgRead, conversationId, 1))
                    .addOnFailureListener(new ChatFailureListener(this, noMsgRead, conversationId, 1));
        }

        String chatKey = String.valueOf(conversationId);
        Object[] listenerData = pendingListeners.get(chatKey);
        // Removing the key lets a later subscribeToMessages for this id attach a fresh listener
        // instead of returning early.
        if(listenerData != null) {
            ((pb.e)listenerData[0]).e((pb.a_2) listenerData[1]);
            pendingListeners.remove(chatKey);
        }

        chatMessagesRef.g(String.valueOf(conversationId)).j(null).addOnSuccessListener(new ChatSuccessListener(this, noMsgRead, conversationId, 0))
                .addOnFailureListener(new ChatFailureListener(this, noMsgRead, conversationId, 0));
    }

    public final void onReactionChanged(pb.b_2 dataSnapshot) {
        if(dataSnapshot == null)
        {
            return;
        }
        // The snapshot key must parse as a long message id, and the value must be a map of
        // strings. Only the r field is used.
        String dbkey = dataSnapshot.a();
        Map<String,String> otherData = (HashMap<String,String>)dataSnapshot.b();

        if(otherData.get("r") != null) {
            long mid = Long.valueOf(dbkey);
            MessageDetails messageDetails = new MessageDetails();
            messageDetails.messageDetailsId = mid;
            messageDetails.setOtherReaction(otherData.get("r"));

            new MessageUpdateTask(this.context, this).execute(messageDetails, MessageUpdateTask.REACTION);
        }
    }

    /**
     * The value is the last read message id, as written by sendReadReceipt. Ids that fail to parse
     * are logged. Zero or negative ids are skipped.
     */
    public final void onReadReceipt(pb.b_2 dataSnapshot) {
        if(dataSnapshot == null) {
            return;
        }

        String mid_str = (String) dataSnapshot.b();
        try {
            long mid = Long.valueOf(mid_str);
            if(mid > 0) {
                MessageDetails messageDetails = new MessageDetails();
                messageDetails.messageDetailsId = mid;
                new MessageUpdateTask(this.context, this).execute(messageDetails, MessageUpdateTask.MARK_READ);
            }
        }
        catch (Exception x)
        {
            Logger.logException(x);
        }
    }

    /**
     * Attaches one message listener per conversation under rasayel/userId. Ids of zero or below,
     * and ids already in pendingListeners, are ignored, so repeated calls do not stack listeners.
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

        pb.a_2 chatListener = new pb.a_2() {
            @Override
            public final void a(pb.b_2 snapshot) {
                try {
                    Map<String,String> otherData = (HashMap<String,String>)snapshot.b();
                    if(otherData != null) {
                        // Only the type field t is taken from the changed message. A missing or
                        // non-numeric t leaves type 0.
                        long mid = Long.valueOf(snapshot.a());
                        MessageDetails messageDetails = new MessageDetails();
                        messageDetails.messageDetailsId = mid;
                        messageDetails.messageType = 0;
                        try {
                            messageDetails.messageType = Integer.valueOf(otherData.get("t"));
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
            public final void c(pb.b_2 snapshot) {

            }

            @Override
            public final void d(pb.b_2 snapshot) {

                try {
                    Map<String, String> otherData = (HashMap<String, String>) snapshot.b();
                    if (otherData != null) {
                        HashMap<String, String> messageHashMap = new HashMap<String, String>();

                        // The parent key of the message node is the conversation id.
                        pb.k_2 fParent = snapshot.b;
                        ub.k_2 parentPath = fParent.b.j();
                        String fid = (parentPath != null ? new pb.e(fParent.a, parentPath) : null).h();
                        String mid = snapshot.a();
                        // o reaches createMessage as otherId and is stored as otherMessageId.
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

                        Integer type = 0;
                        try {
                            if (otherData.get("t") != null)
                                type = Integer.valueOf(otherData.get("t"));
                        } catch (Exception x) {
                        }


                        // Type 2 parses a JSON array of {id, p} objects. Types 3 and 4 build from
                        // the first object of a JSON array. A parse failure for 3 or 4 reaches the
                        // outer catch, so the message is dropped.
                        if (type != 0) {

                            if (type == 2) {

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

                                JSONArray jsonArray = new JSONArray(otherRawData);
                                recording = new RecordingItem(jsonArray.getJSONObject(0));

                            } else if (type == 4) {

                                JSONArray jsonArray = new JSONArray(otherRawData);
                                video = new ChatTarget(jsonArray.getJSONObject(0));

                            }
                        }

                        SendCallback callback = new SendCallback(type);


                        // fid, mid and o must all parse as longs. A missing o throws here, and the
                        // outer catch logs it and drops the message.
                        MessageDetails message = ChatMessageList.createMessage(Long.valueOf(fid), Long.valueOf(mid), Long.valueOf(otherMid), otherRawData, false, false, callback, images, recording, video);
                        // The message is stored before any UI handling, so it is kept even when no
                        // activity is open.
                        new MessageDbTask(context, 0).execute(new MessageDetails[]{message});

                        boolean res = false;
                        if (activity != null) {

                            // A read receipt is sent only when the open activity's userRecord id
                            // equals fid and resendMessage returns true.
                            if (fid != null && fid.length() != 0 && activity.userRecord != null) {
                                try {
                                    res = (activity.userRecord.id == Long.valueOf(fid));
                                } catch (Exception x) {
                                }
                            }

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
            public final void b() {
            }

            @Override
            public final void e(pb.c_2 error) {
                error.toString();
            }
        };

            pb.k_2 chatRef = chatMessagesRef.g(key);
            chatRef.a(chatListener);

            listenerData = new Object[]{chatRef, chatListener};
            pendingListeners.put(key, listenerData);
        }

    /**
     * Replaces any current read listener and resets readCount. If j is zero or below, no read
     * listener is left at all. The read_until child is routed as a read receipt and every other
     * child as a reaction.
     */
    public final void subscribeToReads(long j) {
            unsubscribeReads();
            readCount = 0;
            if (j > 0) {

                String key = String.valueOf(j);
                readListener = new pb.a_2() {
                    @Override
                    public void a(pb.b_2 dataSnapshot) {

                        if (dataSnapshot.a().equalsIgnoreCase("read_until")) {
                            onReadReceipt(dataSnapshot);
                        } else {
                            onReactionChanged(dataSnapshot);
                        }
                    }

                    @Override
                    public void c(pb.b_2 dataSnapshot) {

                    }

                    @Override
                    public void d(pb.b_2 dataSnapshot) {
                        // readCount counts d() callbacks only, not a().
                        readCount++;

                        if (dataSnapshot.a().equalsIgnoreCase("read_until")) {
                            onReadReceipt(dataSnapshot);
                        } else {
                            onReactionChanged(dataSnapshot);
                        }
                    }

                    @Override
                    public void b() {

                    }

                    @Override
                    public void e(pb.c_2 databaseError) {
                        databaseError.toString();
                    }
                };
                readQueryRef = dataMessagesRef.g(key);
                readQueryRef.a(readListener);
            }
        }

        /**
         * Can be called when nothing is attached. Both fields end up null either way.
         */
        public final void unsubscribeReads() {
            pb.k_2 query = readQueryRef;
            if (readListener != null && query != null) {
                query.e(readListener);
            }
            readListener = null;
            readQueryRef = null;
        }

        /**
         * Writes under rasayel/otherChatID/userId/dbid with fields m, t, p and o, where o is mid.
         * Nothing is sent if mid or dbid is zero or below, or otherChatID is null or empty.
         */
        public final void sendMessage(long mid, long dbid, String otherChatID, String messageText, SendCallback type, ImageItem[] images, RecordingItem recording) {
            if (mid <= 0 || dbid <= 0 || otherChatID == null || otherChatID.length() == 0) {
                return;
            }

            String otherChatIDStr = String.valueOf(mid);
            String messageTextStr = String.valueOf(dbid);
            if (otherChatIDStr.length() == 0 || messageTextStr.length() == 0) {
                return;
            }

            Map<String, Object> messageData = new HashMap<>();
            try {
                // Images take precedence over a recording. Either one replaces messageText with a
                // JSON list of maps holding id and p, plus d for the recording's duration.
                if (images != null) {

                    ArrayList<Map<String, String>> imageSend = new ArrayList<Map<String,String>>();
                    for(ImageItem image : images) {

                        Map<String, String> file = new HashMap<>();
                        file.put("id", String.valueOf(image.id));
                        file.put("p", image.path);
                        imageSend.add(file);
                    }
                    messageText = gson.f(imageSend);
                    messageData.put("m", messageText);

                } else if (recording != null) {

                    ArrayList<Map<String, String>> recordingSend = new ArrayList<Map<String,String>>();
                    Map<String, String> file = new HashMap<>();
                    file.put("id", String.valueOf(recording.id));
                    file.put("p", recording.path);
                    file.put("d", String.valueOf(recording.duration));
                    recordingSend.add(file);

                    messageText = gson.f(recordingSend);
                    messageData.put("m", messageText);

                } else {

                    messageData.put("m", messageText);
                }
            } catch (Exception x) {
                // A serialisation failure ends the send without writing anything.
                return;
            }
            // type must not be null. t is written only for positive codes, so plain text carries
            // no t field.
            if (type.code > 0) {
                messageData.put("t", type.toString());
            }
            messageData.put("p", pb.l_2.a);
            messageData.put("o", otherChatIDStr);

            chatRoot.g(otherChatID).g(userId).g(messageTextStr).j(messageData)
                    .addOnSuccessListener(new j1.b_2(2)).addOnFailureListener(new bb.l_2(2));


        }

        public final void sendReadReceipt(MessageDetails msg) {

            if (msg.otherMessageId <= 0) {
                return;
            }

            // Read receipts are sent at most once every five seconds.
            if (this.lastReadSentTime == 0) {
                this.lastReadSentTime = new Date().getTime();
            }
            // Example: the first call only stamps the time. A call 6000 ms later sends and
            // restamps, and a call 3000 ms after that sends nothing.
            if (new Date().getTime() - this.lastReadSentTime > 5000) {
                this.lastReadSentTime = new Date().getTime();
                // This writes under rasayel_data/conversation/userId/read_until, the child that
                // the read listener routes to onReadReceipt.
                dataRoot.g(String.valueOf(msg.ownerConversationId)).g(userId).g("read_until").j(String.valueOf(msg.otherMessageId));


            }
        }


    }
