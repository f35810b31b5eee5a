/*
 * Runs the change-password screen. onCreate loads the application context, preferences, the
 * database helper and the language code. onCreateView then builds a PasswordPolicy from database
 * flags and wires the cancel button, the strength meter, the submit checks, the show/hide toggle
 * and the hint panel, so it depends on onCreate having set those fields first. Submit checks the
 * fields in a fixed order. Only a request that passes every check shows the loading dialog and
 * goes to the presenter under the key "CHANGE_PASSWORD". The ApiCallback methods hide that dialog,
 * and a successful change clears the form and ends in logout once the user confirms.
 */
package app.mellavex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.login.LoginService;
import response.ApiResponse;
import androidx.core.content.ContextCompat;
import app.util.Utils;
import com.solsavo.scm_mobile.R;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PasswordPolicy;
import com.solsavo.scm_mobile.utilities.PasswordRules;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.NonScrollListView;

import org.json.JSONException;

/**
 * The class implements ApiCallback so that the LoginService created in onCreateView can report
 * results back to it through onSuccess, onMessage, onError and onJsonError.
 */
public class ChangePasswordFragment extends Fragment implements ApiCallback {
    private SharedprefStorage prefs;
    private String languageCode;
    private GlobalAccess appContext;
    public Button submitButton,cancelButton;TextView strengthMessage;TextView titleView;
    EditText currentPasswordField, newPasswordField, confirmPasswordField;
    private PasswordPolicy passwordPolicy;
    TextView forgotHintView;
    ProgressBar strengthBar;

    boolean loading = false;
    int retryCount = 0;
    /**
     * Set in onCreateView from the account-number preference; it stays empty until then.
     */
    private String userKey = "";

    /**
     * Created in onCreateView with this fragment as its callback, so each reply to changePassword
     * comes back through the callback methods below.
     */
    private LoginService presenter;
    /**
     * Supplies every localized label, message and help text, plus the policy flags and the
     * security level. It is null until onCreate runs.
     */
    private ScmDBHelper dbHelper = null;
    /**
     * Starts false and flips on every tap of the new-password field's end drawable. Each flip also
     * swaps that field's transformation method.
     */
    private boolean passwordVisible = false;
    private PasswordRules helper = new PasswordRules();
    /**
     * Filled from the fragment arguments in onActivityCreated.
     */
    boolean isFromLogin = false;
    /**
     * The hint views stay null until bindViews runs. The focus listener and populateHintList read
     * them after that.
     */
    private RelativeLayout hintLayout = null;
    private NonScrollListView hintList = null;
    private TextView hintText = null;

    /**
     * Clearing focus from the focused view is how the keyboard is dismissed here. If no view has
     * focus, the resulting exception is caught and printed.
     */
    private void hideKeyboard() {
        try {
            requireActivity().getCurrentFocus().clearFocus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes the rule messages, together with the rules the current policy enables, to
     * PasswordRules so the list only reflects active requirements. It needs passwordPolicy, which
     * is built in onCreateView.
     */
    private void populateHintList(NonScrollListView hintList) {
        String[] messages = PasswordRules.getRuleMessages(requireActivity());
        PasswordRules.populateRuleList(
                requireActivity(),
                hintList,
                messages,
                passwordPolicy.getEnabledRules()
        );
    }
    /**
     * Looks up the hint panel views and sets the hint text from the database. The lookup key is
     * read from a string resource and resolved in the current language.
     */
    private void bindViews(View v) {

        hintLayout = v.findViewById(R.id.hintLayout);
        hintList = v.findViewById(R.id.hintList);
        hintText = v.findViewById(R.id.hintText);

        hintText.setText(
                dbHelper.getConfigValue(
                        requireActivity().getResources()
                                .getString(R.string.lbl_loginsupport_pwdhint_txt),
                        languageCode));
    }
    /**
     * Shows the hint panel only while the new-password field has focus. It is hidden again as soon
     * as focus moves away.
     */
    private void setupFocusListener() {

        newPasswordField.setOnFocusChangeListener((view, hasFocus) -> {

            if (hasFocus) {
                hintLayout.setVisibility(View.VISIBLE);
            } else {
                hintLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only a change to hidden does anything; it clears focus. A change to visible is ignored.
     */
    public void onInputVisibilityChanged(boolean isVisible) {

        if (!isVisible) {
            hideKeyboard();
        }
    }

    /**
     * A response that fails JSON parsing only dismisses the loading dialog, and no message reaches
     * the user.
     */
    @Override
    public void onJsonError(JSONException e, String requestKey) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A failure is printed and not rethrown, so any field not yet assigned stays null. Later
        // code that uses it then fails inside its own try blocks.
        try {
            appContext = (GlobalAccess) requireActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());

            languageCode = prefs.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.scm_changepassword_fragment, container, false);

        // Translates the views under the inflated root before any individual view is looked up or
        // changed.
        appContext.translateViews((ViewGroup) v);

        try {
            presenter = new LoginService(new LoginParser(), this);
            forgotHintView = v.findViewById(R.id.tvforgotpassword);

            // The help link shows the "Password" help text from the database in the current
            // language.
            forgotHintView.setOnClickListener(v1 -> {
                try {
                    String helpText = dbHelper.getHelpIconText("Password", languageCode);
                    ScmAppSettings.Companion.showMessageDialog(requireActivity(),helpText);
                  } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            strengthMessage = v.findViewById(R.id.passwrodstrengthmessage);
            
            currentPasswordField = v.findViewById(R.id.currentpassword);
            newPasswordField = v.findViewById(R.id.newpassword);
            confirmPasswordField = v.findViewById(R.id.confirmpassword);

            strengthBar = v.findViewById(R.id.passwordstrengthbar);
            userKey = prefs.getValue(ScmAppSettings.Companion.getAccountNumberPrefKey());

            // Each password field gets the default typeface and a masking transformation, so typed
            // characters appear as dots.
            strengthMessage.setText("");
            currentPasswordField.setTypeface(Typeface.DEFAULT);
            currentPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            newPasswordField.setTypeface(Typeface.DEFAULT);
            newPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            confirmPasswordField.setTypeface(Typeface.DEFAULT);
            confirmPasswordField.setTransformationMethod(new PasswordTransformationMethod());
            // The strength bar starts out white. The text watcher below recolours it as the user
            // types.
            strengthBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            submitButton = v.findViewById(R.id.btnsubmit);
            cancelButton = v.findViewById(R.id.btncancel);
            
            titleView = v.findViewById(R.id.passwordchangetitle);

            // Each policy flag is a database string passed through Boolean.parseBoolean. Only
            // "true" in any letter case enables a rule; any other value, including null, counts as
            // false.
            passwordPolicy = new PasswordPolicy(
                    Boolean.parseBoolean(dbHelper.get8To15Characters("Password")),
                    Boolean.parseBoolean(dbHelper.getAlphabet("Password")),
                    Boolean.parseBoolean(dbHelper.getNumber("Password")),
                    Boolean.parseBoolean(dbHelper.getSpecialCharacter("Password")),
                    Boolean.parseBoolean(dbHelper.getUppercase("Password"))
                );
        }catch (Exception e){
            e.printStackTrace();
        }

        // If an earlier lookup left a view or the policy null, the exception is caught here, and
        // every listener after that point is left unregistered.
        try{
            // Cancel closes the whole host activity, not just this fragment.
            cancelButton.setOnClickListener(v1 -> {
                try {
                    requireActivity().finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            });

            newPasswordField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {        }
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        // The meter works in two stages. Text that fails the policy shows red at
                        // 30 if it is non-empty, and an empty field hides the bar. Text that
                        // passes is graded by length: under 8 is red 30, 8 to 10 is yellow 60, 11
                        // to 13 is green 90, and 14 to 32 is dark green 100. For example, a valid
                        // 12-character password shows green at 90. At 33 or more characters no
                        // branch matches, so the bar keeps whatever it showed before.
                        if (!passwordPolicy.isValid(s.toString())){
                            if (s.length() > 0) {
                                strengthBar.setVisibility(View.VISIBLE);
                                strengthMessage.setText(dbHelper.getConfigValue("ML_Msg_Invalid_Password", languageCode));
                                SCMUtils.setProgressTint(strengthBar, ContextCompat.getColor(requireActivity(), R.color.red_FC7B77));
                                strengthBar.setProgress(30);
                            }else{
                                strengthBar.setVisibility(View.GONE);
                                strengthMessage.setText("");
                                SCMUtils.setProgressTint(strengthBar,Color.WHITE);
                                strengthBar.setProgress(0);
                            }

                        }else{
                            strengthBar.setVisibility(View.VISIBLE);
                            if (s.length() < 8) {
                                SCMUtils.setProgressTint(strengthBar, ContextCompat.getColor(requireActivity(), R.color.red_FC7B77));
                                strengthMessage.setText(dbHelper.getConfigValue("ML_Msg_Invalid_Password", languageCode));
                                strengthBar.setProgress(30);
                            } else if (s.length() >= 8 && s.length() <= 10) {
                                SCMUtils.setProgressTint(strengthBar,Color.YELLOW);
                                strengthMessage.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_Reasonable", languageCode));
                                strengthBar.setProgress(60);
                            } else if (s.length() >= 11 && s.length() <= 13) {

                                SCMUtils.setProgressTint(strengthBar,Color.GREEN);
                                strengthMessage.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_Strong", languageCode));
                                strengthBar.setProgress(90);
                            } else if (s.length() >= 14 && s.length() <= 32) {

                                SCMUtils.setProgressTint(strengthBar, ContextCompat.getColor(requireActivity(), R.color.green_2e7d32));
                                strengthMessage.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_VeryStrong", languageCode));
                                strengthBar.setProgress(100);
                            }
                        }
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void afterTextChanged(Editable s) {

                    // Runs after each edit and filters the hint list against the full current
                    // text.
                    PasswordRules.applyFilter(hintList, s.toString());
                }
            });

            submitButton.setOnClickListener(v1 -> {
                try {
                    // All three values are trimmed. These trimmed strings are what the later
                    // checks use and what gets sent.
                    String now_pwd_value = currentPasswordField.getText().toString().trim();
                    String new_pwd_value = newPasswordField.getText().toString().trim();
                    String confirm_pwd_value = confirmPasswordField.getText().toString().trim();
                    String loginsupport_pwdrulestxt = dbHelper.getConfigValue("ML_Err_PwdValidationRequiremnt", languageCode);
                    // Each semicolon in the rules text becomes an HTML line break, so that
                    // Html.fromHtml puts each rule on its own line.
                    loginsupport_pwdrulestxt = loginsupport_pwdrulestxt.replace(";", "<br/>"); // New Line after Description

                    // Counts the blank fields. With two or three blank, the user gets one generic
                    // "enter all" alert. With exactly one blank, the branches below name that
                    // field and move focus to it. For example, blank current and confirm fields
                    // give i = 2 and the generic alert.
                    int i = 0;
                    if (currentPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
                        ++i;
                    }
                    if (newPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
                        ++i;
                    }
                    if (confirmPasswordField.getText().toString().trim().equalsIgnoreCase("")) {
                        ++i;
                    }

                    if (i > 1) {
                        ScmAppSettings.Companion.showAlertDialog(requireActivity(),
                                dbHelper.getConfigValue(getString(R.string.lbl_popup_info),languageCode),
                                dbHelper.getConfigValue("ML_AddUpdatePayment_Span_Msg_EnterAllMandInfo",languageCode),
                                1,
                                dbHelper.getConfigValue(getString(R.string.lbl_popup_ok),languageCode),
                                "");
                    } else {
                        // This base error text is joined to the rules text in every HTML rules
                        // dialog below.
                        String message = dbHelper.getConfigValue("ML_Err_PwdValidation", languageCode);
                        if (now_pwd_value.equalsIgnoreCase("")) {
                            ScmAppSettings.Companion.showAlertDialog(requireActivity(),
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_info),languageCode),
                                    dbHelper.getLanguageValue("ML_CHANGEPWDPOPUP_EXPWD",languageCode),
                                    1,
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_ok), languageCode),
                                    "");
                            currentPasswordField.requestFocus();
                        } else if (new_pwd_value.equalsIgnoreCase("")) {
                            ScmAppSettings.Companion.showAlertDialog(requireActivity(),
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_info),languageCode),
                                    dbHelper.getLanguageValue("ML_CHANGEPWDPOPUP_NEWPWD",languageCode),
                                    1,
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_ok),languageCode),
                                    "");
                            newPasswordField.requestFocus();
                        } else if (confirm_pwd_value.equalsIgnoreCase("")) {
                            ScmAppSettings.Companion.showAlertDialog(requireActivity(),
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_info),languageCode),
                                    dbHelper.getLanguageValue("ML_CHANGEPWDPOPUP_CONFIRMPWD",languageCode),
                                    1,
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_ok),languageCode),"");
                            confirmPasswordField.requestFocus();
                        } else if (new_pwd_value.length() < 8) {
                            Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                            ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            newPasswordField.requestFocus();
                        } else if (confirm_pwd_value.length() < 8) {
                            Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                            ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            confirmPasswordField.requestFocus();
                        } else if (passwordPolicy.isValid(new_pwd_value) == false) {

                            if (dbHelper.getSecurityLevel("Password").equalsIgnoreCase("0")) {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            } else if (dbHelper.getSecurityLevel("password").equalsIgnoreCase("1")) {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            } else {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            }
                        } else if(passwordPolicy.matchesSpecialChar(new_pwd_value.trim()) == false) {
                            if (dbHelper.getSecurityLevel("Password").equalsIgnoreCase("0")) {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            } else if (dbHelper.getSecurityLevel("password").equalsIgnoreCase("1")) {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            } else {
                                Spanned html = Html.fromHtml(message + " <br/>" + loginsupport_pwdrulestxt);
                                ScmAppSettings.Companion.showHtmlMessageDialog(requireActivity(), html);
                            }
                        } else if (!new_pwd_value.trim().equals(confirm_pwd_value)) {
                            ScmAppSettings.Companion.showAlertDialog(requireActivity(),
                                    dbHelper.getConfigValue(getString(R.string.lbl_popup_info),languageCode),
                                    dbHelper.getConfigValue("ML_LoginSupport_lbl_PwdDoNotMatch",languageCode),
                                    1,
                                    ScmAppSettings.Companion.getOkLabel(),
                                    "");
                        } else {
                            // Shows the loading dialog first, then sends the request. The request
                            // carries the key "CHANGE_PASSWORD", the stored user id, and the
                            // current and new passwords, each passed through Utils.passThrough.
                            // The callback methods are what hide the dialog again.
                            LoadingDialog.showLoading(requireActivity());
                            presenter.changePassword("CHANGE_PASSWORD",prefs.getValue(ScmAppSettings.Companion.getUserIdKey()), Utils.passThrough(now_pwd_value),Utils.passThrough(new_pwd_value.trim()));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            // Handles a tap on the field's end drawable, which is index 2 of getCompoundDrawables.
            // The tap must be a finger-up whose raw x lies within that drawable's width of the
            // field's right edge.
            newPasswordField.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if(event.getAction() == MotionEvent.ACTION_UP) {
                        if (event.getRawX() >= (newPasswordField.getRight() - newPasswordField.getCompoundDrawables()[2].getBounds().width())) {
                            // your action for drawable click event
                            if (!passwordVisible) {
                                passwordVisible = true;
                                newPasswordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            } else {
                                passwordVisible = false;
                                newPasswordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            }
                            // Returning true consumes the tap so the field does not treat it as a
                            // normal touch. Any other touch returns false and behaves as usual.
                            return true;
                        }
                    }
                    return false;
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
        // These steps run outside the try blocks and after the listeners are set up. bindViews
        // must come first, because populateHintList reads the hintList it assigns.
        bindViews(v);
        setupFocusListener();
        populateHintList(hintList);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // isFromLogin comes with the fragment's arguments and defaults to false when the key is
        // absent.
        if (getArguments() != null) {
            isFromLogin=getArguments().getBoolean("isFromLogin",false);
        }
        super.onActivityCreated(savedInstanceState);
    }



    /**
     * A failed request only dismisses the loading dialog.
     */
    @Override
    public void onError(String failMessage, String requestKey) {
        LoadingDialog.hideLoading();
    }

    /**
     * Skips a network-error response entirely after hiding the loading dialog. A change-password
     * reply is shown as HTML in a dialog the user cannot cancel. Replies for any other request key
     * go to Utils.showUpdateAlert.
     */
    @Override
    public void onMessage(String response, String requestKey,int statusCode,ApiResponse apiResponse) {
        LoadingDialog.hideLoading();
        if (!response.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {

            if (requestKey.equalsIgnoreCase("CHANGE_PASSWORD")) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity());
                String languageValue = ScmDBHelper.getInstance(requireActivity()).getConfigValue(requireActivity().getString(R.string.lbl_popup_ok),this.languageCode);
                // If the localized OK label or title is empty, fixed English text ("Ok",
                // "Message") is used instead.
                if (languageValue.isEmpty()) {
                    languageValue = "Ok";
                }
                String languageValue2 = ScmDBHelper.getInstance(requireActivity()).getConfigValue(requireActivity().getString(R.string.lbl_popup_info),languageCode);
                if (languageValue2.isEmpty()) {
                    languageValue2 = "Message";
                }

                builder.setCustomTitle(Utils.createStyledTextView(requireActivity(), languageValue2));

                builder.setMessage(Html.fromHtml(response)).setCancelable(false)
                        .setPositiveButton(languageValue, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                            }
                        });
                android.app.AlertDialog titleDia = builder.create();
                titleDia.show();
                // The message view is looked up only after show(), when the dialog's content
                // exists. It is then resized and centred.
                TextView textView = titleDia.findViewById(android.R.id.message);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,requireActivity().getResources().getDimension(R.dimen.text_normal));
                textView.setGravity(Gravity.CENTER_HORIZONTAL);
            }else {
                Utils.showUpdateAlert(requireActivity(),response);
            }
        }

    }

    /**
     * Acts only when both arguments are non-null, the response reports success and the key is
     * exactly "CHANGE_PASSWORD"; this comparison is case-sensitive. Any other call leaves the
     * loading dialog as it is.
     */
    @Override
    public void onSuccess(ApiResponse service, String serviceCall)  {
        if (service != null && serviceCall != null) {
            if (service.isSuccess() && serviceCall.equals("CHANGE_PASSWORD")) {

                String message = service.getMessage();

                LoadingDialog.hideLoading();

                // Removes the stored password preference and empties all three fields before the
                // confirmation dialog appears.
                prefs.remove(ScmAppSettings.Companion.getPasswordKey());
                String pwd_now_msg = newPasswordField.getText().toString();
                currentPasswordField.setText("");
                newPasswordField.setText("");
                confirmPasswordField.setText("");

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(requireActivity());
                    String languageValue = ScmDBHelper.getInstance(requireActivity()).getConfigValue(requireActivity().getString(R.string.lbl_popup_ok),this.languageCode);
                    // Falls back to "Ok" and "Message" when the localized labels are empty,
                    // matching onMessage.
                    if (languageValue.isEmpty()) {
                        languageValue = "Ok";
                    }
                    String languageValue2 = ScmDBHelper.getInstance(requireActivity()).getConfigValue(requireActivity().getString(R.string.lbl_popup_info),languageCode);
                    if (languageValue2.isEmpty()) {
                        languageValue2 = "Message";
                    }

                    builder.setCustomTitle(Utils.createStyledTextView(requireActivity(), languageValue2));

                    builder.setMessage(Html.fromHtml(message)).setCancelable(false)
                            .setPositiveButton(languageValue, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    dialog.dismiss();
                                    // Pressing OK dismisses the dialog and then logs out through
                                    // SCMUtils. The dialog cannot be cancelled, so pressing OK is
                                    // the only way to dismiss it.
                                    SCMUtils.logout(prefs,requireActivity());
                                }
                            });
                    android.app.AlertDialog titleDia = builder.create();
                    titleDia.show();
                    TextView textView = titleDia.findViewById(android.R.id.message);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,requireActivity().getResources().getDimension(R.dimen.text_normal));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                
            }
        }
    }
}
