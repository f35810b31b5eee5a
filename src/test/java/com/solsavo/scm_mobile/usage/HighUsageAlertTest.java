/*
 * Before each test, opens the alert settings from the Power usage screen. The tests edit the daily
 * and monthly limit fields of the first meter in the meters list. Each test submits, then presses
 * back twice and opens the settings again, so the values shown come from a fresh load.
 */
package com.solsavo.scm_mobile.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Usage.HighUsgaeNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Issue 15, job 3: the high-usage alert settings load each meter's limits from the server and save them back. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HighUsageAlertTest {
    private AppDriver app;

    @Before
    public void openAlerts() {
        app = UsageApp.signedIn();
        UsageApp.tap(app, "Usage");
        UsageApp.tap(app, "Power");
        app.click("high_usage_alert");
        assertEquals(HighUsgaeNotification.class, app.current().getClass());
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The limit input of the first meter's daily or monthly row. */
    private TextView limit(int rowId) {
        // Only the first attached meter row is read; rowId picks its daily or monthly sub-row, and
        // each has a row_textinput field.
        RecyclerView meters = (RecyclerView) app.view("ml_serviceunits2");
        View row = meters.getChildAt(0).findViewById(rowId);
        return (TextView) row.findViewById(R.id.row_textinput);
    }

    @Test
    public void savedLimitsLoadAndAChangedLimitIsSaved() {
        assertTrue(app.screenText(), app.screenText().contains("meter_id: Meter : E-1001"));
        assertEquals("30", limit(R.id.row_daily_limit).getText().toString());
        assertEquals("500.0", limit(R.id.row_monthly_limit).getText().toString());
        limit(R.id.row_monthly_limit).setText("450");
        app.click("btnSubmit");
        // Submitting saves every meter, two here, not only the edited one.
        assertTrue(app.screenText(), app.screenText().contains("Your high usage alert settings were saved for 2 meters."));
        app.back();
        app.back();
        app.click("high_usage_alert");
        // The 450 typed in comes back as 450.0, the monthly format, while the daily limit shows no
        // decimal.
        assertEquals("450.0", limit(R.id.row_monthly_limit).getText().toString());
    }

    @Test
    public void anAlertTurnedOnWithoutALimitIsNotSent() {
        limit(R.id.row_daily_limit).setText("0");
        app.click("btnSubmit");
        // A zero daily limit is refused with a message, and the reload still shows the stored 30.
        assertTrue(app.screenText(), app.screenText().contains("Please enter a daily limit above 0."));
        app.back();
        app.back();
        app.click("high_usage_alert");
        assertEquals("30", limit(R.id.row_daily_limit).getText().toString());
    }
}
