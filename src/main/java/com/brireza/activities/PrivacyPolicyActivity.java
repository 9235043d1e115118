/*
 * Shows the privacy policy from a bundled HTML asset in a WebView, choosing a dark or light page
 * by the current theme.
 */
package com.brireza.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.ads.SharedPrefs;
import app.base.BaseActivity;

public class PrivacyPolicyActivity extends BaseActivity {


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.privacy_policy_layout);

        setActionBarTitle(getString(R.string.private_policy));

        setupToolbar();

        // Logs the "privacy_reg" event only when no user id is stored.
        if (SharedPrefs.getString2(PrivacyPolicyActivity.this, "userid", "session_Prefs") == null) {

            AppUtils.logEvent(PrivacyPolicyActivity.this, "privacy_reg");
        }

        WebView view = (WebView) findViewById(R.id.web_view);


        // Dark mode loads PrivacyPolicyDark.html; otherwise PrivacyPolicy.html.
        if(AppUtils.isDarkMode(this)){
            view.loadUrl("file:///android_asset/"+"PrivacyPolicyDark.html");
        }
        else{

            view.loadUrl("file:///android_asset/"+"PrivacyPolicy.html");
        }



    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

}
