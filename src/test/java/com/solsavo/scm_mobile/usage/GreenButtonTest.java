/*
 * Drives the usage export from two entry points: the hub tile with its own meter chooser, and the
 * link on the chart screen. It checks which meter's data the exported file holds and how many
 * daily readings it carries. Each test signs in through UsageApp and assigns app itself; stop
 * closes it afterwards. pickDates fills both dates, and sharedFile accepts sharing and reads the
 * attached file through the content resolver.
 */
package com.solsavo.scm_mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonActivity;
import com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonWithMeterActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * Issue 15, job 4: the Green Button export, with a meter chooser (hub tile) and for the meter chosen on the chart: the
 * dates are checked, the file comes from the server, is saved in Downloads and offered for sharing by e-mail.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GreenButtonTest {
    /**
     * Two-digit month and day and a four-digit year, matching the start elements of the exported
     * readings.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    private void pickDates(LocalDate start, LocalDate end) {
        app.click("startDateIcon");
        UsageApp.pickDate(app, start);
        app.click("endDateIcon");
        UsageApp.pickDate(app, end);
    }

    /** Says yes to sharing and returns the text of the file the e-mail would carry. */
    private String sharedFile() throws Exception {
        UsageApp.find(app.top(), "Yes").performClick();
        // With the looper paused, idling runs the posted work, so the chooser has been started
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The next started activity is taken as the share chooser; the actual send intent travels
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("jsmith@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        Uri file = send.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.current().getContentResolver().openInputStream(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void exportWithAChosenMeterSavesItsDailyReadings() throws Exception {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        UsageApp.tap(app, "Green Button");
        assertEquals(UsageGreenButtonWithMeterActivity.class, app.current().getClass());
        app.click("content_layout");
        UsageApp.choose(app, "E-1001 E");
        // From 10 days back to 3 days back, inclusive: 10 - 3 + 1 = 8 days, the 8 readings counted
        // below.
        LocalDate start = LocalDate.now().minusDays(10);
        LocalDate end = LocalDate.now().minusDays(3);
        pickDates(start, end);
        app.click("exportButton");
        assertTrue(app.screenText(), app.screenText().contains("Your usage file was downloaded. Do you want to share it by e-mail?"));
        String xml = sharedFile();
        assertTrue(xml, xml.contains("meter E-1001, account 100200300"));
        // split gives one more piece than there are tags while text follows the last tag, so
        // subtracting one counts the readings.
        assertEquals(8, xml.split("<IntervalReading>").length - 1);
        assertTrue(xml, xml.contains("<start>" + start.format(DATE) + "</start>") && xml.contains("<start>" + end.format(DATE) + "</start>"));
    }

    @Test
    public void exportFromTheChartUsesTheMeterChosenThere() throws Exception {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        UsageApp.tap(app, "Power");
        app.click("meter_f_layout");
        UsageApp.choose(app, "E-1002");
        app.click("widget_link");
        assertEquals(UsageGreenButtonActivity.class, app.current().getClass());
        // The same day as start and end gives exactly one reading.
        LocalDate day = LocalDate.now().minusDays(5);
        pickDates(day, day);
        app.click("exportButton");
        String xml = sharedFile();
        assertTrue(xml, xml.contains("meter E-1002, account 100200300"));
        assertEquals(1, xml.split("<IntervalReading>").length - 1);
    }

    @Test
    public void startAfterEndIsRefusedBeforeAnyDownload() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        UsageApp.tap(app, "Green Button");
        app.click("content_layout");
        UsageApp.choose(app, "E-1001 E");
        pickDates(LocalDate.now().minusDays(3), LocalDate.now().minusDays(10));
        app.click("exportButton");
        // The reversed range is refused before any export; after back the chooser screen is still
        // current and no download message appears.
        assertTrue(app.screenText(), app.screenText().contains("The start date must be on or before the end date."));
        app.back();
        assertEquals(UsageGreenButtonWithMeterActivity.class, app.current().getClass());
        assertFalse(app.screenText(), app.screenText().contains("downloaded"));
    }
}
