/*
 * Shows a payment form with two tabs, card and bank account, each backed by a child fragment, plus
 * amount, name, address and account-type fields. onCreateView sets everything up in a fixed order
 * and ends by requesting the account list. The shared requestCallback turns that response into the
 * accountLabels, accountValues and accountIds arrays, which the picker dialog and the submit path
 * later read. On submit, the fragment for the current pager position is read, required fields are
 * counted, and validateInput applies limits for the chosen method. sendPaymentRequest then builds
 * a PaymentDataset and a PaymentDetails and passes both to the host Billing_Screen through
 * showPayStep2Choose.
 */
package app.billing.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.adapters.smartform.SmartFormAutoCompleteAdapter;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.DelayAutoCompleteTextView;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.MaxLengthFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.TabFontUtils;

import app.util.Utils;
import app.base.BaseActivity;
import app.fragment.BaseFragment;
import app.fragment.ApiCallback;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import account.api.AccountApi;
import app.account2.AccountServiceParser;
import app.account.CreditCardFragment;
import app.account.CreditCardViewFragment;
import app.billing.model.PaymentDataset;
import app.tabs.TabItem;
import app.tabs.TabPagerAdapter;
import app.payment.PaymentDetails;
import app.model.AccountOption;
import app.model.CityZipInfo;
import app.smartform.FormSource;
import constants.ApiConstants;
import response.ApiResponse;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;

/**
 * View references are bound once in bindViews and read directly by validateAndSubmit and
 * sendPaymentRequest, so those must run only after onCreateView has completed.
 */
public class PaymentFormFragment extends BaseFragment {
    private TextView disclaimerText = null;
    /**
     * Read from the fragment arguments; its value seeds the amount field shown when the form
     * opens.
     */
    private SelectedItem selectedItem = null;
    private EditText amountInput, cardHolderInput, firstNameInput, lastNameInput;
    private TextView accountTypeLabel, cardTypeLabel, bankNameLabel, routingLabel, titleLabel;
    private TextView feeLabel, totalLabel;
    private LinearLayout footerLayout;

    private ViewPager paymentPager = null;
    private TabLayout paymentTabs = null;
    private Button submitButton = null;
    private ProgressBar loadingBar;
    /**
     * Raw list from the GET_PROPERTIES_ZIP response; it becomes propertyObjects only when
     * non-empty.
     */
    private ArrayList propertyList;
    private String[] propertyNames;

    private DelayAutoCompleteTextView addressInput;
    private CheckBox rememberCheckBox;

    private BillingRequests paymentPresenter;
    private int accentColor;
    private int tabTextColor;
    /**
     * List order sets the pager order, and onSubmitClicked indexes this list with the pager's
     * current position, so the two must stay in step.
     */
    private ArrayList tabItems;
    /**
     * Pattern used for the payment date placed in the dataset.
     */
    private final String dateFormat2 = "MM/dd/yyyy";
    private final String displayDateFormat = "MMM dd, yyyy";
    /**
     * Reset to false by resetFlags; when true, applyTitleTag and hideExtraViews change the layout.
     */
    private boolean hideExtras = false;

    private AccountApi propertyLoader;
    private ArrayList propertyObjects = new ArrayList();
    /**
     * Parallel arrays filled from the GET_PROPERTIES_STATE response. They stay null until that
     * response arrives; showPropertyDialog then fails on accountLabels.length and its catch
     * swallows the error, so no dialog appears.
     */
    private String[] accountLabels, accountValues, accountIds;
    private ArrayList accountObjects = new ArrayList();
    /**
     * Set by the single-choice click in showPropertyDialog. An empty label means nothing was
     * chosen, and the positive button then leaves accountTypeLabel unchanged.
     */
    private String selectedAccountLabel = "", selectedRoutingNumber = "", selectedAccountNumber = "";
    /**
     * -1 opens the single-choice list with nothing checked. The value is kept across openings and
     * is updated only when a label matches.
     */
    private int selectedAccountIndex = -1;
    private AlertDialog.Builder dialogBuilder;
    /**
     * Stays null until the user picks an address suggestion. Until then city, state and zip stay
     * blank, and validateAndSubmit counts them as missing.
     */
    private FormSource selectedAddress = null;

    /**
     * Prepends the currency format string to the argument value. The submit path later strips "$"
     * from this text before treating it as a number.
     */
    private void showSelectedValue() {
        amountInput.setText(Utils.getCurrencyFormat() + selectedItem.getValue());
    }

    /**
     * Requires arguments holding a SelectedItem under the key "arguments"; with no arguments
     * bundle, getArguments() returns null and this line throws.
     */
    private void readArguments() {
        selectedItem = (SelectedItem) getArguments().getSerializable("arguments");
    }

    /**
     * Copies form and child-fragment fields into a new dataset and counts blank required fields.
     * errorKey keeps the message key of the last blank field found. With zero blanks, the dataset
     * goes through validateInput and then sendPaymentRequest. With exactly one, that field's
     * message is shown. With two or more, one generic configured message is shown. For example, a
     * blank card number plus no chosen address gives a count of 4 (city, state and zip also
     * blank), so the generic message is shown.
     */
    private void validateAndSubmit(Fragment fragment, boolean isCredit) {
        PaymentDataset paymentDataset = new PaymentDataset();
        int errorCount = 0;
        String errorKey = "";

        paymentDataset.setPaymentReference("");
        paymentDataset.setFirstName(firstNameInput.getText().toString().trim());
        paymentDataset.setHolderName(cardHolderInput.getText().toString());

        // The label shows either the localized placeholder or "Mandatory" when no account type was
        // picked; either one is sent as an empty account type.
        if (accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getLabelText(getString(2131689762), getLanguageCode())) || accountTypeLabel.getText().toString().equalsIgnoreCase("Mandatory")) {
            paymentDataset.setAccountType("");
        } else {
            paymentDataset.setAccountType(accountTypeLabel.getText().toString());
        }
        paymentDataset.setAddress(addressInput.getText().toString());
        // City, state and zip come from the address suggestion picked in the address box.
        if (selectedAddress != null) {
            paymentDataset.setCity(selectedAddress.getCityOrState());
            paymentDataset.setState(selectedAddress.getCityOrState());
            paymentDataset.setZipCode(selectedAddress.getZipCode());
        }

        if (isCredit) {
            CreditCardFragment creditCardFragment = (CreditCardFragment) fragment;
            paymentDataset.setAccountHolderName(creditCardFragment.cardHolderNameField.getText().toString());
            paymentDataset.setCardHolderName(creditCardFragment.cardHolderNameField.getText().toString());
            paymentDataset.setCardNumber(creditCardFragment.cardNumberField.getText().toString());
            // Removing the placeholder text leaves an empty string when no expiry was entered, so
            // the blank check below catches it.
            paymentDataset.setExpiryDate(creditCardFragment.expiryDateText.getText().toString().replace(getDbHelper().getLabelText(getString(2131689762), getLanguageCode()), ""));
            paymentDataset.setSecurityCode(creditCardFragment.cvvField.getText().toString());
            paymentDataset.setCardType(creditCardFragment.cardNumberValue);
            paymentDataset.setCardValid(creditCardFragment.cardNumberValid);

            if (SCMUtils.isNullOrBlankString(paymentDataset.getCardHolderName())) {
                // This is the first check in each branch, so assigning 1 gives the same result as
                // incrementing from 0.
                errorCount = 1;
                errorKey = getString(2131690530);
            }
            if (SCMUtils.isNullOrBlankString(paymentDataset.getCardNumber())) {
                errorCount++;
                errorKey = "ML_ACCOUNT_txt_CardNum_For_Mobile";
            }
            if (SCMUtils.isNullOrBlankString(paymentDataset.getExpiryDate())) {
                errorCount++;
                errorKey = (String) creditCardFragment.expiryLabel.getTag();
            }
            if (SCMUtils.isNullOrBlankString(paymentDataset.getSecurityCode())) {
                errorCount++;
                errorKey = getString(2131690276);
            }
        } else {
            CreditCardViewFragment bankAccountFragment = (CreditCardViewFragment) fragment;
            paymentDataset.setAccountHolderName(bankAccountFragment.cardHolderNameField.getText().toString());
            paymentDataset.setAccountName(bankAccountFragment.cardHolderNameField.getText().toString());
            paymentDataset.setRoutingNumber(bankAccountFragment.routingNumberField.getText().toString());
            paymentDataset.setBankName(bankAccountFragment.bankNameField.getText().toString());
            paymentDataset.setBankAccountNumber(bankAccountFragment.accountNumberField.getText().toString());
            paymentDataset.setBankAccountType(bankAccountFragment.accountTypeLabel.getText().toString());

            if (SCMUtils.isNullOrBlankString(paymentDataset.getAccountName())) {
                errorCount = 1;
                errorKey = (String) bankAccountFragment.holderNameLabel.getTag();
            }
            if (SCMUtils.isNullOrBlankString(paymentDataset.getRoutingNumber())) {
                errorCount++;
                errorKey = (String) bankAccountFragment.routingNumberLabel.getTag();
            }
            if (SCMUtils.isNullOrBlankString(paymentDataset.getBankAccountNumber())) {
                errorCount++;
                errorKey = getString(2131690165);
            }
        }

        if (SCMUtils.isNullOrBlankString(paymentDataset.getAddressLine())) {
            errorCount++;
            errorKey = "ML_MyAccount_Msg_EnterAdd1Err";
        }
        // The tag on each of these labels is used as the message key for the matching missing
        // field.
        if (SCMUtils.isNullOrBlankString(paymentDataset.getCity())) {
            errorCount++;
            errorKey = (String) cardTypeLabel.getTag();
        }
        if (SCMUtils.isNullOrBlankString(paymentDataset.getState())) {
            errorCount++;
            errorKey = (String) bankNameLabel.getTag();
        }
        if (SCMUtils.isNullOrBlankString(paymentDataset.getZipCode())) {
            errorCount++;
            errorKey = (String) routingLabel.getTag();
        }

        // A message dialog is shown on each failure path, so the user always gets feedback when
        // nothing is sent.
        if (errorCount == 0) {
            if (validateInput(paymentDataset, fragment, isCredit)) {
                sendPaymentRequest(fragment, paymentDataset, isCredit);
            }
        } else if (errorCount > 1) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getResources().getString(2131689720), getLanguageCode()));
        } else {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(errorKey, getLanguageCode()));
        }
    }

    /**
     * Fills the validated dataset with fixed codes and stored preference values, then builds a
     * separate PaymentDetails for the next step. Both objects go to the host activity; no request
     * is sent from here.
     */
    private void sendPaymentRequest(Fragment fragment, PaymentDataset paymentDataset, boolean isCredit) {
        paymentDataset.setCreditCard(isCredit);
        paymentDataset.setPaymentStatus("1");
        paymentDataset.setAccountNumber(getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()));
        paymentDataset.setCustomerName(getPrefStorage().getValue(ScmAppSettings.utilities.getCustomerNameKey()));
        paymentDataset.setEmailId(getPrefStorage().getValue(ScmAppSettings.utilities.getEmailIdKey()));
        paymentDataset.setLanguageCode(getLanguageCode());
        // Removes every "$" from the amount text. For example, "$42.50" becomes "42.50" in both
        // the dataset and the showPayStep2Choose call.
        paymentDataset.setAmount(amountInput.getText().toString().trim().replace("$", ""));
        paymentDataset.setPaymentDate(SCMUtils.getFormattedCurrentDate(dateFormat2));
        paymentDataset.setUserId(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        paymentDataset.setCurrentPage(GlobalAccess.getInstance().currentPage);
        if (isCredit) {
            // Payment type "1" means card and "2" means bank account, matching the isCredit flag.
            paymentDataset.setPaymentType("1");
        } else {
            paymentDataset.setPaymentType("2");
        }
        // Only a stored language value of "2" maps to language type "2"; every other value maps to
        // "0".
        if (ScmAppSettings.utilities.getLanguageValue().equalsIgnoreCase("2")) {
            paymentDataset.setLanguageType("2");
        } else {
            paymentDataset.setLanguageType("0");
        }
        paymentDataset.setRemember(rememberCheckBox.isChecked());

        // The dataset is handed to paymentPresenter before the utility account number is set on
        // it.
        paymentPresenter.setCallback(paymentDataset);
        paymentDataset.setUtilityAccountNumber(getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));

        PaymentDetails paymentDetails = new PaymentDetails();
        // The card branch overwrites this value; the bank branch never reads it.
        int index = 0;
        // accountIds and accountObjects share response order, so index i matches. If several names
        // match, the last one wins. If none match, no account id is set.
        for (int i = 0; i < accountObjects.size(); i++) {
            if (accountTypeLabel.getText().toString().equalsIgnoreCase(((AccountOption) accountObjects.get(i)).getName())) {
                paymentDetails.setAccountId(accountIds[i]);
            }
        }
        paymentDetails.setUtilityAccountNumber(getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
        paymentDetails.setHolderName(cardHolderInput.getText().toString().trim());
        paymentDetails.setAddress(addressInput.getText().toString());
        paymentDetails.setFirstName(firstNameInput.getText().toString().trim());
        paymentDetails.setLastName(lastNameInput.getText().toString().trim());
        paymentDetails.setUserId(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));

        if (isCredit) {
            CreditCardFragment creditCardFragment = (CreditCardFragment) fragment;
            paymentDetails.setNameOnAccount(creditCardFragment.cardHolderNameField.getText().toString().trim());
            // Spaces are removed so the number is sent as one continuous digit string.
            paymentDetails.setAccountNumber(creditCardFragment.cardNumberField.getText().toString().trim().replace(" ", ""));
            // The expiry text must contain "/": the part before it becomes the month and the part
            // after it the year. Only blankness was checked earlier.
            String expiryRaw = creditCardFragment.expiryDateText.getText().toString();
            String expiryMonth = expiryRaw.split("/")[0];
            String expiryYear = expiryRaw.split("/")[1];
            paymentDetails.setExpiryMonth(expiryMonth);
            paymentDetails.setExpiryYear(expiryYear);
            paymentDetails.setPaymentMethod(1);
            paymentDetails.setPaymentMode(1);
            paymentDetails.setSecurityCode(creditCardFragment.cvvField.getText().toString());

            // Two-step mapping from brand name to type code: Visa→2→4, American Express→0→1,
            // MasterCard→1→3, Discover→3→2. Any other brand gives -1, which matches no case, so no
            // type code is set.
            switch (creditCardFragment.cardNumberValue) {
                case "Visa":
                    index = 2;
                    break;
                case "American Express":
                    index = 0;
                    break;
                case "MasterCard":
                    index = 1;
                    break;
                case "Discover":
                    index = 3;
                    break;
                default:
                    index = -1;
                    break;
            }
            switch (index) {
                case 2:
                    paymentDetails.setTypeCode(4);
                    break;
                case 0:
                    paymentDetails.setTypeCode(1);
                    break;
                case 1:
                    paymentDetails.setTypeCode(3);
                    break;
                case 3:
                    paymentDetails.setTypeCode(2);
                    break;
            }
            ((Billing_Screen) requireActivity()).showPayStep2Choose(amountInput.getText().toString().replace("$", ""), paymentDetails, paymentDataset);

        } else {
            CreditCardViewFragment bankAccountFragment = (CreditCardViewFragment) fragment;
            paymentDetails.setUserId(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
            paymentDetails.setNameOnAccount(bankAccountFragment.cardHolderNameField.getText().toString().trim());
            paymentDetails.setPaymentMethod(3);
            paymentDetails.setRoutingNumber(bankAccountFragment.routingNumberField.getText().toString().trim());
            paymentDetails.setPaymentMode(2);
            paymentDetails.setAccountNumber(bankAccountFragment.accountNumberField.getText().toString().trim());
            paymentDetails.setBankName(bankAccountFragment.bankNameField.getText().toString().trim());
            // Bank payments start with type code 0 and default flag 0. The account-type comparison
            // below may raise the type code to 1.
            paymentDetails.setTypeCode(0);
            paymentDetails.setDefaultFlag(0);

            // The chosen bank account type is compared, ignoring case, with four configured
            // labels. The first label sets bank account category 0. Each of the other three sets
            // type code 1. No match leaves type code 0.
            if (bankAccountFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131690282), getLanguageCode()))) {
                paymentDetails.setBankAccountCategory(0);
            } else if (bankAccountFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131690283), getLanguageCode()))) {
                paymentDetails.setTypeCode(1);
            } else if (bankAccountFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131690280), getLanguageCode()))) {
                paymentDetails.setTypeCode(1);
            } else if (bankAccountFragment.accountTypeLabel.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(2131690281), getLanguageCode()))) {
                paymentDetails.setTypeCode(1);
            }
            ((Billing_Screen) requireActivity()).showPayStep2Choose(amountInput.getText().toString().replace("$", ""), paymentDetails, paymentDataset);

        }
    }

    /**
     * The order matters. initState must run before bindViews and setupPager because it creates the
     * presenters and tabItems. readArguments must run before showSelectedValue. setupTabs runs
     * before setupPager, and the TabLayout builds its tabs once the adapter is attached, because
     * setupWithViewPager follows adapter changes. The final call starts the account-list request,
     * whose result arrives in requestCallback.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(2131427542, container, false);
        initState();
        readArguments();
        bindViews(view);
        applyTitleTag();
        hideExtraViews(view);
        setListeners();
        setupStyle(view);
        showSelectedValue();
        setupTabs();
        setupPager();
        applyBackgroundColor(view);
        propertyLoader.getStateList("GET_PROPERTIES_STATE");
        return view;
    }

    // Callback from API service layer
    private ApiCallback requestCallback = new ApiCallback() {
        @Override
        public void onSuccess(ApiResponse objGsonResp, String strApiName) {
            LoadingDialog.hideLoading();
            dismissLoading();

            switch (strApiName) {
                // Builds a name array from the CityZipInfo results and installs a plain adapter on
                // addressInput, replacing the suggestion adapter set in bindViews. It then
                // requests the account list again.
                case "GET_PROPERTIES_ZIP":

                    propertyList = (ArrayList) objGsonResp.getData();
                    if (propertyList.size() > 0) {
                        propertyObjects = propertyList;
                        propertyNames = new String[propertyList.size()];
                        String[] streets = new String[propertyList.size()];
                        int i = 0;
                        while (i < propertyList.size()) {
                            propertyNames[i] = ((CityZipInfo) propertyList.get(i)).getName();
                            i++;
                        }
                        if (propertyNames != null) {
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireActivity(), android.R.layout.simple_list_item_1, propertyNames);
                            addressInput.setAdapter(adapter);
                        }
                        propertyLoader.getStateList("GET_PROPERTIES_STATE");
                    } else {
                        try {
                            LoadingDialog.hideLoading();
                        } catch (Exception e) {
                        }
                    }
                    break;
                // Builds the three parallel account arrays. Each value has the form
                // "first|second"; for example "111|222" becomes "111,222", and its id is "222".
                case "GET_PROPERTIES_STATE":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                    }

                    accountObjects = (ArrayList) objGsonResp.getData();
                    if (accountObjects.size() > 0) {
                        accountLabels = new String[accountObjects.size()];
                        accountValues = new String[accountObjects.size()];
                        accountIds = new String[accountObjects.size()];
                        for (int i = 0; i < accountObjects.size(); i++) {
                            accountLabels[i] = ((AccountOption) accountObjects.get(i)).getName().toString();
                            accountValues[i] = ((AccountOption) accountObjects.get(i)).getValue().toString();
                            // values have the form "first|second"; the second part is the id
                            String str = accountValues[i].replace("|", ",");
                            accountIds[i] = str.split(",")[1];
                        }
                        // Only the labels are sorted alphabetically for display; accountValues and
                        // accountIds keep response order.
                        Arrays.sort(accountLabels);
                    } else {
                        try {
                            LoadingDialog.hideLoading();
                        } catch (Exception e) {
                        }
                        Utils.showUpdateAlert(requireActivity(), objGsonResp.getMessage());
                    }
                    break;

            }
        }

        @Override
        public void onError(String error, String strApiName) {
            LoadingDialog.hideLoading();
            dismissLoading();
        }

        @Override
        public void onMessage(String errorCode, String strApiName, int errorCode1, ApiResponse objGsonResp) {
            LoadingDialog.hideLoading();
            dismissLoading();
            // A network error is routed to the host activity, which must be a BaseActivity. Any
            // other code string is shown in an update alert.
            if (errorCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else {
                Utils.showUpdateAlert(requireActivity(), errorCode);
            }
        }

        @Override
        public void onJsonError(JSONException exception, String strApiName) {
            LoadingDialog.hideLoading();
            dismissLoading();
        }
    };

    private Dialog loadingDialog = null;

    /**
     * Dismisses only when a dialog exists and is currently showing, so calling it repeatedly is
     * harmless.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

    }

    /**
     * Runs first in onCreateView. Color.parseColor throws IllegalArgumentException unless the
     * stored preference is a colour string such as "#RRGGBB".
     */
    private void initState() {
        initDependencies();
        resetFlags();
        initPresenters();
        accentColor = Color.parseColor(getPrefStorage().getLanguage());
        tabTextColor = getResources().getColor(2131034151);
        populateTabs();
    }

    private void setupStyle(View view) {
        // Translates the text of every view in the inflated layout before the disclaimer text is
        // set.
        getGlobalAccess().translateViews((ViewGroup) view);
        setDisclaimerText();
    }

    private void initPresenters() {
        // Both presenters share requestCallback, so every response is handled by API name in that
        // one callback.
        paymentPresenter = new BillingRequests(new BillingResponseParser(), requestCallback);
        propertyLoader = new AccountApi(new AccountServiceParser(), requestCallback);
    }

    /**
     * Tab id 1 is handled as the card tab and id 2 as the bank tab in onSubmitClicked; the labels
     * are localized through the database.
     */
    private void populateTabs() {
        tabItems = new ArrayList();
        tabItems.add(new TabItem(1, getDbHelper().getLabelText(getResources().getString(2131690584), getLanguageCode())));
        tabItems.add(new TabItem(2, getDbHelper().getLabelText(getResources().getString(2131690685), getLanguageCode())));
    }

    private void bindViews(View view) {
        amountInput = view.findViewById(R.id.billAmount);
        paymentPager = view.findViewById(R.id.intro_pager);
        paymentTabs = view.findViewById(R.id.tabs);
        submitButton = view.findViewById(R.id.myButton1);
        firstNameInput = view.findViewById(R.id.paymentFirstNameEdt);
        lastNameInput = view.findViewById(R.id.paymentLastNameEdt);
        cardHolderInput = view.findViewById(R.id.paymentCCHolderNameEdt);
        loadingBar = view.findViewById(R.id.loadingBar);
        accountTypeLabel = view.findViewById(R.id.accountTypeLbl);
        addressInput = view.findViewById(R.id.paymentAddressAutoComplete_edit);
        rememberCheckBox = view.findViewById(R.id.checkRemember);
        disclaimerText = view.findViewById(R.id.billDisclaimerMsg);
        cardTypeLabel = view.findViewById(R.id.cardTypeLbl);
        bankNameLabel = view.findViewById(R.id.bankNameLbl);
        routingLabel = view.findViewById(R.id.routingLbl);
        footerLayout = view.findViewById(R.id.footerLayout);
        feeLabel = view.findViewById(R.id.billConfirmationFeeValue);
        totalLabel = view.findViewById(R.id.totalValue);
        // The 50000 upper bound given to the range filter is the same figure validateInput uses as
        // the bank-account maximum.
        amountInput.setFilters(new InputFilter[]{new MaxLengthFilter(2), new DecimalRangeFilter("0.0", "50000")});
        addressInput.setContext(requireActivity());
        addressInput.setLoadingIndicator(loadingBar);
        // Suggestions start after one typed character.
        addressInput.setThreshold(1);
        SmartFormAutoCompleteAdapter adapter = new SmartFormAutoCompleteAdapter(requireActivity(), new ArrayList(), "2", new SmartFormAutoCompleteAdapter.SelectionListener() {
            @Override
            public void onTextSelected(String str) {
            }
        });
        addressInput.setAdapter(adapter);
        // Picking a suggestion stores the whole FormSource, because city, state and zip are read
        // from it at submit. The click handler also shows the suggestion's address text with the
        // cursor at the end.
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FormSource selected = adapter.getItem(position);
                selectedAddress = selected;
                addressInput.setText(selected.getAddressText());
                addressInput.setSelection(addressInput.getText().length());
            }
        });
        ((Billing_Screen) requireActivity()).showDisclaimer(feeLabel, totalLabel, getDbHelper().getConfigValue(getString(2131689641), getLanguageCode()));

    }

    private void resetFlags() {
        hideExtras = false;
    }

    // Validates the payment data; shows a message and returns false on the first failed check
    private boolean validateInput(PaymentDataset paymentDataset, Fragment displayedFragment, boolean isCredit) {
        // Card checks run in this order: brand present; 15 or 16 characters after whitespace is
        // removed (a 14-character number fails); a 4-character security code for American Express;
        // the card-valid flag from the child fragment; and an amount of at most 500.
        if (isCredit) {
            String cardNumber = paymentDataset.getCardNumber().replaceAll("\\s+", "");
            paymentDataset.setCardNumber(cardNumber);
            int length = cardNumber.length();
            if (SCMUtils.isNullOrBlankString(paymentDataset.getCardType())) {
                ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131690692), getLanguageCode()));
                return false;
            } else if (length < 15 || length > 16) {
                ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue("ML_ACCOUNT_txt_CardNum_For_Mobile", getLanguageCode()));
                return false;
            } else {
                String secureCode = paymentDataset.getSecurityCode();
                if (paymentDataset.getCardType().equalsIgnoreCase("American Express") && secureCode.trim().length() != 4) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131690701), getLanguageCode()));
                    return false;
                }
                boolean validCheck = paymentDataset.isCardValid();
                if (!validCheck) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131690692), getLanguageCode()));
                    return false;
                } else if (Double.parseDouble(amountInput.getText().toString().trim().replace("$", "")) > 500) {
                    ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue("ML_Billing_Cred_Deb_MaxAmountError", getLanguageCode()));
                    return false;
                }
            }

        } else if (paymentDataset.getRoutingNumber().length() != 9) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131690710), getLanguageCode()));
            return false;
        } else if (SCMUtils.isNullOrBlankString(paymentDataset.getBankName())) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getResources().getString(2131690720), getLanguageCode()));
            return false;
        } else if (paymentDataset.getBankAccountNumber().length() < 5) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131690165), getLanguageCode()));
            return false;
        } else if (Double.parseDouble(amountInput.getText().toString().trim().replace("$", "")) > 50000) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue("ML_Billing_BankAccount_MaxAmountError", getLanguageCode()));
            return false;
        }

        // Both payment methods must pass the zip check. Its bounds come from database
        // configuration; with a minimum of 5 and a maximum of 10, "1234" fails. A zip within the
        // bounds is then passed to isBlankNumeric, and a true result shows the same zip message.
        int zipMin = SCMUtils.parseIntSafely(getDbHelper().getMinLength("ZipCode"));
        int zipMax = SCMUtils.parseIntSafely(getDbHelper().getMaxLength("ZipCode"));
        if (paymentDataset.getZipCode().trim().length() < zipMin || paymentDataset.getZipCode().trim().trim().length() > zipMax) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue("ML_CONNECTME_Txt_MailZipVal", getLanguageCode()));
            return false;
        } else if (ScmAppSettings.utilities.isBlankNumeric(paymentDataset.getZipCode())) {
            ScmAppSettings.utilities.showMessageDialog(requireActivity(), getDbHelper().getConfigValue("ML_CONNECTME_Txt_MailZipVal", getLanguageCode()));
            return false;
        }
        return true;
    }

    /**
     * Takes effect only when hideExtras is true.
     */
    private void applyTitleTag() {
        if (hideExtras) {
            titleLabel.setTag(getResources().getString(2131691264));
        }
    }

    /**
     * When an adapter is set, the fragment is taken from the adapter at the pager's current
     * position rather than from the TabItem. Tab id 1 submits as card, 2 as bank, and any other id
     * does nothing.
     */
    private void onSubmitClicked() {
        TabItem selectedTab = (TabItem) tabItems.get(paymentPager.getCurrentItem());
        Fragment fragment = selectedTab.getFragment();
        if (paymentPager.getAdapter() != null) {
            PagerAdapter pagerAdapter = paymentPager.getAdapter();
            fragment = (Fragment) pagerAdapter.instantiateItem(paymentPager, paymentPager.getCurrentItem());
        }
        switch (selectedTab.getTabId()) {
            case 1:
                validateAndSubmit(fragment, true);
                break;
            case 2:
                validateAndSubmit(fragment, false);
                break;
        }
    }

    /**
     * Fills "$" with the currency format and "XXXXX" with the host's minimum and maximum amounts
     * to two decimals. The disclaimer label receives the localized disclaimer text. Any exception
     * is printed and leaves the label unchanged.
     */
    private void setDisclaimerText() {
        try {

            String txtMaxAmount = getDbHelper().getLabelText(getResources().getString(2131690306), getLanguageCode());
            String txtMinAmount = getDbHelper().getLabelText(getResources().getString(2131690307), getLanguageCode());

            if (!SCMUtils.isNullOrBlankString(txtMinAmount)) {
                txtMinAmount = txtMinAmount.replace("$", Utils.getCurrencyFormat()).replaceAll("XXXXX", Utils.formatDecimal(((Billing_Screen) requireActivity()).minAmount, 2));
            }

            if (!SCMUtils.isNullOrBlankString(txtMaxAmount)) {
                txtMaxAmount = txtMaxAmount.replace("$", Utils.getCurrencyFormat()).replaceAll("XXXXX", Utils.formatDecimal(((Billing_Screen) requireActivity()).maximumPaymentAmount, 2));
            }

            disclaimerText.setText(getDbHelper().getLabelText("ML_Bill_Disclimer_For_Mobile", getLanguageCode()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideExtraViews(View view) {
        // Hides both disclaimer views only when hideExtras is true.
        if (hideExtras) {
            view.findViewById(R.id.disclaimerNote).setVisibility(View.GONE);
            view.findViewById(R.id.disclaimerText).setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSubmitClicked();
            }
        });
        paymentTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabSelected(TabLayout.Tab tab) {
            }

            public void onTabUnselected(TabLayout.Tab tab) {
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });


        // Tapping the account type hides the keyboard first so the picker dialog is fully visible.
        accountTypeLabel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Utils.hideKeyboard(PaymentFormFragment.this.requireActivity());
                showPropertyDialog(accountTypeLabel);
            }
        });
    }

    private void setupTabs() {
        // The indicator uses accentColor, and selected and unselected tabs share one text colour.
        paymentTabs.setupWithViewPager(paymentPager);
        paymentTabs.setSelectedTabIndicatorColor(accentColor);
        paymentTabs.setTabTextColors(tabTextColor, tabTextColor);
    }

    private void setupPager() {
        // Child fragments are managed by the child fragment manager, so they live inside this
        // fragment.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(tabItems, getChildFragmentManager());
        paymentPager.setAdapter(tabPagerAdapter);
        TabFontUtils.setTabTypeface(paymentTabs, SCMUtils.getRegularTypeface(getContext()));
    }

    private void applyBackgroundColor(View view) {
        // Uses the same stored preference string as accentColor.
        SCMUtils.setViewBackgroundColor(view.findViewById(R.id.myScrollView1), getPrefStorage().getLanguage());
    }

    /**
     * Pre-checks the label that matches the current account type. A single-choice click stores
     * that label and splits its value into the parts before and after "|". The positive button
     * copies the stored label to accountTypeLabel, and both buttons drop the builder. Any
     * exception is printed and no dialog is shown.
     */
    public void showPropertyDialog(final View v) {
        try {
            dialogBuilder = new AlertDialog.Builder(requireActivity());
            dialogBuilder.setTitle(getDbHelper().getConfigValue(requireActivity().getResources().getString(2131690546), getLanguageCode()));
            for (int i = 0; i < accountLabels.length; i++) {
                if (accountLabels[i].equalsIgnoreCase(accountTypeLabel.getText().toString())) {
                    selectedAccountIndex = i;
                }
            }
            dialogBuilder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(requireActivity(), accountLabels), selectedAccountIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        selectedAccountLabel = accountLabels[which].toString();
                        String result = accountValues[which].toString().replace("|", ",");
                        selectedRoutingNumber = result.split(",")[0];
                        selectedAccountNumber = result.split(",")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogBuilder.setPositiveButton(getDbHelper().getLabelText(getResources().getString(2131691002), getLanguageCode()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    try {
                        if (dialogBuilder != null) {
                            dialogBuilder = null;
                        }
                        // Only the account type label is updated, and only when a choice was made.
                        if (v == accountTypeLabel) {
                            if (!selectedAccountLabel.equalsIgnoreCase("")) {
                                accountTypeLabel.setText(selectedAccountLabel);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dialogBuilder.setNegativeButton(getDbHelper().getLabelText(getString(2131689726), getLanguageCode()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        if (dialogBuilder != null) {
                            dialogBuilder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // The builder is created fresh on each call, so each opening reflects the current
            // arrays.
            AlertDialog dialog = dialogBuilder.create();
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
