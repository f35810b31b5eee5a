/*
 * Checks the notification preferences screen: each section's channel summary, the budget limit
 * choices, quiet hours set through a quarter-hour time picker, and saving to the stub server
 * followed by a reload. pickTime opens a field's picker dialog, checks that its minute wheel steps
 * in quarters, and sets hour and quarter on it. After the save dialogs, the test reads the
 * account's saved values from the server and reopens the screen to see them come back.
 */
package com.solsavo.scm_mobile.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.NotifyHandlers;

/** Issue 22, job 4: notification preferences: sections and their channels, budget limit, quiet hours, save and reload. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NotificationPreferencesTest {
    private AppDriver app;

    @Before
    public void open() {
        app = NotifySteps.notificationPreferences();
    }

    @After
    public void stop() {
        app.stop();
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    /** Picks a time on the quarter-hour picker of the field: the hour, and the quarter (0-3) on the minute wheel. */
    private void pickTime(String field, int hour, int quarter) {
        app.click(field);
        // ShadowDialog.getLatestDialog returns the dialog shown last, which is the picker the
        // click just opened.
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker's wheels are platform views, so their ids are looked up under the android
        // package in the system resources.
        TimePicker time = picker.findViewById(Resources.getSystem().getIdentifier("timePicker", "id", "android"));
        NumberPicker minutes = time.findViewById(Resources.getSystem().getIdentifier("minute", "id", "android"));
        // The minute wheel runs over indexes 0 to 3, and index 3 shows 45, so each index is a
        // quarter hour.
        assertEquals(3, minutes.getMaxValue());
        assertEquals("45", minutes.getDisplayedValues()[3]);
        time.setCurrentHour(hour);
        // setCurrentMinute here receives the wheel index, not minutes: quarter 2 gives 30, so (6,
        // 2) shows as 06:30 AM.
        time.setCurrentMinute(quarter);
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    @Test
    public void budgetLimitAndQuietHoursAreSavedAndComeBack() {
        assertEquals(Notification_Prefernce_Activity.class, app.current().getClass());
        assertEquals("Text, E-mail", text("sub_text_outages"));
        assertEquals("E-mail", text("sub_text_billing"));
        assertTrue(NotifySteps.shows(app, "Budget alerts"));
        // The limit summary stays hidden until a limit is chosen.
        assertFalse(app.view("sub_text_budget_limit").isShown());

        app.click("lyt_budget_limit");
        app.click("limit_amount_seventyFive");
        app.type("average_bill_others", "85");
        app.click("save_btn");
        // The summary joins the 75% choice and the typed 85 as percentages, in that order.
        assertEquals("75%, 85%", text("sub_text_budget_limit"));

        app.click("sb_quiet_hours");
        assertEquals("On", text("tv_quiet_hours"));
        // Turning quiet hours on fills the start with 10:00 PM.
        assertEquals("10:00 PM", text("et_from_time"));
        pickTime("et_to_time", 6, 2);
        assertEquals("06:30 AM", text("et_to_time"));

        // This save prompt is answered with btn_yes, and two dialogs follow: the quiet-hours
        // notice and the saved confirmation.
        app.click("btn_save");
        app.click("btn_yes");
        NotifySteps.tap(app, "OK");   // quiet hours: only outage alerts are sent
        assertTrue(NotifySteps.shows(app, "Your notification settings have been saved."));
        NotifySteps.tap(app, "OK");

        JsonObject saved = NotifyHandlers.of(app.server).preferences("100200300").getAsJsonObject("Account");
        // The server keeps all three values as strings, the flag included.
        assertEquals("true", saved.get("SeventyFivePercentAlert").getAsString());
        assertEquals("85", saved.get("OtherPercentAlert").getAsString());
        assertEquals("06:30 AM", saved.get("QuietHoursTo").getAsString());
        // the screen opened again reads them back from the server
        app.back();
        NotifySteps.openPreferences(app);
        assertEquals("75%, 85%", text("sub_text_budget_limit"));
        assertEquals("On", text("tv_quiet_hours"));
        assertEquals("10:00 PM", text("et_from_time"));
        assertEquals("06:30 AM", text("et_to_time"));
        assertEquals("Text, E-mail", text("sub_text_outages"));
    }

    @Test
    public void quietHoursCannotStartAndEndAtTheSameTime() {
        app.click("sb_quiet_hours");
        // 22:00 equals the default start of 10:00 PM, so this end time is refused.
        pickTime("et_to_time", 22, 0);
        assertTrue(NotifySteps.shows(app, "The end time must differ from the start time."));
        NotifySteps.tap(app, "OK");
        // The refused end falls back to the default 8:00 AM, shown without a leading zero, unlike
        // a picked time such as 06:30 AM.
        assertEquals("8:00 AM", text("et_to_time"));
        // 8:00 now equals the end time, so this start is refused and the start returns to 10:00
        // PM.
        pickTime("et_from_time", 8, 0);
        assertTrue(NotifySteps.shows(app, "The start time must differ from the end time."));
        NotifySteps.tap(app, "OK");
        assertEquals("10:00 PM", text("et_from_time"));
    }

    @Test
    public void theBudgetSectionIsTitledAsBudget() {
        app.click("lyt_budget");
        // The budget section's title reads Budget alerts, the label the main screen lists for it.
        assertEquals("Budget alerts", text("messageView"));
    }
}
