package com.solsavo.scm_mobile.billing;

import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.dashboard.DashboardNav;

import org.robolectric.shadows.ShadowDialog;

/**
 * The ways a user reaches the billing screens: from the app's start, signed in as jsmith, through the
 * dashboard's Billing tile; or, before login, through the login screen's quick menu.
 */
final class BillingSteps {

    static final String USER = "jsmith";
    static final String PASSWORD = "Sunny#2024";
    /** jsmith's default account, as the stand-in server knows it. */
    static final String ACCOUNT = "100200300";

    private BillingSteps() {
    }

    /** The app started, signed in, on the billing menu (Billing_Screen). */
    static AppDriver billingMenu() {
        AppDriver app = AppDriver.start().signIn(USER, PASSWORD);
        DashboardNav.openTile(app, "Billing");
        return app;
    }

    /** The app started, signed in, on one billing screen opened from the menu row. */
    static AppDriver open(String menuRow) {
        AppDriver app = billingMenu();
        app.click(menuRow);
        return app;
    }

    /** Taps the login screen's quick-menu tile with this title (before login). */
    static void quickMenu(AppDriver app, String title) {
        GridView grid = (GridView) app.view("id_7f080382");
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (title.equals(((TextView) tile.findViewById(0x7f080cc3)).getText().toString())) {
                tile.performClick();
                app.settle();
                return;
            }
        }
        throw new AssertionError("no quick-menu tile " + title);
    }

    /** The text of a view of the screen (or of the dialog on top). */
    static String text(AppDriver app, String idName) {
        return ((TextView) app.view(idName)).getText().toString();
    }

    /** The message of the dialog on top, or "" when none shows. */
    static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return "";
        }
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /** Taps the positive button (android.R.id.button1) of the alert on top. */
    static void confirm(AppDriver app) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog shows on " + app.screenText());
        }
        dialog.findViewById(android.R.id.button1).performClick();
        app.settle();
    }
}
