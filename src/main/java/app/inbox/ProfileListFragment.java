/*
 * Shows a paged list of users whose requests a subclass sends in loadPage, while this class owns
 * the rows, the paging state and the reply handling. Every reply goes through onResponse to
 * onApiResponse: requestType 0 is a page, which is appended or replaces the list, and 3, 4 and 8
 * remove the row at swipedPosition. isLoading keeps page requests from overlapping; it is set
 * before each loadPage and cleared only when a requestType 0 reply arrives. After the first
 * resume, each later resume reloads from page 1.
 */
package app.inbox;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brireza.activities.UserProfileActivity;
import com.ganby.ganby.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.ads.AppUtils;
import app.api.ApiResponse;
import app.model.ListItem;
import app.model.ProfileItem;
import app.util.Logger;

/**
 * The user lists (favourites, recently online, blocked users): pages of users from the server
 * (reply data.data.{page_numbers{current,total}, data[]}), the next page on scrolling to the end,
 * a row click opens the profile, a swipe right blocks (confirmed), a swipe left calls
 * removeFavorite. Replies 8 (favourite removed), 3 (blocked) and 4 (unblocked) drop the swiped row.
 */
public abstract class ProfileListFragment extends BaseAdFragment {
    /**
     * The rows in server order. A first page replaces them and later pages are appended; only
     * ProfileItem rows are drawn.
     */
    public List<ListItem> items = new ArrayList<>();
    public ProfileAdapter adapter;
    public RecyclerView listView;
    public TextView emptyView;
    public LinearLayoutManager layoutManager;
    /**
     * The row a swipe action is waiting on, or -1 for none; it is reset only after that row is
     * removed.
     */
    public int swipedPosition = -1;
    /**
     * Copied from the reply's page_numbers. While both are 1, the scroll listener never asks for
     * more.
     */
    public int currentPage = 1;
    public int totalPages = 1;
    public boolean resumedOnce = false;

    public abstract String getScreenName();

    public abstract void loadPage(int pageNumber);

    /**
     * Hooks for subclasses. The defaults give no empty text, no icon (0 skips setting one) and no
     * online dot.
     */
    public String getEmptyMessage() {
        return null;
    }

    public int getEmptyIconResId() {
        return 0;
    }

    public boolean shouldShowOnline() {
        return false;
    }

    /** A swipe to the left. Lists without a remove action only redraw the row. */
    public void removeFavorite(ProfileItem item) {
        if (adapter != null && swipedPosition >= 0) adapter.notifyItemChanged(swipedPosition);
    }

    /** Reloads from the first page. */
    public void refreshList() {
        loadFirstPage();
    }

    public final void loadFirstPage() {
        // While a load is pending this call is dropped, not queued, so a refresh during paging
        // does nothing.
        if (isLoading) return;
        isLoading = true;
        pageIndex = 1;
        loadPage(1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.inbox_fragment_2, container, false);
        listView = rootView.findViewById(R.id.messages_list_view);
        emptyView = rootView.findViewById(R.id.empty_message);
        emptyView.setText(getEmptyMessage());
        if (getEmptyIconResId() != 0) emptyView.setCompoundDrawablesWithIntrinsicBounds(0, getEmptyIconResId(), 0, 0);

        adapter = new ProfileAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(adapter);
        // Only onChanged is overridden, which notifyDataSetChanged triggers; notifyItemChanged
        // fires a different observer callback and leaves the empty view as it was.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                updateEmptyView();
            }
        });
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Asks for the next page once the last row is visible and more pages remain. For
                // example, with 20 rows, current 1 and total 3, reaching position 19 requests page
                // 2; isLoading then blocks repeats from further scroll events.
                if (!isLoading && currentPage < totalPages
                        && layoutManager.findLastVisibleItemPosition() >= items.size() - 1) {
                    isLoading = true;
                    pageIndex = currentPage + 1;
                    loadPage(currentPage + 1);
                }
            }
        });
        new ItemTouchHelper(new SwipeActionCallback(this, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT)).attachToRecyclerView(listView);

        // A recreated view reuses rows the fragment still holds instead of requesting page 1
        // again.
        if (items.isEmpty()) {
            loadFirstPage();
        } else {
            updateEmptyView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the first load; later ones (back from a profile) refresh.
        if (resumedOnce) refreshList();
        resumedOnce = true;
    }

    @Override
    public void onResponse(ApiResponse response, JSONObject data) {
        // Replies that arrive after the fragment left its activity are dropped before any view or
        // context is touched.
        if (!isAdded()) return;
        refreshMainActivity();
        onApiResponse(response, data);
    }

    public void onApiResponse(ApiResponse response, JSONObject data) {
        // Only a page reply ends the loading state, and a failed one clears it too, since this
        // runs before the status check; action replies leave it as it is.
        if (response.requestType == 0) isLoading = false;
        if (response.status != 1) {
            // A failed action leaves the swiped row in place.
            if (swipedPosition >= 0 && swipedPosition < items.size() && adapter != null) {
                adapter.notifyItemChanged(swipedPosition);
            }
            return;
        }
        switch (response.requestType) {
            case 0:
                appendPage(response.json);
                break;
            case 29:
                // The location was sent: the list of users near it is loaded again.
                loadFirstPage();
                break;
            case 3:
            case 4:
            case 8:
                // The row is removed only if the stored index still points into the list.
                if (swipedPosition >= 0 && swipedPosition < items.size()) {
                    items.remove(swipedPosition);
                    swipedPosition = -1;
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
                break;
        }
        updateEmptyView();
    }

    public final void appendPage(JSONObject json) {
        try {
            JSONObject data = json.getJSONObject("data");
            // The user list may sit under data.data or directly under data; both shapes are read
            // the same way.
            JSONObject list = data.optJSONObject("data") != null ? data.getJSONObject("data") : data;
            JSONObject pageNumbers = list.optJSONObject("page_numbers");
            // Without page_numbers, the previous paging state is kept.
            if (pageNumbers != null) {
                currentPage = pageNumbers.getInt("current");
                totalPages = pageNumbers.getInt("total");
            }
            // Page 1 (or 0) replaces the list, so a refresh does not duplicate rows.
            if (currentPage <= 1) items.clear();
            JSONArray rows = list.optJSONArray("data");
            for (int i = 0; rows != null && i < rows.length(); i++) {
                // A row that fails to parse is logged and skipped, and the rest of the page is
                // still added.
                try {
                    items.add(ProfileItem.fromJson(rows.getJSONObject(i)));
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        } catch (Exception e) {
            // A reply without a data object is logged, no rows change, and the adapter is still
            // redrawn below.
            Logger.logException(e);
        }
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public final void updateEmptyView() {
        if (emptyView != null) emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening a profile pauses this fragment, so coming back refreshes the list through onResume.
     */
    public final void openProfile(ProfileItem item) {
        Intent intent = new Intent(getContext(), UserProfileActivity.class);
        intent.putExtra("user_id", item.userId);
        intent.putExtra("user_name", item.name);
        startActivity(intent);
    }

    /** The user rows (message_list_item2 laid out as a user row). */
    public final class ProfileAdapter extends RecyclerView.Adapter<ProfileViewHolder> {
        @NonNull
        @Override
        public ProfileViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProfileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ProfileViewHolder holder, int position) {
            ListItem row = items.get(position);
            // Non-profile rows are left unbound, so a recycled holder keeps what it showed before.
            if (!(row instanceof ProfileItem)) return;
            ProfileItem item = (ProfileItem) row;
            holder.name.setText(item.name);
            holder.line2.setText(item.line2);
            holder.text.setText(item.line3);
            // The online dot appears only on lists that opt in with shouldShowOnline, and only for
            // users flagged online.
            holder.online.setVisibility(shouldShowOnline() && item.online ? View.VISIBLE : View.GONE);
            holder.verified.setVisibility(item.verified ? View.VISIBLE : View.GONE);
            // Cleared first so a recycled row does not show the previous user's photo while the
            // new one loads.
            holder.photo.setImageDrawable(null);
            AppUtils.loadProfileImage(item.imageUrl, holder.photo);
            // A null or empty country code hides the flag. Visibility is set in both branches
            // because holders are reused.
            if (item.countryCode != null && item.countryCode.length() > 0) {
                holder.flag.setVisibility(View.VISIBLE);
                AppUtils.setFlagImage(getContext(), item.countryCode, holder.flag);
            } else {
                holder.flag.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(v -> openProfile(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    public static final class ProfileViewHolder extends RecyclerView.ViewHolder {
        public final TextView name, line2, text;
        public final ImageView photo, online, verified, flag;

        public ProfileViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.user_name_txt);
            line2 = view.findViewById(R.id.line2);
            text = view.findViewById(R.id.message_txt);
            photo = view.findViewById(R.id.profile_image);
            online = view.findViewById(R.id.online_image);
            verified = view.findViewById(R.id.is_verified);
            flag = view.findViewById(R.id.country_flag);
            // Parts of the shared row layout that a user row does not use are hidden; ids missing
            // from the layout are skipped.
            for (int id : new int[]{R.id.is_fav, R.id.message_date_txt, R.id.sent_state, R.id.viewed_state, R.id.unread_view}) {
                View hidden = view.findViewById(id);
                if (hidden != null) hidden.setVisibility(View.GONE);
            }
        }
    }
}
