/*
 * Collects a free-text message from the user and posts it to the server as comments, then shows
 * either the server's validation errors or a thank-you dialog. The send button's listener checks
 * the length, and onResponse handles the reply.
 */
package com.brireza.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.base.BaseActivity;
import app.handlers.ActivityClickListener;
import app.api.ApiResponse;
import app.request.ServerRequests;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PromoteUsActivity extends BaseActivity {


    /**
     * Declared but not read by any code here.
     */
    public static final int NO_VALUE = 0;

    public EditText messageEdit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.promote_us_layout);

        int debugLevel = AppUtils.debugLevel;

        setActionBarTitle(Logger.formatTitle(this, getString(R.string.promote_us_title)));

        setupToolbar();


        messageEdit = (EditText) findViewById(R.id.message_edit_txt);

        Button sendBtn = findViewById(R.id.send_btn);

        sendBtn.setOnClickListener(new SendClickListener());


    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {


            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    @Override
    public final void onResponse(ApiResponse response, JSONObject json) {

        hideProgress();

        if (response.status == 1) {


            String verrors = null;

            try {
                // A missing "verrors" key throws, leaving verrors null and leading to the
                // thank-you dialog.
                verrors = json.getString("verrors");
                verrors = AppUtils.convertBrToNewline(verrors);

            } catch (JSONException jex) {

                int debugLevel = AppUtils.debugLevel;
            }

            if (verrors != null) {

                DialogUtils.showInfoDialog(this, verrors);

            } else {

                // ActivityClickListener with code 4 runs when the thank-you dialog is dismissed.
                DialogUtils.showCheckDialog(this, getString(R.string.promote_thanks), new ActivityClickListener(this, 4));
            }
        }
    }

    public final class SendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (v.getId() == R.id.send_btn) {

                String link = messageEdit.getText().toString();

                // The message must have at least 20 characters after trimming; "  short text  " is
                // refused, while a 25-character message is sent.
                if (link.trim().length() < 20) {

                    DialogUtils.showInfoDialog(PromoteUsActivity.this, getString(R.string.comments_req));

                } else {

                    showProgress();

                    // The reply comes back through onResponse, which hides the progress shown just
                    // before.
                    ServerRequests.postComments(PromoteUsActivity.this, link, "10", null);
                }

            }
        }
    }
}
