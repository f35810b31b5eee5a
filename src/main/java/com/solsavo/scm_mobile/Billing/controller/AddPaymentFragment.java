/*
 * A payment-details form that takes a BillingAccount from the fragment arguments and pre-fills the
 * fields from the first AccountDetails in its list. On save it checks the phone, email and amount
 * fields, writes those three values back onto that same AccountDetails object, and passes the
 * whole list to the host activity through AddPaymentListener. The host activity must implement
 * that listener, which is enforced in onAttach. View lookups in bindViews must run before the
 * pre-fill and before the click wiring in onCreateView, because both use the bound fields.
 */
package com.solsavo.scm_mobile.Billing.controller;

import app.thermostat.AccountDetails;
import app.thermostat.BillingAccount;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.fragment.BaseFragment;
import app.util.FormValidator;
import app.util.Utils;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.DecimalRangeFilter;
import com.solsavo.scm_mobile.utilities.MaxLengthFilter;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

public class AddPaymentFragment extends BaseFragment implements View.OnClickListener {
    private AddPaymentListener listener;
    String headerMessage;
    /**
     * Points at the list returned by BillingAccount.getAccountDetails(). Only index 0 is read or
     * changed, but the full list is what reaches saveDetails.
     */
    private ArrayList paymentMethods;
    /**
     * Go by the view ids, not the field names: expiryInput is bound to R.id.email_address and is
     * validated and saved as an email address, and accountNumber holds a phone number.
     */
    private EditText nameOnCard, billingAddress, expMonth, firstName, lastName, accountNumber,
            expYear, expiryInput, amountInput;
    private Button submitButton;
    LinearLayout formLayout;
    private String emptyValue = "", pendingId, emptyLabel = "";
    private TextView noteText, headerText6;

    public void showErrorDialog(String errorMsg) {
        try {
            // The title and button text are looked up in the current language through getDbHelper.
            // Any exception is printed and swallowed, so a failure to show the dialog never
            // reaches the caller.
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getDbHelper().getConfigValue(getString(R.string.label_warning), getLanguageCode()));
            builder.setMessage(""
                    + errorMsg)
                    .setCancelable(true)
                    .setPositiveButton(
                            getDbHelper().getConfigValue(getString(R.string.label_ok), getLanguageCode()),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeScreen() {
        try {
            // The keyboard is hidden before finish() so it does not stay on screen over the next
            // activity.
            ScmAppSettings.utilities.hideKeyboard(requireActivity());
            requireActivity().finish();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void submitForm() {
        try {
            // Counts how many of the three required fields are blank after trimming.
            int validate = 0;
            if (accountNumber
                    .getText()
                    .toString()
                    .trim()
                    .equalsIgnoreCase("")) {
                validate++;
            }
            if (expiryInput
                    .getText()
                    .toString()
                    .trim()
                    .equalsIgnoreCase("")) {
                validate++;
            }
            if (amountInput
                    .getText()
                    .toString()
                    .trim()
                    .equalsIgnoreCase("")) {
                validate++;
            }
            // The blank-fields dialog appears only when at least two fields are empty. With a
            // single empty field the code falls through to the per-field checks below, which
            // report on that field.
            if (validate > 1) {
                showErrorDialog(getDbHelper().getConfigValue(getString(R.string.ML_Alert_Cashier_Blank_Fields), getLanguageCode()));
                return;
            }
            // -1.0 marks an amount that is blank or does not parse. For example "abc" throws
            // NumberFormatException, the value stays -1.0, and the valid-amount alert is shown.
            Double amount = -1.0;
            if (!SCMUtils.isNullOrBlankString(amountInput.getText().toString().trim())) {
                try {
                    amount = Double.parseDouble(amountInput.getText().toString().trim());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            // A true result from either validator ends the submit with nothing more done here. The
            // amount checks and the save are reached only when both validators return false.
            if (FormValidator.validatePhone(requireActivity(), getLanguageCode(), getDbHelper(), accountNumber)) {

            } else if (FormValidator.validateEmail(requireActivity(), getLanguageCode(), getDbHelper(), expiryInput, 0)) {

            } else if (amount.doubleValue() == -1.0) {
                Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_AccountSummary_Paymentamount_Valid), getLanguageCode()));
            } else if (amount.doubleValue() == 0.0) {
                // An amount that parses to zero, such as "0" or "0.00", returns focus to the
                // amount field and shows the not-zero alert.
                amountInput.requestFocus();
                Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue(getString(R.string.label_paymentamounmt_notzero), getLanguageCode()));
            } else {
                ((AccountDetails) paymentMethods.get(0)).setEmailAddress(expiryInput
                        .getText().toString().trim());
                ((AccountDetails) paymentMethods.get(0)).setPhoneNumber(accountNumber
                        .getText().toString().trim());
                ((AccountDetails) paymentMethods.get(0)).setAmount(amountInput
                        .getText().toString().trim());
                // Reached only with a valid phone, a valid email and a non-zero amount. The amount
                // is stored as the trimmed text, not as the parsed double.
                listener.saveDetails(paymentMethods);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews(View view) {
        try {
            headerText6 = view.findViewById(R.id.header_text6);
            noteText = view.findViewById(R.id.note_text);
            headerMessage = ScmAppSettings.utilities.localizeWithSuffix(requireActivity(),
                    getDbHelper(), getLanguageCode(),
                    getString(R.string.label_payments_subheading_message), "");
            // Every "$" in the localized sub-heading is replaced with the app's currency format.
            noteText.setText(headerMessage.replace("$", Utils.getCurrencyFormat()));
            nameOnCard = (EditText) view.findViewById(R.id.name_on_card);
            billingAddress = (EditText) view.findViewById(R.id.billing_address);
            firstName = (EditText) view.findViewById(R.id.first_name);
            lastName = (EditText) view.findViewById(R.id.last_name);
            expMonth = (EditText) view.findViewById(R.id.exp_month);
            expYear = (EditText) view.findViewById(R.id.exp_year);
            accountNumber = (EditText) view.findViewById(R.id.bank_account_number);
            expiryInput = (EditText) view.findViewById(R.id.email_address);
            amountInput = (EditText) view.findViewById(R.id.amount_input);
            formLayout = (LinearLayout) view.findViewById(R.id.form_layout);
            submitButton = (Button) view.findViewById(R.id.button_save);
            // Both filters apply to each edit of the amount field, in array order.
            amountInput.setFilters(new InputFilter[]{new MaxLengthFilter(2), new DecimalRangeFilter("0.00", "50000")});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement AddPaymentListener fails here at attach time, not
            // later when the user saves.
            listener = (AddPaymentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement Fragment_prelogin_step1_Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.billing_add_payment, container,
                false);

        try {
            initDependencies();
            getGlobalAccess().translateViews((ViewGroup) view);
            bindViews(view);
            hideFooter();
            hideHeader();
            paymentMethods = new ArrayList();
            // The arguments must carry a Serializable BillingAccount under "data". If they are
            // missing, the exception is caught by the outer handler, the form stays unfilled and
            // the save button gets no click listener.
            BillingAccount billingAccount = (BillingAccount) getArguments().getSerializable("data");
            paymentMethods = billingAccount.getAccountDetails();
            if (paymentMethods != null) {
                try {
                    if (paymentMethods.size() > 0) {

                        // Only the first account is used to pre-fill, and the form layout is made
                        // visible only when the list is non-empty.
                        AccountDetails account = (AccountDetails) paymentMethods.get(0);
                        firstName.setText(account.getFirstName().trim());
                        lastName.setText(account.getLastName().trim());
                        expMonth.setText(account.getExpMonth().trim());
                        expYear.setText(account.getExpYear().trim());
                        expiryInput.setText(account.getEmailAddress().trim());
                        accountNumber.setText(ScmAppSettings.utilities.formatPhoneNumber(account.getPhoneNumber().trim()));
                        // The hyphen filter is attached after setText, so the pre-filled value
                        // does not trigger it; only later edits do.
                        accountNumber.addTextChangedListener(new PhoneNumberHyphenFilter(3,6,accountNumber,requireActivity(),null));
                        String recurCharge = account.getRecurringCharge().trim();
                        pendingId = account.getPendingId();
                        // Copies the customer id onto the account object, so the list later passed
                        // to saveDetails carries it.
                        account.setCustomerId(billingAccount.getCustomerId());
                        formLayout.setVisibility(View.VISIBLE);

                        // Stored values equal to the literal text "null" are treated as absent and
                        // leave the field empty.
                        if (!account.getNameOnCard().trim().equals("null")) {
                            nameOnCard.setText(account.getNameOnCard().trim());
                        }

                        if (!account.getBillingAddress().trim().equals("null")) {
                            billingAddress.setText(account.getBillingAddress().trim());
                        }

                        headerText6.setText(getDbHelper().getConfigValue(getString(R.string.label_paymentdetails), getLanguageCode()));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            submitButton.setOnClickListener(this);


        } catch (Exception e) {
            e.printStackTrace();

        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the save button is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.button_save:
                submitForm();
                break;
        }
    }

    /**
     * Gets the same list the fragment received, with the email, phone and amount of element 0
     * replaced by the form values.
     */
    public interface AddPaymentListener {
        void saveDetails(ArrayList paystateDeatils);
    }
}
