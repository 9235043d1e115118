/*
 * Sets up the main banner slot once the host activity reports ON_CREATE. The fragment registers
 * itself on the activity's lifecycle in onAttach, so the setup runs from onStateChanged rather
 * than from the fragment's own creation callbacks. Setup reads the hide flags from preferences and
 * decides whether Chartboost may be used. It then calls showFallbackBanner, which asks the
 * application for an AppLovin MAX banner first and places the Chartboost banner only when that
 * returns null. The banner fields are kept so that onDestroy can stop refreshing on both banners
 * and unregister the observer.
 */
package com.brireza.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.applovin.mediation.ads.MaxAdView;
import com.brireza.helper.MyApplication;
import com.chartboost.sdk.Banner.BannerSize;
import com.chartboost.sdk.ChartboostBanner;
import com.ganby.ganby.R;

import app.ads.SharedPrefs;

import app.util.Logger;

import androidx.fragment.app.Fragment;

/**
 * Fragment holding the main banner: an AppLovin MAX banner, with a Chartboost banner as fallback.
 */
public class CustomAdFragment extends Fragment implements LifecycleEventObserver
{
    /**
     * Border view around the banner; it is set to GONE together with the container when the banner
     * is hidden.
     */
    public LinearLayout adsBorder;
    public ViewGroup nativeContainer;
    /**
     * Computed in onStateChanged from two sources; showFallbackBanner returns at once while it is
     * true.
     */
    public boolean isBannerHidden = false;

    //Ads
    public MaxAdView maxAdView;
    public ChartboostBanner chartboostBanner;
    /**
     * True only when the banner is not hidden, the container was found and the "chartboost_banner"
     * preference is set.
     */
    public boolean chartboostEnabled = false;
    /**
     * Set after the Chartboost banner has been added and shown, so a repeated showFallbackBanner
     * call does not add it a second time.
     */
    public boolean chartboostShown = false;

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event)
    {
        // Every other activity event is ignored. By ON_CREATE the fragment view must exist,
        // because getView() is dereferenced without a check.
        if (event != Lifecycle.Event.ON_CREATE) return;
        getView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        adsBorder = getView().findViewById(R.id.ads_border);

        //Banner
        MyApplication myApplication = (MyApplication) getActivity().getApplication();
        // Either the main-banner preference or the app-wide ads-hidden check is enough to hide the
        // banner.
        isBannerHidden = isMainBannerHidden() || SharedPrefs.areAdsHidden(getContext(), myApplication);

        try
        {
            nativeContainer = getView().findViewById(R.id.fan_native);
            // If the lookup or the preference read throws, the exception is logged,
            // chartboostEnabled stays false and nativeContainer may stay null.
            chartboostEnabled = !isBannerHidden && nativeContainer != null && SharedPrefs.getBoolean2(getContext(), "chartboost_banner", false);
        }
        catch(Exception e)
        {
            Logger.logException(e);
        }

        // Without a container there is nowhere to put an ad, so the whole branch is skipped,
        // including hiding the border.
        if (nativeContainer != null)
        {
            //Try getting Chartboost Banner
            try
            {
                // The Chartboost banner is requested with the AppLovin banner unit id string as
                // its location, and only when Chartboost is enabled and the banner is not hidden.
                chartboostBanner = (!chartboostEnabled || isBannerHidden) ? null : ((MyApplication) getActivity().getApplication()).getChartboostBanner(String.valueOf(getBannerAdUnitId(getContext())), BannerSize.STANDARD);
            }
            catch(Exception e)
            {
                Logger.logException(e);
            }

            if(!isBannerHidden)
                showFallbackBanner();
            else {
                // When hidden, both the border and the container are collapsed out of the layout.
                this.adsBorder.setVisibility(View.GONE);
                if (nativeContainer != null)
                    nativeContainer.setVisibility(View.GONE);
                if (adsBorder != null)
                    adsBorder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reads through the fragment view's context, so it can only be called while the view exists.
     */
    public boolean isMainBannerHidden()
    {
        return SharedPrefs.getBoolean2(getView().getContext(), "hide_main_banner", false);
    }

    public String getBannerAdUnitId(Context context)
    {
        return context.getString(R.string.applovin_banner);
    }

    /**
     * Returns early when hidden. A non-null MaxAdView means AppLovin took the slot and Chartboost
     * is not tried.
     */
    public final void showFallbackBanner()
    {
        if (isBannerHidden)
            return;

        //Try AppLovin MAX first
        maxAdView = ((MyApplication) getActivity().getApplication()).loadBanner(getBannerAdUnitId(getContext()), getActivity(), nativeContainer);
        if(maxAdView != null)
            return;

        try
        {
            // All four conditions must hold, which stops the banner from being shown twice or
            // shown into a missing container.
            if (chartboostEnabled && !chartboostShown && chartboostBanner != null && nativeContainer != null)
            {
                chartboostBanner.setAutomaticallyRefreshesContent(true);
                // The banner is detached from any earlier parent first, because addView throws
                // IllegalStateException for a view that still has a parent.
                if(chartboostBanner.getParent() != null)
                    ((ViewGroup) chartboostBanner.getParent()).removeView(chartboostBanner);
                // Clears whatever the container held before, so the Chartboost banner is its only
                // child.
                nativeContainer.removeAllViews();
                nativeContainer.addView(chartboostBanner);
                chartboostBanner.show();
                nativeContainer.setVisibility(View.VISIBLE);
                chartboostShown = true;
            }
        }
        catch(Exception e)
        {
            Logger.logException(e);
        }
    }

    //Main Layout
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.ads_al_fragment, container, false);
    }


    @Override
    public final void onDestroy()
    {
        try
        {
            MyApplication myApplication = (MyApplication) getActivity().getApplication();
            if (maxAdView != null)
            {
                // The flag is set before stopAutoRefresh so that it applies to that call. Any
                // failure here is logged and does not stop the Chartboost cleanup below.
                maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
                maxAdView.stopAutoRefresh();
            }
        }
        catch(Exception e)
        {
            Logger.logError(e);
        }

        if(chartboostBanner != null) {
            chartboostBanner.setAutomaticallyRefreshesContent(false);
        }
        // the activity may live on: it stops calling this fragment
        requireActivity().getLifecycle().removeObserver(this);
        super.onDestroy();
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        // Subscribes to the activity lifecycle so onStateChanged receives the activity's
        // ON_CREATE; onDestroy removes this observer again.
        requireActivity().getLifecycle().addObserver(this);
    }
}
