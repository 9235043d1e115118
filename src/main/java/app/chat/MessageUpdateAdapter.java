/*
 * Updates a stored DBMessageDetails row from a MessageDetails object, rewriting all ten columns of
 * the row matched by its id.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.DateConverter;

public final class MessageUpdateAdapter extends EntityDeletionOrUpdateAdapter<MessageDetails> {
    public MessageUpdateAdapter(final RoomDatabase __db) {
        super(__db);
    }

    @Override
    public String createQuery() {
        // With OR ABORT, a constraint violation undoes this statement's changes and raises an
        // error. A WHERE that matches nothing changes no row.
        return "UPDATE OR ABORT `DBMessageDetails` SET `messageDetailsId` = ?,`otherMessageId` = ?,`message` = ?,`isSentByMe` = ?,`sentDate` = ?,`isRead` = ?,`myReaction` = ?,`otherReaction` = ?,`messageType` = ?,`ownerConversationId` = ? WHERE `messageDetailsId` = ?";
    }

    /**
     * Arguments 1 to 10 set the columns in the order of createQuery, with the same field mapping
     * as MessageInsertAdapter.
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
        final int _tmp = entity.mine ? 1 : 0;
        statement.bindLong(4, _tmp);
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
        // Argument 11 feeds the WHERE clause with the same id as argument 1, so the row is found
        // by its id and that id is written back unchanged. For example, id 42 selects row 42 and
        // sets messageDetailsId to 42.
        statement.bindLong(11, entity.id);
    }
}
