/*
 * Drives the contextual action bar used to multi-select inbox conversations. Preparing the mode
 * turns on the adapter's selection mode and selects the long-pressed row. Destroying it turns
 * selection off, clears the selection and rebinds all rows. In the menu, select-all flips between
 * all and none, and delete asks for confirmation for the whole selection.
 */
package app.messages;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.ganby.ganby.R;

import java.util.ArrayList;

import app.ads.DialogUtils;
import app.base.MultiActionClickListener;
import app.model.Conversation;
import app.inbox.InboxFragment;

public final class SelectionActionModeCallback implements ActionMode.Callback {

    public final ConversationListAdapter adapter;

    public final ConversationListAdapter.ConversationViewHolder holder;

    public SelectionActionModeCallback(ConversationListAdapter conversationListAdapter, ConversationListAdapter.ConversationViewHolder conversationViewHolder) {
        this.adapter = conversationListAdapter;
        this.holder = conversationViewHolder;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != R.id.menu_delete) {
            if (itemId == R.id.menu_select_all) {
                // Toggles by count: with 5 conversations and 5 selected the selection is cleared,
                // and with 3 of 5 selected all 5 become selected.
                if (this.adapter.selectedConversations.size() == this.adapter.conversations.size()) {
                    this.adapter.allSelected = false;
                    this.adapter.selectedConversations.clear();
                } else {
                    this.adapter.allSelected = true;
                    this.adapter.selectedConversations.clear();
                    this.adapter.selectedConversations.addAll(this.adapter.conversations);
                }
                // After clearing, the empty selection makes updateActionModeTitle finish the mode;
                // otherwise the title shows the new count.
                this.adapter.updateActionModeTitle();
                // Rebinds every row so that the allSelected flag and the selection colors show.
                this.adapter.notifyDataSetChanged();
            }
        } else {
            ConversationListAdapter.ConversationActionListener actionListener = this.adapter.listener;
            ArrayList<Conversation> list = this.adapter.selectedConversations;
            InboxFragment.ConversationActions actions = (InboxFragment.ConversationActions) actionListener;
            // An empty selection opens no dialog.
            if (list != null && !list.isEmpty()) {
                String message = actions.fragment.getString(R.string.delete_messages_confirm);
                DialogUtils.showDeleteDialog(actions.fragment.getContext(), message, actions.fragment.getString(R.string.delete_conversation),
                        new MultiActionClickListener(2, actions, list));
            }
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        actionMode.getMenuInflater().inflate(R.menu.selection_action_manu, menu);
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        this.adapter.inSelectionMode = false;
        this.adapter.allSelected = false;
        this.adapter.selectedConversations.clear();
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        this.adapter.inSelectionMode = true;
        // Selects the row whose long press started the mode.
        this.adapter.toggleSelection(this.holder);
        return true;
    }
}
