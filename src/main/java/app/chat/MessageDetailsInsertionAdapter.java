/*
 * Binds each MessageDetails into Room's INSERT OR REPLACE for DBMessageDetails, so saving a
 * message whose messageDetailsId already exists overwrites that row.
 */
package app.chat;

import androidx.room.RoomDatabase;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.DateConverter;

public final class MessageDetailsInsertionAdapter extends EntityInsertionAdapter {

    public MessageDetailsInsertionAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement _stmt, Object entity) {
        // Fields map to columns by position: id to messageDetailsId, parentId to otherMessageId,
        // reference to myReaction, optionText to otherReaction and pendingId to
        // ownerConversationId.
        MessageDetails messageDetails = (MessageDetails) entity;
        _stmt.bindLong(1, messageDetails.id);
        _stmt.bindLong(2, messageDetails.parentId);
        String message = messageDetails.message;
        if (message == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, message);
        }
        // Booleans are stored as 1 or 0.
        _stmt.bindLong(4, messageDetails.mine ? 1 : 0);
        // sendTime goes through DateConverter, and a null result is stored as SQL NULL.
        Long fromDate = DateConverter.toTimestamp(messageDetails.sendTime);
        if (fromDate == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindLong(5, fromDate);
        }
        _stmt.bindLong(6, messageDetails.read ? 1 : 0);
        String myReaction = messageDetails.reference;
        if (myReaction == null) {
            _stmt.bindNull(7);
        } else {
            _stmt.bindString(7, myReaction);
        }
        String otherReaction = messageDetails.optionText;
        if (otherReaction == null) {
            _stmt.bindNull(8);
        } else {
            _stmt.bindString(8, otherReaction);
        }
        _stmt.bindLong(9, messageDetails.type);
        _stmt.bindLong(10, messageDetails.pendingId);
    }

    @Override
    public final String createQuery() {
        return "INSERT OR REPLACE INTO `DBMessageDetails` (`messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }
}
