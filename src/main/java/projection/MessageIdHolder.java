package projection;

/**
 * One row of a query that selects only a message id (messageDetailsId).
 */
public final class MessageIdHolder {
    public long messageId;
}
