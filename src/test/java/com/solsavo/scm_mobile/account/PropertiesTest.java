/*
 * Exercises the list of the user's properties, reached either from the side menu or from the
 * service address on the profile, and checks search, choosing the default account, viewing plans
 * and removal. Rows are found by their text and controls inside a row by resource id name, some of
 * which are given only as raw id strings held in constants. Server state is read after each change
 * to confirm the app sent it.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SearchView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Job 6.7: properties: list and search, default account, plans, remove. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PropertiesTest {
    /**
     * Resource id names used as they stand to locate the search button, the plans button, the
     * delete button and the row itself.
     */
    private static final String SEARCH = "id_7f080480", PLANS = "id_7f080d63", DELETE = "id_7f080a71", ROW = "id_7f0806bc";
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** My Account > Profile > service address: the properties inside My Account. */
    private void openFromProfile() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Profile");
        AccountSteps.click(app, "serviceAddressLayout");
    }

    /**
     * Clicks a control inside the row that shows the given property text; settle runs the click's
     * follow-up work on the paused looper before the test looks again.
     */
    private void tap(String property, String idName) {
        AccountSteps.in(AccountSteps.rowOf(app, property), idName).performClick();
        app.settle();
    }

    @Test
    public void propertiesFromTheSideMenuAreListedAndSearchable() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        AccountSteps.clickText(app, "Account");
        AccountSteps.clickText(app, "My properties");
        String shown = AccountSteps.shown(app);
        // The expected text is the row's lines joined by newlines in display order: name, account
        // number, address, role.
        assertTrue(shown, shown.contains("Home\n0100200300\n12 Elm Street, Springfield, IL 62701\nAccount owner"));
        assertTrue(shown, shown.contains("Rental on Oak Avenue\n0100200301"));
        AccountSteps.click(app, SEARCH);
        ((SearchView) AccountSteps.view(app, "id_7f080a0e")).setQuery("oak", false);
        app.settle();
        shown = AccountSteps.shown(app);
        assertTrue(shown, shown.contains("Rental on Oak Avenue"));
        // The rental row stays and the home row's street line is gone, so the filter matched on
        // the property text.
        assertFalse(shown, shown.contains("12 Elm Street"));
    }

    @Test
    public void tappingAPropertyMakesItTheDefaultAccount() {
        openFromProfile();
        tap("Rental on Oak Avenue", ROW);
        // Choosing a property returns the user to whichever dashboard class SCMUtils picks for the
        // current activity.
        assertEquals(SCMUtils.getDashboardClass(app.current()), app.current().getClass());
        // The server stores the account number without the leading zero the list shows.
        assertEquals("100200301", app.server.state().user("jsmith").get("DefaultAccountNumber").getAsString());
    }

    @Test
    public void plansOfAPropertyAreShown() {
        openFromProfile();
        tap("Home", PLANS);
        String shown = AccountSteps.shown(app);
        // startsWith checks that the plans screen lists each service followed by its plan, in this
        // order, from the top.
        assertTrue(shown, shown.startsWith("Service plans\nX\nPower\nTime of Use\nGas\nStandard Gas\nWater\nResidential Tiered\n"));
    }

    @Test
    public void aPropertyIsRemovedButNotTheDefaultOne() {
        openFromProfile();
        tap("Home", DELETE);
        // Deleting the default account is refused with a dialog, and the list is left unchanged.
        assertTrue(AccountSteps.shown(app).contains("The default account cannot be removed."));
        AccountSteps.clickText(app, "OK");
        tap("Rental on Oak Avenue", DELETE);
        AccountSteps.clickText(app, "Yes");
        assertTrue(AccountSteps.shown(app).contains("Account 0100200301 was removed from your properties."));
        AccountSteps.clickText(app, "OK");
        assertFalse(AccountSteps.shown(app).contains("Rental on Oak Avenue"));
        // Only the default account remains in the server's Accounts array, again stored without
        // the leading zero.
        assertEquals("[\"100200300\"]", app.server.state().user("jsmith").get("Accounts").toString());
    }
}
