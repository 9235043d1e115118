/*
 * One stored video: its id, name and owning message id, matching the DBVideo columns.
 */
package app.chat;

public final class VideoRecord {
    public VideoRecord(long id, String name, long messageId) {
        this.id = id;
        this.name = name;
        this.messageId = messageId;
    }

    public long id;
    public String name;
    public long messageId;
}
