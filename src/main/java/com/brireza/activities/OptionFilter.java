/*
 * Narrows the selection list to entries whose name contains the typed text, ignoring case. Android
 * runs performFiltering on a worker thread, then passes its results to publishResults on the UI
 * thread. publishResults stores them in the activity's filteredItems and tells the adapter to
 * redraw. Both methods reach that shared list through the adapter's context.
 */
package com.brireza.activities;

import android.widget.Filter;

import app.settings.SelectableItem;

import java.util.ArrayList;

public final class OptionFilter extends Filter {

    private final SelectionListActivity.OptionAdapter adapter;

    public OptionFilter(SelectionListActivity.OptionAdapter adapter) {

        super();

        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering( CharSequence prefix ) {

        // the adapter is always created with the activity as its context
        SelectionListActivity activity = (SelectionListActivity) adapter.getContext();

        FilterResults results = new FilterResults();

        // The query "an" keeps "France" and "Andorra" but drops "Peru". A null or empty query
        // instead returns the activity's own items list, the same object.
        if (prefix != null && prefix.length() > 0) {
            ArrayList<SelectableItem> searchedItems = new ArrayList<SelectableItem>();
            for (SelectableItem item: activity.items) {
                if (item.name.toLowerCase().contains( prefix.toString().toLowerCase() )) {
                    searchedItems.add( item );
                }
            }

            results.count = searchedItems.size();
            results.values = searchedItems;
        }
        else {
            results.count = activity.items.size();
            results.values = activity.items;
        }

        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {

        SelectionListActivity activity = (SelectionListActivity) adapter.getContext();
        activity.filteredItems = (ArrayList<SelectableItem>) results.values;
        adapter.notifyDataSetChanged();
    }
}
