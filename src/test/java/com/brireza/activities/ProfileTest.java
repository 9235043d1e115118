/*
 * Exercises the profile screens against the stub server. It covers another user's profile and its
 * photo pager with ads, the my-profile tab, profile and photo editing, login info and selfie
 * verification. seed adds demo, who signs in, and sara with an about text, a verified selfie and
 * two photos. signIn writes session prefs and applies the server config, so tests can open any
 * screen through start, which builds the activity named in the intent and makes it host.current.
 * Native graphics mode gives Bitmap creation and compression real pixels. until waits out
 * off-main-thread loads, and some tests feed onResponse a hand-built ApiResponse.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.listeners.FaceSuccessListener;
import app.settings.ServerConfig;
import app.slides.AdPageFragment;
import app.slides.PhotoSlideFragment;
import app.slides.VideoSlideFragment;

import com.ganby.ganby.R;
import com.google.gson.Gson;

import host.AppHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Profiles: another user's profile and its photo pages, the my-profile tab, profile and photo editing, login info, verification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    private StubServer server;
    private StubServer.User demo, sara;
    private final AppHost host = new AppHost();
    /**
     * The Robolectric application, used as the context for intents and prefs.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void seed() throws Exception {
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        sara.aboutMe = "Hello from Cairo";
        sara.selfieVerified = true;
        // addPhoto marks a photo default only when the list is empty, so a.jpg becomes sara's
        // default.
        addPhoto(sara, "a.jpg");
        addPhoto(sara, "b.jpg");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void profileOfAnotherUserLoadsAndItsButtonsAndMenuAct() {
        // With has_rewarded_msg on, the message button must start the chat with needsReward true,
        // which is checked at the end.
        server.config.put("has_rewarded_msg", true);
        signIn();
        UserProfileActivity profile = openProfile(sara.id);
        assertEquals(String.valueOf(sara.id), server.lastRequest.get("40").get("id"));
        assertEquals("Hello from Cairo", text(profile, R.id.about_me_txt));
        // The count is sara's two photos from seed.
        assertEquals("2", text(profile, R.id.picture_count_text));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.verified).getVisibility());

        host.act("click:profile_fav_btn");
        assertTrue(demo.favorites.contains(sara.id));
        // action_block toggles. The first click blocks and relabels the item to unblock; the
        // second click unblocks.
        host.act("menu:action_block");
        assertTrue(demo.blocked.contains(sara.id));
        assertEquals(profile.getString(R.string.unblock_user), profile.blockItem.getTitle().toString());
        host.act("menu:action_block");
        assertFalse(demo.blocked.contains(sara.id));

        // The report item is selected directly, and only the intent it starts is checked.
        profile.onOptionsItemSelected(profile.reportItem);
        Intent report = shadowOf(profile).getNextStartedActivity();
        assertEquals(ReportReasonActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(sara.id, report.getLongExtra("user_id", 0));
        assertEquals("sara", report.getStringExtra("user_name"));

        profile.findViewById(R.id.profile_msg_btn).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sara.id, chat.getLongExtra("user_id", 0));
        assertTrue(chat.getBooleanExtra("needsReward", false));
    }

    @Test
    public void aFailedBlockTurnsTheMenuBackAndAProfileLinkWithoutExtrasOpens() {
        signIn();
        UserProfileActivity profile = openProfile(sara.id);
        profile.onOptionsItemSelected(profile.blockItem);
        // isBlocked changes at once, before any answer. The failing answer for requestType 3
        // (status 4) must then revert both the flag and the menu title.
        assertTrue(profile.isBlocked);
        ApiResponse failed = new ApiResponse();
        failed.requestType = 3;
        failed.status = 4;
        profile.onResponse(failed, null);
        assertFalse(profile.isBlocked);
        assertEquals(profile.getString(R.string.block_user), profile.blockItem.getTitle().toString());

        // a link carries data and no extras: the id comes from its query
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(StubServer.URL + "/showprofile?id=" + sara.id)).setClass(app, UserProfileActivity.class);
        // userId is parsed from the id query parameter of the link.
        assertEquals(sara.id, ((UserProfileActivity) start(link)).userId);
    }

    @Test
    public void aStoredCountryWithoutKeysBeforeTheChosenOneLeavesTheRightRowSelected() {
        // The first country entry is an empty object. EG is in the third entry, yet selectedIndex
        // is 1, so the empty entry adds no row: US is row 0 and EG is row 1.
        server.config.put("countries", "[{},{\"US\":\"United States\"},{\"EG\":\"Egypt\"}]");
        signIn();
        SelectionListActivity list = (SelectionListActivity) start(new Intent(app, SelectionListActivity.class)
                .putExtra("selection_type", "100").putExtra("country", "EG"));
        assertEquals(1, list.selectedIndex);
        host.act("pick:list_view=0");
        // Picking row 0 returns US as the result key.
        assertEquals("US", shadowOf(list).getResultIntent().getStringExtra("resultKey"));
    }

    @Test
    public void profileThatCannotBeShownOrAViewerNotApprovedYet() {
        signIn();
        // An id the server does not know shows the error text, and tapping the picture then starts
        // nothing.
        UserProfileActivity missing = openProfile(424242L);
        assertEquals("This profile is not available.", text(missing, R.id.profile_error_txt));
        missing.findViewById(R.id.profile_pic_img).performClick();
        assertNull(shadowOf(missing).getNextStartedActivity());

        // Clearing approved on the server's demo affects the next profile load: the upper bar
        // hides and the message button leads to UnapprovedActivity.
        demo.approved = false;
        UserProfileActivity profile = openProfile(sara.id);
        assertEquals(View.GONE, profile.findViewById(R.id.upper_bar).getVisibility());
        profile.findViewById(R.id.profile_msg_btn).performClick();
        assertEquals(UnapprovedActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profilePhotoOpensThePagesWithTheMrecPageAndTheInterstitialEveryProfileFrequency() {
        server.config.put("page_ads_show", true);
        server.config.put("page_ads_profile_freq", 4);
        server.config.put("photo_ad_freq", 5);
        signIn();
        start(new Intent(app, MainActivity.class));
        // Opens the photos four times. With page_ads_profile_freq 4, only the fourth open goes
        // through the interstitial, and that open resets page_ads_show_counter to 0.
        for (int opened = 1; opened <= 4; opened++) {
            openProfile(sara.id);
            UserPhotosActivity photos = (UserPhotosActivity) host.act("click:profile_pic_img");
            boolean interstitial = opened == 4;
            assertEquals(interstitial, photos.getIntent().getBooleanExtra("fromInterstitial", false));
            ViewPager pager = photos.findViewById(R.id.pager);
            if (interstitial) {
                // after the interstitial the pages are the photos alone
                assertEquals(2, pager.getAdapter().getCount());
                assertEquals(0, SharedPrefs.getInt2(app, -1, "page_ads_show_counter"));
            } else {
                // photo_ad_freq 5 always shows the MREC page, at photo_ad_pos 1 (the default): half the photos in
                assertEquals(3, pager.getAdapter().getCount());
                // Swiping left from page 0 makes page 1 the AdPageFragment, which pushes sara's
                // second photo to index 2.
                host.act("swipe:pager=0,left");
                assertTrue(photos.pageFragments[1] instanceof AdPageFragment);
                assertEquals(server.users.get(sara.id).photos.get(1).get("picture"), photos.pageImages[2]);
            }
        }
    }

    @Test
    public void photoMessagePagesTakeTheImagePrefixAndShowVideos() {
        signIn();
        // The image and video paths are relative. The null first video makes page 0 a photo page
        // and the second a video page, and selected_photo_index 1 opens on the video.
        Intent intent = new Intent(app, UserPhotosActivity.class).putExtra("user_id", sara.id).putExtra("is_photo_message", true)
                .putExtra("photos_array", new String[]{"m/1.jpg", "m/2.jpg"})
                .putExtra("videos_array", new String[]{null, "m/2.mp4"})
                .putExtra("selected_photo_index", 1);
        UserPhotosActivity photos = (UserPhotosActivity) start(intent);
        // Every path, photo or video, is served under the chat prefix.
        String prefix = StubServer.URL + "/s3/chat/";
        assertEquals(2, ((ViewPager) photos.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) photos.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(photos.pageFragments[1] instanceof VideoSlideFragment);
        assertEquals(prefix + "m/2.mp4", photos.pageVideos[1]);
        host.act("swipe:pager=1,right");
        assertTrue(photos.pageFragments[0] instanceof PhotoSlideFragment);
        assertEquals(prefix + "m/1.jpg", photos.pageImages[0]);
    }

    @Test
    public void myProfileTabSwitchesSendTheirActionsAndAnEditRefreshesTheHeader() {
        signIn();
        start(new Intent(app, MainActivity.class));
        host.act("click:nav_profile");
        assertEquals("demo", text(host.current, R.id.user_name_txt));

        // visability_toggle sends request 101. It flips demo.active on the server and mirrors it
        // as "0" under active in session_Prefs; the second click turns it back on.
        host.act("click:visability_toggle");
        assertTrue(server.lastRequest.containsKey("101"));
        assertFalse(demo.active);
        assertEquals("0", session("active"));
        host.act("click:visability_toggle");
        assertTrue(demo.active);
        // receive_calls_toggle sends calls "0" in request 901, updates the server and stores
        // calls_setting "0".
        host.act("click:receive_calls_toggle");
        assertEquals("0", server.lastRequest.get("901").get("calls"));
        assertFalse(demo.calls);
        assertEquals("0", session("calls_setting"));

        host.act("click:edit_profile");
        assertEquals(ProfileEditActivity.class, host.current.getClass());
        host.act("type:username_edit_txt=demo_two");
        host.act("menu:save_btn");
        // Saving finishes the edit screen. The main header already shows the new name without the
        // tab being reopened.
        assertEquals(MainActivity.class, host.current.getClass());
        assertEquals("demo_two", demo.username);
        assertEquals("demo_two", text(host.current, R.id.user_name_txt));
    }

    @Test
    public void profileEditPicksFromItsListsAndSavesThem() {
        signIn();
        ProfileEditActivity edit = (ProfileEditActivity) start(new Intent(app, ProfileEditActivity.class));
        // country, with the search filter over the stored countries
        editRow(edit, edit.countryIndex);
        // The search text narrows the list so that Egypt becomes row 0.
        host.act("type:search=egy");
        host.act("pick:list_view=0");
        assertEquals("Egypt", edit.valueViews[edit.countryIndex].getText().toString());
        // city: the list of the country chosen (57)
        editRow(edit, edit.cityIndex);
        assertEquals("EG", server.lastRequest.get("57").get("id"));
        // Row 2 of the city list is saved as city "3".
        host.act("pick:list_view=2");
        // looking for, from options_list
        editRow(edit, edit.lookingForIndex);
        host.act("pick:list_view=0");
        // the age range dialog
        editRow(edit, edit.ageRangeIndex);
        // The age range dialog is the latest one, and its pickers are set directly rather than
        // scrolled.
        android.app.Dialog ages = ShadowDialog.getLatestDialog();
        ((android.widget.NumberPicker) ages.findViewById(R.id.from_age_picker)).setValue(25);
        ((android.widget.NumberPicker) ages.findViewById(R.id.to_age_picker)).setValue(40);
        host.act("click:ok_btn");
        host.act("type:about_txt=I like long walks");

        host.act("menu:save_btn");
        assertTrue(edit.isFinishing());
        // Request 56 carries the whole edit, with about_lang sent as "en" next to the about text;
        // the server applies every field to demo.
        Map<String, String> sent = server.lastRequest.get("56");
        assertEquals("en", sent.get("about_lang"));
        assertEquals("EG", demo.country);
        assertEquals("3", demo.city);
        assertEquals("1", demo.genderLook);
        assertEquals(25, demo.lookAgeStart);
        assertEquals(40, demo.lookAgeEnd);
        assertEquals("I like long walks", demo.aboutMe);
    }

    @Test
    public void editDataWithoutAFieldLeavesSaveAskingForTheGender() throws Exception {
        signIn();
        // the partial answer is the only one
        server.stop();
        // Built without start, so no settle runs, and the partial answer with an empty user object
        // is fed in by hand.
        ProfileEditActivity edit = Robolectric.buildActivity(ProfileEditActivity.class, new Intent(app, ProfileEditActivity.class)).setup().get();
        ApiResponse partial = new ApiResponse();
        partial.requestType = 24;
        partial.status = 1;
        partial.json = new JSONObject("{\"user\":{},\"user_data\":{\"username\":\"demo\"}}");
        edit.onResponse(partial, partial.json);
        edit.usernameEdit.setText("demo");
        // A RoboMenuItem with the save_btn id drives the save path. With no gender in the data,
        // save shows gender_req and the screen stays open.
        edit.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.save_btn));
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.gender_req), ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString());
    }

    @Test
    public void aTakenUsernameShowsTheServerErrorAndItsSuggestions() {
        signIn();
        ProfileEditActivity edit = (ProfileEditActivity) start(new Intent(app, ProfileEditActivity.class));
        // "Sara" differs from sara's name only in letter case, and the server still refuses it. It
        // answers with the error text and two suggestions, and picking index 1 fills in "Sara2".
        host.act("type:username_edit_txt=Sara");
        host.act("menu:save_btn");
        assertFalse(edit.isFinishing());
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.tree(dialog.getWindow().getDecorView(), "").contains("This username is taken."));
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        assertEquals("Sara2", edit.usernameEdit.getText().toString());
        host.act("menu:save_btn");
        assertEquals("Sara2", demo.username);
        // too short a name is refused before anything is sent
        edit = (ProfileEditActivity) start(new Intent(app, ProfileEditActivity.class));
        // Removing only request 56's record lets the check tell whether a new save was sent.
        server.lastRequest.remove("56");
        // Two characters are refused on the device, so no 56 request goes out.
        host.act("type:username_edit_txt=ab");
        host.act("menu:save_btn");
        assertFalse(server.lastRequest.containsKey("56"));
    }

    @Test
    public void photosEditAddsPhotosOpensTheCameraMakesOneMainAndDeletesOne() {
        signIn();
        PhotosEditActivity photos = (PhotosEditActivity) start(new Intent(app, PhotosEditActivity.class));
        // no photos yet: the picker opens by itself
        for (String step : new String[]{"click:pick_gallery", "click:positive_btn", "allow", "picture"}) host.act(step);
        until(() -> photos.snaps.size() == 1);
        assertEquals(1, demo.photos.size());
        String key = server.lastRequest.get("75").get("snap");
        // The uploaded key is the user id, a slash, digits and ".jpg", and the file is stored
        // under /s3/photos/.
        assertTrue(key, key.matches(demo.id + "/\\d+\\.jpg"));
        assertTrue(server.objects.containsKey("/s3/photos/" + key));
        assertEquals(1, photos.snaps.size());

        // the camera writes into a file of the app's provider
        for (String step : new String[]{"click:addPhotosBtn", "click:pick_camera", "click:positive_btn", "allow"}) host.act(step);
        // The camera is only checked as an intent; its EXTRA_OUTPUT Uri must use the app's
        // provider authority.
        Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        assertEquals("com.ganby.ganby.provider", ((Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getAuthority());

        for (String step : new String[]{"click:addPhotosBtn", "click:pick_gallery", "click:positive_btn", "picture"}) host.act(step);
        until(() -> photos.snaps.size() == 2);
        assertEquals(2, photos.snaps.size());
        // The first photo stays the default when a second is added.
        assertTrue(photos.snaps.get(0).isDefault);

        // rowButton builds the row view from the adapter, so the click reaches the adapter's
        // handler. Request 52 then carries the second photo's id.
        rowButton(photos, 1, R.id.make_main_btn).performClick();
        host.settle();
        assertTrue(photos.snaps.get(1).isDefault);
        assertEquals(String.valueOf(demo.photos.get(1).get("id")), server.lastRequest.get("52").get("id"));

        String first = String.valueOf(demo.photos.get(0).get("id"));
        // Deleting asks for confirmation; request 51 carries the first photo's id and both lists
        // shrink to one.
        rowButton(photos, 0, R.id.delete_btn).performClick();
        host.act("click:positive_btn");
        assertEquals(first, server.lastRequest.get("51").get("id"));
        assertEquals(1, photos.snaps.size());
        assertEquals(1, demo.photos.size());

        // an image that can't be read, after one that loaded, adds nothing
        photos.fetchedBitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photos.loadSharedImage(Uri.fromFile(new File(app.getCacheDir(), "missing.jpg")));
        host.settle();
        assertNull(photos.fetchedBitmap);
        assertEquals(1, demo.photos.size());
    }

    @Test
    public void aPhotoWithNoFaceAsksFirstAndOneOverTheLimitShowsTheServerError() throws Exception {
        signIn();
        PhotosEditActivity photos = (PhotosEditActivity) start(new Intent(app, PhotosEditActivity.class));
        Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        // the face check found no face
        new FaceSuccessListener(1, photos, picture).onSuccess(Collections.emptyList());
        host.settle();
        assertFalse(server.lastRequest.containsKey("75"));
        assertTrue(AppHost.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "").contains(photos.getString(R.string.no_face)));
        host.act("click:positive_btn");
        until(() -> demo.photos.size() == 1);
        assertEquals(1, demo.photos.size());

        // a photo shared to the app while the limit is reached
        final String[] first75 = {server.lastRequest.get("75").get("snap")};
        // With a limit of 1, the server refuses the second photo with its limit message.
        server.photoLimit = 1;
        File file = new File(app.getCacheDir(), "shared.jpg");
        // The shared photo is a real JPEG at quality 90 in the cache dir, delivered as
        // ACTION_SEND's EXTRA_STREAM.
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent share = new Intent(Intent.ACTION_SEND).setClass(app, PhotosEditActivity.class).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        photos = (PhotosEditActivity) start(share);
        until(() -> server.lastRequest.containsKey("75") && !server.lastRequest.get("75").get("snap").equals(first75[0]));
        host.settle();
        // After the refusal, the add button hides, the limit notice shows and demo still has one
        // photo.
        assertEquals(View.GONE, photos.findViewById(R.id.addPhotosBtn).getVisibility());
        assertEquals(View.VISIBLE, photos.findViewById(R.id.max_limit_reached).getVisibility());
        assertEquals(1, demo.photos.size());
        assertTrue(AppHost.tree(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "").contains("You have reached the limit of 1 photos."));
    }

    @Test
    public void myLoginInfoListsHowTheUserSignsIn() {
        signIn();
        start(new Intent(app, MainActivity.class));
        host.act("click:nav_profile");
        // Row 1 of the profile tab's list opens login info; row 0 opens verification in another
        // test.
        host.act("pick:list_view=1");
        assertEquals(MyLoginInfoActivity.class, host.current.getClass());
        RecyclerView rows = host.current.findViewById(R.id.recycler_my_login_info);
        // Three rows: the sign-in kind, the e-mail and the name.
        assertEquals(3, rows.getAdapter().getItemCount());
        String tree = AppHost.tree(rows, "");
        // the sign-in kind stands alone as the first row's big title, before the e-mail and name rows
        assertTrue(tree, tree.contains("#info_title_big \"E-mail account\"") && tree.contains("demo@example.com") && tree.contains("\"demo\""));
        // a row bound again as another kind shows only that kind's views
        RecyclerView.Adapter adapter = rows.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, 0);
        adapter.bindViewHolder(holder, 1);
        adapter.bindViewHolder(holder, 0);
        // Position 1 is bound into the holder and then position 0. Rebinding must hide the other
        // kind's views, not leave them visible.
        for (int id : new int[]{R.id.info_title, R.id.info_value, R.id.icon}) assertEquals(View.GONE, holder.itemView.findViewById(id).getVisibility());
        adapter.bindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.info_title_big).getVisibility());

        // an answer without the info object shows no rows and leaves the screen up
        ApiResponse noInfo = new ApiResponse();
        // Status 1 with an empty JSON object, so the answer has no info key.
        noInfo.status = 1;
        ((MyLoginInfoActivity) host.current).onResponse(noInfo, new JSONObject());
        assertFalse(host.current.isFinishing());
    }

    @Test
    public void verificationFromTheProfileTabTakesASelfie() {
        signIn();
        start(new Intent(app, MainActivity.class));
        host.act("click:nav_profile");
        host.act("pick:list_view=0");
        assertEquals(ValidationActivity.class, host.current.getClass());
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.selfieVerifyBtn).getVisibility());
        // The steps start the selfie check, confirm, grant the camera, capture and confirm.
        // Request 930 must then carry accepted "1".
        for (String step : new String[]{"click:selfieVerifyBtn", "click:positive_btn", "allow", "click:capture_button", "click:positive_btn"}) host.act(step);
        assertEquals(ValidationActivity.class, host.current.getClass());
        assertTrue(demo.selfieVerified);
        assertEquals("1", server.lastRequest.get("930").get("accepted"));
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.selfieVerifiedWrap).getVisibility());
        assertEquals(View.GONE, host.current.findViewById(R.id.selfieVerifyBtn).getVisibility());
    }

    /** Settles until done: the picture's load and upload run off the main thread. */
    private void until(java.util.function.BooleanSupplier done) {
        // Settles repeatedly until done is true or 30 seconds of wall-clock time pass. It never
        // fails on its own; the assertions after it report a timeout.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) host.settle();
    }

    /** The prefs a login leaves (with the profile's own session values) and the server's config. */
    private void signIn() {
        AppHost.signIn(demo);
        // Adds gender, plus active and calls_setting as "1", to session_Prefs. The toggle test
        // expects both to flip to "0", and commit writes them before anything reads them.
        app.getSharedPreferences("session_Prefs", 0).edit().putString("gender", demo.gender).putString("active", "1").putString("calls_setting", "1").commit();
        try {
            // as the handshake applies it, in an activity
            ServerConfig.applyConfig(Robolectric.buildActivity(Activity.class).create().get(), new JSONObject(new Gson().toJson(server.config)));
        } catch (org.json.JSONException e) {
            // The exception is rethrown unchecked so that signIn needs no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private String session(String key) {
        return app.getSharedPreferences("session_Prefs", 0).getString(key, null);
    }

    private void addPhoto(StubServer.User user, String name) {
        Map<String, Object> p = new LinkedHashMap<>();
        // Ids count up from 100 by list position: the first photo is "100", the second "101".
        p.put("id", String.valueOf(user.photos.size() + 100));
        p.put("tnpicture", StubServer.URL + "/s3/photos/" + user.id + "/" + name);
        p.put("picture", StubServer.URL + "/s3/photos/" + user.id + "/" + name);
        p.put("active", "Y");
        // Only a user's first photo is marked default.
        p.put("default_pic", user.photos.isEmpty());
        user.photos.add(p);
    }

    /** A profile opened from a list: the intent the user lists send. */
    private UserProfileActivity openProfile(long userId) {
        return (UserProfileActivity) start(new Intent(app, UserProfileActivity.class).putExtra("user_id", userId).putExtra("user_name", "someone"));
    }

    private Activity start(Intent intent) {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) classOf(intent);
        // setup runs the lifecycle through resume. settle returns the screen current afterwards,
        // which may be one the new activity launched.
        host.current = Robolectric.buildActivity(type, intent).setup().get();
        return host.settle();
    }

    private static Class<?> classOf(Intent intent) {
        try {
            // The class comes from the intent's component, so the intent must name one. An intent
            // without a component fails here because getComponent returns null.
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void editRow(ProfileEditActivity edit, int row) {
        ViewGroup rows = edit.findViewById(R.id.info_list_container);
        // Rows are looked up as children of info_list_container, so countryIndex and the other
        // indexes are child positions. Each row's edit_item_btn opens that row's picker.
        rows.getChildAt(row).findViewById(R.id.edit_item_btn).performClick();
        host.settle();
    }

    private static View rowButton(PhotosEditActivity photos, int row, int id) {
        android.widget.ListView list = photos.findViewById(R.id.list_view);
        // Builds a fresh row view from the adapter with no convert view and returns the child with
        // the given id.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aCameraPictureIsUploadedAndAPhotoAddedRightAfterGoesUpOnlyOnceTheFirstHasReloaded() {
        signIn();
        PhotosEditActivity photos = (PhotosEditActivity) start(new Intent(app, PhotosEditActivity.class));
        // the camera writes into the provider file that launchCamera named; the face check passes, the photo goes up, 75 sends its key, 50 reloads
        for (String step : new String[]{"click:pick_camera", "click:positive_btn", "allow", "picture"}) host.act(step);
        assertEquals(1, demo.photos.size());
        assertEquals(1, photos.snaps.size());
        String key = server.lastRequest.get("75").get("snap");
        assertTrue(key, key.matches(demo.id + "/\\d+\\.jpg") && server.objects.containsKey("/s3/photos/" + key));
        // Request 75 for a camera picture also carries a face parameter.
        assertTrue(server.lastRequest.get("75").containsKey("face"));

        // a second photo at once, from the gallery: each step waits for the upload, 75 and the reload before it
        for (String step : new String[]{"click:addPhotosBtn", "click:pick_gallery", "click:positive_btn", "allow", "picture"}) host.act(step);
        assertEquals(2, demo.photos.size());
        assertEquals(2, photos.snaps.size());
        // The second 75 request sent a new key rather than repeating the first.
        assertFalse(key.equals(server.lastRequest.get("75").get("snap")));
    }
}
