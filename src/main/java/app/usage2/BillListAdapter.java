/*
 * Binds a list of ThermostatRecord items into account rows of a RecyclerView. Each row shows the
 * account id as its name, the premise id as a formatted amount, and the unit label beside that
 * amount. The amount and label are placed in an order that depends on the currency format. Every
 * row gets the same fixed width, computed once from the screen in the constructor. The details
 * button carries the record's device id as its tag and shows it in a message dialog when clicked.
 */
package app.usage2;

import app.base.BaseActivity;
import app.thermostat.ThermostatRecord;
import app.util.Utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This adapter displays the bills for each account in 
 * its RecyclerView
 *
 */
public class BillListAdapter extends RecyclerView.Adapter {

	/**
	 * Each element must be a ThermostatRecord; any other type fails the cast in bindItem, and the
	 * catch leaves that row unbound.
	 */
	private List items = null;
	private int itemWidth = 0;
	private Context context = null;
	private boolean formatFlag = false;
	private int decimals;
	private String emptyText = null;
	private DecimalFormat decimalFormat = null,df=new DecimalFormat("#0.00");
	/**
	 * Rows whose account id equals this ignoring case get their amount formatted with 2 decimals
	 * instead of the configured decimals.
	 */
	private String selectedName=null;

	public BillListAdapter(Context context,ArrayList items, boolean formatFlag,
									 DecimalFormat decimalFormat, int decimals, String emptText,String selectedname) {

		this.items = items;
		this.context = context;
		this.formatFlag = formatFlag;
		this.decimalFormat = decimalFormat;
		this.decimals = decimals;
		this.emptyText = emptText;
		selectedName=selectedname;
		// computeItemWidth casts the context to Activity, so this adapter must be built with an
		// Activity context.
		computeItemWidth();
	}

	public void bindItem(BillViewHolder holder, int pos) {
		try {

			ThermostatRecord item = (ThermostatRecord) items.get(pos);

			if (!SCMUtils.isNullOrEmpty(item.getAccountId()))
				holder.nameText.setText(item.getAccountId());

			String amount = item.getPremiseId();

			// Holders are recycled, so both child views are detached before being re-added in this
			// row's order; adding a view that still has a parent would throw.
			holder.detailsContainer.removeAllViews();

			// With no amount, the row shows emptyText in the default amount-then-label order.
			if(SCMUtils.isNullOrEmpty(amount))
			{

				holder.detailsContainer.addView(holder.amountText);
				holder.detailsContainer.addView(holder.accountNumber);

				holder.amountText.setText(emptyText);
			}
			else {
				// When the unit label contains the string returned by Utils.getCurrencyFormat(),
				// the label is placed before the amount; otherwise it goes after.
				String account = item.getUnitLabel();

				// Order the amount and account views as per the currency format
				if (account.contains(Utils.getCurrencyFormat())) {
					holder.detailsContainer.addView(holder.accountNumber);
					holder.detailsContainer.addView(holder.amountText);
				} else {
					holder.detailsContainer.addView(holder.amountText);
					holder.detailsContainer.addView(holder.accountNumber);
				}

				// Three cases apply: the selected account uses 2 decimals, the account matching
				// the localized config label shows the raw string, and all others use the
				// configured decimals.
				if(item.getAccountId().equalsIgnoreCase(selectedName))
				{
					holder.amountText.setText(SCMUtils.formatNumber(amount, false, 2, formatFlag, decimalFormat));
				}
				else if(item.getAccountId().equalsIgnoreCase(((BaseActivity) context).getDbHelper().getConfigValue(context.getString(R.string.common_entire_premese_and_corrclabl), SharedprefStorage.getInstance(context).getValue(ScmAppSettings.utilities.getLanguageCodeKey())))){
					holder.amountText.setText(amount);
				}else{
					holder.amountText.setText(SCMUtils.formatNumber(amount, false, decimals, formatFlag, decimalFormat));
				}

				if (!SCMUtils.isNullOrEmpty(item.getLabel())){
					holder.amountText.setTextColor(context.getResources().getColor(R.color.negative));
				}else{
					holder.amountText.setTextColor(context.getResources().getColor(R.color.negative));
				}
				// All spaces are removed from the label before display.
				holder.accountNumber.setText(account.replaceAll(" ", ""));
			}


			if (item.getEnabled()) {
				holder.detailsButton.setVisibility(View.VISIBLE);
			}else{
				holder.detailsButton.setVisibility(View.GONE);
			}

			// The device id stored as the tag is what BillViewHolder.onClick reads back and shows.
			holder.detailsButton.setTag(item.getDeviceId());

			// The width comes from computeItemWidth; the height wraps content.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					this.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			holder.itemLayout.setLayoutParams(params);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public BillViewHolder onCreateViewHolder(ViewGroup parent, int index) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.usage_account_item, parent, false);

		return new BillViewHolder(itemView);
	}

	/**
	 * This class represents the UI view for a single account item
	 * 
	 */
	public class BillViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		private TextView nameText = null, amountText = null,
				accountNumber = null, detailsButton = null;
		private LinearLayout itemLayout = null;
		private LinearLayout detailsContainer = null;

		public BillViewHolder(View v) {
			super(v);

			nameText = (TextView) v.findViewById(R.id.accountId);
			amountText = (TextView) v.findViewById(R.id.costOfMeasured);
			detailsButton = (TextView) v.findViewById(R.id.usage_button);
			itemLayout = (LinearLayout) v.findViewById(R.id.accountlayout);
			accountNumber = (TextView) v.findViewById(R.id.accountNumber);
			detailsContainer = (LinearLayout) v.findViewById(R.id.detailContainer);

			detailsButton.setOnClickListener(this);
		}

		@Override
		public void onClick(View arg0) {
			// The tag is cast to String, so bindItem must have set a String device id on this
			// button.
			ScmAppSettings.utilities.showMessageDialog(context, (String) arg0.getTag());
		}

	}

	/**
	 * Method to compute the width of each item view based on screen size.
	 * Width = (screen width/2+20)
	 * */
	public void computeItemWidth() {

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) this.context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);

		// Worked example: a 1080-pixel-wide screen gives 1080 / 2 + 20 = 560 pixels.
		this.itemWidth = metrics.widthPixels / 2 + 20;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BillViewHolder) holder, position);
	}	
}
