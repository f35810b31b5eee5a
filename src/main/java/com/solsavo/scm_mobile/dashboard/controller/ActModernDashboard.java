/*
 * Runs a dashboard screen that shows the user's modules as tiles. The tiles sit in a horizontal
 * strip under a bottom sheet, and expanding the sheet reveals a three-column grid where tiles can
 * be dragged into a new order. Startup binds views, measures layouts after the first layout pass
 * and requests user settings. That response starts the order request, whose response builds the
 * module list and then requests the dashboard data and a template id, so the requests run as a
 * chain. needsOrderReload stays 1 from onCreate until an order response arrives; while it is 1,
 * onResume does not refetch settings and the settings response starts the order fetch. A drag
 * swaps entries in orderItems, saves the new comma-separated id list to shared preferences and
 * posts it back through the same order endpoint in mode "1"; an in-process account-change
 * broadcast reruns the order fetch.
 */
package com.solsavo.scm_mobile.dashboard.controller;

import app.dashboard.api.DashboardApi;
import app.base.BaseActivity;
import chat.ChatHelper;
import ui.dashboard.DashboardUtils;
import app.fragment.ApiCallback;
import app.menu.MenuAdapter;
import app.dashboard.ui.DashboardPagerAdapter;
import app.dashboard.parser.DashboardResponseParser;
import constants.ApiConstants;
import app.report.FragmentRequest;
import response.ApiResponse;
import app.thermostat.RegistrationData;
import app.thermostat.WeatherDay;
import app.touch.DragStartListener;
import touch.ItemTouchHelperCallback;
import app.util.AppLog;
import app.util.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.RangeListener;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the inherited getStorage, getDbHelper and getLanguage helpers for preferences, label
 * lookups and the current language code, which almost every request and label in this class reads
 * at call time.
 */
public class ActModernDashboard extends BaseActivity {

    // ========================= VIEW REFERENCES =========================
    private RelativeLayout mainLayout = null;
    /**
     * Single-row horizontal strip shown while the sheet is collapsed; it gets its adapter only in
     * showModules, so it is empty until the menu items finish loading.
     */
    private RecyclerView moduleList3 = null;
    private ViewPager bannerPager = null;
    /**
     * Replaced with a fresh one-element list on every dashboard-data response, so the banner pager
     * only ever shows the latest data.
     */
    private ArrayList headerItems = null;
    private RelativeLayout settingsRow;
    private TextView supportRow;
    /**
     * notificationAdapter backs the strip and orderAdapter backs the draggable grid; both are
     * created from the same menu list in showModules.
     */
    MenuAdapter notificationAdapter, orderAdapter;
    /**
     * Stays null until showModules attaches it to the grid, which is why dragCallback checks it
     * before starting a drag.
     */
    ItemTouchHelper itemTouchHelper;
    /**
     * Three-column vertical grid that becomes visible as soon as the sheet starts to open and
     * carries the drag-to-reorder behaviour.
     */
    private RecyclerView moduleGrid = null;
    private RelativeLayout bottomSheet = null;
    private RelativeLayout sheetContent = null;
    private RelativeLayout sheetHeader = null;
    private LinearLayout topContainer = null;
    private TextView expandIcon = null;
    private TextAwesome settingsIcon;
    private TextView titleText = null;
    private TextView mailBadge = null;
    private TextView accountLabel = null;
    private View userSettingView = null;
    private TextView headerText13 = null;
    /**
     * Both colours are computed once in initPreferences from storage and resources.
     */
    private int themeColor = 0, defaultColor = 0;
    private BroadcastReceiver accountChangeReceiver;

    // ========================= STATE =========================
    private BottomSheetBehavior sheetBehavior = null;
    private RelativeLayout notificationRow = null;
    /**
     * Collapsed height of the sheet content, taken from the measured sheet header height;
     * showModuleList restores the content to this height.
     */
    private int peekHeight = 0;
    /**
     * Starts at 100 until adjustSheetHeight replaces it with the top container's height minus the
     * expand icon's height; the grid adapter receives the value current when showModules runs,
     * because an int is passed by value.
     */
    private int sheetMaxHeight = 100;
    /**
     * 1 means the first order response is still pending: the settings response then fetches the
     * order, and onResume skips refetching settings; the order response sets it back to 0.
     */
    private int needsOrderReload = 0;
    /**
     * One RegistrationData per enabled module, in display order; onModuleMoved swaps entries here
     * using adapter positions, so this list is expected to line up with the grid.
     */
    private ArrayList orderItems = new ArrayList<>();
    private FloatingActionButton floatingButton;

    // ========================= API & DATA =========================
    private DashboardApi requestManager;
    private GlobalAccess app;
    private TextView progressText;

    /**
     * Handed to the grid adapter so a tile can begin a drag; it does nothing before showModules
     * creates the touch helper.
     */
    DragStartListener dragCallback = new DragStartListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            if (itemTouchHelper != null)
                itemTouchHelper.startDrag(viewHolder);
        }
    };

    /**
     * Grid adapter listener: a move forwards both positions to onModuleMoved for persisting, and a
     * reset simply redraws the grid.
     */
    RangeListener moveListener = new RangeListener() {
        @Override
        public void onReset() {
            orderAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRangeChanged(int fromPosition, int toPosition) {
            onModuleMoved(fromPosition, toPosition);
        }
    };

    // ========================= LIFECYCLE =========================

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run here; the rate-app dialog
        // is shown instead.
        SCMUtils.showRateAppDialog(this, getDbHelper(), getLanguage(), getStorage());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scm_fragment_dashboard_redesign);
        initPreferences();
        // Views must be bound before any of the following steps, because all of them read the
        // fields set here.
        bindViews();
        initHeaderText();
        initPlaceholder();
        applyTheme();
        configureRecyclers();
        bindClickListeners();
        initActivity(this);
        // Posts the height measurements to run after the first layout pass, since heights read now
        // would still be zero.
        measureLayouts();
        // Must come before loadUserSettings, which calls through requestManager.
        createRequestManager();
        // Marks the first load so the settings response chains into the order request.
        needsOrderReload = 1;
        // The dialog is hidden by onMessage, by a failed success callback or by the dashboard-data
        // response at the end of the chain.
        LoadingDialog.showLoading(this);
        loadUserSettings();
        registerAccountReceiver();
        AppLog.error("ActModernDashboard", "On Create called");
        AppLog.error("ActModernDashboard", "On Create called  get APplication class" + GlobalAccess.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.error("ActModernDashboard", "destroyin reciever" + accountChangeReceiver);
        // Undoes the local registration made in onCreate so the receiver cannot fire on a
        // destroyed activity.
        if (accountChangeReceiver != null)
            LocalBroadcastManager.getInstance(this)
                    .unregisterReceiver(accountChangeReceiver);
        accountChangeReceiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips all refreshing once the shared session has expired.
        if (!GlobalAccess.getInstance().sessionExpired) {
            // On the first resume after onCreate the flag is still 1, so the settings request
            // already sent by onCreate is not duplicated.
            if (needsOrderReload == 0)
                loadUserSettings();
            // Mail count is refetched on every resume so the badge reflects messages read
            // elsewhere.
            refreshMailCount();
        }
    }

    // ========================= INITIALIZATION =========================

    private void initPreferences() {
        // The application object is cast to GlobalAccess; initHeaderText uses it to translate
        // views.
        app = (GlobalAccess) getApplicationContext();
        setLanguage(getStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        // Color.parseColor accepts strings such as "#RRGGBB", so the stored value read here must
        // be in a colour format.
        themeColor = Color.parseColor(getStorage()
                .getLanguage());
        defaultColor = this.getResources()
                .getColor(R.color.appthemecolor);
    }

    private void initPlaceholder() {
    }

    /**
     * Wraps the dashboard payload in a single FragmentRequest with id 1, titled by the title-cased
     * ML_Wallet label in the current language.
     */
    private void addHeaderItem(Object object) {
        headerItems = new ArrayList<>();
        headerItems.add(new FragmentRequest(1, ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Wallet),
                getLanguage())), object));
    }

    /**
     * A new adapter is built on every dashboard-data response; the page-change listener's methods
     * are empty, so page changes trigger nothing here.
     */
    private void setupBannerPager() {
        DashboardPagerAdapter pagerAdapter = new DashboardPagerAdapter(headerItems, getSupportFragmentManager());
        bannerPager.setAdapter(pagerAdapter);
        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void bindViews() {
        mainLayout = (RelativeLayout) findViewById(R.id.modern_main_layout);
        moduleList3 = findViewById(R.id.ModernList);
        bannerPager = (ViewPager) findViewById(R.id.modern_banner_pager);

        settingsRow = findViewById(R.id.moredash_settings_row);
        supportRow = findViewById(R.id.moredash_support_row);
        moduleGrid = findViewById(R.id.drawerList);
        // bottom sheet container
        bottomSheet = findViewById(R.id.bottomSheet);
        sheetContent = findViewById(2131233082);
        sheetHeader = findViewById(2131233078);
        topContainer = findViewById(R.id.moredash_top_container);
        expandIcon = findViewById(R.id.menuIcon);
        settingsIcon = findViewById(R.id.txtSettings);
        titleText = findViewById(R.id.tvTitle);
        mailBadge = findViewById(R.id.tvNotification);
        accountLabel = findViewById(R.id.tvAccount);
        userSettingView = findViewById(R.id.settings_view);
        notificationRow = findViewById(R.id.moredash_notification_row);
        headerText13 = findViewById(R.id.moredash_header_text);
        floatingButton = findViewById(R.id.fab);
        progressText = findViewById(R.id.tvProgress);
        // Translates the texts under the top container through the shared GlobalAccess instance.
        GlobalAccess.getInstance()
                .translateViews(topContainer);
        // The settings row is shown only when the user holds the "MyAccount.Settings.Access"
        // permission.
        if (GlobalAccess.getInstance()
                .isAllowed("MyAccount.Settings.Access"))
            settingsRow.setVisibility(View.VISIBLE);
        else
            settingsRow.setVisibility(View.GONE);
    }

    private void configureRecyclers() {
        moduleList3.setHasFixedSize(true);
        // A horizontal GridLayoutManager with span 1 lays the strip out as one scrolling row.
        moduleList3.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        moduleList3.setItemAnimator(new DefaultItemAnimator());
        moduleGrid.setHasFixedSize(true);
        // Three columns scrolling vertically for the expanded reorder grid.
        moduleGrid.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        moduleGrid.setItemAnimator(new DefaultItemAnimator());
    }

    private void loadUserSettings() {
        // The tag routes the reply to the USER_SETTING_TAG case in responseListener2.
        requestManager.getUserSettings("USER_SETTING_TAG");
    }

    private void createRequestManager() {
        // Every request made through this manager reports back to responseListener2, which
        // dispatches on the tag.
        requestManager = new DashboardApi(new DashboardResponseParser(), responseListener2);
    }

    private void measureLayouts() {
        // Runs after topContainer is laid out, so the sheet can take its real height.
        topContainer.post(new Runnable() {
            @Override
            public void run() {
                adjustSheetHeight();
            }
        });
        // The header's measured height becomes the peek height; sheetBehavior is null until this
        // runnable runs, which is why toggleSheet checks for null.
        sheetHeader.post(new Runnable() {
            @Override
            public void run() {
                setupBottomSheet(sheetHeader.getHeight());
            }
        });
    }

    private void registerAccountReceiver() {
        // Local broadcasts stay inside the app process, and the sender must use this exact action
        // string, including the space.
        IntentFilter filter = new IntentFilter("com.example.dashboard.ACCOUNT_NUMBER CHANGED");
        accountChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppLog.error("ActModernDashboard", "On Changed reciever called" + intent.getAction());
                if (intent.getAction()
                        .equalsIgnoreCase("com.example.dashboard.ACCOUNT_NUMBER CHANGED")) {
                    // Refetching the order also refetches the dashboard data and template id
                    // through the order response case.
                    loadOrderDetails();
                }
            }
        };
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(accountChangeReceiver, filter);
    }
    // ========================= API CALLBACK =========================

    ApiCallback responseListener2 = new ApiCallback() {
        @Override
        public void onMessage(String error, String TAG, int requestId, ApiResponse response) {
            // A message ends any pending request, so the loading dialog is hidden first.
            LoadingDialog.hideLoading();
            if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
                postNetworkError(ActModernDashboard.this);
            else if (TAG.equalsIgnoreCase("GET_MODERN_DASHBOARD_DATA_TAG"))
                resetSheet();
        }

        @Override
        public void onSuccess(ApiResponse response, String TAG) {
            // A response counts as success only when it is non-null, has a tag and reports
            // isSuccess; anything else goes to the alert branch.
            if (response != null && TAG != null && response.isSuccess()) {
                switch (TAG) {

                    case "MAIL_COUNT_TAG":
                        // Handle inbox/mail count updates
                        storeInboxCount(response);
                        // Redraws both the badge and the module adapters so tiles can show the new
                        // count.
                        refreshBadges();
                        break;

                    case "CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG":
                        // Handle order details response
                        needsOrderReload = 0;
                        // Only the first WeatherDay in the returned list is used; its modules
                        // value, as a string, is the comma-separated module order.
                        WeatherDay dayData = ((ArrayList<WeatherDay>) response.getData())
                                .get(0);
                        String order = dayData.getModules()
                                .toString();
                        applyModuleOrder(order);
                        // The dashboard-data and template-id requests are sent only after the
                        // order is applied, which completes the startup chain.
                        loadDashboardData();
                        requestTemplateId();
                        break;

                    // The template id is stored as a string under its preference key; the save
                    // requests' tag has no case here, so their successful replies are ignored.
                    case "GET_TEMPLETE_ID_TAG":
                        // Handle template ID response
                        getStorage().putString(ScmAppSettings.utilities.getAboutMyHomeTemplateIdKey(), (String) response.getData());
                        break;
                    case "GET_MODERN_DASHBOARD_DATA_TAG":
                        // Handle dashboard data response
                        LoadingDialog.hideLoading();
                        // The progress text is hidden once the data arrives, before the banner is
                        // built.
                        progressText.setVisibility(View.GONE);
                        handleDashboardData(response);
                        break;

                    case "USER_SETTING_TAG":
                        // Handle user settings response
                        if (GlobalAccess.getInstance()
                                .getUserProperties()
                                .size() > 1) {
                            settingsIcon.setVisibility(View.VISIBLE);
                            userSettingView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    openSettingsTab();
                                }
                            });
                        } else
                            settingsIcon.setVisibility(View.GONE);
                        // The badge count passed on is the number of user properties.
                        setNotificationCount(GlobalAccess.getInstance()
                                .getUserProperties()
                                .size());
                        refreshHeader();
                        // True only on the first load after onCreate, so the order is fetched once
                        // per creation; account changes use the receiver instead.
                        if (needsOrderReload == 1) {
                            loadOrderDetails();
                        }

                        break;
                }
            } else {
                // Handle error response with an alert
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(ActModernDashboard.this, response.getMessage());
            }
        }

        @Override
        public void onError(String tag, String message) {

        }

        @Override
        public void onJsonError(JSONException e2, String tag) {

        }
    };

    private void requestTemplateId() {
        // Sends "3" when the stored numeric setting is 1 and "4" otherwise.
        String language = SCMUtils.getStoredNumericSetting() == 1 ? "3"
                 : "4";
        requestManager.getTemplateId("GET_TEMPLETE_ID_TAG", language);
    }

    private void loadDashboardData() {
        // Parameters are built fresh for each call, so account or language changes are picked up.
        requestManager.getDashboardData("GET_MODERN_DASHBOARD_DATA_TAG", buildDashboardParams());
    }

    private void refreshMailCount() {
        // Guards against running before createRequestManager has set the manager.
        if (requestManager != null) {

            requestManager.getMailCount("MAIL_COUNT_TAG", getStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), getLanguage(), getStorage()
                    .getValue(ScmAppSettings.utilities.getUserIdKey()));

        }
    }

    /**
     * Posts the stored account number and user id, the current language, Mode "M", an empty Type
     * and UsageType "All".
     */
    private HashMap buildDashboardParams() {
        HashMap params = new HashMap<>();
        params.put("AccountNumber", getStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
        params.put("userid", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        params.put("LanguageCode", getLanguage());
        params.put("Mode", "M");
        params.put("Type", "");
        params.put("UsageType", "All");
        return params;
    }

    private void loadOrderDetails() {
        // Mode "0" with an empty value fetches the saved order, while loadOrderDetailsSave uses
        // mode "1" with a Module-prefixed list to store it.
        requestManager.dashboardOrderDetails("CUSTOMER_DASHBOARD_ORDER_DETAILS_TAG", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), "0", "", getStorage()
                .getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
    }

    private void handleDashboardData(ApiResponse response) {
        addHeaderItem(response.getData());
        setupBannerPager();
    }
    // ========================= MODULE ORDER LOGIC =========================

    private void applyModuleOrder(String stringStorage) {
        // Writes the default order 1 to 12 first, so a blank server value still leaves a usable
        // order in storage.
        ScmAppSettings.ScmUtils utils = ScmAppSettings.utilities;
        utils.setDashboardLoaded("1,2,3,4,5,6,7,8,9,10,11,12");

        if (!SCMUtils.isNullOrBlankString(stringStorage))
            utils.setDashboardLoaded(stringStorage);

        // Persists the chosen order and then reads it back, so the split below works on what
        // storage holds.
        getStorage().putString(
                utils.getDashboardLoadedKey(), utils.getDashboardLoaded());

        String[] moduleID = getStorage().getValue(utils.getDashboardLoadedKey()).split(",");

        // Cleared so a second order response, for example after an account change, does not append
        // duplicates.
        if (!orderItems.isEmpty())
            orderItems.clear();

        // a complete order lists all 12 modules; anything else falls back to the default order
        if (moduleID.length == 12) {
            for (int i = 0; i < moduleID.length; i++) {
                addModule(Integer.parseInt(moduleID[i]), i, "");
            }
        } else {
            String mString = "1,2,3,4,5,6,7,8,9,10,11,12";

            // Overwrites the stored order with the default so later drags start from a complete
            // list.
            utils.setDashboardLoaded(mString);

            getStorage().putString(utils.getDashboardLoadedKey(), utils.getDashboardLoaded());

            mString = getStorage().getValue(utils.getDashboardLoadedKey());

            AppLog.debug("ActModernDashboard", "order before change : " + mString);
            moduleID = mString.split(",");
            for (int i = 0;
                 i < moduleID.length;
                 i++) {
                addModule(Integer.parseInt(moduleID[i]), i, "");
            }
        }
        // The menu items load asynchronously from the same id array, and the callback builds both
        // adapters; the items passed to the adapters are not taken from orderItems.
        DashboardUtils.loadMenuItemsAsync(this, getLanguage(), getDbHelper(), getStorage(), moduleID, new DashboardUtils.MenuLoadListener() {
            @Override
            public void onMenuItemsLoaded(ArrayList dashboardMenuItems) {
                showModules(dashboardMenuItems);
            }
        });
    }

    /**
     * Adds one tile descriptor when the id matches an enabled module; ids 4, 5, 7, 8, 9, 10 and 11
     * also need their named permission. Ids outside 1 to 12, disabled modules and denied
     * permissions add nothing, so orderItems can hold fewer than 12 entries. The position is index
     * + 1, the one-based slot in the order string, even when earlier modules were skipped: a
     * module at index 4 gets position 5.
     */
    private void addModule(int moduleId, int index, String payload) {
        try {
            if (moduleId == 1 && getDbHelper().isModuleEnabled("MyAccount")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691565);
                data.setModuleId(1);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_AccountDetail),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 2 && getDbHelper().isModuleEnabled("Billing")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691366);
                data.setModuleId(2);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Billing),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 3 && getDbHelper().isModuleEnabled("Usage")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691706);
                data.setModuleId(3);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Usage),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 4 && getDbHelper().isModuleEnabled("ConnectMe") && GlobalAccess.getInstance().isAllowed("ConnectMe.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691425);
                data.setModuleId(4);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_ConnectMe),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 5 && getDbHelper().isModuleEnabled("Outages") && GlobalAccess.getInstance().isAllowed("Outage.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691581);
                data.setModuleId(5);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Outages),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 6 && getDbHelper().isModuleEnabled("Notification")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691588);
                data.setModuleId(6);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Alerts),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 7 && getDbHelper().isModuleEnabled("Services") && GlobalAccess.getInstance().isAllowed("Service.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691657);
                data.setModuleId(7);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Service),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 8 && getDbHelper().isModuleEnabled("Compare") && GlobalAccess.getInstance().isAllowed("Compare.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691417);
                data.setModuleId(8);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Compare),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 9 && getDbHelper().isModuleEnabled("SmartHome") && GlobalAccess.getInstance().isAllowed("SmartHome.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691671);
                data.setModuleId(9);
                // Module 9 is labelled smart thermostat when the stored numeric setting is 1, and
                // smart home otherwise.
                if (SCMUtils.getStoredNumericSetting() != 1)
                    data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_SmartHome),
                            getLanguage())));
                else
                    data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_SmartThermostat),
                            getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 10 && getDbHelper().isModuleEnabled("EV") && GlobalAccess.getInstance().isAllowed("EV.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691463);
                data.setModuleId(10);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_EVCharge),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 11 && getDbHelper().isModuleEnabled("Efficiency") && GlobalAccess.getInstance().isAllowed("Efficiency.Access")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691461);
                data.setModuleId(11);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_Efficiency),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            } else if (moduleId == 12 && getDbHelper().isModuleEnabled("FootPrint")) {
                RegistrationData data = new RegistrationData();

                data.setTitleResId(2131691494);
                data.setModuleId(12);
                data.setLabel(ScmAppSettings.utilities.toTitleCase(getDbHelper().getLabelText(getString(R.string.ML_CarbonFP),
                        getLanguage())));
                data.setPosition(index + 1);

                orderItems.add(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================= UI METHODS =========================

    private void bindClickListeners() {
        // Opens the account settings screen; the row is hidden by bindViews when the permission is
        // missing.
        settingsRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAccountSettings();
            }
        });

        supportRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The support row only calls the inherited closeMenu.
                closeMenu();
            }
        });

        expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the sheet between collapsed and expanded; resetSheet also triggers this
                // by a programmatic click.
                toggleSheet();
            }
        });

        notificationRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openNotifications();
            }
        });

        ChatHelper chatLauncher = ChatHelper.INSTANCE;

        // The chat helper is first set up with the floating button, then set up again with this
        // activity on each tap before the chat starts with the stored customer name and email.
        chatLauncher.init(floatingButton);
        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatHelper chatLauncher = ChatHelper.INSTANCE;

                chatLauncher.init(ActModernDashboard.this);
                chatLauncher.startChat(
                        getStorage().getValue(ScmAppSettings.utilities.getCustomerNameKey()),
                        getStorage().getValue(ScmAppSettings.utilities.getEmailIdKey()),
                        "",
                        new JSONObject()
                );
            }
        });
    }

    private void updateInboxBadge() {
        // Reads the count that storeInboxCount wrote under the same "inboxcount" key.
        int inboxCount = getStorage().getInt("inboxcount");

        if (inboxCount > 0 && mailBadge != null) {
            mailBadge.setVisibility(View.VISIBLE);

            String badgeText = String.valueOf(inboxCount);

            // If the count exceeds 99, show "99+"
            if (inboxCount > 99) {
                badgeText = "99" + "+";
            }
            mailBadge.setText(badgeText);
        } else if (mailBadge != null) {
            mailBadge.setVisibility(View.GONE);
        }
    }

    private void refreshBadges() {
        // Exceptions while redrawing are printed and swallowed so a badge refresh cannot end the
        // response handling.
        try {
            updateInboxBadge();
            if (moduleList3 != null && moduleList3.getAdapter() != null)
                moduleList3.getAdapter().notifyDataSetChanged();
            if (moduleGrid != null && moduleList3.getAdapter() != null)
                moduleGrid.getAdapter().notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void applyTheme() {
        // Styles the main layout border and gives the mail badge a red, top-rounded background
        // with white.
        SCMUtils.setGradientStrokeColor(mainLayout, getStorage()
                .getUserId(), 3);
        SCMUtils.setTopRoundedBackground(mailBadge, Color.RED, Color.WHITE);
    }

    private void showModules(ArrayList menu) {
        // A null or empty list leaves any existing adapters in place.
        if (menu != null && menu.size() > 0) {
            notificationAdapter = new MenuAdapter(this, menu, getDbHelper().getLabelText("ML_DASHBOARD_Lbl_Notifications", getLanguage()), null);
            moduleList3.setAdapter(notificationAdapter);
            // Initialize and configure the grid adapter
            orderAdapter = new MenuAdapter(
                    this,
                    menu,
                    getDbHelper().getLabelText("ML_DASHBOARD_Lbl_Notifications", getLanguage()),
                    true,
                    true,
                    sheetMaxHeight,
                    dragCallback);
            orderAdapter.setMoveListener(moveListener);
            moduleGrid.setAdapter(orderAdapter);
            // The touch helper is attached only to the grid, so only the expanded grid can be
            // reordered.
            ItemTouchHelperCallback callback = new ItemTouchHelperCallback(orderAdapter);
            itemTouchHelper = new ItemTouchHelper(callback);
            itemTouchHelper.attachToRecyclerView(moduleGrid);

        }
    }

    /**
     * Collapsed view: strip visible, grid hidden, content back to the peek height.
     */
    private void showModuleList() {
        moduleList3.setVisibility(View.VISIBLE);
        moduleGrid.setVisibility(View.GONE);
        setSheetHeight(peekHeight);
    }

    private void showOrderGrid() {
        moduleList3.setVisibility(View.GONE);
        moduleGrid.setVisibility(View.VISIBLE);
        // Expanded view: content height switches to WRAP_CONTENT so the whole grid fits.
        setSheetHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    private void updateAccountLabel() {
        // Shows the stored utility account number in the header.
        accountLabel.setText(getStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
    }

    private void refreshHeader() {
        updateInboxBadge();
        updateAccountLabel();
    }

    private void initHeaderText() {
        try {
            // Translating every view under the content root first means the header text read next
            // is already translated.
            View v = this.findViewById(android.R.id.content);
            app.translateViews((ViewGroup) v);
            // Appends "# : " to the translated header, so "Account" becomes "Account# : "; the
            // text is set in a posted runnable.
            String accountLabelText = headerText13.getText()
                    .toString() + "# : ";
            headerText13.post(new Runnable() {
                @Override
                public void run() {
                    headerText13.setText(accountLabelText);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSettingsTab() {
        Intent intent = new Intent(this, Settings_Drawer_Activity.class);
        // Extra "settingtab" set to 5 tells the settings drawer which tab to open.
        intent.putExtra("settingtab", 5);
        startActivity(intent);
    }

    private void openAccountSettings() {
        Intent intent = new Intent(this, Setting_Activity.class);
        startActivity(intent);
    }

    private void openNotifications() {
        Intent intent = new Intent(this, Notification_Screen.class);
        startActivity(intent);
    }

    // ========================= SHEET LOGIC =========================

    public void resetSheet() {
        sheetBehavior.addBottomSheetCallback(expandSheetCallback);
        sheetBehavior.setSkipCollapsed(true);
        sheetBehavior.setDraggable(false);

        expandIcon.setVisibility(View.GONE);
        expandIcon.performClick();
    }

    private void setSheetHeight(int heightPx) {
        // Changes the existing LayoutParams object in place; the new height applies when the view
        // is next laid out.
        ViewGroup.LayoutParams lp = sheetContent.getLayoutParams();
        lp.height = heightPx;
    }

    private void setupBottomSheet(int collapsedHeight) {
        peekHeight = collapsedHeight;
        // Collapsed height and content height both start at the measured header height.
        sheetBehavior = BottomSheetBehavior.from(bottomSheet);
        sheetBehavior.setPeekHeight(collapsedHeight);
        setSheetHeight(collapsedHeight);
        // A transparent background while collapsed; onSheetSlide raises the alpha as the sheet
        // opens.
        bottomSheet.getBackground()
                .setAlpha(0);
        sheetBehavior.addBottomSheetCallback(collapseSheetCallback);
    }

    /**
     * Swaps the two adapter positions in orderItems; an out-of-range position is caught and logged
     * with the current ids, and the current order is still saved. Ids 2, 1, 3 give "2,1,3", which
     * is stored under the order key and then sent to the server by saveModuleOrder; orderItems
     * must not be empty here, because the trailing comma is cut with length - 1.
     */
    public void onModuleMoved(int positionOne, int positionTwo) {
        try {
            Collections.swap(orderItems, positionOne, positionTwo);
        } catch (Exception e) {
            AppLog.debug("ActModernDashboard", "positionOne: " + positionOne + "-------" + positionTwo);
            for (int i = 0;
                 i < orderItems.size();
                 i++) {
                AppLog
                        .debug(
                                "ActModernDashboard",
                                "positionOrderDataSet: " + ((RegistrationData) orderItems.get(i))
                                        .getModuleId());
            }
        }
        StringBuilder reversedOrder = new StringBuilder(""), updatedOrder;
        for (RegistrationData data : (ArrayList<RegistrationData>) orderItems) {
            reversedOrder.append(data
                    .getModuleId())
                    .append(",");
        }
        updatedOrder = new StringBuilder(reversedOrder.substring(0, reversedOrder.length() - 1));
        AppLog.debug("ActModernDashboard", "updated position: " + updatedOrder);
        SharedprefStorage.getInstance(GlobalAccess.getInstance()
                .getApplicationContext())
                .putString(ScmAppSettings.utilities.getDashboardLoadedKey(), updatedOrder.toString());
        saveModuleOrder();
    }

    private void onSheetSlide(View sheet, float slideOffset) {
        // Offset 0 is fully collapsed; any other offset shows the grid, so it appears as soon as
        // the sheet moves.
        if (slideOffset == 0)
            showModuleList();
        else
            showOrderGrid();
        // For example, an offset of 0.5 gives alpha 127 (127.5 truncated) and rotates the expand
        // icon by 90 degrees.
        int alpha = (int) (255 * slideOffset);
        sheet.getBackground()
                .setAlpha(alpha);
        expandIcon.setRotation(180f * slideOffset);
    }

    /**
     * Turns the stored order "2,1,3" into "Module2,Module1,Module3" and sends it for saving.
     */
    private void saveModuleOrder() {
        StringBuilder s = new StringBuilder();
        String[] moduleArray = SharedprefStorage.getInstance(GlobalAccess.getInstance()
                .getApplicationContext())
                .getValue(ScmAppSettings.utilities.getDashboardLoadedKey())
                .split(",");
        for (String module : moduleArray) {
            s.append("Module")
                    .append(module)
                    .append(",");
        }
        String value = s.toString();
        value = value.substring(0, value.length() - 1);
        loadOrderDetailsSave(value);
    }

    private void loadOrderDetailsSave(String value) {
        // Mode "1" with the Module-prefixed value saves the order; the save tag has no case in
        // onSuccess.
        requestManager.dashboardOrderDetails("CUSTOMER_DASHBOARD_ORDER_DETAILS_SAVE_TAG",
                SharedprefStorage.getInstance(GlobalAccess.getInstance()
                        .getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getUserIdKey()),
                "1",
                value,
                SharedprefStorage.getInstance(GlobalAccess.getInstance()
                        .getApplicationContext())
                        .getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
    }

    private void storeInboxCount(ApiResponse response) {
        try {
            // Data that is not an Integer throws a ClassCastException, which is caught, and the
            // stored count stays unchanged.
            getStorage().putInt("inboxcount", (Integer) response.getData());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void adjustSheetHeight() {
        // the sheet takes the top container's height; its usable height excludes the expand icon
        ViewGroup.MarginLayoutParams lp = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
        // The sheet takes the top container's height; for example, 800 px here and a 48 px icon
        // leave 752 px once the posted step runs.
        sheetMaxHeight = lp.height = topContainer.getHeight();
        bottomSheet.setLayoutParams(lp);
        // Posted so the expand icon has its measured height before it is subtracted.
        expandIcon.post(new Runnable() {
            @Override
            public void run() {
                sheetMaxHeight = sheetMaxHeight - (expandIcon.getHeight());
            }
        });
    }

    private void toggleSheet() {
        // Null until the header measurement has created the behaviour; states other than collapsed
        // or expanded, such as dragging or settling, are ignored.
        if (sheetBehavior != null) {
            int state = sheetBehavior.getState();
            if (state == BottomSheetBehavior.STATE_COLLAPSED)
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            else if (state == BottomSheetBehavior.STATE_EXPANDED)
                sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    /**
     * Default callback: switches between strip and grid on settled states and passes every slide
     * on to onSheetSlide.
     */
    private BottomSheetBehavior.BottomSheetCallback collapseSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View sheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_COLLAPSED)
                showModuleList();
            else if (newState == BottomSheetBehavior.STATE_EXPANDED)
                showOrderGrid();
        }

        @Override
        public void onSlide(@NonNull View sheet, float slideOffset) {
            onSheetSlide(sheet, slideOffset);
        }
    };

    /**
     * Added by resetSheet next to the default callback; it forces any drag back to expanded so the
     * sheet stays open.
     */
    private BottomSheetBehavior.BottomSheetCallback expandSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View sheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_DRAGGING)
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }

        @Override
        public void onSlide(@NonNull View sheet, float slideOffset) {
            onSheetSlide(sheet, slideOffset);
        }
    };

}
