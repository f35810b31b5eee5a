/*
 * A fragment that lists thermostat devices passed in as a JSON string argument. onCreate takes the
 * database helper and the language from the host activity, then turns each JSON entry into a
 * ProductInfo. onCreateView inflates the layout and wires a RecyclerView whose adapter receives
 * that list and this fragment. The label methods look up localized text from the database config
 * by language code, setting the helper first if none is set. A menu listener opens the energy
 * efficiency screen for one action code.
 */
package smarthome.detail;

import app.fragment.BaseFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ThermostatDeviceAdapter;
import app.menu.MenuItem2;
import product.ProductInfo;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.utilities.ThermostatBrand;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ThermostatFragment extends BaseFragment
{
	RecyclerView recyclerView;
	ThermostatDeviceAdapter adapter;
	ArrayList<ProductInfo> devices;
	/**
	 * Only action code 52 is handled: it opens EnergyEfficiencyActivity with submodule extra 1,
	 * and every other action is ignored.
	 */
	MenuPopupBuilder.MenuItemClickListener listener  = new MenuPopupBuilder.MenuItemClickListener()
	{
		@Override
		public void onItemSelected(MenuItem2 item)
		{
			if (item.getAction() == 52)
			{
				Intent intent = new Intent(requireActivity(), EnergyEfficiencyActivity.class);
				intent.putExtra("defaultSubModuleSelected", 1);
				startActivity(intent);
			}

		}
	};

	/**
	 * Needs devices already filled by onCreate, since the adapter is built on that list.
	 */
	private void setupRecycler(View parent)
	{
		recyclerView = (RecyclerView) parent.findViewById(R.id.home_energyusage_recycler);
		RecyclerView.LayoutManager layoutManager;
		adapter = new ThermostatDeviceAdapter(requireActivity(), devices,this);

		layoutManager = new LinearLayoutManager(requireActivity()
				.getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		recyclerView.setAdapter(adapter);

	}

	public ThermostatFragment()
	{

	}

	/**
	 * Each brand maps to a config key looked up in the current language. Honeywell instead returns
	 * fixed English text without touching the database, and any other brand falls to the generic
	 * select-device label.
	 */
	public String getDeviceLabel(ThermostatBrand brand)
	{
		String value = "";
		// The helper is created here if unset, so the label can be built even when no helper has
		// been set yet.
		if (getDbHelper() == null)
			setDbHelper(ScmDBHelper.getInstance(requireActivity()));
		switch (brand)
		{
			case ECOBEE:
				value = getDbHelper().getConfigValue(getString(R.string.TID_ADD_ECOBEE_DEVICE), getLanguageCode());
				break;
			case NEST:
				value = getDbHelper().getConfigValue(getString(R.string.TID_ADD_NEST_DEVICE), getLanguageCode());
				break;
			case WINK:
				value = getDbHelper().getConfigValue(getString(R.string.TID_ADD_WINK_DEVICE), getLanguageCode());
				break;
			case Honeywell:
				value ="Add a Lyric Device";
				break;
			default:
				value = getDbHelper().getConfigValue(getString(R.string.TID_ADD_THERMOSTAT_VID23_LBL_SELECT_DEVICE), getLanguageCode());
				break;
		}
		return value;
	}

	public String getAddLabel()
	{
		String value;
		if (getDbHelper() == null)
			setDbHelper(ScmDBHelper.getInstance(requireActivity()));

		value = getDbHelper().getConfigValue(getString(R.string.TID_ADD_THERMOSTAT_VIEW_MY_DEVICE_BTN_TITLE), getLanguageCode());
		return value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setDbHelper(ScmDBHelper.getInstance(requireActivity()));
		// The cast throws ClassCastException unless the result of requireActivity() is an
		// AddThermosatetActivity.
		setLanguageCode(((AddThermosatetActivity) requireActivity()).getLanguage());

		JSONArray jsonArray = null;
		try
		{

			// Missing arguments raise NullPointerException and bad JSON raises JSONException. Both
			// are only printed, which leaves jsonArray null so the fragment falls back to an empty
			// list below.
			jsonArray = new JSONArray(getArguments().getString("THERMO_DEVICE_LIST"));

		} catch (JSONException e)
		{
			e.printStackTrace();
		} catch (NullPointerException e)
		{
			e.printStackTrace();
		}

		if (jsonArray == null)
			jsonArray = new JSONArray();

		devices = new ArrayList<>(jsonArray.length());

		for (int i = 0; i < jsonArray.length(); i++)
		{
			// optJSONObject gives null for an entry that is not a JSON object, and that null is
			// passed to ProductInfo as is.
			ProductInfo a = new ProductInfo(jsonArray.optJSONObject(i));
			devices.add(a);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState)
	{
		// Inflating with a null parent means the root view's layout_ attributes are not applied
		// here.
		View layout = inflater.inflate(R.layout.device_recycler_view, null);
		setupRecycler(layout);
		return layout;
	}
}
