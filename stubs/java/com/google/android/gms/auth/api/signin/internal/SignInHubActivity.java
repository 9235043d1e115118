// Stand-in for Google Sign-In (play-services-auth): the sign-in screen. It signs in at once with
// the device's one account and returns RESULT_OK with that account's ID token and e-mail.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_REQUEST_EMAIL = "com.google.android.gms.auth.requestEmail";
    public static final String EXTRA_SERVER_CLIENT_ID = "com.google.android.gms.auth.serverClientId";
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.idToken";
    public static final String EXTRA_EMAIL = "com.google.android.gms.auth.email";
    /** The account of this device. */
    public static String accountEmail = "user@gmail.invalid";

    /** The result data the sign-in screen returns: ID token "google-id-token-" + e-mail. */
    public static Intent resultFor(String email, boolean withEmail) {
        Intent data = new Intent();
        data.putExtra(EXTRA_ID_TOKEN, "google-id-token-" + email);
        if (withEmail) data.putExtra(EXTRA_EMAIL, email);
        return data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, resultFor(accountEmail, getIntent().getBooleanExtra(EXTRA_REQUEST_EMAIL, false)));
        finish();
    }
}
