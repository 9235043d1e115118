package app.support;

import android.content.Intent;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: an AppCompat activity with an action bar, the loading indicator helpers
 * and the one Up-button helper that the screens call under several names.
 */
public abstract class AppActivity extends AppCompatActivity {

    /** Shows the blocking progress dialog of the screen. */
    public abstract void showProgress();

    /** Hides the progress dialog of the screen. */
    public abstract void hideProgress();

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    /** Shows the Up (home) button in the action bar; android.R.id.home reaches onOptionsItemSelected. */
    public void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void setupToolbar() {
        setupActionBar();
    }

    public void initToolbar() {
        setupActionBar();
    }

    public void initActionBar() {
        setupActionBar();
    }

    public void enableHomeButton() {
        setupActionBar();
    }

    /** The profile editor outside registration: the action bar leads back. */
    public void setupEditMode() {
        setupActionBar();
    }

    /** Up button plus the given title. */
    public void initToolbar(String title) {
        setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /** After logout and the local clean-up: the login screen in a fresh task (it shows the logout interstitial), this screen closes. */
    public void openStartScreen() {
        Intent intent = new Intent(this, com.brireza.activities.StartActivity.class);
        intent.putExtra("show_logout_ad", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /** Where the request comes from: the screen's name (RequestContext). */
    public String getPath() {
        return getLocalClassName();
    }
}
