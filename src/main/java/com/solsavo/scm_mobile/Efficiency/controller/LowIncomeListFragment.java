/*
 * Shows one pick list for a low-income assistance form, chosen by the "Type" argument, and reports
 * the tapped choice back to the host activity through LowIncomeListListener. The host must
 * implement that interface and hand in the income, household, bill or lookup lists through the
 * public setters before the view is created, since onCreateView reads them. Income, household and
 * bill types use radio adapters whose own select listeners mark a single item and call back with
 * its index. Every other type fills a plain string adapter from fixed, localized or lookup-derived
 * arrays, and the ListView click handler maps the tapped row back to its string.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import app.thermostat.BillOption;
import app.thermostat.LookupItem;
import app.thermostat.ChoiceItem;
import app.thermostat.IncomeOption;

import app.ui.RadioListAdapter;
import app.ui.RadioListAdapter2;
import app.ui.RadioListAdapter3;
import app.util.AppLog;
import app.fragment.BaseFragment;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.OnItemClickListener;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

public class LowIncomeListFragment extends BaseFragment
{

	/**
	 * Host activity, cast in onAttach; every selection callback goes through it.
	 */
	LowIncomeListListener listener;
	/**
	 * Value of the "Type" argument, compared ignoring case; it decides both which list is built
	 * and which callback a tap fires.
	 */
	String type ;

	ListView listView;

	/**
	 * Default English labels; onCreateView replaces both entries with localized labels, and taps
	 * report whatever the array holds then, so the listener receives the localized text.
	 */
	String[] sexOptions = { "Male", "Female" };
	String[] yesNoOptions = {"Yes", "No"};

	/**
	 * Built in onCreateView from lookupList names in the same order, so a tapped row index is also
	 * the index of the matching LookupItem.
	 */
	String[] primaryFuelOptions;
	String[] secondaryFuelOptions;
	String[] cityOptions;
	String[] stateOptions;
	String[] countryOptions;
	/**
	 * Fixed list for the "incometype" choice; unlike sexOptions and yesNoOptions it is not
	 * replaced with localized labels.
	 */
	String[] incomeTypeOptions = { "Social Security", "Supplemental Security Income (SSI)", "TANF, SAB, BP, SP, Foster Care", "Alimony", "Child Support","Unemployment Compensation", "Veterans Benefits", "Pensions", "Railroad Retirement", "Rent Received From Land or Buildings", "Money Received from Friends, Family or Organizations", "Armed Forces Allotment", "Union Funds or Strike Benefits", "Worker\u2019s Compensation or Temporary Private Disability", "Other" };
	String[] frequencyOptions;
	String[] dwellingOptions;
	RadioListAdapter3 incomeAdapter;
	RadioListAdapter2 householdAdapter;
	RadioListAdapter billAdapter;
	ArrayAdapter arrayAdapter;
	/**
	 * Supplied by the host through the setters below; onCreateView calls size() on the list its
	 * type needs, so that list must be non-null by then.
	 */
	public ArrayList incomeList;
	public ArrayList householdList;
	public ArrayList billList;
	public ArrayList lookupList;
	/**
	 * Index of the person or entry the list answers for, copied from the "position" argument for
	 * sex, handicapped, citizen and oftenpaid and echoed back in the callback; distinct from the
	 * row index a tap supplies.
	 */
	public int position = 0;
	TextView titleText;
	TextView toolbarTitle;
	/**
	 * Initial selections handed to the radio adapters, from the "position", "housePosition" and
	 * "billsPosition" arguments; -1 when the argument is absent. The "position" key feeds both
	 * this and the position field.
	 */
	int positionIndex =-1;
	int housePosition=-1;
	int billsPosition=-1;



	
	 /**
	  * Keeps a single income option selected: clears every flag, sets the tapped one, then reports
	  * the "income" key, its name and index. Example: tapping row 3 of five leaves only item 3
	  * selected and calls onIncomeSelected("income", name of item 3, 3).
	  */
	 OnItemClickListener incomeClickListener = new OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int clickedPos) {

				for(int i=0;i<incomeList.size();i++){
					((IncomeOption)incomeList.get(i)).setSelected(false);
				}
				((IncomeOption)incomeList.get(clickedPos)).setSelected(true);
				listener.onIncomeSelected("income",((IncomeOption)incomeList.get(clickedPos)).getName(),clickedPos);
			}
		};
		/**
		 * Same single-selection pattern as incomeClickListener, over ChoiceItem entries, reported
		 * with the "household" key.
		 */
		private OnItemClickListener householdClickListener=new OnItemClickListener(){
			@Override
			public void onItemClick(View view, int clickedPos) {
				for(int i=0;i<householdList.size();i++){
					((ChoiceItem)householdList.get(i)).setSelected(false);
				}
				((ChoiceItem)householdList.get(clickedPos)).setSelected(true);
				listener.onHouseholdSelected("household",((ChoiceItem)householdList.get(clickedPos)).getName(),clickedPos);
			}
		};
	/**
	 * Same single-selection pattern over BillOption entries, reported with the "bills" key.
	 */
	private OnItemClickListener billClickListener=new OnItemClickListener(){
		@Override
		public void onItemClick(View view, int clickedPos) {
			for(int i=0;i<billList.size();i++){
				((BillOption)billList.get(i)).setSelected(false);
			}
			((BillOption)billList.get(clickedPos)).setSelected(true);
			listener.onBillSelected("bills",((BillOption)billList.get(clickedPos)).getName(),clickedPos);
		}
	};
	/**
	 * Each radio setter builds a fresh adapter seeded with the stored initial position, wires its
	 * select listener and installs it on listView, so listView must already have been found.
	 */
	private void setBillList(ArrayList item){
		billAdapter = new RadioListAdapter(getActivity(),item,billsPosition);
		billAdapter.setOnSelectListener(billClickListener);
		listView.setAdapter(billAdapter);
	}
	private void setHouseholdList(ArrayList item){
		householdAdapter = new RadioListAdapter2(getActivity(),item,housePosition);
		householdAdapter.setOnSelectListener(householdClickListener);
		listView.setAdapter(householdAdapter);
	}
	private void setIncomeList(ArrayList item) {

		incomeAdapter = new RadioListAdapter3(getActivity(),item,positionIndex);
		incomeAdapter.setOnSelectListener(incomeClickListener);
		listView.setAdapter(incomeAdapter);
		
	}

	/**
	 * Only builds the adapter; onCreateView installs it after the type branches. The getView
	 * override forces black text; if the color resource is missing, the row view has already been
	 * obtained, so it is still returned with default styling.
	 */
	private void setStringAdapter(String[] options) {
		arrayAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, options){
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		        TextView view = null;
				try {
					view = (TextView) super.getView(position, convertView, parent);
					view.setTextColor(getResources().getColor(R.color.black));
					
				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				}
		        return view;
		    }
		 };
	}
	/**
	 * The four setters only store the reference; the list is read when the view is created, so
	 * they need to be called before then.
	 */
	public void setBillListData(ArrayList list)
	{
		try {
			billList=list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setHouseholdListData(ArrayList list)
	{
		try {
			householdList=list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setIncomeListData(ArrayList list)
	{
		try {
			incomeList=list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void setLookupList(ArrayList list)
	{
		try {
			lookupList=list;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Fails fast with ClassCastException when the host does not implement LowIncomeListListener,
	 * since every callback depends on it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
		{
			listener = (LowIncomeListListener) activity;
		}
		catch (ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Any exception below is printed and the inflated view is still returned, so a missing
		// argument or list yields a screen without items rather than a crash; for example, a
		// missing "Type" key gives null and the first comparison throws.
		View v = inflater.inflate(R.layout.options_menu, container, false);
		try
		{
			// Called before any getDbHelper or getLanguageCode use below.
			initDependencies();
			listView = (ListView) v.findViewById(R.id.listView);
			titleText = (TextView) v.findViewById(R.id.titleText);
		
			// The toolbar title belongs to the host activity, so it is looked up there and hidden
			// while this list shows its own titleText.
			toolbarTitle=(TextView) getActivity().findViewById(R.id.ss_toolbar_title);
			toolbarTitle.setVisibility(View.GONE);
			// Overwrites the default labels with language-specific ones; the click handler indexes
			// these same arrays.
			sexOptions[0] = getDbHelper().getLabel(getString(R.string.male_sex),getLanguageCode());
			sexOptions[1] = getDbHelper().getLabel(getString(R.string.female_sex),getLanguageCode());
		
			
			yesNoOptions[0] = getDbHelper().getLabel(getString(R.string.yes_common_caps),getLanguageCode());
			yesNoOptions[1] = getDbHelper().getLabel(getString(R.string.no_common_caps),getLanguageCode());

			Bundle extras = getArguments();
			if (extras != null)
			{
				type = extras.getString("Type");
				
					
				// Each key is optional; absent keys leave the -1 defaults.
				if (extras.containsKey("position"))
					positionIndex = extras.getInt("position");
				
				if (extras.containsKey("housePosition"))
					housePosition = extras.getInt("housePosition");
				if (extras.containsKey("billsPosition"))
					billsPosition = extras.getInt("billsPosition");
				
				
				AppLog.debug("EnergyLowIncomeListFragment", "selected selecteditem::::::::--" + type);

				// Each type has its own independent if, but the type strings differ even ignoring
				// case, so at most one branch runs. Radio types install their adapter only when
				// the list has items; otherwise listView stays empty.
				if (type.equalsIgnoreCase("income")) {
					titleText.setText("Income Range");
					if (incomeList.size() > 0)
						setIncomeList(incomeList);
				}
				if (type.equalsIgnoreCase("household"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.household_total),getLanguageCode()));
					if (householdList.size() > 0)
						setHouseholdList(householdList);
				}
				if (type.equalsIgnoreCase("bills"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.utility_bills),getLanguageCode()));
					if (billList.size() > 0)
						setBillList(billList);
				}
				// Person-scoped types read "position" unconditionally; without the key
				// Bundle.getInt returns 0.
				if (type.equalsIgnoreCase("sex"))
				{
					titleText.setText("Sex");
					position = extras.getInt("position");
					setStringAdapter(sexOptions);
				}
				if (type.equalsIgnoreCase("handicapped"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.handicap_common),getLanguageCode()));
					position = extras.getInt("position");
					setStringAdapter(yesNoOptions);
				}
				if (type.equalsIgnoreCase("citizen"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.is_citizen),getLanguageCode()));
					position = extras.getInt("position");
					setStringAdapter(yesNoOptions);
				}
				if (type.equalsIgnoreCase("primaryfuel"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.primarily_heated),getLanguageCode()));
				
					// An empty lookupList gives a zero-length array and an empty list.
					primaryFuelOptions = new String[lookupList.size()];
					for(int i=0;i<lookupList.size();i++){
						primaryFuelOptions[i]=((LookupItem)lookupList.get(i)).getName();
					}
					
					
					
					setStringAdapter(primaryFuelOptions);
				}
				if (type.equalsIgnoreCase("secondaryfuel"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.secondary_energy_source),getLanguageCode()));
	
					secondaryFuelOptions = new String[lookupList.size()];
					for(int i=0;i<lookupList.size();i++){
						secondaryFuelOptions[i]=((LookupItem)lookupList.get(i)).getName();
					}
					
					setStringAdapter(secondaryFuelOptions);
				}
				if (type.equalsIgnoreCase("healthcare"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.health_care),getLanguageCode()));
					setStringAdapter(yesNoOptions);
				}
				if (type.equalsIgnoreCase("subsidizedhome"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.housing),getLanguageCode()));
					setStringAdapter(yesNoOptions);
				}
				if (type.equalsIgnoreCase("incomeassistance"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.income_assistance),getLanguageCode()));
					setStringAdapter(yesNoOptions);
				}
			
				
				// City and mcity share one array and title; only the key reported on tap differs.
				// The same holds for the state and country pairs below.
				if (type.equalsIgnoreCase("city") || type.equalsIgnoreCase("mcity"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.city_lower),getLanguageCode()));
					
					cityOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)

						cityOptions[i] = ((LookupItem)lookupList.get(i)).getName();

					setStringAdapter(cityOptions);
				}

				
				if (type.equalsIgnoreCase("state") || type.equalsIgnoreCase("mstate"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.prop_add_state),getLanguageCode()));
				
					stateOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)

						stateOptions[i] = ((LookupItem)lookupList.get(i)).getName();

					setStringAdapter(stateOptions);
				}
			
				if (type.equalsIgnoreCase("country") || type.equalsIgnoreCase("mcountry"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.prop_add_country),getLanguageCode()));
				
					countryOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)

						countryOptions[i] = ((LookupItem)lookupList.get(i)).getName();

					setStringAdapter(countryOptions);
				}
				if (type.equalsIgnoreCase("unearnedincome"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.other_unearned_income),getLanguageCode()));
					setStringAdapter(yesNoOptions);
				}
				if (type.equalsIgnoreCase("incometype"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.income_type),getLanguageCode()));
					setStringAdapter(incomeTypeOptions);
				}
				if (type.equalsIgnoreCase("frequency")){
					titleText.setText(getDbHelper().getLabel(getString(R.string.how_often_paid),getLanguageCode()));
					frequencyOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)
						frequencyOptions[i]=((LookupItem)lookupList.get(i)).getName();
					setStringAdapter(frequencyOptions);
				}
				if (type.equalsIgnoreCase("dwelling")){
					titleText.setText(getDbHelper().getLabel(getString(R.string.what_type_of_dwelling),getLanguageCode()));
					dwellingOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)
						dwellingOptions[i]=((LookupItem)lookupList.get(i)).getName();
					setStringAdapter(dwellingOptions);
				}
				if (type.equalsIgnoreCase("workingmember"))
				{
					titleText.setText(getDbHelper().getLabel(getString(R.string.is_member_working),getLanguageCode()));
					setStringAdapter(yesNoOptions);
				}
				// Same items as frequency, but also records position so the answer is tied to one
				// entry through onOptionSelectedWithPosition.
				if (type.equalsIgnoreCase("oftenpaid")){
					titleText.setText(getDbHelper().getLabel(getString(R.string.how_often_paid_lower),getLanguageCode()));
					position = extras.getInt("position");
					frequencyOptions = new String[lookupList.size()];
					for (int i=0;i<lookupList.size();i++)
						frequencyOptions[i]=((LookupItem)lookupList.get(i)).getName();
					setStringAdapter(frequencyOptions);
				}
			
				// Radio types already installed their own adapter in their branch; every other
				// type installs the string adapter built above.
				if ((type.equalsIgnoreCase("income")) || (type.equalsIgnoreCase("household")) || (type.equalsIgnoreCase("bills")))
					;
				else
					listView.setAdapter(arrayAdapter);

				// Handles taps on string lists. The handler's position parameter is the tapped row
				// and shadows the field, so the field is reached as
				// LowIncomeListFragment.this.position. Example: Type "sex" with argument position
				// 1, tapping row 0 calls onPersonSelected(1, "sex", sexOptions[0]). Income,
				// household and bills match no branch here, so for them only the adapters' select
				// listeners report.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView parent, View view, int position, long id) {
						if (type.equalsIgnoreCase("citizen"))
							listener.onPersonSelected(LowIncomeListFragment.this.position, "citizen", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("handicapped"))
							listener.onPersonSelected(LowIncomeListFragment.this.position, "handicapped", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("sex"))
							listener.onPersonSelected(LowIncomeListFragment.this.position, "sex", sexOptions[position]);

						else if (type.equalsIgnoreCase("primaryfuel"))
							listener.onOptionSelected( "primaryfuel", primaryFuelOptions[position]);

						else if (type.equalsIgnoreCase("secondaryfuel"))
							listener.onOptionSelected("secondaryfuel", secondaryFuelOptions[position]);

						else if (type.equalsIgnoreCase("healthcare"))
							listener.onOptionSelected("healthcare", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("subsidizedhome"))
							listener.onOptionSelected("subsidizedhome", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("incomeassistance"))
							listener.onOptionSelected("incomeassistance", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("city"))
							listener.onOptionSelected("city", cityOptions[position]);

						else if (type.equalsIgnoreCase("mcity"))
							listener.onOptionSelected("mcity", cityOptions[position]);

						else if (type.equalsIgnoreCase("state"))
							listener.onOptionSelected("state", stateOptions[position]);

						else if (type.equalsIgnoreCase("mstate"))
							listener.onOptionSelected("mstate", stateOptions[position]);

						else if (type.equalsIgnoreCase("country"))
							listener.onOptionSelected("country", countryOptions[position]);

						else if (type.equalsIgnoreCase("mcountry"))
							listener.onOptionSelected("mcountry", countryOptions[position]);

						else if (type.equalsIgnoreCase("unearnedincome"))
							listener.onOptionSelected("unearnedincome", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("incometype"))
							listener.onOptionSelected("incometype", incomeTypeOptions[position]);

						else if (type.equalsIgnoreCase("frequency"))
							listener.onOptionSelected("frequency", frequencyOptions[position]);

						else if (type.equalsIgnoreCase("dwelling"))
							listener.onOptionSelected("dwelling", dwellingOptions[position]);

						else if (type.equalsIgnoreCase("workingmember"))
							listener.onOptionSelectedWithPosition(-1,"workingmember", yesNoOptions[position]);

						else if (type.equalsIgnoreCase("oftenpaid"))
							listener.onOptionSelectedWithPosition(LowIncomeListFragment.this.position,"oftenpaid", frequencyOptions[position]);
					}

				});
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs after the base teardown and hands the host activity to
		// ScmAppSettings.Keys.setPendingTitle; onCreateView hid the toolbar title, and this is the
		// class's only hook on leaving.
		ScmAppSettings.Keys.setPendingTitle(getActivity());
	}
	
	/**
	 * Contract the host activity implements: onPersonSelected carries the person index,
	 * onOptionSelected only key and value, onOptionSelectedWithPosition an entry index or -1 from
	 * workingmember, and the last three the radio key, chosen name and row index.
	 */
	public interface LowIncomeListListener
	{
		void onPersonSelected(int position, String option, String value);
		void onOptionSelected(String option, String value);
		void onOptionSelectedWithPosition(int position, String option, String selectedOption);
		void onIncomeSelected(String type, String value,int position);
		void onHouseholdSelected(String type,String value,int pos);
		void onBillSelected(String type,String value,int pos);
	}

}
