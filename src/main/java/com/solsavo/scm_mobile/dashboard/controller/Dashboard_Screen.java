/*
 * Drives a dashboard activity that shows a grid of module tiles and a pager of information pages,
 * both filled by a chain of server requests. Startup calls refreshOnAccountChange, and onSuccess
 * then runs user settings, template id, saved module order, dashboard messages and inbox count in
 * that order, each response sending the next request through the shared DashboardApi. The last
 * step rebuilds the tiles with loadModules and the pages from data the earlier steps left in
 * fields. The comma-separated module order is kept in storage under the dashboard-loaded key;
 * dragging a tile rewrites it and sends it to the server. The messagePending and accountChanged
 * flags decide which follow-up request a response or message triggers.
 */
package com.solsavo.scm_mobile.dashboard.controller;

import app.base.BaseActivity;
import app.dashboard.api.DashboardApi;
import app.dashboard.parser.DashboardResponseParser;
import app.dashboard.ui.BillingFragment;
import app.dashboard.ui.EnergyFragment;
import app.dashboard.ui.VisibilityListener;
import app.dashboard.ui.WeatherFragment;
import app.fragment.ApiCallback;
import app.menu.DashboardAdapter;
import app.menu.MenuItem2;
import app.report.UsageReport;
import app.thermostat.DashboardMessage;
import app.thermostat.RegistrationData;
import app.thermostat.TableRow;
import app.thermostat.WeatherDay;
import app.util.AppLog;
import app.util.Utils;

import constants.ApiConstants;

import response.ApiResponse;

import app.touch.DragStartListener;
import touch.ItemTouchHelperCallback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.RangeListener;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;

/**
 * Acts as its own ApiCallback, so every DashboardApi response arrives in onSuccess, onMessage,
 * onError or onJsonError, whichever request sent it, and is told apart only by its tag string.
 */
public class Dashboard_Screen extends BaseActivity implements View.OnClickListener,
        ApiCallback {

    private RelativeLayout gridContainer;
    private Button menuButton2;
    private GlobalAccess globalAccess21;
    private TextView greetingLabel;
    private TextView greetingShadowLabel;
    private RecyclerView moduleRecyclerView;
    /**
     * Last comma-separated module id list read from storage, such as "1,2,...,12";
     * moduleOrderArray holds its split parts.
     */
    private String moduleOrder;
    private String[] moduleOrderArray;
    /**
     * Filled in onCreate with the stored value under the language-code key.
     */
    public String customerNumber;

    /**
     * Exposes the inherited database helper, the same one that supplies the localized labels used
     * for the greeting and tile names.
     */
    public com.solsavo.room.db.ScmDBHelper getLabelProvider() {
        return getDbHelper();
    }

    private Button firstTabButton;
    private Button secondTabButton;
    private Button thirdTabButton;
    private Button fourthTabButton;
    private Button fifthTabButton;

    /**
     * Gate for saveOrderFromServer: while true, the next order-details result stores the order and
     * requests dashboard messages, which clears it. USER_SETTING_TAG, saveModuleOrder and the
     * accountChanged branch of onMessage set it back to true.
     */
    public boolean messagePending = true;
    /**
     * Tiles built by loadModules from the active entries of moduleList4; each new DashboardAdapter
     * is given this list, which is still null before the first loadModules run.
     */
    private ArrayList moduleItems = null;
    /**
     * Smaller of screen width and height in dp, computed once in onCreate; 720 dp divides the
     * narrow layouts from the wide ones.
     */
    private float smallestWidthDp;
    private GridLayoutManager gridLayoutManager = null;
    /**
     * Passed into each MenuItem2 that loadModules builds.
     */
    boolean reorderMode = false;
    private Bundle savedState = null;
    /**
     * Modules that passed addModule's availability and permission checks, in stored order;
     * onModuleMoved swaps entries here and saves their ids joined with commas.
     */
    private ArrayList<RegistrationData> moduleList4 = new ArrayList<>();
    /**
     * Set from the MAIL_COUNT_TAG response and also stored under "inboxcount".
     */
    public int inboxCount = 0;
    ViewPager viewPager;
    DashboardPagerAdapter pagerAdapter;
    float widthDp;
    String pendingQuery = "";
    /**
     * Series taken from the dashboard-message or weather response; when non-empty it becomes the
     * WeatherFragment page.
     */
    private ArrayList messageList = new ArrayList<>();
    /**
     * Set once the pager adapter and dots indicator exist, so later inbox-count responses only
     * notify the adapter instead of replacing it.
     */
    private boolean adapterInitialized = false;
    /**
     * True while a user-settings request started by refreshOnAccountChange or a portrait rotation
     * is outstanding; onMessage uses it to resend the order-details request, and a successful
     * settings response clears it.
     */
    private boolean accountChanged;
    /**
     * Set when an active Efficiency entry is found in the summary list and passed to the first
     * page if it implements VisibilityListener.
     */
    private boolean efficiencyEnabled;

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private DashboardApi requestManager;
    /**
     * Pages for the ViewPager, cleared and refilled on each inbox-count response;
     * DashboardPagerAdapter reads this list directly, so its size is the page count.
     */
    private ArrayList fragments;
    ItemTouchHelper itemTouchHelper;
    DashboardAdapter moduleAdapter;
    /**
     * Set by the first loadModules run that creates the adapter and ItemTouchHelper; later runs
     * reuse them and only hand over the new items.
     */
    boolean touchHelperAttached;
    /**
     * Local broadcast receiver for account changes, registered in onCreate and unregistered in
     * onDestroy or setGreeting.
     */
    private BroadcastReceiver accountChangeReceiver;

    /**
     * Refreshed from SCMUtils.getStoredNumericSetting on portrait rotation and on each
     * user-settings response.
     */
    private int layoutType = 0;

    /**
     * Parts of the dashboard-message response, kept until the inbox-count response, where they
     * decide which single BillingFragment page, if any, is added.
     */
    private DashboardMessage outageData;
    private DashboardMessage billingData;
    private DashboardMessage usageData;
    private ArrayList<TableRow> summaryList;

    /**
     * Sends the stored module order to the server. Each id gets a "Module" prefix, so "3,1,2"
     * becomes "Module3,Module1,Module2". The call passes "1" and this string, where the fetch in
     * the GET_TEMPLETE_ID_TAG branch passes "0" and an empty string; its SAVE_TAG response is
     * ignored in onSuccess.
     */
    private void saveModuleOrder() {
        // Re-arms the gate so the next order-details response is processed again.
        messagePending = true;
        StringBuffer sb = new StringBuffer();
        moduleOrder = getStorage().getValue(ScmAppSettings.Companion.getDashboardLoadedKey());
        String[] ar = moduleOrder.split(",");
        for (int i = 0; i < ar.length; i++) {
            sb.append("Module" + ar[i] + ",");
        }
        String s = sb.toString();
        // Cuts the comma after the last element; an empty stored value splits into one empty part
        // and ends as just "Module".
        s = s.substring(0, s.length() - 1);
        requestManager.loadOrderDetail("CUSTOMER_DASHBOARD_ORDER_DETAILS_SAVE_TAG", getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()), "1", s, getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()));
    }

    /**
     * Picks the greeting by hour of day and appends the stored customer name. Hours 4 to 11 give
     * morning, 12 to 16 afternoon, 17 to 23 evening, and 0 to 3 reach the last branch, which also
     * uses evening; an hour of 2 therefore shows the evening label.
     */
    private void setGreeting() {
        try {
            String greeting = "";
            Calendar c = Calendar.getInstance();
            int timeOfDay = c.get(Calendar.HOUR_OF_DAY);
            if (timeOfDay >= 4 && timeOfDay < 12) {
                greeting = getDbHelper().getLocalizedLabel(getString(R.string.label_good_morning), getLanguage()) + " "
                        + getStorage().getValue(ScmAppSettings.Companion.getCustomerNameKey());
            } else if (timeOfDay >= 12 && timeOfDay < 17) {
                greeting = getDbHelper().getLocalizedLabel(getString(R.string.label_good_afternoon), getLanguage()) + " "
                        + getStorage().getValue(ScmAppSettings.Companion.getCustomerNameKey());
            } else if (timeOfDay >= 17) {
                greeting = getDbHelper().getLocalizedLabel(getString(R.string.label_good_evening), getLanguage()) + " "
                        + getStorage().getValue(ScmAppSettings.Companion.getCustomerNameKey());
            } else {
                greeting = getDbHelper().getLocalizedLabel(getString(R.string.label_good_evening), getLanguage()) + " "
                        + getStorage().getValue(ScmAppSettings.Companion.getCustomerNameKey());
            }

            // Both the label and its shadow get the same text so they stay aligned.
            greetingLabel.setText(greeting);
            greetingShadowLabel.setText(greeting);

            // Also unregisters and clears the account-change receiver; onCreate calls this before
            // registerAccountReceiver, so the field is still null then and the new receiver stays
            // registered.
            if (accountChangeReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(
                        accountChangeReceiver);
            }
            accountChangeReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the worm dots to the pager and colours them. Called only when the pager adapter is
     * first created, so the one-page check sees just that first set of pages.
     */
    private void setupDotsIndicator() {
        WormDotsIndicator wormDotsIndicator = findViewById(R.id.worm_dots_indicator);
        if (wormDotsIndicator != null) {
            SharedprefStorage myStorage = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext());
            // The value returned by myStorage.getLanguage is parsed as a colour string;
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, which
            // ends in the catch of the inbox-count step.
            int color = Color.parseColor(myStorage.getLanguage());
            wormDotsIndicator.setDotIndicatorColor(color);
            wormDotsIndicator.setStrokeDotsIndicatorColor(color);

            wormDotsIndicator.setViewPager(viewPager);

            // Hide indicator if only one page
            wormDotsIndicator.setVisibility(pagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Listens through the local broadcast manager for the account-number-changed action and reruns
     * the whole request chain when it arrives; onReceive checks the action again, ignoring case,
     * before acting.
     */
    private void registerAccountReceiver() {
        IntentFilter intentFilter = new IntentFilter("com.example.dashboard.ACCOUNT_NUMBER CHANGED");
        accountChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.error("Dashboard_Screen", "On Changed reciever called" + intent.getAction());
                if (intent.getAction().equalsIgnoreCase("com.example.dashboard.ACCOUNT_NUMBER CHANGED")) {
                    refreshOnAccountChange();
                }
            }
        };

        LocalBroadcastManager.getInstance(this).registerReceiver(accountChangeReceiver, intentFilter);
    }

    /**
     * Stores the server order under the dashboard-loaded key that loadModules reads, then requests
     * dashboard messages with the stored account, offset, template, location and user values. The
     * messagePending check lets one call through until the flag is set again, so a repeated
     * order-details result sends no second messages request.
     */
    private void saveOrderFromServer(String orderStatus) {
        if (messagePending) {
            messagePending = false;
            getStorage().putString(ScmAppSettings.Companion.getDashboardLoadedKey(), orderStatus);
            requestManager.loadDashboardMessages("DASHBOARD_MESSAGE_TAG", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), getStorage().getValue(ScmAppSettings.Companion.getOffsetKey()), getLanguage(), getStorage().getValue(ScmAppSettings.Companion.getAboutMyHomeTemplateIdKey()),getStorage().getValue(ScmAppSettings.Companion.getZipCodeKey()),getStorage().getValue(ScmAppSettings.Companion.getCityNameKey()),getStorage().getValue(ScmAppSettings.Companion.getStateNameKey()),getStorage().getValue(ScmAppSettings.Companion.getCountryNameKey()), getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()), getStorage().getValue(ScmAppSettings.Companion.getUtilityAccountNumberKey()));
        }
    }

    /**
     * Restarts the response chain at its first step, user settings, unless the session has
     * expired. accountChanged is set so a message callback arriving before the settings succeed
     * resends the order-details request instead of showing an alert.
     */
    private void refreshOnAccountChange() {
        if (!globalAccess21.sessionExpired) {
            LoadingDialog.showLoading(Dashboard_Screen.this);
            requestManager.loadUserSettings("USER_SETTING_TAG");
            accountChanged = true;
        }
    }

    /**
     * Derives tile width as a third of the screen width in pixels minus 10 and stores it via
     * setDisplayMode; a 1080-pixel screen gives 1080 / 3 - 10 = 350. Rerun on resume and rotation
     * because the width changes.
     */
    private void updateItemWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthPixels = metrics.widthPixels;
        int widthLcl = widthPixels / 3;  // three items side by side
        int margin = -10;
        int itemWidth = (widthLcl + margin);
        ScmAppSettings.Companion.setDisplayMode(itemWidth);
    }

    /**
     * Maps a module id from 1 to 12 to a tile and appends it to moduleList4, only when the
     * database reports the module available and, for ids 4, 5, 7, 8, 9, 10 and 11, the matching
     * access right is allowed. The order is the zero-based position plus one. Ids outside 1 to 12,
     * or whose checks fail, add nothing, so moduleList4 can be shorter than the stored order.
     */
    private void addModule(int ordinalId, int position, String displayName) {
        try {
            if (ordinalId == 1 && getDbHelper().isModuleAvailable("MyAccount")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_my_account);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_my_account), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 2 && getDbHelper().isModuleAvailable("Billing")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_billingandpayment);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_billandpayment), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 3 && getDbHelper().isModuleAvailable("Usage")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_energymanager);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_usage), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 4 && getDbHelper().isModuleAvailable("ConnectMe") && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_connectme);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_connect_me), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 5 && getDbHelper().isModuleAvailable("Outages") && GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_outage);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_outages), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 6 && getDbHelper().isModuleAvailable("Notification")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_notification);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_notification), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 7 && getDbHelper().isModuleAvailable("Services") && GlobalAccess.getInstance().isAllowed("Service.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_services);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_service), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 8 && getDbHelper().isModuleAvailable("Compare") && GlobalAccess.getInstance().isAllowed("Compare.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_compare_usage);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_compare_usage), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 9 && getDbHelper().isModuleAvailable("SmartHome") && GlobalAccess.getInstance().isAllowed("SmartHome.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_smarhome);
                item.setId(ordinalId);
                // Id 9 takes its label from the stored numeric setting: 1 selects the smart-home
                // label, any other value the follow-my-home label.
                if (SCMUtils.getStoredNumericSetting() != 1) {
                    item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_follow_my_home), getLanguage())));
                } else {
                    item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_smart_home), getLanguage())));
                }
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 10 && getDbHelper().isModuleAvailable("EV") && GlobalAccess.getInstance().isAllowed("EV.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_ev);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_Electric_Vehicle), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 11 && getDbHelper().isModuleAvailable("Efficiency") && GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_efficiency_music);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_efficiency), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            } else if (ordinalId == 12 && getDbHelper().isModuleAvailable("FootPrint")) {
                RegistrationData item = new RegistrationData();
                item.setIconRes(R.string.icon_home_footprint);
                item.setId(ordinalId);
                item.setName(ScmAppSettings.Companion.toTitleCase(getDbHelper().getLocalizedLabel(getString(R.string.label_energy_footprint), getLanguage())));
                item.setOrder(position + 1);
                moduleList4.add(item);
            }
        } catch (Exception e) {
            // An exception drops only this module; loadModules goes on with the next id.
            e.printStackTrace();
        }
    }

    /**
     * Landscape layout. With the dashboard view flag "false" on a screen under 720 dp, the grid
     * container and relativeLeft are hidden and the reorder button shown, with the layout manager
     * left as it was; otherwise tiles use a horizontal grid of 6 rows. A new adapter is always
     * built from moduleItems.
     */
    private void showListLayout() {
        if (getStorage().getValue(ScmAppSettings.Companion.getDashboardViewKey()).equalsIgnoreCase("false")) {
            if (smallestWidthDp < 720) {
                findViewById(R.id.reorderButton).setVisibility(View.VISIBLE);
                gridContainer.setVisibility(View.GONE);
                findViewById(R.id.relativeLeft).setVisibility(View.GONE);

            } else {
                // For a horizontal GridLayoutManager the span count is the number of rows, so 6
                // here against 3 in the portrait layout.
                gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.HORIZONTAL, false);
                moduleRecyclerView.setLayoutManager(gridLayoutManager);
                findViewById(R.id.relativeLeft).setVisibility(View.VISIBLE);
            }
        } else {
            gridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.HORIZONTAL, false);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);

        }

        moduleAdapter = new DashboardAdapter(this, moduleItems, dragStarter, getStorage());
        moduleAdapter.setReorderCallback(moduleMoveListener);
        moduleRecyclerView.setAdapter(moduleAdapter);
    }

    /**
     * Portrait counterpart of showListLayout: 3 rows, or, for the "false" flag under 720 dp, the
     * grid container and relativeLeft shown and the reorder button hidden. It replaces the adapter
     * only when one already exists, so during onCreate, before loadModules has built one, no
     * adapter is set here.
     */
    private void showGridLayout() {
        if (getStorage().getValue(ScmAppSettings.Companion.getDashboardViewKey()).equalsIgnoreCase("false")) {
            if (smallestWidthDp < 720) {
                findViewById(R.id.reorderButton).setVisibility(View.GONE);
                gridContainer.setVisibility(View.VISIBLE);
                findViewById(R.id.relativeLeft).setVisibility(View.VISIBLE);
            } else {
                gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false);
                moduleRecyclerView.setLayoutManager(gridLayoutManager);
                if (moduleAdapter != null) {
                    moduleAdapter.notifyDataSetChanged();
                }
                findViewById(R.id.relativeLeft).setVisibility(View.GONE);

            }
        } else {
            gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);
            if (moduleAdapter != null) {
                moduleAdapter.notifyDataSetChanged();
            }

        }

        if (moduleAdapter != null) {
            moduleAdapter = new DashboardAdapter(this, moduleItems, dragStarter, getStorage());
            moduleAdapter.setReorderCallback(moduleMoveListener);

            moduleRecyclerView.setAdapter(moduleAdapter);
        }
    }

    /**
     * Given to each DashboardAdapter; forwards a tile's drag request to itemTouchHelper, which
     * exists only after the first loadModules run.
     */
    DragStartListener dragStarter = new DragStartListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            itemTouchHelper.startDrag(viewHolder);
        }
    };

    /**
     * JSON and request errors only close the loading dialog; the chain stops at that step and
     * nothing is retried.
     */
    @Override
    public void onJsonError(JSONException jsonExp, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String error, String tag) {
        LoadingDialog.hideLoading();
    }

    /**
     * Rebuilds moduleList4 from the stored order, turns its active entries into tiles and pushes
     * them into the RecyclerView. With no dashboard-loaded value yet, the default order 1 to 12 is
     * saved under the default-order key and used. A stored order of exactly 12 ids is used as is;
     * any other count is replaced by the default and saved back. Called from the inbox-count step,
     * including its error path.
     */
    public void loadModules() {
        try {
            // Cleared first so a rerun does not append a second copy of every module.
            if (!moduleList4.isEmpty()) {
                moduleList4.clear();
            }
            if (!getStorage().contains(ScmAppSettings.Companion.getDashboardLoadedKey())) {
                AppLog.debug("Dashboard_Screen", "first time load data from server");
                ScmAppSettings.Companion.setMonthOrder("1,2,3,4,5,6,7,8,9,10,11,12");
                getStorage().putString(ScmAppSettings.Companion.getDefaultOrderKey(), ScmAppSettings.Companion.getMonthOrder());
                moduleOrder = getStorage().getValue(ScmAppSettings.Companion.getDefaultOrderKey());
                AppLog.debug("Dashboard_Screen", "order before change : " + moduleOrder);
                moduleOrderArray = moduleOrder.split(",");
                for (int i = 0; i < moduleOrderArray.length; i++) {
                    addModule(Integer.parseInt(moduleOrderArray[i]), i, "");
                }
            } else {
                try {
                    AppLog.debug("Dashboard_Screen", "second time load data after changes");
                    moduleOrder = getStorage().getValue(ScmAppSettings.Companion.getDashboardLoadedKey());
                    AppLog.debug("Dashboard_Screen", "order after change : " + moduleOrder);
                    moduleOrderArray = moduleOrder.split(",");
                    // Only a full 12-id order is used. onModuleMoved saves just the ids in
                    // moduleList4, so an order saved while some modules were filtered out has
                    // fewer entries and is reset to 1 to 12 here.
                    if (moduleOrderArray.length == 12) {
                        for (int i = 0; i < moduleOrderArray.length; i++) {
                            addModule(Integer.parseInt(moduleOrderArray[i]), i, "");
                        }
                    } else {
                        ScmAppSettings.Companion.setDashboardLoaded("1,2,3,4,5,6,7,8,9,10,11,12");
                        getStorage().putString(ScmAppSettings.Companion.getDashboardLoadedKey(), ScmAppSettings.Companion.getDashboardLoaded());
                        moduleOrder = getStorage().getValue(ScmAppSettings.Companion.getDashboardLoadedKey());
                        AppLog.debug("Dashboard_Screen", "order before change : " + moduleOrder);
                        moduleOrderArray = moduleOrder.split(",");
                        for (int i = 0; i < moduleOrderArray.length; i++) {
                            addModule(Integer.parseInt(moduleOrderArray[i]), i, "");
                        }
                    }
                } catch (NumberFormatException ne) {
                    // A non-numeric id ends the loop, leaving moduleList4 with the modules added
                    // up to that point, and the tiles are still rebuilt below.
                    ne.printStackTrace();
                    ne.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException ne) {
            // A non-numeric id in the first-time branch returns early, so the tiles are not
            // rebuilt on this run.
            ne.printStackTrace();
            return;
        }

        try {
            // Each MenuItem2 carries the index i of its entry in moduleList4 and the current
            // reorderMode.
            moduleItems = new ArrayList();

            AppLog.debug("Dashboard_Screen", "POSITION ORDER SIZE: " + moduleList4.size());
            for (int i = 0; i < moduleList4.size(); i++) {
                if (moduleList4.get(i).isActive()) {
                    AppLog.debug("Dashboard_Screen", "POSITION ORDER ACTIVE: " + moduleList4.get(i).getName());
                    MenuItem2 menu = new MenuItem2(moduleList4.get(i).getName(), 0, 0, 0, 0, 0, 0, false, reorderMode, moduleList4.get(i).getIconRes(), i);
                    moduleItems.add(menu);
                }
            }

            // The first run creates the adapter and attaches an ItemTouchHelper built around it;
            // later runs hand the existing adapter the new list and redraw it.
            if (!touchHelperAttached) {
                moduleAdapter = new DashboardAdapter(this, moduleItems, dragStarter, getStorage());
                moduleAdapter.setReorderCallback(moduleMoveListener);

                moduleRecyclerView.setAdapter(moduleAdapter);

                touchHelperAttached = true;

                ItemTouchHelperCallback callback =
                        new ItemTouchHelperCallback(moduleAdapter);
                itemTouchHelper = new ItemTouchHelper(callback);
                itemTouchHelper.attachToRecyclerView(moduleRecyclerView);
            } else {
                moduleAdapter.setItems(moduleItems);
                moduleAdapter.notifyDataSetChanged();
            }
            // Highlights one of the first two tab buttons from the grid's scroll position. Here
            // firstVisible holds the attached child count, lastVisible the total item count and
            // completeFirstVisible the first visible position.
            moduleRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int firstVisible = gridLayoutManager.getChildCount();
                    int lastVisible = gridLayoutManager.getItemCount();
                    int completeFirstVisible = gridLayoutManager.findFirstVisibleItemPosition();

                    // Highlight the tab button that matches the scrolled page
                    if (dx > 0) {
                        // Scrolling forward: when child count plus first visible position reaches
                        // the item count, the second tab is selected; with 12 items, 6 children
                        // and first position 6, 6 + 6 >= 12 selects it. Otherwise a child count no
                        // larger than the first position selects the first tab.
                        if ((firstVisible + completeFirstVisible) >= lastVisible) {
                            firstTabButton.setTextColor(getResources().getColor(R.color.TabNoSelection));
                            secondTabButton.setTextColor(getResources().getColor(R.color.TabSelection));
                            // The preference colour is applied after setTextColor and only to the
                            // selected button.
                            SCMUtils.setTextViewColorFromPrefs(Dashboard_Screen.this, secondTabButton);
                        } else if (firstVisible <= completeFirstVisible) {

                            firstTabButton.setTextColor(getResources().getColor(R.color.TabSelection));
                            SCMUtils.setTextViewColorFromPrefs(Dashboard_Screen.this, firstTabButton);

                            secondTabButton.setTextColor(getResources().getColor(R.color.TabNoSelection));
                        }
                    } else {
                        // Scrolling back or with no horizontal movement: with the "false" flag,
                        // first position 2 selects the second tab and any other the first;
                        // otherwise positions 0 or 1 select the first tab and larger ones change
                        // nothing.
                        if (getStorage().getValue(ScmAppSettings.Companion.getDashboardViewKey()).equalsIgnoreCase("false")) {
                            if (completeFirstVisible == 2) {
                                firstTabButton.setTextColor(getResources().getColor(R.color.TabNoSelection));
                                secondTabButton.setTextColor(getResources().getColor(R.color.TabSelection));
                                SCMUtils.setTextViewColorFromPrefs(Dashboard_Screen.this, secondTabButton);
                            } else {
                                firstTabButton.setTextColor(getResources().getColor(R.color.TabSelection));
                                SCMUtils.setTextViewColorFromPrefs(Dashboard_Screen.this, firstTabButton);

                                secondTabButton.setTextColor(getResources().getColor(R.color.TabNoSelection));
                            }
                        } else {
                            if (completeFirstVisible <= 1) {
                                firstTabButton.setTextColor(getResources().getColor(R.color.TabSelection));
                                SCMUtils.setTextViewColorFromPrefs(Dashboard_Screen.this, firstTabButton);
                                secondTabButton.setTextColor(getResources().getColor(R.color.TabNoSelection));
                            }
                        }
                    }
                }
            });
        } catch (NumberFormatException ne) {
            ne.printStackTrace();
        }
    }

    /**
     * Set on each DashboardAdapter; a reported range change is handled by onModuleMoved as a swap
     * of the two positions, and a reset only redraws the adapter.
     */
    RangeListener moduleMoveListener = new RangeListener() {
        @Override
        public void onReset() {
            moduleAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRangeChanged(int startPosition, int endPosition) {
            onModuleMoved(startPosition, endPosition);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the speech recognizer result for request code 100: the first recognized phrase
        // is lowercased and passed to handleVoiceCommand.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            String spokenText = results.get(0).toLowerCase();

            handleVoiceCommand(spokenText);
        }
    }

    /**
     * Back never closes the screen directly; it opens the logout dialog, and errors from that are
     * only printed.
     */
    @Override
    public void onBackPressed() {
        try {
            showLogoutDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the menu button is handled; any other view is ignored.
            if (v == menuButton2) {
                closeMenu();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reacts to rotation: landscape switches to the list layout; portrait reloads user settings to
     * rerun the request chain when the session is valid and then applies the grid layout.
     * showGridLayout runs right after the request is sent, so tiles show the old items until the
     * chain reaches loadModules.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateItemWidth();
        try {
            AppLog.error("Dashboard_Screen", "Configration changed");
            switch (newConfig.orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    showListLayout();
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    if (!globalAccess21.sessionExpired) {
                        LoadingDialog.showLoading(Dashboard_Screen.this);
                        layoutType = SCMUtils.getStoredNumericSetting();
                        requestManager.loadUserSettings("USER_SETTING_TAG");
                        accountChanged = true;
                    }

                    showGridLayout();
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView; Android throws if a window
        // feature is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_screen);
        // The activity passes itself as callback, so every response returns to onSuccess and the
        // related methods.
        requestManager = new DashboardApi(new DashboardResponseParser(), this);

        try {
            // The application context is cast to GlobalAccess; its sessionExpired flag gates every
            // reload of the chain.
            globalAccess21 = (GlobalAccess) getApplicationContext();
            savedState = savedInstanceState;
            customerNumber = getStorage().getValue(ScmAppSettings.Companion.getLanguageCodeKey());

            menuButton2 = (Button) findViewById(R.id.menuButton);
            greetingLabel = (TextView) findViewById(R.id.textView_greet_text);
            greetingShadowLabel = (TextView) findViewById(R.id.textViewShadow);

            initSpeechButton();

            firstTabButton = (Button) findViewById(R.id.btn_activity);
            secondTabButton = (Button) findViewById(R.id.btn_saving_opportunities);
            thirdTabButton = (Button) findViewById(R.id.btn_tips);
            fourthTabButton = (Button) findViewById(R.id.btn_weather);
            fifthTabButton = (Button) findViewById(R.id.btn_notifications);

            viewPager = (ViewPager) findViewById(R.id.viewpager);
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Keeps up to three pages on each side of the current one alive rather than recreating
            // them.
            viewPager.setOffscreenPageLimit(3);
            gridContainer = findViewById(R.id.gridContainer);

            fragments = new ArrayList();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int widthPixels = displayMetrics.widthPixels;
            int heightPixels = displayMetrics.heightPixels;
            float density = displayMetrics.density;

            // Pixel sizes are divided by density to get dp; 1080 by 1920 px at density 3 gives 360
            // by 640 dp and a smallest width of 360, well under 720.
            widthDp = widthPixels / density;
            float heightDp = heightPixels / density;
            smallestWidthDp = Math.min(widthDp, heightDp);

            initActivity(this);
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.unity_color));

            if (getStorage().getValue(ScmAppSettings.Companion.getDashboardViewKey()).equalsIgnoreCase("false")) {
                // With the "false" flag, a smallest width above 720 dp gets 3 rows and hides
                // relativeLeft, anything else 2 rows; without the flag, the reorder button shows,
                // the grid container hides and 3 rows are used.
                if (smallestWidthDp > 720) {// tablet-sized screen
                    gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false);
                    findViewById(R.id.relativeLeft).setVisibility(View.GONE);
                } else {
                    gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
                }
            } else {
                findViewById(R.id.reorderButton).setVisibility(View.VISIBLE);
                gridContainer.setVisibility(View.GONE);
                gridLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.HORIZONTAL, false);
            }
            moduleRecyclerView = (RecyclerView) findViewById(R.id.module_recycler_view);
            moduleRecyclerView.setHasFixedSize(true);
            moduleRecyclerView.setLayoutManager(gridLayoutManager);
            // The grid or list layout is then applied to match the current orientation, the same
            // choice onConfigurationChanged makes later.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                showGridLayout();
            } else {
                showListLayout();
            }

            setGreeting();
            // Registered after setGreeting, whose cleanup of the receiver field would otherwise
            // unregister it straight away.
            registerAccountReceiver();

            // Starts the request chain that ends with tiles and pages being filled.
            refreshOnAccountChange();

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered here so no more account broadcasts reach the destroyed activity.
        if (accountChangeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    accountChangeReceiver);
        }
        accountChangeReceiver = null;

    }

    @Override
    public void onResume() {
        super.onResume();
        // Recomputes tile width on every return to the screen, since the display may have changed
        // meanwhile.
        updateItemWidth();
        try {
            AppLog.error("Dashboard_Screen", "on Resume");
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Dispatches each successful response by tag and sends the next request, so the steps run one
     * after another: USER_SETTING_TAG, GET_TEMPLETE_ID_TAG, CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG,
     * DASHBOARD_MESSAGE_TAG, MAIL_COUNT_TAG. Unknown tags are ignored. A failed order-details
     * response falls back to the default order so the chain continues; any other failure closes
     * the dialog and shows the response message.
     */
    @Override
    public void onSuccess(ApiResponse data, String tag) {

        if (tag != null && data != null && data.isSuccess()) {
            switch (tag) {
                case "USER_SETTING_TAG":
                    accountChanged = false;
                    // The badge count is the size of the global user-properties collection.
                    setNotificationCount(GlobalAccess.getInstance().getUserProperties().size());

                    layoutType = SCMUtils.getStoredNumericSetting();

                    messagePending = true;
                    // Stored setting 1 requests template "3", any other value "4".
                    String templateId = SCMUtils.getStoredNumericSetting() == 1 ? "3" : "4";
                    requestManager.loadTemplateId("GET_TEMPLETE_ID_TAG", templateId);
                    break;
                case "GET_TEMPLETE_ID_TAG":
                    // The template id is saved under the key the smart forms read it from.
                    getStorage().putString(ScmAppSettings.Companion.getAboutMyHomeTemplateIdKey(), (String) data.getData());
                    // Fetches the saved order, passing "0" and an empty order string where
                    // saveModuleOrder passes "1" and the order.
                    requestManager.loadOrderDetail("CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG", getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()), "0", "", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()));
                    break;
                case "CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG":
                    ArrayList<WeatherDay> orderResponseModel = (ArrayList<WeatherDay>) data.getData();
                    // The order arrives as the module order of the first element and is read as a
                    // comma-separated id list such as "3,1,2,4,5,6,7,8,9,10,11,12". The list must
                    // hold at least one element.
                    saveOrderFromServer(orderResponseModel.get(0).getModules().toString());
                    break;
                // A saved-order confirmation needs no follow-up step.
                case "CUSTOMER_DASHBOARD_ORDER_DETAILS_SAVE_TAG":
                    break;
                case "DASHBOARD_MESSAGE_TAG":
                    // The report's parts are kept in fields until the inbox count arrives; the
                    // page list is built from them only then.
                    UsageReport usageReport = (UsageReport) data.getData();
                    billingData = usageReport.getSummary();
                    outageData = usageReport.getTotals();
                    usageData  = usageReport.getBreakdown();
                    summaryList = usageReport.getEntries();


                    DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
                    Calendar cal = Calendar.getInstance();
                    df.setCalendar(cal);

                    String start = df.format(cal.getTime());
                    cal.add(Calendar.DATE, 6);

                    String end = df.format(cal.getTime());
                    messageList = usageReport.getSeries();
                    requestManager.loadNotificationCount("MAIL_COUNT_TAG", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), getLanguage(), getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()));
                    break;
                // The GetWeatherData response takes the same route as dashboard messages but
                // replaces only messageList; the billing, outage and usage fields keep their
                // earlier values.
                case "GetWeatherData":
                    messageList = ((UsageReport) data.getData()).getSeries();
                    requestManager.loadNotificationCount("MAIL_COUNT_TAG", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), getLanguage(), getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()));
                    break;
                case "MAIL_COUNT_TAG":
                    // Stored under "inboxcount" before tiles and pages are rebuilt.
                    inboxCount = (Integer) data.getData();
                    getStorage().putInt("inboxcount", inboxCount);
                    try {
                        loadModules();

                        // Pages are rebuilt in a fixed order: energy banner when banner content
                        // exists, weather when messageList has entries, then at most one summary
                        // page.
                        fragments.clear();
                        if (GlobalAccess.getInstance().getDataHelper().getDashBoardBannerContent() != null && !GlobalAccess.getInstance().getDataHelper().getDashBoardBannerContent().isEmpty()) {
                            fragments.add(new EnergyFragment());
                            thirdTabButton.setVisibility(View.VISIBLE);
                        }

                        if (messageList != null && messageList.size() > 0) {
                            fragments.add(WeatherFragment.newInstance(messageList));
                            fourthTabButton.setVisibility(View.VISIBLE);
                        }

                        // The summary list is scanned in its own order and the loop stops at the
                        // first active entry that qualifies, so at most one of Outage, Billing and
                        // Usage gets a page, and an active Efficiency entry found first ends the
                        // scan before them.
                        if (summaryList != null) {
                            for (int i = 0; i < summaryList.size(); i++) {
                                if (summaryList.get(i).getName().equalsIgnoreCase("Outage") && summaryList.get(i).isActive() && outageData != null && !outageData.getItems().isEmpty()) {
                                    fragments.add(BillingFragment.newInstance(outageData));
                                    fifthTabButton.setVisibility(View.VISIBLE);
                                    break;
                                } else if (summaryList.get(i).getName().equalsIgnoreCase("Billing") && summaryList.get(i).isActive() && billingData != null && !billingData.getDetails().isEmpty()) {
                                    fragments.add(BillingFragment.newInstance(billingData));
                                    fifthTabButton.setVisibility(View.VISIBLE);
                                    break;
                                }
                                else if (summaryList.get(i).getName().equalsIgnoreCase("Usage") && summaryList.get(i).isActive() && usageData != null && !usageData.getReadings().isEmpty()) {
                                    fragments.add(BillingFragment.newInstance(usageData));
                                    fifthTabButton.setVisibility(View.VISIBLE);
                                    break;
                                }
                                else if (summaryList.get(i).getName().equalsIgnoreCase("Efficiency") && summaryList.get(i).isActive()) {
                                    efficiencyEnabled = true;
                                    // Efficiency adds no page; it tells the first page, when that
                                    // page implements VisibilityListener, that efficiency is
                                    // enabled. With no page added yet, get(0) throws and the catch
                                    // below runs.
                                    if (fragments.get(0) instanceof VisibilityListener) {
                                        ((VisibilityListener) fragments.get(0)).onVisibilityChanged(efficiencyEnabled);
                                    }
                                    break;
                                }
                            }
                        }
                        // The pager adapter and dots are created only on the first inbox-count
                        // response; later ones just notify the existing adapter.
                        if (!adapterInitialized) {
                            pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
                            viewPager.setAdapter(pagerAdapter);
                            adapterInitialized = true;
                            setupDotsIndicator();
                        }
                        pagerAdapter.notifyDataSetChanged();

                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                        // On any failure while building pages the dialog is closed and loadModules
                        // runs again so the tiles are still refreshed.
                        LoadingDialog.hideLoading();
                        loadModules();
                        e.printStackTrace();

                    }
                    break;
            }
        } else {
            // A failed order-details step still continues the chain with the default order 1 to
            // 12.
            if (tag.equalsIgnoreCase("CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG")) {
                saveOrderFromServer("1,2,3,4,5,6,7,8,9,10,11,12");
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(Dashboard_Screen.this, data.getMessage());
            }
        }
    }

    @Override
    public void onMessage(String service, String response, int responseCode, ApiResponse data) {
        try {
            if (service.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                LoadingDialog.hideLoading();
                postNetworkError(this);
            } else {
                if (accountChanged) {
                    messagePending = true;
                    requestManager.loadOrderDetail("CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG", getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()), "0", "", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()));
                    accountChanged = false;
                } else if(response.equalsIgnoreCase("DASHBOARD_MESSAGE_TAG")){
                    requestManager.loadNotificationCount("MAIL_COUNT_TAG", getStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), getLanguage(), getStorage().getValue(ScmAppSettings.Companion.getUserIdKey()));
                }
                else {
                    LoadingDialog.hideLoading();
                    Utils.showUpdateAlert(this, service);
                }
            }
        } catch (Exception e) {
            // Any exception here only closes the dialog.
            LoadingDialog.hideLoading();
        }
    }

    /**
     * Applies a tile move reported by the adapter as a swap of two moduleList4 entries, then saves
     * the new id order locally and on the server. For ids 1,2,3 and a move from 0 to 2 the stored
     * string becomes "3,2,1". Positions out of range make Collections.swap throw; that is caught,
     * the positions and ids are logged, and the unchanged order is saved anyway.
     */
    public void onModuleMoved(int startPosition, int endPosition) {
        try {
            Collections.swap(moduleList4, startPosition, endPosition);
        } catch (Exception ex) {
            AppLog.debug("Dashboard_Screen", "positionOne: " + startPosition + "-------" + endPosition);
            for (int i = 0; i < moduleList4.size(); i++) {
                AppLog.debug("Dashboard_Screen", "positionorder: " + moduleList4.get(i).getId());
            }
        }

        String updatedPositionOrder = "";
        for (RegistrationData item : moduleList4) {
            updatedPositionOrder += item.getId() + ",";
        }
        // Removes the trailing comma; moduleList4 must hold at least one module here, since an
        // empty string makes substring(0, -1) throw.
        updatedPositionOrder = updatedPositionOrder.substring(0, updatedPositionOrder.length() - 1);
        AppLog.debug("Dashboard_Screen", "updated position: " + updatedPositionOrder);
        // Stored under the key loadModules reads, and saveModuleOrder reads it back from there to
        // send it.
        getStorage().putString(ScmAppSettings.Companion.getDashboardLoadedKey(), updatedPositionOrder);
        saveModuleOrder();
    }

    /**
     * Serves pages straight from the fragments list, so its changes show once notifyDataSetChanged
     * is called; a null entry is replaced by an empty Fragment.
     */
    private class DashboardPagerAdapter extends FragmentPagerAdapter {
        public DashboardPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (fragments.get(position) != null)
                return (Fragment) fragments.get(position);
            else
                return new Fragment();
        }
    }
}
