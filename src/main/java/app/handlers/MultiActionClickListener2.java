package app.handlers;

import android.view.View;

import app.base.BaseAdActivity;
import app.chat.ChatMessageList;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.PhotosEditActivity;

import java.util.HashMap;

/**
 * Type 0 casts target to a message adapter, and any other type casts it to a snap click listener.
 * A target that does not match its type fails the cast on click.
 */
public final class MultiActionClickListener2 implements View.OnClickListener {
    public final int position;
    public final Object target;
    public final int type;

    public MultiActionClickListener2(int i, int i2, Object obj) {
        this.type = i2;
        this.target = obj;
        this.position = i;
    }

    @Override
    public final void onClick(View v) {
        int i = this.type;
        boolean z = true;
        int i2 = this.position;
        Object obj = this.target;
        switch (i) {
            case 0:
                MessageDetailsActivity.MessageAdapter messageAdapter = (MessageDetailsActivity.MessageAdapter) obj;
                MessageDetailsActivity messageDetailsActivity = messageAdapter.activity;
                // Clicks are ignored while the conversation is blocked.
                if (!((ChatMessageList) messageDetailsActivity.conversationData).conversation.hasFatalMsg) {
                    String userId = messageDetailsActivity.userRecord.getIdString();
                    // Only position 15 passes true to handleMessageClick; every other position
                    // passes false.
                    if (i2 != 15) {
                        z = false;
                    }
                    messageDetailsActivity.handleMessageClick(userId, z);
                    return;
                }
                return;
            default:
                PhotosEditActivity.SnapClickListener snapClickListener = (PhotosEditActivity.SnapClickListener) obj;
                int i3 = PhotosEditActivity.NO_VALUE;
                BaseAdActivity activity = snapClickListener.activity;
                activity.showLoading();
                HashMap hashMap = new HashMap();
                // The position is sent as the "id" string, so 7 becomes "7".
                hashMap.put("id", i2 + "");
                ServerRequests.addSessionParams(activity, hashMap, "51");
                new ServerRequestTask(hashMap, activity, 26).execute(new Void[0]);
                return;
        }
    }
}
