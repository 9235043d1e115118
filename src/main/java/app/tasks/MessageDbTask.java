package app.tasks;

import android.content.Context;

import work.LocalSaveTask;

/**
 * The chat manager's name for work.LocalSaveTask: {@code new MessageDbTask(context, 0)
 * .execute(MessageDetails...)} stores incoming messages (mode 1 stores UserProfiles).
 */
public class MessageDbTask extends LocalSaveTask {
    public MessageDbTask(Context context, int mode) {
        super(context, mode);
    }
}
