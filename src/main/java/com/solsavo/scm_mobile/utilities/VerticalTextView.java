/*
 * Rotates a TextView's text a quarter turn counterclockwise: measuring swaps the size limits and
 * the results, and drawing turns the canvas before the layout draws.
 */
package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView turned a quarter turn, so its text reads from bottom to top (a chart's y-axis
 * caption). Width and height are swapped when measuring.
 */
public class VerticalTextView extends AppCompatTextView {
    public VerticalTextView(Context context) {
        super(context);
    }

    public VerticalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height limit is passed as the width limit, so the text is laid out along
        // what becomes the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint textPaint = getPaint();
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = getDrawableState();
        canvas.save();
        // With the origin at the bottom-left corner and a turn of -90 degrees, a text point (x, y)
        // lands at (y, height - x); e.g. in a 200 px tall view, x = 0 is drawn at y = 200, so
        // lines start at the bottom.
        canvas.translate(0, getHeight());
        canvas.rotate(-90);
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        getLayout().draw(canvas);
        canvas.restore();
    }
}
