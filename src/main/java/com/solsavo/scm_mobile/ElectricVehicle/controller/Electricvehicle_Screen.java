/*
 * Main electric-vehicle screen: it starts with a segment fragment in fragmentContainer and swaps
 * in the vehicle, car-list, save-cars and charging-station-map fragments, each found later by a
 * fixed string tag. The menu listener is the common entry point: handleDefaultSubModule feeds it
 * the submodule id another screen put in the intent, while user picks arrive through
 * showCustomMessage. onActivityResult turns a spoken phrase into a click on whichever tagged
 * fragment is visible, and onBackPressed uses the same tags to choose between popping the back
 * stack and finishing. The fragment-changing methods share the fragmentTransaction field, each
 * overwriting it with a fresh transaction.
 */
package com.solsavo.scm_mobile.ElectricVehicle.controller;

import app.base.BaseActivity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.chargestation.CarListFragment;
import app.chargestation.ChargingStationListFragment;
import app.chargestation.ChargingStationMapFragment;
import app.chargestation.ElectricVehicleSaveCarsFragment;
import app.chargestation.ElectricVehicleSegmentFragment;
import app.menu.MenuItem2;
import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

import com.google.android.gms.common.GooglePlayServicesUtil;

public class Electricvehicle_Screen extends BaseActivity implements View.OnClickListener
{
	/**
	 * Obtained once at construction; every show method begins its transaction from it.
	 */
	FragmentManager fragmentManager = getSupportFragmentManager();
	FragmentTransaction fragmentTransaction;

	/**
	 * Only activity results with this request code are treated as speech input.
	 */
	private final int speechRequestCode = 100;
	TextView titleText, backButton;
	/**
	 * Used by the speech handler to check the EV.ChargingStations and EV.Vehicle config flags
	 * before acting on a phrase.
	 */
	ScmDBHelper dbHelper11 = null;
	GlobalAccess globalAccess10;
	LinearLayout containerLayout;
	SharedprefStorage sharedPrefs;
	String storedUserValue;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_electricvehicle_main);

		// Only Resources.NotFoundException is caught; any other failure in this setup propagates
		// out of onCreate.
		try
		{
			// The cast requires the app's Application object to be a GlobalAccess.
			globalAccess10 = (GlobalAccess) getApplicationContext();
			sharedPrefs = SharedprefStorage.getInstance(this);
			dbHelper11 = ScmDBHelper.getInstance(this);

			storedUserValue = sharedPrefs.getString(ScmAppSettings.utilities.getMarketPlaceEmailKey());

			initActivity(this);

			this.titleText = ((TextView) findViewById(R.id.titleText));
			this.backButton = ((TextView) findViewById(R.id.backText));
			this.containerLayout = ((LinearLayout) findViewById(R.id.fragmentContainer));

			initSpeechButton();

			fragmentTransaction = fragmentManager.beginTransaction();

			ElectricVehicleSegmentFragment electricVehicleSegmentFragment = new ElectricVehicleSegmentFragment();
			// Added without a back-stack entry, so it sits at the bottom; onBackPressed finishes
			// the activity when this is the visible fragment.
			fragmentTransaction.add(R.id.fragmentContainer, electricVehicleSegmentFragment, "ElectricVehicle_list_Fragment");

			fragmentTransaction.commit();
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		// Runs outside the try, so it still executes if the setup above threw a NotFoundException.
		handleDefaultSubModule();
	}

	private void handleDefaultSubModule()
	{
		// -1 is the default returned when the intent has no default submodule, as on a plain
		// launch.
		int submoduleId = getIntent().getIntExtra("defaultSelectedSubModuleId", -1);

		if (submoduleId == -1)
		{
			showCustomMessage(8, true, actionListener);
		}
		else
		{
			// Example: ChargingStationActivity's menu sends 26, so the menu is shown with 26 and
			// the vehicle fragment opens at once.
			showCustomMessage(14, true, actionListener, submoduleId);

			MenuItem2 defaultSubModule = new MenuItem2();
			defaultSubModule.setAction(submoduleId);
			// A synthetic MenuItem2 carrying only the action routes the id through the same switch
			// as a real menu tap.
			actionListener.onItemSelected(defaultSubModule);

		}
	}

	/**
	 * Handle the menu events
	 */
	private MenuPopupBuilder.MenuItemClickListener actionListener = new MenuPopupBuilder.MenuItemClickListener()
	{
		@Override
		public void onItemSelected(MenuItem2 menuItem)
		{
			// Actions not listed here are ignored.
			switch (menuItem.getAction())
			{
			case 26:
				showElectricVehicleFragment();
				break;

			case 27:
				// Opens the map in its own activity and closes this one, so back from the map does
				// not return here.
				openChargingStations();
				finish();
				break;

			case 48:
				Intent intent = new Intent(Electricvehicle_Screen.this, Notification_Prefernce_Activity.class);
				startActivity(intent);
				finish();
				break;

			}
		}
	};

	/**
	 * Open ChargingStationActivity
	 */
	public void openChargingStations()
	{
		startActivity(new Intent(this, ChargingStationActivity.class));
	}

	/**
	 * Display the electric vehicle
	 */
	public void showElectricVehicleFragment()
	{
		// Replaces the container content; the tag is how onBackPressed, showCarList, selectCar and
		// the speech handler find this fragment.
		fragmentTransaction = fragmentManager.beginTransaction();
		ElectricVehicleFragment localElectricVehicleFragment = new ElectricVehicleFragment();
		fragmentTransaction.replace(R.id.fragmentContainer, localElectricVehicleFragment, "ElectricVehicle_Fragment");
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The transaction goes through SCMUtils.openFragment before commit, so anything it records
		// lands in this same commit.
		SCMUtils.openFragment(fragmentTransaction, "ElectricVehicle_Fragment");
		fragmentTransaction.commit();
	}

	/**
	 * Handle the back click
	 */
	public void goBack()
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Runs first on every back press, whichever fragment is showing.
			ScmAppSettings.utilities.handleBackPress(this);

			// Each lookup returns null when no fragment with that tag is attached, and only a
			// visible one changes the outcome.
			ElectricVehicleFragment electricVehicleFragment = (ElectricVehicleFragment) getSupportFragmentManager().findFragmentByTag(
					"ElectricVehicle_Fragment");
			ChargingStationListFragment chargingStationListFragment = (ChargingStationListFragment) getSupportFragmentManager().findFragmentByTag(
					"ChargingStation_detail_Fragment");
			ElectricVehicleSegmentFragment electricVehicleSegmentFragmentFragment = (ElectricVehicleSegmentFragment) getSupportFragmentManager()
					.findFragmentByTag("ElectricVehicle_list_Fragment");

			// Checked before the segment fragment, so it takes precedence if P0() holds for both.
			// When SCMUtils.isModernUiEnabled() is true, the activity closes instead of calling
			// getSupportFragmentManager().popBackStack().
			if (electricVehicleFragment != null && (electricVehicleFragment.isVisible()))
			{
				if (SCMUtils.isModernUiEnabled())
				{
					finish();
				}
				else
				{
					getSupportFragmentManager().popBackStack();
				}
			}
			else if (electricVehicleSegmentFragmentFragment != null
					&& (electricVehicleSegmentFragmentFragment.isVisible()))
			{
				// The segment fragment has no back-stack entry beneath it, so back from it leaves
				// the activity.
				finish();
			}
			else
			{
				// Any other visible fragment, such as the car list, save cars or the map, is
				// undone by popping its back-stack entry.
				getSupportFragmentManager().popBackStack();
			}
		}
		catch (Exception e)
		{
			// Exceptions are printed and swallowed, so a failing back press does not crash the
			// activity.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View paramView)
	{
		// Only clicks on the header back button are handled; any other view passed here is
		// ignored.
		if (paramView == this.backButton)
			onBackPressed();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == speechRequestCode)
		{
			// Ignored when recognition was cancelled or returned no data.
			if (resultCode == RESULT_OK && null != data)
			{
				ElectricVehicleFragment electricVehicleFragment = (ElectricVehicleFragment) getSupportFragmentManager().findFragmentByTag(
						"ElectricVehicle_Fragment");
				ChargingStationMapFragment chargingStationMapFragment = (ChargingStationMapFragment) getSupportFragmentManager()
						.findFragmentByTag("ChargingStation_googleMap_Fragment");
				ChargingStationListFragment chargingStationListFragment = (ChargingStationListFragment) getSupportFragmentManager()
						.findFragmentByTag("ChargingStation_detail_Fragment");
				ElectricVehicleSegmentFragment electricVehicleSegmentFragment = (ElectricVehicleSegmentFragment) getSupportFragmentManager()
						.findFragmentByTag("ElectricVehicle_list_Fragment");
				ElectricVehicleSaveCarsFragment electricVehicleSaveCarsFragment = (ElectricVehicleSaveCarsFragment) getSupportFragmentManager()
						.findFragmentByTag("ElectricVehicle_Save_Cars_Fragment");
				ArrayList<String> result = data
						.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
				// The first entry is the recognizer's top hypothesis; lower-casing lets every
				// keyword below be matched in lower case.
				String txtSpeech = result.get(0);
				txtSpeech = txtSpeech.toLowerCase();
				// Fragments are tried in a fixed order and only the first visible one handles the
				// phrase; within a branch the first keyword that matches wins, so "save and go
				// back" on the save-cars screen clicks save.
				if (electricVehicleSegmentFragment != null
						&& (electricVehicleSegmentFragment.isVisible()))
				{
					// A keyword whose config flag is off falls through to the next test; for
					// example "show charging station" with EV.ChargingStations off ends in
					// handleVoiceCommand.
					if (txtSpeech.contains("charging station") && dbHelper11.isConfigEnabled("EV.ChargingStations"))
					{
						// The map replaces the segment fragment and is pushed on the back stack,
						// so back returns to the segment view.
						showChargingStationMap(0);
					}
					else if (txtSpeech.contains("electric vehicle") && dbHelper11.isConfigEnabled("EV.Vehicle"))
					{
						showElectricVehicleFragment();
					}
					else if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						handleVoiceCommand(txtSpeech);
					}
				}
				else if (electricVehicleSaveCarsFragment != null
						&& (electricVehicleSaveCarsFragment.isVisible()))
				{
					if (txtSpeech.contains("save"))
					{
						electricVehicleSaveCarsFragment.saveButton.performClick();
					}
					else if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						handleVoiceCommand(txtSpeech);
					}
				}
				else if (electricVehicleFragment != null
						&& (electricVehicleFragment.isVisible()))
				{
					if (txtSpeech.contains("save"))
					{
						// "save" is tested first and clicks emptyText on the vehicle fragment.
						electricVehicleFragment.emptyText.performClick();
					}
					else if (txtSpeech.contains("add") || txtSpeech.contains("ad"))
					{
						electricVehicleFragment.addButton.performClick();
					}
					else if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						handleVoiceCommand(txtSpeech);
					}
				}
				else if (chargingStationMapFragment != null
						&& (chargingStationMapFragment.isVisible()))
				{
					if (txtSpeech.contains("search"))
					{
						// "search" only reveals searchLayout and needs no visibility check, unlike
						// the button commands below.
						chargingStationMapFragment.searchLayout.setVisibility(View.VISIBLE);
					}
					else if (txtSpeech.contains("refresh")
							&& chargingStationMapFragment.refreshButton.getVisibility() == View.VISIBLE)
					{
						chargingStationMapFragment.refreshButton.performClick();
					}
					else if (txtSpeech.contains("map type")
							&& chargingStationMapFragment.mapTypeButton.getVisibility() == View.VISIBLE)
					{
						chargingStationMapFragment.mapTypeButton.performClick();
					}
					else if (txtSpeech.contains("current location")
							&& chargingStationMapFragment.currentLocationButton.getVisibility() == View.VISIBLE)
					{
						chargingStationMapFragment.currentLocationButton.performClick();
					}
					else if (txtSpeech.contains("list")
							&& chargingStationMapFragment.listLabel.getVisibility() == View.VISIBLE)
					{
						chargingStationMapFragment.listLabel.performClick();
					}
					else if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						handleVoiceCommand(txtSpeech);
					}
				}
				else if (chargingStationListFragment != null
						&& (chargingStationListFragment.isVisible()))
				{
					if (txtSpeech.contains("distance"))
					{
						chargingStationListFragment.distanceButton.performClick();
					}
					else if (txtSpeech.contains("rate"))
					{
						chargingStationListFragment.rateButton.performClick();
					}
					else if (txtSpeech.contains("search"))
					{
						// "search" here shows filterPanel rather than starting a search.
						chargingStationListFragment.filterPanel.setVisibility(View.VISIBLE);
					}
					else if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						handleVoiceCommand(txtSpeech);
					}
				}
				else
				{
					// Reached when none of the tagged fragments is visible, for example while the
					// car list is showing, so only "back" is handled here.
					if (txtSpeech.contains("back"))
					{
						onBackPressed();
					}
					else
					{
						// Anything not matched above goes to the inherited handleVoiceCommand.
						handleVoiceCommand(txtSpeech);
					}
				}
			}
		}
	}

	/**
	 * Display the cars
	 * 
	 * @param position
	 *            position
	 */
	public void showCarList(int position, String[] localCarName, CodeMap localCodeMap)
	{
		// Layers a CarListFragment over the vehicle fragment, which must already be attached under
		// its tag. Arguments carry the names under CARNAME, the position under CARPOSTION and the
		// serializable CodeMap under evcarmap.
		this.fragmentTransaction = this.fragmentManager.beginTransaction();

		ElectricVehicleFragment localElectricVehicleFragment = (ElectricVehicleFragment) fragmentManager.findFragmentByTag(
				"ElectricVehicle_Fragment");

		Fragment localCarListFragment = (Fragment) new CarListFragment();

		Bundle localBundle = new Bundle();
		localBundle.putStringArray("CARNAME", localCarName);
		localBundle.putInt("CARPOSTION", position);
		localBundle.putSerializable("evcarmap", localCodeMap);

		localCarListFragment.setArguments(localBundle);

		// hide keeps the vehicle fragment attached, so selectCar can later call loadCarDetails on
		// it and show it again.
		this.fragmentTransaction.hide(localElectricVehicleFragment);
		this.fragmentTransaction.add(R.id.fragmentContainer, localCarListFragment,
				"Electricvehical_Carlist_Fragment");
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// This entry is what selectCar's popBackStack and a back press both undo.
		this.fragmentTransaction.addToBackStack("Electricvehical_Carlist_Fragment");
		this.fragmentTransaction.commit();
	}

	/**
	 * Display the charging station map fragment
	 */
	public void showChargingStationMap(int position)
	{
		// Only statuses 0 and 2 are handled; any other status leaves the screen unchanged.
		int GooglePlayStatus = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (GooglePlayStatus == 0)
		{/* Google Play Services are available */
			this.fragmentTransaction = this.fragmentManager.beginTransaction();
			ChargingStationMapFragment chargingStationMapFragment = new ChargingStationMapFragment();
			// Replaces the container and pushes a back-stack entry, so onBackPressed's final
			// branch restores the previous fragment.
			this.fragmentTransaction.replace(R.id.fragmentContainer, chargingStationMapFragment,
					"ChargingStation_googleMap_Fragment");
			this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			this.fragmentTransaction.addToBackStack("ChargingStation_googleMap_Fragment");
			this.fragmentTransaction.commit();
		}
		else if (GooglePlayStatus == 2)
		{
			/* Google Play Services need an update */

			AlertDialog.Builder gpsAlertDialog = new AlertDialog.Builder(this);
			gpsAlertDialog.setTitle("Update Google Play services");
			// setCancelable(false) means the dialog closes only through one of its two buttons.
			gpsAlertDialog
					.setMessage(
							"SCM won't run unless you update Google Play services.")
					.setCancelable(false)
					.setPositiveButton("Cancel",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int id)
								{
									// The positive button is labelled Cancel and only dismisses.
									dialog.dismiss();
								}
							})
					.setNegativeButton("Update",
							new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog,
										int id)
								{
									try
									{
										// The listener captures GooglePlayStatus and sends the
										// PendingIntent built for that status; a cancelled intent
										// is only logged.
										GooglePlayServicesUtil
												.getErrorPendingIntent(GooglePlayStatus, Electricvehicle_Screen.this, 0)
												.send();
									}
									catch (PendingIntent.CanceledException e)
									{
										e.printStackTrace();
									}
								}
							});

			AlertDialog alert = gpsAlertDialog.create();
			alert.show();
		}

	}

	/**
	 * Display the Save cars
	 */
	public void showSaveCarsFragment()
	{
		this.fragmentTransaction = fragmentManager.beginTransaction();
		ElectricVehicleSaveCarsFragment electricVehicleSaveCarsFragment = new ElectricVehicleSaveCarsFragment();
		// Replaces the container and records a back-stack entry; the tag is how the speech handler
		// routes "save" to saveButton.
		this.fragmentTransaction.replace(R.id.fragmentContainer, electricVehicleSaveCarsFragment,
				"ElectricVehicle_Save_Cars_Fragment");
		this.fragmentTransaction.addToBackStack("ElectricVehicle_Save_Cars_Fragment");
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		this.fragmentTransaction.commit();
	}

	/**
	 * Pass the selected car to the electric vehicle fragment
	 * 
	 * @param position of the clicked item
	 */
	public void selectCar(int position)
	{
		// Hands the chosen position to the vehicle fragment and closes the car list; position 2,
		// for example, arrives in loadCarDetails as CARID 2. The vehicle fragment must be attached
		// under its tag.
		this.fragmentTransaction = this.fragmentManager.beginTransaction();

		ElectricVehicleFragment localElectricVehicleFragment = (ElectricVehicleFragment) fragmentManager.findFragmentByTag(
				"ElectricVehicle_Fragment");
		CarListFragment localCarListFragment = (CarListFragment) fragmentManager.findFragmentByTag(
				"Electricvehical_Carlist_Fragment");

		Bundle localBundle = new Bundle();
		localBundle.putInt("CARID", position);
		AppLog.debug("Electricvehicle_Screen", "POSTION OF LIST::::" + position);

		localElectricVehicleFragment.loadCarDetails(localBundle);

		// The car list may be absent, in which case only the show is applied.
		if (localCarListFragment != null)
		{
			this.fragmentTransaction.hide(localCarListFragment);
		}
		this.fragmentTransaction.show((Fragment) localElectricVehicleFragment);
		this.fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		this.fragmentTransaction.commit();
		// popBackStack pops the entry pushed by showCarList, undoing its hide and add; the hide
		// and show committed just above reach the same end state.
		getSupportFragmentManager().popBackStack();
	}
}
