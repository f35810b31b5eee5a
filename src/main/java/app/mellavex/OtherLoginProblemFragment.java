/*
 * Runs the other-login-problem form. The user enters an account number, an email and a free-text
 * message, and a live counter shows how many of 500 characters are left. Submitting checks for
 * empty fields, then the account validator, then the email length and format, before it calls
 * createUserNotification with the tag "OTHER_LOGIN_PROBLEM". Unlike the other two forms, this one
 * keeps its own dbHelper and languageCode fields, filled in onCreateView. The character counter
 * reads these fields, so they must be set before it is attached. Replies come back through the
 * ApiCallback methods, and a successful tagged reply ends with a dialog that finishes the
 * activity.
 */
package app.mellavex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.controller.LoginSupport_Activity;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.login.LoginService;
import response.ApiResponse;
import app.util.FormValidator;
import app.util.Utils;

import org.json.JSONException;

public class OtherLoginProblemFragment extends BaseFragment implements View.OnClickListener, ApiCallback {

    EditText emailField, messageField;
    public Button submitButton, cancelButton;
    SharedprefStorage prefStorage;

    GlobalAccess globalAccess;
    /**
     * Set in onCreateView and used in place of the base class's helper; the counter and every
     * lookup in this class read it, so it must be assigned before they run.
     */
    ScmDBHelper dbHelper = null;
    /**
     * Read from shared preferences under the app's language-code key; it selects the language of
     * every configured text shown here.
     */
    String languageCode;
    private LoginService loginRequest;
    String extraText1 = "";
    String extraText2 = "";
    String extraText3 = "";

    private EditText accountField;
    private TextView userIdText,helpLink;
    /**
     * Holds 1 in email-as-user-ID mode and 0 otherwise; it is set during setup.
     */
    private int userIdFlag;
    private final int maxLength = 100;
    TextView charCountText;

    // Shows how many of the 500 message characters are left
    private final TextWatcher charCounter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            charCountText.setText(String.valueOf(500 - s.length()) + " " + dbHelper.getConfigValue("ML_Msg_CharactersLeft", languageCode));
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            charCountText.setText(String.valueOf(500 - s.length()) + " " + dbHelper.getConfigValue("ML_Msg_CharactersLeft", languageCode));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Closes the soft keyboard through the decor view's window token; onSuccess calls it before
     * showing its dialog.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    /**
     * A JSON parse error only closes the loading dialog.
     */
    @Override
    public void onJsonError(JSONException error, String message) {
        LoadingDialog.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;

        // A single try covers the setup; any exception is printed and the view, or null if
        // inflation failed, is still returned.
        try {
            v = inflater.inflate(R.layout.fragment_other_login_problem_redesign, container, false);

            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // The language code must be read before the counter is attached, since each counter
            // update looks up the suffix text with it.
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            emailField = (EditText) v.findViewById(R.id.editText_pprdns_email);
            messageField = (EditText) v.findViewById(R.id.editText_olpr_msg);
            accountField = (EditText) v.findViewById(R.id.editText_olpr_accNo);
            cancelButton = (Button) v.findViewById(R.id.button4);
            submitButton = (Button) v.findViewById(R.id.button3);
            userIdText = (TextView) v.findViewById(R.id.textView_oh_userid);
            charCountText = (TextView) v.findViewById(R.id.textView_charcount);
            helpLink = (TextView) v.findViewById(R.id.helpLink);

            cancelButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());


            // Attached only after dbHelper and languageCode are assigned, because both counter
            // callbacks dereference them.
            messageField.addTextChangedListener(charCounter);

            accountField.setInputType(InputType.TYPE_CLASS_NUMBER);
            accountField.setKeyListener(DigitsKeyListener.getInstance("0123456789" + "-"));
            // Outside the inner try, so a non-numeric configured account length goes to the outer
            // catch and skips the counter text, the email filter, translation and the user-ID
            // setup below.
            int accNoLength = Integer.parseInt(dbHelper.getMaxLength("Account"));
            InputFilter account = new InputFilter.LengthFilter(accNoLength);
            accountField.setFilters(new InputFilter[]{account});

            // The starting label assumes an empty message, so it shows the full 500.
            charCountText.setText(String.valueOf("500 " + dbHelper.getConfigValue("ML_Msg_CharactersLeft", languageCode)));


            try {
                // This local maxLength shadows the field of the same name; if either configured
                // value fails to parse, the fallback arguments 50 and 2 are used instead.
                int maxLength = Integer.parseInt(dbHelper.getMaxLength("Email"));
                int type = Integer.parseInt(dbHelper.getType("Email"));
                ScmAppSettings.utilities.applyInputFilter(emailField, maxLength, type, "Email");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(emailField, 50, 2, "Email");
            }
            loginRequest = new LoginService(new LoginParser(), this);

            globalAccess.translateViews((ViewGroup) v);

            // Only a stored "true", in any letter case, turns on email-as-user-ID mode, which
            // shows the help link and relabels the user-ID text; otherwise the link is hidden.
            if (Boolean.parseBoolean(dbHelper.getUseEmailAsUserId("UserID") )) {
                helpLink.setVisibility(View.VISIBLE);
                userIdFlag = 1;
                userIdText.setText(  dbHelper.getConfigValue(getString(R.string.mlp_sp_txtEmailUserID), languageCode)  );

                helpLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(R.string.ML_Alert), languageCode),
                                dbHelper.getConfigValue(getString(R.string.ml_msg_alert_helpLink), languageCode), 1, dbHelper.getConfigValue(getString(R.string.ml_alert_information_okay), languageCode), "");
                    }
                });

            } else {
                userIdFlag = 0;
                helpLink.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }


    @Override
    public void onError(String errorCode, String errorMessage) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String sessionErrorId, String sessionErrorMessage, int funcId, ApiResponse sessionInvalidResponse) {
        // A network error goes to the host activity, which must be a LoginSupport_Activity for the
        // cast to succeed; any other id is shown as the alert text.
        LoadingDialog.hideLoading();
        if (sessionErrorId.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            LoginSupport_Activity loginSupportActivity = (LoginSupport_Activity) requireActivity();
            loginSupportActivity.postNetworkError(requireActivity());
        } else {
            Utils.showUpdateAlert(requireActivity(), sessionErrorId);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button3: {

                try {
                    // A parsed value of 0 falls back to a minimum of 2 and a maximum of 50
                    // characters for the email check below.
                    int emailminlength = SCMUtils.parseIntSafely(dbHelper.getMinLength("Email"));
                    int emailmaxlength = SCMUtils.parseIntSafely(dbHelper.getMaxLength("Email"));
                    if (emailminlength == 0) {
                        emailminlength = 2;
                    }
                    if (emailmaxlength == 0) {
                        emailmaxlength = 50;
                    }


                    // Counts blank fields after trimming, from 0 to 3; two or more blanks, for
                    // example email and message, bring up the single generic empty-field alert.
                    int checkEmptyEditBox2 = 0;
                    if (emailField.getText().toString().trim().equalsIgnoreCase("")) {
                        checkEmptyEditBox2++;
                    }
                    if (messageField.getText().toString().trim().equalsIgnoreCase("")) {
                        checkEmptyEditBox2++;
                    }
                    if (accountField.getText().toString().trim().equalsIgnoreCase("")) {
                        checkEmptyEditBox2++;
                    }
                    if (checkEmptyEditBox2 > 1) {
                        ScmAppSettings.utilities.showMessageDialog(requireActivity(), dbHelper.getConfigValue(getString(R.string.ml_err_ResetPwd_emptyfield), languageCode));
                    } else {

                        // With at most one blank field, the checks run in the order account,
                        // email, message; the first blank one gets focus and an alert built from
                        // its label text.
                        if (SCMUtils.isNullOrBlankString(accountField.getText().toString())) {
                            accountField.requestFocus();
                            ScmAppSettings.utilities.showMessageDialog(requireActivity(), dbHelper.getLanguageValue(requireActivity().getString(R.string.ml_phptrght_lbl_acntnmbr), languageCode));

                        } else if (SCMUtils.isNullOrBlankString(emailField.getText().toString())) {
                            emailField.requestFocus();
                            ScmAppSettings.utilities.showMessageDialog(requireActivity(), dbHelper.getLanguageValue(requireActivity().getString(R.string.ml_phptrght_lbl_emailadd), languageCode));
                        } else if (SCMUtils.isNullOrBlankString(messageField.getText().toString())) {
                            messageField.requestFocus();
                            ScmAppSettings.utilities.showMessageDialog(requireActivity(), dbHelper.getLanguageValue(getString(R.string.ml_msg_usrntfctn_str_mssg), languageCode));
                        } else {
                            // When the account validator returns true, nothing further happens
                            // here; otherwise the email is checked against the length bounds and
                            // then the format.
                            if (!FormValidator.validateAccount(requireActivity(), languageCode, dbHelper, accountField))
                                if (emailField.getText().toString() != null && (emailField.getText().toString().trim().length() < emailminlength || emailField.getText().toString().trim().length() > emailmaxlength)) {
                                    emailField.requestFocus();
                                    ScmAppSettings.utilities.showMessageDialog(getContext(), dbHelper.getLanguageValue("ML_SrvcRqust_txtbx_emailAdd", languageCode));
                                } else if (!emailField.getText().toString().trim().isEmpty() && !Utils.isValidEmail(emailField.getText().toString())) {
                                    emailField.requestFocus();
                                    ScmAppSettings.utilities.showMessageDialog(getContext(), dbHelper.getLanguageValue("ML_SrvcRqust_txtbx_emailAdd", languageCode));

                                } else {
                                    LoadingDialog.showLoading(requireActivity());
                                    // "OTHER_LOGIN_PROBLEM" is the tag that onSuccess matches; "3"
                                    // is a fixed argument, and the email, message and account
                                    // values are each trimmed.
                                    loginRequest.createUserNotification("OTHER_LOGIN_PROBLEM", emailField.getText().toString().trim(),
                                            "3", messageField.getText().toString().trim(), accountField.getText().toString().trim());
                                }
                        }
                    }
                } catch (Exception ex) {
                    // Any exception during validation or sending is only printed, and the screen
                    // stays open.
                    ex.printStackTrace();
                }


            }
            break;
            case R.id.button4:

                requireActivity().finish();
                break;

        }
    }

    @Override
    public void onSuccess(ApiResponse response, String errorMessage) {
        hideKeyboard();
        // The second parameter carries the request tag; a success with another tag only closes the
        // loading dialog.
        if (errorMessage != null && response != null && response.isSuccess()) {

            LoadingDialog.hideLoading();


            if (errorMessage.equals("OTHER_LOGIN_PROBLEM")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(dbHelper.getConfigValue(getString(R.string.ML_Alert), languageCode));
                builder.setMessage(response.getMessage());
                builder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.ml_alert_information_okay), languageCode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming the success dialog finishes the whole activity.
                        requireActivity().finish();
                    }
                });

                builder.show();

            }

        } else {
            LoadingDialog.hideLoading();
            // A failed reply shows the response's own error message in an alert.
            Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
        }
    }
}
