// Stand-in for MPAndroidChart 3.0.x (com.github.mikephil.charting.charts.Chart), which the app
// uses under the renamed package com.github.mikephil.latest and which no served registry has.
// It keeps the data it is given and draws it plainly on a Canvas; animations end at once.
package com.github.mikephil.latest.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.github.mikephil.latest.animation.Easing;
import com.github.mikephil.latest.components.Description;
import com.github.mikephil.latest.components.IMarker;
import com.github.mikephil.latest.components.Legend;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.data.BaseDataSet;
import com.github.mikephil.latest.data.ChartData;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.listener.OnChartValueSelectedListener;
import com.github.mikephil.latest.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

/** A chart view: data, description, legend, x axis, selection and marker. */
public abstract class Chart<T extends ChartData<? extends BaseDataSet<? extends Entry>>> extends ViewGroup {
    protected T mData = null;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected XAxis xAxis = new XAxis();
    protected String noDataText = "No chart data available.";
    protected final Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint renderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected IMarker marker;
    protected boolean drawMarkers = true;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] indicesToHighlight;
    protected final ViewPortHandler viewPortHandler = new ViewPortHandler();
    protected boolean touchEnabled = true;
    protected boolean highlightPerTap = true;
    protected float extraLeft, extraTop, extraRight, extraBottom;
    private float touchDownX, touchDownY, lastTouchX;
    private boolean dragging;

    public Chart(Context context) {
        super(context);
        init();
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        setWillNotDraw(false);
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12f));
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setData(T data) {
        mData = data;
        indicesToHighlight = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        indicesToHighlight = null;
        invalidate();
    }

    public boolean isEmpty() {
        return mData == null || mData.getEntryCount() <= 0;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
            calcMinMax();
        }
        invalidate();
    }

    /** Works out the axis ranges from the data. */
    protected abstract void calcMinMax();

    /** Draws axes and data into the canvas; the data is known not to be empty. */
    protected abstract void drawChart(Canvas canvas);

    /** The value under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** The pixel position at which a highlighted value is drawn. */
    protected abstract float[] getMarkerPosition(Highlight h);

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        infoPaint.setColor(color);
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description desc) {
        description = desc;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    /**
     * Each animate method here only redraws, so the data appears at once; MPAndroidChart animates
     * the values in over the given duration, with easing where given, and this stub ignores both.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        selectionListener = l;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTap = enabled;
    }

    public Highlight[] getHighlighted() {
        return indicesToHighlight;
    }

    /** Highlights the given values (null clears), without calling the listener. */
    public void highlightValues(Highlight[] highs) {
        indicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void highlightValue(Highlight high, boolean callListener) {
        Entry e = high == null ? null : findEntry(high);
        if (high == null || e == null) {
            indicesToHighlight = null;
        } else {
            indicesToHighlight = new Highlight[]{high};
        }
        if (callListener && selectionListener != null) {
            if (indicesToHighlight == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, high);
            }
        }
        invalidate();
    }

    /** The entry a highlight points at: the entry with its x in its data set. */
    protected Entry findEntry(Highlight h) {
        if (mData == null) {
            return null;
        }
        BaseDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e != null && e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraLeft = left;
        extraTop = top;
        extraRight = right;
        extraBottom = bottom;
    }

    public void setExtraBottomOffset(float offset) {
        extraBottom = offset;
    }

    public void setExtraTopOffset(float offset) {
        extraTop = offset;
    }

    public void setExtraLeftOffset(float offset) {
        extraLeft = offset;
    }

    public void setExtraRightOffset(float offset) {
        extraRight = offset;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(l, t, r, b);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewPortHandler.setChartDimens(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Data with zero entries also gets the no-data text here, while MPAndroidChart shows that
        // text only when the data is null.
        if (isEmpty()) {
            if (noDataText != null && noDataText.length() > 0) {
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, infoPaint);
            }
            return;
        }
        viewPortHandler.setChartDimens(getWidth(), getHeight());
        drawChart(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    protected void drawDescription(Canvas canvas) {
        if (description != null && description.isEnabled() && description.getText() != null) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(description.getXOffset()),
                    getHeight() - dp(description.getYOffset()), textPaint);
        }
    }

    protected void drawMarkers(Canvas canvas) {
        // MPAndroidChart also skips a marker whose position falls outside the content area; this
        // stub draws it wherever getMarkerPosition puts it.
        if (marker == null || !drawMarkers || indicesToHighlight == null) {
            return;
        }
        for (Highlight h : indicesToHighlight) {
            Entry e = findEntry(h);
            if (e == null) {
                continue;
            }
            float[] pos = getMarkerPosition(h);
            marker.refreshContent(e, h);
            marker.draw(canvas, pos[0], pos[1]);
        }
    }

    /** One legend row: (label, colour) per data set, or per slice for a pie. */
    protected List<Object[]> legendEntries() {
        List<Object[]> entries = new ArrayList<>();
        for (BaseDataSet<? extends Entry> set : mData.getDataSets()) {
            if (set.getLabel() != null && set.getLabel().length() > 0) {
                entries.add(new Object[]{set.getLabel(), set.getColor()});
            }
        }
        return entries;
    }

    /** Height the legend needs below the chart, in pixels (0 when off or empty). */
    protected float legendHeight() {
        if (!legend.isEnabled() || isEmpty() || legendEntries().isEmpty()) {
            return 0f;
        }
        return dp(legend.getTextSize()) + dp(legend.getYOffset()) * 2f;
    }

    /**
     * The legend is always one unwrapped row along the bottom, at the left offset or centred.
     * MPAndroidChart can also lay it out vertically, on the right or at the top, and can wrap its
     * entries.
     */
    protected void drawLegend(Canvas canvas) {
        if (legendHeight() == 0f) {
            return;
        }
        List<Object[]> entries = legendEntries();
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize());
        float space = dp(6f);
        float total = 0f;
        for (Object[] entry : entries) {
            total += form + space + textPaint.measureText((String) entry[0]) + space * 2f;
        }
        float x = legend.getPosition().name().contains("CENTER") ? Math.max(0f, (getWidth() - total) / 2f) : dp(legend.getXOffset());
        float baseline = getHeight() - dp(legend.getYOffset());
        for (Object[] entry : entries) {
            renderPaint.setStyle(Paint.Style.FILL);
            renderPaint.setColor((Integer) entry[1]);
            if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + form / 2f, baseline - form / 2f, form / 2f, renderPaint);
            } else if (legend.getForm() != Legend.LegendForm.NONE && legend.getForm() != Legend.LegendForm.EMPTY) {
                canvas.drawRect(x, baseline - form, x + form, baseline, renderPaint);
            }
            x += form + space;
            canvas.drawText((String) entry[0], x, baseline, textPaint);
            x += textPaint.measureText((String) entry[0]) + space * 2f;
        }
    }

    /** Called while a finger drags horizontally by dx pixels. */
    protected void onDrag(float dx) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a tap and a drag that has moved more than the touch slop sideways are handled.
        // MPAndroidChart's touch listener also does pinch zoom, double-tap zoom and fling, and
        // none of these exist in this stub.
        if (!touchEnabled || isEmpty()) {
            return false;
        }
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = lastTouchX = event.getX();
                touchDownY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging || Math.abs(event.getX() - touchDownX) > slop) {
                    dragging = true;
                    onDrag(event.getX() - lastTouchX);
                    lastTouchX = event.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging && Math.abs(event.getY() - touchDownY) <= slop && highlightPerTap) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    if (h == null || (indicesToHighlight != null && h.equalTo(indicesToHighlight[0]))) {
                        highlightValue(null, true);
                    } else {
                        highlightValue(h, true);
                    }
                }
                performClick();
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
