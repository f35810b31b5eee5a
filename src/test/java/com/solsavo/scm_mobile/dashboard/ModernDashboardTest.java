/*
 * Sets the modern-UI preference after start and before sign-in, then checks the modern dashboard.
 * It checks the account and unread texts and one gauge page per meter. It also checks the module
 * sheet's first three titles and that tapping Billing opens the billing screen. modules and module
 * read only the sheet RecyclerView's attached children, so modules not laid out are not seen.
 */
package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dashboard.controller.ActModernDashboard;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Issue 8, job 2: with the modern-UI preference set, sign-in opens the modern dashboard: usage gauges and the module sheet. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ModernDashboardTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
        // Written between start and signIn, so sign-in takes the modern path.
        SharedprefStorage.getInstance(app.current()).putBoolean(ScmAppSettings.utilities.getModernUiKey(), true);
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The module titles the sheet's list shows, in order. */
    static List<String> modules(RecyclerView list) {
        // One title for each laid-out child, in screen order. A list longer than the screen gives
        // fewer titles than there are modules.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.actionSubTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Matches ignoring case, like DashboardNav.tile, and returns the nested view that takes the
     * click. Returns null when no attached child matches.
     */
    static View module(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            if (((TextView) item.findViewById(R.id.actionSubTitle)).getText().toString().equalsIgnoreCase(title)) {
                return item.findViewById(R.id.id_7f080646);
            }
        }
        return null;
    }

    @Test
    public void modernDashboardShowsUsageGaugesAndOpensModulesFromItsSheet() {
        app.signIn("jsmith", "Sunny#2024");
        assertEquals(ActModernDashboard.class, app.current().getClass());
        String screen = app.screenText();
        // the account, the unread count, and one gauge page per meter with this period's usage so far
        assertTrue(screen, screen.contains("tvAccount: 0100200300"));
        // 4 is the same unread total that the classic dashboard's badge shows.
        assertTrue(screen, screen.contains("tvNotification: 4"));
        ViewGroup gauges = (ViewGroup) app.view("pager");
        // Three adapter pages, one for each of the account's meters.
        assertEquals(3, ((androidx.viewpager.widget.ViewPager) gauges).getAdapter().getCount());
        assertTrue(screen, screen.contains("value: 512"));
        // the sheet lists the modules in the saved order; a tap opens the module
        RecyclerView list = (RecyclerView) app.view("ModernList");
        // subList(0, 3) pins only the first three, so the order beyond them is not checked.
        assertEquals(List.of("My Account", "Billing", "Usage"), modules(list).subList(0, 3));
        View billing = module(list, "Billing");
        assertNotNull(billing);
        billing.performClick();
        // settle lets the billing activity start before the current screen is checked.
        app.settle();
        assertEquals(Billing_Screen.class, app.current().getClass());
    }
}
