package app.settings;

/**
 * Send state of an outgoing chat message.
 */
public enum SendStatus {
    SENT,
    NOT_SENT,
    ERROR_FAILED,
    CONNECTION_FAILED
}
