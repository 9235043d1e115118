package app.inbox;

import android.view.View;

import app.model.Conversation;

/**
 * Confirm button of the inbox swipe dialogs: kind 0 deletes the conversation (a"80" without
 * block), any other kind also blocks the user.
 */
public final class InboxActionListener implements View.OnClickListener {
    public final int kind;
    public final InboxFragment fragment;
    public final Conversation conversation;

    public InboxActionListener(int kind, InboxFragment fragment, Conversation conversation) {
        this.kind = kind;
        this.fragment = fragment;
        this.conversation = conversation;
    }

    @Override
    public void onClick(View v) {
        fragment.removeConversation(conversation, kind != 0);
    }
}
