package app.state;

/**
 * The chat screen's message state (ChatMessageList).
 */
public interface MessageStateBase {
}
