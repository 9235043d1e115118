/*
 * Displays a member's profile, or the user's own when the "is_my_profile" extra is true; that
 * extra is stored in isLoading. onCreate reads the target id and name from the intent, wires the
 * buttons and advances a shared ad counter. The profile request is sent from onCreateOptionsMenu.
 * Its type-1 response in onResponse fills the views and sets isReady, isBlocked, isReported,
 * canOpenPhotos and photosJson. ProfileClickListener reads that state: the star toggles isReady
 * and sends an action, the message button opens a conversation, and a picture tap may show an
 * interstitial before openPhotos hands the state to UserPhotosActivity.
 */
package com.brireza.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.base.BlockReportActivity;
import app.util.UserSession;
import app.util.Logger;
import app.request.ServerRequests;
import app.request.ServerRequestTask;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.brireza.Fragments.CustomAdFragment;
import com.brireza.helper.MyApplication;
import androidx.core.content.ContextCompat;
import com.ganby.ganby.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * userId, userName, isLoading, isReady, isBlocked, isReported, blockItem and reportItem are not
 * declared here, so they come from BlockReportActivity or its ancestors; this class assigns and
 * reads them.
 */
public class UserProfileActivity extends BlockReportActivity {

    /**
     * Holds the JSON text of the "pub_pics" array from the profile response and is passed to
     * UserPhotosActivity as "photos_list". It stays null if the response had no such array or the
     * profile never loaded.
     */
    public String photosJson;
    /**
     * Starts true and is cleared by a fatal message, an admin profile, zero pictures, or private
     * photos. A picture tap does nothing while it is false.
     */
    public boolean canOpenPhotos = true;
    /**
     * Holds the button's tint as read from the layout in onCreate, so updateFavoriteIcon can
     * restore it when the profile is unfavorited.
     */
    public ColorStateList defaultFavoriteTint;
    public ColorStateList favoriteTint;

    public static final int defaultCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing "user_id" extra leaves userId at -1. When the intent carries a link, its "id"
        // query parameter replaces it, defaulting to 0.
        userId = intent.getLongExtra("user_id", -1);
        if (getIntent().getData() != null) {
            String linkId = getIntent().getData().getQueryParameter("id");
            userId = linkId == null ? 0 : Long.parseLong(linkId);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_profile_layout);
        updateApprovalBanner(false);

        // Uses the same frequency rule as the picture tap: the stored frequency, minus 2 for male
        // users, never below 4. The show counter then goes up by one, capped at that frequency.
        // For example, a stored frequency of 6 for a male user gives 4, so a counter at 3 becomes
        // 4, and the next picture tap shows an ad and resets the counter to 0.
        int ads_freq = SharedPrefs.getInt2(this, 0, "page_ads_profile_freq");
        ads_freq = Math.max(4, AppUtils.isMale(this) ? ads_freq - 2 : ads_freq);
        SharedPrefs.setInt(this, Math.min(ads_freq, SharedPrefs.getInt2(this, 0, "page_ads_show_counter") + 1), "page_ads_show_counter");

        ImageView profilePicImg = findViewById(R.id.profile_pic_img);
        findViewById(R.id.upper_bar).setVisibility(View.GONE);

        // isLoading is true only for the user's own profile. Other profiles get FLAG_SECURE, which
        // keeps the window out of screenshots and screen recordings. A failure there is logged
        // rather than stopping the screen.
        isLoading = intent.getBooleanExtra("is_my_profile", false);
        if (!isLoading) {
            try {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            } catch (Exception e) {
                Logger.e("logProfileEditException", e);
            }
        }
        FloatingActionButton favBtn = findViewById(R.id.profile_fav_btn);
        // Must be read before any updateFavoriteIcon call changes the tint, or the original tint
        // would be lost.
        defaultFavoriteTint = favBtn.getImageTintList();
        favoriteTint = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.fav_color));
        try {
            if (getIntent().hasExtra("user_name")) {
                setTitleText(getIntent().getExtras().getString("user_name"));
                setSubtitle(" ", false);
            }
        } catch (Exception e) {
            Logger.e("logProfileEditException", e);
        }
        // One listener serves all three views and branches on the view id. The message and
        // favorite buttons are wired only for other members' profiles, while the picture is always
        // clickable.
        ProfileClickListener clListener = new ProfileClickListener();

        if (!isLoading) {
            findViewById(R.id.profile_msg_btn).setOnClickListener(clListener);
            findViewById(R.id.profile_fav_btn).setOnClickListener(clListener);
        }
        profilePicImg.setOnClickListener(clListener);

        // The intent's name serves as the title until the profile response supplies "line1".
        // Missing extras leave an empty name and keep the default title.
        userName = intent.getExtras() == null ? "" : intent.getExtras().getString("user_name", "");
        if(!userName.isEmpty()) {
            setTitleText(userName);
        }
        setupBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Logger.info("UserProfileActivity.onCreateOptionsMenu", "");
        // The profile request (type 1) goes out each time the options menu is created, and its
        // result arrives in onResponse.
        long userIdToLoad = userId;
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "" + userIdToLoad);
        ServerRequests.addSessionParams(this, params, "40");
        ServerRequestTask serverTask = new ServerRequestTask(params, this, 1);
        serverTask.execute();

        // The block and report items exist only on other members' profiles. On the own profile
        // blockItem and reportItem stay unset, which is why onResponse null-checks them before
        // hiding.
        if (!isLoading) {
            getMenuInflater().inflate(R.menu.profile_menu, menu);
            blockItem = menu.findItem(R.id.action_block);
            reportItem = menu.findItem(R.id.action_report);
            if (isBlocked) {
                blockItem.setTitle(getString(R.string.unblock_user));
                blockItem.setIcon(R.drawable.ic_not_interested_red_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Handles the loaded member profile.
    @Override
    public void onResponse(ApiResponse response, JSONObject rootJsonObject) {
        hideProgress();
        // A response with any status other than 1 is dropped here, so failed responses reach
        // super.onResponse only for a block or unblock (3, 4).
        if (response.status != 1 && response.requestType != 3 && response.requestType != 4) return;

        // Type 1 is the profile load sent from onCreateOptionsMenu. Every other request type that
        // passed the filter above, such as block or unblock, is handled by the base class.
        if (response.requestType == 1) {
            try {
                // getJSONObject throws if "user" is missing. The outer catch then logs the error,
                // and nothing on screen is updated.
                JSONObject userJsonObject = rootJsonObject.getJSONObject("user");
                String fatal_message = UserProfileActivity.optString("fatal_message", rootJsonObject);
                // A non-empty "fatal_message" replaces the whole profile: the action bar is
                // hidden, both buttons are disabled, the message is shown as an error, and the
                // picture can no longer open photos.
                if (fatal_message.length() > 0) {
                    findViewById(R.id.upper_bar).setVisibility(View.GONE);
                    findViewById(R.id.profile_msg_btn).setEnabled(false);
                    findViewById(R.id.profile_fav_btn).setEnabled(false);
                    TextView errorTxt = findViewById(R.id.profile_error_txt);
                    errorTxt.setText(fatal_message);
                    super.disableProfileActions();
                    canOpenPhotos = false;
                } else {
                    // The favorite and message bar appears only on other members' profiles, and
                    // only for a session that UserSession reports as approved.
                    if (!isLoading && UserSession.isApproved(this)) {
                        findViewById(R.id.upper_bar).setVisibility(View.VISIBLE);
                        isReady = AppUtils.isTrue(optString("in_savedprofiles", rootJsonObject));

                        updateFavoriteIcon();
                    }
                    boolean isAdmin = AppUtils.getJsonBoolean("is_admin", rootJsonObject);
                    // The own profile takes this branch with both items null, so the checks matter
                    // there.
                    if (isLoading || isAdmin) { // On the own or an admin's profile, hide the "Block" and "Report" menu items
                        if (reportItem != null) {
                            reportItem.setVisible(false);
                        }
                        if (blockItem != null) {
                            blockItem.setVisible(false);
                        }
                    }
                    if (userJsonObject.has("verified")) {
                        findViewById(R.id.verified).setVisibility(View.VISIBLE);
                    }
                    // An admin profile shows "admin_text" in place of the main info block and
                    // disables the profile actions and photo opening. It skips all the member
                    // fields below.
                    if (isAdmin) {
                        String adminTxt = UserProfileActivity.optString("admin_text", rootJsonObject);
                        TextView errorTxt = findViewById(R.id.admin_txt);
                        errorTxt.setText(adminTxt);
                        findViewById(R.id.main_info).setVisibility(View.GONE);
                        super.disableProfileActions();
                        canOpenPhotos = false;
                    } else {

                        // getString throws if "userdata_snap" is missing. The outer catch then
                        // skips every later field, including the block and favorite state.
                        String userSnap = userJsonObject.getString("userdata_snap");
                        AppUtils.loadImage(userSnap, findViewById(R.id.profile_pic_img));
                        userName = UserProfileActivity.optString("line1", userJsonObject);

                        setTitleText(userName);
                        String user_info = UserProfileActivity.optString("line2", userJsonObject);
                        String countryText = UserProfileActivity.optString("line3", userJsonObject);
                        String religionGenderText = UserProfileActivity.optString("line5", userJsonObject);

                        // optString never returns null; it gives an empty string for absent keys,
                        // for values AppUtils.isBlankOrZero accepts, and for JSON errors. An empty
                        // country therefore leaves the layout's text unchanged.
                        if (countryText != null && countryText.length() > 0) {
                            ((TextView) findViewById(R.id.txtview_country)).setText(countryText);
                        }

                        if (religionGenderText == null || religionGenderText.length() <= 0) {
                            religionGenderText = "";
                        }
                        ((TextView) findViewById(R.id.user_info_txt)).setText(user_info);
                        ((TextView) findViewById(R.id.txtview_religion_gender)).setText(religionGenderText);



                        ImageView imgview_flag = findViewById(R.id.imgview_flag);
                        String countryCode = UserProfileActivity.optString("country", userJsonObject);

                        // The flag is shown only for a non-empty country code, so a blank value
                        // hides any flag left over from the layout.
                        if (countryCode != null && !countryCode.isEmpty()) {
                            imgview_flag.setVisibility(View.VISIBLE);
                            AppUtils.setFlagImage(this, countryCode, imgview_flag);
                        } else {
                            imgview_flag.setVisibility(View.GONE);
                        }

                        try {
                            String lastOnlineText = UserProfileActivity.optString("last_online_txt", userJsonObject);
                            if (lastOnlineText != null && lastOnlineText.length() > 0) {
                                setSubtitle(lastOnlineText, AppUtils.getJsonBoolean("is_online", userJsonObject));
                            }

                        } catch (Exception e) {
                            Logger.logException("3", e);
                        }
                        TextView aboutMe = findViewById(R.id.about_me_txt);
                        aboutMe.setText(UserProfileActivity.optString("about_me", userJsonObject));

                        String aboutMeString = null;
                        if (userJsonObject.has("about_me")) {
                            aboutMeString = userJsonObject.getString("about_me");

                            // About-me texts shorter than 400 characters are centered, and longer
                            // ones keep the layout's gravity.
                            if (aboutMeString != null && aboutMeString.length() < 400) {
                                aboutMe.setGravity(Gravity.CENTER);
                            }
                        }
                        try {
                            JSONObject user_snaps = userJsonObject.getJSONObject("user_snaps");
                            // parseInt throws on a missing or non-numeric "pictures_cnt". The
                            // catch below then leaves canOpenPhotos, photosJson and the count
                            // badge as they were.
                            int picturesCount = Integer.parseInt(userJsonObject.getString("pictures_cnt"));
                            ((TextView) findViewById(R.id.picture_count_text)).setText(userJsonObject.getString("pictures_cnt"));
                            try {
                                photosJson = user_snaps.getJSONArray("pub_pics").toString();
                            } catch (JSONException e) {
                                Logger.e("photosString :" + user_snaps.toString(), e);
                            }
                            // Photos are closed when there are none, or when "photos_are_private"
                            // is true and AppUtils.isTrue rejects "in_their_savedprofiles". For
                            // example, 3 pictures that are private with that flag false gives
                            // canOpenPhotos = false.
                            if (picturesCount == 0 || (AppUtils.getJsonBoolean("photos_are_private", user_snaps)
                                    && !AppUtils.isTrue(UserProfileActivity.optString("in_their_savedprofiles", userJsonObject)))) {
                                canOpenPhotos = false;
                            }
                            if (picturesCount == 0) {
                                findViewById(R.id.pic_count_wrap).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.pic_count_wrap).setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            Logger.e("logEmptyException", e);
                        }

                        // This sets isReady for every non-admin profile, including the own one,
                        // whereas the read above ran only for approved sessions.
                        isReady = AppUtils.isTrue(UserProfileActivity.optString("in_savedprofiles", rootJsonObject));
                        int is_banned = 0;
                        try {
                            if (rootJsonObject.has("is_banned")) {
                                is_banned = rootJsonObject.getInt("is_banned");
                            }
                        } catch (JSONException e) {
                            Logger.logException("8", e);
                        }
                        // isBlocked is true only for an "is_banned" value of exactly 1. A missing
                        // key or an unreadable value leaves it false.
                        isBlocked = is_banned == 1;

                        if (!isLoading) {
                            if (userJsonObject.has("stats")) {
                                JSONObject statsObject = null;
                                try {
                                    statsObject = userJsonObject.getJSONObject("stats");
                                    // isReported is only ever set to true here. An empty or
                                    // missing "stats" object keeps its current value, and the
                                    // message button uses it to add "needsReward".
                                    if (statsObject.length() > 0) {
                                        isReported = statsObject.has("rw");
                                    }

                                } catch (Exception e) {
                                    Logger.logException("2", e);
                                }
                            }

                            updateFavoriteIcon();
                            // This refreshes the block item now that isBlocked comes from the
                            // server, because the menu may have been built from the earlier value.
                            if (isBlocked) {
                                blockItem.setIcon(R.drawable.ic_not_interested_red_24dp);
                                blockItem.setTitle(getString(R.string.unblock_user));
                            } else {
                                blockItem.setTitle(getString(R.string.block_user));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logException("4", e);
            }
        } else {
            super.onResponse(response, rootJsonObject);
        }
    }


    /**
     * Looks up a string value and returns an empty string instead of failing. Absent keys, values
     * AppUtils.isBlankOrZero accepts, and JSONExceptions all give "". Callers therefore test
     * length or emptiness instead of catching exceptions.
     */
    public static String optString(String key, JSONObject jsonObject) {
        try {
            if (!jsonObject.has(key)) {
                return "";
            }

            Object value = jsonObject.getString(key);
            if (AppUtils.isBlankOrZero((String) value)) {

                value = "";
            }
            return (String) value;
        } catch (JSONException e) {
            Logger.logException("7", e);
            return "";
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The ad executor from the base class may be absent, so it is resumed only when present.
        // The approval banner is refreshed on every return to the screen.
        if (getAdsExecutor() != null) {
            getAdsExecutor().resume();
        }
        updateApprovalBanner(false);
    }

    /**
     * Shows a filled star with favoriteTint when isReady is true, and the outline star with the
     * layout's tint otherwise.
     */
    public final void updateFavoriteIcon() {
        ((FloatingActionButton) findViewById(R.id.profile_fav_btn)).setImageResource(isReady ? R.drawable.star_filled : R.drawable.star);
        ((FloatingActionButton) findViewById(R.id.profile_fav_btn)).setImageTintList(isReady ? favoriteTint : defaultFavoriteTint);
    }

    /**
     * Forwards the profile state to UserPhotosActivity. photosJson may be null, which is only
     * logged before the activity starts.
     */
    public final void openPhotos(boolean fromInterstitial) {
        Intent intent = new Intent(this, UserPhotosActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("user_name", userName);
        intent.putExtra("is_favorite", isReady);
        intent.putExtra("is_blocked", isBlocked);
        intent.putExtra("photos_list", photosJson);
        intent.putExtra("is_my_profile", isLoading);
        intent.putExtra("fromInterstitial", fromInterstitial);
        if (photosJson == null) {
            Logger.info("showPhotos.photosList is null", "");
        }
        startActivity(intent);
    }

    /**
     * logEvent may be null to skip logging. It asks the application to show its interstitial and
     * then opens photos straight away, passing on whether an interstitial was involved.
     */
    public final void showAdThenOpenPhotos(String logEvent, Boolean fromInterstitial) {
        if (logEvent != null) {
            AppUtils.logEvent(this, logEvent);
        }
        ((MyApplication) getApplication()).showInterstitial(this);
        openPhotos(fromInterstitial);
    }

    @Override
    public void disableProfileActions() {
        super.disableProfileActions();
    }

    public final class ProfileClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Unapproved sessions are sent to UnapprovedActivity. When the profile was opened from
            // messages ("is_from_msgs"), going back returns to that conversation instead of
            // opening a second one.
            if (view.getId() == (R.id.profile_msg_btn)) {
                if (!UserSession.isApproved(UserProfileActivity.this)) {
                    Intent intent = new Intent(UserProfileActivity.this, UnapprovedActivity.class);
                    startActivity(intent);
                } else {
                    if (getIntent().getBooleanExtra("is_from_msgs", false)) {
                        onBackPressed();
                    } else {
                        Intent intent = new Intent(UserProfileActivity.this, MessageDetailsActivity.class);
                        intent.putExtra("user_id", userId);
                        if (isReported) {
                            intent.putExtra("needsReward", true);

                        }
                        startActivity(intent);
                    }
                }
            } else if (view.getId() == (R.id.profile_fav_btn)) {
                // The toggle is optimistic: isReady and the icon change at once, and the action
                // (type 7 to add, 8 to remove) goes out without waiting for its response.
                if (!isReady) {
                    isReady = true;
                    ServerRequests.sendAction(UserProfileActivity.this, userId, "34", 7, false);
                } else {
                    isReady = false;
                    ServerRequests.sendAction(UserProfileActivity.this, userId, "35", 8, false);
                }
                updateFavoriteIcon();
            } else if (view.getId() == (R.id.profile_pic_img)) {
                if (canOpenPhotos) {
                    if (!isLoading) {
                        boolean showAdFromFrequency;
                        MyApplication app = (MyApplication) getApplication();
                        // This condition reduces to: ads are not hidden and "page_ads_show" is
                        // true. In any other case no ad is considered.
                        if (!SharedPrefs.areAdsHidden(UserProfileActivity.this, app)
                                && (SharedPrefs.getBoolean2(UserProfileActivity.this, "page_ads_show", false)
                                || SharedPrefs.areAdsHidden(UserProfileActivity.this, app))) {
                            int profile_ads_freq = SharedPrefs.getInt2(UserProfileActivity.this, 0, "page_ads_profile_freq");
                            int show_counter = SharedPrefs.getInt2(UserProfileActivity.this, 0, "page_ads_show_counter");

                            boolean isMale = AppUtils.isMale(UserProfileActivity.this);
                            profile_ads_freq = isMale ? profile_ads_freq - 2 : profile_ads_freq;

                            profile_ads_freq = Math.max(4, profile_ads_freq);
                            // The frequency is computed as in onCreate. Reaching it triggers an ad
                            // and resets the counter to 0, and the next visits to profiles start
                            // counting up again.
                            showAdFromFrequency = show_counter >= profile_ads_freq;

                            if (showAdFromFrequency) {
                                SharedPrefs.setInt(UserProfileActivity.this, 0, "page_ads_show_counter");
                            }
                        } else {
                            showAdFromFrequency = false;
                        }
                        if (showAdFromFrequency) {
                            MaxInterstitialAd interstitial = ((MyApplication) UserProfileActivity.this.getApplication()).interstitialAd;
                            // When the interstitial is loaded, photos open from its callbacks once
                            // it closes or fails. When it is not ready, the code logs the failure
                            // and goes on through showAdThenOpenPhotos right away.
                            if (interstitial != null && interstitial.isReady()) {
                                interstitial.setListener(new MaxAdListener() {
                                    @Override
                                    public void onAdLoaded(MaxAd ad) {
                                    }

                                    @Override
                                    public void onAdDisplayed(MaxAd ad) {
                                    }

                                    @Override
                                    public void onAdHidden(MaxAd ad) {
                                        showAdThenOpenPhotos(null, true);
                                    }

                                    @Override
                                    public void onAdClicked(MaxAd ad) {
                                    }

                                    @Override
                                    public void onAdLoadFailed(String adUnitId, MaxError error) {
                                        showAdThenOpenPhotos("onAdLoadFailed", true);
                                    }

                                    @Override
                                    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                                        showAdThenOpenPhotos("onAdDisplayFailed", true);
                                    }
                                });
                                interstitial.showAd();
                            } else {
                                showAdThenOpenPhotos("admob_fail_photos_interstitial", false);
                            }
                        } else {
                            openPhotos(false);
                        }
                    } else {

                        // The own profile always opens photos directly, without the ad checks.
                        openPhotos(false);
                    }
                }
            }
        }
    }

    /**
     * Enables option menus before super.onCreate runs, and keeps the main banner visible by
     * returning false from isMainBannerHidden.
     */
    public static class AdFragment extends CustomAdFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            setHasOptionsMenu(true);
            super.onCreate(savedInstanceState);
        }

        @Override
        public boolean isMainBannerHidden() {
            return false;
        }
    }

}
