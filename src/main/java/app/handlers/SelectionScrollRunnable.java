/*
 * Scrolls a selection list so that its chosen row is shown.
 */
package app.handlers;

import com.brireza.activities.SelectionListActivity;

public final class SelectionScrollRunnable implements Runnable {
    public final SelectionListActivity activity;
    public SelectionScrollRunnable(SelectionListActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void run() {
        SelectionListActivity selectionListActivity = this.activity;
        int i = selectionListActivity.selectedIndex;
        // -1 means nothing is chosen, so the list stays put. With selectedIndex 4, setSelection(4)
        // brings row 4 into view.
        if (i != -1) {
            selectionListActivity.listView.setSelection(i);
        }
    }
}
