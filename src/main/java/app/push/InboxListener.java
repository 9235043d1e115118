package app.push;

import android.content.Intent;

/**
 * A screen that takes live pushes while it is shown: handleChatPush gets the message pushes
 * ("pushNotification": fid, type, mid, m, message, fn, gcm_type) and may mark them "handled";
 * handleIncomingPush gets the typing events (type 4 started, 5 stopped, "userid").
 */
public interface InboxListener {
    void handleIncomingPush(Intent intent);

    void handleChatPush(Intent intent);

    void onRefresh();
}
