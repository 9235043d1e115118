/*
 * First step of reporting a user: onCreate asks the server for the available report reasons for
 * the user id passed in. onResponse either shows why reporting is refused or fills the list with
 * reason labels. typeKeys, subTypes and the text fields are kept from that reply because the click
 * listener needs them later. typeKeys runs parallel to the list, so a row's position is also its
 * index there. A reason with sub-reasons opens ReportSubReasonActivity through reasonLauncher; any
 * other reason shows the inherited confirm dialog straight away.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.base.DispatchClickListener;
import app.handlers.ReportBaseActivity;
import app.handlers.ResultFinishCallback;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.ganby.ganby.R;

import java.util.HashMap;

import app.util.Logger;

import app.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportReasonActivity extends ReportBaseActivity {

    public static final int DEFAULT_CODE2 = 0;

    public JSONArray typeKeys;
    public JSONObject subTypes;
    public String confirmText;
    public String profileAboutText;
    public String conversationAttachText;
    public String aboutReportedText;
    public String reportMessagesText;
    public String reportDupText;
    public String userName;
    public long reportedUserId;
    /**
     * Registered in onCreate with ResultFinishCallback, which receives the outcome of the
     * sub-reason screen.
     */
    public ActivityResultLauncher<Intent> reasonLauncher;


    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {
        // The base class sees every reply first, before the progress indicator is hidden and the
        // status checked.
        super.onResponse(response, data);

        hideProgress();

        if (response.status != 1) {
            return;
        }

        int responseCode = response.requestType;
        switch (responseCode) {
            case 6:
                try {
                    // A "cannot_report" reply shows only a dialog and leaves the list empty;
                    // DispatchClickListener handles its button.
                    if (data.has("cannot_report")) {
                        String cannotReportCause = data.getString("cannot_report");
                        if (cannotReportCause != null) {
                            DialogUtils.showIconDialog(ReportReasonActivity.this,
                                    cannotReportCause, null, R.drawable.info_square,
                                    getString(R.string.ok_txt), null,
                                    new DispatchClickListener(this, 6));
                        }
                    } else {
                        if (data.has("pre_warning")) {
                            String preWarning = data.getString("pre_warning");
                            // The warning is shown without stopping the flow; the list is still
                            // built below.
                            if (!AppUtils.isBlankOrZero(preWarning)) {
                                DialogUtils.showInfoDialog(ReportReasonActivity.this, preWarning);
                            }
                        }

                        // Each of these calls throws when its key is absent, so one missing field
                        // skips the rest and leaves the list unset, with the error logged below.
                        reportDupText     = data.getString("report_dup_text");

                        JSONArray reasons = data.getJSONArray("types");
                        typeKeys          = data.getJSONArray("types_keys");
                        subTypes          = data.getJSONObject("sub_types");
                        confirmText       = data.getString("confirm");

                        profileAboutText      = data.getString("prof_txt_about");
                        conversationAttachText= data.getString("conversation_attach");
                        aboutReportedText     = data.getString("about_reported");
                        reportMessagesText    = data.getString("report_msgs_text");
                        // Copies the labels into a plain array for the adapter; optString converts
                        // each entry to text without throwing.
                        String[] localReasons = new String[reasons.length()];
                        for (int i = 0; i < reasons.length(); i++) {
                            localReasons[i] = reasons.optString(i);
                        }
                        ListView listView = findViewById(R.id.report_reason_list);
                        listView.setAdapter(new ReasonAdapter(ReportReasonActivity.this, localReasons));
                        listView.setOnItemClickListener(new ReasonClickListener());
                    }
                } catch (Exception e) {
                    Logger.logException("report", e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_reason_layout);

        // Must be registered here, before the activity starts, because AndroidX rejects
        // registration once the lifecycle has reached STARTED.
        reasonLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ResultFinishCallback(this));

        initActionBar();

        setActionBarTitle(getString(R.string.report_user));
        reportedUserId = getIntent().getExtras().getLong("user_id");
        userName = getIntent().getExtras().getString("user_name");

        showProgress();

        String id = String.valueOf(reportedUserId);
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("id", id);
        // The request is sent as type 6, the case onResponse handles, and that is where the
        // progress shown above gets hidden.
        requestParams.put("new", "1");

        ServerRequests.addSessionParams(this, requestParams,
                "82");

        new ServerRequestTask(requestParams, this,
                6).execute();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Returning false leaves other menu items to the default handling.
        return false;
    }

    public final class ReasonClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            try {
                // typeKeys and the list share indexes, so position 2 reads the third key.
                String typeKey = typeKeys.getString(position);
                if (subTypes.has(typeKey)) {
                    JSONObject subReasons = subTypes.getJSONObject(typeKey);
                    // The nested sub-reason object travels in the intent as a JSON string, and
                    // ReportSubReasonActivity parses it back.
                    String typeKeysString = subReasons.toString();

                    Intent subReasonsIntent = new Intent(ReportReasonActivity.this, ReportSubReasonActivity.class);

                    subReasonsIntent.putExtra("user_id", reportedUserId);
                    subReasonsIntent.putExtra("user_name", userName);
                    subReasonsIntent.putExtra("report_type", typeKey);
                    subReasonsIntent.putExtra("subTypes", typeKeysString);
                    subReasonsIntent.putExtra("confirmString", confirmText);
                    subReasonsIntent.putExtra("profileTextAbout", profileAboutText);
                    subReasonsIntent.putExtra("conversationAttach", conversationAttachText);
                    subReasonsIntent.putExtra("aboutReported", aboutReportedText);
                    subReasonsIntent.putExtra("reportMessagesText", reportMessagesText);
                    subReasonsIntent.putExtra("report_dup_text",reportDupText);

                    // Launched for a result so that the callback registered in onCreate receives
                    // the sub-reason screen's outcome.
                    reasonLauncher.launch(subReasonsIntent);

                } else {
                    // A reason without sub-reasons is confirmed directly, with null as the
                    // sub-type.
                    showConfirmDialog(reportedUserId, confirmText, typeKey, null);
                }
            } catch (Exception e) {
                // Failures are logged and the tap then does nothing.
                Logger.logException( "report", e );
            }
        }
    }

    public final class ReasonAdapter extends ArrayAdapter<String> {

        public ReasonAdapter(Context context, String[] items) {
            // The layout given to the superclass is not used for rows, because getView inflates
            // report_reason_list_item itself and reuses convertView when the list recycles a row.
            super(context, R.layout.selection_list_item, items);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.report_reason_list_item, parent, false);
            }

            String item = getItem(position);

            TextView itemText = convertView.findViewById(R.id.text);
            itemText.setText(item);

            return convertView;
        }
    }
}
