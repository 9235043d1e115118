/*
 * Shows a user's photos, or a photo message's photos and videos, as swipeable pages in a
 * ViewPager, and may insert one ad page among them. onCreate reads the intent extras into
 * photoUrls and videoUrls and decides whether an ad page is shown. It then builds the parallel
 * pageImages and pageVideos arrays, where the ad slot pushes later photos back one page, and
 * attaches PhotoPagerAdapter and PageChangeListener. The adapter creates fragments and caches them
 * in pageFragments, which the listener reads on each page change to pause videos and to toggle the
 * report item and the banner. showBannerAd moves the loaded ad view, or a fallback banner if
 * loading failed, into a container supplied by the caller.
 */
package com.brireza.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.applovin.mediation.ads.MaxAdView;
import com.brireza.Fragments.CustomAdFragment;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;

import app.ads.SharedPrefs;
import app.base.BlockReportActivity;
import app.slides.AdPageFragment;
import app.slides.PhotoSlideFragment;
import app.slides.VideoSlideFragment;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import app.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotosActivity extends BlockReportActivity {

	public String[] photoUrls;
	public String[] videoUrls;
	public String[] pageImages;
	public String[] pageVideos;
	/**
	 * Indexed by page position and filled lazily by PhotoPagerAdapter.getItem; it is sized when
	 * the adapter is constructed, so that must happen after pageCount includes the ad page.
	 */
	public Fragment[] pageFragments;
	/**
	 * Number of pager pages, including the ad page once a slot for it is found.
	 */
	public int pageCount = 0;
	public boolean isPhotoMessage = false;
	public MaxAdView adView;
	/**
	 * Set when loadMrec returns null or throws; it selects the fallback banner path in
	 * showBannerAd.
	 */
	public boolean adFailed = false;
	public ViewGroup adContainer;
	public ViewPager pager;

	/**
	 * A view can have only one parent, so the ad view is detached from any earlier container
	 * before being added. If there is no ad view and loading did not fail, only the container is
	 * remembered.
	 */
	public final void showBannerAd(ViewGroup adContainer) {
		this.adContainer = adContainer;
		if (adView != null) {
			if (adView.getParent() != null) {
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			adContainer.addView(adView);
		}
		else if (adFailed) {
			try {
				boolean showChartboostBanner = SharedPrefs.getBoolean2(this, "chartboost_banner", false);
				// The fallback banner is used only when the preference enables it and ads are not
				// hidden for this user.
				if (showChartboostBanner && !SharedPrefs.areAdsHidden(this, (MyApplication) getApplication())) {
					if (banner != null) {
						if (banner.getParent() != null) {
							((ViewGroup) banner.getParent()).removeView(banner);
						}
						adContainer.removeAllViews();
						adContainer.addView(banner);
						banner.show();
						adContainer.setVisibility(View.VISIBLE);

						banner.cache();
					}
				}
			}
			catch (Exception e) {
				Logger.recordException(e);
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		userId = getIntent().getExtras().getLong("user_id");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_photos_layout);

		updateApprovalBanner(true);

		try {
			// Portrait is locked on every Android version except 8.0 (API 26); a failure is logged
			// instead of crashing.
			if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		catch (Exception e) {
			Logger.logException("logPhotosException", e);
		}

		isPhotoMessage = getIntent().getExtras().getBoolean("is_photo_message", false);
		// For a profile gallery, photos arrive as a JSON array string of objects with a "picture"
		// field. A bad element leaves a null entry while the rest still load, and an unparsable
		// string leaves photoUrls null and pageCount 0.
		if (!isPhotoMessage) {
			userName = getIntent().getExtras().getString("user_name", "");
			isReady = getIntent().getExtras().getBoolean("is_favorite");
			isBlocked = getIntent().getExtras().getBoolean("is_blocked");
			// isLoading holds the is_my_profile flag; when false, the window is secured and an ad
			// page may be shown.
			isLoading = getIntent().getExtras().getBoolean("is_my_profile", false);
			String photosList = getIntent().getExtras().getString("photos_list", "");
			try {
				JSONArray photosArray = new JSONArray(photosList);
				pageCount = photosArray.length();
				photoUrls = new String[photosArray.length()];
				for (int i=0; i<photosArray.length(); i++) {
					try {
						JSONObject photo = photosArray.getJSONObject(i);
						photoUrls[i] = photo.getString("picture");
					}
					catch (Exception e) {
						Logger.logException("logPhotosException", e);
					}
				}
			}
			catch (Exception e) {
				Logger.logMessage("photosList " + photosList, "");
				Logger.logException("logPhotosException", e);
			}
		}
		else {
			// Photos and videos arrive as parallel arrays of relative paths, so videos_array must
			// be at least as long as photos_array; a null video entry marks a plain photo page.
			photoUrls = getIntent().getExtras().getStringArray("photos_array");
			videoUrls = getIntent().getExtras().getStringArray("videos_array");
			pageCount = photoUrls.length;

			String photoUrlsPrefix = SharedPrefs.getString2(this, "image_url_prefix", null);
			setTitleText("1 / " + pageCount);
			for (int i=0; i<pageCount; i++) {
				photoUrls[i] = photoUrlsPrefix + photoUrls[i];
				if (videoUrls[i] != null) {
					videoUrls[i] = photoUrlsPrefix + videoUrls[i];
				}
			}
		}

		if (!isLoading) {
			try {
				// FLAG_SECURE keeps the window's content out of screenshots and screen recordings.
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
			}
			catch (Exception e) {
				Logger.logException("logProfileEditException", e);
			}
		}

		boolean isAdLoaded = false;
		boolean showInFeed = getIntent().getExtras().getBoolean("fromInterstitial", false);
		// An ad is considered only for someone else's profile gallery that was not opened from an
		// interstitial.
		if (!showInFeed && !isLoading && !isPhotoMessage) {
			MyApplication app = (MyApplication) getApplication();
			boolean hideAds = SharedPrefs.areAdsHidden(this, app);
			if (!hideAds) {
				int frequency = app.photoAdFrequency;
				boolean showAd = false;
				if (frequency == 5) { // always show
					showAd = true;
				}
				else if (frequency == 4) { // never show
					showAd = false;
				}
				else {
					if (pageCount >= 3) { // three or more photos: always show
						showAd = true;
					}
					else {
						if (frequency == 2) { // shown two times in three
							// (int)(random*3 + 1) yields 1, 2 or 3 with equal odds, so the ad
							// shows on 2 or 3.
							showAd = (int) ((Math.random() * (3)) + 1) > 1;
						}
						else if (frequency == 3) { // shown three times in four
							showAd = (int) ((Math.random() * (4)) + 1) > 1;
						}
						else { // alternate
							// Flips an app-wide flag, so successive openings with few photos
							// alternate between showing and skipping the ad.
							showAd = !app.adsAvailable;
							app.adsAvailable = showAd;
						}
					}
				}

				isAdLoaded = showAd;
			}
		}
		int adPlacement = SharedPrefs.getInt2(this, 1, "photo_ad_pos");
		int itemPosition = -1;
		if (isAdLoaded) {

			try {
				// The ad view is requested before a slot is chosen; a null result or an exception
				// sets adFailed so that showBannerAd falls back.
				adView = ((MyApplication) getApplication()).loadMrec(
						getString(R.string.applovin_photo_swipe), true);

				if (adView == null) {
					adFailed = true;
				}
			}
			catch (Exception e) {
				Logger.reportError(e);
				adFailed = true;
				adView = null;
			}

			int pos = -1;
			// The ad goes after a single photo. Placement 2 puts it after the last photo and
			// placement 1 in the middle, both capped at page index 6. For example, with 10 photos
			// placement 1 gives min(5, 6) = 5 and placement 2 gives min(10, 6) = 6. Any other
			// placement leaves pos at -1.
			if (pageCount == 1) {
				pos = 1;
			}
			else if (pageCount >= 2) {
				if (adPlacement == 2) {
					pos = Math.min(pageCount, 6);
				}
				else if (adPlacement == 1) {
					pos = Math.min(pageCount / 2, 6);
				}
			}
			else {
				isAdLoaded = false;
			}
			itemPosition = pos;
			// A positive slot adds one page; otherwise itemPosition stays -1, which the adapter
			// treats as having no ad.
			if (pos > 0) {
				pageCount++;
			}
			else {
				// no slot for the ad page
				isAdLoaded = false;
			}
		}

		pageImages = new String[pageCount];
		pageVideos = new String[pageCount];
		// For example, with 3 photos and itemPosition 1, pageCount is 4 and the pages show photo
		// 0, the ad, photo 1 and photo 2.
		for (int i = 0; i < pageCount; i++) {
			// the ad page takes one slot, the photos after it shift by one
			if (isAdLoaded && i == itemPosition) {
				pageImages[i] = "ad";
				pageVideos[i] = null;
			}
			else {
				int biasedIndex;
				if (isAdLoaded && i > itemPosition) {
					biasedIndex = i - 1;
				}
				else {
					biasedIndex = i;
				}
				pageImages[i] = photoUrls[biasedIndex];
				// Outside photo messages pageVideos stays all null, so the adapter builds only
				// photo pages.
				if (isPhotoMessage) {
					pageVideos[i] = videoUrls[biasedIndex];
				}
			}
		}

		// Set again because pageCount may now include the ad page.
		setTitleText("1 / " + pageCount);
		pager = findViewById(R.id.pager);
		PhotoPagerAdapter pageAdapter = new PhotoPagerAdapter(getSupportFragmentManager(), itemPosition);
		pager.setAdapter(pageAdapter);
		PageChangeListener pageChangeListener = new PageChangeListener();
		pager.addOnPageChangeListener(pageChangeListener);

		if (isPhotoMessage) {
			// Opens the pager on the photo chosen by the caller.
			int index = getIntent().getExtras().getInt("selected_photo_index");
			if (index >= itemPosition && itemPosition != -1) index += 1;
			pager.setCurrentItem(index);
		}

	}

	@Override
	public final void onDestroy() {
		if (adView != null) {
			adView.loadAd();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	public final class PageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the last selected page, starting at the first; used to pause a video when it is
		 * left.
		 */
		public int currentPage = 0;

		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public final void onPageSelected(int i) {
			// A page whose fragment was never built leaves a null entry, which skips the
			// visibility updates below.
			Fragment previousFragment = pageFragments[currentPage];
			if (previousFragment instanceof VideoSlideFragment) {
				VideoSlideFragment videoFragment = (VideoSlideFragment) previousFragment;
				videoFragment.pauseVideo();
			}
			currentPage = i;
			setTitleText((i + 1) + " / " + pageCount);
			Fragment nextFragment = pageFragments[i];
			if (nextFragment != null) {
				// Ad and video pages hide the report item and the banner ad fragment; photo pages
				// show the item again and restore the banner unless it was hidden.
				if (nextFragment instanceof AdPageFragment || nextFragment instanceof VideoSlideFragment) {
					if (reportItem != null) {
						reportItem.setVisible(false);
					}
					hideAdFragment();
				}
				else {
					if (reportItem != null) {
						reportItem.setVisible(true);
					}

					if (getAdFragment() != null) {
						CustomAdFragment adFragment = getAdFragment();
						if (!adFragment.isBannerHidden) {
							adFragment.nativeContainer.setVisibility(View.VISIBLE);
							adFragment.adsBorder.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}

		@Override
		public final void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * Maps page positions to fragments using the arrays built in onCreate; the adPosition it is
	 * given is itemPosition, where -1 means no ad page.
	 */
	public final class PhotoPagerAdapter extends FragmentPagerAdapter {

		public int adPosition;

		public PhotoPagerAdapter(FragmentManager fm, int adPosition) {
			super(fm);
			this.adPosition = adPosition;
			pageFragments = new Fragment[pageCount];
		}

		@Override
		public final int getCount() {
			return pageCount;
		}

		@Override
		public final Fragment getItem(int position) {
			// Each position's fragment is built once and cached, so the page listener can look it
			// up by index. The adPosition > 0 check excludes the -1 no-ad case.
			if (pageFragments[position] == null) {
				if (adPosition > 0 && position == adPosition) {
					AdPageFragment adPage = new AdPageFragment();
					adPage.activity = UserPhotosActivity.this;
					Bundle args = new Bundle();
					args.putInt("page", position);
					adPage.setArguments(args);
					pageFragments[position] = adPage;
				}
				else {
					String videoUrl = pageVideos[position];
					if (videoUrl != null) {
						String photoUrl = pageImages[position];
						VideoSlideFragment videoPage = new VideoSlideFragment();

						Bundle args = new Bundle();
						args.putInt("page", position);
						args.putString("image", photoUrl);
						args.putString("video", videoUrl);
						videoPage.setArguments(args);
						pageFragments[position] = videoPage;
					}
					else {
						String photoUrl = pageImages[position];
						PhotoSlideFragment photoPage = new PhotoSlideFragment();

						Bundle args = new Bundle();
						args.putInt("page", position);
						args.putString("image", photoUrl);
						photoPage.setArguments(args);
						pageFragments[position] = photoPage;
					}
				}
			}
			return pageFragments[position];
		}

	}

	@Override
	public final void onResume() {
		super.onResume();
		updateApprovalBanner(true);
	}

	/**
	 * Banner for this screen, using the banner ad unit id. The main banner is hidden for photo
	 * messages or when the hide_snaps_ad preference is set.
	 */
	public static class AdFragment extends CustomAdFragment {
		@Override
		public final String getBannerAdUnitId(Context context) {
			return context.getString(R.string.applovin_banner);
		}

		@Override
		public final boolean isMainBannerHidden() {
			// If the host activity is missing or of another type, the exception is swallowed and
			// the preference alone decides.
			try {
				if (((UserPhotosActivity) getActivity()).isPhotoMessage) {
					return true;
				}
			} catch (Exception e) {}
			Context context = getView().getContext();
			return SharedPrefs.getBoolean2(context, "hide_snaps_ad", false);
		}
	}
}
