/*
 * Checks the hub's saved-thermostat list, two brand-linking flows, and reading and changing one
 * thermostat's set points. Each test starts signed in on the Smart Home hub. linkEcobee picks a
 * brand by its row position, accepts the PIN dialog and the confirmation, and backs out to the hub
 * so that openSavedThermostat can tap a saved row by index. The set-point test relies on saved
 * values surviving a trip back to the hub.
 */
package com.solsavo.scm_mobile.smarthome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.SmartHome.controller.EcoBeeActivity;
import com.solsavo.scm_mobile.SmartHome.controller.ProductWinkDetailActivity;
import com.solsavo.scm_mobile.SmartHome.controller.WinkLoginActivity;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/** Smart home after sign-in: the saved thermostats from the dashboard, an Ecobee thermostat read and set. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SmartHomeTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        DashboardNav.openTile(app, "Smart Home");
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Taps by child index rather than title; index 0 is the only saved entry after linkEcobee.
     * Only attached rows count.
     */
    private void openSavedThermostat(int row) {
        RecyclerView list = app.current().findViewById(R.id.productRecyclerView);
        list.getChildAt(row).performClick();
        app.settle();
    }

    private String text(int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }

    /** Adds the Ecobee thermostat: brand list, PIN dialog, OK, then the "added" dialog's OK back to the hub. */
    private void linkEcobee() {
        app.click("addThermostatLayout");
        RecyclerView brands = app.current().findViewById(R.id.home_energyusage_recycler);
        // The brand is chosen by position, child 0 here and child 1 in the sign-in test, so
        // reordering the brand list would send these steps to another brand.
        brands.getChildAt(0).performClick();
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof ProductWinkDetailActivity);
        app.click("txtDetail");
        // The PIN dialog is taken from Robolectric's latest-dialog record, because its views live
        // in the dialog's window, not the activity's.
        android.app.Dialog pin = ShadowDialog.getLatestDialog();
        String step4 = ((TextView) pin.findViewById(R.id.ecobee_text5)).getText().toString();
        assertTrue(step4, step4.contains("Enter the PIN \"1000\""));
        pin.findViewById(R.id.okButton).performClick();
        app.settle();
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat has been added."));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // Up to three back presses, stopping as soon as the hub activity is current; unlike
        // backToHub in NestHoneywellTest, it checks only the activity class.
        for (int i = 0; i < 3 && !(app.current() instanceof AddThermosatetActivity); i++) {
            app.back();
        }
    }

    @Test
    public void ecobeeAccountIsLinkedWithAPinAndListed() {
        RecyclerView list = app.current().findViewById(R.id.productRecyclerView);
        // Before linking, a list with no adapter and a list with an empty adapter both count as
        // empty.
        assertTrue(list.getAdapter() == null || list.getAdapter().getItemCount() == 0);
        linkEcobee();
        assertTrue(app.current().getClass().getName(), app.current() instanceof AddThermosatetActivity);
        list = app.current().findViewById(R.id.productRecyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(app.screenText(), app.screenText().contains("Ecobee"));
    }

    @Test
    public void winkAccountSignInRefusesAWrongPasswordThenLinks() {
        app.click("addThermostatLayout");
        RecyclerView brands = app.current().findViewById(R.id.home_energyusage_recycler);
        brands.getChildAt(1).performClick();
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof WinkLoginActivity);
        app.type("email_field", "jsmith@example.com");
        app.type("password_field", "wrong");
        app.click("login_button");
        assertTrue(app.screenText(), app.screenText().contains("Check your e-mail and password."));
        // A refused sign-in empties the password field, so the retry types into a blank field once
        // the error dialog is dismissed.
        assertEquals("", ((TextView) app.current().findViewById(R.id.password_field)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        app.type("password_field", "WinkPass1");
        app.click("login_button");
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat has been added."));
    }

    @Test
    public void ecobeeThermostatIsReadAndSetPointsSaved() {
        linkEcobee();
        openSavedThermostat(0);
        assertTrue(app.current() instanceof EcoBeeActivity);
        assertTrue(app.screenText(), app.screenText().contains("Living Room"));
        assertEquals("68°", text(R.id.mHeatSetpoint));
        assertEquals("76°", text(R.id.mCoolSetpoint));

        // Two heat-up taps take 68 to 70, one degree per tap; the single cool-down tap shows up as
        // 76 to 75 after reopening.
        app.click("mHeatUp");
        app.click("mHeatUp");
        app.click("mCoolDown");
        assertEquals("70°", text(R.id.mHeatSetpoint));
        app.click("mSaveBtn");

        for (int i = 0; i < 3 && !(app.current() instanceof AddThermosatetActivity); i++) {
            app.back();
        }
        assertTrue(app.current().getClass().getName(), app.current() instanceof AddThermosatetActivity);
        // Reopening after save and leaving the screen shows 70 and 75, so the changes were stored
        // and not only held on screen.
        openSavedThermostat(0);
        assertEquals("70°", text(R.id.mHeatSetpoint));
        assertEquals("75°", text(R.id.mCoolSetpoint));
    }
}
