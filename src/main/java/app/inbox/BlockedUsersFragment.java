package app.inbox;

import java.util.HashMap;

import app.model.ProfileItem;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

/**
 * The users I block (WhoAmIBlockingActivity): pages of action "63"; a swipe to the left unblocks
 * the user (action "71", reply 4), which drops the row.
 */
public class BlockedUsersFragment extends ProfileListFragment {

    @Override
    public final String getScreenName() {
        return "BlockedUsersFragment";
    }

    @Override
    public final void loadPage(int pageNumber) {
        HashMap<String, String> data = new HashMap<>();
        data.put("pageID", "" + pageNumber);
        ServerRequests.addSessionParams(getContext(), data, "63");
        new ServerRequestTask(this, data).execute();
    }

    @Override
    public final void removeFavorite(ProfileItem item) {
        ServerRequests.sendAction(this, item.userId, "71", 4, false);
    }
}
