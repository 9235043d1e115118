/*
 * Builds the about screen once in onCreate. It sets the layout and toolbar, hides the agreement
 * header and wires the terms and privacy views to click listeners. It fills the text views through
 * Logger.formatText and appends the app version to the version label. The home button acts as
 * back.
 */
package com.brireza.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.ganby.ganby.R;

import app.ads.AppUtils;

import app.util.Logger;

import app.base.BaseSessionActivity;

import app.handlers.ActivityClickListener;
import app.handlers.NavigationClickListener;

/**
 * About page, where the users can see the app version number and about information.
 *
 *
 * @see BaseSessionActivity
 */
public class AboutUsActivity extends BaseSessionActivity
{
    public static final int defaultCode = 0;
    @Override
    @SuppressLint("SetTextI18n")
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        initToolbar();

        // The title string is passed through Logger.formatText before it is shown, like the other
        // texts on this screen.
        setTitleText(Logger.formatText(this, getString(R.string.about_title)));

        final TextView about1View = (TextView) findViewById(R.id.about_text_1);
        final TextView versionTxt = (TextView) findViewById(R.id.app_version_txt);

        final View agreeHeader = findViewById(R.id.agreeHeader);
        // The agreement header from the shared layout is not shown on this screen.
        agreeHeader.setVisibility(View.GONE);

        View terms = findViewById(R.id.termsTV);
        // Terms and privacy each get their own listener type, and both are built with 0.
        terms.setOnClickListener(new ActivityClickListener(this, 0));

        View privacyPolicy = findViewById(R.id.privacyTV);
        privacyPolicy.setOnClickListener(new NavigationClickListener(this, 0));

        // This text is looked up by its resource name "about_1" rather than by a resource id.
        about1View.setText(Logger.formatText(this, Logger.getStringByName(this, "about_1")));

        TextView about2View = (TextView) findViewById(R.id.about_text_2);

        // The second text keeps the string set in the layout; it is only passed through
        // formatText.
        String about2Text = about2View.getText().toString();
        about2Text = Logger.formatText(this, about2Text);
        about2View.setText(about2Text);
        // The version goes after the label's own text with a space, so a label "Version" becomes
        // "Version " followed by the version string.
        versionTxt.setText(versionTxt.getText() + " " + AppUtils.getAppVersion(versionTxt.getContext()));
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the home item is handled, as back; any other item returns false.
        switch(item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

}
