package navigation;

import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brireza.activities.MainActivity;
import com.ganby.ganby.R;
import com.google.android.material.navigation.NavigationBarView;

import app.inbox.FavoritesFragment;
import app.inbox.InboxFragment;
import app.inbox.MyProfileFragment;
import app.inbox.OnlineUsersFragment;

/**
 * MainActivity's bottom navigation: each tab's fragment is created the first time the tab is
 * selected and shown in R.id.fragment_container; it is found again by its tag afterwards.
 */
public final class BottomNavListener implements NavigationBarView.OnItemSelectedListener {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        String tag;
        if (id == R.id.nav_messages) {
            tag = "messages";
        } else if (id == R.id.nav_search) {
            tag = "search";
        } else if (id == R.id.nav_favs) {
            tag = "favs";
        } else if (id == R.id.nav_profile) {
            tag = "profile";
        } else {
            return false;
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment current = fm.findFragmentById(R.id.fragment_container);
        if (current != null && tag.equals(current.getTag())) {
            return true;
        }
        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = createFragment(tag);
        }
        fm.beginTransaction().replace(R.id.fragment_container, fragment, tag).commitAllowingStateLoss();
        return true;
    }

    public Fragment createFragment(String tag) {
        switch (tag) {
            case "search":
                return new OnlineUsersFragment();
            case "favs":
                return new FavoritesFragment();
            case "profile":
                return new MyProfileFragment();
            default:
                InboxFragment inbox = new InboxFragment();
                // Started from a message notification: the inbox opens that sender's chat once.
                if (activity.getIntent() != null && activity.getIntent().hasExtra("fromID")) {
                    inbox.pendingUserId = activity.getIntent().getStringExtra("fromID");
                    activity.getIntent().removeExtra("fromID");
                }
                return inbox;
        }
    }
}
