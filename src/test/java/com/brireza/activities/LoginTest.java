/*
 * Drives e-mail login end to end under Robolectric. Each test adds users to a StubServer and walks
 * an AppHost through the start screen with action strings such as "click:login_btn" and
 * "type:email_edit_text=...". It then checks the screen reached, the stored SharedPrefs values,
 * FirebaseAuth and the requests the server recorded. start and stop reset process-wide state and
 * the server around every test. A test can therefore log in with one AppHost and launch a second
 * one that finds the session the first left behind, as a relaunched app would. Two tests call
 * onResponse directly with a hand-built ApiResponse instead of going through the server.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.ads.DialogUtils;
import app.ads.SharedPrefs;
import app.api.ApiResponse;
import app.base.LoginActivity;
import app.settings.SettingsItem;

import com.brireza.NetworkStateReceiver;
import com.brireza.helper.MyApplication;
import com.ganby.ganby.R;
import com.google.firebase.auth.FirebaseAuth;

import host.AppHost;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

import stubserver.StubServer;

/** E-mail login, the session states it leads to, and logout, each from the start screen against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The backend for one test: users and config are added to it, and lastRequest shows what the
     * app sent, keyed by a request number.
     */
    private StubServer server;

    @Before
    public void start() throws Exception {
        // process-wide state that a fresh process starts without (statics outlive a Robolectric test)
        FirebaseAuth.getInstance().signOut();
        // These NetworkStateReceiver flags are static. Without this reset, a test that went
        // offline would leave the next one starting disconnected or with the no-connection screen
        // marked as already shown.
        NetworkStateReceiver.connected = true;
        NetworkStateReceiver.noConnectionShown = false;
        server = StubServer.start();
    }

    @After
    public void stop() {
        // JUnit runs @After even when a test's assertion fails, so the server is always released
        // before the next test starts its own.
        server.stop();
    }

    /** Launches the app and logs in on the e-mail form as a user would. */
    private static Activity login(AppHost host, String email, String password) {
        host.launch();
        // On the start screen, login_btn opens the e-mail form. The same id on the form, clicked
        // again after typing, submits it.
        host.act("click:login_btn");
        host.act("type:email_edit_text=" + email);
        host.act("type:password_edit_text=" + password);
        // Returns the screen current after the submit. Callers get MainActivity,
        // LoginLegacyActivity or DeactivatedLoginActivity depending on the user they added.
        return host.act("click:login_btn");
    }

    private static String dialogMessage() {
        // Checking isShowing first makes a dismissed dialog fail here instead of passing on its
        // leftover text.
        assertTrue(DialogUtils.currentDialog.get().isShowing());
        return ((TextView) DialogUtils.currentDialog.get().findViewById(R.id.msgTxt)).getText().toString();
    }

    @Test
    public void emailLoginStoresSessionAndOpensMain() {
        // The returned User carries the id the server assigned; the session must store it as a
        // string under userid.
        StubServer.User ann = server.addUser("ann@example.com", "pw1234", "ann", "approved");
        Activity screen = login(new AppHost(), "ann@example.com", "pw1234");
        assertEquals(MainActivity.class, screen.getClass());
        assertEquals("ann@example.com", SharedPrefs.getString2(screen, "userEmail", null));
        assertEquals("pw1234", SharedPrefs.getString2(screen, "userPassword", null));
        assertEquals(String.valueOf(ann.id), SharedPrefs.getString2(screen, "userid", "session_Prefs"));
    }

    @Test
    public void loginLeavesOnlyTheMainScreenAndAHardwareEnterSubmitsOnItsKeyDown() {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        AppHost host = new AppHost();
        host.launch();
        host.act("click:login_btn");
        host.act("type:email_edit_text=ann@example.com");
        LoginLegacyActivity form = (LoginLegacyActivity) host.act("type:password_edit_text=pw1234");
        TextView password = form.findViewById(R.id.password_edit_text);
        // The form is filled but not submitted. Clearing lastRequest lets the key-up check below
        // see only requests made after this point.
        server.lastRequest.clear();
        // The listener is called directly with a hand-made ENTER event. An ACTION_UP event must
        // send nothing, so one physical key press, which delivers a down and then an up, submits
        // only once.
        form.new LoginActionListener().onEditorAction(password, 0, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        host.settle();
        assertFalse("the key-up sends no login", server.lastRequest.containsKey("1"));
        form.new LoginActionListener().onEditorAction(password, 0, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        host.settle();
        // After the key-down submit, the back stack holds MainActivity alone. Both the start
        // screen and the form were finished, so back from main cannot return to login.
        assertEquals(List.of(MainActivity.class), host.screens());
    }

    @Test
    public void anAppealWithoutABrowserOrItsFallbackTextStillShowsTheError() throws Exception {
        // A login request needs no server answer here: the rejected answer, with requestType 19
        // and an appeal link in data, is fed straight to onResponse.
        Activity form = new AppHost().launch();
        ApiResponse rejected = new ApiResponse();
        rejected.requestType = 19;
        rejected.status = 1;
        rejected.json = new JSONObject("{\"success\":false,\"verrors\":[\"Your account was suspended.\"],"
                + "\"data\":{\"appeal\":\"Appeal\",\"appeal_url\":\"https://example.com/appeal\"}}");
        ((LoginActivity) form).onResponse(rejected, rejected.json);
        // No activity is registered to open appeal_url in this environment, yet the verrors text
        // still has to reach the dialog.
        assertEquals("Your account was suspended.", dialogMessage());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndStaysOnLoginForm() {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        Activity screen = login(new AppHost(), "ann@example.com", "wrong");
        assertEquals(LoginLegacyActivity.class, screen.getClass());
        // The form stays open, and no e-mail is stored, so a failed login leaves no partial
        // session behind.
        assertFalse(screen.isFinishing());
        assertEquals("The e-mail or password you entered is incorrect.", dialogMessage());
        assertNull(SharedPrefs.getString2(screen, "userEmail", null));
    }

    @Test
    public void loginSignsIntoFirebaseWithCustomTokenAndSetsUpCalls() {
        StubServer.User ann = server.addUser("ann@example.com", "pw1234", "ann", "approved");
        MyApplication app = (MyApplication) login(new AppHost(), "ann@example.com", "pw1234").getApplication();
        // The Firebase uid equals the server's user id, which shows the app signed in with the
        // token issued for that user.
        assertEquals(String.valueOf(ann.id), FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertNotNull(app.authListener);
        assertNotNull("the auth state listener set up calls", app.session);
        assertNotNull(app.signalingRefs);
    }

    @Test
    public void deactivatedAccountGetsReactivatedIntoMain() {
        // A user added with status "15" lands on DeactivatedLoginActivity rather than main.
        StubServer.User dee = server.addUser("dee@example.com", "pw1234", "dee", "15");
        AppHost host = new AppHost();
        assertEquals(DeactivatedLoginActivity.class, login(host, "dee@example.com", "pw1234").getClass());
        assertEquals(MainActivity.class, host.act("click:activate_btn").getClass());
        // The server-side user object itself is changed by the activate request.
        assertEquals("approved", dee.status);
        // Neither the deactivated screen nor the login screens stay beneath main.
        assertEquals(List.of(MainActivity.class), host.screens());
    }

    @Test
    public void aDeactivatedSessionGoesFromSplashToTheDeactivatedScreenAlone() {
        server.addUser("dee@example.com", "pw1234", "dee", "15");
        // The first AppHost only leaves a stored deactivated session. The second launch is a cold
        // start from splash that must show the deactivated screen with nothing beneath it.
        login(new AppHost(), "dee@example.com", "pw1234");
        AppHost host = new AppHost();
        assertEquals(DeactivatedLoginActivity.class, host.launch().getClass());
        assertEquals(List.of(DeactivatedLoginActivity.class), host.screens());
    }

    @Test
    public void deactivatedAccountLogsOutToStartScreen() {
        server.addUser("dee@example.com", "pw1234", "dee", "15");
        AppHost host = new AppHost();
        login(host, "dee@example.com", "pw1234");
        // On the deactivated screen, deactivate_btn logs out: the user ends on StartActivity and
        // the stored e-mail is removed.
        Activity screen = host.act("click:deactivate_btn");
        assertEquals(StartActivity.class, screen.getClass());
        assertNull(SharedPrefs.getString2(screen, "userEmail", null));
    }

    @Test
    public void unapprovedProfileShowsBannerThatOpensUnapprovedScreen() {
        // addUser returns the User, so approved is cleared on it directly. The main screen then
        // shows the approval banner, and tapping the banner opens UnapprovedActivity.
        server.addUser("una@example.com", "pw1234", "una", "pending").approved = false;
        AppHost host = new AppHost();
        Activity main = login(host, "una@example.com", "pw1234");
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_approval_notification_wrap).getVisibility());
        assertEquals(UnapprovedActivity.class, host.act("click:profile_approval_notification_wrap").getClass());
    }

    @Test
    public void loggedInSessionGoesFromSplashStraightToMain() {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        login(new AppHost(), "ann@example.com", "pw1234");
        // Clears the recorded requests so the check below sees only what the second start sent.
        server.lastRequest.clear();
        assertEquals(MainActivity.class, new AppHost().launch().getClass());
        assertFalse("no second login was needed", server.lastRequest.containsKey("1"));
    }

    @Test
    public void forcedUpdateSendsLoggedInUserBackToStartScreen() {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        login(new AppHost(), "ann@example.com", "pw1234");
        // Raising min_version after the login makes the next launch send the stored session back
        // to StartActivity instead of main.
        server.config.put("min_version", "5");
        assertEquals(StartActivity.class, new AppHost().launch().getClass());
    }

    @Test
    public void noConnectionScreenClosesWhenNetworkComesBackAndLoginResumes() throws Exception {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        login(new AppHost(), "ann@example.com", "pw1234");
        Context app = RuntimeEnvironment.getApplication();
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current active network is kept before it is cleared, so the same NetworkInfo can be
        // restored later.
        NetworkInfo online = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        // Both the shadow's network and the server are down, so the relaunch opens
        // NoConnectionActivity and keeps it up.
        server.stop();
        AppHost host = new AppHost();
        Activity screen = host.launch();
        assertEquals(NoConnectionActivity.class, screen.getClass());
        assertFalse(screen.isFinishing());

        // The server listens again on its fixed PORT, which the app's base URL points at. The
        // CONNECTIVITY_ACTION broadcast then tells NetworkStateReceiver the network is back.
        server.listen(StubServer.PORT);
        network.setActiveNetworkInfo(online);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
        assertTrue(screen.isFinishing());
        // The no-connection screen finishes itself, and back reveals the MainActivity that the
        // resumed login opened beneath it.
        assertEquals(MainActivity.class, host.back().getClass());
    }

    @Test
    public void settingsSignOutReturnsToStartWithSessionCleared() {
        server.addUser("ann@example.com", "pw1234", "ann", "approved");
        AppHost host = new AppHost();
        Activity main = login(host, "ann@example.com", "pw1234");
        // Settings is started from main by an explicit intent; settle makes it the current screen.
        main.startActivity(new Intent(main, SettingsActivity.class));
        Activity settings = host.settle();
        ListView rows = settings.findViewById(R.id.list_view);
        for (int i = 0; i < rows.getCount(); i++) {
            // The sign-out row is found by its localized title, so its position in the list does
            // not matter. performItemClick needs a view, so one is built from the adapter.
            if (((SettingsItem) rows.getItemAtPosition(i)).title.equals(settings.getString(R.string.sign_out))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        // Sign-out asks for confirmation first; the dialog's positive button carries it out.
        DialogUtils.currentDialog.get().findViewById(R.id.positive_btn).performClick();
        Activity screen = host.settle();
        assertEquals(StartActivity.class, screen.getClass());
        assertNull(SharedPrefs.getString2(screen, "userEmail", null));
        assertNull(SharedPrefs.getString2(screen, "userid", "session_Prefs"));
        // Logging out also clears the Firebase user, not only the prefs.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals("the next start does not log in again", StartActivity.class, new AppHost().launch().getClass());
    }
}
