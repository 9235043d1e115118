/*
 * Room shared statement that deletes the DBConversation row whose conversationId equals its one
 * bound argument.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ConversationDeleteQuery extends SharedSQLiteStatement {

    public ConversationDeleteQuery(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DBConversation WHERE conversationId = ?";
    }
}
