/*
 * One listener class serves several screens: the kind, fixed at construction, picks both the
 * action and the concrete type the target is cast to. A kind paired with the wrong target type
 * throws ClassCastException on click. Kinds 0 to 6 cover logout, fetching favorites, blocking the
 * chat partner, picking a gallery photo, declining the no-face warning, opening the country editor
 * and going back from report reasons. Any other kind opens the terms of use from StartActivity.
 */
package app.base;

import android.content.Intent;
import android.view.View;

import app.ads.AppUtils;
import app.inbox.FavoritesFragment;
import app.handlers.PhotoPickerDialog;
import app.handlers.PhotoSource;
import app.request.ServerRequests;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.PhotosEditActivity;
import com.brireza.activities.ProfileEditActivity;
import com.brireza.activities.ReportReasonActivity;
import com.brireza.activities.StartActivity;
import com.brireza.activities.TermsOfUseActivity;

// Click listener shared by several screens; the kind selects the action run on the target
public final class DispatchClickListener implements View.OnClickListener {
   public final Object target;
   public final int kind;

   public DispatchClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onClick(View v) {
      switch (kind) {
         case 0:
            BaseActivity activity = (BaseActivity) target;
            // The progress dialog is shown before the logout request is sent.
            activity.showProgress();
            ServerRequests.logout(activity);
            break;
         case 1:
            FavoritesFragment.fetchFavorites((FavoritesFragment) target);
            break;
         case 2:
            MessageDetailsActivity mda = (MessageDetailsActivity) target;
            mda.showProgress();
            // Blocks the user whose id is held in the screen's userRecord, passing false as
            // blockUser's last argument.
            ServerRequests.blockUser(mda, mda.userRecord.id, false);
            break;
         case 3:
            PhotoPickerDialog pd = (PhotoPickerDialog) target;
            pd.pickAction.invoke(PhotoSource.GALLERY);
            // The gallery choice goes to the dialog's callback before the dialog closes.
            pd.dismiss();
            break;
         case 4:
            PhotosEditActivity peActivity = (PhotosEditActivity) target;
            AppUtils.logEvent(peActivity, "no_face_warn_no");
            // Declining only logs the event and hides the progress dialog.
            peActivity.hideProgress();
            break;
         case 5:
            ProfileEditActivity pActivity = (ProfileEditActivity) target;
            pActivity.openEditor(pActivity.countryIndex);
            break;
         case 6:
            ((ReportReasonActivity)target).onBackPressed();
            break;
         default:
            StartActivity stActivity = (StartActivity) target;
            stActivity.startActivity(new Intent(stActivity, TermsOfUseActivity.class));
            break;
      }
   }
}
