package app.chat;

import java.util.function.Predicate;

/**
 * Matches MessageDetails whose messageDetailsId equals conversationId. Any other object type
 * throws ClassCastException.
 */
public final class MessageIdPredicate implements Predicate<Object> {
    public final long conversationId;

    public MessageIdPredicate(long conversationId) {
        this.conversationId = conversationId;
    }

    @Override
    public final boolean test(Object obj) {
        return ((MessageDetails) obj).id == conversationId;
    }
}
