/*
 * A screen that signs a phone number up for text-to-pay with a chosen payment account and
 * installment count, or updates an existing sign-up when the ISUPDATE argument is true.
 * onCreateView binds the views, reads the arguments and fills in localized labels, and onResume
 * then shows the payment account held by the host Billing_Screen activity. Clicks open the account
 * chooser, open the installment picker, submit, or cancel. Submitting checks the fields, shows a
 * loading dialog and sends a sign-up or update request through BillingRequests. Replies come back
 * to responseListener, which hides the loading dialog and shows the text built by
 * buildResultMessage.
 */
package app.billing.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.billing.BillingRequests;
import app.billing.model.EnrollResponse;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.payment.PaymentDetails;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EnrollFragment extends BaseFragment implements View.OnClickListener, NumberPicker.OnValueChangeListener {

    /**
     * Built in loadArguments with responseListener. The method name passed to each request
     * ("Enroll_User" or "Update_Enroll_User") comes back to the listener, which uses it to pick
     * the branch.
     */
    private BillingRequests enrollController;
    /**
     * phoneNumber holds the number taken from the arguments or from preferences, without the
     * display formatting. It is sent as a second phone argument next to the number edited on
     * screen.
     */
    private String phoneNumber, accountId, serviceId, billingStatus = "", selectedIndexText, defaultFlag = "";
    private TextView txvHeader,txvFirstLabel, txvSecondLabel, txvThirdLabel, txvSummary, txvBottomSummary;
    private EditText edtPhone, edtAccount,edtInstallmentCount;
    /**
     * Zero-based row of the installment picker, so the count is position + 1. -1 means no row is
     * pre-checked when the picker opens.
     */
    private int selectedPosition = -1;
    /**
     * Chooses the update request over sign-up, the button labels, whether Cancel is shown, and the
     * extra back-stack pop after success.
     */
    private boolean updateModeFlag = false;
    private CheckBox chkPushNotification,chkDefaultAccount;
    private RelativeLayout rltContact, rltThree;
    private PaymentDetails billAccount;
    private EnrollResponse enrollResponse;
    private Button btnSubmit, btnCancel;
    /**
     * Installment count sent with the request, "1" to "10" once a row has been picked; empty until
     * then.
     */
    private String selectedCount = "";


    private ApiCallback responseListener = new ApiCallback() {

        @Override
        public void onError(String errorCode, String callBackMethod) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String callBackMethod) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onSuccess(ApiResponse response, String methodName) {
            // Returns without hiding the loading dialog when the reply is null, untagged or not
            // successful.
            if (response == null || methodName == null || !response.isSuccess())
                return;

            LoadingDialog.hideLoading();

            if (methodName.equals("Enroll_User")) {
                String message = "";
                enrollResponse = (EnrollResponse) response.getData();
                // Passing "1" always selects the success text, whatever status code came back.
                message = buildResultMessage("1", enrollResponse.getStatusCode());

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getDbHelper().getConfigValue(getString(R.string.ml_sf_common_ok_label), getLanguageCode()));
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ViewProfile), getLanguageCode()), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // After the dialog closes, asks the host to reload the text-to-pay profile
                        // and pops this fragment off the back stack.
                        dialog.dismiss();
                        ((Billing_Screen) getActivity()).loadTextToPayProfile();
                        ((Billing_Screen) getActivity()).getSupportFragmentManager().popBackStack();
                    }
                });
                alertDialogBuilder.show();

            } else if (methodName.equals("Update_Enroll_User")) {
                String message = "";
                enrollResponse = (EnrollResponse) response.getData();
                message = buildResultMessage("1", enrollResponse.getStatusCode());

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                alertDialogBuilder.setTitle(getDbHelper().getConfigValue(getString(R.string.ml_sf_common_ok_label), getLanguageCode()));
                alertDialogBuilder.setMessage(message);
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ViewProfile), getLanguageCode()), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Billing_Screen) getActivity()).loadTextToPayProfile();
                        ((Billing_Screen) getActivity()).getSupportFragmentManager().popBackStack();
                        // In update mode a second entry is popped, which also removes the screen
                        // that was under this one.
                        if (updateModeFlag)
                            ((Billing_Screen) getActivity()).getSupportFragmentManager().popBackStack();
                    }
                });
                alertDialogBuilder.show();
            }
        }

        @Override
        public void onMessage(String errorCode, String callBackMethod, int responsecode, ApiResponse response) {

            LoadingDialog.hideLoading();

            // Both tags build a message from the numeric response code and the status code, then
            // show it in a plain dialog.
            if (callBackMethod.equals("Enroll_User")) {
                String message = "";
                enrollResponse = (EnrollResponse) response.getData();
                // For example, response code 0 with status "33" gives the max-phone-numbers text.
                // Any code other than 0 or 1 gives an empty message.
                message = buildResultMessage(responsecode + "", enrollResponse.getStatusCode());

                ScmAppSettings.utilities.showMessageDialog(getActivity(), message);

            } else if (callBackMethod.equals("Update_Enroll_User")) {
                String message = "";
                enrollResponse = (EnrollResponse) response.getData();
                message = buildResultMessage(responsecode + "", enrollResponse.getStatusCode());

                ScmAppSettings.utilities.showMessageDialog(getActivity(), message);
            }
        }

    };

    private void loadArguments() {

        enrollController = new BillingRequests(new BillingResponseParser(), responseListener);
        // Runs from onCreateView after the views are found, because it writes into edtPhone.
        Bundle bundle = getArguments();

        if (bundle != null) {
            phoneNumber = bundle.getString("PHONENUMBER");
            updateModeFlag = bundle.getBoolean("ISUPDATE");

            // Read only to test whether it has entries; its elements are never used.
            ArrayList<?> response = (ArrayList<?>) bundle.getSerializable("TtpProfileDataset");
            if (response != null && response.size() > 0) {
                // a non-empty profile dataset isn't supported here
                throw new NullPointerException();
            }
        }

        // Falls back to the number saved in preferences when the argument is missing or empty.
        if (phoneNumber == null || phoneNumber.equalsIgnoreCase(""))
            phoneNumber = getPrefStorage().getValue("PHONE_NUMBER_TEXTTOPAY");

        edtPhone.setText(phoneNumber);
    }

    private void loadBillingAccount() {

        // Caches the account id, billing status and service id read from the host's payment data;
        // submitEnrollment sends accountId and serviceId.
        PaymentDetails pd = ((Billing_Screen) getActivity()).getPaymentData();
        accountId = pd.getAccountId();
        billingStatus = pd.getBillingStatus();
        int cardType = pd.getPaymentType();
        serviceId = pd.getServiceId();

        // Payment types 1 and 2 are shown as a credit card, and every other type as a bank
        // account. Both show 12 asterisks followed by the last four digits.
        if (cardType == 1 || cardType == 2) {
            String maskedCard = "************";
            billAccount = pd;
            String card = "Credit Card(" + maskedCard + pd.getLastFour() + ")";
            edtAccount.setText(card);
        } else {

            String ach;
            String mask = "";

            billAccount = pd;

            ach = pd.getAccountNumber().toString().trim();

            // With an empty bank account number the field is left as it was, so the "select" hint
            // stays.
            if (!ach.equalsIgnoreCase("")) {
                // Builds the same 12-asterisk mask that the card branch uses as a literal.
                for (int k = 0; k < 12; ++k)
                    mask += "*";

                ach = "Bank(" + mask + pd.getLastFour() + ")";
                edtAccount.setText(ach);
            }

        }

    }

    /**
     * Lists 1 to 10 months in a single-choice dialog. The choice is only read when the positive
     * button is pressed, because the row listener is null.
     */
    public void showInstallmentPicker() {

        List<String> itemList = new ArrayList<String>();
        int i = 1;
        while (i < 11) {

            itemList.add(i + " " + getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_Month), getLanguageCode()));
            ++i;
        }
        String[] items = itemList.toArray(new String[itemList.size()]);
        new AlertDialog.Builder(getActivity(), 2131755219).setSingleChoiceItems(items, selectedPosition, null).setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ml_sf_common_yes_label), getLanguageCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {

                // This local hides the field of the same name, so the field is written through
                // EnrollFragment.this on the next line.
                int selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                EnrollFragment.this.selectedPosition = selectedPosition;
                // For example, checked row 2 gives selectedCount "3" and the text "3 <month
                // label>". If no row is checked the ListView reports -1, which gives "0".
                selectedCount = String.valueOf(selectedPosition + 1);

                String selected = selectedCount + " " + getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_Month), getLanguageCode());
                edtInstallmentCount.setText(selected);
                selectedIndexText = String.valueOf(selectedPosition);
                dialog.dismiss();
            }
        }).setNegativeButton(getDbHelper().getConfigValue(getString(R.string.ml_sf_Ok_Button), getLanguageCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        }).show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_enroll, container, false);
        // Runs before any of the helper lookups that follow.
        initDependencies();
        txvHeader = (TextView) view.findViewById(R.id.txv_header);
        txvFirstLabel = (TextView) view.findViewById(R.id.txv_first);
        txvSecondLabel = (TextView) view.findViewById(R.id.txv_second);
        txvThirdLabel = (TextView) view.findViewById(R.id.txv_third);


        txvSummary = (TextView) view.findViewById(R.id.txv_summary);
        txvBottomSummary = (TextView) view.findViewById(R.id.txv_messages);

        edtPhone = (EditText) view.findViewById(R.id.edt_phone);
        edtAccount = (EditText) view.findViewById(R.id.edt_account);
        edtInstallmentCount = (EditText) view.findViewById(R.id.edt_install_count);

        chkPushNotification = (CheckBox) view.findViewById(R.id.chk_push_notify);
        chkDefaultAccount = (CheckBox) view.findViewById(R.id.chk_default);

        rltContact = (RelativeLayout) view.findViewById(R.id.rtl_contact_3);
        rltThree = (RelativeLayout) view.findViewById(R.id.rtl_3);

        btnSubmit = (Button) view.findViewById(R.id.btn_subscribe);
        btnCancel = (Button) view.findViewById(R.id.btn_subscribe_cancel);

        // Must come after edtPhone is found, since it sets that field's text.
        loadArguments();

        txvHeader.setPaintFlags(txvHeader.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        txvHeader.setText(getDbHelper().getConfigValue(getString(R.string.ml_HomepageTextToPay),getLanguageCode()).toUpperCase());

        txvBottomSummary.setText(getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ServicePayment), getLanguageCode()).toUpperCase());

        // The summary joins the opening text, the credit label, the text-to-pay name, and the
        // customer name stored in preferences.
        String update = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_EnrollSummaryBegin),getLanguageCode()) + " " + getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_Credit1),getLanguageCode()) + " " + getDbHelper().getConfigValue(getString(R.string.ml_HomepageTextToPay),getLanguageCode()) + ", " + getPrefStorage().getValue(ScmAppSettings.utilities.getCustomerNameKey());
        Spannable wordtoSpan = new SpannableStringBuilder(update);
        // Colors characters 11 up to 22 (end exclusive) with the in-progress status color.
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Status_InProgress)), 11, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        txvBottomSummary.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));
        chkDefaultAccount.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));
        txvSummary.setText(wordtoSpan);

        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        rltContact.setOnClickListener(this);
        edtInstallmentCount.setOnClickListener(this);

        edtPhone.addTextChangedListener(new PhoneNumberHyphenFilter(3, 6, edtPhone, getActivity(), null));

        edtAccount.setHint(getDbHelper().getConfigValue(getString(R.string.ml_CommonNavigation_select),getLanguageCode()));
        edtInstallmentCount.setHint(getDbHelper().getConfigValue(getString(R.string.ml_CommonNavigation_select),getLanguageCode()));

        // Replaces the text set in loadArguments with the formatted number. When there is no
        // number, the "PrimaryPhone" preference is used instead.
        if (phoneNumber != null && !phoneNumber.equalsIgnoreCase("")) {

            edtPhone.setText(ScmAppSettings.utilities.formatPhoneNumber(phoneNumber));
        } else {

            edtPhone.setText(ScmAppSettings.utilities.formatPhoneNumber(getPrefStorage().getValue("PrimaryPhone")));
        }

        // Update mode relabels submit as "save changes" and shows Cancel. Sign-up mode hides
        // Cancel and shows the sign-up label.
        if (updateModeFlag) {
            btnSubmit.setText(getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_SaveChanges),getLanguageCode()));
            btnCancel.setText(getDbHelper().getConfigValue("ML_Common_Navigation_cancel",getLanguageCode()));
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
            btnSubmit.setText(getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_BtnSingup),getLanguageCode()));
        }
        getGlobalAccess().translateViews((ViewGroup)view);
        return view;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.btn_subscribe:

                validateAndSubmit();
                break;
            // Registers this fragment with the host and opens the payment details list. onResume
            // then reads whatever payment data the host holds.
            case R.id.rtl_contact_3:

                ((Billing_Screen) getActivity()).setTextToPayFragment(this);
                ((Billing_Screen) getActivity()).showPaymentDetails(0, GlobalAccess.getInstance().userId, GlobalAccess.getInstance().token, true, true, false);
                break;

            case R.id.edt_install_count:

                showInstallmentPicker();
                break;

            case R.id.btn_subscribe_cancel:

                // Cancel is only visible in update mode and behaves like the back key.
                getActivity().onBackPressed();
                break;

        }

    }

    private void validateAndSubmit() {

        // Counts the empty fields among phone, account and installment count.
        int errorCount = 0;
        if (edtPhone.getText().toString().equalsIgnoreCase(""))
            ++errorCount;
        if (edtAccount.getText().toString().equalsIgnoreCase(""))
            ++errorCount;
        if (edtInstallmentCount.getText().toString().equalsIgnoreCase(""))
            ++errorCount;
        // Two or three empty fields give one general form error. With at most one empty field the
        // checks below run.
        if (errorCount > 1) {

            ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.error_ml_ErrorMessages_forms), getLanguageCode()));


        } else if (!SCMUtils.validatePhoneNumber(getActivity(), getLanguageCode(),getDbHelper(),edtPhone)) {

            // The account is checked before the installment count, so when only one is empty its
            // own message is shown; submitEnrollment is reached only when both are filled.
            if (edtAccount.getText().toString().equalsIgnoreCase("")) {

                ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.error_ml_common_details_DropDown), getLanguageCode()));

            } else if (edtInstallmentCount.getText().toString().equalsIgnoreCase("")) {
                ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.error_ml_confirm_tap_on_payment_date), getLanguageCode()));
            } else {

                submitEnrollment();
            }
        }
    }

    private void submitEnrollment() {

        String phoneNumber;

        LoadingDialog.showLoading(getActivity());

        // The default-account checkbox is sent as "1" when checked and "0" when not.
        if(chkDefaultAccount.isChecked())
            defaultFlag = "1";
        else
            defaultFlag = "0";

        // Strips hyphens from the displayed number, so "555-123-4567" is sent as "5551234567". The
        // local variable hides the field, so this.phoneNumber below is the unformatted argument or
        // preference value.
        phoneNumber = edtPhone.getText().toString().replace("-", "");


        // Both calls take the same arguments and differ only in the request and the tag that the
        // listener matches on.
        if (updateModeFlag) {
            enrollController.updateTextAndPay("Update_Enroll_User", accountId, getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), phoneNumber, defaultFlag, selectedCount, serviceId, updateModeFlag, this.phoneNumber, getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        } else {
            enrollController.signUpTextAndPay("Enroll_User", accountId, getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), phoneNumber, defaultFlag, selectedCount, serviceId, updateModeFlag, this.phoneNumber, getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        }


    }


    /**
     * result "1" gives the enroll-success text and result "0" maps the status code to an error
     * text. Any other result returns an empty string.
     */
    private String buildResultMessage(String result, String code) {

        String message = "";

        if (result.equalsIgnoreCase("1")) {
            message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_EnrollSuccess), getLanguageCode());

        } else if (result.equalsIgnoreCase("0")) {
            switch (code) {
                case "33":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrMaxNumTxtPhoneMu), getLanguageCode());
                    break;
                case "17":
                // Codes "17" and "98" share the record-exists text.
                case "98":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrRecordExists), getLanguageCode());
                    break;
                case "99":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrPossFraudTx), getLanguageCode());
                    break;
                // Codes "9", "6" and "5" share one field-failure text.
                case "9":
                case "6":
                case "5":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrTaciliteFailureFields), getLanguageCode());
                    break;
                case "30":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrWebPayProfile), getLanguageCode());
                    break;
                case "31":

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrAccountFail), getLanguageCode());
                    break;
                // Any unlisted code under result "0" falls back to the no-phone-number-found text.
                default:

                    message = getDbHelper().getConfigValue(getString(R.string.ml_textToPay_Label_ErrTxNoPhoneNumFound), getLanguageCode());
                    break;
            }
        }
        return message;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Shows the account only when the host holds payment data, for example after it is chosen
        // from the payment details list.
        PaymentDetails pd = ((Billing_Screen) getActivity()).getPaymentData();

        if (pd != null)
            loadBillingAccount();

        ((Billing_Screen) getActivity()).titleText.setText(getDbHelper().getConfigValue(getString(R.string.ml_HomepageTextToPay),getLanguageCode()));
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the host's payment data, so the next onResume finds none unless it is set again
        // in between.
        if (getActivity() instanceof Billing_Screen) {

            ((Billing_Screen) getActivity()).setPaymentData(null);
        }
    }

    /**
     * Does nothing here.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

    }
}
