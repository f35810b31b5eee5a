/*
 * Shows the map detail for one charging station. The list position arrives in the launching
 * intent's "position" extra and is passed unchanged to a ChargingStationMapFragment2 as its
 * "position" argument. setupDetailMapFragment binds the header views, wires the back button and
 * commits the fragment into fragmentContainer. Either back path closes the activity.
 */
package com.solsavo.scm_mobile.ElectricVehicle.controller;

import app.base.BaseActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chargestation.ChargingStationMapFragment2;

import com.solsavo.scm_mobile.R;

public class ChargingStationDetailActivity extends BaseActivity
{
	TextView titleText,backButton; 
	RelativeLayout contentLayout,footerLayout;
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction fragmentTransaction;
	/**
	 * Stays 0 when the intent carries no "position" extra, so the fragment then receives position
	 * 0.
	 */
	int selectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_screen);

		// Must be read before setupDetailMapFragment runs, because that method copies it into the
		// fragment's arguments.
		selectedPosition = getIntent().getIntExtra("position", 0);

		initActivity(ChargingStationDetailActivity.this);
		initSpeechButton();
		setupDetailMapFragment();
	}

	private void setupDetailMapFragment()
	{
		this.titleText = ((TextView) findViewById(R.id.titleText));
		this.backButton = ((TextView) findViewById(R.id.backText));
		this.contentLayout = ((RelativeLayout) findViewById(R.id.contentLayout));
		this.footerLayout = ((RelativeLayout) findViewById(R.id.footer));

		this.backButton.setOnClickListener(this.backClickListener);
		this.contentLayout.setVisibility(View.VISIBLE);

		this.fragmentTransaction = this.fragmentManager.beginTransaction();

		Bundle localBundle = new Bundle();
		localBundle.putInt("position", selectedPosition);

		Fragment localPrepaidFragment = (Fragment) new ChargingStationMapFragment2();
		// Arguments are set before the commit, so they are in place by the time the fragment is
		// attached.
		localPrepaidFragment.setArguments(localBundle);

		// No tag is given here, unlike the other charging-station screens, so this fragment cannot
		// be looked up by tag.
		this.fragmentTransaction.replace(R.id.fragmentContainer, localPrepaidFragment);
		this.fragmentTransaction.addToBackStack("ChargingStation_listDetail_googlemapfragment");
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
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

	@Override
	public void onBackPressed()
	{
		// super pops the fragment's entry and finish closes the activity in the same press.
		super.onBackPressed();
		finish();
	}
}
