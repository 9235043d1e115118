/*
 * Builds the settings screen as a list of titled rows and routes each tap to an activity, a share
 * flow, a dialog or a server request. onCreate fills items and binds them through SettingsAdapter.
 * ItemClickListener identifies the tapped row by comparing its title with the same resource
 * strings, so the row set and the dispatch chain must stay in step. The contact-us row is the one
 * path that goes through the server: it sends request type 66, and onResponse decides from the
 * reply whether to show a message or open ContactUsActivity. The toolbar home action acts as back.
 */
package com.brireza.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.base.BaseSessionActivity;
import app.handlers.ActivityClickListener;
import app.handlers.FavouritesActivity;
import app.request.ServerRequestTask;
import app.request.ServerRequests;
import app.settings.SettingsItem;
import app.settings.SettingsAdapter;

import com.brireza.helper.MyApplication;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.ganby.ganby.R;

import app.util.Logger;

import app.api.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SettingsActivity extends BaseSessionActivity {

    /**
     * Rows shown in the list, built once in onCreate; the click listener reads them back through
     * listView rather than through this field.
     */
    public ArrayList items;
    public ListView listView;
    /**
     * The formatted about title is kept so the click listener compares against exactly the text
     * shown in the row, without formatting it a second time.
     */
    public String aboutTitle;


    @Override
    public final void onResponse(ApiResponse result, JSONObject jsonResponse) {
         // Progress is hidden for every reply type before branching, so a reply of an unlisted
         // type still clears the spinner.
         hideProgress();
        switch (result.requestType) {
            // Request type 34 is not sent from this class; its reply clears the cache and opens
            // the start screen.
            case 34: {
                clearCacheAndOpenStart();
            }
            break;
            // Reply to the contact-us request, which the click listener sends with type 66.
            case 66: {
                try {
                    // A present, non-blank fatal_message blocks the contact form and is shown
                    // instead; a missing or blank one lets the form open.
                    if (jsonResponse.has("fatal_message") && !AppUtils.isBlankOrZero(jsonResponse.getString("fatal_message"))) {
                        DialogUtils.showInfoDialog(this,jsonResponse.getString("fatal_message"));
                    }  else {
                        startActivity(new Intent(this, ContactUsActivity.class));
                    }
                } catch (Exception ex) {
                    // If the reply cannot be read, the form still opens, so a malformed reply does
                    // not leave the tap without effect.
                    Logger.logError("can_feedback_fatal_msg", ex);
                    startActivity(new Intent(this, ContactUsActivity.class));

                }
            }
            break;
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        setTitleText(getString(R.string.app_settings));
        listView = findViewById(R.id.list_view);
        final Context ctx = listView.getContext();
        items = new ArrayList();
        items.add(new SettingsItem(getString(R.string.notification_settings),R.drawable.notification));
        items.add(new SettingsItem(getString(R.string.share_btn),R.drawable.ic_share));

        // Build.VERSION_CODES.S is Android 12, so on that version and later the Facebook invite
        // row is left out and row positions differ between devices; the title-based dispatch below
        // does not depend on positions.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
              items.add(new SettingsItem(getString(R.string.invite_fb_friends),R.drawable.fb, null));
        items.add(new SettingsItem(getString(R.string.invite_whatsapp),R.drawable.whatsapp_menu, null));
        items.add(new SettingsItem(getString(R.string.who_am_i_blocking),R.drawable.ic_block));
        items.add(new SettingsItem(getString(R.string.favorites_fragment_title),R.drawable.star_filled));
        items.add(new SettingsItem(getString(R.string.contact_us),R.drawable.edit));
        // The promote title is formatted here and again at click time, so the match only holds
        // while formatTitle returns the same text for the same input.
        items.add(new SettingsItem(Logger.formatTitle(this, getString(R.string.promote_us_title)),R.drawable.edit));
        aboutTitle = Logger.formatTitle(this, getString(R.string.about_title));
        items.add(new SettingsItem(aboutTitle,R.drawable.logo_base, null));
        items.add(new SettingsItem(getString(R.string.sign_out),R.drawable.logout));
        items.add(new SettingsItem(getString(R.string.deactivate_profile),R.drawable.ic_sentiment_dissatisfied));
        items.add(new SettingsItem(getString(R.string.delete_me),R.drawable.ic_sentiment_very_dissatisfied));

        listView.setOnItemClickListener(new ItemClickListener());
        SettingsAdapter adapter = new SettingsAdapter(ctx, items, true);
        listView.setAdapter(adapter);

    }

    /**
     * Matches the tapped row by title, case-insensitively, against each known title in turn. The
     * first match wins, so two rows with equal text would both run the earlier branch, and a row
     * whose title matches nothing does nothing.
     */
    public final class ItemClickListener implements AdapterView.OnItemClickListener {
        public final SettingsActivity activity = SettingsActivity.this;
        @Override
        public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            String actionItem = ((SettingsItem)listView.getItemAtPosition(position)).title;
            if (actionItem.equalsIgnoreCase(getString(R.string.notification_settings))) {
                SettingsActivity.this.startActivity(new Intent(view.getContext(), NotificationSettingsActivity.class));
            }
            else if (actionItem.equalsIgnoreCase(getString(R.string.deactivate_profile))) {
                // Deactivate and delete open the same DeactivateActivity and differ only in the
                // isDelete extra, false here and true in the next branch.
                final Intent deactivateIntent = new Intent(view.getContext(), DeactivateActivity.class);
                deactivateIntent.putExtra("isDelete",false);
                SettingsActivity.this.startActivity(deactivateIntent);
            } else if(actionItem.equalsIgnoreCase(getString(R.string.delete_me))){
                final Intent deactivateIntent = new Intent(view.getContext(), DeactivateActivity.class);
                deactivateIntent.putExtra("isDelete",true);
                SettingsActivity.this.startActivity(deactivateIntent);
            } else if (actionItem.equalsIgnoreCase(getString(R.string.sign_out))) {
                ((MyApplication)getApplication()).showInterstitial(SettingsActivity.this);
                 // The interstitial is requested first and the logout dialog follows; the listener
                 // built with code 5 receives this ItemClickListener, not the activity.
                 DialogUtils.showLogoutDialog(SettingsActivity.this, new ActivityClickListener(this,5));
            } else if (actionItem.equalsIgnoreCase(aboutTitle)) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, AboutUsActivity.class));
            } else if (actionItem.equalsIgnoreCase(getString(R.string.share_btn))) {
                AppUtils.shareApp(SettingsActivity.this);
            } else if (actionItem.equalsIgnoreCase(getString(R.string.view_other_apps))) {
                String devLink = SharedPrefs.getString(SettingsActivity.this, "playstore_dev_link", null);
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(devLink));
                SettingsActivity.this.startActivity(browserIntent);
            } else if (actionItem.equalsIgnoreCase(getString(R.string.invite_whatsapp))) {
                Context context = SettingsActivity.this;
                AppUtils.logEvent(context, "whatsapp_invite");
                try {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction("android.intent.action.SEND");
                    // Title and body come from stored preferences; if either was never stored, its
                    // extra is set to null and the share carries no text for it.
                    String shareTitle = SharedPrefs.getString(context, "share_data_title", null);
                    String shareBody = SharedPrefs.getString(context, "share_data_body", null);
                    shareIntent.putExtra("android.intent.extra.SUBJECT", shareTitle);
                    shareIntent.putExtra("android.intent.extra.TEXT", shareBody);
                    shareIntent.setType("text/plain");
                    // Restricting the intent to the WhatsApp package means no chooser appears;
                    // when that app is absent, startActivity throws ActivityNotFoundException,
                    // which is handled below with a message.
                    shareIntent.setPackage("com.whatsapp");
                    context.startActivity(shareIntent);
                } catch (ActivityNotFoundException ex) {
                    AppUtils.showMessage(context, context.getString(R.string.whatsapp_not_installed), null);
                } catch (Exception ex) {
                    Logger.logException(ex);
                }
            } else if (actionItem.equalsIgnoreCase(getString(R.string.invite_fb_friends))) {
                SettingsActivity activity = SettingsActivity.this;
                AppUtils.logEvent(activity, "fb_invite");
                try {
                    String shareUrl = SharedPrefs.getString(activity, "share_data_url", null);
                    // The link falls back to the server_url resource when no share URL is stored.
                    String link = shareUrl == null ? activity.getString(R.string.server_url) : shareUrl;
                    ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).build();
                    // Use the first dialog that can present link content
                    if (MessageDialog.canShow(ShareLinkContent.class)) {
                        new MessageDialog(activity).show(content);
                    } else if (ShareDialog.canShow(ShareLinkContent.class)) {
                        // When neither dialog can present link content, the tap has no visible
                        // effect.
                        new ShareDialog(activity).show(content);
                    }
                } catch (Exception ex) {
                    // Any failure while building or showing the dialog is logged, and the tap ends
                    // without feedback.
                    Logger.logException(ex);
                }

            } else if (actionItem.equalsIgnoreCase(getString(R.string.contact_us))) {
                // The progress shown here is hidden in onResponse when the reply arrives. The
                // session parameters are added with code "21", and the request carries type 66 so
                // onResponse can route its reply.
                SettingsActivity.this.showProgress();
                SettingsActivity activity = SettingsActivity.this;
                HashMap map = new HashMap<>();
                ServerRequests.addSessionParams(activity, map, "21");
                new ServerRequestTask(map, activity, 66).execute();
            } else if (actionItem.equalsIgnoreCase(getString(R.string.favorites_fragment_title))) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, FavouritesActivity.class));
            } else if (actionItem.equalsIgnoreCase(getString(R.string.who_am_i_blocking))) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, WhoAmIBlockingActivity.class));
            }
            else if (actionItem.equalsIgnoreCase(Logger.formatTitle(SettingsActivity.this, getString(R.string.promote_us_title)))) {
                SettingsActivity.this.startActivity(new Intent(SettingsActivity.this, PromoteUsActivity.class));
            }
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {

        int i = menuItem.getItemId();
        switch (i) {
            // The toolbar home button behaves like back; every other menu item returns false, so
            // it is not consumed here.
            case android.R.id.home: {
                this.onBackPressed();
                return true;
            }
        }
        return false;
    }


}
