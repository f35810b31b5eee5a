package com.solsavo.scm_mobile.dashboard;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;

/**
 * How a user reaches a module from the classic dashboard (Dashboard_Screen): its module tiles, one per
 * module in the grid R.id.module_recycler_view, each titled by its label (stubs/server/data/labels_dashboard.json):
 * "My Account", "Billing", "Usage", "Connect Me", "Outages", "Notifications", "Services", "Compare",
 * "Smart Home", "Electric Vehicle", "Efficiency", "Footprint".
 */
public final class DashboardNav {

    private DashboardNav() {
    }

    /** The tile titled so (ignoring case) on the current dashboard, else null. */
    public static View tile(AppDriver app, String title) {
        RecyclerView grid = app.current().findViewById(R.id.module_recycler_view);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            TextView name = tile.findViewById(R.id.actionSubTitle);
            if (name != null && name.getText().toString().equalsIgnoreCase(title)) {
                return tile;
            }
        }
        return null;
    }

    /** Taps the module tile titled so and lets the app open the module's screen. */
    public static void openTile(AppDriver app, String title) {
        View tile = tile(app, title);
        if (tile == null) {
            throw new IllegalArgumentException("no tile " + title + " on " + app.screenText());
        }
        tile.performClick();
        app.settle();
    }
}
