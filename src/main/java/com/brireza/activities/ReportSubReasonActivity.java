/*
 * Second step of reporting a user: it lists the sub-reasons of one report type and confirms the
 * report for the one tapped. onCreate turns the "subTypes" extra, a JSON object from key to label,
 * into the subTypes array. Both the adapter and the click listener index that array by row
 * position. The report type, user id and confirm text from the same intent are kept for the
 * confirm dialog.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.handlers.ReportBaseActivity;
import app.settings.ReportSubType;

import com.ganby.ganby.R;

import java.util.Iterator;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportSubReasonActivity extends ReportBaseActivity {

    public ReportSubType[] subTypes;
    public String reportType;
    public long userId;
    public String confirmText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.report_sub_reason_layout);

        initActionBar();

        setActionBarTitle(getString(R.string.report_user));

        Bundle extras = getIntent().getExtras();

        reportType = extras.getString("report_type");
        userId     = extras.getLong("user_id");
        confirmText= extras.getString( "confirmString" );

        String typeKeys = extras.getString("subTypes");

        try {

            JSONObject reportJson = new JSONObject(typeKeys);

            Iterator iterator = reportJson.keys();

            int count = 0;

            // Count the number of elements in the JSON object
            while (iterator.hasNext()) {
                iterator.next();
                count++;
            }

            // The key count sizes the array first, because keys() gives only an iterator with no
            // size.
            subTypes = new ReportSubType[count];

            int index = 0;

            // A fresh iterator is needed because counting used up the first one.
            iterator = reportJson.keys();

            while (iterator.hasNext()) {
                ReportSubType subType = new ReportSubType();

                // Example: {"3":"Spam","7":"Fake"} gives an entry with id 3 labelled Spam and one
                // with id 7 labelled Fake. Each label is looked up by its id turned back into
                // text.
                subType.id    = Integer.parseInt((String)iterator.next());
                subType.label = reportJson.getString("" + subType.id);

                subTypes[index] = subType;

                index++;
            }
        } catch (JSONException je){
            // If parsing fails before the array is created, subTypes stays null and no list is set
            // up below.
            Logger.e("wrong_report_subtypes", je);
        }

        if (subTypes != null) {
            ListView listView = findViewById(R.id.sub_type_list);

            listView.setAdapter( new SubReasonAdapter(ReportSubReasonActivity.this, subTypes) );
            listView.setOnItemClickListener( new SubReasonClickListener() );
        }
    }

    public final class SubReasonClickListener implements AdapterView.OnItemClickListener {

        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // The adapter holds this same array, so the row position indexes it directly.
            ReportSubType subType = subTypes[position];

            // The sub-type goes to the confirm dialog as text, alongside the report type chosen on
            // the previous screen.
            showConfirmDialog( userId, confirmText, reportType, String.valueOf(subType.id) );
        }
    }

    public final class SubReasonAdapter extends ArrayAdapter<ReportSubType> {

        public SubReasonAdapter(Context context, ReportSubType[] items) {
            super( context, R.layout.selection_list_item, items );
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                convertView = inflater.inflate(R.layout.report_reason_list_item, parent, false);
            }

            ReportSubType subType = getItem(position);

            TextView itemText = convertView.findViewById(R.id.text);
            itemText.setText(subType.label);

            return convertView;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }
}
