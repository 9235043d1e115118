package app.chat;

import app.db.DateConverter;

/**
 * Binds MessageDetails to the ten placeholders below. Bind indices must follow the column order of
 * the INSERT. A row with the same key is replaced.
 */
public final class MessageDetailsInsertionAdapter extends j1.k_2 {

    public MessageDetailsInsertionAdapter(j1.v_2 database) {
        super(database);
    }

    @Override
    public final void d(n1.f_2 _stmt, Object entity) {
        MessageDetails messageDetails = (MessageDetails) entity;
        _stmt.s(1, messageDetails.messageDetailsId);
        _stmt.s(2, messageDetails.otherMessageId);
        String message = messageDetails.message;
        if (message == null) {
            _stmt.O(3);
        } else {
            _stmt.l(3, message);
        }
        // isSentByMe and isRead are stored as 1 or 0.
        _stmt.s(4, messageDetails.isSentByMe ? 1 : 0);
        // sentDate goes through DateConverter. A null result is bound with O(), the same as the
        // nullable strings.
        Long fromDate = DateConverter.toTimestamp(messageDetails.sentDate);
        if (fromDate == null) {
            _stmt.O(5);
        } else {
            _stmt.s(5, fromDate);
        }
        _stmt.s(6, messageDetails.isRead ? 1 : 0);
        String myReaction = messageDetails.myReaction;
        if (myReaction == null) {
            _stmt.O(7);
        } else {
            _stmt.l(7, myReaction);
        }
        String otherReaction = messageDetails.otherReaction;
        if (otherReaction == null) {
            _stmt.O(8);
        } else {
            _stmt.l(8, otherReaction);
        }
        _stmt.s(9, messageDetails.messageType);
        _stmt.s(10, messageDetails.ownerConversationId);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `DBMessageDetails` (`messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }
}
