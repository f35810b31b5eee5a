/*
 * Checks that marketing preferences load from the stub server as switches showing the saved
 * choice, and that a changed choice is saved on the server. It also checks that a role without the
 * save right sees Save disabled. toggle finds the switch in the row labelled with the preference
 * text, and the tests flip switches directly before saving through btnSave.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.AccountHandlers;
import stubserver.StubServer;

/** Job 6.6: marketing preferences load as switches and the choice is saved. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MarketingPreferencesTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The cast expects iv_user_pref_mode_field in that row to be a CompoundButton. isChecked and
     * setChecked then read and change it without a click.
     */
    private CompoundButton toggle(String preference) {
        return (CompoundButton) AccountSteps.in(AccountSteps.rowOf(app, preference), "iv_user_pref_mode_field");
    }

    @Test
    public void switchesShowTheSavedChoiceAndAChangedChoiceIsSaved() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Marketing Preferences");
        assertTrue(toggle("Energy saving tips").isChecked());
        assertFalse(toggle("Partner offers").isChecked());
        assertTrue(toggle("Community events").isChecked());
        // The switches change without a settle, and the settle inside AccountSteps.click on Save
        // runs after both changes.
        toggle("Energy saving tips").setChecked(false);
        toggle("Partner offers").setChecked(true);
        AccountSteps.click(app, "btnSave");
        // The confirmation counts the preferences turned on out of all four, and after the changes
        // the server holds ids 3 and 4 as the chosen ones.
        assertTrue(AccountSteps.shown(app).contains("Your marketing preferences were saved (2 of 4 on)."));
        assertEquals("[\"3\",\"4\"]", app.server.state().user("jsmith").getAsJsonObject("Profile").get("MarketingPreferences").toString());
    }

    @Test
    public void withoutTheSaveRightTheSaveButtonIsDisabled() {
        StubServer server = StubServer.start();
        AccountSteps.addUser(server, "kgreen", "3");
        // Role 3 gets only the profile and marketing access rights, so the save right is absent.
        AccountHandlers.setRights(server.state(), "3", "MyAccount.Profile.Access", "MyAccount.MarketingPrefrence.Access");
        app = AccountSteps.signedIn(server, "kgreen", "Cloudy#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Marketing Preferences");
        // For this newly added user the switch starts off, while the seeded user's switch starts
        // on.
        assertFalse(toggle("Energy saving tips").isChecked());
        assertFalse(AccountSteps.view(app, "btnSave").isEnabled());
    }
}
