package app.common;

/**
 * The chat screen a message belongs to (MessageDetails.view); MessageDetails.retry resends through it.
 */
public interface MessageDetailsListener {
}
