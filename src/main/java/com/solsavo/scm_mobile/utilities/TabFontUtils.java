package com.solsavo.scm_mobile.utilities;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

public abstract class TabFontUtils {

    /**
     * Applies the given typeface to every TextView inside the tabs of the given TabLayout.
     *
     * @param tabs         the TabLayout instance
     * @param boldTypeface the typeface to apply
     */
    public static void setTabTypeface(TabLayout tabs, Typeface boldTypeface) {
        // Expects the first child to be the tab strip and each tab to be a ViewGroup; other
        // layouts throw ClassCastException. Only direct TextView children of a tab are changed.
        ViewGroup tabStrip = (ViewGroup) tabs.getChildAt(0);

        for (int i = 0, tabCount = tabStrip.getChildCount(); i < tabCount; i++) {
            ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);

            for (int j = 0, childCount = tabView.getChildCount(); j < childCount; j++) {
                View child = tabView.getChildAt(j);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(boldTypeface);
                }
            }
        }
    }
}
