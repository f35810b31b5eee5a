/*
 * Shows one saved card or bank account for editing and sends the update to the account service.
 * onCreateView reads the fragment arguments, finds the PaymentDetails entry whose card id matches
 * the given id, pre-fills the form with masked numbers, and picks the card page (paymentMode 0) or
 * flips to the bank page (paymentMode 1). paymentMode is set there and then read by
 * validateAndSubmit, submitPayment and the result handlers. Either submit button runs
 * validateAndSubmit, which calls submitPayment once every check passes; submitPayment shows a
 * progress dialog and calls AccountApi. Results come back through the ApiCallback methods, which
 * close the progress dialog, show a message, and go back from the screen on success.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import account.api.AccountApi;
import app.account2.AccountServiceParser;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import response.ApiResponse;
import app.payment.PaymentDetails;
import app.model.PaymentResponse;
import app.picker.MonthYearFormatter;
import app.picker.MonthYearPicker.MonthYearPickerListener;
import app.picker.MonthYearPickerDialog;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class PaymentUpdateFragment extends Fragment implements View.OnClickListener, MonthYearPickerListener, ApiCallback {

    private View bankSection;
    private TextView subtitleView;
    private ImageView routingLookupIcon;
    private ViewFlipper paymentFlipper;
    private EditText bankNameInput;
    private LinearLayout bankDetailsLayout;
    private TextView cardNoteView;
    private EditText cardHolderNameInput;
    private TextView expiryDateView;
    private EditText cardNumberInput;
    private EditText securityCodeInput;
    private RelativeLayout saveCardLayout;
    private Button primarySubmitButton;
    private RelativeLayout cardSectionLayout;
    private Button secondarySubmitButton;
    private RelativeLayout bankSectionLayout;
    private EditText accountHolderInput;
    private EditText accountNumberInput;
    private EditText routingNumberInput;
    private TextView accountTypeView;
    private TextView cardTypeView;
    private TextView hiddenNoteView;
    /**
     * Defaults to empty so the "1"/"3" checks in onCreateView select neither branch when the
     * fragment has no arguments bundle.
     */
    private String paymentOperation = "";
    private String userProfileId;
    /**
     * Id of the entry being edited, compared case-insensitively with each PaymentDetails card id
     * to find the record that fills the form.
     */
    private String bankOrCardId = "";
    /**
     * Full, unmasked id of the matched bank entry; submitPayment sends it as the bank identifier
     * instead of the masked account number text.
     */
    private String bankRoutingId;
    /**
     * Token of the matched entry, passed as the last argument to both update calls alongside the
     * token kept in shared preferences.
     */
    private String paymentToken;
    /**
     * Expiry text split on "/", set by onExpiryPicked and again by submitPayment; element 0 is
     * sent as the month and element 1 as the year.
     */
    private String[] expiryParts;
    String languageCode;
    /**
     * Untyped list from the arguments; each element is cast to PaymentDetails as it is read.
     */
    private ArrayList paymentDetailsList;
    GlobalAccess globalAccess;
    SharedprefStorage prefStorage;
    ScmDBHelper dbHelper = null;
    private String cardHolderName;
    private String cardId;
    private String cardSecurityCode;
    /**
     * Four localized labels in the order savings, checking, business, government; the bank type
     * switch in onCreateView indexes into this array.
     */
    private String[] accountTypeLabels;
    private String bankName;
    private String bankIdentifier;
    private String routingNumber;
    private String accountHolderName;
    /**
     * Built with this fragment as its callback, so each request it sends reports back to onMessage
     * or onSuccess here.
     */
    private AccountApi paymentPresenter;
    /**
     * Set from the record's card type code; it stays empty for unknown codes, and
     * validateAndSubmit then requires a 3-character security code.
     */
    private String cardType = "";
    /**
     * 0 means card editing and 1 means bank editing; it selects which fields are validated, which
     * update call is made and which message branch runs.
     */
    private int paymentMode = 0;
    private boolean cardNumberValid = true;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Inflates the form, wires listeners and fills it from the arguments. The whole body sits in
     * one try block, so any exception is only printed and the view is still returned with whatever
     * setup finished before the failure.
     */
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_update, container, false);
        try{
            // The application context must be a GlobalAccess; it is used at the end to translate
            // the view tree.
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper=ScmDBHelper.getInstance(requireActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
            paymentPresenter = new AccountApi(new AccountServiceParser(),this);
            // Each label is looked up by its string resource text and the stored language code, so
            // the labels follow the user's language, not the device resources.
            accountTypeLabels = new String[]{dbHelper.getConfigValue(getString(R.string.str_savings),languageCode),dbHelper.getConfigValue(getString(R.string.str_checking),languageCode),dbHelper.getConfigValue(getString(R.string.str_business),languageCode),dbHelper.getConfigValue(getString(R.string.str_goverment),languageCode)};
            cardNoteView = (TextView) view.findViewById(R.id.cardNote);
            expiryDateView = (TextView) view.findViewById(R.id.expiryDateText);

            // Looked up through requireActivity() rather than the inflated view. It is hidden and preloaded with
            // the holder name error text.
            hiddenNoteView = (TextView) requireActivity().findViewById(R.id.empty);


            cardHolderNameInput = (EditText) view.findViewById(R.id.cardHolderName);
            cardNumberInput = (EditText) view.findViewById(R.id.cardNumberText);
            securityCodeInput = (EditText) view.findViewById(R.id.securityCode);

            applyHints();
            accountHolderInput = (EditText) view.findViewById(R.id.accountHolderName);
            accountNumberInput = (EditText) view.findViewById(R.id.accountNumber);
            routingNumberInput = (EditText) view.findViewById(R.id.routingNumber);
            accountTypeView = (TextView) view.findViewById(R.id.accountTypeText);
            paymentFlipper = (ViewFlipper) view.findViewById(R.id.myPaymentViewFlipper);
            bankNameInput = (EditText) view.findViewById(R.id.bankNameText);
            bankDetailsLayout = (LinearLayout) view.findViewById(R.id.bankDetailsContent);

            saveCardLayout = (RelativeLayout) view.findViewById(R.id.expirationDate_layout);
            cardSectionLayout = (RelativeLayout) view.findViewById(R.id.cardtypesection);
            bankSectionLayout = (RelativeLayout) view.findViewById(R.id.banktypesection);
            primarySubmitButton = (Button) view.findViewById(R.id.add_pay_btn);
            secondarySubmitButton = (Button) view.findViewById(R.id.addbank_btn);

            cardTypeView = (TextView) view.findViewById(R.id.cardTypesSpinner);
            routingLookupIcon = (ImageView) view.findViewById(R.id.routingicon_view);
            bankSection = (View) view.findViewById(R.id.bank_view);
            subtitleView = (TextView) requireActivity().findViewById(R.id.tv_subtitle);
            hiddenNoteView.setVisibility(View.GONE);
            hiddenNoteView.setText(dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Error_Msg_StrHoldName),languageCode));


            // Stored card number, routing number and account number are shown masked or read-only,
            // so these fields are locked. The user can still change the holder name, the expiry
            // date, the security code and other fields.
            cardNumberInput.setEnabled(false);
            routingNumberInput.setEnabled(false);
            accountNumberInput.setEnabled(false);
            cardNoteView.setVisibility(View.GONE);


            // Tapping the expiry layout opens the month/year picker, and tapping the routing icon
            // starts a bank name lookup; both are handled in onClick.
            saveCardLayout.setOnClickListener(this);
            routingLookupIcon.setOnClickListener(this);


            // Both section headers are shown and both buttons are labelled "update"; the flipper
            // decides which page the user actually sees.
            cardSectionLayout.setVisibility(View.VISIBLE);
            primarySubmitButton.setText(dbHelper.getConfigValue(getString(R.string.str_update),languageCode));
            bankSectionLayout.setVisibility(View.VISIBLE);
            secondarySubmitButton.setText(dbHelper.getConfigValue(getString(R.string.str_update),languageCode));


            // Both buttons run the same validation. The branch taken depends on paymentMode, not
            // on which button was pressed.
            primarySubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndSubmit();
                }
            });
            secondarySubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    validateAndSubmit();
                }
            });


            // The expected keys are "ID" (operation code), "bankIDorcardID" (entry id),
            // "userProfileId" and "payment_details_dataset" (a serializable list of
            // PaymentDetails).
            Bundle originalData = getArguments();
            if (originalData != null) {
                paymentOperation = originalData.getString("ID");
                bankOrCardId = originalData.getString("bankIDorcardID");
                userProfileId = originalData.getString("userProfileId");
                paymentDetailsList = (ArrayList) originalData.getSerializable("payment_details_dataset");
            }


            // Operation "1" edits a card and stays on the flipper's first page. Only entries with
            // a non-null card id that is not the text "null", that match bankOrCardId and that
            // have payment mode 1 fill the form; if several match, the last one wins.
            if (paymentOperation.equalsIgnoreCase("1")) {
                paymentMode = 0;
                for (int i = 0; i < paymentDetailsList.size(); i++) {
                    if (((PaymentDetails) paymentDetailsList.get(i)).getCardId() != null && !((PaymentDetails) paymentDetailsList.get(i)).getCardId().equalsIgnoreCase("null")) {
                        if (((PaymentDetails) paymentDetailsList.get(i)).getCardId().equalsIgnoreCase(bankOrCardId)) {
                            if (((PaymentDetails) paymentDetailsList.get(i)).getPaymentMode() == 1) {
                                cardHolderNameInput.setText(((PaymentDetails) paymentDetailsList.get(i)).getHolderName());
                                cardId = ((PaymentDetails) paymentDetailsList.get(i)).getCardId().toString();
                                paymentToken = ((PaymentDetails) paymentDetailsList.get(i)).getPaymentToken();

                                // Show only the last four digits, zero-padded to four
                                String stringCardNumber_Last4 = (((PaymentDetails) paymentDetailsList.get(i)).getCardId()).substring(Math.max(0, ((PaymentDetails) paymentDetailsList.get(i)).getCardId().length() - 4));
                                // For example, a card id "123" gives a 3-character tail, the loop
                                // adds one "0", and the field shows twelve asterisks followed by
                                // "0123". The masked value is always 16 characters, so it passes
                                // the 15–16 length check in validateAndSubmit.
                                if (stringCardNumber_Last4.length() == 4) {
                                    cardNumberInput.setText("************" + stringCardNumber_Last4);
                                } else {
                                    StringBuilder prefixZero = new StringBuilder();

                                    for (int j = stringCardNumber_Last4.length(); j < 4; j++) {
                                        prefixZero.append("0");
                                    }
                                    prefixZero.append(stringCardNumber_Last4);
                                    cardNumberInput.setText("************" + prefixZero);
                                }
                                // A one-character month is zero-padded. For example, month "7"
                                // with year Y shows "07/Y", which submitPayment later splits back
                                // into "07" and Y.
                                if(((PaymentDetails) paymentDetailsList.get(i)).getExpiryMonth().length()>1) {
                                    expiryDateView.setText(((PaymentDetails) paymentDetailsList.get(i)).getExpiryMonth() + "/" + ((PaymentDetails) paymentDetailsList.get(i)).getExpiryYear());
                                }
                                else
                                {
                                    expiryDateView.setText("0"+((PaymentDetails) paymentDetailsList.get(i)).getExpiryMonth() + "/" + ((PaymentDetails) paymentDetailsList.get(i)).getExpiryYear());
                                }
                                expiryDateView.setTag("");
                                // Card type codes map as 4 Visa, 3 MasterCard, 2 Discover and 1
                                // Amex. Each known type also sets the security code length limit
                                // and cardType, and cardType drives the length check in
                                // validateAndSubmit.
                                if (((PaymentDetails) paymentDetailsList.get(i)).getCardType() == 4) {
                                    cardTypeView.setText(getResources().getString(R.string.str_visa));
                                    applyCardLengthFilter("Visa");
                                    cardType="Visa";
                                } else if (((PaymentDetails) paymentDetailsList.get(i)).getCardType() == 3) {
                                    cardTypeView.setText(getResources().getString(R.string.str_mastercard));
                                    applyCardLengthFilter("MasterCard");
                                    cardType="MasterCard";
                                } else if (((PaymentDetails) paymentDetailsList.get(i)).getCardType() == 2) {
                                    cardTypeView.setText(getResources().getString(R.string.str_discover));
                                    applyCardLengthFilter("Discover");
                                    cardType="Discover";
                                } else if (((PaymentDetails) paymentDetailsList.get(i)).getCardType() == 1) {
                                    cardTypeView.setText(getResources().getString(R.string.str_amazon));
                                    applyCardLengthFilter("Amex");
                                    cardType="Amex";
                                } else {
                                    cardTypeView.setText(getResources().getString(R.string.str_select_card_type));
                                }
                            }
                        }

                    }
                }
            } else if (paymentOperation.equalsIgnoreCase("3")) {
                bankDetailsLayout.setVisibility(View.VISIBLE);
                bankSection.setVisibility(View.VISIBLE);
                paymentMode = 1;

                paymentFlipper.showNext();
                for (int i = 0; i < paymentDetailsList.size(); i++) {
                    if (((PaymentDetails) paymentDetailsList.get(i)).getCardId() != null && !((PaymentDetails) paymentDetailsList.get(i)).getCardId().equalsIgnoreCase("null")) {
                        if (((PaymentDetails) paymentDetailsList.get(i)).getCardId().equalsIgnoreCase(bankOrCardId)) {
                            // Bank records are matched the same way as cards, but with payment
                            // mode 3.
                            if (((PaymentDetails) paymentDetailsList.get(i)).getPaymentMode() == 3) {
                                accountHolderInput.setText((((PaymentDetails) paymentDetailsList.get(i)).getHolderName()));


                                // Bank type codes 0, 1, 4 and 5 map to label indexes 0 to 3. Any
                                // other code falls back to the first (savings) label.
                                int banktype = ((PaymentDetails) paymentDetailsList.get(i)).getBankType();
                                switch (banktype) {
                                    case 0:
                                        accountTypeView.setText(accountTypeLabels[0]);
                                        break;
                                    case 1:
                                        accountTypeView.setText(accountTypeLabels[1]);
                                        break;
                                    case 4:
                                        accountTypeView.setText(accountTypeLabels[2]);
                                        break;
                                    case 5:
                                        accountTypeView.setText(accountTypeLabels[3]);
                                        break;
                                    default:
                                        accountTypeView.setText(accountTypeLabels[0]);
                                        break;
                                }

                                paymentToken = ((PaymentDetails) paymentDetailsList.get(i)).getPaymentToken();
                                // This inner try keeps a failure while masking the account number
                                // from skipping the routing number and bank name lines that
                                // follow.
                                try {
                                    if(!((PaymentDetails) paymentDetailsList.get(i)).getCardId().equalsIgnoreCase("null")){
                                        // Show only the last four digits, zero-padded to four
                                        String stringCardNumber_Last4 = (((PaymentDetails) paymentDetailsList.get(i)).getCardId()).substring(Math.max(0, ((PaymentDetails) paymentDetailsList.get(i)).getCardId().length() - 4));
                                        // The unmasked id is kept here before the display masking,
                                        // because submitPayment needs the full value.
                                        bankRoutingId = (((PaymentDetails) paymentDetailsList.get(i)).getCardId());

                                        if (stringCardNumber_Last4.length() == 4) {
                                            accountNumberInput.setText("************" + stringCardNumber_Last4);
                                        } else {
                                            StringBuilder prefixZero = new StringBuilder();

                                            for (int j = stringCardNumber_Last4.length(); j < 4; j++) {
                                                prefixZero.append("0");
                                            }
                                            prefixZero.append(stringCardNumber_Last4);
                                            accountNumberInput.setText("************" + prefixZero);
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                routingNumberInput.setText(((PaymentDetails) paymentDetailsList.get(i)).getRoutingNumber());
                                bankNameInput.setText((((PaymentDetails) paymentDetailsList.get(i)).getBankName()));
                                // The routing number comes from the saved record and its field is
                                // disabled, so the lookup icon is hidden for edits.
                                routingLookupIcon.setVisibility(View.GONE);

                            }
                        }

                    }
                }
            }
            // Runs after all texts are set, so the translation pass covers the whole inflated
            // tree.
            globalAccess.translateViews((ViewGroup) view);
        }catch(Exception e){
            e.printStackTrace();
        }

        return  view;
    }


    /**
     * All three card inputs receive the same localized hint text from the str_hint key.
     */
    private void applyHints() {
        cardHolderNameInput.setHint(dbHelper.getConfigValue(getResources().getString(R.string.str_hint),languageCode));
        cardNumberInput.setHint(dbHelper.getConfigValue(getResources().getString(R.string.str_hint),languageCode));
        securityCodeInput.setHint(dbHelper.getConfigValue(getResources().getString(R.string.str_hint),languageCode));
    }

    /**
     * Replaces every input filter on the security code field with a single length limit. "American
     * Express" or "Amex" (any case) allows 4 characters, and every other value, including an empty
     * cardType, allows 3. For example, "amex" gives a limit of 4.
     */
    private void applyCardLengthFilter(String displayCardType)
    {
        if (displayCardType.equalsIgnoreCase("Visa")) {
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            securityCodeInput.setFilters(FilterArray);
        }else if(displayCardType.equalsIgnoreCase("MasterCard")) {
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            securityCodeInput.setFilters(FilterArray);
        }else if(displayCardType.equalsIgnoreCase("Discover")) {
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            securityCodeInput.setFilters(FilterArray);
        }else if(displayCardType.equalsIgnoreCase("American Express")) {
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(4);
            securityCodeInput.setFilters(FilterArray);
        }else if(displayCardType.equalsIgnoreCase("Amex")) {
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(4);
            securityCodeInput.setFilters(FilterArray);
        }else{
            InputFilter FilterArray[] = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(3);
            securityCodeInput.setFilters(FilterArray);
        }

    }


    /**
     * Runs the checks in order; the first failing check focuses its field, shows a localized alert
     * and returns without submitting. Any exception thrown inside is printed and nothing is sent.
     */
    private void validateAndSubmit() {
        try{
            // Card checks, in order: card number, expiry, security code present, then card number
            // length, then security code length for the card type, then the card number flag.
            if (paymentMode == 0) {
                AppLog.debug("MyAccount_PaymentInfo_Update_CardorBank_Fragment","cardtype: "+cardType);

                if (cardNumberInput.getText().toString().trim().equalsIgnoreCase("")) {
                    cardNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_CardNo),languageCode));
                    return;
                } else if (expiryDateView.getText().toString().trim().equalsIgnoreCase("") || expiryDateView.getText().toString().trim().equalsIgnoreCase(dbHelper.getConfigValue(getString(R.string.str_hint),languageCode))) {
                    expiryDateView.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_ExpiryDate),languageCode));
                    return;
                } else if (securityCodeInput.getText().toString().trim().equalsIgnoreCase("")) {
                    securityCodeInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_SecurityCode),languageCode));
                    return;
                }else if ((cardNumberInput.getText().toString().length() <15) || (cardNumberInput.getText().toString().length() >16)) {
                    cardNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getLanguageValue("ML_ACCOUNT_txt_CardNum_For_Mobile",languageCode));
                    return;
                }else if (cardType.equalsIgnoreCase("American Express") &&(securityCodeInput.getText().toString().trim().length() !=4))
                {
                    securityCodeInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_InvalidSecurityCodeAmex),languageCode));
                    return;
                }
                else if (cardType.equalsIgnoreCase("Amex") &&(securityCodeInput.getText().toString().trim().length() !=4))
                {
                    securityCodeInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_InvalidSecurityCodeAmex),languageCode));
                    return;
                }
                else if (!(cardType.equalsIgnoreCase("American Express")) && !(cardType.equalsIgnoreCase("Amex")) && (securityCodeInput.getText().toString().trim().length() !=3))
                {
                    securityCodeInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_SecurityCode),languageCode));
                    return;
                }
                else if (!cardNumberValid)
                {
                    cardNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.str_invalid_CardPayment),languageCode));
                    return;
                }
                // The holder name is first checked here: if it is blank, nothing is submitted and
                // no alert is shown.
                if (!cardHolderNameInput.getText().toString().trim().equalsIgnoreCase("") &&
                        !cardNumberInput.getText().toString().trim().equalsIgnoreCase("") &&
                        !expiryDateView.getText().toString().trim().equalsIgnoreCase("") &&
                        !securityCodeInput.getText().toString().trim().equalsIgnoreCase("")

                        ) {
                    submitPayment();
                }
            } else {
                // Bank checks, in order: holder name (trimmed), account number present and at
                // least 5 characters, routing number present and exactly 9 characters, and bank
                // name present. Only the holder name is trimmed before checking.
                if (accountHolderInput.getText().toString().trim().equalsIgnoreCase("")) {
                    accountHolderInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_AccountHolName),languageCode));
                    return;
                } else if (accountNumberInput.getText().toString().equalsIgnoreCase("")) {
                    accountNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_AccountNo),languageCode));
                    return;
                }  else if ((accountNumberInput.getText().toString().length()) < 5) {
                    accountNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_InvalidAccountNo),languageCode));
                    return;
                } else if (routingNumberInput.getText().toString().equalsIgnoreCase("")) {
                    routingNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_RoutNoBankName),languageCode));
                    return;
                }
                // A routing number of 8 or 10 characters stops here with the account-setup
                // message, the same message the lookup icon shows.
                if ((routingNumberInput.getText().toString().length()) != 9) {
                    routingNumberInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_AccountSetupFail),languageCode));
                    return;
                } else if (bankNameInput.getText().toString().equalsIgnoreCase("")) {
                    bankNameInput.requestFocus();
                    ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_RoutNoBankName),languageCode));
                    return;
                }


                if (!accountHolderInput.getText().toString().trim().equalsIgnoreCase("") &&
                        !accountNumberInput.getText().toString().equalsIgnoreCase("") &&
                        !routingNumberInput.getText().toString().equalsIgnoreCase("")) {
                    submitPayment();
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }






    /**
     * Shows the progress dialog before sending; it is closed by the result callbacks. The host
     * activity must be a BaseActivity for the cast to succeed.
     */
    private void submitPayment() {
        ((BaseActivity)requireActivity()).showProgressDialog();
        if (paymentMode == 0) {
            cardHolderName = cardHolderNameInput.getText().toString().trim();
            cardSecurityCode = securityCodeInput.getText().toString();
            // The expiry text is re-split here, so a value loaded from the record and never
            // changed through the picker is still sent as month and year.
            expiryParts = expiryDateView.getText().toString().split("/");

            // Turns runs of spaces between words into single spaces. For example, "Ann   Lee": the
            // loop builds "Ann " when the space before "L" is reached, the last word "Lee" is
            // taken from after the last space, and the result is "Ann Lee". A single word like
            // "Ann" has no space, so substring(0) returns it unchanged.
            String cardHolderName_cardOperation = cardHolderNameInput.getText().toString().trim().trim();
            char temp ;
            String first = "";
            String currentString = "";
            // Collapse runs of spaces between the name parts into one
            for(int i = 0;i<cardHolderName_cardOperation.length()-1;i++){
                temp = cardHolderName_cardOperation.charAt(i);
                if(temp != ' '){
                    currentString+=temp;
                }
                if(temp ==' ' && cardHolderName_cardOperation.charAt(i+1)!=' ' ){
                    first+=currentString+" ";
                    currentString = "";
                }
            }
            cardHolderName_cardOperation = first + cardHolderName_cardOperation.substring(cardHolderName_cardOperation.lastIndexOf(' ') + 1, cardHolderName_cardOperation.length());

            AppLog.debug("MyAccount_PaymentInfo_Update_CardorBank_Fragment",cardId);
            if(expiryParts!=null){
            // Sends the "UPDATE_PAYMENT_INFO_CARD" tag, the cleaned name, the full card id of the
            // matched entry, the month and year parts, the stored preference token and the entry's
            // token. The result handlers match on this tag.
            paymentPresenter.updateCardProfile("UPDATE_PAYMENT_INFO_CARD",cardHolderName_cardOperation,cardId,expiryParts[0],expiryParts[1],prefStorage.getValue(ScmAppSettings.Companion.getPaymentTokenKey()),paymentToken);
            }
        } else {
            // Bank update values: the bank name and routing number come from the fields, and the
            // identifier is the unmasked id kept in onCreateView, not the masked account number
            // text.
            bankName = bankNameInput.getText().toString();
            bankIdentifier = bankRoutingId;
            routingNumber = routingNumberInput.getText().toString();
            accountHolderName = accountHolderInput.getText().toString().trim();

            // The account holder name is cleaned the same way as the card holder name, by reducing
            // space runs between words to one space.
            String accountHolderName_bankOperation = accountHolderInput.getText().toString().trim().trim();
            char temp1 ;
            String first1 = "";
            String currentString1 = "";
            // Collapse runs of spaces between the name parts into one
            for(int i = 0;i<accountHolderName_bankOperation.length()-1;i++){
                temp1 = accountHolderName_bankOperation.charAt(i);
                if(temp1 != ' '){
                    currentString1+=temp1;
                }
                if(temp1 ==' ' && accountHolderName_bankOperation.charAt(i+1)!=' ' ){
                    first1+=currentString1+" ";
                    currentString1 = "";
                }
            }
            accountHolderName_bankOperation = first1 + accountHolderName_bankOperation.substring(accountHolderName_bankOperation.lastIndexOf(' ') + 1, accountHolderName_bankOperation.length());

            // The "UPDATE_PAYMENT_INFO_BANK" tag is the value the result handlers switch on to
            // choose the bank messages.
            paymentPresenter.updateAchProfile("UPDATE_PAYMENT_INFO_BANK",
                    bankName,bankIdentifier,routingNumber,accountHolderName_bankOperation,prefStorage.getValue(ScmAppSettings.Companion.getPaymentTokenKey()),paymentToken);

        }
    }


    /**
     * Resets the activity's subtitle on every resume, because the subtitle view belongs to the
     * activity and may be changed by other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        subtitleView.setText(dbHelper.getConfigValue(getString(R.string.str_payment_subtitle),languageCode));
    }

    @Override
    public void onError(String message, String lang) {

    }

    /**
     * Closes the progress dialog first, then chooses a message. A network error goes to the
     * activity's handler. Otherwise the request tag and statuscode1 pick the message: 1 shows a
     * success dialog, 0 shows an error dialog, and any other combination shows statuscode through
     * Utils.showUpdateAlert.
     */
    @Override
    public void onMessage(String statuscode, String type, int statuscode1, ApiResponse response) {
        ((BaseActivity)requireActivity()).dismissProgressDialog();
        if(statuscode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
            ((BaseActivity)requireActivity()).postNetworkError(requireActivity());
        }else{
            if(type!=null && type.equalsIgnoreCase("UPDATE_PAYMENT_INFO_CARD") && statuscode1==1){
                // The success dialog cannot be cancelled, so the user must press OK, which passes
                // control to the activity's back handling and leaves this screen.
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(dbHelper.getConfigValue(getString(R.string.str_msg),languageCode));
                builder.setMessage(dbHelper.getConfigValue(getString(R.string.str_update_card_cm),languageCode))
                        .setCancelable(false)
                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.str_Ok),languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                    requireActivity().onBackPressed();

                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }else if(type!=null && type.equalsIgnoreCase("UPDATE_PAYMENT_INFO_CARD") && statuscode1==0){
                Utils.showErrorDialog(requireActivity(),dbHelper.getConfigValue("ML_Credit_Card_Not_Update",languageCode));
            }

            else if(type!=null && type.equalsIgnoreCase("UPDATE_PAYMENT_INFO_BANK") && statuscode1==1){
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(dbHelper.getConfigValue(getString(R.string.str_msg),languageCode));
                builder.setMessage(dbHelper.getConfigValue(getString(R.string.str_update_bank_cms),languageCode))
                        .setCancelable(false)
                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.str_Ok),languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                requireActivity().onBackPressed();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }else if(type!=null && type.equalsIgnoreCase("UPDATE_PAYMENT_INFO_BANK") && statuscode1==0){

                Utils.showErrorDialog(requireActivity(),dbHelper.getConfigValue("ML_Bank_Account_Not_Update",languageCode));

            }

            else{
                Utils.showUpdateAlert(requireActivity(), statuscode);
            }
        }
    }

    /**
     * Handles the two views registered in onCreateView; clicks from other views do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.expirationDate_layout:{
                try {
                    showExpiryPicker();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.routingicon_view: {
                try {
                    // The lookup runs only for exactly 9 characters. The progress dialog opened
                    // here is closed in the GET_ROUTING_NUMBER branch of onSuccess.
                    if ((routingNumberInput.getText().toString().length()) == 9) {
                        ((BaseActivity)requireActivity()).showProgressDialog();
                        paymentPresenter.getBankRouting("GET_ROUTING_NUMBER",routingNumberInput.getText().toString(),languageCode);
                    } else {
                        routingNumberInput.requestFocus();
                        ScmAppSettings.Companion.showAlert(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_AccountSetupFail), languageCode));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Opens the picker at the current year and month; Calendar.MONTH is zero-based, so January is
     * 0. The picker reports back to onExpiryPicked through the listener.
     */
    private void showExpiryPicker() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        AppLog.debug("MyAccount_PaymentInfo_Update_CardorBank_Fragment", "Current time => " + Calendar.getInstance().getTime());
        MonthYearPickerDialog pd = MonthYearPickerDialog.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
        pd.setListener(this);
        pd.show(getChildFragmentManager(), null);
    }


    /**
     * An empty formatted result is ignored, so the earlier expiry text and parts stay as they
     * were.
     */
    @Override
    public void onExpiryPicked(int year, int month) {
        String strDate = MonthYearFormatter.format(year, month);
        if(!strDate.equalsIgnoreCase("")){
            expiryParts = strDate.split("/");
            expiryDateView.setText(strDate);
        }

    }
    @Override
    public void onJsonError(JSONException e, String message) {

    }

    /**
     * Handles results only when the response and status are present and the response reports
     * success; otherwise it closes the progress dialog and shows the response's error message. The
     * status string is the request tag that was sent.
     */
    @Override
    public void onSuccess(ApiResponse response, String status) {

        if(response!=null && status!=null && response.isSuccess()){
            switch (status){
                case "UPDATE_PAYMENT_INFO_CARD":
                    try {
                        // The data must be a PaymentResponse. Status "1" shows the success dialog;
                        // any other status shows the server message, and both paymentMode branches
                        // show the same text.
                        if(((PaymentResponse)response.getData()).getStatus().equalsIgnoreCase("1")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            builder.setTitle(dbHelper.getConfigValue(getString(R.string.str_msg),languageCode));
                            builder.setMessage(dbHelper.getConfigValue(getString(R.string.str_update_card_cm),languageCode))
                                    .setCancelable(false)
                                    .setPositiveButton(dbHelper.getConfigValue(getString(R.string.str_Ok),languageCode), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            requireActivity().onBackPressed();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                        else{
                            if (paymentMode == 0) {
                                ScmAppSettings.Companion.showAlert(requireActivity(), response.getMessage());
                            } else {
                                ScmAppSettings.Companion.showAlert(requireActivity(), response.getMessage());
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    ((BaseActivity)requireActivity()).dismissProgressDialog();
                    break;
                case "UPDATE_PAYMENT_INFO_BANK":
                    try{
                        // Status "1" shows the bank success dialog and "0" shows the server
                        // message. Any other status shows nothing.
                        if(((PaymentResponse)response.getData()).getStatus().equalsIgnoreCase("1")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                            builder.setTitle(dbHelper.getConfigValue(getString(R.string.str_msg),languageCode));
                            builder.setMessage(dbHelper.getConfigValue(getString(R.string.str_update_bank_cms),languageCode))
                                    .setCancelable(false)
                                    .setPositiveButton(dbHelper.getConfigValue(getString(R.string.str_Ok),languageCode), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            requireActivity().onBackPressed();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        } else if (((PaymentResponse)response.getData()).getStatus().equalsIgnoreCase("0")) {
                            if (paymentMode == 0) {
                                ScmAppSettings.Companion.showAlert(requireActivity(), response.getMessage());
                            } else {
                                ScmAppSettings.Companion.showAlert(requireActivity(), response.getMessage());
                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                    break;
                case "GET_ROUTING_NUMBER":
                    try {
                        // The lookup data is expected as a JSON array string, and only the
                        // "BankName" of its first object is used.
                        String response1 = ((String)response.getData());
                        if (response1!=null && !response1.equalsIgnoreCase("") && !response1.equalsIgnoreCase("")
                                    && !response1.equalsIgnoreCase(null)) {
                                JSONArray jsonArray = new JSONArray(response1);
                                // JSONArray.isNull also returns true for an index past the end, so
                                // an empty array shows the failure toast too.
                                if (!jsonArray.isNull(0)) {

                                    String bankName;

                                        // optString returns an empty string when the key is
                                        // absent, so a missing name leaves the field blank instead
                                        // of throwing.
                                        bankName = jsonArray.optJSONObject(0).optString("BankName");
                                        AppLog.debug("MyAccount_PaymentInfo_Update_CardorBank_Fragment",bankName.toString());
                                        bankNameInput.setText("" + bankName);
                                        bankDetailsLayout.setVisibility(View.VISIBLE);
                                        bankSection.setVisibility(View.VISIBLE);

                                } else {
                                    Toast.makeText(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_MakePayment_Err_Msg_AccountSetupFail),languageCode), Toast.LENGTH_LONG).show();
                                }
                            }
                    }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    ((BaseActivity)requireActivity()).dismissProgressDialog();
                        break;
            }
        }else{
            ((BaseActivity)requireActivity()).dismissProgressDialog();
            Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
        }
    }



}
