/*
 * Submits a report about one user id. It shows progress, builds a request map with the id, the
 * report type and the sub type, then sends it with session parameters in a server request on the
 * owning activity.
 */
package app.handlers;

import android.view.View;

import app.base.BaseActivity;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import java.util.HashMap;

public final class ReportSubmitListener implements View.OnClickListener {
    public final ReportBaseActivity owner;
    public final String subType;
    public final String type;
    public final long userId;

    public ReportSubmitListener(ReportBaseActivity reportBaseActivity, long j, String str, String str2) {
        this.owner = reportBaseActivity;
        this.userId = j;
        this.type = str;
        this.subType = str2;
    }

    @Override
    public final void onClick(View v) {
        BaseActivity baseActivity = this.owner;
        long j = this.userId;
        String str = this.type;
        String str2 = this.subType;
        baseActivity.showProgress();
        // Appending an empty string turns a null sub type into the text "null" rather than a null
        // entry.
        String str3 = str2 + "";
        HashMap hashMap = new HashMap();
        hashMap.put("id", String.valueOf(j));
        hashMap.put("type", str);
        hashMap.put("new", "1");
        // The comments and photos keys are present in the map with null values.
        hashMap.put("comments", null);
        hashMap.put("no_block", "1");
        hashMap.put("sub_type", str3);
        hashMap.put("photos", null);
        ServerRequests.addSessionParams(baseActivity, hashMap, "81");
        new ServerRequestTask(hashMap, baseActivity, 5).execute(new Void[0]);
    }
}
