/*
 * Asks the owner's adapter to rebind one fixed row. SwipeActionCallback uses it as the block
 * dialog's negative action for the swiped row.
 */
package app.inbox;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final ProfileListFragment owner;
    public final int position;

    public ItemClickListener(ProfileListFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        this.owner.adapter.notifyItemChanged(this.position);
    }
}
