/*
 * Pre-login contact screen. A ContactUsFragment offers options whose callbacks here open a web
 * page, a smart form, a service request screen or the payment locations list. Voice results
 * arriving in onActivityResult are matched by keyword and trigger the same options by clicking the
 * fragment's layouts. The back control finishes the activity while the contact fragment is showing
 * and otherwise pops the back stack.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;
import app.location.ContactUsFragment;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.utilities.FragmentNavigator;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Locale;

public class PreContactUsActivity extends BaseActivity implements ContactUsFragment.ContactUsListener
{
	RelativeLayout contentLayout,emptyLayout;
	TextView backButton,titleText;
	FragmentNavigator fragmentHelper;
	GlobalAccess globalAccess27;
	SharedprefStorage prefStorage;
	ScmDBHelper dbHelper24 = null;
	String storedValue;

	/**
	 * The contact fragment is added with a back-stack entry under Prelogin_ContactUs_Home, the tag
	 * onActivityResult uses to find it again. The content is shown and the empty view hidden
	 * unconditionally.
	 */
	private void initViews()
	{

		titleText = (TextView) findViewById(R.id.heading);
		backButton = (TextView) findViewById(R.id.backImg);
		fragmentHelper= new FragmentNavigator(this,R.id.linearLayout);
		contentLayout =(RelativeLayout)findViewById(R.id.act_root);
		emptyLayout =(RelativeLayout)findViewById(R.id.emptyview);
		backButton.setOnClickListener(backClickListener);
		titleText.setText(getDbHelper().getConfigValue("ML_CONNECTMEMaster_Anchor_ContactUs",getLanguage()));
		fragmentHelper.addFragmentWithBackStack(new ContactUsFragment(),
				null, "Prelogin_ContactUs_Home", "Prelogin_ContactUs_Home");
		contentLayout.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	/**
	 * Opens a fixed web address with an ACTION_VIEW intent. If no app can handle it, startActivity
	 * throws and the exception is printed.
	 */
	@Override
	public void onServiceSelected(int menuId)
	{
		try
		{
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://www.city-utility.example/364/Start-Stop-Move-Services"));
			startActivity(intent);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Opens the smart form on its CONNECT_ME page, with TopicType set to "1" in the extras.
	 */
	@Override
	public void onHelpSelected()
	{
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("TopicType", "1");
			SmartFormActivity.startWithExtras(this,
					SmartFormFragment.SmartFormPage.CONNECT_ME, bundle, true);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Starts the service request screen in its alternate mode, marked as prelogin.
	 */
	@Override
	public void onItemSelected(int menuId, String title)
	{
		try {
			Intent intent = new Intent(this, ServiceRequestActivity.class);
			intent.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getAlternateModeValue());
			intent.putExtra("isPrelogin", true);
			startActivity(intent);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Proceeds to payment locations only when Play services report available. The update-needed
	 * status gets a dialog, and any other status does nothing.
	 */
	@Override
	public void onBillingSelected(int menuId)
	{
		try
		{
			int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
			// 0: services available, 2: services need an update
			if (status == 0)
			{
				Intent intent = new Intent(PreContactUsActivity.this, MellaVexActivity.class);
				intent.putExtra("prelogin", true);
				startActivity(intent);
			}
			else if (status == 2)
			{
				//Update Google Play services
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				String errorTitle = "Update Google Play services";
				alertDialogBuilder.setTitle(errorTitle);
				String alert = "SCM won't run unless you update Google Play services.";
				alertDialogBuilder.setMessage(alert).setCancelable(false).setPositiveButton("Cancel", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int arg1)
					{
						dialog.dismiss();
					}
				}).setNegativeButton("Update", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int arg1)
					{
						try
						{
							// Creating intent to open google play service update page
							GooglePlayServicesUtil.getErrorPendingIntent(status, PreContactUsActivity.this, 0).send();
						}
						catch (PendingIntent.CanceledException e)
						{
							e.printStackTrace();
						}
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles only request code 100 with the result code -1 and a non-null data intent; every
		// other result is ignored.
		if (requestCode == 100 && resultCode == -1 && data != null) {
			try {
				ContactUsFragment f = (ContactUsFragment) getSupportFragmentManager().findFragmentByTag("Prelogin_ContactUs_Home");
				ArrayList<String> result = data.getStringArrayListExtra("android.speech.extra.RESULTS");
				// Takes the first recognition result and lowercases it with a fixed English
				// locale, so matching does not depend on the device language.
				String voiceText = result.get(0).toLowerCase(Locale.ENGLISH);

				if (f != null && f.isVisible()) {
					// Checks run in this order, so a phrase containing several keywords, e.g.
					// "back to customer support", triggers customer support. Nothing happens
					// unless the contact fragment is visible, and any exception, such as an empty
					// result list, is swallowed.
					if (voiceText.contains("customer support")) {
						f.serviceLayout.performClick();
					} else if (voiceText.contains("service request")) {
						f.connectLayout.performClick();
					} else if (voiceText.contains("payment location")) {
						f.paymentLayout.performClick();
					} else if (voiceText.contains("back")) {
						onBackPressed();
					} else {
						Toast.makeText(this, ScmAppSettings.utilities.getNoMatchesMessage() + result.get(0), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception ignored) {
			}

		}
	}
	@Override
	public void onBackPressed()
	{
		try
		{
			// The contact fragment was itself added to the back stack, so a plain pop from it
			// would leave an empty container; finishing avoids that.
			if((getSupportFragmentManager().findFragmentById(R.id.linearLayout)) instanceof ContactUsFragment)
				finish();
			else super.onBackPressed();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Listener for the back button
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			onBackPressed();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131427395);
		try
		{
			globalAccess27 = (GlobalAccess) this.getApplicationContext();
			prefStorage = SharedprefStorage.getInstance(PreContactUsActivity.this);
			dbHelper24 = ScmDBHelper.getInstance(this);
			storedValue = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
			// The speech button is initialized before initViews.
			initSpeechButton();
			initViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
