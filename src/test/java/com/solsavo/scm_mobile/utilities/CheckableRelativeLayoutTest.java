/*
 * Builds a CheckableRelativeLayout in code with a check box nested one layout deep, then checks
 * that the row's checked state reaches that box through both setChecked and toggle.
 */
package com.solsavo.scm_mobile.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckableRelativeLayoutTest {

    @Test
    public void checkingTheRowChecksNestedCheckables() {
        CheckableRelativeLayout row = new CheckableRelativeLayout(
                RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        LinearLayout inner = new LinearLayout(row.getContext());
        CheckBox box = new CheckBox(row.getContext());
        inner.addView(box);
        row.addView(inner);
        // A row built in code is never inflated, so the inflation callback is called by hand after
        // its children are added.
        row.onFinishInflate();

        row.setChecked(true);
        assertTrue(box.isChecked());
        // Toggling a checked row unchecks both the row and the nested box.
        row.toggle();
        assertFalse(row.isChecked());
        assertFalse(box.isChecked());
    }
}
