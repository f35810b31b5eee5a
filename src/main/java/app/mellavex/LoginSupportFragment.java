/*
 * Runs the login-support form. It collects an account number and an email, limits their input from
 * values stored in the local configuration database, and sends a utility login-help request tagged
 * "LOGIN_SUPPORT_TAG". Validation goes in stages: both fields empty, then one empty, then the full
 * validators. Replies come back through the ApiCallback methods, which close the loading dialog. A
 * successful tagged reply shows a dialog whose OK button finishes the host activity. Unlike the
 * other forms, the help link stays visible whatever the user-ID setting is.
 */
package app.mellavex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.login.LoginService;
import response.ApiResponse;
import app.util.FormValidator;
import app.util.Utils;

import org.json.JSONException;

public class LoginSupportFragment extends BaseFragment implements View.OnClickListener, ApiCallback {

    EditText accountField;
    public Button submitButton, cancelButton;
    TextView userIdText;
    /**
     * 1 when the configuration treats the email as the user ID, otherwise 0; it is forwarded to
     * validateEmailLabel in onClick.
     */
    private int userIdFlag;
    EditText emailField;
    GlobalAccess globalAccess;

    private LoginService loginRequest;
    String extraText1 = "";
    String extraText2 = "";
    String extraText3 = "";

    private TextView helpLink;

    /**
     * Hides the soft keyboard through the decor view's window token, so it does not depend on
     * which field has focus; onSuccess calls it before showing its dialog.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) requireActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView()
                .getWindowToken(), 0);
    }

    /**
     * JSON errors only close the loading dialog and show nothing else.
     */
    @Override
    public void onJsonError(JSONException error, String message) {
        LoadingDialog.hideLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = null;

        // One try covers the whole setup, so an exception is printed and the possibly partly built
        // view, or null, is still returned.
        try {
            v = inflater.inflate(R.layout.fragment_lsp_redesign, container, false);
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();

            // The helper must be set before the getDbHelper() calls that read lengths, types and
            // labels further down.
            setDbHelper(ScmDBHelper.getInstance(requireActivity()));
            emailField = (EditText) v.findViewById(R.id.editText_pprdns_email);
            initDependencies();


            userIdText = (TextView) v.findViewById(R.id.textView_pprdns_userid);
            cancelButton = (Button) v.findViewById(R.id.button4);
            submitButton = (Button) v.findViewById(R.id.button3);
            helpLink = (TextView) v.findViewById(R.id.helpLink);

            accountField = (EditText) v.findViewById(R.id.EditText_pprdns_acnt);
            cancelButton.setOnClickListener(this);
            submitButton.setOnClickListener(this);

            accountField.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Accepts only digits and '-', for example "55-1020".
            accountField.setKeyListener(DigitsKeyListener.getInstance("0123456789" + "-"));
            // This parse is not inside the inner try, so a non-numeric account length goes
            // straight to the outer catch and the remaining setup, including the email filter and
            // the help link, is skipped.
            int accNoLength = Integer.parseInt(getDbHelper().getMaxLength("Account"));
            InputFilter account = new InputFilter.LengthFilter(accNoLength);
            accountField.setFilters(new InputFilter[]{account});

            try {
                // When either configured email value fails to parse, the fallback arguments 50 and
                // 2 are applied instead.
                int maxLength = Integer.parseInt(getDbHelper().getMaxLength("Email"));
                int type = Integer.parseInt(getDbHelper().getType("Email"));
                ScmAppSettings.utilities.applyInputFilter(emailField, maxLength, type, "Email");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(emailField, 50, 2, "Email");
            }

            // The fragment registers itself as the callback, so the reply to the request made in
            // onClick arrives in this class.
            loginRequest = new LoginService(new LoginParser(), this);

            // Translation runs after all views are looked up, so the labels set later by the
            // user-ID branch are not overwritten by it.
            globalAccess.translateViews((ViewGroup) v);

            // Only a stored "true", in any letter case, selects email-as-user-ID mode; anything
            // else, including null, sets the flag to 0.
            if (Boolean.parseBoolean(getDbHelper().getUseEmailAsUserId("UserID"))) {
                helpLink.setVisibility(View.VISIBLE);
                userIdFlag = 1;
                userIdText.setText(getDbHelper().getConfigValue(getString(R.string.mlp_sp_txtEmailUserID), getLanguageCode()));
            } else {
                userIdFlag = 0;
                helpLink.setVisibility(View.GONE);
            }


            // This runs after the branch above, so the link ends up visible and clickable in both
            // modes, overriding the GONE set in the else case.
            helpLink.setVisibility(View.VISIBLE);
            helpLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The help dialog uses the user-ID message key, with the title and OK label
                    // taken from configuration in the current language.
                    Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()),
                            getDbHelper().getConfigValue(getString(R.string.ml_str_msg_usrid), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ml_alert_information_okay), getLanguageCode()), "");
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String sessionErrorId, String sessionErrorMessage, int funcId, ApiResponse sessionInvalidResponse) {
        LoadingDialog.hideLoading();
        // A network error is handed to the host activity, which must be a LoginSupport_Activity
        // for the cast to succeed; other ids are shown directly as the alert text.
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
            case R.id.button3:

                // The returns for empty fields and the break after the request leave the switch;
                // only an exception thrown here carries on past the catch.
                try {
                    // Counts the empty fields, from 0 to 2; for example, both fields blank gives 2
                    // and the generic empty-field alert.
                    int flag = 0;
                    if (accountField.getText() == null || accountField.getText().toString() == null || accountField.getText().toString().isEmpty()) {
                        flag++;
                    }
                    if (emailField.getText() == null || emailField.getText().toString() == null || emailField.getText().toString().isEmpty()) {
                        flag++;
                    }
                    if (flag == 2) {
                        String validate_error = getDbHelper().getConfigValue(getString(R.string.ml_err_ResetPwd_emptyfield), getLanguageCode());
                        Utils.showUpdateAlert(requireActivity(), validate_error);

                        return;
                    } else if (flag == 1) {
                        // With one field empty, only that field's validator runs so that its
                        // message appears, and nothing is sent.
                        if (accountField.getText() == null || accountField.getText().toString() == null || accountField.getText().toString().isEmpty()) {
                            FormValidator.validateAccount(requireActivity(), getLanguageCode(), getDbHelper(), accountField);
                            return;

                        } else if (emailField.getText() == null || emailField.getText().toString() == null || emailField.getText().toString().isEmpty()) {

                            FormValidator.validateEmailLabel(requireActivity(), getLanguageCode(), getDbHelper(), emailField, userIdFlag);
                            return;
                        }
                    }

                    // The request goes out only if both validators return false, checked account
                    // first and then email.
                    if (!FormValidator.validateAccount(requireActivity(), getLanguageCode(), getDbHelper(), accountField)) {
                        if (!FormValidator.validateEmailLabel(requireActivity(), getLanguageCode(), getDbHelper(), emailField, userIdFlag)) {
                            LoadingDialog.showLoading(requireActivity());
                            // The tag "LOGIN_SUPPORT_TAG" must match the check in onSuccess; the
                            // "2" and the empty string are fixed arguments, and both field values
                            // are trimmed.
                            loginRequest.getUtilityLoginHelp("LOGIN_SUPPORT_TAG", emailField.getText().toString().trim(), "2", "", accountField.getText().toString().trim());

                        }
                    }
                    break;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // an error while submitting closes the screen as well
            case R.id.button4:

                requireActivity().finish();
                break;

        }
    }

    @Override
    public void onSuccess(ApiResponse response, String errorMessage) {
        hideKeyboard();
        // errorMessage carries the request tag here; a success with an unknown tag just closes the
        // loading dialog.
        if (errorMessage != null && response != null && response.isSuccess()) {

            LoadingDialog.hideLoading();

            if (errorMessage.equals("LOGIN_SUPPORT_TAG")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Alert), getLanguageCode()));
                builder.setMessage(response.getMessage());
                builder.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ml_alert_information_okay), getLanguageCode()), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Confirming success finishes the host activity.
                        requireActivity().finish();
                    }
                });

                builder.show();
            }
        } else {
            LoadingDialog.hideLoading();
            // Unsuccessful replies show the response's error message in an alert.
            Utils.showUpdateAlert(requireActivity(), response.getErrorMessage());
        }
    }
}
