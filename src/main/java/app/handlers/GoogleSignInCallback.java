/*
 * Receives the result of a Google sign-in activity, takes the account's ID token and sends it with
 * the user parameters in a server request on the start activity. If the result holds an
 * ApiException, the progress indicator is hidden and the failure is logged with its status code
 * name, except for the one code skipped below.
 */
package app.handlers;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.util.Logger;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.brireza.activities.StartActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;

public final class GoogleSignInCallback implements ActivityResultCallback {
    public final StartActivity activity;

    public GoogleSignInCallback(StartActivity startActivity) {
        this.activity = startActivity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        Intent intent = ((ActivityResult) obj).getData();
        StartActivity activity = this.activity;
        activity.googleSignInHelper.getClass();
        Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(intent);
        try {
            // getResult throws ApiException when sign-in failed, so the request below is sent only
            // for a successful account.
            GoogleSignInAccount result = signedInAccountFromIntent.getResult(ApiException.class);
            String idToken = result.getIdToken();
            result.getServerAuthCode();
            HashMap hashMap = new HashMap();
            hashMap.put("google_social_token", idToken);
            ServerRequests.addUserParams(activity, hashMap);
            new ServerRequestTask(hashMap, activity, 19).execute(new Void[0]);
        } catch (ApiException e) {
            // Progress is hidden before any logging, so the screen does not stay busy after any
            // failure, including the skipped code.
            activity.hideProgress();
            // 12501: sign-in cancelled by the user, not worth logging
            if (e.getStatusCode() != 12501) {
                int statusCode = e.getStatusCode();
                Logger.e("logGoogleLoginException - " + GoogleSignInStatusCodes.getStatusCodeString(statusCode), e);
            }
        }
    }
}
