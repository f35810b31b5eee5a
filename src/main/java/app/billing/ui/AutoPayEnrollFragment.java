/*
 * Runs the autopay enrollment screen. The user picks card or bank, a recurring day and an
 * authorization box, then submits the enrollment. onCreateView binds the views and either restores
 * earlier choices from its arguments or, with no arguments, asks the server for the current
 * enrollment. Replies arrive in one shared callback and are sorted by request name. The click
 * handlers all read the same state before calling the hosting Billing_Screen or sending a request:
 * the isCard and isBank flags, which of the card and bank sections setPaymentMode left visible,
 * and the texts in the date and masked-number fields.
 */
package app.billing.ui;

import app.thermostat.RecurringPayment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.HtmlTextViewHelper.HtmlTextView;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.Utils;
import response.ApiResponse;
import constants.ApiConstants;
import app.payment.PaymentDetails;

/**
 * Most handlers cast requireActivity() to Billing_Screen or BaseActivity, so the host activity
 * must be a Billing_Screen. Any other host makes those casts throw ClassCastException.
 */
public class AutoPayEnrollFragment extends BaseFragment {

    public RelativeLayout cardOptionLayout;
    public RelativeLayout bankOptionLayout;
    public Button enrollButton;
    HtmlTextView termsText;
    private LinearLayout optionLayout;
    private LinearLayout detailsLayout;
    private LinearLayout recurringLayout;
    private TextView headerText3;
    private TextView subtitleText;
    private TextView methodLabel;
    /**
     * Holds the chosen day label, such as "5 S" with day suffix S. This text is what gets
     * validated, split at its first space, sent, and passed on to the payment method screen.
     */
    private EditText recurringDateInput;
    private TextView maskedCardText;
    private TextView hintText;
    private TextView labelText;
    private TextView infoText;
    private TextView footerText2;
    private TextView enrollStatusText;
    private TextView dateSelectText;
    /**
     * Its checked state is sent to the payment method screen, and it must be checked before an
     * enrollment is submitted.
     */
    private CheckBox authorizeCheckBox;
    private LinearLayout submitLayout;
    /**
     * Payment identifier from the "payid" argument, sent as is with the enrollment request. It
     * stays null when the fragment is opened without arguments.
     */
    String payId;
    /**
     * Which of these two views is visible records the chosen method. The option row handler reads
     * that instead of the flags.
     */
    View cardSection;
    View bankSection;
    private PaymentDetails paymentData;
    /**
     * Built in bindViews with the callback field below, so every reply to a request it sends comes
     * back through that callback.
     */
    BillingRequests billingRequests;
    /**
     * Raw text of the last enrollment reply, parsed as a JSON array whose first object carries
     * STATUS and Message.
     */
    String responseJson;

    /**
     * Closed by the validatePasswordMob branch of the callback once the password is accepted.
     */
    private Dialog passwordDialog = null;
    /**
     * One label per selectable day, filled by buildDayOptions. Index i holds i, a space and the
     * localized day suffix, so the picker index equals the day number, from 0 up to 21.
     */
    private String[] dayOptions = new String[22];
    /**
     * The active payment type. Every handler here that sets one flag sets the other to its
     * opposite. Only the argument path copies both from the bundle as given, so both can be true
     * or both false there.
     */
    private Boolean isCard = Boolean.TRUE;
    private Boolean isBank = Boolean.FALSE;
    /**
     * Number whose last four digits are shown masked. It comes from the "cardnumber" argument.
     * When it is empty, the lookup path shows the mask hint instead.
     */
    private String cardNumber = "";
    /**
     * The leading number cut from the date field text just before submitting; "5 S" gives "5".
     */
    private String recurringDay = "";
    /**
     * Day text from the "recurringdate" argument, with or without the day suffix. It is null when
     * no arguments were passed.
     */
    private String recurringDate = null;
    /**
     * Enrollment records from the lookup reply. Only the first element is read, cast to
     * RecurringPayment.
     */
    private ArrayList accounts = null;

    // Keeps only the last four digits, left-padded with zeros to four places.
    private String maskCardNumber(String cardNumberValue) {
        // Any exception, for example a NullPointerException on a null argument, is caught and
        // yields an empty string. The enroll button's check treats that empty text as no method
        // chosen.
        try {
            // Math.max keeps the start index at zero for inputs shorter than four characters. For
            // "1234567890" the substring is "7890", giving twelve asterisks plus "7890".
            String maxLastFour = cardNumberValue
                    .toString()
                    .substring(Math.max(0, cardNumberValue.length() - 4));
            if (maxLastFour.length() == 4) {
                return "************" + maxLastFour;
            }
            // Short input is padded on the left: "12" becomes "0012" after the asterisks, and an
            // empty string becomes "0000".
            StringBuilder zeroStr = new StringBuilder();
            for (int i = maxLastFour.length(); i < 4; i++) {
                zeroStr.append("0");
            }
            return "************" + zeroStr + maxLastFour;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Looks up every widget in the inflated layout and sets the starting hints and texts. It must
     * run before any other method here touches a view field, since those fields all start out
     * null.
     */
    private void bindViews(ViewGroup rootView) {
        // Instance field initializers finish before onCreateView calls this method, so the
        // callback passed here is already set.
        billingRequests = new BillingRequests(new BillingResponseParser(), callback);
        optionLayout = rootView.findViewById(R.id.layOptions);
        bankOptionLayout = rootView.findViewById(R.id.layBankAccountSelectionReal);
        cardOptionLayout = rootView.findViewById(R.id.layCardAccountSelectionReal);
        detailsLayout = rootView.findViewById(R.id.layAutoPayDetails);
        recurringLayout = rootView.findViewById(R.id.layRecurringDetails);
        submitLayout = rootView.findViewById(R.id.layAutoPaySubmitDetails);
        headerText3 = rootView.findViewById(R.id.txtVwAutoPayDetailsHeader2);
        subtitleText = rootView.findViewById(R.id.txtVwAutoPayDetailsSubTitle2);
        methodLabel = rootView.findViewById(R.id.txtVwAutoPayDetailsHeading3);
        recurringDateInput = rootView.findViewById(R.id.edTxtAutoPayRecurringDate);
        maskedCardText = rootView.findViewById(R.id.lblCardNoActual);
        hintText = rootView.findViewById(R.id.lblBankAccountNoActual);
        labelText = rootView.findViewById(R.id.lblCardNoLbl);
        infoText = rootView.findViewById(R.id.txtVwAutoPayDetailsInfoHeading2);
        termsText = rootView.findViewById(R.id.txtVwAutoPayTermandCondi2);
        enrollStatusText = rootView.findViewById(R.id.enrollStatusTxt);
        footerText2 = rootView.findViewById(R.id.txtVwAutoPayDetailsFooterNotes2);
        enrollButton = rootView.findViewById(R.id.btnYesAutoPayEnrollment);
        // setStatusText writes to enrollStatusText, so it must come after that lookup. Passing
        // true starts the screen on the card wording.
        setStatusText(true);
        recurringDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
        maskedCardText.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_card_number_mask_hint), getLanguageCode()));
        authorizeCheckBox = rootView.findViewById(R.id.checkBoxAuto);
        dateSelectText = rootView.findViewById(R.id.txtVwBillingSelectAcc2);
        cardSection = rootView.findViewById(R.id.txtVwAutoPayDetailsLabel2);
        bankSection = rootView.findViewById(R.id.txtVwAutoPayDetailsLabel);
        // Only the bank section is hidden at the start, which matches card as the default mode.
        // INVISIBLE keeps the section's space in the layout.
        bankSection.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the localized already-enrolled text for card when the flag is true and for bank
     * otherwise. setPaymentMode calls this so the text follows whichever section is visible.
     */
    private void setStatusText(boolean isCardEnrolled) {
        if (isCardEnrolled) {
            enrollStatusText.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_already_enrolled_card), getLanguageCode()));
            return;
        }
        enrollStatusText.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_already_enrolled_bank), getLanguageCode()));
    }

    /**
     * Hands the back and label text views of this layout, plus the localized enrollment title, to
     * the activity's setupHeader.
     */
    private void setToolbarTitle(View rootView) {
        ((Billing_Screen) requireActivity()).setupHeader(
                (TextView) rootView.findViewById(R.id.txtVwBillingBack),
                (TextView) rootView.findViewById(R.id.txtVwBillingMyAccountLbl),
                getDbHelper().getConfigValue(getString(R.string.auto_pay_enroll_title), getLanguageCode())
        );
    }

    /**
     * Always makes the button visible. When GlobalAccess does not allow the named edit permission,
     * it then passes the button to the activity's setReadable.
     */
    private void setupEnrollButton() {
        enrollButton.setVisibility(View.VISIBLE);
        if (!GlobalAccess.getInstance().isAllowed("Billing.AutoPay.EnrollButton.EditOnly")) {
            ((BaseActivity) requireActivity()).setReadable(enrollButton);
        }
    }

    /**
     * Single receiver for the three request names handled here: GetAccountRecurringPaymentMob,
     * SetAccountRecurringPaymentMob and validatePasswordMob. The handled branches and the three
     * other methods all hide the loading dialog first.
     */
    private ApiCallback callback =
            new ApiCallback() {
                @Override
                public void onSuccess(final ApiResponse response, final String requestName) throws JSONException {
                    // The switch is entered only when all three conditions hold. A reply that
                    // failed or has no request name goes to the else branch. An unknown name falls
                    // to the empty default.
                    if (response != null && requestName != null && response.isSuccess()) {
                        switch (requestName) {
                            // Lookup reply. A non-empty list means an enrollment exists and is
                            // handed to the activity's showEnrolledAutoPay. A null or empty list
                            // sets the screen up for a new card enrollment.
                            case "GetAccountRecurringPaymentMob" -> {
                                accounts = (ArrayList) response.getData();
                                LoadingDialog.hideLoading();
                                if (accounts != null && !accounts.isEmpty() && accounts.size() != 0) {
                                    // Only the first record's payment type decides, compared
                                    // ignoring case: "CD" selects card and "BA" selects bank. Any
                                    // other type leaves the flags and the screen unchanged.
                                    if (((RecurringPayment) accounts.get(0)).getPaymentType().equalsIgnoreCase("CD")) {
                                        isCard = Boolean.TRUE;
                                        isBank = Boolean.FALSE;
                                        ((Billing_Screen) requireActivity()).showEnrolledAutoPay(isCard, isBank, accounts);
                                    } else if (((RecurringPayment) accounts.get(0)).getPaymentType().equalsIgnoreCase("BA")) {
                                        isCard = Boolean.FALSE;
                                        isBank = Boolean.TRUE;
                                        ((Billing_Screen) requireActivity()).showEnrolledAutoPay(isCard, isBank, accounts);
                                    }
                                } else {
                                    // Card mode is forced here whatever the earlier flags were,
                                    // and the flags are set to match at the end of this branch.
                                    setPaymentMode(true);
                                    methodLabel.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_payment_method_heading2), getLanguageCode()));
                                    // An empty cardNumber shows the mask hint. Otherwise the
                                    // masked value is shown, so "4111111111111111" becomes twelve
                                    // asterisks and "1111".
                                    if (cardNumber.equalsIgnoreCase("")) {
                                        maskedCardText.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_card_number_mask_hint), getLanguageCode()));
                                    } else {
                                        maskedCardText.setText(maskCardNumber(cardNumber));
                                    }
                                    // The day suffix is appended only when it is missing: "5" with
                                    // suffix S shows "5 S", while "5 S" is kept as is. The enroll
                                    // button later splits on that space.
                                    if (recurringDate != null) {
                                        if (!recurringDate.contains(getDbHelper().getConfigValue(getString(R.string.auto_pay_day_suffix), getLanguageCode()))) {
                                            recurringDateInput.setText(
                                                    recurringDate + " " + getDbHelper().getConfigValue(getString(R.string.auto_pay_day_suffix), getLanguageCode())
                                            );
                                        } else {
                                            recurringDateInput.setText(recurringDate);
                                        }
                                    } else {
                                        recurringDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
                                    }
                                    recurringLayout.setVisibility(View.GONE);
                                    detailsLayout.setVisibility(View.GONE);
                                    isCard = Boolean.TRUE;
                                    isBank = Boolean.FALSE;
                                }
                            }
                            // Enrollment reply. The data is a JSON array whose first object
                            // carries STATUS and Message.
                            case "SetAccountRecurringPaymentMob" -> {
                                responseJson = (String) response.getData();
                                // A parse error or a missing first element is caught here and only
                                // printed, which leaves the screen as it is.
                                try {
                                    LoadingDialog.hideLoading();
                                    JSONArray respJsonArray = new JSONArray(responseJson);
                                    String status = respJsonArray.getJSONObject(0).optString("STATUS");
                                    String message = respJsonArray.getJSONObject(0).optString("Message");
                                    // STATUS "1" shows the server's Message in a dialog. Any other
                                    // value, including the empty string optString returns for a
                                    // missing key, shows the configured auto_pay_success_message
                                    // text instead.
                                    if (status.equalsIgnoreCase("1")) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                                        builder.setTitle(getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()));
                                        builder.setMessage(message);
                                        builder.setPositiveButton(
                                                getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The dialog is closed before onAutoPaySaved tells
                                                        // the activity the enrollment was stored.
                                                        dialog.dismiss();
                                                        ((Billing_Screen) requireActivity()).onAutoPaySaved();
                                                    }
                                                }
                                        );
                                        builder.show();
                                    } else {
                                        Utils.showChoiceDialog(
                                                requireActivity(),
                                                getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                                getDbHelper().getConfigValue(getString(R.string.auto_pay_success_message), getLanguageCode()),
                                                1,
                                                getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                                ""
                                        );
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Password check reply. STATUS "1" closes the password dialog and
                            // opens the payment method screen with the current flags, date text
                            // and checkbox state. STATUS "0" logs the user out when AttemptLeft is
                            // "0" and otherwise shows the server message. Other STATUS values do
                            // nothing.
                            case "validatePasswordMob" -> {
                                String validateJsonString = (String) response.getData();
                                LoadingDialog.hideLoading();
                                if (validateJsonString != null) {
                                    // A string that does not parse throws JSONException out of
                                    // onSuccess, which declares it.
                                    JSONArray jsonArray = new JSONArray(validateJsonString);
                                    String passwordValidStatus =
                                            jsonArray.optJSONObject(0).optString("STATUS");
                                    String passwordValidMessage =
                                            jsonArray.optJSONObject(0).optString("Message");
                                    String requestCount =
                                            jsonArray.optJSONObject(0).optString("AttemptLeft");
                                    if (passwordValidStatus.equalsIgnoreCase("1")) {
                                        passwordDialog.dismiss();
                                        ((Billing_Screen) requireActivity()).openPaymentMethods(
                                                isCard, isBank,
                                                recurringDateInput.getText().toString(),
                                                authorizeCheckBox.isChecked()
                                        );
                                    } else if (passwordValidStatus.equalsIgnoreCase("0")) {
                                        if (requestCount.equalsIgnoreCase("0")) {
                                            ((BaseActivity) requireActivity()).logout();
                                        } else {
                                            Utils.showChoiceDialog(
                                                    requireActivity(),
                                                    getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                                    passwordValidMessage,
                                                    1,
                                                    getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                                    ""
                                            );
                                        }
                                    }
                                }
                            }
                            default -> {
                            }
                        }
                    } else {
                        // Reached when the response or request name is null, or when isSuccess
                        // reports failure.
                        LoadingDialog.hideLoading();
                        Utils.showUpdateAlert(requireActivity(), response.getMessage());
                    }
                }

                // Handles non-success outcomes by message type. A network error is passed to the
                // activity's postNetworkError. Any other type is shown as an alert using the type
                // text itself.
                @Override
                public void onMessage(
                        String responseType, String value, int statusCode, ApiResponse response
                ) {
                    LoadingDialog.hideLoading();
                    if (responseType.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                        ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                        return;
                    }
                    // Holds the localized text for the something_went_wrong key. It is compared
                    // with responseType ignoring case, and value must also equal the lookup
                    // request name.
                    String isSessionOut =
                            getDbHelper().getConfigValue(getString(R.string.something_went_wrong), getLanguageCode());
                    // This error from the initial enrollment lookup is not shown to the user.
                    if (isSessionOut.equalsIgnoreCase(responseType)
                            && value.equals("GetAccountRecurringPaymentMob")) {
                        return;
                    }
                    Utils.showUpdateAlert(requireActivity(), responseType);
                }

                // A JSON error only closes the loading dialog; nothing is shown to the user.
                @Override
                public void onJsonError(JSONException jsonException, String value) {
                    LoadingDialog.hideLoading();
                }

                // A transport error likewise only closes the loading dialog.
                @Override
                public void onError(String value, String errorBody) {
                    LoadingDialog.hideLoading();
                }
            };

    /**
     * Reads the localized suffix once and fills all 22 slots, 0 through 21; with suffix S, index 3
     * holds "3 S". It runs from onCreateView, before the picker can open.
     */
    private void buildDayOptions() {
        String dayLabel = getDbHelper().getConfigValue(getString(R.string.auto_pay_day_suffix), getLanguageCode());
        for (int i = 0; i <= 21; i++) {
            dayOptions[i] = i + " " + dayLabel;
        }
    }

    /**
     * Only forwards to the superclass.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * A failure in initDependencies is printed and swallowed, so creation continues.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            initDependencies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps run in this order: inflate, title bar, bind views, header, day labels and terms. Then
     * it restores from arguments or starts the lookup, attaches listeners, translates views, and
     * sets up the enroll button and payment options. An exception stops the remaining steps, but
     * the inflated view is still returned.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView =
                inflater.inflate(R.layout.fragment_billing_autopay_enroll, container, false);
        ((Billing_Screen) requireActivity()).updateTitleBar(false, getDbHelper().getConfigValue(getString(R.string.global_payment_methods), getLanguageCode()));
        try {
            bindViews((ViewGroup) rootView);
            setToolbarTitle(rootView);
            buildDayOptions();

            // The terms text joins two localized notes, batch and fee, with an HTML line break.
            termsText.setHtml(
                    getDbHelper().getConfigValue(getString(R.string.auto_pay_batch_notes), getLanguageCode())
                            + "<br>"
                            + getDbHelper().getConfigValue(getString(R.string.auto_pay_fee_notes), getLanguageCode()),
                    new HtmlTextView.DefaultImageGetter()
            );
            // Arguments carry earlier choices under the keys card, bank, cardnumber,
            // recurringdate, paymentData, authorizestate and payid.
            Bundle bundle = getArguments();
            if (bundle != null) {
                isCard = bundle.getBoolean("card");
                isBank = bundle.getBoolean("bank");
                cardNumber = bundle.getString("cardnumber");
                recurringDate = bundle.getString("recurringdate");
                paymentData = (PaymentDetails) bundle.getSerializable("paymentData");
                // A blank recurringdate shows the hint. Otherwise the day suffix is added only
                // when missing, as in the lookup branch of the callback.
                if (bundle.getString("recurringdate").trim().length() > 0) {
                    if (!recurringDate.contains(getDbHelper().getConfigValue(getString(R.string.auto_pay_day_suffix), getLanguageCode()))) {
                        recurringDateInput.setText(
                                bundle.getString("recurringdate") + " " + getDbHelper().getConfigValue(getString(R.string.auto_pay_day_suffix), getLanguageCode())
                        );
                    } else {
                        recurringDateInput.setText(bundle.getString("recurringdate"));
                    }
                } else {
                    recurringDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
                }
                authorizeCheckBox.setChecked(bundle.getBoolean("authorizestate"));
                payId = bundle.getString("payid");
                // If both flags are true, the bank block runs second and bank mode wins. If
                // neither is true, the sections stay as bindViews left them. Both blocks show the
                // masked number and hide the details, recurring and status views.
                if (isCard) {
                    setPaymentMode(true);
                    methodLabel.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_payment_method_heading2), getLanguageCode()));
                    maskedCardText.setText(maskCardNumber(cardNumber));
                    recurringLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    enrollStatusText.setVisibility(View.GONE);
                }
                if (isBank) {
                    setPaymentMode(false);
                    methodLabel.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_payment_method_heading2), getLanguageCode()));
                    maskedCardText.setText(maskCardNumber(cardNumber));
                    recurringLayout.setVisibility(View.GONE);
                    detailsLayout.setVisibility(View.GONE);
                    enrollStatusText.setVisibility(View.GONE);
                }
            } else {
                // Without arguments the current enrollment is loaded from the server.
                enrollStatusText.setVisibility(View.VISIBLE);
                // The lookup sends the account number, language, user id and utility values from
                // preferences. Its result arrives in the callback's GetAccountRecurringPaymentMob
                // branch.
                if (Utils.isNetworkConnected(requireActivity())) {
                    LoadingDialog.showLoading(requireActivity());
                    billingRequests.getAccountRecurringPayment(
                            "GetAccountRecurringPaymentMob",
                            getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                            getLanguageCode(),
                            getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()),
                            getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityKey())
                    );
                } else {
                    ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                }
            }
            // A read-only value of "1" only disables the checkbox, and no click handlers are
            // attached. Any other value attaches all the listeners below.
            if (!getPrefStorage()
                    .getValue(ScmAppSettings.utilities.getReadOnlyKey())
                    .equalsIgnoreCase("1")) {
                // Compares the enroll button's label with the literal text Already Enrolled. On a
                // match the click is undone by checking the box again and the edit-restricted
                // notice is shown. Otherwise the box toggles normally.
                authorizeCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (enrollButton
                                .getText()
                                .toString()
                                .equalsIgnoreCase("Already Enrolled")) {
                            authorizeCheckBox.setChecked(true);
                            Utils.showChoiceDialog(
                                    requireActivity(),
                                    getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                    getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                    1,
                                    getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                    ""
                            );
                        }
                    }
                });
                // Before the payment method screen opens, the flags are reset from the card
                // section's visibility: visible means card, hidden means bank.
                optionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Every editing handler repeats this guard. When the button's label
                            // equals the localized save-details text, editing is refused with the
                            // restricted notice.
                            if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_save_details), getLanguageCode()))) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else {
                                if (cardSection.getVisibility() == View.VISIBLE) {
                                    isCard = Boolean.TRUE;
                                    isBank = Boolean.FALSE;
                                } else {
                                    isCard = Boolean.FALSE;
                                    isBank = Boolean.TRUE;
                                }
                                ((Billing_Screen) requireActivity()).openPaymentMethods(
                                        isCard, isBank,
                                        recurringDateInput.getText().toString(),
                                        authorizeCheckBox.isChecked()
                                );
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Switching to card clears the chosen day and the masked number and shows their
                // hints, so the user has to choose both again.
                cardOptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_save_details), getLanguageCode()))) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else {
                                enrollStatusText.setVisibility(View.VISIBLE);
                                setPaymentMode(true);
                                recurringDateInput.setText("");
                                recurringDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
                                methodLabel.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_payment_method_heading2), getLanguageCode()));
                                maskedCardText.setText("");
                                maskedCardText.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_card_number_mask_hint), getLanguageCode()));
                                isCard = Boolean.TRUE;
                                isBank = Boolean.FALSE;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Bank counterpart of the card handler. It uses the bank account mask hint and
                // sets the flags the other way.
                bankOptionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_save_details), getLanguageCode()))) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else {
                                enrollStatusText.setVisibility(View.VISIBLE);
                                setPaymentMode(false);
                                recurringDateInput.setText("");
                                recurringDateInput.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
                                methodLabel.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_payment_method_heading2), getLanguageCode()));
                                maskedCardText.setText("");
                                maskedCardText.setHint(getDbHelper().getConfigValue(getString(R.string.auto_pay_bank_accountno_mask_hint), getLanguageCode()));
                                isCard = Boolean.FALSE;
                                isBank = Boolean.TRUE;
                            }
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Checks the inputs in a fixed order, authorization, then method, then day, before
                // sending the enrollment.
                enrollButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String check = "";
                        try {
                            if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_save_details), getLanguageCode()))) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else {
                                // Counts missing inputs; more than one gets a single combined message.
                                int count = 0;
                                if (!authorizeCheckBox.isChecked()) {
                                    // Sets count to 1, since this is the first input checked.
                                    count = (0 + 1);
                                }
                                if (maskedCardText.getText().toString().equalsIgnoreCase("")) {
                                    count++;
                                }
                                // The date counts as missing when it is empty or when its text
                                // equals the localized hint.
                                if (recurringDateInput.getText().toString().equalsIgnoreCase("")
                                        || recurringDateInput
                                        .getText()
                                        .toString()
                                        .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()))) {
                                    count++;
                                }
                                // An unchecked box plus an empty method field gives count 2, so
                                // only the combined highlight message appears.
                                if (count > 1) {
                                    ScmAppSettings.utilities.showMessageDialog(
                                            requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.auto_pay_validation_highlight), getLanguageCode())
                                    );
                                } else if (!authorizeCheckBox.isChecked()) {
                                    Utils.showChoiceDialog(
                                            requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.auto_pay_validation_authorize), getLanguageCode()),
                                            1,
                                            getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                            ""
                                    );
                                } else if (maskedCardText.getText().toString().equalsIgnoreCase("")) {
                                    if (isCard) {
                                        Utils.showChoiceDialog(
                                                requireActivity(),
                                                getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                                getDbHelper().getLabelText(
                                                        getString(R.string.auto_pay_validation_card_selection_setup),
                                                        getLanguageCode()
                                                ),
                                                1,
                                                getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                                ""
                                        );
                                    } else {
                                        Utils.showChoiceDialog(
                                                requireActivity(),
                                                getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                                getDbHelper().getLabelText(
                                                        getString(R.string.auto_pay_validation_card_selection_setup),
                                                        getLanguageCode()
                                                ),
                                                1,
                                                getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                                ""
                                        );
                                    }
                                } else if (recurringDateInput
                                        .getText()
                                        .toString()
                                        .equalsIgnoreCase("")
                                        || recurringDateInput
                                        .getText()
                                        .toString()
                                        .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()))) {
                                    Utils.showChoiceDialog(
                                            requireActivity(),
                                            getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                            getDbHelper().getConfigValue(getString(R.string.auto_pay_validation_setup_date), getLanguageCode()),
                                            1,
                                            getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                            ""
                                    );
                                } else {
                                    // The day number is the text before the first space, so "12 S"
                                    // gives "12". Text with no space makes substring throw; the
                                    // outer catch prints it and nothing is sent.
                                    recurringDay = recurringDateInput.getText().toString();
                                    recurringDay = recurringDay.substring(0, recurringDay.indexOf(" "));
                                    if (Utils.isNetworkConnected(requireActivity())) {
                                        LoadingDialog.showLoading(requireActivity());
                                        // check is "1" for card and "2" for bank, and stays empty
                                        // when neither flag is set.
                                        if (isCard) {
                                            check = "1";
                                        } else if (isBank) {
                                            check = "2";
                                        }
                                        billingRequests.setAccountRecurringPayment(
                                                "SetAccountRecurringPaymentMob",
                                                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberKey()),
                                                check,
                                                payId,
                                                recurringDay,
                                                getLanguageCode(),
                                                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey())
                                        );
                                        // After the request is sent, the submit layout stops
                                        // taking clicks. No code in this class makes it clickable
                                        // again.
                                        submitLayout.setClickable(false);
                                    } else {
                                        ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                // Two guards refuse editing: the first matches the literal Already Enrolled label,
                // the second the save-details label. Otherwise a day picker dialog opens.
                dateSelectText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase("Already Enrolled")) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else if (enrollButton
                                    .getText()
                                    .toString()
                                    .equalsIgnoreCase(getDbHelper().getConfigValue(getString(R.string.auto_pay_save_details), getLanguageCode()))) {
                                Utils.showChoiceDialog(
                                        requireActivity(),
                                        getDbHelper().getConfigValue(getString(R.string.global_success), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.auto_pay_read_only_edit_restricted), getLanguageCode()),
                                        1,
                                        getDbHelper().getConfigValue(getString(R.string.global_ok), getLanguageCode()),
                                        ""
                                );
                            } else {
                                try {
                                    final Dialog dialog = new Dialog(requireActivity());
                                    dialog.setTitle(getDbHelper().getConfigValue(getString(R.string.auto_pay_select_recurring_date_hint), getLanguageCode()));
                                    dialog.setContentView(R.layout.dialog_picker);

                                    final NumberPicker picker =
                                            (NumberPicker) dialog.findViewById(R.id.numPick);
                                    Button btnSet = (Button) dialog.findViewById(R.id.btnSet);
                                    btnSet.setText(getDbHelper().getConfigValue(getString(R.string.auto_pay_set), getLanguageCode()));
                                    // Blocking descendant focus keeps the picker's text field from
                                    // taking keyboard input, so only the listed values can be
                                    // chosen.
                                    picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
                                    // The maximum is 21, the last index of dayOptions. Wrapping is
                                    // off, so scrolling stops at 0 and 21.
                                    picker.setDisplayedValues(dayOptions);
                                    picker.setMaxValue(dayOptions.length - 1);
                                    picker.setMinValue(0);
                                    picker.setWrapSelectorWheel(false);
                                    dialog.show();
                                    btnSet.setOnClickListener(
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    // Writes the full label, number plus suffix, which
                                                    // the enroll button later splits at the first space.
                                                    recurringDateInput.setText(
                                                            dayOptions[picker.getValue()]
                                                    );
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                authorizeCheckBox.setEnabled(false);
            }
            // These last steps run for read-only and editable users alike.
            getGlobalAccess().translateViews((ViewGroup) rootView);
            setupEnrollButton();
            try {
                // Passes the pay-type preference with both sections to showPaymentOptions. Its
                // failures are caught here and never reach the outer catch.
                SCMUtils.showPaymentOptions(
                        getPrefStorage().getValue(ScmAppSettings.utilities.getPayTypeKey()),
                        cardSection,
                        bankSection
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * True selects card and false selects bank. Both sections are made visible first, then the
     * other one is hidden with INVISIBLE so it keeps its space. The status text is switched to
     * match, and the option row handler later reads the card section's visibility.
     */
    public void setPaymentMode(boolean enroll) {
        bankSection.setVisibility(View.VISIBLE);
        cardSection.setVisibility(View.VISIBLE);
        if (enroll) {
            bankSection.setVisibility(View.INVISIBLE);
        } else {
            cardSection.setVisibility(View.INVISIBLE);
        }
        setStatusText(enroll);
    }
}
