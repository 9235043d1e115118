package app.chat;

/**
 * DAO for Recording entity.
 * Storage for Recording objects. Every method except saveRecording takes a long key.
 */
public interface RecordingRepository {

    /**
     * Saves a recording to the database
     * @param recording the recording to save
     */
    void saveRecording(Recording recording);

    /**
     * Returns a recording by the message ID
     * @param messageDetailsId the message ID
     * @return the requested recording, or null if there is none
     */
    Recording getRecording(long messageDetailsId);

    /**
     * Deletes a recording by the message ID
     * @param messageId the message ID
     */
    void deleteRecording(long messageId);

    /**
     * Deletes the recordings of all messages of a conversation
     * @param ownerConversationId the ID of the conversation
     */
    void stopRecording(long ownerConversationId);
}
