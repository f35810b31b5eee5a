/*
 * Shows the user's marketing preferences as a list of switches and sends the chosen ones back to
 * the account service. onCreateView wires the views, shows a progress dialog and requests the list
 * under the tag "MYACCOUNT_GET_PREFERENCE". onSuccess then builds a PreferenceAdapter from the
 * returned items. Binding each row adds rows whose status is "1" to selectedIds and attaches a
 * switch listener that keeps selectedIds in step with the user's taps. The save button sends
 * selectedIds as a comma-joined string under "MYACCOUNT_SET_PREFERENCE", and the server's message
 * is shown in a dialog.
 */
package app.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AccountPreference;
import app.account2.AccountServiceParser;
import response.ApiResponse;
import app.base.BaseActivity;
import constants.ApiConstants;
import app.fragment.ApiCallback;
import app.util.AppLog;
import app.util.Utils;

import account.api.AccountApi;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketingPrefFragment extends Fragment implements ApiCallback {
	GlobalAccess globalAccess;
	SharedprefStorage sharedPrefs;
	LinearLayout contentLayout;
	ArrayList preferenceItems;
	private AccountApi presenter;
	ScmDBHelper dbHelper = null;
	TextView headerLabel;
	public Button saveButton;
	private TextView hiddenLabel;
	/**
	 * Ids of preferences whose switch is on, kept without duplicates by updateSelection and turned
	 * into the save request's payload by joinSelectedIds.
	 */
	List selectedIds = new ArrayList();
	private PreferenceAdapter preferenceAdapter;
	RecyclerView preferenceList;
	TextView emptyView, spanLabel;
	/**
	 * Read once in onCreateView and then used for every config-text lookup, including the per-row
	 * descriptions built by the adapter.
	 */
	String languageCode;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_preferences, container, false);
		// Everything runs inside one try, so an exception part way through leaves the later fields
		// unset while the inflated view is still returned.
		try {
			globalAccess = (GlobalAccess) this.requireActivity().getApplicationContext();
			sharedPrefs = SharedprefStorage.getInstance(this.requireActivity());
			dbHelper = ScmDBHelper.getInstance(requireActivity());
			languageCode = sharedPrefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
			emptyView = view.findViewById(R.id.emptyView);
			presenter = new AccountApi(new AccountServiceParser(),this);
			contentLayout = view.findViewById(R.id.containerFragment);
			preferenceList = view.findViewById(R.id.preferenceList);
			preferenceList.setLayoutManager(new LinearLayoutManager(this.requireActivity()));
			preferenceList.setItemAnimator(new DefaultItemAnimator());
			// These labels are looked up in the host activity's layout, not in this fragment's
			// view, so the activity must contain these ids or the calls below throw into the
			// catch.
			headerLabel = this.requireActivity().findViewById(R.id.tv_accoutActivityTitle);
			spanLabel = this.requireActivity().findViewById(R.id.tv_pg_catagory_list_text);
			saveButton = view.findViewById(R.id.btnSave);
			headerLabel.setVisibility(View.GONE);
			hiddenLabel = this.requireActivity().findViewById(R.id.btnBack);
			hiddenLabel.setVisibility(View.GONE);
			spanLabel.setText(dbHelper.getConfigValue("ML_MyAccount_span_MktPref",languageCode));
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((BaseActivity) requireActivity()).showProgressDialog();
					ScmAppSettings.ScmUtils scmUtils = ScmAppSettings.utilities;
					// The reply arrives in onSuccess under "MYACCOUNT_SET_PREFERENCE", which
					// dismisses the progress dialog shown just above.
					presenter.getSetMarketingPreference("MYACCOUNT_SET_PREFERENCE", sharedPrefs.getValue(scmUtils.getUserIdKey()), joinSelectedIds(), sharedPrefs.getValue(scmUtils.getLanguageCodeKey()));
				}
			});
			((BaseActivity) requireActivity()).showProgressDialog();
			ScmAppSettings.ScmUtils scmUtils = ScmAppSettings.utilities;
			// The initial load; this call takes the language before the user id, the reverse of
			// the save call's order.
			presenter.getMarketingPreference("MYACCOUNT_GET_PREFERENCE", sharedPrefs.getValue(scmUtils.getLanguageCodeKey()), sharedPrefs.getValue(scmUtils.getUserIdKey()));
			globalAccess.translateViews((ViewGroup) view);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Treats selectedIds as a set: checking an id that is already present and unchecking one that
	 * is absent both leave the list unchanged, so re-binding a row does not add its id twice.
	 */
	private void updateSelection(boolean isChecked, String id) {
		try {
			if (isChecked) {
				if (!selectedIds.contains(id)) selectedIds.add(id);
				AppLog.debug("MyAccount_MarketingPref_fragment","###################CHECKED " + selectedIds);
			} else {
				if (selectedIds.contains(id)) selectedIds.remove(id);
				AppLog.debug("MyAccount_MarketingPref_fragment","###################UNCHECKED " + selectedIds);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String joinSelectedIds() {
		String cmaSeparatedIds = "";
		for (Object selectedId : selectedIds) {
			cmaSeparatedIds += (String) selectedId + ",";
		}
		// Each id is followed by a comma, and the final comma is cut off; for ids "3" and "7" the
		// text "3,7," of length 4 becomes substring(0, 3) = "3,7". An empty list returns the empty
		// string unchanged.
		return cmaSeparatedIds.isEmpty() ? cmaSeparatedIds : cmaSeparatedIds.trim().substring(0, cmaSeparatedIds.length() - 1);
	}

	@Override
	public void onJsonError(JSONException e, String errMsg) {
	}

	@Override
	public void onMessage(String tag, String message, int code, ApiResponse response) {
		((BaseActivity) requireActivity()).dismissProgressDialog();
		// The dialog is dismissed first; a network-error tag goes to the activity's network
		// handler, and any other tag is itself shown as the alert text.
		if (tag.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
			((BaseActivity) requireActivity()).postNetworkError(this.requireActivity());
		} else {
			Utils.showUpdateAlert(requireActivity(), tag);
		}
	}

	@Override
	public void onSuccess(ApiResponse response, String tag) {
		// Only a non-null, successful response with a tag is dispatched by tag; anything else
		// dismisses the dialog and shows the response message.
		if (response != null && tag != null && response.isSuccess()) {
			switch (tag) {
				case "MYACCOUNT_SET_PREFERENCE":
					try {
						JSONArray responseArray = (JSONArray) response.getData();
						if (responseArray != null && responseArray.length() > 0) {
							JSONObject responseObject = responseArray.getJSONObject(0);
							String Status = responseObject.optString("Status");
							String Message = responseObject.optString("Message");
							// Both outcomes show the server's Message in the same dialog; only the
							// first object of the returned array is read.
							if (Status.equalsIgnoreCase("1")) {
								ScmAppSettings.utilities.showMessageDialog(requireActivity(), Message);
							} else {
								ScmAppSettings.utilities.showMessageDialog(requireActivity(), Message);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					((BaseActivity) requireActivity()).dismissProgressDialog();
					break;

				case "MYACCOUNT_GET_PREFERENCE":
					// The list holds AccountPreference objects, which bindItem casts back. An
					// empty list swaps the list for emptyView, and each load builds a fresh
					// adapter.
					preferenceItems = (ArrayList) response.getData();
					try {
						if (preferenceItems.isEmpty()) {
							preferenceList.setVisibility(View.GONE); // hide recycler view
							emptyView.setVisibility(View.VISIBLE);       // show message
						} else {
							preferenceList.setVisibility(View.VISIBLE); // show recycler
							emptyView.setVisibility(View.GONE);         // hide message
						}
						preferenceAdapter = new PreferenceAdapter(this.requireActivity(), preferenceItems);
						preferenceList.setAdapter(preferenceAdapter );
						preferenceAdapter.notifyDataSetChanged();
						preferenceList.invalidate();
					} catch (Exception e) {
						e.printStackTrace();
					}
					((BaseActivity) requireActivity()).dismissProgressDialog();
					break;

				default:
					break;
			}
		} else {
			((BaseActivity) requireActivity()).dismissProgressDialog();
			Utils.showUpdateAlert(requireActivity(), response.getMessage());
		}
	}


	/**
	 * Neither this callback nor onJsonError does anything, so the progress dialog is not dismissed
	 * on these paths.
	 */
	@Override
	public void onError(String tag, String errMsg) {
	}

	/**
	 * As an inner class it reads the fragment's dbHelper, languageCode and saveButton and calls
	 * updateSelection directly.
	 */
	public class PreferenceAdapter extends RecyclerView.Adapter {
		ArrayList items;
		private Context context;

		public PreferenceAdapter(Context context, ArrayList items) {
			this.items = items;
			this.context = context;
		}

		public class PreferenceViewHolder extends RecyclerView.ViewHolder {
			TextView label;
			TextView description;
			CustomSwitchButton toggle;

			PreferenceViewHolder(View itemView) {
				super(itemView);
				label = itemView.findViewById(R.id.tv_user_pref_mode);
				description = itemView.findViewById(R.id.tv_user_pref_allows);
				toggle = itemView.findViewById(R.id.iv_user_pref_mode_field);
				// Runs for every row holder created: without the edit permission, the fragment's
				// save button is set read-only through the activity.
				if(!GlobalAccess.getInstance().isAllowed("MyAccount.MarketingPrefrence.SaveButton.EditOnly")) {
					((BaseActivity)requireActivity()).setReadable(saveButton);
				}
			}
		}

		@Override
		public PreferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.user_prefrence_row_layout , parent, false);
			return new PreferenceViewHolder(v);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		@Override
		public long getItemId(int i) {
			// The item id is just the adapter position.
			return i;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			bindItem((PreferenceViewHolder) holder, i);

		}

		public void bindItem(PreferenceViewHolder holder, int i) {
			try {
				AccountPreference preference = (AccountPreference) items.get(i);
				if (items != null && items.size() > 0) {
					holder.label.setText(preference.getName());
					// The description is the localized config text, a space, then the preference
					// name in lower case.
					holder.description.setText(dbHelper.getConfigValue(getString(R.string.ML_MyAccount_span_MktPrefUserCan),languageCode) + " " + preference.getName().toLowerCase());
					// Rows the server marks "1" start switched on and are added to selectedIds, so
					// saving without changes sends back the server's current selection.
					if (preference.getStatus().equalsIgnoreCase("1")) {
						holder.toggle.setChecked(true);
						updateSelection(true, preference.getId());
					}
					// The listener captures this row's preference, so each tap adds or removes
					// that preference's id.
					holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
							updateSelection(isChecked, preference.getId());
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
