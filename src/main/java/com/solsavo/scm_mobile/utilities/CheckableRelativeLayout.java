/*
 * A RelativeLayout that acts as one Checkable and passes its checked state down to the Checkable
 * views nested inside it. After inflation, onFinishInflate walks the child tree once and records
 * each Checkable descendant. setChecked and toggle then apply the change to that recorded list.
 * The list is filled only at that point, so children added later are not reached.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

    private boolean checked;
    private List checkables;

    public CheckableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Depth-first search. A view that is both Checkable and a ViewGroup is recorded, and its
     * children are still searched.
     */
    private void collectCheckables(View view) {
        if (view instanceof Checkable) {
            checkables.add((Checkable) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                collectCheckables(viewGroup.getChildAt(i));
            }
        }
    }

    private void init(AttributeSet attrs) {
        checked = false;
        // The capacity of 5 is only a sizing hint; the list grows as needed.
        checkables = new ArrayList(5);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onFinishInflate() {

        // The super call must run first so the inflated children exist before they are collected.
        super.onFinishInflate();

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            collectCheckables(getChildAt(i));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setChecked(boolean checked) {

        this.checked = checked;

        for (Iterator i = checkables.iterator(); i.hasNext();) {
            Checkable checkable = (Checkable)i.next();
            checkable.setChecked(checked);
        }

    }

    /**
     * {@inheritDoc}
     */
    public void toggle() {

        // Each child is toggled on its own rather than set to the new value. A child whose state
        // already differs from this layout stays different after the toggle.
        checked = !checked;

        for (Iterator i = checkables.iterator(); i.hasNext();) {
            Checkable checkable = (Checkable)i.next();
            checkable.toggle();
        }

    }
}
