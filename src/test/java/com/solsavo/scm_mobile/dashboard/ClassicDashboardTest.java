/*
 * Checks the classic dashboard against the default stub server. After sign-in it checks the
 * greeting, the bill and weather texts, the twelve module tiles and the unread badge. It then taps
 * every tile and checks which activity each one asks for, reading each started intent from
 * Robolectric's application shadow. Only the last Billing tap goes through DashboardNav.openTile
 * and settles, so one real navigation is checked end to end.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Compare.controller.CompareSpending_Screen;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.LinkedHashMap;
import java.util.Map;

/** Issue 8, job 1: the classic dashboard loads the user's data after sign-in and each module tile opens its module. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ClassicDashboardTest {
    private AppDriver app;

    @Before
    public void start() {
        // The app is started fresh for each test; sign-in happens inside each test.
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void signingInLoadsTheUsersDashboard() {
        app.signIn("jsmith", "Sunny#2024");
        assertEquals(Dashboard_Screen.class, app.current().getClass());
        String screen = app.screenText();
        // greeting with the customer's name, the bill summary and the week's weather of the account's city
        assertTrue(screen, ((TextView) app.view("textView_greet_text")).getText().toString().matches("Good (morning|afternoon|evening) John Smith"));
        assertTrue(screen, screen.contains("Amount due $128.40"));
        assertTrue(screen, screen.contains("city: Springfield"));
        // the twelve module tiles, the unread count (all folders: 2 + 1 + 1) on the notifications tile only
        for (String title : new String[]{"My Account", "Billing", "Usage", "Connect Me", "Outages", "Notifications",
                "Services", "Compare", "Smart Home", "Electric Vehicle", "Efficiency", "Footprint"}) {
            View tile = DashboardNav.tile(app, title);
            assertNotNull(title + " missing: " + screen, tile);
            TextView badge = tile.findViewById(R.id.actionBadge);
            // Both sides are null when a badge is hidden. A badge on any other tile, or no badge
            // on Notifications, fails with the tile's title. The expected 4 is the sum of the
            // folders' unread counts.
            assertEquals(title, title.equals("Notifications") ? "4" : null, badge.isShown() ? badge.getText().toString() : null);
        }
    }

    @Test
    public void eachTileOpensItsModule() {
        app.signIn("jsmith", "Sunny#2024");
        // A LinkedHashMap keeps the insertion order, so the tiles are tapped in a fixed sequence.
        Map<String, Class<?>> modules = new LinkedHashMap<>();
        modules.put("My Account", Myaccount_Screen.class);
        modules.put("Billing", Billing_Screen.class);
        modules.put("Usage", UsageMainScreenActivity.class);
        modules.put("Connect Me", ServiceRequestActivity.class);
        modules.put("Outages", OutageActivity.class);
        modules.put("Notifications", Notification_Screen.class);
        modules.put("Services", ServiceRequestActivity.class);
        modules.put("Compare", CompareSpending_Screen.class);
        modules.put("Smart Home", AddThermosatetActivity.class);
        modules.put("Electric Vehicle", Electricvehicle_Screen.class);
        modules.put("Efficiency", EnergyEfficiencyActivity.class);
        modules.put("Footprint", Footprint_Screen.class);
        for (Map.Entry<String, Class<?>> module : modules.entrySet()) {
            // There is no settle after the click, so the dashboard stays current and the next tile
            // can still be found and tapped.
            DashboardNav.tile(app, module.getKey()).performClick();
            // getNextStartedActivity removes the intent from the shadow's queue, so each pass
            // reads only the intent its own tap produced.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(module.getKey(), started);
            assertEquals(module.getKey(), module.getValue().getName(), started.getComponent().getClassName());
            // Connect Me and Services start the same class. The int extra tells them apart: 2 for
            // Connect Me, 1 for Services. The default 0 means a missing extra fails.
            if (module.getValue() == ServiceRequestActivity.class) {
                // connect-me opens the request screen in its alternate mode, services in its initial mode
                assertEquals(module.getKey(), module.getKey().equals("Connect Me") ? 2 : 1,
                        started.getIntExtra(ServiceRequestActivity.Companion.getCallForKey(), 0));
            }
        }
        // and the billing tile really opens the billing screen
        DashboardNav.openTile(app, "Billing");
        // openTile settles after the tap, so the billing screen is now the current activity.
        assertEquals(Billing_Screen.class, app.current().getClass());
    }
}
