/*
 * A fragment that asks the goal service for the signed-in account's yearly saving goal and shows
 * it as totals, a status sentence, a colored legend, a two-bar chart and a period range.
 * onCreateView finds the views, reads the language code and ids from shared preferences, shows a
 * loading dialog and sends the request. The answer arrives in responseListener. It parses the goal
 * summary and its entries into fields, sums the entry amounts and fills every view. totalAmount,
 * goalAmount and legendItems are fields because drawLegend reads them after the callback sets
 * them. Labels come from dbHelper using languageCode, so both must be set before any callback
 * runs.
 */
package com.solsavo.scm_mobile.Efficiency.controller;


import app.thermostat.GoalEntry;
import app.thermostat.GoalSummary;
import app.thermostat.Measurement;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.latest.animation.Easing;
import com.github.mikephil.latest.charts.BarChart;
import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.data.BarData;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.BaseDataSet;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.formatter.IAxisValueFormatter;
import com.github.mikephil.latest.formatter.IValueFormatter;
import com.github.mikephil.latest.utils.ViewPortHandler;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.PromotionGoalParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import network.RequestExecutor;
import constants.ApiConstants;
import response.ApiResponse;
import service.GoalRequestService;
import app.util.AppLog;
import app.util.Utils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;

public class YearlyGoalFragment extends Fragment implements View.OnClickListener {

    TextView titleText, subtitleText, totalText, goalText, statusText, headerText, periodText;
    LinearLayout legendLayout;
    /**
     * Raw list of GoalEntry objects. It is replaced with the parser's list on each successful
     * response.
     */
    public ArrayList goalItems = new ArrayList();
    /**
     * Measurement rows for the legend and chart labels, kept in order: index 0 is savings and
     * index 1 is target. It is cleared and refilled on each successful response.
     */
    public ArrayList legendItems = new ArrayList();
    GoalSummary goalSummary = new GoalSummary();
    GoalEntry detailEntry = new GoalEntry();

    /**
     * Sum of all non-empty entry amounts from the last response. drawLegend draws rows only while
     * this is above zero.
     */
    double totalAmount = 0.0;
    /**
     * Parsed goal amount from the summary. It stays 0.0 when the summary's amount string is empty.
     */
    double goalAmount = 0.0;

    ScmDBHelper dbHelper = null;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    String languageCode;
    private GoalRequestService goalRequestService;

    private BarChart barChart;

    /**
     * The title, description and sub-header views are looked up through requireActivity(), not through rootview.
     * Any failure during setup is printed, and the inflated view is returned without data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootview = (ViewGroup) inflater.inflate(R.layout.yearly_goal_chart_fragment, container, false);
        try {
            globalAccess = ((GlobalAccess) requireActivity().getApplicationContext());
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            // responseListener is a field initializer, so it already exists when this line runs
            // and the service gets a non-null callback.
            goalRequestService = new GoalRequestService(new RequestExecutor(), responseListener);

            titleText = (TextView) requireActivity().findViewById(R.id.btv_chart_name);
            subtitleText = (TextView) requireActivity().findViewById(R.id.btv_description);
            headerText = (TextView) requireActivity().findViewById(R.id.sub_header);
            totalText = (TextView) rootview.findViewById(R.id.tv_total_amount);
            statusText = (TextView) rootview.findViewById(R.id.tv_status);
            periodText = (TextView) rootview.findViewById(R.id.tv_total_period);
            goalText = (TextView) rootview.findViewById(R.id.tv_goal_amount);
            legendLayout = (LinearLayout) rootview.findViewById(R.id.legendLayout);

            // The title is looked up in the config table for the current language, using a
            // resource string as the key.
            titleText.setText(dbHelper.getConfigValue(getString(R.string.ML_Efficiency_Lnk_Title), languageCode));
            subtitleText.setVisibility(View.GONE);
            barChart = (BarChart) rootview.findViewById(R.id.yearly_goal_chart);
            String accountNumber = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
            // The loading dialog is shown before the request; the callbacks below hide it again.
            LoadingDialog.showLoading(requireActivity());
            // This request name comes back as requestName in onSuccess, and must equal the string
            // checked there for the result to be handled.
            goalRequestService.getMyYearlyGoal("GetMyYearlyGoal", accountNumber, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
            globalAccess.translateViews(rootview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rootview;
    }

    private ApiCallback responseListener = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String requestName) {
            // A null response, a null name or an unsuccessful response all go to the else branch,
            // which hides the dialog and shows the response's error message.
            if (response != null && requestName != null && response.isSuccess()) {
                if (requestName.equals("GetMyYearlyGoal")) {
                    try {
                        String jsonResponse = (String) response.getData();
                        PromotionGoalParser promotionParser = new PromotionGoalParser();
                        promotionParser.parseResponse(jsonResponse);
                        // Both fields are replaced with what the parser read from this JSON
                        // string.
                        goalItems = promotionParser.getPromotions();
                        goalSummary = promotionParser.getSavingGoal();
                        LoadingDialog.hideLoading();

                        // The totals are reset so values from an earlier response do not add into
                        // this one.
                        totalAmount = 0.0;
                        goalAmount = 0.0;

                        // An empty goal string leaves goalAmount at 0.0. Any other non-numeric
                        // text throws, and the outer catch ends the handler.
                        if (!goalSummary.getGoalAmount().equalsIgnoreCase(""))
                            goalAmount = Double.parseDouble(goalSummary.getGoalAmount());

                        // With no entries the else branch shows a zero total and an information
                        // dialog instead of the chart.
                        if (goalItems.size() > 0) {
                            for (int i = 0; i < goalItems.size(); i++) {
                                // Entries with an empty amount are skipped. For example, amounts
                                // "200", "" and "400" give a total of 600.
                                if (!((GoalEntry) goalItems.get(i)).getAmount().equalsIgnoreCase(""))
                                    totalAmount = totalAmount + Double.parseDouble(((GoalEntry) goalItems.get(i)).getAmount());
                            }

                            DecimalFormat formatmodule = new DecimalFormat("#0.00");
                            totalText.setText(Utils.getCurrencyFormat() + formatmodule.format(totalAmount));
                            goalText.setText(Utils.getCurrencyFormat() + formatmodule.format(goalAmount));

                            // This branch needs a positive total. If the total is zero or the goal
                            // is negative, the fixed " 0% " sentence below is shown.
                            if (goalAmount >= 0.0 && totalAmount > 0.0) {
                                // The percentage is goal divided by total. With goal 300 and total
                                // 600 it is 50.0, shown as "50.0%".
                                double percent = ((goalAmount) / (double) totalAmount * 100);
                                DecimalFormat format = new DecimalFormat("#0.0");
                                // percent can only be zero here when goalAmount is 0. In that case
                                // the localized no-data label replaces the number.
                                if (percent > 0) {
                                    statusText.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", languageCode) + " "
                                            + format.format(percent) + "% " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", languageCode));
                                } else {
                                    statusText.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", languageCode) + " "
                                            + dbHelper.getConfigValue(getString(R.string.ML_SaveData_Btn_NoData), languageCode) + " "
                                            + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", languageCode));
                                }
                            } else {
                                statusText.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", languageCode) + " 0% " +
                                        dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", languageCode));
                            }

                            // Clearing stops a repeated response from adding a second pair of
                            // legend rows.
                            if (!legendItems.isEmpty())
                                legendItems.clear();

                            DecimalFormat formatModule = new DecimalFormat("#0.00");

                            // The first row is the savings bar. setCount stores the color int that
                            // drawLegend later uses as the swatch background.
                            final Measurement emtry1 = new Measurement();
                            emtry1.setValue(goalAmount);
                            emtry1.setCount(Color.parseColor("#006500"));
                            emtry1.setLabel(dbHelper.getConfigValue("ML_DREvent_Lbl_Savings", languageCode));
                            // With goal 300 and total 600 the note is "50.00%". If the total is 0
                            // the division yields NaN or Infinity, but this branch only runs when
                            // there are entries.
                            emtry1.setNote(formatModule.format((goalAmount / totalAmount) * 100) + "%");
                            legendItems.add(emtry1);

                            // The target share is what is left of the total. With goal 800 and
                            // total 600 it is -33.33, and the note reads "(-33.33%)".
                            double percent = ((totalAmount - goalAmount) / totalAmount * 100);

                            final Measurement emtry2 = new Measurement();
                            // The target value is clamped at zero when the goal exceeds the total,
                            // so a legend row never shows a negative amount.
                            if ((totalAmount - goalAmount) >= 0)
                                emtry2.setValue(totalAmount - goalAmount);
                            else
                                emtry2.setValue(0);
                            emtry2.setCount(Color.parseColor("#E34C4D"));
                            emtry2.setLabel(dbHelper.getConfigValue("ML_BILLING_Label_Target", languageCode));
                            emtry2.setNote("(" + formatModule.format(percent) + "%)");
                            legendItems.add(emtry2);
                            // The legend is drawn before the chart, using the list just filled.
                            drawLegend(legendItems);

                            // The labels follow legendItems order, so label 0 names the savings
                            // bar and label 1 names the target bar.
                            final ArrayList<String> labels = new ArrayList<>();
                            for (int i = 0; i < legendItems.size(); i++) {
                                labels.add(((Measurement) legendItems.get(i)).getLabel());
                            }

                            barChart.getDescription().setEnabled(false);

                            // The left axis is disabled, so its grid and zero-start settings below
                            // only matter if it is enabled again.
                            barChart.getAxisLeft().setEnabled(false);
                            barChart.getAxisLeft().setSpaceTop(20f);

                            barChart.getAxisRight().setEnabled(false);
                            barChart.setDrawBorders(false);
                            barChart.setBorderColor(Color.WHITE);
                            barChart.setGridBackgroundColor(Color.WHITE);
                            barChart.getAxisRight().setDrawLabels(false);
                            barChart.setDrawGridBackground(false);
                            barChart.getAxisLeft().setDrawGridLines(true);
                            barChart.getAxisLeft().setStartAtZero(true);
                            barChart.setDoubleTapToZoomEnabled(false);
                            barChart.setPinchZoom(false);

                            final XAxis xAxis = barChart.getXAxis();
                            xAxis.setDrawGridLines(false);
                            // A granularity of 1 keeps axis labels at whole bar indexes, where the
                            // formatter can look up a label.
                            xAxis.setGranularity(1f);
                            // X axis values are bar indexes; show the matching legend label
                            xAxis.setValueFormatter(new IAxisValueFormatter() {
                                @Override
                                public String getFormattedValue(float value, AxisBase axis) {
                                    try {
                                        // Math.round turns the axis position into a list index. A
                                        // position outside 0..1 throws and gets an empty label.
                                        return labels.get(Math.round(value));

                                    } catch (Exception e){
                                        return "";
                                    }
                                }
                            });

                            barChart.setBackgroundColor(Color.WHITE);
                            barChart.getLegend().setEnabled(false);

                            // Both axes animate over 2500 ms; the Y animation uses an ease-in-out
                            // curve.
                            barChart.animateX(2500);
                            barChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);

                            ArrayList<BarEntry> chartVals = new ArrayList<>();
                            // Bar x positions 0 and 1 match the label indexes. Float casts may
                            // lose precision for very large amounts.
                            chartVals.add(new BarEntry(0, (float) goalAmount));

                            // The same zero clamp as the target legend row keeps the second bar
                            // from going below the axis.
                            if (totalAmount - goalAmount >= 0)
                                chartVals.add(new BarEntry(1, (float) ((totalAmount - goalAmount))));
                            else
                                chartVals.add(new BarEntry(1, 0f));

                            // The counter is 1-based and used only in the debug log line.
                            int i = 0;
                            for (BarEntry item : chartVals) {
                                i++;
                                AppLog.debug("Budgetmybill_Annualchart_Fragment", "----chart values :" + i + " " + item.toString());
                            }

                            BaseDataSet set1;
                            set1 = new BarDataSet(chartVals, "");
                            // The colors are applied to the bars in entry order: the first to the
                            // savings bar at x 0, the second to the target bar at x 1.
                            set1.setColors(new ArrayList<Integer>() {{
                                add(Color.rgb(89, 141, 104));
                                add(Color.rgb(227, 76, 77));
                            }});

                            ArrayList dataSets = new ArrayList<>();
                            dataSets.add(set1);

                            BarData data = new BarData(dataSets);

                            // The values drawn above the bars use the currency formatter defined
                            // below, not the chart's default number format.
                            data.setValueFormatter(new CurrencyValueFormatter());
                            data.setValueTextSize(11f);

                            barChart.setData(data);
                            // Passing null clears any highlighted bar left from earlier data.
                            barChart.highlightValues(null);

                            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                            // invalidate redraws the chart with the new data and axis settings.
                            barChart.invalidate();

                        } else {
                            // The goal figure is still shown from the summary even though there
                            // are no entries to compare it with.
                            DecimalFormat format = new DecimalFormat("#0.00");
                            periodText.setText("");
                            totalText.setText(Utils.getCurrencyFormat() + "0");
                            goalText.setText(Utils.getCurrencyFormat() + format.format(goalAmount));
                            statusText.setText(dbHelper.getConfigValue("ML_BILLING_Label_You_have_reached", languageCode) +
                                    " 0% " + dbHelper.getConfigValue("ML_BudgetBill_Lbl_Goal", languageCode));
                            // Removing the legend views clears rows drawn for an earlier response.
                            legendLayout.removeAllViews();
                            Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_AccountStatus_Lbl_Information), languageCode)
                                    , dbHelper.getConfigValue("ML_MY Account_Span_ErrMsg_No_Informtion", languageCode), 1, dbHelper.getConfigValue(getString(R.string.Portal_lblOk), languageCode), "");
                        }

                        // The goal period runs from the start month to the month before it one year later
                        if (!goalSummary.getDate().equalsIgnoreCase("")) {
                            // The summary date is turned into a "MMM yyyy" string. The first three
                            // characters are the month abbreviation and the rest is a space plus
                            // the year.
                            String originalDate = Utils.reformatDate(goalSummary.getDate(), "MM/dd/yyyy hh:mm:ss aa", "MMM yyyy");
                            Calendar cal = Calendar.getInstance();
                            SimpleDateFormat format1 = new SimpleDateFormat("MMM yyyy");
                            Date utilDate = null;
                            try {
                                utilDate = format1.parse(originalDate);
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If parsing failed, utilDate is still null, setTime throws, and the
                            // outer catch leaves the period text unchanged.
                            cal.setTime(utilDate);
                            // Going back one month and then forward one year turns a start in
                            // March of year Y into February of year Y+1.
                            cal.add(Calendar.MONTH, -1);
                            cal.add(Calendar.YEAR, +1);

                            String previousMonthNextYear = format1.format(cal.getTime());
                            // Only the three-letter month parts are localized; the year text after
                            // them is kept as formatted.
                            periodText.setText(localizeMonth(originalDate.substring(0, 3)) + originalDate.substring(3) +
                                    " - " + localizeMonth(previousMonthNextYear.substring(0, 3)) + previousMonthNextYear.substring(3));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Failure path: the dialog is hidden before the alert so the two are not shown
                // together.
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
            }
        }

        @Override
        public void onMessage(String errorCode, String msg, int t, ApiResponse response) {
            // The dialog is hidden before either message is shown.
            LoadingDialog.hideLoading();
            // The network-error branch needs requireActivity() to be a BaseActivity, or the cast throws.
            if (errorCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            else
                Utils.showUpdateAlert(requireActivity(), errorCode);
        }

        @Override
        public void onError(String errorMessage, String request) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String request) {
            LoadingDialog.hideLoading();
        }
    };

    /**
     * Formats chart bar values as the currency prefix, a space, then the float's string form.
     * Multiplying by 100 and dividing by 100 gives back roughly the same value, so no fixed
     * decimal count is applied.
     */
    public class CurrencyValueFormatter implements IValueFormatter {

        @Override
        public String getFormattedValue(float value, Entry chartEntry, int i, ViewPortHandler chartViewPort) {
            return String.valueOf(Utils.getCurrencyFormat() + " " + value * 100.0f / 100.0f);
        }
    }

    /**
     * Rebuilds legendLayout from the given Measurement list: one row per item with a 40x40 pixel
     * color square and a text label. It depends on the totalAmount field set by the response
     * handler.
     */
    public void drawLegend(ArrayList legendItems) {
        try {
            // Old rows are removed first, so a call with an empty list, or with a zero total,
            // leaves the legend empty.
            legendLayout.removeAllViews();
            for (int i = 0; i < legendItems.size(); i++) {
                // This total check is repeated for each item. With a zero total no rows are added,
                // even when the list has items.
                if (totalAmount > 0) {
                    LinearLayout layoutLegend = new LinearLayout(requireActivity());
                    layoutLegend.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Layout params take pixels, so the 15 margin, the 40x40 square and the 10
                    // left margin do not scale with screen density.
                    lp.topMargin = 15;
                    layoutLegend.setLayoutParams(lp);

                    LinearLayout layout = new LinearLayout(requireActivity());
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    layout.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    layout.setLayoutParams(lp1);

                    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(40, 40);
                    ImageView modulecolor = new ImageView(requireActivity());
                    // The swatch color is the int stored through setCount when the row was built.
                    modulecolor.setBackgroundColor(((Measurement) legendItems.get(i)).getCount());
                    modulecolor.setLayoutParams(lp2);
                    layout.addView(modulecolor);

                    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp3.leftMargin = 10;
                    TextView moduleTxt = new TextView(requireActivity());
                    moduleTxt.setLayoutParams(lp3);
                    moduleTxt.setTextColor(Color.parseColor("#000000"));
                    moduleTxt.setTextSize(12.0f);

                    DecimalFormat formatModule = new DecimalFormat("#0.00");
                    // Row text is the label, two spaces, the currency prefix, then the value with
                    // two decimals. For example, a value of 300 is shown as "300.00".
                    moduleTxt.setText(((Measurement) legendItems.get(i)).getLabel() + "  " + Utils.getCurrencyFormat() + formatModule.format(((Measurement) legendItems.get(i)).getValue()));
                    moduleTxt.setTypeface(null, Typeface.NORMAL);
                    layout.addView(moduleTxt);

                    layoutLegend.addView(layout);
                    legendLayout.addView(layoutLegend);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps a three-letter English month abbreviation to its localized name from the config table.
     * The check uses contains, so longer text such as "Mar 2024" also matches. Text with no match,
     * for example when the default locale gives non-English month names, is returned unchanged. If
     * a lookup throws, the exception is printed and the input text is returned.
     */
    public String localizeMonth(String month) {
        try {
            if (month.contains("Jan")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_1", languageCode);
            } else if (month.contains("Feb")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_2", languageCode);
            } else if (month.contains("Mar")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_3", languageCode);
            } else if (month.contains("Apr")) {
                month = dbHelper.getConfigValue("ML_CompareSpending_ListItem_Apr", languageCode);
            } else if (month.contains("May")) {
                month = dbHelper.getConfigValue("ML_Month_May", languageCode);
            } else if (month.contains("Jun")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_6", languageCode);
            } else if (month.contains("Jul")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_7", languageCode);
            } else if (month.contains("Aug")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_8", languageCode);
            } else if (month.contains("Sep")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_9", languageCode);
            } else if (month.contains("Oct")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_10", languageCode);
            } else if (month.contains("Nov")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_11", languageCode);
            } else if (month.contains("Dec")) {
                month = dbHelper.getConfigValue("ML_SvngLdr_LstItem_12", languageCode);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return month;
    }

    @Override
    public void onClick(View v) {

    }
}
