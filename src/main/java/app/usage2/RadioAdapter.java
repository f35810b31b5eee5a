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

import model.Campaign;

/**
 * This adapter is used to display a radio button against the item
 * represented by Campaign object.
 *
 */
public class RadioAdapter extends RecyclerView.Adapter {

	private Context context = null;
	private List items = null;
	private LayoutInflater inflater = null;
	private RadioSelectListener listener = null;
	
	/**
	 * Items must hold Campaign objects. The listener must be non-null because selectItem calls it
	 * on every click.
	 */
	public RadioAdapter(Context context, List items, RadioSelectListener listener) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		this.listener = listener;
	}
	
	/**
	 * Method invoked on click of a radio button
	 */
	private void selectItem(int position) {
		// After this loop, exactly one campaign is selected: the one at position.
		for (int i=0; i<getItemCount(); i++) {
			if (i == position) {
				((Campaign) items.get(i)).setSelected(true);
			} else {
				((Campaign) items.get(i)).setSelected(false);
			}
		}
		
		// Notify the listener of the selected item
		listener.onSelected((Campaign) items.get(position));
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public RadioViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
		View view = this.inflater.inflate(R.layout.radio_item, group, false);
		
		return new RadioViewHolder(view);
	}
	
	/**
	 * The position is captured at bind time. Both listeners are replaced on every bind, so a
	 * recycled holder always reports the row it currently shows.
	 */
	public void bindItem(RadioViewHolder holder, final int position) {
		// Set the value for radio button state and label by identifying the position 
		holder.radio.setChecked(((Campaign) items.get(position)).isSelected());
		holder.label.setText(((Campaign) items.get(position)).getCampaignName());
		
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
	class RadioViewHolder extends RecyclerView.ViewHolder{
		
		TextView label = null;
		RadioButton radio = null;
		LinearLayout row = null;
		
		public RadioViewHolder(View v) {
			super(v);
			label = (TextView) v.findViewById(R.id.text_title);
			radio = (RadioButton) v.findViewById(R.id.default_radio);
			row = (LinearLayout) v.findViewById(R.id.row);
		}
		
		
	}

	/**
	 * The holder is always a RadioViewHolder, because onCreateViewHolder only creates that type.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((RadioViewHolder) holder, position);
	}
	
	

}
