/*
 * Drives the pre-login water-waste report through the ReportFlow helper under Robolectric with a
 * paused looper, and checks two ways an attachment reaches the report. In the first test, a
 * recorded video comes back from the camera screen as a result intent with filePath and filename
 * extras. The report then shows the filename, and once the report is sent, the stub server holds a
 * report whose Attachment names an upload with the clip's exact bytes. In the second test, a PNG
 * registered through user.media is returned to the camera screen's pick request, edited with one
 * stroke, saved, and handed back to the report under its original name. Each test builds a fresh
 * ReportFlow at the same coordinates and stops its app afterwards.
 */
package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;
import com.solsavo.scm_mobile.imageedit.ImageEditingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import stubserver.NotifyHandlers;
import stubserver.WaterWasteHandlers;

/** Issue 25 job 2: a recorded video and a photo picked from the gallery come back as files and go with the (pre-login) report. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class VideoAndGalleryTest {
    private ReportFlow user;

    @Before
    public void start() {
        // The coordinates are the device position the helper starts from; all three report test
        // classes use the same point.
        user = new ReportFlow(39.7990, -89.6440);
    }

    @After
    public void stop() {
        user.app.stop();
    }

    @Test
    public void aRecordedVideoIsAttachedAndUploadedWithThePreLoginReport() throws IOException {
        Activity report = user.openReport();
        Activity camera = user.record(300_000);
        // With the looper paused, the camera screen finishes asynchronously, so the test waits for
        // isFinishing before it reads the result code and intent.
        user.await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent attached = shadowOf(camera).getResultIntent();
        File clip = new File(attached.getStringExtra("filePath"));
        // The clip must be exactly the 300,000 bytes asked of record, so a truncated or padded
        // copy fails here.
        assertEquals(300_000, clip.length());
        assertTrue(attached.getStringExtra("filename").endsWith(".mp4"));
        // returnResult hands the camera's result to the report screen, after which txt_attachment
        // must show the clip's filename.
        user.returnResult(camera, report);
        assertEquals(attached.getStringExtra("filename"), user.text("txt_attachment"));

        user.chooseTopic("Leaking hydrant");
        user.app.click("btn_ValidateUser");
        // Sending is asynchronous, so the test waits until at least one report has reached the
        // stub server before it reads the first.
        user.await(() -> !WaterWasteHandlers.reports(user.app.server).isEmpty());
        JsonObject sent = WaterWasteHandlers.reports(user.app.server).get(0);
        assertEquals("Leaking hydrant", sent.get("Topic").getAsString());
        String attachment = sent.get("Attachment").getAsString();
        // The report carries only a name in Attachment; the bytes are looked up among the server's
        // uploads under that name, and null means there is no upload by that name.
        byte[] uploaded = NotifyHandlers.of(user.app.server).upload(attachment);
        assertTrue("the report names the uploaded file, not " + attachment, uploaded != null);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), uploaded);
    }

    @Test
    public void aPhotoPickedFromTheGalleryIsEditedAndAttached() throws IOException {
        Activity report = user.openReport();
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM/Camera/hydrant.png");
        picture.getParentFile().mkdirs();
        // A blank 40x30 RGB PNG is written under the app's external files directory, then
        // registered through user.media so the gallery can hand it back as a content uri.
        ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        Uri inGallery = user.media.add(picture);

        user.app.click("btn_attach");
        // After the neutral button of the attach dialog, the current screen must be the camera
        // screen, and its next request must be a gallery pick.
        user.press(DialogInterface.BUTTON_NEUTRAL);
        Activity camera = user.app.current();
        assertEquals(CameraOperationActivity.class, camera.getClass());
        ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The test plays the gallery by answering the pick with RESULT_OK and the media uri;
        // settle then lets the paused looper run so the editor can start.
        shadowOf(camera).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(inGallery));
        user.app.settle();

        Activity editor = user.app.current();
        assertEquals(ImageEditingActivity.class, editor.getClass());
        View canvas = ((ViewGroup) editor.findViewById(com.solsavo.scm_mobile.R.id.editLayout)).getChildAt(0);
        // The canvas is the first child of editLayout. The stroke is what makes the saved file
        // differ from the source, as checked below.
        ReportFlow.stroke(canvas, 5, 5, 35, 25);
        user.app.click("saveButton");
        user.await(editor::isFinishing);
        user.returnResult(editor, camera);

        user.await(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent attached = shadowOf(camera).getResultIntent();
        File file = new File(attached.getStringExtra("filePath"));
        assertTrue(file + " holds the edited photo", file.length() > 0);
        // A byte comparison with the picked picture proves that the saved file holds the edit and
        // not a plain copy.
        assertFalse("the stroke is in it", java.util.Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(file.toPath())));
        // The name stays the picked file's name even though the content is the edited copy.
        assertEquals("hydrant.png", attached.getStringExtra("filename"));
        user.returnResult(camera, report);
        assertEquals("hydrant.png", user.text("txt_attachment"));
    }
}
