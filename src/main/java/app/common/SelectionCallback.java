package app.common;

import app.chat.MessageDetails;

/**
 * Told when a photo message's uploads end: onSelectionChanged(message, true) to send it (with the
 * photos that made it), false when none did; onSelectionBlocked while some are still going.
 */
public interface SelectionCallback {
    void onSelectionChanged(MessageDetails message, boolean send);

    void onSelectionBlocked();
}
