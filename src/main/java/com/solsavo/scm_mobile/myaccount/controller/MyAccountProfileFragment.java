/*
 * Shows and edits the contact profile of the signed-in account inside the Myaccount_Screen host.
 * The profile covers two phone numbers, two emails, two contact-time choices, two security
 * questions with answers, and a mailing address. onCreateView wires the widgets and fires
 * GET_PROFILE and GET_PROPERTIES_STATE through AccountApi. Replies arrive in onSuccess or
 * onMessage, keyed by request name, and fill shared fields such as profiles, stateList,
 * typeOptions and stateKeys. Pickers and the full-screen address dialog read and write those
 * fields, so most paths expect the profile and the state list to have loaded first. Each save path
 * ends in a server request whose reply shows a message and, for most names, reloads the profile.
 */
package com.solsavo.scm_mobile.myaccount.controller;

import app.util.AppLog;
import app.util.DateUtils;
import app.util.FormValidator;
import app.util.Utils;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import response.ApiResponse;
import account.api.AccountApi;
import app.account2.AccountServiceParser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.CustomCheckBox;
import android.app.DatePickerDialog;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

import app.model.AccountOption;
import app.model.AccountProfile;
import app.model.CityZipInfo;
import app.model.SecurityQuestion;

/**
 * AccountApi is built in onCreateView with this fragment as its callback, so every request comes
 * back through onSuccess or onMessage. Each reply carries the request name passed as the first
 * argument, for example "GET_PROFILE" or "SET_PROFILE". All form state lives in fields, so
 * listeners, dialogs and callbacks read and write the same values.
 */
public class MyAccountProfileFragment extends Fragment implements ApiCallback {

    /**
     * The chained assignment on the next line sets isMailing and isSecondary both to Boolean.TRUE.
     * Nothing in this class changes them afterwards, and they are read only when the profile
     * layout is tapped and handed to showPaymentDetails.
     */
    Boolean isMailing;
    Boolean isSecondary = isMailing = Boolean.TRUE;

    /**
     * Stays empty until the profile layout is tapped. At that point it is set to
     * "Profile_Fragment" and passed as the last argument of showPaymentDetails.
     */
    private String PageSource = "";

    GlobalAccess globalAccess;
    /**
     * The single channel to the server for this screen, created in onCreateView. Every call names
     * its request, and the reply is dispatched on that name in onSuccess or onMessage.
     */
    private AccountApi profileService;
    /**
     * Holds the full-screen address dialog built by showAddressDialog, not a spinner; each opening
     * replaces it with a new instance. onMessage, the failure branch of onSuccess and the OK
     * button of the address-update result dismiss it when it is showing.
     */
    private Dialog progressDialog;
    private TextView customerNameText, accountNumberText, phoneText;
    private TextView serviceText, emailText, addressText, cityText, contacttypetext, contacttypevalueText;

    private TextView emailLabelText, phoneLabelText;
    private TextView cityCodeText, stateCodeText;
    private TextView changeEmailLink;
    private EditText answerInput, addressInput, phoneInput, emailInput, confirmEmailInput, nameInput;
    private EditText answer2Input;
    private RelativeLayout securityQuestionRow, securityAnswerRow, readOnlyLayout, stateRow, extraRow;
    private EditText newEmailInput;
    private TextView nameLabel, phoneTypeLabel, emailLabel, confirmEmailLabel;
    private LinearLayout serviceAddressLayout, profileLayout, phoneLayout, dateLayout;
    private LinearLayout passwordLayout;
    public TextView saveLabel;
    private TextView stateValueText, stateTextView;
    TextView headerTitle;
    Button saveButton;
    private String lastEmail;
    private TextView accountLabel;
    /**
     * Filled from SCMUtils.getDefaultAccountNumber in onCreateView. It is sent with every profile
     * request, picks the matching entry out of the GET_PROFILE list, and appears after "#" in
     * accountLabel.
     */
    private String accountId = "";

    String languageCode;
    private TextView headerLabel;

    /**
     * AccountOption entries from GET_PROPERTIES_STATE. Each key value is split on "|" into an id
     * and a code; for example "7|AB" gives id "7" and code "AB". The address dialog and its save
     * button search this list by label.
     */
    private ArrayList stateList = new ArrayList();
    /**
     * Raw CityZipInfo list from GET_PROPERTIES_ZIP; its zip codes are copied into countyOptions
     * for the zip autocomplete.
     */
    private ArrayList zipOptions;

    AlertDialog.Builder alertBuilder;
    /**
     * Replaced wholesale by each GET_PROFILE reply. Many paths read profiles.get(0) for the
     * customer name, service id, question ids, address and date, so they rely on at least one
     * profile being loaded.
     */
    private ArrayList profiles = new ArrayList();
    /**
     * Zero-based index into typeLabels for the choice shown in contacttypetext, or -1 when none is
     * chosen. It is set by showChoiceDialog in mode 0 and by GET_PROFILE (server index minus one),
     * and SET_PROFILE sends it unchanged.
     */
    private int selectedTypeIndex = -1;
    /**
     * Zero-based index into typeLabels for the choice shown in contacttypevalueText, tied to the
     * phone number. The save button forces it back to -1 when the phone field is empty, so no
     * choice is sent without a number.
     */
    private int selectedContactIndex = -1;
    /**
     * Preselected row of the state picker. It is shared by the state match in showAddressDialog
     * and by showStateDialog, and keeps its last value between openings when no label matches.
     */
    private int selectedIndex = -1;
    /**
     * State labels from GET_PROPERTIES_STATE, sorted alphabetically after loading; these are the
     * rows of the state picker.
     */
    private String[] typeOptions;
    /**
     * Zip codes from GET_PROPERTIES_ZIP. While null, the zip field in the address dialog gets no
     * suggestion adapter.
     */
    private String[] countyOptions;
    /**
     * Raw "id|code" key values in the order the server sent them; showStateDialog and the address
     * validation button split them.
     */
    private String[] stateKeys;
    /**
     * Code part of each stateKeys entry, taken from the text after the "|".
     */
    private String[] zipKeys;
    private RadioGroup radioGroup;
    private RadioButton radioMailing, radioSecondary;
    private CustomCheckBox checkBox;
    /**
     * Sent with the address update. It is "2" while the address dialog's checkbox is checked and
     * "1" otherwise; the checkbox listener and the dialog's initial setup set it.
     */
    private String contactPreference = "1";
    private LinearLayout commLayout, commLayout2, addressLayout;
    private TextView titleLabel, zipLabel, cityLabel, addressLabel, unitLabel, phoneLabel, streetLabel, unitLabelView,
            stateText;
    private TextView dateText;
    private TextView disclaimerText;
    private TextAwesome infoIcon;
    private AutoCompleteTextView zipInput;
    private EditText unitInput, streetInput, cityInput, zipCodeInput;
    private Button cancelButton, secondaryButton;
    private LinearLayout contactLayout;
    private RelativeLayout stateLayout;
    /**
     * The state picker's tap handler fills selectedStateCode, selectedStateName and
     * selectedStateId. The name is copied to stateText on Done, and the code is what the address
     * validation request sends.
     */
    private String selectedStateCode = "";
    private String selectedStateName = "";
    private String selectedStateId = "";
    private RelativeLayout dateRow;
    /**
     * Numeric state id resolved from the shown state label just before an address request. It
     * keeps its previous value, initially empty, when no label matches.
     */
    private String stateId = "";

    /**
     * Copy of the text shown in dateText, sent with the address update. It is cleared to empty
     * whenever the checkbox is unchecked, so no date goes out then.
     */
    private String dateValue = "";

    /**
     * Receives the first profile's service id each time the address dialog opens.
     */
    private String zipValue = "";

    /**
     * True while the second radio button (rd_button_secondary) is checked. It decides whether
     * validation and saving read addressInput alone or streetInput plus unitInput, and which
     * "true"/"false" flag the update sends.
     */
    private boolean isAddressMode;

    ScmDBHelper dbHelper = null;
    SharedprefStorage prefStorage;
    /**
     * Filled in GET_PROFILE with each security question's id as key and its text as value.
     * showSelectionDialog calls getKey with a shown question text to get back to the id that
     * SET_PROFILE needs.
     */
    private CodeMap stateNames = new CodeMap();

    /**
     * SecurityQuestion list taken from the first profile. Both security-question pickers build
     * their rows from it.
     */
    private ArrayList cityNames = new ArrayList();
    private ArrayList zipCodeList = new ArrayList();
    /**
     * Ids of the questions shown in stateCodeText and cityCodeText. They come from the profile
     * first and then from the picker's OK button, and SET_PROFILE sends both.
     */
    private String question1Id = "";
    private String question2Id = "";
    /**
     * Set by the security row listeners before a picker opens and cleared by its OK or Cancel
     * button. A second tap on either row therefore does nothing while a picker is up.
     */
    private boolean isDialogOpen = false;
    /**
     * Question text tapped in a security picker but not yet confirmed. OK copies it into the row
     * and resets it to empty.
     */
    private String pendingChoice = "";
    /**
     * Rows shown by the security picker: stateOptions for securityQuestionRow and cityOptions for
     * securityAnswerRow. Both are rebuilt on every opening.
     */
    private String[] cityOptions, stateOptions;
    private String lastProfileId;
    /**
     * Four localized contact-time labels loaded by loadTypeLabels. Both contact pickers share
     * them, so an index means the same label in either, and the index is what the server receives.
     */
    private String[] typeLabels = new String[4];

    private TextView nameText;

    /**
     * Reads the four labels from the config table in the current language, so dbHelper and
     * languageCode must be set first; onCreateView calls it right after reading them. Slot order
     * fixes the numbering: selectedTypeIndex 2 means the third label, and the server reports it
     * back as 3.
     */
    private void loadTypeLabels() {
        typeLabels[0] = dbHelper.getConfigValue(getResources().getString(R.string.MAA_everyday), languageCode);
        typeLabels[1] = dbHelper.getConfigValue(getResources().getString(R.string.maa_only_urgent), languageCode);
        typeLabels[2] = dbHelper.getConfigValue(getResources().getString(R.string.MAA_dont_contact), languageCode);
        typeLabels[3] = dbHelper.getConfigValue(getResources().getString(R.string.MAA_24seven), languageCode);

    }
    /**
     * One picker serves two targets. Mode 0 writes the chosen label into the given view and
     * selectedTypeIndex; any other mode writes it into the view and selectedContactIndex. The rows
     * are typeLabels in both cases.
     */
    private void showChoiceDialog(final TextView target, final int mode) {
        try {
            alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(dbHelper.getLanguageValue(getResources()
                    .getString(R.string.maa_contact_preferences), languageCode));
            // This local shadows the field of the same name, so opening this picker leaves the
            // state picker's preselection untouched. A value of -1 shows the list with no row
            // checked.
            int selectedIndex = -1;
            if (mode == 0) {
                selectedIndex = (selectedTypeIndex >= 0) ? selectedTypeIndex : -1;
            } else {
                selectedIndex = (selectedContactIndex >= 0) ? selectedContactIndex : -1;
            }
            alertBuilder.setSingleChoiceItems(
                    SCMUtils.createSingleChoiceAdapter(getActivity(), typeLabels),
                    selectedIndex,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            try {
                                // A tap commits at once: the label is copied, the index is stored
                                // and the dialog closes, with no OK button involved.
                                target.setText(typeLabels[whichButton]);
                                if (mode == 0) {
                                    selectedTypeIndex = whichButton;
                                } else {
                                    selectedContactIndex = whichButton;
                                }
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on every onResume and hands views to the host's setReadable. The email, mobile,
     * second-email and phone inputs, the two contact-choice layouts and the address row are passed
     * unconditionally. The name, security rows, service address and account number are passed only
     * when their "EditOnly" permission is not granted.
     */
    private void applyReadOnlyFields() {

        ((Myaccount_Screen) getActivity()).setReadable(emailInput);
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.Profile.Name.EditOnly")) {
            ((Myaccount_Screen) getActivity()).setReadable(customerNameText);
        }
        ((Myaccount_Screen) getActivity()).setReadable(nameInput);
        ((Myaccount_Screen) getActivity()).setReadable(dateLayout);
        ((Myaccount_Screen) getActivity()).setReadable(phoneLayout);
        ((Myaccount_Screen) getActivity()).setReadable(phoneInput);
        ((Myaccount_Screen) getActivity()).setReadable(confirmEmailInput);
        ((Myaccount_Screen) getActivity()).setReadable(emailInput);
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.Profile.SecurityAnswer.EditOnly")) {
            ((Myaccount_Screen) getActivity()).setReadable(securityQuestionRow);
            ((Myaccount_Screen) getActivity()).setReadable(securityAnswerRow);
        }

        if (!GlobalAccess.getInstance().isAllowed("MyAccount.Profile.ServiceAddress.EditOnly")) {
            ((Myaccount_Screen) getActivity()).setReadable(serviceAddressLayout);
        }
        ((Myaccount_Screen) getActivity()).setReadable(extraRow);
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.Profile.ServiceAccountNumber.EditOnly")) {
            ((Myaccount_Screen) getActivity()).setReadable(accountNumberText);
        }
        // Without the SaveButton.EditOnly permission the save button is removed from the layout,
        // so no SET_PROFILE request can start from this screen.
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.Profile.SaveButton.EditOnly")) {
            saveButton.setVisibility(View.GONE);

        }

    }

    /**
     * Builds a fresh full-screen dialog on every call, rebinds every address widget into the
     * shared fields, localizes the labels, prefills from profiles.get(0) and wires the listeners.
     * cancelButton sends GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE and secondaryButton sends
     * GET_PROPERTIES_ADDRESS_VALIDATE; both replies land in onSuccess.
     */
    private void showAddressDialog() {
        progressDialog = new Dialog(getActivity(), R.style.FullScreenDialog);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The status bar color is parsed from the string returned by prefStorage.getLanguage().
        // The title bar below gets the same value as its background.
        progressDialog.getWindow().setStatusBarColor(Color.parseColor(prefStorage.getLanguage()));
        ScmAppSettings.utilities.hideKeyboard(getActivity());
        progressDialog.setCancelable(true);
        progressDialog.setContentView(R.layout.activity_add_address);
        SCMUtils.setViewBackgroundColor(progressDialog.findViewById(R.id.title_bar),
                prefStorage.getLanguage());

        titleLabel = (TextView) progressDialog.findViewById(R.id.title_text);
        checkBox = (CustomCheckBox) progressDialog.findViewById(R.id.checkbox);
        dateRow = (RelativeLayout) progressDialog.findViewById(R.id.date_row);
        dateText = (TextView) progressDialog.findViewById(R.id.date_info_text);
        cityLabel = (TextView) progressDialog.findViewById(R.id.city_text);
        zipLabel = (TextView) progressDialog.findViewById(R.id.zip_text);
        addressLabel = (TextView) progressDialog.findViewById(R.id.label);
        unitLabel = (TextView) progressDialog.findViewById(R.id.unit_info_text);
        phoneLabel = (TextView) progressDialog.findViewById(R.id.phone_text);
        streetLabel = (TextView) progressDialog.findViewById(R.id.streetAddress_text);
        unitLabelView = (TextView) progressDialog.findViewById(R.id.unit_text);
        infoIcon = (TextAwesome) progressDialog.findViewById(R.id.info_icon);
        zipInput = (AutoCompleteTextView) progressDialog.findViewById(R.id.zip);
        unitInput = (EditText) progressDialog.findViewById(R.id.subunit);
        streetInput = (EditText) progressDialog.findViewById(R.id.address);
        cityInput = (EditText) progressDialog.findViewById(R.id.city);
        stateText = (TextView) progressDialog.findViewById(R.id.state);
        zipCodeInput = (EditText) progressDialog.findViewById(R.id.zipcode4);
        addressInput = (EditText) progressDialog.findViewById(R.id.addressText);
        radioSecondary = (RadioButton) progressDialog.findViewById(R.id.rd_button_secondary);
        radioMailing = (RadioButton) progressDialog.findViewById(R.id.radio_mailing);
        radioGroup = (RadioGroup) progressDialog.findViewById(R.id.contact_info_group);
        cancelButton = (Button) progressDialog.findViewById(R.id.btn_cancel);
        secondaryButton = (Button) progressDialog.findViewById(R.id.secondary_btn);
        contactLayout = (LinearLayout) progressDialog.findViewById(R.id.contact_info_layout);
        stateLayout = (RelativeLayout) progressDialog.findViewById(R.id.state_layout);
        addressLayout = (LinearLayout) progressDialog.findViewById(R.id.unit_state_layout);
        commLayout = (LinearLayout) progressDialog.findViewById(R.id.comm_address_layout1);
        commLayout2 = (LinearLayout) progressDialog.findViewById(R.id.comm_address_layout);

        // Every label and button text comes from the config table in the current language, not
        // from string resources directly.
        titleLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_billing_address), languageCode));
        streetLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_contact_address_text), languageCode));
        cityLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_city), languageCode));
        zipLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_zipcode), languageCode));
        addressLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_address), languageCode));
        phoneLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_zipcode4), languageCode));
        unitLabelView.setText(dbHelper.getConfigValue(getString(R.string.myaccount_unit), languageCode));
        unitLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_state), languageCode));
        cancelButton.setText(dbHelper.getConfigValue(getString(R.string.myaccount_cancel), languageCode));
        secondaryButton.setText(dbHelper.getConfigValue(getString(R.string.myaccount_save_as_contact_address), languageCode));

        // Each required input shows the missing-field text as its hint, so an empty required field
        // displays that text. The unit field alone gets the optional hint.
        streetInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        zipInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        cityInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        stateText.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        zipCodeInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        addressInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_field), languageCode));
        unitInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_unit_optional), languageCode));

        radioMailing.setText(dbHelper.getConfigValue(getString(R.string.myaccount_NA), languageCode));
        radioSecondary.setText(dbHelper.getConfigValue(getString(R.string.myaccount_contact_address_text), languageCode));
        SCMUtils.setTextViewColorFromPrefs(getActivity(),radioMailing);
        SCMUtils.setTextViewColorFromPrefs(getActivity(),radioSecondary);

        // countyOptions is filled only after a GET_PROPERTIES_ZIP reply. The adapter is built from
        // the array as it stands when the dialog opens, so later zip replies take effect on the
        // next opening.
        if (countyOptions != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, countyOptions);
            zipInput.setAdapter(adapter);
        }
        // One calendar is shared by the date picker and the checkbox listener. It starts at the
        // current time, and each picked date is written into it, so the checkbox fallback uses the
        // last pick.
        final Calendar calendar = Calendar.getInstance();
        dateRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a pick, year, month and day go into the calendar while its time of day stays.
                // The result is formatted with Utils.getDateFormat and shown, and dateValue is
                // copied from the shown text so the sent value matches the screen.
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DATE, day);
                        String myFormat = Utils.getDateFormat();
                        String finalDate = DateUtils.formatMillisUtc(calendar.getTimeInMillis(),myFormat);
                        dateText.setText(finalDate);

                        dateValue = dateText.getText().toString();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // Days before today cannot be picked. Subtracting 1000 ms puts the minimum just
                // before the current moment.
                dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);

                // When the first profile holds a date, the picker opens on it instead of the
                // calendar's date. A string that does not parse with the pattern below gives null
                // and leaves the calendar's date in place.
                if (!SCMUtils.isNullOrBlankString(((AccountProfile) profiles.get(0)).getDate())) {

                    // Get a Date object from the date string
                    final String source = "yyyy-MM-dd'T'HH:mm:ss";
                    Date date = DateUtils.parseDate(((AccountProfile) profiles.get(0)).getDate(),source);

                    if (date != null) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        dialog.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    }

                }

                dialog.show();
            }
        });
        try {
            // The zip filter takes its maximum length and type from the "ZipCode" config. If
            // either value is not integer text, parseInt throws and the filter falls back to
            // length 9 and type 2.
            ScmAppSettings.utilities.applyInputFilter(zipInput, Integer.parseInt(dbHelper.getMaxLength("ZipCode")), Integer.parseInt(dbHelper.getType("ZipCode")), "PostalCode");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            ScmAppSettings.utilities.applyInputFilter(zipInput, 9, 2, "PostalCode");
        }

        // Prefills zip and city from the first profile and keeps its service id. The same block
        // decides the checkbox, the radio mode and which address inputs get the stored street.
        if (profiles != null && profiles.size() > 0) {
            zipInput.setText(((AccountProfile) profiles.get(0)).getZipCode());
            cityInput.setText(((AccountProfile) profiles.get(0)).getCity());
            zipValue = ((AccountProfile) profiles.get(0)).getServiceId();

            // Checking the box sets contactPreference to "2" and shows the date row. The date
            // comes from the profile, reformatted from "yyyy-MM-dd'T'HH:mm:ss" to the app format,
            // or from the shared calendar when the profile has none. Unchecking sets "1", clears
            // dateValue and hides the row.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        contactPreference = "2";
                        dateRow.setVisibility(View.VISIBLE);
                        if (!SCMUtils.isNullOrBlankString(((AccountProfile) profiles.get(0)).getDate())) {
                            String date = ((AccountProfile) profiles.get(0)).getDate();

                            String inputFormat = "yyyy-MM-dd'T'HH:mm:ss";
                            String outputFormat = Utils.getDateFormat();

                            String res = DateUtils.reformatDate(date,inputFormat,outputFormat);

                            dateText.setText(res);

                        } else {
                            String myFormat = Utils.getDateFormat();
                            String date = DateUtils.formatMillisUtc(calendar.getTimeInMillis(),myFormat);
                            dateText.setText(date);
                        }
                        dateValue = dateText.getText().toString();
                    } else {
                        contactPreference = "1";
                        dateValue = "";
                        dateRow.setVisibility(View.GONE);
                    }
                }
            });

            // A blank check state, or anything other than "1", checks the box; "1" leaves it
            // unchecked. For example, "0" gives checked with preference "2". setChecked(false) on
            // a box that is already unchecked fires no change listener, so the else branch applies
            // the unchecked state itself.
            if (SCMUtils.isNullOrBlankString(((AccountProfile) profiles.get(0)).getCheckState()) || !((AccountProfile) profiles.get(0))
                    .getCheckState().equalsIgnoreCase("1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                contactPreference = "1";
                dateValue = "";
                dateRow.setVisibility(View.GONE);
            }

            // An address flag of "true" in any letter case selects the second radio button, shows
            // comm_address_layout and fills addressInput, unless the street is null or the literal
            // text "null". Any other flag fills the street and unit inputs and selects the first
            // radio button.
            if (((AccountProfile) profiles.get(0)).getAddressFlag() != null
                    && ((AccountProfile) profiles.get(0)).getAddressFlag().equalsIgnoreCase("true")) {
                radioSecondary.setChecked(true);
                commLayout.setVisibility(View.GONE);
                commLayout2.setVisibility(View.VISIBLE);
                isAddressMode = true;
                if (((AccountProfile) profiles.get(0)).getStreet() != null &&
                        !((AccountProfile) profiles.get(0)).getStreet().equalsIgnoreCase("null")) {
                    addressInput.setText(((AccountProfile) profiles.get(0)).getStreet());
                }
            } else {
                streetInput.setText(((AccountProfile) profiles.get(0)).getStreet());
                unitInput.setText(((AccountProfile) profiles.get(0)).getUnit());
                radioMailing.setChecked(true);
                isAddressMode = false;
            }
        }

        // Matches the profile's state name against the state labels, ignoring case. On a match it
        // keeps the code part of the key, shows the label and stores the row index as the picker's
        // preselection; if several labels match, the last one wins.
        if (stateList != null) {
            for (int i = 0; i < stateList.size(); i++) {
                // Replacing "|" with "," and splitting gives the parts: "7|AB" becomes "7,AB", and
                // index 1 is "AB".
                String stateValue = ((AccountOption) stateList.get(i)).getKeyValue().replace("|", ",");
                String sStateText = stateValue.split(",")[1];
                if (((AccountProfile) profiles.get(0)).getStateName() != null
                        && ((AccountProfile) profiles.get(0)).getStateName()
                        .equalsIgnoreCase(((AccountOption) stateList.get(i)).getLabel())) {
                    selectedStateCode = sStateText;
                    stateText.setText(((AccountOption) stateList.get(i)).getLabel());
                    selectedIndex = i;
                }
            }
        }

        // The info icon acts as a close button. It hides the keyboard for this dialog and
        // dismisses it without sending anything.
        infoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScmAppSettings.utilities.hideDialogKeyboard(getActivity(), progressDialog);
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Switching radio buttons swaps the visible address block and flips isAddressMode. Text
        // already typed stays in both blocks, and only the visible mode's fields are read on save.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                AppLog.debug("check ", "id: " + checkedId);
                try {

                    if (checkedId == R.id.radio_mailing) {
                        commLayout2.setVisibility(View.GONE);
                        commLayout.setVisibility(View.VISIBLE);
                        isAddressMode = false;
                    } else if (checkedId == R.id.rd_button_secondary) {
                        commLayout2.setVisibility(View.VISIBLE);
                        commLayout.setVisibility(View.GONE);
                        isAddressMode = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Validates the address form and, if every check passes, sends the contact address update.
        // The reply is handled under GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE in onSuccess.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Counts empty required fields: zip, the street or address field for the
                    // current mode, city and state. More than one empty field gets a single
                    // general message. Zero or one goes on to the field checks, so a lone gap gets
                    // its own message: zip and city blank gives i=2 and the general message, while
                    // only city blank gives i=1 and the city message.
                    int i = 0;
                    if (zipInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if ((isAddressMode) ? addressInput.getText().toString().trim().equalsIgnoreCase("") : streetInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (cityInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (stateText.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (i > 1) {
                        showErrorDialog(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_fields_message), languageCode));
                    } else if (!FormValidator.validateZipCode(getActivity(), languageCode, dbHelper, zipInput)) {
                        // In street mode, a blank street gets the valid-street message, and a
                        // non-blank one that isBlankNumeric accepts gets the invalid-address
                        // message.
                        if (!isAddressMode &&
                                (SCMUtils.isNullOrBlankString(streetInput.getText().toString().trim()) || ScmAppSettings.utilities.isBlankNumeric(streetInput.getText().toString().trim()))) {
                            if (SCMUtils.isNullOrBlankString(streetInput.getText().toString().trim())) {
                                showErrorDialog(dbHelper.getConfigValue(getString(R.string.maa_address_valid_street), languageCode));
                            } else {
                                showErrorDialog(dbHelper.getConfigValue(getString(R.string.maa_address_invalid_message), languageCode));
                            }
                        } else if (!isAddressMode && !SCMUtils.isNullOrBlankString(unitInput.getText().toString())
                                && ScmAppSettings.utilities.isBlankNumeric(unitInput.getText().toString().trim())) {
                            showErrorDialog(dbHelper.getConfigValue(getString(R.string.maa_address_invalid_message), languageCode));
                        } else if (isAddressMode && FormValidator.validateName(getActivity(), languageCode, dbHelper, addressInput)) {
                            return;
                        } else {
                            // City and then state must each be non-blank and must not be accepted
                            // by isBlankNumeric. The first one that fails gets its own message,
                            // and nothing is sent.
                            if (cityInput.getText().toString().trim().equalsIgnoreCase("") ||
                                    ScmAppSettings.utilities.isBlankNumeric(cityInput.getText().toString().trim())) {
                                showErrorDialog(dbHelper.getLanguageValue(getString(R.string.maa_address_invalid_city), languageCode));
                            } else {
                                if (stateText.getText().toString().trim().equalsIgnoreCase("") ||
                                        ScmAppSettings.utilities.isBlankNumeric(stateText.getText().toString().trim())) {
                                    showErrorDialog(dbHelper.getConfigValue(getString(R.string.myaccount_error_invalid_state), languageCode));
                                } else {
                                    // Resolves stateId by matching the shown state text against
                                    // stateList labels, ignoring case, and taking the first part
                                    // of the key. The last match wins, and with no match stateId
                                    // keeps its previous value.
                                    for (int i1 = 0; i1 < stateList.size(); i1++) {
                                        if (((AccountOption) stateList.get(i1)).getLabel().equalsIgnoreCase(stateText.getText().toString())) {
                                            String stateValue = ((AccountOption) stateList.get(i1)).getKeyValue().replace("|", ",");
                                            stateId = stateValue.split(",")[0];
                                            AppLog.debug("MyAccount_Profile_Fragment", "///////////////////////StateId numeric:" + stateId);
                                        }
                                    }
                                    // In address mode the single address field is sent as the
                                    // street; otherwise the street field is sent.
                                    final String address = isAddressMode ? addressInput.getText().toString()
                                            : streetInput.getText().toString();
                                    LoadingDialog.showLoading(getActivity());
                                    // Both requests pass the zip and zip-plus fields separately,
                                    // user id, token, session code and language from preferences,
                                    // the first profile's service id, contactPreference and
                                    // dateValue. Address mode sends "true" with an empty unit;
                                    // street mode sends "false" with the typed unit.
                                    if (isAddressMode) {

                                        profileService.saveContactAddress("GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE",
                                                "true",
                                                address,
                                                "",
                                                cityInput.getText().toString(),
                                                stateId,
                                                zipInput.getText().toString(),
                                                zipCodeInput.getText().toString(),
                                                "",
                                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                                                ((AccountProfile) profiles.get(0)).getServiceId(),
                                                contactPreference,
                                                dateValue);
                                    } else {
                                        profileService.saveContactAddress("GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE",
                                                "false",
                                                address,
                                                unitInput.getText().toString(),
                                                cityInput.getText().toString(), stateId,
                                                zipInput.getText().toString(), zipCodeInput.getText().toString(),
                                                "",
                                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                                                ((AccountProfile) profiles.get(0)).getServiceId(),
                                                contactPreference,
                                                dateValue);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs the same empty-field count and zip gate as the save button, with a single street
        // message, then asks the server to validate the address. The reply arrives as
        // GET_PROPERTIES_ADDRESS_VALIDATE and shows a valid or not-valid alert.
        secondaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int i = 0;
                    if (zipInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if ((isAddressMode) ? addressInput.getText().toString().trim().equalsIgnoreCase("") : streetInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (cityInput.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (stateText.getText().toString().trim().equalsIgnoreCase("")) {
                        i++;
                    }
                    if (i > 1) {
                        showErrorDialog(dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_fields_message), languageCode));
                    } else if (!FormValidator.validateZipCode(getActivity(), languageCode, dbHelper, zipInput)) {
                        if (!isAddressMode && (streetInput.getText().toString().trim().equalsIgnoreCase("") || ScmAppSettings.utilities.isBlankNumeric(streetInput.getText().toString().trim()))) {
                            showErrorDialog(dbHelper.getConfigValue(getString(R.string.maa_address_valid_street), languageCode));
                        } else if (isAddressMode && FormValidator.validateName(getActivity(), languageCode, dbHelper, addressInput)) {
                            return;
                        } else {
                            if (cityInput.getText().toString().trim().equalsIgnoreCase("") ||
                                    ScmAppSettings.utilities.isBlankNumeric(cityInput.getText().toString().trim())) {
                                showErrorDialog(dbHelper.getLanguageValue(getString(R.string.maa_address_invalid_city), languageCode));
                            } else {
                                if (stateText.getText().toString().trim().equalsIgnoreCase("") ||
                                        ScmAppSettings.utilities.isBlankNumeric(stateText.getText().toString().trim())) {
                                    showErrorDialog(dbHelper.getConfigValue(getString(R.string.myaccount_error_invalid_state), languageCode));
                                } else {
                                    // Compares the code part of each raw state key with the shown
                                    // state text and, on a match, takes the id part.
                                    for (int i1 = 0; i1 < stateKeys.length; i1++) {
                                        String stateValue = stateKeys[i1].replace("|", ",");
                                        String sStateText = stateValue.split(",")[1];
                                        if (sStateText.equalsIgnoreCase(stateText.getText().toString())) {
                                            stateId = stateValue.split(",")[0];
                                        }
                                    }
                                    LoadingDialog.showLoading(getActivity());
                                    if (isAddressMode) {
                                        // The validation request sends selectedStateCode, which
                                        // comes from the profile match or the state picker,
                                        // together with the unit field in either mode.
                                        profileService.validateAddress("GET_PROPERTIES_ADDRESS_VALIDATE",
                                                addressInput.getText().toString(),
                                                unitInput.getText().toString(),
                                                zipInput.getText().toString(),
                                                cityInput.getText().toString(), selectedStateCode,
                                                prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                                    } else {
                                        profileService.validateAddress("GET_PROPERTIES_ADDRESS_VALIDATE",
                                                streetInput.getText().toString(), unitInput.getText().toString(),
                                                zipInput.getText().toString(),
                                                cityInput.getText().toString(), selectedStateCode,
                                                prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey())
                                        );
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The state row, the unit/state block and the state text all open the same picker aimed at
        // stateText.
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showStateDialog(stateText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    showStateDialog(stateText);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hides the keyboard first so the picker is not covered when the state text itself is
        // tapped.
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ScmAppSettings.utilities.hideKeyboard(getActivity());
                    showStateDialog(stateText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Shown only after every listener is attached.
        progressDialog.show();
    }

    /**
     * The row passed in decides the list: securityQuestionRow edits the question in stateCodeText,
     * and securityAnswerRow edits the one in cityCodeText. Each list leaves out the question
     * chosen in the other row, so the two can never match.
     */
    private void showSelectionDialog(final View j) {

        int tempIndex = -1;
        int i1 = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dbHelper.getConfigValue(getString(R.string.myaccount_select), languageCode) + " "+ dbHelper.getConfigValue(getString(R.string.myaccount_security_question), languageCode));
        try {
            if (j== securityQuestionRow) {

                // Sized one shorter than the full list, leaving a slot for every question except
                // the skipped one.
                stateOptions = new String[cityNames.size() - 1];

                // The question chosen in the other row is left out of the list
                String sTypeId = (String) stateNames.getKey(cityCodeText.getText().toString());

                // If the other row's text is not a known question, the id stored in the profile is
                // used for the skip instead.
                if (sTypeId == null) {
                    sTypeId = ((AccountProfile) profiles.get(0)).getQuestion1Id();

                }

                // i1 shifts later entries down one slot once the skipped id has passed. With ids
                // A, B, C, D and B skipped: A goes to slot 0, B sets i1 to -1, C goes to slot 1
                // and D to slot 2.
                for (int i = 0; i != cityNames.size(); i++) {
                    if (!((SecurityQuestion) cityNames.get(i)).getId().equalsIgnoreCase(sTypeId)) {
                        stateOptions[i + i1] = ((SecurityQuestion) cityNames.get(i)).getText();
                    } else {
                        i1--;
                    }
                }
                // Preselects the row whose text equals this row's current question, ignoring case;
                // -1 leaves nothing checked.
                for (int i = 0; i < stateOptions.length; i++) {
                    if (stateOptions[i].equalsIgnoreCase(stateCodeText.getText().toString())) {
                        tempIndex = i;
                        break;
                    }
                }

                // A tap only records pendingChoice; the row and its id change only when OK is
                // pressed.
                builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(getActivity(), stateOptions), tempIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (stateOptions[which] != null) {
                            pendingChoice = stateOptions[which];
                        }
                    }
                });
            } else if (j== securityAnswerRow) {
                // Mirror of the branch above for the second row, skipping the question shown in
                // stateCodeText and preselecting the text in cityCodeText.
                cityOptions = new String[cityNames.size() - 1];

                // The question chosen in the other row is left out of the list
                String sTypeId = (String) stateNames.getKey(stateCodeText.getText().toString());

                if (sTypeId == null) {
                    // Falls back to the profile's first question id when the text in stateCodeText
                    // is not found among the known questions.
                    sTypeId = ((AccountProfile) profiles.get(0)).getQuestion2Id();

                }

                for (int i = 0; i != cityNames.size(); i++) {
                    if (!((SecurityQuestion) cityNames.get(i)).getId().equalsIgnoreCase(sTypeId)) {
                        cityOptions[i + i1] = ((SecurityQuestion) cityNames.get(i)).getText();
                    } else {
                        i1--;
                    }
                }
                for (int i = 0; i < cityOptions.length; i++) {
                    if (cityOptions[i].equalsIgnoreCase(cityCodeText.getText().toString())) {
                        tempIndex = i;
                        break;
                    }
                }

                builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(getActivity(), cityOptions), tempIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cityOptions[which] != null) {
                            pendingChoice = cityOptions[which];
                        }
                    }
                });

            }

            // With a pending choice, OK writes it into the row, clears that row's answer, resets
            // pendingChoice and looks up the new question id for SET_PROFILE. Without one, OK
            // still clears the row's answer.
            builder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (j== securityQuestionRow) {
                            if (!pendingChoice.equalsIgnoreCase("") && !pendingChoice.equalsIgnoreCase("")) {
                                stateCodeText.setText(pendingChoice);
                                answerInput.setText("");
                                pendingChoice = "";
                                question1Id = (String) stateNames.getKey(stateCodeText.getText().toString());
                            } else {
                                if (pendingChoice.equalsIgnoreCase("")) {
                                    answerInput.setText("");
                                } else {
                                    stateCodeText.setText("");
                                    answerInput.setText("");
                                    pendingChoice = "";
                                }
                            }
                        } else    if (j== securityAnswerRow) {
                            if (!pendingChoice.equalsIgnoreCase("") && !pendingChoice.equalsIgnoreCase("")) {
                                cityCodeText.setText(pendingChoice);
                                answer2Input.setText("");
                                pendingChoice = "";
                                question2Id = (String) stateNames.getKey(cityCodeText.getText().toString());
                            } else {
                                if (pendingChoice.equalsIgnoreCase("")) {
                                    answer2Input.setText("");
                                } else {
                                    cityCodeText.setText("");
                                    answer2Input.setText("");
                                    pendingChoice = "";
                                }
                            }
                        }
                        // Reset here so either security row can open a picker again.
                        isDialogOpen = false;
                        dialog.dismiss();
                        ScmAppSettings.utilities.hideKeyboard(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancel resets the guard flag and closes the dialog without touching the row texts,
            // answers or question ids.
            builder.setNegativeButton(dbHelper.getConfigValue(getString(R.string.alert_btn_Cancel), languageCode), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isDialogOpen = false;
                    dialog.dismiss();
                }
            });
            final Dialog dialog = builder.create();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Preselects the row that matches stateText. A tap records the state's name, id and code from
     * the same row index, and Done copies the name into stateText. Both buttons set alertBuilder
     * to null afterwards, and any exception, for example typeOptions still null, is caught and
     * printed.
     */
    private void showStateDialog(final View tempView) {
        try {

            ScmAppSettings.utilities.hideDialogKeyboard(getActivity(), progressDialog);
            alertBuilder = new AlertDialog.Builder(getActivity());
            alertBuilder.setTitle(dbHelper.getConfigValue(getActivity().getResources().getString(R.string.myaccount_state), languageCode));
            // Keeps the last row whose label equals the shown state, ignoring case. With no match,
            // selectedIndex keeps whatever value it held before.
            for (int i = 0; i < typeOptions.length; i++) {
                if (typeOptions[i].equalsIgnoreCase(stateText.getText().toString()))
                    selectedIndex = i;
            }

            alertBuilder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(getActivity(), typeOptions), selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // The name comes from typeOptions[which], while the id and code come from
                        // splitting stateKeys[which] on "|": "7|AB" gives id "7" and code "AB".
                        selectedStateName = typeOptions[which].toString();
                        String stateValue = stateKeys[which].toString().replace("|", ",");
                        selectedStateId = stateValue.split(",")[0];
                        selectedStateCode = stateValue.split(",")[1];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertBuilder.setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_done), languageCode), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (alertBuilder != null) {
                            alertBuilder = null;
                        }

                        // Every caller passes stateText, so Done updates it whenever a row was
                        // tapped at some point, since selectedStateName is never cleared.
                        if (tempView == stateText && !selectedStateName.equalsIgnoreCase("")) {
                            stateText.setText(selectedStateName);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertBuilder.setNegativeButton(dbHelper.getConfigValue(getString(R.string.alert_btn_Cancel), languageCode), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        if (alertBuilder != null) {
                            alertBuilder = null;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            alertBuilder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable alert in the current language; its OK button hides the keyboard. The
     * "" + text concatenation displays "null" when text is null.
     */
    public void showErrorDialog(String text) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(dbHelper.getConfigValue(getString(R.string.myaccount_alert_title), languageCode));
        builder.setMessage("" + text)
                .setCancelable(false)
                .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ScmAppSettings.utilities.hideKeyboard(getActivity());
                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onError(String message, String from) {

    }

    @Override
    public void onJsonError(JSONException e, String from) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Sets up storage, language and labels before any view text is read. It then binds the views,
     * sets filters and listeners, fires the two initial requests and finally applies the read-only
     * permission. Most of the work sits in one try block, and an exception there is printed and
     * skips the remaining setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_myaccount_profile_new_fragment, container, false);
        try {
            // The application object, preferences, database helper and language code must be in
            // place before loadTypeLabels and every later getConfigValue call.
            globalAccess = ((GlobalAccess) getActivity().getApplicationContext());
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            languageCode = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            loadTypeLabels();
            accountId = SCMUtils.getDefaultAccountNumber();
            // This fragment is the callback, so every reply for this screen comes back through
            // onSuccess and onMessage.
            profileService = new AccountApi(new AccountServiceParser(), this);

            customerNameText = (TextView) view.findViewById(R.id.customerName);
            accountNumberText = (TextView) view.findViewById(R.id.accountNumber);
            phoneText = (TextView) view.findViewById(R.id.phoneId);
            headerLabel = (TextView) view.findViewById(R.id.headerLabel);

            contacttypetext= (TextView) view.findViewById(R.id.contact_type_text);
            contacttypevalueText=(TextView)view.findViewById(R.id.contact_type_value_text);
            changeEmailLink = (TextView) view.findViewById(R.id.changeEmailLink);

            serviceText = (TextView) view.findViewById(R.id.serviceLocation);
            emailText = (TextView) view.findViewById(R.id.billingEmailId);
            addressText = (TextView) view.findViewById(R.id.billingAddress);
            cityText = (TextView) view.findViewById(R.id.billingCity);
            accountLabel = (TextView) view.findViewById(R.id.accountNumberLabel);
            dateLayout =  (LinearLayout) view.findViewById(R.id.date_layout);
            phoneLayout =  (LinearLayout) view.findViewById(R.id.phone_layout);

            stateCodeText = (TextView) view.findViewById(R.id.stateCode);
            cityCodeText = (TextView) view.findViewById(R.id.cityCode);
            AppLog.error("MyAccount_Profile_Fragment", "MyAccount_profile_Fragment oncreate");
            nameText = (TextView) view.findViewById(R.id.name_text);
            disclaimerText = (TextView) view.findViewById(R.id.disclaimer_text);
            TextView disclaimerTitle = (TextView) view.findViewById(R.id.disclaimer_text_title);

            // When the disclaimer config is enabled, the inline text is hidden, and the text, its
            // title and the configured disclaimer string go to the host's showDisclaimer.
            if (dbHelper.isConfigEnabled("MyAccount.Profile.Disclaimer")) {
                disclaimerText.setVisibility(View.GONE);
                ((Myaccount_Screen) getActivity()).showDisclaimer(disclaimerText, disclaimerTitle, dbHelper.getConfigValue("ML_MyAccount_Profile_Disclaimer", languageCode));

            }
            //Set header title
            headerTitle = (TextView) getActivity().findViewById(R.id.header_label);
            //Set save button
            saveLabel = (TextView) getActivity().findViewById(R.id.textview_header);
            // The activity-level header views are looked up on the host and hidden; this screen
            // uses its own save button instead.
            saveLabel.setVisibility(View.GONE);
            stateTextView = (TextView) getActivity().findViewById(R.id.header_tv);
            stateTextView.setVisibility(View.GONE);
            stateValueText = (TextView) getActivity().findViewById(R.id.txt_header);
            stateValueText.setVisibility(View.GONE);

            emailLabelText = (TextView) view.findViewById(R.id.billingEmailLabel);
            phoneLabelText = (TextView) view.findViewById(R.id.billingPhoneLabel);

            phoneInput = (EditText) view.findViewById(R.id.phone);
            emailInput = (EditText) view.findViewById(R.id.email);
            confirmEmailInput = (EditText) view.findViewById(R.id.confirm_email);
            nameInput = (EditText) view.findViewById(R.id.display_name);

            answerInput = (EditText) view.findViewById(R.id.answer);
            answer2Input = (EditText) view.findViewById(R.id.answer2);

            securityQuestionRow = (RelativeLayout) view.findViewById(R.id.srow2);
            securityAnswerRow = (RelativeLayout) view.findViewById(R.id.srow3);
            stateRow=(RelativeLayout)view.findViewById(R.id.state_row);
            extraRow=(RelativeLayout)view.findViewById(R.id.contact_address_row);

            readOnlyLayout = (RelativeLayout) view.findViewById(R.id.read_only_screen);
            prefStorage = SharedprefStorage.getInstance(getActivity());
            nameLabel = (TextView) view.findViewById(R.id.PN);
            phoneTypeLabel = (TextView) view.findViewById(R.id.PN2);
            emailLabel = (TextView) view.findViewById(R.id.PM);
            confirmEmailLabel=(TextView)view.findViewById(R.id.PM1);
            serviceAddressLayout = (LinearLayout) view.findViewById(R.id.serviceAddressLayout);
            profileLayout = (LinearLayout) view.findViewById(R.id.profileLayout);

            passwordLayout = (LinearLayout) view.findViewById(R.id.passwordLayout);

            saveButton = (Button) view.findViewById(R.id.save);

            saveLabel.setVisibility(View.GONE);
            saveLabel.setText(dbHelper.getConfigValue("ML_MyAccount_btn_Save", languageCode));

            // With more than one user property the customer label gets a "(primary)" suffix in the
            // current language.
            if (globalAccess.userProperties.size() > 1) {
                nameText.setText(dbHelper.getConfigValue(getString(R.string.myaccount_customer), languageCode) + "(" + dbHelper.getConfigValue(getString(R.string.myaccount_primary), languageCode) + ")");
            } else {

                nameText.setText(dbHelper.getConfigValue(getString(R.string.myaccount_customer), languageCode));

            }

            headerTitle.setText(dbHelper.getConfigValue(getString(R.string.myaccount_contact_information), languageCode));

            // Both security answers are masked with a password transformation while keeping the
            // default typeface.
            answerInput.setTypeface(Typeface.DEFAULT);
            answerInput.setTransformationMethod(new PasswordTransformationMethod());
            answer2Input.setTypeface(Typeface.DEFAULT);
            answer2Input.setTransformationMethod(new PasswordTransformationMethod());
            // Boolean.parseBoolean gives true only for the text "true" in any case, and false for
            // null. When it is true, the email field is disabled and the change link is shown, so
            // the email can only change through showEmailDialog.
            if (Boolean.parseBoolean(dbHelper.getUseEmailAsUserId("UserID"))) {
                changeEmailLink.setVisibility(View.VISIBLE);
                emailInput.setEnabled(false);
            }
            // Email length comes from the "Email" config. If the value is not integer text, the
            // field falls back to 50; the second email field below follows the same rule.
            try {
                ScmAppSettings.utilities.applyInputFilter(emailInput, Integer.parseInt(dbHelper.getMaxLength("Email")), 2, "Email");
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(emailInput, 50, 2, "Email");
            }

            try {
                ScmAppSettings.utilities.applyInputFilter(confirmEmailInput, Integer.parseInt(dbHelper.getMaxLength("Email")), 2, "Email");
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(confirmEmailInput, 50, 2, "Email");
            }

            // Answer length comes from the "Question" config, with 20 as the fallback for text
            // that does not parse.
            try {
                ScmAppSettings.utilities.applyInputFilter(answer2Input, Integer.parseInt(dbHelper.getMaxLength("Question")), 0, "SecurityQuestionId2");
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(answer2Input, 20, 0, "SecurityQuestionId2");
            }
            try {
                ScmAppSettings.utilities.applyInputFilter(answerInput, Integer.parseInt(dbHelper.getMaxLength("Question")), 0, "SecurityQuestionId");
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                ScmAppSettings.utilities.applyInputFilter(answerInput, 20, 0, "SecurityQuestionId");
            }

            // Tapping the service address asks the host to show property info for this account.
            serviceAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Myaccount_Screen) getActivity()).showPropertyInfo(accountId, "properties");

                }
            });

            // The date layout opens the contact-time picker in mode 0, writing into
            // contacttypetext.
            dateLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    showChoiceDialog(contacttypetext, 0);
                }
            });
            // The phone's contact-time picker opens only when a phone number is present.
            phoneLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (!phoneInput.getText().toString().isEmpty()) {
                        showChoiceDialog(contacttypevalueText, 1);
                    }
                }
            });
            // Both security rows share the isDialogOpen guard, so only one picker is up at a time.
            securityAnswerRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDialogOpen) {
                        isDialogOpen = true;
                        showSelectionDialog(view);
                    }
                }
            });
            securityQuestionRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isDialogOpen) {
                        isDialogOpen = true;
                        showSelectionDialog(view);
                    }
                }
            });

            // nameInput and phoneInput both get the hyphen filter; only the phone filter receives
            // contacttypevalueText. The save path strips "-" again before sending.
            nameInput.addTextChangedListener(new PhoneNumberHyphenFilter(3,6, nameInput, getActivity(),null));
            phoneInput.addTextChangedListener(new PhoneNumberHyphenFilter(3,6, phoneInput, getActivity(),contacttypevalueText));

            changeEmailLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showEmailDialog();
                }
            });

            // Validates the mobile number and emails, then sends SET_PROFILE. The reply arrives
            // under that name, usually in onSuccess, and is shown in an alert.
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // An empty phone number drops its contact-time choice so it is sent as -1.
                        if (phoneInput.getText().toString().isEmpty()) {
                            selectedContactIndex = -1;
                        }
                        // The email format result is computed first but consulted only after the
                        // count and the two validators. The count covers a blank mobile number and
                        // a blank email; both blank gives i=2 and the general message.
                        boolean efield = true;
                        int i = 0;
                        if (!Utils.isValidEmail(emailInput.getText().toString())) {
                            efield = false;
                        }
                        if (nameInput.getText().toString().equalsIgnoreCase("")) {
                            i++;
                        }

                        if (emailInput.getText().toString().trim().equalsIgnoreCase("")) {
                            i++;

                        }
                        if (i > 1) {
                            ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_error_missing_fields_message), languageCode));
                        } else if (FormValidator.validatePhone(getActivity(), languageCode, dbHelper, nameInput)) {
                            return;
                        } else if (FormValidator.validateEmail(getActivity(), languageCode, dbHelper, emailInput, 0)) {
                            return;
                        } else if (!(efield)) {
                            ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getInvalidErrorMessage("Email", languageCode));
                        } else {

                            ScmAppSettings.utilities.hideKeyboard(getActivity());
                            LoadingDialog.showLoading(getActivity());

                            // Hyphens are stripped from both numbers, so "555-123-4567" is sent as
                            // "5551234567". The customer name comes from the first profile, and
                            // the answers, both question ids, both contact indices and the user id
                            // (sent twice) go with it.
                            profileService.setMyAccountProfile("SET_PROFILE",
                                    prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                                    accountId,
                                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                    emailInput.getText().toString(),
                                    confirmEmailInput.getText().toString(),
                                    nameInput.getText().toString().replace("-",""),
                                    phoneInput.getText().toString().replace("-",""),
                                    prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                    prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                                    ((AccountProfile) profiles.get(0)).getCustomerName(),
                                    answerInput.getText().toString(),
                                    answer2Input.getText().toString(),
                                    question1Id,
                                    question2Id,
                                    "0",
                                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                    languageCode,
                                    selectedTypeIndex,
                                    selectedContactIndex);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            });

            // The contact address row opens the full-screen address dialog.
            extraRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showAddressDialog();
                }
            });

            profileLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user id and token come from GlobalAccess, which GET_PROFILE refreshes
                    // from the matching profile.
                    PageSource = "Profile_Fragment";
                    ((Myaccount_Screen) getActivity()).showPaymentDetails(GlobalAccess.getInstance().userId,
                            GlobalAccess.getInstance().token,
                            isSecondary,
                            isMailing,
                            PageSource);

                }
            });

            // Both initial requests go out together with one loading indicator, which the
            // GET_PROFILE handling hides. The state picker reads typeOptions, which exists only
            // after GET_PROPERTIES_STATE succeeds.
            LoadingDialog.showLoading(getActivity());
            profileService.getMyAccountProfile("GET_PROFILE",
                    accountId, prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                    languageCode,
                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));

            profileService.loadState("GET_PROPERTIES_STATE",
                    prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
            // Applies the app's translation pass to the inflated view tree.
            globalAccess.translateViews((ViewGroup) view);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try block, so it runs even when setup threw. With the ReadOnly
        // permission, the whole view goes to setReadable and readOnlyLayout is hidden.
        if (GlobalAccess.getInstance().isAllowed("MyAccount.Profile.ReadOnly")) {
            ((Myaccount_Screen) getActivity()).setReadable(view);
            readOnlyLayout.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        AppLog.error("MyAccount_Profile_Fragment", "Destroyed..........");
    }

    @Override
    public void onDetach() {
        super.onDetach();

        AppLog.error("MyAccount_Profile_Fragment", "Activity detached");
    }

    /**
     * Every call, whatever its request name, first closes the address dialog if it is showing. A
     * network error is handed to the host; other messages are handled by request name.
     */
    @Override
    public void onMessage(String message, String url, int statusCode, ApiResponse response) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            LoadingDialog.hideLoading();
            ((BaseActivity)getActivity()).postNetworkError(getActivity());
        }else {
            // A zip message only hides the loading indicator.
            if (url != null && url.equalsIgnoreCase("GET_PROPERTIES_ZIP")) {
                LoadingDialog.hideLoading();
            } else if (url != null && !url.isEmpty() && url.equalsIgnoreCase("SET_PROFILE")) {
                LoadingDialog.hideLoading();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_alert_title), languageCode)));
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                dialog.dismiss();
                                LoadingDialog.showLoading(getActivity());
                                profileService.getMyAccountProfile("GET_PROFILE", accountId, prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), languageCode, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                            }
                        });

                Dialog dialog = builder.create();
                dialog.show();
                // The message view is restyled after show(), since the alert's content views are
                // created when the dialog is shown.
                TextView errorText = (TextView) dialog.findViewById(android.R.id.message);
                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtsizesmaller));
                errorText.setGravity(Gravity.CENTER_HORIZONTAL);
            } else if (url != null && !url.isEmpty() && url.equalsIgnoreCase("UPDATE_PRIMARY_EMAIL_ADDRESS_SINGLE")) {
                LoadingDialog.hideLoading();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_alert_title), languageCode)));
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                LoadingDialog.showLoading(getActivity());
                                profileService.getMyAccountProfile("GET_PROFILE", accountId, prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), languageCode, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));

                            }
                        });
                Dialog dialog = builder.create();
                dialog.show();
                TextView errorText = (TextView) dialog.findViewById(android.R.id.message);
                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtsizesmaller));
                errorText.setGravity(Gravity.CENTER_HORIZONTAL);

            } else if (url != null && !url.isEmpty() && url.equalsIgnoreCase("UPDATE_PRIMARY_EMAIL_ADDRESS_ALL")) {

                profileService.setMyAccountProfile("SET_PROFILE",
                        prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                        accountId,
                        prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                        emailInput.getText().toString(),
                        confirmEmailInput.getText().toString(),
                        nameInput.getText().toString().replace("-",""),
                        phoneInput.getText().toString().replace("-",""),
                        prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                        prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                        ((AccountProfile) profiles.get(0)).getCustomerName(),
                        answerInput.getText().toString(),
                        answer2Input.getText().toString(),
                        question1Id,
                        question2Id,
                        "0",
                        prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                        languageCode,
                        selectedTypeIndex,
                        selectedContactIndex);

            } else {

                // Any other message hides the loading indicator and is shown as an update alert.
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), message);
            }
        }
    }

    /**
     * A successful reply is dispatched on the request name. A missing or unsuccessful reply closes
     * the address dialog, hides loading and shows the result's message.
     */
    @Override
    public void onSuccess(ApiResponse result, String from) {
        if (result != null && from != null && result.isSuccess()) {

            switch (from) {
                case "GET_PROFILE": {
                    // The list is replaced, not merged, so every later profiles.get(0) reads the
                    // newest reply.
                    profiles = (ArrayList) result.getData();
                    try {
                        if (profiles.size() > 0) {

                            for (int i = 0; i < profiles.size(); i++) {
                                // Only the entry whose id equals accountId, ignoring case, fills
                                // the form. The first entry also supplies the security question
                                // list.
                                if (((AccountProfile) profiles.get(i)).getId().equalsIgnoreCase(accountId)) {
                                    // The stored email preference is refreshed from the profile
                                    // before the fields are filled.
                                    prefStorage.putString(ScmAppSettings.utilities.getEmailIdKey(), ((AccountProfile) profiles.get(i)).getEmail());
                                    customerNameText.setText(((AccountProfile) profiles.get(i)).getCustomerName());
                                    accountNumberText.setText(((AccountProfile) profiles.get(i)).getAccountNumber());
                                    // nameInput receives the mobile number and phoneInput the home
                                    // number, both passed through formatPhoneNumber.
                                    nameInput.setText(ScmAppSettings.utilities.formatPhoneNumber(((AccountProfile) profiles.get(i)).getMobilePhone()));

                                    phoneInput.setText(ScmAppSettings.utilities.formatPhoneNumber(((AccountProfile) profiles.get(i)).getHomePhone()));
                                    lastProfileId = ((AccountProfile) profiles.get(i)).getEmail();
                                    lastEmail = ((AccountProfile) profiles.get(i)).getEmail();
                                    emailInput.setText(lastEmail);
                                    String mEmail = ((AccountProfile) profiles.get(i)).getSecondaryEmail();
                                    confirmEmailInput.setText(((BaseActivity) getActivity()).nullToEmpty(mEmail));
                                    String cPhone = ((AccountProfile) profiles.get(i)).getPhone();
                                    phoneText.setText(((BaseActivity) getActivity()).nullToEmpty(cPhone));
                                    String serviceAddress = ((AccountProfile) profiles.get(i)).getServiceAddress();
                                    serviceText.setText(((BaseActivity) getActivity()).nullToEmpty(serviceAddress));
                                    accountLabel.setText(dbHelper.getConfigValue(getString(R.string.myaccount_contact_info), languageCode)+" # "+ accountId);
                                    // Overwrites the shared token and user id, which
                                    // showPaymentDetails later reads from GlobalAccess.
                                    GlobalAccess.getInstance().token = ((AccountProfile) profiles.get(i)).getToken();
                                    GlobalAccess.getInstance().userId = ((AccountProfile) profiles.get(i)).getUserId();
                                    // A blank answer clears the field rather than keeping text
                                    // typed before the reload.
                                    if (!SCMUtils.isNullOrBlankString(((AccountProfile) profiles.get(i)).getAnswer1())) {
                                        answerInput.setText(((AccountProfile) profiles.get(i)).getAnswer1());
                                    } else {
                                        answerInput.setText("");
                                    }
                                    if (!SCMUtils.isNullOrBlankString(((AccountProfile) profiles.get(i)).getAnswer2())) {
                                        answer2Input.setText(((AccountProfile) profiles.get(i)).getAnswer2());
                                    } else {
                                        answer2Input.setText("");
                                    }

                                    // The rows show question texts while the fields keep the ids
                                    // that SET_PROFILE sends.
                                    stateCodeText.setText(((AccountProfile) profiles.get(i)).getStateCode());
                                    cityCodeText.setText(((AccountProfile) profiles.get(i)).getCityCode());
                                    question1Id = ((AccountProfile) profiles.get(i)).getQuestion1Id();
                                    question2Id = ((AccountProfile) profiles.get(i)).getQuestion2Id();

                                    // The server's index is one-based, and 0 or less leaves the
                                    // current choice alone. For example, 3 gives selectedTypeIndex
                                    // 2 and the label typeLabels[2]; the length check keeps an
                                    // index above 4 from being read.
                                    int contactIndex = ((AccountProfile) profiles.get(i)).getQuestion1Index();

                                    if (contactIndex > 0) {
                                        selectedTypeIndex = contactIndex-1;
                                        if (typeLabels.length > selectedTypeIndex)
                                            contacttypetext.setText(typeLabels[selectedTypeIndex]);
                                    }
                                    int contactValueIndex = ((AccountProfile) profiles.get(i)).getQuestion2Index();
                                    // Depends on phoneInput having been filled just above, so a
                                    // profile without a home number keeps no contact-time choice
                                    // for it.
                                    if (contactValueIndex > 0 && !phoneInput.getText().toString().isEmpty()) {
                                         selectedContactIndex =contactValueIndex-1;
                                        if (typeLabels.length > selectedContactIndex) {
                                            contacttypevalueText.setText(typeLabels[selectedContactIndex]);
                                        }
                                    }

                                }
                                // Only the first entry's questions are used. Each id and text pair
                                // goes into stateNames so the pickers can turn texts back into
                                // ids.
                                if (i == 0 && ((AccountProfile) profiles.get(i)).getSecurityQuestions().size() > 0) {
                                    cityNames = ((AccountProfile) profiles.get(i)).getSecurityQuestions();
                                    stateOptions = new String[((AccountProfile) profiles.get(i)).getSecurityQuestions().size()];
                                    for (int j = 0; j < ((AccountProfile) profiles.get(i)).getSecurityQuestions().size(); j++) {
                                        stateNames.put(((SecurityQuestion) ((AccountProfile) profiles.get(i)).getSecurityQuestions().get(j)).getId(), ((SecurityQuestion) ((AccountProfile) profiles.get(i)).getSecurityQuestions().get(j)).getText());
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LoadingDialog.hideLoading();
                    }

                    // Loading is hidden after both the normal path and the caught exception.
                    LoadingDialog.hideLoading();
                    break;
                }
                case "SET_PROFILE": {
                    // The data is a JSON array string. countConfigs receives the account number,
                    // both numbers without hyphens and the email before the status is read.
                    String jsondata = (String) result.getData();
                    if (jsondata != null) {
                        try {

                            dbHelper.countConfigs(
                                    prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                                    nameInput.getText().toString().replace("-",""),
                                    phoneInput.getText().toString().replace("-",""),
                                    emailInput.getText().toString()
                            );

                            JSONArray a = new JSONArray(jsondata);
                            // optString returns "" for a missing key. Status "1" shows the message
                            // and reloads on OK; "0" shows the message only; any other status
                            // shows nothing here.
                            String sStatus = a.optJSONObject(0).optString("Status");
                            String sMessage = a.optJSONObject(0).optString("Message");
                            if (sStatus.equalsIgnoreCase("1")) {
                                LoadingDialog.hideLoading();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_alert_title), languageCode)));
                                builder.setMessage(sMessage)
                                        .setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();
                                                LoadingDialog.showLoading(getActivity());
                                                profileService.getMyAccountProfile("GET_PROFILE", accountId, prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), languageCode, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                                            }
                                        });
                                Dialog dialog = builder.create();
                                dialog.show();
                                TextView errorText = (TextView) dialog.findViewById(android.R.id.message);
                                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtsizesmaller));
                                errorText.setGravity(Gravity.CENTER_HORIZONTAL);
                            }  else if (sStatus.equalsIgnoreCase("0")) {
                                LoadingDialog.hideLoading();
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_alert_title), languageCode)));
                                builder.setMessage(sMessage)
                                        .setCancelable(false)
                                        .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                dialog.dismiss();
                                            }
                                        });
                                Dialog dialog = builder.create();
                                dialog.show();
                                TextView errorText = (TextView) dialog.findViewById(android.R.id.message);
                                errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtsizesmaller));
                                errorText.setGravity(Gravity.CENTER_HORIZONTAL);
                            }
                        }

                        catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Resends the profile save. With an empty phone the last argument is 0 instead of
                // selectedContactIndex, and the break keeps the second call from also running.
                case "UPDATE_PRIMARY_EMAIL_ADDRESS_ALL":  {
                    if (phoneInput.getText().toString().isEmpty()) {
                        profileService.setMyAccountProfile("SET_PROFILE",
                                prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                                accountId,
                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                emailInput.getText().toString(),
                                confirmEmailInput.getText().toString(),
                                nameInput.getText().toString().replace("-",""),
                                phoneInput.getText().toString().replace("-",""),
                                prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                                prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                                ((AccountProfile) profiles.get(0)).getCustomerName(),
                                answerInput.getText().toString(),
                                answer2Input.getText().toString(),
                                question1Id,
                                question2Id,
                                "0",
                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                languageCode,
                                selectedTypeIndex,
                                0);
                        break;
                    }
                    profileService.setMyAccountProfile("SET_PROFILE",
                            prefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                            accountId,
                            prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                            emailInput.getText().toString(),
                            confirmEmailInput.getText().toString(),
                            nameInput.getText().toString().replace("-",""),
                            phoneInput.getText().toString().replace("-",""),
                            prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                            prefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                            ((AccountProfile) profiles.get(0)).getCustomerName(),
                            answerInput.getText().toString(),
                            answer2Input.getText().toString(),
                            question1Id,
                            question2Id,
                            "0",
                            prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                            languageCode,
                            selectedTypeIndex,
                            selectedContactIndex);
                    break;
                }
                // Loading is hidden first so the result alert is not covered.
                case "GET_PROPERTIES_ADDRESS_VALIDATE":
                    try {
                        LoadingDialog.hideLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // The data must be a Boolean. A null or other type throws, and the catch
                        // shows the result's message instead.
                        boolean isValid = (Boolean) result.getData();
                        if (isValid) {
                            Utils.showUpdateAlert(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_address_valid), languageCode));
                        } else {
                            Utils.showUpdateAlert(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_address_not_valid), languageCode));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.showUpdateAlert(getActivity(), result.getMessage());
                    }
                    break;
                // Shows the returned data as the message. OK closes the address dialog and reloads
                // the profile, which refreshes the prefilled address.
                case "GET_PROPERTIES_COMMUNICATION_ADDRESS_UPDATE":
                    try {
                        ScmAppSettings.utilities.hideKeyboard(getActivity());
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.myaccount_address_title), languageCode)));
                        builder.setMessage("" + result.getData())
                                .setCancelable(false)
                                .setPositiveButton(dbHelper.getConfigValue(getString(R.string.alert_btn_OK), languageCode), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        LoadingDialog.showLoading(getActivity());
                                        profileService.getMyAccountProfile("GET_PROFILE", accountId, prefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), languageCode, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                                    }
                                });
                        Dialog dialog = builder.create();
                        dialog.show();
                        TextView errorText = (TextView) dialog.findViewById(android.R.id.message);
                        errorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtsizesmaller));
                        errorText.setGravity(Gravity.CENTER_HORIZONTAL);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Copies each zip code into countyOptions for the next opening of the address
                // dialog; an empty list shows the server's message.
                case "GET_PROPERTIES_ZIP":{
                    zipOptions = (ArrayList) result.getData();
                    if (zipOptions.size() > 0) {
                        zipCodeList = zipOptions;
                        countyOptions = new String[zipOptions.size()];
                        String[] zipKeys = new String[zipOptions.size()];
                        for (int i = 0; i < zipOptions.size(); i++) {
                            countyOptions[i] = ((CityZipInfo) zipOptions.get(i)).getZipCode();
                        }
                    }else {
                        Utils.showUpdateAlert(getActivity(), result.getMessage());
                    }
                    break;
                }
                // Builds three arrays from the same list: labels, raw "id|code" keys and codes.
                // Only the labels are sorted afterwards, while the keys stay in server order. An
                // empty list shows the server's message.
                case "GET_PROPERTIES_STATE":
                    stateList = (ArrayList) result.getData();
                    if (stateList.size() > 0) {
                        typeOptions = new String[stateList.size()];
                        stateKeys = new String[stateList.size()];
                        zipKeys = new String[stateList.size()];
                        for (int i = 0; i < stateList.size(); i++) {
                            typeOptions[i] = ((AccountOption) stateList.get(i)).getLabel().toString();
                            stateKeys[i] = ((AccountOption) stateList.get(i)).getKeyValue().toString();
                            String tempStringCode = stateKeys[i].replace("|", ",");
                            zipKeys[i] = tempStringCode.split(",")[1];
                        }
                        Arrays.sort(typeOptions);
                    }else {
                        Utils.showUpdateAlert(getActivity(), result.getMessage());
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            LoadingDialog.hideLoading();
            Utils.showUpdateAlert(getActivity(), result.getMessage());
        }
    }

    /**
     * Reapplies the read-only rules on every resume, after the views exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.error("MyAccount_Profile_Fragment", "on resume of My acccount Called");
        applyReadOnlyFields();
    }

    /**
     * Hides the keyboard so it does not stay open over the next screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        ScmAppSettings.utilities.hideKeyboard(getActivity());
    }

    /**
     * A small non-cancelable dialog for changing the primary email, prefilled with the current
     * email. Submit sends UPDATE_PRIMARY_EMAIL_ADDRESS_SINGLE, and onMessage shows the reply and
     * reloads the profile.
     */
    public void showEmailDialog() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emailDialogView = inflater.inflate(R.layout.dialog_add_serviceaccount, null);
        newEmailInput = (EditText) emailDialogView.findViewById(R.id.add_serviceaccount_number_edit);
        TextView title = (TextView) emailDialogView.findViewById(R.id.txt_title_view);
        TextView subHeading = (TextView) emailDialogView.findViewById(R.id.txt_add_billingemail);
        TextView label = (TextView) emailDialogView.findViewById(R.id.txt_entty_email_lable);
        View closeLabel = (TextView) emailDialogView.findViewById(R.id.text_dialog_close);
        Button submit = (Button) emailDialogView.findViewById(R.id.save);

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(emailDialogView);
        dialog.setCancelable(false);
        title.setText(dbHelper.getConfigValue(getString(R.string.myaccountemail_button), languageCode));
        subHeading.setText(dbHelper.getConfigValue(getString(R.string.myaccountemail_text), languageCode));
        label.setText(dbHelper.getConfigValue(getString(R.string.myaccount_email_address), languageCode));
        newEmailInput.setHint(dbHelper.getConfigValue(getString(R.string.myaccount_email_address), languageCode));
        newEmailInput.setText(emailInput.getText().toString());
        submit.setText(dbHelper.getConfigValue(getString(R.string.myaccount_action_submit), languageCode));
        try {
            // Same "Email" config length rule as the main email field, with 50 as the fallback.
            ScmAppSettings.utilities.applyInputFilter(newEmailInput, Integer.parseInt(dbHelper.getMaxLength("Email")), 2, "Email");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            ScmAppSettings.utilities.applyInputFilter(newEmailInput, 50, 2, "Email");
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // emailValidation starts true and is tested only for non-empty text. The outer
                // check still rejects empty input, so empty and invalid text both get the
                // invalid-email message.
                boolean emailValidation = true;
                if (!newEmailInput.getText().toString().equalsIgnoreCase("") && !newEmailInput.getText().toString().isEmpty()) {
                    emailValidation = Utils.isValidEmail(newEmailInput.getText().toString());
                }
                if (!newEmailInput.getText().toString().isEmpty() && emailValidation) {
                    dialog.dismiss();
                    ScmAppSettings.utilities.hideKeyboard(getActivity());
                    try {
                        LoadingDialog.showLoading(getActivity());
                        // The trimmed new email is sent with the account and user id; the dialog
                        // is already dismissed by the time the reply arrives.
                        profileService.updatePrimaryEmail("UPDATE_PRIMARY_EMAIL_ADDRESS_SINGLE",
                                accountId,
                                prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()),
                                newEmailInput.getText().toString().trim(),
                                languageCode);
                    } catch (Exception e) {
                        // If starting the request throws, the loading indicator is hidden again.
                        LoadingDialog.hideLoading();
                    }
                } else {
                    ScmAppSettings.utilities.hideKeyboard(getActivity());
                    ScmAppSettings.utilities.showMessageDialog(getActivity(), dbHelper.getInvalidErrorMessage("Email", languageCode));
                }
            }
        });
        // The close label dismisses the dialog without sending anything.
        closeLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dialog.dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        dialog.show();
        // Layout parameters are applied after show(), making the dialog span the screen width and
        // wrap its content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }
}
