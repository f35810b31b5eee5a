/*
 * Screen for adding a payment method, with a card page and a bank-account page in a two-page pager
 * whose visible tabs depend on the "Bank" and "Card" boolean arguments. Creating the view requests
 * the state list. Its names fill a picker dialog, and its parsed codes are looked up later when a
 * card request is built. The add button runs a presence check on the active page's fields, then a
 * format check through FormValidator, and only then builds a PaymentForm and sends it through
 * AccountApi. The shared field paymentTypeIndex, set by the pager callbacks, decides which page is
 * checked, which fields go into the request and which result message is shown. Results come back
 * through the ApiCallback methods keyed by request type, and the success dialog hands control back
 * to the host activity.
 */
package app.account;

import com.solsavo.scm_mobile.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.thermostat.PaymentForm;
import app.util.FormValidator;
import app.util.Utils;
import app.account2.AccountServiceParser;

import account.api.AccountApi;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.adapters.smartform.SmartFormAutoCompleteAdapter;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.DelayAutoCompleteTextView;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

import constants.ApiConstants;
import response.ApiResponse;
import app.smartform.FormSource;
import androidx.core.content.ContextCompat;
import app.model.AccountOption;
import app.model.CityZipInfo;
import app.model.PaymentResponse;

/**
 * Implements ApiCallback so that the AccountApi built with this fragment in onCreateView reports
 * each request's outcome back here, tagged with the request type string it was started with.
 */
public class PaymentMethodFragment extends BaseFragment implements ApiCallback {

    /**
     * Page kinds for the pager. Which page index holds which kind is fixed by the order they are
     * added to paymentTypes, not by the declaration order here.
     */
    enum PaymentType {
        CreditCard,
        BankAccount
    }
    private TextView  titleText;
    private ViewPager paymentPager;
    /**
     * Pager order of page kinds: index 0 is the card page and index 1 the bank page. The tab
     * buttons, setupPager and the page listener all depend on this order.
     */
    ArrayList          paymentTypes;
    PaymentPagerAdapter pagerAdapter;
    /**
     * 1 means the card page is active and 2 the bank page. Validation, request building, the
     * success message and the failure message all branch on it. Any other value makes the add
     * button skip both checks and send nothing.
     */
    private int paymentTypeIndex = 1;
    private LinearLayout bankTabButton;
    private View         cardTabIndicator;
    private LinearLayout cardTabButton;
    private View         bankTabIndicator;
    private LinearLayout cardFields;

    /**
     * Created lazily by PaymentPagerAdapter.getItem and reused after that, so both stay null until
     * the pager first asks for their page.
     */
    private CreditCardFragment     cardFragment = null;
    private CreditCardViewFragment bankFragment = null;
    /**
     * Read from the fragment arguments in onCreateView. They decide which tabs show and which page
     * opens first, and they are passed back to the billing screen after a success.
     */
    private boolean                bankEnabled;
    private boolean cardEnabled;
    private AccountApi presenter;
    private Context    context;

    /**
     * Item checked when the state dialog opens, where -1 checks nothing. If the current state text
     * matches no name, it keeps whatever value it last had.
     */
    public int selectedStateIndex = -1;
    AlertDialog.Builder       dialogBuilder;
    private String            selectedStateValue = "";
    private String            selectedStateName  = "";
    private String            selectedStateCode  = "";
    /**
     * Filled when the state list response arrives. stateNames is sorted afterwards, while
     * stateValues and stateCodes keep the response order, so stateCodes[k] belongs to stateList
     * entry k.
     */
    private String[]          stateNames, stateValues, stateCodes;
    private ArrayList         stateList          = new ArrayList();
    private EditText          stateInput, cityInput, firstNameInput, lastNameInput;
    private DelayAutoCompleteTextView addressInput;
    private RelativeLayout    stateLayout;
    private String[]          zipCodes;
    private ArrayList         zipCodeList = new ArrayList();
    private ArrayList         zipResults;
    private ProgressBar       loadingBar;
    public Button             addButton;
    private PaymentForm paymentRequest;
    /**
     * Written into the expiry field each time the card page is selected. Submission splits it at
     * the slash, so "01/2020" becomes month "01" and year "2020".
     */
    private String         defaultExpiry = "01/2020";

    /**
     * Attached to the card or bank fields each time that page is selected in the pager. Only
     * onTextChanged has a body.
     */
    private TextWatcher fieldWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Tests the card form before the bank form. For the card form, an expiry equal to the
        // localized expiry placeholder counts as empty. Both tests also require the shared state,
        // city, first-name and address fields to be non-empty.
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (cardFragment != null && cardFragment.cardHolderNameField.getText().toString().length() > 0 && cardFragment
                    .cardNumberField.getText().toString().length() > 0 && cardFragment.expiryDateText.getText().toString().length() > 0
                    && !cardFragment.expiryDateText.getText().toString().equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.ML_MY_Account_Span_Grp_expirydate), getLanguageCode())) && cardFragment
                    .cvvField.getText().toString().length() > 0 && stateInput.getText().toString().length() > 0 && cityInput.getText()
                                                                                                                            .toString().length() > 0 && firstNameInput.getText().toString().length() > 0
                    && addressInput.getText().toString().length() > 0) {
            } else if (bankFragment != null && bankFragment.cardHolderNameField.getText().toString().length() > 0 && bankFragment
                    .routingNumberField.getText().toString().length() > 0 && bankFragment.accountNumberField.getText().toString().length() > 0
                    && bankFragment.bankNameField.getText().toString().length() > 0 && stateInput.getText().toString().length() > 0
                    && cityInput.getText().toString().length() > 0 && firstNameInput.getText().toString().length() > 0
                    && addressInput.getText().toString().length() > 0) {
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }


    /**
     * Builds and shows a single-choice dialog over stateNames. Tapping an item only records it in
     * the selected-state fields; the text field changes only when Done is pressed. If the state
     * list has not arrived yet, stateNames is null, the exception is caught and no dialog appears.
     */
    private void showStatePicker(View views) {

        try {
            dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(getDbHelper().getConfigValue(getActivity().getResources().getString(R.string.project_SelectState), getLanguageCode()));
            // Preselects the item whose name matches the current field text, ignoring case. If
            // several names match, the last one wins.
            for (int i = 0; i < stateNames.length; i++) {
                if (stateNames[i].equalsIgnoreCase(stateInput.getText().toString())) {
                    selectedStateIndex = i;
                }
            }

            dialogBuilder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(getActivity(), stateNames), selectedStateIndex,
                                               new DialogInterface.OnClickListener() {

                                                   @Override
                                                   public void onClick(DialogInterface dialogInterface, int i) {

                                                       try {
                                                           selectedStateName = stateNames[i].toString();
                                                           // Splits the entry in stateValues at the same index
                                                           // i on either "|" or ",". For "A|B" the tokens are
                                                           // ["A","B"], so the code is "A" and the value is
                                                           // "B". A value with a single token gives that token
                                                           // for both.
                                                           String[] stateTokens = stateValues[i].toString().replace("|", ",").split
                                                                   (",");
                                                           selectedStateCode = stateTokens[0];
                                                           selectedStateValue = stateTokens[Math.min(stateTokens.length - 1, 1)];

                                                       } catch (Exception e) {
                                                           e.printStackTrace();
                                                       }
                                                   }

                                               });

            // Done copies the chosen name into the field, but only when the dialog was opened for
            // stateInput and a name was actually tapped. Otherwise the field keeps its text.
            dialogBuilder.setPositiveButton(getDbHelper().getConfigValue("ML_Common_Navigation_done", getLanguageCode()),
                                            new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    try {
                                                        if (dialogBuilder != null) {
                                                            dialogBuilder = null;
                                                        }
                                                        if (views == stateInput) {
                                                            if (!selectedStateName.equalsIgnoreCase("")) {
                                                                stateInput.setText(selectedStateName);
                                                            }
                                                        }

                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });

            // Cancel closes the dialog without touching the field. The selected-state fields keep
            // any tap made before it.
            dialogBuilder.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.ML_Common_Navigation_Cancel),
                                                                         getLanguageCode()), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        dialog.dismiss();
                        if (dialogBuilder != null) {
                            dialogBuilder = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            AlertDialog alert = dialogBuilder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * First pass of the add button: counts empty required fields on the active page and remembers
     * the message and view of the last one found. Only when none are empty does it move on to the
     * format check, which may then submit.
     */
    public void onAddPaymentClicked() {
        try {

            // Counts empty fields. Each check adds at most one, so the count tells whether zero,
            // one or several problems were found.
            int inputCheck = 0;
            String errorMsg = "";
            View focusView = null;

            if (paymentTypeIndex == 1) {
                if (cardFragment.cardHolderNameField.getText().toString().trim().equalsIgnoreCase("")) {
                    // Clears a whitespace-only holder name so the field is shown empty.
                    cardFragment.cardHolderNameField.setText("");
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_MyAcc_ValidCarded), getLanguageCode());
                    inputCheck += 1;
                    focusView = cardFragment.cardHolderNameField;
                }

                if (cardFragment.cardNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_StrtSrvc_Lbl_CardNum), getLanguageCode());
                    inputCheck += 1;
                    focusView = cardFragment.cardNumberField;
                }

                if (cardFragment.expiryDateText.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_StrtSrvc_Lbl_ExpirationDate), getLanguageCode());
                    inputCheck += 1;
                    focusView = cardFragment.expiryDateText;
                }

                if (cardFragment.cvvField.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_StrtSrvc_Lbl_Security), getLanguageCode());
                    inputCheck += 1;
                    focusView = cardFragment.cvvField;
                }

                if (firstNameInput.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ChangePass_First), getLanguageCode());
                    inputCheck += 1;
                    focusView = firstNameInput;
                }

                if (cityInput.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_ProfileUpd_lblCity1), getLanguageCode());
                    inputCheck += 1;
                    focusView = cityInput;
                }

                if (stateInput.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getLanguageValue("ML_SrvcRqust_txtbx_State9", getLanguageCode());
                    inputCheck += 1;
                    focusView = stateInput;
                }

                // The address field must be non-blank and exactly five characters long. Because
                // the two tests are an if/else pair, a bad address adds only one to the count. For
                // example, "1234" fails the length test once.
                if (ScmAppSettings.utilities.isBlankNumeric(addressInput.getText().toString().trim())) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_ValidAddressMessage), getLanguageCode());
                    inputCheck += 1;
                    focusView = addressInput;

                } else if (addressInput.getText().toString().trim().length() != 5) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_ValidAddressMessage), getLanguageCode());
                    inputCheck += 1;
                    focusView = addressInput;

                }

            } else if (paymentTypeIndex == 2) {
                if (bankFragment.cardHolderNameField.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getLanguageValue(getString(R.string.ML_AccHolder), getLanguageCode());
                    inputCheck += 1;
                    focusView = bankFragment.cardHolderNameField;
                }

                if (bankFragment.routingNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue("ML_MY Account_Span_ErrMsg_Routing#", getLanguageCode());
                    inputCheck += 1;
                    focusView = bankFragment.routingNumberField;
                }

                if (bankFragment.accountNumberField.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.Myaccount_AccntNo), getLanguageCode());
                    inputCheck += 1;
                    focusView = bankFragment.accountNumberField;
                }
                if (bankFragment.accountTypeLabel.getText().toString().trim().equalsIgnoreCase("")) {
                    errorMsg = getDbHelper().getConfigValue(getString(R.string.ML_AccType), getLanguageCode());
                    inputCheck += 1;
                    focusView = bankFragment.accountTypeLabel;
                }
            }

            // Several empty fields show one general message instead of a single field's message.
            // For example, an empty CVV and an empty city give a count of 2 and the general
            // dialog.
            if (inputCheck > 1) {

                showErrorDialog(getDbHelper().getConfigValue(getString(R.string.ML_MarketingError_Dialog),
                                                             getLanguageCode()));

            } else if ((inputCheck == 1)) {
                showErrorDialog(errorMsg);
                // With exactly one problem, focusView is the field that caused it, so the user
                // lands on that field.
                focusView.requestFocus();

            } else {
                // No empty fields: hand over to the format check for the active page, which
                // submits only if that check passes.
                if (paymentTypeIndex == 1) {
                    validateCreditCard();
                } else if (paymentTypeIndex == 2) {
                    validateBankAccount();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payment_method, container, false);
        try {

            // Kept for the ContextCompat color lookups in the page listener, which run after this
            // method returns.
            context = getActivity();
            // Results of this presenter's requests come back to this fragment's onSuccess and
            // onMessage.
            presenter = new AccountApi(new AccountServiceParser(), this);

            // The order added here fixes the page indexes: card at 0, bank at 1.
            paymentTypes = new ArrayList();
            paymentTypes.add(PaymentType.CreditCard);
            paymentTypes.add(PaymentType.BankAccount);

            initDependencies();
            // Throws if the fragment has no arguments. The exception is caught below, so the
            // inflated view is still returned but the tabs, pager and listeners are left unset.
            bankEnabled = getArguments().getBoolean("Bank");
            cardEnabled = getArguments().getBoolean("Card");

            // Must run before the visibility logic, setupPager and setClickListeners, because all
            // of them use the views found here.
            bindViews(view);

            // Both flags set, or neither set, shows both tabs. Exactly one flag set hides the
            // other tab, and bank-only also hides the card-specific fields.
            if (bankEnabled && cardEnabled) {
                cardTabButton.setVisibility(View.VISIBLE);
                bankTabButton.setVisibility(View.VISIBLE);
            } else if (!bankEnabled && !cardEnabled) {
                cardTabButton.setVisibility(View.VISIBLE);
                bankTabButton.setVisibility(View.VISIBLE);
            } else if (bankEnabled) {
                cardTabButton.setVisibility(View.GONE);
                bankTabButton.setVisibility(View.VISIBLE);
                cardFields.setVisibility(View.GONE);
            } else {
                cardTabButton.setVisibility(View.VISIBLE);
                bankTabButton.setVisibility(View.GONE);
                cardFields.setVisibility(View.VISIBLE);

            }

            // The pager needs the flags already read, because they choose the first page.
            setupPager();
            setClickListeners();

            // Colors the card tab indicator from a stored color string. An unparsable string
            // throws, which is caught, and then the state list is never requested.
            cardTabIndicator.setBackgroundColor(Color.parseColor(getPrefStorage().getLanguage()));
            // The state list comes back in onSuccess under this request type and fills the arrays
            // used by the picker and by submission.
            presenter.getStateList("GET_PROPERTIES_STATE");


        } catch (Exception e) {
            e.printStackTrace();
        }


        return view;
    }

    /**
     * Finds every view the fragment uses and configures the address field. The title view belongs
     * to the host activity, not to this fragment's layout.
     */
    private void bindViews(View view) {
        paymentPager = view.findViewById(R.id.view_pager);

        cardTabIndicator = view.findViewById(R.id.car_tab_indicator);
        cardFields = view.findViewById(R.id.card_fields);
        bankTabIndicator = view.findViewById(R.id.bank_tab_indicator);
        cardTabButton = view.findViewById(R.id.tab_card);
        titleText = getActivity().findViewById(R.id.header_text);
        titleText.setText(getDbHelper().getConfigValue("ML_Payment_add_payment_method", getLanguageCode()));

        bankTabButton = view.findViewById(R.id.tab_bank);
        addButton = view.findViewById(R.id.btn_add_payment);

        loadingBar = view.findViewById(R.id.loading_indicator);
        stateLayout = view.findViewById(R.id.stateLayout);
        stateInput = view.findViewById(R.id.stateInput);

        cityInput = view.findViewById(R.id.cityInput);
        addressInput = view.findViewById(R.id.addressInput);
        addressInput.setLoadingIndicator(loadingBar);
        addressInput.setContext(getActivity());
        // A threshold of 1 starts suggestions after the first typed character.
        addressInput.setThreshold(1);
        // Starts with an empty suggestion list, and its selection listener does nothing. Picking a
        // row is handled by the item click listener below instead.
        final SmartFormAutoCompleteAdapter adapter = new SmartFormAutoCompleteAdapter(getActivity(), new ArrayList<FormSource>(),
                                                                                      "2", new SmartFormAutoCompleteAdapter.SelectionListener() {
            @Override
            public void onTextSelected(String result) {
            }
        });
        addressInput.setAdapter(adapter);
        addressInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                FormSource value = adapter.getItem(position);
                // Replaces the typed text with the chosen row's display name and moves the cursor
                // to the end.
                addressInput.setText(value.getDisplayName());
                addressInput.setSelection(addressInput.getText().length());
            }
        });
        firstNameInput = view.findViewById(R.id.firstName);
        lastNameInput = view.findViewById(R.id.lastName);
        addButton.setBackgroundResource(R.color.btn_background);
        // Runs after all views are bound, so every view in the inflated layout is translated.
        getGlobalAccess().translateViews((ViewGroup)view);
    }

    /**
     * Keeps paymentTypeIndex, the card-field visibility, the tab indicators and the page fields in
     * step with the pager position.
     */
    private ViewPager.OnPageChangeListener createPageChangeListener() {
        return new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Sets paymentTypeIndex from the scrolled position even when the page fragment has
                // no view yet. Position 0 gives 1 (card), and position 1 gives 2 (bank).
                if (paymentTypes.get(position) == PaymentType.CreditCard) {
                    cardFields.setVisibility(View.VISIBLE);
                    paymentTypeIndex = 1;
                } else {
                    cardFields.setVisibility(View.GONE);
                    paymentTypeIndex = 2;
                }

            }

            @Override
            public void onPageSelected(int position) {

                // Resets both indicators to white before coloring the selected one, so exactly one
                // tab looks active.
                cardTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                bankTabIndicator.setBackgroundColor(ContextCompat.getColor(context, R.color.white));

                if (paymentTypes != null && paymentTypes.size() > 0) {
                    if (paymentTypes.get(position) == PaymentType.CreditCard) {

                        cardTabIndicator.setBackgroundColor(Color.parseColor(getPrefStorage().getLanguage()));

                        // The fields below exist only after the page fragment has created its
                        // view. Without it, this block is skipped and nothing is cleared.
                        if (cardFragment != null && cardFragment.getView() != null) {

                            paymentTypeIndex = 1;
                            addButton.setText(getDbHelper().getConfigValue("ML_ACCOUNT_Button_Add", getLanguageCode()));
                            cardFields.setVisibility(View.VISIBLE);
                            // The card fragment also holds bank fields. They are emptied and their
                            // layouts hidden so only card input stays on this page.
                            cardFragment.routingNumberField.setText("");
                            cardFragment.bankNameField.setText("");
                            cardFragment.accountNumberField.setText("");
                            cardFragment.confirmAccountNumberField.setText("");

                            cardFragment.bankDetailsView.setVisibility(View.GONE);
                            cardFragment.bankInfoLayout.setVisibility(View.GONE);
                            cardFragment.cardHolderNameField.setText("");
                            cardFragment.cardNumberField.setText("");
                            cardFragment.cvvField.setText("");
                            // Card fields are emptied, but the expiry gets the default value
                            // instead of blank.
                            cardFragment.expiryDateText.setText(defaultExpiry);
                            // Attaches the shared watcher to the card fields on every card
                            // selection.
                            cardFragment.cardHolderNameField.addTextChangedListener(fieldWatcher);
                            cardFragment.cardNumberField.addTextChangedListener(fieldWatcher);
                            cardFragment.cvvField.addTextChangedListener(fieldWatcher);
                            cardFragment.expiryDateText.addTextChangedListener(fieldWatcher);

                        }
                    } else if (paymentTypes.get(position) == PaymentType.BankAccount) {
                        // Hides the card-only fields, such as the shared billing inputs, while the
                        // bank page is active.
                        cardFields.setVisibility(View.GONE);
                        bankTabIndicator.setBackgroundColor(Color.parseColor(getPrefStorage().getLanguage()));

                        if (bankFragment != null && bankFragment.getView() != null) {
                            paymentTypeIndex = 2;
                            addButton.setText(getDbHelper().getConfigValue("ML_ACCOUNT_Button_Add", getLanguageCode()));
                            // Each switch to the bank page empties its fields, so nothing typed
                            // earlier survives a tab change.
                            bankFragment.routingNumberField.setText("");
                            bankFragment.bankNameField.setText("");
                            bankFragment.cardHolderNameField.setText("");
                            bankFragment.accountNumberField.setText("");
                            bankFragment.bankInfoLayout.setVisibility(View.GONE);
                            bankFragment.bankDetailsView.setVisibility(View.GONE);
                            bankFragment.cardHolderNameField.addTextChangedListener(fieldWatcher);
                            bankFragment.routingNumberField.addTextChangedListener(fieldWatcher);
                            bankFragment.accountNumberField.addTextChangedListener(fieldWatcher);
                            bankFragment.bankNameField.addTextChangedListener(fieldWatcher);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
    }

    /**
     * Tab buttons jump the pager, and the page listener then updates paymentTypeIndex and the
     * fields. The state row opens the picker, and the add button starts validation.
     */
    private void setClickListeners() {
        cardTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the card page, following the order of paymentTypes.
                paymentPager.setCurrentItem(0);
            }
        });

        bankTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 1 is the bank page.
                paymentPager.setCurrentItem(1);
            }
        });

        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStatePicker(stateInput);
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddPaymentClicked();
            }
        });
    }

    /**
     * Connects the adapter and the page listener, then picks the first page from the Bank and Card
     * flags.
     */
    private void setupPager() {
        ViewPager.OnPageChangeListener pageLIstener = createPageChangeListener();
        // Uses the activity's fragment manager, so the page fragments are managed by the activity.
        pagerAdapter = new PaymentPagerAdapter(getActivity().getSupportFragmentManager());
        paymentPager.setAdapter(pagerAdapter);
        paymentPager.addOnPageChangeListener(pageLIstener);
        // A limit of 2 keeps both pages alive, so each page fragment keeps its view while the
        // other page is shown.
        paymentPager.setOffscreenPageLimit(2);
        // Opens on the bank page only when just bank is enabled; every other combination opens on
        // the card page.
        if (bankEnabled && cardEnabled) {
            paymentPager.setCurrentItem(0);
        } else if (!bankEnabled && !cardEnabled) {
            paymentPager.setCurrentItem(0);
        } else if (bankEnabled) {
            paymentPager.setCurrentItem(1);
        } else {
            paymentPager.setCurrentItem(0);
        }
    }

    /**
     * Cancelable dialog with one OK button, used for validation messages from the add button.
     */
    public void showErrorDialog(String mssg) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_MessageBanner), getLanguageCode()));
            builder.setMessage(mssg).setCancelable(true).setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_Button_Ok),
                                                                                                        getLanguageCode()), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Format check for the card page. The page is submitted only when FormValidator returns false,
     * and any other result sends nothing from here.
     */
    private void validateCreditCard() {
        try {
            if (!FormValidator.validateCardNumber(getActivity(), getLanguageCode(), getDbHelper(),
                                                  cardFragment.cardNumberField, cardFragment.cvvField, cardFragment.cardNumberValid,
                                                  cardFragment.cardNumberValue)) {
                submitPaymentRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern for the bank page: it submits only when the routing check returns false.
     */
    private void validateBankAccount() {
        try {
            if (!FormValidator.validateRouting(getActivity(), getLanguageCode(), getDbHelper(),
                                               bankFragment.bankNameField, bankFragment.routingNumberField,
                                               bankFragment.accountNumberField)) {
                submitPaymentRequest();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the progress dialog, copies the active page's input into a new PaymentForm and sends
     * it. The dialog is dismissed later in onSuccess or onMessage.
     */
    private void submitPaymentRequest() {
        ((BaseActivity)getActivity()).showProgressDialog();
        String holderName = "";
        String cardNumber = "";
        String cvv = "";
        String[] expiryDate = null;
        String bankName = "";
        String routingNumber = "";
        String accountNumber = "";

        if (paymentTypeIndex == 1) {
            holderName = cardFragment.cardHolderNameField.getText().toString().trim();
            // Removes all whitespace, so "1234 5678" becomes "12345678". The CVV is handled the
            // same way.
            cardNumber = cardFragment.cardNumberField.getText().toString().replaceAll("\\s+", "");
            cvv = cardFragment.cvvField.getText().toString().replaceAll("\\s+", "");
            // Splits at "/" and uses element 0 as the month and element 1 as the year.
            expiryDate = cardFragment.expiryDateText.getText().toString().split("/");

        } else if (paymentTypeIndex == 2) {
            holderName = bankFragment.cardHolderNameField.getText().toString().trim();
            bankName = bankFragment.bankNameField.getText().toString();
            routingNumber = bankFragment.routingNumberField.getText().toString();
            accountNumber = bankFragment.accountNumberField.getText().toString();
        }
        paymentRequest = new PaymentForm();

        if (paymentTypeIndex == 1) {
            // Collapse repeated spaces between the words of the holder name
            String result = "";
            String temp = "";
            String name = holderName.trim();
            // Copies each word into the result when its trailing space is followed by a non-space.
            // For "John  Smith" the first space is skipped because a space follows it, the second
            // flushes "John ", and the loop stops before the final character.
            for (int i = 0; i < name.length() - 1; i++) {
                Character letter = name.charAt(i);

                if (letter != ' ') {
                    temp = temp + letter.toString();
                }
                if (letter == ' ' && name.charAt(i + 1) != ' ') {
                    result = result + temp + " ";
                    temp = "";
                }
            }
            // Adds the part after the last space, so "John  Smith" becomes "John Smith". A name
            // with no space keeps all of its characters, and an empty name stays empty.
            result = result + name.substring(name.lastIndexOf(' ') + 1, name.length());
            paymentRequest.setUserId(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
            paymentRequest.setCardHolderName(result);

            // Maps the brand name recorded by the card fragment to the code sent in the request. A
            // brand not listed here leaves the card type unset.
            switch (cardFragment.cardNumberValue) {
                case "Visa":
                    paymentRequest.setCardType("4");
                    break;
                case "American Express":
                    paymentRequest.setCardType("1");
                    break;
                case "MasterCard":
                    paymentRequest.setCardType("3");
                    break;
                case "Discover":
                    paymentRequest.setCardType("2");
                    break;
            }

            paymentRequest.setCardNumber(cardNumber);
            paymentRequest.setExpiryMonth(expiryDate[0]);
            paymentRequest.setExpiryYear(expiryDate[1]);
            paymentRequest.setCvv(cvv);
            paymentRequest.setLoginToken(getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()));
            paymentRequest.setFirstName(firstNameInput.getText().toString());
            paymentRequest.setLastName(lastNameInput.getText().toString());
            paymentRequest.setCity(cityInput.getText().toString());


            // Finds the typed state name in the response order of stateList and uses the code at
            // that same index. No match leaves the state code unset; with several matches the last
            // one wins.
            if (stateList.size() > 0) {

                for (int k = 0; k < stateList.size(); k++) {
                    if (stateInput.getText().toString().equals(((AccountOption)stateList.get(k)).getName())) {
                        paymentRequest.setStateCode(stateCodes[k]);
                    }
                }

            }

            // The address field's text is sent as the zip code.
            paymentRequest.setZipCode(addressInput.getText().toString());


        } else {

            // Collapse repeated spaces between the words of the holder name
            String result = "";
            String temp = "";
            String name = holderName.trim();
            for (int i = 0; i < name.length() - 1; i++) {
                Character letter = name.charAt(i);

                if (letter != ' ') {
                    temp = temp + letter.toString();
                }
                if (letter == ' ' && name.charAt(i + 1) != ' ') {
                    result = result + temp + " ";
                    temp = "";
                }
            }
            result = result + name.substring(name.lastIndexOf(' ') + 1, name.length());
            paymentRequest.setCardHolderName(result);


            paymentRequest.setAccountNumber(accountNumber);
            paymentRequest.setBankName(bankName);
            paymentRequest.setRoutingNumber(routingNumber);


            // Matches the account-type label against each localized type name. If nothing matches,
            // the account type is left unset.
            if (bankFragment.accountTypeLabel.getText().equals(getDbHelper().getConfigValue(getString(R.string.ML_Account_Type_Checking), getLanguageCode()))) {
                paymentRequest.setAccountType("0");
            } else if (bankFragment.accountTypeLabel
                               .getText().equals(getDbHelper().getConfigValue(getString(R.string.ML_Account_Type_Saving), getLanguageCode()))) {
                paymentRequest.setAccountType("1");
            } else if (bankFragment.accountTypeLabel.getText()
                                                    .equals(getDbHelper().getConfigValue(getString(R.string.ML_Account_Type_Commercial_Checking), getLanguageCode()))) {
                paymentRequest.setAccountType("4");
            } else if (bankFragment.accountTypeLabel.getText()
                                                    .equals(getDbHelper().getConfigValue(getString(R.string.ML_Account_Type_Commercial_Saving), getLanguageCode()))) {
                paymentRequest.setAccountType("5");
            }
            // Bank requests take their billing name, city, state and zip from stored preferences
            // rather than from the on-screen fields.
            paymentRequest.setFirstName(getPrefStorage().getValue(ScmAppSettings.utilities.getDefaultAddressKey()));
            paymentRequest.setLastName("");
            paymentRequest.setCity(getPrefStorage().getValue(ScmAppSettings.utilities.getCityNameKey()));
            paymentRequest.setStateCode(getPrefStorage().getValue(ScmAppSettings.utilities.getStateCodeKey()));

            paymentRequest.setZipCode(getPrefStorage().getValue(ScmAppSettings.utilities.getZipCodeKey()));

        }

        // Set after either branch, so both card and bank requests carry the user id.
        paymentRequest.setUserId(getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));


        // Card and bank requests use the same request type. paymentTypeIndex travels with the
        // request, and the response handlers read it again to pick their messages.
        presenter.createPaymentProfileFromForm("ADD_NEW_BANK_CARD", paymentRequest,
                                               getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                                               paymentTypeIndex, getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
    }


    /**
     * Dispatches a successful response by the request type it was started with. A missing or
     * unsuccessful response dismisses the progress dialog and shows the response's error message.
     */
    @Override
    public void onSuccess(ApiResponse data, String type) {

        if (data != null && type != null && data.isSuccess()) {
            switch (type) {

                case "ADD_NEW_BANK_CARD":
                    // The progress dialog is dismissed after this try block, so it closes whether
                    // the status check passes, fails or throws.
                    try {

                        PaymentResponse response = (PaymentResponse)data.getData();
                        if (response != null) {
                            // Status "1" shows the card or bank success message, chosen by
                            // paymentTypeIndex. Any other status shows the server's message
                            // instead.
                            if (response.getStatus().equalsIgnoreCase("1")) {
                                if (paymentTypeIndex == 1) {
                                    showSuccessDialog(getDbHelper().getConfigValue(getString(R.string.ML_Addcrdits), getLanguageCode()));
                                } else {
                                    showSuccessDialog(getDbHelper().getConfigValue(getString(R.string.ML_AddBank), getLanguageCode()));

                                }
                            } else {
                                ScmAppSettings.utilities.showMessageDialog(Objects.requireNonNull(getActivity()), data.getMessage());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    ((BaseActivity)getActivity()).dismissProgressDialog();


                    break;

                case "ADD_NEW_CREDIT_CARD":
                    try {
                        // This response is a JSON array in string form; only its first object is
                        // read.
                        String paymentResponse = (String)data.getData();
                        if (!paymentResponse.equalsIgnoreCase("")) {
                            JSONArray jArray = new JSONArray(paymentResponse);
                            // optString returns an empty string for a missing key, so each value
                            // ends up as a string to compare.
                            String updateCheck =
                                            jArray.optJSONObject(0).optString("Updated") == null ? "" : jArray.optJSONObject(0).optString("Updated");
                            String message = jArray.optJSONObject(0).optString("Message") == null ? "" : jArray.optJSONObject(0).optString("Message");

                            if (updateCheck.equalsIgnoreCase("1")) {
                                showSuccessDialog(message);

                            } else {

                                // Looks for a run of sixteen "x" characters in the server message
                                // to extend it with the card's last four characters.
                                String regex = "xxxxxxxxxxxxxxxx";
                                Pattern p = Pattern.compile(regex);
                                Matcher matcher = p.matcher(message);
                                StringBuffer sb = new StringBuffer();

                                // The last four characters of the raw field text. Example:
                                // "1234567890123456" gives "3456".
                                String num = cardFragment.cardNumberField.getText().toString();
                                num = num.substring(num.length() - 4, num.length());

                                while (matcher.find()) {
                                    // With the example digits "3456", a message "card
                                    // xxxxxxxxxxxxxxxx declined" becomes "card xxxxxxxxxxxx3456
                                    // declined".
                                    matcher.appendReplacement(sb, matcher.group().replace("xxxxxxxxxxxxxxxx", "xxxxxxxxxxxx" + num));
                                }
                                matcher.appendTail(sb);
                                message = sb.toString();
                                ScmAppSettings.utilities.showMessageDialog(getActivity(), message);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                    ((BaseActivity)getActivity()).dismissProgressDialog();

                    break;

                case "GET_PROPERTIES_STATE":
                    // Each entry's name goes to stateNames and its raw value to stateValues. An
                    // empty list shows the response's error message.
                    stateList = (ArrayList)data.getData();
                    if (stateList.size() > 0) {
                        stateNames = new String[stateList.size()];
                        stateValues = new String[stateList.size()];
                        stateCodes = new String[stateList.size()];

                        for (int j = 0; j < stateList.size(); j++) {
                            stateNames[j] = ((AccountOption)stateList.get(j)).getName().toString();
                            stateValues[j] = ((AccountOption)stateList.get(j)).getValue().toString();
                            // The code is the second "|" or ","-separated token, or the only token
                            // if there is one. For "A|B" the code is "B".
                            String[] stateTokens = stateValues[j].replace('|', ',').split(",");
                            stateCodes[j] = stateTokens[Math.min(stateTokens.length - 1, 1)];

                        }
                        // Sorts only the names for display, so stateNames no longer lines up with
                        // stateValues or stateCodes by index.
                        Arrays.sort(stateNames);
                    } else {
                        Utils.showUpdateAlert(getActivity(), data.getErrorMessage());

                    }

                    break;

                case "GET_PROPERTIES_ZIP":
                    // Replaces the address field's suggestion adapter with a plain list of the
                    // returned zip codes. An empty result only hides the loading dialog.
                    zipResults = (ArrayList)data.getData();
                    if (zipResults.size() > 0) {
                        zipCodeList = zipResults;
                        zipCodes = new String[zipCodeList.size()];


                        for (int i = 0; i < zipResults.size(); i++) {
                            zipCodes[i] = ((CityZipInfo)zipResults.get(i)).getZipCode();
                        }

                        if (zipCodes != null) {

                            ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, zipCodes);
                            addressInput.setAdapter(adapter);
                        }

                    } else {

                        try {
                            LoadingDialog.hideLoading();
                        } catch (Exception ex) {
                        }
                    }

                    break;


            }

        } else {
            ((BaseActivity)getActivity()).dismissProgressDialog();
            Utils.showUpdateAlert(getActivity(), data.getErrorMessage());

        }
    }

    /**
     * Failure path for all requests, which always closes the progress dialog first. Network errors
     * go to the activity's handler. Other request types show the failure text. Adding a payment
     * method maps status codes to localized messages.
     */
    @Override
    public void onMessage(String failureType, String requestType, int statusCode, ApiResponse errorResponse   ) {

        ((BaseActivity)getActivity()).dismissProgressDialog();
        if (failureType.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity)getActivity()).postNetworkError(getActivity());
        } else {
            // A non-empty type other than the add request shows failureType. An empty type falls
            // through to the update alert at the end.
            if ((requestType != null && !requestType.isEmpty()) && !requestType.equals("ADD_NEW_BANK_CARD")) {
                Utils.showErrorDialog(getActivity(), failureType);
            } else {
                if (requestType.equals("ADD_NEW_BANK_CARD")) {
                    // Status 0 uses a message dialog and status 2 an error dialog, each with the
                    // card or bank text picked by paymentTypeIndex. Any other status shows
                    // nothing.
                    if (statusCode == 0) {
                        if (paymentTypeIndex == 1) {
                            ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper()
                                                                                              .getConfigValue(getString(R.string.ML_AddCardNewValidation), getLanguageCode()));
                        } else {
                            ScmAppSettings.utilities.showMessageDialog(getActivity(), getDbHelper()
                                                                                              .getConfigValue(getString(R.string.ML_MyAccount_Validation_AddBankAccount), getLanguageCode()));
                        }
                    } else if (statusCode == 2) {
                        if (paymentTypeIndex == 1) {
                            Utils.showErrorDialog(getActivity(), getDbHelper()
                                                                         .getConfigValue(getString(R.string.ML_AddCardNewValidation), getLanguageCode()));
                        } else {
                            Utils.showErrorDialog(getActivity(), getDbHelper()
                                                                         .getConfigValue(getString(R.string.ML_MyAccount_Validation_AddBankAccount), getLanguageCode()));
                        }
                    }
                } else {
                    Utils.showUpdateAlert(getActivity(), failureType);
                }
            }
        }
    }


    @Override
    public void onJsonError(JSONException jsonExc     , String exc) {

    }

    @Override
    public void onError(String requestType, String message) {

    }

    /**
     * Builds pages from paymentTypes, so the page count and order follow that list.
     */
    public class PaymentPagerAdapter extends FragmentPagerAdapter {

        public PaymentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return paymentTypes.size();
        }

        @Override
        public Fragment getItem(int position) {
            PaymentType pageType = (PaymentType)paymentTypes.get(position);
            switch (pageType) {
                case CreditCard:
                    // Returns the cached instance if there is one, so the fragment fields always
                    // point at the page the pager shows.
                    if (cardFragment == null) {
                        cardFragment = new CreditCardFragment();
                    }
                    return cardFragment;
                case BankAccount:
                    if (bankFragment == null) {
                        bankFragment = new CreditCardViewFragment();
                    }
                    return bankFragment;
                default:
                    return new Fragment();
            }
        }
    }

    /**
     * Non-cancelable dialog, so the user has to press OK before the host activity moves on.
     */
    private void showSuccessDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_MessageBanner), getLanguageCode()));
        builder.setMessage(
                message).setCancelable(false).setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_Button_Ok), getLanguageCode()),
                                                                new DialogInterface.OnClickListener() {

                                                                    @Override
                                                                    public void onClick(
                                                                            DialogInterface dialog,
                                                                            int which) {
                                                                        // Account-screen hosts show the saved card details.
                                                                        // Billing-screen hosts show payment info using the
                                                                        // Bank and Card flags and the "isRecurring"
                                                                        // argument. Any other host just gets the dialog
                                                                        // closed.
                                                                        if (getActivity() instanceof Myaccount_Screen) {
                                                                            ((Myaccount_Screen)getActivity()).showCreditCardDetails();
                                                                        } else if (getActivity() instanceof Billing_Screen) {
                                                                            ((Billing_Screen)getActivity()).showPaymentInfo(bankEnabled, cardEnabled,
                                                                                                                            getArguments()
                                                                                                                                    .getBoolean("isRecurring"));
                                                                        }
                                                                    }

                                                                });

        AlertDialog alert1 = builder.create();
        alert1.show();

    }


}
