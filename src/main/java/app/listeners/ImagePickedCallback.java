/*
 * Handles a gallery pick for the contact screen. The returned URI is decoded and scaled, given an
 * upload name, and appended to the activity's attachment list. The adapter is then refreshed, and
 * the add button is turned off once the list is full.
 */
package app.listeners;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.settings.PhotoEntry;
import app.util.Logger;

import com.brireza.activities.ContactUsActivity;

/**
 * The gallery pick of ContactUsActivity: the picked image, scaled down, is attached under the name
 * "<userid>/<millis>.jpg" that it will be uploaded as; at 5 photos the add button turns off.
 */
public final class ImagePickedCallback implements ActivityResultCallback<ActivityResult> {
    public final ContactUsActivity activity;

    public ImagePickedCallback(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // A cancelled pick, or a result without an Intent or a URI, leaves the list unchanged.
        if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null || result.getData().getData() == null) {
            return;
        }
        Uri uri = result.getData().getData();
        try {
            Bitmap bitmap = AppUtils.scaleBitmap(AppUtils.loadBitmap(activity, uri), 960);
            String name = SharedPrefs.getString2(activity, "userid", "session_Prefs") + "/" + System.currentTimeMillis() + ".jpg";
            activity.attachedImages.add(new PhotoEntry(bitmap, name));
            activity.imageAdapter.notifyDataSetChanged();
            // Using >= rather than == keeps the button off even if more than five entries reached
            // the list some other way.
            if (activity.attachedImages.size() >= 5) {
                activity.addPhotoButton.setEnabled(false);
            }
        } catch (Exception e) {
            // Any failure while loading or scaling is only logged, and the pick is dropped.
            Logger.logException(e);
        }
    }
}
