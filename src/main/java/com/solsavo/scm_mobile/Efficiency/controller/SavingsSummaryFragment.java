/*
 * Shows the result message and the savings for each program after an eligibility check, then
 * returns control to the host when continue is tapped. The message comes from the Message
 * argument. The amounts come from the static errorText list that EligibilityFormFragment fills
 * from the last validation reply, so that reply must be handled before this view is created.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import app.fragment.BaseFragment;
import app.thermostat.RebateProgram;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;

public class SavingsSummaryFragment extends BaseFragment {
      
	
	TextView messageText,liheapSavingsText,careSavingsText,weatherizationSavingsText,lightingSavingsText,peakRebateSavingsText,otherSavingsText;

	Button continueButton;
		/**
		 * Uses the Activity overload of onAttach. It fails at attach time with a
		 * ClassCastException when the host does not implement OnContinueListener.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			try {
				continueListener = (OnContinueListener) activity;
			} catch (ClassCastException e) {
			    throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
			}
		}
		
		OnContinueListener continueListener;
		public interface OnContinueListener {
			public void onContinue();
		}
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Inflated without attaching to container. Translation runs on the fresh view tree,
			// before the message and amounts are set below.
			final View v = inflater.inflate(R.layout.fragment_results_summary, container, false);
			try{
				initDependencies();
				getGlobalAccess().translateViews((ViewGroup) v);
				
				messageText = (TextView) v.findViewById(R.id.text_reasonMessage);
				liheapSavingsText = (TextView) v.findViewById(R.id.liheapsavetext);
				careSavingsText = (TextView) v.findViewById(R.id.caresavetext);
				weatherizationSavingsText = (TextView) v.findViewById(R.id.weatherizationsavetext);
				lightingSavingsText = (TextView) v.findViewById(R.id.lightingsavetext);
				peakRebateSavingsText = (TextView) v.findViewById(R.id.peakrebatesavingstext);
				otherSavingsText = (TextView) v.findViewById(R.id.text_populateRightIcon);
				continueButton = (Button) v.findViewById(R.id.btn_continue);
			}catch(Exception r){
				r.printStackTrace();
			}
			
			try{
				// Without arguments, the message view keeps its layout text.
				Bundle data = getArguments();
				if(data!= null){
					try{
						String message = data.getString("Message");
						messageText.setText(message);
					}catch(Exception q){
						q.printStackTrace();
					}
				}
			}catch(Exception r){
				r.printStackTrace();
			}
			
			
			try{
				// Matches each program by name ignoring case and writes its amount as "+ $"
				// followed by the raw string. For example, 12.50 shows as + $12.50, and an empty
				// amount shows as + $0.00. A later entry with the same name overwrites an earlier
				// one, names not listed are ignored, and rows with no matching program keep their
				// layout text. If errorText is still null, the catch leaves every row unchanged.
				for(int i=0; i<EligibilityFormFragment.errorText.size(); i++){
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("liheap")){
						String tokenamount= ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!tokenamount.isEmpty()){
							liheapSavingsText.setText("+ $" +tokenamount);
						}else{
							liheapSavingsText.setText("+ $0.00");
						}
						
					}
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("CARE")){
						String ageamount =  ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!ageamount.isEmpty()){
							careSavingsText.setText("+ $" +ageamount);
						}else{
							careSavingsText.setText("+ $0.00");
						}
						
					}
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("Weatherization")){
						String workiing =  ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!workiing.isEmpty()){
							weatherizationSavingsText.setText("+ $" +workiing);
						}else{
							weatherizationSavingsText.setText("+ $0.00");
						}
						
					}
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("Lighting")){
						String homeamount =  ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!homeamount.isEmpty()){
							lightingSavingsText.setText("+ $" +homeamount);
						}else{
							lightingSavingsText.setText("+ $0.00");
						}
						
					}
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("Peak rebate savings")){
						String taxamount =  ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!taxamount.isEmpty()){
							peakRebateSavingsText.setText("+ $" +taxamount);
						}else{
							peakRebateSavingsText.setText("+ $0.00");
						}
						
					}
					
					// The other-savings amount is written to the view found through
					// R.id.text_populateRightIcon.
					if (((RebateProgram) EligibilityFormFragment.errorText.get(i)).getProgramName().equalsIgnoreCase("Other energy savings")){
						String typtaxamount =  ((RebateProgram) EligibilityFormFragment.errorText.get(i)).getRebateAmount();
						if(!typtaxamount.isEmpty()){
							otherSavingsText.setText("+ $" +typtaxamount);
						}else{
							otherSavingsText.setText("+ $0.00");
						}
					}
				}
			}catch(Exception r){
				r.printStackTrace();
			}
			
			// Continue only notifies the host; any exception thrown by onContinue is printed and
			// swallowed.
			continueButton.setOnClickListener (new View.OnClickListener() {
				public void onClick(View v) {

					try{
						continueListener.onContinue();
					}catch(Exception r){
						r.printStackTrace();
					}
					
				}});
			return v;
		}
}
