/*
 * Drives the profile screen end to end with Robolectric against a stub server: each test signs in,
 * opens My Account and then Profile, acts through the shared AccountSteps helpers, and checks both
 * what the screen shows and what the server's state recorded. The looper is paused, so the helpers
 * are relied on to settle pending work after each step. A test that needs different server
 * settings changes them before opening the profile.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/** Job 6.2: the profile (My Account > Profile): load, edit and save, contact address, primary email. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProfileTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Takes the server as a parameter so a test can change its validation settings before sign-in;
     * Profile is reached only through My Account, hence the order of steps.
     */
    private void openProfile(StubServer server) {
        app = AccountSteps.signedIn(server, "jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "Profile");
    }

    /**
     * Reads the signed-in user's record from the stub server's state, so assertions can check what
     * was actually stored rather than only what the screen shows.
     */
    private JsonObject jsmith() {
        return app.server.state().user("jsmith");
    }

    @Test
    public void profileLoadsAndAnEditedAnswerIsSaved() {
        openProfile(StubServer.start());
        assertEquals("John Smith", AccountSteps.text(app, "customerName"));
        assertEquals("jsmith@example.com", AccountSteps.text(app, "email"));
        // The security question is read from the view named stateCode.
        assertEquals("What was the name of your first pet?", AccountSteps.text(app, "stateCode"));
        AccountSteps.type(app, "answer", "Max");
        AccountSteps.click(app, "save");
        // The save confirmation dialog must be dismissed with OK before the form can be read
        // again.
        assertTrue(AccountSteps.shown(app).contains("Your profile was saved."));
        AccountSteps.clickText(app, "OK");
        // reloaded from the server
        assertEquals("Max", AccountSteps.text(app, "answer"));
        // The same answer must also be in the server's Profile.HintsAns field, proving the save
        // reached the server and not only the form.
        assertEquals("Max", jsmith().getAsJsonObject("Profile").get("HintsAns").getAsString());
    }

    @Test
    public void contactAddressIsValidatedAndSaved() {
        openProfile(StubServer.start());
        AccountSteps.click(app, "contact_address_row");
        AccountSteps.click(app, "radio_mailing");
        AccountSteps.type(app, "address", "400 Main Street");
        AccountSteps.type(app, "city", "Chicago");
        AccountSteps.type(app, "zip", "60601");
        // secondary_btn asks for the address to be verified; its result dialog is closed with
        // "Ok", a different label from the save dialog's "OK".
        AccountSteps.click(app, "secondary_btn");
        assertTrue(AccountSteps.shown(app).contains("The address is valid."));
        AccountSteps.clickText(app, "Ok");
        // btn_cancel is the control that saves the address here, as the following assertion shows.
        AccountSteps.click(app, "btn_cancel");
        assertTrue(AccountSteps.shown(app).contains("Your contact address was saved."));
        AccountSteps.clickText(app, "OK");
        // Reopening the row shows the stored values, confirming the address survives the round
        // trip.
        AccountSteps.click(app, "contact_address_row");
        assertEquals("400 Main Street", AccountSteps.text(app, "address"));
        assertEquals("Chicago", AccountSteps.text(app, "city"));
    }

    @Test
    public void anAddressWhoseZipLiesElsewhereIsRefused() {
        openProfile(StubServer.start());
        AccountSteps.click(app, "contact_address_row");
        AccountSteps.click(app, "radio_mailing");
        AccountSteps.type(app, "address", "400 Main Street");
        // No city is typed, so verification fails and saving is then refused with a message naming
        // the ZIP and the city already on file.
        AccountSteps.type(app, "zip", "60601");
        AccountSteps.click(app, "secondary_btn");
        assertTrue(AccountSteps.shown(app).contains("The address could not be verified."));
        AccountSteps.clickText(app, "Ok");
        AccountSteps.click(app, "btn_cancel");
        assertTrue(AccountSteps.shown(app).contains("The ZIP code 60601 is not in Springfield."));
        // The stored mailing ZIP keeps its seeded value, so a refused save leaves the server's
        // record unchanged.
        assertEquals("62701", jsmith().getAsJsonObject("Profile").getAsJsonObject("Mailing").get("ZipCode").getAsString());
    }

    @Test
    public void whereTheEmailIsTheUserIdItChangesThroughItsOwnDialog() {
        StubServer server = StubServer.start();
        // The setting must be in place before openProfile signs in, so the screen loaded
        // afterwards sees it and offers the Change email address action.
        server.state().setValidation("UserID", "Use_Email_ID_as_User_ID", "true");
        openProfile(server);
        AccountSteps.clickText(app, "Change email address");
        // The first address is refused as belonging to another user; the second is free and is
        // accepted on the next attempt.
        AccountSteps.type(app, "add_serviceaccount_number_edit", "amiller@example.com");
        AccountSteps.clickText(app, "Submit");
        assertTrue(AccountSteps.shown(app).contains("This email address is already used by another user."));
        AccountSteps.clickText(app, "OK");
        AccountSteps.clickText(app, "Change email address");
        AccountSteps.type(app, "add_serviceaccount_number_edit", "john.smith@example.com");
        AccountSteps.clickText(app, "Submit");
        assertTrue(AccountSteps.shown(app).contains("Your primary email address was changed to john.smith@example.com."));
        AccountSteps.clickText(app, "OK");
        // The email field shows the new address at once, without reopening the screen.
        assertEquals("john.smith@example.com", AccountSteps.text(app, "email"));
    }
}
