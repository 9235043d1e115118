package app.inbox;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.model.Conversation;
import app.storage.BaseLoadTask;

import java.util.ArrayList;

/**
 * Carries the fragment together with the fragment's own conversation list. InboxFragment runs
 * load() on a background thread.
 */
public final class InboxLoadTask extends BaseLoadTask {
    public final InboxFragment inboxFragment;

    public InboxLoadTask(InboxFragment fragment, Context context, FragmentActivity activity, ArrayList<Conversation> imList) {
        super(context, activity, imList);

        inboxFragment = fragment;
    }

}
