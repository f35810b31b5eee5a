/*
 * Lists FormOption entries as tappable rows, each with either a checkbox or a radio button. When
 * showRadio is true, every row hides its radio button and shows the checkbox; when false, it does
 * the reverse. The selected state lives in the FormOption objects themselves. A tap flips that
 * flag, reports it to the listener and rebinds all rows, so the visible control always follows the
 * stored flag.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.dynamicform.FormOption;

import java.util.ArrayList;

public class DynamicItemAdapter extends RecyclerView.Adapter {

    private OnItemCheckedListener listener=null;
    private boolean showRadio;
    Context context;

    /**
     * Not static, so the holder can read the adapter's showRadio field when it is created.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder  {

        RelativeLayout container;
        ImageView icon;
        TextView label;
        RadioButton radioButton;
        CheckBox checkBox;

        public ItemViewHolder(View view) {
            super(view);
            // The row container is looked up by a numeric resource id; it receives the click and
            // the position tag.
            container = (RelativeLayout) view.findViewById(2131233034);
            icon = (ImageView) view.findViewById(R.id.imgLeft);
            label = (TextView) view.findViewById(R.id.txtlabel);
            radioButton = (RadioButton) view.findViewById(R.id.view_radio);
            checkBox=(CheckBox)view.findViewById(R.id.view_checkbox);
            // Visibility is set once per holder. This holds because showRadio is only assigned in
            // the constructor.
            if(showRadio){
                radioButton.setVisibility(View.GONE);
            }else {
                checkBox.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Holds the caller's list reference, so toggles change the caller's FormOption objects too.
     * Every element is cast to FormOption.
     */
    private ArrayList items;

    public DynamicItemAdapter(Context context, ArrayList details,OnItemCheckedListener listener,boolean showRadio) {
        this.context = context;
        this.items = details;
        this.showRadio=showRadio;
        this.listener=listener;
    }

    public  void bindItem(ItemViewHolder holder, int position){
        holder.label.setText(((FormOption) items.get(position)).getValue());
        // The position is stored in the tag so the click handler reads the row's current index
        // when tapped, not the index captured at bind time.
        holder.container.setTag(position);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the tapped option is flipped; other options keep their flags even in radio
                // mode. The listener must be non-null, since it is called on every tap.
                int position=(int)view.getTag();
                ((FormOption) items.get(position)).setSelected(! ((FormOption) items.get(position)).isSelected());
                listener.onItemToggled(((FormOption) items.get(position)),((FormOption) items.get(position)).isSelected());
                // Rebinds every row, not just the tapped one.
                notifyDataSetChanged();
            }
        });
        // Both controls get the flag, though only one is visible.
        holder.radioButton.setChecked(((FormOption) items.get(position)).isSelected());
        holder.checkBox.setChecked(((FormOption) items.get(position)).isSelected());
        String iconName=((FormOption) items.get(position)).getDisplayText();
        holder.icon.setVisibility(View.GONE);
    }

    @Override
    public DynamicItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_dynamic_item, parent, false);
        return new ItemViewHolder(itemView);
    }
     @Override
     public int getItemCount() {
         return items.size();
     }

     @Override
     public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         bindItem((ItemViewHolder) holder,position);
     }

    public interface OnItemCheckedListener{
        void onItemToggled(FormOption formOption,boolean isChecked);
    }

}
