/*
 * Gathers one result per slot in states and, once no slot still holds 1, acts once on the outcome.
 * If no slot ended at 3 it shows progress and posts the contact form's comment, adding the
 * attached images' text as a JSON array. Otherwise it hides progress and shows a no-connection
 * dialog.
 */
package app.core;

import android.content.Context;

import com.brireza.activities.ContactUsActivity;
import com.ganby.ganby.R;

import java.util.ArrayList;

import org.json.JSONArray;

import app.ads.DialogUtils;
import app.listeners.ResponseListener;
import app.request.ServerRequests;
import app.settings.PhotoEntry;

public final class ContactUsSubmitter {

    public int[] states;
    public final ArrayList<PhotoEntry> items;
    public final ResponseListener activity;
    public Context context;

    public ContactUsSubmitter(ArrayList items, String url, ContactUsActivity context, ContactUsActivity activity) {
        this.items = items;
        this.activity = activity;
        this.context = context;
    }

    /**
     * Records slot index as 2 on success or 3 on failure, then scans every slot. For example,
     * states {2,1} returns early, {2,2} posts the comment and {2,3} shows the dialog.
     */
    public void updateState(int index, boolean success) {
        states[index] = success ? 2 : 3;

        boolean allPending = true;
        boolean allSafe = true;
        for (int s : states) {
            if (s == 1) allPending = false;
            if (s == 3) allSafe = false;
        }

        // allPending ends true only when no slot holds 1, so each call before the last result
        // returns here without acting.
        if (!allPending) return;

        ContactUsActivity cua = (ContactUsActivity) activity;
        if (allSafe) {
            cua.showProgress();

            // Stays null when no image is attached, so postComments receives null rather than an
            // empty JSON array.
            String jsonImages = null;
            if (cua.attachedImages.size()>0) {
                JSONArray images = new JSONArray();
                for (int i = 0; i< cua.attachedImages.size(); i++)
                images.put(cua.attachedImages.get(i).text);
                jsonImages = images.toString();
            }

            ServerRequests.postComments(cua,
                    cua.commentEdit.getText().toString(), "0", jsonImages);
        } else {
            cua.hideProgress();
            DialogUtils.showInfoDialog(cua, cua.getString(R.string.no_connection_text));
        }
    }
}
