/*
 * Base screen that shows one profile list fragment and a title, both supplied by the subclass, and
 * returns through the back action when the home button is tapped.
 */
package com.brireza.ActivitiesSuper;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import app.base.BaseAdActivity;
import app.inbox.ProfileListFragment;

import com.brireza.Fragments.CustomAdFragment;
import com.ganby.ganby.R;

public abstract class ContactListFragementActivity extends BaseAdActivity {

    public static class AdFragment extends CustomAdFragment {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_list_fragment_activity_layout);
        setupActionBar();
        FragmentManager fm = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction ft = fm.beginTransaction();
        // replace swaps out any fragment already in the container, such as one restored after
        // recreation, so only one list is shown.
        ft.replace(R.id.container, createListFragment());
        ft.commit();
        setTitleText(getScreenTitle());
    }

    public abstract ProfileListFragment createListFragment();

    public abstract String getScreenTitle();

    /**
     * Final, so subclasses cannot add menu handling; only the home item is consumed and every
     * other item returns false.
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

}
