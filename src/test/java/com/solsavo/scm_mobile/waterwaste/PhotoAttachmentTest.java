/*
 * Walks a water-waste report through a photo attachment. The capture dialog opens the camera
 * screen, and the test then acts as the camera app, writing a small JPEG with a GPS place into the
 * output file. The editor takes strokes, undo, redo and clear, and the saved photo returns to the
 * report with the place read from its EXIF. ReportFlow's returnResult passes each result back in
 * order: first from the editor to the camera screen, then from the camera screen to the report.
 */
package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;
import com.solsavo.scm_mobile.imageedit.ImageEditingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

/** Issue 25 jobs 2 and 3: a photo taken with the camera app, drawn on (undo, redo, clear), saved and attached with its place. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PhotoAttachmentTest {
    private ReportFlow user;

    @Before
    public void start() {
        // The device reports this place while the photo's EXIF holds another, so the attached
        // place shows which one was used.
        user = new ReportFlow(39.7990, -89.6440);
    }

    @After
    public void stop() {
        user.app.stop();
    }

    /** A small JPEG as a phone camera makes it, with the place it was taken in its EXIF. */
    private static void writePhoto(File file, String lat, String latRef, String lng, String lngRef) throws IOException {
        // A blank 40 by 30 image is encoded with the JVM's ImageIO, because the test runs
        // off-device.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg.toByteArray());
        }
        // ExifInterface edits an existing JPEG, so the bytes must be on disk before the GPS tags
        // are set and saved.
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute("GPSLatitude", lat);
        exif.setAttribute("GPSLatitudeRef", latRef);
        exif.setAttribute("GPSLongitude", lng);
        exif.setAttribute("GPSLongitudeRef", lngRef);
        exif.saveAttributes();
    }

    @Test
    public void aPhotoIsTakenDrawnOnSavedAndAttachedWithItsPlace() throws IOException {
        Activity report = user.openReport();
        user.app.click("btn_capture");
        // The neutral button chooses a photo, while ReportFlow's record() presses the positive
        // button for video.
        user.press(DialogInterface.BUTTON_NEUTRAL);
        Activity camera = user.app.current();
        assertEquals(CameraOperationActivity.class, camera.getClass());

        // the camera app takes the photo into the file it was given
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // taken a little north-west of where the device is now
        writePhoto(user.media.fileOf(output), "39/1,48/1,3600/100", "N", "89/1,39/1,0/1", "W");
        // The camera app returns an empty intent, because the photo is only in the file given as
        // EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        user.app.settle();

        Activity editor = user.app.current();
        assertEquals(ImageEditingActivity.class, editor.getClass());
        View canvas = ((ViewGroup) editor.findViewById(com.solsavo.scm_mobile.R.id.editLayout)).getChildAt(0);
        ReportFlow.stroke(canvas, 10, 10, 100, 100);
        ReportFlow.stroke(canvas, 20, 80, 120, 30);
        // The private stroke list is read only once, so the counts below assume the editor changes
        // this same Vector in place.
        Vector<?> strokes = ReflectionHelpers.getField(canvas, "strokes");
        assertEquals(2, strokes.size());
        // The assert messages give each button's role here: cancelButton undoes, clearButton
        // redoes and newButton clears.
        user.app.click("cancelButton");
        assertEquals("undo", 1, strokes.size());
        user.app.click("clearButton");
        assertEquals("redo", 2, strokes.size());
        user.app.click("newButton");
        assertEquals("clear", 0, strokes.size());
        ReportFlow.stroke(canvas, 10, 10, 100, 100);
        user.app.click("saveButton");
        // Saving finishes the editor, and await lets the app run until it does before its result
        // is passed on.
        user.await(editor::isFinishing);
        user.returnResult(editor, camera);

        user.await(camera::isFinishing);
        Intent attached = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The values 39.81 and -89.65 come from the EXIF, not from the device's 39.799 and
        // -89.644.
        assertEquals("the place in the photo's EXIF", 39.81, Double.parseDouble(attached.getStringExtra("lattitude")), 1e-4);
        assertEquals(-89.65, Double.parseDouble(attached.getStringExtra("longitude")), 1e-4);
        File file = new File(attached.getStringExtra("filePath"));
        assertTrue(file + " holds the edited photo", file.length() > 0);
        // In the last step, the camera screen's result goes to the report, which then shows the
        // file name as its attachment.
        user.returnResult(camera, report);
        assertEquals(attached.getStringExtra("filename"), user.text("txt_attachment"));
    }
}
