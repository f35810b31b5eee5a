/*
 * Shows BillingPaymentHistoryItem payment entries in a RecyclerView with the same row layout and
 * holder fields as BillHistoryAdapter. onBindViewHolder hands each BillViewHolder to bindBill,
 * which fills captions from dbHelper.getConfigValue keyed by a string resource plus the
 * constructor's token, then the signed amount and the formatted date. Rows are display-only: the
 * button area gets tags but no click listener.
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

import app.billing.model.BillingPaymentHistoryItem;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class BillHistoryAdapter2 extends RecyclerView.Adapter {

    String emptyText = "";
    int count = 0;
    String token;
    Dialog progressDialog = null;
    ScmDBHelper dbHelper = null;

    SharedprefStorage prefs;
    private ArrayList items;
    private Activity activity;

    /**
     * Holds the caller's list by reference; an exception from a getInstance call is printed and
     * leaves prefs or dbHelper null.
     */
    public BillHistoryAdapter2(Activity activity1, ArrayList items1, String etkn) {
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

    /**
     * A non-BillingPaymentHistoryItem element or an out-of-range position throws here; bindBill
     * catches it.
     */
    public BillingPaymentHistoryItem getItem(int pos) {
        return (BillingPaymentHistoryItem) items.get(pos);
    }

    /**
     * Every exception inside is printed and swallowed, so a failing item leaves the recycled row's
     * earlier text in place.
     */
    public void bindBill(final BillViewHolder holder, int position) {
        try {

            BillingPaymentHistoryItem bill = getItem(position);
            holder.pdfButton.setTag(position);
            if (bill != null) {


                holder.dueLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_due_date), token));

                // Hidden on every bind, where BillHistoryAdapter shows the same view.
                holder.paymentLabel.setVisibility(View.GONE);


                holder.balanceLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_payment), token) + " " + dbHelper.getConfigValue(activity.getString(R.string.lbl_Amount), token));

                // The amount string drives both branches: a value starting with '-' gets the minus
                // caption and three spaces before the currency prefix and the extracted number at
                // two decimals; a null amount leaves the text untouched.
                String value = bill.getAmount();
                String finalAmount = Utils.extractNumber(value);

                if(value!=null) {
                    if (value.startsWith("-")) {
                        holder.usageLabel.setText(dbHelper.getConfigValue(activity.getString(R.string.lbl_payment_minus), token) + "   " + Utils.getCurrencyFormat() + Utils.formatDecimal("" + finalAmount, 2));
                    } else {
                        holder.usageLabel.setText(Utils.getCurrencyFormat() + Utils.formatDecimal("" + finalAmount, 2));
                    }
                }
                // The date is kept in the keyed tag and reformatted from yyyy-MM-dd'T'HH:mm:ss to
                // MM/dd/yyyy; a null date keeps the previous text.
                if(bill.getDate()!=null) {
                    holder.pdfButton.setTag(R.string.list_item_viewholder_key, bill.getDate());
                    holder.dateView.setText(SCMUtils.formatDate("yyyy-MM-dd'T'HH:mm:ss", "MM/dd/yyyy", bill.getDate(), false));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inflated against the parent with attachToRoot false, as RecyclerView attaches rows itself;
     * all view types share this layout.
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
        // A null list reports zero rows rather than throwing.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindBill((BillViewHolder) holder, position);
    }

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
