/*
 * Binds a Message into the INSERT OR REPLACE statement for DBMailboxConversation, which
 * ConversationDaoImpl2 uses for single and batch inserts.
 */
package app.chat;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class ConversationInsertAdapter extends EntityInsertionAdapter {
    public ConversationInsertAdapter(RoomDatabase other) {
        super(other);
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object item) {
        Message conversation = (Message) item;
        statement.bindLong(1, conversation.messageId);
        String text = conversation.text;
        if (text == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, text);
        }
        String relativeTime = conversation.relativeTime;
        if (relativeTime == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, relativeTime);
        }
        statement.bindLong(4, conversation.msgId);
        statement.bindLong(5, (long) (conversation.read ? 1 : 0));
        statement.bindLong(6, conversation.senderId);
        statement.bindLong(7, (long) (conversation.highlighted ? 1 : 0));
        statement.bindLong(8, (long) (conversation.blocked ? 1 : 0));
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `DBMailboxConversation` (`conversationId`,`lastMessage`,`lastMessageDate`,`lastMessageId`,`isRead`,`lastMessageSenderId`,`highlight`,`isBlocked`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
