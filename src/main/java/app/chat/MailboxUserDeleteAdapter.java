/*
 * Supplies the shared Room statement that deletes DBMailboxUser rows by userId, with the id bound
 * by the caller.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class MailboxUserDeleteAdapter extends SharedSQLiteStatement {
    public MailboxUserDeleteAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM DBMailboxUser WHERE userId = ?";
    }
}
