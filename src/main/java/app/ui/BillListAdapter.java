/*
 * Feeds a list widget with Outage entries, showing title, number, location with area and a type
 * icon per row. getView reuses the given row when present, keeping its ItemHolder in a keyed tag,
 * fills the views and sets a click listener that forwards the item and position to the
 * OnItemClickListener from setOnItemClickListener. setIconStyle picks the icon set
 * Utils.getIconResource uses for rows bound afterwards.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import model.Outage;
import app.util.Utils;

import com.solsavo.scm_mobile.R;

import java.util.ArrayList;

public class BillListAdapter extends BaseAdapter {
    ArrayList items;
    Context context;
    OnItemClickListener listener;
    /**
     * Defaults to style 1 until setIconStyle is called.
     */
    private int iconStyle = 1;

    public BillListAdapter(Activity context1, ArrayList items1) {
        context = context1;
        items = items1;
    }

    @Override
    public Outage getItem(int pos) {
        return (Outage) items.get(pos);
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        listener = l;
    }

    public void setIconStyle(int style)
    {
        iconStyle = style;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items != null && items.size() > 0) {
            return items.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {

        ItemHolder holder = null;
        // A new row gets a fresh holder; a reused row returns the one stored in its keyed tag.
        if (v == null) {
            final LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent the layout root's layout parameters are not applied.
            v = mInflater.inflate(R.layout.bill_list_item, null);
            holder = new ItemHolder(v);
        } else {
            holder = (ItemHolder) v.getTag(R.id.listItemViewHolderKey);
        }
        v.setTag(R.id.listItemViewHolderKey, holder);
        // The plain tag holds the position while the holder sits under the separate key.
        v.setTag(position);

        try {
            Outage bill = getItem(position);
            if (bill != null) {
                holder.titleView.setText(bill.getTitle());
                // Appending an empty string makes the value text, so a numeric number is never
                // taken as a resource id.
                holder.numberView.setText(bill.getNumber() + "");
                holder.detailView.setText(bill.getLocation() + ", " + bill.getArea());

                int iconResource = Utils.getIconResource(iconStyle, bill.getType());

                holder.iconView.setImageResource(iconResource);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The listener field is read at click time, so it may be set after rows exist; with none
        // set, taps do nothing.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null)
                    listener.onItemClick(getItem(position), position);
            }
        });

        return v;
    }

    public interface OnItemClickListener {
        abstract void onItemClick(Outage bill, int position);
    }

    public class ItemHolder {
        public TextView titleView;
        public TextView numberView;
        public TextView detailView;
        public ImageView iconView;

        public ItemHolder(View v) {
            titleView = (TextView) v.findViewById(R.id.outage_notification_title);
            numberView = (TextView) v.findViewById(R.id.outage_notification_number);
            detailView = (TextView) v.findViewById(R.id.outage_notification_detail);
            iconView = (ImageView) v.findViewById(R.id.outage_notification_icon);

        }
    }

}
