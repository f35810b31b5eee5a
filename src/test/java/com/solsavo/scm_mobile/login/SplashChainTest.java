/*
 * Starts the app through its splash chain and checks that it ends on the login screen, once with
 * the server in its normal state and once with maintenance on. In the maintenance case the server
 * is started and configured before the app, because AppDriver.start(server) runs the chain against
 * that server. Labels and the notice are checked through the screen text.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Start-up: the splash chain runs against the stand-in server and ends on the login screen. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SplashChainTest {
    private AppDriver app;

    @After
    public void stop() {
        // Guarded because app stays null if the start fails, and calling stop on it would then
        // throw.
        if (app != null) {
            app.stop();
        }
    }

    @Test
    public void splashChainEndsOnLoginScreenShowingServerLabels() {
        app = AppDriver.start();
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Sign In"));
        assertTrue(screen, screen.contains("New user? Register"));
    }

    @Test
    public void maintenanceOnTheServerShowsTheMaintenanceNotice() {
        StubServer server = StubServer.start();
        // Set before the app starts, so the splash chain already sees maintenance.
        server.state().setMaintenance(true);
        app = AppDriver.start(server);
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        // Besides its text, the notice is found as a fragment with this tag in the login screen's
        // support fragment manager.
        assertNotNull(((FragmentActivity) app.current()).getSupportFragmentManager()
                .findFragmentByTag("MaintenanceDialogFragment"));
        assertTrue(app.screenText(), app.screenText().contains("Scheduled Maintenance"));
    }
}
