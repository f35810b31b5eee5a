/*
 * Runs the second step of a bill payment: a confirmation screen for the card or bank method passed
 * in the fragment arguments. The user can move the payment date up to 28 days ahead and, for a
 * card typed in on this screen, enter a CVV before submitting. Tokenized methods submit in two
 * stages: submitPayment asks for token details, and serviceCallback sends the tokenized
 * "SetPaymentMob" request once that lookup succeeds, fails to parse or reports a message. Other
 * methods go straight to a one-time payment. The request objects report every reply to
 * serviceCallback, keyed by transaction id. It closes the progress dialog and opens a result or
 * error dialog, which returns the user to the login screen or the billing home. State shared
 * between these steps lives in fields that onCreateView fills, and in static date views that the
 * nested date picker writes to.
 */
package app.billing.ui;

import app.billing.model.PaymentDataset;
import app.billing.model.PaymentDetail;
import app.billing.model.TokenDetail;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.AppLog;
import app.util.Utils;

import account.api.AccountApi;

import app.account2.AccountServiceParser;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Billing.controller.PreBillingActivity;
import com.solsavo.scm_mobile.HtmlTextViewHelper.HtmlTextView;
import com.solsavo.scm_mobile.login.controller.Login_ScreenNew;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.payment.PaymentDetails;

import response.ApiResponse;
import constants.ApiConstants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * Fragment that holds the confirmation views, the submit and cancel handlers, and the callback
 * that chains the token lookup into the payment request.
 */
public class BillPayStep2Fragment extends BaseFragment {
    /**
     * Holds the card layout as its first child and the bank layout as its second; onCreateView
     * calls showNext only for bank payments.
     */
    private ViewFlipper paymentFlipper;
    private TextView bankAccountView,totalLabelView, bankNameView, bankDateView, bankAmountView, bankAmountPaidView;
    private EditText cardCvvInput;
    private RelativeLayout cardInputLayout;
    private TextView cardHolderView, paymentDateView, amountView, maskedCardView, expiryView, cardNoteView;
    /**
     * Static because the static nested DatePickerFragment reaches them through the class. Each
     * onCreateView overwrites them, so the picker writes to the views of the most recently created
     * instance.
     */
    private static TextView dateView,dateViewCopy;
    private TextView cardLabelView, cvvLabelView, disclaimerDateView;
    private Button dateButton,dateButtonCopy;
    /**
     * Today's date as MM/dd/yyyy in the US locale; it seeds both date views and the card and bank
     * date labels.
     */
    private String currentDate = "";

    public Button cardTypeView;

    /**
     * amountAuthorised comes from the arguments as text and is parsed with Float.parseFloat at
     * submit. paymentType is set to a card or bank marker in onCreateView, and the submit handler
     * compares against that marker.
     */
    private String  confirmationNumber = "",amountAuthorised="",paymentType="";
    /**
     * Method actually submitted. onCreateView sets it to the argument dataset, and submitPayment
     * adds CVV, account, phone or email to it before sending.
     */
    private PaymentDetails paymentDataset=null;
    private HtmlTextView disclaimerView;
    /**
     * When non-null, the card entry layout is hidden and no CVV is asked for or copied. Its
     * isSaveCard flag decides whether a successful one-time payment also creates a stored payment
     * profile.
     */
    private PaymentDataset choosePaymentDataset;
    private String utilityAccountNo;
    /**
     * Dataset read from the "payment_dataset" argument. The token fallbacks in serviceCallback
     * also read its account number directly.
     */
    private PaymentDetails paymentDatasetArg;
    /**
     * Built in onCreateView with serviceCallback. Every billing request made through it reports
     * back under the transaction id passed as its first argument.
     */
    BillingRequests paymentService;
    AccountApi bankPaymentService;
    String totalPayable;
    /**
     * Picks the host activity type for cancel and navigation, and the "0" or "1" flag sent with
     * one-time payments.
     */
    boolean isPrelogin;
    /**
     * Full-screen wait dialog created by submitPayment. It stays null until the first submit,
     * which is why the onMessage error branch checks for null before cancelling.
     */
    Dialog progressDialog;
    public Button submitButton;
    public Button cancelButton;
    /**
     * Captures the selected date text when the user submits. Every tokenized request sends it as
     * its strParaValues argument.
     */
    String tokenResponseNote="";
    private TextView cardBrandView;

    /**
     * Shows a non-cancelable wait dialog, then starts one of two request paths. If the dataset has
     * a token, only a "GetTokenDetail" lookup is sent, and serviceCallback sends the payment.
     * Otherwise a "SetOneTimePayment" request goes out at once. Both replies arrive in
     * serviceCallback, which cancels this dialog.
     */
    private void submitPayment() {

        progressDialog = new Dialog(requireActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.dynamic_loading);
        progressDialog.setCancelable(false);
        Window window = progressDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        // Clears the dim flag so the screen behind the full-size loading layout is not darkened.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wlp);
        // Stretches the dialog window to the whole screen, so the loading layout covers the
        // confirmation views while the request runs.
        progressDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        ((TextView) progressDialog.findViewById(R.id.txt_header)).setText(getDbHelper().getLabelText(getString(R.string.PaymentRequestsent), getLanguageCode()));
        ((TextView) progressDialog.findViewById(R.id.carddetail)).setText(getDbHelper().getLabelText(getString(R.string.BillingPleaseWaitProcessing), getLanguageCode()));
        ((TextView) progressDialog.findViewById(R.id.txt_dialogue)).setText(getDbHelper().getLabelText(getString(R.string.BillingPleaseNote), getLanguageCode()));
        // Shown before any request is sent, so a fast reply can still find the dialog open when it
        // cancels it.
        progressDialog.show();

        // Reads the date from the static view, which the picker may have changed since
        // onCreateView, so the value sent is the one on screen at submit time.
        tokenResponseNote = dateView.getText().toString();
        // Stores the parsed amount in the shared startX field; the tokenized request later reads
        // it as its first float argument. amountAuthorised must be numeric text here, or
        // parseFloat throws into the click handler's catch.
        getGlobalAccess().startX = Float.parseFloat(amountAuthorised);
        ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
        String accountNo = getPrefStorage().getValue(utilities.getAccountNumberPrefKey());

        // Tokenized methods resolve the token first; the payment is sent from the callback.
        if (paymentDataset.getToken() != null) {
            // Uses the utility account number from preferences together with the dataset's token.
            // The reply decides which account value the tokenized payment carries.
            paymentService.getTokenDetails("GetTokenDetail",
                    getPrefStorage().getValue(utilities.getUtilityAccountNumberKey()),
                    paymentDataset.getToken());
        } else {
            // Copies the CVV only for a card (type 1) typed in on this screen; a chosen saved
            // method has no CVV field shown.
            if (paymentDataset.getType() == 1 && choosePaymentDataset == null)
                paymentDataset.setCardCvv(cardCvvInput.getText().toString().trim());
            // Prelogin payments carry the utility account number from the arguments and the flag
            // "0". Signed-in payments carry phone and email from preferences and the flag "1".
            if (isPrelogin) {
                paymentDataset.setUtilityAccountNo(utilityAccountNo);
                paymentService.makeOneTimePayment("SetOneTimePayment", paymentDataset, amountAuthorised, "0");
            }
            else {
                // Phone is read under the literal key "PrimaryPhone", while email uses the key
                // supplied by ScmAppSettings.
                paymentDataset.setPhone(getPrefStorage().getValue("PrimaryPhone"));
                paymentDataset.setEmail(getPrefStorage().getValue(utilities.getEmailIdKey()));
                paymentService.makeOneTimePayment("SetOneTimePayment", paymentDataset, amountAuthorised, "1");
            }
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Uses the decor view's window token, so the keyboard closes whichever field currently has
     * focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    /**
     * Builds the service objects, binds views and fills the card or bank layout from the
     * arguments, then wires the date, submit and cancel buttons. The arguments must carry
     * "payment_dataset": it is read without a null check, and only Resources.NotFoundException is
     * caught here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.cm_conf_dialog_step2, container, false);
        try {
            // Both services share serviceCallback. That field is initialised when the fragment is
            // constructed, so it is already set when passed here.
            paymentService=new BillingRequests(new BillingResponseParser(),serviceCallback);
            bankPaymentService = new AccountApi(new AccountServiceParser(),serviceCallback);
            initDependencies();
            getGlobalAccess().translateViews(viewGroup);
            ((Billing_Screen) requireActivity()).loadingView.setVisibility(View.GONE);
            totalLabelView = (TextView) viewGroup.findViewById(R.id.NPdInContinueTo);
            submitButton = (Button) viewGroup.findViewById(R.id.AgreeAndConfirm);
            cancelButton = (Button) viewGroup.findViewById(R.id.StartStopCancel);
            cardInputLayout = (RelativeLayout) viewGroup.findViewById(R.id.cardviewlayout_new);
            ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
            utilities.hideKeyboard(requireActivity());
            cardHolderView = (TextView) viewGroup.findViewById(R.id.name_value);
            paymentDateView = (TextView) viewGroup.findViewById(R.id.date_value);
            amountView = (TextView) viewGroup.findViewById(R.id.amountpayment);
            dateView = (TextView) viewGroup.findViewById(R.id.dateview);
            cardBrandView = (TextView) viewGroup.findViewById(R.id.cardBrand);
            maskedCardView = (TextView) viewGroup.findViewById(R.id.last_four);
            cardLabelView = (TextView) viewGroup.findViewById(R.id.CentarylLinkFragment_Open);
            expiryView = (TextView) viewGroup.findViewById(R.id.expiry_card_value);
            cardNoteView = (TextView) viewGroup.findViewById(R.id.note);
            cardCvvInput = (EditText) viewGroup.findViewById(R.id.cvv_code);
            cardCvvInput.setTypeface(Typeface.DEFAULT);
            // The CVV hint comes from the localized config value and is trimmed to drop any stray
            // padding.
            cardCvvInput.setHint(getDbHelper().getConfigValue(requireActivity().getResources().getString(R.string.cvv), getLanguageCode()).trim());
            cvvLabelView = (TextView) viewGroup.findViewById(R.id.cvv_label);
            dateButton = (Button) viewGroup.findViewById(R.id.date_change_button);

            dateButtonCopy = (Button) viewGroup.findViewById(R.id.date_change_button_copy);
            bankAccountView = (TextView) viewGroup.findViewById(R.id.bank_account_number);
            bankNameView = (TextView) viewGroup.findViewById(R.id.bank_name);
            bankDateView = (TextView) viewGroup.findViewById(R.id.bank_date);
            bankAmountView = (TextView) viewGroup.findViewById(R.id.bank_amount);
            dateViewCopy = (TextView) viewGroup.findViewById(R.id.dateview_copy);
            bankAmountPaidView = (TextView) viewGroup.findViewById(R.id.payamount);
            paymentFlipper = (ViewFlipper) viewGroup.findViewById(R.id.viewflipper);
            disclaimerDateView = (TextView) viewGroup.findViewById(R.id.label_reference_value_copy);
            // Replaces every "$" in the localized label with the app's currency format string.
            disclaimerDateView.setText(getDbHelper().getLabelText(getString(R.string.MyPaymentsStep2PaymentInformationMyPaymentsStep2PaymentInformationScheduledbank), getLanguageCode()).replace("$", Utils.getCurrencyFormat()));
            // With this false, the flipper sizes itself to the visible child instead of the
            // largest one, so the shorter layout does not reserve empty space.
            paymentFlipper.setMeasureAllChildren(false);
            disclaimerView = (HtmlTextView) viewGroup.findViewById(R.id.fragment_way_edit_instruction);
            disclaimerView.setHtml(getDbHelper().getLabelText("ML_Billing_Span_Disclaimertxt_for_Mobile", getLanguageCode()), new HtmlTextView.DefaultImageGetter());

            // Same pattern and locale as the picker's formatter, so dates set on open and from the
            // picker look alike.
            final SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            final Calendar cal = Calendar.getInstance();
            currentDate = formatter.format(cal.getTime());
            // Built from the current date in the app's configured format, and passed to the result
            // dialog as the confirmation number.
            confirmationNumber = SCMUtils.getFormattedCurrentDate(app.util.Utils.getDateFormat());
            dateView.setText(currentDate);
            dateViewCopy.setText(currentDate);
            // Without arguments every field read here keeps its default. amountAuthorised then
            // stays "", and paymentDatasetArg stays null, which the dereference below does not
            // allow.
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                amountAuthorised = bundle.getString("Amount_Authorised");
                totalPayable = bundle.getString("totalPayable");
                utilityAccountNo = bundle.getString("utilityAccountNo");
                choosePaymentDataset = (PaymentDataset) bundle.getSerializable("choosePaymentDataset");
                paymentDatasetArg = (PaymentDetails) bundle.getSerializable("payment_dataset");
                isPrelogin = bundle.getBoolean("isPrelogin");
                AppLog.debug("Billing_UtilityBillPayBillFragment_step2", "selected topic::::::::--" + amountAuthorised);
            }
            // A chosen saved method already holds its card data, so the CVV entry block is hidden;
            // otherwise it is shown for the user to fill in.
            if (choosePaymentDataset != null) {
                cardInputLayout.setVisibility(View.GONE);
            } else {
                cardInputLayout.setVisibility(View.VISIBLE);
            }
            //Date Picker
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment datePicker = new DatePickerFragment();
                    datePicker.show(getParentFragmentManager(), "datePicker");
                }
            });
            dateButtonCopy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogFragment datePicker = new DatePickerFragment();
                    datePicker.show(getParentFragmentManager(), "datePicker");
                }
            });
            // Payment type 1 fills the card layout; any other value, including 0, is treated as a
            // bank payment.
            final PaymentDetails paymentDatasetCmp3 = paymentDatasetArg;
            if (paymentDatasetCmp3.getPaymentType() == 1) {
                paymentType = "PAY_BY_CRADIT_CARD";
                paymentDataset = paymentDatasetCmp3;
                cardHolderView.setText("" + paymentDatasetCmp3.getName());
                paymentDateView.setText("" + currentDate);
                // The second test repeats the emptiness check. For "25.5", formatAmount is shown;
                // for "", the amount view is cleared.
                if (!amountAuthorised.equalsIgnoreCase("") && amountAuthorised.length() > 0) {
                    amountView.setText(utilities.formatAmount(amountAuthorised));
                } else {
                    amountView.setText("");
                }
                // Sets the brand label for card types 1 to 4. Any other type leaves the label as
                // the layout defines it.
                if (paymentDatasetCmp3.getCardType() == 1)
                    cardBrandView.setText("American Express");
                else if (paymentDatasetCmp3.getCardType() == 2)
                    cardBrandView.setText("DISCOVER");
                else if (paymentDatasetCmp3.getCardType() == 3)
                    cardBrandView.setText("MASTERCARD");
                else if (paymentDatasetCmp3.getCardType() == 4)
                    cardBrandView.setText("VISA");
                // Caps CVV length to match the submit check: types 2, 3 and 4 allow three
                // characters, type 1 allows four. Other types get no length filter.
                if (paymentDatasetCmp3.getCardType() == 2) {
                    cvvLabelView.setText(getResources().getString(R.string.Billing3DigitSecurityCode));
                    InputFilter.LengthFilter inputFilterLength = new InputFilter.LengthFilter(3);
                    cardCvvInput.setFilters(new InputFilter[]{inputFilterLength});
                }
                if (paymentDatasetCmp3.getCardType() == 4) {
                    cvvLabelView.setText(getResources().getString(R.string.Billing3DigitSecurityCodeVisaSignature));
                    InputFilter.LengthFilter inputFilterLength = new InputFilter.LengthFilter(3);
                    cardCvvInput.setFilters(new InputFilter[]{inputFilterLength});
                }
                if (paymentDatasetCmp3.getCardType() == 3) {
                    cvvLabelView.setText(getResources().getString(R.string.Billing3DigitSecurityCodeMasterCard));
                    InputFilter.LengthFilter inputFilterLength = new InputFilter.LengthFilter(3);
                    cardCvvInput.setFilters(new InputFilter[]{inputFilterLength});
                }
                if (paymentDatasetCmp3.getCardType() == 1) {
                    cvvLabelView.setText(getResources().getString(R.string.Billing4DigitSecurityCodeAmericanExpress));
                    InputFilter.LengthFilter inputFilterLength = new InputFilter.LengthFilter(4);
                    cardCvvInput.setFilters(new InputFilter[]{inputFilterLength});
                }


                // Shows twelve asterisks plus the last four digits; see maskCardNumber for padding
                // of short numbers.
                maskedCardView.setText(maskCardNumber("" + paymentDatasetCmp3.getAccountNumber()));
                // Joins month and year exactly as stored, so a month of 3 and a year of 27
                // displays "3/27".
                expiryView.setText(paymentDatasetCmp3.getExpiryMonth() + "/" + paymentDatasetCmp3.getExpiryYear());
                totalLabelView.setText(getDbHelper().getLabelText(getString(R.string.TotalAmountToPay), getLanguageCode()));
            } else if (paymentDatasetCmp3.getPaymentType() != 1) {
                paymentType = "PAY_BY_BANK";
                paymentDataset = paymentDatasetCmp3;
                paymentFlipper.showNext();
                bankNameView.setText(paymentDatasetCmp3.getName());
                bankAccountView.setText(maskCardNumber("" + paymentDatasetCmp3.getAccountNumber()));
                bankDateView.setText("" + currentDate);
                if (!amountAuthorised.equalsIgnoreCase("") && amountAuthorised.length() > 0) {
                    // Unlike the card branch, the bank amount is prefixed with the currency format
                    // string.
                    bankAmountView.setText(Utils.getCurrencyFormat() + utilities.formatAmount(amountAuthorised));
                } else {
                    bankAmountView.setText("");
                }
                // This view shows the dataset's own amount, not the authorised amount from the
                // arguments.
                bankAmountPaidView.setText("" + paymentDatasetCmp3.getAmount());
                totalLabelView.setText(getDbHelper().getLabelText(getString(R.string.TotalAmountToPay), getLanguageCode()));
            }
        } catch (Resources.NotFoundException e) {
            // Only missing resources are caught; the listeners below are attached even after such
            // a failure.
            e.printStackTrace();
        }
        // Validates the CVV when needed, checks connectivity, then calls submitPayment. Any
        // exception thrown inside is printed and swallowed, so the screen stays as it was.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The CVV is checked only for a card typed in on this screen. Saved methods
                    // and bank payments skip to the network check.
                    if (paymentType.equalsIgnoreCase("PAY_BY_CRADIT_CARD") && choosePaymentDataset == null) {
                        // Type 1 needs at least four characters: "123" fails here with the config
                        // alert. The next branch tests the same condition, so it is reached only
                        // if this one is false.
                        if (paymentDataset.getCardType() == 1 && cardCvvInput.getText().length() < 4) {
                            Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.Initial_Alert), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.cm_cvv_alert_msg), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.okay), getLanguageCode()), "");
                        } else if ((paymentDataset.getCardType() == 1 && cardCvvInput.getText().length() < 4)) {
                            Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.Initial_Alert), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.cm_cvv_alert_msg), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.okay), getLanguageCode()), "");
                        } else if (cardCvvInput.getText().length() < 3) {
                            // Fewer than three characters fails for the other card types; "12"
                            // triggers this message, "123" passes.
                            ScmAppSettings.Companion.showMessageDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.cm_cvv_alert_msg), getLanguageCode()));
                        } else {
                            // Closes the keyboard before the full-screen wait dialog appears.
                            hideKeyboard();
                            // Without a connection, nothing is sent and the host activity shows
                            // its network error.
                            if (Utils.isNetworkConnected(requireActivity())) {
                                submitPayment();
                            } else
                                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        }
                    } else {
                        if (Utils.isNetworkConnected(requireActivity()))
                            submitPayment();
                        else
                            ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Pops the back stack of whichever activity type hosts this screen, chosen by isPrelogin.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if(isPrelogin)
                    {
                        ((PreBillingActivity) requireActivity()).popBackStack(0);
                    }
                    else
                    {      ((Billing_Screen) requireActivity()).popBackStack(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return viewGroup;
    }

    /**
     * Returns twelve asterisks followed by four digits. "1234567890123456" gives
     * "************3456", "12" is left-padded to "************0012", and "" becomes
     * "************0000". Any exception yields "".
     */
    private String maskCardNumber(String number) {
        String toBeMaskedCardNumber = "************";
        try {
            // Math.max keeps the start index at zero for inputs shorter than four characters, so
            // substring never gets a negative index.
            String last4Digits = number.toString().substring(Math.max(0, number.length() - 4));
            if (last4Digits.length() == 4) {
                return toBeMaskedCardNumber + last4Digits;
            } else {
                // Pad short numbers with leading zeros up to four digits
                StringBuilder test = new StringBuilder();
                // Adds one "0" for each missing digit; a length of 1 adds three zeros.
                for (int i = last4Digits.length(); i < 4; i++) {
                    test.append("0");
                }
                test.append(last4Digits);
                return toBeMaskedCardNumber + test;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when an exception was caught above.
        return "";
    }

    /**
     * Shows a non-cancelable alert with the given message and a single OK button. OK sends
     * prelogin users to the login screen and finishes the activity; signed-in users go to billing
     * page 0.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder adb = new AlertDialog.Builder(requireActivity());
        TextView title = Utils.createStyledTextView(requireActivity(), getDbHelper().getConfigValue(getString(R.string.Initial_Alert), getLanguageCode()));
        adb.setCustomTitle(title);
        adb.setMessage(message).setCancelable(false).setPositiveButton(getDbHelper().getLabelText(getString(R.string.okay), getLanguageCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (isPrelogin) {
                    Intent intent = new Intent((PreBillingActivity) requireActivity(), Login_ScreenNew.class);
                    startActivity(intent);
                    requireActivity().finish();
                }else {

                    ((Billing_Screen) requireActivity()).navigateTo(0);
                }

            }
        });
        // The message view is looked up after show(), because the alert installs its content when
        // shown; only then are its size and centring changed.
        Dialog dialog = adb.create();
        dialog.show();
        TextView messageView = (TextView) dialog.findViewById(android.R.id.message);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                requireActivity().getResources().getDimension(R.dimen.mdtp_numbers_text_size)
        );
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Date picker dialog limited to today through 28 days ahead. The chosen date is written into
     * the outer fragment's static date views.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * DatePicker months run from 0, so +1 is added. Month 0, day 5 of year Y becomes "1/5/Y";
         * parsing and formatting it back gives "01/05/Y", which pads both fields to two digits.
         */
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            final DateFormat formatter = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
            String dateString = (month + 1) + "/" + day + "/" + year;
            Date dateobj;
            try {
                dateobj = formatter.parse(dateString);
                dateView.setText(formatter.format(dateobj));
                dateViewCopy.setText(formatter.format(dateobj));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        /**
         * Opens on today's date. Setting min and max inside the try means that if they fail, the
         * dialog still opens, just without bounds.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            final DatePickerDialog picker = new DatePickerDialog(requireActivity(), this, year, month, day);
            final DatePicker datePicker = picker.getDatePicker();
            try {
                datePicker.init(year, month, day, null);
                // Subtracting 100 ms puts the minimum just before now, so today stays selectable.
                datePicker.setMinDate(System.currentTimeMillis() - 100);
                // 28 days in milliseconds: 28 × 24 × 60 × 60 × 1000 = 2,419,200,000. The long
                // literal keeps the product from overflowing int.
                datePicker.setMaxDate(System.currentTimeMillis() + (28L * 24 * 60 * 60 * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Hides the calendar pane of the picker widget, leaving the field-style date
            // selection.
            datePicker.setCalendarViewShown(false);
            return picker;
        }
    }

    /**
     * Shows the shared info dialog with the message, the amount extracted from amountAuthorised,
     * and the date-based confirmation number. Its callback decides where the user goes next.
     */
    private void showPaymentResult(String message) {
        SCMUtils.showInfoDialog(message, requireActivity(), getGlobalAccess(), getDbHelper(), getLanguageCode(), Utils.extractNumber(amountAuthorised), confirmationNumber, new SCMUtils.DialogCallback() {
            @Override
            public void onResult(int result) {
                // Results 0 and 2 both leave the screen: to login for prelogin users, to billing
                // page 0 otherwise. Any other result does nothing here.
                switch (result) {
                    case 0:
                        if (isPrelogin) {
                            Intent intent = new Intent((PreBillingActivity) requireActivity(), Login_ScreenNew.class);
                            startActivity(intent);
                            requireActivity().finish();
                        }else {

                            ((Billing_Screen) requireActivity()).navigateTo(0);
                        }
                        break;
                    case 2:
                        if (isPrelogin) {
                            Intent intent = new Intent((PreBillingActivity) requireActivity(), Login_ScreenNew.class);
                            startActivity(intent);
                            requireActivity().finish();
                        }else {

                            ((Billing_Screen) requireActivity()).navigateTo(0);
                        }
                        break;
                }
            }
        });
    }

    /**
     * One callback for every request from both services, routed by transaction id.
     * "GetTokenDetail" results of any kind lead to a "SetPaymentMob" request. The two payment ids
     * end in a result or error dialog. A saved-profile reply only hides the loading indicator.
     */
    private ApiCallback serviceCallback=new ApiCallback() {
        // If the token lookup reply cannot be parsed, the payment is still sent, using the last
        // four digits of the argument account number instead of a token value. Any other parse
        // error only hides the loading indicator.
        @Override
        public void onJsonError(JSONException ex, String transactionId) {
            // The arguments below match the success path, except for the account value.
            if(transactionId.equals("GetTokenDetail")){
                ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                BillingRequests tpws = paymentService;
                String paxymenttype = paymentType;
                PaymentDetails paymentdetails = paymentDataset;
                String UtilityAccntno = getPrefStorage().getValue(utilities.getAccountNumberPrefKey());
                String logintoken = getPrefStorage().getValue(utilities.getLoginTokenKey());
                String strSessionID= GlobalAccess.getInstance().currentPage;
                String strCommandID=GlobalAccess.getInstance().userId;
                String struserIdentifier=GlobalAccess.getInstance().token;
                float dblXCoordinate=getGlobalAccess().startX;
                float dblYCoordinate=getGlobalAccess().startY;
                // The Move arguments are filled from endY and endX in that order, and the same
                // order is used in every tokenized call in this callback.
                float dblXCoordinateMove=getGlobalAccess().endY;
                float dblYCoordinateMove=getGlobalAccess().endX;
                String strParaValues=tokenResponseNote;
                String strParaType=getPrefStorage().getValue(utilities.getSessionCodeKey());
                String strEmailAddress=getPrefStorage().getValue(utilities.getEmailIdKey());
                String strDeviceId=getPrefStorage().getValue(utilities.getUserIdKey());
                String strLogin = getPrefStorage().getValue(utilities.getUserIdKey());
                String strRequiredLanguage = getLanguageCode();
                String strCustomerID = getPrefStorage().getValue(utilities.getUtilityAccountNumberKey());
                String strAccountnumber =  paymentDatasetArg.getAccountNumber();
                // Keeps at most the last four characters: "4111222233334444" gives "4444", and
                // "12" stays "12".
                strAccountnumber = strAccountnumber.substring(Math.max(0, strAccountnumber.length() - 4));
                tpws.makeTokenizedPayment("SetPaymentMob",paxymenttype , paymentdetails, UtilityAccntno, logintoken, strSessionID, strCommandID,
                        struserIdentifier, dblXCoordinate, dblYCoordinate, dblXCoordinateMove, dblYCoordinateMove,
                        strParaValues, strParaType, strEmailAddress, strDeviceId, strLogin, strRequiredLanguage,
                        strCustomerID, strAccountnumber);
            }
        else {
            // The progress dialog from submitPayment is not cancelled on this branch.
            LoadingDialog.hideLoading();
        }
    }

        // Hides only the shared loading indicator; the submit progress dialog is left as it is.
        @Override
        public void onError(String errorMessage, String transactionId) {
            LoadingDialog.hideLoading();
        }

        // A server message is handled by transaction id. A network error hides the loading
        // indicator and shows the host activity's network error. A profile-save message only hides
        // the indicator. A token lookup message still sends the tokenized payment with the last
        // four digits. Anything else closes both dialogs and shows the message.
        @Override
        public void onMessage(String error, String transactionId, final int negativeCode, ApiResponse response)
        {
            // Checked before the transaction id, so a network error is handled the same way for
            // every request.
            if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            {
                LoadingDialog.hideLoading();
                ((BaseActivity)requireActivity()).postNetworkError(requireActivity());
            }
            else if(transactionId.equals("ADD_NEW_BANK_CARD")){
                // The payment itself has already succeeded when this id is in flight, so only the
                // loading indicator is hidden.
                LoadingDialog.hideLoading();
            }
            else if(transactionId.equals("GetTokenDetail")){
                // Same fallback as onJsonError: the payment goes out with the argument account
                // number cut to its last four characters.
                ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                BillingRequests tpws = paymentService;
                String paxymenttype = paymentType;
                PaymentDetails paymentdetails = paymentDataset;
                String UtilityAccntno = getPrefStorage().getValue(utilities.getAccountNumberPrefKey());
                String logintoken = getPrefStorage().getValue(utilities.getLoginTokenKey());
                String strSessionID= GlobalAccess.getInstance().currentPage;
                String strCommandID=GlobalAccess.getInstance().userId;
                String struserIdentifier=GlobalAccess.getInstance().token;
                float dblXCoordinate=getGlobalAccess().startX;
                float dblYCoordinate=getGlobalAccess().startY;
                float dblXCoordinateMove=getGlobalAccess().endY;
                float dblYCoordinateMove=getGlobalAccess().endX;
                String strParaValues=tokenResponseNote;
                String strParaType=getPrefStorage().getValue(utilities.getSessionCodeKey());
                String strEmailAddress=getPrefStorage().getValue(utilities.getEmailIdKey());
                String strDeviceId=getPrefStorage().getValue(utilities.getUserIdKey());
                String strLogin = getPrefStorage().getValue(utilities.getUserIdKey());
                String strRequiredLanguage = getLanguageCode();
                String strCustomerID = getPrefStorage().getValue(utilities.getUtilityAccountNumberKey());
                String strAccountnumber =  paymentDatasetArg.getAccountNumber();
                strAccountnumber = strAccountnumber.substring(Math.max(0, strAccountnumber.length() - 4));
                tpws.makeTokenizedPayment("SetPaymentMob",paxymenttype , paymentdetails, UtilityAccntno, logintoken, strSessionID, strCommandID,
                        struserIdentifier, dblXCoordinate, dblYCoordinate, dblXCoordinateMove, dblYCoordinateMove,
                        strParaValues, strParaType, strEmailAddress, strDeviceId, strLogin, strRequiredLanguage,
                        strCustomerID, strAccountnumber);
            }
            else
            {
                // Hides the shared indicator and the submit dialog before showing the error, so
                // the alert is not hidden behind the full-screen wait layout.
                LoadingDialog.hideLoading();
                try {
                    // The wait dialog is still null if this message arrives before any submit.
                    if (progressDialog != null) {
                        progressDialog.cancel();
                    }
                } catch (Exception e) {
                }
                Utils.showUpdateAlert(requireActivity(),error);                            }
        }

        // Handles replies by transaction id when the reply is non-null and marked successful. Any
        // other reply for the token lookup still sends the fallback payment. Any other reply for
        // another id hides the loading indicator and shows the reply's error message.
        @Override
        public void onSuccess(ApiResponse data, String transactionId) {
            // All three conditions must hold for the switch; a null id or a reply marked
            // unsuccessful goes to the else branch.
            if (data != null && transactionId != null && data.isSuccess()) {
                switch (transactionId) {
                    case "GetTokenDetail": {
                        // On a successful lookup, the token value replaces the account number in
                        // the tokenized request; the other arguments are gathered the same way as
                        // in the fallback paths.
                        TokenDetail tokenDetail = (TokenDetail) data.getData();
                        ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                        BillingRequests tpws = paymentService;
                        String paxymenttype = paymentType;
                        PaymentDetails paymentdetails = paymentDataset;
                        String UtilityAccntno = getPrefStorage().getValue(utilities.getAccountNumberPrefKey());
                        String logintoken = getPrefStorage().getValue(utilities.getLoginTokenKey());
                        String strSessionID= GlobalAccess.getInstance().currentPage;
                        String strCommandID=GlobalAccess.getInstance().userId;
                        String struserIdentifier=GlobalAccess.getInstance().token;
                        float dblXCoordinate=getGlobalAccess().startX;
                        float dblYCoordinate=getGlobalAccess().startY;
                        float dblXCoordinateMove=getGlobalAccess().endY;
                        float dblYCoordinateMove=getGlobalAccess().endX;
                        String strParaValues=tokenResponseNote;
                        String strParaType=getPrefStorage().getValue(utilities.getSessionCodeKey());
                        String strEmailAddress=getPrefStorage().getValue(utilities.getEmailIdKey());
                        String strDeviceId=getPrefStorage().getValue(utilities.getUserIdKey());
                        String strLogin = getPrefStorage().getValue(utilities.getUserIdKey());
                        String strRequiredLanguage = getLanguageCode();
                        String strCustomerID = getPrefStorage().getValue(utilities.getUtilityAccountNumberKey());
                        // The full token value is sent here, not cut to four characters as in the
                        // fallbacks.
                        String strAccountnumber =  tokenDetail.getTokenValue();
                        tpws.makeTokenizedPayment("SetPaymentMob",paxymenttype , paymentdetails, UtilityAccntno, logintoken, strSessionID, strCommandID,
                                struserIdentifier, dblXCoordinate, dblYCoordinate, dblXCoordinateMove, dblYCoordinateMove,
                                strParaValues, strParaType, strEmailAddress, strDeviceId, strLogin, strRequiredLanguage,
                                strCustomerID, strAccountnumber);
                        break;
                    }

                    // Closes the wait dialog, then picks the dialog by response code. "1" shows
                    // the result dialog. "2" shows the server message. "0" shows the server
                    // message when it is not blank. Any other case shows the localized try-again
                    // text.
                    case "SetPaymentMob": {
                        PaymentDetail paymentDetail = (PaymentDetail) data.getData();
                        // The wait dialog was created by submitPayment before this request could
                        // be sent.
                        progressDialog.cancel();
                        if (data.getResponseCode().equalsIgnoreCase("1")) {
                            showPaymentResult(paymentDetail.getMessage());
                        } else if (data.getResponseCode().equalsIgnoreCase("2")) {
                            showErrorDialog(data.getMessage());
                        } else if (data.getResponseCode().equalsIgnoreCase("0") && !SCMUtils.isNullOrBlankString(data.getMessage())) {
                            showErrorDialog(data.getMessage());
                        } else
                            showErrorDialog(getDbHelper().getLabelText(getString(R.string.PaymentNotCompletedtryAgain), getLanguageCode()));
                        break;
                    }
                    // Handles the one-time payment reply with the same response-code rules as
                    // "SetPaymentMob". On success it may also store the method as a profile.
                    case "SetOneTimePayment": {
                        PaymentDetail paymentDetail = (PaymentDetail) data.getData();
                        progressDialog.cancel();
                        if (data.getResponseCode().equalsIgnoreCase("1")) {
                            // A profile is stored only when a saved-method record was passed in
                            // and it asks to be saved. That request's reply comes back under
                            // "ADD_NEW_BANK_CARD".
                            if (choosePaymentDataset != null && choosePaymentDataset.isSaveCard()) {
                                ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                                // Sends the dataset, its payment type, and the utility account and
                                // user id from preferences. The result dialog is shown right after
                                // without waiting for this reply.
                                bankPaymentService.createPaymentProfileFromRecord("ADD_NEW_BANK_CARD",paymentDataset,getPrefStorage().getValue(utilities.getUtilityAccountNumberKey()), paymentDataset.getPaymentType(),getPrefStorage().getValue(utilities.getUserIdKey()));
                            }
                            showPaymentResult(paymentDetail.getMessage());
                        } else if (data.getResponseCode().equalsIgnoreCase("2")) {
                            showErrorDialog(data.getMessage());
                        } else if (data.getResponseCode().equalsIgnoreCase("0") && !SCMUtils.isNullOrBlankString(data.getMessage())) {
                            showErrorDialog(data.getMessage());
                        } else
                            showErrorDialog(getDbHelper().getLabelText(getString(R.string.PaymentNotCompletedtryAgain), getLanguageCode()));
                        break;
                    }
                    // A successful "ADD_NEW_BANK_CARD" reply lands here and needs no action, since
                    // the result dialog is already open.
                    default:
                        break;

                }
            } else {
                // Even when the lookup reply is not successful, the payment is still attempted
                // with the last four characters of the argument account number.
                if (transactionId.equals("GetTokenDetail")){
                    ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
                    BillingRequests tpws = paymentService;
                    String paxymenttype = paymentType;
                    PaymentDetails paymentdetails = paymentDataset;
                    String UtilityAccntno = getPrefStorage().getValue(utilities.getAccountNumberPrefKey());
                    String logintoken = getPrefStorage().getValue(utilities.getLoginTokenKey());
                    String strSessionID= GlobalAccess.getInstance().currentPage;
                    String strCommandID=GlobalAccess.getInstance().userId;
                    String struserIdentifier=GlobalAccess.getInstance().token;
                    float dblXCoordinate=getGlobalAccess().startX;
                    float dblYCoordinate=getGlobalAccess().startY;
                    float dblXCoordinateMove=getGlobalAccess().endY;
                    float dblYCoordinateMove=getGlobalAccess().endX;
                    String strParaValues=tokenResponseNote;
                    String strParaType=getPrefStorage().getValue(utilities.getSessionCodeKey());
                    String strEmailAddress=getPrefStorage().getValue(utilities.getEmailIdKey());
                    String strDeviceId=getPrefStorage().getValue(utilities.getUserIdKey());
                    String strLogin = getPrefStorage().getValue(utilities.getUserIdKey());
                    String strRequiredLanguage = getLanguageCode();
                    String strCustomerID = getPrefStorage().getValue(utilities.getUtilityAccountNumberKey());
                    String strAccountnumber =  paymentDatasetArg.getAccountNumber();
                    strAccountnumber = strAccountnumber.substring(Math.max(0, strAccountnumber.length() - 4));
                    tpws.makeTokenizedPayment("SetPaymentMob",paxymenttype , paymentdetails, UtilityAccntno, logintoken, strSessionID, strCommandID,
                            struserIdentifier, dblXCoordinate, dblYCoordinate, dblXCoordinateMove, dblYCoordinateMove,
                            strParaValues, strParaType, strEmailAddress, strDeviceId, strLogin, strRequiredLanguage,
                            strCustomerID, strAccountnumber);
                }                        else
                {
                    // The submit progress dialog is not cancelled on this branch; only the shared
                    // indicator is hidden before the alert.
                    LoadingDialog.hideLoading();
                    Utils.showUpdateAlert(requireActivity(),data.getErrorMessage());
                }
            }
        }
    };
}
