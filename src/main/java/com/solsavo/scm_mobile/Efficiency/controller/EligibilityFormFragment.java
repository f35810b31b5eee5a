/*
 * Collects income, household size and monthly bill choices for an eligibility check, sends them to
 * the server and passes the outcome to the host activity. When the view is created it shows the
 * stored postal code and requests the master option lists. The GetAllMastersMob reply fills the
 * household, income and bill lists and preselects the saved household and bill values. Tapping a
 * row asks the host, through EligibilityListener, to open a picker, and the host sends the choice
 * back through onSelectionReturned. The continue button maps the chosen texts to codes and calls
 * ValidateEligibilityMob, whose reply shows a message and fills the static errorText list that
 * SavingsSummaryFragment reads.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import constants.ApiConstants;
import response.ApiResponse;
import app.base.BaseActivity;
import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import service.GoalRequestService;
import network.RequestExecutor;
import app.thermostat.BillOption;
import app.thermostat.ChoiceItem;
import app.thermostat.IncomeOption;
import app.thermostat.RebateProgram;
import app.util.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.LowIncomeMasterParser;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EligibilityFormFragment extends BaseFragment {
      
	 TextView zipcodeText,billsText,incomeText,householdText;
	 RelativeLayout billsLayout,incomeLayout,householdLayout,thirdLayout;
	 GoalRequestService requestManager;
	 /**
	  * Option lists taken from the masters reply. They stay null until GetAllMastersMob succeeds,
	  * so the pickers and the validate handler only have data after that call completes.
	  */
	 public ArrayList householdOptions, incomeOptions ,billOptions;
	 /**
	  * These are static so that SavingsSummaryFragment can read errorText after this fragment's
	  * view is gone. errorText holds the RebateProgram items from the last validation reply, while
	  * errorLayout and dueDateValueText take lists from the masters parser.
	  */
	 public static ArrayList errorLayout,errorText,dueDateValueText;
	 public Button validateButton;
	 /**
	  * Codes sent to ValidateEligibilityMob. Each starts as an empty string and keeps its earlier
	  * value when no option's text matches the current selection.
	  */
	 String selectedBillCode = "",selectedHouseholdCode = "",selectedIncomeCode = "";
	 /**
	  * Picker positions handed to the host so that each picker opens at the last choice. The
	  * income picker uses selectedPosition, which starts at -1, while the household and bill
	  * positions start at 0.
	  */
	 int selectedPosition = -1,householdPosition = 0,billsPosition = 0;
	 RebateProgram currentRebateProgram;
	 
	 	/**
	 	 * Binds the host activity as the listener. A host that does not implement
	 	 * EligibilityListener fails here with a ClassCastException rather than later, when a row
	 	 * is tapped.
	 	 */
	 	@Override
		public void onAttach(Context context) {
			super.onAttach(context);
			try {
				listener =  (EligibilityListener) context;
			} catch (ClassCastException e) {
			    throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
			}
		}
	 	
		EligibilityListener listener;
		/**
		 * Callbacks the host provides: one shows the result message and three open pickers. Each
		 * picker call receives the type string, then the household, bill and income lists in that
		 * order, then the position to preselect.
		 */
		public interface EligibilityListener{
			void showEligibilityMessage(String message);
			void openHouseholdPicker(String type, ArrayList list1, ArrayList list2, ArrayList list3, int selectedId);
			void openIncomePicker(String type, ArrayList list1, ArrayList list2, ArrayList list3, int selectedId);
			void openBillsPicker(String type, ArrayList list1, ArrayList list2, ArrayList list3, int selectedId);
		}
		
		
		/**
		 * Inflates the form and wires the click listeners. It starts the masters request only when
		 * the network is connected; otherwise the host shows its network error and the option
		 * lists stay null.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			inflateContainer(inflater, container , R.layout.fragment_eligibility_form);
			initDependencies();
			
			try{
				
				// The service reports every reply to responseCallback, which tells the two
				// requests apart by their call name.
				requestManager = new GoalRequestService(new RequestExecutor(), responseCallback);
				
				validateButton = (Button) getContainer().findViewById(R.id.btn_continue);
				
				billsText = (TextView) getContainer().findViewById(R.id.text_populateRightIcon);
				householdText = (TextView) getContainer().findViewById(R.id.text_populateSecondary);
				incomeText = (TextView) getContainer().findViewById(R.id.text_populateLeftIcon);
				zipcodeText = (TextView) getContainer().findViewById(R.id.text_populateFirst);
				
				
				billsLayout = (RelativeLayout) getContainer().findViewById(R.id.row_double_leftmost_parent);
				incomeLayout = (RelativeLayout) getContainer().findViewById(R.id.row_double_rightmost_parent);
				householdLayout = (RelativeLayout) getContainer().findViewById(R.id.row_double_middle_parent);
				thirdLayout = (RelativeLayout) getContainer().findViewById(R.id.row_single_leftmost_parent);
				
				
				// The postal code comes from preferences, and validateEligibility later reads it
				// back from this view.
				String postalCode = getPrefStorage().getValue(ScmAppSettings.utilities.getZipCodeKey());
				zipcodeText.setText(postalCode);
				
				TextView headerText = (TextView) getActivity().findViewById(R.id.tv_scm_header);
				headerText.setText(getDbHelper().getConfigValue(getString(R.string.eligibilityCHeckTitle),getLanguageCode()));

				billsLayout.setOnClickListener(billsClickListener);
				
				householdLayout.setOnClickListener(householdClickListener);
				
				incomeLayout.setOnClickListener(incomeClickListener);

				validateButton.setOnClickListener(validateClickListener);
				
				if(Utils.isNetworkConnected(getActivity())){
					loadMasters();
				}else{
					((BaseActivity) getActivity()).postNetworkError(getActivity()); 
				}
			}catch(Exception r){
				r.printStackTrace();
			}
			
			// Translation sits outside the try, so the returned view is still translated when
			// setup throws part way through.
			getGlobalAccess().translateViews(getContainer());
			
			return  getContainer();
		}
			
		
		/**
		 * Called by the host with a picker result. It posts its work to the UI thread because it
		 * updates text views. The Type value, compared ignoring case, selects which text view
		 * receives selecteditemvalue.
		 */
		public void onSelectionReturned(final Bundle data) {
			EligibilityFormFragment.this.getActivity().runOnUiThread(new Runnable() {
				@Override 
				public void run() {
					try{
							if(data!=null){
								// The position keys are checked as an else-if chain. For example,
								// a bundle holding both position and housePosition updates only
								// selectedPosition.
								if(data.containsKey("position")){
									selectedPosition = data.getInt("position");
								}else if(data.containsKey("housePosition")){
									householdPosition = data.getInt("housePosition");
								}else if(data.containsKey("billsPosition")){
									billsPosition = data.getInt("billsPosition");
								}
								
								if(data.getString("Type").equalsIgnoreCase("zipcode")){
									zipcodeText.setText(data.getString("selecteditemvalue"));
								}
								if(data.getString("Type").equalsIgnoreCase("income")){
									incomeText.setText(data.getString("selecteditemvalue"));
								}
								if(data.getString("Type").equalsIgnoreCase("bills")){
									billsText.setText(data.getString("selecteditemvalue"));
								}
								if(data.getString("Type").equalsIgnoreCase("household")){
									householdText.setText(data.getString("selecteditemvalue"));
								}
								
							}
				    }
					catch (Resources.NotFoundException e) {
				    	e.printStackTrace();
				    }
				}
			});
		}


		/**
		 * Opens the host's bill picker at billsPosition, which was set either by the masters reply
		 * or by an earlier picker result.
		 */
		private View.OnClickListener billsClickListener = new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	listener.openBillsPicker("bills", householdOptions, billOptions, incomeOptions,  billsPosition);
		    }
		};
		
		private View.OnClickListener householdClickListener = new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	listener.openHouseholdPicker("household",householdOptions, billOptions, incomeOptions, householdPosition);
		    }
		};
		
		/**
		 * The income row passes selectedPosition, which the host fills through the plain position
		 * key.
		 */
		private View.OnClickListener incomeClickListener = new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	listener.openIncomePicker("income",householdOptions, billOptions, incomeOptions, selectedPosition);
		    }
		};

		/**
		 * Income and postal code must both be non-empty, and the handler shows a localized error
		 * dialog for the first one that is missing. Household and bill texts are not checked here.
		 */
		private View.OnClickListener validateClickListener = new View.OnClickListener() {
		    @Override public void onClick(View v) {
		    	try{
		    		
	    			String selectedIncome = incomeText.getText().toString().trim();
	    			String enteredZipcode = zipcodeText.getText().toString().trim();
	    			String selectedHousehold = householdText.getText().toString().trim();
	    			String selectedBills = billsText.getText().toString().trim();
	    			
	    			if(selectedIncome.equalsIgnoreCase("")){
	    				Utils.showChoiceDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.errorTitle),getLanguageCode()), getDbHelper().getConfigValue( 
	    						getString(R.string.eligibilityIncomeMsg),getLanguageCode()), 1,
	    						getDbHelper().getConfigValue(getString(R.string.okKey),getLanguageCode()), "");
	    			}else if(enteredZipcode.equalsIgnoreCase("")){
	    				Utils.showChoiceDialog(getActivity(), getDbHelper().getConfigValue(getString(R.string.errorTitle),getLanguageCode()),getDbHelper().getConfigValue(getString(R.string.eligibilityZipcodeMsg),getLanguageCode()), 1,
	    						getDbHelper().getConfigValue(getString(R.string.okKey),getLanguageCode()), "");
	    			}else{

	    				// Maps each display text back to its code with a case-insensitive match.
	    				// The last matching option wins, and when nothing matches the code keeps
	    				// its earlier value. For example, a household text of 3 stores the code of
	    				// the option whose value is 3.
	    				for(int i=0;i<householdOptions.size();i++){
	    					if(selectedHousehold.equalsIgnoreCase(((ChoiceItem)householdOptions.get(i)).getValue())){
	    						selectedHouseholdCode = ((ChoiceItem)householdOptions.get(i)).getCode();
	    					}
	    				}
	    			
	    				for(int i=0;i<incomeOptions.size();i++){
	    					if(selectedIncome.equalsIgnoreCase(((IncomeOption)incomeOptions.get(i)).getValue())){
	    						selectedIncomeCode = ((IncomeOption)incomeOptions.get(i)).getCode();
	    					}
	    	    		}
	    	    		
	    			
	    				for(int i=0;i<billOptions.size();i++){
	    					if(selectedBills.equalsIgnoreCase(((BillOption)billOptions.get(i)).getValue())){
	    						selectedBillCode = ((BillOption)billOptions.get(i)).getCode();
	    						
	    					}
	    	    		}
	    				// Runs only after all three lookups, so the request carries the current
	    				// codes.
	    				validateEligibility();
	    			}
	    		}catch(Exception r){
	    			r.printStackTrace();
	    		}
		    	
		    }
		};

		/**
		 * Shows the loading dialog, which responseCallback hides when either request replies or
		 * fails. It then requests the master lists using identifiers read from preferences.
		 */
		private void loadMasters(){
    		LoadingDialog.showLoading(getActivity());
			requestManager.fetchMasters("GetAllMastersMob", getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), "92567", getPrefStorage().getValue(ScmAppSettings.utilities.getSessionCodeKey()),  getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()));
    	}
		/**
		 * Sends the postal code currently on screen rather than the stored one, so a picker result
		 * of type zipcode changes what is validated. The three selected codes are sent with it.
		 */
		private void validateEligibility(){
    		LoadingDialog.showLoading(getActivity());
			requestManager.fetchEligibility("ValidateEligibilityMob", getPrefStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), zipcodeText.getText().toString(), getPrefStorage().getValue(ScmAppSettings.utilities.getSessionCodeKey()),  "", "", selectedHouseholdCode, selectedIncomeCode, selectedBillCode, getPrefStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()), getPrefStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
    	}
		
		
		 /**
		  * One callback handles both requests. onMessage sends a network error to the host's
		  * network screen and shows any other error text in an update alert.
		  */
		 private ApiCallback responseCallback = new ApiCallback() {
				@Override
				public void onJsonError(JSONException error, String message) {
					LoadingDialog.hideLoading();
				}

				@Override
				public void onError(String error, String message) {
					LoadingDialog.hideLoading();
				}

				@Override
				public void onMessage(String error, String message, int statusCode, ApiResponse response) {
					LoadingDialog.hideLoading();

					if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
						((BaseActivity) EligibilityFormFragment.this.getActivity()).postNetworkError(EligibilityFormFragment.this.getActivity());
					}else{
						Utils.showUpdateAlert(EligibilityFormFragment.this.getActivity(),error);
					}
				}

				@Override
				public void onSuccess(ApiResponse response, String callNo) {
					// A reply is handled only when it is non-null, has a call name and reports
					// success. Any other reply hides the dialog and shows response.getMessage().
					if(response!=null && callNo!=null && response.isSuccess()){
							if (callNo.equals("GetAllMastersMob")) {
								LoadingDialog.hideLoading();
								
								try{
									// Parses the raw data string once, then reads each list from
									// the parser. The new ArrayLists created just below are
									// replaced right away by the parser's lists.
									LowIncomeMasterParser parser = new LowIncomeMasterParser();
									parser.parse((String) response.getData());
									
									householdOptions = new ArrayList<ChoiceItem>();
									incomeOptions = new ArrayList<IncomeOption>();
									billOptions = new ArrayList<BillOption>();
									
									dueDateValueText = parser.getUtilityProviders();
									householdOptions = parser.getHouseholdSizes();
									errorLayout = parser.getOccupancies();
									incomeOptions = parser.getIncomeRanges();
									billOptions = parser.getMonthlyBills();
									
									// Preselects the household row whose value exactly equals the
									// parser's saved household size. This match is case-sensitive,
									// unlike the lookups in the validate handler. The break keeps
									// the first match, and with no match the position and text
									// stay as they were.
									for(int i=0;i<householdOptions.size();i++){
										if(((ChoiceItem)householdOptions.get(i)).getValue().equals(parser.getHouseholdSize()) ){
											householdPosition = i;
											householdText.setText(((ChoiceItem)householdOptions.get(i)).getValue());
											break;
										}
					    			}

					    			// Applies the same preselection to the bill row, matching the
					    			// saved typical monthly bill.
					    			for(int i=0;i<billOptions.size();i++){
										if(((BillOption)billOptions.get(i)).getValue().equals(parser.getTypicalMonthlyEnergyBills()) ){
											billsPosition = i;
											billsText.setText(((BillOption)billOptions.get(i)).getValue());
											break;
										}
					    			}
									
								}catch(Exception E){
									 E.printStackTrace();
								}

							}
							
							if (callNo.equals("ValidateEligibilityMob")) {
								LoadingDialog.hideLoading();

								try{
									// The data is a JSON string whose ValidateEligibilityMobResult
									// field is itself a JSON string, so it is parsed twice.
									final JSONObject resultObject = new JSONObject((String) response.getData());

									String resultobj = resultObject.optString("ValidateEligibilityMobResult");
									final JSONObject parentObject = new JSONObject(resultobj);
									
									final JSONArray jsonArray1 = parentObject.optJSONArray("objListLIHEAPMessage");
									
									// Only the first objListLIHEAPMessage entry is read. A missing
									// or empty array throws here, and the catch then skips the
									// rebate list entirely.
									String statusStr = jsonArray1.getJSONObject(0).optString("Status");
									String messageStr = jsonArray1.getJSONObject(0).optString("Message");
									
									JSONArray jsonArray2 = parentObject.optJSONArray("RebateProgram");
									
									// Status 1 passes the message to the host, and status 0 shows
									// it in a dialog that cannot be cancelled. Any other status
									// shows nothing but still rebuilds the rebate list.
									if(statusStr.equalsIgnoreCase("1")){
										listener.showEligibilityMessage(messageStr);
									}
									else if(statusStr.equalsIgnoreCase("0")){
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
										builder.setTitle(getDbHelper().getConfigValue(getString(R.string.errorTitle),getLanguageCode()));
										builder.setMessage(messageStr)
												.setCancelable(false)
												.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.okKey),getLanguageCode()), new DialogInterface.OnClickListener() {
													public void onClick(DialogInterface dialog, int id) {
														dialog.dismiss();
													}
												});
										builder.create().show();
									}
									
									// errorText is replaced before parsing, so an absent or empty
									// RebateProgram array leaves it empty instead of holding the
									// previous reply's programs.
									errorText = new ArrayList<RebateProgram>();
									
									if(jsonArray2!=null && jsonArray2.length()>0){
										for (int i = 0; i < jsonArray2.length(); i++) {
											currentRebateProgram = new RebateProgram();

											if (!jsonArray2.getJSONObject(i).optString("Id").toString().equals(null)) {
												currentRebateProgram.setId(jsonArray2.getJSONObject(i).optString("Id"));
											}
											if (!jsonArray2.getJSONObject(i).optString("ProgramName").toString().equals(null)) {
												currentRebateProgram.setProgramName(jsonArray2.getJSONObject(i).optString("ProgramName"));
											}
											if (!jsonArray2.getJSONObject(i).optString("RebateAmount").toString().equals(null)) {
												currentRebateProgram.setRebateAmount(jsonArray2.getJSONObject(i).optString("RebateAmount"));
											}
											errorText.add(currentRebateProgram);
										}	
									}
								}catch(Exception E){
									 E.printStackTrace();
								}
							}

					}else{
						LoadingDialog.hideLoading();
						Utils.showUpdateAlert(EligibilityFormFragment.this.getActivity(),response.getMessage());   
					}
				}
		 };

		 
}
