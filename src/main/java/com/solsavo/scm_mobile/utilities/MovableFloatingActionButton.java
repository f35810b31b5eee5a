package com.solsavo.scm_mobile.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * A FAB that can be dragged within its parent's bounds minus its margins. A short tap still acts
 * as a click.
 */
public class MovableFloatingActionButton extends FloatingActionButton  implements View.OnTouchListener{
    private float downX, downY;   // to avoid firing clicks when the user tries to drag
    private float offsetX, offsetY;     // offset from the touch point to the view position

    public MovableFloatingActionButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTouch();
    }

    private void initTouch() {
        this.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                downX = event.getRawX();
                downY = event.getRawY();
                // The offset keeps the grip point under the finger. E.g. view x 100 touched at raw
                // x 130 gives offset -30, so a move to raw x 200 places the view at 170.
                offsetX = v.getX() - downX;
                offsetY = v.getY() - downY;
                // Returning true on down is needed to receive the following move and up events.
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                int viewWidth = v.getWidth();
                int viewHeight = v.getHeight();

                View viewParent = (View) v.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + offsetX;
                newX = Math.max(layoutParams.leftMargin, newX); // Don't allow the FAB past the left hand side of the parent
                // The upper bound is applied last, so if the parent is too small for both margins,
                // the right-hand limit wins.
                newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX); // Don't allow the FAB past the right hand side of the parent

                float newY = event.getRawY() + offsetY;
                newY = Math.max(layoutParams.topMargin, newY); // Don't allow the FAB past the top of the parent
                newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY); // Don't allow the FAB past the bottom of the parent

                // Zero duration moves the view at once, so it follows the finger without lag.
                v.animate()
                        .x(newX)
                        .y(newY)
                        .setDuration(0)
                        .start();

                return true;


            }

            case MotionEvent.ACTION_UP: {

                float upX = event.getRawX();
                float upY = event.getRawY();

                float upDX = upX - downX;
                float upDY = upY - downY;

                // Movement under 10 px on both axes since down counts as a tap.
                if (Math.abs(upDX) < 10 && Math.abs(upDY) < 10) { // A click
                    return performClick();
                } else { // A drag
                    return true;
                }
            }
            // Other actions, such as cancel, go to the default touch handling.
            default: {
                return super.onTouchEvent(event);
            }
        }
    }

}
