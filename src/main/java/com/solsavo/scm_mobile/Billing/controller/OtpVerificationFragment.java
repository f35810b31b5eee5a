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

    ArrayList iconLabels = new ArrayList();
    LinearLayout iconContainer;

    private OtpVerificationListener listener;
    private EditText mobileField;

    BillingRequests presenter;

    /**
     * The host activity must implement this interface. It receives the account once the server has
     * accepted it and, when the account asks for confirmation, once the user has agreed.
     */
    public interface OtpVerificationListener {
        void onAccountVerified(BillingAccount billingAccount);
    }

    @Override
    public void U0(Context context) {
        super.U0(context);
        // The cast runs at attach time, so a host without the listener fails at once rather than
        // on the first successful response. The rethrown exception carries only the message shown,
        // not the original cause.
        try {
            listener = (OtpVerificationListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement Fragment_prelogin_step1_Listener");
        }
    }

    @Override
    public View b1(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(2131427623, container, false);

        // A failure anywhere in this block is logged and swallowed, so the steps after the failing
        // line are skipped but the view is still returned. The background colour below is applied
        // outside the block, so it is set either way.
        try {
            initFragment();

            // Initialize presenter
            presenter = new BillingRequests(new BillingResponseParser(), apiCallback);

            // Get references to views
            accountField = (EditText) rootView.findViewById(2131231344);
            mobileField = (EditText) rootView.findViewById(2131231484);

            // These three labels are looked up through R() rather than rootView.
            primaryLabel = (TextView) R().findViewById(2131231805);
            secondaryLabel = (TextView) R().findViewById(2131231872);
            iconContainer = (LinearLayout) rootView.findViewById(2131232243);
            agreeCheckBox = (CheckBox) rootView.findViewById(2131231019);
            checkboxLabel = (TextView) rootView.findViewById(2131233490);
            submitButton = (Button) rootView.findViewById(2131230898);
            noteText = (TextView) rootView.findViewById(2131233491);
            extraLabel = (TextView) R().findViewById(2131233745);

            getViewHelper().applyStyles((ViewGroup) rootView);

            String noteContent = getGlobalAccess().getLabel("ML_OTP_VerficationNote_ForMobile", getLanguage());
            // The server label marks line breaks as "<br/>". Each one becomes a space and a
            // newline so the TextView shows a real break.
            noteContent = noteContent.replace("<br/>", " \n");
            noteText.setText(noteContent);

            // Hide labels
            primaryLabel.setVisibility(View.GONE);
            secondaryLabel.setVisibility(View.GONE);
            extraLabel.setVisibility(View.GONE);

            // Account field setup
            accountField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Only digits and hyphens can be typed. The length cap is the configured "Account"
            // maximum parsed as an int. A non-numeric value throws here, and the checkbox, phone
            // and submit listeners below are then never attached.
            accountField.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
            InputFilter[] accountFilters = new InputFilter[1];
            accountFilters[0] = new InputFilter.LengthFilter(Integer.parseInt(getGlobalAccess().getMaxLength("Account")));
            accountField.setFilters(accountFilters);

            // Checkbox label click
            checkboxLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // performClick toggles the box and also fires any listeners on the box itself.
                    agreeCheckBox.performClick();
                }
            });

            // Phone number filter
            mobileField.addTextChangedListener(new PhoneNumberHyphenFilter(3, 6, mobileField, R(), null));

            // Submit button
            submitButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    validateAndSubmit();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        SCMUtils.setViewBackgroundColor(rootView.findViewById(2131231188), getThemeColors().getPrimaryColor());

        return rootView;
    }

    @Override
    public void n1() {
        super.n1();
        // populateIcons appends four labels on every call. Clearing the list here keeps it from
        // growing across pause and resume.
        iconLabels.clear();
    }

    private void populateIcons() {
        // Old icons are removed first so that repeated calls do not stack duplicate rows.
        iconContainer.removeAllViews();
        iconLabels.add(s0().getString(2131691391));
        iconLabels.add(s0().getString(2131691389));
        iconLabels.add(s0().getString(2131691390));
        iconLabels.add(s0().getString(2131691388));

        // Only indexes 0 to 3 are read, so these must be the four labels just added when the list
        // was empty.
        for (int i = 0; i < 4; i++) {
            TextAwesome textAwesome = new TextAwesome(Z());
            textAwesome.setTextColor(Color.parseColor(getThemeColors().getPrimaryColor()));
            textAwesome.setTextSize(TypedValue.COMPLEX_UNIT_PX, s0().getDimension(2131099875));
            textAwesome.setText((String) iconLabels.get(i));
            textAwesome.setPadding(0, 0, 20, 0);
            iconContainer.addView(textAwesome);
        }
    }

    @Override
    public void s1() {
        super.s1();
        populateIcons();
    }

    private ApiCallback apiCallback = new ApiCallback() {
        @Override
        public void onRequestError(String url, String error) {
            LoadingDialog.dismiss();
        }

        @Override
        public void onJsonError(JSONException e, String url) {
            LoadingDialog.dismiss();
        }

        @Override
        public void onRequestDone(String url, String responseBody, int statusCode, ApiResponse apiResponse) {
            // Every callback path dismisses the loading dialog, so a failed request never leaves
            // the spinner on screen.
            LoadingDialog.dismiss();
            if (url.equalsIgnoreCase(ApiConstants.NO_NETWORK)) {
                ((BaseActivity) R()).postNetworkError(R());
            } else {
                Utils.showUpdateAlert(R(), url);
            }
        }

        @Override
        public void onResponse(ApiResponse apiResponse, String methodName) {
            if (apiResponse != null && methodName != null && apiResponse.isSuccess()) {
                if (methodName.equals("ValidateOnetimepaymentMob")) {
                    final BillingAccount accountData = (BillingAccount) apiResponse.getData();
                    // The stored number is read from the field when the response arrives, trimmed,
                    // not from the request object.
                    accountData.setVerifiedAccountNumber(accountField.getText().toString().trim());
                    ScmAppSettings.utilities.setPendingTitle(R());
                    try {
                        LoadingDialog.dismiss();
                        if (!accountData.isValid()) {
                            showErrorDialog(y0(2131689808));
                        } else {
                            // An empty status shows the generic error. "0" shows the server
                            // message. Any other status continues to the account check.
                            if (!accountData.getStatus().equalsIgnoreCase("")) {
                                if (accountData.getStatus().equalsIgnoreCase("0")) {
                                    try {
                                        Utils.showUpdateAlert(R(), accountData.getMessage());
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    // Only the first AccountDetails entry decides whether
                                    // confirmation is needed. An empty list throws, and the catch
                                    // below logs it with no dialog shown.
                                    if (((AccountDetails) accountData.getAccountDetails().get(0)).isConfirmationRequired()) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(R());
                                        builder.setTitle(getGlobalAccess().getLabel(y0(2131689763), getLanguage()));
                                        builder.setMessage("" + ((AccountDetails) accountData.getAccountDetails().get(0)).getConfirmationMessage())
                                                .setCancelable(false)
                                                .setNegativeButton(getGlobalAccess().getLabel(y0(2131691030), getLanguage()), new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                        R().finish();
                                                    }
                                                })
                                                .setPositiveButton(getGlobalAccess().getLabel(y0(2131690312), getLanguage()), new DialogInterface.OnClickListener() {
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
                                showErrorDialog(y0(2131689808));
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Non-success responses show the server message. Successful responses for other
                // method names are ignored.
                LoadingDialog.dismiss();
                Utils.showUpdateAlert(R(), apiResponse.getMessage());
            }
        }
    };

    /**
     * Checks run in a fixed order: both fields empty, account empty, mobile empty, field
     * validators, consent checkbox. Only the first failing check shows a message.
     */
    public void validateAndSubmit() {
        try {
            if (accountField.getText().toString().trim().equalsIgnoreCase("") && mobileField.getText().toString().trim().equalsIgnoreCase("")) {
                try {
                    Utils.showUpdateAlert(R(), getGlobalAccess().getLabel(y0(2131689720), getLanguage()));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // This test is untrimmed, so whitespace-only input passes here and is left to the
                // validators.
                if (accountField.getText().toString().isEmpty()) {
                    accountField.requestFocus();
                    ScmAppSettings.utilities.showMessage(R(), getGlobalAccess().translate(R().getString(2131690815), getLanguage()));
                } else if (mobileField.getText().toString().isEmpty()) {
                    String validationMessage = getGlobalAccess().translate(R().getString(2131690179), getLanguage());
                    mobileField.requestFocus();
                    ScmAppSettings.utilities.showMessage(R(), validationMessage);
                } else if (FormValidator.validateAccount(R(), getLanguage(), getGlobalAccess(), accountField) || FormValidator.validatePhone(R(), getLanguage(), getGlobalAccess(), mobileField)) {
                } else {
                    if (!agreeCheckBox.isChecked()) {
                        ScmAppSettings.utilities.showAlertDialog(R(), getGlobalAccess().getLabel(y0(2131689763), getLanguage()), getGlobalAccess().getLabel(y0(2131690296), getLanguage()), 1, getGlobalAccess().getLabel(y0(2131689776), getLanguage()), "");
                    } else {
                        LoadingDialog.show(R());
                        BillingAccount accountObject = new BillingAccount();
                        accountObject.setAccountNumber(accountField.getText().toString().trim());
                        // Strip spaces, hyphens and parentheses from the phone number
                        accountObject.setPhoneNumber(mobileField.getText().toString().trim().replaceAll("[\\s\\-()]", ""));
                        // For example, "(555) 123-4567" is sent as "5551234567". The method name
                        // passed here is the one onResponse matches on.
                        presenter.validateOnetimePayment("ValidateOnetimepaymentMob", accountObject, getLanguage());
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The message is translated before display. The return value is always the empty string.
     */
    public String showErrorDialog(String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(R());
            builder.setTitle(getGlobalAccess().getLabel(y0(2131689763), getLanguage()));
            builder.setMessage("" + getGlobalAccess().translate(message, getLanguage()))
                    .setCancelable(false)
                    .setPositiveButton(getGlobalAccess().getLabel(y0(2131689776), getLanguage()), new DialogInterface.OnClickListener() {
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
