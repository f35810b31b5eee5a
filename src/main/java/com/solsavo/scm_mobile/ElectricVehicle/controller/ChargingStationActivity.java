/*
 * Hosts the charging-station map screen. onCreate inflates the shared detail layout, runs the
 * base-activity setup, places a ChargingStationMapFragment into fragmentContainer and registers a
 * menu listener through showCustomMessage. Menu action 26 reopens Electricvehicle_Screen with that
 * action as its default submodule, and action 48 opens the notification preferences; both then
 * close this activity. Back, from the header button or the system, also closes it.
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

import app.chargestation.ChargingStationMapFragment;
import app.menu.MenuItem2;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

public class ChargingStationActivity extends BaseActivity
{
	TextView titleText,backButton;
	RelativeLayout contentLayout,footerLayout;
	FragmentTransaction fragmentTransaction;
	/**
	 * Fetched once at construction and used by setupMapFragment for its single transaction.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();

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

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_screen);

		initActivity(ChargingStationActivity.this);
		initSpeechButton();
		setupMapFragment();

		// The fourth argument is the same slot Electricvehicle_Screen fills with a submodule id;
		// 27 is the action its menu maps to launching this activity.
		showCustomMessage(14, true, actionListener, 27);
	}

	private void setupMapFragment()
	{
		this.titleText = ((TextView) findViewById(R.id.titleText));
		this.backButton = ((TextView) findViewById(R.id.backText));
		this.contentLayout = ((RelativeLayout) findViewById(R.id.contentLayout));
		this.footerLayout = ((RelativeLayout) findViewById(R.id.footer));

		this.backButton.setOnClickListener(this.backClickListener);
		this.contentLayout.setVisibility(View.VISIBLE);

		ChargingStationMapFragment chargingStationMapFragment = new ChargingStationMapFragment();

		this.fragmentTransaction = this.fragmentManager.beginTransaction();
		// The tag matches the one Electricvehicle_Screen uses for the same fragment type.
		this.fragmentTransaction.replace(R.id.fragmentContainer, chargingStationMapFragment, "ChargingStation_googleMap_Fragment");
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		this.fragmentTransaction.addToBackStack("ChargingStation_googleMap_Fragment");
		this.fragmentTransaction.commit();
	}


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
				// Passing 26 through makes Electricvehicle_Screen dispatch it to
				// showElectricVehicleFragment on start, via handleDefaultSubModule.
				openSubModule(menuItem.getAction());
				break;

			case 48:
				Intent intent = new Intent(ChargingStationActivity.this, Notification_Prefernce_Activity.class);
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
		finish();
	}

	@Override
	public void onBackPressed()
	{
		// super pops the map fragment's back-stack entry, and finish then closes the activity
		// anyway, so one press always leaves the screen.
		super.onBackPressed();
		finish();
	}
}
