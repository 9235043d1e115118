package app.storage;

import android.content.Context;

import com.brireza.Database.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import app.chat.Attachment;
import app.chat.ChatMessageList;
import app.chat.ConversationDetailsPair;
import app.chat.ConversationEntity;
import app.chat.Message;
import app.chat.MessageDetails;
import app.chat.Recording;
import app.chat.UserInfo;
import app.chat.UserProfile;
import app.chat.VideoRecord;
import projection.ConversationIdHolder;
import projection.MessageIdHolder;

/**
 * The reads and writes of the local "buzz-db" cache that the tasks run, each on a background
 * thread (Room refuses the main thread). A conversation's id is the other user's id: it keys
 * DBConversation, the messages' ownerConversationId, the mailbox row and its mailbox user.
 */
public final class ChatStore {
    private ChatStore() {
    }

    public static AppDatabase db(Context context) {
        return AppDatabase.getDatabase(context.getApplicationContext());
    }

    /** Rows that only exist on screen: date headers (10), typing (11) and the limit row (12). */
    static boolean isStored(MessageDetails message) {
        return message != null && message.type != 10 && message.type != 11 && message.type != 12;
    }

    // ---- profiles (DBUser) ----

    public static void saveProfile(Context context, UserProfile profile) {
        if (profile != null) {
            db(context).getUserDao().insert(profile);
        }
    }

    public static UserProfile loadProfile(Context context, long userId) {
        return db(context).getUserDao().findById(userId);
    }

    // ---- chat messages and their media ----

    static void saveMedia(AppDatabase db, MessageDetails message) {
        if (message.attachments != null && !message.attachments.isEmpty()) {
            db.getPhotoDao().insertAll(message.attachments);
        }
        if (message.recording != null) {
            db.getRecordingDao().saveRecording(message.recording);
        }
        if (message.video != null) {
            db.getVideoDao().insert(message.video);
        }
    }

    static void loadMedia(AppDatabase db, MessageDetails message) {
        ArrayList photos = db.getPhotoDao().getPhotos(message.id);
        if (photos != null && !photos.isEmpty()) {
            message.attachments = new ArrayList<Attachment>();
            for (Object photo : photos) {
                ((Attachment) photo).owner = message;
                message.attachments.add((Attachment) photo);
            }
        }
        Recording recording = db.getRecordingDao().getRecording(message.id);
        if (recording != null) {
            recording.owner = message;
            message.recording = recording;
        }
        VideoRecord video = db.getVideoDao().getByMessageId(message.id);
        if (video != null) {
            message.video = video;
        }
    }

    /** Stores (or replaces) messages with their photos, recording and video. */
    public static void saveMessages(Context context, final List<MessageDetails> messages) {
        final AppDatabase db = db(context);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (MessageDetails message : messages) {
                    if (isStored(message)) {
                        db.getMessageDetailsDao().insertMessage(message);
                        saveMedia(db, message);
                    }
                }
            }
        });
    }

    /** Rewrites the stored rows of messages that already exist (read state, reactions, type). */
    public static void updateMessages(Context context, List<MessageDetails> messages) {
        ArrayList<MessageDetails> stored = new ArrayList<>();
        for (MessageDetails message : messages) {
            if (isStored(message)) {
                stored.add(message);
            }
        }
        db(context).getMessageDetailsDao().updateAll(stored);
    }

    public static MessageDetails loadMessage(Context context, long messageId) {
        return db(context).getMessageDetailsDao().getMessageById(messageId);
    }

    /**
     * The stored conversation with its messages (oldest first) and their media, or null when the
     * conversation was never stored.
     */
    public static ChatMessageList loadConversation(Context context, long conversationId) {
        AppDatabase db = db(context);
        ChatMessageList list = db.getMessageDetailsDao().getConversationDetails(conversationId);
        if (list == null) {
            return null;
        }
        if (list.conversation == null) {
            list.conversation = new ConversationEntity();
            list.conversation.conversationId = conversationId;
            list.conversation.otherUserId = conversationId;
        }
        Collections.sort(list.pendingMessages, new Comparator<MessageDetails>() {
            @Override
            public int compare(MessageDetails a, MessageDetails b) {
                long ta = a.sendTime == null ? 0 : a.sendTime.getTime();
                long tb = b.sendTime == null ? 0 : b.sendTime.getTime();
                if (ta != tb) {
                    return ta < tb ? -1 : 1;
                }
                return Long.compare(a.id, b.id);
            }
        });
        for (MessageDetails message : list.pendingMessages) {
            loadMedia(db, message);
        }
        return list;
    }

    /** Removes the media and messages of a conversation (the subqueries need the messages). */
    static void deleteMessagesOf(AppDatabase db, long conversationId) {
        db.getPhotoDao().deleteConversationMessages(conversationId);
        db.getRecordingDao().stopRecording(conversationId);
        db.getVideoDao().deleteByConversationId(conversationId);
        db.getMessageDetailsDao().deleteMessagesByConversationId(conversationId);
    }

    /** Deletes a conversation's local chat data: its media, its messages and its row. */
    public static void deleteConversation(Context context, final long conversationId) {
        final AppDatabase db = db(context);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                deleteMessagesOf(db, conversationId);
                db.getConversationDao().deleteConversation(conversationId);
            }
        });
    }

    /**
     * Makes the stored copy of a conversation what the screen holds: the profile, the conversation
     * row and exactly the given messages with their media.
     */
    public static void syncConversation(Context context, final UserProfile profile,
                                        final ConversationEntity conversation, final List<MessageDetails> messages) {
        final AppDatabase db = db(context);
        final long conversationId = conversation.conversationId != 0 ? conversation.conversationId
                : (conversation.otherUserId != 0 ? conversation.otherUserId : (profile != null ? profile.id : 0));
        final ArrayList<MessageDetails> stored = new ArrayList<>();
        for (MessageDetails message : messages) {
            if (isStored(message)) {
                if (message.pendingId == 0) {
                    message.pendingId = conversationId;
                }
                stored.add(message);
            }
        }
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    db.getUserDao().insert(profile);
                }
                if (conversationId == 0) {
                    return;
                }
                conversation.conversationId = conversationId;
                deleteMessagesOf(db, conversationId);
                db.getConversationDao().saveConversationWithMessages(conversation, stored);
                for (MessageDetails message : stored) {
                    saveMedia(db, message);
                }
            }
        });
    }

    // ---- the inbox list (DBMailboxConversation + DBMailboxUser) ----

    static ArrayList<UserInfo> usersOf(List<Message> rows) {
        ArrayList<UserInfo> users = new ArrayList<>();
        for (Message row : rows) {
            if (row.userInfo != null) {
                // The user row is found again through its conversation (ownerConversationId).
                row.userInfo.lastSeen = row.messageId;
                users.add(row.userInfo);
            }
        }
        return users;
    }

    /** Stores a page of the inbox; the first page replaces what was stored. */
    public static void saveInbox(Context context, final List<Message> rows, final boolean firstPage) {
        final AppDatabase db = db(context);
        final ArrayList<Message> copy = new ArrayList<>(rows);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                if (firstPage) {
                    db.getMailboxConversationDao().deleteAll();
                    db.getMailboxUserDao().clearAll();
                }
                db.getMailboxConversationDao().insertAll(copy);
                db.getMailboxUserDao().insertAll(usersOf(copy));
            }
        });
    }

    /** Stores (or replaces) one inbox row with its user. */
    public static void saveInboxRow(Context context, Message row) {
        ArrayList<Message> rows = new ArrayList<>();
        rows.add(row);
        saveInbox(context, rows, false);
    }

    /** Rewrites a stored inbox row (last message, date, read state). */
    public static void updateInboxRow(Context context, Message row) {
        db(context).getMailboxConversationDao().update(row);
    }

    public static void deleteInboxRow(Context context, final long conversationId) {
        final AppDatabase db = db(context);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                db.getMailboxConversationDao().deleteById(conversationId);
                db.getMailboxUserDao().deleteById(conversationId);
            }
        });
    }

    /** The stored inbox, newest last message first; rows without a stored user are left out. */
    public static ArrayList<Message> loadInbox(Context context) {
        ArrayList<Message> rows = new ArrayList<>();
        ArrayList<ConversationDetailsPair> pairs = db(context).getMailboxUserDao().getAll();
        for (ConversationDetailsPair pair : pairs) {
            if (pair.conversation != null && pair.details != null) {
                pair.conversation.userInfo = pair.details;
                rows.add(pair.conversation);
            }
        }
        return rows;
    }

    // ---- daily clean-up ----

    /** Deletes the photo, voice and video messages sent before the date, with their media. */
    public static int deleteMediaMessagesBefore(Context context, Date date) {
        final AppDatabase db = db(context);
        final ArrayList ids = db.getMessageDetailsDao().getOldMessageIds(date);
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                for (Object holder : ids) {
                    long id = ((MessageIdHolder) holder).messageId;
                    db.getPhotoDao().deleteByMessageId(id);
                    db.getRecordingDao().deleteRecording(id);
                    db.getVideoDao().deleteByMessageId(id);
                    db.getMessageDetailsDao().deleteMessageById(id);
                }
            }
        });
        return ids.size();
    }

    /** Keeps the keep conversations with the newest messages and deletes the older ones. */
    public static int trimConversations(Context context, int keep) {
        AppDatabase db = db(context);
        int count = db.getConversationDao().countConversations();
        if (count <= keep) {
            return 0;
        }
        ArrayList ids = db.getMessageDetailsDao().getOldestConversationIds(count - keep);
        for (Object holder : ids) {
            deleteConversation(context, ((ConversationIdHolder) holder).conversationId);
        }
        return ids.size();
    }
}
