/*
 * Drives the reply flow of the notification centre through the app and checks the result on the
 * server's side. Each test starts signed in, with the Customer Service message opened and its
 * detailedview_forward_text clicked, so every test begins on the reply form. After sending,
 * NotifyHandlers reads the stored thread back, so the assertions check what the app posted and not
 * only what the screen shows. The video test hands results back by hand through Robolectric
 * shadows in two hops: first from the capture intent to CameraOperationActivity, then from that
 * activity to the reply screen.
 */
package com.solsavo.scm_mobile.notify;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.NotifyHandlers;

/** Issue 22, job 3: answering a message, with a video recorded through CameraOperationActivity. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReplyTest {
    /** A few bytes standing for the clip the camera app records. */
    private static final byte[] CLIP = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
    /**
     * One driver per test; stop() ends it after every test, so each test gets a newly started app.
     */
    private AppDriver app;
    /**
     * Server-side view of the inbox, read after sending to see the replies and uploads the app
     * stored.
     */
    private NotifyHandlers inbox;

    @Before
    public void open() {
        // The inbox is bound only after the app starts, because the server it reads is reached
        // through app.server.
        app = NotifySteps.notificationCentre();
        inbox = NotifyHandlers.of(app.server);
        // The row's text holds sender and subject on two lines; tap matches the whole trimmed text
        // first, then falls back to a prefix match.
        NotifySteps.tap(app, "Customer Service\nAbout your street light report");
        app.click("detailedview_forward_text");
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aReplyWithARecordedVideoReachesTheThread() throws IOException {
        assertEquals("Customer Service", NotifySteps.text(app, "Customer Service").getText().toString());
        // Kept as the caller, so returnResult can later deliver the camera screen's result to this
        // reply screen.
        Activity screen = app.current();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app.click("attachFile");
        NotifySteps.tap(app, "Video");
        // the camera app records into the file CameraOperationActivity asked for
        Activity camera = app.current();
        assertEquals(CameraOperationActivity.class, camera.getClass());
        // Robolectric records the capture intent instead of starting a camera app; its output
        // extra is the Uri the app will read, so the test writes the clip bytes there itself.
        ShadowActivity.IntentForResult recording = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals("android.media.action.VIDEO_CAPTURE", recording.intent.getAction());
        Uri output = recording.intent.getParcelableExtra("output");
        try (FileOutputStream file = new FileOutputStream(output.getPath())) {
            file.write(CLIP);
        }
        // First hop: RESULT_OK with an empty Intent, so the file written at the output Uri is the
        // only thing carrying the clip.
        shadowOf(camera).receiveResult(recording.intent, Activity.RESULT_OK, new Intent());
        app.settle();
        // Second hop: CameraOperationActivity's own result goes back to the reply screen, which
        // must then show fileName.
        NotifySteps.returnResult(app, camera, screen);
        assertTrue(app.view("fileName").isShown());

        // The newline typed here is checked twice below: as <br /> in the stored body and as a
        // line break on screen.
        app.type("inside_main", "It is still out.\nHere is a clip.");
        app.click("save_changes_button");
        // The reply and its upload finish in the background, so the test polls for the
        // confirmation (20 s at most) instead of asserting at once.
        NotifySteps.await(app, () -> NotifySteps.shows(app, "Your reply has been sent."));
        NotifySteps.tap(app, "OK");

        // the thread now holds the reply, its clip uploaded (over HTTPS) and attached
        JsonObject reply = inbox.message("M-7004").getAsJsonArray("Replies").get(0).getAsJsonObject();
        // Each newline becomes one <br /> in the stored body, e.g. "out.\nHere" is stored as
        // "out.<br />Here".
        assertEquals("It is still out.<br />Here is a clip.", reply.get("Body").getAsString());
        // The stored attachment name is the key for fetching the uploaded bytes, which must equal
        // CLIP byte for byte.
        String stored = reply.getAsJsonArray("Attachments").get(0).getAsJsonObject().get("AttachmentName").getAsString();
        assertArrayEquals(CLIP, inbox.upload(stored));
        // After OK the app is back on Notification_Screen, where the reply is listed with an RE:
        // subject and its text keeps the line break.
        assertEquals(Notification_Screen.class, app.current().getClass());
        assertTrue(app.screenText(), NotifySteps.shows(app, "RE: About your street light report"));
        assertEquals("It is still out.\nHere is a clip.", NotifySteps.text(app, "It is still out.").getText().toString());
    }

    @Test
    public void aBlankReplyIsNotSent() {
        // Spaces only count as blank: a prompt shows and the server thread still has zero replies.
        app.type("inside_main", "   ");
        app.click("save_changes_button");
        assertTrue(NotifySteps.shows(app, "Please enter your reply."));
        assertEquals(0, inbox.message("M-7004").getAsJsonArray("Replies").size());
    }

    @Test
    public void aTextReplyShowsInTheSentFolder() {
        app.type("inside_main", "Thank you.");
        app.click("save_changes_button");
        NotifySteps.tap(app, "OK");
        ((Notification_Screen) app.current()).toggleSlidingMenu();
        app.settle();
        NotifySteps.tap(app, "Sent");
        // The Sent row shows sender and subject on two lines, so this prefix covers both.
        assertTrue(app.screenText(), NotifySteps.shows(app, "jsmith\nRE: About your street light report"));
    }
}
