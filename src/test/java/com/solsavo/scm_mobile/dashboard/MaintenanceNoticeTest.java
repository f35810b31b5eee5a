/*
 * Puts the stub server into maintenance before the app starts and checks that the login screen
 * holds the maintenance dialog fragment. It then taps retry twice: once while maintenance is still
 * on, when the fragment stays, and once after maintenance is cleared, when it is gone. The
 * fragment is looked up by tag on the same FragmentManager throughout.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;

import stubserver.StubServer;

/** Issue 8, job 8: the maintenance notice asks the server again on retry and closes once maintenance is over. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MaintenanceNoticeTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void retryClosesTheNoticeWhenTheServerIsBack() {
        StubServer server = StubServer.start();
        // It is set before start, so the app's first request already meets maintenance.
        server.state().setMaintenance(true);
        app = AppDriver.start(server);
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        FragmentManager fragments = ((FragmentActivity) app.current()).getSupportFragmentManager();
        assertNotNull(fragments.findFragmentByTag("MaintenanceDialogFragment"));

        // still under maintenance: retry keeps the notice up
        app.click("retryButton");
        // This advances the paused main looper by one second and runs tasks posted with delays up
        // to that point, before the fragment is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(fragments.findFragmentByTag("MaintenanceDialogFragment"));

        // maintenance over: retry asks the server again and the notice closes
        server.state().setMaintenance(false);
        app.click("retryButton");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // settle runs the work started by the retry's reply, so the fragment's removal can be
        // seen.
        app.settle();
        assertNull(fragments.findFragmentByTag("MaintenanceDialogFragment"));
    }
}
