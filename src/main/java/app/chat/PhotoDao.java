package app.chat;

import java.util.ArrayList;
import java.util.List;

public interface PhotoDao {
    void insertAll(List<Attachment> list);

    void deleteByMessageId(long messageId);

    void deleteConversationMessages(long conversationId);

    /**
     * Looked up by a messageId. The raw ArrayList leaves its element type unfixed here.
     */
    ArrayList getPhotos(long messageId);
}
