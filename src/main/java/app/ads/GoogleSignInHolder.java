/*
 * Holds a Google sign-in client for the login screen that requests the user's email and an ID
 * token for the server client id from resources.
 */
package app.ads;

import com.ganby.ganby.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.base.LoginActivity;

public final class GoogleSignInHolder {
    public GoogleSignInClient client;

    /**
     * The options match GoogleSignOutTask's, so sign-out acts on the same configuration.
     */
    public GoogleSignInHolder(LoginActivity loginActivity) {
        this.client = GoogleSignIn.getClient(loginActivity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(loginActivity.getString(R.string.g_login_server_client_id)).build());
    }
}
