package app.chat;

import j1.j_2;
import j1.v_2;
import n1.f_2;

/**
 * Uses the same eight bindings as the insert. Parameter 9 binds messageId again for the WHERE
 * clause. With OR ABORT, a constraint conflict fails the update.
 */
public final class ConversationUpdateAdapter extends j_2 {
    public ConversationUpdateAdapter(v_2 other) {
        super(other);
    }

    @Override
    public final void d(f_2 argument, Object value) {
        Message conversation = (Message) value;
        argument.s(1, conversation.messageId);
        String text = conversation.text;
        if (text == null) {
            argument.O(2);
        } else {
            argument.l(2, text);
        }

        String relativeTime = conversation.relativeTime;
        if (relativeTime == null) {
            argument.O(3);
        } else {
            argument.l(3, relativeTime);
        }

        argument.s(4, conversation.msgId);
        argument.s(5, (long) (conversation.read ? 1 : 0));
        argument.s(6, conversation.senderId);
        argument.s(7, (long) (conversation.highlighted ? 1 : 0));
        argument.s(8, (long) (conversation.blocked ? 1 : 0));
        // Must come from the same field as parameter 1. Otherwise the update would match a
        // different row, or none.
        argument.s(9, conversation.messageId);
    }

    @Override
    public final String b() {
        return "UPDATE OR ABORT `DBMailboxConversation` SET `conversationId` = ?,`lastMessage` = ?,`lastMessageDate` = ?,`lastMessageId` = ?,`isRead` = ?,`lastMessageSenderId` = ?,`highlight` = ?,`isBlocked` = ? WHERE `conversationId` = ?";
    }
}
