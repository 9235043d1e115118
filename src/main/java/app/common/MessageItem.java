package app.common;

import java.util.Date;

import app.settings.SendCallback;
import app.settings.SendStatus;

/**
 * One row of the chat list (MessageDetails). The default methods are the names the chat screen reads
 * the same values by.
 */
public interface MessageItem {
    void updateSelection();

    SendStatus getStatus();

    void setStatus(SendStatus status);

    int getType();

    int getAttachmentCount();

    boolean isMine();

    String getOptionText();

    boolean isRead();

    int getDuration();

    String getMessage();

    void setMessage(String message);

    String getAttachmentUrl(int index);

    SendCallback getAction();

    boolean isPlainType();

    boolean canReply();

    void retry();

    boolean isPending();

    Date getSendTime();

    boolean isAttachmentSelected(int index);

    String getRecordingName();

    boolean isFailed();

    String getReference();

    long getId();

    String getVideoName();

    default int getPhotoCount() {
        return getAttachmentCount();
    }

    default String getPhotoName(int index) {
        return getAttachmentUrl(index);
    }

    default boolean isPhotoLoading(int index) {
        return isAttachmentSelected(index);
    }

    /** The other user's reaction ("ro"). */
    default String getOtherReaction() {
        return getOptionText();
    }

    /** My reaction ("r"). */
    default String getMyReaction() {
        return getReference();
    }

    default SendCallback getMessageType() {
        return getAction();
    }

    default long getMessageId() {
        return getId();
    }

    default Date getDate() {
        return getSendTime();
    }

    /** The server has the message: it has a server id and is not waiting or failed. */
    default boolean isSent() {
        return getId() > 0 && getStatus() == SendStatus.SENT;
    }

    /** Type 17 is a deleted message. */
    default boolean isDeleted() {
        return getType() == 17;
    }

    /** Two ticks once the server holds the message; one tick while it is on its way. */
    default boolean isDelivered() {
        return isSent();
    }

    /** A keyboard-committed image, sent with gif=1. */
    default boolean isGif() {
        return false;
    }
}
