/*
 * Hosts the bottom-navigation home screen and runs most app-start work. onCreate starts ads and
 * the session login when the application hasn't flagged them as started. If a session status is
 * stored, onCreate then picks a tab, and possibly an activity to open on top, from the intent's
 * selected_fragment extra. The first creation that finds startupHandled unset also sends the
 * location, asks for permission, clears caches when flagged, runs a daily cleanup, counts launches
 * and, after login, may show an update dialog or the review flow. Back needs two presses to quit,
 * and onStart clears the cache when the app language changes.
 */
package com.brireza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.brireza.Fragments.CustomAdFragment;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.android.gms.common.util.ArrayUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.LastLocationListener;
import app.ads.LocationHelper;
import app.ads.SharedPrefs;

import app.base.BaseAdActivity;

import app.call.CallManager;

import cleanup.ClearCacheTask;
import cleanup.ConversationCleanTask;
import cleanup.MessageCleanTask;

import app.handlers.MultiActionClickListener;
import app.handlers.ReviewFlowCallback;

import com.google.android.gms.tasks.Task;

import navigation.BottomNavListener;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import app.request.ServerRequests;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;


import tracking.ActivityTracker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.util.UserSession;
import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import app.api.ApiResponse;

public class MainActivity extends BaseAdActivity implements EasyPermissions.PermissionCallbacks {

    public static int defaultCode;
    /**
     * Stays null when no session status is stored, because onCreate then skips all navigation
     * setup.
     */
    public BottomNavigationView bottomNav;
    /**
     * True from a first Back press until the quit toast is hidden. A Back press while it is true
     * quits.
     */
    public boolean backPressPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_layout);

        try {
            // Ads and the login request start only while the application's initStarted flag is
            // false. Any exception here is logged, so the rest of onCreate still runs.
            if (!((MyApplication) getApplication()).initStarted) {
                ((MyApplication) getApplication()).initAds(this);
                ServerRequests.login(this);
            }
        }
        catch (Exception e) { Logger.warn("", e); }

        try {
            // The casts treat the application object as both a MyApplication and a CallManager. A
            // failed cast or a throwing callback is logged and skipped. If the CallManager still
            // holds an activity, that activity is told that MainActivity was created.
            CallManager callManager = (CallManager) getApplication();
            try {
                if (callManager.activityRef != null && callManager.activityRef.get() != null) {
                    callManager.activityRef.get().onMainActivityCreated();
                }
            }
            catch (Exception e) { Logger.logException(e); }
        }
        catch (Exception e) { Logger.logException(e); }


        // With no stored status, clearCacheAndOpenStart runs instead. bottomNav then stays null, and none
        // of the setup below happens.
        String session = SharedPrefs.getString2(this, "status", "session_Prefs");
        if (session == null) {
            clearCacheAndOpenStart();
        }
        else {
            // justRegistered wins over selected_fragment: it selects the search tab and skips
            // every redirect below.
            final boolean justRegistered = getIntent().getExtras() != null && getIntent().getExtras().getBoolean("justRegistered");

            bottomNav =  findViewById(R.id.bottom_navigation);

            bottomNav.setOnItemSelectedListener(new BottomNavListener(this));

            int selectedItemId;
            if (justRegistered) {
                selectedItemId = R.id.nav_search;
            }
            else {
                int selectedFragment = 0;
                // Without extras, or without the key, selectedFragment stays 0. That reaches the
                // final else, which selects the messages tab with nothing opened on top.
                if (getIntent().getExtras() != null) selectedFragment = getIntent().getExtras().getInt("selected_fragment", 0);

                if (ArrayUtils.contains(new int[] {10, 14, 15, 16, 17, 19}, selectedFragment)) {
                    selectedItemId = R.id.nav_messages;
                }
                else if (selectedFragment == 444) {
                    selectedItemId = R.id.nav_favs;
                }
                else {
                    if (selectedFragment == 65) {
                        Intent intent = new Intent(this, UnapprovedActivity.class);
                        startActivity(intent);
                    }
                    else if (selectedFragment == 53 || selectedFragment == 26) {
                        long userId = 0;
                        try {
                            // user_id arrives as a string. A missing extra gives "0", and a
                            // non-numeric one throws and leaves userId at 0, so no profile opens.
                            // For example, selected_fragment 26 with user_id "123" opens profile
                            // 123, marked as the user's own profile only if 123 equals the session
                            // user id.
                            userId = Long.parseLong((getIntent().getExtras() != null) ? getIntent().getExtras().getString("user_id", "0") : "0");
                        } catch (Exception ignored) { }

                        if (userId > 0) {
                            Intent intent = new Intent(this, UserProfileActivity.class);
                            intent.putExtra("user_id", userId);
                            intent.putExtra("is_my_profile", userId == UserSession.getUserId(MainActivity.this));
                            startActivity(intent);
                        }
                    }
                    else if (selectedFragment == 51 || selectedFragment == 52) {
                        Intent intent = new Intent(this, UserProfileActivity.class);
                        intent.putExtra("user_id", UserSession.getUserId(this));
                        intent.putExtra("is_my_profile", true);
                        startActivity(intent);
                    }
                    else if (selectedFragment == 40 || selectedFragment == 50) {
                        Intent photosEdit = new Intent(this, PhotosEditActivity.class);
                        startActivity(photosEdit);
                    }
                    selectedItemId = R.id.nav_messages;
                }
            }
            // The listener was set before this call, so the initial selection goes through
            // BottomNavListener like a user tap.
            bottomNav.setSelectedItemId(selectedItemId);

            // The extra is read again because the earlier value is scoped to the else branch. With
            // justRegistered, it is still read here.
            int selectedFragment = (getIntent().getExtras() != null) ? getIntent().getExtras().getInt("selected_fragment", 0) : 0;

            // startupHandled is read and then set, so only a creation that finds it false runs the
            // block below. Later instances skip the block while the flag stays set.
            boolean isRacing = ((MyApplication) getApplication()).startupHandled;
            ((MyApplication) getApplication()).startupHandled = true;




            if (!isRacing) {
                if (SharedPrefs.getBoolean2(MainActivity.this, "tutela_pre_p", false) || Build.VERSION.SDK_INT > 28) {
                    SharedPrefs.getBoolean2(this, "tutela", false);
                }
                LocationHelper.sendLastLocation(this, this, MainActivity.this);
                // Without the permission it is asked for; onPermissionsGranted then sends the location.
                if (!EasyPermissions.hasPermissions(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)) EasyPermissions.requestPermissions(this, getString(R.string.request_location), 1, android.Manifest.permission.ACCESS_COARSE_LOCATION);

                // A stored db_reset above 0 that differs from db_reset_last triggers one cache
                // clear and is then recorded. For example, db_reset 3 with db_reset_last 2 stores
                // 3 and clears the cache; the next startup sees 3 and 3 and does nothing.
                int dbReset = SharedPrefs.getInt2(this, 0,"db_reset");
                boolean isUpdated = false;

                if (dbReset > 0 && dbReset != SharedPrefs.getInt2(this, 0, "db_reset_last")) {
                    SharedPrefs.setInt(this, dbReset, "db_reset_last");
                    isUpdated = true;
                }

                if (isUpdated || SharedPrefs.getBoolean2(MainActivity.this, "db_crash", false)) {
                    // ClearCacheTask gets no callback here, and db_crash is reset right after
                    // execute is called.
                    ClearCacheTask cacheCleanTask = new ClearCacheTask(null);
                    cacheCleanTask.execute(MainActivity.this);
                    SharedPrefs.setBoolean(this, "db_crash", false);
                }


                Date deleteDate = new Date();

                // A value of -1 means the cleanup has never run. The timestamp is saved before the
                // tasks start, so the next run falls due 86,400,000 ms (24 h) after this one.
                long dLong = SharedPrefs.getLong2(this, -1L,"last_time_to_delete_conversations");
                if (dLong == -1 || deleteDate.getTime() - dLong >= 24L * 60 * 60 * 1000) { // refresh approx. daily
                    SharedPrefs.setLong(this, deleteDate.getTime(), "last_time_to_delete_conversations");
                    MessageCleanTask conMessageCleaner = new MessageCleanTask(getApplicationContext());
                    conMessageCleaner.execute();
                    ConversationCleanTask conCleaner = new ConversationCleanTask(getApplicationContext());
                    conCleaner.execute();
                }

                // A launch counts only when the intent has extras and
                // UserSession.shouldCountLaunch agrees. The count feeds the review check below.
                if (getIntent().getExtras() != null && UserSession.shouldCountLaunch(this)) {
                    int times_since_prompt = SharedPrefs.getInt2(this, 0, "last_launch_times_since_last_prompt");
                    times_since_prompt++;
                    SharedPrefs.setInt(this, times_since_prompt, "last_launch_times_since_last_prompt");
                }

                // The update and review checks run only on a post-login entry, such as the one
                // from DeactivatedLoginActivity, with no selected_fragment.
                if (selectedFragment == 0 && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("isPostLogin")) {
                    if (!AppUtils.isUpdateRequired(this)) {
                        int newestVersion = SharedPrefs.getInt2(this, 1, "newest_version");
                        // The app version string is parsed as a double and compared with
                        // newest_version, which defaults to 1. For example, version "2.5" against
                        // a stored 3 shows the update dialog.
                        if (Double.parseDouble(AppUtils.getAppVersion(this)) < newestVersion) {
                            DialogUtils.showButtonDialog(this, Logger.formatText(this, getString(R.string.new_version_alert)), getString(R.string.update_app), R.drawable.download, getString(R.string.yes_txt), getString(R.string.no_txt), new MultiActionClickListener(this, 1), null);
                            updateApprovalBanner(false);
                            // Returning here skips the review prompt, so this launch shows the
                            // update dialog and not the review flow.
                            return;
                        }
                    }

                    /* in-app review */
                    final Date currentDate = new Date();
                    long lastDate = SharedPrefs.getLong2(this, -1L, "last_prompt_time");
                    // On the first check the prompt time is set to now, so the two-day wait starts
                    // from this launch instead of having already passed.
                    if (lastDate == -1L) {
                        SharedPrefs.setLong(this, currentDate.getTime(), "last_prompt_time");
                        lastDate = currentDate.getTime();
                    }

                    long last_time_since_last_prompt = currentDate.getTime() - lastDate;
                    final int last_launch_times_since_last_prompt = SharedPrefs.getInt2(this, 0, "last_launch_times_since_last_prompt");

                    long minimumDays = 2;
                    int minimumChecks = 7;


                    // Both limits are strict: more than 172,800,000 ms (2 days) since the last
                    // prompt, and at least 8 counted launches. For example, 3 days and 8 launches
                    // request the flow, but 3 days and 7 launches do not.
                    if (last_time_since_last_prompt > 24L * 3600 * 1000 * minimumDays && last_launch_times_since_last_prompt > minimumChecks) {
                        Context applicationContext = getApplicationContext();
                        if (applicationContext == null) {
                            applicationContext = MainActivity.this;
                        }
                        ReviewManager reviewManager = ReviewManagerFactory.create(applicationContext);
                        // ReviewFlowCallback is given the ReviewManager so that it can act on the
                        // request's result.
                        Task<ReviewInfo> task = reviewManager.requestReviewFlow();
                        /* Play Core's own requestReviewFlow, inlined by R8; kept for reference only.
                        InAppReviewManager reviewManager = new InAppReviewManager(new InAppReviewService(applicationContext));
                        InAppReviewService reviewService = reviewManager.service;
                        PlayLogger logger = InAppReviewService.LOGGER;
                        logger.info("requestInAppReview (%s)", reviewService.packageName);

                        // without an official Play Store the review task fails right away
                        PlayTask task;
                        // Without a Play Store connection, the task is completed at once with a
                        // ReviewException and its listeners are flushed. Otherwise the request
                        // runs on the connection and completes later.
                        if (reviewService.connection == null) {
                            logger.error("Play Store app is either not installed or not the official version");
                            ReviewException reviewException = new ReviewException();
                            task = new PlayTask<>();
                            // Completion is set under the task lock. A second completion throws.
                            synchronized (task.lock) {
                                if (task.complete) {
                                    throw new IllegalStateException("Task is already complete");
                                }
                                task.complete = true;
                                task.exception = reviewException;
                            }
                            task.listeners.flush(task);
                        }
                        else {
                            PlayTaskSource taskSource = new PlayTaskSource();
                            reviewService.connection.execute(new ReviewRequestRunnable(reviewService, taskSource, taskSource), taskSource);
                            task = taskSource.task;
                        }

                        */

                        ReviewFlowCallback reviewFlowCallback = new ReviewFlowCallback(MainActivity.this, reviewManager);
                        // The callback runs once the request completes; a failure is only logged.
                        task.addOnCompleteListener(reviewFlowCallback);

                        // The time and the counter are reset as soon as the request is made,
                        // whatever its result, so the next prompt needs another two days and eight
                        // launches.
                        SharedPrefs.setLong(this, currentDate.getTime(), "last_prompt_time");
                        SharedPrefs.setInt(this, 0, "last_launch_times_since_last_prompt");
                    }
                }
            }

            // Runs for every stored session, including creations that skipped the startup block.
            updateApprovalBanner(false);


        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent.hasExtra("fromID")) {
            // fromID is a string extra parsed as a long. The message screen for that user opens on
            // top, flagged as coming from a mailbox push.
            long id = Long.parseLong(intent.getStringExtra("fromID"));

            Intent mIntent = new Intent(MainActivity.this, MessageDetailsActivity.class);
            mIntent.putExtra("user_id", id);
            mIntent.putExtra("is_from_mailbox_push", true);
            startActivity(mIntent);
        }
    }


    /**
     * It is a public static nested subclass because the fragment framework recreates fragments by
     * class name.
     */
    public static class AdFragment extends CustomAdFragment {
    }


    /* PERMISSIONS MANAGEMENT */

    @Override
    public void onPermissionsGranted(int requestCode, List validProviders) {
        // Called through EasyPermissions once location is granted. The success listener is tied to
        // this activity, so it is dropped if the activity stops first. A SecurityException from
        // the call is logged.
        FusedLocationProviderClient fusedLocationClient = LocationServices.getFusedLocationProviderClient((Context) this);

        if (fusedLocationClient != null) {
            try {
                fusedLocationClient.getLastLocation().addOnSuccessListener(MainActivity.this, new LastLocationListener(this, MainActivity.this));
            }
            catch (SecurityException e) {
                Logger.error("logLocationException", e);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding lets EasyPermissions pass the result to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial opens the app-settings dialog. An ordinary denial does nothing
        // here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder dialogBuilder = new AppSettingsDialog.Builder(this);
            dialogBuilder.setRationale(R.string.request_location_final_deny);
            dialogBuilder.build().show();
        }
    }

    @Override
    public void onResponse(ApiResponse apiResponse, JSONObject responseJSON) {
        // Replies with a status other than 1 are ignored, and of the rest only request 38 is
        // handled.
        if (apiResponse.status != 1) return;
        if (apiResponse.requestType == 38) {
            String error = null;
            try {
                // Any failure while reading verrors, including a null json, is logged and leaves
                // error null.
                if (apiResponse.json.has("verrors")) {
                    JSONArray errors = apiResponse.json.getJSONArray("verrors");
                    if (errors.length() > 0) error = errors.getString(0);
                }
            } catch (Exception e) { Logger.error("", e); }

            try {
                // A missing status field is passed as an empty string. handleLogin is called only
                // when no verrors message was found.
                String status = responseJSON.has("status") ? responseJSON.getString("status") : "";

                if (error == null) ((MyApplication) getApplication()).handleLogin(apiResponse, responseJSON, status);
            }
            catch (Exception e) { Logger.error("", e); }
        }
    }

    @Override
    public void onBackPressed() {
        if (!backPressPending) {
            backPressPending = true;

            int dismissLength;
            // On API 30 and up, the toast's hidden callback clears the flag. Older versions clear
            // it on a Handler of the current thread, after the dismissLength that showToast
            // returns. For example, if that length is 2000, a second Back at 1500 quits and one at
            // 2500 shows the toast again.
            if (Build.VERSION.SDK_INT >= 30) {
                Toast.Callback toastCallback = new Toast.Callback() {
                    @Override
                    public void onToastHidden() {
                        backPressPending = false;
                        super.onToastHidden();
                    }
                };
                dismissLength = AppUtils.showToast(this, getString(R.string.back_quit), toastCallback);
            }
            else {
                dismissLength = AppUtils.showToast(this, getString(R.string.back_quit), null);

                new Handler().postDelayed(() -> backPressPending = false, dismissLength);
            }
        }
        else {
            // A second press while the flag is set gets the normal Back handling, which closes the
            // screen.
            super.onBackPressed();
        }
    }


    @Override
    public void onStart() {
        super.onStart();

        // The stored lang is compared with the current R.string.lang resource, ignoring case. For
        // example, stored "en" with resources now "de" clears the cache and stores "de". With
        // nothing stored, the value is saved without clearing.
        String lang = SharedPrefs.getString2(MainActivity.this, "lang", null);
        String nowLang = getString(R.string.lang);
        if (lang != null) {
            if (!lang.equalsIgnoreCase(nowLang)) {
                ClearCacheTask cacheClean = new ClearCacheTask(null);
                cacheClean.execute(MainActivity.this);

                SharedPrefs.setString(this, "lang", nowLang);
            }
        }
        else {
            SharedPrefs.setString(this, "lang", nowLang);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The ad fragment may be absent, so the fallback banner is shown only when it exists.
        if (getAdFragment() != null) getAdFragment().showFallbackBanner();

        ActivityTracker.onActivityResumed(this);
    }


}
