/*
 * Shows tariff rate data from the fragment arguments as one of two charts. If the first
 * TariffTier's plan type is "Hourly", the rates are split by meridian into parallel value, time
 * and color lists and drawn as a bar chart. The AM/PM buttons redraw that chart from the matching
 * lists, and when the device uses 24-hour format both halves are merged into one chart. Otherwise
 * each tier is drawn as a candle spanning its from/to bounds, and a RateMarkerView popup shows the
 * rate and range of the touched tier. Header and label text comes from dbHelper config lookups in
 * the stored language. onCreateView must find the views and fetch the helpers before it parses the
 * arguments and draws.
 */
package usage.chart;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.thermostat.TariffTier;
import app.util.DateUtils;
import app.util.Utils;

import com.github.mikephil.latest.animation.Easing;
import com.github.mikephil.latest.charts.BarChart;
import com.github.mikephil.latest.charts.CandleStickChart;
import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.Description;
import com.github.mikephil.latest.components.MarkerView;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.components.YAxis;
import com.github.mikephil.latest.data.BarData;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.CandleData;
import com.github.mikephil.latest.data.CandleDataSet;
import com.github.mikephil.latest.data.CandleEntry;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.formatter.IAxisValueFormatter;
import com.github.mikephil.latest.formatter.IValueFormatter;
import com.github.mikephil.latest.highlight.Highlight;
import com.github.mikephil.latest.utils.MPPointF;
import com.github.mikephil.latest.utils.ViewPortHandler;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.VerticalTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsageChartFragment extends Fragment {
    LinearLayout chartContainer, toggleLayout;
    Button amButton, pmButton;
    GlobalAccess app;
    SharedprefStorage sharedPrefs;
    String language;
    /**
     * Parallel lists built only for hourly plans: index i of amValues, amTimes and amDetails
     * describes the same AM entry (Float rate, time string, color int), and the pm lists do the
     * same for PM entries.
     */
    public ArrayList amValues, pmValues, amDetails, pmDetails, amTimes, pmTimes;
    VerticalTextView headerText;
    TextView usageRateLabel;
    ScmDBHelper dbHelper = null;
    private CandleStickChart candleChart;
    /**
     * Stays -1 until rateData.size() is read in onCreateView; after that it bounds every loop over
     * rateData, and a value of 0 skips the candle drawing.
     */
    int entryCount = -1;
    /**
     * Both come from the arguments. A non-empty iconValue is the only condition under which
     * rateData is read, and yLabel becomes the candle set label and the header suffix.
     */
    String iconValue = "", yLabel = "";


    /**
     * Written by drawBarChart from the list being drawn; if the list is empty, Collections.max
     * throws and the values from the previous draw are kept.
     */
    double maxValue = 0, minValue = 0;

    /**
     * Holds TariffTier objects; it starts as an empty list so size() and isNotEmpty work when no
     * arguments arrive.
     */
    public ArrayList rateData = new ArrayList();

    /**
     * Takes "am", "pm" or "tier", set by onCreateView and the two toggle handlers.
     */
    String mode = "am";

    /**
     * Replaces whatever is in chartContainer with a newly built BarChart, so each toggle or
     * initial draw discards the previous chart; values must be Floats, and times and details are
     * matched to them by index. Any exception is logged, which can leave the container empty.
     */
    private void drawBarChart(ArrayList values, ArrayList times, ArrayList details) {
        try {
            chartContainer.removeAllViews();
            BarChart chart = new BarChart(requireActivity());
            chart.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            chartContainer.addView(chart);

            chart.setPinchZoom(false);
            try {
                // The casts require every element to be a Float; an empty list throws
                // NoSuchElementException, which is caught here.
                maxValue = (Float) Collections.max(values);
                minValue = (Float) Collections.min(values);

            } catch (Exception e) {
                e.printStackTrace();
            }
            chart.setDrawValueAboveBar(true);
            Description description = chart.getDescription();
            description.setEnabled(false);

            chart.setDoubleTapToZoomEnabled(false);
            chart.setDrawGridBackground(false);
            chart.setDrawBarShadow(false);
            // This call runs before any data is set; the call after setData, with the data loaded,
            // is the one that limits the window to six x units so the user scrolls for more bars.
            chart.setVisibleXRange(7, 10);
            chart.getLegend().setEnabled(false);
            chart.getAxisRight().setEnabled(false);
            AxisBase yAxis = chart.getAxisLeft();
            yAxis.setDrawGridLines(false);
            // The axis top is twice the largest value, which leaves headroom for the value labels
            // drawn above the bars; for example, a max of 0.25 gives an axis of 0 to 0.5. The
            // bottom is fixed at 0.
            yAxis.setAxisMaximum((float) (maxValue * 2.0));
            yAxis.setAxisMinimum(0);
            final XAxis xAxis = chart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setGranularity(1f);
            // Label i is the string form of times[i]. The formatter rounds the axis value to the
            // nearest index, so 2.0 maps to labels[2], and indices outside the list fall into the
            // catch and return "".
            final ArrayList labels = new ArrayList();
            for (int i = 0; i < times.size(); i++) {
                labels.add(i, "" + times.get(i));
            }
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    try {
                        return (String) labels.get(Math.round(value));

                    } catch (Exception e) {
                        return "";
                    }
                }
            });
            chart.setData(buildBarData(values, minValue, maxValue, details));
            chart.invalidate();
            chart.setVisibleXRange(6, 6);
            // Both animations last 2500 ms; Y uses quartic ease in and out.
            chart.animateX(2500);
            chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
            // The header is a config lookup in the current language, followed by the currency
            // format in parentheses.
            headerText.setText(dbHelper.getConfigValue(getString(R.string.title_consumption_with_Space), language) + "(" + Utils.getCurrencyFormat() + ")");
        } catch (Exception e) {
            Log.e("exectiop", e.getMessage().toString());
        }
    }

    /**
     * Builds a one-dataset BarData in which positive values are rounded to two decimals and other
     * values become -1 bars, colored from detailB in order. It returns null if an exception occurs
     * before data is assigned.
     */
    private BarData buildBarData(List values, final double start, double max, ArrayList detailB) {
        List barVals =
                new ArrayList();
        BarData data = null;
        try {
            ArrayList<Float> decimalValues = new ArrayList<>();
            final DecimalFormat format = new DecimalFormat("#0.00");
            for (int j = 0; j < values.size(); j++) {
                if (!((Float) values.get(j)).toString().equalsIgnoreCase("")) {
                    try {
                        decimalValues.add(Float.parseFloat(format.format(((Float) values.get(j)).doubleValue())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            for (int row = 0; row < values.size(); row++) {
                // The (float) cast unboxes a Float; any other element type throws
                // ClassCastException, which the outer catch logs, so the method returns null.
                float aFloat = (float) values.get(row);
                if (aFloat > 0.0f) {
                    // The value is rounded through the "#0.00" format, so 0.1234 becomes "0.12"
                    // and then 0.12f. A positive value that rounds to 0.00, such as 0.004, fails
                    // the next check and gets no entry, so that index has no bar.
                    aFloat = Float.parseFloat(format.format(Double.parseDouble(values.get(row).toString())));
                    if (aFloat > 0) {
                        barVals.add(new BarEntry(row,
                                aFloat));
                    }

                } else {
                    // non-positive values are drawn as -1
                    aFloat = -1;
                    barVals.add(new BarEntry(row,
                            aFloat));
                }
            }
            BarDataSet barDataSet = new BarDataSet(barVals,
                    "Cost of Units Consumed (" + Utils.getCurrencyFormat() + ")");
            try {
                // detailB must hold color ints in bar order; if setColors throws, the dataset
                // keeps its default color.
                barDataSet.setColors(detailB);
            } catch (Exception e) {
                e.printStackTrace();
            }
            barDataSet.setValueTextColor(Color.rgb(0, 0,
                    0));
            // Labels print with two decimals, so a -1 placeholder bar shows "-1.00".
            barDataSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    try {
                        float aFloat = value;
                        return format.format(aFloat);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return "";
                    }
                }
            });
            barDataSet.setValueTextSize(10);
            barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
            List dataSets = new ArrayList();
            dataSets.add(barDataSet);
            data = new BarData(dataSets);
            data.setValueTextSize(10);
            // Each bar takes 0.3 of one x unit, which leaves gaps between neighbouring bars.
            data.setBarWidth(0.3f);
            data.setDrawValues(true);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_usage_chart,
                container, false);
        try {
            chartContainer = (LinearLayout) rootView.findViewById(R.id.chart_container);
            toggleLayout = (LinearLayout) rootView.findViewById(R.id.toggleLayout);
            amButton = (Button) rootView.findViewById(R.id.btnAM);
            pmButton = (Button) rootView.findViewById(R.id.btnPM);
            headerText = (VerticalTextView) rootView.findViewById(R.id.header_text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // app is used at the end to translate the inflated view tree.
            app = (GlobalAccess) requireActivity().getApplicationContext();
            sharedPrefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            language = sharedPrefs.getValue(ScmAppSettings.Keys.getLanguageKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The label is looked up in the host activity's view tree, not in rootView, so the
            // activity's layout must contain that id; a missing view makes setText throw, and the
            // catch logs it.
            usageRateLabel = requireActivity().findViewById(R.id.rate_display_label);
            usageRateLabel.setText(dbHelper.getConfigValue("ML_Settings_Usagerate", language));
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // New lists are created on each onCreateView, so recreating the view does not append
            // to data from an earlier pass.
            amValues = new ArrayList();
            pmValues = new ArrayList();
            amTimes = new ArrayList();
            pmTimes = new ArrayList();
            amDetails = new ArrayList();
            pmDetails = new ArrayList();

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The candle chart comes from the layout, while the bar chart is built in code inside
            // chartContainer.
            candleChart = (CandleStickChart) rootView.findViewById(R.id.chart);
            candleChart.getDescription().setEnabled(false);
            candleChart.getAxisRight().setEnabled(false);
            final XAxis xAxis = candleChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // The library draws value labels only while fewer than 60 entries are visible.
            candleChart.setMaxVisibleValueCount(60);
            candleChart.setPinchZoom(false);
            candleChart.setDrawGridBackground(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Expected keys are "icon value", "ylabel" and a serializable "rateData" list of
            // TariffTier. A missing "icon value" makes equalsIgnoreCase throw
            // NullPointerException, which is caught, and rateData stays empty.
            Bundle args = getArguments();
            if (args != null) {
                iconValue = args.getString("icon value");
                yLabel = args.getString("ylabel");
                if (!iconValue.equalsIgnoreCase("")) {

                    rateData = (ArrayList) args.getSerializable("rateData");

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            entryCount = rateData.size();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The PM handler styles PM as selected and AM as unselected, then redraws from the PM
        // lists. The string from getLanguage() is passed to Color.parseColor, so it must be a
        // color string; a bad string throws IllegalArgumentException, which is caught.
        pmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    String color = SharedprefStorage.getInstance(getContext()).getLanguage();
                    pmButton.setBackgroundColor(Color.parseColor(color));
                    amButton.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.toggle_unselected_bg));
                    pmButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    amButton.setTextColor(Color.parseColor(color));

                    UsageChartFragment.this.drawBarChart(UsageChartFragment.this.pmValues, UsageChartFragment.this.pmTimes, UsageChartFragment.this.pmDetails);
                    // mode changes only after a draw that did not throw.
                    UsageChartFragment.this.mode = "pm";
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        });
        amButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Only Resources.NotFoundException is caught here, so any other exception,
                    // such as a color parse failure, leaves this handler.
                    UsageChartFragment.this.chartContainer.removeAllViews();
                    String color = SharedprefStorage.getInstance(getContext()).getLanguage();
                    pmButton.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.toggle_unselected_bg));
                    amButton.setBackgroundColor(Color.parseColor(color));
                    pmButton.setTextColor(Color.parseColor(color));
                    amButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));

                    mode = "am";
                    UsageChartFragment.this.drawBarChart(UsageChartFragment.this.amValues, UsageChartFragment.this.amTimes, UsageChartFragment.this.amDetails);
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }


        });
        int i;

        // The cast requires the host activity to be a BaseActivity. The first entry's plan type
        // alone decides the chart kind for all entries.
        if (((BaseActivity) requireActivity()).isNotEmpty(rateData)) {
            if (((TariffTier) rateData.get(0)).getPlanType().equalsIgnoreCase("Hourly")) {
                toggleLayout.setVisibility(View.VISIBLE);
                mode = "am";
                // Entries whose meridian is neither AM nor PM are skipped. The rate is parsed
                // before anything is added, so a NumberFormatException adds nothing for that entry
                // and the three lists stay the same length.
                for (i = 0; i < entryCount; i++) {
                    try {
                        if (((TariffTier) rateData.get(i)).getTimeMeridian().equalsIgnoreCase("AM")) {
                            amValues.add(Float.parseFloat(((TariffTier) rateData.get(i)).getRate()));
                            amTimes.add(((TariffTier) rateData.get(i)).getCurrentTime());
                            amDetails.add(((TariffTier) rateData.get(i)).getColor());
                        }
                        if (((TariffTier) rateData.get(i)).getTimeMeridian().equalsIgnoreCase("PM")) {
                            pmValues.add(Float.parseFloat(((TariffTier) rateData.get(i)).getRate()));
                            pmTimes.add(((TariffTier) rateData.get(i)).getCurrentTime());
                            pmDetails.add(((TariffTier) rateData.get(i)).getColor());

                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Initial styling marks AM as selected, with the same color source as the
                    // toggle handlers.
                    String color = SharedprefStorage.getInstance(getContext()).getLanguage();

                    pmButton.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.btn_color_dark));
                    amButton.setBackgroundColor(Color.parseColor(color));
                    pmButton.setTextColor(Color.parseColor(color));
                    amButton.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white));
                    // In 24-hour format the toggle is hidden and a single chart shows the AM
                    // entries followed by the PM entries. Each time string is reformatted from the
                    // "hh:mm a" pattern to "HH:mm", keeping its index aligned with valuesList.
                    if (SCMUtils.is24HourFormat(requireActivity())) {
                        toggleLayout.setVisibility(View.GONE);

                        ArrayList<Float> valuesList = new ArrayList<>();
                        valuesList.addAll(amValues);
                        valuesList.addAll(pmValues);

                        ArrayList<String> timeList = new ArrayList<>();
                        for (i = 0; i < amTimes.size(); i++) {
                            timeList.add(DateUtils.reformatDate((String) amTimes.get(i), "hh:mm a", "HH:mm"));
                        }
                        for (i = 0; i < pmTimes.size(); i++) {
                            timeList.add(DateUtils.reformatDate((String) pmTimes.get(i), "hh:mm a", "HH:mm"));
                        }
                        ArrayList detailList = new ArrayList();
                        detailList.addAll(amDetails);
                        detailList.addAll(pmDetails);
                        UsageChartFragment.this.drawBarChart(valuesList, timeList, detailList);
                    } else {
                        // In 12-hour format the chart starts on the AM half, which matches the
                        // button styling above.
                        UsageChartFragment.this.drawBarChart(UsageChartFragment.this.amValues, UsageChartFragment.this.amTimes, UsageChartFragment.this.amDetails);
                    }
                } catch (Resources.NotFoundException e2) {
                    e2.printStackTrace();
                }
            } else {
                try {
                    mode = "tier";
                    toggleLayout.setVisibility(View.GONE);
                    candleChart.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (entryCount != 0) {
                    ArrayList avValues = new ArrayList();
                    ArrayList avMainValues = new ArrayList();
                    try {
                        for (int j = 0; j < entryCount; j++) {
                            // Empty bounds are not added, so avValues and avMainValues line up
                            // with rateData indices only when every tier has both bounds.
                            if (!((TariffTier) rateData.get(j)).getTierFrom().equalsIgnoreCase("")) {
                                avValues.add(Float.parseFloat(((TariffTier) rateData.get(j)).getTierFrom()));
                            }
                            if (!((TariffTier) rateData.get(j)).getTierTo().equalsIgnoreCase("")) {
                                avMainValues.add(Float.parseFloat(((TariffTier) rateData.get(j)).getTierTo()));
                            }
                        }


                        List yVals1 = new ArrayList();
                        final ArrayList labels = new ArrayList();
                        ArrayList detailValues = new ArrayList();
                        final String[] linevalues = new String[entryCount];

                        final DecimalFormat format = new DecimalFormat("#0.00");
                        // Each tier k becomes a candle at x = k, with high and close set to tierTo
                        // and low and open set to tierFrom. For example, a tier from 0 to 500
                        // draws a body and shadow from 0 to 500, and open is never above close.
                        for (int k = 0; k < entryCount; k++) {
                            // shadows and body both span the tier range
                            yVals1.add(new CandleEntry(k, (float) avMainValues.get(k), (float) avValues.get(k), (float) avValues.get(k),
                                    (float) avMainValues.get(k)));
                            // The x-axis label is the translated tier name from getTierLabel, and
                            // the formatter below looks it up by rounded x.
                            labels.add("" + getTierLabel(((TariffTier) rateData.get(k)).getTierName()));

                            try {
                                linevalues[k] = (format.format(Double.parseDouble(((TariffTier) rateData.get(k)).getRate())));
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                            try {
                                detailValues.add(((TariffTier) rateData.get(k)).getColor());
                            } catch (NumberFormatException e3) {
                                e3.printStackTrace();
                            }
                        }

                        final AxisBase xAxis = candleChart.getXAxis();
                        // The marker gets the same rateData list, which relies on candle x values
                        // being rateData indices.
                        RateMarkerView mv = new RateMarkerView(requireActivity(), R.layout.marker_rate, rateData);
                        candleChart.setMarker(mv);
                        xAxis.setGranularity(1f);
                        xAxis.setValueFormatter(new IAxisValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, AxisBase axis) {
                                try {
                                    return (String) labels.get(Math.round(value));

                                } catch (Exception e) {
                                    return "";
                                }
                            }
                        });

                        CandleDataSet set1 = new CandleDataSet(yVals1, yLabel);
                        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
                        set1.setShadowWidth(0.7f);
                        try {
                            // Both directions use the first tier's color, so every candle is drawn
                            // in that one color; an empty or non-Integer list is logged and leaves
                            // the library default.
                            set1.setDecreasingColor((Integer) detailValues.get(0));
                            set1.setIncreasingColor((Integer) detailValues.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Increasing candles are filled; since open is not above close, that style
                        // covers each tier candle here.
                        set1.setIncreasingPaintStyle(Paint.Style.FILL);

                        set1.setValueTextSize(10);
                        set1.setValueFormatter(new IValueFormatter() {
                            @Override
                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                try {
                                    float aFloat = value;
                                    return format.format(aFloat);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return "";
                                }
                            }
                        });
                        candleChart.getLegend().setEnabled(false);
                        CandleData swingCandleStickData = new CandleData(set1);
                        // The header is the range title followed by yLabel in parentheses.
                        headerText.setText(dbHelper.getConfigValue("ML_Billing_Header_Range", language)
                                + " (" + yLabel + ")");
                        candleChart.setExtraBottomOffset(0);
                        candleChart.setData(swingCandleStickData);
                        candleChart.setDoubleTapToZoomEnabled(false);
                        candleChart.setPinchZoom(false);
                        candleChart.invalidate();

                        candleChart.animateX(2500);
                        candleChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
                    } catch (NumberFormatException e4) {
                        e4.printStackTrace();

                    } catch (Resources.NotFoundException e5) {
                        e5.printStackTrace();
                    }
                }
            }
        }
        // Translation runs after all views are set up, over the whole inflated tree.
        app.translateViews((ViewGroup) rootView);
        return rootView;
    }

    /**
     * As an inner class it reads the fragment's dbHelper and language when refreshing. Its view
     * fields are initialized after super inflates the layout, so findViewById can find the
     * marker's text views.
     */
    public class RateMarkerView extends MarkerView {
        private TextView rateText = ((TextView) findViewById(R.id.markerRateTxt));
        private TextView rangeText = ((TextView) findViewById(R.id.markerTiersTxt));

        private MPPointF offset;
        private TextView usageText = ((TextView) findViewById(R.id.markerUsageTxt));
        ArrayList rateData;


        public RateMarkerView(Context context, int layoutResource, ArrayList listData) {
            super(context, layoutResource);
            this.rateData = listData;
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            try {
                // Rounding the touched x gives the tier index, because candle k was built from
                // rateData.get(k).
                int value = Math.round(e.getX());

                // Shows the config "rate" label, the currency format and the tier's raw rate
                // string.
                this.rateText.setText(dbHelper.getConfigValue("ML_Billing_Header_Rate", language) + " " + Utils.getCurrencyFormat() + ((TariffTier) rateData.get(value)).getRate());
                this.rateText.setVisibility(View.VISIBLE);
                // The range text joins the raw tierFrom and tierTo strings with a hyphen.
                this.rangeText.setText("Tier Range " + ((TariffTier) rateData.get(value)).getTierFrom() + "-" + ((TariffTier) rateData.get(value)).getTierTo());
                this.rangeText.setVisibility(View.VISIBLE);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The superclass call measures and lays out the marker, so it runs after the texts
            // change in order to size the marker to the new content.
            super.refreshContent(e, highlight);
        }

        // centers the marker horizontally, above the touched point
        @Override
        public MPPointF getOffset() {
            // The offset is computed once from the size at the first call and then reused. For
            // example, a 200 by 80 marker gives (-100, -140).
            if (this.offset == null) {
                this.offset = new MPPointF((float) (-(getWidth() / 2)), (float) (-getHeight() - 60));
            }
            return this.offset;
        }
    }

    /**
     * Checks for Tier1 through Tier5 in order, and the first substring match returns that tier's
     * config label, so "Tier10" maps to the Tier1 label. An unmatched name is returned unchanged,
     * and a null name throws inside the try and is returned as null.
     */
    public String getTierLabel(String iconID) {
        try {
            if (iconID.contains("Tier1")) {
                iconID = dbHelper.getConfigValue("ML_Rate_Tier1", language);

            } else if (iconID.contains("Tier2")) {
                iconID = dbHelper.getConfigValue("ML_Rate_Tier2", language);

            } else if (iconID.contains("Tier3")) {
                iconID = dbHelper.getConfigValue("ML_Rate_Tier3", language);

            } else if (iconID.contains("Tier4")) {
                iconID = dbHelper.getConfigValue("ML_Rate_Tier4", language);

            } else if (iconID.contains("Tier5")) {
                iconID = dbHelper.getConfigValue("ML_Rate_Tier5", language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iconID;
    }
}
