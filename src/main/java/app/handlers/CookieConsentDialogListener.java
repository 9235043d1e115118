/*
 * Handles the button on the splash screen's cookie notice. It stores "cookie_use_accepted" as "1"
 * and then resumes splash routing with the response and data captured at construction.
 */
package app.handlers;

import android.content.DialogInterface;

import app.api.ApiResponse;
import app.settings.ServerConfig;
import com.brireza.activities.SplashActivity;

import org.json.JSONObject;

public final class CookieConsentDialogListener implements DialogInterface.OnClickListener {
    public final SplashActivity activity;
    public final ApiResponse response;
    public final JSONObject data;
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SplashActivity splashActivity = this.activity;
        ApiResponse apiResponse = this.response;
        JSONObject jSONObject = this.data;
        splashActivity.getClass();
        // The button argument i is ignored, so any button counts as acceptance. The flag is stored
        // before routing resumes.
        ServerConfig.savePersistString(splashActivity, "cookie_use_accepted", "1");
        splashActivity.checkSessionAndRoute(apiResponse, jSONObject);
    }
    public CookieConsentDialogListener(SplashActivity activity, ApiResponse response, JSONObject data) {
        this.activity = activity;
        this.response = response;
        this.data = data;
    }
}
