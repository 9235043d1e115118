/*
 * Calls refreshProfile on the profile fragment when the photo edit screen started through its
 * launcher returns RESULT_OK; any other result is ignored.
 */
package app.inbox;

import android.app.Activity;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

public final class PhotosEditResultListener implements ActivityResultCallback {
    public final MyProfileFragment fragment;

    public PhotosEditResultListener(MyProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object obj) {
        if (((ActivityResult) obj).getResultCode() == Activity.RESULT_OK) {
            fragment.refreshProfile();
        }
    }
}
