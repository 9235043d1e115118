/*
 * Supplies the shared Room statement that deletes the DBMessageDetails row whose messageDetailsId
 * is bound by the caller.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MessageDeleteByIdAdapter extends SharedSQLiteStatement {
    public MessageDeleteByIdAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM DBMessageDetails WHERE messageDetailsId = ?";
    }
}
