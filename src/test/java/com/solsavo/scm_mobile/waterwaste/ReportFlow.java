package com.solsavo.scm_mobile.waterwaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.activity.Report_Water_Waste_Screen;
import com.solsavo.scm_mobile.imageedit.CameraOperationActivity;
import com.solsavo.scm_mobile.outage.Device;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

import stubs.device.MediaStoreProvider;

/**
 * The user's steps on the water-waste report (login screen -> Contact Us -> Report Water Waste) and
 * what the device's camera app and gallery do, shared by this package's tests.
 */
final class ReportFlow {
    final AppDriver app;
    final MediaStoreProvider media;

    /** A fresh app on a device at the given place that allows location and the camera, with a media store. */
    ReportFlow(double latitude, double longitude) {
        Device.freshProcess();
        Device.at(latitude, longitude);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        app = AppDriver.start();
        media = MediaStoreProvider.install();
    }

    /** Lets the app run until the condition holds (the screen waits 5 s for a location fix), 15 s at most. */
    void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            app.settle();
        }
        assertTrue("waited in vain on\n" + app.screenText(), condition.getAsBoolean());
    }

    String text(String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("no dialog shown", dialog != null && dialog.isShowing());
        return dialog;
    }

    String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        app.settle();
    }

    /** Login screen -> Contact Us -> Report Water Waste, until the place's address has come back. */
    Activity openReport() {
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("Contact Us".equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
            }
        }
        app.click("rl_report_water");
        assertEquals(Report_Water_Waste_Screen.class, app.current().getClass());
        await(() -> text("et_section_one").endsWith("USA"));
        return app.current();
    }

    void chooseTopic(String name) {
        app.click("topic_row");
        ListView topics = (ListView) app.view("topic_container");
        for (int i = 0; i < topics.getAdapter().getCount(); i++) {
            if (name.equals(((app.thermostat.HelpTopic) topics.getAdapter().getItem(i)).getTopicName())) {
                topics.performItemClick(topics.getAdapter().getView(i, null, topics), i, i);
                app.settle();
                return;
            }
        }
        throw new AssertionError("no topic " + name);
    }

    /** Hands a finished screen's result back to the screen that asked for it, as the system does. */
    void returnResult(Activity finished, Activity caller) {
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        int code = shadowOf(finished).getResultCode();
        Intent data = shadowOf(finished).getResultIntent();
        app.back();
        shadowOf(caller).receiveResult(asked.intent, code, data);
        app.settle();
    }

    /** Capture -> Start Video: the camera app records a clip of that size into the file it was given. */
    Activity record(long bytes) throws IOException {
        app.click("btn_capture");
        press(DialogInterface.BUTTON_POSITIVE);
        Activity camera = app.current();
        assertEquals(CameraOperationActivity.class, camera.getClass());
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (RandomAccessFile clip = new RandomAccessFile(new File(output.getPath()), "rw")) {
            clip.write("ftypmp42".getBytes());
            clip.setLength(bytes);
        }
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        app.settle();
        return camera;
    }

    /** A finger stroke on the photo editor's canvas. */
    static void stroke(View canvas, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
