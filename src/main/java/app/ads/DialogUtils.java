/*
 * Builds and shows the app's standard icon, title, message and two-button dialog. Every show
 * helper funnels into buildDialog. The helpers differ only in icon, texts, listeners and whether
 * the buttons sit side by side or stacked. buildDialog inflates the layout, shows only the parts
 * that were given, wraps the click callbacks, and records the new dialog in currentDialog. It
 * returns the builder rather than the dialog.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import com.ganby.ganby.R;

import java.lang.ref.WeakReference;

import app.base.MiscClickListener;
import app.handlers.MultiActionClickListener;
import app.inbox.ItemClickListener;

/**
 * Builds the app's standard dialog from base_dialog_layout. currentDialog holds the most recently
 * shown dialog, weakly, so a dismissed dialog and a finished activity can go.
 */
public final class DialogUtils {
    public static WeakReference<AlertDialog> currentDialog = new WeakReference<>(null);

    /**
     * negativeListener is passed where a View.OnClickListener is expected, so an ItemClickListener
     * must be one for this to compile.
     */
    public static void showBlockDialog(Context context, String message, String title, String positiveText, String negativeText, View.OnClickListener positiveListener, ItemClickListener negativeListener) {
        DialogUtils.showButtonDialog(context, message, title, R.drawable.block, positiveText, negativeText, positiveListener, negativeListener);
    }

    /**
     * The title and negative text are null, so only the icon, message and an OK button are made
     * visible.
     */
    public static void showCheckDialog(Context context, String message, View.OnClickListener positiveListener) {
        DialogUtils.showIconDialog(context, message, null, R.drawable.check, context.getString(R.string.ok_txt), null, positiveListener);
    }

    /**
     * The cancel button gets no listener. Only the delete action runs the callback.
     */
    public static void showDeleteDialog(Context context, String message, String title, View.OnClickListener positiveListener) {
        DialogUtils.showButtonDialog(context, message, title, R.drawable.ic_delete, context.getString(R.string.action_delete), context.getString(R.string.action_cancel), positiveListener, null);
    }

    /**
     * This uses the horizontal button layout with no negative listener.
     */
    public static MaterialAlertDialogBuilder showIconDialog(Context context, String message, String title, Integer iconRes, String positiveText, String negativeText, View.OnClickListener positiveListener) {
        return DialogUtils.showButtonDialog(context, message, title, iconRes, positiveText, negativeText, positiveListener, null);
    }

    public static MaterialAlertDialogBuilder showButtonDialog(Context context, String message, String title, Integer iconRes, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        return DialogUtils.buildDialog(context, message, title, iconRes, positiveText, negativeText, positiveListener, negativeListener, true);
    }

    /**
     * This returns null without showing anything when context is null or the activity is
     * finishing. The context is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    public static MaterialAlertDialogBuilder buildDialog(Context context, String message, String title, Integer iconRes, String positiveText, String negativeText, View.OnClickListener positiveListener, View.OnClickListener negativeListener, boolean horizontalButtons) {
        if (context == null || ((Activity)context).isFinishing()) {
            return null;
        }
        View view = ((Activity)context).getLayoutInflater().inflate(R.layout.base_dialog_layout, null);
        ImageView imageView = (ImageView)view.findViewById(R.id.iconIV);
        TextView titleView = (TextView)view.findViewById(R.id.titleTxt);
        TextView messageView = (TextView)view.findViewById(R.id.msgTxt);
        Button positiveButton = (Button)view.findViewById(R.id.positive_btn);
        Button negativeButton = (Button)view.findViewById(R.id.negative_btn);
        LinearLayoutCompat buttonsContainer = (LinearLayoutCompat)view.findViewById(R.id.buttonsContainer);
        // Orientation 0 is horizontal. Both buttons get the container's own layout params object
        // with weight 1, so they share it and split the row evenly.
        if (horizontalButtons) {
            buttonsContainer.setOrientation(0);
            LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat.LayoutParams)((LinearLayoutCompat)view.findViewById(R.id.buttonsContainer)).getLayoutParams();
            layoutParams.weight = 1.0f;
            if (positiveButton != null) {
                positiveButton.setLayoutParams(layoutParams);
            }
            if (negativeButton != null) {
                negativeButton.setLayoutParams(layoutParams);
            }
        } else {
            // Orientation 1 is vertical. The buttons use match-parent width (-1) and wrap-content
            // height (-2) with a bottom margin from baseDialogVerticalButtonSpacing. They are then
            // re-added so that positive comes first.
            buttonsContainer.setOrientation(1);
            LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(-1, -2);
            layoutParams.width = -1;
            layoutParams.bottomMargin = (int)context.getResources().getDimension(R.dimen.baseDialogVerticalButtonSpacing);
            if (positiveButton != null) {
                positiveButton.setLayoutParams(layoutParams);
            }
            if (negativeButton != null) {
                negativeButton.setLayoutParams(layoutParams);
            }
            buttonsContainer.removeAllViews();
            buttonsContainer.addView(positiveButton);
            buttonsContainer.addView(negativeButton);
        }
        // Parts are only made visible (0), never hidden, so anything not given keeps the layout's
        // own visibility.
        if (title != null) {
            titleView.setVisibility(0);
            titleView.setText(title);
        }
        // An icon of -1 means no icon, the same as null.
        if (iconRes != null && iconRes != -1) {
            imageView.setVisibility(0);
            imageView.setImageDrawable(ContextCompat.getDrawable(context, iconRes.intValue()));
        }
        messageView.setText(message);
        // Null and empty text are treated alike: the button stays as the layout defines it.
        if (positiveText != null && !positiveText.isEmpty()) {
            positiveButton.setVisibility(0);
            positiveButton.setText(positiveText);
        }
        if (negativeText != null && !negativeText.isEmpty()) {
            negativeButton.setVisibility(0);
            negativeButton.setText(negativeText);
        }
        // Both buttons get a click wrapper even when their callback is null, as in showInfoDialog.
        positiveButton.setOnClickListener(new MultiActionClickListener(positiveListener, 6));
        negativeButton.setOnClickListener(new MiscClickListener(negativeListener, 4));
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
        builder.setView(view).setBackground(ContextCompat.getDrawable(context, R.drawable.base_dialog_bg));
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        // The dialog is recorded before it is shown, so currentDialog always points at the newest
        // dialog built here.
        currentDialog = new WeakReference<>(dialog);
        dialog.show();
        // The dim is set on the window after show, darkening the screen behind by 0.7.
        dialog.getWindow().setDimAmount(0.7f);
        // Callers get the builder, not the dialog. The shown dialog is reachable only through
        // currentDialog.
        return builder;
    }

    /**
     * The only helper with stacked buttons. Its negative button has no listener.
     */
    public static MaterialAlertDialogBuilder showVerticalDialog(Context context, String message, String title, Integer iconRes, String positiveText, String negativeText, View.OnClickListener positiveListener) {
        return DialogUtils.buildDialog(context, message, title, iconRes, positiveText, negativeText, positiveListener, null, false);
    }

    /**
     * The OK button's callback is null, so only the click wrapper acts on it.
     */
    public static void showInfoDialog(Context context, String message) {
        DialogUtils.showButtonDialog(context, message, null, R.drawable.info_square, context.getString(R.string.ok_txt), null, null, null);
    }

    /**
     * The stacked layout puts the sign-out button above cancel.
     */
    public static void showLogoutDialog(Context context, View.OnClickListener positiveListener) {
        DialogUtils.showVerticalDialog(context, context.getString(R.string.logout_confirm), context.getString(R.string.sign_out), R.drawable.logout, context.getString(R.string.sign_out), context.getString(R.string.action_cancel), positiveListener);
    }
}
