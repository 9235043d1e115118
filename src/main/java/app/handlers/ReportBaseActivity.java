/*
 * Base for report screens that confirm a report before it is sent and then show the server's
 * answer.
 */
package app.handlers;

import com.ganby.ganby.R;

import org.json.JSONException;
import org.json.JSONObject;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.api.ApiResponse;
import app.util.Logger;
import app.base.BaseActivity;

public abstract class ReportBaseActivity extends BaseActivity {
    public static final int DEFAULT_CODE;
    public final void showConfirmDialog(long userId, String str, String str2, String str3) {
        // str is shown in the dialog, and a ReportSubmitListener built from the user id, str2 and
        // str3 is passed as its listener.
        DialogUtils.showIconDialog(this, str, null, R.drawable.info_square, getString(R.string.ok_txt), getString(R.string.action_cancel), new ReportSubmitListener(this, userId, str2, str3));
    }
    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject jSONObject) {
        // Progress is hidden for every response, but only status 1 with request type 5 goes
        // further.
        hideProgress();
        int i = apiResponse.status;
        if (i == 1) {
            if (apiResponse.requestType == 5) {
                try {
                    JSONObject jSONObject2 = apiResponse.json;
                    // For a non-empty verrors array only its first entry is shown, with br tags
                    // turned into newlines. Otherwise the done dialog's button returns RESULT_OK
                    // and finishes through type 5. A JSONException is logged and no dialog is
                    // shown.
                    if (jSONObject2 != null && jSONObject2.has("verrors") && apiResponse.json.getJSONArray("verrors").length() > 0) {
                        DialogUtils.showButtonDialog(this, AppUtils.convertBrToNewline(apiResponse.json.getJSONArray("verrors").get(0).toString()), null, R.drawable.info_square, getString(R.string.ok_txt), null, null, null);
                    } else {
                        DialogUtils.showCheckDialog(this, getString(R.string.report_done), new MultiActionClickListener(this, 5));
                    }
                } catch (JSONException e) {
                    Logger.e("logReportException", e);
                }
            }
        }
    }
    static {
        DEFAULT_CODE = 0;
    }
}
