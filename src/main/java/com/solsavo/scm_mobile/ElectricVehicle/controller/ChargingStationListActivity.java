/*
 * Hosts the charging-station list. onCreate inflates the shared detail layout, runs the base
 * setup, adds a ChargingStationListFragment to fragmentContainer and registers the menu listener
 * through showCustomMessage. Menu action 26 relaunches Electricvehicle_Screen with 26 as its
 * default submodule, and action 48 opens notification preferences; each then finishes this
 * activity, and other actions are ignored. Both back paths close the screen.
 */
package com.solsavo.scm_mobile.ElectricVehicle.controller;

import app.base.BaseActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chargestation.ChargingStationListFragment;
import app.menu.MenuItem2;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

public class ChargingStationListActivity extends BaseActivity
{
	TextView titleText,backButton;      
	RelativeLayout contentLayout,footerLayout;
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction fragmentTransaction; 

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_screen);

		initActivity(ChargingStationListActivity.this);
		initSpeechButton();
		setupDetailFragment();

		// Same call as in ChargingStationActivity, including the 27 that Electricvehicle_Screen's
		// menu uses to open the charging-station map.
		showCustomMessage(14, true, actionListener, 27); 
	}

	private void setupDetailFragment()
	{
		this.titleText = ((TextView) findViewById(R.id.titleText));
		this.backButton = ((TextView) findViewById(R.id.backText));
		this.contentLayout = ((RelativeLayout) findViewById(R.id.contentLayout));
		this.footerLayout = ((RelativeLayout) findViewById(R.id.footer));
		this.backButton.setOnClickListener(this.backClickListener);

		this.contentLayout.setVisibility(View.VISIBLE);

		ChargingStationListFragment chargingStationListFragment = new ChargingStationListFragment();

		this.fragmentTransaction = this.fragmentManager.beginTransaction();
		// add rather than replace, so anything already in the container stays beneath; the tag
		// matches the one Electricvehicle_Screen uses to find a visible
		// ChargingStationListFragment.
		this.fragmentTransaction.add(R.id.fragmentContainer, chargingStationListFragment , "ChargingStation_detail_Fragment");
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		this.fragmentTransaction.addToBackStack("ChargingStation_detail_Fragment");
		this.fragmentTransaction.commit();
	}

	/**
	 * Handle the back click
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{ 
			finish();
		}
	};


	/**
	 * Handle the menu events
	 */
	private MenuPopupBuilder.MenuItemClickListener actionListener = new MenuPopupBuilder.MenuItemClickListener()
	{
		@Override
		public void onItemSelected(MenuItem2 menuItem)
		{
			switch (menuItem.getAction())
			{
			case 26:
				// The 26 sent on by openSubModule makes Electricvehicle_Screen open its vehicle
				// fragment straight away.
				openSubModule(menuItem.getAction());
				break;

			case 48:
				Intent intent = new Intent(ChargingStationListActivity.this, Notification_Prefernce_Activity.class);
				startActivity(intent);
				finish();
				break;

			}
		}
	};

	private void openSubModule(int action)
	{
		Intent intent = new Intent(this, Electricvehicle_Screen.class);
		intent.putExtra("defaultSelectedSubModuleId", action);
		startActivity(intent);
		// Finishing here means pressing back in the new screen does not return to this list.
		finish();
	}


	@Override
	public void onBackPressed()
	{
		// super pops the list fragment's entry and finish then closes the activity, so one press
		// always leaves the screen.
		super.onBackPressed();
		finish();
	}

}
