package app.chat;

import app.common.MessageItem;

/**
 * A voice recording attached to a message (a DBRecording row): its id, its stored name (may be
 * null), the owning message id and its length. ready and owner track the upload of a recording
 * being sent.
 */
public final class Recording {
    public long recordingId;
    public String name;
    public long messageDetailsId;
    public int duration;

    /** Set once the recording file has been uploaded. */
    public boolean ready = false;

    /** The message the recording belongs to, resent when its upload ends. */
    public MessageItem owner;

    public Recording(int duration, long recordingId, long messageDetailsId, String name) {
        this.duration = duration;
        this.recordingId = recordingId;
        this.messageDetailsId = messageDetailsId;
        this.name = name;
    }
}
