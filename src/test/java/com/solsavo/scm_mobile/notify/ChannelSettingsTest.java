/*
 * Checks the per-channel settings inside a preferences section: which channels are on, the phone
 * number or e-mail each one uses, and the checks on those values. row finds a channel by its label
 * among the list's laid-out rows. field returns that row's input. channel reads what the stub
 * server holds for the test account, keyed by channel type. A section's choices show on the main
 * summary as soon as it is submitted, but reach the server only after btn_save and the follow-up
 * dialog.
 */
package com.solsavo.scm_mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import stubserver.NotifyHandlers;

/** Issue 22, job 5: a section's channels (text, e-mail, call, push) with their phone and e-mail checks. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ChannelSettingsTest {
    private AppDriver app;

    @Before
    public void open() {
        app = NotifySteps.notificationPreferences();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The channel row labelled so in the open section. */
    private View row(String label) {
        // getChildCount counts only rows that are laid out, so a label off screen is not found.
        // The error carries the screen's text to show what was there.
        RecyclerView list = (RecyclerView) app.view("notificationDetailRecyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.label)).getText().toString().equals(label)) {
                return row;
            }
        }
        throw new AssertionError("no channel " + label + " on\n" + app.screenText());
    }

    private EditText field(String label) {
        return row(label).findViewById(R.id.input);
    }

    private JsonObject channel(String typeId) {
        // The account number and type ids are the stub server's keys; the assertions below show 21
        // holds the text channel and 22 the e-mail one.
        return NotifyHandlers.of(app.server).preferences("100200300").getAsJsonObject("Rows").getAsJsonObject(typeId);
    }

    @Test
    public void aSectionsChannelsAreChosenAndSaved() {
        app.click("lyt_billing");
        assertEquals("Billing notifications", ((TextView) app.view("messageView")).getText().toString());
        assertTrue(((CheckBox) row("E-mail").findViewById(R.id.checkBox)).isChecked());
        assertEquals("jsmith@example.com", field("E-mail").getText().toString());
        // Clicking the row's container turns the channel on and shows its input; settle lets that
        // change appear before the field is typed into.
        row("Text message").findViewById(R.id.container).performClick();
        app.settle();
        NotifySteps.keys(app, field("Text message"), "2175550142");
        // The field shows the ten digits grouped three, three and four with dashes.
        assertEquals("217-555-0142", field("Text message").getText().toString());
        // The field is emptied first so the typed address replaces the saved one rather than
        // extending it.
        field("E-mail").setText("");
        NotifySteps.keys(app, field("E-mail"), "j@a.co");   // a short valid address is accepted
        app.click("notificationDetailPreferenceSubmitButton");
        // The summary is written as soon as the section is submitted, before anything is saved.
        assertEquals("Text, E-mail", ((TextView) app.view("sub_text_billing")).getText().toString());

        app.click("btn_save");
        app.click("btn_no");   // save every change
        NotifySteps.tap(app, "OK");
        // The server holds the bare digits although the field showed dashes.
        assertTrue(channel("21").get("IsEnabled").getAsBoolean());
        assertEquals("2175550142", channel("21").get("EmailORPhone").getAsString());
        assertEquals("j@a.co", channel("22").get("EmailORPhone").getAsString());
        assertEquals("Text, E-mail", ((TextView) app.view("sub_text_billing")).getText().toString());
    }

    @Test
    public void phoneNumbersAndEmailAddressesAreChecked() {
        app.click("lyt_connect_me");
        row("Phone call").findViewById(R.id.container).performClick();
        app.settle();
        NotifySteps.keys(app, field("Phone call"), "0555012345");   // no area code starts with 0
        app.click("notificationDetailPreferenceSubmitButton");
        // The refused number brings up a dialog; after OK, focus is back on the phone field for
        // correction.
        assertTrue(NotifySteps.shows(app, "Please enter a valid 10-digit phone number."));
        NotifySteps.tap(app, "OK");
        assertTrue(field("Phone call").hasFocus());

        // Emptying the field keeps the refused digits from standing in front of the new ones.
        field("Phone call").setText("");
        NotifySteps.keys(app, field("Phone call"), "2175550199");
        row("E-mail").findViewById(R.id.container).performClick();
        app.settle();
        NotifySteps.keys(app, field("E-mail"), "jsmith.example.com");
        app.click("notificationDetailPreferenceSubmitButton");
        // The refusal shows here only as the section staying open, with messageView still shown.
        assertTrue(app.screenText(), app.view("messageView").isShown());   // still on the section: the address is refused
        field("E-mail").setText("");
        NotifySteps.keys(app, field("E-mail"), "js@example.com");
        app.click("notificationDetailPreferenceSubmitButton");
        assertFalse(app.view("messageView").isShown());
        // Phone call was switched on before e-mail, yet the summary lists e-mail first, so the
        // summary follows the channels' fixed order, not the order they were chosen in.
        assertEquals("E-mail, Phone call", ((TextView) app.view("sub_text_connect_me")).getText().toString());
    }
}
