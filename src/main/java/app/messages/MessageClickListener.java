/*
 * Handles a tap on an inbox row. In selection mode it toggles the row's selection. Otherwise it
 * records the tapped position on the inbox fragment, marks an unread highlighted conversation as
 * read, and opens MessageDetailsActivity for that conversation's user, expecting a result.
 */
package app.messages;

import android.content.Intent;
import android.view.View;

import com.brireza.activities.MessageDetailsActivity;

import app.model.Conversation;
import app.inbox.InboxFragment;

public final class MessageClickListener implements View.OnClickListener {

    public final ConversationListAdapter adapter;

    public final ConversationListAdapter.ConversationViewHolder holder;

    public final Conversation conversation;

    /**
     * This is the position at bind time; it indexes the fragment's messages list, not the holder's
     * current position.
     */
    public final int position;

    public MessageClickListener(ConversationListAdapter conversationListAdapter, ConversationListAdapter.ConversationViewHolder conversationViewHolder, Conversation conversation2, int sortedPosition) {
        this.adapter = conversationListAdapter;
        this.holder = conversationViewHolder;
        this.conversation = conversation2;
        this.position = sortedPosition;
    }

    @Override
    public final void onClick(View view) {
        ConversationListAdapter conversationListAdapter = this.adapter;
        ConversationListAdapter.ConversationViewHolder conversationViewHolder = this.holder;
        int sortedPosition = this.position;
        if (conversationListAdapter.inSelectionMode) {
            conversationListAdapter.toggleSelection(conversationViewHolder);
        } else {
            InboxFragment fragment = ((InboxFragment.ConversationActions) conversationListAdapter.listener).fragment;
            fragment.selectedPosition = sortedPosition;
            Conversation clicked = fragment.messages.get(sortedPosition);
            // Opening an unread received conversation marks it as read
            if (!clicked.isRead() && clicked.isHighlighted()) {
                clicked.setRead(true);
                clicked.setHighlighted(false);
            }
            Intent intent = new Intent(fragment.getActivity(), MessageDetailsActivity.class);
            // The details screen receives the other user's id and is_from_mailbox set to true.
            intent.putExtra("user_id", clicked.getUserInfo().id);
            intent.putExtra("is_from_mailbox", true);
            // The result comes back to the fragment's onActivityResult with request code 414.
            fragment.startActivityForResult(intent, 414);
        }
    }
}
