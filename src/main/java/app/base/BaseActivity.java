/*
 * Shared base for activities that answer server requests. It applies the theme mode to the base
 * context, tags crash reports with the stored user id and class name, and tracks through a static
 * flag whether a screen of this kind is in front. It also offers a reused progress dialog and a
 * back-press handler that exits only on a second press while the toast is showing. The response
 * callback is empty, so subclasses override only what they need.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Toast;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.request.RequestContext;
import androidx.appcompat.app.ActionBar;

import app.support.AppActivity;
import cleanup.ClearCacheTask;

import com.brireza.NetworkStateReceiver;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

// Base activity with a progress dialog and a press-back-twice-to-quit handler
public abstract class BaseActivity extends AppActivity implements RequestContext {
  public ProgressDialog progressDialog;
  /**
   * Static, so one flag covers every instance: set by any onResume and cleared by any onPause.
   */
  public static boolean resumed;
  /**
   * True from the first back press until the toast ends; a second press inside that window exits.
   */
  public boolean backPressed;

  @Override
  public final void attachBaseContext(Context newBase) {
    newBase = AppUtils.applyThemeMode(newBase);
    super.attachBaseContext(newBase);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    FirebaseCrashlytics.getInstance().setUserId(SharedPrefs.getString2(this, "userid", "session_Prefs"));
    FirebaseCrashlytics.getInstance().log(getClass().toString());
  }

  @Override
  public final void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public final void onResume() {
    super.onResume();
    resumed = true;
    NetworkStateReceiver networkStateReceiver =
        ((MyApplication) getApplication()).networkReceiver;
    // Refreshes the receiver's connection state each time the screen returns to the front; skipped
    // when the application holds no receiver.
    if (networkStateReceiver != null) networkStateReceiver.updateConnectionState(this);
  }

  @Override
  public void onResponse(ApiResponse apiResponse, JSONObject json) {}

  @Override
  public final Context getContext() {
    return this;
  }

  public final void showProgress() {
    // The dialog is built once and reused; if the first show throws BadTokenException because the
    // window has no token, the error is ignored and the dialog is still stored.
    if (progressDialog == null) {
      ProgressDialog dialog = new ProgressDialog(this, R.style.ProgressBar);
      try {
        dialog.show();
      } catch (WindowManager.BadTokenException ignored) {}
      dialog.setCancelable(false);
      dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
      progressDialog = dialog;
    }

    // Not shown while the activity is finishing, and a token exception here is swallowed as well.
    if (!isFinishing()) try { progressDialog.show(); } catch (WindowManager.BadTokenException ignored) {}
  }

  public final void setActionBarTitle(String title) {
    ActionBar actionBar = getSupportActionBar();
    // Returns before setupActionBar is called when there is no support action bar.
    if (actionBar == null) return;
    setupActionBar();
    actionBar.setTitle(title);
  }

  public final void handleBackPress() {
    if (!backPressed) {
      backPressed = true;
      int toastTime;
      // On API 30 and above a toast callback clears the flag when the toast hides; older versions
      // clear it through a Handler after the duration that showToast returns.
      if (Build.VERSION.SDK_INT >= 30) {
        AppUtils.showToast(BaseActivity.this, getString(R.string.back_quit), new Toast.Callback() {
          @Override
          public void onToastHidden() {
            backPressed = false;
            super.onToastHidden();
          }
        });
      } else {
        toastTime = AppUtils.showToast(BaseActivity.this, getString(R.string.back_quit), null);
        new Handler().postDelayed(
            () -> backPressed = false, toastTime);
      }
    }
    else {
      // Second press inside the toast window, so normal back handling runs.
      super.onBackPressed();
    }
  }

  public final void clearCacheAndOpenStart() {
    // The lambda given to the task opens the start screen, so that happens only when the task
    // invokes it.
    ClearCacheTask apiCaller = new ClearCacheTask(() -> openStartScreen());
    apiCaller.execute(BaseActivity.this);
  }

  public final void hideProgress() {
    // An IllegalArgumentException from dismiss, such as when the window is already detached, is
    // ignored.
    try {
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    } catch (IllegalArgumentException ex) {
    }
  }
}
