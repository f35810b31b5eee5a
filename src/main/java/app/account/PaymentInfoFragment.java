/*
 * Lists the account's saved cards and bank accounts in a RecyclerView and lets the user pick a
 * default, edit or delete an entry, using AccountApi with this fragment as its ApiCallback.
 * onCreateView reads the arguments and builds accountLogin, then onViewCreated sets up the list
 * and sends "GET_PAYMENT_DETAILS"; onSuccess, onMessage and onError switch on that same
 * request-type string. Tapping a row outside Billing_Screen stores it in GlobalAccess
 * defaultPayId/defaultPayType and sends "SET_CARD", whose non-empty reply chains into
 * "UPDATE_PAYMENT_INFO"; inside Billing_Screen the row goes to the activity instead. A long press
 * opens an edit/delete dialog, and a confirmed delete sends "DELETE_BANK" or "DELETE_CARD", whose
 * dialogs reload the list. Fields such as model, myPosFor, paymentIdTxt and billingtab carry state
 * between these steps.
 */
package app.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import app.util.AppLog;
import app.util.Utils;
import app.fragment.ApiCallback;
import app.base.BaseActivity;
import account.api.AccountApi;
import app.account2.AccountServiceParser;
import constants.ApiConstants;
import response.ApiResponse;
import app.payment.PaymentDetails;
import app.model.PaymentResponse;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ApiCallback so every AccountApi reply for this screen lands in onSuccess, onMessage,
 * onError or onJsonError, each of which hides the loading dialog it handles.
 */
public class PaymentInfoFragment extends Fragment implements ApiCallback {
    private TextView paytextview, myCountryName, textAddress;

    /**
     * Found through getActivity() rather than rootView, so it is a view of the host activity's
     * layout; onCreateView overwrites its text with the bank information label.
     */
    private TextView setData;
    private RecyclerView paymentList;
    private PaymentCardAdapter paymentCardAdapter;
    GlobalAccess globalaccess;
    SharedprefStorage sharedPrefStorage;
    /**
     * Language code read from preferences in onCreateView and passed to every
     * scmDbHelper.getLabelText lookup and to several requests; it is null until onCreateView has
     * run.
     */
    String languagecode;
    /**
     * Colored together with addpaymentreltab in refreshAddButton.
     */
    private RelativeLayout onlineBillformBottomLLayout;
    /**
     * Row that opens the add-payment flow; its final visibility is decided by isAddingForm at the
     * end of onCreateView.
     */
    public LinearLayout addpaymentreltab;

    /**
     * Account number from preferences, sent with both "SET_CARD" and "UPDATE_PAYMENT_INFO".
     */
    private String accountNumber = "";
    /**
     * Both start TRUE and are replaced from the "bank" and "card" arguments when a bundle is
     * present; they are forwarded unchanged to the host activity's add-payment method.
     */
    private Boolean bank = Boolean.TRUE;
    private Boolean card = Boolean.TRUE;
    ScmDBHelper scmDbHelper = null;
    private LinearLayout contactfootetabLayout;

    /**
     * Set to 1 before a bank delete and to 0 before a card delete, and passed with the delete
     * request.
     */
    private int statusCodeField = 0;
    /**
     * Starts true and is read only by the long-press check, where false would suppress the
     * edit/delete menu.
     */
    private boolean isPaymentInfoActive = true;
    /**
     * Static, so it is shared by every instance of this fragment; it is replaced by the data of
     * each successful "SET_CARD" reply and only its size is checked.
     */
    private static ArrayList<String> SetCardResponse = new ArrayList<String>();

    /**
     * Index of the last long-pressed row, read from that row's view tag; the edit and delete
     * handlers take profile id, account id and status from model at this index.
     */
    private int myPosFor;
    private int selectedPosition = 0;
    private LinearLayoutManager linearLayout;
    private AccountApi accountLogin;
    /**
     * Full list from the last "GET_PAYMENT_DETAILS" reply. The adapter gets a copy with the same
     * contents except in Billing_Screen, where expired cards are removed.
     */
    private ArrayList<PaymentDetails> model;
    /**
     * Both are written in the "SET_CARD" branch of onMessage.
     */
    private int statusSetCard = 0;
    private String textMsg = "";
    /**
     * From the "Billing" argument, false when absent. It picks the third getPaymentProfiles
     * argument ("0" when true, "1" when false), blocks the long-press menu, and makes a successful
     * update pop back without a dialog.
     */
    private Boolean billingtab = false;
    /**
     * From the "isHideAddPaymentOption" argument; true hides the add-payment row.
     */
    private boolean isAddingForm = false;
    /**
     * Payment id of the entry being deleted, kept in a field because onMessage appends it to the
     * masked number in its status messages.
     */
    String paymentIdTxt = "";

    /**
     * Builds the long-press dialog for model's entry at position. The edit and delete buttons are
     * added only when the matching permission is granted, so with neither granted the dialog shows
     * just a title and message. Edit hands the entry to Myaccount_Screen; delete opens a second
     * confirmation dialog, and only its positive button sends the request. Any exception, such as
     * an index past the end of model, is printed and no dialog appears.
     */
    private void showCardOptions(final int position) {
        try {
            PaymentDetails cardDto;
            cardDto = model.get(position);

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // Html.fromHtml renders the font tag so the title text gets the given color.
            builder.setTitle(Html.fromHtml("<font color='#000000'>" + scmDbHelper.getLabelText("ML_MyAccount_Msg_Edit", languagecode) + "</font>"));

            builder.setMessage(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Void_Screening_msg), languagecode)).setCancelable(true);

            // Permission keys are checked on the app-wide GlobalAccess singleton each time the
            // dialog is built.
            if (GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.EditIcon.EditOnly"))
                builder.setPositiveButton(scmDbHelper.getLabelText(getResources().getString(R.string.ML_LBL_Edit), languagecode), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Payment mode is passed along with the id for edit mode
                        String payMode = String.valueOf(model.get(position).getPaymentType());
                        String id;
                        if(payMode.equalsIgnoreCase("1")){
                            AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "id value" + payMode);
                            id = model.get(position).getPaymentId();
                        }else{
                            AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "id value" + payMode);
                            id = model.get(position).getPaymentId();
                        }

                        ((Myaccount_Screen)getActivity()).showPaymentInfoUpdate(payMode, id,model.get(myPosFor).getAccountId(),model);

                    }
                });

            // Without this permission no negative button is added, so the dialog offers no delete.
            if (GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.DeleteIcon.EditOnly"))
                builder.setNegativeButton(scmDbHelper.getLabelText(getString(R.string.ML_btn_delete), languagecode), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // A separate builder for the confirmation dialog; it shadows the outer
                        // builder inside this listener.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                        builder.setTitle(scmDbHelper.getLabelText(getString(R.string.ML_Common_MSG_Message), languagecode));
                        String textMsg = "";
                        // Payment type 3 is handled as a bank account here and in the delete
                        // request below; every other type is handled as a card.
                        if (model.get(position).getPaymentType() == 3)
                            textMsg = scmDbHelper.getLabelText(getString(R.string.ML_Account_ConfirmBankDetailDelete), languagecode);
                        else
                            textMsg = scmDbHelper.getLabelText(getString(R.string.ML_Account_ConfirmCardDetailDelete), languagecode);
                        // Not cancelable, so the user must press either the confirm or the cancel
                        // button.
                        builder.setMessage(textMsg)
                                .setCancelable(false)
                                .setPositiveButton(scmDbHelper.getLabelText(getString(2131689813), languagecode),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {


                                                // statusCodeField and paymentIdTxt are written
                                                // before the request because the reply handlers read
                                                // paymentIdTxt. The loading dialog shown here is
                                                // hidden by whichever callback answers.
                                                if (model.get(position).getPaymentType() == 3) {
                                                    statusCodeField = 1;
                                                    paymentIdTxt = model.get(position).getPaymentId();
                                                    LoadingDialog.showLoading(getActivity());
                                                    // showCardOptions is called with myPosFor, so
                                                    // position and myPosFor point at the same entry when
                                                    // this runs.
                                                    accountLogin.deletePaymentProfiles("DELETE_BANK", model.get(myPosFor).getProfileId(), model.get(myPosFor).getAccountId(), statusCodeField, paymentIdTxt, languagecode, model.get(myPosFor).getStatus(), sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));

                                                } else {

                                                    statusCodeField = 0;
                                                    paymentIdTxt = model.get(position).getPaymentId();
                                                    LoadingDialog.showLoading(getActivity());
                                                    accountLogin.deletePaymentProfiles("DELETE_CARD", model.get(myPosFor).getProfileId(), model.get(myPosFor).getAccountId(), statusCodeField, paymentIdTxt, languagecode, model.get(myPosFor).getStatus(), sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));

                                                }

                                            }
                                        })
                                .setNegativeButton(scmDbHelper.getLabelText(getString(R.string.ML_Common_MSG_Cancel), languagecode),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });

                        AlertDialog alert11 = builder.create();
                        alert11.show();
                    }
                });

            // Back press or a touch outside the dialog closes it without any request.
            Dialog dialog = builder.create();
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();


        } catch (Exception e) {
            // Failures while building the dialogs are only printed; the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * Shows message under a localized title with a localized OK button. Labels come from
     * GlobalAccess's cache when one exists, otherwise from the database in the language stored in
     * preferences; a null or empty label falls back to "Ok" or "Message". Pressing OK reloads the
     * payment list, so every message shown through this helper is followed by a fresh
     * "GET_PAYMENT_DETAILS" request.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String msgOkPayment="";
        // When a cache exists, only the cache is consulted; a key missing from it gives null,
        // which the check below turns into "" and then "Ok".
        if(GlobalAccess.getInstance().getCache()!=null){
            msgOkPayment = (String) GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ML_two_factor_authentication_btn_Ok));
        }else{
            msgOkPayment = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ML_two_factor_authentication_btn_Ok),SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        }
        if(msgOkPayment==null){
            msgOkPayment="";
        }
        if (msgOkPayment.isEmpty()) {
            msgOkPayment = "Ok";
        }

        String msgMessPayment="";
        if(GlobalAccess.getInstance().getCache()!=null){
            msgMessPayment = (String) GlobalAccess.getInstance().getCache().get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ML_Common_MSG_Message));
        }else{
            msgMessPayment = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(R.string.ML_Common_MSG_Message),SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
        }
        if(msgMessPayment==null){
            msgMessPayment="";
        }
        if (msgMessPayment.isEmpty()) {
            msgMessPayment = "Message";
        }
        // A null message, an empty one, or the literal text "null" is replaced by the generic
        // error text.
        if (message == null || message.equalsIgnoreCase("null") || message.isEmpty()) {
            message = ApiConstants.GENERIC_ERROR_MESSAGE;
        }
        // The message is parsed as HTML, so tags in server or label text are rendered rather than
        // shown literally.
        builder.setCustomTitle(Utils.createStyledTextView(getActivity(), msgMessPayment))
                .setMessage(Html.fromHtml(message))
                .setCancelable(true)
                .setPositiveButton(msgOkPayment, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The loading dialog shown here is hidden by the callback for the reload
                        // request.
                        LoadingDialog.showLoading(getActivity());
                        if (billingtab)
                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"0");
                        else
                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"1");


                    }
                });
        Dialog dialog = builder.create();
        dialog.show();
        // The message view is looked up only after show(), because that is when the dialog's
        // content views are created.
        TextView messageTxt = (TextView) dialog.findViewById(android.R.id.message);
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        messageTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.button_corner_radius));
        messageTxt.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Re-colors the add row and the bottom layout according to the stored language, through
     * SCMUtils.
     */
    private void refreshAddButton() {

        SCMUtils.setViewsBackgroundColor(sharedPrefStorage.getLanguage(), addpaymentreltab, onlineBillformBottomLLayout);
    }

    /**
     * Only hides the loading dialog; a parsing error shows the user no message.
     */
    @Override
    public void onJsonError(JSONException parsingError, String message) {
        LoadingDialog.hideLoading();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    /**
     * Builds the view and the helpers every later step depends on: preferences, label database,
     * language code and accountLogin. These must exist before onViewCreated sends the first
     * request. Any exception inside the try is printed and the method goes on to the visibility
     * steps and returns rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_myaccount_payment, container, false);
        try {

            // The cast needs the application object to be a GlobalAccess; otherwise the catch
            // below runs and the fields after this line stay null.
            globalaccess = (GlobalAccess) getActivity().getApplicationContext();
            sharedPrefStorage = SharedprefStorage.getInstance(getActivity());

            scmDbHelper = ScmDBHelper.getInstance(getActivity());
            languagecode = sharedPrefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            // Passing this as the callback is what routes replies to onSuccess and onMessage.
            accountLogin = new AccountApi(new AccountServiceParser(), this);
            paytextview = (TextView) rootView.findViewById(R.id.paytextview);

            setData = (TextView) getActivity().findViewById(R.id.title_txt);
            textAddress = (TextView) rootView.findViewById(R.id.textAddress);
            // Like setData, this view comes from the activity's layout; it is hidden but still
            // gets its label text.
            myCountryName = (TextView) getActivity().findViewById(R.id.myCountryName);
            addpaymentreltab = (LinearLayout) rootView.findViewById(R.id.addpaymentreltab);
            onlineBillformBottomLLayout = (RelativeLayout) rootView.findViewById(R.id.onlineBillformBottomLLayout);
            accountNumber = sharedPrefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());

            contactfootetabLayout = (LinearLayout) rootView.findViewById(R.id.contactfootetabLayout);

            textAddress.setText(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Payment_Information_lbl), languagecode));

            myCountryName.setVisibility(View.GONE);

            myCountryName.setText(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Add_Payment_lbl), languagecode));
            setData.setText(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Bank_Information_lbl), languagecode));


            // With no arguments, bank and card stay TRUE and billingtab and isAddingForm stay
            // false.
            Bundle bundle = this.getArguments();
            if (bundle != null) {

                // Stored on the app-wide GlobalAccess, where the "SET_CARD" success branch reads
                // them when it sends "UPDATE_PAYMENT_INFO".
                GlobalAccess.getInstance().defaultPayId = bundle.getString("DEFAULT_PAY_ID");
                GlobalAccess.getInstance().defaultPayType = bundle.getString("DEFAULT_PAY_TYPE");
                // getBoolean returns false for a missing key, so a bundle without "bank" or "card"
                // turns that flag off.
                bank = bundle.getBoolean("bank");
                card = bundle.getBoolean("card");
                billingtab = bundle.getBoolean("Billing",false);
                isAddingForm= bundle.getBoolean("isHideAddPaymentOption");
            }

            ScmAppSettings.utilities.hideKeyboard(getActivity());
            // The click is routed by host activity type, each call passing 0 with the bank and
            // card flags.
            addpaymentreltab.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if ((getActivity() instanceof Myaccount_Screen)) {
                        ((Myaccount_Screen) getActivity()).showAddPaymentMethod(0, bank, card);
                    }

                    // The else joins the Billing_Screen check to this if, so that check runs only
                    // when the host is not a MarketPlaceActivity.
                    if ((getActivity() instanceof MarketPlaceActivity)) {
                        ((MarketPlaceActivity) getActivity()).showPaymentOptions(0, bank, card);
                    } else

                    if ((getActivity() instanceof Billing_Screen)) {
                        ((Billing_Screen) getActivity()).showAddPaymentMethod(0, bank, card, false);
                    }
                }
            });
            // Runs last in the try, after all views are found and their labels set.
            globalaccess.translateViews((ViewGroup) rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // For a Myaccount_Screen host without the add permission, the row is made visible and
        // passed to BaseActivity.setReadable.
        if (getActivity() instanceof Myaccount_Screen && !GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.AddPaymentButton.EditOnly")) {
            addpaymentreltab.setVisibility(View.VISIBLE);
            ((BaseActivity) getActivity()).setReadable(addpaymentreltab);
        }

        // This runs after the permission step, so isAddingForm decides the row's final visibility.
        if (isAddingForm)
            addpaymentreltab.setVisibility(View.GONE);
        else
            addpaymentreltab.setVisibility(View.VISIBLE);

        // Applied on every view creation so the colors follow the current language setting.
        refreshAddButton();
        return rootView;
    }

    /**
     * Only hides the loading dialog; the error text is not shown.
     */
    @Override
    public void onError(String error, String requestType) {
        LoadingDialog.hideLoading();
    }

    /**
     * Handles replies that arrive here instead of onSuccess. serviceError must be non-null because
     * equalsIgnoreCase is called on it first. A network error goes to the host's postNetworkError
     * and stops; otherwise taskCode picks a localized message, and a null taskCode shows
     * serviceError as it is.
     */
    @Override
    public void onMessage(String serviceError, String taskCode, int statusCode, ApiResponse response) {
        LoadingDialog.hideLoading();

        if (serviceError.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {

            ((BaseActivity) getActivity()).postNetworkError(getActivity());

            return;

        }


        if (taskCode != null) {
            switch (taskCode) {


                // A failed list request is reported as "no data", with a separate label key when
                // the host is Billing_Screen.
                case "GET_PAYMENT_DETAILS":
                    if (getActivity() instanceof Billing_Screen)
                        Utils.showUpdateAlert(getActivity(), scmDbHelper.getLabelText("ML_PaymentInfo_MsgNoData_For_Mobile", languagecode));
                    else
                        Utils.showUpdateAlert(getActivity(), scmDbHelper.getLabelText("ML_PaymentInfo_MsgNoData", languagecode));
                    break;


                // Status codes 2 and 3 replace the <CardNumber> placeholder with twelve asterisks
                // plus the whole paymentIdTxt (id "1234" gives "************1234"); code 0 shows
                // the not-found label. Any other code shows nothing after the loading dialog is
                // hidden.
                case "DELETE_BANK":
                    if (statusCode == 2)
                        showMessageDialog(scmDbHelper.getLabelText("ML_EnrolledBankDelete", languagecode).replace("<CardNumber>", "************" + paymentIdTxt));
                    else if (statusCode == 3)
                        showMessageDialog(scmDbHelper.getLabelText("ML_Billing_Delete_TexttoPayEnrollBank", languagecode).replace("<CardNumber>", "************" + paymentIdTxt));
                    else if (statusCode == 0)
                        showMessageDialog(scmDbHelper.getLabelText("ML_Msg_BankNotDtls_Msg", languagecode));
                    break;

                // Same status handling as the bank case, using the card label keys.
                case "DELETE_CARD":

                    if (statusCode == 2)
                        showMessageDialog(scmDbHelper.getLabelText("ML_EnrolledCardDelete", languagecode).replace("<CardNumber>", "************" + paymentIdTxt));
                    else if (statusCode == 3)
                        showMessageDialog(scmDbHelper.getLabelText("ML_Billing_Delete_TexttoPayEnrollCard", languagecode).replace("<CardNumber>", "************" + paymentIdTxt));
                    else if (statusCode == 0)
                        showMessageDialog(scmDbHelper.getLabelText("ML_Msg_CardNotDtls_Msg", languagecode));
                    break;

                // The server's own text is shown, and as with every showMessageDialog call, OK
                // reloads the list.
                case "DELETE_BANK_OR_CARD":
                    showMessageDialog(serviceError);

                    break;

                // Status 1 shows the localized payment-details message; any other status shows the
                // server text.
                case "SET_CARD":

                    if (statusCode == 1) {

                        showMessageDialog(scmDbHelper.getLabelText(getString(R.string.ML_Msg_PaymentDetails_MyAccount), languagecode));

                    }else {
                        showMessageDialog(serviceError);
                    }

                    // Both are recorded whatever the status.
                    statusSetCard = 1;
                    textMsg = serviceError;

                    break;


                // Unknown task codes show the server text in an update alert, without reloading
                // the list.
                default:
                    Utils.showUpdateAlert(getActivity(), serviceError);
                    break;
            }
        } else {
            Utils.showUpdateAlert(getActivity(), serviceError);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the keyboard each time the fragment comes back to the foreground, as onCreateView
        // also does.
        ScmAppSettings.utilities.hideKeyboard(this.getActivity());

    }

    /**
     * Handles successful replies. The switch runs only when response and requestType are non-null
     * and response.isSuccess() is true; other replies hide the loading dialog and show the
     * response message. Request types not listed in the switch fall through without hiding the
     * loading dialog.
     */
    @Override
    public void onSuccess(ApiResponse response, String requestType) {
        if (response != null && requestType != null && response.isSuccess()) {
            switch (requestType) {

                case "GET_PAYMENT_DETAILS":

                    // The data is cast to a list of PaymentDetails; model keeps the unfiltered
                    // list even when the adapter gets a filtered one.
                    model = (ArrayList<PaymentDetails>) response.getData();
                    ArrayList<PaymentDetails> deviceList = new ArrayList<PaymentDetails>();
                    // Only Billing_Screen hosts filter; there, cards of payment type 1 are checked
                    // by expiry and all other types pass through.
                    if (getActivity() instanceof Billing_Screen) {
                        // Expired cards are left out when choosing a payment method for billing
                        for (PaymentDetails card : model) {
                            if (card.getPaymentType()==1) {
                                Calendar cal=Calendar.getInstance();
                                String mYear="" + cal.get(Calendar.YEAR);

                                int mm = cal.get(Calendar.MONTH)+1;
                                int yr =Integer.parseInt(mYear);
                                // findMonth holds the parsed expiry year and month1 the expiry
                                // month.
                                int findMonth=Integer.parseInt(card.getExpiryYear());
                                int month1=Integer.parseInt(card.getExpiryMonth());


                                // Because && binds tighter than ||, this reads as "year already
                                // past, or this year with the month already past". Example with yr
                                // 2025 and current month 6: expiry 12/2024 and 05/2025 are dropped,
                                // while 06/2025 and 01/2026 are kept. So a card expiring this month
                                // is still offered.
                                if((findMonth<yr)||(findMonth==yr)&&(mm>month1)){

                                } else {
                                    deviceList.add(card);
                                }

                            } else {
                                deviceList.add(card);
                            }
                        }
                    } else {
                        // Outside Billing_Screen a null model leaves deviceList empty.
                        if (model != null)
                            deviceList.addAll(model);
                    }

                    // Both branches build a new adapter, so an empty reply also replaces the rows
                    // shown before.
                    if (deviceList.size() > 0) {
                        paymentCardAdapter = new PaymentCardAdapter(getActivity(), deviceList);
                        paymentList.setAdapter(paymentCardAdapter);
                    } else {

                        paymentCardAdapter = new PaymentCardAdapter(getActivity(), deviceList);
                        paymentList.setAdapter(paymentCardAdapter);

                    }

                    LoadingDialog.hideLoading();


                    break;


                // A PaymentResponse with status "1" means the bank entry was removed; the
                // confirmation's OK reloads the list. Without a network connection the host's
                // network error is posted instead, and any other status shows nothing.
                case "DELETE_BANK":
                    try {

                        PaymentResponse dResponse;
                        dResponse = (PaymentResponse) response.getData();

                        if (dResponse != null && dResponse.getStatus().equalsIgnoreCase("1")) {
                            if (Utils.isNetworkConnected(getActivity())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(scmDbHelper.getLabelText(getString(R.string.ML_Common_MSG_Message), languagecode));
                                builder.setMessage(scmDbHelper.getLabelText(getString(R.string.ML_User_Deleted_MSG), languagecode))
                                        .setCancelable(false)
                                        .setPositiveButton(scmDbHelper.getLabelText(getString(R.string.ML_two_factor_authentication_btn_Ok), languagecode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        LoadingDialog.showLoading(getActivity());

                                                        if (billingtab)
                                                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"0");
                                                        else
                                                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"1");

                                                    }
                                                });
                                // The loading dialog is hidden right after this dialog opens; the
                                // OK button shows it again for the reload.
                                builder.create().show();
                            } else {
                                ((BaseActivity) getActivity()).postNetworkError(getActivity());

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LoadingDialog.hideLoading();

                    break;


                // Mirrors "DELETE_BANK" but with the card-deleted label.
                case "DELETE_CARD":
                    try {
                        PaymentResponse dResponse;
                        dResponse = (PaymentResponse) response.getData();

                        if (dResponse != null && dResponse.getStatus().equalsIgnoreCase("1")) {
                            if (Utils.isNetworkConnected(getActivity())) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                builder.setTitle(scmDbHelper.getLabelText(getString(R.string.ML_Common_MSG_Message), languagecode));
                                builder.setMessage(scmDbHelper.getLabelText(getString(R.string.ML_Carddelete_MSG), languagecode))
                                        .setCancelable(false)
                                        .setPositiveButton(scmDbHelper.getLabelText(getString(R.string.ML_two_factor_authentication_btn_Ok), languagecode),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {

                                                        LoadingDialog.showLoading(getActivity());

                                                        if (billingtab)
                                                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"0");
                                                        else
                                                            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"1");


                                                    }
                                                });

                                builder.create().show();
                            } else {
                                ((BaseActivity) getActivity()).postNetworkError(getActivity());

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    LoadingDialog.hideLoading();

                    break;

                // A non-empty reply list leads to "UPDATE_PAYMENT_INFO" with the default type and
                // id that the row tap stored in GlobalAccess; an empty list ends the flow here.
                case "SET_CARD":

                    SetCardResponse = (ArrayList<String>) response.getData();

                    if (SetCardResponse.size() > 0) {

                        LoadingDialog.showLoading(getActivity());

                        accountLogin.updateProfileDetails("UPDATE_PAYMENT_INFO", accountNumber, GlobalAccess.getInstance().defaultPayType, GlobalAccess.getInstance().defaultPayId, sharedPrefStorage.getValue(ScmAppSettings.utilities.getSessionCodeKey()), sharedPrefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), sharedPrefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()));
                    }

                    LoadingDialog.hideLoading();

                    break;

                // The data is a JSON array string whose first object gives STATUS and Message.
                // With STATUS "1", a billing-tab or payment-selection flow pops back at once;
                // otherwise the server message is shown and OK pops back. A null or empty string
                // does nothing, and a malformed one is printed.
                case "UPDATE_PAYMENT_INFO":

                    try {
                        String responseString = (String) response.getData();
                        if (!(responseString == null || responseString.equalsIgnoreCase(""))) {
                            JSONArray jsonArray = new JSONArray(responseString);
                            String statusText = jsonArray.optJSONObject(0).optString("STATUS");
                            String messageTxt = jsonArray.optJSONObject(0).optString("Message");


                            // Any STATUS other than "1" shows nothing; only the loading dialog is
                            // hidden.
                            if (statusText.equalsIgnoreCase("1")) {
                                if (billingtab || GlobalAccess.getInstance().isPaymentSelectionMode) {
                                    ((Myaccount_Screen) getActivity()).popBackStack();
                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                                    builder.setTitle(scmDbHelper.getLabelText(getString(R.string.ML_Common_MSG_Message), languagecode));
                                    builder.setMessage(messageTxt)
                                            .setCancelable(false)
                                            .setPositiveButton(scmDbHelper.getLabelText(getString(R.string.ML_two_factor_authentication_btn_Ok), languagecode),
                                                    new DialogInterface.OnClickListener() {
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.dismiss();
                                                            try {
                                                                ((Myaccount_Screen) getActivity()).popBackStack();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    });
                                    builder.create().show();
                                }
                            }
                        }
                    } catch (JSONException je) {
                        je.printStackTrace();
                    }
                    LoadingDialog.hideLoading();
                    break;


            }
        } else {
            LoadingDialog.hideLoading();
            Utils.showUpdateAlert(getActivity(), response.getMessage());
        }
    }

    /**
     * Runs after onCreateView, so accountLogin, sharedPrefStorage and billingtab are ready when
     * the first list request goes out here.
     */
    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        linearLayout = new LinearLayoutManager(getActivity());
        linearLayout.setOrientation(LinearLayoutManager.VERTICAL);

        paymentList = (RecyclerView) v.findViewById(R.id.paymentListView);

        // Fixed size lets the RecyclerView skip re-measuring itself when adapter contents change.
        paymentList.setHasFixedSize(true);
        paymentList.setLayoutManager(linearLayout);

        // Hidden again by the callback that answers "GET_PAYMENT_DETAILS".
        LoadingDialog.showLoading(getActivity());

        if (billingtab)
            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"0");
        else
            accountLogin.getPaymentProfiles("GET_PAYMENT_DETAILS", sharedPrefStorage.getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),"1");

    }

    /**
     * Inner, non-static class, so bindCard and its listeners use the fragment's fields directly
     * (scmDbHelper, languagecode, accountLogin, billingtab, myPosFor). It keeps the list it is
     * given as its own item list.
     */
    public  class PaymentCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private ArrayList<PaymentDetails> cards = new ArrayList<>();
        /**
         * Overwritten on every bind; the click listeners read cards.get(position) rather than this
         * field.
         */
        PaymentDetails currentCard;

        public PaymentCardAdapter(Context context, ArrayList<PaymentDetails> cards) {
            this.cards = cards;
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.myaccount_payment_item, viewGroup, false);
            // Each row is inflated from myaccount_payment_item without attaching it, since the
            // RecyclerView attaches rows itself.
            return new CardViewHolder(view);
        }

        // Gets the card at the specified index
        public PaymentDetails getItem(int position) {
            return cards.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {
            // The cast is valid because onCreateViewHolder creates only CardViewHolder instances.
            CardViewHolder holder = (CardViewHolder) recyclerViewHolder;
            bindCard(holder, i);
        }


        /**
         * Fills one row and sets its listeners. Cards (payment type 1) get an expiry flag: red
         * when already expired, orange when expiring this month. With today in 06/2025, 05/2025 is
         * red, 06/2025 orange and 07/2025 unflagged. The row's button is shown only when flagged
         * and shows the matching message. Other types show bank name and account number.
         * Exceptions, such as non-numeric expiry values, are printed and leave the row partly
         * filled.
         */
        public void bindCard(CardViewHolder holder, final int position) {
            try {
                currentCard = getItem(position);

                // The radio button's tag records its row index.
                holder.mRadioButton.setTag(position);
                if (currentCard != null) {

                    // Hidden first so a recycled holder does not keep a badge from the row it
                    // showed before.
                    holder.mDeleteButton.setVisibility(View.INVISIBLE);
                    if (currentCard.getPaymentType() == 1){
                        boolean highlightedRed = false;
                        boolean highlightedOrange = false;
                        Calendar mCal = Calendar.getInstance();
                        String mYear="" + mCal.get(Calendar.YEAR);

                        int currentYear =Integer.parseInt(mYear);
                        // mCal.get(Calendar.MONTH) returns 0 - 11, so the months are zero-indexed (January is 0, February is 1).
                        // To make it 1 - 12, we have to add 1
                        int currentMonth = mCal.get(Calendar.MONTH)+1;
                        // Here the expiry year is compared with the full value from Calendar.YEAR.
                        int expiryYear =Integer.parseInt(currentCard.getExpiryYear());
                        int expiryMonth=Integer.parseInt(currentCard.getExpiryMonth());


                        if(expiryYear<currentYear){
                            highlightedRed = true;
                        } else if(expiryYear==currentYear&&currentMonth>expiryMonth){
                            highlightedRed = true;
                        } else if(expiryYear==currentYear&&currentMonth==expiryMonth){
                            highlightedOrange = true;
                        }

                        if(highlightedRed) {
                            holder.mDeleteButton.setVisibility(View.VISIBLE);
                            // 0xFFFF0000 is opaque red in Android's ARGB color format.
                            holder.mDeleteButton.setTextColor(0xFFFF0000);
                        }else if(highlightedOrange) {
                            holder.mDeleteButton.setVisibility(View.VISIBLE);
                            holder.mDeleteButton.setTextColor(0xFFFFAA18);
                        } else {
                            holder.mDeleteButton.setVisibility(View.INVISIBLE);
                        }
                        // Copied into final locals so the anonymous listener below can capture
                        // them.
                        final boolean finalHighlightedRed = highlightedRed;
                        final boolean finalHighlightedOrange = highlightedOrange;

                        // Setting the listener on every bind replaces the one left by the holder's
                        // previous row.
                        holder.mDeleteButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(finalHighlightedRed) {
                                    ScmAppSettings.utilities.showMessageDialog(getActivity(), scmDbHelper.getLabelText(getString(R.string.ML_Msg_PaymentDetails_Expiration_Error), languagecode));
                                }else if(finalHighlightedOrange) {
                                    ScmAppSettings.utilities.showMessageDialog(getActivity(), scmDbHelper.getLabelText(getString(R.string.ML_Msg_PaymentDetails_Expiration_Warning), languagecode));
                                }
                            }
                        });

                        // Card type codes 1 to 4 each map to a fixed network name; any other code
                        // clears the text.
                        switch (currentCard.getCardType()) {
                            case 1:
                                holder.mBankButton.setText("American Express");
                                break;
                            case 2:
                                holder.mBankButton.setText("Discover");
                                break;
                            case 3:
                                holder.mBankButton.setText("MasterCard");
                                break;
                            case 4:
                                holder.mBankButton.setText("Visa");
                                break;

                            default:
                                holder.mBankButton.setText("");
                                break;
                        }
                        // A single digit month gets a leading zero
                        if(currentCard.getExpiryMonth().length()>1)
                            holder.mDateTime.setText(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Expiry_lbl), languagecode) +" " + currentCard.getExpiryMonth()+ "/" + currentCard.getExpiryYear());
                        else
                            holder.mDateTime.setText(scmDbHelper.getLabelText(getString(R.string.ML_MyAccount_Expiry_lbl), languagecode) +" 0" + currentCard.getExpiryMonth()+ "/" + currentCard.getExpiryYear());

                        // Keeps at most the last four characters: "123456" gives "3456" and "12"
                        // stays "12".
                        String lastFour = currentCard.getPaymentId().substring(Math.max(0, currentCard.getPaymentId().length() - 4));
                        if (lastFour.length() == 4)
                            holder.mCardNumButton.setText("************" + lastFour);
                        else {
                            // Shorter ids are left-padded with zeros to four digits, so "12" shows
                            // as "************0012" and an empty id as "************0000".
                            StringBuilder maskCard = new StringBuilder();
                            for (int i = lastFour.length(); i < 4; i++)
                                maskCard.append("0");
                            maskCard.append(lastFour);
                            holder.mCardNumButton.setText("************" + maskCard);
                        }

                        // Set in both branches so a recycled radio button does not stay checked
                        // from another row.
                        if (currentCard.isDefault())
                            holder.mRadioButton.setChecked(true);
                        else
                            holder.mRadioButton.setChecked(false);
                    } else {
                        // Concatenating with "" turns a null bank name into the text "null".
                        holder.mBankButton.setText(currentCard.getBankName()+ "");
                        holder.mDateTime.setText(scmDbHelper.getLabelText(getString(R.string.ML_myAccount_Checkingacct), languagecode) +" " + currentCard.getBankAccountNumber());

                        // A blank payment id leaves the number text as it was.
                        if (!currentCard.getPaymentId().trim().equalsIgnoreCase("")) {
                            String lastFour = currentCard.getPaymentId().substring(Math.max(0, currentCard.getPaymentId().length() - 4));
                            if (lastFour.length() == 4)
                                holder.mCardNumButton.setText("************" + lastFour);
                            else {
                                StringBuilder maskCard = new StringBuilder();
                                for (int i = lastFour.length(); i < 4; i++)
                                    maskCard.append("0");
                                maskCard.append(lastFour);
                                holder.mCardNumButton.setText("************" + maskCard);
                            }
                        }
                        if (currentCard.isDefault())
                            holder.mRadioButton.setChecked(true);
                        else
                            holder.mRadioButton.setChecked(false);
                    }


                }

                // A tap on an expired card shows the expiration error and stops. Outside
                // Billing_Screen the tapped entry becomes the GlobalAccess default and "SET_CARD"
                // is sent; inside Billing_Screen the entry goes to the activity and the screen is
                // left with a back press.
                holder.mLinearLayout.setOnClickListener(
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    if (cards.get(position).getPaymentType() == 1) {
                                        boolean highlightedRed = false;
                                        Calendar mCal = Calendar.getInstance();
                                        String mYear = "" + mCal.get(Calendar.YEAR);

                                        int currentYear = Integer.parseInt(mYear);
                                        // mCal.get(Calendar.MONTH) returns 0 - 11, so the months are zero-indexed (January is 0, February is 1).
                                        // To make it 1 - 12, we have to add 1
                                        int currentMonth = mCal.get(Calendar.MONTH) + 1;
                                        int expiryYear = Integer.parseInt(cards.get(position).getExpiryYear());
                                        int expiryMonth = Integer.parseInt(cards.get(position).getExpiryMonth());


                                        // Only past months block the tap; a card expiring this
                                        // month can still be chosen.
                                        if (expiryYear < currentYear) {
                                            highlightedRed = true;
                                        } else if (expiryYear == currentYear && currentMonth > expiryMonth) {
                                            highlightedRed = true;
                                        }

                                        if (highlightedRed) {
                                            ScmAppSettings.utilities.showMessageDialog(getActivity(), scmDbHelper.getLabelText(getString(R.string.ML_Msg_PaymentDetails_Expiration_Error), languagecode));
                                            return;
                                        }


                                        // Inside Billing_Screen the GlobalAccess default is left
                                        // unchanged, so that flow does not alter the stored
                                        // default.
                                        if (!(getActivity() instanceof Billing_Screen)) {
                                            GlobalAccess.getInstance().defaultPayId = cards.get(position).getPaymentId();
                                            GlobalAccess.getInstance().defaultPayType = String.valueOf(cards.get(position).getPaymentType());

                                        }
                                        AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "PAY ID For Credit Card:::::::::" + GlobalAccess.getInstance().defaultPayId);
                                        AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "PAYMENT ID For Credit Card :::::::::" + GlobalAccess.getInstance().defaultPayType);

                                    } else if (cards.get(position).getPaymentType() == 3) {
                                        if (!(getActivity() instanceof Billing_Screen)) {
                                            GlobalAccess.getInstance().defaultPayId = cards.get(position).getPaymentId();
                                            GlobalAccess.getInstance().defaultPayType = String.valueOf(cards.get(position).getPaymentType());
                                        }
                                        AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "PAY ID For baNK:::::::::" + globalaccess.defaultPayId);
                                        AppLog.debug("MyAccount_Payment_creditandcard_details_Fragment", "PAYMENT ID For bANK :::::::::" + GlobalAccess.getInstance().defaultPayType);
                                    }
                                    // The row tapped last.
                                    selectedPosition = position;

                                    // The request carries the GlobalAccess type and id set just
                                    // above, which the "SET_CARD" reply reuses for
                                    // "UPDATE_PAYMENT_INFO".
                                    if (!(getActivity() instanceof Billing_Screen)) {
                                        LoadingDialog.showLoading(getActivity());
                                        accountLogin.setDefaultPaymentProfile("SET_CARD", cards.get(position).getProfileNumber(), cards.get(position).getProfileId(), accountNumber, sharedPrefStorage.getValue(ScmAppSettings.utilities.getLoginTokenKey()), languagecode, sharedPrefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), GlobalAccess.getInstance().defaultPayType, GlobalAccess.getInstance().defaultPayId);
                                    } else {
                                        if (getActivity() instanceof Billing_Screen)
                                            ((Billing_Screen)getActivity()).setSelectedPayment(cards.get(position));

                                        // Leaves this screen once the activity has the chosen
                                        // payment.
                                        getActivity().onBackPressed();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                );

                // The tag lets the long-click listener read the index from the view instead of
                // capturing it.
                holder.mLinearLayout.setTag(position);
                holder.mLinearLayout.setOnLongClickListener(
                        new OnLongClickListener() {

                            @Override
                            public boolean onLongClick(View v) {
                                myPosFor = (Integer) v.getTag();

                                // The menu opens only outside the billing tab, while
                                // isPaymentInfoActive is true, and with at least one of the edit
                                // or delete permissions; returning true consumes the long press
                                // whether or not it opened.
                                if (!billingtab&& isPaymentInfoActive&&(GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.DeleteIcon.EditOnly")||
                                        GlobalAccess.getInstance().isAllowed("MyAccount.PaymentInformation.EditIcon.EditOnly")))
                                    showCardOptions(myPosFor);

                                return true;
                            }

                        }
                );

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Return the size of your payment methods
        @Override
        public int getItemCount() {
            return cards.size();
        }

        @Override
        public long getItemId(int position) {
            // The item id is just the row index.
            return position;
        }

        /**
         * Looks up the row's views once per inflated row so bindCard can reuse them on every
         * rebind.
         */
        public  class CardViewHolder extends RecyclerView.ViewHolder {

            TextView mBankButton, mCardNumButton, mDateTime;
            RadioButton mRadioButton;
            LinearLayout mLinearLayout;
            Button mDeleteButton;

            public CardViewHolder(View view) {
                super(view);
                mBankButton = (TextView) view.findViewById(R.id.cardBank_button);
                mCardNumButton = (TextView) view.findViewById(R.id.cardNum_button);
                mDateTime = (TextView) view.findViewById(R.id.exp_date_txt);
                mRadioButton = (RadioButton) view.findViewById(R.id.myPayment_Radio);
                mLinearLayout = (LinearLayout) view.findViewById(R.id.paymentMaster);
                // The button also serves as the expiry badge that bindCard shows, colors and gives
                // a listener.
                mDeleteButton = (Button) view.findViewById(R.id.button_delete);

            }
        }


    }
}
