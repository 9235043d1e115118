package app.chat;

import java.util.ArrayList;
import java.util.List;

public interface ConversationDao3 {
    void insertAll(List<Attachment> list);

    void deleteConversationById(long conversationId);

    void deleteConversationMessages(long conversationId);

    /**
     * Looked up by otherUserId. The raw ArrayList leaves its element type unfixed here.
     */
    ArrayList getConversationIdsForOwner(long otherUserId);
}
