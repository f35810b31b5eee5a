/*
 * Touch listener that calls onDrawableTouched when a press lands on one of a TextView's compound
 * drawables. The drawable is taken once in the constructor by index, and subclasses define the hit
 * box in isTouchOnDrawable; the nested variant does this for the right edge.
 */
package com.solsavo.scm_mobile.utilities;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public abstract class DrawableTouchListener implements View.OnTouchListener {

	private final int tolerance;
	
	private Drawable drawable = null;
	
	public DrawableTouchListener(TextView view, int drawableDirectionIndex){
		this(view, drawableDirectionIndex, 10);
	}
	
	/**
	 * @param drawableDirectionIndex 0-3: left, top, right, bottom
	 */
	public DrawableTouchListener(TextView view, int drawableDirectionIndex, int tolerance) {
		super();
		this.tolerance = tolerance;
		
		final Drawable[] drawables = view.getCompoundDrawables();
		// getCompoundDrawables gives left, top, right and bottom in that order; an empty slot
		// leaves drawable null, so onTouch never fires.
		if (drawables != null && drawables.length == 4)
			drawable = drawables[drawableDirectionIndex];
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press is tested; other events return false and pass on to other
		// handlers.
		if (event.getAction() == MotionEvent.ACTION_DOWN && drawable != null) {
			if (isTouchOnDrawable((int) event.getX(), (int) event.getY(), v, drawable.getBounds(), tolerance)){
				return onDrawableTouched();
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @return true if you handled it, false otherwise. The touchevent will then get passed along to other views.
	 */
	public abstract boolean onDrawableTouched();
	
	
	/**
	 * Determine if a touch event has occured on the drawable that was found.
	 */
	public abstract boolean isTouchOnDrawable(int touchX, int touchY, View v, Rect drawableBounds, int tolerance);

	
	public static abstract class RightDrawableTouchListener extends DrawableTouchListener {
		
		public RightDrawableTouchListener(TextView view) {
			super(view, 2);
		}

		@Override
		public boolean isTouchOnDrawable(int touchX, int touchY, View v, Rect drawableBounds, int tolerance){
			// With width 200, right padding 10, drawable width 40 and tolerance 10, x from 140 to
			// 200 hits, and y may reach 10 pixels past the top and bottom padding.
			return 
					touchX >= (v.getWidth() - v.getPaddingRight() - drawableBounds.width() - tolerance) &&
					touchX <= (v.getWidth() - v.getPaddingRight() + tolerance) &&
					touchY >= (v.getPaddingTop() - tolerance) &&
					touchY <= v.getHeight() - v.getPaddingBottom() + tolerance;
		}
	}
}
