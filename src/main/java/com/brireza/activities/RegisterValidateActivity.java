/*
 * Screen shown after sign-up that lets the user either continue into the app or delete the new
 * profile, depending on verification state. onCreate reads the error text for the unverified case
 * from the "validate" extra and wires both buttons to one listener. onResponse switches which
 * button is visible when a reply of request type 59 arrives, then passes every successful reply on
 * to ValidationActivity. Continuing only proceeds when the inherited phoneVerified flag is set.
 */
package com.brireza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.handlers.NavigationClickListener;

import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import app.util.Logger;

import org.json.JSONObject;

import app.api.ApiResponse;

public class RegisterValidateActivity extends ValidationActivity {

    public static final int DEFAULT_VALUE = 0;

    public String noVerifyError;

    @Override
    public final void onResponse(ApiResponse response, JSONObject data) {

        // Called before the status check, so the finish handling runs for failed replies as well.
        onRequestFinished();

        if (response.status != 1) {
            return;
        }

        int responseCode = response.requestType;
        switch (responseCode) {
            case 59:
                try {
                    JSONObject dataObj = data.getJSONObject("data");
                    // Only the key's presence counts, not its value: with "uni_verified" the
                    // delete button hides and continue shows, and without it the reverse happens.
                    boolean hasVerified = dataObj.has("uni_verified");
                    findViewById(R.id.delete_profile_btn)
                            .setVisibility(hasVerified ? View.GONE : View.VISIBLE);

                    findViewById(R.id.continue_btn)
                            .setVisibility(hasVerified ? View.VISIBLE : View.GONE);

                } catch (Exception e) {
                    Logger.e("logRegistrationException", e);
                }
                // Reached even when parsing above threw, so the base class still sees this reply.
                super.onResponse(response, data);
                break;
            default:
                super.onResponse(response, data);
                break;
        }


    }

    @Override
    public final String getLabel(JSONObject data) {
        // Returns the same text for every reply; the data argument is ignored.
        return getString(R.string.verify_why);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            Bundle extras = getIntent().getExtras();
            String validate = extras.getString("validate");
            JSONObject options = new JSONObject(validate);
            // If the extra or the key is missing, the exception is logged and noVerifyError stays
            // null, which the continue button then passes to the info dialog.
            noVerifyError = options.getString("no_verify_error");
        } catch (Exception e) {
            Logger.logException("0", e);
        }
        AppUtils.logEvent(this, "signup_validate");
        super.onCreate(savedInstanceState);
        // This class sets no layout itself, so the buttons are looked up only after
        // super.onCreate.
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        findViewById(R.id.delete_profile_btn).setOnClickListener(buttonClickListener);
        findViewById(R.id.continue_btn).setOnClickListener(buttonClickListener);
    }

    public final class ButtonClickListener implements View.OnClickListener {
        public final RegisterValidateActivity activity = RegisterValidateActivity.this;
        @Override
        public final void onClick(View view) {
            if (view.getId() == R.id.continue_btn) {
                if (phoneVerified) {
                    Intent intent = new Intent(RegisterValidateActivity.this,
                            MainActivity.class);

                    intent.putExtra("isPostLogin", true);
                    intent.putExtra("justRegistered", true);
                    // Clearing the task makes MainActivity the new root, so Back cannot return to
                    // this screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    startActivity(intent);
                    finish();
                } else {
                    DialogUtils.showInfoDialog(RegisterValidateActivity.this, noVerifyError);
                }
            } else if (view.getId() == R.id.delete_profile_btn) {
                MyApplication application = (MyApplication) getApplication();
                application.showInterstitial(RegisterValidateActivity.this);
                DialogUtils.showIconDialog(RegisterValidateActivity.this,
                        getString(R.string.delete_title), null,
                        R.drawable.logout,
                        getString(R.string.action_delete), getString(R.string.action_cancel),
                        new NavigationClickListener(this, 3));
            }
        }
    }
}
