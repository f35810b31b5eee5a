/*
 * Loads a server-defined form for adding an account, validates what the user enters, and submits
 * it. On creation it asks the account API for the form under the tag GET_ADD_ACCOUNT. onSuccess
 * stores the returned control groups, the flat control list and the section headers and footers,
 * and refreshControls binds page "0" to a DynamicFormAdapter. The submit button passes the
 * adapter's edited values to submitNewAccount, which copies them into the current page's controls
 * and checks them. Only when no check fails does it build requestParams from every page and send
 * ADD_NEW_ACCOUNT. Replies come back through the ApiCallback methods, and showErrorDialog clears
 * password, type 84/88 and terms fields using the indexes recorded by the last validation pass.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.RegistrationStep1Handler;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PasswordPolicy;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import account.api.AccountApi;
import app.base.BaseActivity;
import constants.ApiConstants;
import form.FormControl;
import app.fragment.ApiCallback;
import response.ApiResponse;
import app.account2.AccountServiceParser;
import app.ui.DynamicFormAdapter;
import app.util.AppLog;
import app.util.Utils;

/**
 * Serves as the ApiCallback for its own AccountApi instance, so both the form fetch and the submit
 * reply come back into this fragment.
 */
public class AddAccountFragment extends Fragment implements ApiCallback {
    TextView titleView;
    private TextView messageView;
    private RecyclerView recyclerView;
    DynamicFormAdapter controlAdapter;

    SharedprefStorage prefs;
    GlobalAccess appContext;
    String languageCode;
    Button addButton;

    private AccountApi accountService;
    /**
     * Keyed by page number as a string ("0", "1", ...), each value a list of FormControl.
     * refreshControls displays only "0", submitNewAccount writes edits into the list for
     * currentPage, and the request is built from every list in the map.
     */
    private HashMap controlsByPage;
    Boolean isEnabled = true;
    Boolean isActive = true;
    /**
     * Starts as an empty list so refreshControls can loop before the form arrives, then is
     * replaced by the handler's flat control list.
     */
    ArrayList controls;
    /**
     * The adapter's values map, keyed by control position as a string, captured on each submit
     * click.
     */
    HashMap savedControls;
    private PasswordPolicy passwordChecker;
    ScmDBHelper dbHelper = null;

    HashMap requestParams;
    private ArrayList sectionHeaders;
    private ArrayList sectionFooters;
    /**
     * Selects which entry of controlsByPage receives the edited values during submit.
     */
    int currentPage = 0;
    /**
     * When true, a type 16 value is also sent under userNameKey and type 95 fields are left out of
     * the request.
     */
    Boolean isRegistrationMode = false;
    /**
     * Position indexes recorded during validation for showErrorDialog to clear. While still -1 the
     * lookup key is "-1", and the null checks there skip any field not found.
     */
    int passwordIndex = -1;
    int confirmPasswordIndex = -1;
    int addressIndex = -1;
    int secondAddressIndex = -1;
    int termsIndex = -1;
    String userNameKey = "";

    /**
     * Sent both when fetching the form and with the submit request, so the form and the submission
     * use the same customer type.
     */
    private String customerType = "1";

    public AddAccountFragment() {
        controls = new ArrayList();
    }


    /**
     * Pushes values from the loaded controls into the shared Utilities store according to field
     * type, then rebuilds the adapter for page "0".
     */
    private void refreshControls() {
        for (int j = 0; j < controls.size(); j++) {
            int controlType = ((FormControl) controls.get(j)).getFieldType();
            // Type 95 controls are reset each time the form is loaded.
            if (controlType == 95) {
                ((FormControl) controls.get(j)).reset();
            }
            // Types 135 and 136 start checked, and they are later submitted as "1" unless the user
            // clears them.
            if (controlType == 135 || controlType == 136) {
                ((FormControl) controls.get(j)).setChecked(true);
            }
            // For type 61, a non-empty linked value goes through Utils.buildImageUrl with
            // "Registration" before being stored as the mobile number. Otherwise the fallback
            // value is stored. A failing getter is caught so the remaining controls are still
            // processed.
            if (controlType == 61) {

                try {
                    if (!((FormControl) controls.get(j)).getLinkedValue().equalsIgnoreCase("")) {
                        String phone = Utils.buildImageUrl(((FormControl) controls.get(j)).getLinkedValue(), "Registration");
                        Utilities.Companion.setMobileNumber(phone);
                    } else {
                        Utilities.Companion.setMobileNumber(((FormControl) controls.get(j)).getFallbackValue());
                    }
                    Utilities.Companion.setUserAddress(((FormControl) controls.get(j)).getDisplayValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Type 60 follows the same linked-or-fallback rule, storing the account holder name
            // and the secondary email.
            if (controlType == 60) {
                try {
                    if (!((FormControl) controls.get(j)).getLinkedValue().equalsIgnoreCase("")) {
                        String nickName = Utils.buildImageUrl(((FormControl) controls.get(j)).getLinkedValue(), "Registration");
                        Utilities.Companion.setAccountHolderName(nickName);
                    } else {
                        Utilities.Companion.setAccountHolderName(((FormControl) controls.get(j)).getFallbackValue());
                    }
                    Utilities.Companion.setSecondaryEmail(((FormControl) controls.get(j)).getDisplayValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Type 123 has no try block, so an exception here leaves refreshControls and skips
            // binding the adapter.
            if (controlType == 123) {
                Utilities.Companion.setSecondaryAddress(((FormControl) controls.get(j)).getFallbackValue());
                Utilities.Companion.setFullAddress(((FormControl) controls.get(j)).getDisplayValue());
            }


            // Runs once per control, so a failure in any Utilities getter is caught on each pass
            // and the loop continues.
            try {

                if (!Utilities.Companion.getTenValue().isEmpty() || !Utilities.Companion.getSecondaryEmail().isEmpty() ||
                        !Utilities.Companion.getFullAddress().isEmpty()) {
                    messageView.setVisibility(View.GONE);
                } else {
                    messageView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Before the form reply arrives controlsByPage is null, so no adapter is created. Once the
        // reply arrives, the list for page "0" becomes the adapter's items.
        if (controlsByPage != null && !controlsByPage.isEmpty()) {
            controlAdapter = new DynamicFormAdapter(getActivity(), (ArrayList<FormControl>) controlsByPage.get(Integer.toString(0)), sectionHeaders, sectionFooters);
            recyclerView.setAdapter(controlAdapter);
        }
    }

    /**
     * Shown for a failed ADD_NEW_ACCOUNT reply. The dialog cannot be cancelled, so the form is
     * only reset when OK is pressed.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setTitle(dbHelper.getConfigValue(getString(R.string.lbl_scmmobile), languageCode));
        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(dbHelper.getConfigValue("ML_Others_Span_OK", languageCode), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Reset password fields
                FormControl cntrlPassword = (FormControl) controlAdapter.getValues().get("" + passwordIndex);
                // Values are looked up by position string and written back with put, so the
                // cleared control replaces the adapter's entry.
                if (cntrlPassword != null) {
                    cntrlPassword.setValue("");
                    controlAdapter.getValues().put("" + passwordIndex, cntrlPassword);
                }

                FormControl cntrlConfirmPassword = (FormControl) controlAdapter.getValues().get("" + confirmPasswordIndex);
                if (cntrlConfirmPassword != null) {
                    cntrlConfirmPassword.setValue("");
                    controlAdapter.getValues().put("" + confirmPasswordIndex, cntrlConfirmPassword);
                }

                // Reset fields of type 84 and 88
                FormControl cntrlPhone = (FormControl) controlAdapter.getValues().get("" + addressIndex);
                // These positions were recorded for field types 84 and 88 during the last
                // submitNewAccount pass.
                if (cntrlPhone != null) {
                    cntrlPhone.setValue("");
                    controlAdapter.getValues().put("" + addressIndex, cntrlPhone);
                }
                FormControl cntrlAddress = (FormControl) controlAdapter.getValues().get("" + secondAddressIndex);
                if (cntrlAddress != null) {
                    cntrlAddress.setValue("");
                    controlAdapter.getValues().put("" + secondAddressIndex, cntrlAddress);
                }

                // Reset terms checkbox
                FormControl cntrlTerms = (FormControl) controlAdapter.getValues().get("" + termsIndex);
                // The checkbox is cleared both in the values map and in the adapter's item list,
                // so the rebound row shows it unchecked.
                if (cntrlTerms != null) {
                    cntrlTerms.setChecked(false);
                    controlAdapter.getValues().put("" + termsIndex, cntrlTerms);
                    
                    FormControl termsItem = (FormControl) controlAdapter.getItems().get(termsIndex);
                    termsItem.setChecked(false);
                    controlAdapter.getItems().set(termsIndex, termsItem);
                }

                // Redraws every row so the cleared fields and the unchecked box appear before the
                // dialog closes.
                controlAdapter.notifyDataSetChanged();

                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /*Call this function to add new account*/
    private void submitNewAccount(HashMap values) {
        // Checks every submitted field in one pass, then reports a single problem in fixed
        // priority: several empty required fields, exactly one, the first format or password
        // error, a password mismatch, then an unchecked required terms box. The request is sent
        // only when none of these apply.
        try {
            HashMap data = values;
            String style = "";
            String errorMessage = "";
            String text = "";
            Boolean showError = false;
            int count = 0;
            String field = "";
            String errorTerms = "";
            Boolean isMissMatchedPassword = false;
            Boolean isTermsCondition = false;
            String pswd = "";
            String conpswd = "";
            EditText focusView = null;


            // HashMap iteration order is not field order, so "first" error means first in
            // iteration order. errorMessage keeps the last empty required field seen, while text
            // keeps the first format error.
            Iterator iterator = data.entrySet().iterator();
            while (iterator.hasNext()) {
                // The key is a position string, parsed to index the current page's list, and
                // value, secondary value and extra value are copied so the request built later
                // from controlsByPage reflects the edits.
                HashMap.Entry pair = (HashMap.Entry) iterator.next();

                ((FormControl) ((ArrayList<FormControl>) controlsByPage.get(Integer.toString(currentPage))).get(Integer.parseInt("" + pair.getKey()))).setValue(((FormControl) data.get("" + pair.getKey())).getValue());
                ((FormControl) ((ArrayList<FormControl>) controlsByPage.get(Integer.toString(currentPage))).get(Integer.parseInt("" + pair.getKey()))).setSecondaryValue(((FormControl) data.get("" + pair.getKey())).getSecondaryValue());
                ((FormControl) ((ArrayList<FormControl>) controlsByPage.get(Integer.toString(currentPage))).get(Integer.parseInt("" + pair.getKey()))).setExtraValue(((FormControl) data.get("" + pair.getKey())).getExtraValue());


                // An empty value counts once. Types 84 and 88 use their alternate message, and an
                // empty secondary value counts again, so one such field with both parts empty
                // gives count 2 and the generic "all required fields" message.
                if (((FormControl) data.get("" + pair.getKey())).isRequired()) {

                    if (((FormControl) data.get("" + pair.getKey())).getValue().equalsIgnoreCase("")) {
                        count++;
                        if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 84 || ((FormControl) data.get("" + pair.getKey())).getFieldType() == 88) {
                            errorMessage = ((FormControl) data.get("" + pair.getKey())).getAlternateMessage();
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        } else {
                            errorMessage = ((FormControl) data.get("" + pair.getKey())).getRequiredMessage();
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        }
                    }
                    // 84 and 88 error msg check
                    if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 84 || ((FormControl) data.get("" + pair.getKey())).getFieldType() == 88) {
                        if (((FormControl) data.get("" + pair.getKey())).getSecondaryValue().equalsIgnoreCase("")) {
                            count++;
                            errorMessage = ((FormControl) data.get("" + pair.getKey())).getRequiredMessage();
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        }
                    }
                }

                // check min length validation
                if (text.isEmpty()) {
                    // Empty values are skipped here, so an optional field left blank passes. For
                    // example "123" with minimum length 5 sets text to that field's validation
                    // message.
                    if (((FormControl) data.get("" + pair.getKey())).getValue().length() < ((FormControl) data.get("" + pair.getKey())).getMinLength()
                            && !((FormControl) data.get("" + pair.getKey())).getValue().equalsIgnoreCase("")) {
                        text = ((FormControl) data.get("" + pair.getKey())).getValidationMessage();
                        showError = true;
                        focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                    }
                }

                // check for numeric validation
                try {
                    // Fires when Utilities.isBlankNumeric is true for a non-empty value. Types 84
                    // and 88 are exempt.
                    if (text.isEmpty()) {
                        if (!((FormControl) data.get("" + pair.getKey())).getValue().equalsIgnoreCase("")) {
                            if (Utilities.Companion.isBlankNumeric(((FormControl) data.get("" + pair.getKey())).getValue())) {
                                if (((FormControl) data.get("" + pair.getKey())).getFieldType() != 84 && ((FormControl) data.get("" + pair.getKey())).getFieldType() != 88) {
                                    text = ((FormControl) data.get("" + pair.getKey())).getValidationMessage();
                                    showError = true;
                                    focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // validate for Email field
                if (text.isEmpty()) {
                    // Type 16 values must pass Utils.isValidEmail, unless they are empty.
                    if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 16) {
                        if (!Utils.isValidEmail(((FormControl) data.get("" + pair.getKey())).getValue()) && !((FormControl) data.get("" + pair.getKey())).getValue().equalsIgnoreCase("")) {
                            text = ((FormControl) data.get("" + pair.getKey())).getValidationMessage();
                            showError = true;
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        }
                    }
                }

                // validate phone number
                if (text.isEmpty()) {
                    // Type 38 values are checked against the control's expected length, and empty
                    // values are skipped.
                    if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 38) {
                        if (!Utilities.Companion.isValidPhoneNumber(((FormControl) data.get("" + pair.getKey())).getValue(), ((FormControl) data.get("" + pair.getKey())).getExpectedLength()) && !((FormControl) data.get("" + pair.getKey())).getValue().equalsIgnoreCase("")) {
                            text = ((FormControl) data.get("" + pair.getKey())).getValidationMessage();
                            showError = true;
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        }
                    }
                }

                // Type 18 builds a PasswordPolicy from the control's own pattern and lowercase,
                // digit, special and uppercase flags. This branch does not check text, so a
                // failing password still sets field to "Password", and the password message is
                // then shown even if another field's error came first.
                if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 18) {
                    passwordChecker = new PasswordPolicy(((FormControl) data.get("" + pair.getKey())).getPasswordPattern(), ((FormControl) data.get("" + pair.getKey())).requiresLowercase(), ((FormControl) data.get("" + pair.getKey())).requiresDigit(), ((FormControl) data.get("" + pair.getKey())).requiresSpecial(), ((FormControl) data.get("" + pair.getKey())).requiresUppercase());
                    if (!passwordChecker.isValid(((FormControl) data.get("" + pair.getKey())).getValue())) {
                        if (((FormControl) data.get("" + pair.getKey())).requiresDigit() && passwordChecker.matchesSpecialChar(((FormControl) data.get("" + pair.getKey())).getValue())) {
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        } else {
                            focusView = ((FormControl) data.get("" + pair.getKey())).getInputView();
                        }

                        // The strength level chooses the message: 0 gives "high", 1 gives
                        // "medium", and any other value gives "low".
                        if (((FormControl) data.get("" + pair.getKey())).getStrengthLevel() == 0) {
                            style = "high";
                            field = "Password";
                            showError = true;
                        } else if (((FormControl) data.get("" + pair.getKey())).getStrengthLevel() == 1) {
                            style = "medium";
                            field = "Password";
                            showError = true;
                        } else {
                            style = "low";
                            field = "Password";
                            showError = true;
                        }

                    }
                    // Recorded even when the password is valid, so the mismatch check and
                    // showErrorDialog can use it.
                    pswd = ((FormControl) data.get("" + pair.getKey())).getValue();
                    passwordIndex = Integer.parseInt("" + pair.getKey());
                }

                // Type 115 holds the confirmation value that is compared with the password.
                if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 115) {
                    conpswd = ((FormControl) data.get("" + pair.getKey())).getValue();
                    confirmPasswordIndex = Integer.parseInt("" + pair.getKey());
                }
                // Only the position is recorded, so showErrorDialog can clear this field after a
                // failed submit.
                if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 84) {
                    ((FormControl) data.get("" + pair.getKey())).getAlternateMessage();
                    addressIndex = Integer.parseInt("" + pair.getKey());
                }
                if (((FormControl) data.get("" + pair.getKey())).getFieldType() == 88) {
                    ((FormControl) data.get("" + pair.getKey())).getAlternateMessage();
                    secondAddressIndex = Integer.parseInt("" + pair.getKey());
                }

                // Evaluated on every pass, so the flag is set once both values have been seen, in
                // any order. The comparison ignores case, so "Abc1" and "abc1" do not set it.
                if (!pswd.equalsIgnoreCase("") && !conpswd.equalsIgnoreCase("") && !pswd.equalsIgnoreCase(conpswd)) {
                    isMissMatchedPassword = true;

                }
                // Control type 13 is the terms checkbox. If it is required and unchecked, its
                // required message is kept for the final dialog.
                if (!((FormControl) data.get("" + pair.getKey())).isChecked() && ((FormControl) data.get("" + pair.getKey())).isRequired() && ((FormControl) data.get("" + pair.getKey())).getControlType() == 13) {
                    isTermsCondition = true;
                    errorTerms = ((FormControl) data.get("" + pair.getKey())).getRequiredMessage();
                    AppLog.debug("MyAccount_Profile_Add_New_Account_Fragment_Dynamic", "control name: " + ((FormControl) data.get("" + pair.getKey())).getDisplayValue());
                    AppLog.debug("MyAccount_Profile_Add_New_Account_Fragment_Dynamic", "term condition: " + errorTerms);
                }

                // Recorded whether checked or not, so showErrorDialog can uncheck the box.
                if (((FormControl) data.get("" + pair.getKey())).getControlType() == 13) {
                    termsIndex = Integer.parseInt("" + pair.getKey());
                }


            }

            // Two or more empty required fields give one generic message and no focus change.
            if (count > 1) {
                Utilities.Companion.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.lbl_please_enter_all_required_field), languageCode));

            } else if (count == 1) {

                // With a single empty field, its message key is translated and the field is
                // focused.
                Utilities.Companion.showMessageDialog(getActivity(), dbHelper.getLanguageValue(errorMessage, languageCode));
                if (focusView != null) {
                    controlAdapter.focusField(focusView);
                }
            } else if (showError) {


                // Password errors take precedence over the stored text, and the level-specific
                // config text has its line breaks turned into <br /> tags to match the " <br /> "
                // joiner.
                if (field.equalsIgnoreCase("Password")) {
                    String allertHead = dbHelper.getConfigValue("ML_Err_PwdValidation", languageCode);
                    String msGene = "";
                    if (style.equalsIgnoreCase("high")) {
                        msGene = dbHelper.getConfigValue("ML_Security_High", languageCode);
                        msGene = msGene.replaceAll("(\r\n|\n)", "<br />");
                        Utilities.Companion.showMessageDialog(getActivity(), allertHead + " <br /> " + msGene);
                    } else if (style.equalsIgnoreCase("medium")) {
                        msGene = dbHelper.getConfigValue("ML_Security_Medium", languageCode);
                        msGene = msGene.replaceAll("(\r\n|\n)", "<br />");
                        Utilities.Companion.showMessageDialog(getActivity(), allertHead + " <br /> " + msGene);
                    } else {
                        msGene = dbHelper.getConfigValue("ML_Security_Low", languageCode);
                        msGene = msGene.replaceAll("(\r\n|\n)", "<br />");
                        Utilities.Companion.showMessageDialog(getActivity(), allertHead + " <br /> " + msGene);
                    }
                    if (focusView != null) {
                        controlAdapter.focusField(focusView);
                    }
                } else {
                    if (focusView != null) {
                        controlAdapter.focusField(focusView);
                    }

                    Utilities.Companion.showMessageDialog(getActivity(), text);
                }
            } else if (isMissMatchedPassword) {
                // Reached only when every field passed its own checks.
                Utilities.Companion.showMessageDialog(getActivity(), dbHelper.getLanguageValue(getString(R.string.ML_Login_Label_PasswordNoMatch), languageCode));

            } else if (isTermsCondition) {
                // errorTerms holds the terms control's message key, which is translated here.
                Utilities.Companion.showMessageDialog(getActivity(), dbHelper.getLanguageValue(errorTerms, languageCode));
            } else {

                // Fields from every page are sent, but only those with a non-empty field name that
                // are marked as included.
                requestParams = new HashMap();
                Utilities.Companion.showLoadingIfNeeded(getActivity());
                try {
                    Iterator it1 = controlsByPage.entrySet().iterator();
                    while (it1.hasNext()) {
                        HashMap.Entry pair = (HashMap.Entry) it1.next();
                        for (FormControl fc : (ArrayList<FormControl>) pair.getValue()) {
                            if (!fc.getFieldName().equalsIgnoreCase("")) {
                                if (fc.isIncluded()) {
                                    // For types 84 and 88 the parts are crossed: the value goes
                                    // under the secondary field name and the secondary value under
                                    // the main field name.
                                    if (fc.getFieldType() == 84 || fc.getFieldType() == 88) {
                                        requestParams.put(fc.getSecondaryFieldName(), "" + fc.getValue());
                                        requestParams.put(fc.getFieldName(), "" + fc.getSecondaryValue());
                                    } else {
                                        // In registration mode, the email value is also sent under
                                        // userNameKey.
                                        if (isRegistrationMode && fc.getFieldType() == 16) {
                                            requestParams.put(userNameKey, "" + fc.getValue());
                                            requestParams.put(fc.getFieldName(), "" + fc.getValue());
                                        } else if (fc.getFieldType() == 18) {
                                            // Password values are trimmed and passed through
                                            // Utils.passThrough before being sent.
                                            requestParams.put(fc.getFieldName(), "" + Utils.passThrough(fc.getValue().trim()));
                                        } else if (fc.getFieldType() == 38) {
                                            // Dashes are removed, so "555-123-4567" is sent as
                                            // "5551234567".
                                            requestParams.put(fc.getFieldName(), "" + fc.getValue().replaceAll("-", ""));
                                        } else if (fc.getFieldType() == 135 || fc.getFieldType() == 136) {
                                            // Checkbox types are sent as "1" when checked and "0"
                                            // otherwise.
                                            String tcValue = "0";
                                            if (fc.isChecked()) {
                                                tcValue = "1";
                                            }
                                            requestParams.put(fc.getFieldName(), tcValue);
                                        } else if (fc.getFieldType() == 115 || (isRegistrationMode && fc.getFieldType() == 95) || fc.getFieldName().equalsIgnoreCase("UserName")) {
                                            // these fields are not sent
                                        } else {
                                            // Any other included field is sent as its raw value.
                                            requestParams.put(fc.getFieldName(), "" + fc.getValue());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure while building is printed, and the request is still sent with
                    // whatever entries were added.
                    e.printStackTrace();
                }
                // Added after the form fields, so these values replace any form field with the
                // same name.
                requestParams.put("UserID", prefs.getValue(Utilities.Companion.getUserIdKey()));
                requestParams.put("LanguageCode", prefs.getValue(Utilities.Companion.getLanguageCodeKey()));
                requestParams.put("CustomerType", customerType);

                LoadingDialog.showLoading(getActivity());
                // The reply arrives in onSuccess or onMessage under the same tag.
                accountService.addUserAccount("ADD_NEW_ACCOUNT", requestParams);
            }
        } catch (Exception e) {
            // Any failure during validation or sending is printed, and no dialog is shown.
            e.printStackTrace();
        }
    }

    /**
     * Checks for a null activity first, because the reply may arrive after the fragment has been
     * detached.
     */
    @Override
    public void onJsonError(JSONException e, String s) {
        if (getActivity() != null) {
            BaseActivity baseActivity = ((BaseActivity) getActivity());
            baseActivity.dismissProgressDialog();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * The helpers are set up before the form is fetched, because the callbacks rely on dbHelper,
     * languageCode and prefs. The title and message views belong to the activity's toolbar, not to
     * rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dynamic_registration, container, false);

        try {
            appContext = (GlobalAccess) getActivity().getApplicationContext();
            prefs = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            languageCode = prefs.getValue(Utilities.Companion.getLanguageCodeKey());
            accountService = new AccountApi(new AccountServiceParser(), this);
            titleView = getActivity().findViewById(R.id.toolbar_title);
            messageView = getActivity().findViewById(R.id.toolbar_message);
            messageView.setVisibility(View.GONE);
            titleView.setText(dbHelper.getConfigValue("ML_MYACCOUNT_btn_AddAccount", languageCode));
            recyclerView = rootView.findViewById(R.id.recyclerView1);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            addButton = rootView.findViewById(R.id.btnApi);

            addButton.setText(dbHelper.getConfigValue(getString(R.string.global_label_submit), languageCode));

            // Each click takes the adapter's current values. A click before the form has loaded
            // finds controlAdapter null, and the catch absorbs the error.
            addButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        savedControls = null;
                        savedControls = controlAdapter.getValues();
                        submitNewAccount(savedControls);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            try {

                // The form definition comes back in onSuccess under GET_ADD_ACCOUNT, and that is
                // where the adapter is created.
                accountService.getRegistrationForm("GET_ADD_ACCOUNT", languageCode, customerType);
                appContext.translateViews((ViewGroup) rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // If setup fails partway, the view is still returned with only what was set up before
            // the failure.
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Only closes the progress dialog, and no message is shown.
     */
    @Override
    public void onError(String tag, String error) {
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.dismissProgressDialog();
    }

    /**
     * The error code string also carries the server message that is shown to the user.
     */
    @Override
    public void onMessage(String errorCode, String tag, int position, ApiResponse response) {
        BaseActivity baseActivity = ((BaseActivity) getActivity());
        baseActivity.dismissProgressDialog();
        // Network failures are passed to the activity's shared handler.
        if (errorCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else if ("ADD_NEW_ACCOUNT".equalsIgnoreCase(tag)) {
            // A message containing a success word is shown as it is, and the form keeps its
            // values. Any other message goes through showErrorDialog, which clears the password,
            // type 84/88 and terms fields.
            if (errorCode.contains("successfully") || errorCode.contains("added") || errorCode.contains("Successfully")) {
                Utils.showErrorDialog(getActivity(), errorCode);
            } else {
                showErrorDialog(errorCode);
            }
        } else {
            // Messages for any other tag, including the form fetch, are shown with the update
            // alert.
            Utils.showUpdateAlert(getActivity(), errorCode);
        }
    }

    /**
     * Handles successful replies for both tags. A JSONException from parsing the submit reply is
     * thrown to the caller.
     */
    @Override
    public void onSuccess(ApiResponse response, String tag) throws JSONException {
        if (response != null && tag != null && response.isSuccess()) {
            if (tag.equals("ADD_NEW_ACCOUNT")) {
                BaseActivity baseActivity = ((BaseActivity) getActivity());
                baseActivity.dismissProgressDialog();
                // The submit reply data is a JSON string. Its Status and Message keys are read
                // with getString, which throws if either is missing.
                String data = (String) response.getData();
                if (data != null) {
                    JSONObject resultObject = new JSONObject(data);
                    String status = resultObject.getString("Status");
                    String message = resultObject.getString("Message");
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setTitle(dbHelper.getConfigValue(getString(R.string.lbl_scmmobile), languageCode));
                    dialogBuilder.setMessage(message).setCancelable(false);
                    // Status "0" leaves the user on the form after OK. Any other status closes
                    // this fragment by popping the back stack.
                    if (status.equals("0")) {
                        dialogBuilder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.global_label_ok), languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        dialogBuilder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.global_label_ok), languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                getActivity().getSupportFragmentManager().popBackStack();
                            }
                        });
                    }
                    AlertDialog showAlert = dialogBuilder.create();
                    showAlert.show();
                }
            } else if (tag.equals("GET_ADD_ACCOUNT")) {
                ((BaseActivity) getActivity()).dismissProgressDialog();
                // The handler supplies the grouped pages and the flat list. Its selected questions
                // become section headers and its phone types become section footers for the
                // adapter.
                RegistrationStep1Handler registrationStep1Handler = (RegistrationStep1Handler) response.getData();
                controlsByPage = registrationStep1Handler.getControlGroups();
                controls = registrationStep1Handler.getControls();
                sectionHeaders = registrationStep1Handler.getSelectedQuestions();
                sectionFooters = registrationStep1Handler.getPhoneTypes();
                refreshControls();
            }
        } else {
            // Covers a null response, a null tag, or a response that is not successful, showing
            // the response's error message in the update alert.
            BaseActivity baseActivity = ((BaseActivity) getActivity());
            baseActivity.dismissProgressDialog();
            Utils.showUpdateAlert(getActivity(), response.getErrorMessage());
        }
    }
}
