/*
 * Supplies the shared Room statement that deletes all DBMessageDetails rows of one conversation,
 * matched on the ownerConversationId bound by the caller.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MessageDeleteByConversationAdapter extends SharedSQLiteStatement {
    public MessageDeleteByConversationAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM DBMessageDetails WHERE ownerConversationId = ?";
    }
}
