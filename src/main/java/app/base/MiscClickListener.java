/*
 * Like DispatchClickListener, one class serves several screens: the kind chosen at construction
 * selects the action and the type the target is cast to. The kinds report ad visibility, remove
 * the conversation with the chat partner both locally and by server request, open the age editor,
 * and log out from the splash screen. The rest close the current dialog before a wrapped listener,
 * open the stored store link, or by default dismiss a Snackbar.
 */
package app.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.call.CallManager;
import app.chat.ChatManager;
import app.request.ServerRequestTask;
import app.request.ServerRequests;

import com.brireza.activities.MessageDetailsActivity;
import com.brireza.activities.ProfileEditActivity;
import com.brireza.activities.SplashActivity;

import java.util.HashMap;
import java.util.Map;

// Click listener shared by several screens; the kind selects the action run on the target
public final class MiscClickListener implements View.OnClickListener {
   public final Object target;
   public final int kind;

   public MiscClickListener(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onClick(View v) {
      switch (kind) {
         case 0:
            ((RewardedAdActivity)target).onAdVisibilityChanged(true);
            break;
         case 1:
            MessageDetailsActivity mda = (MessageDetailsActivity) target;
            mda.showProgress();
            Long otherUserId = mda.userRecord.id;
            // The application context is cast to CallManager to reach the chat manager; when that
            // is null, only the server request below is sent.
            ChatManager chatManager = ((CallManager) mda.getApplicationContext()).signalingRefs;
            if (chatManager != null) {
               chatManager.removeConversation(otherUserId, true);
               chatManager.subscribeToReads(otherUserId);
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("id", String.valueOf(otherUserId));
            // Session parameters are added under code 83, and the task reports back to the
            // activity with request type 13.
            ServerRequests.addSessionParams(mda, params, "83");
            new ServerRequestTask(params, mda, 13).execute();
            break;
         case 2:
            ProfileEditActivity pActivity = (ProfileEditActivity) target;
            pActivity.openEditor(pActivity.ageIndex);
            break;
         case 3:
            SplashActivity sActivity = (SplashActivity) target;

            ServerRequests.logout(sActivity);
            // continueIfAlive runs as soon as ServerRequests.logout returns.
            sActivity.continueIfAlive();
            break;
         case 4:
            View.OnClickListener dListener = (View.OnClickListener) target;
            // Any current dialog is dismissed first, then the wrapped listener runs with the same
            // view; a null wrapped listener only closes the dialog.
            if (DialogUtils.currentDialog.get() != null) DialogUtils.currentDialog.get().dismiss();
            if (dListener != null) dListener.onClick(v);
            break;
         case 5:
            Context goToStoreContext = (Context) target;
            // The link is read from preferences with a null default and opened with a VIEW intent
            // on the target context.
            final String playstoreLink = SharedPrefs.getString2(
                goToStoreContext,
                "playstore_link",
                null
            );

            goToStoreContext.startActivity(new Intent(
                Intent.ACTION_VIEW,
                Uri.parse(playstoreLink)
            ));
            break;
         default:
            ((com.google.android.material.snackbar.Snackbar) target).dismiss();
      }
   }
}
