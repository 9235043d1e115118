/*
 * Signs the user out of Google sign-in when run, building a client with the same options as
 * GoogleSignInHolder. Any exception is logged and swallowed, so a failed sign-out never reaches
 * the caller.
 */
package app.ads;

import android.content.Context;

import com.ganby.ganby.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.util.Logger;

public final class GoogleSignOutTask
implements Runnable {
    public final Context context;

    public GoogleSignOutTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        try {
            // The returned sign-out task is not waited on, so run returns before sign-out
            // completes.
            GoogleSignIn.getClient(context, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestIdToken(context.getString(R.string.g_login_server_client_id)).build()).signOut();
            return;
        }
        catch (Exception exception) {
            Logger.e("logGoogleLogoutException", exception);
            return;
        }
    }
}
