/*
 * Lists recently online users as a ProfileListFragment, with shouldShowOnline returning true.
 * refreshList only hands the last location to LocationHelper, and each page is requested with
 * session command 64.
 */
package app.inbox;

import app.ads.LocationHelper;
import app.request.ServerRequests;
import app.request.ServerRequestTask;

import java.util.HashMap;

public class OnlineUsersFragment extends ProfileListFragment {

    @Override
    public final void refreshList() {
        LocationHelper.sendLastLocation(this, getActivity(), getContext());
    }

    @Override
    public final void loadPage(int pageNumber) {
        HashMap<String, String> data = new HashMap<>();
        // The page number is sent as decimal text, for example "2" for the second page.
        data.put("pageID", "" + pageNumber);
        ServerRequests.addSessionParams(getContext(), data, "64");
        new ServerRequestTask(this, data).execute();
    }

    @Override
    public final String getScreenName() {
        return "RecentlyOnlineFragment";
    }

    @Override
    public final boolean shouldShowOnline() {
        return true;
    }
}
