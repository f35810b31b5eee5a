/*
 * Shows one usage category, picked by the "tag" argument of newInstance, as a combined chart with
 * a horizontal row of summary cards. onCreateView binds the views, builds the unit sub tabs from
 * feature flags and wires the listeners, but loads nothing; refreshUsage (or requestMeterData)
 * starts the chain, so it needs onCreateView to have run first. Replies to every usageRequester
 * call arrive in usageCallback and are routed by tag string. For most tags the chain is meter
 * list, then period tabs, then usage data, then weather for daily or hourly periods, then the
 * chart. For "usage.DR" it is meter list, then campaign list, then the first campaign's actual and
 * expected usage. The fields usageTag, periodCode, categoryIndex, selectedCampaign, selectedEvent
 * and selectedDate decide what each request asks for and how each reply is labelled.
 */
package app.usage2;


import app.thermostat.ThermostatRecord;
import app.thermostat.ThermostatCard;

import api.ApiRequester;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import model.Campaign;
import model.DrResponse;
import model.DrUsageData;
import model.MeterInfo;
import model.UsageData;
import model.UsageEntry;
import model.UsageRecord;
import response.ApiResponse;
import app.usage.UsageResponseParser;
import app.util.DateUtils;
import app.util.Utils;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.latest.animation.Easing;
import com.github.mikephil.latest.charts.CombinedChart;
import com.github.mikephil.latest.components.AxisBase;
import com.github.mikephil.latest.components.XAxis;
import com.github.mikephil.latest.components.YAxis;
import com.github.mikephil.latest.data.BarEntry;
import com.github.mikephil.latest.data.CombinedData;
import com.github.mikephil.latest.data.Entry;
import com.github.mikephil.latest.data.LineData;
import com.github.mikephil.latest.data.LineDataSet;
import com.github.mikephil.latest.formatter.IAxisValueFormatter;
import com.github.mikephil.latest.formatter.IValueFormatter;
import com.github.mikephil.latest.utils.ViewPortHandler;
import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.activity.Usage.HighUsgaeNotification;
import com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonWithMeterActivity;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.UsageMarkerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * Relies on inherited helpers (getDbHelper, getLanguageCode, getPrefStorage, getGlobalAccess,
 * initDependencies) for localized strings, feature flags and stored account values; nearly every
 * method branches on usageTag.getKey().
 */
public class UsageFragment extends BaseFragment {

    /**
     * Unit sub tabs (kWh, currency, HCF and so on); each tab's tag is the Integer categoryIndex it
     * selects, set in setupSubTabs.
     */
    private TabLayout tabLayout = null;
    /**
     * Period tabs rebuilt per meter by populateTabs; each custom view carries a ChoiceItem whose
     * id picks periodCode in styleTab.
     */
    private TabLayout usageTabLayout = null;
    private TextView titleText = null;
    private TextView footerText6 = null;
    private TextView summaryText = null;
    private CustomSwitchButton compareSwitch = null;
    /**
     * Set once in initResources by parsing the stored preference value as a colour; used as the
     * sub tab indicator colour.
     */
    private int themeColor = 0;
    private int lightColor = 0;
    /**
     * Text colour of unselected sub tabs, also restored by setTabFont when a tab loses bold.
     */
    private int regularTextColor = 0;
    private LayoutInflater inflater = null;

    private final int usageTypeOne = 1;
    private final int usageTypeTwo = 2;
    private final int usageTypeThree = 3;
    private final int usageTypeFour = 4;
    private final int usageTypeFive = 5;
    private final int usageTypeSix = 6;

    /**
     * Built in readArguments from the bundle written by newInstance; if the arguments are missing
     * it stays null and the first getKey() call throws, so the fragment must be created through
     * newInstance.
     */
    private TabItem usageTag = null;
    /**
     * Period code sent with every usage and weather request: "MI", "D", "H", "M", "S" or "B", set
     * by styleTab from the selected period tab id. populateTabs resets it to "M" and
     * requestMeterData forces "D" for solid.
     */
    private String periodCode = "M";
    /**
     * Unit selector from 1 to 6; getUnitCode maps it to the request code and getUnitSuffix to the
     * label, for example 1 gives "K" and " kWh", 3 gives "W" and " HCF", 6 gives an empty code and
     * suffix.
     */
    private int categoryIndex = 1;
    /**
     * Empty until the date picker returns a value; formatDate leaves a blank value unchanged, so
     * the first request carries an empty date.
     */
    private String selectedDate = "";
    private RelativeLayout drButton = null;
    private RelativeLayout powerSection = null;
    /**
     * Meter list (MeterInfo items) for non-DR tags, filled by handleCampaignResponse; chooseDrItem
     * does nothing while it is null.
     */
    private List campaignList = null;
    /**
     * DR campaign list (Campaign items) from the DR_CAMPAIN_TAG reply; chooseDrCampaign does
     * nothing while it is null.
     */
    private List drCampaignList = null;
    /**
     * Meter currently shown; while null, requestUsageData sends an empty meter id and
     * showSummaryDetails treats the meter as not AMI.
     */
    private MeterInfo selectedCampaign = null;
    /**
     * DR campaign currently shown; requestExpectedUsage and the DR date picker branch read its id,
     * so it must be set by showSelectedEvent first.
     */
    private Campaign selectedEvent;
    private TextView dataNoteText = null;
    private RelativeLayout noteLayout = null;
    private TextView alertText = null;
    /**
     * Replaced by setDecimalPlaces after each usage reply; the chart marker, axis formatters and
     * card adapters all receive this instance.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");
    /**
     * Cleared only when setDecimalPlaces receives 0; passed to the marker view, the axis
     * formatters, the card adapter and the high-usage screen.
     */
    private boolean isDecimal = true;
    private LinearLayout chartContainer = null;
    private RelativeLayout detailContainer = null;
    private RecyclerView detailList = null;
    private TextView scrollUpArrow;
    private TextView scrollDownArrow;
    private RelativeLayout greenButtonLayout = null;
    /**
     * Last decimal count reported by the server; forwarded to the high-usage notification screen.
     */
    private int decimalPlaces = 2;
    private LinearLayout datePickerLayout = null;
    /**
     * Gate checked by showDatePicker; setDataAvailable keeps it in step with the data note's
     * visibility.
     */
    private boolean datePickerEnabled = false;
    /**
     * Lets createSubTab make only the first sub tab it builds bold; setupSubTabs resets it before
     * building.
     */
    private boolean boldApplied = false;
    private TextView helpText = null;
    /**
     * Lazily created white circle shared by every chart entry that has no weather icon.
     */
    private Drawable placeholderDrawable = null;
    /**
     * Created in createRequester; besides sending requests it holds the last UsageData between the
     * usage reply and the weather reply.
     */
    private ApiRequester usageRequester = null;
    private TextView headerText15;
    private TextView infoText;
    private View powerInfoView;
    private View drDivider;
    private TextView spanText;
    private TextView campaignLabel;
    private TextView noteText;

    /**
     * Single callback for every usageRequester call; onSuccess dispatches on the tag string passed
     * when the request was made.
     */
    ApiCallback usageCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException exception, String rawJson) {
            // Malformed JSON only closes the loading dialog; the previous chart, or the empty
            // container left by clearChart, stays on screen.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String errorMessage, String tag) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String errorMessage, String tag, int statusCode, ApiResponse response) {
            LoadingDialog.hideLoading();
            // errorMessage must be non-null here, since equalsIgnoreCase is called on it before
            // any other check.
            if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else if (tag.equalsIgnoreCase("GETWHETHERdATA_TAG")) {
                // A failed weather request still draws the chart: handleWeatherResponse(null)
                // falls back to the UsageData cached by requestWeatherData.
                handleWeatherResponse(null);
            } else {
                Utils.showUpdateAlert(getActivity(), errorMessage);
            }
        }

        @Override
        public void onSuccess(ApiResponse response, String tag) {
            // Replies that are missing or flagged unsuccessful return before any view is touched.
            if (response == null || tag == null || !response.isSuccess()) {
                return;
            }

            switch (tag) {
                case "GETUSAGEDATA_TAG":
                    handleUsageResponse(response.getData());
                    break;

                case "GETWHETHERdATA_TAG":
                    handleWeatherResponse(response.getData());
                    break;

                case "GetMultiMeterNew":
                    // The same meter-list tag serves two flows, so the current usage tag picks the
                    // branch.
                    switch (usageTag.getKey()) {
                        case "usage.DR":
                            DrResponse dataResponse = (DrResponse) response.getData();
                            // For DR the meter list is only checked for AMI meters before moving
                            // on to the campaign list; no meter is selected.
                            refreshAlertState(hasAvailableItem(dataResponse.getMeters()));
                            requestCampaigns();
                            break;

                        default:
                            handleCampaignResponse(response);
                            break;
                    }
                    break;

                case "DR_CAMPAIN_TAG":
                    drCampaignList = (List) response.getData();
                    // The first campaign is shown automatically; an empty or missing list draws a
                    // chart with no data, which shows the DR no-data text set in createChart.
                    if (drCampaignList != null && drCampaignList.size() > 0) {
                        showSelectedEvent((Campaign) drCampaignList.get(0));
                    } else {
                        showDrChart(chartContainer, null);
                    }
                    // showSelectedEvent has already reopened the loading dialog through
                    // requestExpectedUsage before this line hides it.
                    LoadingDialog.hideLoading();
                    break;

                case "DRACTUAL_EXPECTED_USAGE_TAG":
                    DrUsageData chartData = (DrUsageData) response.getData();
                    // Summary line reads as total saving, the localized YTD_cap word, then the
                    // unit.
                    summaryText.setText(chartData.getTotalSaving() + " " + getDbHelper().getConfigValue(getString(R.string.YTD_cap), getLanguageCode()) + " " + chartData.getUnit());
                    // Enables the date picker so the user can move the DR window.
                    setDataAvailable(true);
                    chartContainer.removeAllViews();
                    showSummary(chartData);
                    showDrChart(chartContainer, chartData);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Runs only for a non-empty weather list; in the background it turns each item into a number
     * and a 40 by 40 bitmap, then draws the cached usage chart with them. Bitmaps go in as the
     * small icons drawn on the entries and the numbers as the large-icon list that buildBarDataSet
     * prints as value labels.
     */
    private void loadMeterData(ArrayList meters) {

        if (SCMUtils.isNotEmptyList(meters)) {
            new AsyncTask<Void, Void, Void>() {
                // Filled in doInBackground and read in onPostExecute; AsyncTask runs these in
                // order, so the lists are complete when the chart is drawn.
                final ArrayList floatValues = new ArrayList<>();
                final ArrayList bitmaps = new ArrayList<>();
                final ArrayList titles = new ArrayList<>();

                @Override
                protected void onPreExecute() {
                    LoadingDialog.showLoading(getActivity());
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {

                    for (int i = 0; i < meters.size(); i++) {
                        ThermostatCard meterInfo = (ThermostatCard) meters.get(i);
                        String value = meterInfo.getSubtitle();

                        // A non-empty subtitle must be at least two characters long, because the
                        // substring below cuts the last two; an empty subtitle becomes 0 and
                        // therefore gets no temperature label.
                        if (!SCMUtils.isNullOrEmpty(value)) {
                            // Drops the two-character unit suffix before parsing
                            String subStr = value.substring(0, value.length() - 2);
                            // For example a subtitle "21.5" followed by two unit characters parses
                            // to 21.5f, which later prints as "21.5 ℃" above the entry at the same
                            // index.
                            float fvalue = SCMUtils.parseFloatSafely(subStr);
                            floatValues.add(fvalue);
                        } else {
                            floatValues.add(0f);
                        }
                        titles.add(meterInfo.getTitle());
                        // Network download on the worker thread; index i of bitmaps lines up with
                        // index i of floatValues and of the usage rows.
                        Bitmap bit = SCMUtils.downloadBitmap(meterInfo.getDescription(), 40, 40);
                        bitmaps.add(bit);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    LoadingDialog.hideLoading();
                    // Reads the UsageData stored by requestWeatherData just before the weather
                    // request.
                    UsageData data = (UsageData) usageRequester.getCachedUsageData();
                    showUsageChart(chartContainer, data, bitmaps, floatValues, null);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shown only on the power tag, when the Green Button feature is on and the module list is
     * empty or contains "E".
     */
    private void updateGreenButton() {
        if (usageTag.getKey().equalsIgnoreCase("usage.power")
                && getDbHelper().isFeatureEnabled("Usage.IsGreenButton")
                && ScmAppSettings.utilities.isEmptyOrContains(getModuleList(), "E")) {
            greenButtonLayout.setVisibility(View.VISIBLE);
        } else {
            greenButtonLayout.setVisibility(View.GONE);
        }
    }

    private void enableXAxisGrid(XAxis xAxis) {
        xAxis.setDrawGridLines(true);
    }

    /**
     * Period tab listener; selection restyles the tab and requests data, unselection only restyles
     * because styleTab loads data only for a checked item. populateTabs detaches it while
     * rebuilding tabs.
     */
    TabLayout.OnTabSelectedListener tabSelectionListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            selectTab(tab, true, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            selectTab(tab, false, true);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    /**
     * Called once from onCreateView to set the power info area, the meter picker row and the Green
     * Button row for the current tag.
     */
    private void refreshViews() {
        setChartVisible(true);
        setControlsVisible(true);
        updateGreenButton();
    }

    private void enableYAxisGrid(YAxis axis) {
        axis.setDrawGridLines(true);
    }

    /**
     * Every named tag ends with alertText hidden; when its high-usage feature is on and the
     * edit-only permission is missing, alertText is also passed to setReadable. DR uses the power
     * flag and permission, and other tags leave alertText unchanged.
     */
    private void updateHighUsageAlert(MeterInfo meter) {

        switch (usageTag.getKey()) {
            case "usage.power":
                if (getDbHelper().isFeatureEnabled("Power.HighUsageAlert")) {
                    alertText.setVisibility(View.GONE);
                    if (!GlobalAccess.getInstance().isAllowed("Usage.Power.UsageAlert.EditOnly")) {
                        ((BaseActivity) getActivity()).setReadable(alertText);
                    }
                } else {
                    alertText.setVisibility(View.GONE);
                }
                break;

            case "usage.water":
                if (getDbHelper().isFeatureEnabled("Water.HighUsageAlert")) {
                    alertText.setVisibility(View.GONE);
                    if (!GlobalAccess.getInstance().isAllowed("Usage.Water.UsageAlert.EditOnly")) {
                        ((BaseActivity) getActivity()).setReadable(alertText);
                    }
                } else {
                    alertText.setVisibility(View.GONE);
                }
                break;

            case "usage.gas":
                if (getDbHelper().isFeatureEnabled("Gas.HighUsageAlert")) {
                    alertText.setVisibility(View.GONE);
                    if (!GlobalAccess.getInstance().isAllowed("Usage.Gas.UsageAlert.EditOnly")) {
                        ((BaseActivity) getActivity()).setReadable(alertText);
                    }
                } else {
                    alertText.setVisibility(View.GONE);
                }
                break;

            case "usage.DR":
                if (getDbHelper().isFeatureEnabled("Power.HighUsageAlert")) {
                    alertText.setVisibility(View.GONE);
                    if (!GlobalAccess.getInstance().isAllowed("Usage.Power.UsageAlert.EditOnly")) {
                        ((BaseActivity) getActivity()).setReadable(alertText);
                    }
                } else {
                    alertText.setVisibility(View.GONE);
                }
                break;

            case "usage.solid":
                alertText.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * Replaces the power help area with a two-part text: the first part is a link to the
     * efficiency screen, the second is styled grey with an empty click handler. It also shows
     * powerSection and hides the help text and compare switch.
     */
    private void showEfficiencyLink() {
        ClickableSpan efficiencyLink = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(getActivity(), EnergyEfficiencyActivity.class);
                intent.putExtra("selectedModule", 1);
                startActivity(intent);
                // The host activity closes after starting the efficiency screen, so going back
                // does not return here.
                getActivity().finish();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                String language = SharedprefStorage.getInstance(getActivity()).getLanguage();
                // The string returned by getLanguageCode() is parsed as a colour. Color.parseColor
                // throws IllegalArgumentException on anything that is not a colour string.
                ds.setColor(Color.parseColor(language));
                // The link is coloured but not underlined.
                ds.setUnderlineText(false);
            }
        };

        // Exists only to recolour the second part; its click handler does nothing.
        ClickableSpan plainText = new ClickableSpan() {
            @Override
            public void onClick(View view) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(R.color.text_grey_2));
                ds.setUnderlineText(false);
            }
        };

        powerSection.setVisibility(View.VISIBLE);
        helpText.setVisibility(View.GONE);
        compareSwitch.setVisibility(View.GONE);
        String firstPart = getDbHelper().getLocalizedString(getString(R.string.check_out), getLanguageCode()) + " ";
        String secondPart = getDbHelper().getLocalizedString(getString(R.string.efficiency_programs), getLanguageCode());
        String eff = firstPart + secondPart;

        SpannableStringBuilder builder = new SpannableStringBuilder(eff);

        // Span bounds come from the part lengths, and the first part includes its trailing space;
        // with a 10-character first part and an 8-character second part the link covers 0 to 10
        // and the grey span 10 to 18.
        builder.setSpan(efficiencyLink, 0, firstPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(plainText, firstPart.length(), firstPart.length() + secondPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spanText.setText(builder);
        spanText.setMovementMethod(LinkMovementMethod.getInstance());
        // getDimension returns pixels, so they are converted to sp before being passed with
        // COMPLEX_UNIT_SP, which keeps the size from being scaled twice.
        int pixels = (int) getResources().getDimension(R.dimen.month_name_font);
        spanText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.pixelsToSp(getActivity(), pixels));
    }

    /**
     * Re-applies updateHighUsageAlert for the current tag.
     */
    private void refreshAlertState(boolean inactive) {
        MeterInfo meter = null;
        updateHighUsageAlert(meter);
    }

    /**
     * Builds one filled cubic-curve series with one entry per value at x = i. In compare mode the
     * entries take the negated compare values and the method returns null when there are none;
     * otherwise an entry uses its weather bitmap or the shared white circle. The series colour
     * comes from the colour strings (DR) or from the stored preference value, and value labels
     * show the temperature numbers from icons.getItems().
     */
    private LineDataSet buildBarDataSet(List values, ArrayList compareValues, ThermostatCard icons, ArrayList colors, ArrayList labels, boolean isCompare) {

        int[] colorList = new int[values.size()];
        ArrayList largeIcons = null;
        ArrayList smallIcons = null;

        if (icons != null) {
            // items holds the temperature numbers and options the weather bitmaps, as packed by
            // buildUsageChart.
            largeIcons = icons.getItems();
            smallIcons = icons.getOptions();
        }

        ArrayList entries;
        Drawable defaultDrawable;

        try {
            defaultDrawable = getDefaultDrawable();
            entries = new ArrayList<>();

            for (int i = 0; i < values.size(); i++) {
                Float value = (Float) values.get(i);
                Drawable icon = null;

                // The bitmap list can be shorter than the values; entries past its end fall back
                // to the default drawable.
                if (smallIcons != null && smallIcons.size() > i) {
                    icon = new BitmapDrawable(getResources(), (Bitmap) smallIcons.get(i));
                }

                if (isCompare) {

                    // renderChart always asks for a compare series and skips it when this returns
                    // null, which happens whenever the compare switch is off.
                    if (!SCMUtils.isNotEmptyList(compareValues)) {
                        return null;
                    }

                    // Comparison values are drawn mirrored below the axis
                    Float cmpValue = (Float) compareValues.get(i);
                    // For example a compare value of 12.0 at index 3 becomes the entry (3, -12.0).
                    cmpValue = -cmpValue;
                    entries.add(new BarEntry(i, cmpValue, defaultDrawable));
                } else {
                    if (icon != null) {
                        entries.add(new BarEntry(i, value, icon));
                    } else {
                        entries.add(new BarEntry(i, value, defaultDrawable));
                    }
                }

                // Each colour is parsed in its own try, so a bad code at one index is logged and
                // the loop goes on.
                try {
                    if (colors.get(i) != null) {
                        colorList[i] = Color.parseColor((String) colors.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Copy that the anonymous formatter can capture, since largeIcons is assigned twice
            // and so is not effectively final.
            ArrayList largeIconList = largeIcons;
            LineDataSet barSet = new LineDataSet(entries, "");
            switch (usageTag.getKey()) {
                case "usage.DR":
                    // DR series take the first non-empty colour string in the list and use the
                    // stored preference value only when every entry is empty.
                    String fallbackColor = getPrefStorage().getLanguage();

                    for (Object o : colors) {
                        String color = (String) o;
                        if (!SCMUtils.isNullOrEmpty(color)) {
                            fallbackColor = color;
                            break;
                        }
                    }
                    barSet.setColor(Color.parseColor(fallbackColor));
                    break;

                default:
                    barSet.setColor(Color.parseColor(getPrefStorage().getLanguage()));
                    break;
            }

            // Labels only the main series, and only when temperatures exist. The entry x is
            // rounded to an index, and the items "null", "0" and "0.0" stay blank; for example an
            // item of 21.5f becomes "21.5 ℃", and an index past the list gives "".
            barSet.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry chartEntry, int num, ViewPortHandler viewPortHandler) {

                    try {
                        if (!isCompare && largeIconList != null) {
                            int index = Math.round(chartEntry.getX());
                            String text = "";

                            if (largeIconList.size() > index) {
                                text = "" + largeIconList.get(index);
                                if (text != null && !text.equalsIgnoreCase("null") && !text.equals("0") && !text.equals("0.0")) {
                                    float valueNum = Float.parseFloat(text);
                                    text = valueNum + " \u2103";
                                } else {
                                    text = "";
                                }
                            } else {
                                return "";
                            }
                            return text;
                        } else {
                            return "";
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return "";
                }
            });

            // The value text is white at size 10, drawn over the filled area.
            barSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            barSet.setValueTextSize(10f);
            barSet.setDrawFilled(true);
            barSet.setValueTextColor(getResources().getColor(R.color.text_white));
            return barSet;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e2) {
            e2.printStackTrace();
        }

        return null;
    }

    /**
     * Controls the two arrows beside the horizontal card list: at most two cards shows neither,
     * more than two starts with only the down arrow. Each time scrolling stops, the last visible
     * position plus one is compared with the card count.
     */
    private void updateScrollArrows(ArrayList rows) {

        scrollUpArrow.setVisibility(View.INVISIBLE);
        scrollDownArrow.setVisibility(View.INVISIBLE);
        int size = 0;

        if (rows != null) {
            size = rows.size();
            if (size <= 2) {
                scrollUpArrow.setVisibility(View.INVISIBLE);
                scrollDownArrow.setVisibility(View.INVISIBLE);
            } else {
                scrollUpArrow.setVisibility(View.INVISIBLE);
                scrollDownArrow.setVisibility(View.VISIBLE);
            }
        }

        // Effectively final copy of the card count for the scroll listener.
        int finalSize = size;

        detailList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    if (rows != null) {

                        if (finalSize <= 2) {
                            scrollUpArrow.setVisibility(View.INVISIBLE);
                            scrollDownArrow.setVisibility(View.INVISIBLE);
                        } else {
                            int index = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                            index = index + 1;

                            // With 4 cards: last visible 3 gives 4, the end, so only the up arrow
                            // shows; last visible 1 gives 2, so both show; last visible 0 gives 1,
                            // so only the down arrow shows.
                            if (finalSize == index) {
                                scrollUpArrow.setVisibility(View.VISIBLE);
                                scrollDownArrow.setVisibility(View.INVISIBLE);
                            } else if (finalSize > index && index > 1) {
                                scrollUpArrow.setVisibility(View.VISIBLE);
                                scrollDownArrow.setVisibility(View.VISIBLE);
                            } else if (finalSize > index) {
                                scrollUpArrow.setVisibility(View.INVISIBLE);
                                scrollDownArrow.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Plain line series (demand or allocation) with one Entry per value at x = i; left picks which
     * Y axis scales it.
     */
    private LineDataSet buildLineDataSet(ArrayList values, Boolean left, ArrayList colors) {
        ArrayList entries = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            entries.add(new Entry(i, (Float) values.get(i), getDefaultDrawable()));
        }
        LineDataSet lineDS = new LineDataSet(entries, "Line DataSet");
        lineDS.setLineWidth(1f);

        // Colour, circle and fill all use the stored preference value; if it does not parse, the
        // error is logged and the library defaults remain.
        try {
            String color = getPrefStorage().getLanguage();
            lineDS.setColor(Color.parseColor(color));
            lineDS.setCircleColor(Color.parseColor(color));
            lineDS.setFillColor(Color.parseColor(color));
            lineDS.setCircleRadius(3f);
            lineDS.setFillColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Overrides the earlier width of 1, so the line is drawn 2 wide with no value labels.
        lineDS.setLineWidth(2f);
        lineDS.setMode(LineDataSet.Mode.LINEAR);
        lineDS.setDrawValues(false);
        lineDS.setValueTextSize(10f);
        lineDS.setValueTextColor(ContextCompat.getColor(getActivity(), R.color.text_white));

        if (left) {
            lineDS.setAxisDependency(YAxis.AxisDependency.LEFT);
        } else {
            lineDS.setAxisDependency(YAxis.AxisDependency.RIGHT);
        }

        return lineDS;
    }

    /**
     * Must run after setupSubTabs: TabLayout selects the first tab it receives, and adding the
     * listeners later keeps that automatic selection from firing a request during onCreateView.
     */
    private void setListeners() {
        usageTabLayout.addOnTabSelectedListener(tabSelectionListener);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
                styleTabText(tab, true);
                // The tag is the Integer set by setupSubTabs (1 to 5), so a sub tab with another
                // tag type would fail here.
                setCategory((Integer) tab.getTag());
                updateNoteText();
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }

            public void onTabUnselected(TabLayout.Tab tab) {
                styleTabText(tab, false);
            }
        });

        compareSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Both on and off reload the data; requestUsageData reads isChecked and
                // buildUsageChart uses it to decide whether to build the compare series.
                requestUsageData(true);
            }
        });

        drButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same row opens the campaign picker for DR and the meter picker for every
                // other tag.
                switch (usageTag.getKey()) {
                    case "usage.DR":
                        chooseDrCampaign();
                        break;

                    default:
                        chooseDrItem();
                        break;
                }
            }
        });

        greenButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), UsageGreenButtonWithMeterActivity.class);
                startActivity(intent);
            }
        });

        datePickerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        helpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String powerMsg = getDbHelper().getLocalizedString(getResources().getString(R.string.usage_power_msg), getLanguageCode());
                ScmAppSettings.utilities.showMessageDialog(getActivity(), powerMsg);
            }
        });
    }

    /**
     * Builds the summary cards from the usage reply: average and highest depend only on their
     * feature flags. On power, when the stored setting is not 1, an AMI meter adds peak demand
     * (kW) and load factor (%). Otherwise solid or an AMI meter adds so-far and projected usage,
     * each behind its own flag.
     */
    private void showSummaryDetails(UsageData chartData) {
        detailContainer.setVisibility(View.VISIBLE);
        ArrayList rows = new ArrayList();

        String SoFar = getDbHelper().getLocalizedString(getString(R.string.so_far), getLanguageCode());
        String KwhMonth = getDbHelper().getLocalizedString(getString(R.string.Kwhmonth), getLanguageCode());
        String YTD = getDbHelper().getLocalizedString(getString(R.string.YTD), getLanguageCode());
        String ProjectText = getDbHelper().getLocalizedString(getString(R.string.Project), getLanguageCode());
        String PeakDemand = getDbHelper().getLocalizedString(getString(R.string.PeakDemand), getLanguageCode());
        String LoadFactor = getDbHelper().getLocalizedString(getString(R.string.load_factor), getLanguageCode());
        String ProjectUse = getDbHelper().getLocalizedString(getString(R.string.solid_waste_project_use), getLanguageCode());

        try {
            String project = chartData.getExpectedUsage();
            String average = chartData.getAverage();
            String highest = chartData.getHighest();
            String demand = chartData.getPeakLoad();
            String factor = chartData.getLoadFactor();
            String soFar = chartData.getSoFar();

            if (getDbHelper().isFeatureEnabled("Usage.MonthlyAverage")) {
                ThermostatRecord rec = new ThermostatRecord(getAverageLabel(), average, "", false,
                        chartData.getAverageColorCode(), getUnitSuffix());
                rows.add(rec);
            }

            if (getDbHelper().isFeatureEnabled("Usage.HighestThisYear")) {
                ThermostatRecord rec = new ThermostatRecord(getHighestLabel(), highest, "", false,
                        chartData.getHighestColorCode(), getUnitSuffix());
                rows.add(rec);
            }

            // This branch is entered only for power, so the solid check inside it is not met here
            // and only an AMI meter adds the two cards.
            if (SCMUtils.getStoredNumericSetting() != 1 && usageTag.getKey().equalsIgnoreCase("usage.power")) {
                if (usageTag.getKey().equalsIgnoreCase("usage.solid") || (selectedCampaign != null
                        && selectedCampaign.isAmi())) {
                    ThermostatRecord rec = new ThermostatRecord(PeakDemand, demand, chartData.getPeakLoadColorCode(),
                            false, "", " kW");
                    rows.add(rec);
                    rec = new ThermostatRecord(LoadFactor, factor, chartData.getLoadFactorColorCode(),
                            false, "", "%");
                    rows.add(rec);
                }
            } else if (usageTag.getKey().equalsIgnoreCase("usage.solid") ||
                    (selectedCampaign != null && selectedCampaign.isAmi())) {
                if (getDbHelper().isFeatureEnabled("Usage.SoFar")) {
                    ThermostatRecord rec = new ThermostatRecord(SoFar, soFar, KwhMonth, true,
                            chartData.getSoFarColorCode(), getUnitSuffix());
                    rows.add(rec);
                }

                // Solid uses the project-use label and power or AMI meters the project label; both
                // share the ProjectUsage flag.
                if (usageTag.getKey().equalsIgnoreCase("usage.solid")
                        && getDbHelper().isFeatureEnabled("ProjectUsage")) {
                    ThermostatRecord rec = new ThermostatRecord(ProjectUse, project, YTD, false,
                            "", getUnitSuffix());
                    rows.add(rec);
                } else if (getDbHelper().isFeatureEnabled("ProjectUsage")) {
                    ThermostatRecord rec = new ThermostatRecord(ProjectText, project, YTD, true,
                            "", getUnitSuffix());
                    rows.add(rec);
                }
            }

            // The adapter formats values with the current decimal settings; the YTD_Less_cap text
            // and the load factor label are passed through for it.
            BillListAdapter adapter = new BillListAdapter(getActivity(), rows, isDecimal, decimalFormat,
                    chartData.getDecimalPlaces(), getDbHelper().getLocalizedString(getString(R.string.YTD_Less_cap), getLanguageCode()), LoadFactor);
            detailList.setAdapter(adapter);

            updateScrollArrows(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows loading and asks for the account's meters of one service code; the reply comes back as
     * GetMultiMeterNew and the loading dialog stays open until a chart is drawn.
     */
    private void requestMultiMeter(String code) {
        LoadingDialog.showLoading(getActivity());
        usageRequester.requestMultiMeter("GetMultiMeterNew",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                code,
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    /**
     * Solid always hides the picker row and enables the data note and date picker; other tags show
     * or hide the picker and its divider as asked.
     */
    private void setControlsVisible(boolean visible) {

        if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
            drButton.setVisibility(View.GONE);
            drDivider.setVisibility(View.GONE);
            setDataAvailable(true);
        } else {

            if (visible) {
                drButton.setVisibility(View.VISIBLE);
                drDivider.setVisibility(View.VISIBLE);
            } else {
                drButton.setVisibility(View.GONE);
                drDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Solid always gets the annual label; other tags follow periodCode, where "B" and "M" share
     * the monthly label and an unknown code gives "".
     */
    private String getAverageLabel() {
        String label = "";

        if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
            label = getDbHelper().getLocalizedString(getString(R.string.annual_average), getLanguageCode());
        } else {
            switch (periodCode) {
                case "H":
                    label = getDbHelper().getLocalizedString(getString(R.string.hourly_average), getLanguageCode());
                    break;

                case "B":
                    label = getDbHelper().getLocalizedString(getString(R.string.monthly_average), getLanguageCode());
                    break;

                case "M":
                    label = getDbHelper().getLocalizedString(getString(R.string.monthly_average), getLanguageCode());
                    break;

                case "S":
                    label = getDbHelper().getLocalizedString(getString(R.string.seasonal_average), getLanguageCode());
                    break;

                case "D":
                    label = getDbHelper().getLocalizedString(getString(R.string.daily_average), getLanguageCode());
                    break;

                case "MI":
                    label = getDbHelper().getLocalizedString(getString(R.string.interval_average), getLanguageCode());
                    break;

                default:
                    break;
            }
        }
        return label;
    }

    /**
     * Only the power tag with visible set shows the power info, help text and compare switch;
     * every other call hides the power info and shows the efficiency link instead.
     */
    private void setChartVisible(final boolean visible) {
        if (usageTag.getKey().equalsIgnoreCase("usage.power")) {

            if (visible) {
                powerInfoView.setVisibility(View.VISIBLE);
                powerSection.setVisibility(View.VISIBLE);
                helpText.setVisibility(View.VISIBLE);
                compareSwitch.setVisibility(View.VISIBLE);
                String msg1 = getDbHelper().getLocalizedString(getResources().getString(R.string.usage_power_msg1), getLanguageCode());
                spanText.setText(msg1);
            } else {
                powerInfoView.setVisibility(View.GONE);
                powerSection.setVisibility(View.GONE);
                showEfficiencyLink();
            }
        } else {
            powerInfoView.setVisibility(View.GONE);
            powerSection.setVisibility(View.GONE);
            showEfficiencyLink();
        }
    }

    private Drawable getDefaultDrawable() {
        if (placeholderDrawable == null) {
            placeholderDrawable = SCMUtils.createWhiteCircleDrawable(getActivity());
        }
        return placeholderDrawable;
    }

    /**
     * Marks the campaign, shows its name and the program label, then requests its usage for the
     * last month.
     */
    private void showSelectedEvent(Campaign result) {
        result.setSelected(true);
        selectedEvent = result;
        titleText.setText(result.getCampaignName());
        campaignLabel.setText(getDbHelper().getLocalizedString(getString(R.string.DR_program), getLanguageCode()));
        requestExpectedUsage();
    }

    /**
     * Maps the tag to the usage type id sent with usage requests: power 1, water 2, gas 3, solid
     * 4; DR and unknown tags give 0.
     */
    private int getUsageTypeId() {
        switch (usageTag.getKey()) {
            case "usage.gas":
                return 3;

            case "usage.power":
                return 1;

            case "usage.solid":
                return 4;

            case "usage.water":
                return 2;

            case "usage.DR":
                break;

            default:
                break;
        }


        return 0;
    }

    /**
     * Makes the meter current, shows its attribute as the title and rebuilds the period tabs for
     * it; it does not request data itself.
     */
    private void showCampaignItem(MeterInfo item) {
        item.setSelected(true);
        selectedCampaign = item;
        titleText.setText(item.getMeterAttribute());
        populateTabs(item);
        updateHighUsageAlert(selectedCampaign);
    }

    /**
     * Each draw builds a new full-size chart; the no-data text differs for DR and is what shows
     * when no data set is added.
     */
    private CombinedChart createChart() {
        CombinedChart chart = new CombinedChart(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        chart.setLayoutParams(params);
        switch (usageTag.getKey()) {
            case "usage.DR":
                chart.setNoDataText(getDbHelper().getLocalizedString(getString(R.string.noenrolledeventfromapi), getLanguageCode()));
                break;

            default:
                chart.setNoDataText(getDbHelper().getLocalizedString(getString(R.string.no_data_for_the_selected_meter), getLanguageCode()));
                break;
        }
        chart.setNoDataTextColor(getResources().getColor(R.color.scm_gray));
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(getResources().getColor(R.color.white));
        chart.setDoubleTapToZoomEnabled(false);
        chart.setPinchZoom(true);

        return chart;
    }

    /**
     * The ChoiceItem stored on the tab's container by inflateTab is updated and restyled;
     * setCategory is passed on as styleTab's loadData.
     */
    private void selectTab(final TabLayout.Tab tabObj, boolean selected, boolean setCategory) {
        View tabView = tabObj.getCustomView();
        LinearLayout layout = (LinearLayout) tabView.findViewById(R.id.layout_tab_container);
        ChoiceItem choiceItem = (ChoiceItem) layout.getTag();
        TextView textView = (TextView) tabView.findViewById(R.id.textView_tab_name);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.imageView_badge);
        choiceItem.setChecked(selected);
        styleTab(choiceItem, textView, imageView, setCategory);
    }

    /**
     * Converts a "MM/dd/yyyy" date to the app's display format; blank input and any parse failure
     * return the input unchanged.
     */
    private String formatDate(String s) {
        String date = s;

        try {

            if (!SCMUtils.isNullOrBlankString(s)) {
                String from = "MM/dd/yyyy";
                String to = Utils.getDateFormat();
                date = SCMUtils.formatDate(from, to, s, false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Colours the tab and, for a checked item, maps its id to periodCode: 0 to "MI", 1 to "D", 2
     * to "H", 3 to "M", 4 to "S", 5 to "B". It also sets the date picker's visibility and its
     * enabled flag, and requests data only when loadData is true.
     */
    private void styleTab(ChoiceItem item, TextView textView1, ImageView imageView, boolean loadData) {

        if (item.isChecked()) {
            textView1.setTextColor(getResources().getColor(R.color.text_white));
            imageView.setBackgroundResource(R.drawable.dot_with_shadow);
            imageView.setVisibility(View.VISIBLE);
        } else {
            textView1.setTextColor(getResources().getColor(R.color.slider_grey_color));
            imageView.setBackgroundResource(R.drawable.dot_with_shadow_default);
            imageView.setVisibility(View.INVISIBLE);
        }

        if (item.isChecked()) {
            // Runs first so the "MI" case can override it with the efficiency link.
            setChartVisible(true);
            switch (item.getId()) {
                case 0:
                    periodCode = "MI";
                    setChartVisible(false);
                    setDatePickerVisible(true);
                    setDataAvailable(true);
                    break;

                case 1:
                    periodCode = "D";
                    setDatePickerVisible(true);
                    setDataAvailable(true);
                    break;

                case 2:
                    periodCode = "H";
                    setDatePickerVisible(true);
                    setDataAvailable(true);
                    break;

                case 3:
                    periodCode = "M";
                    setDatePickerVisible(true);
                    // The date picker row stays visible for monthly, but setDataAvailable(false)
                    // disables it and hides the data note.
                    setDataAvailable(false);
                    break;

                case 4:
                    periodCode = "S";
                    setDatePickerVisible(false);
                    setDataAvailable(false);
                    break;

                case 5:
                    periodCode = "B";
                    setDatePickerVisible(false);
                    setDataAvailable(false);
                    break;

                default:
                    break;
            }

            if (loadData) {
                requestUsageData(true);
            }
        }
    }

    /**
     * Clears the chart and requests the DR campaigns; the reply arrives as DR_CAMPAIN_TAG.
     */
    private void requestCampaigns() {
        chartContainer.removeAllViews();
        LoadingDialog.showLoading(getActivity());
        usageRequester.requestCampaignList("DR_CAMPAIN_TAG",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getOffsetKey()));
    }

    private void styleTabText(final TabLayout.Tab tabObj, boolean boldEnabled) {
        View tabView = tabObj.getCustomView();
        TextView textView = (TextView) tabView.findViewById(R.id.textView_tab);
        setTabFont(boldEnabled, textView);
    }

    /**
     * Loads the typeface from assets on every call; bold text is white and regular text uses
     * regularTextColor.
     */
    private void setTabFont(boolean boldEnabled, TextView textView) {
        if (boldEnabled) {
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Myriad_Pro_Bold.ttf"));
        } else {
            textView.setTextColor(regularTextColor);
            textView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Myriad_Pro_Regular.ttf"));
        }
    }

    /**
     * Requests DR usage from one calendar month before now up to now. Calendar clamps the day, so
     * a request made on the 31st starts on the last day of a shorter previous month. The start is
     * formatted with DateUtils.formatDate and the end with DateUtils.formatMillisUtc.
     */
    private void requestExpectedUsage() {
        LoadingDialog.showLoading(getActivity());
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        Date startDate = calendar.getTime();

        usageRequester.requestDrUsage("DRACTUAL_EXPECTED_USAGE_TAG",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                getPrefStorage().getValue(ScmAppSettings.utilities.getOffsetKey()),
                selectedEvent.getCampaignId(),
                DateUtils.formatDate(startDate, "MM/dd/yyyy hh:mm:ss a"),
                DateUtils.formatMillisUtc(System.currentTimeMillis(), "MM/dd/yyyy hh:mm:ss a"));
    }

    /**
     * Only the key and title are stored; readArguments rebuilds the TabItem from them.
     */
    public static UsageFragment newInstance(TabItem tag) {
        Bundle args = new Bundle();
        UsageFragment fragment = new UsageFragment();
        args.putSerializable("tag", tag.getKey());
        args.putSerializable("tabName", tag.getTitle());
        fragment.setArguments(args);
        return fragment;
    }

    private void setTabLayoutVisible(boolean visible) {
        if (visible) {
            usageTabLayout.setVisibility(View.VISIBLE);
        } else {
            usageTabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Solid uses the entire-period label; "MI" and "H" share the highest-hour label and "B" and
     * "M" the highest-month label.
     */
    private String getHighestLabel() {
        String label = "";

        if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
            label = getDbHelper().getLocalizedString(getString(R.string.entire_period), getLanguageCode());
        } else {
            switch (periodCode) {
                case "H":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_hour), getLanguageCode());
                    break;

                case "B":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_month), getLanguageCode());
                    break;

                case "M":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_month), getLanguageCode());
                    break;

                case "S":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_season), getLanguageCode());
                    break;

                case "D":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_day), getLanguageCode());
                    break;

                case "MI":
                    label = getDbHelper().getLocalizedString(getString(R.string.highest_hour), getLanguageCode());
                    break;

                default:
                    break;
            }
        }

        return label;
    }

    /**
     * Cards scroll horizontally, which is why updateScrollArrows works from the last visible
     * position.
     */
    private void setupRecyclerView() {
        detailList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailList.setLayoutManager(mLayoutManager);
    }

    /**
     * Unit code sent with the usage request; 6 and unknown values give "".
     */
    private String getUnitCode() {
        switch (categoryIndex) {
            case 1:
                return "K";

            case 2:
                return "D";

            case 3:
                return "W";

            case 4:
                return "G";

            case 5:
                return "C";

            case 6:
                break;

            default:
                break;
        }

        return "";
    }

    /**
     * Passes the inflated view tree to translateViews; a failure is logged and the views keep
     * their layout text.
     */
    private void applyFonts(View root) {

        try {
            getGlobalAccess().translateViews((ViewGroup) root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ChoiceItem createTab(int id, String title, boolean checked) {
        ChoiceItem default1 = new ChoiceItem();
        default1.setId(id);
        default1.setTitle(title);
        default1.setChecked(checked);
        return default1;
    }

    private void applyTabColors() {
        tabLayout.setSelectedTabIndicatorColor(themeColor);
        tabLayout.setTabTextColors(regularTextColor, Color.WHITE);
    }

    /**
     * The ChoiceItem is stored as the container's tag so selectTab can recover it later; styling
     * here never loads data, though a checked item still sets periodCode.
     */
    private View inflateTab(ChoiceItem item) {
        View tabView = inflater.inflate(R.layout.tab_custom_item, null, false);
        LinearLayout layout = (LinearLayout) tabView.findViewById(R.id.layout_tab_container);
        layout.setTag(item);
        TextView textView = (TextView) tabView.findViewById(R.id.textView_tab_name);
        ImageView imageView = (ImageView) tabView.findViewById(R.id.imageView_badge);
        textView.setText(item.getTitle());
        styleTab(item, textView, imageView, false);
        return tabView;
    }

    /**
     * Empty or unparsable colour codes leave the alert text colour unchanged.
     */
    private void setAlertColor(String code) {

        try {
            if (!SCMUtils.isNullOrEmpty(code)) {
                alertText.setTextColor(Color.parseColor(code));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Display suffix, with a leading space, for card and marker values: 2 uses the app's currency
     * format and 6 or unknown values give "".
     */
    private String getUnitSuffix() {
        String suffix = "";

        switch (categoryIndex) {
            case 1:
                suffix = " kWh";
                break;

            case 2:
                suffix = Utils.getCurrencyFormat();
                break;

            case 3:
                suffix = " HCF";
                break;

            case 4:
                suffix = " Gal";
                break;

            case 5:
                suffix = " CCF";
                break;

            case 6:
                break;

            default:
                break;
        }

        return suffix;
    }

    private void bindViews(View root) {
        tabLayout = (TabLayout) root.findViewById(R.id.main_tab);
        usageTabLayout = ((TabLayout) root.findViewById(R.id.usage_tab_Layout));
        titleText = ((TextView) root.findViewById(R.id.circuit_title_text));
        footerText6 = ((TextView) root.findViewById(R.id.campaign_text));
        summaryText = ((TextView) root.findViewById(R.id.summaryTextView));
        compareSwitch = ((CustomSwitchButton) root.findViewById(R.id.switch_event));
        drButton = ((RelativeLayout) root.findViewById(R.id.dr_button));
        powerSection = ((RelativeLayout) root.findViewById(R.id.power_section));
        powerInfoView = root.findViewById(R.id.power_info_view);
        drDivider = root.findViewById(R.id.dr_divider);
        dataNoteText = ((TextView) root.findViewById(R.id.data_note_text));
        headerText15 = root.findViewById(R.id.usage_header_text_1);
        infoText = root.findViewById(R.id.usage_info_text);
        noteLayout = (RelativeLayout) root.findViewById(R.id.note_layout);
        // Looked up in the host activity rather than in this fragment's view, so the activity
        // layout must contain it and the fragment must be attached.
        alertText = ((TextView) getActivity().findViewById(R.id.alert_max_usage_text));
        chartContainer = ((LinearLayout) root.findViewById(R.id.chart_container));
        detailContainer = ((RelativeLayout) root.findViewById(R.id.usage_data_container));
        detailList = ((RecyclerView) root.findViewById(R.id.usage_list));
        scrollUpArrow = (TextView) root.findViewById(R.id.scroll_up_arrow);
        scrollDownArrow = (TextView) root.findViewById(R.id.scroll_down_arrow);
        greenButtonLayout = ((RelativeLayout) root.findViewById(R.id.green_button_layout));
        datePickerLayout = ((LinearLayout) root.findViewById(R.id.date_picker_container));
        helpText = (TextView) root.findViewById(R.id.help_text);
        spanText = (TextView) root.findViewById(R.id.text_span5);
        campaignLabel = (TextView) root.findViewById(R.id.campaign_label_text);
        noteText = (TextView) root.findViewById(R.id.notetextView);
    }

    /**
     * Inflates a sub tab label; the first label created after setupSubTabs resets boldApplied
     * starts bold.
     */
    private View createSubTab(String label) {
        View tabView = inflater.inflate(R.layout.custom_tab_text, null, false);
        TextView tabLabel = (TextView) tabView.findViewById(R.id.textView_tab);
        tabLabel.setText(label);
        boolean bold = !boldApplied;

        // Only the first sub tab starts out bold
        if (bold) {
            boldApplied = true;
            setTabFont(true, tabLabel);
        }
        return tabView;
    }

    /**
     * Shows the note and sets its text from categoryIndex, with 1 and 6 sharing a text and solid
     * using its own texts. A "$" in the cost text becomes the app currency format, and any other
     * index leaves the previous text showing.
     */
    private void updateNoteText() {
        noteText.setVisibility(View.VISIBLE);

        if (categoryIndex == 1 || categoryIndex == 6) {
            if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
                String TABEL_ESTICATED_READING = getDbHelper().getLocalizedString(getString(R.string.TABEL_ESTICATED_READING), getLanguageCode());
                noteText.setText(TABEL_ESTICATED_READING);
            } else {
                String tabel_usage_power = getDbHelper().getLocalizedString(getString(R.string.TABEL_USAGEPOWER), getLanguageCode());
                noteText.setText(tabel_usage_power);
            }
        }

        if (categoryIndex == 2) {
            if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
                String TABEL_COST = getDbHelper().getLocalizedString(getString(R.string.TABEL_COST), getLanguageCode());
                TABEL_COST = TABEL_COST.replace("$", Utils.getCurrencyFormat());
                noteText.setText(TABEL_COST);
            } else {
                String TABEL_COST = getDbHelper().getLocalizedString(getString(R.string.TABEL_COSTWATER), getLanguageCode());
                TABEL_COST = TABEL_COST.replace("$", Utils.getCurrencyFormat());
                noteText.setText(TABEL_COST);
            }
        }

        if (categoryIndex == 3) {
            String TABEL_HCF = getDbHelper().getLocalizedString(getString(R.string.TABEL_HCF), getLanguageCode());
            noteText.setText(TABEL_HCF);
        }

        if (categoryIndex == 4) {
            String TABEL_GALLON = getDbHelper().getLocalizedString(getString(R.string.TABEL_GALLON), getLanguageCode());
            noteText.setText(TABEL_GALLON);
        }

        if (categoryIndex == 5) {
            String TABEL_CCF = getDbHelper().getLocalizedString(getString(R.string.TABEL_CCF), getLanguageCode());
            noteText.setText(TABEL_CCF);
        }
    }

    /**
     * Clears the chart, then requests usage for the current unit, period, meter, usage type,
     * compare state and date; the reply arrives as GETUSAGEDATA_TAG.
     */
    private void requestUsageData(boolean loading) {

        if (loading) {
            LoadingDialog.showLoading(getActivity());
        }

        clearChart();
        String meterId = "";

        // The meter id stays empty for solid, when no meter is selected, or when the meter number
        // matches the localized "all meters" value; only then is it left out of the request.
        if (!usageTag.getKey().equalsIgnoreCase("usage.solid") &&
                (selectedCampaign != null &&
                        !selectedCampaign.getMeterNumber().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.allmeters), getLanguageCode())))) {
            meterId = selectedCampaign.getMeterNumber();
        }

        usageRequester.requestUsageData("GETUSAGEDATA_TAG",
                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                getUnitCode(), periodCode, meterId,
                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getLanguageCode(),
                getUsageTypeId(),
                compareSwitch.isChecked(),
                formatDate(selectedDate));
    }

    /**
     * Does nothing while the current period disables the picker. For DR the chosen date ends a
     * window starting one month earlier and the campaign usage is re-requested; other tags store
     * the date and reload.
     */
    private void showDatePicker() {
        if (!datePickerEnabled) {
            return;
        }

        try {
            DatePickerFragment.DateSelectListener listener = new DatePickerFragment.DateSelectListener() {
                @Override
                public void onDateSelected(String value) {

                    switch (usageTag.getKey()) {
                        case "usage.DR":
                            Date date = DateUtils.convertDate(value, "MM/dd/yyyy", "MM/dd/yyyy hh:mm:ss a");
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(date);
                            calendar.add(Calendar.MONTH, -1);
                            Date startDate = calendar.getTime();
                            LoadingDialog.showLoading(getActivity());

                            usageRequester.requestDrUsage("DRACTUAL_EXPECTED_USAGE_TAG",
                                    getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                    getPrefStorage().getValue(ScmAppSettings.utilities.getOffsetKey()),
                                    selectedEvent.getCampaignId(),
                                    DateUtils.formatDate(startDate, "MM/dd/yyyy hh:mm:ss a"),
                                    DateUtils.formatDate(date, "MM/dd/yyyy hh:mm:ss a"));
                            break;

                        default:
                            selectedDate = value;
                            requestUsageData(true);
                            break;
                    }
                }
            };

            // Shown on the activity's framework fragment manager.
            DatePickerFragment datePickerFragment = new DatePickerFragment(listener);
            datePickerFragment.show(getActivity().getFragmentManager(), "datePicker");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Caches the usage data before asking for weather, because every weather outcome, success or
     * error, draws the chart from this cache.
     */
    private void requestWeatherData(UsageData data) {
        usageRequester.cacheUsageData(data);
        usageRequester.requestWeatherData("GETWHETHERdATA_TAG", periodCode,
                data.getZipcode(),
                data.getFromDate(),
                data.getToDate());
    }

    /**
     * Single-choice picker over the DR campaigns; a pick shows that campaign, which requests its
     * usage, and closes the dialog.
     */
    private void chooseDrCampaign() {
        if (drCampaignList != null) {
            final Dialog dialog = new Dialog(getActivity());
            showPickerDialog(dialog, R.string.str_Label_SelectServiceAccount, new RadioAdapter(getActivity(), drCampaignList, new RadioSelectListener() {
                @Override
                public void onSelected(Campaign item) {
                    showSelectedEvent(item);
                    dialog.dismiss();
                }
            }));
        }
    }

    /**
     * The bottom-sheet list dialog of the campaign and meter pickers; a pick in the adapter
     * dismisses it.
     */
    private void showPickerDialog(final Dialog dialog, int titleId, RecyclerView.Adapter adapter) {
        dialog.requestWindowFeature(1);
        dialog.setContentView(R.layout.dialog_bottom_sheet);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The dialog cannot be cancelled by back or outside taps; only the close button or a pick
        // dismisses it.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.textView19)).setText(getDbHelper().getConfigValue(getString(titleId), getLanguageCode()));
        dialog.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.rvAccountlist);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Empties the chart area and hides the card list until new data arrives.
     */
    private void clearChart() {
        chartContainer.removeAllViews();
        detailContainer.setVisibility(View.GONE);
    }

    /**
     * A picked meter rebuilds the period tabs with the listener detached, so the request here is
     * the one that loads data for the new meter.
     */
    private void chooseDrItem() {

        if (campaignList != null) {
            final Dialog dialog = new Dialog(getActivity());
            showPickerDialog(dialog, R.string.str_SelectSite, new ChoiceAdapter(getActivity(), campaignList, new ChoiceSelectListener() {
                @Override
                public void onChoiceSelected(MeterInfo meterInfo) {
                    showCampaignItem(meterInfo);
                    requestUsageData(true);
                    dialog.dismiss();
                }
            }));
        }
    }

    /**
     * initDependencies runs first because the colour below reads the stored preferences.
     */
    private void initResources() {
        initDependencies();
        themeColor = Color.parseColor(getPrefStorage().getLanguage());
        lightColor = getResources().getColor(R.color.bottom_nav_bg);
        regularTextColor = getResources().getColor(R.color.text_grey3);
        inflater = LayoutInflater.from(getActivity());
    }

    /**
     * A missing bundle or key is logged and leaves usageTag null.
     */
    private void readArguments() {
        try {
            Bundle args = getArguments();
            usageTag = new TabItem(args.getString("tag"), args.getString("tabName"));
            setCategoryFromTag();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The parser turns raw replies into the model objects that the callback casts by tag.
     */
    private void createRequester() {
        usageRequester = new ApiRequester(new UsageResponseParser(), usageCallback);
    }

    /**
     * Initial unit per tag; setupSubTabs may change it when the primary unit's feature is off.
     */
    private void setCategoryFromTag() {

        switch (usageTag.getKey()) {
            case "usage.DR":
                categoryIndex = 6;
                break;

            case "usage.gas":
                categoryIndex = 5;
                break;

            case "usage.power":
                categoryIndex = 1;
                break;

            case "usage.solid":
                categoryIndex = 1;
                break;

            case "usage.water":
                categoryIndex = 3;
                break;

            default:
                break;
        }
    }

    /**
     * The feature helpers below return a flag only for the tags listed; every other tag gives
     * false.
     */
    private boolean hasPower15() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.15");

            default:
                return false;
        }
    }

    /**
     * True when at least one meter is AMI; a null or empty list gives false.
     */
    private boolean hasAvailableItem(List campaignList) {
        boolean enabled = false;

        if (campaignList != null && campaignList.size() > 0) {

            for (int i = 0; i < campaignList.size(); i++) {
                MeterInfo meterInfo = (MeterInfo) campaignList.get(i);

                if (meterInfo.isAmi()) {
                    enabled = true;
                    break;
                }
            }
        }
        return enabled;
    }

    /**
     * Bi-monthly tabs exist only for water.
     */
    private boolean hasBiMonthlyWater() {
        switch (usageTag.getKey()) {
            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.BiMonthly");

            default:
                return false;
        }
    }

    private boolean hasGasCcf() {
        switch (usageTag.getKey()) {
            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.CCF");

            default:
                return false;
        }
    }

    private boolean hasDailyPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.Daily");

            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.Daily");

            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.Daily");

            case "usage.solid":
            case "usage.DR":
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Solid shares the power currency flag.
     */
    private boolean hasDollarPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.$");

            case "usage.solid":
                return getDbHelper().isFeatureEnabled("Power.$");

            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.$");

            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.$");

            default:
                return false;
        }
    }

    private boolean hasGalWater() {
        switch (usageTag.getKey()) {
            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.GAL");

            default:
                return false;
        }
    }

    private boolean hasHcfWater() {
        switch (usageTag.getKey()) {
            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.HCF");

            default:
                return false;
        }
    }

    private boolean hasHourlyPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.Hourly");

            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.Hourly");

            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.Hourly");

            case "usage.solid":
            case "usage.DR":
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Solid shares the power kWh flag; gas, water and DR have no kWh tab.
     */
    private boolean hasKwhPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.kWh");

            case "usage.solid":
                return getDbHelper().isFeatureEnabled("Power.kWh");

            case "usage.gas":
            case "usage.water":
            case "usage.DR":
                break;

            default:
                break;
        }

        return false;
    }

    private boolean hasMonthlyPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.Monthly");

            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.Monthly");

            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.Monthly");

            case "usage.solid":
            case "usage.DR":
                break;

            default:
                break;
        }

        return false;
    }

    private boolean hasSeasonalPlan() {
        switch (usageTag.getKey()) {
            case "usage.power":
                return getDbHelper().isFeatureEnabled("Power.Seasonal");

            case "usage.water":
                return getDbHelper().isFeatureEnabled("Water.Seasonal");

            case "usage.gas":
                return getDbHelper().isFeatureEnabled("Gas.Seasonal");

            case "usage.solid":
            case "usage.DR":
                break;

            default:
                break;
        }

        return false;
    }

    /**
     * Public entry point for loading: clears the summary and tabs, re-arms the alert click, shows
     * the note, then requests the meter list or, for solid, the usage directly.
     */
    public void refreshUsage() {
        resetView();
        showNoteLayout();
        requestMeterData();
    }

    /**
     * Stores the unit chosen on a sub tab and reloads with it.
     */
    private void setCategory(int index) {
        categoryIndex = index;
        requestUsageData(true);
    }

    /**
     * Rebuilds the period tabs for a meter with the listener detached, so building and the initial
     * selection send no request. AMI meters may get the fifteen, hourly and daily tabs, then every
     * meter may get monthly (created checked), bi-monthly and seasonal.
     */
    private void populateTabs(MeterInfo meter) {
        usageTabLayout.removeAllTabs();
        periodCode = "M";
        usageTabLayout.removeOnTabSelectedListener(tabSelectionListener);
        setTabLayoutVisible(true);
        boolean first = meter.isAmi();
        // Position of the last tab counted before the seasonal one
        int selectedIndex = -1;

        if (first) {

            if (usageTag.getKey().equalsIgnoreCase("usage.power") && hasPower15()) {
                ChoiceItem choiceItem = createTab(0, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_15_tab), getLanguageCode()), false);
                usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
                selectedIndex = 0;
            }

            if (hasHourlyPlan()) {
                selectedIndex++;
                ChoiceItem choiceItem = createTab(2, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_kwh_tab), getLanguageCode()), false);
                usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
            }

            if (hasDailyPlan()) {
                selectedIndex++;
                ChoiceItem choiceItem = createTab(1, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_daily_tab), getLanguageCode()), false);
                usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
            }
        }

        // Becomes 1 only when a monthly tab exists; it decides which selection rule runs below.
        int defaultTabIndex = 0;

        if (hasMonthlyPlan()) {
            selectedIndex++;
            ChoiceItem choiceItem = createTab(3, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_Monthly_tab), getLanguageCode()), true);
            usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
            defaultTabIndex = 1;
        }

        if (hasBiMonthlyWater()) {
            selectedIndex++;
            ChoiceItem choiceItem = createTab(5, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_BiMonthly_tab), getLanguageCode()), false);
            usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
        }

        if (hasSeasonalPlan()) {
            ChoiceItem choiceItem = createTab(4, getDbHelper().getLocalizedString(getResources().getString(R.string.Power_Seasonal_tab), getLanguageCode()), false);
            usageTabLayout.addTab(usageTabLayout.newTab().setCustomView(inflateTab(choiceItem)));
        }

        // Without a monthly tab the first tab is styled and selected, setting periodCode from its
        // id without loading. Otherwise the tab at selectedIndex, the last one added before
        // seasonal, is selected. For example hourly, daily, monthly and bi-monthly on water give
        // tabs 0 to 3 and select 3, the bi-monthly tab.
        if (usageTabLayout.getTabCount() > 0) {

            if (defaultTabIndex == 0) {
                selectTab(usageTabLayout.getTabAt(0), true, false);
                usageTabLayout.getTabAt(0).select();
            } else {
                usageTabLayout.getTabAt(selectedIndex).select();
            }
        }
        usageTabLayout.addOnTabSelectedListener(tabSelectionListener);
    }

    /**
     * Handles the meter list: exactly two meters drops the first, one remaining meter hides the
     * picker row. It then sets the alert colour, shows the first meter and loads its usage. The
     * loading dialog opened by requestMultiMeter is still up, so the request does not open
     * another.
     */
    private void handleCampaignResponse(ApiResponse response) {

        try {
            DrResponse rep = (DrResponse) response.getData();
            campaignList = rep.getMeters();

            if (campaignList != null && campaignList.size() == 2) {
                campaignList.remove(0);
                footerText6.setVisibility(View.VISIBLE);
            } else {
                footerText6.setVisibility(View.VISIBLE);
            }

            if (campaignList.size() == 1) {
                setControlsVisible(false);
            }

            refreshAlertState(hasAvailableItem(campaignList));
            setAlertColor(rep.getHighUsageColorCode());

            if (campaignList != null && campaignList.size() > 0) {
                showCampaignItem((MeterInfo) campaignList.get(0));
            }
            requestUsageData(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the unit sub tabs for the tag, each tagged with its categoryIndex; when a primary
     * unit's flag is off, categoryIndex falls back. For water the second check can overwrite the
     * first: HCF off and GAL on gives 4, but GAL off gives 2 whatever HCF is.
     */
    private void setupSubTabs() {
        int id = 0;
        boldApplied = false;

        switch (usageTag.getKey()) {
            case "usage.DR":
                id = 0;
                break;

            case "usage.gas":
                id = 4;
                break;

            case "usage.power":
                id = 1;
                break;

            case "usage.solid":
                id = 2;
                break;

            case "usage.water":
                id = 3;
                break;

            default:
                id = -1;
                break;
        }

        switch (id) {
            case 0:
                // DR has no unit sub tabs; only the program label is set.
                campaignLabel.setText(getDbHelper().getLocalizedString(getString(R.string.DR_program), getLanguageCode()));
                break;

            case 1:
                if (hasKwhPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Left_plan_a), getLanguageCode()))).setTag(1));
                } else {
                    categoryIndex = 2;
                }

                if (hasDollarPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Right_plan_b), getLanguageCode()))).setTag(2));
                }
                break;

            case 2:
                if (hasKwhPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Left_plan_a), getLanguageCode()))).setTag(1));
                } else {
                    categoryIndex = 2;
                }

                if (hasDollarPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Right_plan_b), getLanguageCode()))).setTag(2));
                }
                break;

            case 3:
                if (hasHcfWater()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Left_plan_hcf), getLanguageCode()))).setTag(3));
                } else {
                    categoryIndex = 4;
                }

                if (hasGalWater()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Middle_plan_gal), getLanguageCode()))).setTag(4));
                } else {
                    categoryIndex = 2;
                }

                if (hasDollarPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Right_plan_b), getLanguageCode()))).setTag(2));
                }
                break;

            case 4:
                if (hasGasCcf()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.GAS_CCF_tab), getLanguageCode()))).setTag(5));
                } else {
                    categoryIndex = 2;
                }

                if (hasDollarPlan()) {
                    tabLayout.addTab(tabLayout.newTab().setCustomView(createSubTab(getDbHelper().getLocalizedString(getResources().getString(R.string.Right_plan_b), getLanguageCode()))).setTag(2));
                }

                break;

            default:
                break;
        }
    }

    /**
     * Writes the summary line for the period, fixes currency data at 2 decimals, then draws
     * directly or, for daily and hourly, fetches weather first. Any failure is logged and leaves
     * the loading dialog and the cleared chart as they were.
     */
    private void handleUsageResponse(Object data) {

        if (data != null) {

            try {
                UsageData chartData = (UsageData) data;
                String valueText = chartData.getBillFromDate();
                String unitText = chartData.getBillToDate();

                // Period codes other than hourly and interval use a "from YTD_cap to" line; hourly
                // and interval show a single current-time label.
                if (!periodCode.equalsIgnoreCase("H") && !periodCode.equalsIgnoreCase("MI")) {

                    if (periodCode.equalsIgnoreCase("D")) {
                        summaryText.setText(chartData.getFromDate() + " "
                                + getDbHelper().getLocalizedString(getString(R.string.YTD_cap), getLanguageCode())
                                + " " + chartData.getToDate());
                    } else if (periodCode.equalsIgnoreCase("S")) {

                        if (chartData.getUsageList() != null && chartData.getUsageList().size() != 0) {
                            // Seasonal shows first to last season name with commas removed and the
                            // YTD_cap word lower-cased between them.
                            String entireText = ((UsageRecord) chartData.getUsageList()
                                    .get(0)).getSeasonName().replace(",", "") + " "
                                    + getDbHelper().getLocalizedString(getString(R.string.YTD_cap), getLanguageCode()).toLowerCase()
                                    + " "
                                    + ((UsageRecord) chartData.getUsageList()
                                    .get(chartData.getUsageList().size() - 1))
                                    .getSeasonName().replace(",", "");
                            summaryText.setText(entireText);
                        }
                    } else if (periodCode.equalsIgnoreCase("M")) {

                        if (chartData.getUsageList() != null && chartData.getUsageList().size() != 0) {
                            // Monthly shows the first and last rows as month and year.
                            String entireText = ((UsageRecord) chartData.getUsageList()
                                    .get(0)).getMonth() + " "
                                    + ((UsageRecord) chartData
                                    .getUsageList().get(0)).getYear()
                                    + " "
                                    + getDbHelper().getLocalizedString(getString(R.string.YTD_cap), getLanguageCode()).toLowerCase()
                                    + " "
                                    + ((UsageRecord) chartData.getUsageList()
                                    .get(chartData.getUsageList().size() - 1))
                                    .getMonth()
                                    + " "
                                    + ((UsageRecord) chartData.getUsageList()
                                    .get(chartData.getUsageList().size() - 1))
                                    .getYear();
                            summaryText.setText(entireText);
                        }
                    } else {
                        // Bi-monthly and other codes fall back to the bill from and to dates.
                        summaryText.setText(valueText + " "
                                + getDbHelper().getLocalizedString(getString(R.string.YTD_cap), getLanguageCode())
                                + " " + unitText);
                    }

                } else {
                    String TODAY_TEXT = getDbHelper().getLocalizedString(getString(R.string.TODAY_TEXT), getLanguageCode());
                    String THISHOUR_TEXT = getDbHelper().getLocalizedString(getString(R.string.THISHOUR_TEXT), getLanguageCode());

                    // "H" swaps in the this-hour text, while "MI" keeps the today text; both are
                    // followed by the bill from date.
                    if (periodCode.equalsIgnoreCase("H")) {
                        TODAY_TEXT = THISHOUR_TEXT;
                    }

                    summaryText.setText(TODAY_TEXT + " " + valueText);
                }

                // Category 2 is the currency unit, so two decimals are forced before
                // setDecimalPlaces reads the value.
                if (categoryIndex == 2) {
                    chartData.setDecimalPlaces(2);
                }

                setDecimalPlaces(chartData.getDecimalPlaces());

                if (periodCode.equalsIgnoreCase("D") || periodCode.equalsIgnoreCase("H")) {
                    requestWeatherData(chartData);
                } else {
                    showUsageChart(chartContainer, chartData, null, null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds the x-axis label for one usage row: solid and daily use the usage date, "H" and "MI"
     * the hourly value, "S" the season name. "B" shows the month, and "M" shows the month plus the
     * last two characters of a year longer than two characters, so a four-digit year keeps its
     * final two digits.
     */
    private void addLabel(ArrayList labels, int index, UsageRecord entry) {

        if (usageTag.getKey().equalsIgnoreCase("usage.solid")) {
            labels.add(entry.getUsageDate());
        } else {
            switch (periodCode) {
                case "H":
                    labels.add(entry.getHourly());
                    break;

                case "B":
                    // Inserted at the row index rather than appended, so "B" and "M" labels keep
                    // their row's position.
                    labels.add(index, entry.getMonth() + "");
                    break;

                case "M":
                    if (entry.getYear().length() > 2) {
                        String str = entry.getYear().substring(entry.getYear().length() - 2);
                        labels.add(index, entry.getMonth() + " " + str);
                    } else {
                        labels.add(index, entry.getMonth() + "");
                    }
                    break;

                case "S":
                    entry.getToDate();
                    labels.add(entry.getSeasonName());
                    break;

                case "D":
                    labels.add(entry.getUsageDate());
                    break;

                case "MI":
                    labels.add(entry.getHourly());
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Clears the summary and period tabs, hides the alert and re-arms its click handler before a
     * reload.
     */
    private void resetView() {
        summaryText.setText("");
        usageTabLayout.removeAllTabs();
        alertText.setVisibility(View.GONE);
        setTabLayoutVisible(false);
        alertText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openHighUsageNotification();
            }
        });
    }

    /**
     * A non-empty weather list goes through loadMeterData to add temperatures and icons; anything
     * else draws the cached usage data without weather.
     */
    private void handleWeatherResponse(Object data) {
        ArrayList weatherData = null;

        if (data != null) {
            weatherData = (ArrayList) data;
        }

        if (SCMUtils.isNotEmptyList(weatherData)) {
            loadMeterData(weatherData);
        } else {
            UsageData chartData = (UsageData) usageRequester.getCachedUsageData();
            showUsageChart(chartContainer, chartData, null, null, null);
        }
    }

    /**
     * Tells the notification screen which periods are enabled for the tag and passes 1, 2 or 3 for
     * power, water or gas. Other tags send no type. It is started through the activity with
     * request code 1001, so the result goes to the activity.
     */
    private void openHighUsageNotification() {
        Intent intent = new Intent(getActivity(), HighUsgaeNotification.class);

        switch (usageTag.getKey()) {
            case "usage.power":
                intent.putExtra("isMonthlyVisible", getDbHelper().isFeatureEnabled("Power.Monthly"));
                intent.putExtra("isDailyVisible", getDbHelper().isFeatureEnabled("Power.Daily"));
                intent.putExtra("isPowerWaterGas", 1);
                break;

            case "usage.water":
                intent.putExtra("isMonthlyVisible", getDbHelper().isFeatureEnabled("Water.Monthly"));
                intent.putExtra("isDailyVisible", getDbHelper().isFeatureEnabled("Water.Daily"));
                intent.putExtra("isPowerWaterGas", 2);
                break;

            case "usage.gas":
                intent.putExtra("isMonthlyVisible", getDbHelper().isFeatureEnabled("Gas.Monthly"));
                intent.putExtra("isDailyVisible", getDbHelper().isFeatureEnabled("Gas.Daily"));
                intent.putExtra("isPowerWaterGas", 3);
                break;

            default:
                break;
        }

        intent.putExtra("isDecimal", isDecimal);
        intent.putExtra("decimalPlaces", decimalPlaces);
        getActivity().startActivityForResult(intent, 1001);
    }

    /**
     * One flag drives both the date picker gate and the data note's visibility.
     */
    private void setDataAvailable(boolean dataAvailable) {
        datePickerEnabled = dataAvailable;
        if (dataAvailable) {
            dataNoteText.setVisibility(View.VISIBLE);
        } else {
            dataNoteText.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: resources and arguments come before anything that reads prefs or usageTag,
     * the views are bound before they are styled, and sub tabs are built before setListeners
     * attaches their listener. No data is requested here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.usage_fragment2, container, false);
        initResources();
        readArguments();
        bindViews(root);
        applyFonts(root);
        setupSubTabs();
        applyTabColors();
        setupRecyclerView();
        setListeners();
        createRequester();
        refreshViews();
        setHeaderText();
        updateNoteText();
        return root;
    }

    /**
     * Builds four DR cards (event count, actual, expected and saving), always at two decimals; the
     * last three use the Left_plan_a text as their unit.
     */
    private void showSummary(DrUsageData data) {
        detailContainer.setVisibility(View.VISIBLE);
        ArrayList rows = new ArrayList();

        String MA = getDbHelper().getLocalizedString(getString(R.string.MA), getLanguageCode());
        String CU = getDbHelper().getLocalizedString(getString(R.string.CU), getLanguageCode());
        String EU = getDbHelper().getLocalizedString(getString(R.string.EU), getLanguageCode());
        String year = getDbHelper().getLocalizedString(getString(R.string.year), getLanguageCode());

        try {
            String labelOne = data.getNumberOfEvents();
            String labelTwo = data.getTotalActualUsage();
            String labelThree = data.getTotalExpected();
            String labelfour = data.getTotalSaving();

            ThermostatRecord rec = new ThermostatRecord(MA, labelOne, "", false,
                    "", "");
            rows.add(rec);
            rec = new ThermostatRecord(CU, labelTwo, "", false,
                    "", getDbHelper().getLocalizedString(getString(R.string.Left_plan_a), getLanguageCode()));
            rows.add(rec);
            rec = new ThermostatRecord(EU, labelThree, "", false,
                    "", getDbHelper().getLocalizedString(getString(R.string.Left_plan_a), getLanguageCode()));
            rows.add(rec);
            rec = new ThermostatRecord(year, labelfour, "", false,
                    "", getDbHelper().getLocalizedString(getString(R.string.Left_plan_a), getLanguageCode()));
            rows.add(rec);

            BillListAdapter adapter = new BillListAdapter(getActivity(), rows, true, decimalFormat, 2, getDbHelper().getLocalizedString(getString(R.string.YTD_Less_cap), getLanguageCode()), "");
            detailList.setAdapter(adapter);

            updateScrollArrows(rows);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks the usage rows into parallel lists: usage values with their colours and labels, the
     * demand or allocation line, and, when compare is on, generation values for the mirrored
     * series. Rows with an empty usage value add no bar or label. An empty row list draws nothing,
     * so the chart shows its no-data text and no cards.
     */
    private void buildUsageChart(CombinedChart chart, UsageData chartData, ArrayList smallIcons,
                                 ArrayList largeIcons, ArrayList labels) {

        if (chartData != null) {
            boolean isComparedAllocation = getDbHelper().isFeatureEnabled("Water.WaterAllocation")
                    && usageTag.getKey().equalsIgnoreCase("usage.water");

            ArrayList values = new ArrayList<>();
            ArrayList labelSet = new ArrayList<>();
            ArrayList values2 = new ArrayList<>();
            ArrayList labels2 = new ArrayList<>();
            ArrayList units2 = new ArrayList<>();
            ArrayList customIcons2 = new ArrayList<>();
            ArrayList units = new ArrayList<>();
            ArrayList values3 = null;

            if (compareSwitch.isChecked()) {
                values3 = new ArrayList<>();
            }

            ArrayList entries = chartData.getUsageList();

            if (SCMUtils.isNotEmptyList(entries)) {

                for (int i = 0; i < entries.size(); i++) {
                    UsageRecord entry = (UsageRecord) entries.get(i);
                    String value = entry.getUsageValue();
                    String value2 = entry.getDemandValue();
                    String unit2 = entry.getColorCode();
                    String label2 = entry.getDemandColorCode();
                    String cmpLabel = entry.getGenerationValueColorCode();

                    // Compare values are taken for every row, including rows whose usage is empty.
                    if (values3 != null) {
                        values3.add(SCMUtils.parseFloatSafely(entry.getGenerationValue()));
                        units.add(cmpLabel);
                    }

                    if (!value.equalsIgnoreCase("")) {
                        values.add(SCMUtils.parseFloatSafely(value));
                        units2.add(unit2);
                        addLabel(labelSet, i, entry);
                    }

                    // Entries without weather data get empty placeholders so indexes stay aligned
                    if (SCMUtils.isNotEmptyList(labels) && labels.size() > 0) {

                        if (((String) labels.get(0)).equalsIgnoreCase(entry.getWeatherUsageDate())) {
                            labels.remove(0);
                        } else {
                            largeIcons.add(i, null);
                            smallIcons.add(i, null);
                        }
                    }

                    // && binds tighter than ||, so every power row adds its demand value and
                    // colour, while water needs the allocation flag and a demand that is neither
                    // empty nor "null".
                    if (usageTag.getKey().equalsIgnoreCase("usage.power")
                            || usageTag.getKey().equalsIgnoreCase("usage.water")
                            && isComparedAllocation
                            && (!value2.equalsIgnoreCase("")
                            && !value2.equalsIgnoreCase("null"))) {
                        values2.add(SCMUtils.parseFloatSafely(value2));
                        labels2.add(label2);
                    }
                }

                // Temperatures and weather bitmaps are packed together only when weather numbers
                // exist; buildBarDataSet reads items as the numbers and options as the bitmaps.
                ThermostatCard icons = null;

                if (SCMUtils.isNotEmptyList(largeIcons)) {
                    icons = new ThermostatCard();
                    icons.setItems(largeIcons);
                    icons.setOptions(smallIcons);
                }

                renderChart(chart, values, values2, values3, labelSet, icons,
                        isComparedAllocation,
                        units2,
                        labels2,
                        units,
                        chartData.getDecimalPlaces(),
                        null,
                        null);
                showSummaryDetails(chartData);
            }
        }
    }

    private void setDatePickerVisible(boolean visible) {
        if (visible) {
            datePickerLayout.setVisibility(View.VISIBLE);
        } else {
            datePickerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws DR actual usage as the main series and expected usage as a second series through
     * renderChart's chartItems argument, at two decimals and with no compare data.
     */
    private void buildDrChart(CombinedChart chart, DrUsageData data) {
        if (data != null) {
            boolean highLightAllocation = usageTag.getKey().equalsIgnoreCase("usage.DR");

            ArrayList values = new ArrayList<>();
            ArrayList labelSet = new ArrayList<>();
            ArrayList values2 = new ArrayList<>();
            ArrayList labels2 = new ArrayList<>();
            ArrayList colors = new ArrayList<>();
            ArrayList colors2 = new ArrayList<>();
            ArrayList entries = data.getActualUsages();

            if (SCMUtils.isNotEmptyList(entries)) {

                for (int i = 0; i < entries.size(); i++) {
                    UsageEntry entry = (UsageEntry) entries.get(i);
                    String value = entry.getTotalUsages();
                    String label = entry.getLabel();

                    if (!value.equalsIgnoreCase("")) {
                        values.add(SCMUtils.parseFloatSafely(value));
                        // The colours list, which sets the series colour, takes getLabel(), while
                        // labelSet, used for the x-axis text, takes getColor().
                        colors.add(label);
                        labelSet.add(entry.getColor());
                    }
                }
            }

            ArrayList entries2 = data.getExpectedUsages();

            if (SCMUtils.isNotEmptyList(entries2)) {

                for (int i = 0; i < entries2.size(); i++) {
                    UsageEntry entry = (UsageEntry) entries2.get(i);
                    String value = entry.getExpectedUsage();
                    String label2 = entry.getLabel();

                    if (!value.equalsIgnoreCase("")) {
                        values2.add(SCMUtils.parseFloatSafely(value));
                        colors2.add(label2);
                        labels2.add(entry.getColor());
                    }
                }
            }

            renderChart(chart, values, null, null, labelSet, null, null,
                    colors, null, null, 2, values2, colors2);
        }
    }

    /**
     * Power, DR and unknown tags use the default info text; the chosen string is rendered as HTML.
     */
    private void setHeaderText() {
        String usage_header_text_1 = getDbHelper().getLocalizedString(getString(R.string.usage_header_text_1), getLanguageCode());
        headerText15.setText(usage_header_text_1);
        String usage_info_text_default = getDbHelper().getLocalizedString(getString(R.string.usage_info_text_default), getLanguageCode());
        String usage_info_text = usage_info_text_default;

        switch (usageTag.getKey()) {
            case "usage.power":
                usage_info_text = getDbHelper().getLocalizedString(getString(R.string.usage_info_text_default), getLanguageCode());
                break;

            case "usage.solid":
                usage_info_text = getDbHelper().getLocalizedString(getString(R.string.usage_info_text_solid), getLanguageCode());
                break;

            case "usage.water":
                usage_info_text = getDbHelper().getLocalizedString(getString(R.string.usage_info_text_water), getLanguageCode());
                break;

            case "usage.gas":
                usage_info_text = getDbHelper().getLocalizedString(getString(R.string.usage_info_text_gas), getLanguageCode());
                break;

            case "usage.DR":
                break;

            default:
                break;
        }

        infoText.setText(Html.fromHtml(usage_info_text));
    }

    /**
     * 1 to 4 decimals replace decimalFormat, so for example 3 gives "#0.000" and 1.5 prints as
     * "1.500". 0 only clears isDecimal and keeps the old format, and other values change neither.
     */
    private void setDecimalPlaces(int decimals) {
        decimalPlaces = decimals;
        switch (decimalPlaces) {
            case 0:
                isDecimal = false;
                break;

            case 1:
                decimalFormat = new DecimalFormat("#0.0");
                break;

            case 2:
                decimalFormat = new DecimalFormat("#0.00");
                break;

            case 3:
                decimalFormat = new DecimalFormat("#0.000");
                break;

            case 4:
                decimalFormat = new DecimalFormat("#0.0000");
                break;

            default:
                break;
        }
    }

    private void showNoteLayout() {
        noteLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Water, power and DR fetch the meter list with their service code; solid skips it, hides the
     * period tabs and loads daily usage straight away.
     */
    public void requestMeterData() {
        switch (usageTag.getKey()) {
            case "usage.water":
                requestMultiMeter("W");
                break;

            case "usage.DR":
                requestMultiMeter("E");
                break;

            case "usage.power":
                requestMultiMeter("E");
                break;

            case "usage.solid":
                setTabLayoutVisible(false);
                periodCode = "D";
                requestUsageData(true);
                break;

            case "usage.gas":
                requestMultiMeter("G");
                break;

            default:
                break;
        }
    }

    /**
     * Closes the loading dialog and draws into a fresh chart. Note the order in which
     * buildUsageChart receives the lists: items become the small icons (bitmaps), labels the large
     * icons (temperatures) and categories the label list.
     */
    public void showUsageChart(LinearLayout chartContainer, UsageData chartData,
                               ArrayList items, ArrayList labels, ArrayList categories) {
        LoadingDialog.hideLoading();
        chartContainer.removeAllViews();
        CombinedChart chart = createChart();
        chartContainer.addView(chart);
        buildUsageChart(chart, chartData, items, labels, categories);
    }

    public void showDrChart(LinearLayout chartContainer, DrUsageData chartData) {
        LoadingDialog.hideLoading();
        chartContainer.removeAllViews();
        CombinedChart chart = createChart();
        chartContainer.addView(chart);
        buildDrChart(chart, chartData);
    }

    /**
     * Configures the marker, scales the left axis to the larger of the main and chartItems maxima
     * plus 10 percent, and adds the series: the left line, main, chartItems, then the mirrored
     * compare series. The line series goes to the right axis only when not compared. Axis labels
     * come from labels1 and the current decimal settings, and at most six x positions show at
     * once.
     */
    public void renderChart(CombinedChart chart, ArrayList values1, ArrayList values2, ArrayList values3,
                            ArrayList labels1, ThermostatCard icons, Boolean compared, ArrayList colors1,
                            ArrayList colors2, ArrayList colors3, int decimalPlaces,
                            ArrayList chartItems, ArrayList colors4) {
        UsageMarkerView usageMarkerView = null;
        // DR markers read chartItems (expected usage) as their second values; other tags read
        // values2.
        switch (usageTag.getKey()) {
            case "usage.DR":
                usageMarkerView = new UsageMarkerView(getActivity(),
                        R.layout.activity2_items, isDecimal, values1, chartItems, values3, compared,
                        getActivity(), getLanguageCode(),
                        getUnitSuffix(),
                        decimalFormat, usageTag.getKey().equalsIgnoreCase("usage.DR"),
                        decimalPlaces, false, true, true);
                break;

            default:
                usageMarkerView = new UsageMarkerView(getActivity(),
                        R.layout.activity2_items, isDecimal, values1, values2, values3, compared,
                        getActivity(), getLanguageCode(),
                        getUnitSuffix(),
                        decimalFormat, usageTag.getKey().equalsIgnoreCase("usage.solid"),
                        decimalPlaces, true, true, false);
                break;
        }

        UsageMarkerView markerView = usageMarkerView;
        chart.setMarker(markerView);
        CombinedData data = new CombinedData();
        YAxis leftAxis = chart.getAxisLeft();
        Float max1 = 0.0f;
        Float max2 = 0.0f;

        if (values1 != null && values1.size() > 0) {
            // Collections.max needs a non-empty list with no null entries; parseFloatSafely fills
            // these lists.
            max1 = (Float) Collections.max(values1);
        }

        if (chartItems != null && chartItems.size() > 0) {
            max2 = (Float) Collections.max(chartItems);
        }

        Float max3 = max1;

        if (max1 < max2) {
            max3 = max2;
        }

        chart.setExtraBottomOffset(10f);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setDrawLabels(true);
        // For example a largest value of 45.0 gives ceil(49.5) = 50 as the axis top.
        leftAxis.setAxisMaximum((float) Math.ceil(max3 * 1.1));
        leftAxis.setSpaceTop(20f);
        enableYAxisGrid(leftAxis);
        LineData lineData = new LineData();

        // The compared flag is read only after the values2 checks pass; DR passes null for both,
        // so the null Boolean is never unboxed on that path.
        if (values2 != null && values2.size() > 0 && (Float) Collections.max(values2) >= 0.0f
                && compared) {
            Float lineMax = (Float) Collections.max(values2);
            leftAxis.setAxisMaximum((float) Math.ceil(Math.max(max3, lineMax) * 1.1));
            lineData.addDataSet(buildLineDataSet(values2, true, colors2));
        }

        lineData.addDataSet(buildBarDataSet(values1, values3, icons, colors1, colors3, false));

        if (chartItems != null && chartItems.size() > 0) {
            LineDataSet set = buildBarDataSet(chartItems, values3, icons, colors4, colors3, false);
            lineData.addDataSet(set);
        }

        // Returns null unless compare values exist, so the mirrored series is added only with the
        // compare switch on.
        LineDataSet dataSet2 = buildBarDataSet(values1, values3, icons, colors1, colors3, true);

        if (dataSet2 != null) {
            lineData.addDataSet(dataSet2);
        }

        // The largest compare value can raise the axis top the same way, for example 60.0 gives
        // 66; the minimum is 0 in both branches.
        if (values3 != null) {
            float compareMax = (Float) Collections.max(values3);

            if (max3 > compareMax) {
                leftAxis.setAxisMaximum((float) Math.ceil(max3 * 1.1));
            } else {
                leftAxis.setAxisMaximum((float) Math.ceil(compareMax * 1.1));
            }
            leftAxis.setAxisMinimum(0f);
        } else {
            leftAxis.setAxisMinimum(0f);
        }

        YAxis rightAxis = chart.getAxisRight();

        // The right axis only carries the line series when it is not drawn on the left axis
        if (values2 != null && values2.size() > 0
                && SCMUtils.getStoredNumericSetting() != 1
                && (Float) Collections.max(values2) >= 0.0f
                && !compared) {

            // compared is false on this branch, so the line is bound to the right axis.
            lineData.addDataSet(buildLineDataSet(values2, compared, colors2));
            rightAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_white));
            rightAxis.setTextSize(getResources().getInteger(R.integer.power_price_font));
        } else {
            rightAxis.setEnabled(false);
        }

        leftAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_white));
        leftAxis.setTextSize(getResources().getInteger(R.integer.power_price_font));
        XAxis xAxis = chart.getXAxis();
        xAxis.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_white));
        xAxis.setTextSize(getResources().getInteger(R.integer.power_price_font));
        xAxis.setDrawAxisLine(true);
        enableXAxisGrid(xAxis);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setCenterAxisLabels(false);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                try {
                    // The x value is rounded to a label index, so 2.4 reads label 2; positions
                    // past the list, such as the padding added after xMax, are logged and left
                    // blank.
                    return (String) labels1.get(Math.round(value));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }
        });

        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                try {
                    String suffix = "";
                    boolean prefix = true;
                    // Reads isDecimal and decimalFormat from the fields when the chart draws,
                    // while decimalPlaces is this call's parameter.
                    suffix = SCMUtils.formatNumber(value + "", prefix, decimalPlaces, isDecimal, decimalFormat);
                    return suffix;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }
        });

        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                try {
                    String suffix = "";
                    boolean prefix = true;
                    suffix = SCMUtils.formatNumber(value + "", prefix, decimalPlaces, isDecimal, decimalFormat);
                    return suffix;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return "";
            }
        });

        chart.animateX(2500);
        chart.animateY(2500, Easing.EasingOption.EaseInOutQuart);
        chart.getLegend().setEnabled(false);
        data.setData(lineData);
        chart.setData(data);
        // Pads the axis by half a unit before the first entry and 1.75 units after the last, so
        // the end entries are not cut off.
        xAxis.setAxisMaximum(data.getXMax() + 1.75f);
        xAxis.setAxisMinimum(data.getXMin() - 0.5f);
        // Shows a window six entries wide; with fewer than six labels the window shrinks to the
        // label count, for example 4 labels give a range of 4.
        chart.setVisibleXRange(6f, 6f);

        if (labels1 != null && labels1.size() < 6) {
            chart.setVisibleXRange(labels1.size(), labels1.size());
        }
        chart.invalidate();
    }
}
