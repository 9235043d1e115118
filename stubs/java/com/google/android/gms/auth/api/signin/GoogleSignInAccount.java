// Stand-in for Google Sign-In (play-services-auth): the signed-in account, only the members the app calls.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String idToken;
    private final String serverAuthCode;

    public GoogleSignInAccount(String idToken, String email, String serverAuthCode) {
        this.idToken = idToken;
        this.serverAuthCode = serverAuthCode;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
