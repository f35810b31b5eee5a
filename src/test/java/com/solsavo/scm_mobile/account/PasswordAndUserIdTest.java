/*
 * Drives the change-password and change-user-ID screens, reached from the side menu's Account
 * group, against the stub server. Each test calls open first, which signs in and navigates to the
 * item. changePassword fills the three password fields and submits them. The tests check the
 * server's replies, the stored password or user record afterwards, the rule checklist that updates
 * while typing, and the mismatch message.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Jobs 6.3 and 6.4: change password (live rule checklist) and change user ID, from the side menu's Account group. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordAndUserIdTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Both menu items open in Settings_Drawer_Activity, so the assertion checks the host screen,
     * and the item chosen decides which form it shows.
     */
    private void open(String item) {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        AccountSteps.clickText(app, "Account");
        AccountSteps.clickText(app, item);
        assertEquals(Settings_Drawer_Activity.class, app.current().getClass());
    }

    /**
     * Each field is set whole with type, so text watchers see one change per field rather than one
     * per key.
     */
    private void changePassword(String current, String next, String confirm) {
        AccountSteps.type(app, "currentpassword", current);
        AccountSteps.type(app, "newpassword", next);
        AccountSteps.type(app, "confirmpassword", confirm);
        AccountSteps.click(app, "btnsubmit");
    }

    @Test
    public void passwordChangeLogsOutAndTheNewPasswordSignsIn() {
        open("Change password");
        changePassword("Sunny#2024", "Breezy#2025", "Breezy#2025");
        assertTrue(AccountSteps.shown(app).contains("Your password was changed."));
        AccountSteps.clickText(app, "OK");
        // A successful change ends the session. OK leads to the login screen, and the new password
        // then reaches the dashboard class that SCMUtils picks for the current screen.
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        app.signIn("jsmith", "Breezy#2025");
        assertEquals(SCMUtils.getDashboardClass(app.current()), app.current().getClass());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedByTheServer() {
        open("Change password");
        // The current password given here is wrong, so the server refuses the change, and its
        // stored password stays as it was.
        changePassword("Cloudy#2024", "Breezy#2025", "Breezy#2025");
        assertTrue(AccountSteps.shown(app).contains("The current password is not correct."));
        assertEquals("Sunny#2024", app.server.state().user("jsmith").get("Password").getAsString());
    }

    @Test
    public void checklistTicksTheRulesMetAndMismatchesAreCaughtBeforeSending() {
        open("Change password");
        // With "breezy", six lower-case letters, the lower-case rule is ticked, but the upper-case
        // rule fails, and so does the length rule, because 6 is under 8.
        AccountSteps.type(app, "newpassword", "breezy");
        String shown = AccountSteps.shown(app);
        assertTrue(shown, shown.contains("Contains a lower-case letter\n✓"));
        assertTrue(shown, shown.contains("Contains an upper-case letter\n✗"));
        assertTrue(shown, shown.contains("Contains 8 to 15 characters\n✗"));
        // The new password and its confirmation differ only in the last digit, so the mismatch
        // message is expected.
        changePassword("Sunny#2024", "Breezy#2025", "Breezy#2026");
        assertTrue(AccountSteps.shown(app).contains("The passwords do not match."));
    }

    @Test
    public void userIdChangesAndATakenOneIsRefused() {
        open("Change user ID");
        // The new ID and its confirmation differ, and the confirmation holds the ID of the user
        // who is signed in; the test expects the taken message for this pair.
        AccountSteps.type(app, "fragment_change_user_id_new_id_input", "amiller");
        AccountSteps.type(app, "fragment_change_user_id_confirm_id_input", "jsmith");
        AccountSteps.click(app, "fragment_change_user_id_submit_button");
        assertTrue(AccountSteps.shown(app).contains("This User ID is already taken."));
        AccountSteps.clickText(app, "OK");
        AccountSteps.type(app, "fragment_change_user_id_new_id_input", "johnsmith");
        AccountSteps.click(app, "fragment_change_user_id_submit_button");
        assertTrue(AccountSteps.shown(app).contains("Your User ID was changed to johnsmith."));
        // The server's user record moves: it is found under the new ID and no longer under the old
        // one.
        assertNotNull(app.server.state().user("johnsmith"));
        assertNull(app.server.state().user("jsmith"));
    }
}
