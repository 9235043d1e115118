// Stand-in for Google Sign-In (play-services-auth): the client; its sign-in intent opens the
// stand-in SignInHubActivity, which answers at once with an account.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(context, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
        intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
        return intent;
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastAccount = null;
        return Tasks.forResult(null);
    }
}
