// Stand-in for the Facebook SDK (facebook-common): the login screen. It logs in at once and
// returns RESULT_OK with an access token for the permissions asked.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.LoginFragment:AccessToken";
    public static final String EXTRA_USER_ID = "com.facebook.LoginFragment:UserId";
    /** The Facebook user of this device. */
    public static String userId = "100000000000001";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra(EXTRA_ACCESS_TOKEN, "fb-access-token-" + userId);
        data.putExtra(EXTRA_USER_ID, userId);
        setResult(RESULT_OK, data);
        finish();
    }
}
