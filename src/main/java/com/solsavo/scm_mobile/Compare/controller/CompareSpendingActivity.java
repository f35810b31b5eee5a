/*
 * Shows a comparison chart of an account's power, water or gas usage or cost against other groups.
 * onCreate runs initViews, then readTabSelection, which sets displayMode from the "TabSelected"
 * extra, then loadComparisonFlags, which reads feature permissions, builds the list of comparison
 * options, picks the starting barStyle and calls updateTabUi. updateTabUi sets the unit and
 * labels, then calls requestCompareData to send a request through the inherited presenter. The
 * reply reaches onSuccess, and onCompareDataLoaded copies its series into inherited fields before
 * calling selectComparison, which sets seriesMode and redraws. Tab taps change barStyle and run
 * updateTabUi again, and the option dialog calls selectComparison directly.
 */
package com.solsavo.scm_mobile.Compare.controller;

import app.chart.ChartColumnModel;
import app.chart.MonthLabelFormatter;
import constants.ApiConstants;
import response.ApiResponse;
import app.util.Utils;


import androidx.core.content.ContextCompat;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;

public class CompareSpendingActivity extends CompareChartBase implements View.OnClickListener {

    private LinearLayout powerTabLayout;
    private LinearLayout monthLayout;
    /**
     * Set from the Compare.Disclaimer permission at the end of loadComparisonFlags.
     * selectComparison shows the disclaimer only when this is true.
     */
    private Boolean disclaimerEnabled = false;
    /**
     * When true, a water request with barStyle 1 or 3 asks for the extra line series.
     */
    private Boolean waterAllocationEnabled = false;
    private Boolean biMonthlyEnabled = false;
    private LinearLayout waterTabLayout;
    private LinearLayout gasTabLayout;
    private LinearLayout extraTabLayout;

    /**
     * Set to this activity in initViews and used as the context for the loading dialog and for
     * network-error reporting.
     */
    private Context context2;

    private LinearLayout comparisonLayout;
    private TextView selectedLabel;
    private TextView titleLabel;
    private TextView usageLabel;
    private TextView amountLabel;
    private TextView unitLabel;
    private TextView typeLabel;
    private TextView rateLabel;
    private TextView pickerLabel;
    /**
     * Holds the enabled comparison labels in the fixed order me, zip, utility, all. Each position
     * is both the dialog row index and the value kept in selectedOption.
     */
    private ArrayList comparisonOptions = new ArrayList();
    /**
     * Index into comparisonOptions that starts at 0 and survives reloads, so onCompareDataLoaded
     * reapplies the user's last choice to new data.
     */
    private int selectedOption = 0;
    private View powerIndicator;
    private View waterIndicator;
    private View gasIndicator;

    /**
     * Hides the legend and attaches the chart before the bounds check, so an index past the end of
     * the list changes nothing else.
     */
    private void selectComparison(int index) {
        legendLayout.setVisibility(View.GONE);
        attachChart(comparisonLayout);

        // The position alone does not decide the mode. With options [me, all], index 1 holds the
        // all label and gives seriesMode 4.
        if(comparisonOptions != null && comparisonOptions.size() > index) {
            this.selectedOption = index;
            String selectedValue = (String) comparisonOptions.get(index);
            selectedLabel.setText(selectedValue);
            String disclaimerText = "";

            // seriesMode is chosen by matching the displayed text against the same labels
            // loadComparisonFlags added: me 1, zip 2, utility 3, all 4. Text that matches none
            // keeps the previous seriesMode and an empty disclaimer.
            if (selectedValue.equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131689847), getLanguage()))) {
                this.seriesMode = 1;
                disclaimerText = getDbHelper().getConfigValue(getString(2131689829), getLanguage());
            } else if (selectedValue.equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131689874), getLanguage()))) {
                this.seriesMode = 2;
                disclaimerText = getDbHelper().getConfigValue(getString(2131689836), getLanguage());
            } else if (selectedValue.equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131689861), getLanguage()))) {
                this.seriesMode = 3;
                disclaimerText = getDbHelper().getConfigValue(getString(2131689835), getLanguage());
            } else if (selectedValue.equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131689826), getLanguage()))) {
                this.seriesMode = 4;
                disclaimerText = getDbHelper().getConfigValue(getString(2131689834), getLanguage());
            }
            // Rebuilt only after seriesMode is set, so the legend matches the chosen comparison.
            populateLegend(legendLayout);

            if(disclaimerEnabled){
                showDisclaimer(usageLabel,amountLabel,disclaimerText);
            }

            // Redrawn last so the chart uses the new seriesMode and the data already loaded.
            refreshChart();
        }
    }

    /**
     * barStyle 1, 2 and 3 map to service codes "K", "D" and "G". displayMode 1, 2 and 3 pick the
     * second code "e", "w" or "G". showLine is reset to FALSE on every call and becomes true only
     * for water with barStyle 1 or 3 when allocation is allowed. For example, water with barStyle
     * 3 and allocation allowed sends "G", "w" and true.
     */
    private void requestCompareData() {
        LoadingDialog.showLoading(this.context2);
        String serviceType = "";
        if (this.barStyle == 1) {
            serviceType = "K";
        } else if (this.barStyle == 2) {
            serviceType = "D";
        } else if (this.barStyle == 3) {
            serviceType = "G";
        }
        showLine = Boolean.FALSE;
        if(this.displayMode == 1){
            presenter.loadCompareData("getCompareData", accountKey, userKey, serviceType, "e", getLanguage(), showLine, "");
        }else if(this.displayMode == 2){
            if (this.barStyle == 1 || this.barStyle == 3) {
                showLine = waterAllocationEnabled;
            } else {
                showLine = Boolean.FALSE;
            }
            presenter.loadCompareData("getCompareData", accountKey, userKey, serviceType, "w", getLanguage(), showLine, "");
        }else if(this.displayMode == 3){
            presenter.loadCompareData("getCompareData", accountKey, userKey, serviceType, "G", getLanguage(), showLine, "");
        }
    }

    /**
     * Fills both this class's view fields and the inherited chart fields used by the base class.
     * context2 is assigned first because later steps use it.
     */
    private void initViews() {
        this.context2 = this;
        this.selectedLabel = (TextView) findViewById(2131234654);
        this.titleLabel = (TextView) findViewById(2131233534);
        this.chartLabel = (TextView) findViewById(2131233445);
        this.headerText7 = (TextView) findViewById(2131234606);
        this.emptyLabel = (TextView) findViewById(2131233389);
        this.usageLabel = (TextView) findViewById(2131233715);
        this.unitLabel = (TextView) findViewById(2131234516);
        this.pickerLabel = (TextView) findViewById(2131233523);
        this.typeLabel = (TextView) findViewById(2131234517);
        this.rateLabel = (TextView) findViewById(2131234519);
        this.amountLabel = (TextView) findViewById(2131234165);
        this.comparisonLayout = (LinearLayout) findViewById(2131232287);
        this.legendLayout = (LinearLayout) findViewById(2131232189);
        this.scrollLeftArrow = (TextView) findViewById(2131232003);
        this.scrollRightArrow = (TextView) findViewById(2131233070);
        // Sizes the chart area to the screen now and again on each configuration change.
        fitHeightToScreen(this.comparisonLayout);

        this.powerTabLayout = (LinearLayout) findViewById(2131232548);
        this.monthLayout = (LinearLayout) findViewById(2131232425);
        this.waterTabLayout = (LinearLayout) findViewById(2131232286);
        this.gasTabLayout = (LinearLayout) findViewById(2131232329);
        this.extraTabLayout = (LinearLayout) findViewById(2131232317);
        this.powerIndicator = (View) findViewById(2131234734);
        this.waterIndicator = (View) findViewById(2131234736);
        this.gasIndicator = (View) findViewById(2131234735);

        this.listView = (RecyclerView) findViewById(2131233174);
        this.listView.setHasFixedSize(true);
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(context2);
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, so the list scrolls sideways.
        listLayoutManager.setOrientation(0);
        this.listView.setLayoutManager(listLayoutManager);

        Toolbar toolbar = (Toolbar) findViewById(2131233371);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");
        // This local shadows the titleLabel field: the toolbar's own title view gets the screen
        // title, and the field keeps the view found earlier.
        TextView titleLabel = (TextView) toolbar.findViewById(2131233372);
        titleLabel.setText(getDbHelper().getConfigValue(getString(2131689825), getLanguage()));

        this.powerTabLayout.setOnClickListener(this);
        this.waterTabLayout.setOnClickListener(this);
        this.gasTabLayout.setOnClickListener(this);
        this.extraTabLayout.setOnClickListener(this);
        this.emptyLabel.setOnClickListener(this);
        this.monthLayout.setOnClickListener(this);

            // Speech button, activity setup and view translation run inside their own try, so a
            // failure here is printed without stopping onCreate.
            try {
                initSpeechButton();
                initActivity(this);
                View rootView = findViewById(android.R.id.content);
                globalAccess6.translateViews((ViewGroup) rootView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }

    /**
     * decimalPlaces 1 to 4 selects a pattern with that many fixed decimals, so 2 gives "#0.00" and
     * formats 3.5 as "3.50". The value 0 turns useCustomFormat off, and any other value changes
     * nothing. The cases 1 to 4 do not change useCustomFormat.
     */
    private void setDecimalFormat() {
        switch (decimalPlaces) {
            case 0:
                useCustomFormat = Boolean.FALSE;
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

    /**
     * The extra is compared case-insensitively, and a value other than the three names leaves
     * displayMode unchanged.
     */
    private void readTabSelection() {
        String selectedTab = getIntent().getStringExtra("TabSelected");
        if (selectedTab.equalsIgnoreCase("Power")) {
            this.displayMode = 1;
        } else if (selectedTab.equalsIgnoreCase("Water")) {
            this.displayMode = 2;
        } else if (selectedTab.equalsIgnoreCase("Gas")) {
            this.displayMode = 3;
        }
    }

    /**
     * getRows always fills primaryData. getColumns fills usageItems only when showSecondSeries is
     * set, getValues fills secondaryData only when showFourthSeries is set, and getOptions fills
     * tertiaryData only when showThirdSeries is set. Each series takes its color from the
     * getSuffix of its first item. A disabled series is set to null so data from an earlier
     * response is not drawn, and a null model clears all four.
     */
    public void onCompareDataLoaded(ChartColumnModel chartModel) {
        if (chartModel != null) {
            try {
                this.chartType = chartModel.getTitle();
                this.primaryData = chartModel.getRows();
                ArrayList primarySeriesList = this.primaryData;
                if (isNotEmpty(primarySeriesList)) {
                    MonthLabelFormatter primaryItem = (MonthLabelFormatter) primarySeriesList.get(0);
                    this.primaryColor = primaryItem.getSuffix();
                }
                if (this.showSecondSeries) {
                    this.usageItems = chartModel.getColumns();
                    ArrayList usageList = this.usageItems;
                    if (isNotEmpty(usageList)) {
                        MonthLabelFormatter usageItem = (MonthLabelFormatter) usageList.get(0);
                        this.secondaryColor = usageItem.getSuffix();
                    }
                } else {
                    this.usageItems = null;
                }
                if (this.showFourthSeries) {
                    this.secondaryData = chartModel.getValues();
                    ArrayList subSeriesList = this.secondaryData;
                    if (isNotEmpty(subSeriesList)) {
                        MonthLabelFormatter subSeriesItem = (MonthLabelFormatter) subSeriesList.get(0);
                        this.tertiaryColor = subSeriesItem.getSuffix();
                    }
                } else {
                    this.secondaryData = null;
                }
                if (this.showThirdSeries) {
                    this.tertiaryData = chartModel.getOptions();
                    ArrayList tertiaryList = this.tertiaryData;
                    if (isNotEmpty(tertiaryList)) {
                        MonthLabelFormatter tertiaryItem = (MonthLabelFormatter) tertiaryList.get(0);
                        this.quaternaryColor = tertiaryItem.getSuffix();
                    }
                } else {
                    this.tertiaryData = null;
                }
                this.totalValue = chartModel.getKey();
                this.averageValue = chartModel.getSubtitle();
                this.maxLabel = chartModel.getFormat();
                this.secondaryUnit = chartModel.getUnit();
                this.decimalPlaces = chartModel.getSpan();
                this.highlightColor = ((MonthLabelFormatter) primarySeriesList.get(0)).getPrefix();
                // Must follow the decimalPlaces assignment above, since it reads that value.
                setDecimalFormat();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            this.primaryData = null;
            this.usageItems = null;
            this.secondaryData = null;
            this.tertiaryData = null;
        }
        // Runs on both paths and after any caught exception, so the chart is always redrawn with
        // the current option.
        selectComparison(this.selectedOption);
    }

    /**
     * Resets all three indicators to white, then colors the one tied to barStyle in the primary
     * color. barStyle 2 uses powerIndicator and a currency unit, 1 uses waterIndicator and a unit
     * chosen by displayMode, and 3 uses gasIndicator and " Gal". In the chart label for barStyle
     * 2, "$" is replaced with the app's currency format. Every change of tab ends in a new data
     * request.
     */
    void updateTabUi() {
        this.chartLabel.setVisibility(View.GONE);
        this.monthLayout.setVisibility(View.GONE);
        this.powerIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        this.waterIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        this.gasIndicator.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        if (this.barStyle == 2) {
            this.powerIndicator.setBackgroundColor(Color.parseColor(SCMUtils.getPrimaryColorHex()));
            this.unit = Utils.getCurrencyFormat() + " ";
            this.chartLabel.setText(getDbHelper().getConfigValue(getString(2131691064), getLanguage()).replace("$", Utils.getCurrencyFormat()));
        } else if (this.barStyle == 1) {
            this.waterIndicator.setBackgroundColor(Color.parseColor(SCMUtils.getPrimaryColorHex()));
            if(this.displayMode == 1){
                this.unit = " kWh";
                this.chartLabel.setText(getDbHelper().getConfigValue(getString(2131691065), getLanguage()));
            }else if(this.displayMode == 3){
                this.unit = " CCF";
                this.chartLabel.setText(getDbHelper().getConfigValue(getString(2131691068), getLanguage()));
            }else if(this.displayMode == 2){
                this.unit = " HCF";
                this.chartLabel.setText(getDbHelper().getConfigValue(getString(2131691069), getLanguage()));
            }
        } else if (this.barStyle == 3) {
            this.gasIndicator.setBackgroundColor(Color.parseColor(SCMUtils.getPrimaryColorHex()));
            this.unit = " Gal";
            this.chartLabel.setText(getDbHelper().getConfigValue(getString(2131691067), getLanguage()));
        }
        requestCompareData();
    }

    /**
     * Reads every feature permission that the chart, the option list and the tabs depend on. It
     * then builds comparisonOptions, chooses which tabs show and the starting barStyle, and makes
     * the first request through updateTabUi. Within each displayMode the enabled tabs are checked
     * in a fixed order and each one overwrites barStyle, so the last enabled one wins. Water with
     * Water.$ and Water.HCF allowed starts at barStyle 1.
     */
    public void loadComparisonFlags() {
        Boolean isPowerEnabled = getGlobalAccess().isAllowed("Power.$");
        Boolean isWaterEnabled = getGlobalAccess().isAllowed("Water.$");
        Boolean isGasEnabled = getGlobalAccess().isAllowed("Gas.$");
        boolean isCompareAllEnabled = getGlobalAccess().isAllowed("Compare.All");
        boolean isGasCCFEnabled = getGlobalAccess().isAllowed("Gas.CCF");
        this.showSecondSeries = getGlobalAccess().isAllowed("Compare.Me");
        boolean isPowerKwhEnabled = getGlobalAccess().isAllowed("Power.kWh");
        this.showFourthSeries = getGlobalAccess().isAllowed("Compare.Utility");
        boolean isWaterHcfEnabled = getGlobalAccess().isAllowed("Water.HCF");
        this.showThirdSeries = getGlobalAccess().isAllowed("Compare.Zip");
        boolean isWaterGalEnabled = getGlobalAccess().isAllowed("Water.GAL");
        waterAllocationEnabled = getGlobalAccess().isAllowed("Water.WaterAllocation");
        showTotalRow = getGlobalAccess().isAllowed("ProjectUsage");
        showPeakRows = getGlobalAccess().isAllowed("Compare.Summary");
        showPeakRow = getGlobalAccess().isAllowed("Usage.SoFar");
        biMonthlyEnabled = getGlobalAccess().isAllowed("Water.BiMonthly");

        if(!getGlobalAccess().isAllowed("Compare.Month")){
            monthLayout.setVisibility(View.GONE);
        }
        // The chained assignments below set all three currency flags to FALSE for a saved user id
        // of "0".
        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
            isGasEnabled = Boolean.FALSE;
            isWaterEnabled = isGasEnabled;
            isPowerEnabled = isWaterEnabled;
        }

        String meLabel = getDbHelper().getConfigValue(getString(2131689847), getLanguage());
        String zipLabel = getDbHelper().getConfigValue(getString(2131689874), getLanguage());
        String utilityLabel = getDbHelper().getConfigValue(getString(2131689861), getLanguage());
        String allLabel = getDbHelper().getConfigValue(getString(2131689826), getLanguage());

        this.comparisonOptions.clear();
        if (this.showSecondSeries) {
            this.comparisonOptions.add(meLabel);
        }
        if (this.showThirdSeries) {
            this.comparisonOptions.add(zipLabel);
        }
        if (this.showFourthSeries) {
            this.comparisonOptions.add(utilityLabel);
        }
        if (isCompareAllEnabled) {
            this.comparisonOptions.add(allLabel);
        }
        // The picker label is hidden when there are fewer than two options, the same test onClick
        // uses before opening the option dialog.
        if (!isNotEmpty(this.comparisonOptions) || this.comparisonOptions.size() == 1) {
            this.pickerLabel.setVisibility(View.GONE);
        }
        if(this.displayMode == 1){
            if (isPowerEnabled) {
                this.barStyle = 2;
                this.waterTabLayout.setVisibility(View.VISIBLE);
            }
            if (isPowerKwhEnabled) {
                this.gasTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 1;
                this.typeLabel.setText(getDbHelper().getConfigValue(getString(2131689869), getLanguage()));
            }
        }else if(this.displayMode == 2){
            if (isWaterEnabled) {
                this.waterTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 2;
            }
            if (isWaterGalEnabled) {
                this.extraTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 3;
            }
            if (isWaterHcfEnabled) {
                this.gasTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 1;
                this.typeLabel.setText(getDbHelper().getConfigValue(getString(2131689866), getLanguage()));
            }
        }else if(this.displayMode == 3){
            if (isGasEnabled) {
                this.waterTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 2;
            }
            if (isGasCCFEnabled) {
                this.gasTabLayout.setVisibility(View.VISIBLE);
                this.barStyle = 1;
                this.typeLabel.setText(getDbHelper().getConfigValue(getString(2131689862), getLanguage()));
            }
        }
        // Read before updateTabUi so the flag is set by the time a response reaches
        // selectComparison.
        this.disclaimerEnabled = getGlobalAccess().isAllowed("Compare.Disclaimer");
        updateTabUi();
    }

    @Override
    public void onJsonError(JSONException exception, String response){
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String errorType, String message){
        LoadingDialog.hideLoading();
    }

    /**
     * Every message closes the loading dialog, but only NETWORK_ERROR produces a visible reaction
     * here.
     */
    @Override
    public void onMessage(String apiEndPoint, String responseBody, int HttpResponseCode,ApiResponse apiResponse){
        LoadingDialog.hideLoading();
        if(apiEndPoint.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
            this.postNetworkError(this.context2);
        }
    }

    /**
     * The ids match the views registered in initViews. powerTabLayout opens the comparison dialog
     * when there are at least two options. waterTabLayout, gasTabLayout and extraTabLayout set
     * barStyle 2, 1 and 3 and reload only when the value changes. emptyLabel and monthLayout both
     * open showSeriesPicker.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 2131232548:
                if (isNotEmpty(this.comparisonOptions) && this.comparisonOptions.size() != 1) {
                    showChoiceDialog(this.optionClickListener, this.comparisonOptions,getDbHelper().getConfigValue("ML_Selectparameter", getLanguage()), this.selectedOption);
                    this.chartLabel.setVisibility(View.GONE);
                    monthLayout.setVisibility(View.GONE);
                }
                break;
            case 2131233389:
                showSeriesPicker();
                break;
            case 2131232286:
                if (this.barStyle != 2) {
                    this.barStyle = 2;
                    updateTabUi();
                }
                break;
            case 2131232329:
                if (this.barStyle != 1) {
                    this.barStyle = 1;
                    updateTabUi();
                }
                break;
            case 2131232317:
                if (this.barStyle != 3) {
                    this.barStyle = 3;
                    updateTabUi();
                }
                break;
            case 2131232425:
                showSeriesPicker();
                break;
        }
    }

    /**
     * The adapter is cast to CompareAdapter so its column widths can be recomputed for the new
     * screen size before the list redraws. The chart height is then refitted.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);
        RecyclerView.Adapter adapter = this.listView.getAdapter();
        if (adapter != null) {
            CompareAdapter compareAdapter = (CompareAdapter) adapter;
            compareAdapter.computeColumnWidth();
            compareAdapter.notifyDataSetChanged();
        }
        fitHeightToScreen(this.comparisonLayout);
    }

    /**
     * which is the row index in comparisonOptions as passed to showChoiceDialog, so it can be used
     * as the selection index directly.
     */
    DialogInterface.OnClickListener optionClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            selectComparison(which);
        }
    };

    /**
     * readTabSelection must run before loadComparisonFlags, which branches on displayMode. Both
     * need the views found in initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427361);
        initViews();
        readTabSelection();
        loadComparisonFlags();
        attachChart(this.comparisonLayout);
        try {
            SCMUtils.setViewBackgroundColor(findViewById(2131232574), SCMUtils.getPrimaryColorHex());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Any menu item, including the Up arrow, closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only a successful getCompareData response carrying a ChartColumnModel reaches
     * onCompareDataLoaded. Every other response only closes the loading dialog.
     */
    @Override
    public void onSuccess(ApiResponse apiResponse, String methodName) {
        LoadingDialog.hideLoading();
        if (apiResponse != null && methodName != null && apiResponse.isSuccess()
                && methodName.equals("getCompareData")) {

            Object responseObj = apiResponse.getData();
            if (responseObj != null && responseObj instanceof ChartColumnModel) {
                onCompareDataLoaded((ChartColumnModel) responseObj);
            }
        }
    }

}
