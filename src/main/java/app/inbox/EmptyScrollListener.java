/*
 * A scroll listener that ignores every scroll state change and overrides nothing else.
 */
package app.inbox;

import androidx.recyclerview.widget.RecyclerView;

public final class EmptyScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    }
}
