/*
 * Checks what the pre-login report refuses. Sending with no topic, or with an empty address, must
 * each show a dialog and send nothing to the stub server. A recorded video over the camera
 * screen's size limit must bring up a dialog that cancels the recording and leaves the attachment
 * text as it was.
 */
package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.io.IOException;

import stubserver.WaterWasteHandlers;

/** Issue 25: what the water-waste report refuses — no topic, no address, a video over the size limit. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WaterWasteRulesTest {
    private ReportFlow user;

    @Before
    public void start() {
        user = new ReportFlow(39.7990, -89.6440);
    }

    @After
    public void stop() {
        user.app.stop();
    }

    @Test
    public void aReportWithoutTopicOrAddressAndAVideoOverTheSizeLimitAreRefused() throws IOException {
        Activity report = user.openReport();
        user.app.click("btn_ValidateUser");
        // With no topic chosen, the topic rule is reported before the address is looked at.
        assertEquals("Please choose a topic.", user.dialogMessage());
        user.dialog().dismiss();

        user.chooseTopic("Broken sprinkler");
        // Clearing the address once a topic is chosen leaves only the address rule to fail.
        user.app.type("et_section_one", "");
        user.app.click("btn_ValidateUser");
        assertEquals("Please enter the address.", user.dialogMessage());
        user.dialog().dismiss();
        // Neither refused attempt may reach the stub server.
        assertTrue(WaterWasteHandlers.reports(user.app.server).isEmpty());

        // Kept so the test can show that the refused video leaves the attachment text unchanged.
        String none = user.text("txt_attachment");
        // 11 × 1024 × 1024 = 11,534,336 bytes is over the limit, so a dialog must be showing while
        // the camera screen is still open.
        Activity camera = user.record(11L * 1024 * 1024);
        assertTrue("the size limit is said", user.dialog().isShowing());
        assertFalse(camera.isFinishing());
        // The negative button closes the camera screen with RESULT_CANCELED, so nothing is
        // attached to the report.
        user.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        user.returnResult(camera, report);
        assertEquals(none, user.text("txt_attachment"));
    }
}
