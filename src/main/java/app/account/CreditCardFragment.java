/*
 * Drives a payment entry screen with card and bank-account fields. onCreateView inflates the
 * layout, binds views in a fixed order, and builds a row of four tab labels. When a session is
 * stored it also requests billing configuration, whose "Card Validity Year Length" value later
 * bounds the expiry picker. Card type comes from a single-choice dialog, card-number validity from
 * an input watcher, and expiry month and year from a picker that calls back into onExpiryPicked. A
 * nine-digit routing number triggers a bank lookup whose reply fills and reveals the bank name,
 * and shortening the number hides it again.
 */
package app.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.account2.AccountServiceParser;
import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.AppLog;
import app.util.Utils;

import account.api.AccountApi;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CreditCardInputWatcher;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.picker.MonthYearFormatter;
import app.picker.MonthYearPicker;
import app.picker.MonthYearPickerDialog;
import constants.ApiConstants;
import response.ApiResponse;
import app.billing.model.ConfigItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the month-year picker through onExpiryPicked. It receives both API replies, the
 * routing lookup and the billing configuration, through onSuccess and onMessage, and all of these
 * work on the same fields.
 */
public class CreditCardFragment extends BaseFragment implements MonthYearPicker.MonthYearPickerListener, ApiCallback {

    /**
     * Filled by onExpiryPicked: index 0 is the month, index 1 the year.
     */
    private String[] expiryParts;

    /**
     * Public so that a subclass can switch between scan entry and manual entry once onCreateView
     * has found both layouts.
     */
    public LinearLayout scanEntryLayout2,
            manualEntryLayout;

    View rootView;

    private RelativeLayout expiryDateLayout;
    private int maxLength = 100;
    private String savedUserId = "";

    public TextView expiryDateText;
    /**
     * Index checked when the card-type dialog opens. Its start value of -1 shows no item checked.
     * Only a match between the field text and an option replaces it, so it otherwise keeps its
     * earlier value.
     */
    private int selectedCardTypeIndex = -1;

    /**
     * Number of years, as text, copied from the billing configuration in onSuccess.
     * openExpiryPicker parses it with Integer.parseInt, so it must hold digits before the picker
     * opens; the empty start value would throw NumberFormatException.
     */
    public String cardValidityYears = "";

    AlertDialog.Builder cardTypeDialogBuilder;
    /**
     * Receives the card type reported by the input watcher, not the digits typed.
     */
    public String cardNumberValue = "";
    /**
     * Starts true and then follows the watcher's onValidityChanged, so it reads as valid before
     * any input is checked.
     */
    public Boolean cardNumberValid = true;
    /**
     * Text parts of the last picked expiry, set in onExpiryPicked. Both stay null until a pick is
     * made, even though the expiry text already shows the current month.
     */
    public String selectedYear, selectedMonth;
    /**
     * Sends routing lookups tagged GET_ROUTING_NUMBER, and its replies come back to this fragment
     * as ApiCallback.
     */
    private AccountApi routingPresenter;
    /**
     * Created only in bindSecondaryViews, and only when a session is stored; otherwise it stays
     * null.
     */
    private BillingRequests billingPresenter;
    public View bankDetailsView;
    public LinearLayout bankInfoLayout;

    public TextView cardNumberLabel,
            cvvLabel,
            expiryLabel,
            holderNameLabel,
            routingNumberLabel,
            accountTypeLabel,
            bankNameLabel;

    public EditText cardHolderNameField,
            cvvField,
            cardNumberField,
            bankNameField,
            routingNumberField,
            accountNumberField,
            confirmAccountNumberField;

    private TextView helpIcon,
            scanEntryLayout,
            cvvInfoIcon,
            cardValidationIcon;

    public TextView cardTypeField;

    private Context appContext;
    /**
     * The four localized card-type labels built in bindPrimaryViews. The dialog shows them in this
     * order and matches the field text against them.
     */
    private String[] cardTypeOptions;
    /**
     * Choice made in the open dialog, held here until OK copies the name into cardTypeField;
     * Cancel leaves the field as it was.
     */
    private int pendingCardTypeIndex;
    private String pendingCardTypeName = "";
    private RelativeLayout cardTypeLayout;

    private LinearLayout routingLookupLayout;

    /**
     * Shows a single-choice list of card types with the current field value checked. Tapping an
     * item only records it in the pending fields. The field changes only when OK is pressed and
     * view is cardTypeField.
     */
    private void showCardTypeDialog(final View view) {
        try {
        cardTypeDialogBuilder = new AlertDialog.Builder(getActivity());
        cardTypeDialogBuilder.setTitle(getDbHelper().getConfigValue(getString(R.string.LBL_CardType_Id), getLanguageCode()));
            int i = 0;
        // Case-insensitive match of the field text against each option, so a label shown in a
        // different letter case still preselects its item.
        for(i = 0;i<cardTypeOptions.length;i++) {
            if(cardTypeOptions[i].equalsIgnoreCase(cardTypeField.getText().toString())) {
                selectedCardTypeIndex = i;
            }
        }

        cardTypeDialogBuilder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(getActivity(), cardTypeOptions), selectedCardTypeIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    pendingCardTypeIndex = which;
                    pendingCardTypeName = cardTypeOptions[which];
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        cardTypeDialogBuilder.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.lbl_ok), getLanguageCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Clearing the builder does not touch the dialog, which was already created
                    // from it at the end of this method.
                    if (cardTypeDialogBuilder != null)
                        cardTypeDialogBuilder = null;
                    // An empty pending name means no item has been tapped since the fragment was
                    // created, so in that case OK leaves the field unchanged.
                    if (view == cardTypeField && !pendingCardTypeName.equalsIgnoreCase("")) {
                        cardTypeField.setText(pendingCardTypeName);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cardTypeDialogBuilder.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.lbl_cancel), getLanguageCode()), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                    if (cardTypeDialogBuilder != null)
                        cardTypeDialogBuilder = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Every builder call above must come before create(), because the dialog is built from the
        // builder's state at this point.
        cardTypeDialogBuilder.create().show();

    } catch (
    Exception e) {
        e.printStackTrace();
    }
}

    public LinearLayout tabsLayout;
    private ArrayList tabTitles = new ArrayList<>();

    /**
     * Rebuilds the tab row from scratch. Both the title list and the layout are cleared first, so
     * calling it again, as each onCreateView does, adds no duplicate tabs.
     */
    private void populateTabs() {

        tabTitles.clear();
        tabTitles.add(getResources().getString(R.string.lbl_tab1));
        tabTitles.add(getResources().getString(R.string.lbl_tab2));
        tabTitles.add(getResources().getString(R.string.lbl_tab3));
        tabTitles.add(getResources().getString(R.string.lbl_tab4));

        tabsLayout.removeAllViews();
        // Adds one TextAwesome per title in list order, with its text size given in pixels from
        // the button_text_size dimension.
        for (int i = 0; i < tabTitles.size(); i++) {
            TextAwesome tv = new TextAwesome(appContext);
            tv.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.button_text_size));
            tv.setText((CharSequence) tabTitles.get(i));
            tv.setPadding(10, 0, 10, 0);
            tabsLayout.addView(tv);
        }
        tabsLayout.setBackgroundResource(R.color.linear_bg_inside);
    }
    /**
     * Attaches a card-number watcher that also takes the validation icon and the CVV field, and
     * mirrors its two callbacks into cardNumberValue and cardNumberValid. It needs the views that
     * bindSecondaryViews finds.
     */
    private void bindCardNumberValidator() {
        new CreditCardInputWatcher(getActivity(), cardNumberField, cardValidationIcon, cvvField) {
            @Override
            public void onCardTypeChanged(String cardType) {
                cardNumberValue = cardType;
            }

            @Override
            public void onValidityChanged(boolean isValid) {
                cardNumberValid = isValid;
            }
        }.attachWatcher();
    }

    /**
     * Opens the month-year picker at the current month, limited to the range from now up to
     * December of the year cardValidityYears ahead. Picks come back through onExpiryPicked.
     */
    private void openExpiryPicker() {
        Calendar today = Calendar.getInstance(Locale.getDefault());
        Calendar min = Calendar.getInstance();
        AppLog.debug("CreditCardFragment", "Current time => " + min.getTime());
        // Captured before min is moved, so the lower bound is the current instant in milliseconds.
        long valMinDate = min.getTime().getTime();

        // Worked example: with cardValidityYears set to "5", min moves five years ahead and the
        // next line forces the month to December, keeping the day and time. The upper bound is
        // therefore December of that later year.
        min.add(Calendar.YEAR, Integer.parseInt(cardValidityYears));
        min.set(Calendar.MONTH, 11); // Jan = 0, Dec = 11
        AppLog.debug("CreditCardFragment", "" + min.getTime());
        long valMaxDate = min.getTime().getTime();

        MonthYearPickerDialog dialog = MonthYearPickerDialog.newInstance(
                today.get(Calendar.YEAR), today.get(Calendar.MONTH), valMinDate, valMaxDate);
        dialog.setListener(this);
        // The listener is set before show, so even the first pick reaches this fragment.
        dialog.show(getParentFragmentManager(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // appContext is set before populateTabs, which builds its tab views with it. initViews
        // also runs before populateTabs because that is where tabsLayout is found.
        rootView = inflater.inflate(R.layout.fragment_payment, container, false);
        appContext = getActivity();
        initDependencies();
        initViews(rootView);
        populateTabs();
        return rootView;
    }

    /**
     * Order matters: the two bind methods find the views before any listeners or the card watcher
     * are attached to them.
     */
    private void initViews(View rootView) {
        savedUserId = getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey());

        bindPrimaryViews(rootView);
        bindSecondaryViews(rootView);
        setupClickListeners();
        bindCardNumberValidator();
    }

    private void bindPrimaryViews(View rootView) {
        // Built on each view creation from the config table in the current language, so the dialog
        // options follow the app's language.
        cardTypeOptions = new String[]{getDbHelper().getConfigValue(getString(R.string.LBL_visa_id), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.LBL_masterCard_id), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.LBL_Amex_id), getLanguageCode()), getDbHelper().getConfigValue(getString(R.string.LBL_Discover_id), getLanguageCode())};

        bankDetailsView = rootView.findViewById(R.id.bankDetailsView);
        bankNameField = rootView.findViewById(R.id.addBankEditBankName);
        routingNumberField = rootView.findViewById(R.id.addBankEditRoutingNumber);
        accountNumberField = rootView.findViewById(R.id.addBankEditAccountNumber);
        routingLookupLayout = rootView.findViewById(R.id.routingLookupClick);
        confirmAccountNumberField = rootView.findViewById(R.id.addBankEditConfirmAccountNumber);
        scanEntryLayout2 = rootView.findViewById(R.id.scanEntryLayout2);
        tabsLayout = rootView.findViewById(R.id.tabsLayout);
        bankInfoLayout = rootView.findViewById(R.id.bankInfoLayout);

        helpIcon = rootView.findViewById(R.id.lbl_creditCardName);
        scanEntryLayout = rootView.findViewById(R.id.scanEntryLayout);
        cardTypeField = rootView.findViewById(R.id.cardTypeField);

        routingNumberLabel = rootView.findViewById(R.id.addBankRoutingNumberLabel);
        accountTypeLabel = rootView.findViewById(R.id.addBankAccountTypeLabel);
        bankNameLabel = rootView.findViewById(R.id.addBankBankNameLabel);

        cardTypeLayout = rootView.findViewById(R.id.cardTypeLayout);

        routingPresenter = new AccountApi(new AccountServiceParser(), this);

        helpIcon.setVisibility(View.GONE);

        // Any edit that leaves fewer than nine characters hides the bank rows and clears the bank
        // name. This keeps a name found for an earlier full number from showing beside a changed
        // one. For example, deleting one digit from a nine-digit entry gives length 8 and hides
        // them.
        routingNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (routingNumberField.getText().toString().length() < 9) {
                    bankInfoLayout.setVisibility(View.GONE);
                    bankDetailsView.setVisibility(View.GONE);
                    bankNameField.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        cardTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing cardTypeField is what allows the OK button to write the choice into it.
                showCardTypeDialog(cardTypeField);
            }
        });
    }

    private void bindSecondaryViews(View rootView) {
        manualEntryLayout = rootView.findViewById(R.id.manualEntryLayout);
        cardHolderNameField = rootView.findViewById(R.id.cardHolderNameField);
        cvvField = rootView.findViewById(R.id.cvvField);
        cardNumberField = rootView.findViewById(R.id.cardNumberField);
        expiryDateLayout = rootView.findViewById(R.id.expiryDateLayout);
        expiryDateText = rootView.findViewById(R.id.expiryDateText);
        cvvInfoIcon = rootView.findViewById(R.id.help_icon);
        cardValidationIcon = rootView.findViewById(R.id.cardValidationIcon);

        cardNumberLabel = rootView.findViewById(R.id.cardNumberLabel);
        cvvLabel = rootView.findViewById(R.id.cvvLabel);
        expiryLabel = rootView.findViewById(R.id.expiryLabel);
        holderNameLabel = rootView.findViewById(R.id.holderNameLabel);
        cvvField.setTypeface(Typeface.DEFAULT);
        // Masks the CVV as it is typed.
        cvvField.setTransformationMethod(new PasswordTransformationMethod());

        // Sets the expiry text to the current month as MM/YYYY before any pick. Calendar months
        // count from 0, hence the + 1. Months below 10 get a leading zero, so month index 2
        // becomes "03".
        Calendar c = Calendar.getInstance();
        int y = c.get(Calendar.YEAR);
        int m = c.get(Calendar.MONTH) + 1;
        String dateY = y + "";
        String dateM = m + "";

        if (m < 10) {
            dateM = "0" + dateM;
            dateY = y + "";
        }

        expiryDateText.setText(dateM + "/" + dateY);
        // Translation runs after the static texts are set and covers the whole inflated tree.
        getGlobalAccess().translateViews((ViewGroup) rootView);

        // Without a stored session no billing configuration is requested, so cardValidityYears
        // keeps its empty start value.
        if (SCMUtils.isSessionStored()) {
            billingPresenter = new BillingRequests(new BillingResponseParser(), this);
            LoadingDialog.showLoading(getActivity());
            // The reply arrives in onSuccess under the tag NetConfigureBilling, the tag that
            // branch checks. onSuccess and onMessage then call dismissProgressDialog on the
            // activity.
            billingPresenter.configureNetBilling("NetConfigureBilling", "3", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()));
        }
    }

    private void setupClickListeners() {
        setupExpiryClicks();
        setupRoutingClick();
        setupHelpClick();
    }

    private void setupRoutingClick() {
        routingLookupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lookupRoutingNumber();
            }
        });
    }

    private void setupExpiryClicks() {
        expiryDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openExpiryPicker();
            }
        });

        cvvInfoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setupHelpClick() {
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScmAppSettings.utilities.showAlertDialog(getActivity(), "Need to change text message.");
            }
        });
    }

    /**
     * Branches on the length of the routing number. Exactly 9 sends the lookup, 0 asks the user to
     * enter one, and any other length, such as 5 or 12, shows the invalid-range message. The last
     * two cases also move focus back to the field.
     */
    private void lookupRoutingNumber() {
        try {
            if (routingNumberField.getText().toString().length() == 9) {
                LoadingDialog.showLoading(getActivity());
                routingPresenter.getBankRouting("GET_ROUTING_NUMBER", routingNumberField.getText().toString(), getLanguageCode());
            } else if (routingNumberField.getText().toString().length() == 0) {
                routingNumberField.requestFocus();
                ScmAppSettings.utilities.showAlertDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.lbl_enter_routing_number_id), getLanguageCode()));
            } else {
                routingNumberField.requestFocus();
                ScmAppSettings.utilities.showAlertDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.lbl_addBank_invalidRoutingNumberRange_pay), getLanguageCode()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onError(String error, String api_tag) {

    }

    /**
     * Called for error messages on any tag. msg must be non-null, because equalsIgnoreCase is
     * called on it. Network errors go to the activity's own handling; any other message is shown
     * in an alert.
     */
    @Override
    public void onMessage(String msg, String api_tag, int noResultErrorCode, ApiResponse errorObj) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (msg.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        } else {
            Utils.showUpdateAlert(getActivity(), msg);
        }
    }

    /**
     * Handles only successful, tagged responses. A null, untagged or unsuccessful response falls
     * through with no action here.
     */
    @Override
    public void onSuccess(ApiResponse response, String api_tag) {
        if (response != null && api_tag != null) {
            if (response.isSuccess()) {
                if (api_tag.equals("GET_ROUTING_NUMBER")) {
                    try {
                        // The routing data is expected as a JSON array in text form, and only its
                        // first object is read.
                        String routingInfo = (String) response.getData();
                        if (routingInfo != null && !routingInfo.equalsIgnoreCase("") && !routingInfo.equalsIgnoreCase("") && !routingInfo.equalsIgnoreCase(null)) {
                            JSONArray jArray = new JSONArray(routingInfo);
                            // isNull is true both for an empty array and for a JSON null first
                            // entry, and either case shows the invalid-routing toast.
                            if (!jArray.isNull(0)) {
                                JSONObject json_data = jArray.optJSONObject(0);
                                String bankName = json_data.optString("BankName");
                                AppLog.debug("CreditCardFragment", bankName.toString());

                                // optString turns a JSON null BankName into the text "null", which
                                // counts as not found. In that case the bank rows are hidden and
                                // the server's Message is shown instead.
                                if (!bankName.equalsIgnoreCase("null")) {
                                    bankNameField.setText("" + bankName);
                                    bankInfoLayout.setVisibility(View.VISIBLE);
                                    bankDetailsView.setVisibility(View.VISIBLE);
                                } else {
                                    bankNameField.setText("");
                                    bankInfoLayout.setVisibility(View.GONE);
                                    bankDetailsView.setVisibility(View.GONE);
                                    ScmAppSettings.utilities.showAlertDialog(getActivity(), json_data.optString("Message"));
                                }
                            } else {
                                Toast.makeText(getActivity(), getDbHelper().getConfigValue(getString(R.string.err_invalid_routing_number_id), getLanguageCode()), Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                } else if (api_tag.equals("NetConfigureBilling")) {
                    try {
                        // Scans every config item with a case-insensitive key match, so if the key
                        // appears twice the last value wins. The value stays text until
                        // openExpiryPicker parses it.
                        List<ConfigItem> piList = (List<ConfigItem>) response.getData();

                        if (piList != null && piList.size() > 0) {
                            for (ConfigItem obj : piList) {

                                String key = obj.getKey();
                                String val = obj.getValue();

                                if (key.equalsIgnoreCase("Card Validity Year Length")) {
                                    cardValidityYears = val;
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ((BaseActivity) getActivity()).dismissProgressDialog();
                    }
                    ((BaseActivity) getActivity()).dismissProgressDialog();
                }
            }
        }
    }

    @Override
    public void onJsonError(JSONException error, String api_tag) {

    }

    @Override
    public void onExpiryPicked(int selectedYear, int selectedMonth) {
       String formattedDate =  MonthYearFormatter.format(selectedYear, selectedMonth);
        if (!formattedDate.equalsIgnoreCase("")) {
            expiryParts = formattedDate.split("/");
            expiryDateText.setText(formattedDate);

            this.selectedMonth = expiryParts[0];
            this.selectedYear = expiryParts[1];
        }
    }
}
