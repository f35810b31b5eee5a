/*
 * Drives the smart forms the way a user would, through AppDriver and the Ui helpers, and checks
 * what the screens show afterwards, with a fresh app for each test. A test reaches a form in one
 * of two ways: through the Contact Us tile without signing in, or by signing in and tapping
 * through the menus. It then fills rows found by their label text, submits, and reads either the
 * top dialog's message or a row's shown value. The looper is paused, so nothing the app posts runs
 * until app.settle() is called. That is why each step that should let the app react is followed by
 * a settle, either directly or inside a Ui helper.
 */
package com.solsavo.scm_mobile.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules the smart forms rest on: required fields, the server's checks, searched ZIP codes, durations, child rows, drafts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartFormRulesTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Reaches a topic's form without signing in: first the login screen's quick-menu tile, then
     * the service-request list, then the topic row.
     */
    private void contactForm(String topic) {
        Ui.tile(app, "Contact Us");
        Ui.tap(app, "Service Requests");
        Ui.tap(app, topic);
    }

    /** Types into a ZIP/city search row and picks the server's suggestion. */
    private void search(String label, String typed, String pick) {
        // Ui.inRow climbs from the label to its row and returns the search field there, so the
        // cast holds only for rows built around an AutoCompleteTextView.
        AutoCompleteTextView input = (AutoCompleteTextView) Ui.inRow(app, label, "smart_form_search");
        // The field is focused before the text is set, matching the order of a user's tap followed
        // by typing.
        input.requestFocus();
        input.setText(typed);
        // Lets the posted text-change work and the server's answer run, so the adapter holds the
        // suggestions before the loop reads it.
        app.settle();
        // Matches on each suggestion's ZIP code rather than its shown text. For example, typing
        // 627 and picking 62704 needs a suggestion whose getZipCode() is exactly 62704.
        for (int i = 0; i < input.getAdapter().getCount(); i++) {
            if (pick.equals(((app.smartform.FormSource) input.getAdapter().getItem(i)).getZipCode())) {
                // The user taps the suggestion in the drop-down.
                input.getOnItemClickListener().onItemClick(null, null, i, i);
                app.settle();
                return;
            }
        }
        // Reaching here means no suggestion matched. The count in the message tells an empty
        // result apart from a list that lacks the ZIP.
        throw new AssertionError("no suggestion " + pick + " among " + input.getAdapter().getCount());
    }

    @Test
    public void requiredFieldIsAskedForBeforeSending() {
        contactForm("Billing question");
        Ui.keys(app, "Your name *", "John Smith");
        Ui.tap(app, "Submit");
        assertEquals("Phone number is required", Ui.dialogMessage(app));
    }

    @Test
    public void serverRefusesAShortPhoneNumber() {
        contactForm("Billing question");
        Ui.keys(app, "Your name *", "John Smith");
        Ui.keys(app, "Phone number *", "217555");
        Ui.keys(app, "Details *", "Why is my bill higher?");
        Ui.tap(app, "Submit");
        assertEquals("Phone number must be a 10-digit phone number.", Ui.dialogMessage(app));
    }

    @Test
    public void searchedZipAndDurationInMinutesAreSent() {
        Ui.signIn(app, "jsmith", "Sunny#2024");
        Ui.tap(app, "Connect Me");
        Ui.tap(app, "Report water waste");
        // Signed in, the same kind of form is reached through Connect Me, and the ZIP is chosen
        // from the search rather than typed in full.
        search("Zip code *", "627", "62704");
        assertEquals("62704", ((AutoCompleteTextView) Ui.inRow(app, "Zip code *", "smart_form_search")).getText().toString());
        // An hh:mm entry of 01:30 is expected to come back as 90 minutes (1×60+30) in the saved
        // request's summary, which is checked at the end.
        Ui.keys(app, "How long (hh:mm)", "01:30");
        Ui.tap(app, "Submit");
        assertEquals("Thank you. Your request SR-1001 has been submitted.", Ui.dialogMessage(app));
        // Backs out screen by screen until the service-request list is current, then once more, so
        // that tapping Connect Me opens the list afresh.
        while (app.current().getClass() != ServiceRequestActivity.class) {
            app.back();
        }
        app.back();
        Ui.tap(app, "Connect Me");
        // Ui.text throws when the line is missing, so this call is the assertion for both the
        // searched ZIP and the duration in minutes.
        Ui.text(app, "Zip code: 62704; How long (hh:mm): 90");
    }

    @Test
    public void childRowShowsOnceItsParentIsAnswered() {
        Ui.signIn(app, "jsmith", "Sunny#2024");
        Ui.tap(app, "Services");
        Ui.tap(app, "Start service");
        // The value field's parent is the row itself and the row's parent is the form's
        // RecyclerView, so this relies on that two-level layout.
        View petsRow = (View) Ui.inRow(app, "Pets on the premises", "smart_form_value").getParent();
        androidx.recyclerview.widget.RecyclerView form = (androidx.recyclerview.widget.RecyclerView) petsRow.getParent();
        // Scrolling binds the holder at adapter position 6 so it can be looked up, and isShown()
        // reports false while that row is hidden.
        form.scrollToPosition(6);
        app.settle();
        assertFalse(form.findViewHolderForAdapterPosition(6).itemView.isShown());

        Ui.inRow(app, "Pets on the premises", "smart_form_value").performClick();
        app.settle();
        Ui.tap(app, "Yes");
        // Scrolled and looked up again after the answer, because the holder found before may have
        // been rebound.
        form.scrollToPosition(6);
        app.settle();
        assertTrue(form.findViewHolderForAdapterPosition(6).itemView.isShown());
        assertEquals("Yes", Ui.value(app, "Pets on the premises"));
    }

    @Test
    public void deletedDraftLeavesTheList() {
        Ui.signIn(app, "jsmith", "Sunny#2024");
        Ui.tap(app, "Connect Me");
        Ui.tap(app, "Billing question");
        Ui.keys(app, "Your name *", "John Smith");
        Ui.tap(app, "Save for later");
        // Backs out until the service-request list is current and then once more, so that Connect
        // Me reopens the list with the saved draft in it.
        while (app.current().getClass() != ServiceRequestActivity.class) {
            app.back();
        }
        app.back();
        Ui.tap(app, "Connect Me");
        // Options opens a pop-up menu, Delete asks for confirmation, and Yes confirms it.
        Ui.tap(app, "Options");
        Ui.pickPopupItem(app, "Delete");
        Ui.tap(app, "Yes");
        assertEquals("Your saved request was deleted.", Ui.dialogMessage(app));
        // Back closes the message dialog, so screenText reads the list behind it.
        app.back();
        assertFalse(app.screenText().contains("D1001"));
    }

    /** Picks a date in the picker the date row opens. */
    private void pickDate(String label, Calendar day) {
        Ui.inRow(app, label, "smart_form_value").performClick();
        app.settle();
        // getLatestDialog returns the most recent dialog shown, so the cast fails if the row
        // opened anything other than a date picker.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based on both sides, so MONTH passes through unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /**
     * Starts daysAhead days from today and moves forward one day at a time until the day's weekend
     * status matches the flag. For example, if today is Wednesday, firstFrom(3, true) stops on
     * Saturday, while firstFrom(3, false) moves on from Saturday to Monday.
     */
    private static Calendar firstFrom(int daysAhead, boolean weekend) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        while ((day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) != weekend) {
            day.add(Calendar.DATE, 1);
        }
        return day;
    }

    @Test
    public void startDateMustBeAWorkingDayAfterTheLeadTime() {
        Ui.signIn(app, "jsmith", "Sunny#2024");
        Ui.tap(app, "Services");
        Ui.tap(app, "Start service");
        pickDate("Start date *", firstFrom(3, true));
        assertEquals("Please choose a working day.", Ui.dialogMessage(app));
        // Back dismisses the refusal before the field is read, and the field is expected to be
        // empty.
        app.back();
        assertEquals("", Ui.value(app, "Start date *"));

        Calendar workday = firstFrom(3, false);
        pickDate("Start date *", workday);
        // The expected text is formatted from the same Calendar with a US MM/dd/yyyy pattern, so
        // it holds on any run date.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(workday.getTime()), Ui.value(app, "Start date *"));
    }
}
