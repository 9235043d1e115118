package app.chat;

/**
 * Binds a ConversationEntity to the five placeholders below, in column order. An existing row with
 * the same conversationId is replaced.
 */
public final class ConversationInsertionAdapter extends j1.k_2 {

    public ConversationInsertionAdapter(j1.v_2 database) {
        super(database);
    }

    @Override
    public final void d(n1.f_2 _stmt, Object entity) {
        ConversationEntity conversationEntity = (ConversationEntity) entity;
        _stmt.s(1, conversationEntity.conversationId);
        // Booleans are stored as 1 or 0. A null fatalMessage is bound with O() instead of l().
        _stmt.s(2, conversationEntity.hasFatalMsg ? 1 : 0);
        String fatalMessage = conversationEntity.fatalMessage;
        if (fatalMessage == null) {
            _stmt.O(3);
        } else {
            _stmt.l(3, fatalMessage);
        }
        _stmt.s(4, conversationEntity.isAllMessagesShown ? 1 : 0);
        _stmt.s(5, conversationEntity.otherUserId);
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `DBConversation` (`conversationId`,`hasFatalMsg`,`fatalMessage`,`isAllMessagesShown`,`otherUserId`) VALUES (?,?,?,?,?)";
    }
}
