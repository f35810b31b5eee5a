/*
 * Turns the list it is given into tappable rows. onCreateViewHolder inflates the row layout,
 * onBindViewHolder fills it from the InboxMessage at that index, and every row shares the one
 * click listener.
 */
package ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import java.util.ArrayList;

import inbox.InboxMessage;

/**
 * Service request rows of ServiceTrackActivity: subject over status and date. Each row's tag is
 * its index in the list, which the click listener reads.
 */
public class RegistrationData extends RecyclerView.Adapter<RegistrationData.RowHolder> {

    private final Activity activity;
    /**
     * The list is kept as passed in, not copied, so the caller's changes show up only after the
     * adapter is notified.
     */
    private final ArrayList items;
    private View.OnClickListener clickListener;

    public RegistrationData(Activity activity, ArrayList items) {
        this.activity = activity;
        // A null list becomes an empty one, so getItemCount returns 0 instead of failing.
        this.items = items == null ? new ArrayList() : items;
    }

    /**
     * Rows bound before this call keep the old listener until they are bound again.
     */
    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(LayoutInflater.from(activity).inflate(R.layout.layout_request_tracking_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        // Every element must be an InboxMessage; anything else fails this cast.
        InboxMessage message = (InboxMessage) items.get(position);
        holder.titleView.setText(message.getSubject());
        String status = message.getStatusDesc();
        // An empty status shows the date alone. A status such as "Open" gives "Open", two spaces,
        // then the date.
        holder.detailView.setText(status.isEmpty() ? message.getCreatedDate() : status + "  " + message.getCreatedDate());
        // The tag is the position at bind time, which the shared listener reads to find the item.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView detailView;

        RowHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.text1);
            detailView = view.findViewById(R.id.text2);
        }
    }
}
