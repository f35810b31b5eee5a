/*
 * Shows a monthly budget screen: it fetches the account's budget history, charts it month by month
 * as grouped bars, and lets the user save a new monthly budget. onCreateView wires the views and
 * input filters, then requestBudgetData sends "GetMyBudgetBillMob" through budgetService. Replies
 * arrive in requestListener, which dispatches them by request code. A successful fetch stores
 * budgetInfo, usageHistory and settingsItems, applies the server colors with applyColorSettings,
 * and only after that builds the chart with createChartData and the legend with populateLegend,
 * because both read the color fields. The set-budget button checks the typed amount against
 * maxBudget and sends "SetBudgetBill"; confirming its success dialog fetches the data again.
 */
package com.solsavo.scm_mobile.Billing.controller;

import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.components.YAxis;

import com.github.mikephil.latest.data.BarData;
import com.github.mikephil.latest.data.BarDataSet;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.CombinedData;
import com.github.mikephil.latest.data.Entry;

import com.github.mikephil.latest.formatter.IAxisValueFormatter;

import com.github.mikephil.latest.highlight.Highlight;

import com.github.mikephil.latest.listener.OnChartValueSelectedListener;

import com.github.mikephil.latest.animation.Easing;

import app.thermostat.DateStamp;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.base.BaseActivity;
import app.util.AppLog;
import app.util.Utils;

import constants.ApiConstants;
import app.billing.model.ColorCode;
import response.ApiResponse;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.latest.charts.CombinedChart;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.BudgetBillParser;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.VerticalTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BudgetMyBillFragment extends Fragment {
	BillingRequests budgetService;
	private CombinedChart chart;
	public TextView titleText, subtitleText, zipAverageText, myUsageText, myBudgetText;
	private TextView headerText;
	private RelativeLayout contentLayout;
	EditText budgetInput;
	CustomSwitchButton notifySwitch;
	LinearLayout containerLayout, legendContainer;
	Button infoButton, setBudgetButton;
	GlobalAccess globalAccess;
	SharedprefStorage prefStorage;
	String languageCode;
	/**
	 * Monthly budget record from the latest "GetMyBudgetBillMob" reply. It is null until such a
	 * reply arrives, and the info button reads it inside a try block.
	 */
	DateStamp budgetInfo;
	boolean dataLoaded=false;
	ScmDBHelper dbHelper=null;
	VerticalTextView yAxisLabel;
	/**
	 * One DateStamp per month, in the order the parser returns them. The last item is treated as
	 * the current month for the three summary texts.
	 */
	ArrayList usageHistory = new ArrayList();
	/**
	 * Filled in onCreateView by splitting a comma-separated config value into its first three
	 * parts.
	 */
	String labelList = "", firstLabel = "", secondLabel = "", thirdLabel = "";
	/**
	 * Sent with "SetBudgetBill": 1 when the notify switch is checked, 0 otherwise. It is
	 * recomputed on each save.
	 */
	int notifyFlag = 0;
	/**
	 * Default hex colors for the three series. applyColorSettings overwrites them from the
	 * server's color codes, and Color.parseColor must accept whatever ends up here.
	 */
	private String myBudgetColor = "#CD5C5C", myUsageColor = "#000080", zipAverageColor = "#008080";
	/**
	 * ColorCode items from the last fetch, matched by name in applyColorSettings.
	 */
	private ArrayList settingsItems;
	/**
	 * Upper bound for the set-budget button, parsed once in onCreateView from the monthly budget
	 * limit string.
	 */
	private double maxBudget = 0;
	/**
	 * When this is 1, the range filter's upper bound comes from the monthly limit; any other value
	 * uses the commercial limit.
	 */
	private int unitType=0;
	/**
	 * Turns the history into three BarDataSets (zip average, budget, usage) with one entry per
	 * month at x = month index. The sets are then grouped so each month's three bars sit side by
	 * side. It returns null when any non-empty field fails to parse.
	 */
	private BarData createChartData(ArrayList myHistory) {
        try {
			List<Float> values = new ArrayList<Float>();
			List<Float> values1 = new ArrayList<Float>();
			List<Float> values2 = new ArrayList<Float>();
			// Applied only to current consumption, which is rounded to two decimals before
			// becoming a float, e.g. "45.678" becomes 45.68f.
			DecimalFormat format = new DecimalFormat("#0.00");
			for (int i = 0; i < myHistory.size(); i++) {
				// An empty string counts as 0. Any other non-numeric text throws
				// NumberFormatException, which makes the whole method return null.
				if (!(((DateStamp) myHistory.get(i)).getZipConsumed().equalsIgnoreCase(""))) {
					values.add(Float.parseFloat((((DateStamp) myHistory.get(i)).getZipConsumed())));
				} else {
					values.add(0f);
				}
			}
			float[] data = new float[values
					.size()];
			for (int i = 0; i < myHistory.size(); i++) {
				Float f = (Float) values.get(i);
				data[i] = (f != null ? f : Float.NaN);
			}

			for (int i = 0; i < myHistory.size(); i++) {
				if (!(((DateStamp) myHistory.get(i)).getMonthlyBudget().equalsIgnoreCase(""))) {
					values1.add(Float.parseFloat((((DateStamp) myHistory.get(i)).getMonthlyBudget())));
				} else {
					values1.add(0f);
				}
			}
			float[] data1 = new float[values1
					.size()];

			for (int i = 0; i < myHistory.size(); i++) {
				Float f = (Float) values1.get(i);
				data1[i] = (f != null ? f : Float.NaN);
			}

			for (int i = 0; i < myHistory.size(); i++) {
				if (!(((DateStamp) myHistory.get(i)).getCurrentConsumed().equalsIgnoreCase(""))) {
					values2.add(Float.parseFloat(format.format(Double.parseDouble((((DateStamp) myHistory.get(i)).getCurrentConsumed())))));
				} else {
					values2.add(0f);
				}
			}

			float[] data2 = new float[values2
					.size()];
			for (int i = 0; i < myHistory.size(); i++) {
				Float f = (Float) values2.get(i);
				data2[i] = (f != null ? f : Float.NaN);
			}

			ArrayList entries1 = new ArrayList<>();
			ArrayList entries2 = new ArrayList<>();
			ArrayList entries3 = new ArrayList<>();
			int[] colors = new int[values.size() * 4];
			BarDataSet barDataSet2, barDataSet1, barDataSet;
			// A month whose value is above zero gets an entry at that value. A zero or missing
			// value gets an entry at -1 instead, so each set keeps one entry per month and the x
			// positions of the three sets stay aligned.
			for (int index = 0; index < values.size(); index++) {
				float val = data[index];
				if (val > 0) {
					if (val > 0.0) {
						entries1.add(new BarEntry(index, val));
					}
					try {
						colors[index] = Color.parseColor(zipAverageColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					entries1.add(new BarEntry(index, -1));
				}
				val = data1[index];
				if (val > 0) {
					if (val > 0.0) {
						entries2.add(new BarEntry(index, val));
					}
					try {
						colors[index] = Color.parseColor(myBudgetColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					entries2.add(new BarEntry(index, -1));
				}
				val = data2[index];
				if (val > 0) {
					if (val > 0.0) {
						entries3.add(new BarEntry(index, val));
					}
					try {
						colors[index + 1] = Color.parseColor(myUsageColor);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					entries3.add(new BarEntry(index, -1));
				}
			}

			// The y-axis caption comes from config, with its "$" replaced by the app's currency
			// symbol.
			yAxisLabel.setText(dbHelper.getConfigValue(
									"ML_Graph_Lbl_Nrml_Dollar", languageCode)
									.replace("$", Utils.getCurrencyFormat()));
			barDataSet = new BarDataSet(entries1, "");
			try {
				barDataSet.setColor(Color.parseColor(zipAverageColor));
			} catch (Exception e) {
				e.printStackTrace();
			}

			barDataSet.setDrawValues(true);
			barDataSet.setValueTextSize(0f);

			barDataSet.setAxisDependency(YAxis.AxisDependency.LEFT);
			barDataSet1 = new BarDataSet(entries2, "");
			try {
				barDataSet1.setColors(Color.parseColor(myBudgetColor));
			} catch (Exception e) {
				e.printStackTrace();
			}

			barDataSet1.setDrawValues(true);
			barDataSet1.setValueTextSize(0f);

			barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
			barDataSet2 = new BarDataSet(entries3, "");
			try {
				barDataSet2.setColor(Color.parseColor(myUsageColor));
			} catch (Exception e) {
				e.printStackTrace();
			}

			barDataSet2.setDrawValues(true);
			barDataSet2.setValueTextSize(0f);

			barDataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);

			// The order of the data sets sets the left-to-right order of bars inside each month's
			// group: usage, budget, zip average. populateLegend lists its items in the same order.
			BarData chartDataBar = new BarData(barDataSet2,
					barDataSet1, barDataSet);
			chartDataBar.setValueTextSize(0f);

			chartDataBar.setBarWidth(0.17f);
			float groupspace = 0.0f;
			float barSpace = 0.37f;
			float barWidth = 0.04f;

			// The arguments are taken positionally as fromX = 0, groupSpace = 0.37 and barSpace =
			// 0.04. With bar width 0.17, each group spans 3 × (0.17 + 0.04) + 0.37 = 1.0 x unit,
			// so month i fills x from i to i + 1.
			chartDataBar.groupBars(groupspace, barSpace, barWidth);
			return chartDataBar;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // Reached only after one of the two caught exceptions; the caller then receives no bar
        // data.
        return null;
	}

    /**
     * Limits input to a fixed number of digits after the first '.' or ',' already present in the
     * field. Per the InputFilter contract, null accepts the change and "" drops the inserted text.
     */
    public class DecimalDigitsFilter implements InputFilter {
        private final int maxDecimalDigits;

        public DecimalDigitsFilter(int maxDecimalDigits) {
            this.maxDecimalDigits = maxDecimalDigits;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Find the position of the decimal point
            int decimalPointIndex = -1;
            for (int i = 0; i < dest.length(); i++) {
                char c = dest.charAt(i);
                if (c == '.' || c == ',') {
                    decimalPointIndex = i;
                    break;
                }
            }

            // If the decimal point is not found, don't modify the input
            if (decimalPointIndex < 0) {
                return null;
            }

            // A second decimal separator is rejected
            if (source.equals(".") || source.equals(",")) {
                // A separator is refused once dest already has one, so the field never holds two.
                return "";
            }

            // Check if the edit happens before the decimal point
            if (dend <= decimalPointIndex) {
                // Allow any digit before the decimal point
                return null;
            }

            // Check the number of decimal digits after the decimal point
            if (dest.length() - decimalPointIndex > maxDecimalDigits) {
                // Disallow additional digits
                return "";
            }

            // Allow the input
            return null;
        }
    }

	/**
	 * Inclusive range test that works whichever bound is larger: isInRange(0, 500, 500) and
	 * isInRange(500, 0, 250) are both true.
	 */
	private boolean isInRange(float a, float b, float c) {
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}

	/**
	 * Matches names case-insensitively and ignores unknown names. If a name appears twice, the
	 * later item wins. A null or empty list leaves the defaults in place.
	 */
	private void applyColorSettings() {
		if (settingsItems != null && settingsItems.size() > 0) {
			for (int temp = 0; temp < settingsItems.size(); temp++) {
				ColorCode colorCode = (ColorCode) settingsItems.get(temp);
				if (colorCode.getName().equalsIgnoreCase("MyBudget")) {
					myBudgetColor = colorCode.getColorCode();
				}
				if (colorCode.getName().equalsIgnoreCase("MyUsage")) {
					myUsageColor = colorCode.getColorCode();
				}
				if (colorCode.getName().equalsIgnoreCase("ZipAverage")) {
					zipAverageColor = colorCode.getColorCode();
				}
			}
		}
	}
	
	/**
	 * Casts the host activity to Billing_Screen, so the fragment must be hosted there. Each
	 * missing permission makes the budget input or the switch read-only, or hides the set button.
	 */
	private void applyPermissions(){
		if(!GlobalAccess.getInstance().isAllowed("Billing.BudgetMyBill.ManualSet.EditOnly"))
			((Billing_Screen)getActivity()).setReadable(budgetInput);
		if(!GlobalAccess.getInstance().isAllowed("Billing.BudgetMyBill.SetBudgetButton.EditOnly"))
			setBudgetButton.setVisibility(View.GONE);
		if(!GlobalAccess.getInstance().isAllowed("Billing.BudgetMyBill.NotifyMeRadioButtonButton.EditOnly"))
			((Billing_Screen)getActivity()).setReadable(notifySwitch);
		
		// The switch is hidden whatever the permission result. Its checked state is still set from
		// the fetch and read when saving.
		notifySwitch.setVisibility(View.GONE);
	}
	
	/**
	 * Shared callback for both requests made through budgetService. onSuccess branches on the
	 * request code passed to getMyBudgetBill or setBudgetBill.
	 */
	private ApiCallback requestListener = new ApiCallback() {

		@Override
		public void onMessage(String status, String message, int errorCode, final ApiResponse object) {
			LoadingDialog.hideLoading();
			if(status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
				((BaseActivity)getActivity()).postNetworkError(getActivity());
			} else{
				Utils.showUpdateAlert(getActivity(),status);	
			}
		}

		@Override
		public void onSuccess(ApiResponse response, String requestCode) throws JSONException {
			// A null response, a null code or a failed response falls through to the generic error
			// alert at the end.
			if (response != null && requestCode != null && response.isSuccess()) {
				switch (requestCode) {
				case "GetMyBudgetBillMob":
					try {
						// The parser must deliver a BudgetBillParser for this request code; a
						// different type throws here and the catch below ends handling.
						BudgetBillParser budget = (BudgetBillParser) response.getData();
						LoadingDialog.hideLoading();
						budgetInfo = budget.getMonthlyBudget();
						usageHistory = budget.getBudgetItems();
						settingsItems = budget.getColorCodes();
						String status = budget.getStatus();
						String statusMessage = budget.getMessage();
						// Colors must be applied before the chart and legend below read the color
						// fields.
						applyColorSettings();
						// Status "0" or "2" means no chart: the server message appears in a
						// non-cancelable dialog, and pressing OK makes contentLayout read-only.
						if(status.equalsIgnoreCase("0")  || status.equalsIgnoreCase("2")){
							AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
							alert.setCustomTitle(Utils.createStyledTextView(getActivity(),dbHelper.getConfigValue(getString(R.string.ML_Shared_Title_No_Data),languageCode)));
							alert.setMessage(statusMessage)
							.setCancelable(false)
							.setPositiveButton(dbHelper.getConfigValue(getString(R.string.ML_Shared_Btn_Ok),languageCode),
								new DialogInterface.OnClickListener() {
									public void onClick(
											final DialogInterface dialog,
											final int id) {
										((BaseActivity)getActivity()).setReadable(contentLayout);
										dialog.cancel();
									}
								});
							Dialog dialog = alert.create();
							dialog.show();
							// The message view exists only after show(). Unit 0 is
							// TypedValue.COMPLEX_UNIT_PX, which matches the pixel value that
							// getDimension returns.
							TextView tv = (TextView) dialog.findViewById(android.R.id.message);
							tv.setTextSize(0, getActivity().getResources().getDimension(R.dimen.textSizeMessage));
							tv.setGravity(Gravity.CENTER_HORIZONTAL);
						} else {
						if(budgetInfo!=null){
							if(budgetInfo.getNotify().equalsIgnoreCase("1"))
								notifySwitch.setChecked(true);
							else
								notifySwitch.setChecked(false);
							
							// The saved goal is shown with two decimals, e.g. "150" becomes
							// "150.00".
							if(!budgetInfo.getMonthlyBudgetGoal().equalsIgnoreCase("")){
								DecimalFormat formatter =new DecimalFormat("#0.00");
								String strInput=formatter.format(Double.parseDouble(budgetInfo.getMonthlyBudgetGoal()));
								budgetInput.setText(""+strInput);
							}
						}
						// Unlike createChartData, blank strings are skipped here rather than
						// stored as 0, so each list holds only the months that had a value. values
						// is budget, values1 is zip average and values2 is current usage.
						if(usageHistory!=null && usageHistory.size()>0){
							double arr_Fv[] = new double[usageHistory.size()];
							double arr_Av[] = new double[usageHistory.size()];
							double arr_Fy[] = new double[usageHistory.size()];
							List<Float> values = new ArrayList<Float>();
							List<Float> values1 = new ArrayList<Float>();
							List<Float> values2 = new ArrayList<Float>();
							for (int index = 0; index < usageHistory.size(); index++) {
								if(!(((DateStamp) usageHistory.get(index)).getMonthlyBudget().equalsIgnoreCase(""))){
									values.add(
											Float.parseFloat(((DateStamp) usageHistory.get(
													index)).getMonthlyBudget()));
									arr_Fv[index]=Double.parseDouble(((DateStamp) usageHistory.get(
											index)).getMonthlyBudget());
									AppLog.debug("Budgetmybill_MonthlyGoalFragment", "current value : "+((DateStamp) usageHistory.get(
											index)).getMonthlyBudget());
								}
							}
							for (int index = 0; index < usageHistory.size(); index++) {
								if(!(((DateStamp) usageHistory.get(index)).getZipConsumed().equalsIgnoreCase(""))){
									values1.add(
											Float.parseFloat(((DateStamp) usageHistory.get(
													index)).getZipConsumed()));
									arr_Av[index]=Double.parseDouble(((DateStamp) usageHistory.get(
											index)).getZipConsumed());
									AppLog.debug("Budgetmybill_MonthlyGoalFragment", "previous value : "+((DateStamp) usageHistory.get(
											index)).getZipConsumed());
								}
							}
							for (int index = 0; index < usageHistory.size(); index++) {
								if(!(((DateStamp) usageHistory.get(index)).getCurrentConsumed().equalsIgnoreCase(""))){
									values2.add(
											Float.parseFloat(((DateStamp) usageHistory.get(
													index)).getCurrentConsumed()));
									arr_Fy[index]=Double.parseDouble(((DateStamp) usageHistory.get(
											index)).getCurrentConsumed());
									AppLog.debug("Budgetmybill_MonthlyGoalFragment", "previous value : "+((DateStamp) usageHistory.get(
											index)).getCurrentConsumed());
								}
							}
							// If every month is blank for a field, Collections.max throws on the
							// empty list, and the outer catch stops handling before the chart is
							// configured.
							float maxY2 = Collections.max(values2);
							float maxY1 = Collections.max(values1);
							float maxY = Collections.max(values);
							float maxAmount;
							// The axis top is the larger of the zip-average and budget maxima plus
							// 10%. For example, budget max 200 and zip max 180 give a top of 220.
							if (maxY1 >= maxY) {
								maxAmount = maxY1;
							} else {
								maxAmount = maxY;
							}
							chart.setDrawValueAboveBar(true);
							chart.getDescription().setEnabled(false);
							chart.setPinchZoom(false);
							chart.setDrawGridBackground(false);
							chart.setDoubleTapToZoomEnabled(false);
							chart.setDrawBarShadow(false);
							AppLog.debug("Budgetmybill_MonthlyGoalFragment", "value of i" +  (usageHistory.size() - 1));
							// The summary texts start on the last month; tapping a bar later
							// replaces them.
							myUsageText.setText(Utils.getCurrencyFormat()
									+ ScmAppSettings.utilities.formatAmount(
											((DateStamp) usageHistory.get(
													usageHistory.size() - 1))
													.getCurrentConsumed()));
							myBudgetText.setText(Utils.getCurrencyFormat()
									+ ScmAppSettings.utilities.formatAmount(
											((DateStamp) usageHistory.get(
													usageHistory.size() - 1))
													.getMonthlyBudget()));
							zipAverageText.setText(Utils.getCurrencyFormat()
									+ ScmAppSettings.utilities.formatAmount(
											((DateStamp) usageHistory.get(
													usageHistory.size() - 1))
													.getZipConsumed()));

							chart.getLegend().setEnabled(false);

							chart.getAxisRight().setEnabled(false);

							YAxis leftAxis = chart.getAxisLeft();
							leftAxis.setDrawGridLines(true);
							leftAxis.setDrawAxisLine(false);
							leftAxis.setAxisMaximum((float) (maxAmount * 1.10));
							leftAxis.setAxisMinimum(0f);
							leftAxis.setTextSize(getResources().getInteger(
									R.integer.axis_label_x_position));

							XAxis xAxis = chart.getXAxis();
							xAxis.setDrawAxisLine(false);
							xAxis.setTextSize(getResources().getInteger(
									R.integer.axis_label_x_position));

							xAxis.setDrawGridLines(false);
							xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
							
							// One x label per month index, taken from each DateStamp's month.
							final ArrayList axesArrayList = new ArrayList();
							for (int i = 0; i < usageHistory.size(); i++) {
								axesArrayList.add(i, ""
										+ ((DateStamp) usageHistory.get(i)).getMonth()
												.toString());
							}
							
							xAxis.setGranularity(1f);
							xAxis.setValueFormatter(new IAxisValueFormatter() {
								@Override
								public String getFormattedValue(float value, AxisBase axisData) {
									// "value" represents the position of the label on the axis (x or y)
									try {
										// The axis passes positions as floats; rounding maps 2.0
										// to the third month's label. Any position outside the
										// list throws and yields an empty label.
										return (String) axesArrayList.get(Math.round(value));
									} catch (Exception e) {
										return "";
									}
								}
							});

							xAxis.setCenterAxisLabels(true);
							CombinedData data = new CombinedData();

							data.setData(createChartData(usageHistory));

							// Extends the x axis one unit past the largest entry x, leaving room
							// after the last month's group.
							xAxis.setAxisMaximum(data.getXMax() + 1);
							chart.setData(data);

							chart.invalidate();
							// Sets how many x units fit on screen at once: at least 2, and at most
							// the value of the animation_open_screen integer resource.
							chart.setVisibleXRange(
									2,
									getResources().getInteger(
											R.integer.animation_open_screen));

							// Tapping a bar shows that month's three values. The month index is
							// the floor of entry.getX(), applied to the lists built above.
							chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

								// After grouping, entry x values lie inside their month's unit;
								// month 2's bars sit near 2.29, 2.5 and 2.71, and each floors to
								// 2.
								@Override
								public void onValueSelected(Entry entry,
										Highlight highlight) {
									myUsageText.setText(Utils.getCurrencyFormat()
											+ Utils.formatDecimal(""
													+ String.valueOf(
															values2.get((int) Math
																	.floor(entry
																			.getX()))),
													2));
									myBudgetText.setText(Utils.getCurrencyFormat()
											+ Utils.formatDecimal(""
													+ String.valueOf(
															values.get((int) Math
																	.floor(entry
																			.getX()))),
													2));
									zipAverageText.setText(Utils.getCurrencyFormat()
											+ Utils.formatDecimal(""
													+ String.valueOf(
															values1.get((int) Math
																	.floor(entry
																			.getX()))),
													2));
								}

								@Override
								public void onNothingSelected() {
								}
							});

							// Both animations last 2500 ms. The legend is rebuilt after the chart
							// so it uses the colors applied above.
							chart.animateX(2500);
							chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
							populateLegend();
						} else {
								// An empty or null history shows the no-bills message and no
								// chart.
								ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.ML_Shared_Msg_No_Bills), languageCode));
						}
						}
					} catch (Exception e) {
						// Any exception in this branch only gets logged, and the rest of the
						// screen update is skipped.
						e.printStackTrace();
					}
					break;
				case "SetBudgetBill":
						// The reply body is a JSON string. optString returns "" for a missing
						// Status or Message, and that selects the generic error branch.
						String budget=(String) response.getData();
						LoadingDialog.hideLoading();
						JSONObject objResponse=new JSONObject(budget);
						String status=objResponse.optString("Status");
						String message=objResponse.optString("Message");
						// The field is re-checked when the reply arrives. An empty field shows the
						// input prompt whatever the server status was.
						if(!(budgetInput.getText().toString().equalsIgnoreCase(""))){
							if(status.equalsIgnoreCase("1")){
								AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
								alert.setCustomTitle(Utils.createStyledTextView(getActivity(),dbHelper.getConfigValue(getString(R.string.ML_Shared_Title_No_Data),languageCode)));
								alert.setMessage(message)
								.setCancelable(false)
								.setPositiveButton(dbHelper.getConfigValue(getString(R.string.ML_Shared_Btn_Ok),languageCode),
										new DialogInterface.OnClickListener() {
											public void onClick(
													final DialogInterface dialog,
													final int id) {
												// After a successful save, OK re-fetches the budget
												// so the chart and texts reflect the new goal.
												if(Utils.isNetworkConnected(getActivity()))	
													requestBudgetData();
												else 
													((BaseActivity)getActivity()).postNetworkError(getActivity());	
												dialog.cancel();
											}
										});
									Dialog dialog = alert.create();
									dialog.show();
									TextView tv = (TextView) dialog.findViewById(android.R.id.message);
									tv.setTextSize(0, getActivity().getResources().getDimension(R.dimen.textSizeMessage));
									tv.setGravity(Gravity.CENTER_HORIZONTAL);
							} else{
								Utils.showChoiceDialog(getActivity(),dbHelper.getConfigValue(getString(R.string.ML_Shared_Title_No_Data),languageCode),dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Error),languageCode), 1,dbHelper.getConfigValue(getString(R.string.ML_Shared_Btn_Ok),languageCode) ,"");
							}
						} else{
							Utils.showChoiceDialog(getActivity(),dbHelper.getConfigValue(getString(R.string.ML_Shared_Title_No_Data),languageCode),dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Input),languageCode), 1,dbHelper.getConfigValue(getString(R.string.ML_Shared_Btn_Ok),languageCode) ,"");
						}
					break;
				default:
					break;
				}
			} else {
				// The loader is hidden here too, because the request-code branches are skipped.
				LoadingDialog.hideLoading();
				Utils.showUpdateAlert(getActivity(),response.getErrorMessage());	
			}
		}

		@Override
		public void onError(final String message,final String request) {
			// Request and JSON errors only dismiss the loader; the user sees no message.
			LoadingDialog.hideLoading();
		}

		@Override
		public void onJsonError(final JSONException jsonExecption,final String request) {
			LoadingDialog.hideLoading();
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard the budget input may have opened before the fragment leaves the
		// screen.
		ScmAppSettings.utilities.hideKeyboard(getActivity());
	}

	/**
	 * Shows the loader and sends the fetch; the result comes back through requestListener under
	 * "GetMyBudgetBillMob".
	 */
	private void requestBudgetData(){
		LoadingDialog.showLoading(getActivity());
		String mPremiseNumber = null;
		try {
			// If reading the account number throws, mPremiseNumber stays null and is sent as the
			// text "null".
			mPremiseNumber = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
			prefStorage.getValue(ScmAppSettings.utilities.getAboutMyHomeTemplateIdKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		LoadingDialog.showLoading(getActivity());
		budgetService.getMyBudgetBill("GetMyBudgetBillMob", ""+mPremiseNumber, prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
	}

	/**
	 * All setup runs in one try block, so an exception part-way is logged and the view is returned
	 * with only the steps done so far. dbHelper and languageCode must be set before any config
	 * lookup.
	 */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_budget_my_bill,
				container, false);
		try {
			// Binds the request helper to requestListener, so replies to both requests reach the
			// callback above.
			budgetService = new BillingRequests(new BillingResponseParser(),requestListener);
			// The application object must be a GlobalAccess; translateViews is called on it later.
			globalAccess = (GlobalAccess) getActivity()
					.getApplicationContext();
			prefStorage = SharedprefStorage.getInstance(getActivity());
			dbHelper=((BaseActivity)getActivity()).getDbHelper();
			languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
			chart = (CombinedChart) view.findViewById(R.id.budget_chart1);
			labelList = dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Sav_Mod_Values),languageCode);
			// The value must have at least three comma-separated parts, e.g. "A,B,C" gives A, B
			// and C.
			if ((!labelList.equalsIgnoreCase(""))&& labelList.contains(",")) {
				String[] labelArr = labelList.split(",");
				firstLabel = labelArr[0];
				secondLabel = labelArr[1];
				thirdLabel = labelArr[2];
			}
			// Header views come from the activity's layout, not from this fragment's view.
			titleText = (TextView) getActivity().findViewById(
					R.id.header_Text);
			subtitleText = (TextView) getActivity().findViewById(
					R.id.header_subtitle);
			subtitleText.setVisibility(View.GONE);
			headerText = (TextView) view.findViewById(R.id.cost_unit_header);
			headerText.setText(Utils.getCurrencyFormat());
			myUsageText = (TextView) view.findViewById(R.id.myUse);
			myBudgetText = (TextView) view.findViewById(R.id.budget);
			zipAverageText = (TextView) view.findViewById(R.id.average);
			setBudgetButton = (Button) view.findViewById(R.id.setGoal);
			contentLayout = (RelativeLayout) view
					.findViewById(R.id.monthly_goal);
			budgetInput = (EditText) view.findViewById(R.id.budget_input);
			notifySwitch = (CustomSwitchButton) view
					.findViewById(R.id.notify_switch);
			yAxisLabel = (VerticalTextView) view
					.findViewById(R.id.amount_chart_vertical_title);
			legendContainer = (LinearLayout) view
					.findViewById(R.id.budget_my_bill_legend_container);
			containerLayout=(LinearLayout) view.findViewById(R.id.monthly_goal_linearLayout);
			infoButton=(Button) view.findViewById(R.id.info_btn);
			
			titleText.setText(dbHelper.getConfigValue(getString(R.string.ML_MyBill_Title_Budget),languageCode));
			// The fetch starts only with a connection; otherwise the activity's network error
			// screen is shown.
			if (Utils.isNetworkConnected(getActivity()))
				requestBudgetData();
			else 
				((BaseActivity)getActivity()).postNetworkError(getActivity());
			
			// Uses the color fields as they stand at this point, which are the defaults unless a
			// reply has already applied server colors.
			myUsageText.setTextColor(Color.parseColor(myUsageColor));
			myBudgetText.setTextColor(Color.parseColor(myBudgetColor));
			zipAverageText.setTextColor(Color.parseColor(zipAverageColor));
			
			// maxBudget bounds the set-budget button. A non-numeric limit string throws here and
			// skips the filters and listeners below.
			maxBudget=Double.parseDouble(GlobalAccess.getInstance().getDataHelper().getMonthlyBudgetMaxLimit());
			unitType=SCMUtils.getStoredNumericSetting();
			String min="";
			// min is used as the filter's upper bound: unitType 1 takes the monthly limit, any
			// other value the commercial limit.
			if(unitType==1)
				min=GlobalAccess.getInstance().getDataHelper().getMonthlyBudgetMaxLimit();
			else
				min=GlobalAccess.getInstance().getDataHelper().getCommercialMonthlyBudgetMaxLimit();
			
			
			
			// Wraps the range filter. When the base filter refuses a change, the text is rebuilt
			// as dest + source and checked against 0 and the monthly limit. In range, it is
			// written back as a float; out of range, the limit is put in place of "XXXXX" in the
			// message and the field is cleared. Example with limit 500: dest "60" and source "0"
			// give 600, so the message shows.
			budgetInput.setFilters(new InputFilter[] {new DecimalRangeFilter("0.0", min) {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
					try {
						CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
						if (filtered != null && filtered.toString().equals("")) {
							// Validate the input against the allowed range
							try {
								float inputValue = Float.parseFloat(dest.toString() + source.toString());
								if (isInRange(Float.parseFloat("0.0"), Float.parseFloat(GlobalAccess.getInstance().getDataHelper().getMonthlyBudgetMaxLimit()), inputValue)) {
									// Input value is valid
									budgetInput.setText(String.valueOf(inputValue));
								} else {
									// Input value is out of range, show a message and clear the input
									String str=dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Amount_Max),languageCode).replace("XXXXX", GlobalAccess.getInstance().getDataHelper().getMonthlyBudgetMaxLimit());
									ScmAppSettings.utilities.showMessageDialog(getActivity(),str);
									budgetInput.setText("");
								}
							} catch (NumberFormatException e) {
								// Handle invalid input, such as a non-numeric character
								e.printStackTrace();
							}

						}
						return filtered;
					} catch (Exception e) {
						e.printStackTrace();
						// If the extra handling throws, the base filter's own result is used.
						return super.filter(source, start, end, dest, dstart, dend);
					}
				}
			}, new DecimalDigitsFilter(2)});
						
			budgetInput.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				// A tap moves the cursor to the end, where typed digits are appended.
				budgetInput.setSelection(budgetInput.getText().length());
				}
			});	
			
			   infoButton.setOnClickListener(new View.OnClickListener() {

		            @Override
		            public void onClick(View v) {
		            	try {
		            		// Shows the notify text of the last fetched budget. Before any fetch
		            		// this throws inside the try and nothing is shown.
		            		String strDesc = budgetInfo.getNotifyText();					
		            		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
		            		alert.setTitle(dbHelper.getConfigValue(getString(R.string.ML_Shared_Title_No_Data),languageCode));
		            		alert.setMessage(strDesc)
							  .setCancelable(false)
							  .setPositiveButton(dbHelper.getConfigValue(getString(R.string.ML_Shared_Btn_Ok),languageCode),
									  new DialogInterface.OnClickListener() {
										  public void onClick(
												  final DialogInterface dialog,
												  final int id) {
											  dialog.cancel();
										  }
									  });
		            		AlertDialog errorAlert = alert.create();
		            		errorAlert.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
		            }
		        });
			setBudgetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (!(budgetInput.getText().toString()
								.equalsIgnoreCase(""))) {
							// The amount must lie between 1 and maxBudget, inclusive. With
							// maxBudget 500, "250" is sent, "600" shows the maximum message and
							// "0.5" the minimum message. Text that does not parse is caught by the
							// outer catch, and nothing is shown.
							if (Double.parseDouble(budgetInput.getText()
									.toString()) >= 1
									&& Double.parseDouble(budgetInput.getText()
									.toString()) <= maxBudget) {
								try {
								if (Utils.isNetworkConnected(getActivity())){
									if (notifySwitch.isChecked())
										notifyFlag = 1;
									else
										notifyFlag = 0;
			
									String mPremiseNumber = prefStorage
											.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
									prefStorage
											.getValue(ScmAppSettings.utilities.getAboutMyHomeTemplateIdKey());

									LoadingDialog.showLoading(getActivity());
									// Sends the raw field text, not a reformatted number; the
									// reply is handled under "SetBudgetBill".
									budgetService.setBudgetBill("SetBudgetBill",
											mPremiseNumber, notifyFlag,
											budgetInput.getText().toString(), prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
								} else 
									((BaseActivity)getActivity()).postNetworkError(getActivity());
								}catch (Exception e) {
									e.printStackTrace();
								} 
							} else {
								try {
									
								if (Double.parseDouble(budgetInput.getText()
											.toString()) > maxBudget) {
									String str=dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Amount_Max),languageCode).replace("XXXXX", GlobalAccess.getInstance().getDataHelper().getMonthlyBudgetMaxLimit());
									ScmAppSettings.utilities.showMessageDialog(getActivity(),str);
			
								} else if (Double.parseDouble(budgetInput.getText()
											.toString()) <= 1) {
										ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Amount_Min),languageCode));
								}
								}catch (NumberFormatException e) {
									e.printStackTrace();
								} 
							}
						} else {
							// An empty field gets the minimum-amount message.
							ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.ML_MyBudgetBill_Msg_Amount_Min),languageCode));
						}

					} catch (Exception e) {
						e.printStackTrace();
					} 
				}
			});
			
			// Translation runs after every view is set up. applyPermissions runs last so its
			// read-only and hidden states override the setup above.
			globalAccess.translateViews(view);
			applyPermissions();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
		/**
		 * Clears the container first, so repeated fetches don't stack duplicate items. It then
		 * adds three rows in bar order: usage, budget, zip average. Each row is 30dp high and
		 * holds a 10dp colored swatch with an 8dp left margin and an 11sp label with a 3dp margin.
		 */
		public void populateLegend() {
			try {
				legendContainer.removeAllViews();
				ArrayList<String> labels = new ArrayList<String>();
				ArrayList<Integer> colors = new ArrayList<Integer>();
				labels.add(dbHelper.getConfigValue("ML_Budget_My_Lbl_My_Usage", languageCode));
				labels.add(dbHelper.getConfigValue("ML_Budget_My_Lbl_My_Budget", languageCode));
				labels.add(dbHelper.getConfigValue("ML_Budget_My_Lbl_Zip_Avg", languageCode));
				colors.add(Color.parseColor(myUsageColor));
				colors.add(Color.parseColor(myBudgetColor));
				colors.add(Color.parseColor(zipAverageColor));
				for (int index = 0; index < labels.size(); index++) {
					LinearLayout.LayoutParams imgParam2;
					LinearLayout.LayoutParams txtParam;
					LinearLayout legendItemContainer = new LinearLayout(
							getActivity());
					legendItemContainer
					.setOrientation(LinearLayout.HORIZONTAL);
					legendItemContainer.setGravity(Gravity.CENTER_VERTICAL);
					legendItemContainer
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									ScmAppSettings.utilities.dpToPixels(
											TypedValue.COMPLEX_UNIT_DIP, 30f)));
					LinearLayout.LayoutParams imgParam1 = (LinearLayout.LayoutParams) legendItemContainer
							.getLayoutParams();
					imgParam1.gravity = Gravity.CENTER;
					legendItemContainer.setLayoutParams(imgParam1);
	
					imgParam2 = new LinearLayout.LayoutParams(
							ScmAppSettings.utilities.dpToPixels(TypedValue.COMPLEX_UNIT_DIP,
									10f),
							ScmAppSettings.utilities.dpToPixels(TypedValue.COMPLEX_UNIT_DIP,
									10f));
					GradientDrawable shape = (GradientDrawable) getResources()
							.getDrawable(R.drawable.billhistory_chart_legend);
					// The swatch takes the color at the same index as its label, so the labels and
					// colors lists must stay in step.
					shape.setColor(colors.get(index));
					imgParam2.leftMargin = ScmAppSettings.utilities.dpToPixels(TypedValue.COMPLEX_UNIT_DIP, 8f);
					ImageView point = new ImageView(getActivity());
					point.setBackgroundDrawable(shape);
					point.setLayoutParams(imgParam2);
					legendItemContainer.addView(point);
					txtParam = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					txtParam.leftMargin = ScmAppSettings.utilities.dpToPixels(TypedValue.COMPLEX_UNIT_DIP, 3f);
					TextView legend = new TextView(getActivity());
					legend.setLayoutParams(txtParam);
					legend.setTextColor(getResources().getColor(R.color.color_487b9f_shade));
					legend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					legend.setText(labels.get(index));
					legendItemContainer.addView(legend);
					legendContainer.addView(legendItemContainer);
				}
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
}
