/*
 * Handles the login reply in onResponse, acting only on request type 19 with status 1. When the
 * server flags the Facebook token as invalid it logs out of Facebook. Otherwise it stores the
 * Facebook flags and user properties, then branches. A successful reply with a status other than
 * suspended or rejected saves the sent credentials and opens the warning, deactivated or main
 * screen. A reply with validation errors logs out and shows the first error, with an appeal button
 * when a browser can open the appeal link. A JSON error stops processing and is logged.
 */
package app.base;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.ads.AppUtils;
import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.request.ServerRequests;
import app.settings.ServerConfig;
import app.util.Logger;

import com.brireza.activities.DeactivatedLoginActivity;
import com.brireza.activities.LoginWarningActivity;
import com.brireza.activities.MainActivity;
import com.facebook.login.LoginManager;
import com.ganby.ganby.R;

import org.json.JSONArray;
import org.json.JSONObject;

// Handles the login response: stores the credentials and opens the next screen
public abstract class LoginActivity extends BaseSessionActivity {
   @Override
   public final void onResponse(ApiResponse apiResponse, JSONObject json) {
      // Stays empty unless the doLogin branch reads it, so a missing status leads to the main
      // screen.
      String status = "";
      // Progress is hidden for every response, including other request types.
      hideProgress();

      if (apiResponse.requestType == 19 &&
            apiResponse.status == 1) {
         boolean doLogin = false;
         JSONObject response = apiResponse.json;

         try {
            JSONObject info = response.getJSONObject("data");
            String ustat = "";
            // An absent status stays empty, which passes the suspended and rejected checks below.
            if (info.has("status")) ustat = info.getString("status");

            if (info.has("fb_invalid_token")) {
               getApplicationContext();
               try {
                  LoginManager.getInstance().logOut();
               } catch (Exception ex) {
                  Logger.e("", ex);
               }
            }
            else {
               if (info.has("is_fb_error")) {
                  SharedPrefs.setBoolean(
                          getApplicationContext(),
                          "is_fb_error",
                          info.getBoolean("is_fb_error")
                  );
               }
               else SharedPrefs.setBoolean(getApplicationContext(), "is_fb_error", false);

               if (info.has("is_fb_login")) {
                  SharedPrefs.setBoolean(
                          getApplicationContext(),
                          "is_fb_login",
                          info.getBoolean("is_fb_login")
                  );
               }
               AppUtils.setUserProperties(getApplicationContext());

               // Success needs the success flag true, a status other than suspended or rejected,
               // and no verrors key. If success is missing, getBoolean throws and the rest is
               // skipped.
               if (response.getBoolean("success") && ustat.equalsIgnoreCase("suspended") == false &&
                   ustat.equalsIgnoreCase("rejected") == false &&
                   response.has("verrors") == false) {
                  // SUCCESS
                  String email = info.getString("sent_username");
                  String pw = info.getString("sent_password");
                  ServerConfig.savePersistBoolean(this, "did_ever_login", true);
                  SharedPrefs.setString(this, "userEmail", email);
                  SharedPrefs.setString(this, "userPassword", pw);

                  try {
                     // Stores whether the key exists, not its value.
                     SharedPrefs.setBoolean(this, "has_signups", info.has("has_signups"));
                  } catch (Exception ex) {
                     Logger.e("logRegistrationException", ex);
                  }

                  // An unfilled status finishes this screen and opens LoginWarningActivity,
                  // leaving doLogin false.
                  if (ustat.equalsIgnoreCase("unfilled")) {
                     finish();
                     startActivity(new Intent(this, LoginWarningActivity.class));
                  }
                  else {
                     doLogin = true;
                  }
               }
               else if (response.has("verrors")) {
                  if (response.has("verrors")) {
                     JSONArray errors = response.getJSONArray("verrors");
                     String appeal = "";
                     String appeal_url = "";
                     if (info.has("appeal")) appeal = info.getString("appeal");
                     if (info.has("appeal_url")) appeal_url = info.getString("appeal_url");

                     // An empty error array shows nothing and does not log out; otherwise only the
                     // first error is shown, passed through convertBrToNewline.
                     if (errors.length() > 0) {
                        ServerRequests.logout(this);
                        // The appeal button appears only when both the appeal text and link are
                        // non-empty and some activity resolves the VIEW intent;
                        // ActionClickListener kind 0 starts that intent.
                        if (appeal.length() > 0 && appeal_url.length() > 0) {
                           Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appeal_url));
                           if (getPackageManager() != null &&
                                   intent.resolveActivity(getPackageManager()) != null) {
                              DialogUtils.showIconDialog(this, AppUtils.convertBrToNewline(errors.getString(0)), null, R.drawable.info_square, appeal, getString(R.string.ok_txt),
                                      // Appeal!
                                      new ActionClickListener(0, this, intent)
                              );
                           }
                           else {
                              // With no handler for the link, the optional appeal_fail_txt is
                              // appended after a blank line.
                              if (info.has("appeal_fail_txt")) {
                                 AppUtils.logEvent(this, "no_browser");
                                 DialogUtils.showInfoDialog(
                                         this,
                                         AppUtils.convertBrToNewline(errors.getString(0))
                                                 + "\n\n" + info.getString("appeal_fail_txt")
                                 );
                              }
                              else DialogUtils.showInfoDialog(this, AppUtils.convertBrToNewline(errors.getString(0)));
                           }
                        }
                        else {
                           DialogUtils.showInfoDialog(
                                   this, AppUtils.convertBrToNewline(errors.getString(0))
                           );
                        }
                     }
                  }
               }
            }
         } catch (Exception ex) {
            Logger.e("", ex);
         }

         if (doLogin) {
            try {
               // The status is read from the json argument, not from apiResponse.json; the string
               // "15" routes to DeactivatedLoginActivity.
               status = json.getString("status");
            } catch (Exception ex) {
            }

            if (status.equalsIgnoreCase("15")) {
               Intent i = new Intent(getApplicationContext(), DeactivatedLoginActivity.class);
               startActivity(i);
            }
            else {
               Intent i = new Intent(getApplicationContext(), MainActivity.class);
               i.putExtra("isPostLogin", true);
               // Clearing the task removes the login screens from beneath MainActivity.
               i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               startActivity(i);
            }

            // Finishes in both branches; the deactivated path starts its screen without clearing
            // the task.
            finish();
         }
      }
   }
}
