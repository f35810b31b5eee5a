/*
 * Lists the user's saved bank accounts or cards and lets one be picked as the payment method for a
 * recurring payment. onCreateView reads the bank, card, recurring-date and authorize flags from
 * the arguments and requests the payment profiles. The shared callback then sorts the results by
 * payment type into bankList and cardList and shows one of them in a RecyclerView through
 * PaymentMethodAdapter. Tapping a row checks the card's expiry and either warns or hands the
 * chosen PaymentDetails to Billing_Screen.showRecurringBillPayment. The add row sends the user to
 * the host activity's add-payment screen.
 */
package com.solsavo.scm_mobile.Billing.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import constants.ApiConstants;
import response.ApiResponse;
import account.api.AccountApi;
import app.account2.AccountServiceParser;
import app.base.BaseActivity;
import app.billing.BillingRequests;
import app.billing2.BillingResponseParser;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.util.Utils;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import app.payment.PaymentDetails;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;

public class PaymentMethodListFragment extends BaseFragment {

    TextView titleText;
    BillingRequests presenter;
    RecyclerView paymentList;
    PaymentMethodAdapter adapter;
    PaymentDetails selectedPayment;
    private ArrayList paymentDetails;
    LinearLayout addPaymentLayout;
    Boolean authorizeState;
    String paymentToken = "";
    String lastUpdate = "";
    /**
     * Both flags default to true and stay true when no arguments are given. In that case onSuccess
     * installs the bank adapter last, so bank accounts are shown.
     */
    Boolean isBank = true, isCard = true, isEditable = false;
    ArrayList cardList = null, bankList = null;
    int selectedIndex = 0;
    public static ArrayList allPayments = new ArrayList();
    TextView addNewText;
    String recurringDate = "";

    // Compares the card expiry against the current month and four-digit year.
    private boolean isExpired(PaymentDetails details) {
        // Only payment type 1 (cards) can be expired; every other type returns false.
        if (details.getPaymentType() == 1) {
            String cardExpDate = details.getExpiryMonth() + "/" + details.getExpiryYear();
            boolean isExpired = false;
            final Calendar c = Calendar.getInstance();
            int yd = c.get(Calendar.YEAR);
            String st = "" + yd;
            yd = Integer.parseInt(st);
            // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12 for comparison with the
            // stored month.
            int md = c.get(Calendar.MONTH) + 1;

            if (cardExpDate.length() == 0) {
                isExpired = true;
            } else {
                // The string is month + "/" + year, so mm receives the year (after the slash) and
                // yy receives the month.
                String[] mmyy = cardExpDate.split("/");
                int mm = Integer.parseInt(mmyy[1]);
                int yy = Integer.parseInt(mmyy[0]);

                // For example, an expiry of 5/2023 checked in June 2024 gives 2023 < 2024, so the
                // card is expired. For 5/2024 in May 2024, the years are equal and 5 > 5 is false,
                // so it is not expired. In June 2024, 6 > 5, so it is expired.
                if (mm < yd) {
                    isExpired = true;
                } else if (mm == yd) {
                    if (md > yy)
                        isExpired = true;
                    else
                        isExpired = false;
                } else {
                    isExpired = false;
                }
            }
            return isExpired;
        } else {
            return false;
        }
    }

    private void updateAddButton() {
        addPaymentLayout.setVisibility(View.VISIBLE);
        // The add row is always made visible. Without the
        // "Billing.AutoPay.AddPaymentButton.EditOnly" permission, it is passed to the host
        // activity's setReadable.
        if (!GlobalAccess.getInstance().isAllowed("Billing.AutoPay.AddPaymentButton.EditOnly")) {
            ((BaseActivity) requireActivity()).setReadable(addPaymentLayout);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.billing_paymentmethod_list,
                container, false);
        try {
            initDependencies();
        } catch (Exception e) {
            e.printStackTrace();
        }

        presenter = new BillingRequests(new BillingResponseParser(), callback);
        // The heading view is looked up in the host activity's layout, not in this fragment's
        // view.
        titleText = (TextView) requireActivity().findViewById(R.id.app_heading_title);
        titleText.setText(getDbHelper().getConfigValue(getString(R.string.ML_Note_Payment_Method), getLanguageCode()));
        try {
            paymentList = (RecyclerView) view.findViewById(R.id.payment_list);
            paymentList.setLayoutManager(new LinearLayoutManager(requireActivity()));
            addPaymentLayout = view.findViewById(R.id.add_payment_layout);
            addNewText = view.findViewById(R.id.add_new_text);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Bundle b = getArguments();
            // Without arguments, recurringDate keeps "" and authorizeState stays null, and both
            // are later passed on to showRecurringBillPayment.
            if (b != null) {
                isBank = b.getBoolean("bank");
                isCard = b.getBoolean("card");
                recurringDate = b.getString("recurringdate");
                authorizeState = b.getBoolean("authorizestate");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String curLogin = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
        // The loading dialog shown here is hidden again inside the callback methods once the
        // profile request answers.
        LoadingDialog.showLoading(requireActivity());
        AccountApi accountApi = new AccountApi(new AccountServiceParser(), callback);
        // The request tag "GET_PAYMENT_DETAILS" is the same string onSuccess compares reqTag
        // against to recognise this result.
        accountApi.getPaymentProfiles("GET_PAYMENT_DETAILS",
                getPrefStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()), "0");

        // The bank label wins whenever isBank is set, even if isCard is also set, which matches
        // the list that ends up shown.
        if (isBank) {
            addNewText.setText(getDbHelper().getLabelText("ML_MYACCOUNT_lbl_addnewbankaccount", getLanguageCode()));
        } else {
            addNewText.setText(getDbHelper().getLabelText("ML_Add_New_Card", getLanguageCode()));
        }

        addPaymentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Myaccount_Screen gets the three-argument call and Billing_Screen the
                // four-argument one. With any other host activity, tapping the row does nothing.
                if (requireActivity() instanceof Myaccount_Screen) {

                    ((Myaccount_Screen) requireActivity()).showAddPaymentMethod(0, isBank, isCard);

                } else if (requireActivity() instanceof Billing_Screen) {
                    ((Billing_Screen) requireActivity()).showAddPaymentMethod(0, isBank, isCard, true);
                }

            }
        });

        getGlobalAccess().translateViews((ViewGroup) view);

        // Called last, after the add row's label and click listener are set.
        updateAddButton();

        return view;
    }

    /**
     * Binds PaymentDetails rows. Each bind also writes the fragment's selectedPayment field, so
     * after a scroll that field holds the row bound most recently.
     */
    public class PaymentMethodAdapter extends
            RecyclerView.Adapter {
        private ArrayList items = new ArrayList();
        private Context context;

        public PaymentMethodAdapter(Context context, ArrayList items) {
            super();
            this.items = new ArrayList();
            this.context = context;
            // Keeps the caller's list object itself, so getItem positions match cardList or
            // bankList as passed in.
            this.items = items;

        }


        public PaymentDetails getItem(int position) {
            return (PaymentDetails) items.get(position);
        }

        // Create new views (invoked by the layout manager)
        @Override
        public PaymentMethodViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            // create a new view
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.billing_item_paymentmethod, parent, false);
            PaymentMethodViewHolder vh = new PaymentMethodViewHolder(view);
            return vh;
        }

        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderx,
                                     final int position) {
            bindPayment((PaymentMethodViewHolder) holderx, position);
        }

        public void bindPayment(PaymentMethodViewHolder holder, final int position) {
            try {
                // selectedPayment is a fragment field shared by every bind call, not a local
                // variable.
                selectedPayment = getItem(position);
                if (selectedPayment != null) {
                    if (selectedPayment.getPaymentType() == 1) {
                        boolean warnExpiry = false;
                        String cardExpDate = selectedPayment.getExpiryMonth() + "/" + selectedPayment.getExpiryYear();
                        boolean isExpired = false;

                        if (cardExpDate != null && !cardExpDate.isEmpty()) {
                            final Calendar c = Calendar.getInstance();
                            int yd = c.get(Calendar.YEAR);
                            String st = "" + yd;
                            yd = Integer.parseInt(st);
                            int md = c.get(Calendar.MONTH) + 1;

                            if (cardExpDate.length() == 0) {
                                isExpired = true;
                            } else {
                                String[] mmyy = cardExpDate.split("/");
                                // As in isExpired, mm gets the year and yy the month. Same year
                                // and same month sets warnExpiry, for example 5/2024 in May 2024.
                                int mm = Integer.parseInt(mmyy[1]);
                                int yy = Integer.parseInt(mmyy[0]);

                                if (mm < yd) {
                                    isExpired = true;
                                } else if (mm == yd) {
                                    if ((md > (yy)))
                                        isExpired = true;
                                    else {
                                        if ((md == yy))
                                            warnExpiry = true;
                                    }

                                }
                            }
                        }

                        // The radio button's tag records the expired state; bank rows always get
                        // false.
                        holder.selectRadio.setTag(isExpired);
                        // The action button is red for an expired card, orange for one that
                        // expires in the current month, and hidden but still taking up space
                        // otherwise.
                        if (isExpired) {
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.actionButton.setTextColor(Color.RED);
                        } else if (warnExpiry) {
                            holder.actionButton.setVisibility(View.VISIBLE);
                            holder.actionButton.setTextColor(Color.rgb(0xFF, 0xAA, 0x18));
                        } else
                            holder.actionButton.setVisibility(View.INVISIBLE);

                        // Card type codes 1 to 4 map to brand names; any other code shows an empty
                        // name.
                        switch (selectedPayment.getCardType()) {
                            case 1:
                                holder.nameText.setText("American Express");
                                break;
                            case 2:
                                holder.nameText.setText("Discover");
                                break;
                            case 3:
                                holder.nameText.setText("MasterCard");
                                break;
                            case 4:
                                holder.nameText.setText("Visa");
                                break;
                            default:
                                holder.nameText.setText("");
                                break;
                        }
                        holder.dateText
                                .setText(getDbHelper().getLabelText("ML_MyAccount_Lbl_ExpDt", getLanguageCode()) + ": " + selectedPayment.getExpiryMonth() + "/" + selectedPayment.getExpiryYear());
                        String cardNumber = selectedPayment.getAccountNumber();
                        // Takes at most the last four characters. A full four-digit tail shows as
                        // twelve asterisks plus those digits, for example "1234567890123456"
                        // becomes "************3456".
                        String number = cardNumber.substring(Math.max(0, cardNumber.length() - 4));
                        if (number.length() == 4) {
                            holder.numberText.setText("************" + number);
                        } else {
                            // A shorter number is left-padded with zeros to four digits and
                            // prefixed with the localized ends-with label, for example "123"
                            // becomes "<ends with> ************0123".
                            String zero = "";

                            for (int i = number.length(); i < 4; i++) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(zero);
                                sb.append("0");
                                zero = sb.toString();
                            }

                            zero += number;
                            holder.numberText.setText(getDbHelper().getConfigValue(getString(R.string.ML_Ends_With), getLanguageCode()) + " ************" + zero);
                        }

                    } else {
                        holder.selectRadio.setTag(false);
                        holder.nameText.setText(selectedPayment.getBankName() + "");
                        holder.dateText
                                .setText(getDbHelper().getLabelText("ML_ACCOUNT_lbl_Routing", getLanguageCode()) + ": " + selectedPayment.getRoutingNumber());
                        if (!selectedPayment
                                .getAccountNumber()
                                .trim()
                                .equalsIgnoreCase("")) {
                            String cardNumber = "";
                            int length = selectedPayment.getAccountNumber().length();
                            // Builds one asterisk per character beyond the last four. This prefix
                            // is only used in the short branch below, where length - 4 is
                            // negative, so there it is always empty.
                            for (int i = 0; i < length - 4; i++) {
                                cardNumber = cardNumber + "*";
                            }

                            // For example, a bank number "98765" shows as "************8765",
                            // while "12" shows as "0012". A blank account number leaves numberText
                            // unset.
                            String number = selectedPayment.getAccountNumber().substring(Math.max(0, selectedPayment.getAccountNumber().length() - 4));
                            if (number.length() == 4) {
                                holder.numberText.setText("************" + number);
                            } else {
                                String zero = "";

                                for (int i = number.length(); i < 4; i++) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(zero);
                                    sb.append("0");
                                    zero = sb.toString();
                                }

                                zero += number;
                                holder.numberText.setText(cardNumber + zero);
                            }
                        }
                    }

                    // The listener captures this position. The expiry check here goes through
                    // isExpired, which compares against the four-digit year.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // The position is passed to getItem again at click time, so the check
                            // uses the row's current item rather than selectedPayment.
                            if (isExpired(getItem(position))) {
                                // An expired card leaves the radio button unchecked and only shows
                                // a warning dialog. Nothing is forwarded to the billing screen.
                                holder.selectRadio.setChecked(false);
                                Utils.showChoiceDialog(requireActivity(), getDbHelper().getConfigValue(getString(R.string.label_warning), getLanguageCode()),
                                        getDbHelper().getConfigValue(getString(R.string.ML_TURN_OFF_CARD_EXPIRED), getLanguageCode()), 1, getDbHelper().getConfigValue(getString(R.string.label_ok), getLanguageCode()), "");

                            } else {
                                holder.selectRadio.setChecked(true);
                                // The position indexes the list the adapter shows: bankList
                                // whenever isBank is set, otherwise cardList.
                                if (isCard && !isBank) {
                                    ((Billing_Screen) requireActivity()).showRecurringBillPayment(((PaymentDetails) cardList.get(position)).getAccountNumber().toString(), ((PaymentDetails) cardList.get(position)).getPaymentId(), isBank, isCard, recurringDate, authorizeState, (PaymentDetails) cardList.get(position));

                                } else if (isBank) {
                                    ((Billing_Screen) requireActivity()).showRecurringBillPayment(((PaymentDetails) bankList.get(position)).getAccountNumber().toString(), ((PaymentDetails) bankList.get(position)).getPaymentId(), isBank, isCard, recurringDate, authorizeState, (PaymentDetails) bankList.get(position));
                                }


                            }

                        }
                    });
                    // Runs on every bind, so the radio buttons start unchecked; only a click on a
                    // non-expired row checks one.
                    holder.selectRadio.setChecked(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id.
            return position;
        }

        public class PaymentMethodViewHolder extends
                RecyclerView.ViewHolder {
            TextView nameText;
            TextView numberText;
            TextView dateText;
            RadioButton selectRadio;
            private final LinearLayout itemLayout;
            Button actionButton;

            PaymentMethodViewHolder(View view) {
                super(view);
                nameText = (TextView) view.findViewById(R.id.card_name);
                numberText = (TextView) view
                        .findViewById(R.id.card_number);
                dateText = (TextView) view.findViewById(R.id.exp_date);
                selectRadio = (RadioButton) view
                        .findViewById(R.id.payment_select_radio);
                actionButton = (Button) view.findViewById(R.id.expiry_delete_button);
                itemLayout = (LinearLayout) view
                        .findViewById(R.id.edit_layout);
            }
        }
    }

    private ApiCallback callback = new ApiCallback() {
        @Override
        public void onMessage(String status, String msg, int resultCode, ApiResponse response) {

            LoadingDialog.hideLoading();

            // A network error is sent to the host activity. A "GET_PAYMENT_DETAILS" message shows
            // a prompt to add a bank account (when isBank is set) or a card. Any other message
            // shows the status text.
            if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                ((BaseActivity) requireActivity()).postNetworkError(requireActivity());
            } else if (msg.equals("GET_PAYMENT_DETAILS")) {
                if (isBank) {
                    Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue("ML_Add_Bank_Payment_Mobile", getLanguageCode()));
                } else
                    Utils.showUpdateAlert(requireActivity(), getDbHelper().getConfigValue("ML_Add_Card_Payment_Mobile", getLanguageCode()));
            } else {

                Utils.showUpdateAlert(requireActivity(), status);
            }
        }

        @Override
        public void onJsonError(JSONException e, String data) {

            LoadingDialog.hideLoading();
        }

        @Override
        public void onError(String s, String data) {

            LoadingDialog.hideLoading();
        }

        @Override
        public void onSuccess(ApiResponse response, String reqTag) {
            // A result is only used when the response and tag are non-null and the response
            // reports success.
            if (response != null && reqTag != null && response.isSuccess()) {
                if (reqTag.equals("GET_PAYMENT_DETAILS")) {
                    paymentDetails = (ArrayList) response.getData();
                    cardList = new ArrayList();
                    bankList = new ArrayList();

                    for (PaymentDetails paymentDetails1 : (ArrayList<PaymentDetails>) paymentDetails) {

                        // Type 3 goes to bankList only when isBank is set, and type 1 goes to
                        // cardList only when isCard is set. Other types are dropped. For example,
                        // types [1, 3, 1] with isBank false and isCard true give two cards and an
                        // empty bankList.
                        if (isBank && paymentDetails1.getPaymentType() == 3)
                            bankList.add(paymentDetails1);
                        else if (isCard && paymentDetails1.getPaymentType() == 1)
                            cardList.add(paymentDetails1);
                    }

                    try {
                        LoadingDialog.hideLoading();

                        // When both flags are set, the card adapter is installed first and then
                        // replaced by the bank adapter, so only the bank list is shown.
                        if (isCard) {
                            adapter = new PaymentMethodAdapter(requireActivity(), cardList);
                            paymentList.setAdapter(adapter);
                            paymentList.invalidate();
                        }

                        if (isBank) {
                            adapter = new PaymentMethodAdapter(requireActivity(), bankList);
                            paymentList.setAdapter(adapter);
                            paymentList.invalidate();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // Covers any response that is null or not successful: the loading dialog is hidden
                // and the response message is shown.
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), response.getMessage());
            }

        }
    };
}
