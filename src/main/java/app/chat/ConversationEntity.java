/*
 * Conversation data that ConversationInsertionAdapter binds into DBConversation; hasUnreadMessages
 * is not among the stored columns.
 */
package app.chat;

public final class ConversationEntity {

    public long conversationId;

    public boolean hasFatalMsg;

    public String fatalMessage;

    public boolean isAllMessagesShown = false;

    public boolean hasUnreadMessages = false;

    public long otherUserId;

}
