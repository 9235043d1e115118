package app.handlers;

/**
 * Reaction dialog state listener that ignores both the open and the dismiss events.
 */
public final class NoOpCallback implements reactionui.ReactionPicker.OnReactionDialogStateListener {
    @Override
    public void onDialogOpened() {
    }

    @Override
    public void onDialogDismiss() {
    }
}
