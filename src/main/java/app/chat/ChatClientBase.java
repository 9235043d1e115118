package app.chat;

import android.content.Context;

import app.call.CallManager;
import app.util.UserSession;

/**
 * What ChatManager needs of the app: its context and the logged-in user's id (the key of this user's
 * branches in the realtime database).
 */
public class ChatClientBase {
    public final Context context;
    public final String userId;

    public ChatClientBase(CallManager callManager) {
        this.context = callManager;
        this.userId = String.valueOf(UserSession.getUserId(callManager));
    }
}
