/*
 * Collects an account number and a mobile number, checks them locally, and sends a
 * one-time-payment validation request through a BillingRequests presenter whose results come back
 * to the apiCallback field. onAttach keeps the host activity as the OtpVerificationListener, and
 * onCreateView wires the views, the input filters and the submit button to validateAndSubmit.
 * onResume rebuilds a row of four icon labels and onPause empties their list. A successful
 * "ValidateOnetimepaymentMob" response returns a BillingAccount that leads to an error dialog, a
 * server message, a confirmation dialog, or a direct hand-off to the listener. The loading dialog
 * opened before the request is closed in the callbacks.
 */
package com.solsavo.scm_mobile.Billing.controller;

import app.thermostat.AccountDetails;
import app.thermostat.BillingAccount;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.FormValidator;
import app.util.Utils;

import constants.ApiConstants;
import response.ApiResponse;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * OtpVerificationFragment handles mobile OTP validation UI and logic.
 */
public class OtpVerificationFragment extends BaseFragment {
    private EditText accountField;
    private TextView primaryLabel;
    private TextView secondaryLabel;
    private TextView extraLabel;
    private TextView checkboxLabel;
    private CheckBox agreeCheckBox;
    private Button submitButton;
    private TextView noteText;

    /**
     * Raw list filled by populateIcons and emptied by onPause, so after a pause each resume starts
     * from an empty list and indexes 0 to 3 point at the four strings just added.
     */
    ArrayList iconLabels = new ArrayList();
    LinearLayout iconContainer;

    /**
     * Host activity, stored in onAttach, which receives the verified account.
     */
    private OtpVerificationListener listener;
    private EditText mobileField;

    /**
     * Built in onCreateView around apiCallback, and must exist before validateAndSubmit sends a
     * request.
     */
    BillingRequests presenter;

    /**
     * Implemented by the host activity and called with the response's account after its verified
     * account number has been set to the typed value.
     */
    public interface OtpVerificationListener {
        void onAccountVerified(BillingAccount billingAccount);
    }

    /**
     * A host that does not implement the listener fails here with a ClassCastException whose
     * message names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (OtpVerificationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Fragment_prelogin_step1_Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427623, container, false);

        // All setup sits in one try, so an exception at any step skips the steps after it and is
        // printed, but the background color below is still applied and the view is still returned.
        try {
            initDependencies();

            // Initialize presenter
            presenter = new BillingRequests(new BillingResponseParser(), apiCallback);

            // Get references to views
            accountField = (EditText) rootView.findViewById(2131231344);
            mobileField = (EditText) rootView.findViewById(2131231484);

            // These three labels are looked up through requireActivity() rather than rootView.
            primaryLabel = (TextView) requireActivity().findViewById(2131231805);
            secondaryLabel = (TextView) requireActivity().findViewById(2131231872);
            iconContainer = (LinearLayout) rootView.findViewById(2131232243);
            agreeCheckBox = (CheckBox) rootView.findViewById(2131231019);
            checkboxLabel = (TextView) rootView.findViewById(2131233490);
            submitButton = (Button) rootView.findViewById(2131230898);
            noteText = (TextView) rootView.findViewById(2131233491);
            extraLabel = (TextView) requireActivity().findViewById(2131233745);

            // Applied to the inflated hierarchy, which is not attached yet, so the three labels
            // found through the activity are not part of it.
            getGlobalAccess().translateViews((ViewGroup) rootView);

            // The stored note can hold "<br/>" markers that a plain TextView would show literally;
            // each one becomes a line break, so "Line A<br/>Line B" is shown as "Line A \nLine B".
            String noteContent = getDbHelper().getConfigValue("ML_OTP_VerficationNote_ForMobile", getLanguageCode());
            noteContent = noteContent.replace("<br/>", " \n");
            noteText.setText(noteContent);

            // Hide labels
            primaryLabel.setVisibility(View.GONE);
            secondaryLabel.setVisibility(View.GONE);
            extraLabel.setVisibility(View.GONE);

            // Account field setup
            accountField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Accepts only the characters 0-9 and '-', so hyphens can be typed even though the
            // input type is numeric.
            accountField.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
            InputFilter[] accountFilters = new InputFilter[1];
            // The maximum length comes from the database as text. A non-numeric value throws
            // NumberFormatException, which the outer catch absorbs, and the remaining setup is
            // skipped.
            accountFilters[0] = new InputFilter.LengthFilter(Integer.parseInt(getDbHelper().getMaxLength("Account")));
            accountField.setFilters(accountFilters);

            // Checkbox label click
            checkboxLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Forwards a tap on the label to the checkbox, so the text toggles it just as
                    // the box does.
                    agreeCheckBox.performClick();
                }
            });

            // Phone number filter
            mobileField.addTextChangedListener(new PhoneNumberHyphenFilter(3, 6, mobileField, requireActivity(), null));

            // Submit button
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    validateAndSubmit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside the try, so it runs even when the setup above failed part way.
        SCMUtils.setViewBackgroundColor(rootView.findViewById(2131231188), SCMUtils.getPrimaryColorHex());

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Without this clear, each resume would append four more strings and the list would keep
        // growing.
        iconLabels.clear();
    }

    /**
     * Removes the old icon views and adds one TextAwesome per string in the primary color, with 20
     * px of right padding. It relies on iconLabels being empty on entry so that indexes 0 to 3 are
     * the four strings added here.
     */
    private void populateIcons() {
        iconContainer.removeAllViews();
        iconLabels.add(getResources().getString(2131691391));
        iconLabels.add(getResources().getString(2131691389));
        iconLabels.add(getResources().getString(2131691390));
        iconLabels.add(getResources().getString(2131691388));

        for (int i = 0; i < 4; i++) {
            TextAwesome textAwesome = new TextAwesome(getContext());
            textAwesome.setTextColor(Color.parseColor(SCMUtils.getPrimaryColorHex()));
            // getDimension already returns pixels, so the size is applied in pixel units.
            textAwesome.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(2131099875));
            textAwesome.setText((String) iconLabels.get(i));
            textAwesome.setPadding(0, 0, 20, 0);
            iconContainer.addView(textAwesome);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        populateIcons();
    }

    /**
     * Field initializers run at construction, so this callback exists before onCreateView passes
     * it to the BillingRequests constructor.
     */
    private ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onError(String url, String error) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String url) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String url, String responseBody, int statusCode, ApiResponse apiResponse) {
            LoadingDialog.hideLoading();
            // A url equal to NETWORK_ERROR is handed to the host's postNetworkError, which
            // requires the host to be a BaseActivity. Any other url value is itself shown as the
            // alert text.
            if (url.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else {
                Utils.showUpdateAlert(requireActivity(), url);
            }
        }

        @Override
        public void onSuccess(ApiResponse apiResponse, String methodName) {
            // A response is handled only when it is non-null, its method name is non-null and it
            // reports success. Otherwise the else branch closes the loading dialog and shows the
            // response message.
            if (apiResponse != null && methodName != null && apiResponse.isSuccess()) {
                if (methodName.equals("ValidateOnetimepaymentMob")) {
                    final BillingAccount accountData = (BillingAccount) apiResponse.getData();
                    // Records the account number as it reads in the field when the response
                    // arrives, trimmed, on the account object the listener will receive.
                    accountData.setVerifiedAccountNumber(accountField.getText().toString().trim());
                    ScmAppSettings.utilities.setPendingTitle(requireActivity());
                    try {
                        LoadingDialog.hideLoading();
                        // Decision order: an invalid account shows the error dialog; otherwise an
                        // empty status also shows it; status "0" shows the server's message; any
                        // other status, for example "1", goes on to the confirmation check.
                        if (!accountData.isValid()) {
                            showErrorDialog(getString(2131689808));
                        } else {
                            if (!accountData.getStatus().equalsIgnoreCase("")) {
                                if (accountData.getStatus().equalsIgnoreCase("0")) {
                                    try {
                                        Utils.showUpdateAlert(requireActivity(), accountData.getMessage());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    // Only the first AccountDetails entry decides whether
                                    // confirmation is needed.
                                    if (((AccountDetails) accountData.getAccountDetails().get(0)).isConfirmationRequired()) {
                                        // The dialog cannot be cancelled. The negative button
                                        // closes the whole activity, and the positive button
                                        // passes the account to the listener, as the
                                        // no-confirmation path does.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                        builder.setTitle(getDbHelper().getConfigValue(getString(2131689763), getLanguageCode()));
                                        builder.setMessage("" + ((AccountDetails) accountData.getAccountDetails().get(0)).getConfirmationMessage())
                                                .setCancelable(false)
                                                .setNegativeButton(getDbHelper().getConfigValue(getString(2131691030), getLanguageCode()), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        requireActivity().finish();
                                                    }
                                                })
                                                .setPositiveButton(getDbHelper().getConfigValue(getString(2131690312), getLanguageCode()), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        listener.onAccountVerified(accountData);
                                                    }
                                                });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    } else {
                                        listener.onAccountVerified(accountData);
                                    }
                                }
                            } else {
                                showErrorDialog(getString(2131689808));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), apiResponse.getMessage());
            }
        }
    };

    /**
     * Checks run in order and stop at the first failure: both fields empty after trimming, then an
     * empty account, then an empty mobile number, then the validators, then the checkbox. A true
     * from FormValidator.validateAccount blocks submission, and because of || validatePhone is
     * then not called; a true from validatePhone also blocks it.
     */
    public void validateAndSubmit() {
        try {
            if (accountField.getText().toString().trim().equalsIgnoreCase("") && mobileField.getText().toString().trim().equalsIgnoreCase("")) {
                try {
                    Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue(getString(2131689720), getLanguageCode()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                if (accountField.getText().toString().isEmpty()) {
                    accountField.requestFocus();
                    ScmAppSettings.utilities.showMessage(requireActivity(), getDbHelper().getConfigValue(requireActivity().getString(2131690815), getLanguageCode()));
                } else if (mobileField.getText().toString().isEmpty()) {
                    String validationMessage = getDbHelper().getConfigValue(requireActivity().getString(2131690179), getLanguageCode());
                    mobileField.requestFocus();
                    ScmAppSettings.utilities.showMessage(requireActivity(), validationMessage);
                } else if (FormValidator.validateAccount(requireActivity(), getLanguageCode(), getDbHelper(), accountField) || FormValidator.validatePhone(requireActivity(), getLanguageCode(), getDbHelper(), mobileField)) {
                } else {
                    // The terms checkbox is checked only after both validators return false.
                    if (!agreeCheckBox.isChecked()) {
                        ScmAppSettings.utilities.showAlertDialog(requireActivity(), getDbHelper().getConfigValue(getString(2131689763), getLanguageCode()), getDbHelper().getConfigValue(getString(2131690296), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(2131689776), getLanguageCode()), "");
                    } else {
                        // The loading dialog opened here is closed by apiCallback once the
                        // presenter answers.
                        LoadingDialog.showLoading(requireActivity());
                        BillingAccount accountObject = new BillingAccount();
                        // The account number is only trimmed. The phone number on the next line is
                        // trimmed and stripped, so "(555) 123-4567" is sent as "5551234567", under
                        // the method name that onSuccess matches.
                        accountObject.setAccountNumber(accountField.getText().toString().trim());
                        // Strip spaces, hyphens and parentheses from the phone number
                        accountObject.setPhoneNumber(mobileField.getText().toString().trim().replaceAll("[\\s\\-()]", ""));
                        presenter.verifyOneTimePayment("ValidateOnetimepaymentMob", accountObject, getLanguageCode());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The message argument is treated as a config key and looked up again for the current language
     * before it is displayed. The dialog cannot be cancelled and has only an OK-style button. The
     * returned value is constant and is ignored by the callers here.
     */
    public String showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
            builder.setTitle(getDbHelper().getConfigValue(getString(2131689763), getLanguageCode()));
            builder.setMessage("" + getDbHelper().getConfigValue(message, getLanguageCode()))
                    .setCancelable(false)
                    .setPositiveButton(getDbHelper().getConfigValue(getString(2131689776), getLanguageCode()), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
