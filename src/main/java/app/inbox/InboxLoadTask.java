/*
 * Loads the stored conversation rows into the inbox list through BaseLoadTask.
 * InboxFragment.loadConversations starts it on a new thread, and when it finishes it redraws the
 * rows and requests the first server page.
 */
package app.inbox;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.chat.Message;
import app.model.Conversation;
import app.storage.BaseLoadTask;

import java.util.ArrayList;
import java.util.List;

public final class InboxLoadTask extends BaseLoadTask {
    public final InboxFragment inboxFragment;

    public InboxLoadTask(InboxFragment fragment, Context context, FragmentActivity activity, ArrayList<Conversation> imList) {
        super(context, activity, imList);

        inboxFragment = fragment;
    }

    /** The stored rows are shown first; then the first page is asked from the server. */
    @Override
    protected void onLoaded(List<Message> rows) {
        super.onLoaded(rows);
        // Stops if the fragment was detached during the load, since loadPage needs its context.
        if (!inboxFragment.isAdded()) return;
        if (inboxFragment.messageAdapter != null) inboxFragment.messageAdapter.notifyDataSetChanged();
        inboxFragment.loadPage(1);
    }

}
