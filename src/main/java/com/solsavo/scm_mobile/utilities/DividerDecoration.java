/*
 * Item decoration that paints one drawable as a divider under each attached child of a
 * RecyclerView, drawn before the children themselves.
 */
package com.solsavo.scm_mobile.utilities;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration{
    private Drawable drawable;

    public DividerDecoration(Drawable drawable) {
        this.drawable = drawable;
    }

    // Draws the drawable right below every child, across the padded width.
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {


        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The divider starts below the child's bottom margin and is as tall as the drawable's
            // intrinsic height.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + drawable.getIntrinsicHeight();

            // The single drawable is reused, so its bounds are reset for each child before it is
            // drawn.
            drawable.setBounds(left, top, right, bottom);
            drawable.draw(c);

        }

    }

}
