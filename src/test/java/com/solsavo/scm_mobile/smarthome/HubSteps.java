package com.solsavo.scm_mobile.smarthome;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.SmartHome.controller.WinkLoginActivity;

import org.robolectric.shadows.ShadowDialog;

/** Steps on the smart-home hub used by WinkControlTest, ThermostatPanelTest and ApplianceTest (helper smarthome-a). */
final class HubSteps {
    private HubSteps() {
    }

    /** The row of a list showing text, scrolled into view; fails when no row shows it. */
    static View row(AppDriver app, int listId, String text) {
        RecyclerView list = app.current().findViewById(listId);
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            app.settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row showing " + text + "\n" + app.screenText());
    }

    private static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i))).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * From the hub: Add, the device named, the account sign-in with e-mail and password, then the
     * "added" dialog's OK, which opens the hub again.
     */
    static void addDevice(AppDriver app, String name, String email, String password) {
        app.click("addThermostatLayout");
        row(app, R.id.home_energyusage_recycler, name).performClick();
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof WinkLoginActivity);
        app.type("email_field", email);
        app.type("password_field", password);
        app.click("login_button");
        assertTrue(app.screenText(), app.screenText().contains("Your thermostat has been added."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(app.current().getClass().getName(), app.current() instanceof AddThermosatetActivity);
    }

    /** Opens the saved device named from the hub's list. */
    static void open(AppDriver app, String name) {
        row(app, R.id.productRecyclerView, name).performClick();
        app.settle();
    }

    /** Goes back until the hub shows again. */
    static void backToHub(AppDriver app) {
        for (int i = 0; i < 4 && !(app.current() instanceof AddThermosatetActivity); i++) {
            app.back();
        }
        assertTrue(app.current().getClass().getName(), app.current() instanceof AddThermosatetActivity);
    }

    static String text(AppDriver app, int id) {
        return ((TextView) app.current().findViewById(id)).getText().toString();
    }
}
