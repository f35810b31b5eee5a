/*
 * Hosts the billing screens in one container and steers the back stack between them. show is the
 * one place a screen is put in, and asRoot decides whether it gets a back-stack entry;
 * navigateByTag sets that flag for a lone section, and replaceCurrent uses it to swap the top
 * screen without growing the stack. Rate lists, bill summaries and the chosen payment method are
 * kept here, so a screen replaced in the container can hand data to the next one. Server calls for
 * plan rates and the text-to-pay profile go through BillingRequests, with a loading dialog shown
 * until one of their callbacks hides it.
 */
package com.solsavo.scm_mobile.Billing.controller;

import app.account.PaymentInfoFragment;
import app.account.PaymentMethodFragment;
import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing.model.PaymentDataset;
import app.billing.ui.AutoPayEnrollFragment;
import app.billing.ui.BillPayStep2Fragment;
import app.billing.ui.BillingFragment;
import app.billing.ui.BillingHistoryFilterFragment;
import app.billing.ui.BillingHistoryFragment;
import app.billing.ui.BillingMenuFragment;
import app.billing.ui.BillingRateAnalysisFragment;
import app.billing.ui.BillingRateCompareFragment;
import app.billing.ui.EnrollFragment;
import app.billing.ui.RecurringPaymentFragment;
import app.billing.ui.SelectedItem;
import app.billing.ui.TtpEnrollFragment;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.payment.PaymentDetails;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.controller.MellaVexActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import response.ApiResponse;

/**
 * Billing home. Opens on the billing menu in R.id.billHistoryContent (the history filter puts its
 * result there too); every billing screen is
 * placed there by one of the show* methods, which the screens call on this activity. Values the
 * bill screen reads from NetConfigureBilling are kept in the public fields for the payment
 * screens, and the rate lists and bill summaries for the rate dialog and the pay screen.
 */
public class Billing_Screen extends BaseActivity implements View.OnClickListener {

    /**
     * Public so the hosted screens can show or hide it; onBackPressed always hides it.
     */
    public TextView loadingView;
    public TextView titleText;
    TextView backButton;

    /**
     * Limits and flags kept as strings for the payment screens; the defaults "0" and "False" stand
     * until the bill screen stores real values.
     */
    public String minAmount = "0";
    public String maxAmount = "0";
    public String enableDeferredDays = "False";
    public String paymentDeferredDays = "";
    public String maximumPaymentAmount = "0";
    public String paymentExtensionDays = "";
    public String processingFee = "";
    public String cardValidityYearLength = "";

    /**
     * Filled only by appending in showPlanDetails and never cleared, so a later load would add to
     * what is already here.
     */
    private final ArrayList gasRateList = new ArrayList();
    private final ArrayList powerRateList = new ArrayList();
    private final ArrayList waterRateList = new ArrayList();
    /**
     * Never null: setBillSummaries replaces null with an empty list.
     */
    private ArrayList billSummaries = new ArrayList();
    private PaymentDetails paymentData;
    private Fragment textToPayFragment;
    /**
     * Set while navigateByTag opens the only enabled section: it then replaces the menu, so back
     * leaves the activity instead of landing on a menu that would open the section again.
     */
    private boolean asRoot = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.scmpay_marke_parentlayout);
        titleText = (TextView) findViewById(R.id.header_textView);
        loadingView = (TextView) findViewById(R.id.progress_textview);
        backButton = (TextView) findViewById(R.id.profile_back_button);
        backButton.setOnClickListener(this);
        initSpeechButton();
        // After a recreation the fragment manager restores the shown screen itself; adding the
        // menu again would put a second screen in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.billHistoryContent, new BillingMenuFragment(), "billing_menu")
                    .commit();
        }
        ((GlobalAccess) getApplicationContext()).translateViews((ViewGroup) findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();
        initActivity(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton)
            onBackPressed();
    }

    /**
     * The single place a screen is put into the container: arguments are attached before the
     * commit, the keyboard is closed, and the screen gets a back-stack entry under its tag unless
     * asRoot is set. Example: opened from navigateByTag with one option, the screen gets no entry,
     * so back finds an empty stack and finishes.
     */
    private void show(Fragment fragment, Bundle args, String tag) {
        if (args != null)
            fragment.setArguments(args);
        ScmAppSettings.utilities.hideKeyboard(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.billHistoryContent, fragment, tag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (!asRoot)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /**
     * Puts the fragment in place of the one shown: its back-stack entry is dropped first, so
     * back does not return to the screen being replaced.
     */
    private void replaceCurrent(Fragment fragment, Bundle args, String tag) {
        // The flag is saved and restored in finally, so a failing show cannot leave it changed for
        // later calls.
        boolean root = asRoot;
        // popBackStackImmediate returns false when there is nothing to pop; the screen shown is
        // then the root, so the new one gets no entry either. Example: with one entry for the
        // AutoPay form, the pop succeeds, asRoot becomes false, and the new screen takes that
        // single entry.
        asRoot = !getSupportFragmentManager().popBackStackImmediate();
        try {
            show(fragment, args, tag);
        } finally {
            asRoot = root;
        }
    }

    /**
     * Only the text is applied to the shared header.
     */
    public void showTitle(boolean isMenu, String title) {
        titleText.setText(title);
    }

    public void updateTitleBar(boolean isMenu, String title) {
        showTitle(isMenu, title);
    }

    /**
     * For screens that carry their own header: the back label goes back, the title label shows
     * the given text.
     */
    public void setupHeader(TextView back, TextView title, String text) {
        // Either label may be null, and only the ones given are touched.
        if (title != null)
            title.setText(text);
        if (back != null)
            back.setOnClickListener(this::onHeaderBack);
    }

    private void onHeaderBack(View v) {
        onBackPressed();
    }

    public void navigateByTag(List options, String tag) {
        // Exactly one option means this section is the whole billing area; a null list counts as
        // several.
        asRoot = options != null && options.size() == 1;
        // The flag is cleared in finally, so screens opened later from inside the section get
        // back-stack entries again.
        try {
            // A tag that matches no case opens nothing and leaves the menu in place.
            switch (tag) {
                case "utility_bill":
                    showUtilityBill(0);
                    break;
                case "billing_history":
                    showBillingHistory(0);
                    break;
                case "billing_rate_analysis":
                    showRateAnalysis(0);
                    break;
                case "billing_level_pay":
                    showLevelPay(0);
                    break;
                case "billing_budget_my_bill":
                    showBudgetMyBill(0);
                    break;
                case "billing_auto_pay":
                    showAutoPay();
                    break;
                case "billing_payment_location":
                    showMellaVex();
                    // When the locator is the only section, this activity closes too, so back from
                    // the locator does not land on a menu with one entry.
                    if (asRoot)
                        finish();
                    break;
            }
        } finally {
            asRoot = false;
        }
    }

    public void showUtilityBill(int index) {
        show(new BillingFragment(), null, "utility_bill");
    }

    public void showBillingHistory(int index) {
        show(new BillingHistoryFragment(), null, "billing_history");
    }

    public void showBillingHistoryFilter(Bundle state, ArrayList bills, ArrayList payments) {
        // The caller's bundle is copied, so adding the two lists does not change it.
        Bundle args = state != null ? new Bundle(state) : new Bundle();
        args.putSerializable("billhistorydataset", bills);
        args.putSerializable("paymenthistorydataset", payments);
        show(new BillingHistoryFilterFragment(), args, "billing_history_filter");
    }

    public void showBudgetMyBill(int index) {
        show(new BudgetMyBillFragment(), null, "billing_budget_my_bill");
    }

    public void showLevelPay(int index) {
        show(new LevelPayEnrollFragment(), null, "billing_level_pay");
    }

    public void showRateAnalysis(int index) {
        show(new BillingRateAnalysisFragment(), null, "billing_rate_analysis");
    }

    public void showRateCompare(JSONObject plan) {
        Bundle args = new Bundle();
        // The plan travels as its JSON text in the arguments.
        args.putString("compareObject", plan.toString());
        show(new BillingRateCompareFragment(), args, "billing_rate_compare");
    }

    /**
     * The tariff tiers of one service ("Power Icon", "Water Icon", "Gas Icon") in the plan details
     * dialog; the rates are asked for first when the bill screen hasn't loaded them.
     */
    public void showPlanDetails(final String iconValue) {
        // If any service already has rates, the dialog opens at once and no request is made.
        if (!getPowerRateList().isEmpty() || !getWaterRateList().isEmpty() || !getGasRateList().isEmpty()) {
            Bundle args = new Bundle();
            args.putString("icon value", iconValue);
            app.billing.ui.PlanDetailsDialogFragment dialog = new app.billing.ui.PlanDetailsDialogFragment();
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), "billing_plan_details");
            return;
        }
        LoadingDialog.showLoading(this);
        SharedprefStorage prefs = SharedprefStorage.getInstance(this);
        new BillingRequests(new BillingResponseParser(), new ApiCallback() {
            @Override
            public void onJsonError(JSONException e, String apiName) {
                LoadingDialog.hideLoading();
            }

            @Override
            public void onSuccess(ApiResponse response, String apiName) {
                LoadingDialog.hideLoading();
                // Any answer that is not a list counts as no plans; each item is read as a
                // Billing_Ratepopup_dataset.
                ArrayList plans = response != null && response.getData() instanceof ArrayList ? (ArrayList) response.getData() : new ArrayList();
                for (Object plan : plans) {
                    powerRateList.addAll(((com.solsavo.scm_mobile.dataset.Billing_Ratepopup_dataset) plan).getPowerList());
                    waterRateList.addAll(((com.solsavo.scm_mobile.dataset.Billing_Ratepopup_dataset) plan).getWaterList());
                    gasRateList.addAll(((com.solsavo.scm_mobile.dataset.Billing_Ratepopup_dataset) plan).getGasList());
                }
                // The second call takes the dialog path above once the lists hold rates; with no
                // plans returned nothing more is shown.
                if (!plans.isEmpty())
                    showPlanDetails(iconValue);
            }

            @Override
            public void onMessage(String message, String apiName, int code, ApiResponse response) {
                LoadingDialog.hideLoading();
                // A message answer from the server is shown to the user as it stands.
                showErrorDialog(message);
            }

            @Override
            public void onError(String message, String apiName) {
                LoadingDialog.hideLoading();
                postNetworkError(Billing_Screen.this);
            }
        }).getCurrentRate("GetUsageRatePlanMob", prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()), prefs.getValue(ScmAppSettings.utilities.getUserIdKey()));
    }

    public void showMellaVex() {
        Intent intent = new Intent(this, MellaVexActivity.class);
        // Marks the locator as opened from inside the signed-in app.
        intent.putExtra("prelogin", false);
        startActivity(intent);
    }

    /**
     * The extra billing option is text to pay.
     */
    public void showExtraOption() {
        loadTextToPayProfile();
    }

    /**
     * Without arguments the AutoPay screen asks the server for the enrolment and shows it, or the
     * empty enrolment form.
     */
    public void showAutoPay() {
        show(new AutoPayEnrollFragment(), null, "billing_auto_pay");
    }

    public void showEnrolledAutoPay(Boolean isCard, Boolean isBank, ArrayList accounts) {
        Bundle args = new Bundle();
        // A null Boolean counts as false, both here and in the other show methods that take
        // Boolean flags.
        args.putBoolean("card", isCard != null && isCard);
        args.putBoolean("bank", isBank != null && isBank);
        args.putParcelableArrayList("recurringlist", accounts);
        // Replaces the AutoPay screen, so back from the recurring list does not return to the form
        // it came from.
        replaceCurrent(new RecurringPaymentFragment(), args, "billing_recurring_payment");
    }

    public void onAutoPaySaved() {
        // The form takes the place of the screen that saved, so back skips the saved screen.
        replaceCurrent(new AutoPayEnrollFragment(), null, "billing_auto_pay");
    }

    public void showRecurringBillReset() {
        replaceCurrent(new AutoPayEnrollFragment(), null, "billing_auto_pay");
    }

    /**
     * Edit of an enrolment: the form opens filled from the first recurring payment.
     */
    public void showRecurringBillWithPayment(boolean isCard, boolean isBank, ArrayList payments) {
        Bundle args = new Bundle();
        args.putBoolean("card", isCard);
        args.putBoolean("bank", isBank);
        // Only the first payment fills the form: the card number comes from getCurrentTime, the
        // date from getRate and the id from getCardId; with no payments only an empty date is set.
        if (payments != null && payments.size() > 0) {
            app.thermostat.RecurringPayment payment = (app.thermostat.RecurringPayment) payments.get(0);
            args.putString("cardnumber", payment.getCurrentTime());
            args.putString("recurringdate", payment.getRate());
            args.putString("payid", payment.getCardId());
        } else {
            args.putString("recurringdate", "");
        }
        args.putBoolean("authorizestate", true);
        // Pushed, so back returns to the recurring payment screen.
        show(new AutoPayEnrollFragment(), args, "billing_auto_pay_edit");
    }

    public void openPaymentMethods(Boolean isCard, Boolean isBank, String recurringDate, boolean authorized) {
        Bundle args = new Bundle();
        args.putBoolean("card", isCard != null && isCard);
        args.putBoolean("bank", isBank != null && isBank);
        args.putString("recurringdate", recurringDate);
        args.putBoolean("authorizestate", authorized);
        show(new PaymentMethodListFragment(), args, "billing_payment_methods");
    }

    /**
     * A saved method picked for AutoPay: back to the enrolment form, filled with it.
     */
    public void showRecurringBillPayment(String accountNumber, String paymentId, Boolean isBank, Boolean isCard,
                                         String recurringDate, Boolean authorized, PaymentDetails details) {
        // The method list is dropped at once; replaceCurrent then drops the form below it.
        // Example: with the form and the list on top, two entries become one, the new filled form.
        getSupportFragmentManager().popBackStackImmediate();
        Bundle args = new Bundle();
        args.putBoolean("card", isCard != null && isCard);
        args.putBoolean("bank", isBank != null && isBank);
        args.putString("cardnumber", accountNumber);
        // A null date becomes "", so the form always finds the key.
        args.putString("recurringdate", recurringDate == null ? "" : recurringDate);
        args.putSerializable("paymentData", details);
        args.putBoolean("authorizestate", authorized != null && authorized);
        args.putString("payid", paymentId);
        replaceCurrent(new AutoPayEnrollFragment(), args, "billing_auto_pay_edit");
    }

    public void showAddPaymentMethod(int key, Boolean isBank, Boolean isCard, boolean isRecurring) {
        Bundle args = new Bundle();
        // This screen's keys are "Bank" and "Card", capitalized, unlike the lowercase keys the
        // other screens receive.
        args.putBoolean("Bank", isBank != null && isBank);
        args.putBoolean("Card", isCard != null && isCard);
        args.putBoolean("isRecurring", isRecurring);
        show(new PaymentMethodFragment(), args, "billing_add_payment_method");
    }

    /**
     * After a method was added: back to the list it was added from, which reloads.
     */
    public void showPaymentInfo(boolean isBank, boolean isCard, boolean isRecurring) {
        // Goes back one screen, to the list the method was added from.
        getSupportFragmentManager().popBackStack();
    }

    public void showPaymentDetails(int key, String defaultPayId, String defaultPayType, Boolean isBank, Boolean isCard,
                                   boolean hideAddOption) {
        Bundle args = new Bundle();
        args.putString("DEFAULT_PAY_ID", defaultPayId);
        args.putString("DEFAULT_PAY_TYPE", defaultPayType);
        args.putBoolean("bank", isBank != null && isBank);
        args.putBoolean("card", isCard != null && isCard);
        // Tells the shared payment info screen it was opened from billing.
        args.putBoolean("Billing", true);
        args.putBoolean("isHideAddPaymentOption", hideAddOption);
        show(new PaymentInfoFragment(), args, "billing_payment_details");
    }

    /**
     * A saved method picked from the list: kept for the screen that opened the list, which reads
     * it back with getPaymentData when it shows again (the list then goes back itself).
     */
    public void setSelectedPayment(PaymentDetails details) {
        // Only stores the pick; no screen is opened here.
        setPaymentData(details);
    }

    public PaymentDetails getPaymentData() {
        return paymentData;
    }

    public void setPaymentData(PaymentDetails details) {
        paymentData = details;
    }

    public void openPayment(String displayAmount, String amount) {
        Bundle args = new Bundle();
        // The text to display and the raw amount are passed separately.
        args.putString("totalPayable", displayAmount);
        args.putString("totalPayableValue", amount);
        show(new UtilityBillPayBillFragment(), args, "billing_pay_bill");
    }

    public void showChoosePaymentMethod(SelectedItem item) {
        Bundle args = new Bundle();
        args.putSerializable("arguments", item);
        show(new app.billing.ui.PaymentFormFragment(), args, "billing_payment_form");
    }

    /**
     * The utility account number is read from preferences when this is called, not when the bill
     * was loaded.
     */
    public void showPayStep2(String amount, String totalPayable, PaymentDetails details) {
        Bundle args = new Bundle();
        args.putString("Amount_Authorised", amount);
        args.putString("totalPayable", totalPayable);
        args.putString("utilityAccountNo", SharedprefStorage.getInstance(this).getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
        args.putSerializable("payment_dataset", details);
        show(new BillPayStep2Fragment(), args, "billing_pay_step2");
    }

    public void showPayStep2Choose(String amount, PaymentDetails details, PaymentDataset dataset) {
        Bundle args = new Bundle();
        args.putString("Amount_Authorised", amount);
        // With a chosen method, the authorized amount is also the total payable.
        args.putString("totalPayable", amount);
        args.putString("utilityAccountNo", SharedprefStorage.getInstance(this).getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
        args.putSerializable("payment_dataset", details);
        args.putSerializable("choosePaymentDataset", dataset);
        show(new BillPayStep2Fragment(), args, "billing_pay_step2");
    }

    /**
     * Back to the screen at that place of the back stack (0 = the first screen opened from the
     * menu), dropping everything above it.
     */
    public void popBackStack(int index) {
        FragmentManager manager = getSupportFragmentManager();
        // An index at or past the entry count does nothing. Example: with entries history, filter
        // and form, index 0 goes back to history; flag 0 keeps that entry and pops only the ones
        // above it.
        if (manager.getBackStackEntryCount() > index)
            manager.popBackStack(manager.getBackStackEntryAt(index).getId(), 0);
    }

    public void navigateTo(int index) {
        popBackStack(index);
    }

    public void setBillSummaries(ArrayList summaries) {
        // The list passed in is kept itself, not copied.
        billSummaries = summaries == null ? new ArrayList() : summaries;
    }

    public ArrayList getSelectedItems() {
        return billSummaries;
    }

    public ArrayList getGasRateList() {
        return gasRateList;
    }

    public ArrayList getPowerRateList() {
        return powerRateList;
    }

    public ArrayList getWaterRateList() {
        return waterRateList;
    }

    public void setTextToPayFragment(Fragment fragment) {
        textToPayFragment = fragment;
    }

    /**
     * Asks the payment server for the text-to-pay profile: with one, the profile screen opens;
     * without, the sign-up form.
     */
    public void loadTextToPayProfile() {
        LoadingDialog.showLoading(this);
        BillingRequests requests = new BillingRequests(new BillingResponseParser(), textToPayListener);
        // The first argument names the request, and the lookup uses the utility account number
        // from preferences.
        requests.getTextToPayProfile("Text_To_Pay_Profile",
                SharedprefStorage.getInstance(this).getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
    }

    /**
     * Prefills the phone number from the first profile when there is one.
     */
    public void showTextToPayUpdate(String accountId, ArrayList profiles, boolean isUpdate) {
        Bundle args = new Bundle();
        args.putBoolean("ISUPDATE", isUpdate);
        if (profiles != null && profiles.size() > 0)
            args.putString("PHONENUMBER", ((app.billing.model.TextToPayProfile) profiles.get(0)).getPhoneNumber());
        show(new EnrollFragment(), args, "billing_text_to_pay_update");
    }

    /**
     * Shared by every profile load; it calls this activity's fragment manager only when an answer
     * arrives.
     */
    private final ApiCallback textToPayListener = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String apiName) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onSuccess(ApiResponse response, String apiName) {
            LoadingDialog.hideLoading();
            // Any earlier profile or sign-up screen is dropped, with its entry, before the new one
            // is shown, so repeated loads keep one text-to-pay screen. The pop is queued ahead of
            // the commit that follows, so it runs first.
            getSupportFragmentManager().popBackStack("billing_text_to_pay", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            // An answer that is not a list counts as no profile and leads to the sign-up form.
            ArrayList profiles = response.getData() instanceof ArrayList ? (ArrayList) response.getData() : new ArrayList();
            if (profiles.size() > 0) {
                Bundle args = new Bundle();
                args.putSerializable("TtpDataSetList", profiles);
                show(new TtpEnrollFragment(), args, "billing_text_to_pay");
            } else {
                show(new EnrollFragment(), null, "billing_text_to_pay");
            }
        }

        @Override
        public void onMessage(String message, String apiName, int code, ApiResponse response) {
            LoadingDialog.hideLoading();
            showErrorDialog(message);
        }

        @Override
        public void onError(String message, String apiName) {
            LoadingDialog.hideLoading();
            // Failed requests, as opposed to server messages, show the shared network error.
            postNetworkError(Billing_Screen.this);
        }
    };

    @Override
    public void onBackPressed() {
        // Always hides the keyboard and the loading text, even when the activity finishes.
        ScmAppSettings.utilities.hideKeyboard(this);
        loadingView.setVisibility(View.GONE);
        // The menu and any screen opened as root have no entry, so back from them closes billing
        // instead of emptying the container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0)
            getSupportFragmentManager().popBackStack();
        else
            finish();
    }
}
