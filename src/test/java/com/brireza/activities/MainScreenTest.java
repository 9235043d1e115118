/*
 * Checks MainActivity once a user is signed in. It covers which fragment each bottom-nav tab puts
 * into fragment_container, which screen each selected_fragment extra opens, and how a new intent
 * with fromID opens a chat. seed stores demo, the user who signs in, and sara, with sara in demo's
 * favorites and one unread message from sara to demo. That way the inbox, search, favorites and
 * profile tabs each have content to match. Most tests skip the login UI through AppHost.signIn and
 * build MainActivity from an intent. start and assertTab then work through host.current.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.Fragment;

import com.ganby.ganby.R;

import host.AppHost;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.inbox.FavoritesFragment;
import app.inbox.InboxFragment;
import app.inbox.MyProfileFragment;
import app.inbox.OnlineUsersFragment;
import stubserver.StubServer;

/** The main screen after login: its tabs, the screens selected_fragment opens, a message notification. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private StubServer server;
    private StubServer.User demo, sara;
    /**
     * One host per test instance. start points its current field at each directly built activity
     * so that act and settle work on that activity.
     */
    private final AppHost host = new AppHost();

    @Before
    public void seed() throws Exception {
        server = StubServer.start();
        demo = server.addUser("demo@example.com", "secret", "demo", "approved");
        sara = server.addUser("sara@example.com", "secret", "sara", "approved");
        // Puts sara in demo's favorites tab.
        demo.favorites.add(sara.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", 1L);
        m.put("from", sara.id);
        m.put("to", demo.id);
        m.put("m", "Hello demo");
        m.put("t", "1");
        // The message is dated one hour back (3,600,000 ms).
        m.put("date", System.currentTimeMillis() - 3_600_000L);
        m.put("read", false);
        // The conversation key is the sender id, a hyphen and the recipient id; for example, "2-1"
        // if sara has id 2 and demo id 1.
        server.messages.put(sara.id + "-" + demo.id, new ArrayList<>(List.of(m)));
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void loginOpensInboxAndEachTabShowsItsFragment() {
        Application app = RuntimeEnvironment.getApplication();
        // Coarse location is granted and a last known network fix is set, so main has a location
        // to report. The request keyed "1200" must then carry lat "30.05".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(30.05);
        here.setLongitude(31.25);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        host.launch();
        host.act("click:login_btn");
        host.act("type:email_edit_text=demo@example.com");
        host.act("type:password_edit_text=secret");
        host.act("click:login_btn");

        // Inbox is the tab shown right after login, and its view tree must contain the message
        // text in quotes.
        assertTab(InboxFragment.class, "\"Hello demo\"");
        assertEquals("30.05", server.lastRequest.get("1200").get("lat"));
        host.act("click:nav_search");
        assertTab(OnlineUsersFragment.class, "\"sara\"");
        host.act("click:nav_favs");
        assertTab(FavoritesFragment.class, "\"sara\"");
        host.act("click:nav_profile");
        // AppHost.tree writes a view's id with "#" before its quoted text, so this checks that the
        // name sits in user_name_txt and not just anywhere.
        assertTab(MyProfileFragment.class, "#user_name_txt \"demo\"");
    }

    @Test
    public void selectedFragmentOpensTheScreenItMapsTo() {
        signIn();
        // selected_fragment 444 keeps main and puts FavoritesFragment in the container. The later
        // values make main start another activity, which settle inside start makes host.current.
        assertTrue(start(mainWith(444)).getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FavoritesFragment);
        start(mainWith(65));
        assertEquals(UnapprovedActivity.class, host.current.getClass());
        start(mainWith(53).putExtra("user_id", String.valueOf(sara.id)));
        assertEquals(UserProfileActivity.class, host.current.getClass());
        assertEquals(sara.id, host.current.getIntent().getLongExtra("user_id", 0));
        // The default of true makes this pass only if is_my_profile is present and false.
        assertFalse(host.current.getIntent().getBooleanExtra("is_my_profile", true));
        start(mainWith(51));
        // Value 51 opens demo's own profile; the id comes from the signed-in session, since this
        // intent has no user_id extra.
        assertEquals(demo.id, host.current.getIntent().getLongExtra("user_id", 0));
        assertTrue(host.current.getIntent().getBooleanExtra("is_my_profile", false));
        start(mainWith(40));
        assertEquals(PhotosEditActivity.class, host.current.getClass());
    }

    @Test
    public void newIntentWithFromIdOpensThatUsersChat() {
        signIn();
        // Built with setup directly so that newIntent can reach this same instance. host.current
        // is pointed at it so settle drains its pending work.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainWith(0)).setup();
        host.current = main.get();
        host.settle();
        // the intent of a message notification, delivered to the running (singleTop) main screen
        main.newIntent(mainWith(10).putExtra("isPostLogin", false).putExtra("fromID", String.valueOf(sara.id)));
        // Reads the shadow's queue of started intents, so the chat is checked as an intent without
        // being launched.
        Intent chat = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(sara.id, chat.getLongExtra("user_id", 0));
        assertTrue(chat.getBooleanExtra("is_from_mailbox_push", false));
    }

    private void assertTab(Class<? extends Fragment> type, String shown) {
        MainActivity main = (MainActivity) host.current;
        assertEquals(type, main.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass());
        String tree = AppHost.tree(main.findViewById(R.id.fragment_container), "");
        // The tree doubles as the failure message, so a missing text prints the whole view tree.
        assertTrue(tree, tree.contains(shown));
    }

    /** The prefs a login leaves: the session from the server's user_session and the stored credentials. */
    private void signIn() {
        AppHost.signIn(demo);
    }

    private static Intent mainWith(int selectedFragment) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("selected_fragment", selectedFragment);
    }

    private MainActivity start(Intent intent) {
        // setup runs create, start and resume. The built MainActivity is returned even when settle
        // has moved host.current to a screen it launched.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        host.current = main;
        host.settle();
        return main;
    }
}
