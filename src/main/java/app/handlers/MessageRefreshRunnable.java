/*
 * Refreshes the message list on the activity. Mode 0 only notifies the adapter, and any other mode
 * shows a typing indicator first. The indicator is a MessageDetails of type 11 that holds the
 * activity's typingText and is appended to the conversation's display items. The first such run
 * also posts a TypingAnimator on a new Handler after 400 ms.
 */
package app.handlers;

import android.os.Handler;

import app.chat.ChatMessageList;
import app.chat.MessageDetails;
import app.state.MessageStateBase;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.TypingAnimator;

public final class MessageRefreshRunnable implements Runnable {
    public final int mode;
    public final MessageDetailsActivity activity;

    public MessageRefreshRunnable(MessageDetailsActivity messageDetailsActivity, int i) {
        this.mode = i;
        this.activity = messageDetailsActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.activity.adapter.notifyDataSetChanged();
                return;
            default:
                MessageDetailsActivity messageDetailsActivity = this.activity;
                MessageStateBase messageStateBase = messageDetailsActivity.conversationData;
                String str = messageDetailsActivity.typingText;
                ChatMessageList chatMessageList = (ChatMessageList) messageStateBase;
                // The indicator row is added only when findTypingItem returns null, so repeated
                // runs do not stack duplicate rows.
                if (!(chatMessageList.findTypingItem() != null)) {
                    MessageDetails messageDetails = new MessageDetails();
                    messageDetails.sendTime = null;
                    messageDetails.message = str;
                    messageDetails.mine = false;
                    messageDetails.read = true;
                    messageDetails.type = 11;
                    chatMessageList.displayItems.add(messageDetails);
                }
                // The handler field works as a started flag: once it is set, later runs neither
                // create another Handler nor post a second animator.
                if (messageDetailsActivity.handler == null) {
                    messageDetailsActivity.handler = new Handler();
                    messageDetailsActivity.handler.postDelayed(new TypingAnimator(messageDetailsActivity), 400L);
                }
                // The adapter is notified after the list changes, so it shows the new indicator
                // row.
                messageDetailsActivity.adapter.notifyDataSetChanged();
                return;
        }
    }
}
