/*
 * Routes one shared click callback to eight screen actions. The int given at construction picks
 * the branch, and the Object is cast to the class that branch expects. A mismatched pair throws
 * ClassCastException only when the view is clicked. Branches open the terms or privacy pages, pass
 * the camera choice out of the photo picker, open the profile editor, go back, log out, or start
 * the selfie camera.
 */
package app.handlers;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import app.request.ServerRequests;
import com.brireza.activities.AboutUsActivity;
import com.brireza.activities.LoginLegacyActivity;
import com.brireza.activities.PrivacyPolicyActivity;
import com.brireza.activities.ProfileEditActivity;
import com.brireza.activities.PromoteUsActivity;
import com.brireza.activities.SettingsActivity;
import com.brireza.activities.StartActivity;
import com.brireza.activities.TermsOfUseActivity;
import com.brireza.activities.ValidationActivity;

public final class ActivityClickListener implements View.OnClickListener {
    /**
     * Both fields are fixed at construction. Type 0 to 7 selects a case below, and target must be
     * that case's class. The getClass() calls throw NullPointerException on a null target before
     * any intent is built.
     */
    public final int type;
    public final Object target;

    public ActivityClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                aboutUsActivity.getClass();
                aboutUsActivity.startActivity(new Intent(aboutUsActivity, TermsOfUseActivity.class));
                return;
            case 1:
                LoginLegacyActivity loginLegacyActivity = (LoginLegacyActivity) this.target;
                loginLegacyActivity.getClass();
                loginLegacyActivity.startActivity(new Intent(loginLegacyActivity, TermsOfUseActivity.class));
                return;
            case 2:
                PhotoPickerDialog dialog = (PhotoPickerDialog) this.target;
                // pickAction must be assigned before the camera button is clicked, or
                // throwUninitializedPropertyAccessException fires and the trailing throw null is
                // never reached. The callback runs before the dialog is dismissed.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                kotlin.jvm.functions.Function1 pickAction = dialog.pickAction;
                if (pickAction != null) {
                    pickAction.invoke(PhotoSource.CAMERA);
                    dialog.dismiss();
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pickAction");
                throw null;
            case 3:
                ProfileEditActivity profileEditActivity = (ProfileEditActivity) this.target;
                // Opens the editor at whatever lookingForIndex holds, so that field must be set
                // before the click.
                profileEditActivity.openEditor(profileEditActivity.lookingForIndex);
                return;
            case 4:
                PromoteUsActivity promoteUsActivity = (PromoteUsActivity) this.target;
                promoteUsActivity.onBackPressed();
                return;
            case 5:
                SettingsActivity.ItemClickListener itemClickListener = (SettingsActivity.ItemClickListener) this.target;
                // The logout request is issued before the start screen opens. Both steps use the
                // activity held by the settings item listener.
                ServerRequests.logout(itemClickListener.activity);
                itemClickListener.activity.openStartScreen();
                return;
            case 6:
                StartActivity startActivity = (StartActivity) this.target;
                startActivity.getClass();
                startActivity.startActivity(new Intent(startActivity, PrivacyPolicyActivity.class));
                return;
            case 7:
                ValidationActivity validationActivity = ((ValidationActivity.SelfieButtonListener) this.target).activity;
                // The flag is set before the helper runs, so the helper already sees
                // permissionsReady as true.
                validationActivity.permissionsReady = true;
                ValidationActivity.startCameraOrRequestPermission(validationActivity);
                return;
            // Any type outside 0 to 7 just returns, so a new type needs its own case.
            default:
                // Other types are Material code (clear-text end icon), not app logic;
                // nothing in the app posts them. Kept below for reference only.
                return;
            /*
                // Any other type expects a v9.e. Nothing happens when its field i is null; q()
                // runs even when the text was null.
                EditText editText = ((v9.e) this.target).i;
                if (editText != null) {
                    Editable text = editText.getText();
                    if (text != null) {
                        text.clear();
                    }
                    ((v9.e) this.target).q();
                    return;
                }
                return;
            */
        }
    }
}
