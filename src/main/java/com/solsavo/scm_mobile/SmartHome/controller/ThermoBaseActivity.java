/*
 * Base screen for the thermostat activities. It forwards lifecycle callbacks and activity results
 * to the shared ActivityHooks singleton and wires the common header of title, back button and
 * hidden text. It also offers helpers for one-button alert dialogs and toasts. Subclasses call
 * initHeader after setting their layout, then use the dialog helpers to report results;
 * showErrorDialog closes the screen once the user acknowledges it.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.base.BaseActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.ActivityHooks;

public abstract class ThermoBaseActivity extends BaseActivity{
	
	/**
	 * Static, so one value is shared by every screen built on this class; showToast assigns it on
	 * its first call.
	 */
	public static Toast toast = null;
	
	TextView titleText;
	TextView backButton;
	TextView hiddenText;
	
	/**
	 * Builds a cancelable one-button dialog whose button finishes the given activity, returning
	 * the user to the previous screen; cancelling with the back key leaves the activity open.
	 */
	public static void showFinishDialog(final Activity activity, String title, String message, int device_screen_mode,String positiveButton){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);

		builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					activity.finish();
					dialog.dismiss();

				}
			});

		final AlertDialog dialogShow = builder.create();
		dialogShow.show();
	}

	/**
	 * Same one-button dialog as showFinishDialog, but the button only dismisses it and the
	 * activity stays open.
	 */
	public static void showDialog(final Activity activity, String title, String message,String positiveButton){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
	
		builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					 dialog.dismiss();
				}
			});
		
		final AlertDialog dialogShow = builder.create();
		dialogShow.show();
	}
	
	/**
	 * Must run after setContentView, because the header views are looked up in the current layout;
	 * before that the lookups return null and setting the back listener throws.
	 */
	public void initHeader(){
		titleText = (TextView) findViewById(R.id.title_textview);
		backButton = (TextView) findViewById(R.id.back_imagebutton);
		hiddenText = (TextView) findViewById(R.id.hidden_textview);
		this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				onBackPressed();
			}
		});
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The hooks see the result before the superclass handles it, unlike the lifecycle methods
		// below, which notify the hooks after calling super.
		ActivityHooks.getInstance().onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Send lifecycle event to activity hooks for all sub classes
		ActivityHooks.getInstance().onCreate(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
			
		// Send lifecycle event to activity hooks for all sub classes
		ActivityHooks.getInstance().onNewIntent(this, intent);
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// Send lifecycle event to activity hooks for all sub classes
		ActivityHooks.getInstance().onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Send lifecycle event to activity hooks for all sub classes
		ActivityHooks.getInstance().onResume(this);
	}
	
	/**
	 * Clears any open dialogs first so this one does not stack on them. Title, message and button
	 * text are localized config values for the current language, and pressing the button finishes
	 * this activity.
	 */
	public void showErrorDialog() {
	
		dismissAllDialogs();
		showFinishDialog(this, getDbHelper()
				.getConfigValue(getString(R.string.mdm_show_map_success_msg_title), getLanguage()), getDbHelper()
				.getConfigValue(getString(R.string.mdm_oops), getLanguage()), 1, getDbHelper()
				.getConfigValue(getString(R.string.profile_fragment_ok_button), getLanguage()));

	}
	
	public void showAddThermostatDialog(final Activity activity, String title, String message,String positiveButton){
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title);
	
		builder.setMessage(message)
			.setCancelable(true)
			.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				
					// Resets the shared hooks state before opening the add-thermostat screen; this
					// activity is not finished, so it stays on the back stack.
					ActivityHooks.getInstance().reset();
					final Intent intent = new Intent(ThermoBaseActivity.this, AddThermosatetActivity.class);
					startActivity(intent);
					dialog.dismiss();
					
				}
			});
		
		final AlertDialog dialogShow = builder.create();
		dialogShow.show();
	}
	
	public void showToast(final String msg) {
	    // Posted to the UI thread so callers on any thread can use it; each call shows a new short
	    // Toast built by makeText.
	    runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	            if (toast != null) {
	                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	            } else {
	            	toast = new Toast(getApplicationContext());
	    			 Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	            }
	        }
	    });
	}


}
