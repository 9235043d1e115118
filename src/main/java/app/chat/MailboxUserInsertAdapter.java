/*
 * Writes UserInfo objects into DBMailboxUser with an insert-or-replace statement, binding each
 * field to one of its twelve placeholders.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class MailboxUserInsertAdapter extends EntityInsertionAdapter<UserInfo> {
    public MailboxUserInsertAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        // Because of OR REPLACE, a row that clashes on a unique or primary key is deleted and the
        // new one written, instead of the insert failing.
        return "INSERT OR REPLACE INTO `DBMailboxUser` (`userId`,`urlSnap`,`line1`,`line2`,`line3`,`isOnline`,`status`,`isVerified`,`isFavorite`,`isAdmin`,`countryFlag`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Placeholders are numbered from 1 in the column order of createQuery. The fields
     * userDataSnap, countryCode and lastSeen go to urlSnap, countryFlag and ownerConversationId.
     */
    @Override
    public void bind(final SupportSQLiteStatement statement, final UserInfo entity) {
        statement.bindLong(1, entity.id);
        // Null strings are bound as SQL NULL, which the reading side in MailboxUserDaoImpl turns
        // back into null.
        if (entity.userDataSnap == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.userDataSnap);
        }
        if (entity.line1 == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.line1);
        }
        if (entity.line2 == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, entity.line2);
        }
        if (entity.line3 == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, entity.line3);
        }
        // Booleans are stored as 1 or 0; the reader treats any non-zero value as true.
        final int _tmp = entity.online ? 1 : 0;
        statement.bindLong(6, _tmp);
        if (entity.status == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.status);
        }
        final int _tmp_1 = entity.verified ? 1 : 0;
        statement.bindLong(8, _tmp_1);
        final int _tmp_2 = entity.favorite ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        final int _tmp_3 = entity.admin ? 1 : 0;
        statement.bindLong(10, _tmp_3);
        if (entity.countryCode == null) {
            statement.bindNull(11);
        } else {
            statement.bindString(11, entity.countryCode);
        }
        statement.bindLong(12, entity.lastSeen);
    }
}
