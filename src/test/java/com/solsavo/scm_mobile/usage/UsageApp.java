package com.solsavo.scm_mobile.usage;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.latest.charts.Chart;
import com.github.mikephil.latest.data.DataSet;
import com.github.mikephil.latest.data.Entry;
import com.solsavo.scm_mobile.AppDriver;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the usage and compare tests do on the app's screens: sign in, tap what a user sees, read the charts back. */
public final class UsageApp {

    private UsageApp() {
    }

    /** The app from its launcher, signed in as the stand-in server's user with three services, on the dashboard. */
    public static AppDriver signedIn() {
        AppDriver app = AppDriver.start();
        app.signIn("jsmith", "Sunny#2024");
        closeDialogs(app);
        return app;
    }

    /** The same, with the modern-UI preference (the settings' view mode) on: sign-in lands on the modern dashboard. */
    public static AppDriver signedInModern() {
        AppDriver app = AppDriver.start();
        com.solsavo.scm_mobile.utilities.SharedprefStorage.getInstance(app.current())
                .putBoolean(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.getModernUiKey(), true);
        app.signIn("jsmith", "Sunny#2024");
        closeDialogs(app);
        return app;
    }

    /** Opens a module from the modern dashboard's module sheet by its title. */
    public static void openModernModule(AppDriver app, String title) {
        androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) app.view("ModernList");
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            // the sheet shows a few modules at a time: bring each into view as a user scrolls
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
            list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
            for (int i = 0; i < list.getChildCount(); i++) {
                View item = list.getChildAt(i);
                if (((TextView) item.findViewById(com.solsavo.scm_mobile.R.id.actionSubTitle)).getText().toString().equalsIgnoreCase(title)) {
                    item.findViewById(com.solsavo.scm_mobile.R.id.id_7f080646).performClick();
                    app.settle();
                    return;
                }
            }
        }
        throw new AssertionError("no module " + title + ":\n" + app.screenText());
    }

    /** Lets app time pass (the image loader batches its replies 200 ms apart), then settles. */
    public static void pass(AppDriver app, int millis) {
        for (int waited = 0; waited < millis; waited += 100) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        app.settle();
    }

    public static void closeDialogs(AppDriver app) {
        for (int i = 0; i < 5 && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(); i++) {
            app.back();
        }
    }

    /** Taps the shown view with exactly this text (or the clickable view holding it) on the top window. */
    public static void tap(AppDriver app, String text) {
        View v = find(app.top(), text);
        if (v == null) {
            throw new AssertionError("nothing shows \"" + text + "\":\n" + app.screenText());
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            if (target.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) target.getParent();
                int position = list.getPositionForView(target);
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
                app.settle();
                return;
            }
            target = (View) target.getParent();
        }
        (target.isClickable() ? target : v).performClick();
        app.settle();
    }

    /** Picks the row with this text in the list of the dialog on top. */
    public static void choose(AppDriver app, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog to choose \"" + text + "\" in:\n" + app.screenText());
        }
        ListView list = findList(dialog.getWindow().getDecorView());
        if (list != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (find(row, text) != null || String.valueOf(list.getAdapter().getItem(i)).equals(text)) {
                    list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    app.settle();
                    return;
                }
            }
        }
        tap(app, text);
    }

    /** Sets the date picker dialog on top to this day and presses its OK button. */
    public static void pickDate(AppDriver app, java.time.LocalDate day) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        android.widget.DatePicker picker = findPicker(dialog.getWindow().getDecorView());
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    private static android.widget.DatePicker findPicker(View v) {
        if (v instanceof android.widget.DatePicker) {
            return (android.widget.DatePicker) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.DatePicker found = findPicker(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View find(View v, String text) {
        if (!v.isShown() && v.getParent() != null) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view of the page a tabbed screen shows now (the pager's primary fragment). */
    public static View currentPage(AppDriver app) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) app.current()).getSupportFragmentManager().getFragments()) {
            if (f.isMenuVisible() && f.getView() != null && f.getView().isShown()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown:\n" + app.screenText());
    }

    /** The view with this id inside the page shown now. */
    public static View onPage(AppDriver app, String idName) {
        int id = app.current().getResources().getIdentifier(idName, "id", app.current().getPackageName());
        View v = currentPage(app).findViewById(id);
        if (v == null) {
            throw new AssertionError("no " + idName + " on the page:\n" + app.screenText());
        }
        return v;
    }

    /** Taps the view showing this text on the page shown now. */
    public static void tapOnPage(AppDriver app, String text) {
        View v = find(currentPage(app), text);
        if (v == null) {
            throw new AssertionError("the page shows no \"" + text + "\":\n" + app.screenText());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    public static Chart<?> chartOnPage(AppDriver app, String containerId) {
        Chart<?> chart = findChart(onPage(app, containerId));
        if (chart == null) {
            throw new AssertionError("no chart in " + containerId + ":\n" + app.screenText());
        }
        return chart;
    }

    /** The chart the screen shows inside the view with this id. */
    public static Chart<?> chart(AppDriver app, String containerId) {
        Chart<?> chart = findChart(app.view(containerId));
        if (chart == null) {
            throw new AssertionError("no chart in " + containerId + ":\n" + app.screenText());
        }
        return chart;
    }

    private static Chart<?> findChart(View v) {
        if (v instanceof Chart) {
            return (Chart<?>) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Chart<?> found = findChart(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The y values of the chart's data set of this class (BarDataSet, LineDataSet ...), the first such set. */
    public static List<Float> values(Chart<?> chart, Class<?> setClass) {
        for (Object set : chart.getData().getDataSets()) {
            if (setClass.isInstance(set)) {
                List<Float> ys = new ArrayList<>();
                for (Object e : ((DataSet<?>) set).getValues()) {
                    ys.add(((Entry) e).getY());
                }
                return ys;
            }
        }
        throw new AssertionError("no " + setClass.getSimpleName() + " in the chart");
    }

    public static String text(AppDriver app, String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }
}
