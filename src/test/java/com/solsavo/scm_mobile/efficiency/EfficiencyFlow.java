package com.solsavo.scm_mobile.efficiency;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;

import java.util.ArrayList;

/** The ways into the efficiency screens a user takes, and the gestures the tests repeat. */
final class EfficiencyFlow {
    private EfficiencyFlow() {
    }

    /** The launcher, then the login screen's "Save Energy" quick-menu tile (before login). */
    static AppDriver preLogin() {
        AppDriver app = AppDriver.start();
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if ("Save Energy".equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
                return app;
            }
        }
        throw new AssertionError("no Save Energy tile");
    }

    /** The launcher, sign-in as jsmith, then the dashboard's "Efficiency" tile. */
    static AppDriver signedIn() {
        AppDriver app = AppDriver.start();
        app.type("id_7f08034a", "jsmith");
        app.type("id_7f08034c", "Sunny#2024");
        app.click("id_7f0808ba");
        RecyclerView modules = (RecyclerView) app.view("module_recycler_view");
        for (int i = 0; i < modules.getChildCount(); i++) {
            View tile = modules.getChildAt(i);
            if ("Efficiency".equals(((TextView) tile.findViewById(R.id.actionSubTitle)).getText().toString())) {
                tile.performClick();
                app.settle();
                return app;
            }
        }
        throw new AssertionError("no Efficiency tile on the dashboard");
    }

    /**
     * With the modern UI (a device setting the app reads and never writes), sign-in as jsmith, then the modern
     * dashboard's "Efficiency" module: the efficiency screens then carry their module bar.
     */
    static AppDriver signedInModern() {
        AppDriver app = AppDriver.start();
        com.solsavo.scm_mobile.utilities.SharedprefStorage.getInstance(app.current())
                .putBoolean(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        com.solsavo.scm_mobile.forms.Ui.tapIn(app, "ModernList", "Efficiency");
        return app;
    }

    /** Taps the row of a list whose text contains this text. */
    static void tapRow(AppDriver app, String listId, String text) {
        View list = app.view(listId);
        View row = row(app, listId, text);
        if (list instanceof android.widget.AdapterView && !row.hasOnClickListeners()) {
            android.widget.AdapterView<?> adapterView = (android.widget.AdapterView<?>) list;
            int position = rowPosition(adapterView, text);
            adapterView.performItemClick(row, position, adapterView.getAdapter().getItemId(position));
        } else {
            row.performClick();
        }
        app.settle();
    }

    private static int rowPosition(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Long-presses the row of a list whose text contains this text. */
    static void longPressRow(AppDriver app, String listId, String text) {
        row(app, listId, text).performLongClick();
        app.settle();
    }

    /** The row of a list whose text contains this text; a recycler list is scrolled to it as a user would. */
    static View row(AppDriver app, String listId, String text) {
        ViewGroup list = (ViewGroup) app.view(listId);
        int count = list instanceof RecyclerView ? ((RecyclerView) list).getAdapter().getItemCount()
                : list instanceof android.widget.AdapterView ? ((android.widget.AdapterView<?>) list).getAdapter().getCount() : list.getChildCount();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < count; i++) {
            View row;
            if (list instanceof RecyclerView) {
                RecyclerView recycler = (RecyclerView) list;
                recycler.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
                row = holder == null ? null : holder.itemView;
            } else if (list instanceof android.widget.AdapterView) {
                row = ((android.widget.AdapterView<?>) list).getAdapter().getView(i, null, list);
            } else {
                row = list.getChildAt(i);
            }
            if (row != null && texts(row).contains(text)) {
                return row;
            }
            seen.append(row == null ? "?" : texts(row)).append('|');
        }
        throw new AssertionError("no row with " + text + " in " + listId + ": " + seen);
    }

    /** The texts of every row of a recycler list, in order (scrolling through it). */
    static java.util.List<String> rows(AppDriver app, String listId) {
        RecyclerView recycler = (RecyclerView) app.view(listId);
        java.util.List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
            recycler.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(i);
            rows.add(holder == null ? "?" : texts(holder.itemView).trim());
        }
        return rows;
    }

    /** The visible texts of a view and its children, one per line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        collect(v, out);
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Speaks into the screen's speech button: the recognizer's result comes back to the screen. */
    static void say(AppDriver app, String words) {
        Activity screen = app.current();
        app.view("speech_image_btn").performClick();
        Intent recognizer = shadowOf(screen).getNextStartedActivity();
        ArrayList<String> results = new ArrayList<>();
        results.add(words);
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, results);
        shadowOf(screen).receiveResult(recognizer, Activity.RESULT_OK, data);
        app.settle();
    }

    /** The text of the dialog on top (title and message), or "" when none shows. */
    static String dialogText() {
        android.app.Dialog dialog = AppDriver.topDialog();
        return dialog != null ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Taps a button of the dialog on top: DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE. */
    static void answer(AppDriver app, int which) {
        android.app.Dialog dialog = AppDriver.topDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog on screen");
        }
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        app.settle();
    }

    /** Posts a JSON body to the stand-in server as another session would, and returns the reply. */
    static String post(AppDriver app, String path, String json) {
        try {
            java.net.HttpURLConnection http = (java.net.HttpURLConnection) new java.net.URL(app.server.baseUrl() + path).openConnection();
            http.setRequestMethod("POST");
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            http.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            try (java.io.InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The next screen the app asked the system to open (a share chooser, a browser ...), taken off the queue. */
    static Intent nextOutsideIntent(AppDriver app) {
        return shadowOf(app.current()).getNextStartedActivity();
    }

    /** The row at this position of a recycler list, scrolled into view. */
    static View rowAt(AppDriver app, String listId, int position) {
        RecyclerView recycler = (RecyclerView) app.view(listId);
        recycler.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Types into a field of a list row, as the user does in that row. */
    static void typeIn(View row, int fieldId, String text) {
        ((TextView) row.findViewById(fieldId)).setText(text);
    }
}
