/*
 * Signs in with an email and password typed into two fields. The button and the keyboard action on
 * either field all call the static submitLogin. It first blocks login with an upgrade dialog when
 * the app version must be updated, then checks that neither field is empty, and only then sends
 * the credentials and shows loading. The edit fields are public so submitLogin can read them from
 * the activity it is given.
 */
package com.brireza.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.DialogUtils;

import app.base.LoginActivity;
import app.base.MiscClickListener;

import app.handlers.ActivityClickListener;
import app.handlers.NavigationClickListener;

import app.request.ServerRequests;

import app.util.Logger;

public class LoginLegacyActivity extends LoginActivity {

    public EditText emailEdit;
    public EditText passwordEdit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar("");
        setContentView(R.layout.login_legacy_layout);

        emailEdit = findViewById(R.id.email_edit_text);
        passwordEdit = findViewById(R.id.password_edit_text);
        Button loginBtn = findViewById(R.id.login_btn);

        LoginActionListener loginActionListener = new LoginActionListener();

        emailEdit.setOnEditorActionListener(loginActionListener);
        passwordEdit.setOnEditorActionListener(loginActionListener);
        loginBtn.setOnClickListener(loginActionListener);

        // The terms and privacy links get listeners built with code 1, and those listener classes
        // decide what each one opens.
        findViewById(R.id.termsTV).setOnClickListener(new ActivityClickListener(this, 1));
        findViewById(R.id.privacyTV).setOnClickListener(new NavigationClickListener(this, 1));

    }

    public static void submitLogin(LoginLegacyActivity loginActivity) {
        // When an update is required, nothing is validated or sent. The dialog's buttons are
        // handled by MiscClickListener with code 5.
        if (AppUtils.isUpdateRequired(loginActivity)) {
            String title = Logger.formatText(loginActivity, loginActivity.getString(R.string.expired_version_alert));
            DialogUtils.showVerticalDialog(loginActivity, title, loginActivity.getString(R.string.upgrade_txt), R.drawable.logo_base,
                    loginActivity.getString(R.string.upgrade_txt), loginActivity.getString(R.string.action_cancel), new MiscClickListener(loginActivity, 5) );
        }
        else {
            // The texts are not trimmed, so a field holding only spaces passes the empty checks.
            String email = loginActivity.emailEdit.getText().toString();
            String password = loginActivity.passwordEdit.getText().toString();
            // Email is checked first, so when both fields are empty only the email error dialog
            // appears.
            if (email.isEmpty()) {
                DialogUtils.showButtonDialog(loginActivity, loginActivity.getString(R.string.empty_email_error), null, R.drawable.email,
                        loginActivity.getString(R.string.ok_txt), null, null, null);
            }
            else if (password.isEmpty()) {
                DialogUtils.showButtonDialog(loginActivity, loginActivity.getString(R.string.empty_pwd_error), null, R.drawable.password,
                        loginActivity.getString(R.string.ok_txt), null, null, null);
            }
            else {
                // showLoading is called right after the credentials are handed to ServerRequests
                // with the value 19.
                ServerRequests.loginWithCredentials(loginActivity, email, password, 19);
                loginActivity.showLoading();
            }
        }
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

    public final class LoginActionListener implements View.OnClickListener, TextView.OnEditorActionListener {
        @Override
        public void onClick(View v) {
            // Only the login button is registered for clicks, but its id is still checked before
            // submitting.
            if (v.getId() == R.id.login_btn) {
                LoginLegacyActivity.submitLogin(LoginLegacyActivity.this);
            }
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Action id 6 is EditorInfo.IME_ACTION_DONE. Because both fields share this listener,
            // Done in the email field also submits. A hardware Enter submits on its key-down only,
            // so its key-up doesn't send a second login.
            if ((event != null && event.getKeyCode() ==
                    KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) || actionId == 6) {
                LoginLegacyActivity.submitLogin(LoginLegacyActivity.this);
            }
            // Returning false leaves the action unconsumed, so the keyboard's own handling of it
            // still runs.
            return false;
        }
    }

}
