/*
 * Favourites screen built on the shared contact-list activity. It supplies a FavoritesFragment as
 * the list and the favourites title, and logs a "favourites" event on each onCreate, including
 * recreations.
 */
package app.handlers;

import android.os.Bundle;

import app.ads.AppUtils;
import app.inbox.ProfileListFragment;
import app.inbox.FavoritesFragment;
import com.brireza.ActivitiesSuper.ContactListFragementActivity;
import com.ganby.ganby.R;

public final class FavouritesActivity extends ContactListFragementActivity {
    @Override
    public final ProfileListFragment createListFragment() {
        return new FavoritesFragment();
    }

    @Override
    public final String getScreenTitle() {
        return getString(R.string.favorites_fragment_title);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.logEvent(this, "favourites");
    }
}
