/*
 * Adds a utility account through the server-defined form reached from My Account, Profile and the
 * service address, against the stub server. The @Before walks to that form, so every test starts
 * on it, and fill writes into the editText of the row labelled with the given text. With a
 * matching ZIP code the account is added, the app returns to sign-in, and the new number then
 * appears under My properties. A ZIP code of another place is refused, and the server's account
 * list stays as it was.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Job 6.8: add a utility account from the server-defined form (My Account > Profile > service address > Add account). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AddAccountTest {
    private AppDriver app;

    @Before
    public void openForm() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Profile");
        AccountSteps.click(app, "serviceAddressLayout");
        AccountSteps.click(app, "id_7f0800c2");
    }

    @After
    public void stop() {
        app.stop();
    }

    private void fill(String label, String value) {
        ((TextView) AccountSteps.in(AccountSteps.rowOf(app, label), "editText")).setText(value);
        app.settle();
    }

    @Test
    public void anUnregisteredAccountIsAddedAndShowsAfterSigningInAgain() {
        fill("Account number", "0100200500");
        fill("ZIP code", "62703");
        AccountSteps.click(app, "btnApi");
        assertTrue(AccountSteps.shown(app).contains("The account 0100200500 was added successfully."));
        // Acknowledging the success dialog leads to the login screen, so the test signs in again
        // before it checks the account list.
        AccountSteps.clickText(app, "Ok");
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        app.signIn("jsmith", "Sunny#2024");
        app.click("menu_button");
        AccountSteps.clickText(app, "Account");
        AccountSteps.clickText(app, "My properties");
        // The whole screen text is the failure message, so a miss shows what was on screen.
        assertTrue(app.screenText(), AccountSteps.shown(app).contains("0100200500"));
    }

    @Test
    public void aZipCodeOfAnotherPlaceIsRefused() {
        fill("Account number", "0100200500");
        fill("ZIP code", "62701");
        AccountSteps.click(app, "btnApi");
        assertTrue(AccountSteps.shown(app).contains("The ZIP code does not match this account."));
        // The stored Accounts array still holds only the user's two earlier accounts, in this
        // order, serialized as JSON.
        assertEquals("[\"100200300\",\"100200301\"]", app.server.state().user("jsmith").get("Accounts").toString());
    }
}
