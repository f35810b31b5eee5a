/*
 * Screen for changing the user ID: it takes two ID entries, checks them locally, then sends both
 * through LoginService.updateUserId under the tag "CHANGE_USER_ID_TAG". onCreate loads the
 * activity context, database helper, shared preferences and language code, and onCreateView
 * depends on them to localize texts and validation messages. A loading dialog is shown just before
 * the request and hidden in the ApiCallback methods. onMessage shows the server reply in this
 * fragment's own dialog, and pressing OK there clears the stored login ID and logs out when the
 * reply equals the localized session-expiry text.
 */
package app.mellavex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.login.LoginService;
import response.ApiResponse;
import app.util.Utils;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;

/**
 * Receives the request results through ApiCallback because onCreateView passes this fragment to
 * LoginService as its callback.
 */
public class ChangeUserIdFragment extends Fragment implements ApiCallback {

    private Context context;
    private ScmDBHelper dbHelper = null;
    private SharedprefStorage sharedPrefs;
    private LoginService presenter;
    private GlobalAccess globalAccess;
    private String languageKey;
    private EditText newIdInput, confirmIdInput;
    private Button submitButton;
    private TextView infoIcon;
    private TextView newIdLabel, confirmIdLabel;
    private boolean fromLogin = false;

    @Override
    public void onJsonError(JSONException error, String TAG) {
        // A JSON failure only dismisses the spinner started on submit; no message is shown to the
        // user.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure here is only printed, leaving context, dbHelper or languageKey unset for
        // onCreateView, which uses all three directly.
        try {
            context = requireActivity();
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            sharedPrefs = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // The stored language code selects which translation every later getLabel,
            // getConfigValue and help-text lookup returns.
            languageKey= sharedPrefs.getString(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_user_id, container, false);
        // The presenter is rebuilt each time the view is created, so replies always go back to
        // this instance as the callback.
        presenter = new LoginService(new LoginParser(),  this);
        newIdInput = (EditText) view.findViewById(R.id.fragment_change_user_id_new_id_input);
        confirmIdInput = (EditText) view.findViewById(R.id.fragment_change_user_id_confirm_id_input);
        submitButton = (Button) view.findViewById(R.id.fragment_change_user_id_submit_button);
        infoIcon = (TextAwesome) view.findViewById(R.id.info_icon);
        newIdLabel = (TextView) view.findViewById(R.id.fragment_change_user_id_userid_new_label);
        confirmIdLabel = (TextView) view.findViewById(R.id.fragment_change_user_id_userid_confirm_label);
        this.newIdInput.setTypeface(Typeface.DEFAULT);
        this.confirmIdInput.setTypeface(Typeface.DEFAULT);

        // Hints, labels and the button text are looked up by their string-resource text plus
        // languageKey, so the shown words come from the database, not the resources directly.
        newIdInput.setHint(dbHelper.getLabel(context.getString(R.string.placeholder_username), languageKey));
        confirmIdInput.setHint(dbHelper.getLabel(context.getString(R.string.placeholder_username), languageKey));
        newIdLabel.setText(dbHelper.getLabel(context.getString(R.string.hint_new_user_id), languageKey));
        confirmIdLabel.setText(dbHelper.getLabel(context.getString(R.string.hint_confirm_user_id), languageKey));
        submitButton.setText(dbHelper.getLabel(context.getString(R.string.button_submit), languageKey));
        try {
            // Only the second field gets a length and type filter, read from the "UserID" config;
            // if either value is not a number, the fixed fallback 32 and 2 is applied instead.
            ScmAppSettings.utilities.applyInputFilter(confirmIdInput, Integer.parseInt(dbHelper.getMaxLength("UserID")), Integer.parseInt(dbHelper.getType("UserID")), "UserID");
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ScmAppSettings.utilities.applyInputFilter(confirmIdInput, 32, 2, "UserID");
        }
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The help text for the "UserID" field in the current language is shown in the
                    // shared message dialog; lookup errors are just printed.
                    String msg = dbHelper.getHelpIconText("UserID", languageKey);
                    ScmAppSettings.utilities.showMessageDialog((Activity) context, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first so the dialog or spinner that follows is not
                // covered.
                ScmAppSettings.utilities.hideKeyboard((Activity) context);
                try {
                    String newId_user = newIdInput.getText().toString().trim();
                    String userId_str = confirmIdInput.getText().toString().trim();

                    // Counts blank fields; only when both are blank (count 2) is the combined
                    // "both blank" alert shown, otherwise the per-field checks below run.
                    int validation = 0;
                    if (newId_user.equalsIgnoreCase(""))
                        validation++;
                    if (userId_str.equalsIgnoreCase(""))
                        validation++;
                    if (validation > 1) {
                        ScmAppSettings.utilities.showMessageDialog(context, dbHelper.getLabel(context.getString(R.string.alert_blank_both_dialog), languageKey));
                    } else {
                        // Minimum length defaults to 4 and stays 4 when the configured value does
                        // not parse.
                        int userId_min = 4;
                        try {
                            userId_min = Integer.parseInt(dbHelper.getMinLength("UserID"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Checks run in order and the first hit wins. For example, new "" and
                        // second "abcd" gives the new-ID hint message; new "abcd" and second
                        // "abcd" is rejected as identical; new "abcd" and second "abc" with
                        // minimum 4 fails the length rule, which only tests the second field; new
                        // "abcde" and second "abcd" is sent.
                        if (newId_user.isEmpty()) {
                            ScmAppSettings.utilities.showMessageDialog(context, dbHelper.getConfigValue(context.getString(R.string.hint_new_user_id), languageKey));
                        } else if (userId_str.isEmpty()) {
                            ScmAppSettings.utilities.showMessageDialog(context, dbHelper.getConfigValue(context.getString(R.string.hint_confirm_user_id), languageKey));
                        } else if (userId_str.equals(newId_user)) {
                            ScmAppSettings.utilities.showMessageDialog(context, dbHelper.getLabel(getString(R.string.user_id_password_same), languageKey));
                        } else if (userId_str.length() < userId_min)
                            ScmAppSettings.utilities.showMessageDialog(context, dbHelper.getInvalidErrorMessage("UserID", languageKey));
                        else {
                            // The spinner stays up until one of the callbacks hides it.
                            LoadingDialog.showLoading(context);
                            // The second field holds the current user ID, the first the new one.
                            presenter.updateUserId("CHANGE_USER_ID_TAG", newId_user, userId_str);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs after every label and hint has been set, and covers the whole inflated view tree.
        globalAccess.translateViews((ViewGroup) view);
        return view;
    }

    @Override
    public void setArguments(Bundle savedInstanceState) {
        // Reads the "isFromLogin" flag before the bundle is stored; a null bundle or a missing key
        // leaves fromLogin false.
        if (savedInstanceState != null) {
            fromLogin = savedInstanceState.getBoolean("isFromLogin", false);
        }
        super.setArguments(savedInstanceState);
    }

    @Override
    public void onError(String msg, String TAG) {
        // As with JSON errors, a failed call only removes the spinner, with no dialog.
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String responseMsg, String TAG, int responseCode, ApiResponse apiResponse) {
        LoadingDialog.hideLoading();
        // Replies to the change request are shown in this fragment's dialog; replies for any other
        // tag go to Utils.showUpdateAlert.
        if (TAG.equalsIgnoreCase("CHANGE_USER_ID_TAG")) {
            String msg = responseMsg;
            // A null message, the literal text "null" or an empty string is replaced by the
            // generic error text, so the dialog never shows a blank or "null" body.
            if (responseMsg == null || responseMsg.equalsIgnoreCase("null") || responseMsg.isEmpty())
                msg = ApiConstants.GENERIC_ERROR_MESSAGE;
            showMessageDialog(requireActivity(), msg);
        } else {
            Utils.showUpdateAlert(requireActivity(), responseMsg);
        }
    }

    @Override
    public void onSuccess(ApiResponse apiResponse, String TAG) {
        // A null tag or response is ignored. Only an unsuccessful response for the change tag
        // hides the spinner here; a successful one leaves it as it is in this method.
        if (TAG != null && apiResponse != null) {
            if (!apiResponse.isSuccess()) {
                if (TAG.equals("CHANGE_USER_ID_TAG")) LoadingDialog.hideLoading();
            }
        }
    }

    public void showMessageDialog(Context context, final String msg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String getOkButton = "";
            String getMsgTitle = "";
            // The OK label comes from the app-wide cache when one exists, otherwise from the
            // database in the stored language; a null result becomes empty and an empty one falls
            // back to "Ok".
            if(GlobalAccess.getInstance().getCache() != null)
                getOkButton = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.button_ok));
            else
                getOkButton = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLabel(GlobalAccess.getInstance().getApplicationContext().getString(R.string.button_ok), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getString(ScmAppSettings.utilities.getLanguageCodeKey()));
            if (getOkButton == null) getOkButton = "";
            getOkButton = getOkButton.isEmpty() ? "Ok" : getOkButton;
            // The title is resolved the same way, falling back to "Message" when nothing is found.
            if(GlobalAccess.getInstance().getCache() != null)
                getMsgTitle = GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.alert_app_title));
            else
                getMsgTitle = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLabel(GlobalAccess.getInstance().getApplicationContext().getString(R.string.alert_app_title), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getString(ScmAppSettings.utilities.getLanguageCodeKey()));
            if (null == getMsgTitle) getMsgTitle = "";
            // set title
            builder.setCustomTitle(Utils.createStyledTextView(context, getMsgTitle.isEmpty() ? "Message" : getMsgTitle));
            // The message is parsed as HTML, so markup in server replies is rendered rather than
            // shown as raw tags.
            builder.setMessage(Html.fromHtml(msg))
                    .setCancelable(true)
                    .setPositiveButton(getOkButton, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Every press of OK clears the stored login ID, whatever message was
                            // shown.
                            sharedPrefs.putString(ScmAppSettings.utilities.getLoginIdKey(), "");
                            String sessionExp = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLabel(GlobalAccess.getInstance().getApplicationContext().getString(R.string.session_expiration_message), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getString(ScmAppSettings.utilities.getLanguageCodeKey()));
                            // Logout runs only when the shown message equals the localized
                            // session-expiry text, ignoring case; any other message just closes
                            // the dialog.
                            if (sessionExp.equalsIgnoreCase(msg)) {
                                SCMUtils.logout(sharedPrefs, requireActivity());
                            }

                        }
                    });

            final AlertDialog alert = builder.create();
            alert.show();

            // The message view can only be looked up after show(), because the dialog builds its
            // content views then; its size comes from the edittextLarge dimension in pixels, and
            // it is centered horizontally.
            TextView in_msg = (TextView) alert.findViewById(android.R.id.message);
            in_msg.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.edittextLarge));
            in_msg.setGravity(Gravity.CENTER_HORIZONTAL);

        } catch (Exception e) {
            // Any failure while building or styling the dialog is printed and the dialog may not
            // appear.
            e.printStackTrace();
        }
    }

}
