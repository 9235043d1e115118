/*
 * Shows the screen for a deactivated profile, where the user can reactivate or leave. Each button
 * press sends a server call and shows progress. onResponse hides the progress, then either runs
 * clearCacheAndOpenStart or restarts the task on a post-login screen chosen from the stored
 * session status.
 */
package com.brireza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.ads.SharedPrefs;

import app.base.BaseActivity;

import app.request.ServerRequests;

import app.request.ServerRequestTask;

import app.api.ApiResponse;

import app.util.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class DeactivatedLoginActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deactivate_login_layout);
        initActionBar();
        setActionBarTitle(getString(R.string.deactivate_profile));
        ((TextView)findViewById(R.id.deactivate_desc_txt)).setText(Logger.formatText(this, getString(R.string.activate_text)));
        // The button labels come from the layout and go through Logger.formatText, the same way as
        // the description.
        Button activateBtn = findViewById(R.id.activate_btn);
        activateBtn.setText(Logger.formatText(this, activateBtn.getText().toString()));
        Button deactivateBtn = findViewById(R.id.deactivate_btn);
        deactivateBtn.setText(Logger.formatText(this, deactivateBtn.getText().toString()));

        // A single listener serves both buttons and tells them apart by view id.
        DeactivatedButtonListener clickListener = new DeactivatedButtonListener();

        activateBtn.setOnClickListener(clickListener);
        deactivateBtn.setOnClickListener(clickListener);

    }

    public final class DeactivatedButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.activate_btn) {
                HashMap<String, String> postParams = new HashMap<>();
                // The request body holds only what addSessionParams adds with the argument "7".
                // onResponse handles the reply.
                ServerRequests.addSessionParams(DeactivatedLoginActivity.this, postParams, "7");
                new ServerRequestTask(postParams, DeactivatedLoginActivity.this, 44).execute();
                // Progress is shown after the task starts. onResponse hides it first, whatever the
                // outcome.
                showProgress();
            }
            else if (v.getId() == R.id.deactivate_btn) {
                ServerRequests.logout(DeactivatedLoginActivity.this);
                showProgress();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the base class's handleBackPress, and the default handling is not called.
        handleBackPress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The action-bar Up arrow acts as Back. Any other item returns false, so it is left
            // unhandled.
            case android.R.id.home:

                onBackPressed();

                return true;
        }
        return false;
    }

    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject responseJSON) {
        hideProgress();
        if (apiResponse.status == 1) {
            // A successful request 34 goes to clearCacheAndOpenStart. Any other successful code, such as 44
            // from reactivation, leaves this screen.
            if (apiResponse.requestType == 34) {
                clearCacheAndOpenStart();
            }
            else {

                // The target is LoginWarningActivity when the stored "status" equals "unfilled",
                // ignoring case, and MainActivity otherwise, including when no status is stored.
                // isPostLogin lets MainActivity run its post-login version and review checks.
                Intent intent = new Intent(getApplicationContext(), SharedPrefs.getString2(this, "status", "session_Prefs") != null && SharedPrefs.getString2(this, "status", "session_Prefs").equalsIgnoreCase("unfilled") ? LoginWarningActivity.class : MainActivity.class);
                intent.putExtra("isPostLogin", true);
                // NEW_TASK with CLEAR_TASK drops every activity in the task, this one included, so
                // Back can't return to the deactivated screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }


        }

    }
}
