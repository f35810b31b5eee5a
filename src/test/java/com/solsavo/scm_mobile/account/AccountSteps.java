package com.solsavo.scm_mobile.account;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import stubserver.StubServer;

/** The steps the account tests share: sign in through the login screen, open My Account from the dashboard tile. */
final class AccountSteps {
    private AccountSteps() {
    }

    /** Starts the app and signs in on the login screen. */
    static AppDriver signedIn(String user, String password) {
        return signedIn(StubServer.start(), user, password);
    }

    /** Starts the app against this server (prepared by the test) and signs in. */
    static AppDriver signedIn(StubServer server, String user, String password) {
        return AppDriver.start(server).signIn(user, password);
    }

    /** Adds a user of account 100200300 with this role (password "Cloudy#2024"). */
    static void addUser(StubServer server, String userId, String roleId) {
        addUser(server, userId, roleId, "100200300");
    }

    /** Adds a user of this account with this role (password "Cloudy#2024"). */
    static void addUser(StubServer server, String userId, String roleId, String accountNumber) {
        JsonObject user = new JsonObject();
        user.addProperty("UserID", userId);
        user.addProperty("Password", "Cloudy#2024");
        user.addProperty("ExternalLoginId", "");
        user.addProperty("EmailID", userId + "@example.com");
        user.addProperty("RoleID", roleId);
        user.addProperty("LanguageCode", "EN");
        user.addProperty("MustChangePassword", false);
        user.addProperty("DefaultAccountNumber", accountNumber);
        JsonArray accounts = new JsonArray();
        accounts.add(accountNumber);
        user.add("Accounts", accounts);
        server.state().addUser(user);
    }

    /** From the dashboard: taps the "My Account" tile. */
    static void openMyAccount(AppDriver app) {
        clickText(app, "My Account");
    }

    /** The windows a user sees, top first: the showing dialogs (latest first), then the screen. */
    static List<View> windows(AppDriver app) {
        List<View> windows = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                windows.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        windows.add(app.current().getWindow().getDecorView());
        return windows;
    }

    /** The shown view with this id name in the topmost window that has one. */
    static View view(AppDriver app, String idName) {
        int id = app.current().getResources().getIdentifier(idName, "id", app.current().getPackageName());
        for (View window : windows(app)) {
            View v = id == 0 ? null : window.findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view with id " + idName + ":\n" + app.screenText());
    }

    static void click(AppDriver app, String idName) {
        view(app, idName).performClick();
        app.settle();
    }

    static void type(AppDriver app, String idName, String text) {
        ((TextView) view(app, idName)).setText(text);
        app.settle();
    }

    /** Types into a field key by key, as a keyboard does (each key reaches the field's text watchers). */
    static void keys(AppDriver app, String idName, String text) {
        TextView field = (TextView) view(app, idName);
        field.setText("");
        for (char c : text.toCharArray()) {
            ((android.widget.EditText) field).getText().append(c);
        }
        app.settle();
    }

    /** Taps the view showing exactly this text (the nearest clickable view holding it). */
    static void clickText(AppDriver app, String text) {
        View view = null;
        for (View window : windows(app)) {
            List<TextView> found = new ArrayList<>();
            findAll(window, text, found);
            for (TextView candidate : found) {
                if (view == null || (!view.isClickable() && candidate.isClickable())) {
                    view = candidate; // a button showing the text rather than a title showing it
                }
            }
            if (view != null) {
                break;
            }
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\":\n" + app.screenText());
        }
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            // a row of a list (a dialog's choices): the list reports the tap on its item
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : view).performClick();
        }
        app.settle();
    }

    private static void findAll(View root, String text, List<TextView> found) {
        if (!root.isShown()) {
            return;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            found.add((TextView) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                findAll(((ViewGroup) root).getChildAt(i), text, found);
            }
        }
    }

    /** The shown TextView with exactly this text, else null. */
    static TextView find(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row (child of a RecyclerView or ListView) showing this text. */
    static View rowOf(AppDriver app, String text) {
        View view = null;
        for (View window : windows(app)) {
            view = view == null ? find(window, text) : view;
        }
        if (view == null) {
            throw new IllegalArgumentException("nothing shows \"" + text + "\":\n" + app.screenText());
        }
        while (view.getParent() instanceof View && !(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)
                && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The view with this id name inside a row. */
    static View in(View row, String idName) {
        int id = row.getResources().getIdentifier(idName, "id", row.getContext().getPackageName());
        View v = row.findViewById(id);
        if (v == null) {
            throw new IllegalArgumentException("no " + idName + " in the row");
        }
        return v;
    }

    static String text(AppDriver app, String idName) {
        return ((TextView) view(app, idName)).getText().toString();
    }

    /** Every text shown in the showing windows, top first. */
    static String shown(AppDriver app) {
        StringBuilder out = new StringBuilder();
        for (View window : windows(app)) {
            collect(window, out);
        }
        return out.toString();
    }

    private static void collect(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView && !((TextView) v).getText().toString().trim().isEmpty()) {
            out.append(((TextView) v).getText().toString().trim()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
