package app.chat;

/**
 * Has one placeholder, which ConversationDaoImpl.deleteConversation binds to the conversation id.
 */
public final class ConversationDeleteQuery extends j1.z_2 {

    public ConversationDeleteQuery(j1.v_2 database) {
        super(database);
    }

    @Override
    public final String b() {
        return "DELETE FROM DBConversation WHERE conversationId = ?";
    }
}
