/*
 * Inflates an ad page, empties its ad container and passes it to the UserPhotosActivity held in
 * activity, which fills it with a banner; activity must be set before the view is created.
 */
package app.slides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brireza.activities.UserPhotosActivity;
import com.ganby.ganby.R;

import androidx.fragment.app.Fragment;
import app.util.Logger;

public class AdPageFragment extends Fragment {


    public UserPhotosActivity activity;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup adPage = (ViewGroup) inflater.inflate(R.layout.fragment_photo_slide_ad_page, container, false);
        // Any failure here, an unset activity included, is logged and the page is still returned
        // without an ad.
        try {
            final ViewGroup adContainer = adPage.findViewById(R.id.FBAdView);
            adContainer.removeAllViews();
            activity.showBannerAd(adContainer);
        } catch (Exception e) {
            Logger.logError("", e);
        }
        return adPage;
    }
}
