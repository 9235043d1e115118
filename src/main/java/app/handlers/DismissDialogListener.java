package app.handlers;

import android.content.DialogInterface;

import com.brireza.activities.ProfileEditActivity;

/**
 * Dismisses the dialog for any button; the static read has no effect.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i2 = ProfileEditActivity.placeholderIndex;
        dialogInterface.dismiss();
    }
}
