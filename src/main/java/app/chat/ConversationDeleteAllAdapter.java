/*
 * Supplies the reusable SQL that removes every row from DBMailboxConversation;
 * ConversationDaoImpl2.deleteAll acquires, runs and releases it.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ConversationDeleteAllAdapter extends SharedSQLiteStatement {
    public ConversationDeleteAllAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM DBMailboxConversation";
    }
}
