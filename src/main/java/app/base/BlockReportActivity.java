/*
 * Base screen for another user's profile that adds block and report menu actions to the
 * call-capable base screen. Blocking is optimistic: onOptionsItemSelected flips isBlocked and the
 * menu item at once and sends the request. onResponse then turns the flip back if the server
 * answers with a status other than 1. Reporting opens ReportReasonActivity with the user's id and
 * name. userId, userName and the two menu items are assigned outside this class.
 */
package app.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.call.CallBaseActivity;
import app.request.ServerRequests;
import app.util.Logger;

import com.brireza.activities.ReportReasonActivity;
import com.brireza.helper.MyApplication;
import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.ganby.ganby.R;

import org.json.JSONObject;

public abstract class BlockReportActivity extends CallBaseActivity {
    /**
     * Id of the profile shown; getScreenName reports it, and a report screen only opens when it is
     * above zero.
     */
    public long userId;
    public boolean isReady = false;
    public boolean isBlocked = false;
    public boolean isLoading = false;
    public boolean isReported = false;
    public String userName;
    public ChartboostBanner banner;
    /**
     * Assigned outside this class; disableProfileActions allows both to be null, while the block
     * path expects blockItem to be set.
     */
    public MenuItem blockItem, reportItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // load Chartboost
        try {
            // The banner is fetched only when the "chartboost_banner" preference is on and ads are
            // not hidden, keyed by the concrete subclass name; any failure is reported and leaves
            // banner null.
            if (SharedPrefs.getBoolean(this, "chartboost_banner", false) && !SharedPrefs.areAdsHidden(this, (MyApplication) getApplication())) {
                banner = ((MyApplication) getApplication()).getChartboostBanner(this.getClass().getSimpleName(), BannerSize.MEDIUM);
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }

    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject output) {
        hideProgress();
        // no result
        if (apiResponse.status != 1) {
            // a failed block (3) or unblock (4) turns back the flip that onOptionsItemSelected made
            if (apiResponse.requestType == 3 || apiResponse.requestType == 4) {
                // Example: a failed block (type 3) gives 3 == 4, false, so isBlocked returns to
                // false; a failed unblock (type 4) sets it back to true.
                isBlocked = apiResponse.requestType == 4;
                blockItem.setTitle(getString(isBlocked ? R.string.unblock_user : R.string.block_user));
                blockItem.setIcon(isBlocked ? R.drawable.ic_not_interested_red_24dp : R.drawable.block);
            }
            return;
        }
        // handle by request code
        switch (apiResponse.requestType) {
            // Request types 3, 4, 7 and 8 all go to handleCallEvent after a successful status; any
            // other type is ignored here.
            case 3:
                handleCallEvent(output);
                break;
            case 4:
            case 7:
            case 8:
                handleCallEvent(output);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // btn back
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // handle block
        if (item.getItemId() == R.id.action_block) {
            if (!isBlocked) {
                isBlocked = true;
                blockItem.setTitle(getString(R.string.unblock_user));
                blockItem.setIcon(R.drawable.ic_not_interested_red_24dp);
                // Request type 3 is what onResponse looks for to undo this block if the server
                // rejects it.
                ServerRequests.sendAction(this, userId, "70", 3, false);
            } else {
                isBlocked = false;
                blockItem.setTitle(getString(R.string.block_user));
                blockItem.setIcon(R.drawable.block);
                // Request type 4 lets onResponse restore the blocked state if the unblock fails.
                ServerRequests.sendAction(this, userId, "71", 4, false);
            }
            return true;
        }
        // handle report
        if (item.getItemId() == R.id.action_report) {
            long uid = userId;
            String name = userName;
            // With no id loaded (zero or less) the item is still consumed, but nothing opens.
            if (uid > 0) {
                Intent i = new Intent(this, ReportReasonActivity.class);
                i.putExtra("user_id", uid);
                i.putExtra("user_name", name);
                startActivity(i);
            }
            return true;
        }
        // Returning false leaves any other item to the default menu handling.
        return false;
    }

    /** A profile that can't be acted on (fatal message, admin): no block or report. */
    @Override
    public void disableProfileActions() {
        if (blockItem != null) blockItem.setVisible(false);
        if (reportItem != null) reportItem.setVisible(false);
    }

    @Override
    public final String getScreenName() {
        // The profile's user id doubles as the screen name; final, so subclasses can't change it.
        return String.valueOf(userId);
    }
}
