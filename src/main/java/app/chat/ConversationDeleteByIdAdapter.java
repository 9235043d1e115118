/*
 * Reusable delete of one DBMailboxConversation row by conversationId;
 * ConversationDaoImpl2.deleteById binds the id as the single parameter.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ConversationDeleteByIdAdapter extends SharedSQLiteStatement {
    public ConversationDeleteByIdAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DBMailboxConversation WHERE conversationId = ?";
    }
}
