/*
 * Sets up the shared contact-list screen with a BlockedUsersFragment as its list and the
 * who_am_i_blocking string as its title, for BaseContactListActivity to use.
 */
package com.brireza.activities;

import com.ganby.ganby.R;

import app.base.BaseContactListActivity;
import app.inbox.BlockedUsersFragment;
import app.inbox.ProfileListFragment;

public class WhoAmIBlockingActivity extends BaseContactListActivity {

    @Override
    public ProfileListFragment createListFragment() {
        return new BlockedUsersFragment();
    }

    @Override
    public String getScreenTitle() {
        return getString(R.string.who_am_i_blocking);
    }
}
