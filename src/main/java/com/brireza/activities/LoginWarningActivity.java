/*
 * Shows the sign-up terms warning that DeactivatedLoginActivity opens when the stored status is
 * unfilled. The continue button leads to profile editing, and the logout button asks for
 * confirmation first. A successful reply to request 34 clears the cache and opens the start
 * screen.
 */
package com.brireza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.DialogUtils;

import app.base.BaseActivity;
import app.base.DispatchClickListener;

import app.api.ApiResponse;

import app.util.Logger;

import org.json.JSONObject;

public class LoginWarningActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_warning_simple);

        setTitle(getString(R.string.sterms_title));

        AppUtils.logEvent(this, "signup_warning");

        // The terms image is kept only on tablets.
        if (!AppUtils.isTablet(this)) {
            findViewById(R.id.terms_image).setVisibility(View.GONE);
        }

        ((TextView)findViewById(R.id.sterm_1_txt)).setText(Logger.formatText(this, getString(R.string.sterms_1)));

        // Each button gets its own listener instance, and both are routed by view id.
        findViewById(R.id.continue_btn).setOnClickListener(new WarningButtonListener());
        findViewById(R.id.logout_btn).setOnClickListener(new WarningButtonListener());
        findViewById(R.id.logout_btn).setVisibility(View.VISIBLE);

    }

    public final class WarningButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.continue_btn) {
                // is_registering is passed to ProfileEditActivity, and finish removes this screen
                // so Back from profile editing won't return to it.
                Intent intent = new Intent(LoginWarningActivity.this, ProfileEditActivity.class);
                intent.putExtra("is_registering", true);
                startActivity(intent);
                finish();
            }
            else if (v.getId() == R.id.logout_btn) {
                // DispatchClickListener with code 0 handles the answer to the logout confirmation,
                // not this listener.
                DialogUtils.showLogoutDialog(LoginWarningActivity.this, new DispatchClickListener(LoginWarningActivity.this, 0));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is passed to handleBackPress instead of the default handling.
        handleBackPress();
    }

    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject responseJSON) {
        hideProgress();
        if (apiResponse.requestType == 34) {
            clearCacheAndOpenStart();
        }
    }
}
