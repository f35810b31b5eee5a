/*
 * Shows a searchable, sortable list of energy-efficiency tips for one module, chosen by the
 * "selectedModule" argument. onCreateView reads the arguments and binds the views, then
 * refreshModules reads tips from the local store. If the store is empty it asks the server, and
 * responseListener caches and shows the reply. Two lists are kept: moduleList2 is the full set,
 * and the host activity's savedItems is what the adapter displays. Sorting and searching always
 * rebuild savedItems from moduleList2. The host must implement both
 * EnergyEfficiencySelectedModuleListScreen and EnergyEfficiencyListener, because onAttach casts it
 * to each.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.budget.rank.RankFragmentBase;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.ui.InfoListAdapter;
import app.util.Utils;
import constants.ApiConstants;
import service.GoalRequestService;
import network.RequestExecutor;
import tips.TipsApi;
import models.SavingTip;
import response.ApiResponse;
import com.solsavo.scm_mobile.Handler.SavingTipsHandler;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;

public class EnergyEfficiencyFragment extends RankFragmentBase
{
	private static final String EFFICIENCY_SEARCH_KEY = "Efficiency.Search";

	/**
	 * Implemented by the host activity, which receives the Integer tag of a tapped list row.
	 */
	public interface EnergyEfficiencyListener
	{
		public void onModuleSelected(int moduleId);
	}
	
	GoalRequestService apiClient;
	EnergyEfficiencySelectedModuleListScreen moduleListScreen;
	EnergyEfficiencyListener listener;
	
	ImageView moduleImage;
	public TextView sortText, searchButton, titleText, clearText, infoText;
	public LinearLayout searchLayout;
	
	InfoListAdapter adapter;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	EditText searchEditText;
		
	/**
	 * Selects the module; it picks the server code in getModuleCode, the store key, the title and
	 * the image. It stays 0 when arguments are missing.
	 */
	private int moduleType = 0;
		
	private View.OnClickListener clearClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Emptying the text fires searchWatcher, which puts the full list back on screen.
			searchEditText.setText("");
		}
	};

	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener(){

		@Override
		public void onRefresh() {
			refreshModules();
		}		
	};

	boolean searchVisible;

	/**
	 * Local data comes first; the server is asked only when the store returns null or an empty
	 * list. pptCode is captured before the asynchronous load so the callback sends the same module
	 * code.
	 */
	private void refreshModules()
	{
		final String pptCode = getModuleCode();
		
		requestModules(new TipsApi.Callback(){

			@Override
			public void onTipsLoaded(ArrayList modules)
			{
				if (modules != null && modules.size() > 0)
				{
					clearModules();
					
					moduleList2 = modules;
					moduleListScreen.savedItems.addAll(modules);
					
					setupAdapter();
				}
				else
				{
					// For signed-in users, tips cached for other users under this module key are
					// cleared before the server request.
					showEmptyMessage();

					// If the result is empty, try to pull it from the server instead
					requestEfficiencyData(pptCode);
				}
			}
		});
	}

	private void requestEfficiencyData(String pptCode)
	{
		// The tip code is "1" only when the stored numeric setting equals 1; any other value,
		// including 0, gives "2".
		String tipCode = SCMUtils.getStoredNumericSetting() != 1 ? "2" : "1";

		// Pre-login users send null user id and account number with flag "1"; signed-in users send
		// the stored ids with flag "0".
		if (isTempUser)
		{
			LoadingDialog.showLoading(requireActivity());
			apiClient.requestEnergyEfficiency("GetEnergyEfficiency", null, null, pptCode, "1", getLanguageCode(), tipCode);
		}
		else
		{
			if(moduleType==4) {
				if (!getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()).isEmpty()) {
					apiClient.requestEnergyEfficiency("GetEnergyEfficiency", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), pptCode, "0", getLanguageCode(), tipCode);
				} else {
					apiClient.requestEnergyEfficiency("GetEnergyEfficiency", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), pptCode, "0", getLanguageCode(), tipCode);
				}
			} else {
				if (!getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()).isEmpty()) {
					apiClient.requestEnergyEfficiency("GetEnergyEfficiency", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), pptCode, "0", getLanguageCode(), tipCode);
				} else {
					apiClient.requestEnergyEfficiency("GetEnergyEfficiency", getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), pptCode, "0", getLanguageCode(), tipCode);
				}
			}
			LoadingDialog.showLoading(requireActivity());
		}
	}
	
	/**
	 * Empties both lists so that new results replace the old ones instead of being appended.
	 */
	private void clearModules()
	{
		moduleListScreen.savedItems.clear();
		moduleList2.clear();
	}
	
	private void showEmptyMessage()
	{
		if (isTempUser == false)
		{
			TipsApi.clearOtherUsers(getDbHelper(), TipsApi.getModuleKey(moduleType));
		}
	}
	
	/**
	 * Temp users read under fixed placeholder ids, the same ones saveModuleList writes, so their
	 * cached tips can be found again.
	 */
	private void requestModules(TipsApi.Callback callback)
	{
		String userId;
		String accountNumber;
		
		if (isTempUser == false)
		{
			userId = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
			accountNumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
		}
		else
		{
			userId = "TempUserId";
			accountNumber = "TempAccountNumber";
		}
		
		TipsApi.loadTips(getDbHelper(), userId, accountNumber, TipsApi.getModuleKey(moduleType), callback);
	}

	/**
	 * Receives every GoalRequestService reply. Each error path hides the loading dialog that
	 * requestEfficiencyData opened.
	 */
	private ApiCallback responseListener = new ApiCallback()
	{
        @Override
        public void onError(String mURL, String errmsg)
        {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onJsonError(JSONException e, String mURL)
        {
            LoadingDialog.hideLoading();
        }

        @Override
        public void onMessage(String errorval, String errormsg, int errorcode, ApiResponse objApiResponse)
        {
            LoadingDialog.hideLoading();
            
            // A network failure goes to the activity's network-error handler; any other error text
            // is shown as an alert.
            if(errorval.equalsIgnoreCase(ApiConstants.NETWORK_ERROR))
            {
                ((BaseActivity)requireActivity()).postNetworkError(requireActivity());
            }
            else
            {
                Utils.showUpdateAlert(requireActivity(), errorval);
            }
        }
        
        @Override
        public void onSuccess(ApiResponse apiResponse, String MethodName)
        {
            // Only a successful "GetEnergyEfficiency" reply updates the list. Other successful
            // method names are ignored.
            if (apiResponse != null && MethodName != null && apiResponse.isSuccess())
            {
                if (MethodName.equals("GetEnergyEfficiency"))
                {
                    LoadingDialog.hideLoading();

					ArrayList results = (ArrayList)apiResponse.getData();

					// A null data payload leaves the current list unchanged; the dialog is already
					// hidden.
					if (results == null)
							{
								return;
							}

					try
					{
						clearModules();

						moduleList2 = results;
						moduleListScreen.savedItems.addAll(results);

						// The reply is stored under the current user and module key, so the next
						// refreshModules can read it locally.
						saveModuleList(moduleList2);

						setupAdapter();
					}
					catch (Exception e)
					{
					}
                }
            }
            else
            {
                LoadingDialog.hideLoading();
                Utils.showUpdateAlert(requireActivity(), apiResponse.getMessage());
            }
        }
    };

	/**
	 * Full tip list for the module. Sorting reorders it in place, and searching reads from it but
	 * never changes it.
	 */
	ArrayList moduleList2 = new ArrayList();

	
	private boolean isTempUser = false;
	
	private void saveModuleList(ArrayList tips)
	{
		String userId;
		String accountNumber;
		
		if (isTempUser == false)
		{
			userId = getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey());
			accountNumber = getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
		}
		else
		{
			userId = "TempUserId";
			accountNumber = "TempAccountNumber";
		}
		
		TipsApi.saveTips(getDbHelper(), userId, accountNumber, TipsApi.getModuleKey(moduleType), tips, getLanguageCode());
	}
	
	SavingTipsHandler moduleHelper = new SavingTipsHandler();
		
	/**
	 * A missing argument bundle or key lands in the catch, leaving moduleType 0 and isTempUser
	 * false.
	 */
	private void readArguments()
	{
		try
		{
			moduleType = getArguments().getInt("selectedModule");
			isTempUser = getArguments().getBoolean(ScmAppSettings.utilities.getIsPreLoginKey(), false);
		}
		catch (Exception exp)
		{
 			exp.printStackTrace();
		}
	}
			
	/**
	 * apiClient is created here and not in a field initializer because responseListener has to
	 * exist before it is passed in. It must be set before refreshModules can reach the server.
	 */
	private void initViews()
	{
		apiClient = new GoalRequestService(new RequestExecutor(), responseListener);

		searchLayout = (LinearLayout) getContainer().findViewById(2131231964);
		searchButton = (TextView) requireActivity().findViewById(2131231872);
		searchButton.setVisibility(View.GONE);
		sortText = (TextView) getContainer().findViewById(2131231766);
		titleText = (TextView) requireActivity().findViewById(2131233988);
		titleText.setText(buildLabel(moduleType));

		clearText = (TextView) getContainer().findViewById(2131234621);
		infoText = (TextView) getContainer().findViewById(2131231296);
		moduleImage = (ImageView)getContainer().findViewById(2131231088);

		clearText.setVisibility(View.VISIBLE);
		clearText.setText(getString(2131691433));
		searchEditText = (EditText) getContainer().findViewById(2131231318);

		String title = getDbHelper().getConfigValue(getString(2131690118), getLanguageCode());
		searchEditText.setHint(title);

		InputFilter[] FilterArray = new InputFilter[1];
		// Search text is capped at 100 characters.
		FilterArray[0] = new InputFilter.LengthFilter(100);
		searchEditText.setFilters(FilterArray);

		recyclerView = (RecyclerView) getContainer().findViewById(2131232846);
		// Only module 2 shows the info text; the list is visible for every module.
		if(moduleType==2){
			infoText.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.VISIBLE);
		}else{
			infoText.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);
		}

		findMessageView();

		sortText.setText(getResources().getString(2131691487));
		searchButton.setOnClickListener(searchToggleListener);
		sortText.setOnClickListener(sortClickListener);
		searchEditText.addTextChangedListener(searchWatcher);
		clearText.setOnClickListener(clearClickListener);


		getGlobalAccess().translateViews(getContainer());

			// Images are set for modules 0, 1 and 3 but stay hidden; modules 2 and 4 keep the
			// layout's default.
			if (moduleType == 0){
				moduleImage.setVisibility(View.GONE);
				moduleImage.setImageDrawable(getResources().getDrawable(2131165726));
			}
			else if (moduleType == 1){
				moduleImage.setVisibility(View.GONE);
				moduleImage.setImageDrawable(getResources().getDrawable(2131165709));
			}
			else if (moduleType == 3){
				moduleImage.setVisibility(View.GONE);
				moduleImage.setImageDrawable(getResources().getDrawable(2131165381));
			}

			// Load data either from the local store or from the server
			refreshModules();
	}

	/**
	 * Converts moduleType to the code the server expects. For example, moduleType 0 gives "3" and
	 * moduleType 4 gives "5"; any value outside 0 to 4 gives "0".
	 */
	private String getModuleCode()
	{
		switch (moduleType)
		{
			case 0:
				return "3";
			case 1:
				return "4";
			case 2:
				return "1";
			case 3:
				return "2";
			case 4:
				return "5";
			default:
				return "0";
		}
	}
		
	@Override
	public void onAttach(Context activity)
	{
		super.onAttach(activity);
				
		try
		{
			// Both casts must succeed; a host missing either interface fails at attach time with
			// the rethrown exception.
			moduleListScreen = (EnergyEfficiencySelectedModuleListScreen)activity;
			listener = (EnergyEfficiencyListener)activity;
		}
		catch (ClassCastException exception)
		{
			throw new ClassCastException(activity.toString() + " must implement Energyefficiency_Rebatesfragment_Listener");
		}
	}

	View.OnClickListener itemClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) 
		{
			// The row's tag must be an Integer; a different tag type fails this cast.
			int pos = (Integer) v.getTag();

			ScmAppSettings.utilities.hideKeyboard(moduleListScreen);
			listener.onModuleSelected(pos);
		}
	};

	/**
	 * A new adapter is built over savedItems on each load, so the later notifyDataSetChanged calls
	 * show whatever the sort and search handlers put in that list.
	 */
	private void setupAdapter()
	{
		// Nothing is built for an empty list, so the sort and search handlers return early.
		if (moduleList2.size() > 0) {
			adapter = new InfoListAdapter(requireActivity(), moduleListScreen.savedItems,
					getGlobalAccess(), messageView);

			layoutManager=new LinearLayoutManager(requireActivity(),LinearLayoutManager.VERTICAL,false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
			adapter.setOnItemClickListener(itemClickListener);
			recyclerView.setAdapter(adapter);

			// Apply the initial sort
			sortText.performClick();
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
            	// The layout must be inflated first, because readArguments, initViews and the
            	// final return all use getContainer.
            	inflateContainer(inflater, container, 2131427556);

		readArguments();
		
		initDependencies();
		initViews();

		// This runs after initViews, so sortText is already bound.
		SCMUtils.setViewsGradientStroke(SharedprefStorage.getInstance(requireActivity()).getLanguage(), 1, sortText);

		return getContainer();
	}

	private View.OnClickListener searchToggleListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if ( searchVisible == true )
			{
				searchVisible = false;
				searchLayout.setVisibility(View.GONE);
								
				searchEditText.setText("");
			}
			else
			{
				searchVisible = true;
				searchLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * When false, the next sort click sorts ascending and sets this flag. When true, it sorts
	 * descending and clears it. The first load, which starts false, shows A to Z.
	 */
	boolean sortDescending = false;

	private View.OnClickListener sortClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The list is compared after upper-casing titles, so "apple" and "Apple" sort
			// together. Every element must be a SavingTip with a non-null title.
			if (moduleList2 == null || moduleList2.size() < 1) return;


			// Sorting hides the search bar but keeps its text, and the sorted list replaces any
			// filtered view.
			searchLayout.setVisibility(View.GONE);

			if (sortDescending == true)
			{
				sortDescending = false;

				// Sort descending
				Collections.sort(moduleList2, new Comparator<SavingTip>(){
					@Override
					public int compare(SavingTip lhs, SavingTip rhs)
					{
						return rhs.getTitle().toUpperCase().compareTo(lhs.getTitle().toUpperCase());
					}

				});
				moduleListScreen.savedItems.clear();
				moduleListScreen.savedItems.addAll(moduleList2);
				adapter.notifyDataSetChanged();
				sortText .setText(getResources().getString(2131691480));

			}
			else
			{
				sortDescending = true;

				// Sort ascending
				Collections.sort(moduleList2, new Comparator<SavingTip>(){

					@Override
					public int compare(SavingTip lhs, SavingTip rhs)
					{
						return lhs.getTitle().toUpperCase().compareTo(rhs.getTitle().toUpperCase());
					}
				});
				moduleListScreen.savedItems.clear();
				moduleListScreen.savedItems.addAll(moduleList2);
				adapter.notifyDataSetChanged();

				sortText.setText(getResources().getString(2131691487));

			}
		}
	};
	
	private TextWatcher searchWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			// The check is case-insensitive and looks at both title and description. For example,
			// "led" matches a tip titled "LED Bulbs".
			if (moduleList2 == null || moduleList2.size() < 1) return;

			// The user typed a new character, check if anything matches the search
			
			if (s.toString().length() < 1)
			{
				// No search text, show all tips

				moduleListScreen.savedItems.clear();
				moduleListScreen.savedItems.addAll(moduleList2);

			}
			else
			{
				// Loop through tips and only show those which match the current search

				moduleListScreen.savedItems.clear();
				
				for(int index = 0; index < moduleList2.size(); index++)
				{
					if (((SavingTip) moduleList2.get(index)).getTitle().toLowerCase().contains(s.toString().toLowerCase())
							|| ((SavingTip) moduleList2.get(index)).getDescription().toLowerCase().contains(s.toString().toLowerCase()))
					{
						moduleListScreen.savedItems.add((SavingTip) moduleList2.get(index));
					}
				}
			}

			adapter.notifyDataSetChanged();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
			
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}
	};

	/**
	 * The flag is flipped here because refreshModules ends in setupAdapter's sort click, which
	 * flips it back. For example, if the list shows A to Z, the flag is true; flipping makes it
	 * false, and the click sorts A to Z again and sets it true, so a local reload keeps the
	 * current order.
	 */
	public void onSearchChanged()
	{
		if (getDbHelper().isFeatureEnabled(EFFICIENCY_SEARCH_KEY)) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.GONE);
		}

		sortDescending ^= true;
		refreshModules();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
