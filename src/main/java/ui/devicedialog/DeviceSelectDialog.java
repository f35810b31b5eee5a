/*
 * Shows a non-cancelable dialog that lists user accounts as radio rows and reports the chosen one.
 * The constructor reads the language and database helper once, and showDialog then builds the
 * dialog, filling each label from the database using the view's tag as key. Three buttons end the
 * dialog: the primary and left buttons report null, and the right button reports the adapter's
 * selected account; each then calls dismiss. DeviceAdapter keeps a single selection by setting the
 * selected flag on the account objects themselves.
 */
package ui.devicedialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.UserAccount;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class DeviceSelectDialog
{
	private ScmDBHelper database = null;
	private String language = "";
	private Dialog dialog = null;
	private Context context;
	private SharedprefStorage prefs;

	public DeviceSelectDialog(Context context)
	{
		this.context = context;
		prefs = SharedprefStorage.getInstance(context);
		database = ScmDBHelper.getInstance(context);
		// The language used for every label lookup is whatever value prefs holds under this key,
		// read only once at construction.
		language = prefs.getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey());
	}

	/**
	 * Acts only on a dialog that is showing; clearing the field makes a second call do nothing.
	 */
	public void dismiss()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Each call builds a new Dialog and replaces the field, so dismiss affects only the latest
	 * one. A null devices list is shown as an empty list.
	 */
	public void showDialog(ArrayList<UserAccount> devices, final OnSelectListener listener)
	{
		dialog = new Dialog(context, android.R.style.Theme_Holo_Light_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.device_select_newdialog);
		dialog.setCancelable(false);

		TextView title, primary, message, note, hint, rightext, leftext;
		title = (TextView) dialog.findViewById(R.id.dev_select_title);
		leftext = (TextView) dialog.findViewById(R.id.devselect_dialog_cancel);
		message = (TextView) dialog.findViewById(R.id.devselect_dialog_message);
		note = (TextView) dialog.findViewById(R.id.devitem_title);
		hint = (TextView) dialog.findViewById(R.id.devitem_subtitle);
		rightext = (TextView) dialog.findViewById(R.id.devselect_dialog_update);
		primary = (TextView) dialog.findViewById(R.id.deviceselect_dialog_primary);

		RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.devicedialog_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));

		// Each label's lookup key is the tag set on that view in the layout, so a view without a
		// tag makes getTag().toString() throw here.
		title.setText(database.getLabelText(title.getTag().toString(), language));
		message.setText(database.getLabelText(message.getTag().toString(), language));
		note.setText(database.getLabelText(note.getTag().toString(), language));
		hint.setText(database.getLabelText(hint.getTag().toString(), language));
		rightext.setText(database.getLabelText(rightext.getTag().toString(), language));
		primary.setText(database.getLabelText(primary.getTag().toString(), language));

		if (devices == null)
			devices = new ArrayList<UserAccount>();

		// The adapter works on the caller's list directly, so selection flags set in the dialog
		// remain on those UserAccount objects afterwards.
		final DeviceAdapter adapter = new DeviceAdapter(context, devices);
		recyclerView.setAdapter(adapter);

		dialog.show();

		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		// Copying the window's current attributes first keeps its other settings when only width
		// and height are replaced.
		lp.copyFrom(window.getAttributes());

		//This makes the dialog take up the full width but dynamic height
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		primary.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The primary button reports no account, the same as the cancel button below.
				if (listener != null)
					listener.onSelect(null);
				dismiss();
			}
		});

		leftext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (listener != null)
					listener.onSelect(null);

				dismiss();
			}
		});

		rightext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// getSelected returns null when no row was chosen, so the listener can receive
				// null from this button too.
				UserAccount acc = adapter.getSelected();
				if (listener != null)
					listener.onSelect(acc);
				dismiss();
			}
		});

		try
		{

			SharedprefStorage sharedprefStorage = SharedprefStorage.getInstance(context);
			// The stored value returned by getUserId is parsed as a color string. If parsing or
			// any other step here throws, the exception is only printed and both buttons keep
			// their layout backgrounds.
			int colorB = Color.parseColor(sharedprefStorage.getUserId());
			int colorA = context.getResources().getColor(R.color.white);
			rightext.setBackground(SCMUtils.createRoundedGradientDrawable(5, colorB, colorB, 5));
			primary.setBackground(SCMUtils.createRoundedGradientDrawable(5, colorB, colorA, 5));

		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Rows show each account's title and subtitle with a radio button, and the selected state
	 * lives in each UserAccount rather than in the adapter.
	 */
	public class DeviceAdapter extends RecyclerView.Adapter
	{
		private Context context;
		private LayoutInflater inflater = null;
		private ArrayList<UserAccount> items;

		public DeviceAdapter(Context context, ArrayList<UserAccount> items)
		{
			this.context = context;
			this.items = items;
			inflater = LayoutInflater.from(context);
		}

		class DeviceViewHolder extends RecyclerView.ViewHolder
		{
			TextView title, subtitle;
			RadioButton radio;
			LinearLayout container;

			public DeviceViewHolder(View itemView)
			{
				super(itemView);

				radio = (RadioButton) itemView.findViewById(R.id.devitem_radio);
				title = (TextView) itemView.findViewById(R.id.devitem_title);
				subtitle = (TextView) itemView.findViewById(R.id.devitem_subtitle);
				container = (LinearLayout) itemView.findViewById(R.id.devitem_root);
			}
		}

		/**
		 * The listeners capture the position at bind time; the rebind after each selection
		 * attaches fresh ones, so they stay in step with the rows.
		 */
		private void bindCheckListeners(DeviceViewHolder holder, final int position)
		{
			final UserAccount item = items.get(position);
			holder.radio.setChecked(item.isSelected());
			holder.radio.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					selectOnly(position);
				}
			});

			holder.container.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					selectOnly(position);
				}
			});
		}

		/**
		 * Sets the flag on the chosen row and clears it on all others, then rebinds every row so
		 * the radio buttons match. Example: with three items and curpos 1, the flags become false,
		 * true, false.
		 */
		private void selectOnly(int curpos)
		{
			for (int i = 0; i < items.size(); i++)
			{
				if (i == curpos)
					items.get(i).setSelected(true);
				else
					items.get(i).setSelected(false);
			}

			notifyDataSetChanged();
		}

		/**
		 * Returns the first account flagged as selected, so if the caller passed in several
		 * preselected accounts, the earliest one wins until a row is tapped.
		 */
		public UserAccount getSelected()
		{
			for (int i = 0; i < items.size(); i++)
			{
				if (items.get(i).isSelected() == true)
					return items.get(i);
			}
			return null;
		}

		public void bindItem(DeviceViewHolder holder, final int position)
		{
			holder.title.setText(items.get(position).getTitle());
			holder.subtitle.setText(items.get(position).getSubtitle());
			bindCheckListeners(holder, position);

		}

		@Override
		public DeviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = inflater.inflate(R.layout.device_select_newlistitem, parent, false);
			DeviceViewHolder holder = new DeviceViewHolder(view);
			return holder;
		}

		@Override
		public int getItemCount()
		{
			return items.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
		{
			// Holders come only from onCreateViewHolder, which always builds a DeviceViewHolder,
			// so this cast matches.
			bindItem((DeviceViewHolder) holder, position);
		}
	}

	public interface OnSelectListener
	{
		public void onSelect(UserAccount account);
	}
}
