/*
 * Shows a utility account's bill history and payment history in one RecyclerView with two tabs,
 * fetching each kind through BillingRequests and handling every result in serviceCallback. Fetched
 * data is kept whole in allBills and allPayments. reloadFromSource copies it into the displayed
 * billList or paymentList, which are sorted newest first and narrowed to the lowDate to highDate
 * range by refreshList or applyDateFilter before a new adapter is attached. reloadFromSource fills
 * only the current tab's list, so most later branches use paymentList.size() > 0 to tell which
 * kind is on screen. onCreateView must compute the drawables and look-back dates before calling
 * initViews, which either restores state from the fragment arguments or starts a fetch.
 */
package app.billing.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing.model.BillingPaymentHistoryItem;
import app.billing.model.PaymentHistoryItem;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import constants.ApiConstants;
import response.ApiResponse;
import app.thermostat.ScheduleSlot;
import app.ui.BillHistoryAdapter;
import app.ui.BillHistoryAdapter2;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONException;

/**
 * Shows bill or payment history in one RecyclerView, with a tab per kind. An optional date range
 * comes back from the bundle returned by getArguments() and is handed to Billing_Screen's filter.
 */
public class BillingHistoryFragment extends BaseFragment {

    public LinearLayout billingTab;
    public LinearLayout paymentTab;
    public TextView headerTitle;
    TextView billLabel;
    TextView rangeLabel;
    RecyclerView recyclerView;
    TextView paymentLabel;
    LinearLayout listContainer;
    /**
     * Built in onCreateView from the color string stored in preferences; selectedDrawable becomes
     * the payment tab background when the saved user id is "0".
     */
    private GradientDrawable selectedDrawable;
    private GradientDrawable unselectedDrawable;
    TextView dateRangeText;
    BillingRequests historyService;
    TextView detailsButton;
    String oneYearAgo;
    String threeYearsAgo;
    String emptyString = "";
    /**
     * Bounds of the shown range, kept as the raw date strings taken from the items or from the
     * arguments. Both empty means no range yet: the fill-in code in the range and filter methods
     * only sets them when both are empty, and resetAndReload returns them to empty.
     */
    String lowDate = "";
    String highDate = "";
    /**
     * Copies of the from and to dates read from the arguments in initViews; resetAndReload clears
     * them.
     */
    String savedLowDate = "";
    String savedHighDate = "";
    /**
     * Either the fragment arguments or a new Bundle made in initViews or resetAndReload. It
     * carries the selected tab to Billing_Screen, and refreshList takes its filtering path only
     * while it is non-null.
     */
    Bundle savedState = null;
    private View billIndicator;
    private View paymentIndicator;
    /**
     * Lists the adapters are built on directly. Their contents are replaced in place, from the
     * full lists or from the filtered lists, rather than by assigning new list objects.
     */
    private ArrayList<ScheduleSlot> billList = new ArrayList<>();
    private ArrayList<BillingPaymentHistoryItem> paymentList = new ArrayList<>();
    /**
     * Full result of the last fetch or restore, and the source reloadFromSource copies from. After
     * a billing fetch, a converted payment fetch or a restore, these fields hold the very list
     * objects also held in billHistoryData or paymentHistoryData, so clearing one empties the
     * other.
     */
    private ArrayList<BillingPaymentHistoryItem> allPayments = new ArrayList<BillingPaymentHistoryItem>();
    private ArrayList<ScheduleSlot> allBills = new ArrayList<ScheduleSlot>();
    /**
     * Scratch lists rebuilt by refreshList and applyDateFilter; their contents are then copied
     * back into billList or paymentList.
     */
    private ArrayList<ScheduleSlot> filteredBills = new ArrayList<ScheduleSlot>();
    private ArrayList<BillingPaymentHistoryItem> filteredPayments = new ArrayList<>();
    /**
     * Receives every BillingRequests result, since historyService is built with it in initViews.
     * The method name passed back decides which branch handles the data and how getData() is cast.
     */
    private ApiCallback serviceCallback = new ApiCallback() {
        @Override
        public void onMessage(String status, String webMethod, int statusCode, ApiResponse response) {
            // The loading dialog shown at each request site is hidden first, whatever the message.
            LoadingDialog.hideLoading();
            if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else if (webMethod.equals("GetBillingHistoryList")) {
                recyclerView.setAdapter(null);
                Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue("ML_Dashboard_Billing_NoData", getLanguageCode()));
            } else if(webMethod.equals("GetCISPaymentHistoryList")){
                // When the payment service call reports a message, payments are requested again
                // through GetPaymentHistoryList for the span from oneYearAgo to today in
                // MM/dd/yyyy, with the loading dialog shown again. That result comes back through
                // onSuccess under the new method name.
                LoadingDialog.showLoading(requireActivity());
                historyService.getBillingHistoryList("GetPaymentHistoryList",getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),oneYearAgo, SCMUtils.getFormattedCurrentDate("MM/dd/yyyy"),getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),getLanguageCode(),getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()));
            } else {
                recyclerView.setAdapter(null);
                Utils.showUpdateAlert(requireActivity(), status);
            }
        }

        @Override
        public void onSuccess(ApiResponse response, String method) {
            // Only a successful response that has a method name reaches the switch; anything else
            // shows the response message.
            if (response != null && method != null && response.isSuccess()) {
                switch (method) {
                    // This case does nothing inside the switch and breaks, so its data is handled
                    // by the conversion code after the switch.
                    case "GetCISPaymentHistoryList":
                        break;
                    case "GetBillingHistoryList":
                        LoadingDialog.hideLoading();
                        // Kept so the details listener can pass the unfiltered bills to
                        // Billing_Screen.
                        billHistoryData = (ArrayList<ScheduleSlot>) response.getData();
                        billList.clear();
                        allBills.clear();
                        try {
                            allBills = billHistoryData;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        billList.addAll(allBills);
                        // BillComparator puts the newest end time first, which the date range
                        // methods rely on to read highDate from index 0 and lowDate from the last
                        // index.
                        sortBills(billList);
                        if (billList.size() > 0) {
                            AppLog.error("billing size", allBills.size() + "");
                            AppLog.error("Service all list size", billList.size() + "");
                            listContainer.setVisibility(View.VISIBLE);

                            // Sets the range text before filtering; with both dates empty it takes
                            // highDate from the newest bill and lowDate from the oldest.
                            updateBillDateRange();

                            setTab(currentTab);

                            // reloadFromSource refills billList from allBills only when currentTab
                            // is BILLING; refreshList then filters by the range and attaches a
                            // fresh adapter.
                            reloadFromSource();

                            refreshList();
                        } else {
                            setTab(currentTab);
                            // With no bills an adapter on the empty list is still attached,
                            // replacing any earlier one so old rows disappear. This dialog's OK
                            // button also pops this fragment off the back stack.
                            billAdapter = new BillHistoryAdapter(requireActivity(), allBills, getLanguageCode());
                            recyclerView.setAdapter(billAdapter);
                            Dialog dialog = new AlertDialog.Builder(requireActivity())
                                    .setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode())))
                                    .setMessage(getDbHelper().getConfigValue(getString(R.string.ML_NoBillGenerated), getLanguageCode()))
                                    .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            requireActivity().getSupportFragmentManager().popBackStack();
                                        }
                                    }).create();
                            dialog.show();
                            // Looked up after show() so the styling applies to the message view of
                            // the dialog on screen.
                            TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
                            dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.cmp_body_text_size));
                            dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                        }

                        return;

                    case "GetPaymentHistoryList":
                        LoadingDialog.hideLoading();
                        paymentList.clear();
                        if (allPayments != null) allPayments.clear();
                        paymentHistoryData = (ArrayList<BillingPaymentHistoryItem>) response.getData();
                        allPayments = (ArrayList<BillingPaymentHistoryItem>) response.getData();
                        paymentList.addAll(allPayments);
                        sortPayments(paymentList);
                        if (paymentList.size() > 0) {
                            listContainer.setVisibility(View.VISIBLE);
                            updatePaymentDateRange();

                            reloadFromSource();
                            refreshList();

                        } else {
                            setTab(currentTab);
                            // Same handling as the empty bill case, except that OK here only
                            // dismisses the dialog and the fragment stays.
                            paymentAdapter = new BillHistoryAdapter2(requireActivity(), allPayments, getLanguageCode());
                            recyclerView.setAdapter(paymentAdapter);
                            Dialog dialog = new AlertDialog.Builder(requireActivity())
                                    .setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode())))
                                    .setMessage(getDbHelper().getLabelText("ML_NoPaymentMade", getLanguageCode()))
                                    .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    }).create();

                            dialog.show();
                            TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
                            dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                    getResources().getDimension(R.dimen.cmp_body_text_size));
                            dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                        }
                        break;
                    default:
                        return;
                }
                // Payment records are converted into payment history items
                LoadingDialog.hideLoading();
                // Each PaymentHistoryItem in the response becomes a BillingPaymentHistoryItem
                // carrying only its amount and payment date, so the rest of the fragment works
                // with a single payment type.
                paymentList.clear();
                if (allPayments != null) allPayments.clear();
                paymentRecords = (ArrayList<PaymentHistoryItem>) response.getData();
                ArrayList<BillingPaymentHistoryItem> arrayListData = new ArrayList<>();
                for (int i = 0; i < paymentRecords.size(); i++) {
                    BillingPaymentHistoryItem temp = new BillingPaymentHistoryItem();
                    temp.setAmount(paymentRecords.get(i).getAmount());
                    temp.setPaymentDate(paymentRecords.get(i).getPaymentDate());
                    arrayListData.add(temp);
                }
                // Both fields point at the same new list, which the filter screen later receives
                // as paymentHistoryData.
                paymentHistoryData = arrayListData;
                allPayments = paymentHistoryData;
                paymentList.addAll(allPayments);
                sortPayments(paymentList);
                // From here on the handling matches the GetPaymentHistoryList case: show and
                // filter when there are payments, otherwise an empty adapter and a dismiss-only
                // dialog.
                if (paymentList.size() > 0) {
                    listContainer.setVisibility(View.VISIBLE);
                    updatePaymentDateRange();

                    reloadFromSource();
                    refreshList();

                } else {
                    setTab(currentTab);
                    paymentAdapter = new BillHistoryAdapter2(requireActivity(), allPayments, getLanguageCode());
                    recyclerView.setAdapter(paymentAdapter);
                    Dialog dialog = new AlertDialog.Builder(requireActivity())
                            .setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode())))
                            .setMessage(getDbHelper().getLabelText("ML_NoPaymentMade", getLanguageCode()))
                            .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).create();

                    dialog.show();
                    TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
                    dialogMessage.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(R.dimen.cmp_body_text_size));
                    dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getMessage());
            }
        }

        @Override
        public void onError(String string, String string2) {
            // Both error hooks only hide the loading dialog; the list on screen is left as it was.
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String string) {
            LoadingDialog.hideLoading();
        }
    };
    /**
     * Opens Billing_Screen's filter with the bundle, now updated with the current tab, together
     * with the unfiltered bill and payment data from the last fetch or restore.
     */
    private View.OnClickListener detailsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            try {
                savedState.putSerializable("selectedTabName", currentTab);
                Billing_Screen screen = (Billing_Screen) requireActivity();
                // Any exception here, including requireActivity() not being a Billing_Screen, is printed and the
                // click does nothing.
                screen.showBillingHistoryFilter(savedState, billHistoryData, paymentHistoryData);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Raw payment list cast from the response before conversion into BillingPaymentHistoryItem
     * objects.
     */
    ArrayList<PaymentHistoryItem> paymentRecords;
    /**
     * Read from the "IsFiltered" argument in initViews. While true, a tab click drops the range
     * and refetches through resetAndReload instead of fetching directly; refreshList's path
     * without a bundle can also clear it.
     */
    boolean isFiltered = false;
    private View.OnClickListener billingTabClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // The tab is recorded before either path, so resetAndReload fetches for the newly
            // chosen tab.
            currentTab = HistoryTab.BILLING;
            if (isFiltered) {
                resetAndReload();
            } else {
                setTab(currentTab);
                LoadingDialog.showLoading(requireActivity());
                // Bills are fetched by utility account number, user id and language code; the
                // response arrives in onSuccess as GetBillingHistoryList.
                historyService.getInvoiceHistory("GetBillingHistoryList", getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getLanguageCode());
            }
        }
    };
    private View.OnClickListener paymentTabClick = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            currentTab = HistoryTab.PAYMENT;
            if (isFiltered) {
                resetAndReload();
            } else {
                setTab(currentTab);
                LoadingDialog.showLoading(requireActivity());
                // Payments are requested from threeYearsAgo onward with the utility account number
                // value; a message reply falls back to GetPaymentHistoryList in onMessage.
                historyService.getTylerPaymentHistory("GetCISPaymentHistoryList", threeYearsAgo, getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
            }
        }
    };
    /**
     * Starts as BILLING, so a first view with no arguments fetches bills. It is also serialized
     * into the bundle under "selectedTabName".
     */
    HistoryTab currentTab = HistoryTab.BILLING;
    BillHistoryAdapter billAdapter = null;
    BillHistoryAdapter2 paymentAdapter = null;
    /**
     * Unfiltered data handed to the filter screen by the details listener; resetAndReload sets
     * both to null.
     */
    ArrayList<ScheduleSlot> billHistoryData;
    ArrayList<BillingPaymentHistoryItem> paymentHistoryData;

    /**
     * Colors the selected tab's indicator with the color string from
     * getPrefStorage().getLanguage() and the other with R.color.indicatorColor. Only
     * Resources.NotFoundException is caught here, so an exception of any other type reaches the
     * caller.
     */
    private void setTab(HistoryTab tab) {
        currentTab = tab;
        switch (tab) {
            case BILLING:
                try {
                    billIndicator.setBackgroundColor(Color.parseColor(getPrefStorage().getLanguage()));
                    paymentIndicator.setBackgroundColor(getResources().getColor(R.color.indicatorColor));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case PAYMENT:
                try {
                    billIndicator.setBackgroundColor(getResources().getColor(R.color.indicatorColor));
                    paymentIndicator.setBackgroundColor(Color.parseColor(getPrefStorage().getLanguage()));
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Relies on billList being sorted newest first. For bills A (newest), B and C (oldest) with
     * both dates empty, highDate becomes A's end time and lowDate C's, and the text reads " C to
     * A". When the dates are already set, only the text is rewritten.
     */
    private void updateBillDateRange() {
        try {
            if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("")) {
                if (billList.size() > 0) {
                    highDate = billList.get(0).getEndTime();
                    lowDate = billList.get(billList.size() - 1).getEndTime();
                }
            }
            try {
                dateRangeText.setText(" " + lowDate + " to " + highDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like updateBillDateRange but has no size check. On an empty paymentList, get(0) throws
     * IndexOutOfBoundsException, which the outer catch prints, leaving both dates and the text
     * unchanged.
     */
    private void updatePaymentDateRange() {
        try {
            if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("")) {
                highDate = paymentList.get(0).getPaymentDate();
                lowDate = paymentList.get(paymentList.size() - 1).getPaymentDate();
            }
            try {
                dateRangeText.setText(" " + lowDate + " to " + highDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners. It then either restores lists, range and tab from the bundle
     * returned by getArguments(), or starts a fresh bundle and fetches history for currentTab. Any exception
     * stops the remaining setup and is printed.
     */
    private void initViews() {
        try {
            billLabel = (TextView) getContainer().findViewById(R.id.billing_Span_Bill);
            paymentLabel = (TextView) getContainer().findViewById(R.id.billing_Span_Payment);
            paymentTab = (LinearLayout) getContainer().findViewById(R.id.tab_payment);
            billingTab = (LinearLayout) getContainer().findViewById(R.id.tab_bill);
            recyclerView = (RecyclerView) getContainer().findViewById(R.id.payment_recycler_view);
            listContainer = (LinearLayout) getContainer().findViewById(R.id.list_container);

            // Every fetch from here on reports to serviceCallback.
            historyService = new BillingRequests(new BillingResponseParser(), serviceCallback);
            // These two views are looked up in the activity's layout, not in this fragment's
            // container.
            rangeLabel = (TextView) requireActivity().findViewById(R.id.billing_span_billing_history);
            headerTitle = (TextView) requireActivity().findViewById(R.id.header_title);
            dateRangeText = (TextView) getContainer().findViewById(R.id.daaterange_text);
            detailsButton = (TextView) getContainer().findViewById(R.id.details_text);

            billIndicator = getContainer().findViewById(R.id.view_indicator_left);
            paymentIndicator = getContainer().findViewById(R.id.view_indicator_right);

            billingTab.setOnClickListener(billingTabClick);
            paymentTab.setOnClickListener(paymentTabClick);
            detailsButton.setOnClickListener(detailsClickListener);

            // The header is hidden even though its text is set just after.
            headerTitle.setVisibility(View.GONE);

            headerTitle.setText(getDbHelper().getConfigValue(getString(R.string.billing), getLanguageCode()));
            billLabel.setText(getDbHelper().getConfigValue(getString(R.string.billing_bill_segment), getLanguageCode()));
            paymentLabel.setText(getDbHelper().getLabelText("ML_Billing_Span_Payment", getLanguageCode()));

            // A saved user id of "1" shows both tabs. "0" hides both tabs and gives the payment
            // tab the selected style, and any other value leaves the tabs as inflated.
            if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("1")) {
                rangeLabel.setText(getDbHelper().getConfigValue(getString(R.string.billing_span_billing_history), getLanguageCode()));
                paymentTab.setVisibility(View.VISIBLE);
                billingTab.setVisibility(View.VISIBLE);

            } else if(GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0"))
            {
                rangeLabel.setText(getDbHelper().getConfigValue(getString(R.string.payment_span_billing_history), getLanguageCode()));
                // billingTab gets payparam with weight 0 and paymentTab gets billingparam with
                // weight 100, so the payment tab would take all the spare width of the row.
                int tabHeight = (int) getResources().getDimension(R.dimen.dp_0_tab_height);
                int weight = 0;
                LinearLayout.LayoutParams payparam = new LinearLayout.LayoutParams(
                        0, tabHeight, weight);
                LinearLayout.LayoutParams billingparam = new LinearLayout.LayoutParams(
                        0, tabHeight, 100f);

                // Update visibility and layout parameters
                billingTab.setVisibility(View.GONE);
                billingTab.setLayoutParams(payparam);
                paymentTab.setVisibility(View.GONE);
                paymentTab.setLayoutParams(billingparam);
                paymentLabel.setText(getDbHelper().getConfigValue(getString(R.string.payment_short_label), getLanguageCode()));

                // Set selected tab's background and text color

                paymentTab.setBackground(selectedDrawable);
                paymentLabel.setTextColor(this.getResources().getColor(R.color.cmp_th_text_cl));

            }
            getGlobalAccess().translateViews(getContainer());
            // use a linear layout manager
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(requireActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Non-null arguments mean a return from the filter screen carrying data, range and
            // tab; null means a first visit that has to fetch.
            savedState = getArguments();
            if (savedState != null) {
                // The keys come from ScmAppSettings, the same ones the filter screen is expected
                // to write the chosen range under.
                savedLowDate = savedState.getString(ScmAppSettings.utilities.getFromDateKey());
                savedHighDate = savedState.getString(ScmAppSettings.utilities.getToDateKey());
                ArrayList<ScheduleSlot> tempBillHistoryData = (ArrayList<ScheduleSlot>) savedState.getSerializable("billhistorydataset");
                ArrayList<BillingPaymentHistoryItem> paymentHistoryData = (ArrayList<BillingPaymentHistoryItem>) savedState.getSerializable("paymenthistorydataset");

                billList.clear();
                paymentList.clear();

                allBills.clear();
                allPayments.clear();

                // The restored lists become both the filter-screen data and the source lists, with
                // each pair of fields pointing at the same object.
                billHistoryData = tempBillHistoryData;
                this.paymentHistoryData = paymentHistoryData;

                try {
                    allBills = tempBillHistoryData;
                    allPayments = paymentHistoryData;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null checks keep a missing list in the arguments from throwing here; that kind
                // is simply shown empty.
                if (allBills != null) billList.addAll(allBills);
                if (paymentHistoryData != null) paymentList.addAll(paymentHistoryData);
                lowDate = savedLowDate;
                highDate = savedHighDate;
                // Bundle.getBoolean returns false when the key is absent.
                isFiltered = savedState.getBoolean("IsFiltered");
                currentTab = (HistoryTab) savedState.getSerializable("selectedTabName");
                setTab(currentTab);
                AppLog.debug("BillingHistory_All_Fragment", "low date received : " + lowDate);
                // Narrows billList or paymentList to the restored range; the adapter is chosen
                // right after because applyDateFilter attaches none.
                applyDateFilter();
                billAdapter = null;
                // The adapter kind follows whether the restored payment data is non-empty, not
                // currentTab, and it is built on the already filtered paymentList or billList.
                if (paymentHistoryData != null) {
                    if (paymentHistoryData.size() > 0) {
                        paymentAdapter = new BillHistoryAdapter2(requireActivity(), paymentList, getLanguageCode());
                        recyclerView.setAdapter(paymentAdapter);
                    } else {
                        billAdapter = new BillHistoryAdapter(requireActivity(), billList, getLanguageCode());
                        recyclerView.setAdapter(billAdapter);
                    }
                } else {
                    billAdapter = new BillHistoryAdapter(requireActivity(), billList, getLanguageCode());
                    recyclerView.setAdapter(billAdapter);
                }
            } else {
                // A fresh bundle holding only the tab, so the details button has something to pass
                // along.
                savedState = new Bundle();
                savedState.putSerializable("selectedTabName", currentTab);
                setTab(currentTab);
                LoadingDialog.showLoading(requireActivity());
                // currentTab keeps its value if this same fragment instance recreates its view, so
                // either request can run here.
                if (currentTab == HistoryTab.PAYMENT) {
                    historyService.getTylerPaymentHistory("GetCISPaymentHistoryList", threeYearsAgo, getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()));
                } else {
                    historyService.getInvoiceHistory("GetBillingHistoryList", getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getLanguageCode());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops every list, both ranges and the filtered flag, replaces the bundle with one holding
     * only the tab, and fetches the current tab's data again. Since allBills may be the same
     * object as billHistoryData, the clear empties that list for every holder before the field is
     * nulled.
     */
    private void resetAndReload() {
        savedState = null;
        billList.clear();
        paymentList.clear();
        if (allBills != null) allBills.clear();
        if (allPayments != null) allPayments.clear();
        filteredBills.clear();
        filteredPayments.clear();
        billHistoryData = null;
        paymentHistoryData = null;
        lowDate = "";
        highDate = "";
        savedLowDate = "";
        savedHighDate = "";
        isFiltered = false;

        savedState = new Bundle();
        savedState.putSerializable("selectedTabName", currentTab);
        setTab(currentTab);
        LoadingDialog.showLoading(requireActivity());
        if (currentTab == HistoryTab.PAYMENT) {
            historyService.getTylerPaymentHistory("GetCISPaymentHistoryList", threeYearsAgo, getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()));
        } else {
            historyService.getInvoiceHistory("GetBillingHistoryList", getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getLanguageCode());
        }
    }

    /**
     * Takes one of two paths depending on savedState. With a bundle it rebuilds the shown list
     * from source, fills an empty range from the newest and oldest items and keeps the bills whose
     * end time lies within the range, while payments are kept whole. Without a bundle it only
     * re-sorts and resets the range to the ends of the list. Both paths attach a fresh adapter and
     * update the range text.
     */
    private void refreshList() {

        if (savedState != null) {

            filteredBills.clear();
            filteredPayments.clear();
            reloadFromSource();

            // After reloadFromSource only the current tab's list has items, so this size test
            // stands in for the tab check.
            if (paymentList.size() > 0) {
                sortPayments(paymentList);
            } else {
                sortBills(billList);
            }
            try {
                if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("")) {
                    if (paymentList.size() > 0) {
                        highDate = paymentList.get(0).getPaymentDate();
                        lowDate = paymentList.get(paymentList.size() - 1).getPaymentDate();
                    } else if (billList.size() > 0) {
                        highDate = billList.get(0).getEndTime();
                        lowDate = billList.get(billList.size() - 1).getEndTime();
                    }
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            Date whdknfnv = null, whdknfnvs;
            try {
                // If either bound is missing, every item of the shown kind is kept unfiltered.
                if (lowDate.isEmpty() || highDate.isEmpty()) {
                    if (paymentList.size() > 0) {
                        filteredPayments.addAll(paymentList);
                    } else {
                        filteredBills.addAll(billList);
                    }
                } else {
                    whdknfnv = BaseFragment.Companion.getDefaultDateFormat().parse(lowDate);
                    whdknfnvs = BaseFragment.Companion.getDefaultDateFormat().parse(highDate);
                    if (paymentList.size() > 0) {
                        filteredPayments.addAll(paymentList);
                    } else {
                        for (int i = 0; i < billList.size(); i++) {
                            Date effectiveDates = BaseFragment.Companion.getDefaultDateFormat().parse(billList.get(i).getEndTime());
                            // The && binds first, so this is strictly between the bounds or equal
                            // to either one. With bounds L and H, a bill ending exactly on L or H
                            // is kept, one in between is kept, and one after H is dropped.
                            if (effectiveDates.after(whdknfnv) && effectiveDates.before(whdknfnvs) || effectiveDates.equals(whdknfnvs) || effectiveDates.equals(whdknfnv)) {
                                filteredBills.add(billList.get(i));
                            }
                        }
                    }
                }
            } catch (ParseException e) {
                // A ParseException ends the loop early, so bills added before the bad date stay
                // and the rest are dropped from the shown list below.
                e.printStackTrace();
            }
            // Copies the filtered items back into the list object the new adapter will be built
            // on.
            if (paymentList.size() > 0) {
                paymentList.clear();
                paymentList.addAll(filteredPayments);
            } else {
                billList.clear();
                billList.addAll(filteredBills);
            }
            // Each tab shows its own "nothing found" dialog when its filtered list came out empty,
            // including when the source list was empty.
            if (currentTab == HistoryTab.PAYMENT) {
                if (filteredPayments.size() <= 0) {
                    Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode()), getDbHelper().getConfigValue("ML_NoPaymentMade", getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), "");
                }
            }
            if (currentTab == HistoryTab.BILLING) {
                if (filteredBills.size() <= 0) {

                    Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.ML_NoBillGenerated), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), "");
                }
            }
            // Both adapters are rebuilt on each refresh rather than notified of changes.
            billAdapter = null;
            paymentAdapter = null;

            if (paymentList.size() > 0) {
                paymentAdapter = new BillHistoryAdapter2(requireActivity(), paymentList, getLanguageCode());
                recyclerView.setAdapter(paymentAdapter);
            } else {
                billAdapter = new BillHistoryAdapter(requireActivity(), billList, getLanguageCode());
                recyclerView.setAdapter(billAdapter);
            }
        }
        else
        {

            try {
                if (paymentList.size() > 0) {
                    sortPayments(paymentList);
                } else {
                    sortBills(billList);
                }
                if (billList != null && billList.size() > 0) {
                    // The range is reset to the list's ends in both branches. The else branch also
                    // clears isFiltered, which happens only when a range was set and filteredBills
                    // still holds items from an earlier filtering.
                    if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("") || filteredBills.size() <= 0) {
                        highDate = billList.get(0).getEndTime();
                        lowDate = billList.get(billList.size() - 1).getEndTime();
                    }
                    else
                    {
                        isFiltered = false;
                        highDate = billList.get(0).getEndTime();
                        lowDate = billList.get(billList.size() - 1).getEndTime();
                    }

                }
                else
                if ( paymentList != null && paymentList.size() > 0 ) {
                    if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("") || filteredPayments.size() <= 0) {
                        highDate = paymentList.get(0).getPaymentDate();
                        lowDate = paymentList.get(paymentList.size() - 1).getPaymentDate();
                    }
                    else
                    {
                        isFiltered = false;
                        highDate = paymentList.get(0).getPaymentDate();
                        lowDate = paymentList.get(paymentList.size() - 1).getPaymentDate();
                    }
                }
                else
                {
                    // Nothing is shown, so no range applies.
                    isFiltered = false;
                }

                billAdapter = null;
                paymentAdapter = null;
                if (paymentList.size() > 0) {
                    paymentAdapter = new BillHistoryAdapter2(requireActivity(), paymentList, getLanguageCode());
                    recyclerView.setAdapter(paymentAdapter);
                } else {
                    billAdapter = new BillHistoryAdapter(requireActivity(), billList, getLanguageCode());
                    recyclerView.setAdapter(billAdapter);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The dates are already set by either path, so this mostly rewrites the text; with no
        // items and no range it reads " to ".
        if (paymentList.size()>0) {
            updatePaymentDateRange();
        }else {
            updateBillDateRange();
        }
    }
    /**
     * Sorts in place, newest end time first. Any exception is printed and the list is left in
     * whatever order the sort reached.
     */
    private void sortBills(ArrayList<ScheduleSlot> data) {
        try {
            BillComparator billComparator = new BillComparator();
            Collections.sort(data, billComparator);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts payments in place, newest first; an empty list is skipped.
     */
    private void sortPayments(ArrayList<BillingPaymentHistoryItem> data) {
        try {
            if (data.size() > 0) {
                PaymentComparator billComparator = new PaymentComparator();
                Collections.sort(data, billComparator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundles) {
        // The order matters: the container and dependencies come first, then the drawables and
        // look-back dates, then initViews, which may fetch with threeYearsAgo and uses
        // selectedDrawable.
        inflateContainer(inflater, container, R.layout.activity_common_landing);
        initDependencies();
        try {

            // If this parse throws, the drawables and both look-back dates stay null for the rest
            // of setup.
            int color = Color.parseColor(getPrefStorage().getLanguage());
            // Create drawables for programmatically setting backgrounds
            selectedDrawable = SCMUtils.createStrokedGradientDrawable(1, color, color);
            unselectedDrawable = SCMUtils.createStrokedGradientDrawable(1, color, Color.WHITE);
            //Local date one year back

            Calendar calendar = Calendar.getInstance();
            // The value formatted next is one year before now, in local time and MM/dd/yyyy.
            calendar.add(Calendar.YEAR, -1);
            Date currentDateMinus3Years = calendar.getTime();
            DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

            oneYearAgo = dateFormat.format(currentDateMinus3Years);
            Calendar calendar3 = Calendar.getInstance();
            // Three years back, the start date sent with the payment service requests.
            calendar3.add(Calendar.YEAR, -3);
            Date currentDateMinus3Years3 = calendar3.getTime();
            threeYearsAgo = dateFormat.format(currentDateMinus3Years3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        try{
            // Runs after initViews because detailsButton is only bound there.
            SCMUtils.setViewsGradientStroke(getPrefStorage().getLanguage(), 1, detailsButton);
        }catch (Exception e){
            e.printStackTrace();
        }
        return getContainer();
    }

    /**
     * Used when restoring from arguments. It rebuilds the shown list from source, fills an empty
     * range and keeps the items of the shown kind whose date lies within lowDate and highDate,
     * both ends included. Unlike refreshList it filters payments too and attaches no adapter.
     */
    public void applyDateFilter() {
        filteredBills.clear();
        filteredPayments.clear();
        reloadFromSource();

        if (paymentList.size() > 0) {
            sortPayments(paymentList);
        } else {
            sortBills(billList);
        }
        try {
            // With both lists empty, billList.get(0) throws IndexOutOfBoundsException, which is
            // printed; the dates stay empty and the next step keeps everything, which here is
            // nothing.
            if (highDate.equalsIgnoreCase("") && lowDate.equalsIgnoreCase("")) {
                if (paymentList.size() > 0) {
                    highDate = paymentList.get(0).getPaymentDate();
                    lowDate = paymentList.get(paymentList.size() - 1).getPaymentDate();
                } else {
                    highDate = billList.get(0).getEndTime();
                    lowDate = billList.get(billList.size() - 1).getEndTime();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Date high, whdknfnv = null;
        try {
            if (lowDate.isEmpty() || highDate.isEmpty()) {
                if (paymentList.size() > 0) {
                    filteredPayments.addAll(paymentList);
                } else {
                    filteredBills.addAll(billList);
                }

            } else {
                whdknfnv = BaseFragment.Companion.getDefaultDateFormat().parse(lowDate);
                high = BaseFragment.Companion.getDefaultDateFormat().parse(highDate);
                if (paymentList.size() > 0) {
                    for (int i = 0; i < paymentList.size(); i++) {
                        Date effectiveDates = BaseFragment.Companion.getDefaultDateFormat().parse(paymentList.get(i).getPaymentDate());
                        // The same inclusive test as for bills: a payment dated exactly on lowDate
                        // or highDate is kept.
                        if (effectiveDates.after(whdknfnv) && effectiveDates.before(high) || effectiveDates.equals(high) || effectiveDates.equals(whdknfnv)) {
                            filteredPayments.add(paymentList.get(i));
                        }
                    }

                } else {
                    for (int i = 0; i < billList.size(); i++) {
                        Date effectiveDates = BaseFragment.Companion.getDefaultDateFormat().parse(billList.get(i).getEndTime());
                        if (effectiveDates.after(whdknfnv) && effectiveDates.before(high) || effectiveDates.equals(high) || effectiveDates.equals(whdknfnv)) {
                            filteredBills.add(billList.get(i));
                        }
                    }

                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        billList.clear();
        paymentList.clear();
        // The shown kind is picked by whether any payment survived. On the payment tab, if none
        // did, billList takes filteredBills, which is also empty there, so both lists end up empty
        // and the dialog below appears.
        if (filteredPayments.size() > 0) {
            paymentList.addAll(filteredPayments);
        } else {
            billList.addAll(filteredBills);
        }
        if (currentTab == HistoryTab.PAYMENT) {
            if (filteredPayments.size() <= 0) {
                Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode()), getDbHelper().getConfigValue("ML_NoPaymentMade", getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), "");
            }
        }
        if (currentTab == HistoryTab.BILLING) {
            if (filteredBills.size() <= 0) {
                Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.payment_history_title), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.ML_NoBillGenerated), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ok), getLanguageCode()), "");
            }
        }
    }

    /**
     * Resets the shown lists from the full lists for currentTab only, leaving the other kind
     * empty. A null source list makes addAll throw, which is printed, and both lists stay empty.
     */
    public void reloadFromSource() {
        try {
            billList.clear();
            paymentList.clear();

            if (currentTab == HistoryTab.BILLING) {
                billList.addAll(allBills);
            } else if (currentTab == HistoryTab.PAYMENT) {
                paymentList.addAll(allPayments);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * Orders payments newest first by parsing getPaymentDate() as yyyy-MM-dd'T'HH:mm:ss. For a at
     * 10:00 and b at 12:00 on the same day, compare(a, b) gives 1, so b sorts first. A parse
     * failure on either item returns 0, treating the pair as equal.
     */
    public class PaymentComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            int result = comparePayments((BillingPaymentHistoryItem) arg0, (BillingPaymentHistoryItem) arg1);
            return result;
        }

        public int comparePayments(BillingPaymentHistoryItem dateToCompare1, BillingPaymentHistoryItem dateToCompare2) {
            int ret = 0;
            try {
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                long date1 = outputFormat.parse(dateToCompare2.getPaymentDate()).getTime();
                long date2 = outputFormat.parse(dateToCompare1.getPaymentDate()).getTime();
                if (date1 > date2) {
                    ret = 1;
                } else if (date1 < date2) {
                    ret = -1;
                } else {
                    ret = 0;
                }
            } catch (Exception exception) {
                ret = 0;
            }
            return ret;
        }
    }

    /**
     * Same ordering as PaymentComparator, applied to getEndTime(): newest end time first, with
     * unparsable times treated as equal. Being static, it needs no fragment instance.
     */
    public static class BillComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            int result = compareBills((ScheduleSlot) arg0, (ScheduleSlot) arg1);
            return result;
        }

        public int compareBills(ScheduleSlot dateToCompare1, ScheduleSlot dateToCompare2) {
            int ret = 0;
            try {
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                long date1 = outputFormat.parse(dateToCompare2.getEndTime()).getTime();
                long date2 = outputFormat.parse(dateToCompare1.getEndTime()).getTime();
                if (date1 > date2)
                    ret = 1;
                else if (date1 < date2)
                    ret = -1;
                else
                    ret = 0;
            } catch (Exception exception) {
                ret = 0;
            }
            return ret;
        }
    }

    /**
     * Selects which kind of history is shown; stored in the bundle under "selectedTabName" and
     * read back in initViews.
     */
    public enum HistoryTab {
        BILLING,
        PAYMENT
    }
}
