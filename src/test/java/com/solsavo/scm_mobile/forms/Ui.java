package com.solsavo.scm_mobile.forms;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;

import java.util.ArrayList;
import java.util.List;

/** What a user does on the screens of this part: tap a text, a login quick-menu tile, sign in. */
public final class Ui {
    private Ui() {
    }

    /** Taps the login screen's quick-menu tile with this title. */
    public static void tile(AppDriver app, String title) {
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Signs in on the login screen. */
    public static void signIn(AppDriver app, String user, String password) {
        app.type("id_7f08034a", user);
        app.type("id_7f08034c", password);
        app.click("id_7f0808ba");
    }

    /** The shown text view whose text is this one (trimmed), on top of the screen. */
    public static TextView text(AppDriver app, String text) {
        TextView found = find(app.top(), text);
        for (RecyclerView list : lists(app.top(), new ArrayList<>())) {
            for (int i = 0; found == null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                app.settle();
                found = find(app.top(), text);
            }
        }
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\" on\n" + app.screenText());
        }
        return found;
    }

    /** Taps the text: the nearest view around it that reacts to taps. */
    public static void tap(AppDriver app, String text) {
        click(app, text(app, text));
    }

    /** Taps the text shown inside the view with this id name (a list, a panel). */
    public static void tapIn(AppDriver app, String idName, String text) {
        View in = app.view(idName);
        TextView found = find(in, text);
        for (int i = 0; found == null && in instanceof RecyclerView && i < ((RecyclerView) in).getAdapter().getItemCount(); i++) {
            ((RecyclerView) in).scrollToPosition(i);
            app.settle();
            found = find(in, text);
        }
        if (found == null) {
            throw new AssertionError("no text \"" + text + "\" in " + idName + " on\n" + app.screenText());
        }
        click(app, found);
    }

    /** Taps the view (or the nearest view around it that reacts to taps). */
    public static void click(AppDriver app, View v) {
        while (!v.hasOnClickListeners() && !(v instanceof android.widget.CompoundButton) && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        app.settle();
    }

    /** The view with this id name in the same row as the text (its parent, or up to its list row). */
    public static View inRow(AppDriver app, String text, String idName) {
        View label = text(app, text);
        int id = label.getResources().getIdentifier(idName, "id", label.getContext().getPackageName());
        View found = null;
        for (View row = (View) label.getParent(); found == null && row != null; row = row.getParent() instanceof View ? (View) row.getParent() : null) {
            found = row.findViewById(id);
            if (row.getParent() instanceof RecyclerView) {
                break;
            }
        }
        if (found == null) {
            throw new AssertionError("no " + idName + " next to \"" + text + "\"");
        }
        return found;
    }

    /** Types into the smart-form row labelled text. */
    public static void fill(AppDriver app, String label, String value) {
        ((TextView) inRow(app, label, "smart_form_input")).setText(value);
        app.settle();
    }

    /** Types into the smart-form row labelled text one key at a time, as a keyboard does. */
    public static void keys(AppDriver app, String label, String value) {
        TextView input = (TextView) inRow(app, label, "smart_form_input");
        for (char c : value.toCharArray()) {
            ((android.widget.EditText) input).getText().append(c);
        }
        app.settle();
    }

    /** The value shown in the smart-form row labelled text. */
    public static String value(AppDriver app, String label) {
        View input = inRow(app, label, "smart_form_input");
        if (input.getVisibility() != View.VISIBLE) {
            input = inRow(app, label, "smart_form_value");
        }
        return ((TextView) input).getText().toString();
    }

    /** The message of the dialog on top. */
    public static String dialogMessage(AppDriver app) {
        View top = app.top(); // the last dialog still showing (a loading dialog hidden after it doesn't count)
        TextView message = top.findViewById(android.R.id.message);
        if (message == null || !message.isShown()) {
            throw new AssertionError("no message dialog on\n" + app.screenText());
        }
        return message.getText().toString();
    }

    /** Picks the row showing this text in a list (a choice dialog's list) on top. */
    public static void pickListItem(AppDriver app, String text) {
        android.widget.ListView list = listIn(app.top());
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (hasText(row, text) || text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no list row " + text + " on\n" + app.screenText());
    }

    /** Picks the item with this title in the pop-up menu (or list) showing on top. */
    public static void pickPopupItem(AppDriver app, String title) {
        android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !popup.isShowing()) {
            throw new AssertionError("no pop-up is showing");
        }
        android.widget.ListView list = listIn(popup.getContentView());
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                app.settle();
                return;
            }
        }
        throw new AssertionError("no item " + title + " in the pop-up");
    }

    private static android.widget.ListView listIn(View v) {
        if (v instanceof android.widget.ListView) {
            return (android.widget.ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.ListView found = listIn(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<RecyclerView> lists(View v, List<RecyclerView> out) {
        if (v.isShown() && v instanceof RecyclerView) {
            out.add((RecyclerView) v);
        } else if (v.isShown() && v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lists(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (hasText(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static TextView find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
