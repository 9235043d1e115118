/*
 * Couples one Message conversation with its UserInfo, as returned by MailboxUserDao.getAll.
 */
package app.chat;

public final class ConversationDetailsPair {
    public Message conversation;
    public UserInfo details;
}
