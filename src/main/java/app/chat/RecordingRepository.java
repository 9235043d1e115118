package app.chat;

/**
 * Storage for Recording objects. Every method except saveRecording takes a long key.
 */
public interface RecordingRepository {

    Recording getRecording(long j);

    void deleteRecording(long j);

    void saveRecording(Recording recording);

    void stopRecording(long j);
}
