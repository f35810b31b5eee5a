/*
 * Lists the header entries of one bill tab as two-column rows built in code: a label that fills
 * the spare width and a right-aligned value. Binding sets the value colour to black or to the
 * error red, and the single bill date given to the constructor is used for every row's check.
 */
package app.billing.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.util.ArrayList;

import app.dashboard.model.HeaderEntry;
import app.util.DateUtils;
import app.util.Utils;

/**
 * The rows of one bill tab: each entry's header name and its value. The amount due (id "24") is
 * red once the bill date (MM/dd/yyyy) has passed with something still owed.
 */
public class BillTabAdapter extends RecyclerView.Adapter<BillTabAdapter.RowHolder> {

    private final Activity activity;
    private final ArrayList<HeaderEntry> entries;
    private final String billDate;

    public BillTabAdapter(Activity activity, ArrayList<HeaderEntry> entries, String billDate) {
        this.activity = activity;
        this.entries = entries;
        this.billDate = billDate;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12 dp to pixels; for example, density 3.0 gives 36 px.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView label = new TextView(activity);
        // Width 0 with weight 1 makes the label take all the width the value leaves, so a long
        // label wraps instead of pushing the value out of view.
        row.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView amount = new TextView(activity);
        amount.setGravity(Gravity.END);
        row.addView(amount, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(row, label, amount);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        HeaderEntry entry = entries.get(position);
        holder.label.setText(entry.getHeaderName());
        holder.amount.setText(entry.getValue());
        // The colour is reset to black on every bind, so a recycled row that was red goes back to
        // black.
        int color = activity.getResources().getColor(R.color.black);
        // All five tests must pass for red. The id must be "24", billDate must be non-null, the
        // date must be past, the number extracted from the value must parse above 0, and the value
        // must not be a credit. The null check runs before isPast, so isPast is never given a null
        // date. A value that parses to 0 stays black.
        if ("24".equals(entry.getHeadId()) && billDate != null && DateUtils.isPast(billDate, "MM/dd/yyyy")
                && SCMUtils.parseDoubleSafely(Utils.extractNumber(entry.getValue())) > 0 && !Utils.isCredit(entry.getValue()))
            color = activity.getResources().getColor(R.color.RedErrorColor);
        holder.amount.setTextColor(color);
    }

    @Override
    public int getItemCount() {
        // A null entry list counts as zero rows.
        return entries == null ? 0 : entries.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView label;
        final TextView amount;

        RowHolder(LinearLayout row, TextView label, TextView amount) {
            super(row);
            this.label = label;
            this.amount = amount;
        }
    }
}
