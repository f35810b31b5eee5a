package app.usage2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;

import java.util.List;

import model.MeterInfo;

/**
 * This adapter is used to display radio buttons against the items
 * represented by MeterInfo object.
 *
 */
public class ChoiceAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private List items = null;
	private LayoutInflater inflater = null;
	private ChoiceSelectListener listener = null;
	
	/**
	 * Items must hold MeterInfo objects. The listener must be non-null because selectItem calls it
	 * on every click.
	 */
	public ChoiceAdapter(Context context, List items, ChoiceSelectListener listener) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	/**
	 * Method invoked on click of a radio button
	 */
	private void selectItem(int position) {
		// After this loop, exactly one meter is selected: the one at position.
		for (int i=0; i<getItemCount(); i++) {
			if (i == position) {
				((MeterInfo) items.get(i)).setSelected(true);
			} else {
				((MeterInfo) items.get(i)).setSelected(false);
			}
		}
		
		// Notify the listener of the selected item
		listener.onChoiceSelected((MeterInfo) items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public ChoiceViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		View view = this.inflater.inflate(R.layout.radio_item, group, false);
		
		return new ChoiceViewHolder(view);
	}
	
	/**
	 * The position is captured at bind time. Both listeners are replaced on every bind, so a
	 * recycled holder always reports the row it currently shows.
	 */
	public void bindItem(ChoiceViewHolder holder, final int position) {
		// Set the value for radio button state and label by identifying the position 
		holder.radio.setChecked(((MeterInfo) items.get(position)).isSelected());
		holder.label.setText(((MeterInfo) items.get(position)).getMeterAttribute());
		
		// Attach listeners to radio button and row
		holder.radio.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    selectItem(position);
				
			}
		});
		
		// Tapping anywhere on the row selects it, just as tapping the radio button does.
		holder.row.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    selectItem(position);			    
				
			}
		});
	}
	
	/**
	 * The UI view holder class to represent the layout of a single list row
	 *
	 */
	class ChoiceViewHolder extends RecyclerView.ViewHolder{
		
		TextView label = null;
		RadioButton radio = null;
		LinearLayout row = null;
		
		public ChoiceViewHolder(View v) {
			super(v);
			label = (TextView) v.findViewById(R.id.text_title);
			radio = (RadioButton) v.findViewById(R.id.default_radio);
			row = (LinearLayout) v.findViewById(R.id.row);
		}
		
		
	}

	/**
	 * The holder is always a ChoiceViewHolder, because onCreateViewHolder only creates that type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ChoiceViewHolder) holder, position);
	}
	
	

}
