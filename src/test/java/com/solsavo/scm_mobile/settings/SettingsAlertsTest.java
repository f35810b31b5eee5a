/*
 * Drives the budget-alert and notification-preference sub-screens of settings through the
 * SettingsSteps helpers and saves each one. Each save is checked three ways: the summary on the
 * settings row, the copy now held by the stub server or local preferences, and the controls when
 * the sub-screen is reopened. Each test starts from openSettings in @Before and stops the app in
 * @After, so the tests share no app.
 */
package com.solsavo.scm_mobile.settings;

import static com.solsavo.scm_mobile.settings.SettingsSteps.prefs;
import static com.solsavo.scm_mobile.settings.SettingsSteps.rowValue;
import static com.solsavo.scm_mobile.settings.SettingsSteps.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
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

/** Issue 9, job 2: the settings screen's budget alert thresholds and notification channels, saved and read back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingsAlertsTest {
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
     * Casts without a check, so the id must name a CheckBox on the current screen or the cast
     * throws.
     */
    private boolean checked(String id) {
        return ((CheckBox) app.view(id)).isChecked();
    }

    /**
     * The id must name a TextView, or a subclass of it, on the current screen.
     */
    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void budgetThresholdsAreSavedToTheAccountsPreferencesAndComeBack() {
        tapRow(app, "Budget my bill");
        // The box starts unchecked, so its checked state after reopening can only come from the
        // save.
        assertFalse(checked("limit_amount_seventyFive"));
        app.click("limit_amount_seventyFive");
        app.click("limit_amount_ninety");
        app.type("average_bill_others", "85");
        // Saving returns to the settings root. There the row summary lists the two fixed
        // thresholds and then the custom 85 as a percentage.
        app.click("save_btn");

        // back on the settings root, which shows what the account now has
        assertEquals("75%, 90%, 85%", rowValue(app, "Budget my bill"));
        // The server copy is looked up by account number, under its Account object.
        JsonObject saved = NotifyHandlers.of(app.server).preferences("100200300").getAsJsonObject("Account");
        assertEquals("true", saved.get("SeventyFivePercentAlert").getAsString());
        assertEquals("true", saved.get("NinetyPercentAlert").getAsString());
        assertEquals("85", saved.get("OtherPercentAlert").getAsString());
        // the budget screen opens with them again
        tapRow(app, "Budget my bill");
        assertTrue(checked("limit_amount_seventyFive") && checked("limit_amount_ninety") && !checked("limit_amount_fifty"));
        assertEquals("85", text("average_bill_others"));
    }

    @Test
    public void notificationChannelsAndContactsAreKeptAndComeBack() {
        tapRow(app, "Notification preferences");
        assertEquals("Notification preferences", text("module_name"));
        assertEquals("E-mail", text("acct_notif_email_checkbox"));
        assertEquals("Phone call", text("acct_notif_ivr_checkbox"));
        // The e-mail field stays hidden until its row is tapped, which is why the row is clicked
        // before typing.
        assertFalse(app.view("notif_emailid").isShown());
        app.click("row_email_id");
        app.type("notif_emailid", "jsmith@example.com");
        app.click("row_text_id");
        app.type("notif_textnum", "5125550199");
        app.click("view_bill_btn_submit");

        // Text is listed before E-mail even though e-mail was chosen first, so the summary's order
        // does not follow tap order.
        assertEquals("Text, E-mail", rowValue(app, "Notification preferences"));
        // Contacts are read back from local shared preferences under these keys.
        assertEquals("jsmith@example.com", prefs(app).getValue("UserEmail"));
        assertEquals("5125550199", prefs(app).getValue("user_primary_phone"));
        // opened again, the screen shows the chosen channels with their contacts
        tapRow(app, "Notification preferences");
        assertTrue(checked("acct_notif_email_checkbox") && checked("acct_notif_text_checkbox"));
        assertFalse(checked("acct_notif_ivr_checkbox"));
        assertEquals("jsmith@example.com", text("notif_emailid"));
        // The number is typed and stored as ten bare digits but shown with dashes: 5125550199
        // appears as 512-555-0199.
        assertEquals("512-555-0199", text("notif_textnum"));
    }
}
