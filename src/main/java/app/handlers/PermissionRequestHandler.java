/*
 * Opens the gallery or the camera for the chosen photo source, first checking the needed
 * permissions through EasyPermissions and asking for any that are missing. Ordinal 0 needs storage
 * write permission and uses request code 4. Ordinal 1 needs camera and storage write permissions
 * and uses request code 3. Any other ordinal does nothing, and the method always returns null.
 */
package app.handlers;

import com.brireza.activities.MessageDetailsActivity;
import com.ganby.ganby.R;

public final class PermissionRequestHandler implements kotlin.jvm.functions.Function1 {
    public final MessageDetailsActivity activity;

    public PermissionRequestHandler(MessageDetailsActivity messageDetailsActivity) {
        this.activity = messageDetailsActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        MessageDetailsActivity activity = this.activity;
        PhotoSource photoSource = (PhotoSource) obj;
        activity.getClass();
        int ordinal = photoSource.ordinal();
        if (ordinal != 0) {
            if (ordinal == 1) {
                String[] permissionArray = {"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"};
                // Both permissions must be granted. If either is missing, the request is raised
                // with the rationale string and openCamera is not called here.
                if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity, permissionArray)) {
                    activity.openCamera();
                } else {
                    pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, activity.getString(R.string.camera_permission_rationale), 3, permissionArray);
                }
            }
        } else {
            String[] permissionArray2 = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            if (pub.devrel.easypermissions.EasyPermissions.hasPermissions(activity, permissionArray2)) {
                activity.openGallery();
            } else {
                pub.devrel.easypermissions.EasyPermissions.requestPermissions(activity, activity.getString(R.string.gallery_permission_rationale), 4, permissionArray2);
            }
        }
        return null;
    }
}
