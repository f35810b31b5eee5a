/*
 * Checks the login screen's in-app update check against a FakeAppUpdateManager that the shadow
 * factory hands out for the application. Each test sets what the store reports before
 * AppDriver.start, since the check runs when the login screen opens, then reads the fake's flags
 * to see which flow the app started.
 */
package com.solsavo.scm_mobile.appwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import stubs.appupdate.ShadowAppUpdateManagerFactory;

/**
 * Issue 26, job 3: the login screen's in-app update (immediate flow) against the Play Store stand-in
 * (robolectric.properties installs it: stubs.appupdate.ShadowAppUpdateManagerFactory).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InAppUpdateTest {
    private AppDriver app;
    private FakeAppUpdateManager store;

    @Before
    public void store() {
        store = ShadowAppUpdateManagerFactory.store(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void anAvailableUpdateStartsTheImmediateFlowOnTheLoginScreen() {
        // The first argument is the version code the fake reports as available; the second makes
        // only the immediate type available.
        store.setUpdateAvailable(19, AppUpdateType.IMMEDIATE);
        app = AppDriver.start();
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        // The immediate flow showing and the flexible confirmation dialog not showing means the
        // app asked for the immediate type.
        assertTrue(store.isImmediateFlowVisible());
        assertFalse(store.isConfirmationDialogVisible());
        // the user accepts; the store downloads and installs the new version
        store.userAcceptsUpdate();
        // Each call advances the fake's install steps in order; after installCompletes the
        // immediate flow is closed.
        store.downloadStarts();
        store.downloadCompletes();
        assertTrue(store.isInstallSplashScreenVisible());
        store.installCompletes();
        assertFalse(store.isImmediateFlowVisible());
    }

    @Test
    public void withoutAnUpdateNothingIsShown() {
        store.setUpdateNotAvailable();
        app = AppDriver.start();
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        assertFalse(store.isImmediateFlowVisible());
        assertFalse(store.isConfirmationDialogVisible());
    }

    @Test
    public void onlyAnImmediateUpdateIsOffered() {
        // With only a flexible update available, the app starts neither flow.
        store.setUpdateAvailable(19, AppUpdateType.FLEXIBLE);
        app = AppDriver.start();
        assertFalse(store.isImmediateFlowVisible());
        assertFalse(store.isConfirmationDialogVisible());
    }
}
