/*
 * Displays rate information per utility. The user picks water, power or gas from
 * UsageRateTypeFragment in the legacy UI or from a TabLayout when SCMUtils.isModernUiEnabled is
 * true. Each showXRate either opens an external link with ACTION_VIEW or shows a loading dialog
 * and asks RatePresenter for data under the request tag "getRateData". The presenter answers
 * through the ApiCallback methods; onSuccess stores the list in rateData, and showRatePopup puts a
 * UsageChartFragment in the container or shows an info dialog when there is no data. yLabel,
 * rateData and rateCount carry state between these steps.
 */
package com.solsavo.scm_mobile.sidedrawer.rate.controller;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import usage.chart.UsageChartFragment;
import app.menu.MenuItem2;
import constants.ApiConstants;
import presenter.RatePresenter;
import response.ApiResponse;
import service.RateService;
import app.util.AppLog;
import app.util.Utils;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.TabFontUtils;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Shows rate information for the enabled utilities (power, water and gas).
 */
public class UsageRate_Screen extends BaseActivity implements View.OnClickListener, UsageRateTypeFragment.RateTypeListener, ApiCallback {
    /**
     * Built in onCreate with this activity as callback; results arrive in onSuccess, onError,
     * onJsonError or onMessage.
     */
    RatePresenter presenter;
    ScmDBHelper dbHelper = null;
    GlobalAccess globalAccess;
    SharedprefStorage sharedprefStorage;
    /**
     * Replaced on each successful getRateData response and handed whole to the chart fragment as a
     * Serializable argument.
     */
    public ArrayList rateData = new ArrayList();
    /**
     * Unit label for the chart; each showXRate sets it before fetching, so the response that
     * follows is charted with the matching unit.
     */
    String yLabel = "";
    double usageAmount = 0, costAmount = 0;
    String premiseNumber = "";
    private Boolean initialFlag = false, secondFlag = false, thirdFlag = false;
    /**
     * Counted once in onCreate; onBackPressed uses it to choose between popping a fragment and
     * finishing.
     */
    int rateCount = 0;
    List rateTypes = null;
    FragmentManager fragmentManager = UsageRate_Screen.this.getSupportFragmentManager();
    FragmentTransaction transaction = null;
    TextView backButton, titleText;
    private TabLayout tabLayout = null;
    private int selectedIndicatorColor = 0;
    private int tabTextColor = 0;
    /**
     * Maps menu action codes to rates: 44 power, 45 water, 46 gas, and any other code is ignored.
     * The tabs use it, and it is also passed to showCustomMessage.
     */
    private final MenuPopupBuilder.MenuItemClickListener tabListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(@NonNull MenuItem2 item) {
            switch (item.getAction()) {
                case 44 -> showPowerRate();
                case 45 -> showWaterRate();
                case 46 -> showGasRate();
                default -> {
                }
            }
        }
    };

    /**
     * Uses the same three conditions as the fragment's row checks, in a different order; a throw
     * stops the count at the value reached so far.
     */
    private void countAvailableRates() {
        try {
            rateCount = 0;
            if (isRateEnabled("Water") && hasServiceType("W") && getDbHelper().isConfigEnabled("Water.Rate")) {
                rateCount++;
            }
            if (isRateEnabled("Power") && hasServiceType("E") && getDbHelper().isConfigEnabled("Power.Rate")) {
                rateCount++;
            }
            if (isRateEnabled("Gas") && hasServiceType("G") && getDbHelper().isConfigEnabled("Gas.Rate")) {
                rateCount++;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_usage_rate_main);

        try {
            // Preferences must be read before countAvailableRates, which needs rateTypes and the
            // config database.
            presenter = new RatePresenter(new RateService(), this);
            dbHelper   = ScmDBHelper.getInstance(this);
            globalAccess= (GlobalAccess) getApplicationContext();
            sharedprefStorage = SharedprefStorage.getInstance(getApplicationContext());
            setLanguage(sharedprefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey()));
            premiseNumber = sharedprefStorage.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());
            rateTypes = ScmAppSettings.Companion.splitToList(sharedprefStorage.getValue(ScmAppSettings.Companion.getMeterTypeKey()));
            countAvailableRates();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            backButton = findViewById(R.id.back_button);
            titleText = findViewById(R.id.title_TV);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The title comes from config text for the current language; yLabel defaults to KWh
            // until a rate is chosen.
            titleText.setText(getDbHelper().getConfigValue("ML_Settings_Usagerate", getLanguage()));
            yLabel = "KWh";

            Window window = getWindow();
            // draw the status bar background and clear translucent status
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // status bar background
            window.setStatusBarColor(getResources().getColor(R.color.top_heading_background_color));

            // Legacy UI only: the picker fragment fills the container. In the modern UI no picker
            // is added, and setupTabs supplies the choices.
            if (!SCMUtils.isModernUiEnabled()) {
                transaction = fragmentManager.beginTransaction();
                Fragment usageRate_fragment = new UsageRateTypeFragment();
                transaction.replace(R.id.UsageRate_respective_fragment_container, usageRate_fragment, "UsageRate_Fragment");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                transaction.commit();
            }

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        // setupTabs runs outside the try blocks, so its exceptions are not swallowed.
        setupTabs();
        showCustomMessage(18, false, tabListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActivity(this);
    }

    /**
     * Select tabs
     */
    private void setupTabListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab carries its MenuItem2 as tag, set in populateTabs, so a selection
                // reuses tabListener's action-code mapping.
                MenuItem2 selectedItem = (MenuItem2) tab.getTag();
                tabListener.onItemSelected(selectedItem);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void populateTabs() {
        List<MenuItem2> utilityItems = new MenuPopupBuilder(this)
                .buildUtilityItems(getLanguage(), getDbHelper(), sharedprefStorage);

        // A null or empty item list adds no tabs; the typeface is still applied.
        if (utilityItems != null && !utilityItems.isEmpty()) {
            for (int i = 0; i < utilityItems.size(); i++) {
                tabLayout.addTab(tabLayout.newTab().setTag(utilityItems.get(i)).setText(utilityItems.get(i).getName()));
            }
        }
        TabFontUtils.setTabTypeface(tabLayout, SCMUtils.getRegularTypeface(this));
    }

    private void loadTabColors() {
        // Color.parseColor needs a colour string such as "#1A2B3C" and throws
        // IllegalArgumentException for anything else.
        selectedIndicatorColor = Color.parseColor(getStorage().getLanguage());
        tabTextColor = getResources().getColor(R.color.bill_bill_month_color);
    }

    private void setupTabs() {
        tabLayout = findViewById(R.id.tabs);
        if (!SCMUtils.isModernUiEnabled()) {
            tabLayout.setVisibility(View.GONE);
            return;
        }

        // Colours are loaded before they are applied. The listener is added before the tabs
        // because TabLayout selects the first tab added to an empty layout and fires
        // onTabSelected, which loads that utility's rate right away.
        tabLayout.setVisibility(View.VISIBLE);
        loadTabColors();
        applyTabColors();
        setupTabListener();
        populateTabs();
    }

    private Boolean hasServiceType(String type) {
        return ScmAppSettings.Companion.isEmptyOrContains(rateTypes, type);
    }

    private boolean isRateEnabled(String key) {
        return getDbHelper().isConfigEnabled(key);
    }

    private void showRatePopup() {
        try {
            // With data, the chart replaces the container, receiving "icon value", "rateData" and
            // "ylabel" as arguments. A null or empty list, or any exception, shows the same
            // rate-info dialog with header, message and OK text looked up for the current
            // language.
            if (rateData != null && rateData.size() > 0) {
                transaction = fragmentManager.beginTransaction();
                Fragment Rate_chart_Fragment = new UsageChartFragment();
                Bundle bundle = new Bundle();
                bundle.putString("icon value", "Power Icon");
                bundle.putSerializable("rateData", rateData);
                bundle.putString("ylabel", yLabel);
                Rate_chart_Fragment.setArguments(bundle);
                transaction.replace(R.id.UsageRate_respective_fragment_container, Rate_chart_Fragment, "usageratepopup");
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                SCMUtils.openFragment(transaction, "usageratepopup");
                transaction.commit();
            } else {
                Utils.showChoiceDialog(UsageRate_Screen.this
                        , getDbHelper().getConfigValue(getString(R.string.ML_Header_RateInfo), getLanguage())
                        , getDbHelper().getConfigValue("ML_Msg_RateInfo", getLanguage())
                        , 1
                        , getDbHelper().getConfigValue(getString(R.string.ML_Hint_Ok), getLanguage())
                        , "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.showChoiceDialog(UsageRate_Screen.this
                    , getDbHelper().getConfigValue(getString(R.string.ML_Header_RateInfo), getLanguage())
                    , getDbHelper().getConfigValue("ML_Msg_RateInfo", getLanguage())
                    , 1
                    , getDbHelper().getConfigValue(getString(R.string.ML_Hint_Ok), getLanguage())
                    , "");
        }
    }

    private void applyTabColors() {
        tabLayout.setSelectedTabIndicatorColor(selectedIndicatorColor);
        tabLayout.setTabTextColors(tabTextColor, selectedIndicatorColor);
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the back button is handled, and it goes through onBackPressed so the back-stack
            // rule applies.
            if (v == backButton) {
                onBackPressed();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showGasRate() {
        try {
            // Gas, water and power follow one pattern. When the external-link flag is "true" in
            // any case, the stored link opens in a viewer. Otherwise the label is set and the
            // presenter is asked for the rate, with gas sending type code "g", water "W" and power
            // "E".
            if (getStorage().getValue("IsExternalGasRateLink").equalsIgnoreCase("true")) {
                try {
                    String link = sharedprefStorage.getValue(ScmAppSettings.Companion.getExternalGasRateLinkKey());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                yLabel = "CCF";
                LoadingDialog.showLoading(UsageRate_Screen.this);
                presenter.fetchRateData("getRateData",
                        premiseNumber,
                        sharedprefStorage.getValue(ScmAppSettings.Companion.getUserIdKey()),
                        "g",
                        getLanguage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showWaterRate() {
        try {
            if (getStorage().getValue("IsExternalWaterRateLink").equalsIgnoreCase("true")) {
                try {
                    String link = sharedprefStorage.getValue(ScmAppSettings.Companion.getExternalWaterRateLinkKey());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                    // Unlike the gas and power paths, water also finishes this activity after
                    // launching the link.
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                yLabel = "HCF";
                LoadingDialog.showLoading(UsageRate_Screen.this);
                presenter.fetchRateData("getRateData",
                        premiseNumber,sharedprefStorage.getValue(ScmAppSettings.Companion.getUserIdKey()),
                        "W",
                        getLanguage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showPowerRate() {
        try {
            // Power reads its flag through a key from ScmAppSettings, where gas and water use
            // literal keys.
            if (getStorage().getValue(ScmAppSettings.Companion.getIsExternalPowerRateLinkKey()).equalsIgnoreCase("true")) {
                try {
                    String link = sharedprefStorage.getValue(ScmAppSettings.Companion.getExternalPowerRateLinkKey());
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                yLabel = "KWh";
                LoadingDialog.showLoading(UsageRate_Screen.this);
                presenter.fetchRateData("getRateData",
                        premiseNumber,
                        sharedprefStorage.getValue(ScmAppSettings.Companion.getUserIdKey()),
                        "E",
                        getLanguage());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        try {
            AppLog.debug("UsageRate_Screen","back fragment count :"+fragmentManager.getBackStackEntryCount());
            // Example: with rateCount 3 and a chart on the back stack, back pops to the previous
            // entry; with rateCount 1, or no back-stack entries, back finishes the activity.
            if (fragmentManager.getBackStackEntryCount() > 0 && rateCount > 1) {
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(ApiResponse res, String tag) {
        LoadingDialog.hideLoading();
        // Loading is hidden for every response, but only a successful result tagged "getRateData"
        // updates rateData. If the cast throws, rateData keeps its previous contents and
        // showRatePopup still runs on them.
        if (res != null && tag != null && res.isSuccess() && tag.equals("getRateData")) {
            try {
                rateData = (ArrayList) res.getData();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showRatePopup();
        }
    }

    @Override
    public void onError(String res, String tag) {
        // Errors only dismiss the loading dialog; no message is shown here.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onJsonError(JSONException ex, String tag) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String requestTag, String e, int responseCode, ApiResponse response) {
        LoadingDialog.hideLoading();
        // Only a network-error tag produces user feedback, through the base class's
        // postNetworkError.
        if (requestTag.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            postNetworkError(UsageRate_Screen.this);
        }
    }
}
