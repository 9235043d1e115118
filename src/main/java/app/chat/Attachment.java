/*
 * One message attachment: server id, URL, owning message id, and download flags that image load
 * callbacks change.
 */
package app.chat;

import app.common.MessageItem;

public final class Attachment {

    public long id;
    public String url;
    public boolean downloading = false;
    public boolean downloaded = false;
    /**
     * Set by loadThumbnails; load callbacks call its updateSelection.
     */
    public MessageItem owner;
    public long messageId;

    public Attachment(long id, String url, long messageId) {
        this.id = id;
        this.url = url;
        this.messageId = messageId;
    }
}
