/*
 * Storage and lookup of VideoRecord rows keyed by message id; VideoDaoImpl implements it on Room.
 */
package app.chat;

public interface VideoDao {
    void insert(VideoRecord videoRecord);

    void deleteByMessageId(long messageId);

    void deleteByConversationId(long convId);

    VideoRecord getByMessageId(long messageId);
}
