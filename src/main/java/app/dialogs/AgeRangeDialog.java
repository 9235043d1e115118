package app.dialogs;

import android.view.View;
import android.widget.NumberPicker;

import androidx.appcompat.app.AlertDialog;

import com.brireza.activities.ProfileEditActivity;
import com.ganby.ganby.R;

/**
 * The "looking for" age range picker of ProfileEditActivity: two number pickers between minAge and
 * maxAge. OK hands the chosen range (lower value first) to the screen, Cancel just closes.
 */
public final class AgeRangeDialog {
    public ProfileEditActivity activity;
    public int minAge;
    public int maxAge;
    public int fromAge;
    public int toAge;
    public NumberPicker fromAgePicker;
    public NumberPicker toAgePicker;
    public AlertDialog dialog;

    public final class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.ok_btn) {
                fromAge = fromAgePicker.getValue();
                toAge = toAgePicker.getValue();
                activity.setLookAgeRange(Math.min(fromAge, toAge), Math.max(fromAge, toAge));
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
