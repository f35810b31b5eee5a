/*
 * Signs in through the login screen's user, password and sign-in controls, and judges the outcome
 * by which activity is current and what the screen shows. Blank fields are refused with the app's
 * configured message and a wrong password with the server's message. A known user lands on the
 * dashboard class that SCMUtils picks, while a user who must change their password lands on the
 * settings drawer. Remember-me is checked by building a second login screen and reading what it
 * prefills.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Password sign-in on the login screen against the stand-in server's users. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PasswordSignInTest {
    /**
     * View id names in the form AppDriver takes. The same numbers reappear as raw ids where the
     * new screen's fields are read directly.
     */
    private static final String USER = "id_7f08034a", PASSWORD = "id_7f08034c", SIGN_IN = "id_7f0808ba", REMEMBER = "id_7f08013f";
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    private void signIn(String user, String password) {
        app.type(USER, user);
        app.type(PASSWORD, password);
        app.click(SIGN_IN);
    }

    @Test
    public void blankFieldsAreRefusedWithTheConfiguredMessage() {
        signIn("", "");
        // Remaining on Login_ScreenNew shows that the empty pair did not get through.
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Please enter your User ID and Password."));
    }

    @Test
    public void knownUserSignsInAndLandsOnTheDashboard() {
        signIn("jsmith", "Sunny#2024");
        // The expected class comes from SCMUtils for the current context rather than being fixed
        // here.
        assertEquals(SCMUtils.getDashboardClass(app.current()), app.current().getClass());
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        signIn("jsmith", "wrong");
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        assertTrue(app.screenText(), app.screenText().contains("Invalid User ID or Password."));
    }

    @Test
    public void userWhoMustChangePasswordLandsOnPasswordChange() {
        signIn("amiller", "Rainy#2024");
        assertEquals(Settings_Drawer_Activity.class, app.current().getClass());
    }

    @Test
    public void rememberMeFillsTheFieldsNextTime() {
        // Clicked before signing in, so the remember choice applies to this sign-in.
        app.click(REMEMBER);
        signIn("jsmith", "Sunny#2024");
        // A fresh Login_ScreenNew built outside the driver shows what a new launch prefills from
        // the remembered sign-in.
        Login_ScreenNew again = Robolectric.buildActivity(Login_ScreenNew.class).setup().get();
        assertEquals("jsmith", ((TextView) again.findViewById(0x7f08034a)).getText().toString());
        assertEquals("Sunny#2024", ((TextView) again.findViewById(0x7f08034c)).getText().toString());
    }
}
