/*
 * Base screen that starts voice or video calls to another user. startCall checks that the account
 * is approved, then checks the permissions for the call type and requests any that are missing
 * through EasyPermissions. placeCall then sends request type 56 to the server, with this activity
 * handling the response. The permission request code doubles as the call type: 1 for voice, 2 for
 * video.
 */
package app.call;

import android.content.Intent;

import app.ads.AppUtils;
import app.base.BaseAdActivity;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.util.UserSession;

import com.brireza.activities.UnapprovedActivity;
import com.ganby.ganby.R;

import java.util.HashMap;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public abstract class CallBaseActivity extends BaseAdActivity implements EasyPermissions.PermissionCallbacks {
    public boolean isVideoCall = false;
    /**
     * Id of the user to call; kept so placeCall can still run later from the permission callback.
     */
    public String targetUserId;

    public final void startCall(String pid, boolean isVideo) {
        // An unapproved account is sent to UnapprovedActivity, and no call state is stored.
        if (!UserSession.isApproved(this)) {
            Intent i = new Intent(this, UnapprovedActivity.class);
            startActivity(i);
            return;
        }
        targetUserId = pid;
        isVideoCall = isVideo;
        int permissionCode = 1;
        if (isVideo) {
            permissionCode = 2;
        }
        // check permissions
        String[] perms = AppUtils.getPermissions(permissionCode);
        if (EasyPermissions.hasPermissions(this, perms)) {
            // With permissions already held the call goes out at once; otherwise
            // onPermissionsGranted places it after the user answers.
            placeCall();
        } else {
            EasyPermissions.requestPermissions(this, getString(isVideo ? R.string.request_video : R.string.request_voice), permissionCode, perms);
        }
    }

    public final void placeCall() {
        showProgress();
        // The request body carries the callee id plus the session parameters added for action
        // "900".
        HashMap map = new HashMap<>();
        map.put("id", targetUserId);
        ServerRequests.addSessionParams(this, map, "900");
        new ServerRequestTask(map, this, 56).execute();
    }

    @Override
    public void onPermissionsDenied(int code, List<String> deniedPermissions) {
        if (code == 2 || code == 1) {
            // A permanently denied permission can't be asked for again, so the user is pointed to
            // the app settings dialog; otherwise nothing happens.
            if (EasyPermissions.somePermissionPermanentlyDenied(this, deniedPermissions)) {
                AppSettingsDialog.Builder builder = new AppSettingsDialog.Builder(this);
                builder.setRationale(R.string.request_voice_final_deny);
                builder.build().show();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int code, List<String> grantedPermissions) {
        if (code == 2 || code == 1) {
            String[] perms = AppUtils.getPermissions(code);
            // The call goes out only if every permission for this code was granted; for example,
            // if getPermissions(2) returns two and the user grants one, 1 != 2 and no call is
            // placed.
            if (perms.length == grantedPermissions.size()) {
                placeCall();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
