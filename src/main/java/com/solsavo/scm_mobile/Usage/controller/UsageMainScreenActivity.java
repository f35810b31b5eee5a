/*
 * Shows the usage home screen. onCreate reads preferences and the database helper, titles the
 * screen from config, counts the usage modules the account may see, places UsageMainFragment in
 * content_frame, finds the selected account's meter type and translates the views. Speech results
 * come back through onActivityResult and are matched against keywords. A match opens
 * UsageGraphActivity for one module, opens the Green Button meter screen, or goes back. The
 * open*Graph methods pass the module name as the "module" extra and record a module index in
 * lastModuleIndex.
 */
package com.solsavo.scm_mobile.Usage.controller;

import app.base.BaseActivity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Usage.UsageGreenButtonWithMeterActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.usage2.UsageMainFragment;

import java.util.ArrayList;

public class UsageMainScreenActivity extends BaseActivity implements View.OnClickListener {
	
	FragmentManager fragmentManager = getSupportFragmentManager();
	
	FragmentTransaction fragmentTransaction;

	TextView titleView,backButton;
		
	private Context activityContext;
		
	ScmDBHelper dbHelper = null;
	
	GlobalAccess globalAccess;
	
	SharedprefStorage sharedPrefs;
	
	String savedAccountId;
	
	String savedSetting = "";
	
	String selectedMeterName = "";
	
	int enabledUsageCount = 0;

	/**
	 * Set by the open methods: 0 power, 1 water, 2 gas, 3 solar.
	 */
	int lastModuleIndex = 0;
	
	private final int speechRequestCode = 100;
	
	public String lastSpokenText = "";
	
	public Boolean hasSolar = false;
	
	public Boolean hasGreenButton = false;
	
	/**
	 * The count is reset on each call, while hasSolar and hasGreenButton are only set true here
	 * and never cleared. Solar needs config "Solar" and code "PV"; Green Button needs only its
	 * config flag. An exception is logged and leaves the count at whatever was reached.
	 */
	private void checkUsageModules()
	{
		try
		{
			enabledUsageCount = 0;
			
			if (isModuleEnabled("Water"))
			{
				if (checkPermission("W"))
				{
					enabledUsageCount++;
				}
			}
			
			if (isModuleEnabled("Power"))
			{
				if (checkPermission("E"))
				{
					enabledUsageCount++;
				}
			}
			
			if (isModuleEnabled("Solar"))
			{
				
				if (checkPermission("PV"))
				{
					enabledUsageCount++;
					hasSolar = true;
				}
			}
			
			if (isModuleEnabled("Gas"))
			{
				if (checkPermission("G"))
				{
					enabledUsageCount++;
				}
			}
			
			if (isModuleEnabled("Usage.IsGreenButton"))
			{
				hasGreenButton = true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// Reruns the base activity setup each time the screen returns to the foreground.
		initActivity(this);
	}
	
	private Boolean checkPermission(String modCode)
	{
		return ScmAppSettings.utilities.isEmptyOrContains(getModuleList(), modCode);
	}
	
	private boolean isModuleEnabled(String config)
	{
		return getDbHelper().isConfigEnabled(config);
	}
	
	/**
	 * The match is case-sensitive, so the caller lowercases the text first.
	 */
	private boolean containsWater(String something)
	{
		return something.contains("water");
	}
	
	public void openGasGraph()
	{
		try
		{
			Intent i = new Intent(this, UsageGraphActivity.class);
			i.putExtra("module", "gas");
			startActivity(i);
			// The index is set after startActivity here, so if the start throws the previous index
			// stays; openWaterGraph and openSolarGraph set it before starting.
			lastModuleIndex = 2;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void openWaterGraph()
	{
		try
		{
			lastModuleIndex = 1;
			
			Intent i = new Intent(this, UsageGraphActivity.class);
			i.putExtra("module", "Water");
			startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void openPowerGraph()
	{
		try
		{
			Intent i = new Intent(this, UsageGraphActivity.class);
			i.putExtra("module", "Power");
			startActivity(i);
			lastModuleIndex = 0;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only results for speechRequestCode that carry data are handled; other codes just reach
		// the base class above.
		if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null)
		{
			ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// Only the first recognizer candidate is used, lowercased so the keyword checks ignore
			// case.
			String spokenText = result.get(0).toLowerCase();
			
			// Checks run in a fixed order and the first match wins: saying "gas and water" opens
			// the water graph, and "back to power" opens the power graph rather than going back.
			// Solar needs only its config flag, not the "PV" code.
			if (containsWater(spokenText) && isModuleEnabled("Water") && checkPermission("W"))
			{
				openWaterGraph();
			}
			else if (spokenText.contains("gas") && isModuleEnabled("Gas") && ScmAppSettings.utilities.isEmptyOrContains(getModuleList(), "G"))
			{
				openGasGraph();
			}
			else if (spokenText.contains("solar") && isModuleEnabled("Solar"))
			{
				openSolarGraph();
			}
			else if (spokenText.contains("power") && isModuleEnabled("Power") && ScmAppSettings.utilities.isEmptyOrContains(getModuleList(), "E"))
			{
				openPowerGraph();
			}
			else if (dbHelper.isConfigEnabled("Power") && dbHelper.isConfigEnabled("Usage.IsGreenButton") && (spokenText.contains("green button") || spokenText.contains("green data")))
			{
				openGreenButtonActivity();
			}
			else if (spokenText.contains("back"))
			{
				onBackPressed();
			}
			else
			{
				handleVoiceCommand(spokenText);
			}
		}
		
	}
	
	@Override
	public void onBackPressed()
	{
			finish();
	}
	
	@Override
	public void onClick(View v) {
		
		try {
			
			if(v==backButton)
			{
				onBackPressed();
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_main);
		// Each setup step sits in its own try block so a failure in one is logged and the later
		// steps still run.
		try
		{
			activityContext = UsageMainScreenActivity.this;
			globalAccess = (GlobalAccess) getApplicationContext();
			
			sharedPrefs = SharedprefStorage.getInstance(this);
			
			dbHelper = ScmDBHelper.getInstance(this);
			
			savedAccountId = sharedPrefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
			
			savedSetting = sharedPrefs.getValue(ScmAppSettings.utilities.getLandscapeGraphKey());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			titleView = (TextView) findViewById(R.id.imgMeterMenu2);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		try
		{
			backButton = (TextView) findViewById(R.id.imgMeterMenu);
			
			initSpeechButton();
			
			// If the title view was not found this throws, and checkUsageModules below is skipped,
			// leaving the count at 0.
			titleView.setText(getDbHelper().getConfigValue(this.getString(R.string.MODCODE_USAGESESSION), getLanguage()));
			
			checkUsageModules();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content_frame, new UsageMainFragment(), "Usage_Fragment");
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			fragmentTransaction.commit();
			
		}
		catch (Resources.NotFoundException e)
		{
			e.printStackTrace();
		}
		View rootView;
		try
		{
			String selAccountId = sharedPrefs.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
			// The loop does not stop at the first match, so if several accounts share the selected
			// number the last one's meter type is kept; with no match selectedMeterName stays
			// empty.
			if (globalAccess.userProperties.size() > 0)
			{
				for (int ctr = 0; ctr < globalAccess.userProperties.size(); ctr++)
				{
					if (((app.thermostat.ServiceAccount) globalAccess.userProperties.get(ctr)).getAccountNumber().equalsIgnoreCase(selAccountId))
					{
						selectedMeterName = ((app.thermostat.ServiceAccount) globalAccess.userProperties.get(ctr)).getMeterType();
					}
				}
			}
			rootView = (View) findViewById(android.R.id.content);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			rootView = null;
		}
		
		globalAccess.translateViews((ViewGroup) rootView);
	}
	
	public void openGreenButtonActivity()
	{
		try
		{
			Intent i = new Intent(UsageMainScreenActivity.this, UsageGreenButtonWithMeterActivity.class);
			startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void openSolarGraph()
	{
		lastModuleIndex = 3;
		
		try
		{
			Intent i = new Intent(this, UsageGraphActivity.class);
			i.putExtra("module", "solar");
			
			startActivity(i);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
