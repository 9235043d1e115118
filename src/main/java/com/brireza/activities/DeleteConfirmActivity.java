/*
 * Shows the final delete-profile confirmation. The back button leaves without deleting. The delete
 * button clears the local session, sends the stored password in a delete request and shows
 * progress. onResponse either shows the server's first validation message and stays, or clears the
 * cache and then opens the start screen.
 */
package com.brireza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;

import app.base.BaseActivity;

import app.request.ServerRequests;
import app.request.ServerRequestTask;

import app.api.ApiResponse;

import cleanup.ClearCacheTask;

import app.util.Logger;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeleteConfirmActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar();
        // The "delete2" event is logged every time the screen is created, before the layout is
        // set.
        AppUtils.logEvent(this, "delete2");
        setContentView(R.layout.delete_profile_layout);
        setActionBarTitle(getString(R.string.delete_me));
        ((TextView)findViewById(R.id.deactivate_desc_txt)).setText(Logger.formatText(this, getString(R.string.delete_done_2)));
        Button activateBtn = findViewById(R.id.activate_btn); // back button
        Button deactivateBtn = findViewById(R.id.deactivate_btn); // delete button
        // Only the delete button's label is formatted. The back button keeps its text from the
        // layout.
        deactivateBtn.setText(Logger.formatText(this, deactivateBtn.getText().toString()));

        DeleteButtonListener clickListener = new DeleteButtonListener();

        activateBtn.setOnClickListener(clickListener);
        deactivateBtn.setOnClickListener(clickListener);

    }


    public final class DeleteButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.activate_btn) {
                // With isRegister true the screen simply goes back. Otherwise REORDER_TO_FRONT
                // brings MainActivity forward, reusing an existing instance in the task instead of
                // stacking a new one, and this screen stays in the back stack.
                if (getIntent().getBooleanExtra("isRegister", false)) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(DeleteConfirmActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
            else if (v.getId() == R.id.deactivate_btn) {

                // The password is read before clearLocalSession is called. The clearing happens
                // before the request is sent, whatever the server later answers.
                String password = SharedPrefs.getString2(DeleteConfirmActivity.this, "userPassword", null);

                ServerRequests.clearLocalSession(DeleteConfirmActivity.this);
                HashMap<String, String> postParams = new HashMap<>();

                postParams.put("delete_pass", password);

                ServerRequests.addSessionParams(DeleteConfirmActivity.this, postParams, "800");

                new ServerRequestTask(postParams, DeleteConfirmActivity.this, 53).execute();
                showProgress();
            }
        }
    }

    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject responseJSON) {
        hideProgress();
        if (apiResponse.requestType == 53) {

            try {
                if (apiResponse.json == null) throw new Exception();
                // getJSONArray throws when "verrors" is missing. A reply without it, or a null
                // json, therefore drops to the catch and on to the cache clearing below.
                JSONArray jsonArray = apiResponse.json.getJSONArray("verrors");
                if (jsonArray == null || jsonArray.length() == 0) throw new Exception();

                // Only the first message is shown, with br tags turned into line breaks. The
                // return keeps the user on this screen.
                DialogUtils.showInfoDialog(this, AppUtils.convertBrToNewline(jsonArray.getString(0)));

                return;
            } catch (Exception e) {
            }
        }
        // Every other outcome clears the cache first. clearCacheAndOpenStart runs only once clearing has
        // finished.
        new ClearCacheTask( new Runnable() {
            @Override
            public void run() {
                clearCacheAndOpenStart();
            }
        }).execute(DeleteConfirmActivity.this);


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                return true;
        }
        return false;
    }
}
