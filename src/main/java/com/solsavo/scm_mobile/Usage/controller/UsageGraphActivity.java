/*
 * Shows charted utility usage for the service picked by the "module" intent extra (1 power, 2
 * water, 3 gas, 4 solar) and lets the user switch meter, interval, unit, date and net view.
 * onResume calls refreshData, which asks for the meter list (tag "GetMultiMeter") or, for solar,
 * goes straight to updateUi. The meter reply is parsed on a worker thread; updateUi then sets
 * feature flags from config, builds the interval list and calls applyUnitTheme, which calls
 * onIntervalSelected and so requestUsageData. Daily and hourly usage replies first fetch weather,
 * then loadWeatherIcons and buildChart draw the chart, rows and legend. All steps share mutable
 * fields (serviceType, intervalCode, selectedTab, selected indexes, usageData, weatherEntries,
 * flags), so each handler reads whatever the last step left there.
 */
package com.solsavo.scm_mobile.Usage.controller;

import app.util.Utils;

import app.thermostat.ThermostatCard;
import app.thermostat.ThermostatRecord;

import androidx.core.content.ContextCompat;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.fragment.ApiCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Usage.HighUsgaeNotification;
import com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonActivity;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import model.MeterInfo;
import model.UsageData;
import model.UsageRecord;

import api.ApiRequester;
import constants.ApiConstants;
import response.ApiResponse;
import app.usage.UsageResponseParser;

/**
 * Extends UsageChartActivity for the chart, adapter, legend and config helpers it calls
 * (updateChart, buildLegend, showSelectionDialog, prepareGraph), and is the click listener for the
 * unit tabs, selectors and date views registered in initViews.
 */
public class UsageGraphActivity extends UsageChartActivity implements
        View.OnClickListener {

    private LinearLayout tabContainer, meterSelector, unitSelector,
            datePickerLayout, solarButtonLayout, kwhButtonLayout,
            dollarButtonLayout, gasToggleLayout, graphLayout;

    private TextView intervalText, subtitleText, headerText11, costLabel,
            summaryText2, dateText, disclaimerTitle, disclaimerText,
            leftScrollHint, rightScrollHint, greenButtonLink,
            meterNameText, noDataText, highUsageAlert;
    /**
     * Horizontal list of summary rows under the chart, filled by populateRows; its scroll state
     * drives the left and right hint labels.
     */
    private RecyclerView usageList;
    /**
     * Built in onCreate and passed to the ApiRequester; it routes each reply to a handler by the
     * tag the request was sent with.
     */
    ApiCallback responseCallback;


    private View dollarIndicator, gallonIndicator, kwhIndicator;

    private CustomSwitchButton netSwitch;

    private TextView meterLabel, intervalLabel;

    private RelativeLayout chartContainer2;


    private Context hostContext;

    /**
     * Interval code sent with the usage request and used to pick chart labels: "M" monthly, "B"
     * bi-monthly, "D" daily, "H" hourly, "MI" 15-minute, "S" seasonal. onIntervalSelected sets it;
     * when the chosen text matches no branch, it keeps its previous value.
     */
    String intervalCode = "M";
    int serviceType = 1; // 1 = Power, 2 = Water, 3 = Gas, 4 = Solar

    /**
     * Localized interval names, in display order, built by updateUi; onIntervalSelected and the
     * voice handler find an interval by matching these strings against the same config texts.
     */
    private ArrayList intervalOptions = new ArrayList();
    private int selectedTab = 2; // 1=kWh, 2=Dollar, 3=Gallon
    /**
     * Positions into intervalOptions and valueList; they are passed to the selection dialog as the
     * checked item and reused when a reload must keep the current choice.
     */
    private int selectedIntervalIndex = 0;
    private int selectedMeterIndex = 0;

    // Feature flags
    private Boolean netEnabled = false;
    /**
     * Set once configureSolarMode runs and not reset in this class; while true, onIntervalSelected
     * forces daily data and labels use dates only.
     */
    private Boolean isSolarMode = false;
    /**
     * Holds the AMI flag of the current meter (or of the aggregate entry); it gates hourly, daily
     * and 15-minute intervals and the peak, so-far and projection rows.
     */
    private boolean isEnabled = false;
    /**
     * Empty until the date picker returns a date as MM/dd/yyyy; it is then sent with every later
     * usage request.
     */
    private String selectedDate = "";
    private Boolean defaultFlag = true;
    private Boolean hourlyEnabled = false;
    private Boolean dailyEnabled = false;
    private Boolean interval15Enabled = false;
    private Boolean consumptionEnabled = false;
    private Boolean dollarEnabled = false;
    private Boolean monthlyEnabled = false;
    private Boolean seasonalEnabled = false;
    private Boolean solarEnabled = true;
    private Boolean weatherOverlayEnabled = false;
    private Boolean soFarEnabled = true;
    private Boolean monthlyAverageEnabled = true;
    private Boolean highestYearEnabled = true;
    private Boolean projectionEnabled = true;
    private Boolean gallonEnabled = true;
    private Boolean biMonthlyEnabled = false;
    private Boolean waterAllocationEnabled = true;

    /**
     * Rows for the summary list, cleared and refilled by populateRows on each chart build.
     */
    ArrayList rowItems = new ArrayList();
    /**
     * Titles for the first two summary rows, set per interval in onIntervalSelected (generation
     * labels in solar mode).
     */
    private String primaryLabel = "";
    private String secondaryLabel = "";


    /**
     * Both selection dialogs share this listener; a selectedLabel of "unit" routes the tapped
     * index to the interval handler and any other value to the meter handler.
     */
    DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (selectedLabel.equalsIgnoreCase("unit")) {
                onIntervalSelected(which);
            } else {
                onMeterSelected(which);
            }
        }
    };
    /**
     * Last usage reply; it is kept when a later request fails so onMessage can redraw with it, and
     * buildChart draws nothing while it is null.
     */
    private UsageData usageData = null;
    /**
     * Weather cards from the weather reply; cleared for intervals that do not fetch weather so a
     * stale overlay is not drawn.
     */
    private ArrayList weatherEntries = null;

    /**
     * Adds the x-axis label for one usage record: dates in solar mode, hour text for "H" and "MI",
     * the usage date for "D", season name for "S", month text for "B", and for "M" the month plus
     * the year's last two characters when the year string is longer than two, so a four-digit year
     * becomes a two-digit suffix. "M" and "B" insert at the record's index instead of appending.
     */
    private void appendFormattedValue(ArrayList target, int position,
            UsageRecord entry) {
        if (isSolarMode) {
            target.add(entry.getUsageDate());
            return;
        }
        switch (intervalCode) {
        case "H":
            target.add(entry.getHourly());
            break;
        case "MI":
            target.add(entry.getHourly());
            break;
        case "D":
            target.add(entry.getUsageDate());
            break;
        case "M":
            if (entry.getYear().length() > 2) {
                target.add(
                        position,
                        entry.getMonth()
                                + " "
                                + entry.getYear().substring(
                                        entry.getYear().length() - 2));
            } else {
                target.add(position, entry.getMonth() + "");
            }
            break;
        case "S":
            entry.getSeasonName();
            target.add(entry.getSeasonName());
            break;
        case "B":
            target.add(position, entry.getMonth() + "");
            break;
        default:
            break;
        }
    }

    /**
     * Shows or hides the date label, which also decides whether tapping the date picker row opens
     * the picker.
     */
    private void setLabelVisibility(int visibility) {
        dateText.setVisibility(visibility);
    }

    /**
     * Draws the chart with a weather overlay when weather cards exist and the overlay is enabled,
     * otherwise draws it at once with no overlay. For each card with a subtitle it drops the last
     * two characters and parses the rest as the temperature (for example "72°F" gives 72), keeps
     * the title as label, and loads the description as an image.
     */
    private void loadWeatherIcons() {
        if (isNotEmptyList(weatherEntries) && weatherOverlayEnabled) {
            final ArrayList loadedBitmaps = new ArrayList();
            final ArrayList weatherLabels = new ArrayList();
            final ArrayList weatherValues = new ArrayList();
            for (int i = 0; i< weatherEntries.size(); i++) {
                ThermostatCard entry = (ThermostatCard) weatherEntries
                        .get(i);
                String temperature = entry.getSubtitle();
                try {
                    if (SCMUtils.isNullOrBlankString(temperature) || temperature.isEmpty()) {
                        continue;
                    }
                    weatherValues.add(parseFloatSafely(temperature.substring(0,
                            temperature.length() - 2)));
                    weatherLabels.add(entry.getTitle());
                    // Each Picasso callback, failed or loaded, appends one entry to loadedBitmaps,
                    // a null on failure, and the chart is built only when that count reaches the
                    // number of weather cards; the lists are final locals so the callbacks can
                    // share them.
                    Picasso.get()
                            .load(entry.getDescription())
                            .into(new Target() {
                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                                @Override
                                public void onBitmapFailed(
                                        Exception e, Drawable errorDrawable) {
                                    loadedBitmaps.add(null);
                                    if (weatherEntries.size() == loadedBitmaps
                                            .size()) {
                                        buildChart(loadedBitmaps, weatherValues,
                                                weatherLabels);
                                    }
                                }

                                @Override
                                public void onBitmapLoaded(
                                        Bitmap bitmap,
                                        Picasso.LoadedFrom from) {
                                    loadedBitmaps.add(bitmap);
                                    if (weatherEntries.size() == loadedBitmaps
                                            .size()) {
                                        buildChart(loadedBitmaps, weatherValues,
                                                weatherLabels);
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            buildChart(null, null, null);
        }
    }

    /**
     * Gas settings: header text, CCF and dollar units, monthly and seasonal intervals, and hourly
     * and daily only for an AMI meter; gallons are off. The alert label is shown when
     * Gas.HighUsageAlert is on and made read-only through setReadable when the user lacks the edit
     * permission.
     */
    private void configureGasMode() {
        headerText11.setText(getConfig().getConfigText(getString(R.string.gasusage), getLanguageCode()));
        gallonEnabled = false;
        if (!isEnabled) {
            hourlyEnabled = false;
            dailyEnabled = false;
        } else {
            hourlyEnabled = getConfig().isConfigEnabled(
                    "Gas.Hourly");
            dailyEnabled = getConfig().isConfigEnabled(
                    "Gas.Daily");
        }
        consumptionEnabled = getConfig().isConfigEnabled(
                "Gas.CCF");
        dollarEnabled = getConfig().isConfigEnabled("Gas.$");

        monthlyEnabled = getConfig()
                .isConfigEnabled("Gas.Monthly");
        seasonalEnabled = getConfig().isConfigEnabled(
                "Gas.Seasonal");
        if (getConfig().isConfigEnabled("Gas.HighUsageAlert")) {
            highUsageAlert.setVisibility(View.VISIBLE);
        }
        if (!GlobalAccess.getInstance().isAllowed("Usage.Gas.UsageAlert.EditOnly")) {
            setReadable(highUsageAlert);
        }
    }

    /**
     * Starts a load for the current service: power, water and gas request their meter list with
     * service codes "E", "W" and "G" and show the loading dialog until the callback hides it.
     * Solar has no meter list, so it goes straight to updateUi; any other type only reapplies the
     * unit theme, which still reloads data.
     */
    private void refreshData() {
        if (serviceType == 1) {
            usageHelper.requestMultiMeter("GetMultiMeter", savedUnit,
                    "E", getSharedPrefs().getValue(
                            ScmAppSettings.utilities.getUserIdKey()));
            LoadingDialog.showLoading(hostContext);
        } else if (serviceType == 2) {
            usageHelper.requestMultiMeter("GetMultiMeter", savedUnit,
                    "W", getSharedPrefs().getValue(
                            ScmAppSettings.utilities.getUserIdKey()));
            LoadingDialog.showLoading(hostContext);
        } else if (serviceType == 3) {
            usageHelper.requestMultiMeter("GetMultiMeter", savedUnit,
                    "G", getSharedPrefs().getValue(
                            ScmAppSettings.utilities.getUserIdKey()));
            LoadingDialog.showLoading(hostContext);
        } else if (serviceType == 4) {
            updateUi(Boolean.FALSE);
        } else {
            applyUnitTheme();
        }
    }

    /**
     * Requests usage for the current meter, interval, unit, date and net setting. The unit code
     * comes from the tab: tab 1 sends "W" for water, "C" for gas and "K" otherwise; tab 2 sends
     * "D"; tab 3 sends "G"; any other tab sends an empty code. An empty extraText asks for all
     * meters together.
     */
    private void requestUsageData() {
        LoadingDialog.showLoading(hostContext);
        prepareGraph(tabContainer, showDecimals);
        String unitCode="";
        if (selectedTab == 1) {
            unitCode = serviceType == 2 || serviceType == 3 ? (serviceType == 3 ? "C" : "W") : "K";
        } else if(selectedTab == 2){
            unitCode="D";
        }else if(selectedTab==3){
            unitCode="G";
        }
        usageHelper.requestUsageData("GETUSAGEDATA_TAG", savedUnit,
                unitCode, intervalCode, extraText,
                getSharedPrefs().getValue(ScmAppSettings.utilities.getUserIdKey()),
                getLanguageCode(), serviceType, netEnabled, selectedDate);
    }

    /**
     * Requests weather for the zip code and date range of the usage reply just received, so the
     * overlay covers the same span as the bars; the reply comes back with the weather tag.
     */
    private void requestWeatherData(UsageData entry) {
        LoadingDialog.showLoading(hostContext);
        usageHelper.requestWeatherData("GETWHETHERdATA_TAG",
                intervalCode, entry.getZipcode(), entry.getFromDate(), entry.getToDate());
    }

    /**
     * Binds views, the toolbar and listeners, and sets up disclaimers and the solar button. It
     * needs serviceType already set by readModuleExtra, because the disclaimer text and the alert
     * screen's extras depend on it.
     */
    private void initViews() {
        hostContext = this;
        intervalText = (TextView) findViewById(R.id.interval_tv);
        meterNameText = (TextView) findViewById(R.id.meternumber_tv);
        subtitleText = (TextView) findViewById(R.id.subtitle_text_tv);
        headerText11 = (TextView) findViewById(R.id.header_text_11);
        costLabel = (TextView) findViewById(R.id.cost_label);
        noDataText = (TextView) findViewById(R.id.no_data_label);
        summaryText2 = (TextView) findViewById(R.id.widget_summary_2);
        // The same view is also stored in the inherited summaryText field, so code in the base
        // class that uses that field works on this label.
        summaryText = summaryText2;
        dateText = (TextView) findViewById(R.id.date_tv);
        disclaimerTitle = (TextView) findViewById(R.id.widget_disclaimer_title);
        disclaimerText = (TextView) findViewById(R.id.widget_disclaimer_text);
        tabContainer = (LinearLayout) findViewById(R.id.tab_container_main);
        rightAxisLabel = (TextView) findViewById(R.id.right_axis_label);
        graphLayout = (LinearLayout) findViewById(R.id.graph_container);
        chartContainer2 = (RelativeLayout) findViewById(R.id.graph_container_second);
        leftScrollHint = (TextView) findViewById(R.id.left_scroll_hint);
        rightScrollHint = (TextView) findViewById(R.id.right_scroll_hint);
        highUsageAlert = (TextView) findViewById(R.id.high_usage_alert);
        // Sizes the chart area for the current screen; onConfigurationChanged calls it again after
        // rotation.
        applyChartHeight(tabContainer);

        meterSelector = (LinearLayout) findViewById(R.id.meter_f_layout);
        unitSelector = (LinearLayout) findViewById(R.id.unit_f_layout);
        datePickerLayout = (LinearLayout) findViewById(R.id.date_picker_layout);
        solarButtonLayout = (LinearLayout) findViewById(R.id.solar_btn_l);
        dollarButtonLayout = (LinearLayout) findViewById(R.id.dollar_btn_l);
        kwhButtonLayout = (LinearLayout) findViewById(R.id.kwh_btn_l);
        gasToggleLayout = (LinearLayout) findViewById(R.id.gallon_btn_l);
        dollarIndicator = findViewById(R.id.dollar_bt);
        gallonIndicator = findViewById(R.id.gallon_bt);
        kwhIndicator = findViewById(R.id.kwh_bt);
        netSwitch = (CustomSwitchButton) findViewById(R.id.net_swith_bt);
        greenButtonLink = (TextView) findViewById(R.id.widget_link);
        intervalLabel = (TextView) findViewById(R.id.interval_label);
        meterLabel = (TextView) findViewById(R.id.meter_label);
        usageList = (RecyclerView) findViewById(R.id.usage_list);
        usageList.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(hostContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        usageList.setLayoutManager(layoutManager);

        greenButtonLink.setVisibility(View.GONE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        TextView title = toolbar.findViewById(R.id.toolbarTitle);
        title.setText(getConfig().getConfigText(getString(R.string.usage), getLanguageCode()));

        if (getConfig().isConfigEnabled("Usage.Disclaimer")) {
            if (serviceType == 1) {
                setDisclaimer(disclaimerTitle, disclaimerText, getConfig().getConfigText(getString(R.string.poewerdisclaimerTxt), getLanguageCode()));
            } else if (serviceType == 2) {
                setDisclaimer(disclaimerTitle, disclaimerText, getConfig().getConfigText(getString(R.string.water_usage_disclaimer_text), getLanguageCode()));
            } else if (serviceType == 3) {
                setDisclaimer(disclaimerTitle, disclaimerText, getConfig().getConfigText(getString(R.string.gas_usage_disclaimer_text), getLanguageCode()));
            } else if (serviceType == 4) {
                setDisclaimer(disclaimerTitle, disclaimerText, getConfig().getConfigText(getString(R.string.solarusagewarningtitle), getLanguageCode()));
            }
        }
        meterSelector.setOnClickListener(this);
        unitSelector.setOnClickListener(this);
        dollarButtonLayout.setOnClickListener(this);
        kwhButtonLayout.setOnClickListener(this);
        gasToggleLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        datePickerLayout.setOnClickListener(this);

        // Opens the Green Button screen only for one specific meter; with the aggregate chosen
        // extraText is empty and the tap does nothing.
        greenButtonLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!extraText.equals("")) {
                    Intent usageIntent = new Intent(hostContext, UsageGreenButtonActivity.class);
                    usageIntent.putExtra("selectedMeterNumber", extraText);
                    startActivity(usageIntent);
                }
            }
        });

        // Opens the high-usage notification screen with the service type and the decimal settings;
        // monthly and daily visibility flags are added only for power, water and gas, so a solar
        // call adds neither.
        highUsageAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent usageNotificationIntent = new Intent(hostContext, HighUsgaeNotification.class);
                usageNotificationIntent.putExtra("isPowerWaterGas", serviceType);
                if (serviceType == 1) {
                    usageNotificationIntent.putExtra("isMonthlyVisible", getConfig().isConfigEnabled("Power.Monthly"));
                    usageNotificationIntent.putExtra("isDailyVisible", getConfig().isConfigEnabled("Power.Daily"));
                } else if (serviceType == 2) {
                    usageNotificationIntent.putExtra("isMonthlyVisible", getConfig().isConfigEnabled("Water.Monthly"));
                    usageNotificationIntent.putExtra("isDailyVisible", getConfig().isConfigEnabled("Water.Daily"));
                } else if (serviceType == 3) {
                    usageNotificationIntent.putExtra("isMonthlyVisible", getConfig().isConfigEnabled("Gas.Monthly"));
                    usageNotificationIntent.putExtra("isDailyVisible", getConfig().isConfigEnabled("Gas.Daily"));
                }
                usageNotificationIntent.putExtra("isDecimal", showDecimals);
                usageNotificationIntent.putExtra("decimalPlaces", decimalPlaces);
                startActivity(usageNotificationIntent);
            }
        });
        try {
            SharedprefStorage sharedPrefs = getSharedPrefs();
            // Solar is only offered when the account has a PV meter and the feature is on
            solarEnabled = !ScmAppSettings.utilities.isEmptyOrContains(
                    ScmAppSettings.utilities.splitToList(sharedPrefs.getValue(ScmAppSettings.utilities.getMeterTypeKey())),
                    "PV") || !getConfig().isConfigEnabled("Solar") ? false : true;

            // Because || binds tighter than ?:, the flag is true only when isEmptyOrContains
            // returns true for the split meter-type list with "PV" and the Solar config is on.
            if (!solarEnabled) {
                solarButtonLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Toggling net view reloads the current interval so the demand series is requested and
        // drawn, or dropped.
        netSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                netEnabled = b;
                onIntervalSelected(selectedIntervalIndex);
            }
        });
        // Theme and translation run last so they reach every view bound above; a failure here is
        // only logged and leaves the screen usable.
        try {
            loadTheme();
            View root11 = findViewById(android.R.id.content);
            globalAccess15.translateViews((ViewGroup) root11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Power settings: header text, kWh and dollar units, monthly and seasonal intervals, and
     * hourly, daily and 15-minute only for an AMI meter; gallons and water allocation are off. The
     * alert is hidden outright when the user lacks the edit permission, unlike water and gas,
     * which stay visible but read-only.
     */
    private void configurePowerMode() {
        gallonEnabled = false;
        waterAllocationEnabled = false;
        headerText11.setText(getConfig().getConfigText(getString(R.string.electric_usage), getLanguageCode()));
        if (!isEnabled) {
            hourlyEnabled = false;
            dailyEnabled = false;
            interval15Enabled = false;
        } else {
            hourlyEnabled = getConfig().isConfigEnabled(
                    "Power.Hourly");
            dailyEnabled = getConfig().isConfigEnabled(
                    "Power.Daily");
            interval15Enabled = getConfig().isConfigEnabled(
                    "Power.15");
        }
        consumptionEnabled = getConfig().isConfigEnabled(
                "Power.kWh");
        dollarEnabled = getConfig().isConfigEnabled("Power.$");

        monthlyEnabled = getConfig().isConfigEnabled(
                "Power.Monthly");
        seasonalEnabled = getConfig().isConfigEnabled(
                "Power.Seasonal");
        if (getConfig().isConfigEnabled("Power.HighUsageAlert")) {
            highUsageAlert.setVisibility(View.VISIBLE);
        }
        if (!GlobalAccess.getInstance().isAllowed("Usage.Power.UsageAlert.EditOnly")) {
            highUsageAlert.setVisibility(View.GONE);
        }
    }

    /**
     * Handles both replies. A UsageData reply is stored and fills the summary: hourly and
     * 15-minute show only the bill-from date, others append the total-usage label and so-far
     * value. Daily and hourly then fetch weather and return, so drawing waits for the weather
     * reply, which arrives as an ArrayList. A null result comes from onMessage after a failure and
     * redraws with whatever usageData is held.
     */
    private void onUsageResponse(final Object result, Boolean isWeatherOnly) {
        if (result != null) {
            try {
                if (result instanceof UsageData) {
                    usageData = (UsageData) result;
                    if (intervalCode.equalsIgnoreCase("H") || intervalCode.equalsIgnoreCase("MI")) {
                        if (usageData.getBillFromDate() != null && !usageData.getBillFromDate().isEmpty()) {
                            summaryText2.setText(usageData.getBillFromDate());
                        }
                    } else {
                        if (usageData.getBillFromDate() != null && !usageData.getBillFromDate().isEmpty()) {
                            summaryText2.setText(usageData.getBillFromDate() + " " + getDbHelper().getConfigValue(getString(R.string.total_usage), getLanguage()) + " " + usageData.getSoFar());
                        }
                    }
                    // Daily and hourly charts wait for the weather data before drawing
                    if (intervalCode.equalsIgnoreCase("D") || intervalCode.equalsIgnoreCase("H")) {
                        requestWeatherData(usageData);
                        return;
                    }
                    weatherEntries = null;
                } else if (result instanceof ArrayList) {
                    weatherEntries = (ArrayList) result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decimal places come from the reply and must be set before drawing so chart values
            // and rows use the right precision.
            if (usageData != null) {
                decimalPlaces = usageData.getDecimalPlaces();
                initDecimalFormat();
            }
            loadWeatherIcons();
        } else {
            if (isWeatherOnly) {
                if (usageData != null) {
                    decimalPlaces = usageData.getDecimalPlaces();
                }
                initDecimalFormat();
            }
            loadWeatherIcons();
        }
    }

    private void initDecimalFormat() {
        switch (decimalPlaces) {
        case 0:
            showDecimals = Boolean.FALSE;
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
        }
    }

    /**
     * Sets every feature flag and control for the current service and meter, then calls
     * applyUnitTheme, which reloads data. Any type other than 1 to 3 is handled as solar. With
     * isMeterChange false the unit buttons are reset and the default tab chosen in the order
     * consumption, dollar, gallon; a meter change keeps the user's tab.
     */
    private void updateUi(Boolean isMeterChange) {
        try {
            if (serviceType == 1) { // Power
                configurePowerMode();
            } else if (serviceType == 2) { // Water
                configureWaterMode();
            } else if (serviceType == 3) { // Gas
                configureGasMode();
            } else { // Solar
                configureSolarMode();
            }
            // The solar button is kept only for power accounts with solar enabled;
            // onIntervalSelected may show or hide it again per interval.
            if (!(solarEnabled && serviceType == 1)) {
                solarButtonLayout.setVisibility(View.GONE);
            }

            weatherOverlayEnabled = getConfig().isConfigEnabled(
                    "Usage.IsWeatherOverlay");

            if (!isMeterChange) {
                if (!dollarEnabled) {
                    dollarButtonLayout.setVisibility(View.GONE);
                } else {
                    dollarButtonLayout.setVisibility(View.VISIBLE);
                }

                if (!consumptionEnabled) {
                    kwhButtonLayout.setVisibility(View.GONE);
                } else {
                    kwhButtonLayout.setVisibility(View.VISIBLE);
                }
                if (gallonEnabled) {
                    gasToggleLayout.setVisibility(View.VISIBLE);
                }
                if (consumptionEnabled) {
                    selectedTab = 1;
                } else if (dollarEnabled) {
                    selectedTab = 2;
                } else if (gallonEnabled) {
                    selectedTab = 3;
                }
            }

            String monthlyText = getConfig().getConfigText(getString(R.string.monthly), getLanguageCode());
            String hourlyText = getConfig().getConfigText(getString(R.string.hourly), getLanguageCode());
            String dailyText = getConfig().getConfigText(getString(R.string.daily), getLanguageCode());
            String seasonalText = getConfig().getConfigText(getString(R.string.seasonal), getLanguageCode());
            String interval15Text = getConfig().getConfigText(getString(R.string.ml_15_minute), getLanguageCode());

            // Intervals
            intervalOptions.clear();
            if (biMonthlyEnabled) {
                intervalOptions.add("BIMonthly");
                unitSelector.setVisibility(View.GONE);
            } else {
                if (monthlyEnabled) {
                    intervalOptions.add(monthlyText);
                }
                if (dailyEnabled) {
                    intervalOptions.add(dailyText);
                }
                if (hourlyEnabled) {
                    intervalOptions.add(hourlyText);
                }
                if (interval15Enabled && serviceType == 1) {
                    intervalOptions.add(interval15Text);
                }
                if (seasonalEnabled) {
                    intervalOptions.add(seasonalText);
                }
            }

            // With one option or none there is nothing to choose, so the label is hidden; the
            // click handler also refuses to open the dialog then.
            if (!isNotEmptyList(intervalOptions) || intervalOptions.size() == 1) {
                intervalLabel.setVisibility(View.GONE);
            }
            if (!isNotEmptyList(valueList) || valueList.size() == 1) {
                meterLabel.setVisibility(View.GONE);
            }
            if (!getConfig().isConfigEnabled("Usage.SoFar")) {
                soFarEnabled = Boolean.FALSE;
            }
            if (!getConfig().isConfigEnabled("Usage.MonthlyAverage")) {
                monthlyAverageEnabled = Boolean.FALSE;
            }
            if (!getConfig().isConfigEnabled("Usage.HighestThisYear")) {
                highestYearEnabled = Boolean.FALSE;
            }
            if (!getConfig().isConfigEnabled("ProjectUsage")) {
                projectionEnabled = Boolean.FALSE;
            }

            // The high-usage alert is hidden when monthly data is off and no AMI meter was seen in
            // the meter list.
            if (!monthlyEnabled && !initialized) {
                highUsageAlert.setVisibility(View.GONE);
            }

            applyUnitTheme();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the left and right hint labels for the row list and re-evaluates them whenever
     * scrolling stops. Lists of two rows or fewer show no hints. Otherwise, with 4 rows: last
     * visible position 3 gives visibleIndex 4, equal to the count, so only the left hint; position
     * 1 gives 2, so both hints; position 0 gives 1, so only the right hint.
     */
    private void setupScrollHints(final ArrayList usageArrayList) {
        leftScrollHint.setVisibility(View.INVISIBLE);
        rightScrollHint.setVisibility(View.INVISIBLE);
        int itemCount = 0;
        if (usageArrayList != null) {
            itemCount = usageArrayList.size();
            if (itemCount <= 2) {
                leftScrollHint.setVisibility(View.INVISIBLE);
                rightScrollHint.setVisibility(View.INVISIBLE);
            } else {
                leftScrollHint.setVisibility(View.INVISIBLE);
                rightScrollHint.setVisibility(View.VISIBLE);
            }
        }
        final int lastItemIndex = itemCount;
        usageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                            RecyclerView recyclerView,
                            int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && usageArrayList != null) {
                    if (lastItemIndex <= 2) {
                        leftScrollHint.setVisibility(View.INVISIBLE);
                        rightScrollHint.setVisibility(View.INVISIBLE);
                    } else {
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int visibleIndex = manager.findLastVisibleItemPosition() + 1;
                        if (lastItemIndex == visibleIndex) {
                            leftScrollHint.setVisibility(View.VISIBLE);
                            rightScrollHint.setVisibility(View.INVISIBLE);
                        } else if (lastItemIndex > visibleIndex && visibleIndex > 1) {
                            leftScrollHint.setVisibility(View.VISIBLE);
                            rightScrollHint.setVisibility(View.VISIBLE);
                        } else if (lastItemIndex > visibleIndex) {
                            leftScrollHint.setVisibility(View.INVISIBLE);
                            rightScrollHint.setVisibility(View.VISIBLE);
                        } else {
                            leftScrollHint.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Maps the "module" extra to serviceType; a value other than the four names leaves it at its
     * default of 1.
     */
    private void readModuleExtra() {
        Intent intent = getIntent();
        String module = intent.getStringExtra("module");
        if (module.equalsIgnoreCase("Power")) {
            serviceType = 1;
        } else if (module.equalsIgnoreCase("Water")) {
            serviceType = 2;
        } else if (module.equalsIgnoreCase("Gas")) {
            serviceType = 3;
        } else if (module.equalsIgnoreCase("Solar")) {
            serviceType = 4;
        }
    }

    /**
     * Fills the summary rows: average and highest when those are enabled, then for power outside
     * usage mode 1 two peak rows in kW, otherwise so-far and projection rows. Peak, so-far and
     * projection rows are added only for an AMI meter.
     */
    private void populateRows(UsageData useData) {
        chartContainer2.setVisibility(View.VISIBLE);
        rowItems.clear();
        String soFarTitle = getConfig().getConfigText(getString(R.string.so_far), getLanguageCode());
        String soFarDesc = getConfig().getConfigText(getString(R.string.your_use_so_far), getLanguageCode());
        String projectionDesc = getConfig().getConfigText(getString(R.string.unit_projection_text_w_a), getLanguageCode());
        String projectionTitle = getConfig().getConfigText(getString(R.string.projection), getLanguageCode());
        String peakTitle = getConfig().getConfigText(getString(R.string.today_s_peak), getLanguageCode());
        getConfig().getConfigText(getString(R.string.peak_now), getLanguageCode());
        try {
            String projection = useData.getExpectedUsage();
            String primaryValue = useData.getAverage();
            String secondaryValue = useData.getHighest();
            String peakValue = useData.getPeakLoad();
            useData.getLoadFactor();
            String soFar = useData.getSoFar();

            if (monthlyAverageEnabled) {
                rowItems.add(new ThermostatRecord(
                        primaryLabel, primaryValue, "", false,
                        useData.getAverageColorCode(),unitSymbol));
            }
            if (highestYearEnabled) {
                rowItems.add(new ThermostatRecord(
                        secondaryLabel, secondaryValue, "", false,
                        useData.getHighestColorCode(),unitSymbol));
            }
            if (usageMode != 1 && serviceType == 1) { // Power
                if (isEnabled) {
                    rowItems.add(new ThermostatRecord(
                            peakTitle, peakValue, useData.getPeakLoadColorCode(),
                            false, "" ," kW"));
                    String peakTimeText = getConfig().getConfigText(getString(2131691788), getLanguageCode());
                    rowItems.add(new ThermostatRecord(
                            peakTitle, peakValue, peakTimeText,
                            true, "" ," kW"));
                }
            } else {
                if (isEnabled) {
                    if (soFarEnabled) {
                        rowItems.add(new ThermostatRecord(
                                soFarTitle, soFar, soFarDesc,
                                true, useData.getSoFarColorCode(),unitSymbol));
                    }
                    if (projectionEnabled) {
                        rowItems.add(new ThermostatRecord(
                                projectionTitle, projection, projectionDesc,
                                true, "",unitSymbol));
                    }
                }
            }
            // After the first call the existing adapter is only notified; the adapter and the
            // scroll hints are set up once, with the first row list.
            if (usageList.getAdapter() != null) {
                usageList.getAdapter().notifyDataSetChanged();
            } else {
                usageList.setAdapter(new UsageChartActivity.UsageItemAdapter(rowItems));
                setupScrollHints(rowItems);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the date picker; the chosen date is stored and the current interval reloaded so the
     * chart centers on that date.
     */
    private void showDatePicker() {
        try {
            DatePickerFragment pickerFragment = new DatePickerFragment(new DatePickedListener() {
                @Override
                public void onDatePicked(
                        String selectedDate) {
                    UsageGraphActivity.this.selectedDate =selectedDate;
                    onIntervalSelected(selectedIntervalIndex);
                }
            });
            pickerFragment.show(getFragmentManager(),
                    "datePicker");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Solar settings: generation labels, kWh and dollar from the power config, no gallons and no
     * high-usage alert. It only sets these fields, so the interval flags keep their earlier
     * values.
     */
    private void configureSolarMode() {
        headerText11.setText(getConfig().getConfigText(getString(R.string.electric_usage), getLanguageCode()));
        consumptionEnabled = getConfig().isConfigEnabled(
                "Power.kWh");
        dollarEnabled = getConfig().isConfigEnabled("Power.$");
        isSolarMode = true;
        gallonEnabled = false;
        highUsageAlert.setVisibility(View.GONE);
    }

    /**
     * Water settings: HCF, gallon and dollar units, monthly, seasonal and bi-monthly intervals,
     * water allocation, and hourly and daily only for an AMI meter. The alert is made read-only
     * without edit permission and shown when Water.HighUsageAlert is on.
     */
    private void configureWaterMode() {
        headerText11.setText(getConfig().getConfigText(getString(R.string.water_usage), getLanguageCode()));
        gallonEnabled = false;
        if (!isEnabled) {
            hourlyEnabled = false;
            dailyEnabled = false;
        } else {
            hourlyEnabled = getConfig().isConfigEnabled(
                    "Water.Hourly");
            dailyEnabled = getConfig().isConfigEnabled(
                    "Water.Daily");
        }
        dollarEnabled = getConfig().isConfigEnabled("Water.$");
        consumptionEnabled = getConfig().isConfigEnabled(
                "Water.HCF");
        gallonEnabled = getConfig().isConfigEnabled(
                "Water.GAL");
        monthlyEnabled = getConfig().isConfigEnabled(
                "Water.Monthly");
        seasonalEnabled = getConfig().isConfigEnabled(
                "Water.Seasonal");
        biMonthlyEnabled = getConfig().isConfigEnabled(
                "Water.BiMonthly");
        waterAllocationEnabled = getConfig().isConfigEnabled(
                "Water.WaterAllocation");
        if (!GlobalAccess.getInstance().isAllowed("Usage.Water.UsageAlert.EditOnly")) {
            setReadable(highUsageAlert);
        }
        if (getConfig().isConfigEnabled("Water.HighUsageAlert")) {
            highUsageAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the meter at the given position. Choosing the aggregate clears extraText so
     * requests cover all meters and hides the Green Button link. The meter's AMI flag is read
     * before the interval resets to the first option and updateUi(true) runs, because the flag
     * decides which intervals are offered.
     */
    private void onMeterSelected(int position) {
        if (valueList != null && valueList.size() > position) {
            selectedMeterIndex = position;
            String selectedMeter = (String) valueList.get(position);
            meterNameText.setText(selectedMeter);
            if (selectedMeter.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.aggregate), getLanguageCode()))) {
                extraText = "";
                greenButtonLink.setVisibility(View.GONE);
            } else {
                extraText = selectedMeter;
                if (defaultFlag) {
                    greenButtonLink.setVisibility(View.VISIBLE);
                }
            }
            if (dataEntries != null && dataEntries.size() >= position) {
                isEnabled = ((MeterInfo) dataEntries.get(position)).isAmi();
            }
            selectedIntervalIndex = 0;
            updateUi(Boolean.TRUE);
        }
    }

    /**
     * Builds the chart series from usageData. dataList holds the weather images and weatherList
     * the parsed temperatures; an overlay card is made only when temperatures exist. Records with
     * an empty usage value add no bar, label or color. Generation values are added for every power
     * record, and for water only when allocation is on and the value is neither "" nor "null".
     * Demand values are collected only with net view on.
     */
    private void buildChart(final ArrayList dataList,
            final ArrayList weatherList, final ArrayList weatherData) {
        if (usageData != null) {
            final ArrayList primaryUsageValues = new ArrayList();
            final ArrayList formattedDates = new ArrayList();
            final ArrayList waterAllocationValues = new ArrayList();
            final ArrayList colorCodes = new ArrayList();
            final ArrayList solarColorCodes = new ArrayList();

            final ArrayList netColorCodes = new ArrayList();

            final ArrayList netUsageValues = netEnabled ? new ArrayList()
                    : null;

            ArrayList entries = usageData.getUsageList();

            if (isNotEmptyList(entries)) {
                for (int i = 0; i < entries.size(); i++) {
                    UsageRecord entry = (UsageRecord) entries
                            .get(i);
                    String usage = entry.getUsageValue();
                    String solarUsage = entry.getGenerationValue();
                    String colorCode = entry.getColorCode();
                    String solarColorCode = entry.getGenerationValueColorCode();
                    String netColorCode = entry.getDemandColorCode();
                    if (netUsageValues != null) {
                        netUsageValues.add(parseFloatSafely(entry
                                .getDemandValue()));
                        netColorCodes.add(netColorCode);
                    }
                    if (!usage.equalsIgnoreCase("")) {
                        primaryUsageValues.add(parseFloatSafely(usage));
                        colorCodes.add(colorCode);
                        appendFormattedValue(formattedDates, i, entry);
                    }
                    if (serviceType == 1 || (serviceType == 2 && waterAllocationEnabled
                            && !solarUsage.equalsIgnoreCase("") && !solarUsage.equalsIgnoreCase("null"))) {
                        waterAllocationValues.add(parseFloatSafely(solarUsage));
                        solarColorCodes.add(solarColorCode);
                    }
                }

                ThermostatCard allocationInfo = null;
                if (isNotEmptyList(weatherList)) {
                    allocationInfo = new ThermostatCard();
                    allocationInfo.setItems(weatherList);
                    allocationInfo.setOptions(dataList);
                }

                // Rows, legend and cost label follow the chart update, so a reply with no usage
                // records leaves the graph, rows and cost label hidden as onIntervalSelected left
                // them.
                updateChart(
                        primaryUsageValues,
                        waterAllocationValues,
                        netUsageValues, formattedDates, allocationInfo,waterAllocationEnabled,
                        colorCodes, solarColorCodes, netColorCodes);

                populateRows(usageData);
                buildLegend(graphLayout, netEnabled,usageData,waterAllocationEnabled,serviceType);
                costLabel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides the graph, no-data label, cost label and rows, sets interval code and row titles, then
     * requests data. Solar always uses daily data and hides both selectors. Otherwise the option
     * text is matched against the localized interval names; an out-of-range position only clears
     * the chart container and sends nothing.
     */
    public void onIntervalSelected(int position) {
        graphLayout.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);
        costLabel.setVisibility(View.GONE);
        chartContainer2.setVisibility(View.INVISIBLE);
        if (isSolarMode) {
            primaryLabel = getConfig().getConfigText(getString(R.string.generation), getLanguageCode());
            secondaryLabel = getConfig().getConfigText(getString(R.string.net_generation), getLanguageCode());

            meterSelector.setVisibility(View.GONE);
            unitSelector.setVisibility(View.GONE);
            setLabelVisibility(View.VISIBLE);
            intervalCode = "D";
            requestUsageData();
        } else {

            if (intervalOptions != null && intervalOptions.size() > position) {
                selectedIntervalIndex = position;
                String selectedInterval = (String) intervalOptions
                        .get(position);
                intervalText.setText(selectedInterval);
                if (solarEnabled && serviceType == 1) {
                    solarButtonLayout.setVisibility(View.VISIBLE);
                }
                // Get interval and set the title labels
                if (selectedInterval.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.monthly), getLanguageCode()))) {
                    subtitleText.setText("");
                    intervalCode = "M";
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_month), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(R.string.this_month), getLanguageCode());
                    setLabelVisibility(View.GONE);
                } else if (selectedInterval.equalsIgnoreCase("BIMonthly")) {
                    subtitleText.setText("");
                    intervalCode = "B";
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_month), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(R.string.this_month), getLanguageCode());
                    setLabelVisibility(View.GONE);
                } else if (selectedInterval.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.hourly), getLanguageCode()))) {
                    subtitleText.setText(getConfig().getConfigText(getString(R.string.subtitle_12_hour_clock), getLanguageCode()));
                    intervalCode = "H";
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_hour), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(2131691049), getLanguageCode());
                    setLabelVisibility(View.VISIBLE);
                } else if (selectedInterval.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.daily), getLanguageCode()))) {
                    subtitleText.setText("");
                    intervalCode = "D";
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_day), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(R.string.today_s_total), getLanguageCode());
                    setLabelVisibility(View.VISIBLE);
                } else if (selectedInterval.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.seasonal), getLanguageCode()))) {
                    subtitleText.setText("");
                    intervalCode = "S";
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_season), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(R.string.last_season), getLanguageCode());
                    setLabelVisibility(View.GONE);
                } else if (selectedInterval.equalsIgnoreCase(getConfig().getConfigText(getString(R.string.ml_15_minute), getLanguageCode()))) {
                    subtitleText.setText(getConfig().getConfigText(getString(R.string.subtitle_minute_markers), getLanguageCode()));
                    intervalCode = "MI";
                    // The 15-minute view hides the solar button shown a few lines above.
                    solarButtonLayout.setVisibility(View.GONE);
                    secondaryLabel = getConfig().getConfigText(getString(R.string.avg_hour), getLanguageCode());
                    primaryLabel = getConfig().getConfigText(getString(R.string.ml_15_min), getLanguageCode());
                    setLabelVisibility(View.VISIBLE);
                }
                requestUsageData();
            } else {
                tabContainer.removeAllViews();
            }
        }
    }

    /**
     * With exactly two entries (the aggregate plus one meter) the aggregate is dropped, that meter
     * becomes the selection and its number and status are shown on the UI thread. It then rebuilds
     * valueList from the meter numbers, so a single meter leaves one entry and the meter selector
     * will not open.
     */
    protected void loadMeterList() {
        if (dataEntries != null && dataEntries.size() == 2) {
            dataEntries.remove(0);
            extraText = ((MeterInfo) dataEntries.get(0))
                    .getMeterNumber();
            isEnabled = ((MeterInfo) dataEntries.get(0)).isAmi();
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (meterNameText != null) {
                        meterNameText.setText(extraText + " "
                                + ((MeterInfo) dataEntries.get(0))
                                        .getStatus());
                    }
                }
            });
        }
        valueList.clear();
        for (int i = 0; i < dataEntries.size(); i++) {
            valueList.add(((MeterInfo) dataEntries.get(i))
                    .getMeterNumber());
        }
    }

    /**
     * Passes the meter-list reply to the parser with a service name for types 1 to 3; solar never
     * requests a meter list.
     */
    public void onMultiMeterResult(Object result) {
        if (result != null) {
            String response = (String) result;
            if (serviceType == 1) {
                fetchMeterDetails(response, "power");
            } else if (serviceType == 2) {
                fetchMeterDetails(response, "water");
            } else if (serviceType == 3) {
                fetchMeterDetails(response, "gas");
            }
        }
    }

    /**
     * Parses the meter list on a new thread and posts UI work back with runOnUiThread. An
     * aggregate entry goes first, then one entry per meter. Any AMI meter sets initialized; any
     * non-AMI meter clears isEnabled, which is not set true here, and the aggregate takes the
     * resulting isEnabled. If parsing throws, for example when MeterDetails is missing and
     * optJSONArray returns null, the catch still posts updateUi.
     */
    public void fetchMeterDetails(final String result,
                                  final String serviceType) {
        Thread thread = new Thread(new Runnable() {

            // Posts updateUi(false) to the UI thread, since view changes are not allowed from this
            // worker thread.
            private void refreshUi() {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        updateUi(Boolean.FALSE);
                    }
                });
            }

            @Override
            public void run() {
                try {
                    dataEntries.clear();
                    JSONObject jobj = new JSONObject(result);
                    JSONArray jsonArray = jobj
                            .optJSONArray("MeterDetails");
                    if (jsonArray.length() > 0) {
                        // First entry stands for all meters together
                        MeterInfo meterInfo = new MeterInfo();
                        // The aggregate's number is the localized aggregate text; onMeterSelected
                        // compares against the same text to know that all meters were picked.
                        meterInfo
                                .setMeterNumber(getConfig().getConfigText(getString(R.string.aggregate), getLanguageCode()));
                        meterInfo.setAmi(false);

                        meterInfo.setStatus("0");
                        meterInfo.setMeterType("");
                        dataEntries.add(0, meterInfo);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray
                                    .optJSONObject(i);
                            meterInfo = new MeterInfo();
                            meterInfo.setAmi(jObject.optBoolean("IsAMI"));
                            meterInfo.setMeterNumber(jObject.optString("MeterNumber"));
                            meterInfo.setMeterType(jObject.optString("MeterType"));
                            meterInfo.setStatus(jObject.optString("Status"));
                            dataEntries.add(meterInfo);
                            if (jObject.optBoolean("IsAMI")) {
                                initialized = true;
                            }
                            if (!jObject.optBoolean("IsAMI")) {
                                isEnabled = false;
                            }
                        }
                        ((MeterInfo) dataEntries.get(0)).setAmi(isEnabled);
                    }
                    refreshUi();

                    // HighUsage
                    try {
                        // Every high-usage color is applied in turn, so the last element sets the
                        // summary color.
                        JSONArray highUsage = jobj
                                .optJSONArray("HighUsage");
                        if (highUsage != null && highUsage.length() > 0) {
                            for (int j = 0; j < highUsage
                                    .length(); j++) {
                                JSONObject usageObj = highUsage
                                        .getJSONObject(j);
                                usageObj.optString("MeterType");
                                String colorCode = usageObj
                                        .optString("HighUsageColorCode");
                                setSummaryColor(colorCode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadMeterList();
                } catch (Exception e) {
                    e.printStackTrace();
                    refreshUi();
                }
            }
        });
        thread.start();
    }

    /**
     * Resets the three unit indicators to white, highlights the selected tab with the color parsed
     * from getStorage().getLanguage(), sets unitSymbol and the cost label, then reloads the
     * current interval. Kilowatt-hours apply to power and solar, CCF to gas and HCF to water.
     */
    void applyUnitTheme() {
        dollarIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                android.R.color.white));
        kwhIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                android.R.color.white));
        gallonIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),
                android.R.color.white));

        if (selectedTab == 2) {
            dollarIndicator.setBackgroundColor(Color.parseColor(getStorage().getLanguage()));
            unitSymbol = Utils.getCurrencyFormat()+" ";
            if(serviceType == 4){
                costLabel.setText(getConfig().getConfigText(getString(R.string.pos_generated), getLanguageCode()));
            }else{
                costLabel.setText(getConfig().getConfigText(getString(R.string.usage_cost_label), getLanguageCode()));
            }
        } else if (selectedTab == 1) {
            kwhIndicator.setBackgroundColor(Color.parseColor(getStorage().getLanguage()));
            if (serviceType == 1 || serviceType == 4) {
                unitSymbol = " kWh";
                if(serviceType == 4){
                    costLabel.setText(getConfig().getConfigText(getString(R.string.kwh_generated), getLanguageCode()));
                }else {
                    costLabel.setText(getConfig().getConfigText(getString(R.string.kwh_label), getLanguageCode()));
                }
            } else if (serviceType == 3) {
                unitSymbol = " CCF";
                costLabel.setText(getConfig().getConfigText(getString(R.string.ccf_label), getLanguageCode()));
            } else if (serviceType == 2) {
                unitSymbol = " HCF";
                costLabel.setText(getConfig().getConfigText(getString(R.string.hcf_label), getLanguageCode()));
            }
        } else if (selectedTab == 3) {
            gallonIndicator.setBackgroundColor(Color.parseColor(getStorage().getLanguage()));
            unitSymbol = " Gal";
            costLabel.setText(getConfig().getConfigText(getString(R.string.gallon_label), getLanguageCode()));
        }
        onIntervalSelected(selectedIntervalIndex);
    }

    /**
     * Handles results for request code 100 from the speech recognizer, using the first result. The
     * first matching keyword wins, in order: dollar, kwh, back, "on" or "net" (net on), "of" (net
     * off), then any interval name. Unit switches apply only when that unit is enabled, but the
     * theme and data reload happen either way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Voice commands from the speech recognizer
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String voiceCommand = result.get(0).toLowerCase();

            if (voiceCommand.contains("dollar")) {
                if (dollarEnabled) {
                    selectedTab = 2;
                }
                applyUnitTheme();
            } else if(voiceCommand.contains("kwh")){
                if (consumptionEnabled) {
                    selectedTab = 1;
                }
                applyUnitTheme();
            }else if(voiceCommand.contains("back")){
                finish();
            }else if(voiceCommand.contains("on") || voiceCommand.contains("net")){
                // Changing the switch fires its listener, which stores the state and reloads the
                // interval.
                netSwitch.setChecked(true);
            }else if(voiceCommand.contains("of")){
                netSwitch.setChecked(false);
            }else if(intervalOptions !=null && intervalOptions.size()>0){
                for(int i=0;i<intervalOptions.size();i++){
                    if(voiceCommand.contains(((String)intervalOptions.get(i)).toLowerCase())){
                        selectedIntervalIndex = i;
                        onIntervalSelected(selectedIntervalIndex);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Unit tabs reload only when the tab actually changes. The meter and interval selectors open
     * only with more than one choice. The date row opens the picker only while the date label is
     * visible, that is for daily, hourly, 15-minute and solar views; tapping the label itself
     * always opens it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.dollar_btn_l:
            if (selectedTab != 2) {
                selectedTab = 2;
                applyUnitTheme();
            }
            break;

        case R.id.kwh_btn_l:
            if (selectedTab != 1) {
                selectedTab = 1;
                applyUnitTheme();
            }
            break;

        case R.id.gallon_btn_l:
            if (selectedTab != 3) {
                selectedTab = 3;
                applyUnitTheme();
            }
            break;
        case R.id.meter_f_layout:
            if (isNotEmptyList(valueList) && valueList.size() != 1) {
                showSelectionDialog(
                        choiceListener,
                        valueList,
                        getConfig().getConfigText(
                                getString(R.string.choosemeter),
                                getLanguageCode()),
                        selectedMeterIndex, "meter");
            }
            break;
        case R.id.unit_f_layout:
            if (isNotEmptyList(intervalOptions) && intervalOptions.size() != 1) {
                showSelectionDialog(choiceListener,
                        intervalOptions,
                        getConfig().getConfigText(
                                "ML_SelectTimeInterval",
                                getLanguageCode()), selectedIntervalIndex,
                        "unit");

            }
            break;
        case R.id.back_button:
            finish();
            break;
        case R.id.date_picker_layout:
            if (dateText.getVisibility() == View.VISIBLE) {
                showDatePicker();
            }
            break;
        case R.id.date_tv:
            showDatePicker();
            break;
        default:
            break;
        }
    }


    /**
     * After rotation the row widths and chart height are recomputed for the new screen size; the
     * adapter is cast to UsageItemAdapter, the only type populateRows sets.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RecyclerView.Adapter recyclerViewAdapter = usageList
                .getAdapter();
        if (recyclerViewAdapter != null) {
            UsageChartActivity.UsageItemAdapter adapter = (UsageChartActivity.UsageItemAdapter) recyclerViewAdapter;
            adapter.calculateItemWidth();
            adapter.notifyDataSetChanged();
        }
        applyChartHeight(tabContainer);
    }

    /**
     * Builds the API callback and requester before readModuleExtra and initViews, so the requester
     * exists before onResume triggers the first request.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph);
        responseCallback = new ApiCallback() {
            @Override
            public void onJsonError(
                            JSONException jsonException,
                            String tag) {
                LoadingDialog.hideLoading();
            }
            @Override
            public void onError(String errorMessage,
                                String tag) {
                LoadingDialog.hideLoading();
            }
            @Override
            public void onSuccess(ApiResponse responseModel,
                                  String tag) {
                // Every callback hides the loading dialog first; success replies are handled only
                // when marked successful and sent with a known tag.
                LoadingDialog.hideLoading();
                if (responseModel != null && tag != null) {
                    if (responseModel.isSuccess()) {
                        switch (tag) {
                        case "GETUSAGEDATA_TAG":
                            onUsageResponse(
                                    responseModel.getData(),
                                    Boolean.FALSE);
                            break;
                        case "GETWHETHERdATA_TAG":
                            onUsageResponse(
                                    responseModel.getData(),
                                    Boolean.TRUE);
                            break;
                        case "GetMultiMeter":
                            onMultiMeterResult(responseModel
                                    .getData());
                            break;
                        default:
                            break;
                        }
                    }
                }
            }

            // Network errors show the network message. A failure whose errorMessage equals the
            // weather tag, or any failure once usageData exists, redraws without weather so
            // earlier data stays visible; only a first failure with no data shows the server text
            // in an alert.
            @Override
            public void onMessage(
                            String responseValue,
                            String errorMessage, int errorCode,
                            ApiResponse responseModel) {
                LoadingDialog.hideLoading();
                if (responseValue
                        .equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                    postNetworkError(hostContext);
                } else if (errorMessage != null
                        && !errorMessage.isEmpty()
                        && errorMessage
                                .equalsIgnoreCase("GETWHETHERdATA_TAG")) {
                    onUsageResponse(null, true);
                } else if (usageData != null) {
                    onUsageResponse(null, true);
                } else {
                    Utils.showUpdateAlert(hostContext,
                            responseValue);

                }
            }
        };
        usageHelper = new ApiRequester(new UsageResponseParser(),
                responseCallback);
        readModuleExtra();
        initViews();
        try {
            SCMUtils.setViewBackgroundColor(
                    findViewById(R.id.graph_root_layout),
                    getStorage().getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every menu item, including the home-up arrow, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloads from the meter list on each resume, so returning from the alert or Green Button
     * screens refreshes the data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshData();
    }

    /**
     * Dialog fragment that offers days from the fixed start date set in onCreateDialog up to
     * yesterday and passes the chosen day to the listener as MM/dd/yyyy.
     */
    public static class DatePickerFragment extends DialogFragment implements
            DatePickerDialog.OnDateSetListener {
        private DatePickedListener callback;

        DatePickerFragment(DatePickedListener myBack) {
            callback = myBack;
        }

        /**
         * Starts on yesterday, found by subtracting one day in milliseconds, and caps the maximum
         * at now minus 86400000 ms (24 × 60 × 60 × 1000). The same Calendar is then reused to set
         * the minimum, which is why it is overwritten after the start values are read.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DatePickerDialog dpd = null;
            try {
                // Default to yesterday
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cal.getTimeInMillis()
                        - TimeUnit.MILLISECONDS.convert(
                                1, TimeUnit.DAYS));
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int day = cal.get(Calendar.DAY_OF_MONTH);

                dpd = new DatePickerDialog(getActivity(),
                        this, year, month, day);

                DatePicker dp = dpd.getDatePicker();
                try {
                    cal.set(2011, Calendar.JANUARY, 01, 00, 00,1);
                    dp.setMinDate(cal.getTimeInMillis());
                    dp.setMaxDate(System.currentTimeMillis() - 86400000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Hides the calendar view so only the date fields show.
                dp.setCalendarViewShown(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dpd;
        }

        /**
         * DatePicker months are zero-based, hence the +1. Parsing and formatting again pads single
         * digits, so month index 2 and day 5 give "3/5/yyyy", which becomes "03/05/yyyy".
         */
        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            try {
                DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
                String dateInString = (month + 1) + "/" + day + "/" + year;
                Date date = dateFormat.parse(dateInString);
                callback.onDatePicked(dateFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the picked date as an MM/dd/yyyy string.
     */
    interface DatePickedListener {
        public void onDatePicked(String date);
    }
}
