/*
 * Draws a grouped bar chart comparing the current plan with one other rate plan. onCreateView
 * reads the plan JSON from the "compareObject" argument, shows its name and requests analysis for
 * that plan's id. The callback unpacks three lists (current values, other-plan values, colour
 * codes), picks the two bar colours by name and calls drawChart. drawChart parses the values,
 * sizes the axes and labels, and buildChartData turns both lists into bar sets placed side by side
 * per month. The callback and the drawing methods share these results through fields, so drawing
 * must wait for the callback.
 */
package app.billing.ui;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.github.mikephil.latest.formatter.IAxisValueFormatter;
import com.github.mikephil.latest.formatter.IValueFormatter;
import com.github.mikephil.latest.utils.ViewPortHandler;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.billing.BillingRequests;
import app.billing.model.ColorCode;
import app.billing.model.RateAnalysisEntry;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.thermostat.RatePlan;
import app.util.AppLog;
import app.util.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingRateCompareFragment extends BaseFragment{
    TextView headerText2;
    private TextView titleLabel,currencyNote;
    LinearLayout chartLayout;

    BillingRequests presenter;
    /**
     * Bar colours taken from the response's ColorCode list, matched by the names "CurrentPlan" and
     * "OtherPlan". They stay null until a response supplies them and are later parsed with
     * Color.parseColor.
     */
    private String currentColor;
    private String otherColor;

    CombinedChart chart;
    RatePlan compareObject;
    /**
     * Lists of RateAnalysisEntry items from the response: index 0 holds the current plan and index
     * 1 the other plan. Month labels are built from currentValues only.
     */
    ArrayList currentValues,previousValues;
    /**
     * ColorCode entries taken from index 2 of the response data.
     */
    private ArrayList planList;
    View currentColorView,otherColorView;



    /**
     * Only onSuccess handles the reply; the three other callbacks have empty bodies.
     */
    private ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String tag) {

        }

        @Override
        public void onError(String message, String tag) {

        }

        @Override
        public void onMessage(String responseCode, String responseMessage, int requestCode, ApiResponse response) {

        }

        @Override
        public void onSuccess(ApiResponse response, String tag) {

            if (response != null && tag != null && response.isSuccess()) {
                // The tag must match the one passed to getRateAnalysisForPlan in initCompareView,
                // with the same spelling.
                if (tag.equals("RateAnalysisByComapre")) {

                    // The parser delivers an ArrayList whose first three elements are the two
                    // value lists and the colour list. A shorter list throws, and the catch below
                    // logs it.
                    ArrayList responseData = (ArrayList) response.getData();
                    LoadingDialog.hideLoading();
                    try {
                        currentValues = (ArrayList) responseData.get(0);
                        previousValues = (ArrayList) responseData.get(1);
                        planList = (ArrayList) responseData.get(2);
                        // If a name appears more than once, the last matching entry wins.
                        for (ColorCode objColor:(ArrayList<ColorCode>)planList) {
                            if (objColor.getName().equalsIgnoreCase("OtherPlan")) {
                                otherColor = objColor.getColor();
                            }
                            if (objColor.getName().equalsIgnoreCase("CurrentPlan")) {
                                currentColor = objColor.getColor();
                            }
                        }
                        drawChart();

                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debug("Billing_Rate_Compare_Fragment", "" + e.getCause());
                    }

                }
            }
        }
    };


    private void initCompareView() {
        try {
            headerText2 = getContainer().findViewById(R.id.header_title2);
            chartLayout = getContainer().findViewById(R.id.chart_layout);
            chart = getContainer().findViewById(R.id.bargraph_billing);
            // Header title view from the activity; onResume writes to it.
            titleLabel = getActivity().findViewById(R.id.header_title);
            currentColorView = getContainer().findViewById(R.id.rate_currentColorView);
            currencyNote = getContainer().findViewById(R.id.currency_note);
            otherColorView = getContainer().findViewById(R.id.rate_otherColorView);

            // The plan arrives as a JSON string argument. A parse error is printed and skips the
            // header text and the no-data message.
            compareObject = new RatePlan(new JSONObject(String.valueOf(getArguments().getString("compareObject"))));
            headerText2.setText(compareObject.getName());
            // Sets the chart's empty-state text before any data arrives, so it shows until
            // drawChart supplies data.
            setNoDataMessage();
        }catch (JSONException e) {
            e.printStackTrace();
        }

        presenter = new BillingRequests(new BillingResponseParser(), responseListener);
        LoadingDialog.showLoading(getActivity());
        // Sends "1" and the selected plan's id. The tag is what onSuccess matches on.
        presenter.getRateAnalysisForPlan("RateAnalysisByComapre",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getLanguageCode(),"1",
                compareObject.getRatePlanId());

        getGlobalAccess().translateViews(getContainer());
        // Replaces every "$" in the localized label with the app's currency format string.
        currencyNote.setText(getDbHelper().getLocalizedString(getResources().getString(R.string.analysis_lbl_monthsofusage1), getLanguageCode()).replace("$", Utils.getCurrencyFormat()));
    }

    /**
     * Builds the chart from currentValues, previousValues and the two colours, so it must run only
     * after onSuccess has set them.
     */
    private void drawChart() {
        try {
            double[] currentArray = new double[currentValues.size()];
            double[] previousArray = new double[previousValues.size()];

            List<Float> tempCurrent = new ArrayList<>();
            List<Float> tempPrevious = new ArrayList<>();

            // Blank values are skipped, so tempCurrent holds, in order, only the entries that had
            // a number.
            for(int z=0;z<currentValues.size();z++) {
                if(!((RateAnalysisEntry) currentValues.get(z)).getValue().equalsIgnoreCase("")) {
                    tempCurrent.add(Float.parseFloat(((RateAnalysisEntry) currentValues.get(z)).getValue()));
                    currentArray[z] = Double.parseDouble(((RateAnalysisEntry) currentValues.get(z)).getValue());
                    AppLog.debug("Billing_Rate_Compare_Fragment", "current value : " + ((RateAnalysisEntry) currentValues.get(z)).getValue());

                }
            }

            for(int z=0;z<previousValues.size();z++) {

                if(!((RateAnalysisEntry) previousValues.get(z)).getValue().equalsIgnoreCase("")) {
                    tempPrevious.add(Float.parseFloat(((RateAnalysisEntry) previousValues.get(z)).getValue()));
                    previousArray[z] = Double.parseDouble(((RateAnalysisEntry) previousValues.get(z)).getValue());
                    AppLog.debug("Billing_Rate_Compare_Fragment", "previous value : " + ((RateAnalysisEntry) previousValues.get(z)).getValue());
                }
            }

            float maxEntryValueCombineddata;
            float maxEntryValueEmergencydata;
            float minEntryValueCombineddata;
            float minEntryValueEmergencydata;

            // Collections.max and min throw NoSuchElementException on an empty list, for example
            // when every value is blank. That is neither exception caught at the end of this
            // method, so it reaches the catch in onSuccess and no chart is drawn.
            maxEntryValueCombineddata = (float) Collections.max(tempCurrent);
            maxEntryValueEmergencydata = (float)Collections.max(tempPrevious);

            minEntryValueCombineddata= (float) Collections.min(tempCurrent);
            minEntryValueEmergencydata= (float) Collections.min(tempPrevious);

            // The left axis runs from 0 to 10% above the larger maximum. For example, a highest
            // bar of 200 gives an axis top of 220.
            float maxEntryValue = Math.max(maxEntryValueCombineddata, maxEntryValueEmergencydata);

            chart.setDrawValueAboveBar(false);
            chart.setPinchZoom(true);

            chart.setDrawGridBackground(false);

            chart.getLegend().setEnabled(false);

            chart.getDescription().setEnabled(false);

            // Both bar sets are bound to the left axis in buildChartData, so the right axis is
            // hidden.
            YAxis rightAxis = chart.getAxisRight();
            rightAxis.setEnabled(false);

            AxisBase leftAxis = chart.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisMaximum((float) (maxEntryValue * 1.1));
            leftAxis.setAxisMinimum(0f);

            XAxis xAxis = chart.getXAxis();
            xAxis.setDrawAxisLine(false);
            xAxis.setTextSize(getResources().getInteger(R.integer.chart_int_50));
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            // Granularity 1 keeps one label per whole x value, matching one month per bar group.
            xAxis.setGranularity(1f);

            final ArrayList<String> XVals = new ArrayList<String>();
            // One label per entry of currentValues, in order, translated by formatMonth.
            for (int i =0;i<currentValues.size();i++){
                XVals.add(i, ""+formatMonth(((RateAnalysisEntry) currentValues.get(i)).getMonth()));
            }

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    try {
                        // The x value is rounded to the nearest label index. A value outside the
                        // label list throws and is caught, giving an empty label.
                        return XVals.get(Math.round(value));
                    }catch (Exception e){
                        e.printStackTrace();
                        return "";
                    }
                }

            });

            xAxis.setCenterAxisLabels(true);

            CombinedData combinedData = new CombinedData();

            // The empty string names the second bar set. The first set is unnamed too, and the
            // legend is disabled above.
            BarData barData = buildChartData(tempCurrent,tempPrevious,XVals,"",this.currentColor,this.otherColor);

            combinedData.setData(barData);

            chart.animateX(2500);
            chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);

            chart.setData(combinedData);
            // Minimum and maximum are both 3, so exactly three x units (three months) are visible
            // at once and the rest lie outside the initial view.
            chart.setVisibleXRange(3f, 3);
            chart.invalidate();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }catch (Resources.NotFoundException ex){
            ex.printStackTrace();
        }
    }


    /**
     * Any failure getting the localized text is printed and ignored, which leaves the chart's
     * default empty text.
     */
    private void setNoDataMessage() {
        try {
            chart.setNoDataText(getDbHelper().getLocalizedString(getResources().getString(R.string.Error_ML_Chart_lbl_NoData), getLanguageCode()));
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the two value lists into bar sets, colours both sets and the two legend swatches, and
     * groups the bars per month. Returns null if anything throws, for example when
     * Color.parseColor rejects a colour string.
     */
    public BarData buildChartData(List entries1, List entries2, ArrayList labelYears,String label2,String color1,String color2) {
        try {
            float[] combinedvalue = new float[entries1.size()];
            for (int i = 0; i < entries1.size(); i++) {
                Float entry = (Float) entries1.get(i);
                // A null element becomes NaN. NaN fails the > 0 test below, so it is drawn at -1
                // like zero and negative values.
                combinedvalue[i] = entry != null ? entry : Float.NaN;

            }

            // for 1 bar
            float[] ids = combinedvalue;

            List<BarEntry> entries = new ArrayList<>();

            // values that are not positive are drawn at -1
            for (int i = 0; i < ids.length; i++) {

                // Worked example: values [12.5, 0, 8] become entries (0, 12.5), (1, -1) and (2,
                // 8).
                if (ids[i]>0){
                    if (ids[i]>0.00)
                        entries.add(new BarEntry(i,ids[i]));
                }else
                    entries.add(new BarEntry(i,-1));

            }

            BarDataSet barSet1 = new BarDataSet(entries, "");
            barSet1.setDrawValues(true);
            barSet1.setValueTextSize(10);
            barSet1.setValueFormatter(new DecimalValueFormatter());
            barSet1.setColor(Color.parseColor(color1));



            float[] emergencyvalue = new float[entries2.size()];
            for (int i = 0; i < entries2.size(); i++) {
                Float entry = (Float) entries2.get(i);
                emergencyvalue[i] = entry != null ? entry : Float.NaN;
            }

            float[] ids2 = emergencyvalue;

            List<BarEntry> entries12 = new ArrayList<>();

            for (int i = 0; i < ids2.length; i++) {
                if (ids2[i] > 0) {
                    if (ids2[i] > 0.00)
                        entries12.add(new BarEntry(i+1, ids2[i]));
                }else entries12.add(new BarEntry(i+1, -1));

            }

            BarDataSet barSet2 = new BarDataSet(entries12, label2);
            barSet2.setColor(Color.parseColor(color2));
            barSet2.setDrawValues(true);
            barSet2.setValueFormatter(new DecimalValueFormatter());
            barSet2.setHighLightColor(Color.rgb(244, 117, 117));

            barSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            barSet2.setAxisDependency(YAxis.AxisDependency.LEFT);
            // The legend swatches in the layout get the same colours as the bars, so they match.
            currentColorView.setBackgroundColor(Color.parseColor(color1));
            otherColorView.setBackgroundColor(Color.parseColor(color2));

            BarData barChartData = new BarData(barSet1, barSet2);

            // Each group is (0.35 bar + 0.02 space) × 2 bars + 0.26 group space = 1.0 wide. Each
            // month's pair therefore fills exactly one x unit from 0, matching the label
            // granularity of 1. The width must be set before groupBars for this sum to hold.
            barChartData.setBarWidth(0.35f);
            barChartData.groupBars(0f, 0.26f, 0.02f);
            barChartData.setDrawValues(true);

            barChartData.setBarWidth(0.35f);

            barChartData.setValueTextSize(10f);

            return barChartData;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }



    /**
     * Uses the pattern #0.00. For example, 12.5 shows as 12.50, 0.456 as 0.46, and the -1
     * placeholder as -1.00. Any error yields an empty label.
     */
    public class DecimalValueFormatter implements IValueFormatter {
        // Formats bar values with two decimal places

        @Override
        public String getFormattedValue(float value, Entry entry, int index, ViewPortHandler viewPort) {
            try {
                DecimalFormat numberFormat = new DecimalFormat("#0.00");
                return numberFormat.format(Double.parseDouble(String.valueOf(value)));
            }catch (Exception e){
                e.printStackTrace();
            }
            return "";
        }
    }



    /**
     * Maps a month to a localized label when it contains a three-letter English abbreviation or
     * equals a number from 1 to 12. Tests run in order and the first match wins. "10" matches only
     * the October branch, because numbers are compared whole. Name matching is case-sensitive, so
     * "january" is not matched. An unmatched string, or a lookup error, returns the input
     * unchanged.
     */
    public String formatMonth (String month){
        try {
            if (month.contains("Jan") || month.equalsIgnoreCase("1")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_1", getLanguageCode());
            } else if (month.contains("Feb") || month.equalsIgnoreCase("2")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_2", getLanguageCode());
            } else if (month.contains("Mar") || month.equalsIgnoreCase("3")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_3", getLanguageCode());
            } else if (month.contains("Apr") || month.equalsIgnoreCase("4")) {
                month = getDbHelper().getLocalizedString("ML_CompareSpending_ListItem_Apr", getLanguageCode());
            } else if (month.contains("May") || month.equalsIgnoreCase("5")) {
                month = getDbHelper().getLocalizedString("ML_Month_May", getLanguageCode());
            } else if (month.contains("Jun") || month.equalsIgnoreCase("6")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_6", getLanguageCode());
            } else if (month.contains("Jul") || month.equalsIgnoreCase("7")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_7", getLanguageCode());
            } else if (month.contains("Aug") || month.equalsIgnoreCase("8")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_8", getLanguageCode());
            } else if (month.contains("Sep") || month.equalsIgnoreCase("9")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_9", getLanguageCode());
            } else if (month.contains("Oct") || month.equalsIgnoreCase("10")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_10", getLanguageCode());
            } else if (month.contains("Nov") || month.equalsIgnoreCase("11")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_11", getLanguageCode());
            } else if (month.contains("Dec") || month.equalsIgnoreCase("12")) {
                month = getDbHelper().getLocalizedString("ML_SvngLdr_LstItem_12", getLanguageCode());
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return month;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initCompareView looks views up in the inflated container, so inflation must come first.
        inflateContainer(inflater, container, R.layout.page_billing_rate_compare);
        initDependencies();
        initCompareView();
        return getContainer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header belongs to the activity, so the title is written on every resume. titleLabel
        // is assigned in initCompareView before the JSON argument is parsed, so it exists even if
        // parsing failed.
        titleLabel.setText(getDbHelper().getLocalizedString("ML_Billing_lbl_RateComparison", getLanguageCode()));
    }
}
