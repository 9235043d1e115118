/*
 * Declares the reads and writes on stored chat messages and conversations. MessageDaoImpl runs
 * each one as SQL through Room, and its raw ArrayList results hold id holder objects.
 */
package app.chat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface MessageDao {
    void insertMessage(MessageDetails messageDetails);

    void deleteMessagesByConversationId(long conversationId);

    void updateMessage(MessageDetails messageDetails);

    ChatMessageList getConversationDetails(long id);

    void deleteMessageById(long messageId);

    MessageDetails getMessageById(long messageId);

    void updateAll(List<MessageDetails> messages);

    ArrayList getOldMessageIds(Date date);

    ArrayList getOldestConversationIds(int limit);
}
