/*
 * Handles a long press on an inbox row. The first one starts the selection action mode, whose
 * callback selects this row; later ones toggle selection as a tap does.
 */
package app.messages;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public final class MessageLongClickListener implements View.OnLongClickListener {

    public final ConversationListAdapter adapter;

    public final ConversationListAdapter.ConversationViewHolder holder;

    public MessageLongClickListener(ConversationListAdapter conversationListAdapter, ConversationListAdapter.ConversationViewHolder conversationViewHolder) {
        this.adapter = conversationListAdapter;
        this.holder = conversationViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        ConversationListAdapter conversationListAdapter = this.adapter;
        ConversationListAdapter.ConversationViewHolder conversationViewHolder = this.holder;
        if (!conversationListAdapter.inSelectionMode) {
            SelectionActionModeCallback callback = new SelectionActionModeCallback(conversationListAdapter, conversationViewHolder);
            // The view's context must be an AppCompatActivity, or this cast throws; the mode is
            // kept on the adapter so toggleSelection and the title update can reach it.
            conversationListAdapter.actionMode = ((AppCompatActivity) view.getContext()).startActionMode(callback);
            conversationListAdapter.updateActionModeTitle();
        } else {
            conversationListAdapter.toggleSelection(conversationViewHolder);
        }
        // Returning true consumes the long press, so the row's click listener does not also run.
        return true;
    }
}
