package task;

import app.chat.ChatMessageList;
import app.chat.UserProfile;

/**
 * The main-thread step that work.ProfileLoadTask runs once it has read the stored conversation
 * (messages) and profile of a chat; either is null when nothing was stored.
 */
public abstract class ChatDataTask implements Runnable {
    public ChatMessageList messages;

    public UserProfile profile;

    public ChatDataTask() {
    }
}
