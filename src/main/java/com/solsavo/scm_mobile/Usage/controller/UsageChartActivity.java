/*
 * Builds and fills an MPAndroidChart combined chart of usage bars with an optional line, plus
 * helpers for a legend, chart sizing, a bottom selection dialog and a list adapter. A subclass
 * first calls prepareGraph, which records the container and, through attachChart and createChart,
 * places a fresh chart in it and stores it in the chart field. updateChart then sets up the axes,
 * adds bar data from buildBarData and line data from buildLineData, and finally shows the
 * container. onCreate must run before drawing because it sets the context field and usageMode,
 * which the chart, legend and adapter code read. formatValue is shared by the axis labels and the
 * adapter rows and depends on showDecimals, unitSymbol and decimalFormat.
 */
package com.solsavo.scm_mobile.Usage.controller;

import app.base.BaseActivity;

import app.util.Utils;

import api.ApiRequester;

import app.thermostat.ThermostatCard;
import app.thermostat.ThermostatRecord;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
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
import com.github.mikephil.latest.formatter.IValueFormatter;
import com.github.mikephil.latest.utils.ViewPortHandler;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.UsageMarkerView;


import model.MeterInfo;
import model.UsageData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Abstract, so a concrete screen supplies the layout and assigns views such as summaryText and
 * rightAxisLabel that methods here write to.
 */
public abstract class UsageChartActivity extends BaseActivity {
    ApiRequester usageHelper = null;
    public GlobalAccess globalAccess15;
    public String savedUnit = "", savedRegion = "", savedPreference = "", headerText10 = "";
    public TextView summaryText;
    public TextView leftAxisLabel;
    public TextView rightAxisLabel;
    LinearLayout chartContainer;
    Context context;
    /**
     * Read from SCMUtils in onCreate; when it equals 1, updateChart keeps the right axis disabled
     * and adds no right-axis line.
     */
    int usageMode = 0;
    // Custom colors toggle
    Boolean useCustomColor = false;
    public List<MeterInfo> dataEntries = new ArrayList<>();
    /**
     * Last choice in showSelectionDialog, written both when the dialog opens and when a row is
     * tapped.
     */
    int selectedIndex = 0;
    public Boolean initialized = false;
    /**
     * Checked in formatValue: when it contains the currency format string, values use plainFormat
     * instead of decimalFormat. It is also handed to the marker view.
     */
    String unitSymbol = "";
    public Boolean enabled = true;
    public String selectedLabel = "";
    public String extraText = "";
    /**
     * Passed to Utils.formatDecimal at the end of formatValue and to the marker view.
     */
    public int decimalPlaces = 1;
    /**
     * Fixed two-decimal format used for axis labels and currency units; 3.14159 prints as 3.14 and
     * 7 as 7.00.
     */
    DecimalFormat plainFormat = new DecimalFormat("#0.00");
    /**
     * Mutable: formatValue replaces it with a fresh two-decimal format whenever showDecimals is
     * false, and updateChart hands the current instance to the marker.
     */
    DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * When false, formatValue prints values of 1 or more as whole numbers.
     */
    public Boolean showDecimals = true;
    /**
     * Assigned in createChart, so updateChart always draws into the chart created last.
     */
    CombinedChart chart;
    public ArrayList valueList = new ArrayList();

    /**
     * Creates the chart with the application context, sizes it to fill its parent, and stores it
     * in the chart field as well as returning it.
     */
    private CombinedChart createChart() {
        // Initialize the MPAndroid combined chart
        chart = new CombinedChart(getApplicationContext());
        chart.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Set localized no-data text
        String noDataText = getDbHelper().getLabelText(getString(R.string.no_data), getLanguage());
        chart.setNoDataText(noDataText);
        chart.setNoDataTextColor(Color.RED);

        return chart;
    }

    /**
     * Builds one bar entry per value at x equal to its index; when secondaryValues is non-empty
     * each entry is a two-part stack of the negated secondary value and the value. The
     * ThermostatCard lists are used by position: getOptions() holds Bitmaps drawn as bar icons and
     * getItems() holds temperature strings shown as value labels. Only NumberFormatException and
     * Resources.NotFoundException are caught here; a cast failure, such as a non-Float value,
     * reaches the caller.
     */
    private BarData buildBarData(List values, ArrayList secondaryValues, ThermostatCard highlightedPoints, ArrayList primaryColors, ArrayList secondaryColors) {
        ArrayList<BarEntry> barEntries;
        // Filled from primaryColors by index; an entry whose color fails to parse stays 0, which
        // Android treats as transparent.
        int[] barColors = new int[values.size()]; // Colors for each bar

        ArrayList weatherIcons = null;
        ArrayList itemLabels = null;
        if (highlightedPoints != null) {
            weatherIcons = highlightedPoints.getItems();
            itemLabels = highlightedPoints.getOptions();
        }

        BarData barData = new BarData();

        try {
            barEntries = new ArrayList<>();

            for (int j = 0; j < values.size(); j++) {
                // Value of the bar
                Float val = (Float) values.get(j);
                BitmapDrawable icon = null;

                // Fetch icon if available (safe check)
                if (itemLabels != null && itemLabels.size() > j) {
                    // Each icon-list element must be a Bitmap; a list shorter than values leaves
                    // the later bars without icons.
                    icon = new BitmapDrawable(getResources(), (Bitmap) itemLabels.get(j));
                }

                // Handle stacked or layered bar entries safely
                if (isNotEmpty(secondaryValues)) {
                    // Stack example: value 8 with secondary 3 gives {-3, 8}, one segment from 0
                    // down to -3 and one from 0 up to 8. The secondary list must be at least as
                    // long as values.
                    float negative = -1 * (Float) secondaryValues.get(j); // Ensure it’s float

                    if (icon != null) {
                        barEntries.add(new BarEntry(j, new float[]{negative, val}, icon));
                    } else {
                        barEntries.add(new BarEntry(j, new float[]{negative, val}));
                    }
                } else {
                    if (icon != null) {
                        barEntries.add(new BarEntry(j, (float) val, icon));
                    } else {
                        barEntries.add(new BarEntry(j, (float) val));
                    }
                }

                // Assign color dynamically
                try {
                    // A missing index or bad color string is printed and that bar keeps color 0.
                    barColors[j] = Color.parseColor((String) primaryColors.get(j));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Create dataset
            BarDataSet dataSet = new BarDataSet(barEntries, "");

            // Color choice order: useCustomColor paints every bar with the first secondaryColors
            // entry; otherwise a null secondaryValues list uses per-bar colors; otherwise stacked
            // colors are paired.
            if (useCustomColor) {
                dataSet.setColor(Color.parseColor((String) secondaryColors.get(0)));
            } else if (secondaryValues == null) {
                dataSet.setColors(barColors);
            } else {
                // Handle stacked bar colors safely
                int[] paired = new int[values.size() * 2];
                for (int k = 0; k < paired.length; k++) {
                    if (k % 2 != 0) {
                        paired[k] = barColors[k / 2];
                    } else {
                        try {
                            paired[k] = Color.parseColor((String) secondaryColors.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                dataSet.setColors(paired);
            }

            // Effectively final copy so the anonymous formatter below can read the temperature
            // list.
            ArrayList finalTempLabel = weatherIcons;

            // Format labels safely
            dataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float v, Entry chartEntry, int datasetIndex, ViewPortHandler vp) {
                    String label = "";
                    try {
                        if (finalTempLabel != null) {
                            int idx = Math.round(chartEntry.getX());
                            if (finalTempLabel.size() > idx) {
                                label += finalTempLabel.get(idx);
                                if (label == null || label.equalsIgnoreCase("null") || label.equals("0") || label.equals("0.0")) {
                                    label = "";
                                } else {
                                    float vi = Float.parseFloat(label);
                                    label = vi + " \u2103";
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        label = "";
                    }
                    return label;
                }
            });

            dataSet.setDrawValues(true);
            dataSet.setValueTextColor(getResources().getColor(R.color.custom_chart_grey));
            dataSet.setValueTextSize(8f);

            // Add to chart data
            barData.setDrawValues(true);
            // Width is in x-axis units, so each bar spans 0.3 of the one-unit step between
            // entries.
            barData.setBarWidth(0.3f);
            barData.addDataSet(dataSet);

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return barData;
    }


    /**
     * Builds a single line data set with one point per value at x equal to its index, so points
     * line up with the bars of the same index. trendPoints true ties it to the left axis, false to
     * the right. It reads the context field, so onCreate must have run.
     */
    private LineData buildLineData(ArrayList values, Boolean trendPoints, ArrayList lineColors) {
        // Line data for the secondary values
        LineData lineData = new LineData();

        // Convert float values to chart entries
        ArrayList<Entry> valueEntries = new ArrayList<>();
        for (int j = 0; j < values.size(); j++) {
            valueEntries.add(new Entry(j, (Float) values.get(j)));
        }

        // Build dataset
        LineDataSet trendSet = new LineDataSet(valueEntries, "Line DataSet");
        trendSet.setLineWidth(1);
        try {
            // Only the first lineColors entry is used; if it is missing or invalid, none of these
            // colors are set and the set keeps the library defaults.
            int lineColor = Color.parseColor((String) lineColors.get(0));
            trendSet.setColor(lineColor);
            trendSet.setCircleColor(lineColor);
            trendSet.setFillColor(lineColor);
            trendSet.setCircleRadius(3);
            trendSet.setFillColor(lineColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        trendSet.setLineWidth(2);
        trendSet.setMode(LineDataSet.Mode.LINEAR);
        trendSet.setDrawValues(false);
        trendSet.setValueTextSize(10);
        trendSet.setValueTextColor(ContextCompat.getColor(context, R.color.custom_chart_grey));;
        if (trendPoints) {
            trendSet.setAxisDependency(YAxis.AxisDependency.LEFT);
        } else {
            trendSet.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }
        lineData.addDataSet(trendSet);
        return lineData;
    }


    /**
     * Returns "" for empty input and the input unchanged when parsing or formatting throws, for
     * example on "abc" or null. The chosen text is then passed to Utils.formatDecimal with
     * decimalPlaces.
     */
    private String formatValue(String value, Boolean disableConversion) {
        try {
            // Apply decimal formatting
            if (!showDecimals) decimalFormat = new DecimalFormat("#0.00");
            if (value.equals("")) return "";
            double v = Double.parseDouble(value);

            String formatted;
            // Apply precision rules
            if (!showDecimals && !(v < 1.0)) {
                formatted = String.valueOf(Math.round(v));
            } else {
                // decimalFormat is used only when unitSymbol lacks the currency format and
                // disableConversion is false; the axis formatters pass true, so they always use
                // plainFormat here.
                if (!unitSymbol.contains(Utils.getCurrencyFormat()) && !disableConversion) {
                    formatted = decimalFormat.format(v);
                } else {
                    formatted = plainFormat.format(v);
                }
            }

            return Utils.formatDecimal(formatted, decimalPlaces);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Reached only after an exception, giving back the caller's text unchanged.
        return value;
    }

    /**
     * Rebuilds the whole chart from lists indexed by x position and then shows chartContainer, so
     * prepareGraph must have run. Arguments go to buildBarData by position, not by name: the list
     * named primaryColors becomes its secondaryValues (Floats drawn as negative stack parts, also
     * used for the left-axis minimum), barColors becomes the per-bar color strings, and
     * barColorsLabel the stacked or custom color. secondaryValues here feeds the line, on the left
     * axis when trendPoints is true and on the right axis otherwise.
     */
    public void updateChart(ArrayList values, ArrayList secondaryValues, ArrayList primaryColors, ArrayList chartLabels, ThermostatCard highlightedPoints, Boolean trendPoints, ArrayList barColors, ArrayList lineColors, ArrayList barColorsLabel) {
        // Create marker
        UsageMarkerView markerView = new UsageMarkerView(
                context,
                R.layout.custom_marker_view,
                showDecimals,
                values,
                secondaryValues,
                primaryColors,
                trendPoints,
                context,
                getLanguage(),
                unitSymbol,
                decimalFormat,
                useCustomColor,
                decimalPlaces
        );
        chart.setMarker(markerView);

        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.getDescription().setEnabled(false);
        // -1 is the ARGB integer for opaque white.
        chart.setBackgroundColor(-1);
        chart.setDrawGridBackground(true);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(true);
        chart.setDrawGridBackground(false);
        chart.setExtraBottomOffset(10f);

        CombinedData chartData = new CombinedData();

        // Left axis
        YAxis leftYAxis = chart.getAxisLeft();

        // Safely compute max value
        Float maxVal = 0f;
        // Collections.max throws on an empty list, hence the size check; with no values the
        // maximum stays 0.
        if (values != null && values.size() > 0) {
            maxVal = (Float) Collections.max(values);
        }

        leftYAxis.setDrawZeroLine(true);
        leftYAxis.setDrawLabels(true);
        leftYAxis.setLabelCount(6);
        // Ten percent headroom: a largest bar of 50 gives an axis maximum of 55.
        leftYAxis.setAxisMaximum((float) (maxVal * 1.1));
        leftYAxis.setSpaceTop(20f);
        leftYAxis.setDrawGridLines(false);

        // Add secondary line data safely
        if (secondaryValues != null && secondaryValues.size() > 0) {
            Float secondaryMax = (Float) Collections.max(secondaryValues);
            // The left-axis line is added only for a non-negative maximum with trendPoints true;
            // the axis then covers the larger of both lists, so bars up to 50 and a line up to 80
            // give 88.
            if (secondaryMax >= 0 && trendPoints) {
                leftYAxis.setAxisMaximum((float) (Math.max(maxVal, secondaryMax) * 1.1));
                chartData.setData(buildLineData(secondaryValues, true, lineColors));
            }
        }

        // Add bar data
        chartData.setData(buildBarData(values, primaryColors, highlightedPoints, barColors, barColorsLabel));

        // Configure Y-axis min
        if (primaryColors != null && primaryColors.size() > 0) {
            // Smallest value of the stacked negative list, negated and scaled: a minimum of 4
            // gives an axis minimum of -5.2. Without that list the axis starts at 0.
            Float minVal = (Float) Collections.min(primaryColors);
            leftYAxis.setAxisMinimum((float) (-minVal * 1.3));
        } else {
            leftYAxis.setAxisMinimum(0);
        }

        YAxis rightYAxis = chart.getAxisRight();
        // The right axis is used only when secondaryValues is non-empty, usageMode is not 1, its
        // maximum is at least 0 and trendPoints is false, the opposite of the left-axis case, so
        // at most one line data set is built.
        if (secondaryValues != null && secondaryValues.size() > 0 && usageMode != 1) {
            Float secondaryMax = (Float) Collections.max(secondaryValues);
            if (secondaryMax >= 0 && !trendPoints) {
                rightAxisLabel.setText(getDbHelper().getLabelText(getString(R.string.usage), getLanguage()));
                rightAxisLabel.setVisibility(View.VISIBLE);
                chartData.setData(buildLineData(secondaryValues, trendPoints, lineColors));
                rightYAxis.setEnabled(true);
                // The right axis spans min / 6 to max * 1.1: secondary values from 12 to 60 give 2
                // to 66.
                rightYAxis.setAxisMinimum((Float) Collections.min(secondaryValues) / 6);
                rightYAxis.setDrawLabels(true);
                rightYAxis.setLabelCount(6);
                rightYAxis.setSpaceTop(8f);
                rightYAxis.setAxisMaximum((Float) Collections.max(secondaryValues) * 1.1f);
                rightYAxis.setDrawGridLines(false);
                rightYAxis.setTextColor(ContextCompat.getColor(this.context, R.color.custom_chart_grey));
                rightYAxis.setTextSize(getResources().getInteger(R.integer.custom_chart_font));
            } else {
                rightYAxis.setEnabled(false);
                // Clearing the label in each disabled case stops a title from an earlier call from
                // staying on screen.
                rightAxisLabel.setText("");
            }
        } else {
            rightYAxis.setEnabled(false);
            rightAxisLabel.setText("");
        }

        // Axis text colors/fonts
        leftYAxis.setTextColor(ContextCompat.getColor(this.context, R.color.custom_chart_grey));
        leftYAxis.setTextSize(getResources().getInteger(R.integer.custom_chart_font));

        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(this.context, R.color.custom_chart_grey));
        xAxis.setTextSize(getResources().getInteger(R.integer.custom_chart_font));
        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);

        // Category labels
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase rendererAxis) {
                try {
                    // x is a float position; rounding maps 2.0 to chartLabels[2], and a position
                    // past the end of the list gives an empty label.
                    return (String) chartLabels.get(Math.round(v));
                } catch (Exception e) {
                    return "";
                }
            }
        });

        // Left axis formatter
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase rendererAxis) {
                try {
                    // disableConversion true makes the axis labels use plainFormat, or whole
                    // numbers when showDecimals is false.
                    return formatValue(v + "", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

        // Right axis formatter
        rightYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float v, AxisBase rendererAxis) {
                try {
                    return formatValue(v + "", true);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "";
                }
            }
        });

        chart.animateX(2500);
        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        chart.getLegend().setEnabled(false);

        // Data is set before the x limits and visible range, since getXMin and getXMax read the
        // assigned data.
        chart.setData(chartData);
        // Padding around the bars: x values 0 to 5 give an axis from -0.5 to 6.75.
        xAxis.setAxisMaximum(chartData.getXMax() + 1.75f);
        xAxis.setAxisMinimum(chartData.getXMin() - 0.5f);
        // Fixes the viewport at 6 x units, so with more entries the chart is scrolled sideways; it
        // follows the axis limits because the library scales from the current x range.
        chart.setVisibleXRange(6, 6);
        chart.invalidate();
        // chartContainer is assigned only in prepareGraph.
        chartContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the chart, line, legend and adapter code that reads the context field.
        context = this;

        // Fetch saved preferences
        savedUnit = getStorage().getValue(ScmAppSettings.utilities.getSavedUnitKey());
        savedRegion = getStorage().getValue(ScmAppSettings.utilities.getOkLabel());
        // The cast needs the application class to be GlobalAccess; any other class throws
        // ClassCastException.
        globalAccess15 = (GlobalAccess) getApplicationContext();

        savedPreference = getStorage().getValue(savedPreference);

        usageMode = SCMUtils.getStoredNumericSetting();

        headerText10 = getDbHelper().getLabelText(getString(R.string.usage_helper), getLanguage());
    }

    /**
     * Always empties the container first, so repeated calls leave one chart, and the new chart
     * also becomes the chart field that updateChart draws into. It does not set chartContainer;
     * prepareGraph does.
     */
    public CombinedChart attachChart(LinearLayout chartContainer, boolean clearContainer) {
        // Clear old chart and attach new one to given container
        chartContainer.removeAllViews();
        CombinedChart newChart = createChart();
        chartContainer.addView(newChart);
        return newChart;
    }

    // Names UsageGraphActivity calls the base members by.
    public com.solsavo.room.db.ScmDBHelper getConfig() { return getDbHelper(); }
    public String getLanguageCode() { return getLanguage(); }
    public com.solsavo.scm_mobile.utilities.SharedprefStorage getSharedPrefs() { return getStorage(); }
    public boolean isNotEmptyList(ArrayList list) { return isNotEmpty(list); }
    public float parseFloatSafely(String value) { return parseFloatOrZero(value); }
    public void setDisclaimer(TextView title, TextView text, String disclaimer) { showDisclaimer(title, text, disclaimer); }

    /** Binds chartContainer (updateChart shows it) and attaches a new chart to it. */
    public CombinedChart prepareGraph(LinearLayout container, Boolean clearContainer) {
        chartContainer = container;
        return attachChart(container, clearContainer);
    }

    public int getChartHeight() {
        // Compute height from the screen metrics
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // Screen height divided by 2.2 and truncated: a display 2200 pixels tall gives 1000.
        int barHeight = (int) (outMetrics.heightPixels / 2.2);
        return barHeight;
    }

    /**
     * Posts the change to the UI thread, so it may be called from a background callback; an
     * invalid color string is only printed. summaryText must be assigned by the subclass first.
     */
    public void setSummaryColor(String color) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        summaryText.setTextColor(Color.parseColor(color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The wrapper must already have layout params, such as when inflated from XML or attached to a
     * parent; only the height is replaced.
     */
    public void applyChartHeight(LinearLayout chartWrapper) {
        // Apply computed height to chart container
        ViewGroup.LayoutParams chartContainerParams = chartWrapper.getLayoutParams();
        chartContainerParams.height = getChartHeight();
        chartWrapper.setLayoutParams(chartContainerParams);
    }

    /**
     * Opens a single-choice list with the given title, pre-checks selectedIndex and records it and
     * selectedLabelText in the fields. Tapping a row both confirms and closes: the index is
     * stored, confirmListener is called with it, then the dialog is dismissed; no separate OK
     * button is added.
     */
    public void showSelectionDialog(DialogInterface.OnClickListener confirmListener, List options, String title, int selectedIndex, String selectedLabelText) {
        // Store current selection and label for later use
        this.selectedIndex = selectedIndex;
        selectedLabel = selectedLabelText;

        // Each option must be a CharSequence, such as a String; other element types make toArray
        // throw ArrayStoreException.
        final CharSequence[] items = (CharSequence[]) options.toArray(new CharSequence[options.size()]);

        // 2. Create and configure the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);

        builder.setSingleChoiceItems(
                SCMUtils.createSingleChoiceAdapter(UsageChartActivity.this, items),
                selectedIndex,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Update UI selection state and notify
                        UsageChartActivity.this.selectedIndex = item;
                        confirmListener.onClick(dialog, item);
                        dialog.dismiss();
                    }
                });

        // 3. Configure window properties (positioning and animation)
        Dialog dialog = builder.create();
        // Attributes are edited before show() so the dialog opens at the bottom of the screen with
        // the DialogAnimation style.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.DialogAnimation;

        // 4. Display the dialog with configured settings
        dialog.show();
    }

    /**
     * Rebuilds the legend as one row per label, each pairing a colored dot with the color at the
     * same index, so legendColors must hold at least as many entries as legendLabels; extra colors
     * are not drawn. events 2 starts with a cost entry, 1 or 3 with projected, actual and bill
     * prediction. Only Resources.NotFoundException is caught here.
     */
    public void buildLegend(LinearLayout legendContainer, Boolean showCost, UsageData theme, Boolean hasCost, int events) {
        List<String> legendLabels = null;
        List<Integer> legendColors = null;
        try {
            legendContainer.setVisibility(View.VISIBLE);
            legendContainer.removeAllViews();

            legendLabels = new ArrayList<>();
            legendColors = new ArrayList<>();

            if (events == 2) {
                legendLabels.add(getDbHelper().getLabelText(getString(R.string.cost), getLanguage()));
                try {
                    legendColors.add(Color.parseColor(theme.getLowColor()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (events == 1 || events == 3) {

                legendLabels.add(getDbHelper().getLabelText(getString(R.string.projected), getLanguage()));
                legendLabels.add(getDbHelper().getLabelText(getString(R.string.actual), getLanguage()));
                legendLabels.add(getDbHelper().getLabelText(getString(R.string.bill_pred), getLanguage()));


                try {
                    legendColors.add(Color.parseColor(theme.getLowColor()));
                    legendColors.add(Color.parseColor(theme.getMidColor()));
                    legendColors.add(Color.parseColor(theme.getHighColor()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // With events 2 and hasCost, two more entries follow in the high and solar generation
            // colors; adding showCost gives four labels and four colors, water allocation last.
            if (hasCost && events == 2) {
                legendLabels.add(getDbHelper().getLabelText(getString(R.string.bill_pred), getLanguage()));
                legendLabels.add(getDbHelper().getLabelText(getString(2131691092), getLanguage()));

                try {
                    legendColors.add(Color.parseColor(theme.getHighColor()));
                    legendColors.add(Color.parseColor(theme.getSolarGenerationColor()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // The allocations label is added for showCost or events 4, but the water allocation
            // color below is always appended; events 4 alone yields one label and one color.
            if (showCost || events == 4) {
                legendLabels.add(getDbHelper().getLabelText(getString(R.string.allocations), getLanguage()));
            }

            try {
                // A failed parse earlier skips the rest of its try block, so fewer colors than
                // labels can reach the loop.
                legendColors.add(Color.parseColor(theme.getWaterAllocationColor()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            for (int i = 0; i < legendLabels.size(); i++) {

                LinearLayout entryRow = new LinearLayout(context);
                entryRow.setOrientation(LinearLayout.HORIZONTAL);
                entryRow.setGravity(Gravity.CENTER);

                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        ScmAppSettings.utilities.dpToPixels(1, 30));
                rowParams.gravity = Gravity.CENTER;
                entryRow.setLayoutParams(rowParams);

                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
                        ScmAppSettings.utilities.dpToPixels(1, 8),
                        ScmAppSettings.utilities.dpToPixels(1, 8));

                // The cast requires legend_item_background to be a shape drawable; setColor then
                // tints it for this row.
                GradientDrawable dotDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.legend_item_background);
                dotDrawable.setColor(legendColors.get(i));

                dotParams.leftMargin = ScmAppSettings.utilities.dpToPixels(1, 3);
                ImageView colorDot = new ImageView(context);
                colorDot.setBackgroundDrawable(dotDrawable);
                colorDot.setLayoutParams(dotParams);
                entryRow.addView(colorDot);

                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                textParams.leftMargin = ScmAppSettings.utilities.dpToPixels(1, 3);
                textParams.rightMargin = ScmAppSettings.utilities.dpToPixels(1, getResources().getDimension(R.dimen.old_logo_width));

                TextView labelText = new TextView(context);
                labelText.setLayoutParams(textParams);

                labelText.setTextColor(ContextCompat.getColor(context, R.color.custom_chart_grey));
                labelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.old_logo_padding_start));
                labelText.setText(legendLabels.get(i));

                entryRow.addView(labelText);

                legendContainer.addView(entryRow);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one ThermostatRecord per row: account id as title, premise id formatted as the value
     * with its unit label, and an info label that opens showErrorDialog with the record's device
     * id.
     */
    public class UsageItemAdapter extends RecyclerView.Adapter {
        private int itemWidth = 0;
        private List thermostatData;

        public UsageItemAdapter(ArrayList data) {
            thermostatData = data;
            // Computed once here as half the screen width, for example 540 on a 1080-pixel
            // display, and applied to every row's content layout in bind.
            calculateItemWidth();
        }

        public class UsageItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView titleText;
            public TextView actionLabel;
            TextView valueText;
            LinearLayout contentLayout;

            public UsageItemViewHolder(View view) {
                super(view);
                titleText = (TextView) view.findViewById(R.id.itemText);
                valueText = (TextView) view.findViewById(R.id.subText);
                actionLabel = (TextView) view.findViewById(R.id.infoText);
                contentLayout = (LinearLayout) view.findViewById(R.id.llTempContainer);
                // The holder handles its own clicks; the tag read in onClick is set per row in
                // bind.
                actionLabel.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                showErrorDialog((String) v.getTag());
            }
        }

        @Override
        public UsageItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usage_text_layout, parent, false);
            UsageItemViewHolder myViewHolder = new UsageItemViewHolder(view);
            return myViewHolder;
        }

        public void bind(UsageItemViewHolder holder, int position) {
            try {
                ThermostatRecord itemData = (ThermostatRecord) thermostatData.get(position);
                holder.titleText.setText(itemData.getAccountId());
                String rawValue = itemData.getPremiseId();

                // A null or empty premise id shows the localized nv label instead of a number.
                if (rawValue == null || rawValue.equalsIgnoreCase("")) {
                    holder.valueText.setText(getDbHelper().getLabelText(getString(R.string.nv), getLanguage()));
                } else {
                    String unitValue = itemData.getUnitLabel();
                    // A unit containing the currency format string goes before the number, any
                    // other unit after it; formatValue itself still chooses its format from the
                    // activity's unitSymbol, not this row's unit.
                    if (unitValue.contains(Utils.getCurrencyFormat())) {
                        holder.valueText.setText(unitValue + formatValue(rawValue, false));
                    } else {
                        holder.valueText.setText(formatValue(rawValue, false) + unitValue);
                    }
                    try {
                        String isCurrent = itemData.getLabel();
                        if (isCurrent == null || isCurrent.equals("")) {
                            holder.valueText.setTextColor(UsageChartActivity.this.getResources().getColor(R.color.weather_black));
                        } else {
                            holder.valueText.setTextColor(UsageChartActivity.this.getResources().getColor(R.color.weather_black));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (itemData.getEnabled())
                    holder.actionLabel.setVisibility(View.VISIBLE);
                else
                    holder.actionLabel.setVisibility(View.GONE);

                // Set on every bind because holders are reused across positions.
                holder.actionLabel.setTag(itemData.getDeviceId());

                // Adjust parent width
                LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(this.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                holder.contentLayout.setLayoutParams(contentParams);
            } catch (Exception ex) {
                // A failure is printed and the row keeps whatever an earlier bind left in the
                // reused holder.
                ex.printStackTrace();
            }
        }

        public void calculateItemWidth() {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            this.itemWidth = (outMetrics.widthPixels / 2);
        }

        @Override
        public int getItemCount() {
            return thermostatData.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from onCreateViewHolder, so this cast holds.
            UsageItemViewHolder myViewHolder = (UsageItemViewHolder) holder;
            bind(myViewHolder, position);
        }
    }
}
