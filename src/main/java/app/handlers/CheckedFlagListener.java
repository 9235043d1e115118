/*
 * Mirrors a toggle's checked state into element 0 of a one-element array, so any code holding the
 * same array reads the latest value.
 */
package app.handlers;

import android.widget.CompoundButton;

public final class CheckedFlagListener implements CompoundButton.OnCheckedChangeListener {
    public final boolean[] flag;

    public CheckedFlagListener(boolean[] zArr) {
        this.flag = zArr;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.flag[0] = isChecked;
    }
}
