/*
 * Checks the crash screen: before each test a signed-in session is crashed by an uncaught
 * exception on a background thread, which brings up CrashActivity. Tests then send the report with
 * or without a comment and system information, or close the screen, and check the return to the
 * login screen and what the stub server received through NotifyHandlers. Sending runs on a
 * separate thread, so tests poll until the screen finishes before reading the uploaded reports.
 */
package com.solsavo.scm_mobile.appwide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solsavo.scm_crashhandler.CrashActivity;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.List;

import stubserver.NotifyHandlers;

/** Issue 26, job 2: a crash opens the report screen; the report is uploaded and the app starts again at the splash. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CrashReportTest {
    private AppDriver app;

    @Before
    public void crash() throws InterruptedException {
        app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        // an exception nothing catches, on one of the app's threads: the runtime hands it to the default handler
        Thread worker = new Thread(() -> {
            throw new IllegalStateException("meter reading was null");
        }, "usage-loader");
        worker.start();
        // join waits until the thread has died and its exception has been handed over; settle then
        // lets the paused main looper start the crash screen.
        worker.join();
        app.settle();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Fetched anew on each call from the stub server's notify handlers.
     */
    private List<JsonObject> reports() {
        return NotifyHandlers.of(app.server).crashReports();
    }

    /** Lets the report's upload thread run until the screen has closed itself. */
    private void awaitFinish() throws InterruptedException {
        // Waits at most 100 rounds of 100 ms, about ten seconds, settling each round so callbacks
        // the upload thread posts to the main looper can run; the assertion fails the test if the
        // screen is still open.
        for (int i = 0; i < 100 && !app.current().isFinishing(); i++) {
            Thread.sleep(100);
            app.settle();
        }
        assertTrue(app.current().isFinishing());
    }

    @Test
    public void theReportWithCommentAndSystemInfoIsUploadedAndTheAppStartsAgain() throws InterruptedException {
        assertEquals(CrashActivity.class, app.current().getClass());
        // The linkText view mentions the system log.
        assertTrue(((TextView) app.view("linkText")).getText().toString().contains("system log"));
        // Storage permissions are granted before sending; both sending tests grant them first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.type("editTextdetail", "I opened my usage.");
        // checkBox1_id adds the system information; the test that leaves it unticked finds no
        // "Informations" section.
        app.click("checkBox1_id");
        app.click("button1_id");
        awaitFinish();
        // Once the crash screen has finished, back leads to the login screen.
        app.back();
        assertEquals(Login_ScreenNew.class, app.current().getClass());

        assertEquals(1, reports().size());
        JsonObject report = reports().get(0);
        assertEquals("jsmith", report.getAsJsonObject("Query").get("CustomerId").getAsString());
        // The report's query carries the signed-in user and the default account number, with its
        // leading zero.
        assertEquals("0100200300", report.getAsJsonObject("Query").get("UtilityAccountNumber").getAsString());
        String text = report.get("Report").getAsString();
        assertTrue(text, text.contains("java.lang.IllegalStateException: meter reading was null"));
        assertTrue(text, text.contains("User comments- I opened my usage."));
        assertTrue(text, text.contains("Package : com.solsavo.scm_mobile"));
        // The report text holds the exception's trace, the typed comment and the package, and
        // closes with the end marker.
        assertTrue(text, text.endsWith("****  End of current Report ***"));
    }

    @Test
    public void withoutSystemInfoTheReportHoldsTheTraceOnly() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.click("button1_id");
        awaitFinish();
        String text = reports().get(0).get("Report").getAsString();
        assertTrue(text, text.contains("meter reading was null"));
        assertFalse(text, text.contains("Informations"));
        assertFalse(text, text.contains("User comments-"));
    }

    @Test
    public void closingSendsNothingAndStartsTheAppAgain() {
        app.click("buttonClose");
        app.back();
        assertEquals(Login_ScreenNew.class, app.current().getClass());
        // Closing without sending uploads nothing.
        assertTrue(reports().isEmpty());
    }
}
