package app.chat;

import j1.k_2;
import j1.v_2;
import n1.f_2;

/**
 * Binds a Message into DBMailboxConversation. messageId fills conversationId and relativeTime
 * fills lastMessageDate. Booleans are stored as 1 or 0 and null strings as NULL. Binding order
 * must match the column list.
 */
public final class ConversationInsertAdapter extends k_2 {
    public ConversationInsertAdapter(v_2 other) {
        super(other);
    }

    @Override
    public final void d(f_2 statement, Object item) {
        Message conversation = (Message) item;
        statement.s(1, conversation.messageId);
        String text = conversation.text;
        if (text == null) {
            statement.O(2);
        } else {
            statement.l(2, text);
        }
        String relativeTime = conversation.relativeTime;
        if (relativeTime == null) {
            statement.O(3);
        } else {
            statement.l(3, relativeTime);
        }
        statement.s(4, conversation.msgId);
        statement.s(5, (long) (conversation.read ? 1 : 0));
        statement.s(6, conversation.senderId);
        statement.s(7, (long) (conversation.highlighted ? 1 : 0));
        statement.s(8, (long) (conversation.blocked ? 1 : 0));
    }

    @Override
    public final String b() {
        return "INSERT OR REPLACE INTO `DBMailboxConversation` (`conversationId`,`lastMessage`,`lastMessageDate`,`lastMessageId`,`isRead`,`lastMessageSenderId`,`highlight`,`isBlocked`) VALUES (?,?,?,?,?,?,?,?)";
    }
}
