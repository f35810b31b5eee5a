/*
 * Checks a category's product list: the order the shop sends, the order after sorting by price,
 * and the rows left once the price slider's upper bound is lowered. names reads every row's title
 * by scrolling position by position. dragMaxThumbTo feeds the slider one down, move and up
 * gesture. Both call settle so that work the app posted runs before the next check.
 */
package com.solsavo.scm_mobile.market;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.AppDriver;
import com.solsavo.scm_mobile.forms.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

/** Issue 14 job 2: a category's products, sorted by the shop, and narrowed by the price slider. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CategoryProductsJobTest {
    private AppDriver app;

    @Before
    public void start() {
        app = Market.open();
    }

    @After
    public void stop() {
        app.stop();
    }

    /** The product names of the category's list, in order (the list is scrolled through). */
    private List<String> names() {
        RecyclerView list = (RecyclerView) app.view("fragment_product_list_grid");
        List<String> names = new ArrayList<>();
        // A RecyclerView binds only rows near the screen, so each position is scrolled to before
        // its holder is looked up; without the scroll, findViewHolderForAdapterPosition returns
        // null for a row that is not bound.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            app.settle();
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            names.add(((TextView) row.itemView.findViewById(com.solsavo.scm_mobile.R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** Drags the slider's upper thumb from the right end to the given fraction of its width. */
    private void dragMaxThumbTo(View bar, float fraction) {
        // The three events share one down time and step their event times by 10 ms, so they arrive
        // as one gesture in order.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // The down lands on the last pixel inside the right padding, where the upper thumb sits
        // while the range is full.
        float right = bar.getWidth() - bar.getPaddingRight() - 1;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, right, y, 0));
        // The target x is a fraction of the whole width, padding included: 0.3 on a bar 1000
        // pixels wide puts the thumb at x = 300.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.getWidth() * fraction, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.getWidth() * fraction, y, 0));
        app.settle();
    }

    @Test
    public void productsAreSortedAndFilteredByPrice() {
        Ui.tapIn(app, "fragment_market_place_home_category", "Electric");
        // Unsorted, the list keeps the shop's order, which here puts the dearest product first.
        assertEquals(List.of("Smart Thermostat", "Smart Plug 2-Pack", "LED Bulb 4-Pack"), names());

        Ui.tap(app, "Sort");
        Ui.tap(app, "Price: low to high");
        assertEquals(List.of("LED Bulb 4-Pack", "Smart Plug 2-Pack", "Smart Thermostat"), names());

        Ui.tap(app, "Price filter");
        // The filter opens with its upper label at 149, the thermostat's price and the highest in
        // this category.
        assertEquals("$ 149", Ui.text(app, "$ 149").getText().toString());
        dragMaxThumbTo(app.view("priceFiterSeekbar"), 0.3f);
        Ui.tap(app, "Apply");
        // The upper thumb at 30% of the bar drops the 149 thermostat and keeps the two cheaper
        // products, still in low-to-high order.
        assertEquals(List.of("LED Bulb 4-Pack", "Smart Plug 2-Pack"), names());
    }
}
