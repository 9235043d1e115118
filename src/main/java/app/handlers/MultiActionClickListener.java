/*
 * Shared click handler whose type, fixed at construction, picks one of eight actions and the class
 * that target is cast to. It can close a screen or open the store link, a user profile or the
 * app's notification settings. It can also pass the Instagram choice out of the photo picker or
 * open that picker from the photo editor. Other cases return an OK result from a report screen, or
 * dismiss the current dialog before forwarding the click. A mismatched type and target throws
 * ClassCastException on click.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.TextView;

import app.ads.SharedPrefs;
import app.ads.DialogUtils;
import com.brireza.activities.ContactUsActivity;
import com.brireza.activities.MainActivity;
import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.PhotosEditActivity;
import com.brireza.activities.UserProfileActivity;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public MultiActionClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = 0;
        switch (this.type) {
            case 0:
                ContactUsActivity contactUsActivity = (ContactUsActivity) this.target;
                contactUsActivity.finish();
                return;
            case 1:
                MainActivity mainActivity = (MainActivity) this.target;
                mainActivity.getClass();
                String string2 = SharedPrefs.getString2(mainActivity, "playstore_link", null);
                // The stored playstore_link opens in an ACTION_VIEW intent, handled by whichever
                // app claims that URI.
                mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string2)));
                return;
            case 2:
                MessageDetailsActivity messageDetailsActivity = (MessageDetailsActivity) this.target;
                messageDetailsActivity.getClass();
                Intent intent = new Intent(messageDetailsActivity, UserProfileActivity.class);
                // The profile screen gets the chat partner's id, the addressLine1 value as
                // user_name, and is_from_msgs set to true.
                intent.putExtra("user_id", messageDetailsActivity.userRecord.id);
                intent.putExtra("user_name", messageDetailsActivity.userRecord.addressLine1);
                intent.putExtra("is_from_msgs", true);
                messageDetailsActivity.startActivity(intent);
                return;
            case 3:
                PhotoPickerDialog dialog = (PhotoPickerDialog) this.target;
                // pickAction must be assigned before the Instagram button is clicked, or the
                // Kotlin check throws and throw null is never reached. The callback runs before
                // the dialog is dismissed.
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialog, "this$0");
                kotlin.jvm.functions.Function1 pickAction = dialog.pickAction;
                if (pickAction != null) {
                    pickAction.invoke(PhotoSource.INSTAGRAM);
                    dialog.dismiss();
                    return;
                }
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pickAction");
                throw null;
            case 4:
                PhotosEditActivity photosEditActivity = (PhotosEditActivity) this.target;
                photosEditActivity.getClass();
                // The picker gets a SnapLoadRulesHandler wrapping the editor as its handler. It
                // also gets showSocialIcons false as a fragment argument and is shown under the
                // tag Choose_picker_dialog.
                SnapLoadRulesHandler photoPickHandler = new SnapLoadRulesHandler(photosEditActivity);
                Bundle bundle = new Bundle();
                bundle.putBoolean("showSocialIcons", false);
                PhotoPickerDialog pickerDialog = new PhotoPickerDialog(photoPickHandler);
                pickerDialog.setArguments(bundle);
                pickerDialog.show(photosEditActivity.getSupportFragmentManager(), "Choose_picker_dialog");
                return;
            case 5:
                ReportBaseActivity reportBaseActivity = (ReportBaseActivity) this.target;
                reportBaseActivity.getClass();
                // -1 is Activity.RESULT_OK. It is set with an empty intent before finish, so the
                // launching screen's result callback sees success.
                reportBaseActivity.setResult(-1, new Intent());
                reportBaseActivity.finish();
                return;
            case 6:
                View.OnClickListener onClickListener = (View.OnClickListener) this.target;
                // Any open dialog is dismissed first, then the click goes to the wrapped listener.
                // A null target only dismisses.
                if (DialogUtils.currentDialog.get() != null) DialogUtils.currentDialog.get().dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(view);
                    return;
                }
                return;
            case 7:
                Context context = (Context) this.target;
                Intent intent2 = new Intent();
                // From API 26 the package goes in the platform's EXTRA_APP_PACKAGE key. Older
                // releases get the app_package and app_uid extras with the same settings action.
                if (Build.VERSION.SDK_INT >= 26) {
                    intent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent2.putExtra("android.provider.extra.APP_PACKAGE", context.getApplicationContext().getPackageName());
                } else {
                    intent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent2.putExtra("app_package", context.getApplicationContext().getPackageName());
                    intent2.putExtra("app_uid", context.getApplicationInfo().uid);
                }
                context.startActivity(intent2);
                return;
            // Types from 8 up, or below 0, just return.
            default:
                // Other types are Material code (password end icon), not app logic;
                // nothing in the app posts them. Kept below for reference only.
                return;
            /*
                v9.t delegate = (v9.t) this.target;
                TextView textView = delegate.f;
                if (textView != null) {
                    // The caret is saved and restored afterwards, since swapping the
                    // transformation method can move it.
                    int selectionEnd = textView.getSelectionEnd();
                    TextView textView2 = delegate.f;
                    if (textView2 != null && (textView2.getTransformationMethod() instanceof PasswordTransformationMethod)) {
                        i = 1;
                    }
                    // Toggles between showing and hiding the password text
                    if (i != 0) {
                        delegate.f.setTransformationMethod(null);
                    } else {
                        delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    // A value of -1 means there was no selection, so nothing is restored.
                    if (selectionEnd >= 0) {
                        delegate.f.setSelection(selectionEnd);
                    }
                    delegate.q();
                    return;
                }
                return;
            */
        }
    }
}
