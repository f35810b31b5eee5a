/*
 * Shows and edits notification preferences for one module across two parallel sets of channels
 * (email, IVR number, text number, plus push flags), then hands the chosen values to the hosting
 * activity. onAttach captures the host as a SettingsCallback. onCreateView finds the views, seeds
 * the enabled flags and field text from the fragment arguments, and attaches row click listeners
 * plus TextWatchers that keep the four phone fields in XXX-XXX-XXXX form. The enabled flags are
 * shared between the row listeners, which flip them, and the two save handlers, which validate the
 * enabled channels and call saveSettings with dash-free numbers and trimmed emails. The arguments
 * must be set before the view is created: they are read there and compared again at save time to
 * work out which choices changed.
 */
package app.location;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.util.Utils;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.Utilities;

/**
 * Fields without a suffix belong to the first channel set and fields ending in 2 belong to the
 * second set. Views are looked up only in onCreateView, so every method and listener that touches
 * them relies on that having run first.
 */
public class NotificationPreferenceFragment extends Fragment {

    /**
     * Assigned in onAttach only when the host implements SettingsCallback. Otherwise it stays
     * null, and both save handlers call it once their validation passes.
     */
    SettingsCallback callback;

    int counter = 0;
    StringBuilder sb = new StringBuilder();
    /**
     * Start false. They are loaded from the TEXT, EMAIL and IVR argument keys, flipped by the row
     * click listeners, and read by both save handlers to decide which fields to validate and what
     * to send.
     */
    boolean textEnabled, emailEnabled, ivrEnabled;
    /**
     * Second-set flags, loaded from the TEXT1, EMAIL1 and IVR1 argument keys and flipped by the
     * row listeners that end in 2.
     */
    boolean textEnabled2, emailEnabled2, ivrEnabled2;
    /**
     * Filled from the MODULENAME argument, shown in moduleNameView, and passed as the first
     * argument to saveSettings. It stays empty when there are no arguments.
     */
    String moduleName = "";
    /**
     * Holds the value stored under the language code key. Every dbHelper lookup of config or
     * language text passes it, so messages come back in the stored language.
     */
    String accountKey;
    /**
     * The application context cast to GlobalAccess. It is used at the end of onCreateView to run
     * translateViews over the whole inflated layout.
     */
    GlobalAccess globalAccess;
    /**
     * Initial first-set text, email and IVR values from the arguments. They are put into the
     * fields once at creation and are not read back at save time; the save handlers read the
     * fields instead.
     */
    String smsText = "";
    String emailText = "";
    String extraText = "";
    String ivrText = "";
    SharedprefStorage prefStorage;
    /**
     * Second-set counterparts of the initial values, read from the argument keys ending in 1.
     */
    String smsText2 = "";
    String emailText2 = "";
    String extraText2 = "";
    String ivrText2 = "";


    EditText pushNumberField;
    TextView pageTitle, toolbarTitle;
    TextView moduleNameView;
    TextView disclaimerText;

    /**
     * Stays null until onCreateView. updateRowVisibility and all validation lookups depend on it,
     * so calling them earlier ends in an exception.
     */
    ScmDBHelper dbHelper = null;

    // Drops the character at startIndex when endIndex lies after it
    public static String removeRange(String str, int startIndex, int endIndex) {

        // Example: str "55123", startIndex 2, endIndex 4 gives "55" + "23" = "5523". When endIndex
        // is not greater than startIndex, only the first part is kept, so everything from
        // startIndex onward is dropped.
        String firstPart = str.substring(0, startIndex);
        // When endIndex is greater than startIndex, startIndex must be below str.length(), or
        // substring(startIndex + 1) throws StringIndexOutOfBoundsException.
        String lastPart = endIndex > startIndex ? str.substring(startIndex + 1) : "";
        String result = firstPart + lastPart;
        return result;
    }

    // Switches the screen to read-only when saving is not permitted
    private void applyEditPermissions() {

        // The permission is looked up by its string key through the GlobalAccess singleton. This
        // method must run after onCreateView has found the views, and requireActivity() must be a
        // Notification_Prefernce_Activity, or the casts below throw ClassCastException. That
        // exception is then caught by onCreateView's outer catch.
        if (!GlobalAccess.getInstance().isAllowed("MyAccount.NotificationPrefrence.SaveButton.EditOnly"))
        {
            // Hiding the save button removes the only visible save path, because saveLink is
            // hidden in onCreateView as well.
            saveButton.setVisibility(View.GONE);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(emailCheckBox);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(ivrCheckBox);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(pushCheckBox);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(textCheckBox);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(emailCheckBox2);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(ivrCheckBox2);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(textCheckBox2);

            ((Notification_Prefernce_Activity) requireActivity()).setReadable(emailRow2);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(ivrRow2);
            ((Notification_Prefernce_Activity) requireActivity()).setReadable(textRow2);
            // Disabling these fields stops typing into them, while the setReadable calls above are
            // left to the activity to handle the rows and checkboxes.
            emailField.setEnabled(false);
            ivrNumberField.setEnabled(false);
            pushNumberField.setEnabled(false);
            textNumberField.setEnabled(false);
        }


    }

    /**
     * The host activity implements this to persist the settings. Both save handlers fill it by
     * position, so any change to the parameter order has to be mirrored in both calls.
     */
    public interface SettingsCallback {
        void saveSettings(String name, boolean text, boolean smsEnabled2, String smsText, String smsText2, boolean mail, boolean mail2, String emailText2, String emailText, boolean push, boolean push2,
                          boolean ivr, boolean ivr2, String ivrText, String ivrText2, Boolean textChanged1, Boolean textChanged2, Boolean ivrChanged1, Boolean ivrChanged2);
    }

    /**
     * Checkboxes only show state. The row listeners set them to match the enabled flags, and no
     * listener is attached to the checkboxes themselves.
     */
    CheckBox emailCheckBox, ivrCheckBox, pushCheckBox, textCheckBox;
    CheckBox emailCheckBox2, ivrCheckBox2, textCheckBox2;
    /**
     * Clickable rows. Each click flips the matching enabled flag. The rows without a suffix are
     * also shown or hidden by updateRowVisibility according to config.
     */
    RelativeLayout emailRow, ivrRow, pushRow, textRow;
    RelativeLayout emailRow2, ivrRow2, textRow2;


    /**
     * Phone and email inputs. The four phone fields carry TextWatchers that insert dashes, and the
     * save handlers strip those dashes before checking lengths.
     */
    EditText emailField, ivrNumberField;
    EditText emailField2, ivrNumberField2, textNumberField2;
    EditText textNumberField;

    /**
     * Looked up in the activity, not in this fragment's layout. It is hidden twice in onCreateView
     * but still has its own validating click listener.
     */
    public TextView saveLink;

    Button saveButton;
    /**
     * Default to true and stay true when there are no arguments. Otherwise they take the PUSH and
     * PUSH1 argument values and are sent unchanged to saveSettings.
     */
    boolean pushEnabled = true;
    boolean pushEnabled2 = true;
    /**
     * Default true and stay true without arguments. The save handlers recompute them by comparing
     * the current flags with the argument values. The save button recomputes all of them except
     * ivrChanged, while saveLink recomputes all four.
     */
    boolean textChanged = true;
    boolean textChanged2 = true;
    boolean ivrChanged = true;
    boolean ivrChanged2 = true;
    /**
     * Read from the hideShowText argument. The text branches call equals on it, so it must be
     * non-null whenever a text row is enabled, either at creation or by a click.
     */
    String hideShowText;


    @Override
    public void onAttach(Context context) {
        // The host is cast to SettingsCallback here. A ClassCastException is swallowed, which
        // leaves callback null for the save handlers.
        super.onAttach(context);

        try {
            callback = (SettingsCallback) context;
        } catch (ClassCastException ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View parentView = inflater.inflate(2131427660, container, false);
        // All setup sits in one try block. Any exception is logged at the end and the partly wired
        // view is still returned, with every later step skipped.
        try {
            // Requires the app's Application class to be GlobalAccess, or this cast throws and the
            // rest of the setup is skipped.
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper = ScmDBHelper.getInstance(requireActivity());
            // The Kotlin companion object of ScmAppSettings is used as a holder for the helper
            // methods called below: input filters, dialogs and keyboard hiding.
            ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
            // accountKey is fetched before any text lookups, because every dbHelper message call
            // below passes it.
            accountKey = prefStorage.getValue(utilities.getLanguageCodeKey());
            pageTitle = parentView.findViewById(R.id.viewbill_tv_accountnum);
            emailRow = parentView.findViewById(R.id.row_email_id);
            ivrRow = parentView.findViewById(R.id.row_ivr_id);
            pushRow = parentView.findViewById(R.id.row_push_id);
            textRow = parentView.findViewById(R.id.row_text_id);
            emailRow2 = parentView.findViewById(R.id.row_email_id_2);
            ivrRow2 = parentView.findViewById(R.id.row_ivr_id_2);
            textRow2 = parentView.findViewById(R.id.row_text_id_2);
            emailField = parentView.findViewById(R.id.notif_emailid);
            ivrNumberField = parentView.findViewById(R.id.notif_ivr);
            pushNumberField = parentView.findViewById(R.id.notif_push);
            textNumberField = parentView.findViewById(R.id.notif_textnum);

            emailField2 = parentView.findViewById(R.id.notif_emailid_2);
            ivrNumberField2 = parentView.findViewById(R.id.notif_ivr_2);
            textNumberField2 = parentView.findViewById(R.id.notif_textnum_2);
            saveButton = parentView.findViewById(R.id.view_bill_btn_submit);
            try {
                // Max length and type come from the database as strings. If either fails to parse,
                // the catch applies a fallback of 50 and 2, but only to emailField2. In that case
                // emailField keeps whatever filter it had, since the exception interrupts this
                // block.
                utilities.applyInputFilter(emailField, Integer.parseInt(dbHelper.getMaxLength("Email")),
                        Integer.parseInt(dbHelper.getType("Email")), "Email");

                utilities.applyInputFilter(emailField2, Integer.parseInt(dbHelper.getMaxLength("Email")),
                        Integer.parseInt(dbHelper.getType("Email")), "Email");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                utilities.applyInputFilter(emailField2, 50, 2, "Email");
            }

            // Final so the click listeners can capture it. It may be null, and every use below
            // checks that first. Note that getBoolean returns false for a missing key.
            final Bundle bundle = this.getArguments();

            //save button


            saveButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Counts the enabled channels, across both sets, whose field is blank after
                    // trimming. A disabled channel never counts, whatever its text.
                    int blankCount = 0;

                    if (emailEnabled && emailField.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }


                    if (ivrEnabled && ivrNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }


                    if (textEnabled && textNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }

                    if (emailEnabled2 && emailField2.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }


                    if (ivrEnabled2 && ivrNumberField2.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }


                    if (textEnabled2 && textNumberField2.getText().toString().trim().equalsIgnoreCase("")) {
                        blankCount++;
                    }
                    // Two or more blanks raise one general alert. Exactly one blank falls through
                    // to the per-field checks, which report it. Example: email and IVR enabled and
                    // both empty gives 2, so the alert shows; only email empty gives 1, so the
                    // message under the else branch shows.
                    if (blankCount > 1) {

                        // Title, message and button text are config values found through string
                        // resources, and the 1 is passed straight to showAlertDialog.
                        utilities.showAlertDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getConfigValue(getString(2131689720), accountKey),
                                1, dbHelper.getConfigValue(getString(2131689776), accountKey), "");


                    } else {
                        Boolean isEmaailValid = false;
                        Boolean isEmail2Valid = false;
                        String Ivrnum = ivrNumberField.getText().toString();
                        String Textnum = textNumberField.getText().toString();
                        String Ivrnum2 = ivrNumberField2.getText().toString();
                        String Textnum2 = textNumberField2.getText().toString();
                        // Dashes come from the formatting watchers. They are removed so the length
                        // checks below count digits: "555-123-4567" becomes "5551234567", length
                        // 10.
                        if (Ivrnum.contains("-")) {
                            Ivrnum = Ivrnum.replace("-", "");
                        }
                        if (Textnum.contains("-")) {
                            Textnum = Textnum.replace("-", "");
                        }
                        if (Ivrnum2.contains("-")) {
                            Ivrnum2 = Ivrnum2.replace("-", "");
                        }
                        if (Textnum2.contains("-")) {
                            Textnum2 = Textnum2.replace("-", "");
                        }

                        // The minimum email length comes from the database. A value that does not
                        // parse falls back to 1, so then only the empty case fails the length
                        // check.
                        int emailMinLength = 0;
                        try {
                            emailMinLength = Integer.parseInt(dbHelper.getMinLength("Email"));
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            emailMinLength = 1;

                        }

                        // Validity is computed only for non-empty text, so an empty field stays
                        // false and fails the validity part of the checks below.
                        if (!emailField.getText().toString().equalsIgnoreCase("")) {
                            isEmaailValid = Utils.isValidEmail(emailField.getText().toString());
                        }
                        if (!emailField2.getText().toString().equalsIgnoreCase("")) {
                            isEmail2Valid = Utils.isValidEmail(emailField2.getText().toString());
                        }


                        // This if is separate from the else-if chain that follows, so after its
                        // message the chain still runs. A blank first email can therefore also
                        // reach the invalid-email branch and show a second message.
                        if (emailEnabled && emailField.getText().toString().trim().equalsIgnoreCase("")) {

                            utilities.showMessageDialog(requireActivity(), dbHelper.getLanguageValue(dbHelper.getMultiLingual("Email"), accountKey));
                            emailField.requestFocus();
                        }
                        // From here on the chain reports only the first failure, in this order:
                        // second email blank, first email invalid, second email invalid, then IVR
                        // 1, IVR 2, text 1, text 2. saveSettings runs only when none fails.
                        if (emailEnabled2 && emailField2.getText().toString().trim().equalsIgnoreCase("")) {
                            utilities.showMessageDialog(requireActivity() ,dbHelper.getLanguageValue(dbHelper.getMultiLingual("Email"), accountKey));
                            emailField2.requestFocus();
                        } else if (emailEnabled && (emailField.getText().toString().length() < emailMinLength || !isEmaailValid)) {
                            utilities.showMessageDialog(requireActivity(), dbHelper.getInvalidErrorMessage("Email", accountKey));
                            emailField.requestFocus();
                        } else if (emailEnabled2 && (emailField2.getText().toString().length() < emailMinLength || !isEmail2Valid)) {
                            utilities.showMessageDialog(requireActivity() , dbHelper.getInvalidErrorMessage("Email", accountKey));
                            emailField2.requestFocus();

                        } else if (ivrEnabled && (Ivrnum.equalsIgnoreCase("") || Ivrnum.length() < 10 || Integer.parseInt(Ivrnum.substring(0, 3)) <= 100)) {
                            Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                    dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey),
                                    1, dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                            ivrNumberField.requestFocus();
                        } else if (ivrEnabled2 && (Ivrnum2.equalsIgnoreCase("") || Ivrnum2.length() < 10 || Integer.parseInt(Ivrnum2.substring(0, 3)) <= 100)) {
                            Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                    dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey),
                                    1, dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                            ivrNumberField2.requestFocus();
                        } else if (textEnabled && (Textnum.equalsIgnoreCase("") || Textnum.length() < 10 || Integer.parseInt(Textnum.substring(0, 3)) <= 100)) {
                            Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                    dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey),
                                    1, dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                            textNumberField.requestFocus();
                        } else if (textEnabled2 && (Textnum2.equalsIgnoreCase("") || Textnum2.length() < 10 || Integer.parseInt(Textnum2.substring(0, 3)) <= 100)) {
                            Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                    dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey),
                                    1, dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                            textNumberField2.requestFocus();
                        } else {
                            if (bundle != null) {

                                // A flag counts as changed when it differs from the value passed
                                // in the arguments. Example: TEXT true and the user unchecked the
                                // text row, so textChanged becomes true.
                                if (bundle.getBoolean("TEXT") == textEnabled) {
                                    textChanged = false;
                                } else {
                                    textChanged = true;
                                }
                                if (bundle.getBoolean("TEXT1") == textEnabled2) {
                                    textChanged2 = false;
                                } else {
                                    textChanged2 = true;
                                }
                                // ivrChanged is not recomputed in this handler, so it keeps its
                                // default of true, or whatever saveLink last set it to.
                                if (bundle.getBoolean("IVR1") == ivrEnabled2) {
                                    ivrChanged2 = false;
                                } else {
                                    ivrChanged2 = true;
                                }

                            }

                            utilities.hideKeyboard(requireActivity());
                            utilities.hideKeyboard(requireActivity());


                            // Numbers go out without dashes and emails trimmed. By position, the
                            // second email goes in the eighth slot and the first email in the
                            // ninth.
                            callback.saveSettings(moduleName, textEnabled, textEnabled2, Textnum, Textnum2, emailEnabled, emailEnabled2, emailField2.getText().toString().trim(), emailField.getText().toString().trim(), pushEnabled, pushEnabled2, ivrEnabled, ivrEnabled2, Ivrnum, Ivrnum2, textChanged, textChanged2, ivrChanged, ivrChanged2);
                        }
                    }

                }
            });

            // These checkboxes are found only after the save listener is attached. That is fine
            // because that listener never reads them, but the row listeners below and
            // applyEditPermissions need them to be set.
            emailCheckBox = parentView.findViewById(R.id.acct_notif_email_checkbox);
            ivrCheckBox = parentView.findViewById(R.id.acct_notif_ivr_checkbox);
            pushCheckBox = parentView.findViewById(R.id.acct_notif_push_checkbox);
            textCheckBox = parentView.findViewById(R.id.acct_notif_text_checkbox);
            emailCheckBox2 = parentView.findViewById(R.id.acct_notif_email_checkbox_2);
            ivrCheckBox2 = parentView.findViewById(R.id.acct_notif_ivr_checkbox_2);
            textCheckBox2 = parentView.findViewById(R.id.acct_notif_text_checkbox_2);
            // Looked up through requireActivity() rather than in parentView. saveLink is hidden here and again
            // below, though its click listener is still attached.
            toolbarTitle = requireActivity().findViewById(R.id.toolbarTitle);
            saveLink = requireActivity().findViewById(R.id.saveLink);
            // Hidden here and again after the watchers are attached. Its listener stays reachable
            // only if something else makes it visible.
            saveLink.setVisibility(View.GONE);
            moduleNameView = parentView.findViewById(R.id.module_name);
            disclaimerText = parentView.findViewById(R.id.disclaimer_text);


            // Must come after the rows are found, because it sets their visibility from config
            // through dbHelper.
            updateRowVisibility();

            // Number fields are formatted as XXX-XXX-XXXX while typing, keeping the cursor in place
            ivrNumberField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Handles only a single inserted character (before 0, count 1). A paste of
                    // several characters, or a replacement, is left unformatted.
                    if (before == 0 && count == 1) {
                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {


                            // The digits are regrouped as 3, 3 and the rest, with a dash before
                            // each non-empty later group. Example: "555-1234" gives digits
                            // "5551234" and becomes "555-123-4".
                            txt = txt.replace("-", "");



                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                // With fewer than three digits the whole string becomes part1 and
                                // the other parts stay empty, so no dash is added: "55" stays
                                // "55".
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "";
                            String part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }

                            // The watcher is detached before setText so the rewrite does not call
                            // onTextChanged again. Without this the handler would re-enter itself,
                            // and it is re-attached once the cursor is placed.
                            ivrNumberField.removeTextChangedListener(this);
                            ivrNumberField.setText(newTxt.toString());

                            // start is where the character went in the old text. At 3 or 7 a dash
                            // is inserted just before the new digit, so the cursor skips 2.
                            // Example: typing at 3 in "555" gives "555-1" with the cursor at 5,
                            // after the 1.
                            int finalPosition = start;
                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition += 2;
                            } else {
                                finalPosition++;
                            }

                            // The cursor is clamped to the new length, since setSelection past the
                            // end would throw.
                            if (finalPosition <= ivrNumberField.getText().toString().length()) {
                                ivrNumberField.setSelection(finalPosition);
                            } else {
                                ivrNumberField.setSelection(ivrNumberField.getText().toString().length());
                            }

                            ivrNumberField.addTextChangedListener(this);
                        } else {
                            ivrNumberField.removeTextChangedListener(this);
                            ivrNumberField.setText("");
                            ivrNumberField.addTextChangedListener(this);
                        }
                    }
                    // Handles a single deleted character (before 1, count 0). Here start is the
                    // index of the deleted character in the old text, and s is the text after the
                    // deletion.
                    if (before == 1 && count == 0) {


                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {

                            txt = txt.replace("-", "");
                            // A start of 3 or 7 means a dash was deleted, and removeRange then
                            // also drops the digit before it. Example: "555-123" minus the dash
                            // leaves digits "555123"; removeRange(…, 2, 5) gives "55123", which
                            // reformats to "551-23".
                            if (start == 3) {
                                txt = removeRange(txt, start - 1, s.toString().length() - 1);
                            } else if (start == 7) {
                                txt = removeRange(txt, start - 2, s.toString().length() - 2);
                            }


                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "", part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }
                            // After a deletion the cursor stays at start, or moves back one when a
                            // dash was removed. In the "551-23" example it lands at 2.
                            int finalPosition = start;

                            ivrNumberField.removeTextChangedListener(this);
                            ivrNumberField.setText(newTxt.toString());

                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition -= 1;
                            }

                            if (finalPosition <= ivrNumberField.getText().toString().length()) {
                                ivrNumberField.setSelection(finalPosition);
                            } else {
                                ivrNumberField.setSelection(ivrNumberField.getText().toString().length());
                            }

                            ivrNumberField.addTextChangedListener(this);
                        } else {
                            ivrNumberField.removeTextChangedListener(this);
                            ivrNumberField.setText("");
                            ivrNumberField.addTextChangedListener(this);
                        }
                    }
                }

                // Required by TextWatcher. All the work happens in onTextChanged.
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Same insert and delete formatting as the first IVR watcher, applied to
            // ivrNumberField2 and detaching and re-attaching itself on that field.
            ivrNumberField2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Example: inserting "7" at 7 in "555-123" gives digits "5551237", rendered
                    // "555-123-7" with the cursor at 9.
                    if (before == 0 && count == 1) {
                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {


                            txt = txt.replace("-", "");

                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "";
                            String part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }

                            ivrNumberField2.removeTextChangedListener(this);
                            ivrNumberField2.setText(newTxt.toString());

                            int finalPosition = start;
                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition += 2;
                            } else {
                                finalPosition++;
                            }

                            if (finalPosition <= ivrNumberField2.getText().toString().length()) {
                                ivrNumberField2.setSelection(finalPosition);
                            } else {
                                ivrNumberField2.setSelection(ivrNumberField2.getText().toString().length());
                            }

                            ivrNumberField2.addTextChangedListener(this);
                        } else {
                            ivrNumberField2.removeTextChangedListener(this);
                            ivrNumberField2.setText("");
                            ivrNumberField2.addTextChangedListener(this);
                        }
                    }
                    // Deletion path. Example: removing the digit at 5 of "555-123-4567" gives
                    // "555-13-4567", which reformats to "555-134-567" with the cursor kept at 5.
                    if (before == 1 && count == 0) {


                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {

                            txt = txt.replace("-", "");
                            // The dash-removal branch. As in the first watcher, the digit before
                            // the removed dash is dropped too.
                            if (start == 3) {
                                txt = removeRange(txt, start - 1, s.toString().length() - 1);
                            } else if (start == 7) {
                                txt = removeRange(txt, start - 2, s.toString().length() - 2);
                            }


                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "", part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }
                            int finalPosition = start;

                            ivrNumberField2.removeTextChangedListener(this);
                            ivrNumberField2.setText(newTxt.toString());

                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition -= 1;
                            }

                            if (finalPosition <= ivrNumberField2.getText().toString().length()) {
                                ivrNumberField2.setSelection(finalPosition);
                            } else {
                                ivrNumberField2.setSelection(ivrNumberField2.getText().toString().length());
                            }

                            ivrNumberField2.addTextChangedListener(this);
                        } else {
                            ivrNumberField2.removeTextChangedListener(this);
                            ivrNumberField2.setText("");
                            ivrNumberField2.addTextChangedListener(this);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Same formatting for the first text number field. Values set here by code, such as
            // the single space written when hideShowText is not "1", pass through this watcher
            // too.
            textNumberField.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // A one-character setText on an empty field also arrives here as before 0 and
                    // count 1, so it is reformatted like a keystroke.
                    if (before == 0 && count == 1) {
                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {


                            txt = txt.replace("-", "");

                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "";
                            String part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }

                            textNumberField.removeTextChangedListener(this);
                            textNumberField.setText(newTxt.toString());

                            int finalPosition = start;
                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition += 2;
                            } else {
                                finalPosition++;
                            }

                            if (finalPosition <= textNumberField.getText().toString().length()) {
                                textNumberField.setSelection(finalPosition);
                            } else {
                                textNumberField.setSelection(textNumberField.getText().toString().length());
                            }

                            textNumberField.addTextChangedListener(this);
                        } else {
                            textNumberField.removeTextChangedListener(this);
                            textNumberField.setText("");
                            textNumberField.addTextChangedListener(this);
                        }
                    }
                    // Deletion path for textNumberField, with the same cursor rules as the IVR
                    // fields.
                    if (before == 1 && count == 0) {


                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {

                            txt = txt.replace("-", "");
                            if (start == 3) {
                                txt = removeRange(txt, start - 1, s.toString().length() - 1);
                            } else if (start == 7) {
                                txt = removeRange(txt, start - 2, s.toString().length() - 2);
                            }


                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "", part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }
                            int finalPosition = start;

                            textNumberField.removeTextChangedListener(this);
                            textNumberField.setText(newTxt.toString());

                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition -= 1;
                            }

                            if (finalPosition <= textNumberField.getText().toString().length()) {
                                textNumberField.setSelection(finalPosition);
                            } else {
                                textNumberField.setSelection(textNumberField.getText().toString().length());
                            }

                            textNumberField.addTextChangedListener(this);
                        } else {
                            textNumberField.removeTextChangedListener(this);
                            textNumberField.setText("");
                            textNumberField.addTextChangedListener(this);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Same formatting for textNumberField2, self-contained apart from the shared
            // removeRange helper.
            textNumberField2.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                    // Example: typing "1" at 0 into an empty field gives "1", with the cursor
                    // moved to 1 and clamped to the length.
                    if (before == 0 && count == 1) {
                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {


                            txt = txt.replace("-", "");

                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "";
                            String part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }

                            textNumberField2.removeTextChangedListener(this);
                            textNumberField2.setText(newTxt.toString());

                            int finalPosition = start;
                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition += 2;
                            } else {
                                finalPosition++;
                            }

                            if (finalPosition <= textNumberField2.getText().toString().length()) {
                                textNumberField2.setSelection(finalPosition);
                            } else {
                                textNumberField2.setSelection(textNumberField2.getText().toString().length());
                            }

                            textNumberField2.addTextChangedListener(this);
                        } else {
                            textNumberField2.removeTextChangedListener(this);
                            textNumberField2.setText("");
                            textNumberField2.addTextChangedListener(this);
                        }
                    }
                    // Deletion path for textNumberField2. Deleting the only character clears the
                    // field through the else branch.
                    if (before == 1 && count == 0) {


                        String txt = s.toString();

                        if (txt != null && txt.length() > 0) {

                            txt = txt.replace("-", "");
                            if (start == 3) {
                                txt = removeRange(txt, start - 1, s.toString().length() - 1);
                            } else if (start == 7) {
                                txt = removeRange(txt, start - 2, s.toString().length() - 2);
                            }


                            String part1 = "";
                            if (txt.length() >= 3) {
                                part1 = txt.substring(0, 3);
                            } else if (txt.length() < 3) {
                                part1 = txt.substring(0, txt.length());
                            }

                            String part2 = "", part3 = "";
                            if (txt.length() >= 6) {
                                part2 = txt.substring(3, 6);
                                part3 = txt.substring(6, txt.length());
                            } else if (txt.length() > 3 && txt.length() < 6) {
                                part2 = txt.substring(3, txt.length());
                            }


                            StringBuffer newTxt = new StringBuffer();

                            if (part1 != null && part1.length() > 0) {
                                newTxt.append(part1);
                            }

                            if (part2 != null && part2.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part2);
                            }

                            if (part3 != null && part3.length() > 0) {
                                newTxt.append("-");
                                newTxt.append(part3);
                            }
                            int finalPosition = start;

                            textNumberField2.removeTextChangedListener(this);
                            textNumberField2.setText(newTxt.toString());

                            if (finalPosition == 3 || finalPosition == 7) {
                                finalPosition -= 1;
                            }

                            if (finalPosition <= textNumberField2.getText().toString().length()) {
                                textNumberField2.setSelection(finalPosition);
                            } else {
                                textNumberField2.setSelection(textNumberField2.getText().toString().length());
                            }

                            textNumberField2.addTextChangedListener(this);
                        } else {
                            textNumberField2.removeTextChangedListener(this);
                            textNumberField2.setText("");
                            textNumberField2.addTextChangedListener(this);
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            saveLink.setVisibility(View.GONE);
            // The disclaimer text comes from config and is wrapped in a font tag so Html.fromHtml
            // renders it in gray.
            disclaimerText.setText(Html.fromHtml("</font> <font color='#7A7A7A'>" + dbHelper.getConfigValue("ML_MyAccount_Text_Disclaimer", accountKey)));

            // Without arguments the flags keep their defaults (false, with push true) and the
            // fields stay empty.
            if (bundle != null) {

                // moduleName becomes null if the MODULENAME key is missing, and that null is what
                // moduleNameView and saveSettings receive.
                moduleName = bundle.getString("MODULENAME");
                textEnabled = bundle.getBoolean("TEXT");
                emailEnabled = bundle.getBoolean("EMAIL");
                pushEnabled = bundle.getBoolean("PUSH");
                ivrEnabled = bundle.getBoolean("IVR");

                smsText = bundle.getString("SmsText");
                emailText = bundle.getString("EmailText");
                ivrText = bundle.getString("IvrText");

                textEnabled2 = bundle.getBoolean("TEXT1");
                emailEnabled2 = bundle.getBoolean("EMAIL1");
                pushEnabled2 = bundle.getBoolean("PUSH1");
                ivrEnabled2 = bundle.getBoolean("IVR1");

                smsText = bundle.getString("SmsText");
                emailText = bundle.getString("EmailText");
                ivrText = bundle.getString("IvrText");

                smsText2 = bundle.getString("SmsText1");
                emailText2 = bundle.getString("EmailText1");
                ivrText2 = bundle.getString("IvrText1");

                // Compared with "1" below and in the text row listeners. A missing key leaves it
                // null.
                hideShowText = bundle.getString("hideShowText");

                // The stored emails are shown as given. A null value clears the field.
                emailField.setText(emailText);

                emailField2.setText(emailText2);

                // A stored 10-digit number without dashes is shown as 3-3-4: "5551234567" becomes
                // "555-123-4567". Any other value is shown unchanged.
                if (smsText != null) {
                    if (!smsText.contains("-")) {
                        if (!smsText.equalsIgnoreCase("") && smsText.length() == 10) {
                            smsText = smsText.substring(0, 3) + "-" + smsText.substring(3, 6) + "-" + smsText.substring(6, 10);
                        }
                    }
                    // The watcher sees this setText as count equal to the whole new length. Unless
                    // that is one character, it leaves the text as given here.
                    textNumberField.setText(smsText);
                }
                if (smsText2 != null) {
                    if (!smsText2.contains("-")) {
                        if (!smsText2.equalsIgnoreCase("") && smsText2.length() == 10) {
                            smsText2 = smsText2.substring(0, 3) + "-" + smsText2.substring(3, 6) + "-" + smsText2.substring(6, 10);
                        }
                    }
                    textNumberField2.setText(smsText2);
                }
                if (ivrText != null) {
                    if (!ivrText.contains("-")) {
                        if (!ivrText.equalsIgnoreCase("") && ivrText.length() == 10) {
                            ivrText = ivrText.substring(0, 3) + "-" + ivrText.substring(3, 6) + "-" + ivrText.substring(6, 10);
                        }
                    }
                    ivrNumberField.setText(ivrText);
                }
                if (ivrText2 != null) {
                    if (!ivrText2.contains("-")) {
                        if (!ivrText2.equalsIgnoreCase("") && ivrText2.length() == 10) {
                            ivrText2 = ivrText2.substring(0, 3) + "-" + ivrText2.substring(3, 6) + "-" + ivrText2.substring(6, 10);
                        }
                    }
                    ivrNumberField2.setText(ivrText2);
                }


                moduleNameView.setText(moduleName);
                // Checkbox state and field visibility follow the flag only when the channel's
                // config switch is on. Otherwise they keep their layout defaults, and the row
                // itself is hidden by updateRowVisibility.
                if (dbHelper.isConfigEnabled("MyAccount.Settings.Text")) {

                    if (textEnabled) {
                        textCheckBox.setChecked(true);
                        textNumberField.setVisibility(View.VISIBLE);
                        // Unless hideShowText is "1", the number just loaded is replaced by a
                        // single space. At save that counts as blank for blankCount, and fails the
                        // 10-digit check in the else branch.
                        if (!hideShowText.equals("1")) {
                            textNumberField.setText(" ");
                        }
                    } else {
                        textCheckBox.setChecked(false);
                        textNumberField.setVisibility(View.GONE);
                    }
                }
                if (dbHelper.isConfigEnabled("MyAccount.Settings.Email")) {
                    if (emailEnabled) {
                        emailCheckBox.setChecked(true);
                        emailField.setVisibility(View.VISIBLE);
                    } else {
                        emailCheckBox.setChecked(false);
                        emailField.setVisibility(View.GONE);
                    }
                }

                if(dbHelper.isConfigEnabled("MyAccount.Settings.IVR")) {
                    if (ivrEnabled) {
                        ivrCheckBox.setChecked(true);
                        ivrNumberField.setVisibility(View.VISIBLE);
                    } else {
                        ivrCheckBox.setChecked(false);
                        ivrNumberField.setVisibility(View.GONE);
                    }

                }


            }

            // Checks are looser than the save button's: there is no blank count, no minimum email
            // length and no first-three-digit rule, and the second text number is not checked. The
            // first chain, for email 1 and IVR 1, only shows a message. The second chain alone
            // decides whether saveSettings runs.
            saveLink.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Boolean isEmaailValid = false;
                    Boolean isEmail2Valid = false;
                    String Ivrnum = ivrNumberField.getText().toString();
                    String Textnum = textNumberField.getText().toString();
                    String Ivrnum2 = ivrNumberField2.getText().toString();
                    String Textnum2 = textNumberField2.getText().toString();
                    if (Ivrnum.contains("-")) {
                        Ivrnum = Ivrnum.replace("-", "");
                    }
                    if (Textnum.contains("-")) {
                        Textnum = Textnum.replace("-", "");
                    }
                    if (Ivrnum2.contains("-")) {
                        Ivrnum2 = Ivrnum2.replace("-", "");
                    }
                    if (Textnum2.contains("-")) {
                        Textnum2 = Textnum2.replace("-", "");
                    }

                    if (!emailField.getText().toString().equalsIgnoreCase("")) {
                        isEmaailValid = Utils.isValidEmail(emailField.getText().toString());
                    }
                    if (!emailField2.getText().toString().equalsIgnoreCase("")) {
                        isEmail2Valid = Utils.isValidEmail(emailField2.getText().toString());
                    }


                    // One message covers both a blank and an invalid first email. It uses the
                    // language value under the key shown, not getInvalidErrorMessage.
                    if (emailEnabled && (emailField.getText().toString().trim().equalsIgnoreCase("") || !isEmaailValid)) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getLanguageValue("ML_CONNECTME_Lbl_ReporterEmail", accountKey), 1,
                                dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                        emailField.requestFocus();
                    } else if (ivrEnabled && (Ivrnum.equalsIgnoreCase("") || Ivrnum.length() < 10)) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey), 1,
                                dbHelper.getConfigValue(getString(2131689776), accountKey), "");

                        ivrNumberField.requestFocus();
                    }

                    // Starts a new chain, so a failure above does not stop it. When only the first
                    // set fails, this chain can still reach the else branch and save.
                    if (emailEnabled2 && (emailField2.getText().toString().trim().equalsIgnoreCase("") || !isEmail2Valid)) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getLanguageValue("ML_CONNECTME_Lbl_ReporterEmail", accountKey), 1,
                                dbHelper.getConfigValue(getString(2131689776), accountKey), "");
                        emailField2.requestFocus();
                    } else if (ivrEnabled2 && (Ivrnum2.equalsIgnoreCase("") || Ivrnum2.length() < 10)) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey), 1,
                                dbHelper.getConfigValue(getString(2131689776), accountKey), "");

                        ivrNumberField2.requestFocus();
                    } else if (textEnabled && (Textnum.equalsIgnoreCase("") || Textnum.length() < 10)) {
                        Utils.showChoiceDialog(requireActivity(), dbHelper.getConfigValue(getString(2131689763), accountKey),
                                dbHelper.getConfigValue("ML_Registeration_Msg_ValidMNum", accountKey), 1,
                                dbHelper.getConfigValue(getString(2131689776), accountKey), "");

                        textNumberField.requestFocus();
                    } else {
                        // All four changed flags are recomputed here, including ivrChanged, which
                        // the save button leaves untouched.
                        if (bundle != null) {

                            if (bundle.getBoolean("TEXT") == textEnabled) {
                                textChanged = false;
                            } else {
                                textChanged = true;
                            }

                            if (bundle.getBoolean("IVR") == ivrEnabled) {
                                ivrChanged = false;
                            } else {
                                ivrChanged = true;
                            }

                            if (bundle.getBoolean("TEXT1") == textEnabled2) {
                                textChanged2 = false;
                            } else {
                                textChanged2 = true;
                            }
                            if (bundle.getBoolean("IVR1") == ivrEnabled2) {
                                ivrChanged2 = false;
                            } else {
                                ivrChanged2 = true;
                            }

                        }

                        utilities.hideKeyboard(requireActivity());

                        // Same call as the save button except for the emails: here the first email
                        // takes the eighth slot and the second email the ninth.
                        callback.saveSettings(moduleName, textEnabled, textEnabled2, Textnum, Textnum2, emailEnabled, emailEnabled2, emailField.getText().toString().trim(), emailField2.getText().toString().trim(), pushEnabled, pushEnabled2, ivrEnabled, ivrEnabled2, Ivrnum, Ivrnum2, textChanged, textChanged2, ivrChanged, ivrChanged2);
                    }
                }
            });

            // Each click flips the flag, the checkbox follows it, and the email field is shown
            // only while the flag is on. Hiding the field keeps its text, but the save handlers
            // ignore disabled channels.
            emailRow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (emailEnabled) {
                        emailEnabled = false;
                        emailCheckBox.setChecked(false);
                        emailField.setVisibility(View.GONE);
                    }
                    else {
                        emailEnabled = true;
                        emailCheckBox.setChecked(true);
                        emailField.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Second-set email row. It toggles emailEnabled2 the same way and leaves the first set
            // alone.
            emailRow2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (emailEnabled2) {
                        emailEnabled2 = false;
                        emailCheckBox2.setChecked(false);
                        emailField2.setVisibility(View.GONE);
                    }
                    else {
                        emailEnabled2 = true;
                        emailCheckBox2.setChecked(true);
                        emailField2.setVisibility(View.VISIBLE);
                    }

                }
            });


            // Turning text off hides the field and keeps its text. Turning it back on shows the
            // field again.
            textRow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (textEnabled) {
                        textEnabled = false;
                        textCheckBox.setChecked(false);
                        textNumberField.setVisibility(View.GONE);
                    }

                    else {
                        textEnabled = true;
                        textCheckBox.setChecked(true);
                        textNumberField.setVisibility(View.VISIBLE);

                        // Unless hideShowText is "1", re-enabling the row replaces the number with
                        // a single space, so the user has to type it again to pass validation.
                        if (!hideShowText.equals("1")) {
                            textNumberField.setText(" ");

                        }
                    }

                }
            });


            // Toggles textEnabled2. On re-enable it may blank both text fields, not just the
            // second one.
            textRow2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (textEnabled2) {
                        textEnabled2 = false;
                        textCheckBox2.setChecked(false);
                        textNumberField2.setVisibility(View.GONE);
                    }

                    else {
                        textEnabled2 = true;
                        textCheckBox2.setChecked(true);
                        textNumberField2.setVisibility(View.VISIBLE);
                        if (!hideShowText.equals("1")) {
                            textNumberField.setText(" ");
                            textNumberField2.setText(" ");
                        }
                    }

                }
            });

            // Push has no input field, so a click only flips pushEnabled and its checkbox.
            // pushEnabled2 has no row listener here.
            pushRow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (pushEnabled) {
                        pushEnabled = false;
                        pushCheckBox.setChecked(false);
                    }
                    else {
                        pushEnabled = true;
                        pushCheckBox.setChecked(true);
                    }

                }
            });

            // Toggles ivrEnabled and the visibility of the first IVR field. The number text is
            // kept while hidden.
            ivrRow.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ivrEnabled) {
                        ivrEnabled = false;
                        ivrCheckBox.setChecked(false);
                        ivrNumberField.setVisibility(View.GONE);
                    }
                    else {
                        ivrEnabled = true;
                        ivrCheckBox.setChecked(true);
                        ivrNumberField.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Toggles ivrEnabled2 and shows or hides ivrNumberField2, matching the other
            // second-set rows.
            ivrRow2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ivrEnabled2) {
                        ivrEnabled2 = false;
                        ivrCheckBox2.setChecked(false);
                        ivrNumberField2.setVisibility(View.GONE);
                    }

                    else {
                        ivrEnabled2 = true;
                        ivrCheckBox2.setChecked(true);
                        ivrNumberField2.setVisibility(View.VISIBLE);
                    }

                }
            });


            // Runs after every listener is attached, so a read-only screen keeps the listeners but
            // loses the save button and field editing.
            applyEditPermissions();
            // Runs last so that text set earlier, including the disclaimer and module name, is in
            // place before the views are passed through translateViews.
            globalAccess.translateViews((ViewGroup) parentView);
        } catch (Exception e) {
            // Any failure during setup lands here. It is only logged, so the screen can show with
            // some listeners or values missing.
            e.printStackTrace();
        }
        return parentView;
    }



    /**
     * Shows or hides the first-set email, IVR and text rows according to their config switches.
     * The push row and second-set rows are not touched. It is public, but it needs onCreateView to
     * have set dbHelper and the rows first.
     */
    public void updateRowVisibility() {

        try {

            if (dbHelper.isConfigEnabled("MyAccount.Settings.Email")) {
                emailRow.setVisibility(View.VISIBLE);
            } else {
                emailRow.setVisibility(View.GONE);
            }
            if (dbHelper.isConfigEnabled("MyAccount.Settings.IVR")) {
                ivrRow.setVisibility(View.VISIBLE);
            } else {
                ivrRow.setVisibility(View.GONE);
            }
            if (dbHelper.isConfigEnabled("MyAccount.Settings.Text")) {
                textRow.setVisibility(View.VISIBLE);
            } else {
                textRow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // An exception here, for example from a null dbHelper or row before onCreateView, is
            // only logged. Rows handled before the failure keep their new visibility.
            e.printStackTrace();
        }
    }

}
