/*
 * Runs a one-time bill payment screen where the user pays the first account in the "data" argument
 * list by credit card or by bank account. onCreateView builds the two pager pages, prefills the
 * due amount and requests billing configuration. That reply sets the amount limits and card
 * validity setting, then triggers the state-list request, whose reply fills the arrays behind the
 * state picker. The pay button runs submitPayment, which validates the active page plus the shared
 * address, state, postal code and amount fields, builds a PaymentDetails request, shows a blocking
 * progress dialog and sends it. billingCallback routes replies by API name and either shows an
 * error or a confirmation that can close the activity.
 */
package app.billing.ui;

import app.util.DateUtils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.account.CreditCardFragment;
import app.account.CreditCardViewFragment;
import app.account2.AccountServiceParser;
import response.ApiResponse;
import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.model.AccountOption;
import app.payment.PaymentDetails;
import app.smartform.FormSource;
import androidx.core.content.ContextCompat;
import app.thermostat.AccountDetails;
import app.thermostat.BillPaymentRequest;
import app.billing.model.PaymentDetail;
import app.util.AppLog;
import app.util.FormValidator;
import app.util.Utils;

import account.api.AccountApi;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.adapters.smartform.SmartFormAutoCompleteAdapter;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.DelayAutoCompleteTextView;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.MaxLengthFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BillingFragment2 extends BaseFragment {

    /**
     * Host activity captured in onCreateView; the page-change listener uses it for colour lookups.
     */
    private Context context;
    /**
     * Mode code written into the BillPaymentRequest. submitCreditCardPayment sets "1" and
     * submitBankAccountPayment sets "2", both before showPaymentProgress reads it.
     */
    private String paymentMode = "1";
    private AlertDialog.Builder stateDialogBuilder;
    /**
     * Page order for the pager: index 0 is CreditCard and index 1 is BankAccount, matching
     * setCurrentItem(0) and setCurrentItem(1) in the header buttons. The adapter's count and the
     * page-change listener both read it, so it must be filled before setupPager runs.
     */
    ArrayList paymentMethods;
    /**
     * Enables the pay button when every card field is filled or every bank field is filled, in
     * each case together with the amount, and disables it otherwise. For the card, the expiry must
     * also differ from the localized select text. It reads fields of both child fragments, so both
     * must exist when the text changes.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            // The card case is tested first. If any card field is empty, the bank fields are
            // checked next, even while the card page is shown.
            if (creditCardFragment.cardHolderNameField.getText().toString().length() > 0
                    && creditCardFragment.cardNumberField.getText().toString().length() > 0
                    && creditCardFragment.expiryDateText.getText().toString().length() > 0
                    && !creditCardFragment.expiryDateText.getText().toString()
                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_Global_Select), getLanguageCode()))
                    && creditCardFragment.cvvField.getText().toString().length() > 0
                    && amountEditText.getText().toString().length() > 0) {
                payButton.setBackgroundResource(R.drawable.button);
                payButton.setEnabled(true);
            } else if (creditCardViewFragment.cardHolderNameField.getText().toString().length() > 0
                    && creditCardViewFragment.routingNumberField.getText().toString().length() > 0
                    && creditCardViewFragment.accountNumberField.getText().toString().length() > 0
                    && creditCardViewFragment.confirmAccountNumberField.getText().toString().length() > 0
                    && amountEditText.getText().toString().length() > 0) {
                // The bank case needs the holder, routing, account and confirmation fields plus an
                // amount.
                payButton.setBackgroundResource(R.drawable.button);
                payButton.setEnabled(true);
            } else {
                // Every branch sets the same drawable, so only the enabled state differs between
                // them.
                payButton.setBackgroundResource(R.drawable.button);
                payButton.setEnabled(false);
            }
        }
    };
    RelativeLayout payButton;
    public TextView creditCardHeading, bankAccountHeading, bankAccountSubheading;
    LinearLayout creditCardButton, bankAccountButton;
    ViewPager billingViewPager;
    EditText amountEditText;
    View creditCardSelectionIndicator, bankAccountSelectionIndicator;
    PaymentPagerAdapter pagerAdapter;
    private AccountApi billingPresenter;
    /**
     * Blocking progress dialog that showPaymentProgress creates for each payment attempt. The
     * payment replies or onMessage cancel it.
     */
    Dialog processingDialog;
    BillingRequests paymentPresenter;
    /**
     * Timestamp string set when a payment is sent; finishAfterPayment passes it to the
     * confirmation dialog.
     */
    String sessionId = "";
    /**
     * Amount text with any '$' removed. submitPayment captures it just before building a request,
     * showPaymentProgress parses it as a float, and finishAfterPayment shows it.
     */
    String paymentAmount = "", defaultPaymentType = "creditCard";
    /**
     * 1 means the credit card page is active and 2 the bank account page. It starts at 1 to match
     * page 0 and decides which checks and request fields submitPayment uses.
     */
    private int selectedPaymentIndices = 1;
    String payerName;
    String accountNumber, bankName, securityCode;
    /**
     * Serializable list taken from the "data" argument. Every use reads only element 0, as an
     * AccountDetails.
     */
    private ArrayList accountDetails;
    /**
     * Filled from the "Maximum Payment Amount" and "Processing Fee" billing config entries. A
     * value that fails to parse leaves the previous number, which is 0.0 at start.
     */
    public Double maximumPaymentAmount = 0.0D, processingFee = 0.0D;

    /**
     * Parallel arrays built from the state list reply: names for the picker, raw pipe-separated
     * values, and the second part of each value, used as the id sent with a payment.
     */
    private String[] stateId, stateValue, stateName;
    /**
     * AccountOption entries from the state list reply, kept in server order.
     */
    private ArrayList stateList = new ArrayList();
    /**
     * Index preselected in the state picker. -1 means nothing is checked until a name matches the
     * current state text.
     */
    private int selectedStateId = -1;
    /**
     * Set by a tap in the state picker. The name reaches stateTextView only when OK is pressed;
     * the id and value parts are kept only in these fields.
     */
    private String strSelectedStateId = "";
    private String strSelectedStateName = "";
    private String strSelectedStateValue = "";
    private EditText addressOneEditText, addressTwoEditText, cityEditText;
    private ProgressBar progressBar;
    String pendingMessage = "";
    private DelayAutoCompleteTextView mAutoCompleteTextView;
    private TextView mTxtCityLable, mTxtStateLable, mTxtPostalCodeLable;
    String sanitizedCardNumber;
    /**
     * Child pages cached by PaymentPagerAdapter.getItem so this class can read and reset their
     * public fields. Each stays null until the pager first creates it.
     */
    CreditCardFragment creditCardFragment = null;
    CreditCardViewFragment creditCardViewFragment = null;
    /**
     * Request that showPaymentProgress sends; submitPayment rebuilds it after each successful
     * validation.
     */
    PaymentDetails paymentRequest;
    private TextView stateTextView;
    /**
     * Shared callback for both BillingRequests and AccountApi. onSuccess dispatches on the API
     * name each request was started with.
     */
    private ApiCallback billingCallback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse response, String apiName) {
            // A missing API name or an unsuccessful response hides the loading indicator and shows
            // the response's error message instead of dispatching.
            if (response == null || apiName == null || !response.isSuccess()) {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
            } else {
                switch (apiName) {
                    case "SetOneTimePayment":
                        PaymentDetail paymentResponse = (PaymentDetail) response.getData();
                        // The progress dialog is closed before any result dialog appears. Status
                        // "1" completes with the transaction id and "2" shows the server message.
                        // "0" shows the message only when it is not blank, and any other result
                        // falls back to the ML_Common_ConfirmYesNo config text.
                        processingDialog.cancel();
                        if (response.getStatus().equalsIgnoreCase("1")) {
                            finishAfterPayment(paymentResponse.getTransactionId());
                        } else if (response.getStatus().equalsIgnoreCase("2")) {
                            showErrorDialog(response.getMessage());
                        } else if (response.getStatus().equalsIgnoreCase("0") && !SCMUtils.isNullOrBlankString(response.getMessage())) {
                            showErrorDialog(response.getMessage());
                        } else {
                            showErrorDialog(getDbHelper().getConfigValue(getString(R.string.ML_Common_ConfirmYesNo), getLanguageCode()));
                        }
                        break;
                    case "SetPaymentInfo":
                        String str_response = (String) response.getData();
                        // The data arrives as a JSON array string. An empty string skips parsing
                        // and shows the generic config message.
                        if (!str_response.equalsIgnoreCase("")) {
                            JSONObject jobj = new JSONObject();
                            // If parsing fails, jobj stays an empty object, so optString returns
                            // "" for Status and control reaches the generic-message branch below.
                            try {
                                JSONArray jsonArray = new JSONArray(str_response);
                                jobj = jsonArray.getJSONObject(0);
                            } catch (JSONException e) {
                                processingDialog.cancel();
                                e.printStackTrace();
                            }
                            String status = jobj.optString("Status");
                            processingDialog.cancel();
                            // Status handling mirrors SetOneTimePayment, except that success
                            // passes an empty transaction id.
                            if (status.equalsIgnoreCase("1")) {
                                finishAfterPayment("");
                            } else if (status.equalsIgnoreCase("2")) {
                                showErrorDialog(jobj.optString("Message"));
                            } else if (status.equalsIgnoreCase("0") && !SCMUtils.isNullOrBlankString(jobj.optString("Message"))) {
                                showErrorDialog(jobj.optString("Message"));
                            } else {
                                showErrorDialog(getDbHelper().getConfigValue(getString(R.string.ML_Common_ConfirmYesNo), getLanguageCode()));
                            }

                        } else {
                            processingDialog.cancel();
                            showErrorDialog(getDbHelper().getConfigValue(getString(R.string.ML_Common_ConfirmYesNo), getLanguageCode()));
                        }
                        break;
                    // State list reply: hides the loading indicator and rebuilds the picker
                    // arrays.
                    case "GET_PROPERTIES_STATE":
                        try {
                            LoadingDialog.hideLoading();
                        } catch (Exception e) {
                        }
                        // The data is expected to be a list of AccountOption. Its order is kept
                        // for the id lookup in submitPayment.
                        stateList = (ArrayList) response.getData();
                        if (stateList.size() > 0) {
                            stateName = new String[stateList.size()];
                            stateValue = new String[stateList.size()];
                            stateId = new String[stateList.size()];
                            for (int i = 0; i < stateList.size(); i++) {
                                stateName[i] = ((AccountOption) stateList.get
                                        (i)).getName().toString();
                                stateValue[i] = ((AccountOption) stateList.get
                                        (i)).getValue().toString();
                                // Each value must contain a '|' separator. For "7|9" the pipe
                                // becomes a comma and part 1, "9", is stored as the id; a value
                                // without a separator makes index 1 throw.
                                String str = stateValue[i];
                                String newString = str.replace("|", ",");
                                stateId[i] = (newString.split(","))[1];
                            }
                            // Only the display names are sorted, for the picker. stateValue and
                            // stateId stay in server order, and submitPayment finds an id by
                            // matching names against stateList rather than stateName.
                            Arrays.sort(stateName);
                        } else {
                            // An empty list is reported with the response's error message and
                            // leaves the previous arrays in place.
                            try {
                                LoadingDialog.hideLoading();
                            } catch (Exception e) {
                            }
                            Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
                        }
                        break;
                    // Billing config reply: a JSON array of objects with ConfigType and
                    // ConfigValue, read before the state list is requested.
                    case "NetConfigureBillingString":
                        JSONArray arr = (JSONArray) response.getData();
                        try {

                            // An empty array skips parsing but still requests the states. An
                            // exception thrown during parsing jumps past the request to the catch.
                            if (arr.length() > 0) {

                                JSONObject obj = null;
                                for (int i = 0; i < arr.length(); i++) {
                                    String configType, configValue, isActive;
                                    obj = arr.getJSONObject(i);
                                    if (obj.has("ConfigType")) {
                                        configType = obj.optString("ConfigType");
                                        // Type names are compared ignoring case, and objects
                                        // without ConfigType are skipped.
                                        if (configType.equalsIgnoreCase("Maximum Payment Amount")) {
                                            configValue = obj.optString("ConfigValue");
                                            isActive = obj.optString("IsActive");
                                            if (configValue != null) {
                                                try {
                                                    // A missing value gives "", which fails to parse, so
                                                    // the limit keeps its previous value. For example,
                                                    // "1500.50" gives 1500.5.
                                                    maximumPaymentAmount = Double.parseDouble
                                                            (configValue);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                            AppLog.error("maximumPaymentAmount", " =" +
                                                    maximumPaymentAmount);
                                        }
                                        // The processing fee is parsed the same way and keeps its
                                        // previous value on bad text.
                                        if (configType.equalsIgnoreCase("Processing Fee")) {
                                            configValue = obj.optString("ConfigValue");
                                            isActive = obj.optString("IsActive");
                                            if (configValue != null) {
                                                try {
                                                    processingFee = Double.parseDouble
                                                            (configValue);
                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            Log.e("processingFee", " =" +
                                                    processingFee);

                                        }
                                        // The raw text is handed to the card page unparsed, so the
                                        // pager must already have created creditCardFragment when
                                        // this reply arrives.
                                        if (configType.equalsIgnoreCase("Card Validity Year " +
                                                "Length")) {
                                            configValue = obj.optString("ConfigValue");
                                            creditCardFragment.cardValidityYears = configValue;
                                        }
                                    }
                                }
                                billingPresenter.getStateList("GET_PROPERTIES_STATE");
                            } else {
                                billingPresenter.getStateList("GET_PROPERTIES_STATE");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }

        // Handles service-level messages. A network error goes to the host BaseActivity; anything
        // else closes any open progress dialog and shows the service name as the alert text.
        @Override
        public void onMessage(String serviceName, String displayMessage, int statusCode,
                                   ApiResponse mApiResponse) {
            LoadingDialog.hideLoading();
            if (serviceName.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else {
                // processingDialog stays null until the first payment attempt, hence the null
                // check.
                if (processingDialog != null)
                    processingDialog.cancel();
                Utils.showUpdateAlert(requireActivity(), serviceName);
            }
        }

        // Transport and JSON failures only hide the loading indicator.
        @Override
        public void onError(String errorMessage, String apiInterfaceName) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException je, String apiInterfaceName) {
            LoadingDialog.hideLoading();
        }
    };

    /**
     * Builds the screen in a fixed order: data and presenters, then views, pager and listeners,
     * then the due amount and the config request, whose reply chains into the state list. Any
     * exception, such as missing "data" arguments, is only printed, and the partly set-up view is
     * still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_billing2, container, false);
        try {
            context = requireActivity();
            // Insertion order fixes the page positions: credit card at 0 and bank account at 1.
            paymentMethods = new ArrayList<>();
            paymentMethods.add(PaymentType.CreditCard);
            paymentMethods.add(PaymentType.BankAccount);
            // Both presenters report into billingCallback, which tells their replies apart by API
            // name.
            paymentPresenter = new BillingRequests(new BillingResponseParser(), billingCallback);
            billingPresenter = new AccountApi(new AccountServiceParser(), billingCallback);
            accountDetails = (ArrayList) getArguments().getSerializable("data");
            //bind views and action listener
            initDependencies();
            bindViews(rootView);
            setupPager();
            setClickListeners();
            // Prefills the amount field with the currency symbol and the formatted due amount;
            // submitPayment later strips '$' again.
            String amount = ((AccountDetails) accountDetails.get(0)).getDueAmount();
            if (!amount.equalsIgnoreCase("") && amount.length() > 0) {
                amountEditText.setText(Utils.getCurrencyFormat() + ScmAppSettings.Keys.formatAmount(amount));
            } else {
                amountEditText.setText("");
            }
            // The config request is keyed by the first account's trimmed number and business
            // partner. Its reply goes to the NetConfigureBillingString case.
            paymentPresenter.netConfigureBillingPrelogin("NetConfigureBillingString", "3",
                    ((AccountDetails) accountDetails.get(0)).getAccountNumber().toString().trim(),
                    ((AccountDetails) accountDetails.get(0)).getBusinessPartner().toString().trim(),
                    "1");
            SCMUtils.setViewBackgroundColor(rootView.findViewById(R.id.view_dum), getPrefStorage().getLanguage());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Wires the pager to the cached page fragments and the page-change listener.
     */
    private void setupPager() {
        ViewPager.OnPageChangeListener pageChangeListener = createPageChangeListener();
        pagerAdapter = new PaymentPagerAdapter
                (getChildFragmentManager());
        billingViewPager.setAdapter(pagerAdapter);
        billingViewPager.addOnPageChangeListener(pageChangeListener);
        // With two pages, a limit of 2 keeps both fragments alive. This matters because
        // showPaymentProgress and the text watcher read fields of both pages, whichever one is
        // shown.
        billingViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Returns the listener that keeps the header indicators, the pay button and
     * selectedPaymentIndices in step with the visible page.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int pixelOffset) {
                // Any scroll movement re-enables the pay button, even if the text watcher had
                // disabled it.
                payButton.setBackgroundResource(R.drawable.button);
                payButton.setEnabled(true);
            }

            @Override
            public void onPageSelected(int position) {
                // Both indicators are reset to gray first; the selected one is painted blue below.
                creditCardSelectionIndicator.setBackgroundColor(ContextCompat.getColor(context, R
                        .color.color_returns_mybill_gray));
                bankAccountSelectionIndicator.setBackgroundColor(ContextCompat.getColor(context, R
                        .color.color_returns_mybill_gray));
                // The page position indexes paymentMethods, so position 0 maps to CreditCard and 1
                // to BankAccount.
                if (paymentMethods != null && paymentMethods.size() > 0) {
                    if (paymentMethods.get(position) == PaymentType.CreditCard) {
                        payButton.setBackgroundResource(R.drawable.button);
                        payButton.setEnabled(true);
                        creditCardSelectionIndicator.setBackgroundColor(ContextCompat.getColor
                                (context, R
                                        .color.color_blue));
                        // selectedPaymentIndices changes only inside this isVisible() check. Otherwise
                        // the mode stays at its previous value.
                        if (creditCardFragment != null && creditCardFragment
                                .isVisible()) {
                            selectedPaymentIndices = 1;
                            // Switching to the card page clears both the bank-style and the card
                            // fields on the card fragment and hides its bank info views.
                            creditCardFragment.routingNumberField.setText("");
                            creditCardFragment.confirmAccountNumberField.setText("");
                            creditCardFragment.cardHolderNameField.setText("");
                            creditCardFragment.accountNumberField.setText("");
                            creditCardFragment.bankInfoLayout.setVisibility(View.GONE);
                            creditCardFragment.bankDetailsView.setVisibility(View.GONE);
                            creditCardFragment.cardHolderNameField.setText("");
                            creditCardFragment.cardNumberField.setText("");
                            creditCardFragment.cvvField.setText("");
                            // The expiry text is set to a fixed value rather than the select
                            // prompt. It must keep the month/year form with a '/' because
                            // submitPayment splits it there.
                            creditCardFragment.expiryDateText.setText("01/2020");
                        }

                    } else if (paymentMethods.get(position) == PaymentType.BankAccount) {
                        // The bank page mirrors the card case but clears only the bank fields and
                        // hides the bank info views.
                        payButton.setBackgroundResource(R.drawable.button);
                        payButton.setEnabled(true);
                        bankAccountSelectionIndicator.setBackgroundColor(ContextCompat.getColor
                                (context, R
                                        .color.color_blue));
                        if (creditCardViewFragment != null && creditCardViewFragment
                                .isVisible()) {
                            selectedPaymentIndices = 2;
                            creditCardViewFragment.routingNumberField.setText("");
                            creditCardViewFragment.confirmAccountNumberField.setText("");
                            creditCardViewFragment.cardHolderNameField.setText("");
                            creditCardViewFragment.accountNumberField.setText("");
                            creditCardViewFragment.bankInfoLayout.setVisibility(View.GONE);
                            creditCardViewFragment.bankDetailsView.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
    }

    /**
     * Header buttons jump to fixed page positions; the page-change listener then handles
     * indicators and mode.
     */
    private void setClickListeners() {
        creditCardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingViewPager.setCurrentItem(0);
            }
        });

        bankAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingViewPager.setCurrentItem(1);
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });
        // The state field opens the picker with itself as anchor, and showStateDialog updates the
        // text only for that anchor.
        stateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.adjustWindowForInput(requireActivity());
                showStateDialog(stateTextView);
            }
        });
    }

    /**
     * Finds views by id, configures the postal code field from the ZipCode limits in the database,
     * and sets up the amount filters and the postal code autocomplete.
     */
    private void bindViews(View rootView) {
        billingViewPager = (ViewPager) rootView.findViewById(R.id.billingViewPager);
        creditCardHeading = (TextView) rootView.findViewById(R.id.creditCardLabel);
        bankAccountHeading = (TextView) rootView.findViewById(R.id.bankAccountLabel);
        amountEditText = (EditText) rootView.findViewById(R.id.amountEditText);
        creditCardSelectionIndicator = rootView.findViewById(R.id.creditCardSelectionIndicator);
        bankAccountSelectionIndicator = rootView.findViewById(R.id.bankAccountSelectionIndicator);
        creditCardButton = (LinearLayout) rootView.findViewById(R.id.creditCardButton);
        bankAccountButton = (LinearLayout) rootView.findViewById(R.id.bankAccountButton);
        payButton = (RelativeLayout) rootView.findViewById(R.id.payButton);

        addressOneEditText = (EditText) rootView.findViewById(R.id.addressOneEditText);
        addressTwoEditText = (EditText) rootView.findViewById(R.id.addressTwoEditText);
        cityEditText = (EditText) rootView.findViewById(R.id.cityEditText);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        stateTextView = (TextView) rootView.findViewById(R.id.stateSpinner);
        mAutoCompleteTextView = (DelayAutoCompleteTextView) rootView.findViewById(R.id
                .autoCompleteTextView);

        mTxtCityLable = (TextView) rootView.findViewById(R.id.cityLabel);
        mTxtStateLable = (TextView) rootView.findViewById(R.id.stateLabel);
        mTxtPostalCodeLable = (TextView) rootView.findViewById(R.id.postalCodeLabel);

        // The ZipCode max length and type come from the database as text and go through
        // Integer.parseInt, so a non-numeric value throws out to the catch in onCreateView.
        ScmAppSettings.Keys.configureInputField(mAutoCompleteTextView, Integer.parseInt(getDbHelper().getMaxLength
                ("ZipCode")), Integer.parseInt(getDbHelper().getType("ZipCode")), "PostalCode");
        payButton.setBackgroundResource(R.drawable.button);
        payButton.setEnabled(true);
        getGlobalAccess().translateViews((ViewGroup) rootView);

        // The amount field gets a MaxLengthFilter(2) and a DecimalRangeFilter bounded by 0.0 and
        // 50000.00. submitPayment still checks the per-mode limits of 500 and 50000.
        amountEditText.setFilters(new InputFilter[]{new MaxLengthFilter(2), new
                DecimalRangeFilter("0.0", "50000.00")});


        mAutoCompleteTextView.setContext(requireActivity());
        mAutoCompleteTextView.setLoadingIndicator(progressBar);
        // A threshold of 1 starts suggestions after a single typed character, with the progress
        // bar as the loading indicator.
        mAutoCompleteTextView.setThreshold(1);

        // The adapter starts with an empty source list, and its selection listener does nothing,
        // so picking an item is handled by the item click listener below.
        final SmartFormAutoCompleteAdapter adapter = new SmartFormAutoCompleteAdapter(requireActivity(), new ArrayList<FormSource>(), "2", new SmartFormAutoCompleteAdapter.SelectionListener() {
            @Override
            public void onTextSelected(String selectedPhrase) {

            }
        });

        mAutoCompleteTextView.setAdapter(adapter);
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long
                    id) {
                // Shows the chosen suggestion's display text and moves the cursor to its end.
                FormSource phrase = adapter.getItem(position);
                mAutoCompleteTextView.setText(phrase.getDisplayText());
                mAutoCompleteTextView.setSelection(mAutoCompleteTextView.getText().length());
            }
        });
    }

    /**
     * Validates the active page's fields plus address, city, state, postal code and amount,
     * counting failures. Each failing check overwrites errorMessage, so a single failure shows its
     * own message and several show a generic validation message. With no failures it builds
     * paymentRequest and hands off to the card or bank submit method.
     */
    public void submitPayment() {

        try {
            // Removing '$' leaves only the amount for the number checks below; for example,
            // "$25.00" becomes "25.00".
            String amount = amountEditText.getText().toString().trim();
            amount = amount.replace("$", "");
            String errorMessage = "";
            int errorCount = 0;
            View errorView = null;
            // Only the active page is checked. The emptiness check on the amount exists only in
            // card mode, but the zero check below catches an empty amount in both modes.
            if (selectedPaymentIndices == 1) {
                if (amount.equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue(getString(R.string
                            .ML_Billing_Amount_ErrorMsg), getLanguageCode());
                }

                if (creditCardFragment.cardHolderNameField.getText().toString().trim
                        ().equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue(getString(R.string
                            .ML_Billing_CardHolderName_ErrorMSg), getLanguageCode());
                    // A holder name made only of whitespace is cleared as well as flagged.
                    creditCardFragment.cardHolderNameField.setText("");
                    errorView = creditCardFragment.cardHolderNameField;
                }


                if (creditCardFragment.cardNumberField.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue("ML_MakeOTP_txt_CardNo", getLanguageCode());
                    errorView = creditCardFragment.cardNumberField;
                }

                // The expiry is treated as missing only while it still equals the unlocalized
                // select resource text.
                if (creditCardFragment.expiryDateText.getText()
                        .toString().equalsIgnoreCase(getString(R.string.ML_Global_Select))) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue(getString(R.string
                            .ML_Billing_Select_Exp_Date), getLanguageCode());
                    errorView = creditCardFragment.expiryDateText;

                }

                if (creditCardFragment.cvvField.getText().toString()
                        .trim().equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getLabelText("ML_ACCOUNT_Txt_Code", getLanguageCode());
                    errorView = creditCardFragment.cvvField;
                }
            } else if (selectedPaymentIndices == 2) {
                // Bank mode requires holder name, routing number, account number and account type;
                // the confirmation field is passed to validateRouting later.
                if (creditCardViewFragment.cardHolderNameField.getText().toString()
                        .trim().equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getLabelText("ML_MY Account_Span_ErrMsg_AccountHolder_Name", getLanguageCode());
                    errorView = creditCardViewFragment.cardHolderNameField;
                }
                if (creditCardViewFragment.routingNumberField.getText()
                        .toString().trim().equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue(getString(R.string
                            .ML_Billing_Routing_ErrorMsg), getLanguageCode());
                    errorView = creditCardViewFragment.routingNumberField;
                }
                if (creditCardViewFragment.accountNumberField.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getConfigValue(getString(R.string
                            .ML_Billing_Account_ErrorMsg), getLanguageCode());
                    errorView = creditCardViewFragment.accountNumberField;

                }
                if (creditCardViewFragment.accountTypeLabel.getText().toString().trim()
                        .equalsIgnoreCase("")) {
                    errorCount = errorCount + 1;
                    errorMessage = getDbHelper().getLabelText("ML_Msg_Please_Select_Bank_Account_Type", getLanguageCode());
                    errorView = creditCardViewFragment.accountTypeLabel;
                }
            }
            if (SCMUtils.isNullOrBlankString(addressOneEditText.getText().toString().trim())) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue("ML_MyAccount_Msg_EnterAdd1Err", getLanguageCode());
                errorView = addressOneEditText;
            }
            if (SCMUtils.isNullOrBlankString(cityEditText.getText().toString().trim())) {
                errorCount = errorCount + 1;
                // The city, state and postal code messages come from config keys stored in the
                // labels' tags.
                errorMessage = getDbHelper().getConfigValue((String) mTxtCityLable.getTag(), getLanguageCode());
                errorView = cityEditText;
            }
            // The state counts as missing when blank or still equal to the localized select text.
            if (SCMUtils.isNullOrBlankString(stateTextView.getText().toString().trim()) || stateTextView.getText().toString().trim().equals(getDbHelper().getConfigValue(getString(R.string
                    .ML_Global_Select
            ), getLanguageCode()))) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue((String) mTxtStateLable.getTag(), getLanguageCode());
                errorView = stateTextView;
            }
            if (SCMUtils.isNullOrBlankString(mAutoCompleteTextView.getText().toString().trim())) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue((String) mTxtPostalCodeLable.getTag(), getLanguageCode());
                errorView = mAutoCompleteTextView;
            }

            // The postal code length must lie within the database's ZipCode min and max. With min
            // 5 and max 10, "1234" fails.
            int ZipMinLen = SCMUtils.parseIntSafely(getDbHelper().getMinLength("ZipCode"));
            int ZipMaxLen = SCMUtils.parseIntSafely(getDbHelper().getMaxLength("ZipCode"));
            if (mAutoCompleteTextView.getText().toString().trim().length() < ZipMinLen ||
                    mAutoCompleteTextView.getText().toString().trim().trim().length() > ZipMaxLen) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue("ML_CONNECTME_Txt_MailZipVal", getLanguageCode());
                errorView = mAutoCompleteTextView;
            }
            // Special characters fail with the same postal code message, so failing both checks
            // counts as two errors and shows the generic message.
            if (ScmAppSettings.Keys.containsSpecialCharacters(mAutoCompleteTextView.getText().toString().trim())) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue("ML_CONNECTME_Txt_MailZipVal", getLanguageCode());
                errorView = mAutoCompleteTextView;
            }

            // A non-empty amount is reduced by extractNumber first. "0" and "000" count as zero in
            // isZeroAmount; if the result is "0.00", isZeroAmount gives false and the amountValue
            // check catches it instead.
            boolean isZeroAmount = false;
            if (!amount.equalsIgnoreCase("")) {
                amount = Utils.extractNumber(amount);
                isZeroAmount = isZeroAmount(amount);

            }
            // an empty amount counts as zero instead of failing to parse
            double amountValue = amount.equalsIgnoreCase("") ? 0 : Double.parseDouble(amount);
            // A zero or negative amount adds an error. An empty amount always does, so in card
            // mode an empty amount yields two errors and the generic message.
            if (isZeroAmount || amountValue <= 0) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getConfigValue(getString(R.string.ML_Msg_Amount_Mustbe_Great), getLanguageCode());
            }
            // Per-mode ceilings: above 500 fails in card mode and above 50000 in bank mode. An
            // amount of 600 passes this check only in bank mode.
            if (amountValue > 500 && selectedPaymentIndices == 1) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getLabelText("ML_Billing_Cred_Deb_MaxAmountError", getLanguageCode());
            }
            if (amountValue > 50000 && selectedPaymentIndices == 2) {
                errorCount = errorCount + 1;
                errorMessage = getDbHelper().getLabelText("ML_Billing_BankAccount_MaxAmountError", getLanguageCode());
            }
            // Two or more failures show only the generic message and move no focus.
            if (errorCount > 1) {
                showMessageDialog(getDbHelper().getConfigValue(getString(R.string.ML_Validation_Msg), getLanguageCode()));

            } else {
                // With exactly one failure, its message shows and the failing field takes focus.
                if (errorCount == 1) {
                    showMessageDialog(errorMessage);
                    errorView.requestFocus();
                } else {
                    // paymentAmount is read from the field again, not from the extracted number,
                    // dropping only '$'.
                    paymentAmount = amountEditText.getText().toString().trim();
                    if (paymentAmount.contains("$")) {
                        paymentAmount = paymentAmount.replace("$", "");
                    }

                    // Address, account and user fields are common to both modes; the mode-specific
                    // fields follow.
                    paymentRequest = new PaymentDetails();
                    paymentRequest.setCity(cityEditText.getText().toString().trim());
                    paymentRequest.setAddressLine2(addressTwoEditText.getText().toString().trim());
                    paymentRequest.setCustomerId(((AccountDetails) accountDetails.get
                            (0)).getCustomerId());
                    paymentRequest.setScName(((AccountDetails) accountDetails.get
                            (0)).getScName());
                    paymentRequest.setMeterNumber(((AccountDetails) accountDetails.get
                            (0)).getMeterNumber());

                    // The state id comes from matching the shown name against stateList in server
                    // order. No match leaves the id unset, and a repeated name takes the last
                    // match.
                    for (int i = 0; i < stateList.size(); i++) {
                        if (stateTextView.getText().toString().trim().equalsIgnoreCase(((AccountOption) stateList.get
                                (i)).getName())) {
                            paymentRequest.setStateId(stateId[i]);
                        }

                    }
                    paymentRequest.setZipCode(mAutoCompleteTextView.getText().toString().trim());
                    paymentRequest.setUserId(getPrefStorage().getValue
                            (ScmAppSettings.Keys.getUserIdKey()));
                    paymentRequest.setAddressLine1(addressOneEditText.getText().toString().trim());
                    // Card mode adds the card number with spaces removed, the CVV, the expiry
                    // parts and the card brand id.
                    if (selectedPaymentIndices == 1) {

                        paymentRequest.setSecurityCode(creditCardFragment.cvvField
                                .getText().toString());
                        paymentRequest.setAccountHolderName(((AccountDetails) accountDetails.
                                get(0)).getAccountStatus());
                        paymentRequest.setAccountNumber(creditCardFragment.cardNumberField
                                .getText().toString().trim().replaceAll(" ", ""));
                        // The expiry text must contain '/' to split into month and year. Without
                        // it, data[1] throws and the outer catch ends the submit with no dialog.
                        String mm_yy = creditCardFragment.expiryDateText.getText().toString();
                        String[] data = mm_yy.split("/");
                        String mm = data[0];
                        String yy = data[1];
                        paymentRequest.setExpiryMonth(mm);
                        paymentRequest.setExpiryYear(yy);
                        paymentRequest.setTransactionType(1);
                        paymentRequest.setPaymentType(1);
                        // numeric type id for the card brand; unknown brands leave it unset
                        switch (creditCardFragment.cardNumberValue) {
                            case "Visa":
                                paymentRequest.setTypeId(4);
                                break;
                            case "MasterCard":
                                paymentRequest.setTypeId(3);
                                break;
                            case "Discover":
                                paymentRequest.setTypeId(2);
                                break;
                            case "American Express":
                                paymentRequest.setTypeId(1);
                                break;
                            default:
                                break;
                        }
                        // Submission continues only when validateCardNumber returns false;
                        // submitCreditCardPayment runs the same check again before sending.
                        if (!FormValidator.validateCardNumber(requireActivity(), getLanguageCode(), getDbHelper(), creditCardFragment.cardNumberField, creditCardFragment.cvvField, creditCardFragment.cardNumberValid, creditCardFragment.cardNumberValue)) {
                            submitCreditCardPayment();
                        }
                    } else if (selectedPaymentIndices == 2) {
                        // Bank mode sends holder name, routing, account and confirmation numbers,
                        // with type id 0 and save-for-future 0.
                        paymentRequest.setAccountHolderName(creditCardViewFragment.cardHolderNameField.getText().toString().trim());
                        paymentRequest.setTransactionType(3);
                        paymentRequest.setRoutingNumber(creditCardViewFragment.routingNumberField.getText().toString().trim());
                        paymentRequest.setPaymentType(2);
                        paymentRequest.setAccountNumber(creditCardViewFragment.accountNumberField.getText().toString().trim());
                        paymentRequest.setConfirmAccountNumber(creditCardViewFragment.confirmAccountNumberField.getText().toString().trim());
                        paymentRequest.setTypeId(0);
                        paymentRequest.setSaveForFuture(0);
                        // The account type label is matched against localized labels. The first
                        // one sets bankAccountType 0; the other three set type id 1, replacing the
                        // 0 set above. An unmatched label leaves the defaults.
                        if (creditCardViewFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_MyAccount_TV_RdAccountType), getLanguageCode()))) {
                            paymentRequest.setBankAccountType(0);
                        } else if (creditCardViewFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_MyAccount_TV_SvAccountType), getLanguageCode()))) {
                            paymentRequest.setTypeId(1);
                        } else if (creditCardViewFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_MyAccount_TV_BusinessCheckingAccount), getLanguageCode()))) {
                            paymentRequest.setTypeId(1);
                        } else if (creditCardViewFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_MyAccount_TV_CkAccountType), getLanguageCode()))) {
                            paymentRequest.setTypeId(1);
                        }
                        // Bank submission continues only when validateRouting returns false.
                        if (!FormValidator.validateRouting(requireActivity(), getLanguageCode(), getDbHelper(), creditCardViewFragment.confirmAccountNumberField, creditCardViewFragment.routingNumberField, creditCardViewFragment.accountNumberField)) {
                            submitBankAccountPayment();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // true when every character of the amount is '0'
    private boolean isZeroAmount(String amount) {
        // Starts true, so an empty string counts as zero. The first character other than '0',
        // including '.', makes it false: "000" is true and "0.5" is false.
        boolean isZeroAmount = true;
        int lenth = amount.length();
        for (int i = 0; i < lenth; i++) {
            if (amount.charAt(i) != '0') {
                isZeroAmount = false;
                break;
            }
        }
        return isZeroAmount;
    }

    /**
     * Shows a cancelable alert with a localized title and an OK button that only dismisses it.
     */
    public void showMessageDialog(String errorMessage) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R
                    .string.ML_Global_Altert), getLanguageCode())));
            builder.setMessage("" + errorMessage).setCancelable(true)
                    .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_MyAccountAlert_Button_OK), getLanguageCode()), new
                            DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
            // The message view is looked up after show(), when the dialog's content exists, and is
            // given the txtsize dimension in pixels and horizontal centring.
            TextView textView = (TextView) alert.findViewById(android.R.id.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity().getResources()
                    .getDimension(R.dimen.txtsize));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Card submit records mode "1" and revalidates the card. When online, it starts the progress
     * dialog and the request; when offline, the host activity reports a network error.
     */
    private void submitCreditCardPayment() {
        try {
            paymentMode = "1";
            if (!FormValidator.validateCardNumber(requireActivity(), getLanguageCode(), getDbHelper(), creditCardFragment.cardNumberField, creditCardFragment.cvvField, creditCardFragment.cardNumberValid, creditCardFragment.cardNumberValue)) {
                if (Utils.isNetworkConnected(requireActivity())) {

                    showPaymentProgress("PAY_BY_CRADIT_CARD");
                } else {
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bank submit follows the same flow as the card path, with mode "2" and routing validation.
     */
    private void submitBankAccountPayment() {
        try {
            paymentMode = "2";
            if (!FormValidator.validateRouting(requireActivity(), getLanguageCode(), getDbHelper(), creditCardViewFragment.confirmAccountNumberField, creditCardViewFragment.routingNumberField, creditCardViewFragment.accountNumberField)) {
                if (Utils.isNetworkConnected(requireActivity())) {
                    showPaymentProgress("PAY_BY_BANK");
                } else {
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the blocking progress dialog and gathers fields from both pages and the first account.
     * It then sends paymentRequest as a one-time payment under the name "SetOneTimePayment", whose
     * reply reaches billingCallback.
     */
    private void showPaymentProgress(String paymentType) {
        try {
            // A new dialog is created for each attempt and replaces the field, so the callbacks
            // cancel the latest one.
            processingDialog = new Dialog(requireActivity());
            processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processingDialog.setContentView(R.layout.processing_popup);
            Window window = processingDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears the dim flag and fills the screen. The dialog is not cancelable and stays
            // until a payment reply or onMessage cancels it.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
            processingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                    .MATCH_PARENT);
            ((TextView) processingDialog.findViewById(R.id.title)).setText(getDbHelper().getConfigValue(getString(R
                    .string.static_paymentprograssTitle), getLanguageCode()
            ));
            ((TextView) processingDialog.findViewById(R.id.loadingText1)).setText(getDbHelper().getConfigValue(getString(R
                    .string.static_paymentprograssloadingText1), getLanguageCode()
            ));
            ((TextView) processingDialog.findViewById(R.id.loadingText2)).setText(getDbHelper().getConfigValue(getString(R
                    .string.static_paymentprograssloadingText2), getLanguageCode()
            ));
            processingDialog.setCancelable(false);
            processingDialog.show();
            // Both pages are read whatever the mode, which relies on both fragments existing.
            accountNumber = creditCardViewFragment
                    .accountNumberField.getText().toString();
            payerName = creditCardViewFragment
                    .cardHolderNameField.getText().toString();
            bankName = creditCardViewFragment
                    .routingNumberField.getText().toString();
            securityCode = creditCardFragment.cvvField.getText().toString();
            sanitizedCardNumber = creditCardFragment.cardNumberField.getText().toString().replaceAll("\\s+", "");
            // paymentAmount must parse as a float. For example, "25.00" gives 25.0, stored as
            // "25.0" on the BillPaymentRequest.
            float AMOUNT_TO_PAY = Float.parseFloat(paymentAmount);
            AccountDetails acctDtls = ((AccountDetails) accountDetails.get(0));
            String AccountNumber = acctDtls.getAccountNumber().toString().trim();
            String BP = acctDtls.getBusinessPartner().toString().trim();
            String AccountStatus = acctDtls.getAccountStatus().toString().trim();
            String SCName = acctDtls.getScName().toString().trim();
            // Fills a BillPaymentRequest from the first account, the device info in GlobalAccess
            // and the fields of both pages.
            BillPaymentRequest mPaymentRequest = new BillPaymentRequest();
            mPaymentRequest.setCustomerId(acctDtls.getCustomerId());
            mPaymentRequest.setBusinessPartner(BP);
            mPaymentRequest.setAccountStatus(AccountStatus);
            mPaymentRequest.setScName(SCName);
            mPaymentRequest.setAccountNumber(AccountNumber);
            mPaymentRequest.setPremiseId(acctDtls.getPremiseId());
            mPaymentRequest.setInvoiceNumber("");
            mPaymentRequest.setLoginToken(GlobalAccess.getInstance().token);
            mPaymentRequest.setPaymentMode(paymentMode);

            mPaymentRequest.setPaymentAmount(String.valueOf(AMOUNT_TO_PAY));
            mPaymentRequest.setDeviceId(String.valueOf(getGlobalAccess().deviceId));
            mPaymentRequest.setAppVersion(String.valueOf(getGlobalAccess().appVersion));
            mPaymentRequest.setOsVersion(String.valueOf(getGlobalAccess().osVersion));
            // A new reference from generateRandomNumber(10) is made for each attempt.
            mPaymentRequest.setTransactionReference(ScmAppSettings.Keys.generateRandomNumber(10));
            mPaymentRequest.setBankAccountNumber(accountNumber);
            mPaymentRequest.setAccountHolderName(payerName);
            mPaymentRequest.setRoutingNumber(bankName);
            mPaymentRequest.setSecurityCode(securityCode);
            // The card type is set only in card mode, while expiry, holder and card number are
            // copied in either mode.
            if (selectedPaymentIndices == 1) {
                mPaymentRequest.setCardType(creditCardFragment.cardNumberValue);
            }
            mPaymentRequest.setExpirationDate(creditCardFragment.expiryDateText.getText().toString());
            mPaymentRequest.setCardHolderName(creditCardFragment.cardHolderNameField.getText().toString());
            mPaymentRequest.setCardNumber(sanitizedCardNumber);
            mPaymentRequest.setEmailId(acctDtls.getEmailId());

            // sessionId is built from DateUtils.nowUtcWithMeridian() through
            // SCMUtils.formatDateTime, logged, and later shown by finishAfterPayment.
            sessionId = SCMUtils.formatDateTime(DateUtils.nowUtcWithMeridian());
            AppLog.debug("Prelogin_Paybill_Step3", sessionId);
            mPaymentRequest.setUtilityId(((AccountDetails) accountDetails.get(0)).getUtilityId());
            // The request sent is paymentRequest with the amount text; its reply is handled under
            // "SetOneTimePayment".
            paymentPresenter.makeOneTimePayment("SetOneTimePayment", paymentRequest,
                    paymentAmount, "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serves the two payment pages in paymentMethods order and keeps the created fragments in the
     * outer fields.
     */
    public class PaymentPagerAdapter extends FragmentPagerAdapter {
        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows paymentMethods, which holds two entries after onCreateView.
            return paymentMethods.size();
        }

        @Override
        public Fragment getItem(int position) {
            PaymentType type = (PaymentType) paymentMethods
                    .get(position);
            switch (type) {
                case CreditCard:
                    // Reuses the cached fragment, so the outer reference and the page stay the
                    // same object.
                    if (creditCardFragment == null)
                        creditCardFragment = new CreditCardFragment();
                    return creditCardFragment;
                case BankAccount:
                    if (creditCardViewFragment == null)
                        creditCardViewFragment = new CreditCardViewFragment();
                    return creditCardViewFragment;
            }
            // Returned only for a type not handled above.
            return new Fragment();
        }
    }

    /**
     * Shows a single-choice state picker built from stateName, with the current state preselected.
     * A tap only records the choice, OK copies the name into stateTextView, and the negative
     * button drops it. If the states have not loaded, stateName is null, the exception is caught
     * and no dialog appears.
     */
    public void showStateDialog(final View anchor) {
        try {
            stateDialogBuilder = new AlertDialog.Builder
                    (requireActivity());
            stateDialogBuilder.setTitle(getDbHelper().getConfigValue(requireActivity().getResources().getString(R
                    .string.ML_Global_Label_chooseState), getLanguageCode()));
            // Finds the index whose name equals the current text, ignoring case. With no match,
            // the previous index stays.
            for (int i = 0; i < stateName.length; i++) {
                if (stateName[i].equalsIgnoreCase(stateTextView.getText()
                        .toString())) {
                    selectedStateId = i;
                }
            }
            stateDialogBuilder.setSingleChoiceItems(SCMUtils
                            .createSingleChoiceAdapter(requireActivity(), stateName), selectedStateId,
                    new DialogInterface.OnClickListener() {
                        // Splits the tapped value at its '|' separator into id (part 0) and value
                        // (part 1). For example, "7|9" gives id "7" and value "9".
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                strSelectedStateName = stateName[which]
                                        .toString();
                                String str_selected_State = stateValue[which]
                                        .toString();
                                String newString = str_selected_State.replace("|",
                                        ",");
                                strSelectedStateId = (newString.split(","))
                                        [0];
                                strSelectedStateValue = (newString
                                        .split(","))[1];
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            stateDialogBuilder.setPositiveButton
                    (getDbHelper().getConfigValue(getResources().getString(R.string
                            .ML_CONNECTME_BtnOK), getLanguageCode()
                    ), new DialogInterface.OnClickListener
                            () {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                if (stateDialogBuilder != null) {
                                    stateDialogBuilder = null;
                                }
                                // Only a picker opened from stateTextView with a chosen name
                                // updates the field; the builder reference is dropped either way.
                                if (anchor == stateTextView && !strSelectedStateName
                                        .equalsIgnoreCase("")) {
                                    stateTextView
                                            .setText(strSelectedStateName);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // The negative button dismisses the picker without changing the shown state.
            stateDialogBuilder.setNegativeButton(getDbHelper().getConfigValue(getString(R
                    .string.MR_Global_NoThanks), getLanguageCode()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        if (stateDialogBuilder != null) {
                            stateDialogBuilder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            stateDialogBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Page kinds; their order in paymentMethods fixes the pager positions.
     */
    enum PaymentType {
        CreditCard,
        BankAccount
    }

    /**
     * Works like showMessageDialog but is not cancelable, so the user must tap OK; the payment
     * replies use it.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setCustomTitle(Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R
                .string.ML_Global_Altert), getLanguageCode())));
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(getDbHelper().getConfigValue(getString(R
                        .string.ML_MyAccountAlert_Button_OK), getLanguageCode()), new
                        DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
        TextView textView = (TextView) alert.findViewById(android.R.id
                .message);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, requireActivity()
                .getResources().getDimension(R.dimen
                        .txtsize));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Shows the payment confirmation with the transaction id, amount and sessionId. A result of 0
     * or 2 closes the host activity, while 1 leaves the screen open.
     */
    private void finishAfterPayment(String paypaidtransectionid) {
        SCMUtils.showInfoDialog(paypaidtransectionid, requireActivity(), getGlobalAccess(),
                getDbHelper(),
                getLanguageCode(), paymentAmount, sessionId,
                new SCMUtils.DialogCallback() {

                    @Override
                    public void onResult(int result) {
                        switch (result) {
                            case 1:
                                break;
                            case 0:
                                requireActivity().finish();
                                break;
                            case 2:
                                requireActivity().finish();
                                break;
                        }
                    }
                });
    }
}
