package app.support;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * Base of the screens with fragments, ads and per-user actions (BaseAdActivity and its subclasses).
 * It adds the hooks those screens call on top of AppActivity.
 */
public abstract class AppFragmentActivity extends AppActivity {

    /** Something that pauses ad work while the screen is away and picks it up again. */
    public interface AdsExecutor {
        void resume();
    }

    public AdsExecutor adsExecutor;

    /** Null until a screen sets one. */
    public AdsExecutor getAdsExecutor() {
        return adsExecutor;
    }

    /** Hook run by the base onCreate of per-user screens before their own views are set up. */
    public void initViews() {
    }

    /** The ad fragment of the layout loads its banner itself; screens without one have nothing to set up. */
    public void setupBanner() {
    }

    public void setupAds() {
        setupBanner();
    }

    /** Turns off the per-user actions (block, report) of the screen; subclasses with such actions override it. */
    public void disableProfileActions() {
    }

    /** A request of the screen came back: the loading indicator goes. */
    public void onRequestFinished() {
        hideProgress();
    }

    /** Result of a block, unblock or favourite action: shows the server's message when it sends one. */
    public void handleCallEvent(JSONObject output) {
        String message = output != null ? output.optString("message", "") : "";
        if (message.length() > 0) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }
}
