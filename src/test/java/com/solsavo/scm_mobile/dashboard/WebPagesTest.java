/*
 * Checks the two web pages reached from the drawer after sign-in by reading the URL each WebView
 * last loaded. Both expected addresses are built from the test server's base URL, so the app has
 * to derive them from its configured server rather than from a fixed host.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 9, job 4: the drawer's web pages after sign-in: terms and conditions, and the help/FAQ page. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPagesTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start().signIn("jsmith", "Sunny#2024");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void termsPageLoadsTheConfiguredAddressForTheApp() {
        app.click("menu_button");
        app.click("tnc_lnlt");
        assertEquals(TermsAndCondition_Screen.class, app.current().getClass());
        String loaded = shadowOf((WebView) app.view("webView")).getLastLoadedUrl();
        // The terms page adds the query mobilerequest=1; the help page below loads its path with
        // no query.
        assertEquals(app.server.baseUrl() + "website/TermsAndConditions?mobilerequest=1", loaded);
        // close leaves the page
        app.click("ID_LeftBtnTV");
        // isFinishing is true once the close label has finished the activity, even before it is
        // destroyed.
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void helpRowOpensTheHelpPageInTheSettingsHost() {
        app.click("menu_button");
        app.click("help_lnlt");
        assertEquals(Settings_Drawer_Activity.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("titleText: Help and FAQ"));
        // This WebView's id is "webview" in lower case, unlike the terms screen's "webView".
        String loaded = shadowOf((WebView) app.view("webview")).getLastLoadedUrl();
        assertEquals(app.server.baseUrl() + "website/Help", loaded);
    }
}
