/*
 * Opens self-registration from the login screen and checks that the server's step-one fields are
 * shown. It then submits step one twice. An already registered account is refused, while another
 * account with its ZIP code opens step two, recognised by its email field. Fields are filled
 * through fill, which expects one field per adapter position in the form's order.
 */
package com.solsavo.scm_mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Registration_Screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

/** Self-registration: the server's two-step form; the server checks step one before step two opens. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RegistrationTest {
    private AppDriver app;

    @After
    public void stop() {
        app.stop();
    }

    /** Types into the form's fields, in order, scrolling each into view. */
    private void fill(String... values) {
        // Each position is scrolled to and settled before its holder is looked up, because a
        // holder exists only for a bound row. values[i] goes to the editText in row i, so the
        // arguments must follow the form's order.
        RecyclerView form = (RecyclerView) app.view("recycler_view");
        int field = app.current().getResources().getIdentifier("editText", "id", app.current().getPackageName());
        for (int i = 0; i < values.length; i++) {
            form.scrollToPosition(i);
            app.settle();
            ((EditText) form.findViewHolderForAdapterPosition(i).itemView.findViewById(field)).setText(values[i]);
        }
        app.settle();
    }

    @Test
    public void theServersFormOpensAndStepOneIsCheckedByTheServer() {
        app = AppDriver.start();
        app.click("id_7f080d8a");
        assertEquals(Registration_Screen.class, app.current().getClass());
        String screen = app.screenText();
        assertTrue(screen, screen.contains("Account number") && screen.contains("ZIP code"));

        fill("0100200300", "62701");
        app.click("myButton");
        assertTrue(app.screenText(), app.screenText().contains("This account is already registered. Please sign in."));
        // Back dismisses the refusal so the form can be filled again, and fill overwrites both
        // fields.
        app.back();
        fill("0100200500", "62703");
        app.click("myButton");
        assertTrue(app.screenText(), app.screenText().contains("Email address"));
    }
}
