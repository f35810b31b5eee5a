/*
 * Drives the About My Home and About My Business smart forms from the My Account hub against the
 * stub server. It checks that the form offered follows the account's customer type, and that
 * submitting the form shows a confirmation. Each test signs in and assigns app in its own body,
 * and @After shuts it down. pick and enter find a form row by its label text with
 * AccountSteps.rowOf and then act on a view inside that row.
 */
package com.solsavo.scm_mobile.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.SmartFormActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.StubServer;

/**
 * Job 6.9: About my home (residential accounts) / About my business (others) from the My Account hub:
 * the hub opens the server's smart form for the account's customer type, and it is sent.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AboutMyHomeTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Opens the value chooser in the row labelled field and then taps option. The settle in
     * between lets the chooser appear before clickText searches the windows for the option text.
     */
    private void pick(String field, String option) {
        AccountSteps.in(AccountSteps.rowOf(app, field), "smart_form_value").performClick();
        app.settle();
        AccountSteps.clickText(app, option);
    }

    /**
     * Sets the row's input text in one call rather than key by key, then settles so the form holds
     * the value before Submit is tapped.
     */
    private void enter(String field, String value) {
        ((TextView) AccountSteps.in(AccountSteps.rowOf(app, field), "smart_form_input")).setText(value);
        app.settle();
    }

    @Test
    public void aResidentialCustomerDescribesTheirHome() {
        app = AccountSteps.signedIn("jsmith", "Sunny#2024");
        AccountSteps.openMyAccount(app);
        AccountSteps.clickText(app, "About My Home");
        assertEquals(SmartFormActivity.class, app.current().getClass());
        pick("Home type *", "House");
        enter("Number of residents *", "3");
        AccountSteps.clickText(app, "Submit");
        assertTrue(AccountSteps.shown(app).contains("Your request SR-1001 has been submitted."));
    }

    @Test
    public void aCommercialCustomerGetsTheBusinessForm() {
        StubServer server = StubServer.start();
        // Role 1 on account 100200400, which this test expects the hub to treat as a business
        // account.
        AccountSteps.addUser(server, "bgray", "1", "100200400");
        app = AccountSteps.signedIn(server, "bgray", "Cloudy#2024");
        AccountSteps.openMyAccount(app);
        // The residential entry must be absent before the business entry is tapped.
        assertFalse(AccountSteps.shown(app).contains("About My Home"));
        AccountSteps.clickText(app, "About My Business");
        pick("Business type *", "Retail");
        enter("Number of employees *", "12");
        AccountSteps.clickText(app, "Submit");
        // Only the end of the confirmation is matched here, while the residential test checks the
        // full text with its request number.
        assertTrue(AccountSteps.shown(app).contains("has been submitted."));
    }
}
