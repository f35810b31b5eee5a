/*
 * Shows the user's efficiency rank history and a three-bar savings comparison with neighbours.
 * onCreateView binds the views, loads localized labels through dbHelper2 and languageCode2, and,
 * when the network is up, asks GoalRequestService for the rank data while a loading dialog shows.
 * The callback hides the dialog and on success parses the response string into rankList and
 * budgetData. It then fills the labels and calls renderRankChart for the monthly rank line and
 * getGlobalAccess for the bar chart and the neighbour-count hints. Both drawing methods read the
 * rankList and budgetData fields, so they only make sense after a parse.
 */
package app.budget.rank;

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

import com.github.mikephil.latest.animation.Easing;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.thermostat.EfficiencyData;
import app.thermostat.RankData;
import app.util.AppLog;
import app.util.Utils;

import service.GoalRequestService;
import network.RequestExecutor;

import com.github.mikephil.latest.charts.BarChart;
import com.github.mikephil.latest.charts.CombinedChart;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.EnergyReportHandler;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import constants.ApiConstants;
import response.ApiResponse;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

public class BudgetRankFragment extends Fragment {

    /**
     * Built in onCreateView with the callback below, so every reply comes back through that
     * callback tagged with the string passed to the request.
     */
    GoalRequestService presenter;

    TextView headerLeft, headerRight;

    private BarChart barChart;
    LinearLayout topLayout, middleLayout, neighbourLayout;
    TextView headerHint, rankTitle, summaryValue, sqFtText, zipHomesText, rankValue, rankTrendText, neighbourText,
            footerText4;
    private TextView savingComparisonText;
    private CombinedChart combinedChart;
    private TextView errorText;
    private ScrollView contentScroll;
    GlobalAccess appState;
    SharedprefStorage prefStorage3;
    String languageCode2;
    /**
     * Stays null until onCreateView runs, and every localized label in this class is read through
     * it.
     */
    ScmDBHelper dbHelper2 = null;
    /**
     * Starts empty and is replaced by the parsed comparison; getGlobalAccess and
     * setupSavingsBarChart read its string fields and parse them as numbers.
     */
    EfficiencyData budgetData = new EfficiencyData();
    /**
     * Raw list whose items are cast to RankData; the last item is treated as the current month and
     * the one before it as the previous month.
     */
    ArrayList rankList = new ArrayList();
    /**
     * Filled from one comma-separated config value in onCreateView; only the second and third
     * parts are shown, as the two headers.
     */
    String segmentTitle = "", firstSegment = "", secondSegment = "", thirdSegment = "";
    private ApiCallback callback = new ApiCallback() {

        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // A result counts as success only if the response and tag are both non-null and the
            // response reports success; anything else takes the alert branch below.
            if (response != null && tag != null && response.isSuccess()) {

                // Only the tag used by the request in onCreateView is handled; any other tag falls
                // through with no action, and the loading dialog is left as it is.
                switch (tag) {

                    case "GetEfficiencyRank":
                        LoadingDialog.hideLoading();
                        String responseData = (String) response.getData();
                        // The literal text "null" is treated the same as a missing body.
                        if (responseData != null && !responseData.equalsIgnoreCase("null")) {
                            errorText.setVisibility(View.GONE);
                            contentScroll.setVisibility(View.VISIBLE);
                            EnergyReportHandler budgetHandler = new EnergyReportHandler();
                            budgetHandler.parseEnergyReport(responseData);
                            rankList = budgetHandler.getRankList();
                            budgetData = budgetHandler.getComparison();

                            summaryValue.setText(budgetData.getSummaryValue());
                            // The summary text is set but the view is hidden.
                            summaryValue.setVisibility(View.GONE);
                            sqFtText.setText(budgetData.getSqFt() + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Sq_Ft_Home", languageCode2));
                            zipHomesText.setText(budgetData.getZipHomes() + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Similar_home_in_Zip", languageCode2));

                            // With no zip-home count, the "out of N neighbours" line uses the N/A
                            // label instead of a number.
                            if (budgetData.getZipHomes().isEmpty() || budgetData.getZipHomes().equalsIgnoreCase("null")) {
                                neighbourText.setText(" " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Out_of", languageCode2)
                                        + " " + dbHelper2.getConfigValue(getString(R.string.na), languageCode2)
                                        + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour", languageCode2));

                            } else {
                                neighbourText.setText(" " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Out_of", languageCode2)
                                        + " " + budgetData.getZipHomes() + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour", languageCode2));

                            }

                            // An empty rank list only brings up a message dialog; the comparison
                            // chart below is still drawn.
                            if (rankList.size() > 0) {
                                renderRankChart(rankList);
                            } else {
                                ScmAppSettings.Companion.showMessageDialog(requireActivity(), dbHelper2.getConfigValue(getString(R.string.ML_Lbl_Rank_Is_Not_Available), languageCode2));
                            }
                            // The comparison bar chart and neighbour hints are drawn from
                            // budgetData whether or not any rank history came back.
                            getGlobalAccess();
                        } else {
                            // The server replied but sent no data: a dialog shows and the error
                            // text replaces the scrolling content.
                            ScmAppSettings.Companion.showMessageDialog(requireActivity(), dbHelper2.getConfigValue(getString(R.string.ML_Common_ErrorMsg_Unable_To_Retrieve_Information), languageCode2));
                            errorText.setVisibility(View.VISIBLE);
                            contentScroll.setVisibility(View.GONE);
                        }

                        break;
                }
            } else {
                // Failure path: the server's message is shown in an update alert.
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getMessage());
            }

        }


        @Override
        public void onMessage(String error, String tag, int statusCode, ApiResponse errorBody) {
            LoadingDialog.hideLoading();
            if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else {
                errorText.setVisibility(View.VISIBLE);
                contentScroll.setVisibility(View.GONE);

                errorText.setText(error);
            }
        }

        @Override
        public void onError(String error, String tag) {
            // Parse and generic errors only dismiss the loading dialog and leave the screen as it
            // was.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String tag) {
            LoadingDialog.hideLoading();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.fragment_budgetmybill_rank, container, false);
        // All setup runs in one try block; an exception is printed and the rest of setup is
        // skipped, so the view comes back only partly bound.
        try {
            presenter = new GoalRequestService(new RequestExecutor(), callback);
            // The application context is cast to GlobalAccess, whose translateViews is applied to
            // the layout further down.
            appState = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage3 = SharedprefStorage.getInstance(requireActivity());
            dbHelper2 = ScmDBHelper.getInstance(requireActivity());
            languageCode2 = prefStorage3.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
            barChart = (BarChart) mainView.findViewById(R.id.chart);
            combinedChart = mainView.findViewById(R.id.combinedChart);
            headerLeft = mainView.findViewById(R.id.header_firsttxt);
            headerRight = mainView.findViewById(R.id.header_lastxt);
            segmentTitle = dbHelper2.getConfigValue("ML_Budget_My_SegCntrl_Title", languageCode2);
            // The value needs at least three comma-separated parts; for "A,B,C" the headers read B
            // and C. With only two parts strArr[2] throws, and the outer catch skips the rest of
            // setup.
            if (!segmentTitle.equalsIgnoreCase("") && segmentTitle.contains(",")) {
                String[] strArr = segmentTitle.split(",");
                firstSegment = strArr[0];
                secondSegment = strArr[1];
                thirdSegment = strArr[2];
                headerLeft.setText(secondSegment);
                headerRight.setText(thirdSegment);
            }
            topLayout = (LinearLayout) mainView.findViewById(R.id.topLayout);
            middleLayout = (LinearLayout) mainView.findViewById(R.id.middleLayout);
            neighbourLayout = (LinearLayout) mainView.findViewById(R.id.neighbourLayout);

            // These two views are looked up in the host activity's layout, not in this fragment's
            // inflated view.
            headerHint = (TextView) requireActivity().findViewById(R.id.headerHint);
            rankTitle = (TextView) requireActivity().findViewById(R.id.rankTitle);


            summaryValue = (TextView) mainView.findViewById(R.id.summaryValue);
            sqFtText = (TextView) mainView.findViewById(R.id.sqFtText);
            zipHomesText = (TextView) mainView.findViewById(R.id.zipHomesText);
            rankValue = (TextView) mainView.findViewById(R.id.rankValue);
            rankTrendText = (TextView) mainView.findViewById(R.id.rankTrendText);
            neighbourText = (TextView) mainView.findViewById(R.id.neighbourText);
            footerText4 = (TextView) mainView.findViewById(R.id.footerText4);
            savingComparisonText = (TextView) mainView.findViewById(R.id.saving_comp);

            errorText = (TextView) mainView.findViewById(R.id.errorText);
            contentScroll = (ScrollView) mainView.findViewById(R.id.contentScroll);

            headerHint.setVisibility(View.GONE);
            rankTitle.setText(dbHelper2.getConfigValue("ML_Budget_My_Lbl_Rank", languageCode2));
            // When the goal feature is enabled in config, the goal-rank label replaces the plain
            // rank label set just above.
            if (dbHelper2.isConfigEnabled("Efficiency.Goal")) {
                rankTitle.setText(dbHelper2.getConfigValue("ML_EFFICIENCY_Lbl_Goal_Rank", languageCode2));
            }
            // The loading dialog is shown before the request and is hidden in each callback
            // method; the tag string must match the case label in onSuccess.
            if (Utils.isNetworkConnected(requireActivity())) {
                String acc_num = prefStorage3.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());
                LoadingDialog.showLoading(requireActivity());
                presenter.getEfficiencyRank("GetEfficiencyRank", acc_num, prefStorage3.getValue(ScmAppSettings.Companion.getUserIdKey()),languageCode2);
            } else {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            }
            appState.translateViews(mainView);
            // The "$" placeholder in the label is replaced by the app's currency format.
            savingComparisonText.setText(dbHelper2.getConfigValue("ML_Budget_My_Lbl_Monthly_Saving_Comparison", languageCode2).replace("$", Utils.getCurrencyFormat()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainView;
    }

    /**
     * Draws the three-bar chart (efficient neighbour, you, inefficient neighbour) from budgetData,
     * then adds two hint rows with neighbour counts to neighbourLayout. Rows are appended on every
     * call and neighbourLayout is never cleared here.
     */
    public void getGlobalAccess() {
        try {


            // Each value is formatted to two decimals and parsed back, which rounds it; for
            // example "12.3456" becomes 12.35f.
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            float val1, val2, val3;
            barChart.removeAllViews();
            // An empty string plots as 0.
            if (!budgetData.getEfficientValue().equalsIgnoreCase("")) {
                val1 = Float.parseFloat(decimalFormat.format(Float.parseFloat(budgetData.getEfficientValue())));
            } else {
                val1 = 0;
            }
            if (!budgetData.getInefficientValue().equalsIgnoreCase("")) {
                val2 = Float.parseFloat(decimalFormat.format(Float.parseFloat(budgetData.getInefficientValue())));
            } else {
                val2 = 0;
            }
            if (!budgetData.getYourValue().equalsIgnoreCase("")) {
                val3 = Float.parseFloat(decimalFormat.format(Float.parseFloat(budgetData.getYourValue())));
            } else {
                val3 = 0;
            }


            // The axis top is 1.3 times the largest absolute value, leaving room for value labels
            // above the bars; for 40, 55 and -70 it is 70, so the axis ends at 91.
            float val = Math.max(Math.max(Math.abs(val1),
                    Math.abs(val3)),
                    Math.abs(val2));
            // Index order must match the bar x positions in setupSavingsBarChart: 0 efficient, 1
            // you, 2 inefficient.
            final ArrayList<String> labels = new ArrayList<>();
            labels.add(0, "" + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Effecient_Neighbor", languageCode2));
            labels.add(1, "" + dbHelper2.getConfigValue("ML_Budget_My_Lbl_You", languageCode2));
            labels.add(2, "" + dbHelper2.getConfigValue("ML_Billing_Span_Inefficient", languageCode2));
            barChart.setDrawValueAboveBar(true);
            barChart.getDescription().setEnabled(false);
            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);
            barChart.setDrawBarShadow(false);
            barChart.getAxisRight().setEnabled(false);

            AxisBase leftAxis = barChart.getAxisLeft();
            leftAxis.setDrawGridLines(false);
            leftAxis.setAxisMaximum((float) (val * 1.3));
            // The bars are drawn as absolute values, so the axis starts at 0 even when a value is
            // negative.
            leftAxis.setAxisMinimum(0f);
            XAxis xAxis = barChart.getXAxis();
            xAxis.setDrawGridLines(false);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            // Granularity 1 keeps the labels on whole x values, one for each bar.
            xAxis.setGranularity(1f);

            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    try {
                        // The x value is rounded to a label index; an index out of range gives an
                        // empty label.
                        return labels.get(Math.round(value));
                    } catch (Exception e) {
                        return "";
                    }
                }
            });
            // Its return value is not used; the method sets the chart data itself.
            setupSavingsBarChart(budgetData, labels);
            barChart.animateX(2500);
            barChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
            // Pass 0 builds the efficient-neighbour hint and pass 1 the inefficient-neighbour
            // hint.
            for (int i = 0; i < 2; i++) {
                // BAR CHART LABEL
                if (i == 0) {
                    LinearLayout llHint = new LinearLayout(requireActivity());
                    LinearLayout.LayoutParams paramsCall = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llHint.setOrientation(LinearLayout.HORIZONTAL);
                    paramsCall.rightMargin = 5;
                    llHint.setLayoutParams(paramsCall);
                    LinearLayout.LayoutParams paramsColor = new LinearLayout.LayoutParams(30, 30);
                    paramsColor.topMargin = 5;

                    LinearLayout.LayoutParams paramstxt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramstxt.leftMargin = 10;
                    TextView txt = new TextView(requireActivity());
                    txt.setLayoutParams(paramstxt);
                    txt.setTextColor(getResources().getColor(R.color.colorAccent));
                    txt.setCompoundDrawablePadding(15);
                    txt.setTypeface(Typeface.DEFAULT_BOLD);
                    txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.efficient_neighbor, 0, 0, 0);
                    txt.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smallerTextSize));
                    txt.setGravity(Gravity.CENTER_VERTICAL);
                    // The user is added to exactly one group, chosen by the sign of your value.
                    // With efficient "4", inefficient "6" and val3 = 12 the hints read 5 and 6;
                    // with val3 = -3 they read 4 and 7. A blank count leaves that hint with no
                    // text.
                    if (!budgetData.getEfficientCount().equalsIgnoreCase("")) {
                        if (val3 >= 0) {
                            txt.setText((Integer.parseInt(budgetData.getEfficientCount()) + 1) + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour_Including_You", languageCode2));
                        } else {
                            txt.setText((budgetData.getEfficientCount()) + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour_Including_You", languageCode2));
                        }
                    }

                    llHint.addView(txt);
                    neighbourLayout.addView(llHint);
                } else {
                    LinearLayout llHint = new LinearLayout(requireActivity());
                    LinearLayout.LayoutParams paramsCall = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    llHint.setOrientation(LinearLayout.HORIZONTAL);
                    llHint.setLayoutParams(paramsCall);
                    LinearLayout.LayoutParams paramsColor = new LinearLayout.LayoutParams(30, 30);
                    paramsColor.topMargin = 3;

                    LinearLayout.LayoutParams paramstxt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramstxt.leftMargin = 10;
                    TextView txt = new TextView(requireActivity());
                    txt.setLayoutParams(paramstxt);
                    txt.setCompoundDrawablePadding(15);
                    txt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.inefficient_neighbors, 0, 0, 0);
                    txt.setTextColor(getResources().getColor(R.color.gray3));
                    txt.setTypeface(Typeface.DEFAULT_BOLD);
                    txt.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.smallerTextSize));
                    txt.setGravity(Gravity.CENTER);
                    if (!budgetData.getInefficientCount().equalsIgnoreCase("")) {
                        if (val3 >= 0) {

                            txt.setText((budgetData.getInefficientCount()) + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour", languageCode2));
                        } else {
                            txt.setText((Integer.parseInt(budgetData.getInefficientCount()) + 1) + " " + dbHelper2.getConfigValue("ML_Budget_My_Lbl_Neighbour", languageCode2));
                        }
                    }
                    llHint.addView(txt);
                    neighbourLayout.addView(llHint);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the bar data from budgetData. A negative value is drawn as its size in gray3 and a
     * non-negative one in colorAccent, so the colour shows the sign. Colours are added in the same
     * order as the entries, and the two lists must stay in step. The values are parsed with no
     * empty check, so a blank value throws NumberFormatException, which getGlobalAccess catches.
     * The chart is updated here and null is returned.
     */
    private BarData setupSavingsBarChart(EfficiencyData budgetData, final ArrayList<String> labels) {
        List<BarEntry> barEntries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        Float efficientVal, inefficient, yourVal;
        if (Float.parseFloat(budgetData.getEfficientValue()) < 0.0) {
            efficientVal = Float.parseFloat(budgetData.getEfficientValue()) * -1;
            colors.add(getResources().getColor(R.color.gray3));
        } else {
            efficientVal = Float.parseFloat(budgetData.getEfficientValue());
            colors.add(getResources().getColor(R.color.colorAccent));
        }
        if (Float.parseFloat(budgetData.getYourValue()) < 0.0) {
            yourVal = Float.parseFloat(budgetData.getYourValue()) * -1;
            colors.add(getResources().getColor(R.color.gray3));
        } else {
            yourVal = Float.parseFloat(budgetData.getYourValue());
            colors.add(getResources().getColor(R.color.colorAccent));
        }
        if (Float.parseFloat(budgetData.getInefficientValue()) < 0.0) {
            inefficient = Float.parseFloat(budgetData.getInefficientValue()) * -1;
            colors.add(getResources().getColor(R.color.gray3));
        } else {
            inefficient = Float.parseFloat(budgetData.getInefficientValue());
            colors.add(getResources().getColor(R.color.colorAccent));
        }
        barEntries.add(new BarEntry(0, efficientVal));
        barEntries.add(new BarEntry(1, yourVal));
        barEntries.add(new BarEntry(2, inefficient));


        BarDataSet barDataSet = new BarDataSet(barEntries, null);
        barDataSet.setColors(colors);
        // Each bar's value label shows the currency prefix and two decimals.
        barDataSet.setValueFormatter(new CurrencyValueFormatter());
        barDataSet.setValueTextSize(6f);
        BarData barData = new BarData(barDataSet);
        // Setting the size on BarData applies it to its data sets, so 12 replaces the 6 set just
        // above.
        barData.setValueTextSize(12f);
        barChart.getLegend().setEnabled(false);
        barChart.setData(barData);
        // Clears any highlighted bar left from earlier data.
        barChart.highlightValues(null);
        barChart.invalidate();
        return null;

    }

    /**
     * Shows the latest rank and a trend message, then plots every month's rank as a line. A lower
     * rank number counts as better: previous 12 and current 9 gives the improve message. With a
     * single month no trend text is set.
     */
    public void renderRankChart(ArrayList rankList) {
        if (rankList.size() > 0) {
            rankValue.setText("#" + ((RankData) rankList.get(rankList.size() - 1)).getRank());
            combinedChart.removeAllViews();
            if (rankList.size() >= 2) {
                // Ranks are parsed as integers, and a non-numeric rank throws from this method
                // uncaught.
                int cur = Integer.parseInt(((RankData) rankList.get(rankList.size() - 1)).getRank());
                int prev = Integer.parseInt(((RankData) rankList.get(rankList.size() - 2)).getRank());
                if (cur < prev) {
                    rankTrendText.setText(dbHelper2.getConfigValue("ML_Budget_My_Lbl_Rank_Improve", languageCode2));
                } else if (cur == prev) {
                    rankTrendText.setText(dbHelper2.getConfigValue("ML_EfficiencyRank_Lbl_ConstRank", languageCode2));
                } else if (cur > prev) {
                    rankTrendText.setText(dbHelper2.getConfigValue("ML_Budget_My_Lbl_Rank_Decline", languageCode2));
                }
            }
            List<float[]> smooth = new ArrayList<>();
            // Holds one slot per month; a month with an empty rank keeps 0, which createBarData
            // turns into a -1 point. doubleList holds only the non-empty ranks, so if every rank
            // is empty Collections.max throws NoSuchElementException.
            float[] data = new float[rankList.size()];
            List<Double> doubleList = new ArrayList<Double>();
            for (int i = 0; i < rankList.size(); i++) {

                if (!((RankData) rankList.get(i)).getRank().equalsIgnoreCase("")) {
                    doubleList.add(Double.parseDouble(((RankData) rankList.get(i)).getRank()));
                    data[i] = Float.parseFloat(((RankData) rankList.get(i)).getRank());
                    AppLog.debug("Budgetmybill_RankFragment", "current value : " + ((RankData) rankList.get(i)).getRank());
                }
            }
            smooth.add(data);
            double max = Collections.max(doubleList);
            double min = Collections.min(doubleList);
            // Labels line up with the data indexes, one localized month name for each entry.
            final ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < rankList.size(); i++) {
                labels.add(i, "" + localizeMonth(((RankData) rankList.get(i)).getMonth()));
            }
            combinedChart.setDrawValueAboveBar(true);
            combinedChart.getDescription().setEnabled(false);
            combinedChart.setPinchZoom(false);
            combinedChart.setDragEnabled(true);
            combinedChart.fitScreen();
            combinedChart.canScrollHorizontally(2);
            combinedChart.setDrawGridBackground(false);
            combinedChart.setDrawBarShadow(false);
            combinedChart.getLegend().setEnabled(false);
            combinedChart.getAxisRight().setEnabled(false);

            AxisBase leftAxis = combinedChart.getAxisLeft();
            leftAxis.setDrawGridLines(false);
            // The axis top is 1.2 times the highest rank; a highest rank of 50 gives 60.
            leftAxis.setAxisMaximum((float) (max * 1.2));
            leftAxis.setAxisMinimum((float) (min * 1.0));
            leftAxis.setAxisMinimum(0f);
            XAxis xAxis = combinedChart.getXAxis();
            xAxis.setDrawGridLines(false);

            xAxis.setGranularity(1);
            // Leaves half an x unit before the first point so it isn't drawn on the axis edge.
            xAxis.setSpaceMin(0.5f);
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    try {
                        return labels.get(Math.round(value));
                    } catch (Exception e) {
                        return "";
                    }
                }
            });
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

            CombinedData combinedChartData = new CombinedData();
            // createBarData returns LineData, so this combined chart holds a single line data set
            // and no bars.
            combinedChartData.setData(createBarData(data));
            combinedChartData.setValueTextSize(10);
            combinedChart.setData(combinedChartData);
            combinedChart.invalidate();

            combinedChart.animateX(2500);
            combinedChart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
            // At most five x units show at once; with dragging enabled, longer histories scroll
            // sideways.
            combinedChart.setVisibleXRange(0, 5f);
            combinedChart.setDoubleTapToZoomEnabled(false);
        } else {

            // Only reached with an empty list; the callback calls this only when the list has
            // items.
            rankValue.setText(dbHelper2.getConfigValue(getString(R.string.na), languageCode2));
        }
    }

    /**
     * Turns the rank array into line entries at their indexes. Positive values are kept and zero
     * or negative ones become -1, so {3, 0, 5} gives points (0,3), (1,-1) and (2,5).
     */
    private LineData createBarData(float[] bars) {
        List<Float> list = new ArrayList<Float>();
        float[] lineVal;

        DecimalFormat precision = new DecimalFormat("#0.00");
        for (int i = 0; i < bars.length; i++)
            list.add((float) bars[i]);
        lineVal = new float[list.size()];
        for (int j = 0; j < bars.length; j++) {
            Float f = list.get(j);
            lineVal[j] = (f != null ? f : Float.NaN);
        }
        LineData graph = new LineData();
        List<Entry> line1 = new ArrayList<Entry>();
        for (int k = 0; k < lineVal.length; k++) {
            if (lineVal[k] > 0) {
                if (lineVal[k] > 0) {
                    line1.add(new Entry(k, (float) lineVal[k]));
                }
            } else {
                line1.add(new Entry(k, -1));
            }
        }

        LineDataSet set1 = new LineDataSet(line1, "");
        set1.setColor(getResources().getColor(R.color.colorAccent));
        set1.setLineWidth(2.5f);
        set1.setCircleColor(getResources().getColor(R.color.colorAccent));
        set1.setCircleHoleRadius(5f);
        set1.setFillColor(getResources().getColor(R.color.colorAccent));
        set1.setDrawValues(true);
        set1.setValueTextSize(10f);

        set1.setValueTextColor(Color.rgb(0, 0, 0));
        // Tied to the left axis, whose range renderRankChart sets.
        set1.setAxisDependency(YAxis.AxisDependency.LEFT);
        graph.addDataSet(set1);
        return graph;
    }

    /**
     * Formats bar values as the app's currency prefix followed by two decimals, so 12.5 shows as
     * the prefix plus "12.50". It is an inner class and holds a reference to the fragment.
     */
    public class CurrencyValueFormatter implements IValueFormatter {

        private DecimalFormat decimalFormat;

        public CurrencyValueFormatter() {
            decimalFormat = new DecimalFormat("#0.00");
        }

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            // Currency symbol followed by the value with two decimals
            return new StringBuffer().append(Utils.getCurrencyFormat() + decimalFormat.format(value)).toString();
        }
    }

    /**
     * Maps a three-letter English month abbreviation, case-insensitively, to its localized config
     * label. Any other text comes back unchanged; a null input makes equalsIgnoreCase throw, the
     * catch prints it, and null is returned.
     */
    public String localizeMonth(String month_txt) {
        try {
            if (month_txt.equalsIgnoreCase("Jan")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_1", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Feb")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_2", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Mar")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_3", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Apr")) {
                month_txt = dbHelper2.getConfigValue("ML_CompareSpending_ListItem_Apr", languageCode2);
            } else if (month_txt.equalsIgnoreCase("May")) {
                month_txt = dbHelper2.getConfigValue("ML_Month_May", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Jun")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_6", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Jul")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_7", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Aug")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_8", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Sep")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_9", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Oct")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_10", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Nov")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_11", languageCode2);
            } else if (month_txt.equalsIgnoreCase("Dec")) {
                month_txt = dbHelper2.getConfigValue("ML_SvngLdr_LstItem_12", languageCode2);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return month_txt;
    }
}
