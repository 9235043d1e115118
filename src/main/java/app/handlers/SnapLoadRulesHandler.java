/*
 * For a chosen photo source, shows a dialog with the snap load message and rules, an info icon,
 * and OK and cancel labels. The dialog gets an ActionClickListener built with mode 1, this handler
 * and the source, so what runs next depends on that listener. The method always returns null.
 */
package app.handlers;

import app.ads.DialogUtils;
import app.inbox.ActionClickListener;

import com.brireza.activities.PhotosEditActivity;
import com.ganby.ganby.R;

public final class SnapLoadRulesHandler implements kotlin.jvm.functions.Function1 {
    public final PhotosEditActivity activity;

    public SnapLoadRulesHandler(PhotosEditActivity photosEditActivity) {
        this.activity = photosEditActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        PhotoSource photoSource = (PhotoSource) obj;
        DialogUtils.showButtonDialog(this.activity, this.activity.getString(R.string.snapload_msg_m), this.activity.getString(R.string.snapload_rules), R.drawable.info_square, this.activity.getString(R.string.ok_txt), this.activity.getString(R.string.action_cancel), new ActionClickListener(1, this, photoSource), null);
        return null;
    }
}
