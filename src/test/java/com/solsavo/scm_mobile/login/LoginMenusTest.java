/*
 * Checks where the login screen's quick menu and side menu lead, judged by the class of the
 * activity that ends up current. Quick-menu tiles are found by their title in the grid's adapter.
 * Side-menu entries are clicked by id, each after the same first click on id_7f0800ef. For the
 * terms page, the URL handed to the web screen is also checked against the server the driver runs.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.PreBillingActivity;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;
import com.solsavo.scm_mobile.login.controller.LoginSupport_Activity;
import com.solsavo.scm_mobile.login.controller.PreContactUsActivity;
import com.solsavo.scm_mobile.login.controller.PrivacyPolicy_Screen;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** The login screen's quick menu and side menu, and the web pages they open. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginMenusTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** Clicks the quick-menu tile with this title. */
    private void tile(String title) {
        // Builds each tile view from the adapter instead of searching the grid's children, so a
        // tile is found even if the grid has not laid it out. Clicking that built view relies on
        // the adapter attaching the click handling to the view itself.
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            // Titles are compared exactly, without the trimming that Ui.text applies.
            if (title.equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    @Test
    public void quickMenuOpensPayBillAndContactUs() {
        tile("Pay Bill");
        assertEquals(PreBillingActivity.class, app.current().getClass());
        // Back returns to the login screen so the second tile can be found in its grid.
        app.back();
        tile("Contact Us");
        assertEquals(PreContactUsActivity.class, app.current().getClass());
    }

    @Test
    public void sideMenuOpensTermsWithTheConfiguredUrl() {
        app.click("id_7f0800ef");
        app.click("id_7f08058a");
        assertEquals(TermsAndCondition_Screen.class, app.current().getClass());
        // The URL is read from the intent extra under the key ScmAppSettings supplies. Only its
        // start is checked, against the driver's server base URL, so anything after the path is
        // accepted.
        String url = app.current().getIntent().getStringExtra(ScmAppSettings.utilities.getWebUrlKey());
        assertTrue(url, url.startsWith(app.server.baseUrl() + "website/TermsAndConditions"));
    }

    @Test
    public void sideMenuOpensPrivacyPolicyAndLoginHelp() {
        app.click("id_7f0800ef");
        app.click("id_7f080583");
        assertEquals(PrivacyPolicy_Screen.class, app.current().getClass());
        // Back to the login screen, and the side menu is opened again before the next entry.
        app.back();
        app.click("id_7f0800ef");
        app.click("id_7f0805a1");
        assertEquals(LoginSupport_Activity.class, app.current().getClass());
    }
}
