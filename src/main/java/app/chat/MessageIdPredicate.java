package app.chat;

import java.util.function.Predicate;

/**
 * Matches MessageDetails whose messageDetailsId equals messageId. Any other object type
 * throws ClassCastException.
 */
public final class MessageIdPredicate implements Predicate<Object> {
    public final long messageId;

    public MessageIdPredicate(long messageId) {
        this.messageId = messageId;
    }

    @Override
    public final boolean test(Object obj) {
        return ((MessageDetails) obj).id == messageId;
    }
}
