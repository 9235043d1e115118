package app.chat;

import converter.DateConverter;

/**
 * Writes one MessageDetails per row. The ten placeholders follow the column list in the SQL.
 */
public final class MessageInsertAdapter extends j1.k_2<MessageDetails> {
    public MessageInsertAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        // A row that conflicts on a key or unique constraint is replaced rather than failing the
        // insert.
        return "INSERT OR REPLACE INTO `DBMessageDetails` (`messageDetailsId`,`otherMessageId`,`message`,`isSentByMe`,`sentDate`,`isRead`,`myReaction`,`otherReaction`,`messageType`,`ownerConversationId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public void d(final n1.f_2 statement, final MessageDetails entity) {
        statement.s(1, entity.messageDetailsId);
        statement.s(2, entity.otherMessageId);
        if (entity.message == null) {
            statement.O(3);
        } else {
            statement.l(3, entity.message);
        }
        final int _tmp = entity.isSentByMe ? 1 : 0;
        statement.s(4, _tmp);
        // sentDate is stored as the converter's timestamp. A null result is bound as SQL NULL.
        final Long _tmp_1 = DateConverter.toTimestamp(entity.sentDate);
        if (_tmp_1 == null) {
            statement.O(5);
        } else {
            statement.s(5, _tmp_1);
        }
        final int _tmp_2 = entity.isRead ? 1 : 0;
        statement.s(6, _tmp_2);
        if (entity.myReaction == null) {
            statement.O(7);
        } else {
            statement.l(7, entity.myReaction);
        }
        if (entity.otherReaction == null) {
            statement.O(8);
        } else {
            statement.l(8, entity.otherReaction);
        }
        statement.s(9, entity.messageType);
        statement.s(10, entity.ownerConversationId);
    }
}
