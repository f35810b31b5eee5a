// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.PieChart), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.data.PieData;
import com.github.mikephil.latest.data.PieDataSet;
import com.github.mikephil.latest.data.PieEntry;
import com.github.mikephil.latest.highlight.Highlight;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/** Slices in proportion to their values, clockwise from the top, with an optional hole and centre text. */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private float transparentCircleRadiusPercent = 55f;
    private CharSequence centerText = "";
    private float centerTextSize = 12f;
    private int centerTextColor = Color.BLACK;
    private boolean usePercentValues = false;
    private boolean rotationEnabled = true;
    private final RectF circleBox = new RectF();
    private final DecimalFormat valueFormat = new DecimalFormat("###,###,##0.0");

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public float getHoleRadius() {
        return holeRadiusPercent;
    }

    /**
     * The transparent circle radius is only stored. This stub never draws the translucent ring
     * around the hole that MPAndroidChart shows.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadiusPercent = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadiusPercent;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSize = sizeDp;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setRotationEnabled(boolean enabled) {
        // Rotation is only stored, and dragging never turns the pie here. MPAndroidChart lets a
        // finger rotate the pie when this is enabled.
        rotationEnabled = enabled;
    }

    @Override
    protected void calcMinMax() {
    }

    @Override
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        for (int i = 0; set != null && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            entries.add(new Object[]{e.getLabel() == null ? "" : e.getLabel(), set.getColor(i)});
        }
        return entries;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        float legendSpace = legendHeight();
        float size = Math.min(getWidth(), getHeight() - legendSpace) - dp(20f) * 2f;
        float radius = Math.max(size / 2f, 1f);
        float cx = getWidth() / 2f;
        float cy = (getHeight() - legendSpace) / 2f;
        circleBox.set(cx - radius, cy - radius, cx + radius, cy + radius);
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float angle = 270f;
        // No entry labels are drawn on the slices, only values when the set enables them.
        // MPAndroidChart draws each entry's label by default.
        for (int i = 0; set != null && sum > 0f && i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = e.getY() / sum * 360f;
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(set.getColor(i));
            canvas.drawArc(circleBox, angle, sweep, true, renderPaint);
            if (set.isDrawValuesEnabled()) {
                double mid = Math.toRadians(angle + sweep / 2f);
                boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
                float r = outside ? radius * (1f + set.getValueLinePart2Length() / 2f) : radius * (drawHole ? (1f + holeRadiusPercent / 100f) / 2f : 0.6f);
                float value = usePercentValues ? e.getY() / sum * 100f : e.getY();
                String text = set.getValueFormatter() != null
                        ? set.getValueFormatter().getFormattedValue(value, e, 0, viewPortHandler)
                        : valueFormat.format(value) + (usePercentValues ? " %" : "");
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + (float) Math.cos(mid) * r, cy + (float) Math.sin(mid) * r, textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadiusPercent / 100f, renderPaint);
        }
        if (centerText.length() > 0) {
            textPaint.setTextSize(dp(centerTextSize));
            textPaint.setColor(centerTextColor);
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(centerText.toString(), cx, cy + textPaint.getTextSize() / 3f, textPaint);
        }
        drawLegend(canvas);
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        // The marker sits at the centre of the pie here. MPAndroidChart places it out along the
        // middle of the highlighted slice.
        return new float[]{circleBox.centerX(), circleBox.centerY()};
    }

    /** The slice under the touch point, by its angle from the top, clockwise. */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - circleBox.centerX();
        float dy = y - circleBox.centerY();
        if (Math.sqrt(dx * dx + dy * dy) > circleBox.width() / 2f) {
            return null;
        }
        float angle = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 450f) % 360f);
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum();
        float start = 0f;
        for (int i = 0; set != null && sum > 0f && i < set.getEntryCount(); i++) {
            float sweep = set.getEntryForIndex(i).getY() / sum * 360f;
            if (angle >= start && angle < start + sweep) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
            start += sweep;
        }
        return null;
    }

    /** Pie entries all have x 0; a pie highlight's x is the slice index. */
    @Override
    protected Entry findEntry(Highlight h) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        int i = (int) h.getX();
        return set == null || i < 0 || i >= set.getEntryCount() ? null : set.getEntryForIndex(i);
    }
}
