package app.chat;

import converter.DateConverter;

/**
 * Updates one DBMessageDetails row from a MessageDetails, matched by messageDetailsId.
 */
public final class MessageUpdateAdapter extends j1.j_2<MessageDetails> {
    public MessageUpdateAdapter(final j1.v_2 __db) {
        super(__db);
    }

    @Override
    public String b() {
        // On a constraint violation, ABORT undoes this statement's changes and fails it.
        return "UPDATE OR ABORT `DBMessageDetails` SET `messageDetailsId` = ?,`otherMessageId` = ?,`message` = ?,`isSentByMe` = ?,`sentDate` = ?,`isRead` = ?,`myReaction` = ?,`otherReaction` = ?,`messageType` = ?,`ownerConversationId` = ? WHERE `messageDetailsId` = ?";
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
        // Parameter 11 is the WHERE key. Binding the same messageDetailsId as parameter 1 keeps
        // the id unchanged. An entity with no matching row updates nothing.
        statement.s(11, entity.messageDetailsId);
    }
}
