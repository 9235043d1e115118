/*
 * Shows how the signed-in user logged in. onCreate shows progress and sends a session request with
 * code "2010". onResponse reads the "info" object and lists records in a vertical RecyclerView:
 * always the auth type text, then email and name only when they are not blank. Afterwards it
 * reveals the login_info_msg view. The home button acts as back.
 */
package com.brireza.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.messages.LoginInfoAdapter;

import app.base.BaseActivity;

import app.request.ServerRequestTask;
import app.request.ServerRequests;

import app.settings.Record;

import com.ganby.ganby.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.api.ApiResponse;

public class MyLoginInfoActivity extends BaseActivity {
    public RecyclerView recyclerView;
    @Override
    public final void onResponse(ApiResponse response, JSONObject responseData) {
        hideProgress();

        // On a failed status the progress is hidden, but neither the list nor the message view
        // appears.
        if(response.status != 1){
            return;
        }
        JSONObject objInfo = responseData.optJSONObject("info");
        // No info object reads as one without keys: getString below throws JSONException.
        if (objInfo == null) objInfo = new JSONObject();

        // If any of the three keys is missing, no records are shown at all, yet the message view
        // below still appears.
        try {
            String authText = objInfo.getString("auth_type_text");
            String email = objInfo.getString("email");
            String display_name = objInfo.getString("name");
            ArrayList<Record> list = new ArrayList<>();
            // The auth type row has an empty value, so it reads as a heading-like line.
            list.add(new Record(authText, ""));
            // Trimming leaves out values that are only whitespace as well as empty ones.
            if(email != null && !email.trim().isEmpty()){
                list.add(new Record(getString(R.string.txt_email), email));
            }
            if(display_name != null && !display_name.trim().isEmpty()){
                list.add(new Record(getString(R.string.txt_name), display_name));
            }
            LoginInfoAdapter loginInfoAdapter = new LoginInfoAdapter(list);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setAdapter(loginInfoAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after the try whether parsing succeeded or not.
        View viewMessage = findViewById(R.id.login_info_msg);
        viewMessage.setVisibility(View.VISIBLE);

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_login_info);
        recyclerView = findViewById(R.id.recycler_my_login_info);

        setActionBarTitle(getString(R.string.txt_my_login_info));
        setupToolbar();
        showProgress();
        HashMap<String, String> params = new HashMap<>();
        // Session fields and request code "2010" are added to params before the task sends them,
        // and its response arrives in onResponse.
        ServerRequests.addSessionParams(this, params, "2010");
        new ServerRequestTask(this, params).execute();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
