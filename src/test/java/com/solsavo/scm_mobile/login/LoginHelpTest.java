/*
 * Tests the three login-help options, starting each test from the help screen opened by two clicks
 * on the login screen. Each test picks an option, fills the fields that option shows, submits with
 * button3, and looks for the server's reply in the screen text. The expected replies are a reset
 * notice for a matching email, a refusal for a mismatched email, and a reference number for any
 * other problem.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertTrue;

import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Login help from the login side menu: forgot password, forgot user ID, other sign-in problem. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LoginHelpTest {
    private AppDriver app;

    @Before
    public void openLoginHelp() {
        app = AppDriver.start();
        app.click("id_7f0800ef");
        // The same click that LoginMenusTest expects to open LoginSupport_Activity.
        app.click("id_7f0805a1");
    }

    @After
    public void stop() {
        app.stop();
    }

    private void assertShown(String text) {
        // The screen text doubles as the failure message, so a miss shows what was shown instead.
        assertTrue(app.screenText(), app.screenText().contains(text));
    }

    @Test
    public void forgotPasswordIsAnsweredForTheAccountsEmail() {
        app.click("rlt_first_options");
        // The forgot-password and forgot-user-ID options share these field ids, while the
        // other-problem option has its own account and message fields.
        app.type("EditText_pprdns_acnt", "0100200300");
        app.type("editText_pprdns_email", "jsmith@example.com");
        app.click("button3");
        assertShown("A link to reset your password was sent to j***@example.com.");
    }

    @Test
    public void forgotUserIdIsRefusedForAnotherEmail() {
        app.click("rlt_second_options");
        // Uses the same account as the forgot-password test but a different email, so the refusal
        // comes from the email check.
        app.type("EditText_pprdns_acnt", "0100200300");
        app.type("editText_pprdns_email", "someone@example.com");
        app.click("button3");
        assertShown("The email address does not match the one on this account.");
    }

    @Test
    public void otherProblemGetsAReferenceNumber() {
        app.click("rlt_third_options");
        app.type("editText_olpr_accNo", "0100200300");
        app.type("editText_pprdns_email", "jsmith@example.com");
        app.type("editText_olpr_msg", "I cannot sign in.");
        app.click("button3");
        assertShown("Your message was sent. Your reference number is 1001.");
    }
}
