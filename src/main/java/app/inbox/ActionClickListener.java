/*
 * Routes a view click to one of two handlers chosen by mode. One opens a conversation in an inbox
 * fragment. The other runs a photo-source action that launches the camera or the gallery once the
 * needed permissions are granted, or else requests them. The fields are final, and target and
 * payload are cast only when a click arrives.
 */
package app.inbox;

import android.Manifest;
import android.view.View;

import app.handlers.PhotoSource;
import app.handlers.SnapLoadRulesHandler;
import app.model.Conversation;
import pub.devrel.easypermissions.EasyPermissions;

import com.brireza.activities.PhotosEditActivity;
import com.ganby.ganby.R;

/**
 * mode fixes the types: 0 needs an InboxFragment target with a Conversation payload, and any other
 * mode needs a SnapLoadRulesHandler with a PhotoSource. Mismatches throw ClassCastException.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object payload;

    public ActionClickListener(int mode, Object target, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        switch (this.mode) {
            case 0:
                ((InboxFragment) this.target).openItem((Conversation) this.payload, false);
                break;
            default:
                SnapLoadRulesHandler snapLoadRulesHandler = (SnapLoadRulesHandler) this.target;
                PhotoSource action = ((PhotoSource) this.payload);
                // getClass() on a null handler throws NullPointerException before any action runs.
                snapLoadRulesHandler.getClass();
                // Dispatch is by ordinal, so reordering the PhotoSource constants changes which
                // action runs.
                switch (action.ordinal()) {
                    case 1:
                        PhotosEditActivity activity = snapLoadRulesHandler.activity;
                        activity.getClass();
                        // Taking a photo needs both camera and storage-write permission. Request
                        // code 3 marks this request when the permission result comes back.
                        final String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        // The camera opens immediately only if every listed permission is already
                        // held. Otherwise the rationale is shown and the launch waits for the
                        // result.
                        if (EasyPermissions.hasPermissions(activity, permissions))
                            activity.launchCamera();
                        else
                            EasyPermissions.requestPermissions(
                                    activity, activity.getString(R.string.camera_permission_rationale),
                                    3, permissions);
                        break;
                    case 0:
                        activity = snapLoadRulesHandler.activity;
                        activity.getClass();
                        // The gallery path asks only for storage write, under request code 4, so
                        // its result can be told apart from the camera request.
                        final String[] permissions2 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                        if (EasyPermissions.hasPermissions(activity, permissions2))
                            activity.launchGallery();
                        else
                            EasyPermissions.requestPermissions(
                                    activity, activity.getString(R.string.gallery_permission_rationale),
                                    4, permissions2);
                        break;
                    case 2:
                        activity = snapLoadRulesHandler.activity;
                        int i = PhotosEditActivity.NO_VALUE;
                        activity.getClass();
                        break;
                    case 3:
                        activity = snapLoadRulesHandler.activity;
                        i = PhotosEditActivity.NO_VALUE;
                        activity.getClass();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
