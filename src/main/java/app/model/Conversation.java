package app.model;

import app.chat.UserInfo;

/**
 * One inbox row: the conversation with a user (getMessageId is the partner's id) and its last
 * message. app.chat.Message is the implementation the DB and the server replies fill.
 */
public interface Conversation {
    long getSenderId();

    boolean isBlocked();

    long getMsgId();

    void setRelativeTime(String relativeTime);

    void setSenderId(long senderId);

    void setHighlighted(boolean highlighted);

    boolean isRead();

    void setText(String text);

    UserInfo getUserInfo();

    /** The partner is typing (typing pushes 4 select, 5 deselect). */
    boolean isSelected();

    String getRelativeTime();

    void setMsgId(long msgId);

    String getText();

    void setRead(boolean read);

    void select();

    void deselect();

    boolean isHighlighted();

    long getMessageId();

    void setUserInfo(UserInfo userInfo);
}
