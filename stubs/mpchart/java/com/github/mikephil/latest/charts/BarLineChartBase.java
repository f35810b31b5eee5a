// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.BarLineChartBase), renamed
// package com.github.mikephil.latest; not served by any registry reachable here.
package com.github.mikephil.latest.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.components.YAxis;
import com.github.mikephil.latest.data.BarData;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.BarLineScatterCandleBubbleData;
import com.github.mikephil.latest.data.BaseDataSet;
import com.github.mikephil.latest.data.CandleData;
import com.github.mikephil.latest.data.CandleDataSet;
import com.github.mikephil.latest.data.CandleEntry;
import com.github.mikephil.latest.data.CombinedData;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.data.LineData;
import com.github.mikephil.latest.data.LineDataSet;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.utils.Transformer;

import java.text.DecimalFormat;

/**
 * A chart with an x axis and a left and right y axis. It shows a window of the x range (all of it,
 * or setVisibleXRange wide, starting at moveViewToX) and draws bars, lines and candles into it.
 */
public abstract class BarLineChartBase<T extends BarLineScatterCandleBubbleData<? extends BaseDataSet<? extends Entry>>> extends Chart<T> {
    protected YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected Transformer leftTransformer = new Transformer(viewPortHandler);
    protected Transformer rightTransformer = new Transformer(viewPortHandler);
    protected boolean pinchZoom = false;
    protected boolean doubleTapToZoom = true;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected boolean drawGridBackground = false;
    protected int gridBackgroundColor = Color.rgb(240, 240, 240);
    protected boolean drawBorders = false;
    protected int borderColor = Color.BLACK;
    protected int maxVisibleCount = 100;
    protected float visibleXRangeMinimum = 0f;
    protected float visibleXRangeMaximum = Float.NaN;
    protected float lowestVisibleX = Float.NaN;
    protected boolean drawValueAboveBar = true;
    protected boolean drawBarShadow = false;
    protected boolean highlightFullBar = false;
    private final DecimalFormat defaultValueFormat = new DecimalFormat("###,###,##0.0");

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return pinchZoom;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoom;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setGridBackgroundColor(int color) {
        gridBackgroundColor = color;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setBorderColor(int color) {
        borderColor = color;
    }

    /** Above this many visible entries no value texts are drawn. */
    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleXRangeMinimum = minXRange;
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float minXRange) {
        visibleXRangeMinimum = minXRange;
        invalidate();
    }

    /** Puts the left edge of the visible window at the given x value. */
    public void moveViewToX(float xValue) {
        lowestVisibleX = xValue;
        invalidate();
    }

    /** Puts the left edge of the visible window at the x value under the given pixel. */
    public void moveViewToPixelX(float px) {
        moveViewToX(leftTransformer.pixelToValueX(px));
    }

    /** Shows the whole x range again. */
    public void fitScreen() {
        lowestVisibleX = Float.NaN;
        visibleXRangeMaximum = Float.NaN;
        invalidate();
    }

    public float getLowestVisibleX() {
        return windowStart();
    }

    public float getHighestVisibleX() {
        return windowStart() + windowWidth();
    }

    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    protected BarData barDataOf() {
        if (mData instanceof BarData) return (BarData) mData;
        if (mData instanceof CombinedData) return ((CombinedData) mData).getBarData();
        return null;
    }

    protected LineData lineDataOf() {
        if (mData instanceof LineData) return (LineData) mData;
        if (mData instanceof CombinedData) return ((CombinedData) mData).getLineData();
        return null;
    }

    protected CandleData candleDataOf() {
        if (mData instanceof CandleData) return (CandleData) mData;
        if (mData instanceof CombinedData) return ((CombinedData) mData).getCandleData();
        return null;
    }

    @Override
    protected void calcMinMax() {
        float xMin = mData.getXMin();
        float xMax = mData.getXMax();
        BarData bars = barDataOf();
        if (bars != null && bars.getEntryCount() > 0) {
            xMin = Math.min(xMin, bars.getXMin() - bars.getBarWidth() / 2f);
            xMax = Math.max(xMax, bars.getXMax() + bars.getBarWidth() / 2f);
        }
        if (candleDataOf() != null && candleDataOf().getEntryCount() > 0) {
            xMin -= 0.5f;
            xMax += 0.5f;
        }
        xAxis.calculate(xMin, xMax);
        float[] left = yRange(YAxis.AxisDependency.LEFT);
        float[] right = yRange(YAxis.AxisDependency.RIGHT);
        if (left == null) left = right;
        if (right == null) right = left;
        if (left == null) left = right = new float[]{0f, 0f};
        axisLeft.calculate(left[0], left[1]);
        axisRight.calculate(right[0], right[1]);
    }

    /** Smallest and largest y of the data sets on one axis, or null when there are none. */
    private float[] yRange(YAxis.AxisDependency side) {
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (BaseDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getAxisDependency() == side && set.getEntryCount() > 0) {
                min = Math.min(min, set.getYMin());
                max = Math.max(max, set.getYMax());
            }
        }
        if (barDataOf() != null && min > 0f && min != Float.MAX_VALUE) {
            min = 0f;
        }
        return min == Float.MAX_VALUE ? null : new float[]{min, max};
    }

    private float fullRange() {
        return Math.max(xAxis.mAxisMaximum - xAxis.mAxisMinimum, 0.0001f);
    }

    protected float windowWidth() {
        float width = fullRange();
        if (!Float.isNaN(visibleXRangeMaximum) && visibleXRangeMaximum > 0f) {
            width = Math.min(width, visibleXRangeMaximum);
        }
        return Math.max(width, Math.min(visibleXRangeMinimum, fullRange()));
    }

    protected float windowStart() {
        float start = Float.isNaN(lowestVisibleX) ? xAxis.mAxisMinimum : lowestVisibleX;
        start = Math.min(start, xAxis.mAxisMaximum - windowWidth());
        return Math.max(start, xAxis.mAxisMinimum);
    }

    @Override
    protected void onDrag(float dx) {
        if (!dragEnabled || windowWidth() >= fullRange()) {
            return;
        }
        lowestVisibleX = windowStart() - dx / Math.max(1f, viewPortHandler.contentWidth()) * windowWidth();
        invalidate();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float width = 0f;
        for (float v : axisSteps(axis.mAxisMinimum, axis.mAxisMaximum, axis)) {
            width = Math.max(width, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return width + dp(axis.getXOffset()) + dp(4f);
    }

    /** Label positions from min to max: granularity steps when set, else about labelCount nice steps. */
    protected float[] axisSteps(float min, float max, AxisBase axis) {
        float range = max - min;
        if (range <= 0f) {
            return new float[0];
        }
        // Step is the range over labelCount - 1, snapped to 1, 2, 5 or 10 times a power of ten: 0
        // to 87 with 6 labels gives 17.4, snapped to 20, so the labels are 0, 20 ... 80. The
        // library divides by labelCount instead.
        double step = range / Math.max(1, axis.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(step)));
        double residual = step / magnitude;
        step = (residual > 5 ? 10 : residual > 2 ? 5 : residual > 1 ? 2 : 1) * magnitude;
        // An X axis with any granularity above zero drops that step for one aiming at about 25
        // labels, e.g. range 100 with granularity 1 gives step ceil(100 / 25) = 4 whatever the
        // label count. A Y axis only raises a smaller step to the granularity.
        if (axis.getGranularity() > 0f && (axis instanceof XAxis || step < axis.getGranularity())) {
            step = Math.max(axis.getGranularity(), axis instanceof XAxis ? Math.ceil(range / 25f / axis.getGranularity()) * axis.getGranularity() : step);
        }
        double first = Math.ceil(min / step) * step;
        int count = 0;
        for (double v = first; v <= max + step * 1e-4; v += step) {
            count++;
        }
        float[] steps = new float[count];
        for (int i = 0; i < count; i++) {
            steps[i] = (float) (first + i * step);
            if (axis.isCenterAxisLabelsEnabled()) {
                steps[i] += (float) step / 2f;
            }
        }
        return steps;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        // Axis ranges are recomputed on every draw, so data changed without notifyDataSetChanged
        // is still drawn to scale. The library recomputes them only in notifyDataSetChanged.
        calcMinMax();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getTextSize() + dp(xAxis.getYOffset()) * 2f : dp(4f);
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        float left = Math.max(dp(6f), labelWidth(axisLeft)) + dp(extraLeft);
        float right = Math.max(dp(6f), labelWidth(axisRight)) + dp(extraRight);
        float top = (xTop ? xLabelHeight : dp(10f)) + dp(extraTop);
        float bottom = (xBottom ? xLabelHeight : dp(4f)) + legendHeight() + dp(extraBottom);
        viewPortHandler.restrainViewPort(left, top, right, bottom);
        float start = windowStart();
        float width = windowWidth();
        leftTransformer.prepareMatrixValuePx(start, width, axisLeft.mAxisMaximum - axisLeft.mAxisMinimum, axisLeft.mAxisMinimum);
        rightTransformer.prepareMatrixValuePx(start, width, axisRight.mAxisMaximum - axisRight.mAxisMinimum, axisRight.mAxisMinimum);
        RectF content = viewPortHandler.getContentRect();

        if (drawGridBackground) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor(gridBackgroundColor);
            canvas.drawRect(content, renderPaint);
        }
        drawYAxis(canvas, axisLeft, leftTransformer, content.left, Paint.Align.RIGHT);
        drawYAxis(canvas, axisRight, rightTransformer, content.right, Paint.Align.LEFT);
        drawXAxis(canvas, start, width, content, xTop, xBottom);

        int save = canvas.save();
        canvas.clipRect(content);
        BarData bars = barDataOf();
        if (bars != null) drawBars(canvas, bars);
        LineData lines = lineDataOf();
        if (lines != null) drawLines(canvas, lines);
        CandleData candles = candleDataOf();
        if (candles != null) drawCandles(canvas, candles);
        drawHighlights(canvas);
        canvas.restoreToCount(save);

        if (drawBorders) {
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setColor(borderColor);
            renderPaint.setStrokeWidth(dp(1f));
            canvas.drawRect(content, renderPaint);
        }
        drawLegend(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer t, float edge, Paint.Align align) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = viewPortHandler.getContentRect();
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(align);
        float offset = dp(axis.getXOffset()) + dp(2f);
        for (float v : axisSteps(axis.mAxisMinimum, axis.mAxisMaximum, axis)) {
            float[] pt = {0f, v};
            t.pointValuesToPixel(pt);
            if (axis.isDrawGridLinesEnabled()) {
                renderPaint.setStyle(Paint.Style.STROKE);
                renderPaint.setStrokeWidth(dp(0.5f));
                renderPaint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, pt[1], content.right, pt[1], renderPaint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(v), align == Paint.Align.RIGHT ? edge - offset : edge + offset,
                        pt[1] + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawZeroLineEnabled() && axis.mAxisMinimum < 0f && axis.mAxisMaximum > 0f) {
            float[] zero = {0f, 0f};
            t.pointValuesToPixel(zero);
            renderPaint.setColor(axis.getZeroLineColor());
            canvas.drawLine(content.left, zero[1], content.right, zero[1], renderPaint);
        }
        if (axis.isDrawAxisLineEnabled()) {
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(dp(1f));
            renderPaint.setColor(axis.getAxisLineColor());
            canvas.drawLine(edge, content.top, edge, content.bottom, renderPaint);
        }
    }

    private void drawXAxis(Canvas canvas, float start, float width, RectF content, boolean top, boolean bottom) {
        if (!xAxis.isEnabled()) {
            return;
        }
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (float v : axisSteps(start, start + width, xAxis)) {
            float[] pt = {v, 0f};
            leftTransformer.pointValuesToPixel(pt);
            if (xAxis.isDrawGridLinesEnabled()) {
                renderPaint.setStyle(Paint.Style.STROKE);
                renderPaint.setStrokeWidth(dp(0.5f));
                renderPaint.setColor(xAxis.getGridColor());
                canvas.drawLine(pt[0], content.top, pt[0], content.bottom, renderPaint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getFormattedLabel(v);
                if (bottom) drawXLabel(canvas, label, pt[0], content.bottom + dp(xAxis.getYOffset()) + textPaint.getTextSize());
                if (top) drawXLabel(canvas, label, pt[0], content.top - dp(xAxis.getYOffset()));
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(dp(1f));
            renderPaint.setColor(xAxis.getAxisLineColor());
            if (bottom) canvas.drawLine(content.left, content.bottom, content.right, content.bottom, renderPaint);
            if (top) canvas.drawLine(content.left, content.top, content.right, content.top, renderPaint);
        }
    }

    private void drawXLabel(Canvas canvas, String label, float x, float y) {
        if (label == null) {
            return;
        }
        if (xAxis.getLabelRotationAngle() != 0f) {
            int save = canvas.save();
            canvas.rotate(xAxis.getLabelRotationAngle(), x, y);
            canvas.drawText(label, x, y, textPaint);
            canvas.restoreToCount(save);
        } else {
            canvas.drawText(label, x, y, textPaint);
        }
    }

    private Transformer transformerFor(BaseDataSet<?> set) {
        return getTransformer(set.getAxisDependency());
    }

    private boolean drawValuesFor(BaseDataSet<?> set) {
        // This counts the entries of this set, not of the whole data as the library does, against
        // maxVisibleCount times the zoom. With 100, a full range of 200 and a 50-wide window, a
        // set shows its values only below 400 entries.
        return set.isDrawValuesEnabled() && set.getEntryCount() < maxVisibleCount * Math.max(1f, fullRange() / windowWidth());
    }

    private void drawValue(Canvas canvas, BaseDataSet<?> set, int dataSetIndex, Entry e, float x, float y) {
        // With no set formatter, values get one fixed decimal, so 1234.56 shows as 1,234.6. The
        // library picks the decimal count from the data's range.
        String text = set.getValueFormatter() != null
                ? set.getValueFormatter().getFormattedValue(e.getY(), e, dataSetIndex, viewPortHandler)
                : defaultValueFormat.format(e.getY());
        if (text == null) {
            return;
        }
        textPaint.setTextSize(dp(set.getValueTextSize()));
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text, x, y, textPaint);
    }

    private void drawIcon(Canvas canvas, Entry e, float x, float y) {
        Drawable icon = e.getIcon();
        if (icon == null) {
            return;
        }
        int half = (int) dp(10f);
        icon.setBounds((int) x - half, (int) y - 2 * half, (int) x + half, (int) y);
        icon.draw(canvas);
    }

    private int indexOf(BaseDataSet<?> set) {
        return mData.getDataSets().indexOf(set);
    }

    protected void drawBars(Canvas canvas, BarData data) {
        float half = data.getBarWidth() / 2f;
        for (BarDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            Transformer t = transformerFor(set);
            YAxis axis = getAxis(set.getAxisDependency());
            float base = Math.max(axis.mAxisMinimum, Math.min(0f, axis.mAxisMaximum));
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (e == null) continue;
                float[] rect = {e.getX() - half, Math.max(e.getY(), base), e.getX() + half, Math.min(e.getY(), base)};
                t.pointValuesToPixel(rect);
                renderPaint.setStyle(Paint.Style.FILL);
                if (drawBarShadow) {
                    renderPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(rect[0], viewPortHandler.contentTop(), rect[2], viewPortHandler.contentBottom(), renderPaint);
                }
                if (e.isStacked()) {
                    // Stack parts pile up from zero in order, each on the running sum, so a
                    // negative part draws back over the part below. The library stacks negative
                    // parts downward from zero, apart from the positive ones.
                    float bottomY = 0f;
                    float[] parts = e.getYVals();
                    for (int k = 0; k < parts.length; k++) {
                        float[] seg = {e.getX() - half, bottomY + parts[k], e.getX() + half, bottomY};
                        t.pointValuesToPixel(seg);
                        renderPaint.setColor(set.getColor(k));
                        canvas.drawRect(seg[0], seg[1], seg[2], seg[3], renderPaint);
                        bottomY += parts[k];
                    }
                } else {
                    renderPaint.setColor(set.getColor(j));
                    canvas.drawRect(rect[0], rect[1], rect[2], rect[3], renderPaint);
                }
                float cx = (rect[0] + rect[2]) / 2f;
                drawIcon(canvas, e, cx, rect[1]);
                if (drawValuesFor(set)) {
                    float gap = dp(4f);
                    boolean above = drawValueAboveBar == (e.getY() >= 0f);
                    drawValue(canvas, set, indexOf(set), e, cx, above ? rect[1] - gap : rect[1] + gap + dp(set.getValueTextSize()));
                }
            }
        }
    }

    protected void drawLines(Canvas canvas, LineData data) {
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isVisible() || set.getEntryCount() == 0) continue;
            Transformer t = transformerFor(set);
            float[] pts = new float[set.getEntryCount() * 2];
            int n = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e == null) continue;
                pts[n++] = e.getX();
                pts[n++] = e.getY();
            }
            t.pointValuesToPixel(pts);
            Path path = new Path();
            for (int i = 0; i < n; i += 2) {
                if (i == 0) {
                    path.moveTo(pts[0], pts[1]);
                } else if (set.getMode() == LineDataSet.Mode.STEPPED) {
                    path.lineTo(pts[i], pts[i - 1]);
                    path.lineTo(pts[i], pts[i + 1]);
                } else if (set.getMode() == LineDataSet.Mode.LINEAR) {
                    path.lineTo(pts[i], pts[i + 1]);
                } else {
                    // Every mode but STEPPED and LINEAR, CUBIC_BEZIER included, is a curve with
                    // both control points at the x midpoint. The library shapes CUBIC_BEZIER from
                    // neighbouring points and the set's cubic intensity.
                    float midX = (pts[i - 2] + pts[i]) / 2f;
                    path.cubicTo(midX, pts[i - 1], midX, pts[i + 1], pts[i], pts[i + 1]);
                }
            }
            if (set.isDrawFilledEnabled() && n >= 2) {
                Path fill = new Path(path);
                // The fill always closes at the content's bottom edge with alpha 85, the library's
                // default. The library fills to the level its fill formatter gives and honours a
                // set's own fill alpha.
                fill.lineTo(pts[n - 2], viewPortHandler.contentBottom());
                fill.lineTo(pts[0], viewPortHandler.contentBottom());
                fill.close();
                renderPaint.setStyle(Paint.Style.FILL);
                renderPaint.setColor(set.getFillColor());
                renderPaint.setAlpha(85);
                canvas.drawPath(fill, renderPaint);
                renderPaint.setAlpha(255);
            }
            renderPaint.setStyle(Paint.Style.STROKE);
            renderPaint.setStrokeWidth(dp(set.getLineWidth()));
            renderPaint.setColor(set.getColor());
            canvas.drawPath(path, renderPaint);
            int k = 0;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e == null) continue;
                float x = pts[k++], y = pts[k++];
                if (set.isDrawCirclesEnabled()) {
                    renderPaint.setStyle(Paint.Style.FILL);
                    renderPaint.setColor(set.getCircleColor(j));
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), renderPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        renderPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(x, y, dp(Math.min(set.getCircleHoleRadius(), set.getCircleRadius())), renderPaint);
                    }
                }
                drawIcon(canvas, e, x, y);
                if (drawValuesFor(set)) {
                    drawValue(canvas, set, indexOf(set), e, x, y - dp(6f));
                }
            }
        }
    }

    protected void drawCandles(Canvas canvas, CandleData data) {
        for (CandleDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            Transformer t = transformerFor(set);
            for (int j = 0; j < set.getEntryCount(); j++) {
                CandleEntry e = set.getEntryForIndex(j);
                if (e == null) continue;
                float[] shadow = {e.getX(), e.getHigh(), e.getX(), e.getLow()};
                // Body half-width is fixed at 0.4, which matches the library's default bar space
                // of 0.1 a side. A set's own bar space is not applied.
                float[] body = {e.getX() - 0.4f, e.getOpen(), e.getX() + 0.4f, e.getClose()};
                t.pointValuesToPixel(shadow);
                t.pointValuesToPixel(body);
                // Equal open and close count as decreasing here, and the wick takes the body
                // colour. The library uses the neutral colour for equal values and colours the
                // wick with the set's shadow colour unless shadow-same-as-candle is on.
                boolean increasing = e.getClose() > e.getOpen();
                int color = increasing ? set.getIncreasingColor() : set.getDecreasingColor();
                if (color == CandleDataSet.COLOR_SKIP) {
                    color = set.getColor(j);
                }
                renderPaint.setColor(color);
                renderPaint.setStrokeWidth(dp(set.getShadowWidth()));
                renderPaint.setStyle(Paint.Style.STROKE);
                canvas.drawLine(shadow[0], shadow[1], shadow[2], shadow[3], renderPaint);
                renderPaint.setStyle(increasing ? set.getIncreasingPaintStyle() : set.getDecreasingPaintStyle());
                canvas.drawRect(body[0], Math.min(body[1], body[3]), body[2], Math.max(body[1], body[3]), renderPaint);
                if (drawValuesFor(set)) {
                    drawValue(canvas, set, indexOf(set), e, shadow[0], shadow[1] - dp(4f));
                }
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        if (indicesToHighlight == null) {
            return;
        }
        renderPaint.setStyle(Paint.Style.STROKE);
        renderPaint.setStrokeWidth(dp(1f));
        // Each highlight is one vertical line in this fixed colour. The library shades the bar for
        // bar sets, adds a horizontal line for line and candle sets, and uses each set's highlight
        // colour.
        renderPaint.setColor(Color.rgb(255, 187, 115));
        for (Highlight h : indicesToHighlight) {
            float[] pos = getMarkerPosition(h);
            canvas.drawLine(pos[0], viewPortHandler.contentTop(), pos[0], viewPortHandler.contentBottom(), renderPaint);
        }
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        BaseDataSet<?> set = mData.getDataSetByIndex(h.getDataSetIndex());
        float[] pt = {h.getX(), h.getY()};
        (set == null ? leftTransformer : transformerFor(set)).pointValuesToPixel(pt);
        return pt;
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!viewPortHandler.getContentRect().contains(x, y)) {
            return null;
        }
        // Only x distance counts, across all sets and with no distance limit. On a tie the lower
        // set index and the earlier entry win, since the test is strict. The library also weighs y
        // and ignores touches beyond its max highlight distance.
        float xValue = leftTransformer.pixelToValueX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            BaseDataSet<? extends Entry> set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e != null && Math.abs(e.getX() - xValue) < bestDistance) {
                    bestDistance = Math.abs(e.getX() - xValue);
                    best = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return best;
    }
}
