/*
 * Shows a notice screen for a profile that is not yet approved. It logs an "unapproved" analytics
 * event when created and offers two buttons, one opening the profile editor and one opening the
 * photo editor. The toolbar home button acts as Back.
 */
package com.brireza.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.ganby.ganby.R;

import app.ads.AppUtils;
import app.base.BaseActivity;

public class UnapprovedActivity extends BaseActivity {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unapproved_layout);

		initToolbar();

		setActionBarTitle(getString(R.string.my_profile_fragment_title));
		AppUtils.logEvent(this, "unapproved");

		// One listener instance serves both buttons and tells them apart by view id in onClick.
		ProfileClickListener profileClickListener = new ProfileClickListener();
		findViewById(R.id.edit_profile_btn).setOnClickListener(profileClickListener);
		findViewById(R.id.photos_btn).setOnClickListener(profileClickListener);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		// Any other menu item is left unhandled.
		return false;
	}

	public final class ProfileClickListener implements View.OnClickListener {

		@Override
		public final void onClick(View v) {
			if (v.getId() == R.id.edit_profile_btn) {
                startActivity(new Intent(UnapprovedActivity.this, ProfileEditActivity.class));
			}
			else if (v.getId() == R.id.photos_btn) {
				startActivity(new Intent(UnapprovedActivity.this, PhotosEditActivity.class));
			}
		}
	}
}
