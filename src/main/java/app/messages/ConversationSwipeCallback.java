/*
 * Turns a swipe on an inbox row into a confirmation dialog instead of removing the row. A swipe in
 * direction 4 asks to delete the conversation, and any other direction asks to block its user. The
 * conversation is taken from the inbox fragment's messages list at the swiped position, and the
 * dialog listeners carry the fragment and that conversation.
 */
package app.messages;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.ganby.ganby.R;

import app.ads.DialogUtils;
import app.base.ActionClickListener;
import app.model.Conversation;
import app.inbox.InboxActionListener;
import app.inbox.InboxFragment;
import app.swipe.SwipeActionCallback;

public final class ConversationSwipeCallback extends SwipeActionCallback {

    public final ConversationListAdapter adapter;

    public ConversationSwipeCallback(ConversationListAdapter conversationListAdapter, int dragDirections, int swipeDirections, Context context) {
        super(dragDirections, swipeDirections, context);
        this.adapter = conversationListAdapter;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        ConversationListAdapter adapter2 = this.adapter;
        int position = holder.getAdapterPosition();
        // Put the swiped row back in place; the dialogs decide what happens to it
        adapter2.notifyItemChanged(position);
        // 4 is ItemTouchHelper.LEFT.
        if (direction == 4) {
            Conversation swiped = adapter2.conversations.get(position);
            // The listener is cast to InboxFragment.ConversationActions to reach the fragment that
            // holds the messages list.
            InboxFragment fragment = ((InboxFragment.ConversationActions) adapter2.listener).fragment;
            Conversation conversation = fragment.messages.get(position);
            // A null entry shows no dialog; the row has already been put back.
            if (conversation != null) {
                DialogUtils.showDeleteDialog(fragment.getContext(), fragment.getString(R.string.delete_conversation_confirm),
                        fragment.getString(R.string.delete_conversation), new InboxActionListener(0, fragment, conversation));
            }
        } else {
            Conversation swiped = adapter2.conversations.get(position);
            InboxFragment fragment = ((InboxFragment.ConversationActions) adapter2.listener).fragment;
            Conversation conversation = fragment.messages.get(position);
            // Admin conversations cannot be blocked; swiping one only puts the row back.
            if (conversation != null && !conversation.getUserInfo().admin) {
                DialogUtils.showBlockDialog(fragment.getContext(), fragment.getString(R.string.confirm_block),
                        fragment.getString(R.string.block), fragment.getString(R.string.block),
                        fragment.getString(R.string.action_cancel), new ActionClickListener(1, fragment, conversation), null);
            }
        }
    }
}
