package com.brireza.activities;

import app.chat.ChatManager;
import app.chat.ChatMessageList;
import app.chat.MessageDetails;
import app.request.ServerRequests;
import reactionui.ReactionOption;
import reactionui.ReactionPicker;
import work.LocalSaveTask;

/**
 * A reaction picked for the long-pressed message: it shows at once as my reaction ("delete" clears
 * it), goes to the server (tag "2001", reply 15) and to the other user through the realtime
 * database, and is saved locally.
 */
public final class MessageDetailsReactionListener implements ReactionPicker.OnReactionChangeListener {
    public final MessageDetailsActivity activity;

    public MessageDetailsReactionListener(MessageDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReactionChange(ReactionOption reaction) {
        ChatMessageList messages = (ChatMessageList) activity.conversationData;
        int position = activity.reactionPicker.selectedPosition;
        if (reaction == null || position < 0 || position >= messages.displayItems.size()) {
            return;
        }
        MessageDetails message = messages.displayItems.get(position);
        boolean delete = reaction.name == null || reaction.name.equalsIgnoreCase("delete");
        message.reference = delete ? null : reaction.name;
        activity.adapter.notifyDataSetChanged();

        ServerRequests.reactToMessage(activity, delete ? null : reaction.name, message);
        ChatManager chatManager = activity.chatManager;
        if (chatManager != null && activity.userRecord != null) {
            chatManager.sendReaction(activity.userRecord.getIdString(), message, delete ? "delete" : reaction.name);
        }
        new LocalSaveTask(activity.getApplicationContext(), 0).execute(new MessageDetails[]{message});
    }
}
