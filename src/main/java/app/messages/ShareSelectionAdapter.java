/*
 * Lists profiles with checkboxes for choosing who to share with, allowing at most ten at a time.
 * Each tap on a row flips its checkbox and its membership in selectedItems, then passes the whole
 * selection to ShareActivity.updateSendButton. Binding a row in the last third of the list asks
 * ShareActivity for the next page, at most once per list size and only while pages remain.
 */
package app.messages;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brireza.activities.ShareActivity;
import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.request.ServerRequests;
import app.model.ProfileItem;

import java.util.ArrayList;
import java.util.List;

public final class ShareSelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * May be null; getItemCount then reports no rows.
     */
    public List<ProfileItem> items;
    /**
     * Every use here casts it to ShareActivity, so it must be one.
     */
    public ShareSelectionListener listener;
    /**
     * Membership is checked with contains and remove, so it follows ProfileItem equality.
     */
    public ArrayList selectedItems = new ArrayList();
    // The item count when the last page was asked for: one request per page that comes in.
    public int pageRequestedAt = -1;

    public static final class ShareSelectionViewHolder extends RecyclerView.ViewHolder {
        public View itemView;

        public ShareSelectionViewHolder(View view) {
            super(view);
            this.itemView = view;
        }
    }

    public ShareSelectionAdapter(ArrayList arrayList, ShareSelectionListener shareSelectionListener) {
        this.items = arrayList;
        this.listener = shareSelectionListener;
    }

    @Override
    public final int getItemCount() {
        List<ProfileItem> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ShareSelectionViewHolder shareSelectionViewHolder = (ShareSelectionViewHolder) holder;
        final ProfileItem userItem = this.items.get(position);
        ImageView imageView = (ImageView) shareSelectionViewHolder.itemView.findViewById(R.id.imgview_profile);
        AppUtils.loadProfileImage(userItem.imageUrl, imageView);
        ((CheckBox) shareSelectionViewHolder.itemView.findViewById(R.id.checkbox_selector)).setText(userItem.name);
        final CheckBox checkBox = (CheckBox) shareSelectionViewHolder.itemView.findViewById(R.id.checkbox_selector);
        final View findViewById = shareSelectionViewHolder.itemView.findViewById(R.id.layout_selector);
        ArrayList arrayList = this.selectedItems;
        // The checkbox is set from the selection on every bind, so a recycled row shows the right
        // state.
        if (arrayList != null && arrayList.contains(userItem)) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        findViewById.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Unchecking is always allowed, but checking is refused once ten are selected.
                // With 10 selected, tapping an unchecked row returns before anything changes,
                // while tapping a checked row drops the count to 9.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else if (ShareSelectionAdapter.this.selectedItems.size() >= 10) {
                    return;
                } else {
                    checkBox.setChecked(true);
                }
                // Membership is flipped separately from the checkbox, keyed on the item bound to
                // this row.
                if (ShareSelectionAdapter.this.selectedItems.contains(userItem)) {
                    ShareSelectionAdapter.this.selectedItems.remove(userItem);
                } else {
                    ShareSelectionAdapter.this.selectedItems.add(userItem);
                }
                ((ShareActivity) ShareSelectionAdapter.this.listener).updateSendButton(ShareSelectionAdapter.this.selectedItems);
            }
        });
        // Load the next page once two thirds of the list have been bound, once until it arrives
        if (position >= (getItemCount() * 2) / 3 && getItemCount() != pageRequestedAt) {
            ShareActivity shareActivity = (ShareActivity) this.listener;
            int currentPage = shareActivity.currentPage;
            if (currentPage < shareActivity.totalPages) {
                // Recorded before the request so that further binds at the same count skip it.
                pageRequestedAt = getItemCount();
                // The page number is advanced before fetching, so fetchPage receives the new
                // number.
                shareActivity.currentPage = currentPage + 1;
                shareActivity.loadNextPage();
                ServerRequests.fetchPage(shareActivity, shareActivity.currentPage);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
        return new ShareSelectionViewHolder(LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_img_share, recyclerView, false));
    }
}
