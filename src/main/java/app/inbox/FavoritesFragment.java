/*
 * Favorites list screen that pages through server results, removes single favorites, and offers a
 * delete-all option behind a confirmation dialog. Requests go through the shared request helpers
 * with this fragment as the callback. A response of type 58 is handled in onApiResponse by
 * emptying the local list and refreshing the adapter.
 */
package app.inbox;

import android.view.MenuItem;

import com.ganby.ganby.R;

import java.util.HashMap;

import org.json.JSONObject;

import app.ads.DialogUtils;
import app.base.DispatchClickListener;
import app.util.Logger;
import app.model.ProfileItem;
import app.request.ServerRequests;
import app.request.ServerRequestTask;
import app.api.ApiResponse;

public class FavoritesFragment extends ProfileListFragment {

    /**
     * Shows progress, adds session params with code "870" and sends a request of type 58. The list
     * is cleared only when that response reaches onApiResponse.
     */
    public static void fetchFavorites(FavoritesFragment fragment) {
        fragment.dismissMainActivityDialog();
        HashMap requestParams = new HashMap<>();
        ServerRequests.addSessionParams(fragment.getContext(), requestParams, "870");
        new ServerRequestTask(requestParams,
                fragment,
                58).execute();
    }

    @Override
    public final String getScreenName() {
        return "FavoritesFragment";
    }

    @Override
    public final String getEmptyMessage() {
        return this.getString(R.string.no_watched_profiles);
    }

    @Override
    public final int getEmptyIconResId() {
        return R.drawable.favs_empty;
    }

    @Override
    public final void loadPage(int page_index) {
        HashMap requestParams = new HashMap<>();
        // The page index is sent as a decimal string, so page 2 becomes "2".
        requestParams.put("pageID", "" + page_index);
        ServerRequests.addSessionParams(getContext(), requestParams, "62");
        new ServerRequestTask(this, requestParams).execute();
    }

    @Override
    public final void removeFavorite(ProfileItem t) {
        // Sends action "35" for the profile's userId, with 8 and false passed through unchanged.
        // This method does not touch the local list.
        ServerRequests.sendAction(
                this,
                t.userId,
                "35",
                8,
                false);
    }

    @Override
    public final int getMenuResId() {
        return R.menu.my_favorites_menu;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_all) {
            DialogUtils.showDeleteDialog(getContext(),
                    getString(R.string.delete_all_favs),
                    getString(R.string.favorites_fragment_title),
                    new DispatchClickListener(this, 1));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onApiResponse(ApiResponse baseResponse, JSONObject jsonResponse) {
        // The parent handles every response first, so its processing runs before the list is
        // cleared.
        super.onApiResponse(baseResponse, jsonResponse);
        switch (baseResponse.requestType) {
            case 58:
                items.clear();
                try {
                    // A refresh failure is only logged, and the items stay cleared either way.
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Logger.logException(e);
                }
                break;
        }
    }
}
