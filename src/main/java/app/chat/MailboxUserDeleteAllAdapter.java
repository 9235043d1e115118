/*
 * Supplies the shared Room statement that deletes every DBMailboxUser row; it takes no arguments,
 * so nothing is bound.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MailboxUserDeleteAllAdapter extends SharedSQLiteStatement {
    public MailboxUserDeleteAllAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM DBMailboxUser";
    }
}
