/*
 * Pages the inbox list: each time the scroll state changes with the last row visible, it asks
 * InboxFragment for the next server page.
 */
package app.inbox;

import androidx.recyclerview.widget.RecyclerView;

public final class InboxScrollListener extends RecyclerView.OnScrollListener {
    public final InboxFragment fragment;

    public InboxScrollListener(InboxFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        int totalItemCount = fragment.messagesRecyclerView.getLayoutManager().getItemCount();
        // The end is reached when the last visible position is the last index; for example 20 rows
        // with position 19 visible.
        if (totalItemCount == fragment.layoutManager.findLastVisibleItemPosition() + 1) {
            // A page already on its way is not asked for again.
            if (fragment.isLoading) return;

            // At page 3 of 3 nothing is requested; a currentPage of 0 is never treated as the end.
            if (fragment.currentPage >= fragment.totalPages &&
                    fragment.currentPage != 0) return;

            fragment.loadPage(fragment.currentPage + 1);
        }
    }
}
