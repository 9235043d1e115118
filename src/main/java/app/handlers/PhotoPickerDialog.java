/*
 * Builds the photo source dialog as a vertical column of tappable text rows inside an AlertDialog,
 * with a Cancel button that only closes it. The no-argument constructor is the one the system uses
 * when it recreates the fragment; pickAction then stays null and onCreate closes the dialog before
 * any row is built. The one-argument constructor is the one that carries the callback.
 */
package app.handlers;

import android.app.Dialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ganby.ganby.R;

import app.base.DispatchClickListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Asks where a photo comes from: gallery, camera and, unless the argument "showSocialIcons" is
 * false, Facebook and Instagram. The choice goes to pickAction, then the dialog closes.
 */
public class PhotoPickerDialog extends DialogFragment {
    public static int defaultCode;

    /**
     * Receives the chosen PhotoSource. Only the one-argument constructor sets it, so a dialog the
     * system rebuilds has none.
     */
    public Function1<PhotoSource, Unit> pickAction;

    public PhotoPickerDialog() {
    }

    public PhotoPickerDialog(Function1 pickAction) {
        this.pickAction = pickAction;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system without its callback: nothing to hand a choice to.
        if (pickAction == null) dismissAllowingStateLoss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With no arguments bundle, or no "showSocialIcons" key, the social rows are shown; only
        // an explicit false hides them.
        boolean showSocialIcons = getArguments() == null || getArguments().getBoolean("showSocialIcons", true);
        LinearLayout options = new LinearLayout(requireContext());
        options.setOrientation(LinearLayout.VERTICAL);
        // Only the gallery and camera rows get view ids, so only they can be found by id later.
        addOption(options, getString(R.string.add_photo), new DispatchClickListener(this, 3)).setId(R.id.pick_gallery);
        addOption(options, getString(R.string.take_photo), new ActivityClickListener(this, 2)).setId(R.id.pick_camera);
        if (showSocialIcons) {
            addOption(options, "Facebook", new NavigationClickListener(this, 2));
            addOption(options, "Instagram", new MultiActionClickListener(this, 3));
        }
        return new AlertDialog.Builder(requireContext())
                .setView(options)
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }

    private TextView addOption(LinearLayout options, String text, View.OnClickListener listener) {
        TextView option = new TextView(requireContext());
        // 16 dp converted to pixels for the screen density, e.g. 32 px at a density of 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        option.setPadding(padding, padding, padding, padding);
        option.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        option.setText(text);
        option.setOnClickListener(listener);
        // Rows appear in the order they are added, so gallery is always first and camera second.
        options.addView(option);
        return option;
    }
}
