/*
 * Shows ScheduleSlot bill entries in a RecyclerView: each row has configured captions, a signed
 * currency amount, a date and a tappable area that opens the bill document. onBindViewHolder hands
 * each BillViewHolder to bindBill, which fills the text from the item and from
 * dbHelper.getConfigValue, keyed by a string resource plus the constructor's token. On tap, the
 * shown date is saved to preferences and an encrypted query is appended to the portal URL that
 * gets opened.
 */
package app.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.thermostat.ScheduleSlot;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm.gcm.SecureConstant;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.AesEncryptor;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.net.URLEncoder;
import java.util.ArrayList;

public class BillHistoryAdapter extends RecyclerView.Adapter {

    String emptyText = "";
    int count = 0;
    String token;
    Dialog progressDialog = null;
    ScmDBHelper dbHelper = null;

    SharedprefStorage prefs;
    private ArrayList items;
    private Activity activity;

    /**
     * Keeps the caller's list by reference; a failing getInstance call is only printed, leaving
     * prefs or dbHelper null.
     */
    public BillHistoryAdapter(Activity activity1, ArrayList items1, String etkn) {
        super();
        try {
            this.activity = activity1;
            items = items1;
            token = etkn;
            prefs = SharedprefStorage.getInstance(activity1);
            dbHelper = ScmDBHelper.getInstance(activity1);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public ScheduleSlot getItem(int pos) {
        return (ScheduleSlot) items.get(pos);
    }

    /**
     * Exceptions anywhere in binding are printed and swallowed, leaving the row with what a
     * recycled holder showed before.
     */
    public void bindBill(final BillViewHolder holder, int position) {
        try {

            ScheduleSlot bill = getItem(position);
            holder.pdfButton.setTag(position);
            if (bill != null) {


                // The resource string serves as a lookup key together with the token, so captions
                // come from stored configuration.
                holder.dueLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_due_date), token));

                // Shown on every bind; BillHistoryAdapter2 uses the same row layout but hides this
                // view.
                holder.paymentLabel.setVisibility(View.VISIBLE);


                holder.balanceLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_payment), token) + " " + dbHelper.getConfigValue(activity.getString(R.string.lbl_Amount), token));

                String value = bill.getLabel();
                // The sign is tested on the raw label: a leading '-' adds the minus caption and
                // three spaces before the currency prefix and the extracted number at two
                // decimals.
                String finalAmount = Utils.extractNumber(value);

                // A null label leaves the amount text untouched.
                if(value!=null) {
                    if (value.startsWith("-")) {
                        holder.usageLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_payment_minus), token) + "   " + Utils.getCurrencyFormat() + Utils.formatDecimal("" + finalAmount, 2));
                    } else {
                        holder.usageLabel.setText(Utils.getCurrencyFormat() + Utils.formatDecimal("" + finalAmount, 2));
                    }
                }
                // Without an end time, the keyed tag and date text keep earlier values; otherwise
                // yyyy-MM-dd'T'HH:mm:ss becomes MM/dd/yyyy.
                if(bill.getEndTime()!=null) {
                    holder.pdfButton.setTag(R.string.list_item_viewholder_key, bill.getEndTime());
                    holder.dateView.setText(SCMUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", bill.getEndTime(), false));
                }
            }



            // A new listener is set on each bind, capturing this bind's holder and bill, so a
            // recycled row acts on its latest item.
            holder.pdfButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        int pos= (int)v.getTag();

                        String billDate = (String) v.getTag(R.string.list_item_viewholder_key);


                        AppLog.debug("BilingHistoryResultAdapterNew", "Inside PDF Layout");
                        AppLog.debug("BilingHistoryResultAdapterNew", "Inside PDF Layout");
                        // The displayed MM/dd/yyyy text, not the raw end time, is stored under the
                        // transaction-date key.
                        String account = holder.dateView.getText().toString();

                        prefs.putString(ScmAppSettings.utilities.getTransactionDateKey(), account);
                        AesEncryptor encryptor = new AesEncryptor();
                        AppLog.debug("BilingHistoryResultAdapterNew", "Inside PDF Layout");
                        // The query holds the stored account number, the item's value as
                        // ExternalInvoiceId, a fixed company name and Type=Bill; it is encrypted
                        // with SecureConstant's key, then URL-encoded to fit one parameter.
                        String enc_url = URLEncoder.encode(encryptor.encrypt("AccountNumber=" + prefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()) + "&ExternalInvoiceId=" + bill.getValue() + "&CompanyName=ExampleUtility&Type=Bill", SecureConstant.instance.getEnck()));
                        String url = ScmAppSettings.utilities.getPortalBaseUrl() + "ViewPdf.aspx?EncQuery=" + enc_url + "&EncType=A";

                        SCMUtils.openPdfDocument(activity, url, dbHelper.getConfigValue(activity.getString(R.string.lbl_view_bill), token), false);

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflated with attachToRoot false because RecyclerView attaches the row itself; every view
     * type gets this same layout.
     */
    @Override
    public BillViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pdf_list_item_new, parent, false);
        BillViewHolder viewHolder = new BillViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBill((BillViewHolder) holder, position);
    }

    /**
     * Finds the row's views once per inflated layout so each later bind reuses them.
     */
    public class BillViewHolder extends RecyclerView.ViewHolder {
        public TextView paymentLabel;
        public TextView dueLabel;
        public TextView balanceLabel;
        public TextView usageLabel;
        public TextView dateView;
        public RelativeLayout pdfButton;

        public BillViewHolder(View v) {
            super(v);
            try {
                paymentLabel = (TextView) v.findViewById(R.id.paymentLabel);
                dueLabel = (TextView) v.findViewById(R.id.dueDataValue);
                balanceLabel = (TextView) v.findViewById(R.id.amountdue);
                usageLabel = (TextView) v.findViewById(R.id.amount);
                dateView = (TextView) v.findViewById(R.id.datevalue);
                pdfButton = (RelativeLayout) v.findViewById(R.id.pdf_button_id);

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
