/*
 * Shows one of two modes, chosen by the "isDelete" extra. In delete mode the main button opens
 * DeleteConfirmActivity. Otherwise the button clears the local session, sends a server request
 * built from the session parameters and "6", and shows progress. The reply reaches onResponse,
 * which hides progress and runs ClearCacheTask, opening the start screen when the task completes.
 * The activate button and home both go back, and each onCreate asks the application to show an
 * interstitial.
 */
package com.brireza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import app.ads.AppUtils;

import app.base.BaseActivity;

import app.request.ServerRequests;
import app.request.ServerRequestTask;

import app.api.ApiResponse;

import cleanup.ClearCacheTask;

import java.util.HashMap;
import java.util.Objects;

import app.util.Logger;

import org.json.JSONObject;

/**
 * Screen to deactivate or delete the profile.
 */
public class DeactivateActivity extends BaseActivity
{
    /**
     * Read from the "isDelete" extra in onCreate; it decides both the layout and what the main
     * button does.
     */
    public boolean isDeleteMode;

    public final class ActionClickListener implements View.OnClickListener
    {
        @Override
        public final void onClick(View v)
        {
            if (v.getId() == R.id.activate_btn)
                onBackPressed();
            else if (v.getId() == R.id.deactivate_btn)
            {
                if(isDeleteMode)
                {
                    Intent profileDeleteIntent = new Intent(Objects.requireNonNull(DeactivateActivity.this), DeleteConfirmActivity.class);
                    startActivity(profileDeleteIntent);
                }else
                {
                    // The local session is cleared before the request parameters are added and the
                    // request is sent.
                    ServerRequests.clearLocalSession(DeactivateActivity.this);

                    final HashMap<String, String> myInfoArgsMap = new HashMap<>();
                    ServerRequests.addSessionParams(DeactivateActivity.this, myInfoArgsMap, "6");
                    // The request runs asynchronously, and its reply is delivered to onResponse.
                    new ServerRequestTask(DeactivateActivity.this, myInfoArgsMap).execute();
                    showProgress();
                }
            }
        }
    }

    @Override
    public final void onResponse(final ApiResponse response, final JSONObject resultObject)
    {
        hideProgress();
        // Runs for any response, without checking its status. The start screen opens only after
        // the cache task completes.
        new ClearCacheTask(() -> openStartScreen()).execute(new Context[]{this});
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        enableHomeButton();

        final Bundle extras = getIntent().getExtras();
        // getExtras() must not be null; a missing "isDelete" key means deactivate mode.
        isDeleteMode = extras.getBoolean("isDelete", false);
        if(isDeleteMode)
        {
            AppUtils.logEvent(this, "delete");
            // The layout is chosen before the findViewById calls below, so both layouts must
            // contain activate_btn and deactivate_btn.
            setContentView(R.layout.delete_profile_layout);
            setActionBarTitle(getString(R.string.delete_me));

            TextView huggerText = (TextView) findViewById(R.id.deactivate_desc_txt);
            String htmlContents = Logger.formatText(this, getString(R.string.delete_label2));
            huggerText.setText(htmlContents);
        }else
        {
            AppUtils.logEvent(this, "deactivate");
            setContentView(R.layout.deactivate_layout);
            setActionBarTitle(getString(R.string.deactivate_profile));
        }

        //Button actions
        final Button activateButton = (Button) findViewById(R.id.activate_btn);
        final Button deactivateButton = (Button) findViewById(R.id.deactivate_btn);

        final String deactivateButtonText = deactivateButton.getText().toString();
        // The button's layout text is passed through Logger.formatText before it is shown.
        deactivateButton.setText(Logger.formatText(this, deactivateButtonText));

        //Click events
        ActionClickListener mListener = new ActionClickListener();
        activateButton.setOnClickListener(mListener);
        deactivateButton.setOnClickListener(mListener);

        MyApplication mApp = (MyApplication) getApplication();
        // An interstitial is requested every time onCreate runs.
        mApp.showInterstitial(this);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            // Home behaves like the activate button, which also goes back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }
}
