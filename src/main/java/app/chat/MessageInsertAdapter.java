/*
 * Writes MessageDetails objects into DBMessageDetails with an insert-or-replace statement of ten
 * placeholders.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.DateConverter;

public final class MessageInsertAdapter extends EntityInsertionAdapter<MessageDetails> {
    public MessageInsertAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        // With OR REPLACE, a row that clashes on a unique or primary key is replaced rather than
        // making the insert fail.
        return "INSERT OR REPLACE INTO `DBMessageDetails` (`messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Placeholders follow the column order of createQuery, starting at 1. parentId, reference,
     * optionText and pendingId go to otherMessageId, myReaction, otherReaction and
     * ownerConversationId.
     */
    @Override
    public void bind(final SupportSQLiteStatement statement, final MessageDetails entity) {
        statement.bindLong(1, entity.id);
        statement.bindLong(2, entity.parentId);
        if (entity.message == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.message);
        }
        // Booleans are stored as 1 or 0.
        final int _tmp = entity.mine ? 1 : 0;
        statement.bindLong(4, _tmp);
        // sendTime goes through DateConverter; a null result is stored as NULL, which the readers
        // in MessageDaoImpl turn back into a null Date.
        final Long _tmp_1 = DateConverter.toTimestamp(entity.sendTime);
        if (_tmp_1 == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, _tmp_1);
        }
        final int _tmp_2 = entity.read ? 1 : 0;
        statement.bindLong(6, _tmp_2);
        if (entity.reference == null) {
            statement.bindNull(7);
        } else {
            statement.bindString(7, entity.reference);
        }
        if (entity.optionText == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, entity.optionText);
        }
        statement.bindLong(9, entity.type);
        statement.bindLong(10, entity.pendingId);
    }
}
