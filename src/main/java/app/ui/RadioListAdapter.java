/*
 * Renders BillOption names as a single-choice list where each row shows a label and a radio
 * button. getView reuses or inflates a row, keeps its RadioHolder in a keyed tag, writes the
 * position into the row's plain tag and checks the button only where the position equals
 * selectedIndex. A tap reads the tag back and passes the row and position to the
 * OnItemClickListener from setOnSelectListener; this class does not move the check itself.
 */
package app.ui;

import app.thermostat.BillOption;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.OnItemClickListener;

import java.util.ArrayList;

public class RadioListAdapter extends BaseAdapter {

    /**
     * A value outside the list's positions, such as -1, leaves every row unchecked.
     */
    int selectedIndex;
    Activity activity;
    ArrayList items;

    OnItemClickListener listener;


    public RadioListAdapter(Activity activity1, ArrayList items1, int selected) {

        items = items1;
        activity = activity1;
        selectedIndex = selected;
    }

    public void setOnSelectListener(OnItemClickListener l)
    {
        listener= l;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        RadioHolder holder = null;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.ecobee_option_list_item, null);
            holder = new RadioHolder(view);
        } else {
            holder = (RadioHolder) view.getTag(R.id.listItemViewHolderKey);
        }

        view.setTag(R.id.listItemViewHolderKey, holder);

        // Read back by the click handler, so a recycled row always reports the position it
        // currently shows.
        holder.rowView.setTag(position);

        holder.labelView.setText(((BillOption) items.get(position)).getName());

        // Color and checked state are set on every call because a reused row keeps what its
        // previous position left.
        holder.labelView.setTextColor(activity.getResources().getColor(R.color.white));
        // verify if position index match with selected index
        if (position == selectedIndex)
        {holder.radioButton.setChecked(true);
        }
        else
        { holder.radioButton.setChecked(false);}

        holder.rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                int position = (int) arg0.getTag();
                listener.onItemClick(arg0,position);

            }
        });


        return view;

    }

    private class RadioHolder {

        View rowView;
        RadioButton radioButton;
        TextView labelView;


        public RadioHolder(View v) {
            rowView = v;
            labelView = (TextView) v.findViewById(R.id.label);

            radioButton = (RadioButton) v.findViewById(R.id.radio);
        }

    }
}
