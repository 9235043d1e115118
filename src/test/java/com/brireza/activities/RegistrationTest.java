/*
 * Runs the login screen against a fresh StubServer for each test. Each test feeds AppHost a script
 * of "verb:target=value" steps and then checks two things: the screen the app ends on, and what
 * the server recorded (the last request under each key, the stored users and the uploaded
 * objects). A social login succeeds only when an account's socialToken equals the token built from
 * FacebookActivity.userId or SignInHubActivity.accountEmail. A Google login with no account in the
 * server is expected to leave one account with status "unfilled".
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import host.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Facebook and Google sign-in, and registration of a new account, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
    /**
     * Expected token text for the social sign-ins; attaching it to an account's socialToken is
     * what lets the stub server match the login to that account.
     */
    private static final String FB_TOKEN = "fb-access-token-" + FacebookActivity.userId;
    private static final String GOOGLE_TOKEN = "google-id-token-" + SignInHubActivity.accountEmail;

    private StubServer server;
    /**
     * One host per test instance, so the steps of a test share its screens and stored state.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Launches the app, applies each step in order to whatever screen is current, and returns the
     * screen shown after the last step. With no steps it returns the launch screen.
     */
    private Activity run(String... steps) {
        host.launch();
        for (String step : steps) host.act(step);
        return host.current;
    }

    @Test
    public void facebookLoginOfKnownAccountOpensMainScreen() {
        server.addUser("fb@example.com", "fbsecret", "fbuser", "approved").socialToken = FB_TOKEN;
        assertEquals(MainActivity.class, run("click:login_fb_btn").getClass());
        // The request the server recorded under "1" must carry the Facebook token as
        // fb_social_token.
        assertEquals(FB_TOKEN, server.lastRequest.get("1").get("fb_social_token"));
    }

    @Test
    public void googleLoginOfKnownAccountOpensMainScreen() {
        server.addUser("g@example.com", "gsecret", "guser", "approved").socialToken = GOOGLE_TOKEN;
        assertEquals(MainActivity.class, run("click:login_google_btn").getClass());
        assertEquals(GOOGLE_TOKEN, server.lastRequest.get("1").get("google_social_token"));
    }

    @Test
    public void unfilledAccountIsSentToRegistrationAgainAtNextStart() {
        // No user was added, so the server is expected to create exactly one account and leave it
        // "unfilled".
        assertEquals(LoginWarningActivity.class, run("click:login_google_btn").getClass());
        assertEquals(1, server.users.size());
        assertEquals("unfilled", server.users.values().iterator().next().status);
        // A plain relaunch with no steps still lands on the warning screen, so the unfilled state
        // outlives the first session.
        assertEquals(LoginWarningActivity.class, host.launch().getClass());
    }

    @Test
    public void newAccountRegistersWithSelfieAndReachesMainScreen() {
        // Picking index 1 in the list is what later shows up as gender "2" on the account.
        Activity screen = run("click:login_fb_btn", "click:continue_btn", "click:edit_item_btn", "pick:list_view=1",
                "type:username_edit_txt=newbie", "click:continue_btn",
                "click:selfieVerifyBtn", "click:positive_btn", "allow", "click:capture_button", "click:positive_btn", "click:continue_btn");
        assertEquals(MainActivity.class, screen.getClass());
        assertTrue(screen.getIntent().getBooleanExtra("justRegistered", false));
        StubServer.User user = server.users.values().iterator().next();
        assertEquals("newbie", user.username);
        assertEquals("2", user.gender);
        assertTrue(user.selfieVerified);
        // The selfie is stored under /s3/selfies/ with the name sent as "pic" in the request
        // recorded under "930".
        assertTrue(server.objects.containsKey("/s3/selfies/" + server.lastRequest.get("930").get("pic")));
    }

    @Test
    public void registrationCancelledOnDeleteConfirmDeletesAccount() {
        Activity screen = run("click:login_google_btn", "click:continue_btn", "click:edit_item_btn", "pick:list_view=0",
                "type:username_edit_txt=leaving", "click:continue_btn",
                "click:delete_profile_btn", "click:positive_btn", "click:deactivate_btn");
        assertEquals(StartActivity.class, screen.getClass());
        // The delete path ends at the start screen only after the request under "800" was sent and
        // the account removed.
        assertTrue(server.lastRequest.containsKey("800"));
        assertTrue(server.users.isEmpty());
    }
}
