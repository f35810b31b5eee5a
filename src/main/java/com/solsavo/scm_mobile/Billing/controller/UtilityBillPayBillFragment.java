/*
 * Runs the bill-payment step inside Billing_Screen, which every cast assumes is the host activity.
 * onCreate reads the total payable from the arguments. onCreateView binds the views and sends a
 * "NetConfigureBilling" request, and responseListener then either uses the payment method
 * Billing_Screen already holds or sends "GET_PAYMENT_DETAILS" to load saved profiles. Both
 * responses fill the bank or card labels and the masked number, and set selectedCard, maxAmount
 * and isCardExpired. The submit button reads those fields to check the chosen amount and calls
 * showPayStep2; the submit layout runs a lighter check and calls showChoosePaymentMethod.
 * maxAmount starts at 0.0, so the button's range check rejects every amount until a response sets
 * a limit.
 */
package com.solsavo.scm_mobile.Billing.controller;

import account.api.AccountApi;
import app.account2.AccountServiceParser;
import constants.ApiConstants;
import response.ApiResponse;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.billing.BillingRequests;
import app.billing.model.BillSummary;
import app.billing.model.ConfigItem;
import app.billing2.BillingResponseParser;
import app.util.AppLog;
import app.util.Utils;
import app.payment.PaymentDetails;
import app.billing.ui.SelectedItem;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CharacterHyphenWatcher;
import com.solsavo.scm_mobile.utilities.CustomEditText;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.MaxLengthFilter;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Each handler casts getActivity() to Billing_Screen, and these calls sit inside try blocks that
 * catch Exception, so a failed cast or missing view is printed and the screen still shows.
 */
public class UtilityBillPayBillFragment extends BaseFragment {

    /**
     * Set to 0 when the total payable option is active and to 1 when the other-amount option is
     * active, including when a credit balance forces the other-amount option.
     */
    int selectedMode = 0;
    CustomEditText cardAmountInput;
    /**
     * Passed as they are to Billing_Screen.showPaymentDetails, both from the saved-card tap and
     * after a successful password validation.
     */
    Boolean rememberCard = Boolean.TRUE, storeCard = Boolean.TRUE;
    TextView cardTypeText, maskedCardText, expiryText, cardErrorText, cardLabelText;
    TextView balanceText;
    TextView totalPayableText;
    RadioGroup paymentOptionGroup;
    /**
     * Plain numeric string for the total, taken from the "totalPayableValue" argument or, if that
     * is empty, from totalPayable with the currency text removed. The total-payable submit paths
     * use it as the payment amount.
     */
    String totalPayableAmount;
    /**
     * Holds the amount read by whichever submit path ran last. It is passed to showPayStep2 or
     * formatted into a SelectedItem, and the authorise button logs it.
     */
    String paymentAmount = "";
    private RelativeLayout submitLayout;
    private TextView titleText;
    /**
     * Display form of the total from the "totalPayable" argument. bindViews and the radio listener
     * call contains/equals on it, so onCreate must have set it before onCreateView runs.
     */
    private String totalPayable;
    EditText otherAmountInput;
    TextView billDescriptionText;
    TextView billValueText;
    TextView noteText;
    /**
     * Upper limit used by the submit button. The response handlers set it to 50000.00 for payment
     * type 3 and 500.00 for type 1, and any other type leaves the previous value.
     */
    public Double maxAmount = 0.0;
    LinearLayout savedCardLayout, cardEntryLayout, bankEntryLayout;
    /**
     * Value of the "Maximum Payment Amount" configuration item. It becomes the upper bound of the
     * DecimalRangeFilter on cardAmountInput when the saved-profiles response arrives.
     */
    String maxPaymentAmount = "";
    String accountId = "";
    /**
     * Payment method chosen from the host data or the saved profiles. The submit button passes it
     * to showPayStep2.
     */
    private PaymentDetails selectedCard;
    private Button expiryWarningButton;
    RelativeLayout cardRow, bankRow;
    Button submitButton, authoriseButton;
    RadioButton customAmountRadio, totalPayableRadio;
    /**
     * Reset to false at the start of both response cases. Only a type 1 card can set it true,
     * through isExpired, and every submit-button path checks it before the amount.
     */
    private boolean isCardExpired = false;
    private LinearLayout feeLayout = null;
    BillingRequests requestSender;
    /**
     * Raw list from the "GET_PAYMENT_DETAILS" response. Each element is cast to PaymentDetails
     * when it is scanned for the selected entry.
     */
    private ArrayList savedCards;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Shows a dismissable alert with a localized "please note" title and OK button. The message
     * view is looked up only after show(), because the dialog's content view is built at that
     * point. It is then resized to the app text size and centred. Any exception, such as from a
     * detached fragment, is printed and no dialog appears.
     */
    @SuppressWarnings("deprecation")
    public void showErrorDialog(String msg) {
        try {
            // Build an alert dialog with a styled title.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setCustomTitle(Utils.createStyledTextView(getActivity(), getDbHelper().getLocalizedString(getString(R.string.ML_Alert_PleaseNote), getLanguageCode())));
            // Concatenating with "" turns a null message into the text "null" rather than failing.
            alertDialogBuilder.setMessage("" + msg).setCancelable(true)
                    .setPositiveButton(getDbHelper().getLocalizedString(getString(R.string.ML_OK), getLanguageCode()),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            final Dialog alertDialog = alertDialogBuilder.create();
            // Display the alert dialog.
            alertDialog.show();
            TextView textView = alertDialog
                    .findViewById(android.R.id.message);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getActivity().getResources().getDimension(R.dimen.ML_AppTextSize));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dismissed when a "validatePasswordMob" response reports status "1".
     */
    Dialog validationDialog = null;

    /**
     * Reads the two total strings from the arguments before any view exists. Without arguments
     * both stay null, and bindViews would then fail inside onCreateView's try block.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                totalPayable = bundle.getString("totalPayable");
                totalPayableAmount = bundle.getString("totalPayableValue");
                // Falls back to the display string. For example, if getCurrencyFormat returns "$",
                // then "$1,234.56" becomes "1,234.56", with the thousands comma kept.
                if (SCMUtils.isNullOrEmpty(totalPayableAmount)) {
                    totalPayableAmount = totalPayable.replace(Utils.getCurrencyFormat(), "").trim();
                }
            }

            initDependencies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever child view holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hide the soft keyboard.
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Two-decimal text of GlobalAccess.lastScale made in onCreateView with pattern "#0.00". For
     * example, 12.5 gives "12.50".
     */
    String formattedAmount1 = "";


    /**
     * The order matters: requestSender must exist before the configuration call, and bindViews
     * needs totalPayable from onCreate. Listeners are attached before the request is sent, and the
     * view is returned even if any step throws.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layoutView = (ViewGroup) inflater.inflate(R.layout.utility_bill_pay_bill, container, false);
        try {

            // Every request in this fragment reports to responseListener, which switches on the
            // tag string given with the request.
            requestSender = new BillingRequests(new BillingResponseParser(), responseListener);


            getGlobalAccess().translateViews(layoutView);

            // Stored for the fragment. The request calls below read the account number from
            // preferences again rather than using this field.
            accountId = getPrefStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());

            bindViews(layoutView);
            bindSubmitListener();
            Billing_Screen activity = ((Billing_Screen) getActivity());

            // Shows the host's loading view and a LoadingDialog. The dialog is hidden by the
            // response callbacks or by onMessage.
            activity.loadingView.setVisibility(View.VISIBLE);

            activity.titleText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Billing_PaymentDetails), getLanguageCode()));
            ScmAppSettings.Companion.hideKeyboard(getActivity());

            LoadingDialog.showLoading(getActivity());

            // Response tag "NetConfigureBilling"; the second argument "3" is sent as written. The
            // user id, account number and login token all come from preference storage.
            requestSender.configureNetBilling("NetConfigureBilling", "3", getPrefStorage().getValue(ScmAppSettings.Companion.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.Companion.getAccountNumberPrefKey()), getPrefStorage().getValue(ScmAppSettings.Companion.getLoginTokenKey()));

            // When the saved user id is "0", only the single card-amount field is shown and it
            // gets focus and the keyboard. Otherwise the bank entry layout with the two radio
            // options is shown.
            if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {


                cardEntryLayout.setVisibility(View.VISIBLE);
                bankEntryLayout.setVisibility(View.GONE);


                cardAmountInput.requestFocus();
                cardAmountInput.requestFocusFromTouch();
                cardAmountInput.setCursorVisible(true);
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(cardAmountInput, InputMethodManager.SHOW_IMPLICIT);
            } else {
                bankEntryLayout.setVisibility(View.VISIBLE);
                cardEntryLayout.setVisibility(View.GONE);
            }

            try {
                DecimalFormat df = new DecimalFormat("#0.00");

                formattedAmount1 = df.format(Double.parseDouble(String
                        .valueOf(getGlobalAccess().lastScale)));
                // Each pass overwrites the same two text views, so only the last selected
                // BillSummary stays visible. An empty list leaves the layout's own text.
                for (int i = 0; i < ((Billing_Screen) getActivity()).getSelectedItems()
                        .size(); i++) {

                    billDescriptionText
                            .setText(((BillSummary) ((Billing_Screen) getActivity())
                                    .getSelectedItems().get(i)).getDescription());
                    billValueText
                            .setText(((BillSummary) ((Billing_Screen) getActivity())
                                    .getSelectedItems().get(i)).getValue());

                }

            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            /**
             * Listener to choose  payment method
             */
            try {
                // Opens the payment-details screen with GlobalAccess userId and token. The
                // saved-profiles response sets those two values from the selected profile.
                savedCardLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ((Billing_Screen) getActivity()).showPaymentDetails(0, GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, rememberCard, storeCard, true);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            /**
             * Listener for the submit button, which validates the amount and moves on to payment step two
             */
            submitButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The branch follows the same saved-user-id test as onCreateView, so it reads
                    // the field that was made visible there.
                    if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
                        try {

                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(cardAmountInput.getWindowToken(), 0);

                            // The number is extracted before the emptiness check, but the check
                            // looks at the raw text. Non-empty text that yields an unparsable
                            // number throws NumberFormatException below, which is only printed.
                            paymentAmount = Utils.extractNumber(cardAmountInput.getText().toString());

                            if (cardAmountInput.getText().toString().equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_AmountMust), getLanguageCode()));
                            } else if (maskedCardText.getText().toString().equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentDetailsMust), getLanguageCode()));
                            } else if (isCardExpired) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentThecardExpired), getLanguageCode()));
                            } else if (Double.parseDouble(paymentAmount) == 0) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_PayApplianceSurvey_PaymentAmountGreater), getLanguageCode()));
                            } else if (Double.parseDouble(paymentAmount) > 0 && Double.parseDouble(paymentAmount) <= maxAmount)
                            {
                                ((Billing_Screen) getActivity()).showPayStep2(paymentAmount, totalPayable, selectedCard);
                            } else if (Double.parseDouble(paymentAmount) > maxAmount) {
                                showErrorDialog(getDbHelper().getLocalizedString("ML_Billing_Cred_Deb_MaxAmountError", getLanguageCode()));
                            }

                        } catch (NumberFormatException nfe) {
                            nfe.printStackTrace();
                        }
                    } else {
                        // Total-payable path. The amount sent forward is totalPayableAmount, while
                        // the range check below parses the displayed total text.
                        if (totalPayableRadio.isChecked()) {
                            paymentAmount = totalPayableAmount;


                            if (paymentAmount.equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentAmountMust), getLanguageCode()));
                            } else if (cardTypeText.getText().toString().equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentDetailsMust), getLanguageCode()));
                            } else if (isCardExpired) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentThecardExpired), getLanguageCode()));
                            } else if (Double.parseDouble(paymentAmount) == 0) {
                                totalPayableText.requestFocus();
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_PayApplianceSurvey_PaymentAmountGreater), getLanguageCode()));

                            } else {
                                // Strip the leading currency symbol, the credit marker and thousands separators.
                                String amount1 = totalPayableText.getText().toString().substring(1, totalPayableText.getText().toString().length());
                                try {
                                    if (amount1.contains("CR")) {
                                        amount1 = amount1.replace("CR", "");
                                    }
                                    if (amount1.contains(",")) {
                                        amount1 = amount1.replace(",", "");
                                    }
                                    if (Double.parseDouble(amount1) > 0 && Double.parseDouble(amount1) <= maxAmount)
                                    {
                                        ((Billing_Screen) getActivity()).showPayStep2(paymentAmount, totalPayable, selectedCard);
                                    } else if (Double.parseDouble(amount1) > maxAmount) {
                                        showErrorDialog(getDbHelper().getLocalizedString("ML_Billing_Cred_Deb_MaxAmountError", getLanguageCode()));
                                    }
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }

                        } else if (customAmountRadio.isChecked()) {


                            // Other-amount path: trims the typed text and removes the currency
                            // text before the empty and zero checks.
                            paymentAmount = otherAmountInput.getText().toString().trim();
                            paymentAmount = paymentAmount.replace(Utils.getCurrencyFormat(), "");

                            if (paymentAmount.equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentAmountMust), getLanguageCode()));
                            } else if (cardTypeText.getText().toString().equalsIgnoreCase("")) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentDetailsMust), getLanguageCode()));
                            } else if (isCardExpired) {
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentThecardExpired), getLanguageCode()));
                            } else if (Double.parseDouble(paymentAmount) == 0) {
                                otherAmountInput.requestFocus();
                                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_PayApplianceSurvey_PaymentAmountGreater), getLanguageCode()));
                            } else {
                                // The range check parses the untrimmed field text, not
                                // paymentAmount. Text with surrounding spaces still parses, since
                                // Double.parseDouble ignores leading and trailing whitespace.
                                String amount1 = otherAmountInput.getText().toString();
                                try {
                                    if (Double.parseDouble(amount1) > 0 && Double.parseDouble(amount1) <= maxAmount)
                                    {
                                        ((Billing_Screen) getActivity()).showPayStep2(paymentAmount, totalPayable, selectedCard);
                                    } else if (Double.parseDouble(amount1) > maxAmount) {
                                        showErrorDialog(getDbHelper().getLocalizedString("ML_Billing_Cred_Deb_MaxAmountError", getLanguageCode()));
                                    }
                                } catch (NumberFormatException nfe) {
                                    nfe.printStackTrace();
                                }
                            }
                        }

                    }
                }
            });

            /**
             * Listener for the authorise button which goes back in the billing screen
             * */
            authoriseButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the current amount and returns the host to back-stack entry 0. Any
                    // failure is printed only.
                    AppLog.debug("Billing_UtilityBillPayBillFragment_step1", "amount authorised : " + paymentAmount);

                    try {
                        ((Billing_Screen) getActivity()).popBackStack(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Runs last so that every view used by applyThemeColors is already bound.
            applyThemeColors();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return layoutView;
    }

    /**
     * The string returned by getPrefStorage().getLanguage() is used as a colour. Color.parseColor
     * throws IllegalArgumentException if it is not a colour string, and onCreateView's catch
     * absorbs that.
     */
    private void applyThemeColors() {

        SCMUtils.setViewsBackgroundColor(getPrefStorage().getLanguage(), savedCardLayout);
        SCMUtils.setViewsBackgroundColor(getPrefStorage().getLanguage(), submitLayout);

        totalPayableRadio.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));
        customAmountRadio.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));

    }

    /**
     * The submit layout takes the submitPayment route (validateAmount, then
     * showChoosePaymentMethod), separate from the submit button's checks.
     */
    private void bindSubmitListener() {
        submitLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPayment();
            }
        });


    }

    /**
     * Method to bind StepOne Views
     *
     * @param layoutView
     */
    private void bindViews(ViewGroup layoutView) {
        submitButton = (Button) layoutView.findViewById(R.id.submitButton);
        authoriseButton = (Button) layoutView.findViewById(R.id.authorizeButton);
        billDescriptionText = (TextView) layoutView.findViewById(R.id.billDesText);
        billValueText = (TextView) layoutView.findViewById(R.id.billValText);
        balanceText = (TextView) layoutView.findViewById(R.id.balanceText);
        // Looked up in the activity rather than the inflated layout, because the header belongs to
        // the host. onResume writes to it.
        titleText = (TextView) getActivity().findViewById(R.id.headerTitle);
        noteText = (TextView) layoutView.findViewById(R.id.note);

        cardTypeText = (TextView) layoutView.findViewById(R.id.cardType);
        maskedCardText = (TextView) layoutView.findViewById(R.id.maskedCard);

        cardLabelText = (TextView) layoutView.findViewById(R.id.cardLabel);

        expiryText = (TextView) layoutView.findViewById(R.id.expiry);
        cardErrorText = (TextView) layoutView.findViewById(R.id.cardError);
        customAmountRadio = layoutView.findViewById(R.id.customAmountRadio);
        expiryWarningButton = layoutView.findViewById(R.id.alert);
        totalPayableRadio = layoutView.findViewById(R.id.totalPayableAmountRadio);


        savedCardLayout = layoutView.findViewById(R.id.savedCardLaout);
        cardRow = layoutView.findViewById(R.id.card_relative_layout);
        bankRow = layoutView.findViewById(R.id.bank_relative_Layout);

        cardEntryLayout = layoutView.findViewById(R.id.cardLayout);
        bankEntryLayout = layoutView.findViewById(R.id.bankEntryLayout);


        cardAmountInput = layoutView.findViewById(R.id.amountTxt);


        paymentOptionGroup = layoutView.findViewById(R.id.propapId);
        totalPayableText = (TextView) layoutView.findViewById(R.id.totalPayableValue);
        otherAmountInput = layoutView.findViewById(R.id.otherAmountField);
        // Both radio labels end with the currency text in parentheses, for example "(...($))" if
        // getCurrencyFormat returns "$".
        totalPayableRadio.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Billing_Cred_Deb_TotalPayableAmount), getLanguageCode()) + "(" + Utils.getCurrencyFormat() + ")");
        customAmountRadio.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Billing_Cred_Deb_OtherPaymentAmount), getLanguageCode()) + "(" + Utils.getCurrencyFormat() + ")");
        feeLayout = layoutView.findViewById(R.id.feesLayout);
        submitLayout = (RelativeLayout) layoutView.findViewById(R.id.submitRl);


        // A credit or zero balance can only be paid with another amount.
        if (totalPayable.contains("CR") || totalPayable.equals("$0.00")) {
            // Only an exact "$0.00" counts as zero here; any text containing "CR" counts as a
            // credit. In both cases the total option is disabled and the other-amount field is
            // preselected and made editable.
            totalPayableText.setText(totalPayable);
            totalPayableText.setTextColor(getResources().getColor(R.color.LTGREY));
            customAmountRadio.setChecked(true);

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(otherAmountInput, InputMethodManager.SHOW_IMPLICIT);
            totalPayableRadio.setEnabled(false);
            totalPayableRadio.setChecked(false);
            totalPayableRadio.setSelected(false);
            otherAmountInput.setFocusableInTouchMode(true);
            otherAmountInput.setFocusable(true);
            otherAmountInput.setClickable(true);

        } else {
            // For a positive total, the total option is preselected and the other-amount field
            // cannot take focus or clicks until the other-amount option is chosen.
            totalPayableText.setText(totalPayable);
            totalPayableRadio.setChecked(true);
            totalPayableText.setTextColor(getResources().getColor(R.color.BtnGreen));
            otherAmountInput.setFocusableInTouchMode(false);
            otherAmountInput.setFocusable(false);
            otherAmountInput.setClickable(false);

        }


        // Keeps the focus and keyboard state of the other-amount field in step with the selected
        // radio button.
        paymentOptionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {


                if (checkedId == R.id.totalPayableAmountRadio) {

                    // A credit total cannot be chosen: the selection flips back to the
                    // other-amount option and the total option is disabled again.
                    if (totalPayable.contains("CR")) {
                        customAmountRadio.setChecked(true);


                        selectedMode = 1;

                        otherAmountInput.requestFocus();
                        otherAmountInput.setCursorVisible(true);

                        totalPayableText.setTextColor(getResources().getColor(R.color.LTGREY));
                        totalPayableRadio.setEnabled(false);
                        totalPayableRadio.setChecked(false);
                        totalPayableRadio.setSelected(false);

                    } else {


                        selectedMode = 0;
                        totalPayableRadio.setChecked(true);
                        totalPayableText.setTextColor(getResources().getColor(R.color.BtnGreen));

                        otherAmountInput.setCursorVisible(false);
                        hideKeyboard();


                        totalPayableRadio.setEnabled(true);
                        totalPayableRadio.setChecked(true);
                        totalPayableRadio.setSelected(true);

                    }
                    // Runs after either sub-branch, so choosing the total option always clears any
                    // typed other amount and locks the field.
                    otherAmountInput.setFocusableInTouchMode(false);
                    otherAmountInput.setFocusable(false);
                    otherAmountInput.setClickable(false);
                    otherAmountInput.getText().clear();
                } else if (checkedId == R.id.customAmountRadio) {


                    // Unlocks the field, focuses it and asks for the soft keyboard.
                    selectedMode = 1;
                    otherAmountInput.requestFocus();
                    otherAmountInput.setCursorVisible(true);
                    InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(otherAmountInput, InputMethodManager.SHOW_IMPLICIT);
                    otherAmountInput.setFocusableInTouchMode(true);
                    otherAmountInput.setFocusable(true);
                    otherAmountInput.setClickable(true);
                }


            }
        });


    }

    /**
     * Hides the keyboard and continues only when validateAmount accepts the amount. validateAmount
     * must run first because it sets paymentAmount, which buildPaymentRequest reads.
     */
    private void submitPayment() {
        SCMUtils.hideKeyboard(getActivity());
        if (validateAmount()) {
            SelectedItem selectedItem = buildPaymentRequest();
            ((Billing_Screen) getActivity()).showChoosePaymentMethod(selectedItem);
        }
    }

    /**
     * Wraps paymentAmount, formatted to two decimals by SCMUtils.formatDecimal, as the
     * SelectedItem value.
     */
    private SelectedItem buildPaymentRequest() {
        SelectedItem selectedItem = new SelectedItem();
        selectedItem.setValue(SCMUtils.formatDecimal(paymentAmount, 2));
        return selectedItem;
    }

    /**
     * Chooses the amount source the same way as the submit button, removes "$", then rejects blank
     * and non-positive values with the message for that mode. For example, "$0.00" becomes "0.00",
     * parses to 0 and shows the greater-than-zero error. It does not check maxAmount or the card.
     */
    private boolean validateAmount() {
        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
            paymentAmount = Utils.extractNumber(cardAmountInput.getText().toString());

        } else {
            if (totalPayableRadio.isChecked()) {
                paymentAmount = totalPayableAmount;
            } else {
                paymentAmount = otherAmountInput.getText().toString().trim();
            }
        }
        if (!SCMUtils.isNullOrBlankString(paymentAmount)) {
            paymentAmount = paymentAmount.replace("$", "");
        }
        if (SCMUtils.isNullOrBlankString(paymentAmount)) {
            if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_AmountMust), getLanguageCode()));
            } else {
                showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_plAlrt_paymentAmountMust), getLanguageCode()));
            }

            return false;
        }
        if (SCMUtils.parseDoubleSafely(paymentAmount) <= 0) {
            showErrorDialog(getDbHelper().getLocalizedString(getString(R.string.ML_PayApplianceSurvey_PaymentAmountGreater), getLanguageCode()));
            return false;
        }

        return true;
    }

    /**
     * Checks whether a card's expiry date lies in the past
     *
     * @param expiryYear  string
     * @param expiryMonth string
     * @return boolean
     */
    private boolean isExpired(String expiryYear, String expiryMonth) {
        // A card counts as expired when its year is earlier than now, or the year matches and the
        // current month is past the expiry month. For example, a card expiring in month 4 of the
        // current year is expired in month 5 but not in month 4. Unparsable year or month text
        // makes it return false.
        boolean expired = false;
        try {
            Calendar calendar = Calendar.getInstance();
            int year = Integer.parseInt(calendar.get(Calendar.YEAR) + "");
            // Calendar.MONTH counts from 0, so adding 1 matches the 1-12 months stored on the
            // card.
            int month = calendar.get(Calendar.MONTH) + 1;
            int expYear = Integer.parseInt(expiryYear);
            int expMonth = Integer.parseInt(expiryMonth);

            if (expYear < year || (expYear == year && month > expMonth)) {
                expired = true;
            }
        } catch (Exception e) {
        }

        return expired;
    }

    /**
     * Method to decide card warning signals
     *
     * @param topPaymentDetails paymentDetails
     */
    private void updateExpiryWarning(PaymentDetails topPaymentDetails) {
        // Uses the same expiry test as isExpired and adds an "expiring" state when the year and
        // month both match now. It then shows the alert button in red, in a separate RGB colour,
        // or makes it invisible. Unlike isExpired, unparsable fields throw NumberFormatException
        // to the caller.
        Calendar calendar = Calendar.getInstance();
        int year = Integer.parseInt(calendar.get(Calendar.YEAR) + "");
        int month = calendar.get(Calendar.MONTH) + 1;
        int expiryYear = Integer.parseInt(topPaymentDetails.getExpiryYear());
        int expiryMonth = Integer.parseInt(topPaymentDetails.getExpiryMonth());

        boolean expired = false;
        boolean expiring = false;

        if (expiryYear < year || (expiryYear == year && month > expiryMonth)) {
            expired = true;
        } else if (expiryYear == year && month == expiryMonth) {
            expiring = true;
        }


        if (expired) {
            expiryWarningButton.setVisibility(View.VISIBLE);
            expiryWarningButton.setTextColor(Color.RED);
        } else if (expiring) {
            expiryWarningButton.setVisibility(View.VISIBLE);
            expiryWarningButton.setTextColor((Color.rgb(0xff, 0xaa, 0x18)));
        } else {
            expiryWarningButton.setVisibility(View.INVISIBLE);
        }
        // Final copies for the click listener, which shows the expired or expiring message, or
        // nothing when neither applies.
        final boolean expiredFlag = expired, expiringFlag = expiring;

        expiryWarningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (expiredFlag) {
                    ScmAppSettings.Companion.showMessageDialog(getActivity(), getDbHelper().getLocalizedString(getString(R.string.ML_PayMobile_ScheduledPaymentCardExpired), getLanguageCode()));
                } else if (expiringFlag) {
                    ScmAppSettings.Companion.showMessageDialog(getActivity(), getDbHelper().getLocalizedString(getString(R.string.ML_PaymentCard_Expiring_Warning), getLanguageCode()));
                }
            }
        });
    }


    /**
     * Handles the responses of the billing and payment requests
     */
    private ApiCallback responseListener = new ApiCallback() {

        // Handles every request this fragment sends, switching on the tag string. A failed
        // response, or a null tag, hides the loader and shows the response's error message.
        @Override
        public void onSuccess(ApiResponse response, String tag) {


            if (response != null && tag != null && response.isSuccess()) {


                switch (tag) {
                    case "NetConfigureBilling":

                        // The configuration response carries a list of ConfigItem. A name match
                        // ignores case, so the last "Maximum Payment Amount" entry found is kept.
                        List<ConfigItem> configurationList = (List<ConfigItem>) response.getData();
                        LoadingDialog.hideLoading();

                        try {

                            if (configurationList != null && (configurationList.size() > 0)) {
                                for (ConfigItem config : configurationList) {
                                    if (config.getName().equalsIgnoreCase("Maximum Payment Amount")) {
                                        maxPaymentAmount = config.getValue();

                                        String maximumPaymentAmount = maxPaymentAmount;
                                        AppLog.error("maximumPaymentAmount"," ="+maxAmount);

                                    }

                                }


                            }

                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                        // Cleared before a payment method is applied, so an earlier expired card
                        // does not block a newly chosen method.
                        isCardExpired = false;


                        // If the host already holds a chosen payment method it is shown at once.
                        // Otherwise saved profiles are requested, and that response then installs
                        // the amount filters, which need maxPaymentAmount from this response.
                        if (((Billing_Screen) getActivity()).getPaymentData() != null) {

                            LoadingDialog.hideLoading();
                            PaymentDetails paymentDetails = ((Billing_Screen) getActivity()).getPaymentData();
                            int paymentType = paymentDetails.getPaymentType();
                            // Type 3 is shown as a bank account: bank name, account label and the
                            // bank-account caption, with a 50000.00 limit.
                            if (paymentType == 3)
                            {

                                maxAmount = 50000.00;
                                selectedCard = paymentDetails;


                                cardTypeText.setText(paymentDetails.getBankName());
                                expiryText.setText(" " + paymentDetails.getAccountLabel());
                                cardErrorText.setText("");
                                cardLabelText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Bank_Acc_CAPS), getLanguageCode()));

                                if (!paymentDetails.getCardNumber().trim().equalsIgnoreCase("")) {
                                    int len = paymentDetails.getCardNumber().toString().length();

                                    String acc1 = "";
                                    // Builds eight asterisks that precede the last four digits.
                                    for (int i = 0; i < 8; i++) {
                                        acc1 = acc1 + "*";
                                    }

                                    // Show only the last four digits, left-padded with zeros.
                                    StringBuilder maskedPaymentNumber = new StringBuilder();
                                    // Takes at most the last four characters and left-pads shorter
                                    // numbers with zeros. For example, "12" becomes "
                                    // ********0012" and "98765432" becomes " ********5432".
                                    String disPlayFourdigits = paymentDetails.getCardNumber().substring(Math.max(0, paymentDetails.getCardNumber().toString().length() - 4));
                                    if (disPlayFourdigits.length() == 4) {
                                        maskedCardText.setText(" " + acc1 + disPlayFourdigits);
                                    } else {
                                        for (int i = disPlayFourdigits.length(); i < 4; i++) {
                                            maskedPaymentNumber.append("0");
                                        }
                                        maskedPaymentNumber.append(disPlayFourdigits);
                                        maskedCardText.setText(" " + acc1 + maskedPaymentNumber);
                                    }


                                }

                            } else if (paymentType == 1)
                            {

                                // Type 1 is shown as a card with a 500.00 limit. Labels, brand,
                                // expiry and the masked number are filled only when the card is
                                // not expired.
                                selectedCard = paymentDetails;
                                maxAmount = 500.00;
                                isCardExpired = isExpired(paymentDetails.getExpiryYear(), paymentDetails.getExpiryMonth());
                                if (!isCardExpired) {
                                    cardErrorText.setText("");

                                    cardLabelText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Card_No_CAPS), getLanguageCode()) + " ");

                                    // Card type codes 1 to 4 map to the brand names shown here.
                                    // Any other code leaves the previous brand text.
                                    if (paymentDetails.getCardTypeCode() == 1) {
                                        cardTypeText.setText("American Express");
                                    } else if (paymentDetails.getCardTypeCode() == 2) {
                                        cardTypeText.setText("DISCOVER");
                                    } else if (paymentDetails.getCardTypeCode() == 3) {
                                        cardTypeText.setText("MASTERCARD");
                                    } else if (paymentDetails.getCardTypeCode() == 4) {
                                        cardTypeText.setText("VISA");
                                    }
                                    expiryText.setText(" " + paymentDetails.getExpiryMonth() + "/" + paymentDetails.getExpiryYear());
                                    updateExpiryWarning(paymentDetails);

                                    String maskedCardNumber1 = paymentDetails.getCardNumber().toString().substring(Math.max(0, paymentDetails.getCardNumber().toString().toString().length() - 4));
                                    AppLog.debug("Billing_UtilityBillPayBillFragment_step1", "card number in schedule payment : " + maskedCardNumber1);


                                    if (maskedCardNumber1.length() == 4) {
                                        // Cards use twelve asterisks before the last four digits,
                                        // padded with zeros the same way as bank accounts.
                                        maskedCardText.setText("************" + maskedCardNumber1);
                                    } else {
                                        StringBuilder maskedPaymentNumber = new StringBuilder();
                                        for (int i = maskedCardNumber1.length(); i < 4; i++) {
                                            maskedPaymentNumber.append("0");
                                        }
                                        maskedPaymentNumber.append(maskedCardNumber1);
                                        maskedCardText.setText("************" + maskedPaymentNumber);
                                    }
                                }
                            }

                        } else {

                            // Requests saved profiles for the utility account number, with "0" as
                            // the last argument. The result arrives under the
                            // "GET_PAYMENT_DETAILS" tag.
                            LoadingDialog.showLoading(getActivity());
                            AccountApi apiObject = new AccountApi(new AccountServiceParser(), responseListener);
                            apiObject.getPaymentProfiles("GET_PAYMENT_DETAILS", getPrefStorage().getValue(ScmAppSettings.Companion.getUtilityAccountNumberKey()), "0");
                        }
                        break;

                    case "GET_PAYMENT_DETAILS":
                        isCardExpired = false;


                        savedCards = (ArrayList) response.getData();


                        // Installs the input watcher and filters on whichever amount field is
                        // visible. The card field's upper bound is maxPaymentAmount from the
                        // configuration response, and the other-amount field uses "50000".
                        if (GlobalAccess.getInstance().getSavedUserId().equalsIgnoreCase("0")) {
                            cardAmountInput.setCursorVisible(true);

                            cardAmountInput.addTextChangedListener(new CharacterHyphenWatcher(Utils.getCurrencyFormat(), 0, 50, cardAmountInput, getActivity()));
                            cardAmountInput.setFilters(new InputFilter[]{new MaxLengthFilter(2), new DecimalRangeFilter("0.0", maxPaymentAmount)});
                        } else {
                            otherAmountInput.setCursorVisible(true);

                            otherAmountInput.addTextChangedListener(new CharacterHyphenWatcher("", 0, 50, otherAmountInput, getActivity()));
                            otherAmountInput.setFilters(new InputFilter[]{new MaxLengthFilter(2),new DecimalRangeFilter("0.0", "50000")});
                        }


                        LoadingDialog.hideLoading();


                        // Every profile marked selected is applied in list order, so when several
                        // are marked the last one decides the labels, limit and selectedCard.
                        for (int i = 0; i < savedCards.size(); i++) {
                            PaymentDetails paymentDetails = (PaymentDetails) savedCards.get(i);

                            if (paymentDetails.isSelected()) {
                                int type = paymentDetails.getPaymentType();
                                // The token is set to the payment type as text, and userId to the
                                // profile's card number. The saved-card tap later passes both to
                                // showPaymentDetails.
                                GlobalAccess.getInstance().token = String.valueOf(((PaymentDetails) savedCards.get(i)).getPaymentType());
                                if (type == 3)
                                {
                                    selectedCard = paymentDetails;

                                    maxAmount = 50000.00;
                                    GlobalAccess.getInstance().userId = ((PaymentDetails) savedCards.get(i)).getCardNumber();

                                    cardTypeText.setText(paymentDetails.getBankName());
                                    expiryText.setText(" " + paymentDetails.getAccountLabel());
                                    cardErrorText.setText("");
                                    cardLabelText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Bank_Acc_CAPS), getLanguageCode()));


                                    if (!paymentDetails.getCardNumber().trim().equalsIgnoreCase("")) {
                                        int len = paymentDetails.getCardNumber().toString().length();

                                        String acc1 = "";
                                        for (int k = 0; k < 8; k++) {
                                            acc1 = acc1 + "*";
                                        }
                                        StringBuilder maskedPaymentNumber = new StringBuilder();
                                        String  disPlayFourdigits = paymentDetails.getCardNumber().substring(Math.max(0, paymentDetails.getCardNumber().toString().length() - 4));
                                        if (disPlayFourdigits.length() == 4) {
                                            maskedCardText.setText(" " + acc1 + disPlayFourdigits);
                                        } else {
                                            for (int m = disPlayFourdigits.length(); m < 4; m++) {
                                                maskedPaymentNumber.append("0");
                                            }
                                            maskedPaymentNumber.append(disPlayFourdigits);
                                            maskedCardText.setText(" " + acc1 + maskedPaymentNumber);
                                        }


                                    }

                                } else if (paymentDetails.getPaymentType() == 1)
                                {
                                    GlobalAccess.getInstance().userId = ((PaymentDetails) savedCards.get(i)).getCardNumber();
                                    selectedCard = paymentDetails;
                                    maxAmount = 500.00;
                                    isCardExpired = isExpired(paymentDetails.getExpiryYear(), paymentDetails.getExpiryMonth());
                                    if (!isCardExpired) {
                                        cardErrorText.setText("");

                                        cardLabelText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Card_No_CAPS), getLanguageCode()) + " ");

                                        if (paymentDetails.getCardTypeCode() == 1) {
                                            cardTypeText.setText("American Express");
                                        } else if (paymentDetails.getCardTypeCode() == 2) {
                                            cardTypeText.setText("DISCOVER");
                                        } else if (paymentDetails.getCardTypeCode() == 3) {
                                            cardTypeText.setText("MASTERCARD");
                                        } else if (paymentDetails.getCardTypeCode() == 4) {
                                            cardTypeText.setText("VISA");
                                        }
                                        expiryText.setText(" " + paymentDetails.getExpiryMonth() + "/" + paymentDetails.getExpiryYear());
                                        updateExpiryWarning(paymentDetails);

                                        String maskedCardNumber1 = paymentDetails.getCardNumber().toString().substring(Math.max(0, paymentDetails.getCardNumber().toString().toString().length() - 4));
                                        AppLog.debug("Billing_UtilityBillPayBillFragment_step1", "card number in schedule payment : " + maskedCardNumber1);


                                        if (maskedCardNumber1.length() == 4) {
                                            maskedCardText.setText("************" + maskedCardNumber1);
                                        } else {
                                            StringBuilder maskedPaymentNumber = new StringBuilder();
                                            for (int j = maskedCardNumber1.length(); j < 4; j++) {
                                                maskedPaymentNumber.append("0");
                                            }
                                            maskedPaymentNumber.append(maskedCardNumber1);
                                            maskedCardText.setText("************" + maskedPaymentNumber);
                                        }
                                    }
                                }
                            }
                        }

                        LoadingDialog.hideLoading();

                        break;
                    // Reads STATUS, Message and AttemptLeft from the first object of the JSON
                    // array. Status "1" closes validationDialog and opens payment details. Status
                    // "0" with no attempts left logs out; otherwise it shows the message. Parse
                    // errors are swallowed.
                    case "validatePasswordMob":

                        String jsonResult = (String) response.getData();
                        LoadingDialog.hideLoading();
                        try {
                            LoadingDialog.hideLoading();
                            if (jsonResult != null) {
                                JSONArray jArray = new JSONArray(jsonResult);
                                String status = jArray.optJSONObject(0).optString("STATUS");
                                String message = jArray.optJSONObject(0).optString("Message");
                                String AttemptLeft = jArray.optJSONObject(0).optString("AttemptLeft");


                                if (status.equalsIgnoreCase("1")) {
                                    validationDialog.dismiss();
                                    ((Billing_Screen) getActivity()).showPaymentDetails(0, GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, rememberCard, storeCard, true);
                                } else if (status.equalsIgnoreCase("0")) {

                                    if (AttemptLeft.equalsIgnoreCase("0")) {
                                        ((BaseActivity) getActivity()).logout();
                                    } else

                                        Utils.showChoiceDialog(getActivity(), getDbHelper().getLocalizedString(getString(R.string.ML_Alert_PleaseNote), getLanguageCode()), message, 1, getDbHelper().getLocalizedString(getString(R.string.ML_OK), getLanguageCode()), "");
                                }
                            }
                        } catch (Exception e) {
                        }

                        break;

                }
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), response.getErrorMessage());
            }
        }

        // No action on this callback.
        @Override
        public void onError(String tag, String error) {

        }

        // Always hides the loader. A network error is handed to the host activity. Other errors
        // show an alert, except errors for "GET_PAYMENT_DETAILS", which show nothing.
        @Override
        public void onMessage(String error, String tag, int errorCode, ApiResponse errorResponse) {
            LoadingDialog.hideLoading();
            if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else if (!tag.equals("GET_PAYMENT_DETAILS")) {
                Utils.showUpdateAlert(getActivity(), error);
            }

        }

        // No action on this callback.
        @Override
        public void onJsonError(JSONException je, String txn) {

        }
    };

    /**
     * Each time the fragment resumes, it sets the header bound in bindViews to the localized "Pay
     * Bill" caption.
     */
    @Override

    public void onResume() {
        super.onResume();
        titleText.setText(getDbHelper().getLocalizedString(getString(R.string.ML_Bill_PayBill), getLanguageCode()));
    }


}
