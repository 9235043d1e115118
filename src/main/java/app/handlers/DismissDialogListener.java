/*
 * Dialog button handler that only closes the dialog, whichever button index is pressed.
 */
package app.handlers;

import android.content.DialogInterface;


public final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
