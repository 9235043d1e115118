/*
 * Handles a click in one of two modes chosen by type. With type 0 the target is a message adapter,
 * and the click forwards to its activity's handleMessageClick. With any other type the target is a
 * snap click listener, and its activity sends a server request that carries value as the id. The
 * target is cast according to type, so a mismatched type and target pair throws ClassCastException
 * on click.
 */
package app.handlers;

import android.view.View;

import app.base.BaseAdActivity;
import app.chat.ChatMessageList;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.PhotosEditActivity;

import java.util.HashMap;

public final class CallOrSnapDeleteClickListener implements View.OnClickListener {
    /**
     * For type 0 this is a view type that is compared with 15; for any other type it is the id
     * sent to the server.
     */
    public final int value;
    public final Object target;
    public final int type;

    public CallOrSnapDeleteClickListener(int value, int type, Object target) {
        this.type = type;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void onClick(View v) {
        boolean video = true;
        Object obj = this.target;
        switch (this.type) {
            case 0:
                MessageDetailsActivity.MessageAdapter messageAdapter = (MessageDetailsActivity.MessageAdapter) obj;
                MessageDetailsActivity messageDetailsActivity = messageAdapter.activity;
                // When the conversation has hasFatalMsg set, the click is ignored entirely.
                if (!((ChatMessageList) messageDetailsActivity.conversationData).conversation.hasFatalMsg) {
                    String userId = messageDetailsActivity.userRecord.getIdString();
                    // Only view type 15 (video) passes true to handleMessageClick; every other type
                    // passes false.
                    if (this.value != 15) {
                        video = false;
                    }
                    messageDetailsActivity.handleMessageClick(userId, video);
                    return;
                }
                return;
            default:
                PhotosEditActivity.SnapClickListener snapClickListener = (PhotosEditActivity.SnapClickListener) obj;
                BaseAdActivity activity = snapClickListener.activity;
                activity.showLoading();
                HashMap hashMap = new HashMap();
                // The snap id is sent as the "id" string, so 7 becomes "7".
                hashMap.put("id", this.value + "");
                // Session parameters are added to the same map before the task is built, so the
                // request carries both the id and the session data.
                ServerRequests.addSessionParams(activity, hashMap, "51");
                new ServerRequestTask(hashMap, activity, 26).execute(new Void[0]);
                return;
        }
    }
}
