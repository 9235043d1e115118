/*
 * Base fragment for ad screens: resolves a context, manages an options menu and places banner ads
 * into list rows. onAttach stores the host as mainActivity only when it is a MainActivity.
 * getContext then prefers that stored activity, falls back to the attached activity, and returns
 * null when neither exists. getApplicationContext builds on getContext. Subclasses turn on a menu
 * by returning a positive resource id from getMenuResId, which onAttach and onCreateOptionsMenu
 * both read.
 */
package app.inbox;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.ads.MaxAdView;
import com.brireza.activities.MainActivity;
import com.ganby.ganby.R;

import app.base.BaseAdActivity;
import androidx.fragment.app.Fragment;
import app.util.Logger;
import app.request.RequestContext;

abstract public class BaseAdFragment extends Fragment implements RequestContext {

    public BaseAdActivity mainActivity;
    public MaxAdView adView;
    public MaxAdView secondAdView;

    public int pageIndex = 0;
    public boolean isLoading = false;
    public boolean adsEnabled = true;

    /**
     * Holds a banner ad view inside a list.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout bannerAdView;

        public AdViewHolder(View view) {
            super(view);
            this.bannerAdView = (RelativeLayout) view.findViewById(R.id.ad_wrap_inner);
        }

        /**
         * Clears the row first, so passing null leaves the slot empty.
         */
        public final void bindAd(MaxAdView ad) {
            try {
                bannerAdView.removeAllViews();
                if (ad != null) {
                    // A view can have only one parent, so the ad is detached from any earlier row
                    // before it is added. Otherwise addView would throw.
                    if (ad.getParent() != null && ((ViewGroup) ad.getParent()) != null)
                        ((ViewGroup) ad.getParent()).removeView(ad);
                    bannerAdView.addView(ad);
                }
            } catch (Exception e) {
                Logger.error("logScrollAdException", e);
            }
        }
    }

    @Override
    public final Context getApplicationContext() {
        // Returns null rather than throwing when getContext finds no activity.
        return getContext() == null ? null : getContext().getApplicationContext();
    }

    @Override
    public final Context getContext() {
        if (mainActivity != null) {
            return mainActivity;
        } else {
            Logger.info("mainActivity is null", "");
            if (getActivity() != null) {
                return getActivity();
            } else {
                Logger.info("mainActivity and getActivity both is null", "");
            }
        }
        return null;
    }

    public final MainActivity getMainActivity() {
        if (mainActivity instanceof MainActivity)
            return (MainActivity) mainActivity;
        else
            return null;
    }

    final void refreshMainActivity() {
        // While attached, the host must be a BaseAdActivity or the cast throws. When detached, it
        // falls back to the stored MainActivity, if any.
        if (getActivity() != null) {
            ((BaseAdActivity) getActivity()).hideProgress();
        } else if (getMainActivity() != null) {
            getMainActivity().hideProgress();
        }
    }

    final void dismissMainActivityDialog() {
        // Shows progress only while attached and does nothing otherwise.
        if (getActivity() != null) {
            ((BaseAdActivity) getActivity()).showProgress();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context != null
                && (context instanceof MainActivity))
            mainActivity = (BaseAdActivity) context;
        // Set during attach so the framework later calls onCreateOptionsMenu for this fragment.
        if (getMenuResId() > 0)
            setHasOptionsMenu(true);
        Logger.info(getClass().toString(), "");
    }

    @Override
    public final void onCreateOptionsMenu(
            Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getMenuResId() > 0)
            inflater.inflate(getMenuResId(), menu);
    }

    @Override
    public String getPath() {
        // Reports the concrete subclass name, not BaseAdFragment.
        return getClass().getSimpleName();
    }

    public int getMenuResId() {
        return 0;
    }
}
