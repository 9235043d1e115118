/*
 * Click handler whose int type picks the action and the class target is cast to. Types 0 and 1
 * open the privacy policy from the about or legacy login screen, and 2 passes the Facebook choice
 * out of the photo picker. Every other value moves from register validation to the delete
 * confirmation screen.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.brireza.activities.AboutUsActivity;
import com.brireza.activities.DeleteConfirmActivity;
import com.brireza.activities.LoginLegacyActivity;
import com.brireza.activities.PrivacyPolicyActivity;
import com.brireza.activities.RegisterValidateActivity;

import java.util.Objects;

public final class NavigationClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public NavigationClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AboutUsActivity aboutUsActivity = (AboutUsActivity) this.target;
                aboutUsActivity.getClass();
                aboutUsActivity.startActivity(new Intent(aboutUsActivity, PrivacyPolicyActivity.class));
                return;
            case 1:
                LoginLegacyActivity loginLegacyActivity = (LoginLegacyActivity) this.target;
                loginLegacyActivity.getClass();
                loginLegacyActivity.startActivity(new Intent(loginLegacyActivity, PrivacyPolicyActivity.class));
                return;
            case 2:
                PhotoPickerDialog dialog = (PhotoPickerDialog) this.target;
                // pickAction must be assigned first, or the Kotlin check throws and throw null is
                // never reached.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                kotlin.jvm.functions.Function1 pickAction = dialog.pickAction;
                if (pickAction != null) {
                    pickAction.invoke(PhotoSource.FACEBOOK);
                    dialog.dismiss();
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pickAction");
                throw null;
            default:
                // Every type except 0, 1 and 2 lands here, so the target must be a
                // RegisterValidateActivity.ButtonClickListener.
                RegisterValidateActivity.ButtonClickListener buttonClickListener = (RegisterValidateActivity.ButtonClickListener) this.target;
                buttonClickListener.getClass();
                // requireNonNull throws before the intent exists if the listener holds no
                // activity. isRegister true marks the registration path.
                Intent intent = new Intent(Objects.requireNonNull(buttonClickListener.activity), DeleteConfirmActivity.class);
                intent.putExtra("isRegister", true);
                buttonClickListener.activity.startActivity(intent);
                // finish runs after startActivity, so the validate screen leaves the back stack.
                buttonClickListener.activity.finish();
                return;
        }
    }
}
