package com.solsavo.scm_mobile.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue 8, job 3: a long press picks a module tile up, dropping it on another reorders the modules, and the order is kept. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReorderTest {
    private AppDriver app;

    @Before
    public void start() {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.stop();
    }

    static List<String> tiles(AppDriver app) {
        RecyclerView grid = app.current().findViewById(R.id.module_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.actionSubTitle)).getText().toString());
        }
        return titles;
    }

    private static void touch(RecyclerView grid, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        grid.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Presses on one tile until the long press, drags it over another tile and lets go. */
    static void drag(AppDriver app, String from, String to) {
        RecyclerView grid = app.current().findViewById(R.id.module_recycler_view);
        View source = DashboardNav.tile(app, from), target = DashboardNav.tile(app, to);
        float x = source.getLeft() + source.getWidth() / 2f, y = source.getTop() + source.getHeight() / 2f;
        // a little past the target's middle, as a finger does, so the tile passes the target's edge
        float tx = target.getLeft() + target.getWidth() / 2f + Math.signum(target.getLeft() - source.getLeft()) * target.getWidth() / 4f;
        float ty = target.getTop() + target.getHeight() / 2f + Math.signum(target.getTop() - source.getTop()) * target.getHeight() / 4f;
        touch(grid, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 10; step++) {
            touch(grid, MotionEvent.ACTION_MOVE, x + (tx - x) * step / 10, y + (ty - y) * step / 10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        touch(grid, MotionEvent.ACTION_UP, tx, ty);
        app.settle();
    }

    @Test
    public void draggedModuleKeepsItsNewPlaceAfterSigningInAgain() {
        app.signIn("jsmith", "Sunny#2024");
        assertEquals(List.of("My Account", "Billing", "Usage"), tiles(app).subList(0, 3));
        drag(app, "Billing", "My Account");
        assertEquals(List.of("Billing", "My Account", "Usage"), tiles(app).subList(0, 3));

        // a fresh start of the app against the same server: the saved order comes back
        AppDriver again = AppDriver.start(app.server);
        again.signIn("jsmith", "Sunny#2024");
        assertEquals(List.of("Billing", "My Account", "Usage"), tiles(again).subList(0, 3));
    }
}
