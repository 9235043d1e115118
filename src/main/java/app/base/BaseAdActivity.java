/*
 * Base for screens that host an ad fragment and answer server requests. Like BaseActivity it
 * applies the theme mode, tags crash reports and keeps a static foreground flag, here one separate
 * from BaseActivity's. It also hides the ad views, shows a progress dialog when stored request
 * timings look slow, colours the action bar subtitle for online users, and toggles a
 * profile-approval banner that opens UnapprovedActivity. The progress dialog is created lazily,
 * reused, and dismissed in onDestroy. The dialog, subtitle and banner methods catch exceptions and
 * log or ignore them rather than throw.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.request.RequestContext;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import app.support.AppFragmentActivity;
import app.util.UserSession;
import app.util.Logger;
import cleanup.ClearCacheTask;

import com.brireza.Fragments.CustomAdFragment;
import com.brireza.NetworkStateReceiver;
import com.brireza.activities.UnapprovedActivity;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

// Base activity with an ad fragment, a progress dialog and the profile approval banner
public abstract class BaseAdActivity extends AppFragmentActivity implements RequestContext {
  public ProgressDialog progressDialog;

  public final CustomAdFragment getAdFragment() {
    // Returns null when the layout has no fragment with the id adFragment.
    return (CustomAdFragment) getSupportFragmentManager().findFragmentById(R.id.adFragment);
  }

  public final void clearCacheAndOpenStart() {
    ClearCacheTask apiCaller = new ClearCacheTask(() -> openStartScreen());
    apiCaller.execute(BaseAdActivity.this);
  }

  public void hideAdFragment() {
    // Does nothing without an ad fragment; each view is hidden only if the fragment has created
    // it.
    if (getAdFragment() == null) return;
    CustomAdFragment adFragment = getAdFragment();

    if (adFragment.nativeContainer != null) {
      adFragment.nativeContainer.setVisibility(View.GONE);
    }

    if (adFragment.adsBorder != null) {
      adFragment.adsBorder.setVisibility(View.GONE);
    }
  }

  @Override
  public final void attachBaseContext(Context newBase) {
    newBase = AppUtils.applyThemeMode(newBase);
    super.attachBaseContext(newBase);
  }

  @Override
  public final Context getApplicationContext() {
    return super.getApplicationContext();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FirebaseCrashlytics.getInstance().setUserId(SharedPrefs.getString2(this, "userid", "session_Prefs"));
    // The logged tag joins the class name with getScreenName, which is empty unless a subclass
    // overrides it.
    FirebaseCrashlytics.getInstance().log(getClass().toString() + getScreenName());
  }

  @Override
  public void onDestroy() {
    // Dismisses the dialog before the activity is destroyed, so it is not left attached to a
    // finished window.
    hideProgress();
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    NetworkStateReceiver networkStateReceiver =
        ((MyApplication) getApplication()).networkReceiver;
    if (networkStateReceiver != null) {
      networkStateReceiver.updateConnectionState(this);
    }
  }

  @Override
  public void onResponse(ApiResponse apiResponse, JSONObject json) {
  }

  @Override
  public final Context getContext() {
    return this;
  }

  public String getScreenName() {
    return "";
  }

  /**
   * Static foreground flag shared by all ad activities and separate from BaseActivity.resumed:
   * true after any onResume, false after any onPause.
   */
  public static boolean resumed;

  /**
   * Created by updateApprovalBanner the first time the banner is shown, then reused on later
   * calls.
   */
  public ApprovalNoticeClickListener approvalListener;

  public final class ApprovalNoticeClickListener implements View.OnClickListener {

    public ApprovalNoticeClickListener() {}

    @Override
    public void onClick(View view) {
      // Acts only on clicks on the banner view itself.
      if (view.getId() == R.id.profile_approval_notification_wrap) {
        Context ctx = BaseAdActivity.this;
        ctx.startActivity(new Intent(ctx, UnapprovedActivity.class));
      }
    }
  }

  public final void updateApprovalBanner(boolean hideBanner) {
    try {
      View approvalBanner = findViewById(R.id.profile_approval_notification_wrap);
      // The banner is hidden when the caller asks or UserSession reports the profile approved;
      // otherwise it is shown with the click listener. A layout without the banner makes
      // findViewById return null, and the resulting exception is caught and ignored below.
      if (hideBanner || UserSession.isApproved(this)) {
        approvalBanner.setVisibility(View.GONE);
      }
      else {
        if (approvalListener == null) {
          approvalListener = new ApprovalNoticeClickListener();
        }

        approvalBanner.setVisibility(View.VISIBLE);
        findViewById(R.id.profile_approval_notification_wrap)
            .setOnClickListener(approvalListener);
        approvalBanner.setOnClickListener(approvalListener);
      }
    } catch (Exception ignored) {
    }
  }

  // Shows the progress dialog when requests are slow on average or when forced by a preference
  public final void checkSlowRequest() {
    // Slow means the stored average request time parses above 1.2, so "1.5" shows the dialog and
    // "0.8" does not unless show_progress is true. A value that fails to parse leaves the flag
    // false.
    boolean isSlowNetwork = false;
    try {
      isSlowNetwork = Float.parseFloat(
          SharedPrefs.getString2(getApplicationContext(), "reqAverageTime", "session_Prefs")
      ) > 1.2;
    } catch (Exception ignored) {}

    if (isSlowNetwork ||
        SharedPrefs.getBoolean2(getApplicationContext(), "show_progress", false)) {
      showProgress();
    }
  }

  public final void showProgress() {
    try {
      if (progressDialog == null) {
        ProgressDialog dialog = new ProgressDialog(this, R.style.ProgressBar);
        // The first show may throw BadTokenException before the window is ready; the dialog is
        // kept anyway and shown again below.
        try {
          dialog.show();
        } catch (WindowManager.BadTokenException ignored) {}
        dialog.setCancelable(false);
        dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
        progressDialog = dialog;
      }

      // Shown only if it is not already showing, so repeated calls keep a single visible dialog.
      if (!progressDialog.isShowing()) {
        progressDialog.show();
      }
    } catch (Exception ee) {
      Logger.e("logProgressException", ee);
    }
  }

  // Sets the action bar subtitle, coloured green when the user is online
  public final void setSubtitle(String val, boolean isOnline) {
    // Null or empty text leaves the current subtitle unchanged.
    if (val == null || val.length() == 0) return;
    try {
      SpannableString ss = new SpannableString(val);
      if (isOnline) {
        ForegroundColorSpan fcs =
            new ForegroundColorSpan(ContextCompat.getColor(this, R.color.online_green));
        // The green span covers the whole text; offline text keeps the default colour.
        ss.setSpan(fcs, 0, ss.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      }

      if (getSupportActionBar() != null) {
        getSupportActionBar().setSubtitle(ss);
      }
    } catch (Exception ex) {
      Logger.e("logSubtitleException", ex);
    }
  }

  public final void hideProgress() {
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (Exception ex) {
      Logger.e("logProgressException", ex);
    }
  }

  public final void setTitleText(String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;
    // Unlike setTitleOnly, this runs setupToolbar before setting the title.
    setupToolbar();
    actionBar.setTitle(title);
  }

  public final void setTitleOnly(String title) {
    ActionBar actionBar = getSupportActionBar();
    if (actionBar == null) return;
    actionBar.setTitle(title);
  }
}
