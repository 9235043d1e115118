package app.messages;

/**
 * The screen that ShareSelectionAdapter reports selection changes to (ShareActivity, which the
 * adapter casts to for updateSendButton and paging).
 */
public interface ShareSelectionListener {
}
