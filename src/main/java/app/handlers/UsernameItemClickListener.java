/*
 * Dialog list handler that copies the chosen username suggestion into the username field and then
 * closes the dialog. The clicked index i is used directly as the position in the activity's
 * errorAdapter.
 */
package app.handlers;

import android.content.DialogInterface;

import com.brireza.activities.ProfileEditActivity;

public final class UsernameItemClickListener implements DialogInterface.OnClickListener {
    public final ProfileEditActivity activity;

    public UsernameItemClickListener(ProfileEditActivity profileEditActivity) {
        this.activity = profileEditActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ProfileEditActivity profileEditActivity = this.activity;
        String item = profileEditActivity.errorAdapter.getItem(i);
        profileEditActivity.usernameEdit.setText(item);
        dialogInterface.dismiss();
    }
}
