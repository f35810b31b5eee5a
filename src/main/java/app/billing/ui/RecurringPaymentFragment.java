/*
 * Shows the account's saved recurring payment, taken from the first entry of the "recurringlist"
 * argument, and lets the user edit or delete it. onCreateView reads the "card" and "bank" flags
 * and the list. It fills either card details (masked number, name, expiry label and a brand view)
 * or bank details, and wires the edit, delete and long-press handlers. Editing hands the flags and
 * list back to Billing_Screen. Deleting shows a loading dialog and sends a DELETE_RECURING_PAYMENT
 * request through BillingRequests. objCallback receives the result, hides the loading dialog on
 * every path, and on success shows the server message before Billing_Screen switches to the
 * recurring bill reset view.
 */
package app.billing.ui;

import app.thermostat.RecurringPayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import response.ApiResponse;
import app.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class RecurringPaymentFragment extends BaseFragment {

    Button b;

    TextView tv_number, tv_expireDate,
            tv_expireDateValue, tv_Amount, tv_dueDate, tv_dueDateValue;
    private TextView tv_name;
    /**
     * Tell which payment type the saved entry is. blCard picks the card layout, and both flags are
     * passed back to Billing_Screen when editing.
     */
    boolean blCard, blBank;
    /**
     * RecurringPayment entries from the arguments. Only index 0 is read, so every path that uses
     * it needs a non-empty list.
     */
    ArrayList arlTiers = null;
    /**
     * Holds the card brand view added in onCreateView.
     */
    LinearLayout llrBottomContainer;
    RelativeLayout rlt_card;
    String cardNo = "";
    String companyName = "";
    private TextView editButn;
    private TextView deleteButt;

    /**
     * Receives the responses to paymentManager's requests. Every callback hides the loading dialog
     * shown before the request was sent.
     */
    private ApiCallback objCallback = new ApiCallback() {
        @Override
        public void onJsonError(JSONException e, String caller) {
            LoadingDialog.hideLoading();

        }

        @Override
        public void onError(String methodName, String msg) {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String errorCode, String errorTitle, int errorType, ApiResponse response) {
            LoadingDialog.hideLoading();
            // ApiConstants.NETWORK_ERROR is reported as a network error; any other code is shown to
            // the user as an alert.
            if (errorCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            } else {
                Utils.showUpdateAlert(getActivity(), errorCode);
            }
        }

        @Override
        public void onSuccess(ApiResponse jsonResponse, String caller) {
            // Only a successful response with a caller name reaches the result handling. Anything
            // else hides the loading dialog and shows the response message as an alert.
            if (jsonResponse != null && caller != null && jsonResponse.isSuccess()) {
                LoadingDialog.hideLoading();
                // The delete request is the only caller handled. Success responses for other
                // callers do nothing beyond hiding the loading dialog.
                if (caller.equals("DELETE_RECURING_PAYMENT")) {
                    // The data is cast to String, so the parser must return the message text for
                    // this call. A non-empty message is shown in a non-cancelable dialog whose
                    // only button switches Billing_Screen to the recurring bill reset view. An
                    // empty or null message shows the feature-not-supported text instead.
                    String responseMsg = (String) jsonResponse.getData();
                    if (responseMsg != null && !responseMsg.isEmpty()) {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle(getDbHelper()
                                .getConfigValue(getString(R.string.ML_COMMONTXT_Message),getLanguageCode()));

                        // set dialog message
                        alertDialogBuilder
                                .setMessage(responseMsg)
                                .setCancelable(false)
                                .setPositiveButton(getDbHelper()
                                        .getConfigValue(getString(R.string.ML_MsgConfirmResetPaymentMsgBox_yesBtn),getLanguageCode()), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        ((Billing_Screen) getActivity()).showRecurringBillReset();

                                    }
                                });
                        AlertDialog alertDialog1 = alertDialogBuilder.create();
                        alertDialog1.show();
                    } else {
                        Utils.showChoiceDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Message),getLanguageCode()),
                                getDbHelper().getConfigValue(getString(R.string.ML_Demo_PopUp_Feature_not_supported),getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.ML_MsgConfirmResetPaymentMsgBox_yesBtn),getLanguageCode()), "");

                    }

                }
            } else {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(getActivity(), jsonResponse.getMessage());
            }
        }
    };
    /**
     * Recurring card payment manager
     */
    BillingRequests paymentManager;


    LinearLayout lLayout_del;

    /**
     * Maps a brand name, ignoring case, to its string resource for display in the brand view. Any
     * other name gives an empty string.
     */
    private String getCardBrandName(String text) {
        String temResult = "";
        if (text.equalsIgnoreCase("mastercard")) {
            temResult = getResources().getString(R.string.str_Mastercard);
        } else if (text.equalsIgnoreCase("visa")) {
            temResult = getResources().getString(R.string.str_Visa);
        } else if (text.equalsIgnoreCase("discover")) {
            temResult = getResources().getString(R.string.str_Discover);
        } else if (text.equalsIgnoreCase("amex")) {
            temResult = getResources().getString(R.string.str_Amex);
        }
        return temResult;
    }
    /**
     * Long-press handler on the delete area. It opens the same dialog as the reset button and
     * returns false, so the long press is reported as not consumed.
     */
    private View.OnLongClickListener deleteListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showDeleteDialog();
            return false;
        }
    };
    /**
     * Hides all but the last four characters behind twelve asterisks, padding shorter input on the
     * left with zeros. Example: "1234567812345678" gives "************5678" and "42" gives
     * "************0042". A null input ends in the catch and returns an empty string.
     */
    private String maskCardNumber(String cardNumber) {

        String maskedCard = "";
        try {
            // Math.max keeps the start index at zero or above for input shorter than four
            // characters.
            String maskedSS = cardNumber.toString().substring(Math.max(0, cardNumber.length() - 4)); // last 4 digits

            if (maskedSS.length() == 4) {

                maskedCard = "************" + maskedSS;
            } else {
                StringBuilder hashText = new StringBuilder();
                for (int i = maskedSS.length(); i < 4; i++) {
                    hashText.append("0");
                }
                maskedCard = "************" + hashText.append(maskedSS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return maskedCard;
    }
    /**
     * Looks up every view the fragment uses, so it must run before onCreateView fills them or
     * setupListeners wires them. The reset button starts grey and disabled.
     */
    private void bindViews(ViewGroup rootView) {


        tv_dueDate = (TextView) rootView.findViewById(R.id.tv_dueDate);
        tv_number = (TextView) rootView.findViewById(R.id.tv_number);
        tv_dueDateValue = (TextView) rootView.findViewById(R.id.tv_dueDateValue);
        tv_Amount = (TextView) rootView.findViewById(R.id.tv_Amount);
        tv_expireDate = (TextView) rootView.findViewById(R.id.tv_expireDate);
        lLayout_del = (LinearLayout) rootView.findViewById(R.id.lLayout_del);
        b = (Button) rootView.findViewById(R.id.btn_reset);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        llrBottomContainer= (LinearLayout) rootView.findViewById( R.id.llrBottomContainer);
        editButn = (TextView) rootView.findViewById(R.id.txt_edit_name);
        deleteButt = (TextView) rootView.findViewById(R.id.txt_delete_name);
        tv_expireDateValue = (TextView) rootView.findViewById(R.id.tv_expireDateValue);
        rlt_card = (RelativeLayout) rootView.findViewById(R.id.rlt_card);

        b.setBackgroundColor(getResources().getColor(R.color.grey_altaqua));
        b.setEnabled(false);

    }

    /**
     * Wires the edit and delete texts. It is called at the end of onCreateView, after bindViews
     * has set editButn and deleteButt.
     */
    private void setupListeners() {

        // Edit hands the current flags and entries back to Billing_Screen, which shows the
        // recurring bill screen with this payment.
        editButn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Billing_Screen) getActivity()).showRecurringBillWithPayment(blCard, blBank, arlTiers);
            }
        });

        deleteButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The network is checked before the confirmation, so an offline user gets the
                    // network error instead of a dialog.
                    if (Utils.isNetworkConnected(getActivity())) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle(Html.fromHtml("<font color='#000000'>"
                                + getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Message), getLanguageCode())
                                + "</font>"));
                        alertDialog.setMessage(getDbHelper().getConfigValue("ML_Billing_Recurring_Msg_CnfrmDel", getLanguageCode()))
                                .setCancelable(true)
                                .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Delete), getLanguageCode()),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // The loading dialog shown here is hidden by
                                                // objCallback when the request finishes or fails.
                                                LoadingDialog.showLoading(getActivity());
                                                // Arguments, in order: the caller tag, the stored
                                                // account number, a fixed "1", the saved entry's
                                                // account number, and the language code and user id
                                                // from preferences. The caller tag must match the
                                                // one onSuccess checks.
                                                paymentManager.setAccountRecurringPaymentStatus("DELETE_RECURING_PAYMENT",
                                                        getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                                        "1",
                                                        ((RecurringPayment) arlTiers.get(0)).getAccountNumber().toString(),
                                                        getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                                                        getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));

                                            }
                                        })
                                .setNegativeButton(getDbHelper().getConfigValue("ML_OTP_Btn_Cancel", getLanguageCode()),
                                        new DialogInterface.OnClickListener() {
                                            // Cancel only closes the dialog; no request is sent.
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                        AlertDialog alert = alertDialog.create();
                        alert.show();
                    } else {
                        ((BaseActivity) getActivity()).postNetworkError(getActivity());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * The constructor stays empty; the fragment gets its data through arguments.
     */
    public RecurringPaymentFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure here is only logged, so the fragment still goes on to create its view.
            initDependencies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_reccuring, container, false);
        ((Billing_Screen) getActivity()).showTitle(false, getDbHelper().getConfigValue(getString(R.string.ML_SettingsListRecurringBillPay_lblHeader), getLanguageCode()));
        // Built for each new view so that its requests report back to objCallback.
        paymentManager = new BillingRequests(new BillingResponseParser(), objCallback);
        bindViews(rootView);

        // Without arguments the flags stay false and arlTiers stays null. The get(0) calls below
        // then throw, and the catch leaves the screen without payment details.
        Bundle arg = getArguments();
        if (arg != null) {
            blCard = arg.getBoolean("card");
            blBank = arg.getBoolean("bank");
            arlTiers = arg.getParcelableArrayList("recurringlist");

        }

        try {
            // getCurrentTime of the entry supplies the number that is masked. getRate supplies the
            // amount, which is followed by the localized amount-due text.
            tv_number.setText(maskCardNumber(((RecurringPayment) arlTiers.get(0)).getCurrentTime().toString()));
            tv_Amount.setText(((RecurringPayment) arlTiers.get(0)).getRate().toString()+" "+getDbHelper()
                    .getConfigValue(getString(R.string.ML_Billing_AmountdueText), getLanguageCode()));
            // Clears any children the layout defines, so the container holds only the brand view
            // added below.
            llrBottomContainer.removeAllViews();
            // Card entries fill the name and type labels, show the card block and add a brand
            // view. Bank entries show the account-number label with getTierName's value and hide
            // the card block.
            if (blCard) {
                rlt_card.setVisibility(View.VISIBLE);
                tv_dueDate.setText(getDbHelper()
                        .getConfigValue(getString(R.string.ML_Billing_PaperlessBill_Cardinfo_lblCardName), getLanguageCode()) + " : ");
                tv_name.setText(getDbHelper()
                        .getConfigValue(getString(R.string.ML_Billing_paperlessBill_CardInfo_lblCardType), getLanguageCode()) + " : ");

                tv_dueDateValue.setText(((RecurringPayment) arlTiers.get(0)).getTierTo().toString());
                tv_expireDateValue.setText(getDbHelper()
                        .getConfigValue(getString(R.string.ML_Billing_PaperlessBill_Cardinfo_lblExpiryDate), getLanguageCode()) + " : ");

                // card brand icon
                String txt = getCardBrandName(((RecurringPayment) arlTiers.get(0)).getPlanType().toString());

                // The brand view is built in code. Its size is height_16 in pixels, and 20 pixels
                // of right padding leave space after it.
                TextAwesome txt2 = new TextAwesome(getContext());
                txt2.setTextColor(Color.parseColor(getPrefStorage().getLanguage()));
                txt2.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.height_16));
                txt2.setText(txt);
                txt2.setPadding(0,0,20,0 ) ;
                llrBottomContainer.addView(txt2);

            } else {
                tv_dueDate.setText(getDbHelper()
                        .getConfigValue(getString(R.string.ML_AccountInfo_Right_Menu_Billing_Accountnumber), getLanguageCode()) + " : ");
                tv_name.setText(getDbHelper().getConfigValue(getString(R.string.ML_BillingHistory_lblHeader), getLanguageCode()) + " : ");
                tv_dueDateValue.setText(((RecurringPayment) arlTiers.get(0)).getTierName().toString());
                rlt_card.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            b.setEnabled(false);
        }


        // Both a long press on the delete area and a click on the reset button open
        // showDeleteDialog.
        lLayout_del.setOnLongClickListener(deleteListener);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        getGlobalAccess().translateViews(rootView);
        setupListeners();
        return rootView;
    }




    /**
     * Always offers Edit, which hands the flags and entries back to Billing_Screen. Delete is
     * added as the negative button only when the "Billing.AutoPay.DeleteButton.EditOnly"
     * permission is allowed. Both variants share the same title and message.
     */
    public void showDeleteDialog() {

        if (GlobalAccess.getInstance().isAllowed("Billing.AutoPay.DeleteButton.EditOnly")) {
            try {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(Html.fromHtml("<font color='#000000'>"
                        + getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Message), getLanguageCode())
                        + "</font>"));
                alertDialog.setMessage(getDbHelper().getConfigValue(getString(R.string.ML_Billing_Onetime_ManageBillingMsgEditAccount), getLanguageCode()))
                        .setCancelable(true)
                        .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_AccountRecover_RB_Edit), getLanguageCode()),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        ((Billing_Screen) getActivity()).showRecurringBillWithPayment(blCard, blBank, arlTiers);
                                    }
                                })
                        .setNegativeButton(getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Delete), getLanguageCode()), new DialogInterface.OnClickListener() {
                            // Unlike the delete text in setupListeners, this sends the request at
                            // once with no second confirmation, but it still checks the network
                            // first.
                            public void onClick(DialogInterface dialog, int id) {


                                try {
                                    if (Utils.isNetworkConnected(getActivity())) {
                                        LoadingDialog.showLoading(getActivity());

                                        // This is the same request with the same arguments as the
                                        // delete text's confirmation, so objCallback handles both
                                        // in the same way.
                                        paymentManager.setAccountRecurringPaymentStatus("DELETE_RECURING_PAYMENT",
                                                getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                                                "1",
                                                ((RecurringPayment) arlTiers.get(0)).getAccountNumber().toString(),
                                                getPrefStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                                                getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));

                                    } else {
                                        ((BaseActivity) getActivity()).postNetworkError(getActivity());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                AlertDialog alert = alertDialog.create();
                // A back press or a touch outside closes the dialog without taking any action.
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without the permission only the Edit button is offered.
            try {

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(Html.fromHtml("<font color='#000000'>"
                        + getDbHelper().getConfigValue(getString(R.string.ML_COMMONTXT_Message), getLanguageCode())
                        + "</font>"));
                alertDialog.setMessage(getDbHelper().getConfigValue(getString(R.string.ML_Billing_Onetime_ManageBillingMsgEditAccount), getLanguageCode()))
                        .setCancelable(true)
                        .setPositiveButton(getDbHelper().getConfigValue(getString(R.string.ML_AccountRecover_RB_Edit), getLanguageCode()),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.dismiss();
                                        ((Billing_Screen) getActivity()).showRecurringBillWithPayment(blCard, blBank, arlTiers);
                                    }
                                });
                AlertDialog alert = alertDialog.create();
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(true);
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    }
}
