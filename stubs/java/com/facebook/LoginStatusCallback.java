// Stand-in for the Facebook SDK (facebook-core): result callback of the express login status check.
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
