/*
 * Binds a Message into an UPDATE OR ABORT of DBMailboxConversation that rewrites all eight columns
 * of the row whose conversationId equals the message's messageId; ConversationDaoImpl2.update runs
 * it.
 */
package app.chat;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ConversationUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    public ConversationUpdateAdapter(RoomDatabase other) {
        super(other);
    }

    @Override
    public final void bind(SupportSQLiteStatement argument, Object value) {
        Message conversation = (Message) value;
        argument.bindLong(1, conversation.messageId);
        String text = conversation.text;
        if (text == null) {
            argument.bindNull(2);
        } else {
            argument.bindString(2, text);
        }

        String relativeTime = conversation.relativeTime;
        if (relativeTime == null) {
            argument.bindNull(3);
        } else {
            argument.bindString(3, relativeTime);
        }

        argument.bindLong(4, conversation.msgId);
        argument.bindLong(5, (long) (conversation.read ? 1 : 0));
        argument.bindLong(6, conversation.senderId);
        argument.bindLong(7, (long) (conversation.highlighted ? 1 : 0));
        argument.bindLong(8, (long) (conversation.blocked ? 1 : 0));
        // The ninth parameter fills the WHERE clause, so the key is matched and rewritten with the
        // same messageId; if no row has that id, nothing changes.
        argument.bindLong(9, conversation.messageId);
    }

    @Override
    public final String createQuery() {
        return "UPDATE OR ABORT `DBMailboxConversation` SET `conversationId` = ?,`lastMessage` = ?,`lastMessageDate` = ?,`lastMessageId` = ?,`isRead` = ?,`lastMessageSenderId` = ?,`highlight` = ?,`isBlocked` = ? WHERE `conversationId` = ?";
    }
}
