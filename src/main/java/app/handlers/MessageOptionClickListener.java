/*
 * Click handler bound to one adapter position. It forwards to the activity's handleMessageClick
 * with the conversation user's id, unless the conversation has hasFatalMsg set. The second
 * argument is true only when the stored position equals 15, so position 15 gives true and position
 * 14 gives false.
 */
package app.handlers;

import android.view.View;

import app.chat.ChatMessageList;

import com.brireza.activities.MessageDetailsActivity;

public final class MessageOptionClickListener implements View.OnClickListener {
    public final int position;
    public final MessageDetailsActivity.MessageAdapter owner;

    public MessageOptionClickListener(MessageDetailsActivity.MessageAdapter messageAdapter, int i) {
        this.owner = messageAdapter;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {
        MessageDetailsActivity.MessageAdapter messageAdapter = this.owner;
        int i = this.position;
        MessageDetailsActivity messageDetailsActivity = messageAdapter.activity;
        if (!((ChatMessageList) messageDetailsActivity.conversationData).conversation.hasFatalMsg) {
            String userId = messageDetailsActivity.userRecord.getIdString();
            boolean z = false;
            if (i == 15) {
                z = true;
            }
            messageDetailsActivity.handleMessageClick(userId, z);
        }
    }
}
