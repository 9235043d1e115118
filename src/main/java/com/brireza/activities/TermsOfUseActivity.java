/*
 * Shows the terms of use from a bundled HTML asset in a WebView, choosing the dark file in dark
 * mode, under a toolbar whose home button goes back.
 */
package com.brireza.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import com.ganby.ganby.R;

import app.base.BaseActivity;

import app.ads.AppUtils;
import app.ads.SharedPrefs;

public class TermsOfUseActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.terms_of_use_layout);
        setActionBarTitle(getString(R.string.terms_of_use));
        setupToolbar();
        if (SharedPrefs.getString2(this, "userid", "session_Prefs") == null) {
            AppUtils.logEvent(this, "terms_reg");
        }
        WebView wv = (WebView) findViewById(R.id.web_view);
        wv.loadUrl(AppUtils.isDarkMode(this) ? "file:///android_asset/TermsOfUseDark.html"
                : "file:///android_asset/TermsOfUse.html");
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled, acting like back. Other items return false for default
        // handling.
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        onBackPressed();
        return true;
    }
}
