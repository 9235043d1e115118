/*
 * Room access to stored conversations: count them, delete one by id, and save one together with
 * its messages.
 */
package app.chat;

import java.util.ArrayList;

public interface ConversationDao {
    int countConversations();

    void deleteConversation(long conversationId);

    void saveConversationWithMessages(ConversationEntity conversationEntity, ArrayList<MessageDetails> arrayList);
}
