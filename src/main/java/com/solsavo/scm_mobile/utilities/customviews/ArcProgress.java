/*
 * Draws a gauge arc from 135 degrees (lower left) clockwise through 270 degrees to lower right,
 * leaving a gap at the bottom for the caption. Setters store state and invalidate, and onDraw
 * reads that state. onSizeChanged fixes square arc bounds and rebuilds the shader. A
 * self-reposting Runnable drives the blinking, and a ValueAnimator feeds setProgress during
 * animateProgress.
 */
package com.solsavo.scm_mobile.utilities.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Usage gauge: a 270 degree arc filled up to progress/max, with a caption under it. The fill uses
 * the first given colour, or a sweep over all of them when a gradient is asked for. While the
 * blinker is on, the fill flashes every half second.
 */
public class ArcProgress extends View {

    /**
     * Called by animateProgress once per animation frame with the raw animated value, which is not
     * clamped to max.
     */
    public interface ArcListener {
        void onProgressUpdate(int progress);
    }

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final long BLINK_MS = 500;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * Divisor of the sweep in onDraw; setMax accepts only positive values, so it never becomes
     * zero.
     */
    private int max = 100;
    private int progress = 0;
    private String bottomText = "";
    private ArrayList<Integer> colors = new ArrayList<>();
    private boolean gradient;
    private boolean blinker;
    private boolean blinkHidden;
    private ValueAnimator animator;

    /**
     * Flips the visible phase and posts itself again, so it runs every BLINK_MS until
     * removeCallbacks stops it.
     */
    private final Runnable blinkTask = new Runnable() {
        @Override
        public void run() {
            blinkHidden = !blinkHidden;
            invalidate();
            postDelayed(this, BLINK_MS);
        }
    };

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setStrokeWidth(12 * density);
        trackPaint.setColor(Color.argb(60, 255, 255, 255));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(12 * density);
        progressPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public void setMax(int max) {
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamps to 0..max; e.g. with max 100, 130 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void resetProgress() {
        // Cancelling first keeps a running animation from writing its next frame over the zero.
        if (animator != null) {
            animator.cancel();
        }
        setProgress(0);
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText == null ? "" : bottomText;
        invalidate();
    }

    public void setBlinker(boolean blinker) {
        this.blinker = blinker;
        // Removing any pending task first keeps repeated calls from starting a second loop, which
        // would flip the phase twice per period.
        removeCallbacks(blinkTask);
        blinkHidden = false;
        if (blinker) {
            postDelayed(blinkTask, BLINK_MS);
        }
        invalidate();
    }

    public void applyProgressColors(boolean gradient, ArrayList<Integer> colors, boolean blinker) {
        this.gradient = gradient;
        // A null list becomes empty, which updateShader draws in plain white.
        this.colors = colors == null ? new ArrayList<Integer>() : colors;
        updateShader();
        setBlinker(blinker);
    }

    /**
     * Fills the arc from 0 to the target over a second, reporting each step to the listener.
     */
    public void animateProgress(int target, boolean gradient, ArrayList<Integer> colors, final ArcListener listener) {
        applyProgressColors(gradient, colors, false);
        if (animator != null) {
            animator.cancel();
        }
        // Always starts from zero, and a negative target becomes 0; a target above max still
        // reaches the listener in full while setProgress clamps the drawn arc.
        animator = ValueAnimator.ofInt(0, Math.max(0, target));
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                setProgress(value);
                if (listener != null) {
                    listener.onProgressUpdate(value);
                }
            }
        });
        animator.start();
    }

    private void updateShader() {
        if (colors.isEmpty()) {
            progressPaint.setShader(null);
            progressPaint.setColor(Color.WHITE);
        } else if (gradient && colors.size() > 1 && arcBounds.width() > 0) {
            int[] sweep = new int[colors.size()];
            for (int i = 0; i < sweep.length; i++) {
                sweep[i] = colors.get(i);
            }
            // With null positions the colours are spaced evenly over the full circle, starting at
            // the 3 o'clock direction rather than at START_ANGLE.
            progressPaint.setShader(new SweepGradient(arcBounds.centerX(), arcBounds.centerY(), sweep, null));
        } else {
            progressPaint.setShader(null);
            progressPaint.setColor(colors.get(0));
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the stroke width keeps the thick stroke inside the view; only the left padding is
        // read, and it is applied on every side.
        float inset = trackPaint.getStrokeWidth() / 2 + getPaddingLeft();
        float size = Math.min(w, h);
        float left = (w - size) / 2 + inset;
        float top = (h - size) / 2 + inset;
        // Example: w 300, h 200 and density 2 give stroke 24 and inset 12, so size 200, left 62,
        // top 12, and bounds 62,12 to 238,188.
        arcBounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        updateShader();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the blink loop and the animation so neither keeps invalidating a view that has
        // left the window.
        removeCallbacks(blinkTask);
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        // The track always draws; the fill is skipped in the blink's off phase and at zero
        // progress.
        if (!(blinker && blinkHidden) && progress > 0) {
            // Sweep is 270 * progress / max in float; e.g. 25 of 100 gives 67.5 degrees.
            canvas.drawArc(arcBounds, START_ANGLE, SWEEP_ANGLE * progress / max, false, progressPaint);
        }
        if (bottomText.length() > 0) {
            // The caption baseline sits one text size above the bottom of the arc bounds, centred
            // horizontally.
            canvas.drawText(bottomText, arcBounds.centerX(), arcBounds.bottom - textPaint.getTextSize(), textPaint);
        }
    }
}
