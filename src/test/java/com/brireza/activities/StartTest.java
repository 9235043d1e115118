/*
 * Robolectric tests of app start-up. With StubServer running, AppHost.launch settles on
 * StartActivity with all three login buttons, and the server's last request under "4" carries
 * has_login "1". With no server started, the splash ends on NoConnectionActivity.
 */
package com.brireza.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ganby.ganby.R;

import host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherReachesLoginScreenThroughStubServer() throws Exception {
        StubServer server = StubServer.start();
        try {
            Activity screen = new AppHost().launch();
            assertEquals(StartActivity.class, screen.getClass());
            assertNotNull(screen.findViewById(R.id.login_btn));
            assertNotNull(screen.findViewById(R.id.login_fb_btn));
            assertNotNull(screen.findViewById(R.id.login_google_btn));
            assertEquals("1", server.lastRequest.get("4").get("has_login"));
        } finally {
            // Stopped in finally so a failed assertion still frees the server for the next test.
            server.stop();
        }
    }

    @Test
    public void splashTakesNoConnectionRouteWhenServerCannotBeReached() {
        Activity screen = new AppHost().launch();
        // The class name is the failure message, so a wrong route reports where the splash went.
        assertTrue(screen.getClass().getName(), screen instanceof NoConnectionActivity);
    }
}
