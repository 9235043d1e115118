/*
 * Lets the user turn push notifications on or off for three kinds: "msg", "fav" and
 * "match_newest". settings maps form keys "notify_settings[push_<key>]" to values, all defaulting
 * to "1". onCreate fetches the stored values as request type 39 (code "380"), and onResponse
 * overwrites the defaults and builds the switch list. Leaving sends the whole map as request type
 * 40 (code "381"). The screen only closes when that save comes back with status 1.
 */
package com.brireza.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.handlers.NotificationToggleListener;

import app.ads.AppUtils;

import app.base.BaseSessionActivity;

import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.ganby.ganby.R;
import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.HashMap;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;

public class NotificationSettingsActivity extends BaseSessionActivity {
    public ListView listView;
    public String[] keys;
    public HashMap<String, String> settings;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_settings_layout);
        setTitleText(getString(R.string.notify_title));
        setupToolbar();

        listView = (ListView) findViewById(R.id.notif_settings_list);

        // The order here fixes row order and the position-to-key mapping used in getView.
        keys = new String[] {"msg", "fav", "match_newest"};
        settings = new HashMap<>();
        for (String key : keys) {
            // Example: "msg" becomes "notify_settings[push_msg]" with value "1", which stays if
            // the server gives no value.
            settings.put("notify_settings[push_" + key + "]", "1");
        }

        HashMap<String, String> params = new HashMap<>();

        ServerRequests.addSessionParams(this, params, "380");
        // 39 comes back as response.requestType, so onResponse can tell the load from the save
        // (40).
        new ServerRequestTask(params, this, 39).execute();
        showProgress();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // Other menu items are reported as unhandled without calling the superclass.
        return false;
    }

    @Override
    public final void onBackPressed() {
        // settings are saved on leaving; the activity closes when the save succeeds
        try {
            // A copy is sent so the session fields are not mixed into settings.
            HashMap<String,String> bodyParams = new HashMap<>(settings);
            ServerRequests.addSessionParams(this, bodyParams, "381");
            new ServerRequestTask(bodyParams, this, 40).execute();
        } catch (Exception e) {
            // Only if building or starting the request throws does back close the screen directly;
            // a save that returns a failed status leaves the user here.
            super.onBackPressed();
        }
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {
        hideProgress();
        switch (response.requestType) {
            case 39 :
                if (response.status == 1) {
                    try {
                        if (data.has("notify_settings")) {
                            JSONObject obj = data.getJSONObject("notify_settings");
                            if (obj != null) {
                                for (String key : keys) {
                                    String formattedKey = "notify_settings[push_" + key + "]";
                                    // JSON null values, which read as "null", keep the default, as
                                    // does a missing push_ key; the remaining keys still apply.
                                    if (obj.has("push_" + key) && !obj.get("push_" + key).toString().equalsIgnoreCase("null"))
                                        settings.put(formattedKey, obj.getString("push_" + key));
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // The notification prompt is shown only after a successful load.
                    AppUtils.showNotificationPrompt(this, true);
                }
                // The list is built even after a failed load, in which case every switch shows the
                // default "1".
                listView.setAdapter(new SettingsAdapter(this, keys));
                break;
            case 40 :
                if (response.status == 1) {
                    // Any status other than 1 keeps the screen open with the progress hidden.
                    finish();
                }
                break;
        }
    }

    public final class SettingsAdapter extends ArrayAdapter<String> {
        /**
         * Gives code that holds the adapter, such as the toggle listener it is passed to, access
         * to the enclosing activity.
         */
        public final NotificationSettingsActivity activity = NotificationSettingsActivity.this;
        public SettingsAdapter(Context c, String[] settings) {
            super(c, R.layout.notification_settings_item, settings);
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater li = ((Activity) getContext()).getLayoutInflater();
                convertView = li.inflate(R.layout.notification_settings_item, parent, false);
            }
            // The row label comes from a string looked up by the name "notify_new_<key>".
            String settingName = "notify_new_" + getItem(position);
            ((TextView)convertView.findViewById(R.id.text)).setText(Logger.getStringByKey(NotificationSettingsActivity.this, settingName));

            MaterialSwitch toggleButtonCtrl = convertView.findViewById(R.id.push_btn);
            toggleButtonCtrl.setTag(position);
            // The listener is attached before setChecked, so it also sees the change when a
            // recycled switch is set to this row's stored value.
            toggleButtonCtrl.setOnCheckedChangeListener(new NotificationToggleListener(this, toggleButtonCtrl));
            boolean checked = AppUtils.isTrue(settings.get("notify_settings[push_" + keys[position] + "]"));
            ((MaterialSwitch)toggleButtonCtrl).setChecked(checked);

            return convertView;
        }
    }
}
