package projection;

/**
 * One row of a query that selects only a conversation id (ownerConversationId).
 */
public final class ConversationIdHolder {
    public long conversationId;
}
