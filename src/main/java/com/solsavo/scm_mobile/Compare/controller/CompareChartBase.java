/*
 * Draws a month-by-month comparison chart and a list of detail rows for the chosen month, for an
 * activity that extends BaseActivity. The view and data fields must be assigned before
 * refreshChart runs. refreshChart picks the comparison series and its colour from seriesMode, then
 * calls renderChart. renderChart turns each month's tooltip strings into floats, builds bar or
 * line data, scales the axes and chooses a month. showDetailsAt then fills the RecyclerView
 * through CompareAdapter and resets the scroll arrows. The selected month is shared through
 * selectedIndex, SelectionState.selectedIndex and the chart viewport, and the chart listener and
 * showSeriesPicker both update all three.
 */
package com.solsavo.scm_mobile.Compare.controller;

import app.base.BaseActivity;
import app.chart.MonthLabelFormatter;
import app.fragment.ApiCallback;
import app.parser.ConsumptionParser;
import presenter.ChartPresenter;
import selection.SelectionState;
import app.thermostat.ThermostatRecord;
import app.util.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.latest.animation.Easing;
import com.github.mikephil.latest.charts.CombinedChart;
import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.components.YAxis;
import com.github.mikephil.latest.data.BarData;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.CombinedData;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.data.LineData;
import com.github.mikephil.latest.data.LineDataSet;
import com.github.mikephil.latest.formatter.IAxisValueFormatter;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.listener.OnChartValueSelectedListener;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.GlobalAccess;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base activity holding the chart state. The data lists, the flags and seriesMode are plain fields
 * that are read on every render, so changing any of them takes effect at the next refreshChart
 * call.
 */
public abstract class CompareChartBase extends BaseActivity implements ApiCallback {

    public String userKey = "";
    public String accountKey = "";
    /**
     * Shown as a summary row by showDetailsAt, with an empty string appended, only when
     * showPeakRows and showPeakRow are both true.
     */
    public String totalValue = "";
    /**
     * Summary value shown by showDetailsAt only when showPeakRows and showTotalRow are both true.
     */
    public String averageValue = "";
    public String meterKey = "";
    public String storedKey = "";
    public String title = "";
    public String unit = "";
    public com.solsavo.scm_mobile.utilities.GlobalAccess globalAccess6;
    /**
     * Colour strings are parsed with Color.parseColor wherever they are used, and each parse sits
     * in a try block. An unparsable value therefore leaves that data set or row in its default
     * colour instead of stopping the render.
     */
    public String primaryColor = "#C56E64";
    public String secondaryColor = "#7CAB92";
    public String tertiaryColor = "#D39D76";
    public String quaternaryColor = "#7A99BB";
    public String highlightColor = "#229ED4";
    /**
     * Colour of the comparison series and of its detail rows. It is not fixed: refreshChart sets
     * it from seriesMode, and buildBarData overwrites it again when it moves an extra series into
     * the comparison slot. The value then persists into later renders.
     */
    public String barColor = "#7CAB92";
    public String accentColor = "#4ADEA0";
    public String alertColor = "#EB557B";
    public String gridColor = "#E9CC57";
    public String maxLabel = "";
    public String secondaryUnit = "";
    public ArrayList compareRows;
    /**
     * Index of the last option picked in showChoiceDialog, which starts as the preselected index
     * passed in.
     */
    int selectedChoice = 0;
    /**
     * decimalFormat and plainFormat both start as "#0.00"; formatValue chooses between them by
     * unit and flags. decimalFormat is rebuilt as "#0.00" on every call while useCustomFormat is
     * false.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    DecimalFormat plainFormat = new DecimalFormat("#0.00");
    /**
     * Detail list for the chosen month. refreshChart hides it outside any try block, so it must be
     * assigned before that call.
     */
    RecyclerView listView = null;
    CombinedChart chart;
    TextView emptyLabel;
    TextView scrollLeftArrow;
    TextView scrollRightArrow;
    TextView headerText7;
    LinearLayout chartContainer;
    TextView chartLabel;
    LinearLayout legendLayout;
    /**
     * Numeric setting read in onCreate from SCMUtils.getStoredNumericSetting.
     */
    int deviceType = 0;
    /**
     * A value equal to "line", ignoring case, makes renderChart build line data sets with
     * uncentred axis labels. Any other value builds grouped bars with centred labels.
     */
    String chartType = "Column";
    Boolean useCustomFormat = true;
    /**
     * The data lists hold MonthLabelFormatter items in the same month order, and they are read by
     * the same index. A non-empty companion list must therefore have at least as many items as
     * primaryData, or the casts and get calls throw inside the render's try block.
     */
    ArrayList primaryData = null;
    ArrayList usageItems = null;
    ArrayList secondaryData = null;
    ArrayList tertiaryData = null;
    /**
     * Series compared against primaryData, chosen by refreshChart. It also supplies the second row
     * in showDetailsAt and the comparison values in renderChart.
     */
    ArrayList activeData = null;
    int barStyle = 2;
    /**
     * Together with showLine, the value 2 makes showDetailsAt add a row holding the primary item's
     * getMonthIndex value.
     */
    int displayMode = 2;
    /**
     * Modes 1 to 3 compare primaryData with one series (usageItems, tertiaryData or
     * secondaryData). Mode 4 compares it with usageItems and can add secondaryData and
     * tertiaryData as third and fourth bars or lines.
     */
    int seriesMode = 2;
    /**
     * When true, each month's getMonthIndex value from primaryData is plotted as an extra line,
     * and a matching legend entry is added.
     */
    Boolean showLine = false;
    Boolean showGrid = true;
    /**
     * These Boolean flags have no default and are unboxed in conditions, so each one that a render
     * path reads must be set first or it throws.
     */
    Boolean showSecondSeries;
    Boolean showThirdSeries;
    Boolean showFourthSeries;
    Boolean showMinRow;
    Boolean showPeakRow;
    /**
     * Gate for both summary rows: showPeakRow and showTotalRow are only checked when this is true.
     */
    Boolean showPeakRows;
    Boolean showTotalRow;
    Boolean showAverageRow;
    private Context context;
    /**
     * One caption per primaryData month, built on the first render and reused afterwards. It is
     * the option list for showSeriesPicker, which shows nothing while this list is empty.
     */
    private ArrayList labels = new ArrayList<String>();
    /**
     * Month shown in the detail list. The first render sets it to the last month, and it is passed
     * to the month picker as the preselected item.
     */
    int selectedIndex = 0;
    int decimalPlaces = 1;
    /**
     * Created in onCreate with a ConsumptionParser and this activity as its ApiCallback.
     */
    ChartPresenter presenter = null;

    /**
     * Sets the left and right arrow hints for the detail list. Both arrows start hidden. The right
     * arrow shows only when there are more than two rows, since a list that is not yet scrolled
     * has nothing to its left.
     */
    private void updateScrollArrows(final ArrayList list) {
        scrollLeftArrow.setVisibility(View.INVISIBLE);
        scrollRightArrow.setVisibility(View.INVISIBLE);

        int itemCount = 0;
        if (list != null) {
            itemCount = list.size();
            if (itemCount <= 2) {
                scrollLeftArrow.setVisibility(View.INVISIBLE);
                scrollRightArrow.setVisibility(View.INVISIBLE);
            } else {
                scrollLeftArrow.setVisibility(View.INVISIBLE);
                scrollRightArrow.setVisibility(View.VISIBLE);
            }
        }
        final int total = itemCount;

        // The listener keeps the list and its row count from this call. It recomputes the arrows
        // only when scrolling stops: state 0 is RecyclerView's idle state, even though the
        // parameter is named dx.
        listView
                .addOnScrollListener(
                        new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(final RecyclerView recyclerView, final int dx) {
                                if (dx == 0 && list != null) {
                                    if (total <= 3) {
                                        scrollLeftArrow.setVisibility(View.INVISIBLE);
                                        scrollRightArrow.setVisibility(View.INVISIBLE);
                                    } else {
                                        // Number of rows seen up to the right edge. Example: 5
                                        // rows with last visible position 2 gives 3, so content
                                        // lies on both sides and both arrows show. Position 4
                                        // gives 5, which equals the total, so only the left arrow
                                        // shows.
                                        final int visible = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
                                        if (total == visible) {
                                            scrollLeftArrow.setVisibility(View.VISIBLE);
                                            scrollRightArrow.setVisibility(View.INVISIBLE);
                                        } else if (total > visible && visible > 1) {
                                            scrollLeftArrow.setVisibility(View.VISIBLE);
                                            scrollRightArrow.setVisibility(View.VISIBLE);
                                        } else if (total > visible) {
                                            scrollLeftArrow.setVisibility(View.INVISIBLE);
                                            scrollRightArrow.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        }
                );
    }

    /**
     * Builds the single line series drawn over bars. It returns null if building fails. Each
     * element of values must be a Float.
     */
    private LineData buildLineData(final ArrayList values) {
        LineData lineDataSet = null;
        try {
            final ArrayList yVals = new ArrayList<Entry>();
            if (isNotEmpty(values)) {
                for (int i = 0; i < values.size(); i++) {
                    final float val = (float) values.get(i);
                    // Bar groups start at x 0 and are exactly one unit wide, so month i spans i to
                    // i+1. Placing the point at i+0.5 puts it over the centre of that month's
                    // group.
                    yVals.add(new Entry(i + 0.5f, val));
                }
            }
            final LineDataSet secondarySet = new LineDataSet(yVals, "");
            try {
                secondarySet.setColor(Color.parseColor(this.highlightColor));
                secondarySet.setDrawValues(false);
                secondarySet.setCircleRadius(5f);
            } catch (final Exception ignored) {
                ignored.printStackTrace();
            }
            secondarySet.setLineWidth(3f);
            secondarySet.setAxisDependency(YAxis.AxisDependency.LEFT);
            lineDataSet = new LineData(secondarySet);
            lineDataSet.setHighlightEnabled(true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return lineDataSet;
    }

    /**
     * Rebuilds the detail rows for month index from primaryData and the given companion list, and
     * records index as selectedIndex. If either list lacks that index, the exception is caught and
     * the list keeps its previous rows.
     */
    private void showDetailsAt(final int index, final ArrayList secondary) {
        try {
            final ArrayList<ThermostatRecord> usageRows = new ArrayList<ThermostatRecord>();
            selectedIndex = index;
            final String title1 = ((MonthLabelFormatter) primaryData.get(index)).getCaption();
            final String subTitle1 = ((MonthLabelFormatter) primaryData.get(index)).getTooltip();

            final String title2 = ((MonthLabelFormatter) secondary.get(index)).getCaption();
            final String subTitle2 = ((MonthLabelFormatter) secondary.get(index)).getTooltip();
            final String subTitle3 = ((MonthLabelFormatter) primaryData.get(index)).getMonthIndex();
            try {
                headerText7.setText(((MonthLabelFormatter) primaryData.get(index)).getAbbreviation() + " " + title1);
            } catch (final Exception e) {
                e.printStackTrace();
            }

            final String third = getDbHelper().getLabelText(getString(R.string.Label_Style_Others), getLanguage());
            final String fourth = getDbHelper().getLabelText(getString(R.string.Label_Style_Gas), getLanguage());

            usageRows.add(new ThermostatRecord(title1, subTitle1, "", false, primaryColor, unit));
            // The comparison row, titled with the companion item's caption. It is added in mode 1,
            // and in mode 4 only when usageItems has data. Modes 2 and 3 add their comparison rows
            // below, under a fixed label.
            if (seriesMode == 1 || (seriesMode == 4 && isNotEmpty(usageItems))) {
                usageRows.add(new ThermostatRecord(title2, subTitle2, "", false, barColor, unit));
            }
            // Third-series row. Mode 4 reads it from tertiaryData in quaternaryColor, while mode 2
            // reuses the companion tooltip in barColor. Example: mode 4 with usageItems and
            // tertiaryData filled, showThirdSeries true, showFourthSeries false and no summary or
            // line rows gives three rows.
            if ((seriesMode == 2 || seriesMode == 4) && showThirdSeries) {
                if (seriesMode == 4 && isNotEmpty(tertiaryData)) {
                    usageRows.add(new ThermostatRecord(third, ((MonthLabelFormatter) tertiaryData.get(index)).getTooltip(), "", false, quaternaryColor, unit));
                }
                if (seriesMode == 2) {
                    usageRows.add(new ThermostatRecord(third, subTitle2, "", false, barColor, unit));
                }
            }
            // Fourth-series row, built like the third. Mode 4 reads secondaryData in
            // tertiaryColor, and mode 3 reuses the companion tooltip.
            if ((seriesMode == 3 || seriesMode == 4) && showFourthSeries) {
                if (seriesMode == 4 && isNotEmpty(secondaryData)) {
                    usageRows.add(new ThermostatRecord(fourth, ((MonthLabelFormatter) secondaryData.get(index)).getTooltip(), "", false, tertiaryColor, unit));
                }
                if (seriesMode == 3) {
                    usageRows.add(new ThermostatRecord(fourth, subTitle2, "", false, barColor, unit));
                }
            }

            final String total = getDbHelper().getLabelText(getString(R.string.Label_Value), getLanguage());
            final String totalUnit = getDbHelper().getLabelText(getString(R.string.unit_mtd), getLanguage());
            final String averageUnit = getDbHelper().getLabelText(getString(R.string.unit_ytd), getLanguage());
            final String average = getDbHelper().getLabelText(getString(R.string.Label_Description_Time), getLanguage());
            final String highlighted = getDbHelper().getLabelText(getString(R.string.Selected_Text), getLanguage());
            if (showPeakRows) {
                if (showPeakRow) {
                    usageRows.add(new ThermostatRecord(total, totalValue+"", totalUnit, true, maxLabel, unit));
                }
                if (showTotalRow) {
                    usageRows.add(new ThermostatRecord(average, averageValue+"", averageUnit, true, secondaryUnit, unit));
                }
            }
            if (showLine && displayMode == 2) {
                usageRows.add(new ThermostatRecord(highlighted, subTitle3, "", false, highlightColor, unit));
            }

            // Replaces the adapter on each call instead of updating it, then recomputes the arrows
            // for the new row count.
            listView.setAdapter(new CompareAdapter(usageRows));
            updateScrollArrows(usageRows);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a chart that fills its parent and stores it in the chart field. It shows a red
     * localized hint until data is set.
     */
    private CombinedChart createChart() {
        chart = new CombinedChart(getApplicationContext());
        chart.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        chart.setNoDataText(getDbHelper().getLabelText(getString(R.string.Label_OopsRefreshHint), getLanguage()));
        chart.setNoDataTextColor(Color.RED);
        return chart;
    }

    /**
     * Converts the month lists into chart values, builds bar or line data, scales the axes, and
     * selects a month.
     */
    private void renderChart() {
        try {
            final ArrayList xVals = new ArrayList<Float>();
            final ArrayList usageVals = new ArrayList<Float>();
            final ArrayList notesVals = new ArrayList<Float>();
            final ArrayList costVals = new ArrayList<Float>();
            final ArrayList activeVals = new ArrayList<Float>();
            final ArrayList xAxisLabels = new ArrayList<String>();

            // A month whose primary tooltip is empty is skipped entirely. Its values in every
            // other series and its axis label are dropped too, which keeps all the value lists and
            // xAxisLabels parallel.
            for (int i = 0; i < primaryData.size(); i++) {
                final MonthLabelFormatter usageItem = (MonthLabelFormatter) primaryData.get(i);
                final MonthLabelFormatter notesItem = isNotEmpty(activeData)
                        ? (MonthLabelFormatter) activeData.get(i)
                        : null;
                // Captions are only added while the list is shorter than primaryData, so repeated
                // renders do not duplicate them. On that first pass, the last month becomes the
                // selected one.
                if (labels.size() != primaryData.size()) {
                    final String lable = translateMonth(usageItem.getAbbreviation()) + " " + usageItem.getCaption();
                    labels.add(lable);
                    if (i == primaryData.size() - 1) {
                        selectedIndex = i;
                    }
                }
                String fourth = null;
                String third = null;
                // The extra series are read only in mode 4, and only when their flag is set and
                // their list has data. fourth comes from secondaryData and third from
                // tertiaryData.
                if (seriesMode == 4) {
                    if (showFourthSeries && isNotEmpty(secondaryData)) {
                        fourth = ((MonthLabelFormatter) secondaryData.get(i)).getTooltip();
                    }
                    if (showThirdSeries && isNotEmpty(tertiaryData)) {
                        third = ((MonthLabelFormatter) tertiaryData.get(i)).getTooltip();
                    }
                }
                final String usageValue = ((MonthLabelFormatter) primaryData.get(i)).getTooltip();

                final String notesValue = notesItem != null ? notesItem.getTooltip() : null;
                final String time = ((MonthLabelFormatter) primaryData.get(i)).getMonthIndex();
                if (!usageValue.equalsIgnoreCase("")) {
                    usageVals.add(parseFloatOrZero(usageValue));
                    if (notesValue != null) {
                        costVals.add(parseFloatOrZero(notesValue));
                    }
                    if (showLine) {
                        notesVals.add(parseFloatOrZero(time));
                    }
                    xAxisLabels.add(translateMonth(((MonthLabelFormatter) primaryData.get(i)).getAbbreviation().toString()));
                    if (seriesMode == 4) {
                        if (fourth != null) {
                            xVals.add(parseFloatOrZero(fourth));
                        }
                        if (third != null) {
                            activeVals.add(parseFloatOrZero(third));
                        }
                    }
                }
            }

            final XAxis xAxis = chart.getXAxis();
            final YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);
            xAxis.setTextColor(getResources().getColor(R.color.text_common));
            xAxis.setTextSize(getResources().getInteger(R.integer.Chart_AxisSize));
            xAxis.setDrawAxisLine(false);
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            // Labels the x axis by the rounded axis value, used as an index into xAxisLabels. A
            // value outside the list gives an empty label.
            xAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(final float value, final AxisBase axis) {
                    try {
                        return (String) xAxisLabels.get(Math.round(value));
                    } catch (final Exception e) {
                    }
                    return "";
                }
            });

            final YAxis leftAxis = chart.getAxisLeft();
            // The axis top starts from 10. When comparison values exist, it becomes the larger of
            // the primary and comparison maxima, and each extra series can only raise it. If
            // usageVals is empty, Collections.max throws and 10 is kept.
            Float expectedMax = 10f;
            try {
                final Float a = (Float) Collections.max(usageVals);
                if (isNotEmpty(costVals)) {
                    final Float b = (Float) Collections.max(costVals);
                    expectedMax = Float.valueOf(Math.max(a, b));
                }
                if (isNotEmpty(xVals)) {
                    final Float b = (Float) Collections.max(xVals);
                    expectedMax = Float.valueOf(Math.max(expectedMax, b));
                }
                if (isNotEmpty(activeVals)) {
                    final Float b = (Float) Collections.max(activeVals);
                    expectedMax = Float.valueOf(Math.max(expectedMax, b));
                }
            } catch (final Exception e) {
                e.printStackTrace();
            }
            leftAxis.setDrawZeroLine(true);
            leftAxis.setDrawLabels(true);
            leftAxis.setLabelCount(6);
            leftAxis.setAxisMinimum(0f);
            // Leaves 30% headroom above the tallest value. For example, a maximum of 200 gives an
            // axis top of 260.
            leftAxis.setAxisMaximum((float) (1.3 * expectedMax));
            leftAxis.setDrawGridLines(false);

            chart.animateX(2500);
            chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
            chart.getLegend().setEnabled(false);

            final CombinedData data = new CombinedData();
            // Line points sit on whole x values, so their labels stay uncentred. Grouped bars span
            // whole units, so centring the labels places each label under its group.
            if (chartType.equalsIgnoreCase("line")) {
                xAxis.setCenterAxisLabels(false);
            } else {
                xAxis.setCenterAxisLabels(true);
            }

            // CombinedData keeps one line and one bar data object side by side. In bar mode,
            // setting the line first and then the bars therefore draws both together.
            if (seriesMode == 4) {
                if (showLine && isNotEmpty(notesVals)) {
                    if (chartType.equalsIgnoreCase("line")) {
                        data.setData(buildLineDataSets(usageVals, costVals, xVals, activeVals, notesVals));
                    } else {
                        data.setData(buildLineData(notesVals));
                        data.setData(buildBarData(usageVals, costVals, xVals, activeVals));
                    }
                } else {
                    if (chartType.equalsIgnoreCase("line")) {
                        data.setData(buildLineDataSets(usageVals, costVals, xVals, activeVals, null));
                    } else {
                        data.setData(buildBarData(usageVals, costVals, xVals, activeVals));
                    }
                }
                chart.setData(data);
                // Mode 4 can draw up to four bars per month, so the viewport shows at most two
                // months at a time. The other modes show three to four months.
                chart.setVisibleXRange(1, 2);
            } else {
                if (showLine && isNotEmpty(notesVals)) {
                    if (chartType.equalsIgnoreCase("line")) {
                        data.setData(buildLineDataSets(usageVals, costVals, null, null, notesVals));
                    } else {
                        data.setData(buildLineData(notesVals));
                        data.setData(buildBarData(usageVals, costVals, null, null));
                    }
                } else {
                    if (chartType.equalsIgnoreCase("line")) {
                        data.setData(buildLineDataSets(usageVals, costVals, null, null, null));
                    } else {
                        data.setData(buildBarData(usageVals, costVals, null, null));
                    }
                }
                chart.setData(data);
                chart.setVisibleXRange(3, 4);
            }

            // Extends the x axis one unit past the largest x value in the data.
            xAxis.setAxisMaximum(data.getXMax() + 1f);
            chart.setDrawBarShadow(false);
            chart.setDrawValueAboveBar(false);

            chart.invalidate();
            listView.setVisibility(View.VISIBLE);
            // The first details use activeData. In mode 4 without it, they fall back to
            // secondaryData and then tertiaryData, the same order the value listener uses.
            if (isNotEmpty(activeData)) {
                showDetailsAt(selectedIndex, activeData);
            } else {
                if (seriesMode == 4) {
                    if (isNotEmpty(secondaryData)) {
                        showDetailsAt(selectedIndex, secondaryData);
                    } else if (isNotEmpty(tertiaryData)) {
                        showDetailsAt(selectedIndex, tertiaryData);
                    }
                }
            }
            // The chart highlight and SelectionState.selectedIndex are set together here, in the value listener and in
            // the month picker, so both name the same month.
            chart.moveViewToX(selectedIndex);
            SelectionState.selectedIndex = selectedIndex;
            leftAxis.setValueFormatter(new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(final float value, final AxisBase axis) {
                    try {
                        return formatValue("" + value, true);
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                    return "";
                }
            });
            chart.setDrawBarShadow(true);
            // Bar entries are spread inside their month's unit and line points sit at i or i+0.5,
            // so flooring x recovers the month. For example, a bar at 3.37 maps to month 3.
            chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

                @Override
                public void onValueSelected(final Entry e, final Highlight h) {
                    final int dataSetIndex = (int) Math.floor(e.getX());
                    SelectionState.selectedIndex = dataSetIndex;
                    if (isNotEmpty(activeData)) {
                        showDetailsAt(dataSetIndex, activeData);
                    } else {
                        if (seriesMode == 4) {
                            if (isNotEmpty(secondaryData)) {
                                showDetailsAt(dataSetIndex, secondaryData);
                            } else if (isNotEmpty(tertiaryData)) {
                                showDetailsAt(dataSetIndex, tertiaryData);
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected() {
                }
            });
            // The legend, label and chart container are shown only after the render reaches this
            // point. A failure earlier leaves them in whatever state they had before.
            legendLayout.setVisibility(View.VISIBLE);
            chartLabel.setVisibility(View.VISIBLE);
            chartContainer.setVisibility(View.VISIBLE);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds grouped bars. primary is always set 1 and secondary is set 2. tertiary (secondaryData
     * values) is added when showFourthSeries is true, and quaternary (tertiaryData values) when
     * showThirdSeries is true. It returns null if anything throws.
     */
    private BarData buildBarData(final ArrayList primary, ArrayList secondary, ArrayList tertiary,
                                ArrayList quaternary) {
        BarData barData = null;
        try {
            final ArrayList yVals1 = new ArrayList<BarEntry>();
            final ArrayList yVals2 = new ArrayList<BarEntry>();
            final ArrayList yVals3 = new ArrayList<BarEntry>();
            final ArrayList yVals4 = new ArrayList<BarEntry>();
            // without comparison data, the first available extra series takes its place
            if (!isNotEmpty(secondary)) {
                if (tertiary != null) {
                    barColor = tertiaryColor;
                    secondary = tertiary;
                    tertiary = null;
                } else if (quaternary != null) {
                    barColor = quaternaryColor;
                    secondary = quaternary;
                    tertiary = null;
                    quaternary = null;
                }
            }
            for (int i = 0; i < primary.size(); i++) {
                final float val = (float) primary.get(i);
                final float val2 = (float) secondary.get(i);

                if (showFourthSeries && isNotEmpty(tertiary)) {
                    final float val3 = (float) tertiary.get(i); // additional data
                    yVals3.add(new BarEntry(i, val3));
                }
                if (showThirdSeries && isNotEmpty(quaternary)) {
                    final float val3 = (float) quaternary.get(i); // additional data
                    yVals4.add(new BarEntry(i, val3));
                }
                yVals1.add(new BarEntry(i, val));
                yVals2.add(new BarEntry(i, val2));
            }

            BarDataSet set3 = null;
            BarDataSet set4 = null;
            final BarDataSet set1 = new BarDataSet(yVals1, "");
            try {
                set1.setColor(Color.parseColor(primaryColor));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            final BarDataSet set2 = new BarDataSet(yVals2, "");
            try {
                set2.setColor(Color.parseColor(barColor));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);

            // create the optional third and fourth datasets
            if (showFourthSeries && isNotEmpty(yVals3)) {
                set3 = new BarDataSet(yVals3, "");
                try {
                    set3.setColor(Color.parseColor(tertiaryColor));
                    set3.setDrawValues(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if (showThirdSeries && isNotEmpty(yVals4)) {
                set4 = new BarDataSet(yVals4, "");
                try {
                    set4.setColor(Color.parseColor(quaternaryColor));
                    set4.setDrawValues(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            set1.setDrawValues(false);
            set2.setDrawValues(false);

            // The width and spacing are chosen so that each group fills one x unit:
            // (0.35+0.02)×2+0.26, (0.17+0.04)×3+0.37 and (0.15+0.03)×4+0.28 all equal 1.0.
            // Grouping from 0 then puts month i between i and i+1.
            if (set3 == null || set4 == null) {
                if (set3 == null && set4 == null) {
                    barData = new BarData(set1, set2);
                    barData.setBarWidth(0.35f);
                    barData.groupBars(0.0f, 0.26f, 0.02f);
                } else {
                    if (set3 != null) {
                        barData = new BarData(set1, set2, set3);
                    } else if (set4 != null) {
                        barData = new BarData(set1, set2, set4);
                    }
                    barData.setBarWidth(0.17f);
                    barData.groupBars(0.0f, 0.37f, 0.04f);
                }
            } else {
                barData = new BarData(set1, set2, set3, set4);
                barData.setBarWidth(0.150f);
                barData.groupBars(0.0f, 0.28f, 0.03f);
            }
            barData.setHighlightEnabled(true);
        } catch (final Exception e) {
            e.printStackTrace();
            return null;
        }
        return barData;
    }

    /**
     * Builds line data sets for the same series as buildBarData, plus an optional highlighted
     * series. Points sit on whole x values. It returns null if building fails.
     */
    private LineData buildLineDataSets(final ArrayList primary, ArrayList secondary, ArrayList tertiary,
                                  ArrayList quaternary, final ArrayList<Float> highlighted) {
        LineData lineData = null;
        try {
            final ArrayList yVals1 = new ArrayList<Entry>();
            final ArrayList yVals2 = new ArrayList<Entry>();
            final ArrayList yVals3 = new ArrayList<Entry>();
            final ArrayList yVals4 = new ArrayList<Entry>();
            final ArrayList yVals5 = new ArrayList<Entry>();
            // without comparison data, the first available extra series takes its place
            if (!isNotEmpty(secondary)) {
                if (tertiary != null) {
                    secondary = tertiary;
                    tertiary = null;
                } else if (quaternary != null) {
                    secondary = quaternary;
                    tertiary = null;
                    quaternary = null;
                }
            }
            for (int i = 0; i < primary.size(); i++) {
                final float val = (float) primary.get(i);
                Float val2 = null;
                if (secondary != null) {
                    val2 = (Float) secondary.get(i);
                }
                if (isNotEmpty(tertiary) && showFourthSeries) {
                    final float val3 = (float) tertiary.get(i); // additional data
                    yVals3.add(new Entry(i, val3));
                }
                if (isNotEmpty(quaternary) && showThirdSeries) {
                    final float val3 = (float) quaternary.get(i); // additional data
                    yVals4.add(new Entry(i, val3));
                }
                yVals1.add(new Entry(i, val));
                if (val2 != null) {
                    yVals2.add(new Entry(i, val2));
                }
                // highlighted must have an entry for every primary index once it is non-empty.
                if (isNotEmpty(highlighted)) {
                    final float val4 = highlighted.get(i);
                    yVals5.add(new Entry(i, val4));
                }
            }

            LineDataSet set3 = null;
            LineDataSet set4 = null;
            LineDataSet set5 = null;
            final LineDataSet set1 = new LineDataSet(yVals1, "");
            try {
                set1.setColor(Color.parseColor(this.primaryColor));
            } catch (final Exception e) {
                e.printStackTrace();
            }
            set1.setLineWidth(3f);
            set1.setAxisDependency(YAxis.AxisDependency.LEFT);
            final LineDataSet set2 = new LineDataSet(yVals2, "");
            try {
                set2.setColor(Color.parseColor(barColor));
                set2.setDrawValues(false);
                set1.setDrawValues(false);
            } catch (final Exception e) {
                e.printStackTrace();
            }
            set2.setLineWidth(3f);
            set2.setAxisDependency(YAxis.AxisDependency.LEFT);

            if (isNotEmpty(yVals3)) {
                set3 = new LineDataSet(yVals3, "");
                try {
                    set3.setColor(Color.parseColor(tertiaryColor));
                    set3.setDrawValues(false);
                    set3.setLineWidth(3f);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
            if (isNotEmpty(yVals4)) {
                set4 = new LineDataSet(yVals4, "");
                try {
                    set4.setColor(Color.parseColor(quaternaryColor));
                    set4.setDrawValues(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                set4.setLineWidth(3f);
            }
            if (isNotEmpty(yVals5)) {
                set5 = new LineDataSet(yVals5, "");
                try {
                    set5.setColor(Color.parseColor(highlightColor));
                    set5.setDrawValues(false);
                } catch (final Exception e) {
                    e.printStackTrace();
                }
                set5.setLineWidth(3f);
            }
            // Only the non-null sets are passed to LineData, in a fixed order: primary,
            // comparison, then the two extras, then the highlight line.
            if (set3 == null || set4 == null) {
                if (set3 == null && set4 == null) {
                    lineData = set5 != null
                            ? new LineData(set1, set2, set5)
                            : new LineData(set1, set2);
                } else if (set3 != null) {
                    lineData = set5 != null
                            ? new LineData(set1, set2, set3, set5)
                            : new LineData(set1, set2, set3);
                } else {
                    lineData = set5 != null
                            ? new LineData(set1, set2, set4, set5)
                            : new LineData(set1, set2, set4);
                }
            } else {
                lineData = set5 != null
                        ? new LineData(set1, set2, set3, set4, set5)
                        : new LineData(set1, set2, set3, set4);
            }
            lineData.setHighlightEnabled(true);
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return lineData;
    }

    /**
     * Formats a numeric string for the axis and the detail rows. An empty string or "null" gives
     * "", and a value that fails to parse is returned unchanged.
     */
    private String formatValue(final String value, final Boolean noCurrencyFormat) {
        try {
            if (!useCustomFormat) {
                this.decimalFormat = new DecimalFormat("#0.00");
            }
            if (!value.equals("") && !value.equalsIgnoreCase("null")) {
                final double number = Double.parseDouble(value);
                // The fixed-decimal formats are used when custom format is on, when the number is
                // below 1, or when noCurrencyFormat is true. Otherwise the value is rounded to a
                // whole number: 12.5 becomes "13" before Utils.formatDecimal applies
                // decimalPlaces.
                return Utils
                        .formatDecimal(useCustomFormat || number < 1 || noCurrencyFormat
                                        ? (unit.contains(Utils.getCurrencyFormat()) || noCurrencyFormat
                                        ? plainFormat.format(number)
                                        : this.decimalFormat.format(number))
                                        : String.valueOf(Math.round(number)),
                                decimalPlaces);
            }
            return "";
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Shows a single-choice list that cannot be cancelled and is docked at the bottom of the
     * window. Each element of options must be a CharSequence for the array conversion. A pick is
     * recorded in selectedChoice and passed to listener before the dialog closes.
     */
    public void showChoiceDialog(final DialogInterface.OnClickListener listener, final List options, final String title,
                                 final int selected) {
        selectedChoice = selected;
        final CharSequence[] list = (CharSequence[]) options.toArray(new CharSequence[options.size()]);
        final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(CompareChartBase.this);
        dialogBuilder.setTitle(title);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(this, list),
                selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedChoice = which;
                        listener.onClick(dialog, which);
                        dialog.dismiss();
                    }
                });
        final Dialog dialog = dialogBuilder.create();
        final WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.windowAnimations = R.style.DialogAnimation;
        dialog.show();
    }

    /**
     * Rebuilds the legend inside the given layout from two parallel lists of labels and colours.
     * Each entry becomes a horizontal row with a tinted dot and a text label. It uses the context
     * field, which is set in onCreate.
     */
    public void populateLegend(final LinearLayout secondaryLegend) {
        try {
            secondaryLegend.removeAllViews();
            final ArrayList legendLabels = new ArrayList<String>();
            final ArrayList legendColors = new ArrayList<Integer>();

            if (seriesMode == 1) {
                final String str1 = getDbHelper().getLabelText(getString(R.string.Label_Legend_Electric), getLanguage());
                final String str2 = getDbHelper().getLabelText(getString(R.string.Label_Legend_GasMinus), getLanguage());
                legendLabels.add(str1);
                legendLabels.add(str2);
                legendColors.add(Color.parseColor(primaryColor));
                legendColors.add(Color.parseColor(secondaryColor));
            } else if (seriesMode == 2) {
                final String str1 = getDbHelper().getLabelText(getString(R.string.Label_Electricity_Centered), getLanguage());
                final String str2 = getDbHelper().getLabelText(getString(R.string.Label_ElecMinus), getLanguage());
                legendLabels.add(str1);
                legendLabels.add(str2);
                legendColors.add(Color.parseColor(primaryColor));
                legendColors.add(Color.parseColor(quaternaryColor));
            } else if (seriesMode == 3) {
                final String str1 = getDbHelper().getLabelText(getString(R.string.Label_Electricity_Centered), getLanguage());
                final String str2 = getDbHelper().getLabelText(getString(R.string.Label_Legend_WaterMinus), getLanguage());
                legendLabels.add(str1);
                legendLabels.add(str2);
                legendColors.add(Color.parseColor(primaryColor));
                legendColors.add(Color.parseColor(tertiaryColor));

            } else if (seriesMode == 4) {
                final String str1 = getDbHelper().getLabelText(getString(R.string.Label_Legend_Electric), getLanguage());
                final String str2 = getDbHelper().getLabelText(getString(R.string.Label_Legend_WaterMinus), getLanguage());
                final String str3 = getDbHelper().getLabelText(getString(R.string.Label_ElecMinus), getLanguage());
                final String str4 = getDbHelper().getLabelText(getString(R.string.Label_Legend_GasMinus), getLanguage());
                legendLabels.add(str1);
                legendColors.add(Color.parseColor(primaryColor));
                // In mode 4 the legend order and colours follow buildBarData. The second series
                // uses secondaryColor, the third uses quaternaryColor (set 4), and the fourth uses
                // tertiaryColor (set 3).
                if (showSecondSeries) {
                    legendLabels.add(str4);
                    legendColors.add(Color.parseColor(secondaryColor));
                }
                if (showThirdSeries) {
                    legendLabels.add(str3);
                    legendColors.add(Color.parseColor(quaternaryColor));
                }
                if (showFourthSeries) {
                    legendLabels.add(str2);
                    legendColors.add(Color.parseColor(tertiaryColor));
                }
            }
            if (showLine) {
                final String str5 = getDbHelper().getLabelText(getString(R.string.Selected_Text), getLanguage());
                legendLabels.add(str5);
                legendColors.add(Color.parseColor(highlightColor));
            }
            for (int i = 0; i < legendLabels.size(); i++) {

                final LinearLayout innerContainer = new LinearLayout(context);
                innerContainer.setOrientation(LinearLayout.HORIZONTAL);
                innerContainer.setGravity(Gravity.CENTER);
                final ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
                final LinearLayout.LayoutParams linL = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        utilities.dpToPixels(1, 30));
                linL.gravity = Gravity.CENTER;
                innerContainer.setLayoutParams(linL);

                final LinearLayout.LayoutParams shapeParams = new LinearLayout.LayoutParams(
                        utilities.dpToPixels(1, 8),
                        utilities.dpToPixels(1, 8));
                final GradientDrawable texturedRectangle1 = (GradientDrawable) getResources()
                        .getDrawable(R.drawable.ellipse_1);
                // The ellipse drawable is tinted with the colour at the same index as its label.
                texturedRectangle1.setColor((int) legendColors.get(i));
                shapeParams.leftMargin = utilities.dpToPixels(1, 3);
                final ImageView blackBall1 = new ImageView(context);
                blackBall1.setBackgroundDrawable(texturedRectangle1);
                blackBall1.setLayoutParams(shapeParams);

                innerContainer.addView(blackBall1);

                final LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = utilities.dpToPixels(1, 3);
                textParams.rightMargin = utilities.dpToPixels(1,
                        getResources().getDimension(R.dimen.common_text_size_regular));
                // create a new TextView
                final TextView text = new TextView(context);
                text.setLayoutParams(textParams);
                text.setTextColor(ContextCompat.getColor(context, R.color.text_common));
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                        getResources().getDimension(R.dimen.common_text_size_small));
                text.setText((String) legendLabels.get(i));
                innerContainer.addView(text);
                secondaryLegend.addView(innerContainer);

            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads stored values and sets up the context, application access and presenter. The context
     * must be set before populateLegend or showSeriesPicker use it.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        final ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
        userKey = getStorage().getValue(utilities.getAccountNumberPrefKey());
        accountKey = getStorage().getValue(utilities.getUserIdKey());
        meterKey = getStorage().getValue(utilities.getOkLabel());
        // The application context must be a GlobalAccess, or this cast throws.
        globalAccess6 = (GlobalAccess) getApplicationContext();
        storedKey = getStorage().getValue(storedKey);
        deviceType = SCMUtils.getStoredNumericSetting();
        title = getDbHelper().getLabelText(getString(R.string.Title_Waterconsumption), getLanguage());
        presenter = new ChartPresenter(new ConsumptionParser(), this);
    }

    /**
     * Entry point for drawing. It applies the fixed chart settings, hides the list until
     * renderChart shows it, and chooses activeData and barColor. For example, mode 2 compares
     * tertiaryData in quaternaryColor. An early return leaves the list hidden and the chart as it
     * was.
     */
    public void refreshChart() {
        listView.setVisibility(View.GONE);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);

        if (seriesMode == 1) {
            activeData = usageItems;
            barColor = secondaryColor;
        } else if (seriesMode == 2) {
            activeData = tertiaryData;
            barColor = quaternaryColor;
        } else if (seriesMode == 3) {
            activeData = secondaryData;
            barColor = tertiaryColor;
        }

        // Mode 4 needs only primaryData. The other modes also need a non-empty activeData. For a
        // mode outside 1 to 4, activeData keeps whatever the previous call left there.
        if (seriesMode == 4) {
            if (!isNotEmpty(primaryData)) {
                return;
            }
            barColor = secondaryColor;
            activeData = usageItems;
        } else if (!(isNotEmpty(primaryData) && isNotEmpty(activeData))) {
            return;
        }
        renderChart();
    }

    /**
     * Replaces the container's content with a new chart. It must run before refreshChart, which
     * uses the chart field directly.
     */
    public CombinedChart attachChart(final LinearLayout container) {
        container.removeAllViews();
        chart = createChart();
        container.addView(chart);
        return chart;
    }

    /**
     * Returns the display height divided by 2.2, so a 2200-pixel-high display gives 1000.
     */
    public int getChartHeight() {
        final DisplayMetrics displaym = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaym);
        final double height = displaym.heightPixels / 2.2;
        return (int) height;
    }

    /**
     * Lists the month captions built by renderChart. A pick updates the details from activeData,
     * scrolls the chart to that month and stores it in SelectionState. Unlike the chart listener,
     * it has no mode 4 fallback.
     */
    public void showSeriesPicker() {
        try {
            if (labels.size() > 0) {
                final CharSequence[] list = (CharSequence[]) labels.toArray(new CharSequence[labels.size()]);
                final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getDbHelper().getLabelText(getString(R.string.Header_Select), getLanguage()));
                builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(context, list),
                        selectedIndex, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(final DialogInterface dialog, final int item) {
                                showDetailsAt(item, activeData);
                                chart.moveViewToX(item);
                                SelectionState.selectedIndex = item;
                                dialog.dismiss();
                            }
                        });
                final AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The view must already have layout parameters, since only their height is replaced.
     */
    public void fitHeightToScreen(final LinearLayout view) {
        final ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = getChartHeight();
        view.setLayoutParams(params);
    }

    /**
     * Adapter for the detail rows. It sizes every row to half the screen width, which is measured
     * once when the adapter is built.
     */
    public class CompareAdapter extends RecyclerView.Adapter {
        private int columnWidth = 0;
        private List items;

        public CompareAdapter(final ArrayList items) {
            this.items = items;
            computeColumnWidth();
        }

        /**
         * Fills one row. Rows without a value show the localized no-description text. The detail
         * button is visible only for enabled items and carries the device id as its tag.
         */
        public void bindRow(final CompareViewHolder holder, final int position) {
            final ThermostatRecord item = (ThermostatRecord) items.get(position);
            holder.titleView.setText(item.getAccountId());
            final String month = item.getPremiseId();
            if (month != null && !month.equalsIgnoreCase("")) {
                final String unitValue = item.getUnitLabel();
                // A unit that contains the currency format is placed before the number. Any other
                // unit follows it.
                if (unitValue.contains(Utils.getCurrencyFormat())) {
                    holder.valueView.setText(
                            unitValue + formatValue(month, false));
                } else {
                    holder.valueView.setText(
                            formatValue(month, false) + unitValue);
                }
                try {
                    final String color = item.getLabel();
                    // An empty colour falls back to black. An unparsable colour is caught, and the
                    // text colour is left unchanged.
                    if (color != null && !color.equals("")) {
                        holder.valueView.setTextColor(Color.parseColor(color));
                    } else {
                        holder.valueView.setTextColor(Color.BLACK);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            } else {
                holder.valueView.setText(
                        getDbHelper().getLabelText(
                                getString(R.string.Label_NoDescription), getLanguage()));
            }
            if (item.getEnabled()) {
                holder.detailButton.setVisibility(View.VISIBLE);
            } else {
                holder.detailButton.setVisibility(View.GONE);
            }
            holder.detailButton.setTag(item.getDeviceId());
            final LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(columnWidth,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemLayout.setLayoutParams(cell);
        }

        @Override
        public CompareAdapter.CompareViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.compare_row, parent, false);
            return new CompareViewHolder(view);
        }

        /**
         * Called from the constructor, so the width is fixed for the adapter's lifetime.
         */
        public void computeColumnWidth() {
            final DisplayMetrics displaym = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaym);
            columnWidth = (int) (displaym.widthPixels / 2);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindRow((CompareViewHolder) holder, position);
        }

        /**
         * Holds the views of one compare_row layout. A click on the detail button shows an error
         * dialog with the String stored in its tag.
         */
        public class CompareViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleView;
            public TextView detailButton;
            TextView valueView;
            LinearLayout itemLayout;

            public CompareViewHolder(final View view) {
                super(view);
                titleView = view.findViewById(R.id.title);
                valueView = view.findViewById(R.id.value);
                detailButton = view.findViewById(R.id.addRowButton);
                itemLayout = view.findViewById(R.id.itemLayout);
                detailButton.setOnClickListener(this);
            }

            @Override
            public void onClick(final View view) {
                final String tag = (String) view.getTag();
                showErrorDialog(tag);
            }
        }

    }

}
