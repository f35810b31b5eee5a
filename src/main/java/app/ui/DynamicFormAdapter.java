/*
 * Builds a scrollable form from a list of FormControl descriptions, one row per entry.
 * getItemViewType returns each entry's control type, which picks the row layout in
 * onCreateViewHolder and the branch in bindHolder. Each branch fills its row and attaches
 * listeners. On a row's first bind, bindHolder also stores a FormControl copy in valuesByPosition
 * under the row's position. Text watchers, checkbox listeners, the phone-type and question pickers
 * and autocomplete selection all write user input into those copies, and getValues hands the map
 * to the caller. Displayed strings are looked up through dbHelper in the language read at
 * construction.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.adapters.smartform.SmartFormAutoCompleteAdapter;
import com.solsavo.scm_mobile.login.controller.Registration_Screen;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.DelayAutoCompleteTextView;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.PasswordPolicy;
import com.solsavo.scm_mobile.utilities.PasswordRules;
import com.solsavo.scm_mobile.utilities.PhoneNumberHyphenFilter;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.SimpleTextWatcher;
import com.solsavo.scm_mobile.utilities.customviews.NonScrollListView;

import app.util.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

import form.FormControl;
import registration.PhoneType;
import app.model.SecurityQuestion;
import app.smartform.FormSource;
import theme.ThemeColors;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder gets a plain ViewHolder and casts it
 * to BaseHolder. That cast holds because every holder returned from onCreateViewHolder extends
 * BaseHolder.
 */
public class DynamicFormAdapter extends RecyclerView.Adapter {

    /**
     * Read once in the constructor and passed to every getConfigValue call, so text already bound
     * keeps the language that was active when the adapter was built.
     */
    String languageCode;
    /**
     * The caller's list itself is kept, not a copy, so the setChecked and setValue calls made on
     * its entries during binding change the caller's objects too.
     */
    private ArrayList<FormControl> items = null;
    private Activity activity;
    /**
     * Rule messages loaded from PasswordRules in the constructor; every password row passes them
     * to populateRuleList to build its suggestion list.
     */
    private String[] stateCodes = null;
    GlobalAccess appContext;
    SharedprefStorage prefs;
    /**
     * Shared by both picker dialogs. Each dialog resets it to -1 ("no row preselected") when it
     * opens, and its single-choice listener overwrites it, so only one picker may be open at a
     * time.
     */
    int selectedIndex = -1;
    /**
     * Labels of the question dialog now open, after the excluded question is removed;
     * selectedIndex indexes this array, not sourceItems.
     */
    String[] choiceLabels = null;
    /**
     * Phone type names in optionItems order, so an index chosen in the dialog maps straight back
     * to the matching optionItems entry.
     */
    String[] lookupNames = null;
    ArrayList sourceItems;
    /**
     * Rebuilt for each question dialog, mapping a question id to its localized label; the OK
     * handler reverses it with getKey to recover the id.
     */
    CodeMap valueLookup = null;
    public ScmDBHelper dbHelper = null;
    /**
     * Labels last picked in the rows with field type 84 (optionA) and 88 (optionB); each row's
     * picker leaves out the label held by the other.
     */
    String optionA = "";
    String optionB = "";
    /**
     * Keys are the row position as a decimal string, for example "3", and values are the
     * FormControl snapshots built on first bind. Every listener reads and writes through these
     * string keys.
     */
    HashMap valuesByPosition = new HashMap<>();
    Animation fadeAnimation = null;
    /**
     * A single flag for the whole adapter, so toggling visibility in one password row changes the
     * state the next toggle in any other password row starts from.
     */
    boolean passwordVisible = false;
    private ArrayList optionItems;
    /**
     * Localized once in the constructor and reused as the hint text under every password row.
     */
    private String submitLabel = null;

    private final int fixedType = 1;

    /**
     * Setup runs inside a try that only prints the stack trace; dbHelper and languageCode must
     * already be set by the time the lines after the try use them.
     */
    public DynamicFormAdapter(Activity activity, ArrayList items, ArrayList
            source, ArrayList options) {
        super();
        try {
            this.activity = activity;
            this.items = items;

            appContext = (GlobalAccess) this.activity.getApplicationContext();
            prefs = SharedprefStorage.getInstance(this.activity);

            dbHelper = ScmDBHelper.getInstance(this.activity);
            languageCode = prefs
                    .getString(com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.getLanguageKey());

            this.sourceItems = source;
            this.optionItems = options;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Depends on dbHelper and languageCode from the try block above, so it has to stay after
        // it.
        submitLabel = dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Submit), languageCode);
        stateCodes = PasswordRules.getRuleMessages(this.activity);
    }

    /**
     * Activity.getCurrentFocus returns null when no view has focus; the resulting
     * NullPointerException is absorbed by the catch, making the call a no-op in that case.
     */
    private void clearCurrentFocus() {
        try {
            activity.getCurrentFocus().clearFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only the last row gets IME_ACTION_DONE on the given fields. With 5 items, position 4 passes
     * the check and positions 0 to 3 return early, keeping their layout default.
     */
    private void setImeOptionsForLast(int position, EditText... views) {
        try {
            if (items.size() - 1 != position) {
                return;
            }

            for (int i = 0; i < views.length; i++) {
                views[i].setImeOptions(EditorInfo.IME_ACTION_DONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its space in the row layout.
     */
    private void setProgressVisible(ProgressBar progress, boolean isVisible) {

        if (isVisible) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }

    }

    /**
     * Opens a full-screen dialog with a title, a WebView loading url and a close button. It is
     * used for the linked terms text of checkbox rows. Only Resources.NotFoundException is caught
     * here; any other exception propagates to the caller.
     */
    private void showWebDialog(String title, String url) {
        try {
            fadeAnimation = AnimationUtils.loadAnimation(activity, R.anim.push_down_in);
            final Dialog alert = new Dialog(activity);
            // A transparent window background leaves only the inflated layout's own background
            // visible around the content.
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alert.setContentView(R.layout.registration_terms_webview);
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(alert.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.horizontalMargin = -10;
            wmlp.verticalMargin = -10;
            alert.getWindow().setAttributes(wmlp);
            View rel_generalBackground = alert.findViewById(R.id.generalbackground);
            // The background view is optional in the layout; its color is parsed from the string
            // stored under getLanguage in shared preferences.
            if (rel_generalBackground != null) {
                rel_generalBackground.setBackgroundColor(Color.parseColor(SharedprefStorage.getInstance(activity).getLanguage()));
            }
            final Button btn_OK = (Button) alert
                    .findViewById(R.id.btn_close);
            final WebView webView = (WebView) alert.findViewById(R.id.web_termscondition);
            webView.setVerticalScrollBarEnabled(false);
            final TextView txtTitle = (TextView) alert.findViewById(R.id.web_txtHead);
            final LinearLayout ll_main = (LinearLayout) alert.findViewById(R.id.ll_main);
            ll_main.startAnimation(fadeAnimation);

            txtTitle.setText(title);

            WebSettings webSettings1 = webView.getSettings();
            webSettings1.setJavaScriptEnabled(true);
            webSettings1.setDomStorageEnabled(true);
            webSettings1.setLoadsImagesAutomatically(true);
            webSettings1.setLoadWithOverviewMode(true);
            webSettings1.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings1.setBuiltInZoomControls(true);
            webSettings1.setSupportZoom(true);
            webSettings1.setAllowFileAccess(true);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            // Installing any WebViewClient keeps link navigation inside this WebView instead of
            // handing it to another app; both overrides only delegate to the default behaviour.
            webView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            });
            webView.loadUrl(url);
            btn_OK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            alert.show();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a single-choice dialog of phone types from optionItems. OK writes the chosen name into
     * textButton and the matching code into the row's stored FormControl.
     */
    void showOptionPicker(final EditText textButton, final int position) {
        try {
            selectedIndex = -1;
            lookupNames = new String[optionItems.size()];

            for (int i = 0; i < optionItems.size(); i++) {
                lookupNames[i] = ((PhoneType) optionItems.get(i)).getName();
                // A case-insensitive name match against the field's current text preselects that
                // row, so reopening the dialog shows the previous choice.
                if (textButton.getText().toString().equalsIgnoreCase(lookupNames[i])) {
                    selectedIndex = i;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_SelectaPhoneType), languageCode));
            // A tap only records the index; nothing is written until OK is pressed, so Cancel
            // leaves both the field and the stored value unchanged.
            builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(this.activity, lookupNames), selectedIndex, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    selectedIndex = which;

                }
            });
            builder.setPositiveButton(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_OK), languageCode), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    try {

                        // If OK is pressed with nothing selected, selectedIndex is -1, the array
                        // access throws, and the catch below leaves the field and value as they
                        // were.
                        textButton.setText(lookupNames[selectedIndex]);


                        // The stored entry is changed in place; putting it back under the same key
                        // keeps the map consistent without creating a new object.
                        FormControl item = (FormControl) valuesByPosition.get("" + position);
                        if (item != null) {
                            item.setRequired(true);
                            // The field shows the readable name, but the value sent on is the
                            // type's code from the same index.
                            item.setValue(((PhoneType) optionItems.get(selectedIndex)).getCode());
                            valuesByPosition.put("" + position, item);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.setNegativeButton(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Cancel), languageCode), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a dialog of localized security questions, leaving out the one whose label equals
     * exclude. OK writes the chosen label into textButton and saves its id and text on the row's
     * stored entry. editText is the answer field paired with the question.
     */
    void showSourcePicker(final EditText textButton, String exclude, final int position, final EditText editText) {
        try {
            // The answer is cleared each time the picker opens, before any choice is made, so even
            // a cancelled dialog leaves the answer empty.
            if (editText != null)
                editText.setText("");

            valueLookup = new CodeMap();
            // A non-empty exclude reserves one slot fewer, which expects exactly one question to
            // match it. With 3 questions and exclude set to the second one's label, the array has
            // length 2.
            if (exclude != null && !exclude.equalsIgnoreCase("")) {
                choiceLabels = new String[sourceItems.size() - 1];
            } else {
                choiceLabels = new String[sourceItems.size()];
            }

            selectedIndex = -1;


            // i walks every question while j only advances for kept ones. With exclude equal to
            // question 1's label, questions 0 and 2 land at j = 0 and j = 1.
            for (int i = 0, j = 0; i < sourceItems.size(); i++) {

                // Exclusion compares localized labels, not ids, because optionA and optionB hold
                // the labels shown to the user.
                if (!(exclude.equalsIgnoreCase(dbHelper.getConfigValue(((SecurityQuestion) sourceItems.get(i)).getQuestion(), languageCode)))) {
                    choiceLabels[j] = dbHelper.getConfigValue(((SecurityQuestion) sourceItems.get(i)).getQuestion(), languageCode);
                    valueLookup.put(((SecurityQuestion) sourceItems.get(i)).getId(), dbHelper.getConfigValue(((SecurityQuestion) sourceItems.get(i)).getQuestion(), languageCode));
                    // The preselected index is j, the position in the filtered array, so it lines
                    // up with what the dialog displays.
                    if (textButton.getText().toString().equalsIgnoreCase(dbHelper.getConfigValue(((SecurityQuestion) sourceItems.get(i)).getQuestion(), languageCode))) {
                        selectedIndex = j;
                    }
                    j++;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Select_a_Question_), languageCode));
            builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(this.activity, choiceLabels), selectedIndex, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    selectedIndex = which;
                }
            });
            builder.setPositiveButton(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_OK), languageCode), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {

                        // Uses selectedIndex from the filtered array; -1 from an untouched dialog
                        // throws here and the catch skips the rest.
                        textButton.setText(choiceLabels[selectedIndex]);

                        // Once a question is picked, the answer field always shows the required
                        // hint, whatever the row's own required flag says.
                        editText.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));

                        // The chosen label is remembered by field type so the paired row's next
                        // picker can leave it out. Picking Q2 in a type-84 row sets optionA, and
                        // the type-88 row then lists every question but Q2.
                        if (items.get(position).getFieldType() == 84) {
                            optionA = choiceLabels[selectedIndex];
                        }
                        if (items.get(position).getFieldType() == 88) {
                            optionB = choiceLabels[selectedIndex];
                        }
                        FormControl item = (FormControl) valuesByPosition.get("" + position);
                        if (item != null) {
                            item.setRequired(true);
                            // Reverse lookup through valueLookup turns the chosen label back into
                            // the question id saved as the option id.
                            item.setOptionId((String) valueLookup.getKey(choiceLabels[selectedIndex]));
                            item.setOptionText(choiceLabels[selectedIndex]);
                            valuesByPosition.put("" + position, item);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            builder.setNegativeButton(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Cancel), languageCode), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the live map, not a copy, keyed by position strings. Rows that were never bound have
     * no entry, because entries are created during binding.
     */
    public HashMap getValues() {
        return valuesByPosition;
    }

    /**
     * Returns the same list the adapter binds from, including the checked and value changes made
     * by listeners.
     */
    public ArrayList getItems() {

        return items;

    }

    /**
     * Loads the bundled font asset and applies the same stored color string that the web dialog
     * uses for its background; a null view is ignored.
     */
    void applyTextStyle(TextView txtView) {
        if (txtView == null)
            return;

        setFontFromAsset(txtView, "Myriad_Pro_Regular");
        setTextColorValue(txtView, Color.parseColor(SharedprefStorage.getInstance(activity).getLanguage()));
    }


    /**
     * Fills one row according to its view type and wires its listeners. Most branches first check
     * that the entry's control type matches and that it is visible, leaving the inflated layout
     * untouched otherwise. Only Resources.NotFoundException and NumberFormatException are caught;
     * anything else reaches RecyclerView.
     */
    public void bindHolder(BaseHolder holder, final int position) {
        try
        {
            // The view type is the entry's control type (see getItemViewType), so the holder cast
            // in each case matches what onCreateViewHolder created for that type.
            switch (holder.getItemViewType())
            {
                case 1:
            {
                if (items.get(position).getControlType() == 1 && items.get(position).isVisible()) {

                    // Marks this holder as not recyclable, so RecyclerView will not hand it to
                    // another position while the listeners added below are attached.
                    holder.setIsRecyclable(false);

                    TextInputHolder view_holder = (TextInputHolder) holder;
                    // A fresh object is built on every bind, but it is only stored when the
                    // position has no entry yet. Later binds keep the existing entry and whatever
                    // the user typed into it.
                    FormControl item = new FormControl();

                    view_holder.input.setInputType(InputType.TYPE_CLASS_TEXT);
                    view_holder.label.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    view_holder.helpIcon.setTag(position);

                    if (items.get(position).isRequired()) {
                        view_holder.input.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                    } else {
                        view_holder.input.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                    }

                    // Installs the length filter and, for filter types 1 and 2, a validation
                    // filter keyed by the field type; later steps in this branch can replace these
                    // filters.
                    setTypeOfInput(view_holder.input, items.get(position).getMaxLength(), items.get(position).getFilterType(), items.get(position).getFieldType());

                    // Filter type 0 means a numeric keyboard; field type 4 also accepts a hyphen,
                    // both here and in the text branch below.
                    if (items.get(position).getFilterType() == 0) {
                        view_holder.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        if (items.get(position).getFieldType() == 4) {
                            view_holder.input.setKeyListener(DigitsKeyListener.getInstance("0123456789" + "-"));
                        } else
                            view_holder.input.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
                    } else {
                        if (items.get(position).getFieldType() == 4) {
                            view_holder.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                            view_holder.input.setKeyListener(DigitsKeyListener.getInstance("0123456789" + "-"));
                        } else {
                            view_holder.input.setInputType(InputType.TYPE_CLASS_TEXT);
                        }

                    }
                    if (items.get(position).getFieldType() == 38) {
                        // setMaxLength replaces the filter array set by setTypeOfInput, so this
                        // row keeps only a length limit two characters above the configured
                        // maximum.
                        setMaxLength(view_holder.input, items.get(position).getMaxLength() + 2);
                        view_holder.input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        // The hyphen filter is attached as a text watcher, not an InputFilter, so
                        // it is unaffected by the setFilters calls in this branch.
                        PhoneNumberHyphenFilter phoneNumberFilter = new PhoneNumberHyphenFilter(3, 6, view_holder.input, activity, null);
                        view_holder.input.addTextChangedListener(phoneNumberFilter);
                    }

                    if (items.get(position).hasHelp()) {
                        view_holder.helpIcon.setVisibility(View.VISIBLE);
                    }
                    // Field types 18 and 115 are masked. Their text is cleared here, but the
                    // stored value is written back further down, so the last setText decides what
                    // is shown.
                    if (items.get(position).getFieldType() == 18 || items.get(position).getFieldType() == 115) {
                        view_holder.input.setTransformationMethod(new PasswordTransformationMethod());
                        view_holder.input.setText("");
                        if (items.get(position).isPasswordPolicyEnabled()) {
                            setMaxLength(view_holder.input, 15);
                        }
                        // These password policy flags only reach the stored entry on the first
                        // bind, when the check below saves this new object; later binds discard
                        // them.
                        item.setPasswordPolicyText(items.get(position).getPasswordPolicyText());
                        item.setDigitRequired(items.get(position).isDigitRequired());
                        item.setUpperCaseRequired(items.get(position).isUpperCaseRequired());
                        item.setLowerCaseRequired(items.get(position).isLowerCaseRequired());
                        item.setSpecialCharRequired(items.get(position).isSpecialCharRequired());
                        item.setPasswordPolicyEnabled(items.get(position).isPasswordPolicyEnabled());
                        // Rejects any input that contains whitespace
                        InputFilter filter = new InputFilter() {
                            @Override
                            public CharSequence filter(CharSequence source, int start, int end,
                                                       Spanned dest, int dstart, int dend) {
                                for (int i = start; i < end; i++) {
                                    if (Character.isWhitespace(source.charAt(i))) {
                                        return "";
                                    }
                                }
                                return null;
                            }
                        };
                        // setFilters replaces the whole filter array, so the length and validation
                        // filters installed above are dropped for these rows, leaving only the
                        // whitespace filter.
                        view_holder.input.setFilters(new InputFilter[]{filter});
                    } else {
                        view_holder.input.setTransformationMethod(new HideReturnsTransformationMethod());
                    }


                    // First bind of this position only. It copies the description into the new
                    // entry and keeps a reference to this EditText as the entry's input view.
                    if (valuesByPosition.get("" + position) == null) {
                        item.setLabel(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                        item.setRequired(items.get(position).isRequired());
                        item.setTitle(items.get(position).getTitle());
                        item.setMinLength(items.get(position).getMinLength());
                        item.setMaxLength(items.get(position).getMaxLength());
                        item.setFieldType(items.get(position).getFieldType());
                        item.setParamName(items.get(position).getParamName());
                        item.setFilterType(items.get(position).getFilterType());
                        item.setErrorMessage(items.get(position).getErrorMessage());
                        item.setInputView(view_holder.input);
                        item.setValue(items.get(position).getValue());
                        valuesByPosition.put(String.valueOf(position), item);
                    }

                    // The tag lets the shared watcher code find its position from the view alone.
                    view_holder.input.setTag(position);
                    // Restores the stored value, so scrolling a row out and back shows what the
                    // user typed rather than the entry's default.
                    view_holder.input.setText(((FormControl) valuesByPosition.get(String.valueOf(position))).getValue());

                    // Each change copies the full text into the stored entry found through the
                    // view's tag, keeping valuesByPosition current without a separate save step.
                    view_holder.input.addTextChangedListener(new SimpleTextWatcher(view_holder.input) {
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                EditText focused = this.watchedView;
                                int pos = (Integer) focused.getTag();
                                FormControl item = (FormControl) valuesByPosition.get("" + pos);
                                if (item != null) {
                                    item.setValue(s.toString());
                                    valuesByPosition.put("" + pos, item);
                                }
                                AppLog.debug("DynamicFormAdapter", "" + pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The help icon's tag holds the position, so the handler looks up that entry's
                    // help text when tapped.
                    view_holder.helpIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.showHelp(activity, items.get(position).getHelpText());
                        }
                    });

                    setImeOptionsForLast(position, view_holder.input);
                }
            }
            break;

            case 2: {

                // Password row with a strength bar, a show/hide toggle and a rule list. The stored
                // entry includes the password policy flags on first bind.
                if (items.get(position).getControlType() == 2 && items.get(position).isVisible()) {

                    PasswordInputHolder view_holder = (PasswordInputHolder) holder;
                    FormControl item = new FormControl();
                    // Tints the strength bar's progress drawable white as its resting color before
                    // any text is typed.
                    view_holder.strengthBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
                    view_holder.titleText.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    // set max length

                    setMaxLength(view_holder.passwordInput, items.get(position).getMaxLength());
                    view_holder.passwordInput.setTag(position);
                    view_holder.helpIcon.setTag(position);
                    view_holder.errorText.setTag(position);
                    if (items.get(position).isRequired()) {
                        view_holder.passwordInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                    } else {
                        view_holder.passwordInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                    }

                    if (items.get(position).hasHelp()) {
                        view_holder.helpIcon.setVisibility(View.VISIBLE);
                    }
                    // Masks the input on every bind; the toggle listener below changes this
                    // afterwards.
                    view_holder.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                    // First bind of this position only; it stores both the field description and
                    // the password policy flags from the same entry.
                    if (valuesByPosition.get(position + "") == null) {
                        item.setLabel(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                        item.setRequired(items.get(position).isRequired());
                        item.setTitle(items.get(position).getTitle());
                        item.setMinLength(items.get(position).getMinLength());
                        item.setMaxLength(items.get(position).getMaxLength());
                        item.setFieldType(items.get(position).getFieldType());
                        item.setParamName(items.get(position).getParamName());
                        item.setFilterType(items.get(position).getFilterType());
                        item.setErrorMessage(items.get(position).getErrorMessage());
                        item.setInputView(view_holder.passwordInput);
                        item.setValue(items.get(position).getValue());

                        item.setPasswordPolicyText(items.get(position).getPasswordPolicyText());
                        item.setDigitRequired(items.get(position).isDigitRequired());
                        item.setUpperCaseRequired(items.get(position).isUpperCaseRequired());
                        item.setLowerCaseRequired(items.get(position).isLowerCaseRequired());
                        item.setSpecialCharRequired(items.get(position).isSpecialCharRequired());
                        item.setPasswordPolicyEnabled(items.get(position).isPasswordPolicyEnabled());
                        valuesByPosition.put(String.valueOf(position), item);
                    }
                    // Shows the stored value so a rebound row keeps the password typed so far.
                    view_holder.passwordInput.setText(((FormControl) valuesByPosition.get(String.valueOf(position))).getValue());

                    // Built from the entry's flags for this bind; the strength watcher and the
                    // rule list below both use it.
                    final PasswordPolicy policy = new PasswordPolicy(items.get(position).isPasswordPolicyEnabled(), items.get(position).isUpperCaseRequired(), items.get(position).isLowerCaseRequired(), items.get(position).isDigitRequired(), items.get(position).isSpecialCharRequired());
                    final PasswordInputHolder finalPasswordHolder = view_holder;

                    view_holder.helpIcon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.showHelp(activity, items.get(position).getHelpText());

                        }
                    });

                    // Toggles between hidden and visible password text
                    view_holder.errorText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            int position = (Integer) v.getTag();
                            // The flag starts false, so the first tap sets the masking method and
                            // the next tap sets HideReturnsTransformationMethod.
                            if (!passwordVisible) {
                                passwordVisible = true;
                                view_holder.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());

                            } else {
                                passwordVisible = false;
                                view_holder.passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                            }

                        }
                    });

                    // Rejects any input that contains whitespace
                    InputFilter filter = new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            for (int i = start; i < end; i++) {
                                if (Character.isWhitespace(source.charAt(i))) {
                                    return "";
                                }
                            }
                            return null;
                        }
                    };
                    // Keeps whitespace out of the password by dropping any insertion that contains
                    // it.
                    view_holder.passwordInput.setFilters(new InputFilter[]{filter});
                    // With the policy on, both calls replace the array again: setMaxLength sets a
                    // 15-character limit, then the next line swaps in a limit equal to the entry's
                    // max length. The whitespace filter is gone in both cases.
                    if (items.get(position).isPasswordPolicyEnabled()) {
                        setMaxLength(view_holder.passwordInput, 15);
                        view_holder.passwordInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(items.get(position).getMaxLength())});
                    }

                    view_holder.passwordInput.addTextChangedListener(new SimpleTextWatcher(view_holder.passwordInput) {
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            try {
                                // An invalid or empty password shows no strength rating. Empty
                                // text hides and resets the bar; non-empty text shows the invalid
                                // message at 30 percent.
                                if (!policy.isValid(s.toString())) {

                                    if (s.length() <= 0) {
                                        finalPasswordHolder.strengthText.setText("");
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, Color.WHITE);
                                        finalPasswordHolder.strengthBar.setProgress(0);
                                        setProgressVisible(finalPasswordHolder.strengthBar, false);
                                    } else {
                                        finalPasswordHolder.strengthText.setText(dbHelper.getConfigValue("ML_Msg_Invalid_Password", languageCode));
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, ThemeColors.getColor(activity, R.color.scm_color_reported_stopped));
                                        finalPasswordHolder.strengthBar.setProgress(30);
                                        setProgressVisible(finalPasswordHolder.strengthBar, true);
                                    }


                                } else {

                                    // A valid password is rated by length alone. For example, a
                                    // valid 9-character password falls in the 8 to 10 band:
                                    // yellow, "reasonable", 60 percent.
                                    if (s.length() < 8) {
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, ThemeColors.getColor(activity, R.color.scm_color_reported_stopped));
                                        finalPasswordHolder.strengthText.setText(dbHelper.getConfigValue("ML_Msg_Invalid_Password", languageCode));
                                        finalPasswordHolder.strengthBar.setProgress(30);
                                        setProgressVisible(finalPasswordHolder.strengthBar, true);
                                    } else if (s.length() >= 8 && s.length() <= 10) {
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, Color.YELLOW);
                                        finalPasswordHolder.strengthText.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_Reasonable", languageCode));
                                        finalPasswordHolder.strengthBar.setProgress(60);
                                        setProgressVisible(finalPasswordHolder.strengthBar, true);
                                    } else if (s.length() >= 11 && s.length() <= 13) {
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, Color.GREEN);
                                        finalPasswordHolder.strengthText.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_Strong", languageCode));
                                        finalPasswordHolder.strengthBar.setProgress(90);
                                        setProgressVisible(finalPasswordHolder.strengthBar, true);
                                    } else if (s.length() >= 14 && s.length() <= 15) {
                                        SCMUtils.setProgressTint(finalPasswordHolder.strengthBar, ThemeColors.getColor(activity, R.color.font_highlighter_gray_6));
                                        finalPasswordHolder.strengthText.setText(dbHelper.getConfigValue("ML_Msg_PasswordCheck_VeryStrong", languageCode));
                                        finalPasswordHolder.strengthBar.setProgress(100);
                                        setProgressVisible(finalPasswordHolder.strengthBar, true);
                                    }
                                }
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                        // Saves the full current text into the stored entry and refreshes the rule
                        // suggestion list against it.
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                EditText focused = this.watchedView;
                                int pos = (Integer) focused.getTag();
                                FormControl item = (FormControl) valuesByPosition.get("" + pos);
                                if (item != null) {
                                    AppLog.error("DynamicFormAdapter", "password saved");
                                    item.setValue(finalPasswordHolder.passwordInput.getText().toString());
                                    valuesByPosition.put("" + pos, item);
                                }

                                AppLog.debug("DynamicFormAdapter", "" + pos);
                                PasswordRules.applyFilter(finalPasswordHolder.suggestionList, finalPasswordHolder.passwordInput.getText().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    setImeOptionsForLast(position, view_holder.passwordInput);
                    // Focus shows the strength row and refreshes the rule list from the stored
                    // value; losing focus hides both the row and the bar.
                    view_holder.passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                FormControl item = (FormControl) valuesByPosition.get("" + position);
                                if (item != null) {
                                    PasswordRules.applyFilter(view_holder.suggestionList, item.getValue());
                                }
                                view_holder.strengthRow.setVisibility(View.VISIBLE);
                            } else {
                                view_holder.strengthRow.setVisibility(View.GONE);
                                view_holder.strengthBar.setVisibility(View.GONE);
                            }
                        }
                    });
                    view_holder.hintText.setText(submitLabel);
                    // Builds the rule list from the messages loaded in the constructor, limited to
                    // the rules the policy has turned on.
                    PasswordRules.populateRuleList(activity, view_holder.suggestionList, stateCodes, policy.getEnabledRules());

                }
            }
            break;

            case 3: {
                // Read-only row; only the checkbox text is set, and nothing is stored in
                // valuesByPosition for it.
                if (items.get(position).getControlType() == 3 && items.get(position).isVisible()) {

                    ReadOnlyHolder view_holder = (ReadOnlyHolder) holder;

                    view_holder.checkBox.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                }
            }
            break;
            case 16: {
                // Phone type picker row. The stored entry starts with the description's value, and
                // the picker's OK handler replaces it with the chosen type's code.
                if (items.get(position).getControlType() == 16 && items.get(position).isVisible()) {

                    PickerInputHolder view_holder = (PickerInputHolder) holder;
                    FormControl item = new FormControl();
                    if (items.get(position).isRequired()) {
                        view_holder.pickerInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                    } else {
                        view_holder.pickerInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                    }

                    view_holder.titleText.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    if (valuesByPosition.get(position + "") == null) {
                        item.setLabel(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                        item.setRequired(items.get(position).isRequired());
                        item.setTitle(items.get(position).getTitle());
                        item.setFieldType(items.get(position).getFieldType());
                        item.setParamName(items.get(position).getParamName());
                        item.setValue(items.get(position).getValue());
                        item.setErrorMessage(items.get(position).getErrorMessage());
                        valuesByPosition.put(String.valueOf(position), item);
                    }
                    // The whole container opens the picker, so a tap anywhere on the row works,
                    // not just on the field.
                    view_holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This cast requires the hosting activity to be a Registration_Screen;
                            // any other activity throws here when the row is tapped.
                            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.hideKeyboard((Registration_Screen) activity);
                            showOptionPicker(view_holder.pickerInput, position);
                        }
                    });
                    setImeOptionsForLast(position, view_holder.pickerInput);
                }
            }
            break;
            case 14:
                // Question-and-answer row. primaryInput shows the question label, which comes from
                // the picker; secondaryInput holds the typed answer, which is stored as the
                // entry's value.
                if (items.get(position).getControlType() == 14 && items.get(position).isVisible()) {

                    final DualInputHolder view_holder = (DualInputHolder) holder;
                    FormControl item = new FormControl();
                    if (items.get(position).isRequired()) {
                        view_holder.primaryInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                        view_holder.secondaryInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                    } else {
                        view_holder.primaryInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                        view_holder.secondaryInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                    }
                    view_holder.secondaryInput.setTag(position);
                    // Forces filter type 2, so the answer always gets StrictValidationFilter with
                    // the field type as mask; types 84 and 88 get that filter's wider character
                    // set.
                    setTypeOfInput(view_holder.secondaryInput, items.get(position).getMaxLength(), 2, items.get(position).getFieldType());
                    view_holder.titleText.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    view_holder.subtitleText.setText(dbHelper.getConfigValue(items.get(position).getSubtitle(), languageCode));
                    // First bind only; it also keeps the source key, subtitle and any preset
                    // option id and text from the description.
                    if (valuesByPosition.get(position + "") == null) {
                        item.setLabel(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                        item.setRequired(items.get(position).isRequired());
                        item.setTitle(items.get(position).getTitle());
                        item.setMinLength(items.get(position).getMinLength());
                        item.setFieldType(items.get(position).getFieldType());
                        item.setParamName(items.get(position).getParamName());
                        item.setSourceKey(items.get(position).getSourceKey());
                        item.setValue(items.get(position).getValue());
                        item.setSubtitle(items.get(position).getSubtitle());
                        item.setErrorMessage(items.get(position).getErrorMessage());
                        item.setOptionId(items.get(position).getOptionId());
                        item.setOptionText(items.get(position).getOptionText());
                        item.setInputView(view_holder.secondaryInput);
                        valuesByPosition.put(String.valueOf(position), item);
                    }

                    // The answer and the question label both come back from the stored entry, so a
                    // rebound row shows the user's earlier choice and answer.
                    view_holder.secondaryInput.setText(((FormControl) valuesByPosition.get(String.valueOf(position))).getValue());
                    view_holder.primaryInput.setText(((FormControl) valuesByPosition.get(String.valueOf(position))).getOptionText());
                    // The exclude value depends on the row: a type-84 row leaves out optionB, a
                    // type-88 row leaves out optionA, and any other type excludes nothing.
                    view_holder.container.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.hideKeyboard(activity);
                            // The question chosen in the paired field is left out of the list
                            String exclude = "";
                            if (items.get(position).getFieldType() == 84) {
                                exclude = optionB;
                            } else if (items.get(position).getFieldType() == 88) {
                                exclude = optionA;
                            }
                            showSourcePicker(view_holder.primaryInput, exclude, position, view_holder.secondaryInput);

                        }
                    });
                    // Only the answer is watched; the question side is written by the picker's OK
                    // handler.
                    view_holder.secondaryInput.addTextChangedListener(new SimpleTextWatcher(view_holder.secondaryInput) {
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                EditText focused = this.watchedView;
                                int pos = (Integer) focused.getTag();
                                FormControl item = (FormControl) valuesByPosition.get("" + pos);
                                if (item != null) {
                                    item.setValue(s.toString());
                                    valuesByPosition.put("" + pos, item);
                                }
                                AppLog.debug("DynamicFormAdapter", "" + pos);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // On the last row both fields get the Done action.
                    setImeOptionsForLast(position, view_holder.secondaryInput, view_holder.primaryInput);

                }
                break;

            case 13:
                // Checkbox row. The checked state is kept both in the stored entry and in the
                // caller's item, so rebinding restores it.
                if (items.get(position).getControlType() == 13 && items.get(position).isVisible()) {

                    CheckBoxHolder view_holder = (CheckBoxHolder) holder;
                    FormControl item = new FormControl();
                    view_holder.checkBox.setTag(position);
                    // Field type 62 puts the "agree" text on the checkbox and the title in the
                    // label; tapping the label opens the linked page. Other types use the title as
                    // the checkbox text.
                    if (items.get(position).getFieldType() == 62) {
                        view_holder.checkBox.setText(dbHelper.getConfigValue(activity.getString(R.string.LS_Agree), languageCode));
                        view_holder.labelText.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    } else {
                        view_holder.checkBox
                                .setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                        view_holder.labelText.setText("");
                    }
                    view_holder.checkBox.setChecked(items.get(position).isChecked());


                    if (valuesByPosition.get(position + "") == null) {
                        item.setControlType(items.get(position).getControlType());
                        item.setFieldType(items.get(position).getFieldType());
                        item.setRequired(items.get(position).isRequired());
                        item.setChecked(items.get(position).isChecked());
                        // The value is always "1"; whether the box is ticked is carried only by
                        // the checked flag.
                        item.setValue("1");
                        item.setTitle(items.get(position).getTitle());
                        item.setErrorMessage(items.get(position).getErrorMessage());
                        valuesByPosition.put(String.valueOf(position), item);
                    }

                    // Opens the entry's link URL in the web dialog, using the localized title as
                    // the dialog heading.
                    view_holder.labelText.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(final View v) {

                            showWebDialog(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode), items.get(position).getLinkUrl());
                        }
                    });
                    view_holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            int pos = (Integer) buttonView.getTag();

                            if (buttonView.isChecked()) {

                                FormControl item = (FormControl) valuesByPosition.get("" + pos);
                                if (item != null) {
                                    item.setChecked(true);
                                    valuesByPosition.put("" + pos, item);
                                    // Writes back to the caller's item as well, because the next
                                    // bind sets the checkbox from items, not from the stored
                                    // entry.
                                    items.get(position).setChecked(true);
                                }

                            } else {
                                FormControl item = (FormControl) valuesByPosition.get("" + pos);
                                if (item != null) {
                                    item.setChecked(false);
                                    valuesByPosition.put("" + pos, item);
                                    items.get(position).setChecked(false);
                                }
                            }
                        }
                    });
                }
                break;

            case 29:
                // This branch checks the field type (27) rather than the control type, so other
                // autocomplete entries bind nothing here.
                if (items.get(position).getFieldType() == 27) {

                    final AutoCompleteHolder view_holder = (AutoCompleteHolder) holder;
                    view_holder.searchIcon.setTag(position);


                    // Not recyclable, so the listeners and the adapter attached below stay with
                    // this position.
                    holder.setIsRecyclable(false);

                    view_holder.searchInput.setContext(activity);
                    if (items.get(position).getFilterType() == 0) {
                        view_holder.searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
                        view_holder.searchInput.setKeyListener(DigitsKeyListener.getInstance("0123456789"));

                    } else {
                        view_holder.searchInput.setInputType(InputType.TYPE_CLASS_TEXT);

                    }
                    // Unlike the other branches, the entry is rebuilt and stored on every bind. It
                    // starts from the caller's item value, which is why the selection handlers
                    // below also update items.
                    FormControl item = new FormControl();
                    item.setLabel(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    item.setRequired(items.get(position).isRequired());
                    item.setTitle(items.get(position).getTitle());
                    item.setMinLength(items.get(position).getMinLength());
                    item.setMaxLength(items.get(position).getMaxLength());
                    item.setFieldType(items.get(position).getFieldType());
                    item.setParamName(items.get(position).getParamName());
                    item.setFilterType(items.get(position).getFilterType());
                    item.setErrorMessage(items.get(position).getErrorMessage());
                    item.setValue(items.get(position).getValue());

                    valuesByPosition.put(String.valueOf(position), item);


                    view_holder.labelText.setText(dbHelper.getConfigValue(items.get(position).getTitle(), languageCode));
                    view_holder.searchInput.setText((((FormControl) valuesByPosition.get(String.valueOf(position))).getValue()));
                    view_holder.searchInput.setLoadingIndicator(view_holder.loadingBar);
                    // setMaxLength replaces any earlier filters on this field with a single length
                    // limit.
                    setMaxLength(view_holder.searchInput, item.getMaxLength());
                    if(items.get(position).hasHelp()){
                        view_holder.searchIcon.setVisibility(View.VISIBLE);
                    }else{
                        view_holder.searchIcon.setVisibility(View.GONE);
                    }
                    if (valuesByPosition.get(position) != null && !SCMUtils.isNullOrEmpty(((FormControl) valuesByPosition.get(position)).getValue())) {
                        view_holder.searchInput.setText(((FormControl) valuesByPosition.get(position)).getValue());
                    }


                    // Starts with an empty suggestion list and search type "2"; the item click
                    // handler below only accepts suggestions while the search type stays "2".
                    final SmartFormAutoCompleteAdapter adapter = new SmartFormAutoCompleteAdapter(this.activity,
                            new ArrayList<>(),
                            "2", new SmartFormAutoCompleteAdapter.SelectionListener() {
                        @Override
                        public void onTextSelected(String text) {
                            // Updates the caller's item as well as the stored entry, so the
                            // rebuild on the next bind starts from the chosen text.
                            items.get(position).setValue(text);
                            if (valuesByPosition != null) {
                                item.setValue(text);
                                valuesByPosition.put(String.valueOf(position), item);
                            }
                        }
                    });
                    view_holder.searchInput.setAdapter(adapter);
                    if (items.get(position).isRequired()) {
                        view_holder.searchInput.setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Required), languageCode));
                    } else {
                        view_holder.searchInput
                                .setHint(dbHelper.getConfigValue(activity.getResources().getString(R.string.LS_Optional), languageCode));
                    }
                    view_holder.searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            FormSource city = adapter.getItem(i);
                            if (city != null && adapter.getSearchType().equalsIgnoreCase("2")) {
                                // Passing false to setText keeps the chosen name from restarting
                                // the suggestion filtering.
                                view_holder.searchInput.setText(city.getName(), false);
                                item.setValue(city.getName());
                                items.get(position).setValue(city.getName());
                            }

                            // The entry is stored even when no suggestion matched, which leaves
                            // the previous value in place.
                            valuesByPosition.put(String.valueOf(position), item);


                        }
                    });
                    // Typed text also updates the stored entry, but not the caller's item, so only
                    // picked suggestions survive the rebuild on the next bind.
                    view_holder.searchInput.addTextChangedListener(new SimpleTextWatcher(view_holder.searchInput) {
                        @Override
                        public void afterTextChanged(Editable s) {
                            try {
                                FormControl item = (FormControl) valuesByPosition.get("" + position);
                                if (item != null) {
                                    item.setValue(s.toString());

                                    valuesByPosition.put("" + position, item);
                                }
                                AppLog.debug("DynamicFormAdapter", "" + position);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Shows help for the position kept in the icon's tag.
                    view_holder.searchIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position1 = (int) v.getTag();
                            com.solsavo.scm_mobile.utilities.ScmAppSettings.utilities.showHelp(activity, items.get(position1).getHelpText());
                        }
                    });
                }

                break;

            default:
                // Control types without a case are only logged; their rows got an EmptyHolder in
                // onCreateViewHolder.
                Log.e("" + items.get(position).getControlType(), "Type not found");
                break;
        }

    }
    catch (Resources.NotFoundException e) {
        // Only these two exception types are caught; a ClassCastException or NullPointerException
        // from binding reaches the RecyclerView.
        e.printStackTrace();
    } catch (NumberFormatException e) {
        e.printStackTrace();
    }

    }

    /**
     * Inflates the layout for the control type returned by getItemViewType; the holder class
     * chosen here must match the cast in bindHolder for the same type.
     */
    @Override
    public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;


        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.adapter_item_textinput, parent, false);
                return new TextInputHolder(view);
            case 2:
                view = inflater.inflate(R.layout.adapter_item_passwordinput, parent, false);
                return new PasswordInputHolder(view);

            case 3:
                view = inflater.inflate(R.layout.adapter_item_readonly, parent, false);
                return new ReadOnlyHolder(view);


            case 13:
                view = inflater.inflate(R.layout.adapter_item_checkbox, parent, false);
                return new CheckBoxHolder(view);

            case 14:
                view = inflater.inflate(R.layout.adapter_item_dualinput, parent, false);
                return new DualInputHolder(view);

            case 16:
                view = inflater.inflate(R.layout.adapter_item_picker, parent, false);
                return new PickerInputHolder(view);
            case 29:
                view = inflater.inflate(R.layout.adapter_item_autocomplete, parent, false);
                return new AutoCompleteHolder(view);
            // Any control type without its own case gets the placeholder layout, keeping
            // onCreateViewHolder from returning null.
            default:
                view = inflater.inflate(R.layout.square_layout, parent, false);
                return new EmptyHolder(view);
        }


    }

    /**
     * Replaces every filter on the field with one length limit, dropping any validation or
     * whitespace filter set before.
     */
    void setMaxLength(EditText et, int length) {
        InputFilter filters[] = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(length);
        et.setFilters(filters);
    }

    /**
     * Sets the length limit plus, for filter type 1 or 2, a validation filter that uses the field
     * type as its mask. Any other filter type gets the length limit alone. The new array replaces
     * any earlier filters.
     */
    void setTypeOfInput(EditText editText, int length, int filterType, int type) {
        if (filterType == 1) {
            InputFilter[] fArray = new InputFilter[2];
            fArray[0] = new InputFilter.LengthFilter(length);
            fArray[1] = new ValidationFilter(type);
            editText.setFilters(fArray);
        } else if (filterType == 2) {
            InputFilter[] fArray = new InputFilter[2];
            fArray[0] = new InputFilter.LengthFilter(length);
            fArray[1] = new StrictValidationFilter(type);
            editText.setFilters(fArray);
        } else {
            InputFilter filters[] = new InputFilter[1];
            filters[0] = new InputFilter.LengthFilter(length);
            editText.setFilters(filters);
        }
    }

    void setTextColorValue(TextView txtViewValue, int colorValue) {
        txtViewValue.setTextColor(colorValue);
    }

    void setFontFromAsset(TextView txtField, String fontName) {
        txtField
                .setTypeface(Typeface.createFromAsset(activity.getAssets(), "fonts/" + fontName + ".ttf"));
    }

    /**
     * One row per entry, counting hidden entries; those still get a row, which bindHolder leaves
     * unfilled.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The control type doubles as the view type, so entries sharing a control type share holders.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getControlType();
    }

    /**
     * Delegates to bindHolder; the cast works because onCreateViewHolder only returns BaseHolder
     * subclasses.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    /**
     * Common base for every row holder, letting bindHolder take one parameter type for all rows.
     */
    public abstract class BaseHolder extends RecyclerView.ViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views for a single text field row: label, input and a help icon shown only when the entry
     * has help.
     */
    public class TextInputHolder extends BaseHolder {

        public TextView label;
        public EditText input;
        TextAwesome helpIcon;

        public TextInputHolder(View itemView) {
            super(itemView);

            label = (TextView) itemView.findViewById(R.id.txtLabel);
            input = (EditText) itemView.findViewById(R.id.editText);
            helpIcon = (TextAwesome) itemView.findViewById(R.id.helpIcon);


        }
    }

    /**
     * Views for a password row, including the strength row and bar, the tap-to-toggle text and the
     * rule suggestion list.
     */
    public class PasswordInputHolder extends BaseHolder {

        private TextView titleText;
        private TextView helpIcon;
        private TextView strengthText;
        private EditText passwordInput;
        private ProgressBar strengthBar;
        private TextView errorText;
        private RelativeLayout strengthRow = null;
        private NonScrollListView suggestionList = null;
        private TextView hintText = null;


        public PasswordInputHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.txtLabel);
            helpIcon = (TextView) itemView.findViewById(R.id.helpIcon);
            strengthText = (TextView) itemView.findViewById(R.id.strengthText);
            errorText = (TextView) itemView.findViewById(R.id.errorText);
            passwordInput = (EditText) itemView.findViewById(R.id.editText);
            strengthBar = (ProgressBar) itemView.findViewById(R.id.strengthbar);
            strengthRow = (RelativeLayout) itemView.findViewById(R.id.strengthRow);
            suggestionList = (NonScrollListView) itemView.findViewById(R.id.nonScrlLstVw);
            hintText = (TextView) itemView.findViewById(R.id.helpText);
        }
    }
    /**
     * Holds a label and a checkbox, though bindHolder only sets the checkbox text.
     */
    public class ReadOnlyHolder extends BaseHolder {

        private TextView labelText;
        private CheckBox checkBox;


        public ReadOnlyHolder(View itemView) {
            super(itemView);
            labelText = (TextView) itemView.findViewById(R.id.txtLabel);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);

        }
    }

    /**
     * Views for a question-and-answer row; the container receives the tap that opens the question
     * picker.
     */
    public class DualInputHolder extends BaseHolder {
        private TextView titleText;
        private TextView subtitleText;
        private EditText primaryInput;
        private EditText secondaryInput;
        private RelativeLayout container;

        public DualInputHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.dualLayout);
            titleText = (TextView) itemView.findViewById(R.id.txtLabel);
            subtitleText = (TextView) itemView.findViewById(R.id.subTitle);
            primaryInput = (EditText) itemView.findViewById(R.id.option_editText);
            secondaryInput = (EditText) itemView.findViewById(R.id.editText);
        }
    }

    /**
     * Reuses the dualLayout and option field ids of the dual-input layout, so its container is
     * also the tap target that opens the picker.
     */
    public class PickerInputHolder extends BaseHolder {
        private TextView titleText;
        private EditText pickerInput;
        private RelativeLayout container;

        public PickerInputHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView.findViewById(R.id.dualLayout);
            titleText = (TextView) itemView.findViewById(R.id.txtLabel);
            pickerInput = (EditText) itemView.findViewById(R.id.option_editText);

        }
    }

    /**
     * Views for a checkbox row, whose label may act as a link to a web page.
     */
    public class CheckBoxHolder extends BaseHolder {

        private TextView labelText;
        private CheckBox checkBox;


        public CheckBoxHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
            labelText = (TextView) itemView.findViewById(R.id.txtLabel);

        }
    }
    /**
     * Views for an autocomplete row. Its constructor styles the label through the outer adapter,
     * so the holder must be created after the adapter has its activity.
     */
    private class AutoCompleteHolder extends BaseHolder {
        ProgressBar loadingBar;
        TextView labelText;
        DelayAutoCompleteTextView searchInput;

        TextAwesome searchIcon;

        AutoCompleteHolder(View v) {
            super(v);

            this.searchInput = (DelayAutoCompleteTextView) v.findViewById(R.id.et_searchcity);
            loadingBar = (ProgressBar) v.findViewById(R.id.progressBar);
            labelText = (TextView) v.findViewById(R.id.label_text);
            searchIcon = (TextAwesome) v.findViewById(R.id.helpIcon);
            searchIcon.setVisibility(View.VISIBLE);
            // Suggestions are requested after one typed character.
            this.searchInput.setThreshold(1);
            applyTextStyle(labelText);

        }
    }
    /**
     * Placeholder holder for unknown control types; bindHolder never fills it.
     */
    public class EmptyHolder extends BaseHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Moves focus to the given field.
     */
    public void focusField(EditText editText) {
        editText.requestFocus();
    }

    /**
     * When the keyboard is reported hidden, the focused view loses focus; a shown keyboard changes
     * nothing.
     */
    public void setKeyboardShown(boolean isKeyboardShown) {
        if (!isKeyboardShown) {
            clearCurrentFocus();
        }
    }

    // Keeps only the characters that the field type given by mask allows
    public class ValidationFilter implements InputFilter {
        /**
         * Field type chosen in setTypeOfInput; it selects which characters are kept.
         */
        int mask;

        public ValidationFilter(int mask) {
            super();
            this.mask = mask;
        }

        /**
         * Rebuilds the inserted range with only allowed characters. Returning null keeps the
         * insertion as is, and a shorter string replaces it. Mask 95 drops the whole insertion if
         * it holds any whitespace.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            StringBuilder sb = new StringBuilder();

            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (this.mask == 95) {
                    if (Character.isWhitespace(c)) {
                        return "";
                    }
                    // Mask 95 keeps letters, digits and _ - . @; a paste of "a,b" becomes "ab".
                    if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '@') {
                        sb.append(c);
                    }
                } else if (this.mask == 4) {
                    // Mask 4 keeps digits and hyphens only, so "12a-3" becomes "12-3".
                    if ((Character.isDigit(c) || c == '-') && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else {
                    // Other masks keep letters and digits, plus whitespace that is not inserted at
                    // the very start of the field.
                    if (Character.isLetterOrDigit(c)) {
                        sb.append(c);
                    } else if (Character.isWhitespace(source.charAt(i)) && dstart != 0) {
                        sb.append(c);
                    }
                }
            }

            // Same length means nothing was removed; returning null tells the EditText to keep the
            // original input unchanged, with its spans.
            if (sb.length() == end - start) {
                return null;
            }
            return sb.toString();
        }

    }

    // Keeps only the characters that the field type given by mask allows
    public class StrictValidationFilter implements InputFilter {
        int mask;

        public StrictValidationFilter(int mask) {
            super();
            this.mask = mask;
        }

        /**
         * Same contract as ValidationFilter.filter, with a character set per mask. Masks without a
         * case keep every character.
         */
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
                                   int dend) {
            StringBuilder sb = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Mask 95 matches ValidationFilter's rule: any whitespace rejects the whole
                // insertion, otherwise letters, digits and @ _ - . are kept.
                if (this.mask == 95) {
                    if (Character.isWhitespace(c)) {
                        return "";
                    }
                    if ((Character.isLetterOrDigit(c) || c == '@' || c == '_' || c == '-' || c == '.')
                            && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else if (this.mask == 11
                        || this.mask == 26
                        || this.mask == 31) {
                    // Masks 11, 26 and 31 keep letters, digits, slash and hyphen, so "A1/B-2"
                    // passes unchanged.
                    if ((Character.isLetterOrDigit(c) || c == '/' || c == '-') && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else if (this.mask == 27) {
                    // Mask 27 keeps letters, digits and hyphens.
                    if ((Character.isLetterOrDigit(c) || c == '-') && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else if (this.mask == 4) {
                    // Mask 4 keeps digits and hyphens, as in ValidationFilter.
                    if ((Character.isDigit(c) || c == '-') && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else if (this.mask == 30) {
                    // Mask 30 adds # / ( ) , & . - to letters and digits, so "12 Main St." loses
                    // only its spaces, unless the space rule below keeps them.
                    if ((Character.isLetterOrDigit(c) || c == '#' || c == '/' || c == '(' || c == ')'
                            || c == ',' || c == '&' || c == '.' || c == '-') && !(c == '\u03c0')) {
                        sb.append(c);
                }
                } else if (this.mask == 84
                        || this.mask == 88) {
                    // Masks 84 and 88, the paired answer fields, accept letters, digits and the
                    // listed punctuation; characters outside the list are dropped.
                    if ((Character.isLetterOrDigit(c) || c == '!' || c == '#' || c == '$' || c == '%'
                            || c == '&' || c == '*' || c == '+' || c == '-' || c == '/' || c == '='
                            || c == '?' || c == '^' || c == '_' || c == '`' || c == '{' || c == '|'
                            || c == '}' || c == '~' || c == '.' || c == '\''
                            || c == '@' || c == '\\') && !(c == '\u03c0')) {
                        sb.append(c);
                    }
                } else {
                    // Masks without a rule keep the character as typed.
                    sb.append(c);
                }
                // For the masks above that never keep whitespace themselves, this lets a space
                // through unless it lands at position 0 of the field.
                if (Character.isWhitespace(source.charAt(i)) && dstart != 0) {
                    sb.append(c);
                }
            }

            // Returning null when every character survived keeps the original insertion untouched.
            if (sb.length() == end - start) {
                return null;
            }
            return sb.toString();
        }

    }

}
