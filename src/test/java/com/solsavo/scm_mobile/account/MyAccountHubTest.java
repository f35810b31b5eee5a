/*
 * Checks which sections the My Account hub offers for a role. The seeded owner of a residential
 * account sees every section, but not About My Business. A role holding only the profile access
 * and read-only rights is taken straight into its single section, the profile. That profile shows
 * the server's data, and nothing in it can be changed.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job 6.1: the My Account hub, opened from the dashboard tile, shows the sections the user's role may use. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MyAccountHubTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void ownerSeesEverySectionOfAResidentialAccount() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        assertEquals(Myaccount_Screen.class, app.current().getClass());
        String shown = AccountSteps.shown(app);
        for (String row : new String[]{"Profile", "Payment Information", "Marketing Preferences", "About My Home", "Guest Users"}) {
            // The name must be followed by a newline, so it has to end a shown text line; it may
            // not be only the start of a longer label.
            assertTrue(row + " in\n" + shown, shown.contains(row + "\n"));
        }
        assertFalse(shown, shown.contains("About My Business"));
    }

    @Test
    public void aRoleWithOnlyTheProfileRightOpensTheProfileReadOnly() {
        StubServer server = StubServer.start();
        AccountSteps.addUser(server, "kgreen", "3");
        // Role 3 gets the profile access right and the read-only right, and nothing else.
        AccountHandlers.setRights(server.state(), "3", "MyAccount.Profile.Access", "MyAccount.Profile.ReadOnly");
        app = AccountSteps.signedIn(server, "kgreen", "Cloudy#2024");
        AccountSteps.openMyAccount(app);
        // the only section opens by itself, with the profile the server holds, and nothing can be changed
        assertEquals("John Smith", AccountSteps.text(app, "customerName"));
        // In read-only mode the answer field is disabled and the save control is not shown.
        assertFalse(AccountSteps.view(app, "answer").isEnabled());
        assertFalse(AccountSteps.view(app, "save").isShown());
        assertEquals(View.GONE, AccountSteps.view(app, "read_only_screen").getVisibility());
    }
}
