/*
 * Shows a billing screen with tabs, an amount summary and pay-now, view-bill and payment-extension
 * actions, filled from a chain of requests whose results all return through one ApiCallback keyed
 * by method name. onCreateView binds the views and requests account details; each success handler
 * stores its result in a field and starts the next request (account details, then statement
 * history, then consumption history), and the consumption handler builds the tabs. If any of those
 * three requests fails, onMessage switches to the GetBillMobNew dashboard request, whose handler
 * builds header-section tabs and then requests configuration, rate plans and a payment-extension
 * check. The isConsumptionTab flag records which path filled the screen, and the tab, amount and
 * pay-now code reads either the statement fields or dashboardResponse to match.
 */
package app.billing.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm.gcm.SecureConstant;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.Billing_Ratepopup_dataset;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.MetricPrefixFormatter;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import constants.ApiConstants;
import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing.adapter.BillTabAdapter;
import app.thermostat.AccountDetails;
import app.billing.model.BillInfo;
import app.billing.model.BillSummary;
import app.billing.model.BillSummaryInfo;
import app.billing.model.ConfigItem;
import app.billing2.BillingResponseParser;
import app.dashboard.model.DashboardResponse;
import app.dashboard.model.HeaderEntry;
import app.dashboard.model.HeaderSection;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.thermostat.ScheduleSlot;
import app.util.DateUtils;
import app.util.Utils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Needs a host activity that is a Billing_Screen, because handlers cast requireActivity() to it to
 * hand over bill summaries, config values and rate lists and to open payments; postNetworkError
 * also casts it to BaseActivity.
 */
public class BillingFragment extends BaseFragment {

    private LinearLayout tabContainer = null;
    /**
     * Number of tab keys counted by the latest addTabs or addDashboardTabs call; selectTab loops
     * up to it over the children of tabContainer.
     */
    private int tabCount = 0;
    /**
     * Only ever 0 in this class, so the first tab is the one shown right after tabs are built.
     */
    private int selectedTabIndex = 0;
    private TextView headerTitle, billTabText, paymentTabText, taxText, usageText, currentChargesText;
    private RecyclerView recyclerView = null;
    private TextView summaryLabelText, dueLabelText, amountValueText, dueDateText;
    private TextView billAmountText, dueDateValueText, totalAmountText;

    private TextView billDateText, previousBalanceText;
    private TextView paymentsText, adjustmentsText, balanceText, lastPaymentText;
    private LinearLayout summaryLayout;
    private LinearLayout amountLayout, dueDateLayout,consumptionLayout;
    private RelativeLayout viewBillButton = null;
    /**
     * Set only by the GetBillMobNew handler, so it stays null on the consumption path;
     * findHeaderEntry reads every dashboard value from it.
     */
    private DashboardResponse dashboardResponse = null;
    private AccountDetails accountDetails = null;
    private BillInfo billInfo = null;
    /**
     * Consumption summary holding usage and unit; populateBillDetails reads it for the usage row.
     */
    private BillSummaryInfo billSummaryInfo = null;
    private TabLayout tabLayout;
    /**
     * Localized titles filled by initTabTitles; getTabTitle reads them by position, so their order
     * matters.
     */
    private ArrayList tabTitles = null;
    public Button payNowButton = null;
    /**
     * Driven by the payment-extension STATUS; updatePaymentButton copies it onto
     * payExtensionButton's enabled state.
     */
    private boolean paymentEnabled = false;
    private RelativeLayout payExtensionButton = null;
    private BillingRequests billingRequests;
    /**
     * Date that the past-due checks parse with the pattern MM/dd/yyyy; the consumption path sets
     * it from the reformatted statement due date and the dashboard path from the dashboard primary
     * value.
     */
    private String billDate = null;
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;
    private RelativeLayout row1,row2,row3,row4,row5,row6,row7,row8,row9,row10;
    private TextView consumptionText;
    /**
     * True once the consumption path built the screen and false after GetBillMobNew; it decides
     * whether tab tags are read as Strings or as HeaderSections and where pay-now takes its
     * amount.
     */
    private boolean isConsumptionTab = false;

    /**
     * Single callback for every BillingRequests call; the method name sent with each request comes
     * back here and picks the handler.
     */
    private final ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String method) {
            // Every request that showed the loading dialog gets it closed here first, whatever the
            // outcome.
            LoadingDialog.hideLoading();
            // A null or unsuccessful response is reported per method: the bill request falls back
            // to the empty-state text, the invoice list prefers the localized unavailable message
            // over the server text, and anything else shows the server message.
            if (response == null || method == null || !response.isSuccess()) {
                if (method.equalsIgnoreCase("GetBillMobNew")) {
                    showEmptyMessage();
                } else if (method.equalsIgnoreCase("GetBillingHistoryList")) {
                    String text = SCMUtils.getLocalizedResource(R.string.viewbill_alert_unavailable);
                    if (SCMUtils.isNullOrBlankString(text))
                        text = response.getMessage();
                    Utils.showErrorDialog(requireActivity(), text);
                } else {
                    Utils.showErrorDialog(requireActivity(), response.getMessage());
                }
                return;
            }

            // Successful responses continue the request chain; each handler starts the next
            // request itself, so the order of steps is set by the handlers, not here.
            switch (method) {
                case "GetBillMobNew":
                    // Dashboard mode: tabs carry HeaderSection tags and the recycler list replaces
                    // the consumption layout.
                    isConsumptionTab =false;
                    consumptionLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    handleBillMobNew(response);
                    break;

                case "NetConfigureBilling":
                    handleConfigSettings(response);
                    break;

                case "GetUsageRatePlanMob":
                    handleRatePlan(response);
                    break;

                case "GetStatementHistory":
                    handleStatementHistory(response);
                    break;
                case "GetConsumptionHistory":
                    // Set before the handler builds the tabs, so any tab selection handled from
                    // then on reads String tags.
                    isConsumptionTab =true;
                    consumptionLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    handleConsumptionHistory(response);
                    break;

                case "GetAccountDetails":
                    handleAccountDetails(response);
                    break;

                case "GetBillingHistoryList":
                    LoadingDialog.hideLoading();
                    // The list is sorted with BillingHistoryFragment.BillComparator, and the
                    // invoice of its first element is opened. An empty list opens nothing.
                    ArrayList<ScheduleSlot> historyList = (ArrayList<ScheduleSlot>) response.getData();
                    if (historyList.size() > 0) {
                        try {
                            Collections.sort(historyList, new BillingHistoryFragment.BillComparator());
                            String invoiceId = historyList.get(0).getValue();
                            openBillPdf(invoiceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case "SetPaymentExtensionMob":
                    try {
                        // The result is a JSON string whose top-level STATUS field decides whether
                        // the extension button is enabled.
                        String result = (String) response.getData();
                        JSONObject json = new JSONObject(result);
                        handlePaymentExtensionResult(json);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "SetPaymentExtensionMobStr":
                    try {
                        String result = (String) response.getData();
                        JSONObject json = new JSONObject(result);
                        // This variant nests the result in objSetPaymentExtension; its Message,
                        // when present, is shown in a dialog before the status is applied.
                        JSONObject extensionJson = json.getJSONObject("objSetPaymentExtension");
                        if (extensionJson.has("Message"))
                            ScmAppSettings.utilities.showMessageDialog(requireActivity(), extensionJson.optString("Message"));
                        handlePaymentExtensionResult(extensionJson);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @Override
        public void onMessage(String message, String method, int statusCode, ApiResponse response) {
            LoadingDialog.hideLoading();
            // A GetBillMobNew message only shows the empty state, with no dialog.
            if (method.equalsIgnoreCase("GetBillMobNew")) {
                showEmptyMessage();
            } else if (method.equalsIgnoreCase("GetBillingHistoryList")) {
                String text = SCMUtils.getLocalizedResource(R.string.viewbill_alert_unavailable);
                if (SCMUtils.isNullOrBlankString(text))
                    text = message;
                Utils.showErrorDialog(requireActivity(), text);
            } else {
                // A failure anywhere in the account, statement or consumption chain falls back to
                // the dashboard bill request, so the screen can still be filled from
                // GetBillMobNew.
                if (method.equalsIgnoreCase("GetConsumptionHistory") ||
                        method.equalsIgnoreCase("GetStatementHistory") ||
                        method.equalsIgnoreCase("GetAccountDetails")) {
                    requestBillMobNew();
                }
                // Network errors go to the activity's handler; other messages show a dialog,
                // except for the rate-plan request, whose failures stay silent.
                if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                } else if (!method.equals("GetUsageRatePlanMob")) {
                    Utils.showErrorDialog(requireActivity(), message);
                }
            }
        }

        @Override
        public void onJsonError(JSONException e, String method) {
            LoadingDialog.hideLoading();
            if ("GetBillMobNew".equals(method)) {
                showEmptyMessage();
            }
        }

        @Override
        public void onError(String error, String method) {
            LoadingDialog.hideLoading();
            if ("GetBillMobNew".equals(method)) {
                showEmptyMessage();
            }
        }
    };

    /**
     * Restyles the label inside a TabLayout tab's custom view; a tab with no custom view, or one
     * without the mytabname text, is left as it is.
     */
    private void updateTabTextStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView == null)
            return;
        TextView tabText = customView.findViewById(R.id.mytabname);
        if (tabText != null)
            styleTabText(selected, tabText);
    }

    /**
     * Builds the invoice query from the account number in preferences, the invoice id and fixed
     * company-name and type values, encrypts it with AesEncryptor, and opens the ViewPdf.aspx page
     * for it in the PDF viewer titled with the localized view-bill label. Any exception is printed
     * and nothing opens.
     */
    private void openBillPdf(String invoiceId) {
        try {
            AesEncryptor aesEncryptor = new AesEncryptor();
            String queryString = "AccountNumber=" + getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()) + "&ExternalInvoiceId=" + invoiceId + "&CompanyName=SampleUtility&Type=Bill";
            // The encrypted text is URL-encoded because it travels as the EncQuery query
            // parameter.
            String encryptedQuery = URLEncoder.encode(aesEncryptor.encrypt(queryString, SecureConstant.instance.getEnck()));
            String baseUrl = ScmAppSettings.utilities.getBaseUrl();
            String pdfUrl = baseUrl + "ViewPdf.aspx?EncQuery=" + encryptedQuery + "&EncType=A";
            // Without a connection the activity's network-error handler runs instead of the
            // viewer.
            if (Utils.isNetworkConnected(requireActivity()))
                SCMUtils.openPdfDocument(requireActivity(), pdfUrl, getDbHelper().getConfigValue(this.getString(R.string.lbl_viewbill), getLanguageCode()), false);
            else
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the user to the configured payment page or to the in-app payment screen with the
     * amount due; exceptions are printed and nothing opens.
     */
    private void onPayNowClicked() {
        try {
            // An external-payment preference that parses as true, together with a non-empty
            // external URL, opens that URL instead of the in-app payment.
            if (SCMUtils.parseBooleanSafely(getPrefStorage().getString(ScmAppSettings.utilities.getExternalPaymentKey())) && !SCMUtils.isNullOrEmpty(getPrefStorage().getString(ScmAppSettings.utilities.getExternalPaymentUrlKey())))
                SCMUtils.openUrl(requireActivity(), getPrefStorage().getString(ScmAppSettings.utilities.getExternalPaymentUrlKey()));
            else {
                // On the consumption path dashboardResponse is never loaded, so the amount comes
                // from accountDetails; a credit balance gets a CR suffix, e.g. a balance of 12.5
                // that isCredit accepts is passed as the currency prefix plus 12.5CR for display
                // and as 12.5CR for the value.
                if(isConsumptionTab)
                {
                    if (Utils.isCredit(String.valueOf(accountDetails.getBalance()))) {
                        ((Billing_Screen) requireActivity()).openPayment(String.format("%s%sCR",  Utils.getCurrencyFormat(), accountDetails.getBalance()),
                                String.format("%sCR", accountDetails.getBalance()));
                    } else {
                        ((Billing_Screen) requireActivity()).openPayment(String.format("%s%s",  Utils.getCurrencyFormat(), accountDetails.getBalance()), String.valueOf(accountDetails.getBalance()));
                    }
                }
                else {
                    // Dashboard path: entry 24 of the BillDetails section supplies both the
                    // display value and the database value passed to openPayment.
                    HeaderEntry entry = findHeaderEntry("BillDetails", "24");
                    ((Billing_Screen) requireActivity()).openPayment(entry.getValue(), entry.getDbValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Row layout for the power tab on the consumption path: the detail rows are shown and rows 8
     * and 9 hidden; hideBillDetailViews sets the exact opposite visibilities.
     */
    private void showBillDetailViews() {
        row8.setVisibility(View.GONE);
        row9.setVisibility(View.GONE);
        row1.setVisibility(View.VISIBLE);
        row2.setVisibility(View.VISIBLE);
        row3.setVisibility(View.VISIBLE);
        row4.setVisibility(View.VISIBLE);
        row5.setVisibility(View.VISIBLE);
        row6.setVisibility(View.VISIBLE);
        row7.setVisibility(View.VISIBLE);
        row10.setVisibility(View.VISIBLE);
    }

    private void hideBillDetailViews() {
        row1.setVisibility(View.GONE);
        row2.setVisibility(View.GONE);
        row3.setVisibility(View.GONE);
        row4.setVisibility(View.GONE);
        row5.setVisibility(View.GONE);
        row6.setVisibility(View.GONE);
        row7.setVisibility(View.GONE);
        row8.setVisibility(View.VISIBLE);
        row9.setVisibility(View.VISIBLE);
        row10.setVisibility(View.GONE);
    }

    /**
     * First step of the consumption chain: keeps the account details, whose balance the tabs and
     * pay-now use, then asks for statement history.
     */
    private void handleAccountDetails(ApiResponse response) {
        try {
            accountDetails = (AccountDetails) response.getData();
            requestStatementHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dashboard-path handler: stores the response, builds header tabs, sends a bill summary to
     * tablet layouts, records the charge id and asks for configuration.
     */
    private void handleBillMobNew(ApiResponse response) {
        try {
            dashboardResponse = (DashboardResponse) response.getData();
            billDate = dashboardResponse.getPrimaryValue();
            // Tabs are built before the summary and stored charge; an exception anywhere in this
            // block skips the remaining steps, including the config request that leads to the
            // rate-plan and extension requests.
            addDashboardTabs(dashboardResponse.getFlaggedSections());

            // On tablets one summary goes to the activity, using the bill date for both date
            // arguments and the tertiary value as the billing period.
            if (SCMUtils.isTablet()) {
                ArrayList<BillSummary> summaryList = new ArrayList<>();
                dashboardResponse.getTertiaryValue();
                BillSummary billSummary = new BillSummary();
                billSummary.setBillDate(billDate, billDate);
                billSummary.setBillPeriod(dashboardResponse.getTertiaryValue());
                summaryList.add(billSummary);
                ((Billing_Screen) requireActivity()).setBillSummaries(summaryList);
            }

            // Must run before requestNetConfigure: the config handler later sends
            // GlobalAccess.currentPage, which storeCurrentCharge sets from entry 24.
            storeCurrentCharge(dashboardResponse);
            requestNetConfigure();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last step of the consumption chain; it relies on billInfo, set by the statement step, for
     * the due date and the billing period.
     */
    private void handleConsumptionHistory(ApiResponse response) {
        try {
            billSummaryInfo = (BillSummaryInfo) response.getData();
            // Reformatted from the yyyy-MM-dd'T'HH:mm:ss response pattern to MM/dd/yyyy because
            // the due-date and amount checks parse billDate with that pattern.
            billDate = DateUtils.reformatDate(billInfo.getDueDate(),"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");

            String fromDate = billInfo.getFromDate();
            fromDate = DateUtils.reformatDate(fromDate,"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");

            String toDate = billInfo.getToDate();
            toDate = DateUtils.reformatDate(toDate,"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");
             // A local map that hides the tabTitles field; it holds the single power tab under key
             // 0, and addTabs reads titles back by that index.
             LinkedHashMap<Integer, String> tabTitles = new LinkedHashMap<>();
             tabTitles.put(0, getDbHelper().getConfigValue(getString(R.string.lbl_power), getLanguageCode()));
             addTabs(tabTitles);

            // On tablets the summary period reads as the from date, the word to, and the to date,
            // both reformatted like the due date.
            if (SCMUtils.isTablet()) {
                ArrayList<BillSummary> summaryList = new ArrayList<>();
                BillSummary billSummary = new BillSummary();
                billSummary.setBillDate(billDate, billDate);
                String gasText = String.format("%s to %s",fromDate,toDate);
                billSummary.setBillPeriod(gasText);
                summaryList.add(billSummary);
                ((Billing_Screen) requireActivity()).setBillSummaries(summaryList);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second step of the consumption chain: keeps the statement, with its dates and charges, then
     * requests consumption history.
     */
    private void handleStatementHistory(ApiResponse response) {
        try {
            billInfo = (BillInfo) response.getData();
            requestConsumptionHistory();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the localized no-records text and hides the empty layout; used whenever the dashboard
     * bill request fails.
     */
    private void showEmptyMessage() {
        emptyText.setText(getDbHelper().getConfigValue(getResources().getString(R.string.NoRecords_MsgFromServer), getLanguageCode()));
        emptyText.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    /**
     * Copies known configuration keys, matched ignoring case, into fields of the hosting
     * Billing_Screen; unknown keys are ignored and a later duplicate key overwrites an earlier
     * one.
     */
    private void handleConfigSettings(ApiResponse response) {
        try {
            List<ConfigItem> list = (List<ConfigItem>) response.getData();
            if (list != null && list.size() > 0) {
                for (ConfigItem config : list) {
                    String key = config.getKey();
                    String value = config.getValue();

                    // Deferred days count as enabled for any non-empty value other than 0, e.g. 5
                    // gives True while 0 or an empty value gives False.
                    if (key.equalsIgnoreCase("Enable Deferred Days")) {
                        if (!SCMUtils.isNullOrEmpty(value) && !value.equalsIgnoreCase("0"))
                            ((Billing_Screen) requireActivity()).enableDeferredDays = "True";
                        else
                            ((Billing_Screen) requireActivity()).enableDeferredDays = "False";
                    }

                    if (key.equalsIgnoreCase("Payment Deferred Days"))
                        ((Billing_Screen) requireActivity()).paymentDeferredDays = value;

                    if (key.equalsIgnoreCase("Maximum Payment Amount"))
                        ((Billing_Screen) requireActivity()).maximumPaymentAmount = value;

                    if (key.equalsIgnoreCase("Payment Extension Days"))
                        ((Billing_Screen) requireActivity()).paymentExtensionDays = value;

                    if (key.equalsIgnoreCase("Processing Fee"))
                        ((Billing_Screen) requireActivity()).processingFee = value;

                    if (key.equalsIgnoreCase("Card Validity Year Length"))
                        ((Billing_Screen) requireActivity()).cardValidityYearLength = value;
                }

                // The follow-up requests go out only when the config list had items; neither of
                // them shows the loading dialog.
                requestRatePlan();
                submitPaymentExtension();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the activity's gas, power and water rate lists with every dataset's lists joined in
     * response order, so the activity's list objects are reused rather than replaced.
     */
    private void handleRatePlan(ApiResponse response) {
        try {
            ArrayList<Billing_Ratepopup_dataset> ratePlanList = (ArrayList<Billing_Ratepopup_dataset>) response.getData();

            ArrayList gasList = ((Billing_Screen) requireActivity()).getGasRateList();
            if (gasList != null) {
                gasList.clear();
            }

            ArrayList powerList = ((Billing_Screen) requireActivity()).getPowerRateList();
            if (powerList != null) {
                powerList.clear();
            }

            ArrayList waterList = ((Billing_Screen) requireActivity()).getWaterRateList();
            if (waterList != null) {
                waterList.clear();
            }

            for (int i = 0; i < ratePlanList.size(); i++) {
                gasList.addAll(ratePlanList.get(i).getGasList());
                powerList.addAll(ratePlanList.get(i).getPowerList());
                waterList.addAll(ratePlanList.get(i).getWaterList());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null or empty list keeps whatever adapter the recycler already had, so the rows of the
     * previously shown section stay on screen.
     */
    private void showBillList(ArrayList list) {
        if (list != null && list.size() > 0) {
            BillTabAdapter billTabAdapter = new BillTabAdapter(requireActivity(), list, billDate);
            recyclerView.setAdapter(billTabAdapter);
        }
    }

    /**
     * A zero or credit balance blanks the last-payment and due-date value texts and shows the
     * localized N/A in black; otherwise the due date is shown, in red when the balance is positive
     * and the date has passed.
     */
    private void updateDueDate(BillInfo info, AccountDetails details) {
        billDate = DateUtils.reformatDate(info.getDueDate(),"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");

        if (details.getBalance() == 0 || Utils.isCredit(String.valueOf(details.getBalance()))) {
            lastPaymentText.setText("");
            dueDateValueText.setText("");
            dueDateText.setTextColor(getResources().getColor(R.color.black));
            dueDateText.setText(getDbHelper().getConfigValue(this.getResources().getString(R.string.lbl_na), getLanguageCode()));

        } else {
            if (details.getBalance() > 0 && DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                dueDateLayout.setVisibility(View.VISIBLE);
                dueDateText.setTextColor(this.getResources().getColor(R.color.RedErrorColor));
                dueDateText.setText(billDate);

            } else {
                dueDateLayout.setVisibility(View.VISIBLE);
                dueDateText.setText(billDate);

            }
        }
    }

    /**
     * Colours the bill amount; showBillTab passes the current charges here, not the balance.
     */
    private void updateBalanceText(String balance, BillInfo info) {
        // A zero amount always shows the currency prefix and 0.00 in black.
        if (Double.parseDouble(Utils.extractNumber(balance)) == 0) {
            billAmountText.setTextColor(getResources().getColor(R.color.black));
            billAmountText.setText(String.format("%s0.00", Utils.getCurrencyFormat()));

        } else if (Double.parseDouble(Utils.extractNumber(String.valueOf(info.getCurrentCharges()))) != 0 && !Utils.isCredit(String.valueOf(info.getCurrentCharges())) || !DateUtils.isPast(billDate,"MM/dd/yyyy")) {
            if (Double.parseDouble(Utils.extractNumber(balance)) > 0 && !DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                billAmountText.setTextColor(getResources().getColor(R.color.black));
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

            } else if (Double.parseDouble(Utils.extractNumber(balance)) > 0 && DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                billAmountText.setTextColor(getResources().getColor(R.color.RedErrorColor));
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

            } else {
                billAmountText.setText( String.format("%s%s", Utils.getCurrencyFormat(), balance));

            }
        } else {
            // Reached only when the charges are zero or credit and the date is past; the amount is
            // then shown in black.
            billAmountText.setTextColor(getResources().getColor(R.color.black));
            billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

        }
    }

    private void updatePaymentTabLabel() {
        try {
            // Exceptions from the config lookup are printed and the label keeps its previous text.
            billTabText.setText(getDbHelper().getConfigValue(getString(R.string.sc_acct_detail_title), getLanguageCode()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dashboard counterpart of updateDueDate: entry 24 of BillDetails stands in for the balance
     * and the dashboard primary value becomes billDate.
     */
    private void updateBillDetailsFromDashboard(DashboardResponse response) {
        try {
            HeaderEntry entry = findHeaderEntry("BillDetails", "24");
            billDate = response.getPrimaryValue();
            // Read as (entry present and its amount zero) or amount is credit; either case shows
            // the N/A due date.
            if (entry != null && Double.parseDouble(Utils.extractNumber(entry.getValue())) == 0 || Utils.isCredit(entry.getValue())) {
                lastPaymentText.setText("");
                dueDateValueText.setText("");
                dueDateText.setTextColor(getResources().getColor(R.color.black));
                dueDateText.setText(getDbHelper().getConfigValue(this.getResources().getString(R.string.lbl_na), getLanguageCode()));

            } else {
                // A positive amount with a past billDate shows the due date in red; any other
                // amount shows it without changing colour.
                if (Double.parseDouble(Utils.extractNumber(entry.getValue())) > 0 && DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                    dueDateLayout.setVisibility(View.VISIBLE);
                    dueDateText.setTextColor(getResources().getColor(R.color.RedErrorColor));
                    dueDateText.setText(billDate);

                } else {
                    dueDateLayout.setVisibility(View.VISIBLE);
                    dueDateText.setText(billDate);

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePaymentButton() {
        if (paymentEnabled) {
            payExtensionButton.setEnabled(true);
        } else {
            payExtensionButton.setEnabled(false);
        }
    }

    /**
     * Pay now is shown only when Billing.PayBill is enabled in the config table, the hide-pay-now
     * preference is false and the user has the PayNowButton permission; each later check can only
     * hide it.
     */
    private void updatePayButtonVisibility() {
        if (getDbHelper().isConfigEnabled("Billing.PayBill")) {
            payNowButton.setVisibility(View.VISIBLE);
            if (getPrefStorage().getBoolean(ScmAppSettings.utilities.getHidePayNowKey()))
                payNowButton.setVisibility(View.GONE);
            if (!GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.PayNowButton.EditOnly"))
                payNowButton.setVisibility(View.GONE);
        } else
            payNowButton.setVisibility(View.GONE);
    }

    /**
     * View bill asks for the invoice history, whose handler opens the first invoice after sorting;
     * pay now goes to onPayNowClicked; the extension button sends the Str variant of the extension
     * request.
     */
    private void setClickListeners() {
        viewBillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(getContext());
                billingRequests.getInvoiceHistory("GetBillingHistoryList", getPrefStorage().getString(ScmAppSettings.utilities.getCustomerNumberKey()), getPrefStorage().getString(ScmAppSettings.utilities.getSessionTokenKey()), getLanguageCode());
            }
        });


        payNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPayNowClicked();
            }
        });


        payExtensionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPaymentExtensionStr();
            }
        });
    }

    private void setHeaderTitle() {
        String title = getDbHelper().getConfigValue(this.getString(R.string.home_billing), getLanguageCode());
        headerTitle.setText(title);
    }

    /**
     * For any saved user id other than 1, the due-date, extension and view-bill controls are
     * hidden and labels get the localized payments, due and pay-now texts; showBillTab and
     * showHeaderTab branch on the same id.
     */
    private void applyRestrictedUi() {
        if (!GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
            dueDateLayout.setVisibility(View.GONE);
            String paymentTabTitle = getDbHelper().getConfigValue(this.getString(R.string.lbl_filter_payments), getLanguageCode());
            summaryLabelText.setText(paymentTabTitle);
            String dueLabel = getDbHelper().getConfigValue(this.getString(R.string.lbl_due), getLanguageCode());
            dueLabelText.setText(dueLabel);
            payExtensionButton.setVisibility(View.GONE);
            viewBillButton.setVisibility(View.GONE);
            String payNowText = getDbHelper().getConfigValue(this.getString(R.string.lbl_pay_now), getLanguageCode());
            payNowButton.setText(payNowText);
        }
    }

    /**
     * Restyles every custom tab in tabContainer: the first, last and middle tabs get their own
     * background shape, with a bordered variant for the selected one, then all get a stroke and
     * the selected tab is filled and given white text.
     */
    private void selectTab(int selectedIndex) {
        // The string from getLanguage() is parsed as a colour here and in the other tab styling
        // code; Color.parseColor throws on a value it cannot parse.
        String themePrimaryColor = getPrefStorage().getLanguage();
        int primaryColor = Color.parseColor(themePrimaryColor);

        for (int index = 0; index < tabCount; index++) {
            // Stops at the first missing child, so a tabCount larger than the number of views
            // added ends the loop early.
            if (tabContainer.getChildAt(index) == null)
                break;

            // With a single tab, index 0 also equals tabCount - 1 but takes this branch first, so
            // the lone tab gets the left-edge shape.
            if (index == 0) {
                if (selectedIndex == index)
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.lft_rtangular_bg_right_border);
                else
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.lft_rrectangular_background);

            } else if (index == tabCount - 1) {
                if (selectedIndex == index)
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.rgt_rtangular_bg_right_border);
                else
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.rgt_rrectangular_background);

            } else {
                if (index == selectedIndex)
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.center_rectangular_bg_right_border);
                else
                    tabContainer.getChildAt(index).findViewById(R.id.bg).setBackgroundResource(R.drawable.center_rectangular_background);

            }

            SCMUtils.setGradientStrokeColor(tabContainer.getChildAt(index).findViewById(R.id.bg), themePrimaryColor, 1);

            if (index == selectedIndex)
                ((TextView) tabContainer.getChildAt(index).findViewById(R.id.mytabname)).setTextColor(getResources().getColor(R.color.White));
            else
                ((TextView) tabContainer.getChildAt(index).findViewById(R.id.mytabname)).setTextColor(Color.parseColor(getPrefStorage().getLanguage()));

            // A two-stop gradient of the same colour gives the selected tab a solid fill.
            if (index == selectedIndex)
                SCMUtils.setGradientBackground(tabContainer.getChildAt(index).findViewById(R.id.bg),
                        new int[]{primaryColor, primaryColor});

        }
    }

    /**
     * Consumption-path tab display; it needs billInfo, accountDetails and billSummaryInfo, which
     * the request chain fills before addTabs calls it.
     */
    private void showBillTab(int index, String tabTitle) {
        selectTab(index);

        // For users whose saved id is not 1, only the amount strip changes: the power tab shows
        // the balance and current charges, other tabs go through updatePaymentAmountForTab.
        if (!GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
            if (tabTitle.equals(getDbHelper().getConfigValue(getString(R.string.lbl_power), getLanguageCode()))) {
                amountLayout.setVisibility(View.VISIBLE);
                amountValueText.setTextColor(getResources().getColor(R.color.black));
                // Amounts pass through MetricPrefixFormatter.formatCompact with 2 as its second
                // argument before the currency prefix is added.
                amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(accountDetails.getBalance(), 2)));
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(billInfo.getCurrentCharges(), 2)));
            } else {
                amountLayout.setVisibility(View.GONE);
                updatePaymentAmountForTab(tabTitle, billInfo, accountDetails);
            }
        } else if (tabTitle.equals(getDbHelper().getConfigValue(getString(R.string.lbl_power), getLanguageCode()))) {
            if (GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.PaymentExtension.Access"))
                payExtensionButton.setVisibility(View.GONE);
            else
                payExtensionButton.setVisibility(View.GONE);
            if (GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.ViewBill.Access"))
                viewBillButton.setVisibility(View.VISIBLE);
            else
                viewBillButton.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            dueLabelText.setText(getDbHelper().getConfigValue(this.getResources().getString(R.string.btn_pay_now), getLanguageCode()));
            amountValueText.setTextColor(getResources().getColor(R.color.black));
            // Order matters: updateDueDate sets billDate, which updateBalanceText and
            // setAmountText then test with isPast.
            updateDueDate(billInfo, accountDetails);
            populateBillDetails(billInfo, accountDetails, billSummaryInfo);
            // The current charges fill billAmountText here, while setAmountText shows the account
            // balance in amountValueText.
            updateBalanceText(MetricPrefixFormatter.formatCompact(billInfo.getCurrentCharges(), 2), billInfo);
            setAmountText(MetricPrefixFormatter.formatCompact(accountDetails.getBalance(), 2));
            showBillDetailViews();
        } else {
            // Any other tab title hides the summary, due date, amount and bill-detail rows and
            // shows the consumption rows instead.
            summaryLayout.setVisibility(View.GONE);
            dueDateLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            payExtensionButton.setVisibility(View.GONE);
            viewBillButton.setVisibility(View.GONE);
            hideBillDetailViews();
            updatePaymentAmountForTab(tabTitle, billInfo, accountDetails);

        }
    }

    /**
     * Dashboard-path tab display: lists the section's entries, then fills the amount strip from
     * BillDetails entries or, for other sections, through updateTabDetails.
     */
    private void showHeaderTab(int index, HeaderSection section) {
        selectTab(index);
        showBillList(section.getEntries());

        if (!GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
            if (section.getSectionName().equalsIgnoreCase("BillDetails")) {
                // Entry 20's last recharge amount goes in billAmountText beside the section total.
                HeaderEntry entry = findHeaderEntry("BillDetails", "20");
                amountLayout.setVisibility(View.VISIBLE);
                amountValueText.setTextColor(getResources().getColor(R.color.black));
                amountValueText.setText(section.getSectionValue());
                billAmountText.setText(entry.getLastRechargeAmount());

            } else {
                amountLayout.setVisibility(View.GONE);
                updateTabDetails(section);
            }
        } else if (section.getSectionName().equalsIgnoreCase("BillDetails")) {
            if (GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.PaymentExtension.Access"))
                payExtensionButton.setVisibility(View.GONE);
            else
                payExtensionButton.setVisibility(View.GONE);
            if (GlobalAccess.getInstance().isAllowed("Billing.UtilityBill.ViewBill.Access"))
                viewBillButton.setVisibility(View.VISIBLE);
            else
                viewBillButton.setVisibility(View.GONE);

            dueDateLayout.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
            dueLabelText.setText(getDbHelper().getConfigValue(this.getResources().getString(R.string.btn_pay_now), getLanguageCode()));
            amountValueText.setTextColor(getResources().getColor(R.color.black));
            // Sets billDate from the dashboard before setBalanceAmount and setAmountText test it.
            updateBillDetailsFromDashboard(dashboardResponse);
            // Entry 19 supplies the balance; without it both amount texts keep their previous
            // contents.
            HeaderEntry entry = findHeaderEntry("BillDetails", "19");

            if (entry != null) {
                setBalanceAmount(entry.getValue());
                setAmountText(section.getSectionValue());
            }
        } else {
            dueDateLayout.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
            payExtensionButton.setVisibility(View.GONE);
            viewBillButton.setVisibility(View.GONE);
            updateTabDetails(section);

        }
    }

    /**
     * Same colour rules as updateBalanceText, with entry 24's amount standing in for the current
     * charges: zero shows 0.00 in black, a positive amount shows red once billDate has passed.
     */
    private void setBalanceAmount(String balance) {
        HeaderEntry entry = findHeaderEntry("BillDetails", "24");
        if (Double.parseDouble(Utils.extractNumber(balance)) == 0) {
            billAmountText.setTextColor(getResources().getColor(R.color.black));
            billAmountText.setText(Utils.getCurrencyFormat() + "0.00");

        } else if (Double.parseDouble(Utils.extractNumber(entry.getValue())) != 0 && !Utils.isCredit(entry.getValue()) || !DateUtils.isPast(billDate,"MM/dd/yyyy")) {
            if (Double.parseDouble(Utils.extractNumber(balance)) > 0 && !DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                billAmountText.setTextColor(getResources().getColor(R.color.black));
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

            } else if (Double.parseDouble(Utils.extractNumber(balance)) > 0 && DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                billAmountText.setTextColor(getResources().getColor(R.color.RedErrorColor));
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

            } else {
                billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

            }
        } else {
            billAmountText.setTextColor(getResources().getColor(R.color.black));
            billAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), balance));

        }
    }

    /**
     * A zero amount shows 0.00 in black and a credit amount shows in green; a positive amount is
     * black before billDate and red after it; anything else keeps its colour. Example: 30.00, not
     * credit, date past: red.
     */
    private void setAmountText(String amount) {
        if (Double.parseDouble(Utils.extractNumber(amount)) == 0) {
            amountValueText.setTextColor(getResources().getColor(R.color.black));
            amountValueText.setText(Utils.getCurrencyFormat() + "0.00");

        } else if (Utils.isCredit(amount)) {
            amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), amount));
            amountValueText.setTextColor(getResources().getColor(R.color.GreenStatusColor));

        } else {
            if (Double.parseDouble(Utils.extractNumber(amount)) > 0 && !DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                amountValueText.setTextColor(getResources().getColor(R.color.black));
                amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), amount));
            } else if (Double.parseDouble(Utils.extractNumber(amount)) > 0 && DateUtils.isPast(billDate,"MM/dd/yyyy")) {
                amountValueText.setTextColor(getResources().getColor(R.color.RedErrorColor));
                amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), amount));
            } else {
                amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), amount));
            }
        }
    }

    /**
     * Vertical list with the default item animator and the shared divider helper.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        SCMUtils.addRecyclerDivider(requireActivity(), recyclerView);
    }
    /**
     * The header title lives in the activity layout and every other view in the fragment
     * container; later setup dereferences these fields, so this must run before it.
     */
    private void bindViews(ViewGroup container) {
        headerTitle = requireActivity().findViewById(R.id.headertxtName);
        billTabText = container.findViewById(R.id.item_title);
        paymentTabText = container.findViewById(R.id.item_payment);
        tabContainer = container.findViewById(R.id.tabLayout);
        amountLayout = container.findViewById(R.id.amount_layout);
        dueDateLayout = container.findViewById(R.id.due_date_layout);
        dueDateValueText = container.findViewById(R.id.lastdate);
        recyclerView = container.findViewById(R.id.bill_recyclerview);
        billAmountText = container.findViewById(R.id.subscribename);
        summaryLabelText = container.findViewById(R.id.summary_text);
        dueLabelText = container.findViewById(R.id.item_due);
        amountValueText = container.findViewById(R.id.item_paynow);
        dueDateText = container.findViewById(R.id.date);
        viewBillButton = container.findViewById(R.id.viewbill);
        payNowButton = container.findViewById(R.id.btnpaynwdfs);
        payExtensionButton = container.findViewById(R.id.btnpaymentextension);
        lastPaymentText = container.findViewById(R.id.last_payment_text);
        emptyLayout = container.findViewById(R.id.onbarding_empty_BillingList_lay);
        emptyText = container.findViewById(R.id.tv_no_data);

        billDateText = container.findViewById(R.id.bill_date);
        totalAmountText = container.findViewById(R.id.total_amount);
        taxText = container.findViewById(R.id.tax);
        usageText = container.findViewById(R.id.usage);
        currentChargesText = container.findViewById(R.id.current_charges);
        previousBalanceText = container.findViewById(R.id.previousbalance);
        paymentsText = container.findViewById(R.id.payments);
        adjustmentsText = container.findViewById(R.id.adjustments);
        balanceText = container.findViewById(R.id.balance);

        row1 = container.findViewById(R.id.row1);
        row2 = container.findViewById(R.id.row2);
        row3 = container.findViewById(R.id.row3);
        row4 = container.findViewById(R.id.row4);
        row5 = container.findViewById(R.id.row5);
        row6 = container.findViewById(R.id.row6);
        row7 = container.findViewById(R.id.row7);

        consumptionLayout = container.findViewById(R.id.consumptionlayout);
        row8 = container.findViewById(R.id.row8);
        row9 = container.findViewById(R.id.row9);
        row10 = container.findViewById(R.id.row10);
        consumptionText = container.findViewById(R.id.consumption);

        summaryLayout = container.findViewById(R.id.summary_layout);
        tabLayout = container.findViewById(R.id.tabs);
    }
    /**
     * Styles the Material tab bar from the colour returned by getLanguage() and wires tab
     * selection to the same display methods the custom tabs use.
     */
    private void setupTabLayout() {
        if (tabLayout != null) {
            tabLayout.setSelectedTabIndicatorColor(
                    Color.parseColor(SharedprefStorage.getInstance(getContext())
                            .getLanguage()));

            tabLayout.setTabTextColors(
                    ResourcesCompat.getColor(
                            getResources(),
                            R.color.darkGrayNew,
                            null
                    ),
                    Color.parseColor(
                            SharedprefStorage.getInstance(getContext())
                                    .getLanguage()
                    )
            );

            // Child 0 of the TabLayout is taken as its tab strip; when it is a LinearLayout, a 2
            // by 1 divider in the light hint colour is drawn between tabs, padded by three_dp.
            View tabStrip = tabLayout.getChildAt(0);
            if (tabStrip instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) tabStrip;
                layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                GradientDrawable divider = new GradientDrawable();
                divider.setColor(this.getResources().getColor(R.color.lightTextHint));
                divider.setSize(2, 1);

                layout.setDividerPadding(
                        this.getResources().getDimensionPixelSize(R.dimen.three_dp)
                );
                layout.setDividerDrawable(divider);
            }

            tabLayout.addOnTabSelectedListener(
                    new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            updateTabTextStyle(tab, false);
                        }

                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            updateTabTextStyle(tab, true);

                            // The flag picks the tag type: addTabs tags each tab with its String
                            // title and addDashboardTabs with its HeaderSection; a null tag shows
                            // nothing.
                            if (isConsumptionTab) {
                                String powerTitle = (String) tab.getTag();

                                if (powerTitle != null) {
                                    showBillTab(tab.getPosition(), powerTitle);
                                }
                            } else {
                                HeaderSection section = (HeaderSection) tab.getTag();

                                if (section != null) {
                                    showHeaderTab(tab.getPosition(), section);
                                }
                            }
                        }
                    }
            );
        }
    }
    /**
     * Keeps entry 24's billing id in GlobalAccess.currentPage, which both payment-extension
     * requests send; a missing entry throws inside, is printed, and leaves the old value.
     */
    private void storeCurrentCharge(DashboardResponse response) {
        try {
            HeaderEntry entry = findHeaderEntry("BillDetails", "24");
            GlobalAccess.getInstance().currentPage = entry.getBillingId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the detail rows: the period as from, localized to, and to; usage with its unit from
     * the consumption summary; and each charge formatted compactly with the currency prefix. Total
     * and current charges both show getCurrentCharges, and the balance row shows the account
     * balance.
     */
    private void populateBillDetails(BillInfo info, AccountDetails details, BillSummaryInfo summary) {
        String from = DateUtils.reformatDate(info.getFromDate(),"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");
        String to = DateUtils.reformatDate(info.getToDate(),"yyyy-MM-dd'T'HH:mm:ss","MM/dd/yyyy");
        usageText.setText(String.format("%s %s", summary.getUsage(), summary.getUnit()));
        currentChargesText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getCurrentCharges(), 2)));
        billDateText.setText(String.format("%s %s %s", from, getDbHelper().getConfigValue(this.getString(R.string.lbl_to), getLanguageCode()), to));
        totalAmountText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getCurrentCharges(), 2)));
        consumptionText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getUsageCharges(), 2)));
        taxText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getTax(), 2)));
        previousBalanceText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getPreviousBalance(), 2)));
        paymentsText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getPayments(), 2)));
        adjustmentsText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(info.getAdjustments(), 2)));
        balanceText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(details.getBalance(), 2)));
    }

    /**
     * Text tabs added from the consumption history response.
     */
    private void addTabs(LinkedHashMap<Integer, String> tabTitles) {
        // Titles are read back with get(i), which only finds them when the keys are 0 to n-1, as
        // handleConsumptionHistory builds them; a null title adds no tab.
        ArrayList<Integer> tabKeys = new ArrayList<>();
        String tabTitle;
        for (Map.Entry<Integer, String> entry : tabTitles.entrySet()) {
            tabKeys.add(entry.getKey());
        }

         tabCount = tabKeys.size();

        for (int i = 0; i < tabKeys.size(); i++) {
             tabTitle = tabTitles.get(i);

            if (tabTitle != null) {
                // Each title is added twice: as a clickable view in tabContainer and as a
                // TabLayout tab whose tag is the title string.
                tabContainer.addView(createTabView(i, tabTitle));

                TabLayout.Tab tab = tabLayout.newTab();
                tab.setTag(tabTitle);
                tab.setCustomView(createTabLabel(tabTitle));

                tabLayout.addTab(tab);
            }
        }

        // Shows tab 0 straight away; existing tab views are not removed, so a second call adds
        // tabs after the old ones.
        showBillTab(selectedTabIndex, tabTitles.get(selectedTabIndex));
    }

    /**
     * STATUS 1 disables the extension button; any other value, including a missing STATUS that
     * optString reads as an empty string, enables it.
     */
    private void handlePaymentExtensionResult(JSONObject json) {
        if (json.optString("STATUS").equalsIgnoreCase("1"))
            paymentEnabled = false;
        else
            paymentEnabled = true;
        updatePaymentButton();
    }

    /**
     * HeaderSection tabs added from: Dashboard/BillMobNew.
     */
    private void addDashboardTabs(LinkedHashMap<String, HeaderSection> tabs) {
        // Keys come back with the last section moved to the front, e.g. Power, Water, BillDetails
        // becomes BillDetails, Power, Water.
        ArrayList<String> tabKeys = orderedKeys(tabs.keySet());

        // tabCount counts every key, even one whose section is null and so gets no view; selectTab
        // then stops at the first missing child.
        tabCount = tabKeys.size();

        for (int i = 0; i < tabKeys.size(); i++) {
            if(tabs.get(tabKeys.get(i)) != null)
            {
                HeaderSection section = tabs.get(tabKeys.get(i));

                if (section != null) {
                    tabContainer.addView(createDashboardTabView(i, section));

                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setTag(section);
                    tab.setCustomView(createTabLabel(getTabTitle(section.getSectionName())));

                    tabLayout.addTab(tab);
                }
            }
        }

        // Shows the section at position 0 of the reordered keys; an empty map throws here, and the
        // caller's catch stops the rest of handleBillMobNew.
        showHeaderTab(selectedTabIndex, tabs.get(tabKeys.get(selectedTabIndex)));
    }

    /**
     * Selected labels use the colour from getLanguage() and the bold font, others dark gray and
     * the regular font; the font file is loaded from assets on every call.
     */
    private void styleTabText(boolean selected, TextView text) {
        if (selected) {
            text.setTextColor(Color.parseColor(SharedprefStorage.getInstance(getContext()).getLanguage()));
            text.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Myriad_Pro_Bold.ttf"));
        } else {
            text.setTextColor(ResourcesCompat.getColor(getResources(), R.color.darkGrayNew, null));
            text.setTypeface(Typeface.createFromAsset(requireActivity().getAssets(), "fonts/Myriad_Pro_Regular.ttf"));
        }
    }

    // Maps a section name to its translated tab title.
    private String getTabTitle(String title) {
        // Positions follow initTabTitles, so BillDetails shows the pay-strip label at index 2 and
        // SolidWaste the shut-off label at index 4; an unknown name gives an empty string, and an
        // exception, such as tabTitles being null, returns the name unchanged.
        try {
            switch (title) {
                case "Power":
                    return (String) tabTitles.get(0);
                case "Water":
                    return (String) tabTitles.get(1);
                case "Gas":
                    return (String) tabTitles.get(3);
                case "SolidWaste":
                    return (String) tabTitles.get(4);
                case "BillDetails":
                    return (String) tabTitles.get(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return title;
        }
        return "";
    }

    // Moves the last key to the front.
    private ArrayList orderedKeys(Set keySet) {
        // A single key stays as it is: [A] becomes [A, A] and then [A]. An empty set makes get(-1)
        // throw, which is printed, and the empty list is returned.
        ArrayList<String> tabKeys = new ArrayList<>(keySet);
        try {
            tabKeys.add(0, tabKeys.get(tabKeys.size() - 1));

            tabKeys.remove(tabKeys.size() - 1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return tabKeys;
    }

    /**
     * Sent without the loading dialog, right after the config handler runs; it uses the billing id
     * that storeCurrentCharge stored.
     */
    private void submitPaymentExtension() {
        billingRequests.setPaymentExtension("SetPaymentExtensionMob",
                getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()), GlobalAccess.getInstance().currentPage,
                getLanguageCode(), getPrefStorage().getString(ScmAppSettings.utilities.getUserIdKey()));
    }

    /**
     * Sent without the loading dialog; its handler refills the activity's rate lists and its
     * failures show no dialog.
     */
    private void requestRatePlan() {
        billingRequests.getCurrentRate("GetUsageRatePlanMob",
                getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()), getLanguageCode(),
                getPrefStorage().getString(ScmAppSettings.utilities.getUserIdKey()));
    }

    /**
     * Totals the numeric part of each entry's value; e.g. values parsing to 10.5 and 4.25 give
     * 14.75, shown with the currency prefix through formatCompact. An empty list gives the
     * formatted zero, and an exception gives an empty string.
     */
    private String sumAmounts(ArrayList<HeaderEntry> entries) {
        try {
            Double total = 0.0;
            for (int i = 0; i < entries.size(); i++) {
                total += SCMUtils.parseDoubleSafely(Utils.extractNumber(entries.get(i).getValue()));
            }

            return Utils.getCurrencyFormat() + MetricPrefixFormatter.formatCompact(total, 2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Inflated without attaching, so the caller adds it; the click listener captures index and
     * section and shows that section when the background is tapped.
     */
    private View createDashboardTabView(int index, HeaderSection section) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.billing_tabslayout, tabContainer, false);

        LinearLayout tabBackground = (LinearLayout) view.findViewById(R.id.bg);

        TextView tabName;
        tabName = view.findViewById(R.id.mytabname);

        tabName.setText(getTabTitle(section.getSectionName()));

        tabBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHeaderTab(index, section);
            }
        });

        return view;
    }

    /**
     * Same as the dashboard tab view, but the click shows the consumption-path tab for the
     * captured title.
     */
    private View createTabView(int index, final String tabTitle) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.billing_tabslayout, tabContainer, false);

        LinearLayout tabBackground = (LinearLayout) view.findViewById(R.id.bg);

        TextView tabName;
        tabName = view.findViewById(R.id.mytabname);

        tabName.setText(tabTitle);

        tabBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBillTab(index, tabTitle);
            }
        });

        return view;
    }

    /**
     * Custom view for TabLayout tabs, starting in the unselected style until the selection
     * listener restyles it.
     */
    private View createTabLabel(String title) {
        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.billing_billtabitem, tabLayout, false);

        TextView text = view.findViewById(R.id.mytabname);
        text.setText(title);
        styleTabText(false, text);

        return view;
    }

    /**
     * Returns the first entry of the named section whose head id matches ignoring case, or null
     * when none matches; a missing dashboard response or section throws inside and also yields
     * null.
     */
    private HeaderEntry findHeaderEntry(String sectionName, String entryId) {
        try {
            LinkedHashMap<String, HeaderSection> tabs = dashboardResponse.getFlaggedSections();
            HeaderSection section = tabs.get(sectionName);
            ArrayList<HeaderEntry> entries = section.getEntries();

            if (entries != null) {
                for (int i = 0; i < entries.size(); i++) {
                    if (entries.get(i).getHeadId().equalsIgnoreCase(entryId)) {
                        return entries.get(i);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void updatePaymentAmountForTab(String tabTitle, BillInfo info, AccountDetails details) {
         // Only the tab titled with the localized pay-strip label changes the amount, showing the
         // account balance in the light pay-now colour.
         if (tabTitle.equals(getDbHelper().getConfigValue(getString(R.string.paynowButton_payStrip), getLanguageCode()))) {
             amountValueText.setTextColor(getResources().getColor(R.color.TextColor_LightPayNow));
             amountValueText.setText(String.format("%s%s", Utils.getCurrencyFormat(), MetricPrefixFormatter.formatCompact(accountDetails.getBalance(), 2)));

         }
     }

    /**
     * Each named section shows one entry's header name and value: Power head id 6, Water 9, Gas
     * 12; SolidWaste shows a localized label and the sum of all its entries instead. Names compare
     * ignoring case.
     */
    private void updateTabDetails(HeaderSection section) {
        if (section.getSectionName().equalsIgnoreCase("Power")) {
            HeaderEntry entry = findHeaderEntry("Power", "6");
            dueLabelText.setText(entry.getHeaderName());
            amountValueText.setTextColor(getResources().getColor(R.color.TextColor_LightPayNow));
            amountValueText.setText(entry.getValue());
        }

        if (section.getSectionName().equalsIgnoreCase("Water")) {
            HeaderEntry entry = findHeaderEntry("Water", "9");
            dueLabelText.setText(entry.getHeaderName());
            amountValueText.setTextColor(getResources().getColor(R.color.black));
            amountValueText.setText(entry.getValue());
        }

        if (section.getSectionName().equalsIgnoreCase("Gas")) {
            HeaderEntry entry = findHeaderEntry("Gas", "12");
            dueLabelText.setText(entry.getHeaderName());
            amountValueText.setTextColor(getResources().getColor(R.color.TextColor_LightPayNow));
            amountValueText.setText(entry.getValue());
        }

        if (section.getSectionName().equalsIgnoreCase("SolidWaste")) {
            dueLabelText.setText(getDbHelper().getConfigValue(this.getResources().getString(R.string.lbl_solid_waste), getLanguageCode()));
            amountValueText.setTextColor(getResources().getColor(R.color.TextColor_LightPayNow));
            amountValueText.setText(sumAmounts(section.getEntries()));
        }
    }

    /**
     * Creates the request helper with this fragment's callback before anything can send a request,
     * then sets up base dependencies, the tab title list and the translation of the container's
     * views.
     */
    private void initViews(ViewGroup container) {
        billingRequests = new BillingRequests(new BillingResponseParser(), apiCallback);
        initDependencies();
        initTabTitles();
        getGlobalAccess().translateViews(container);
    }

    private void initTabTitles() {
        tabTitles = new ArrayList<>();
        // getConfigValue is called with each string resource and the language code; the order of
        // these adds is the index order getTabTitle relies on.
        tabTitles.add(getDbHelper().getConfigValue(getString(R.string.lbl_power), getLanguageCode()));
        tabTitles.add(getDbHelper().getConfigValue(getString(R.string.lbl_water), getLanguageCode()));
        tabTitles.add(getDbHelper().getConfigValue(getString(R.string.paynowButton_payStrip), getLanguageCode()));
        tabTitles.add(getDbHelper().getConfigValue(getString(R.string.lbl_gas), getLanguageCode()));
        tabTitles.add(getDbHelper().getConfigValue(getString(R.string.shutOff), getLanguageCode()));
    }

    /**
     * Entry point of the dashboard path, reached only from onMessage when the consumption chain
     * fails.
     */
    private void requestBillMobNew() {
        LoadingDialog.showLoading(requireActivity());
        billingRequests.getBill("GetBillMobNew", getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()), "0", getLanguageCode(), getPrefStorage().getString(ScmAppSettings.utilities.getUserIdKey()));
    }

    /**
     * Its handler stores config values on the activity and starts the rate-plan and
     * payment-extension requests; exceptions while building the request are printed.
     */
    private void requestNetConfigure() {
        try {
            billingRequests.configureNetBilling("NetConfigureBilling", "3", getPrefStorage().getString(ScmAppSettings.utilities.getUserIdKey()),
                    getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()), getPrefStorage().getString(ScmAppSettings.utilities.getUtilityIdKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the consumption chain; called once from onCreateView, after all views are set up.
     */
    private void requestAccountDetails() {
        LoadingDialog.showLoading(requireActivity());
        billingRequests.getTylerAccountDetails("GetAccountDetails", getPrefStorage().getString(ScmAppSettings.utilities.getCustomerNumberKey()));
    }

    /**
     * Asks for consumption history starting three years before now, formatted MM/dd/yyyy in the
     * default locale.
     */
    private void requestConsumptionHistory() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -3);

            String dateBeforeYear = sdf.format(calendar.getTime());
            LoadingDialog.showLoading(requireActivity());
            billingRequests.getTylerConsumptionHistory("GetConsumptionHistory",
                    dateBeforeYear, getPrefStorage().getString(ScmAppSettings.utilities.getCustomerNumberKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same three-year window as the consumption request; its handler then starts that request.
     */
    private void requestStatementHistory() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -3);

            String dateBeforeYear = sdf.format(calendar.getTime());
            LoadingDialog.showLoading(requireActivity());
            billingRequests.getTylerStatementHistory("GetStatementHistory",
                    dateBeforeYear, getPrefStorage().getString(ScmAppSettings.utilities.getCustomerNumberKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Button-driven extension request with the loading dialog; its response is unwrapped from
     * objSetPaymentExtension and may show a message.
     */
    private void submitPaymentExtensionStr() {
        try {
            LoadingDialog.showLoading(requireActivity());
            billingRequests.setPaymentExtension("SetPaymentExtensionMobStr",
                    getPrefStorage().getString(ScmAppSettings.utilities.getAccountNumberKey()), GlobalAccess.getInstance().currentPage,
                    getLanguageCode(), getPrefStorage().getString(ScmAppSettings.utilities.getUserIdKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Order matters: views are bound before listeners and setup touch them, and the first request
     * is sent only after setup, so its callbacks find the views in place.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {

        inflateContainer(
                inflater,
                container,
                R.layout.billing_billtab_acc
        );

        // initViews runs before bindViews; it creates billingRequests and translates the
        // container's views.
        initViews(getContainer());

        bindViews(getContainer());

        ((Billing_Screen) requireActivity()).loadingView.setVisibility(View.VISIBLE);

        setClickListeners();

        applyRestrictedUi();

        setupRecyclerView();

        setupTabLayout();

        setHeaderTitle();

        updatePaymentTabLabel();

        requestAccountDetails();

        updatePayButtonVisibility();

        return getContainer();
    }
}
