/*
 * Predicate that matches a conversation by comparing its message id with == against the one given
 * at construction; the adapter uses it to test selection membership.
 */
package app.messages;

import java.util.function.Predicate;

import app.model.Conversation;

public final class SameConversationPredicate implements Predicate {

    public final Conversation conversation;

    public SameConversationPredicate(Conversation conversation) {
        this.conversation = conversation;
    }

    @Override
    public final boolean test(Object obj) {
        Conversation conversation = this.conversation;
        return ((Conversation) obj).getMessageId() == conversation.getMessageId();
    }
}
