/*
 * Checks the input rules of two settings sub-screens. The custom budget field accepts only values
 * from 0.1 to 100, and an empty entry is saved as "0". A notification channel is saved only when
 * its contact passes validation. Refused saves go through saveRefused, which captures the alert
 * text and dismisses the alert so the test can go on from the same screen.
 */
package com.solsavo.scm_mobile.settings;

import static com.solsavo.scm_mobile.settings.SettingsSteps.prefs;
import static com.solsavo.scm_mobile.settings.SettingsSteps.rowValue;
import static com.solsavo.scm_mobile.settings.SettingsSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.NotifyHandlers;

/** Issue 9, job 2 rules: the custom budget limit's range, and the contacts a notification channel needs. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsRulesTest {
    private AppDriver app;

    @Before
    public void open() {
        app = SettingsSteps.openSettings();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * The id must name a TextView on the current screen, or the cast throws.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void theCustomBudgetLimitTakesOnlyPercentagesFromZeroPointOneToAHundred() {
        tapRow(app, "Budget my bill");
        // 150 is above 100 and is refused, and the field is left empty rather than keeping the
        // typed text.
        app.type("average_bill_others", "150");
        assertEquals("", text("average_bill_others"));
        // 0.05 is below the 0.1 floor and is refused the same way.
        app.type("average_bill_others", "0.05");
        assertEquals("", text("average_bill_others"));
        // Both ends of the range are inclusive, so 100 and 0.1 are kept.
        app.type("average_bill_others", "100");
        assertEquals("100", text("average_bill_others"));
        app.type("average_bill_others", "0.1");
        assertEquals("0.1", text("average_bill_others"));
        // left empty, no custom limit is saved ("0")
        app.type("average_bill_others", "");
        // A fixed threshold is chosen so that the save still has something to keep while the
        // custom field is empty.
        app.click("limit_amount_fifty");
        app.click("save_btn");
        // The row shows only 50%, with no entry for the empty custom limit.
        assertEquals("50%", rowValue(app, "Budget my bill"));
        JsonObject saved = NotifyHandlers.of(app.server).preferences("100200300").getAsJsonObject("Account");
        assertEquals("0", saved.get("OtherPercentAlert").getAsString());
        assertEquals("true", saved.get("FiftyPercentAlert").getAsString());
    }

    /** Saves the notification screen and returns the message it answers with (the dialog is closed). */
    private String saveRefused() {
        app.click("view_bill_btn_submit");
        // The text is read before back, because back closes the alert.
        String screen = app.screenText();
        app.back();
        // The first argument is the failure message. The check proves that back closed only the
        // alert and left the notification screen open.
        assertEquals("module_name", "Notification preferences", text("module_name"));
        return screen;
    }

    @Test
    public void aChannelIsSavedOnlyWithAValidContact() {
        tapRow(app, "Notification preferences");
        app.click("row_email_id");
        // This address has no @ sign, so the e-mail check refuses it.
        app.type("notif_emailid", "jsmith.example.com");
        assertTrue(saveRefused().contains("Enter a valid email address."));
        app.type("notif_emailid", "jsmith@example.com");
        app.click("row_ivr_id");
        // a phone number has ten digits and no area code of 100 or below
        app.type("notif_ivr", "0125550199");
        assertTrue(saveRefused().contains("Please enter a valid 10-digit phone number."));
        app.type("notif_ivr", "512555019");
        assertTrue(saveRefused().contains("Please enter a valid 10-digit phone number."));
        // two channels on with no contact get one alert for both
        app.type("notif_emailid", "");
        app.type("notif_ivr", "");
        assertTrue(saveRefused().contains("Please fill in all required fields."));
        // nothing was kept
        assertEquals("", prefs(app).getValue("UserEmail"));
        assertEquals("", prefs(app).getValue("user_primary_phone"));

        app.type("notif_emailid", "jsmith@example.com");
        app.type("notif_ivr", "5125550199");
        app.click("view_bill_btn_submit");
        // With both contacts valid the save goes through, and the summary lists E-mail before
        // Phone call.
        assertEquals("E-mail, Phone call", rowValue(app, "Notification preferences"));
        assertEquals("5125550199", prefs(app).getValue("user_primary_phone"));
    }
}
