/*
 * Click handler for the profile editing screen. Action 0 opens the editor with argument 0. Any
 * other action shows a one-button dialog with the username tip, the profile drawable and an OK
 * label.
 */
package app.handlers;

import android.view.View;

import app.ads.DialogUtils;

import com.brireza.activities.ProfileEditActivity;
import com.ganby.ganby.R;

public final class ProfileClickListener implements View.OnClickListener {
    public final int action;
    public final ProfileEditActivity activity;

    public ProfileClickListener(ProfileEditActivity profileEditActivity, int i) {
        this.action = i;
        this.activity = profileEditActivity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                ProfileEditActivity profileEditActivity = this.activity;
                profileEditActivity.openEditor(0);
                return;
            default:
                ProfileEditActivity profileEditActivity2 = this.activity;
                // Compared with the call in SnapLoadRulesHandler, the second text, the second
                // button label and the listener arguments are null here.
                DialogUtils.showButtonDialog(profileEditActivity2, profileEditActivity2.getString(R.string.username_tip), null, R.drawable.profile, profileEditActivity2.getString(R.string.ok_txt), null, null, null);
                return;
        }
    }
}
