/*
 * Runs Settings and the screens its rows open against a StubServer that holds three approved
 * accounts, with ann logged in through the e-mail form. Every test starts from settings(), then
 * either inspects the Intent that row() captures or starts that Intent and brings the next screen
 * up with host.settle(). Results are checked on the server side: the last request per key,
 * comments, notify flags, stored objects and messages. Static state such as FirebaseAuth,
 * NetworkStateReceiver flags, DialogUtils.currentDialog and AppCompat's night mode survives
 * between tests in one process, so start() and the dark-mode test reset the parts they rely on.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.handlers.FavouritesActivity;
import app.settings.SettingsItem;

import com.brireza.NetworkStateReceiver;
import com.ganby.ganby.R;
import com.google.firebase.auth.FirebaseAuth;

import host.AppHost;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Settings and the screens its rows open, the account actions, and images shared into the app, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private StubServer server;
    /**
     * All three share one password; ann is the one who logs in, while bob and cat are the share
     * targets, listed in that order.
     */
    private StubServer.User ann, bob, cat;
    private final AppHost host = new AppHost();

    @Before
    public void start() throws Exception {
        // These statics survive from earlier tests, so they are reset here: sign-out avoids a
        // restored session and connected=true keeps the app online.
        FirebaseAuth.getInstance().signOut();
        NetworkStateReceiver.connected = true;
        NetworkStateReceiver.noConnectionShown = false;
        server = StubServer.start();
        ann = server.addUser("ann@example.com", "pw1234", "ann", "approved");
        bob = server.addUser("bob@example.com", "pw1234", "bob", "approved");
        cat = server.addUser("cat@example.com", "pw1234", "cat", "approved");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Logs ann in on the e-mail form and opens Settings from the profile tab's menu, as a user would. */
    private Activity settings() {
        host.launch();
        // The first login_btn click opens the e-mail form; the second click submits it.
        host.act("click:login_btn");
        host.act("type:email_edit_text=ann@example.com");
        host.act("type:password_edit_text=pw1234");
        host.act("click:login_btn");
        host.act("click:nav_profile");
        // act returns the screen that is current after the action, here the one the menu item
        // opened.
        Activity settings = host.act("menu:action_settings");
        assertEquals(SettingsActivity.class, settings.getClass());
        return settings;
    }

    /** Taps the Settings row with that title (rows are matched by title); returns the activity it starts, not yet started. */
    private static Intent row(Activity settings, String title) {
        ListView rows = settings.findViewById(R.id.list_view);
        for (int i = 0; i < rows.getCount(); i++) {
            if (((SettingsItem) rows.getItemAtPosition(i)).title.equalsIgnoreCase(title)) {
                // The click uses a freshly created row view, because no layout pass has run for
                // the list.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                // Runs the click handlers posted to the main looper before the started activity is
                // read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // Robolectric gives null here when the click started nothing, for example when it
                // only showed a dialog or a toast.
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        // Titles are compared ignoring case; a missing title fails the test instead of returning
        // null.
        throw new AssertionError("no row " + title);
    }

    /**
     * Fails unless the dialog held in DialogUtils.currentDialog is showing, then returns the text
     * of its msgTxt view.
     */
    private static String dialogMessage() {
        assertTrue(DialogUtils.currentDialog.get().isShowing());
        return ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString();
    }

    @Test
    public void eachSettingsRowOpensItsScreenOrShares() {
        Activity s = settings();
        // row() only captures the Intent, so these checks compare class names without opening any
        // screen.
        assertEquals(NotificationSettingsActivity.class.getName(), row(s, s.getString(R.string.notification_settings)).getComponent().getClassName());
        assertEquals(WhoAmIBlockingActivity.class.getName(), row(s, s.getString(R.string.who_am_i_blocking)).getComponent().getClassName());
        assertEquals(FavouritesActivity.class.getName(), row(s, s.getString(R.string.favorites_fragment_title)).getComponent().getClassName());
        assertEquals(PromoteUsActivity.class.getName(), row(s, s.getString(R.string.promote_us_title)).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), row(s, s.getString(R.string.about_title)).getComponent().getClassName());
        Intent deactivate = row(s, s.getString(R.string.deactivate_profile));
        assertEquals(DeactivateActivity.class.getName(), deactivate.getComponent().getClassName());
        // The default passed here is true, so the Deactivate intent must explicitly carry
        // isDelete=false to pass.
        assertFalse(deactivate.getBooleanExtra("isDelete", true));
        // The default here is false, so only an explicit isDelete=true passes.
        assertTrue(row(s, s.getString(R.string.delete_me)).getBooleanExtra("isDelete", false));

        // share: a chooser around a text SEND with the server's share_data title and body
        Intent chooser = row(s, s.getString(R.string.share_btn));
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Join me", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Subject and body are the share_data that the stub server returns.
        assertEquals("Chat with me: " + StubServer.URL + "/join", share.getStringExtra(Intent.EXTRA_TEXT));
        // WhatsApp invite: the same text, to WhatsApp only
        Intent whatsapp = row(s, s.getString(R.string.invite_whatsapp));
        // Setting the package limits the intent to WhatsApp alone.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("Join me", whatsapp.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void whatsappInviteWithoutWhatsappShowsMessage() {
        Activity s = settings();
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException. The WhatsApp row therefore starts nothing and shows a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(row(s, s.getString(R.string.invite_whatsapp)));
        assertEquals(s.getString(R.string.whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactUsChecksWithServerThenSendsCommentAndRefusesShortOrRepeated() {
        Activity s = settings();
        Intent opened = row(s, s.getString(R.string.contact_us));
        // the screen opens when the server has answered 21: at once (then row() took its intent) or a settle later
        if (opened != null) host.open(opened);
        // Settles at most five times, stopping once ContactUsActivity is current; the loop body is
        // empty.
        for (int i = 0; i < 5 && !(host.settle() instanceof ContactUsActivity); i++) ;
        Activity contact = host.current;
        assertEquals(ContactUsActivity.class, contact.getClass());
        assertNotNull(server.lastRequest.get("21"));

        // Surrounding spaces are included; the text is refused with comments_req and no request
        // "20" is sent.
        host.act("type:comment_edit_txt=  short  ");
        host.act("click:send_btn");
        assertEquals(s.getString(R.string.comments_req), dialogMessage());
        assertNull(server.lastRequest.get("20"));

        host.act("type:comment_edit_txt=The app works well for me");
        host.act("click:send_btn");
        // Comments are recorded as "type:text", so this one has type 0.
        assertEquals(List.of("0:The app works well for me"), server.comments);
        assertEquals(s.getString(R.string.feedback_thanks), dialogMessage());

        // Sending the same text again is refused with the repeated-message text.
        host.act("click:send_btn");
        assertEquals("You have already sent this.\nPlease write something new.", dialogMessage());
    }

    @Test
    public void contactUsRowShowsServersFatalMessageInstead() {
        // Set before login, so the server answers request "21" with this message and Settings
        // stays the current screen.
        ann.contactFatal = "You can't contact us right now.";
        Activity s = settings();
        row(s, s.getString(R.string.contact_us));
        host.settle();
        assertEquals(SettingsActivity.class, host.current.getClass());
        assertNull(shadowOf(s).getNextStartedActivity());
        assertEquals("You can't contact us right now.", dialogMessage());
    }

    @Test
    public void promoteUsSendsTextOfTwentyCharactersAsType10() {
        Activity s = settings();
        // row() returns the Intent without starting it; starting it here and then settling brings
        // the screen up.
        s.startActivity(row(s, s.getString(R.string.promote_us_title)));
        Activity promote = host.settle();
        // This text is 14 characters long and is refused with comments_req; nothing reaches the
        // server.
        host.act("type:message_edit_txt=too short link");
        host.act("click:send_btn");
        assertEquals(s.getString(R.string.comments_req), dialogMessage());
        assertTrue(server.comments.isEmpty());

        host.act("type:message_edit_txt=I shared it at https://example.com/group");
        host.act("click:send_btn");
        // The accepted text is recorded with type 10.
        assertEquals(List.of("10:I shared it at https://example.com/group"), server.comments);
        assertEquals(promote.getString(R.string.promote_thanks), dialogMessage());
    }

    @Test
    public void notificationSettingsLoadToggleAndSaveOnBack() {
        // Turning push_fav off on the server before loading is why the second toggle is expected
        // unchecked.
        ann.notify.put("push_fav", "0");
        Activity s = settings();
        shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        s.startActivity(row(s, s.getString(R.string.notification_settings)));
        Activity screen = host.settle();
        assertEquals(NotificationSettingsActivity.class, screen.getClass());
        ListView list = screen.findViewById(R.id.notif_settings_list);
        List<CompoundButton> toggles = new ArrayList<>();
        // Builds the views of the first three rows from the adapter and takes their push_btn
        // toggles.
        for (int i = 0; i < 3; i++) toggles.add(list.getAdapter().getView(i, null, list).findViewById(R.id.push_btn));
        assertTrue(toggles.get(0).isChecked());
        assertFalse("push_fav is off on the server", toggles.get(1).isChecked());
        assertTrue(toggles.get(2).isChecked());
        // Reads the dialog only when one is showing, otherwise compares against "", so a missing
        // dialog does not fail the check.
        String shown = DialogUtils.currentDialog.get() != null && DialogUtils.currentDialog.get().isShowing() ? dialogMessage() : "";
        assertNotEquals("notifications are on: no prompt", s.getString(R.string.notification_denied), shown);

        // Worked example: before the clicks push_msg=1, push_fav=0 and push_match_newest=1.
        // Clicking toggles 0 and 1 gives 0, 1 and 1. Back saves this map and finishes the screen.
        toggles.get(0).performClick();
        toggles.get(1).performClick();
        host.act("back");
        assertEquals(Map.of("push_msg", "0", "push_fav", "1", "push_match_newest", "1"), ann.notify);
        assertTrue(screen.isFinishing());
        assertEquals(SettingsActivity.class, host.current.getClass());
    }

    @Test
    public void notificationSettingsWithoutOneKeyStillApplyTheOthers() throws Exception {
        Activity s = settings();
        s.startActivity(row(s, s.getString(R.string.notification_settings)));
        NotificationSettingsActivity screen = (NotificationSettingsActivity) host.settle();
        // Feeds a response of type 39 with status 1 straight to onResponse. Its JSON lacks
        // push_msg, but the two keys it does have must still be applied.
        app.api.ApiResponse loaded = new app.api.ApiResponse();
        loaded.requestType = 39;
        loaded.status = 1;
        screen.onResponse(loaded, new org.json.JSONObject("{\"notify_settings\":{\"push_fav\":\"0\",\"push_match_newest\":\"0\"}}"));
        // settings is keyed in the "notify_settings[name]" form.
        assertEquals("0", screen.settings.get("notify_settings[push_fav]"));
        assertEquals("0", screen.settings.get("notify_settings[push_match_newest]"));
    }

    @Test
    public void notificationSettingsPromptWhenNotificationsAreOff() {
        Activity s = settings();
        // With notifications off, opening the screen shows the notification_denied dialog.
        shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        s.startActivity(row(s, s.getString(R.string.notification_settings)));
        host.settle();
        assertEquals(s.getString(R.string.notification_denied), dialogMessage());
    }

    @Test
    public void aboutLeadsToTermsAndPrivacyFromAssets() {
        Activity s = settings();
        s.startActivity(row(s, s.getString(R.string.about_title)));
        assertEquals(AboutUsActivity.class, host.settle().getClass());
        Activity terms = host.act("click:termsTV");
        assertEquals(TermsOfUseActivity.class, terms.getClass());
        assertEquals("file:///android_asset/TermsOfUse.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
        host.act("back");
        Activity privacy = host.act("click:privacyTV");
        assertEquals(PrivacyPolicyActivity.class, privacy.getClass());
        assertEquals("file:///android_asset/PrivacyPolicy.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void termsAndPrivacyShowTheirDarkCopiesInSavedDarkMode() throws Exception {
        // earlier tests' screens stay registered with AppCompat in this process; the night mode would recreate them
        java.lang.reflect.Field delegates = androidx.appcompat.app.AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        // The field is private and static, so it is read on the class with a null instance once
        // made accessible.
        delegates.setAccessible(true);
        ((java.util.Collection<?>) delegates.get(null)).clear();
        // commit() writes at once, so the screens built next read saved_mode=2 and load the Dark
        // copies of the asset pages.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPreference", 0).edit().putInt("saved_mode", 2).commit();
        try {
            Activity terms = Robolectric.buildActivity(TermsOfUseActivity.class).setup().get();
            assertEquals("file:///android_asset/TermsOfUseDark.html", shadowOf((android.webkit.WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
            Activity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
            assertEquals("file:///android_asset/PrivacyPolicyDark.html", shadowOf((android.webkit.WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
            // the saved mode changes the night bits only: a television stays one
            android.content.res.Configuration tv = new android.content.res.Configuration(terms.getResources().getConfiguration());
            tv.uiMode = android.content.res.Configuration.UI_MODE_TYPE_TELEVISION | android.content.res.Configuration.UI_MODE_NIGHT_NO;
            // Worked example: the input is TELEVISION|NIGHT_NO and the expected output is
            // TELEVISION|NIGHT_YES, so only the night bits change.
            int uiMode = app.ads.AppUtils.applyThemeMode(terms.createConfigurationContext(tv)).getResources().getConfiguration().uiMode;
            assertEquals(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION | android.content.res.Configuration.UI_MODE_NIGHT_YES, uiMode);
        } finally {
            // The default night mode is static, so it is put back even when an assertion fails,
            // keeping later tests out of night mode.
            androidx.appcompat.app.AppCompatDelegate.setDefaultNightMode(androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }
    }

    @Test
    public void deactivateLogsOutAndMarksAccountDeactivated() {
        Activity s = settings();
        s.startActivity(row(s, s.getString(R.string.deactivate_profile)));
        assertEquals(DeactivateActivity.class, host.settle().getClass());
        Activity screen = host.act("click:deactivate_btn");
        // Deactivating sets the account's status on the server to "15".
        assertEquals("15", ann.status);
        assertEquals(StartActivity.class, screen.getClass());
        // The stored e-mail and the userid in session_Prefs are both cleared, so the next launch
        // has no session.
        assertNull(SharedPrefs.getString2(screen, "userEmail", null));
        assertNull(SharedPrefs.getString2(screen, "userid", "session_Prefs"));
    }

    @Test
    public void deleteSendsStoredPasswordAndRemovesAccount() {
        Activity s = settings();
        s.startActivity(row(s, s.getString(R.string.delete_me)));
        host.settle();
        // The first deactivate_btn click on the delete screen opens DeleteConfirmActivity; the
        // second click on that screen sends the delete.
        assertEquals(DeleteConfirmActivity.class, host.act("click:deactivate_btn").getClass());
        Activity screen = host.act("click:deactivate_btn");
        // The password sent is the one stored at login, pw1234.
        assertEquals("pw1234", server.lastRequest.get("800").get("delete_pass"));
        assertNull(server.findUser("ann@example.com"));
        assertEquals(StartActivity.class, screen.getClass());
        assertNull(SharedPrefs.getString2(screen, "userEmail", null));
    }

    @Test
    public void deleteWithWrongPasswordShowsServerError() {
        Activity s = settings();
        // Changed on the server after login, so the stored password no longer matches; the error
        // dialog appears and the account stays.
        ann.password = "changed-elsewhere";
        s.startActivity(row(s, s.getString(R.string.delete_me)));
        host.settle();
        host.act("click:deactivate_btn");
        Activity screen = host.act("click:deactivate_btn");
        assertEquals(DeleteConfirmActivity.class, screen.getClass());
        assertEquals("The password you entered is incorrect.", dialogMessage());
        assertNotNull(server.findUser("ann@example.com"));
    }

    /** ann logged in, then another app shares n pictures with this one. */
    private ShareActivity share(int n) {
        settings();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return (ShareActivity) host.act("share:" + n);
    }

    @Test
    public void sharedImageGoesToOneUser() {
        ShareActivity screen = share(1);
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_images)).getAdapter().getItemCount());
        assertEquals(1, screen.bitmaps.size());
        // Two rows, bob then cat: the other two accounts.
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.recyclerview_items)).getAdapter().getItemCount());
        host.act("pick:recyclerview_items=0");
        host.act("click:txtview_send");
        Map<String, String> sent = server.lastRequest.get("1600");
        assertEquals(String.valueOf(bob.id), sent.get("id"));
        assertEquals("2", sent.get("t"));
        // Strips brackets, quotes and backslashes from "d", which leaves a path such as "<ann
        // id>/name.jpg".
        String path = sent.get("d").replaceAll("[\\[\\]\"\\\\]", "");
        assertTrue(path, path.startsWith(ann.id + "/") && path.endsWith(".jpg"));
        assertNotNull("the image was uploaded", server.objects.get("/s3/chat/" + path));
        // Messages are keyed "smaller id-larger id", so the key is the same whichever user sent.
        assertEquals(1, server.messages.get(Math.min(ann.id, bob.id) + "-" + Math.max(ann.id, bob.id)).size());
    }

    @Test
    public void theNextPageOfUsersToShareWithIsAskedForOnceUntilItArrives() {
        ShareActivity screen = share(1);
        RecyclerView list = screen.findViewById(R.id.recyclerview_items);
        RecyclerView.Adapter adapter = list.getAdapter();
        int page = screen.currentPage;
        // the server has more pages: rows past two thirds are bound twice before the next one comes
        screen.totalPages = page + 5;
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        // Both binds hit the last row; the asserted result is that the next page was asked for
        // once, not twice.
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        adapter.bindViewHolder(holder, adapter.getItemCount() - 1);
        assertEquals(page + 1, screen.currentPage);
    }

    @Test
    public void sharedImagesGoToSeveralUsersOrShowTheServersRefusal() {
        ShareActivity screen = share(2);
        assertEquals(2, screen.bitmaps.size());
        host.act("pick:recyclerview_items=0");
        host.act("pick:recyclerview_items=1");
        assertEquals(2, screen.selectedUsers.size());
        host.act("click:txtview_send");
        Map<String, String> sent = server.lastRequest.get("1601");
        // Several recipients are sent as a bracketed id list, and "d" holds one comma-separated
        // entry per image.
        assertEquals("[" + bob.id + "," + cat.id + "]", sent.get("id"));
        assertEquals("2", sent.get("t"));
        assertEquals(2, sent.get("d").split(",").length);
        assertNotNull(server.messages.get(Math.min(ann.id, cat.id) + "-" + Math.max(ann.id, cat.id)));
        // Cleared after sending, so the next picks below start from an empty selection.
        assertTrue("the selection is cleared after sending", screen.sendToAdapter.selectedItems.isEmpty());

        // Once cat blocks ann, the server refuses the send and its message is shown in the dialog.
        cat.blocked.add(ann.id);
        host.act("pick:recyclerview_items=0");
        host.act("pick:recyclerview_items=1");
        host.act("click:txtview_send");
        assertEquals("You can't send messages to this user.", dialogMessage());
    }
}
