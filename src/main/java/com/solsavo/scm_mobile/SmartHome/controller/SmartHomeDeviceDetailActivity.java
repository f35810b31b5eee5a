/*
 * Hosts a single detail fragment for a smart home device and passes the "position" extra on as
 * that fragment's "hanpageno" argument. onCreate gathers the app-wide helpers and the position,
 * then showRebatesFragment binds the header views and commits the fragment into the container.
 * While that fragment is showing, back navigation finishes the activity, and dialog creation is
 * handed to the fragment.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.base.BaseActivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import smarthome.detail.SmartHomeDetailFragment;

public class SmartHomeDeviceDetailActivity extends BaseActivity {
	TextView headerTitle, backButton;
	
	ScmDBHelper dbHelper = null;
	GlobalAccess appContext;
	SharedprefStorage prefStorage;
	String userKey;
	RelativeLayout contentLayout, loadingLayout;
	FragmentManager fragmentManager = getSupportFragmentManager();
	/**
	 * Defaults to 0 when the intent has no "position" extra.
	 */
	int position;
	FragmentTransaction transaction;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feed_main_activity);
		try {
			appContext = (GlobalAccess) getApplicationContext();
			prefStorage = SharedprefStorage.getInstance(this);
			dbHelper = ScmDBHelper.getInstance(this);
			userKey = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
			Intent mIntent = getIntent();
			position = mIntent.getIntExtra("position", 0);
			initSpeechButton();
		}catch (Exception e){
			e.printStackTrace();
		}
		// Runs outside the try, so the fragment is shown even if setup above fails, in which case
		// position keeps its default of 0.
		showRebatesFragment();
	}

	private OnClickListener backListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * Legacy dialog ids are passed to the fragment's time picker. If no detail fragment is in the
	 * container, no dialog is created.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Fragment fragment = getSupportFragmentManager().findFragmentById(
				R.id.user_feed_container_layout);
		if (fragment instanceof SmartHomeDetailFragment) {
			return ((SmartHomeDetailFragment) fragment).createTimePickerDialog(id);
		} else
			return null;
	}

	private void showRebatesFragment() {
		headerTitle = (TextView) findViewById(R.id.header_title);
		backButton = (TextView) findViewById(R.id.back_button_text);
		contentLayout = (RelativeLayout) findViewById(R.id.main_Layout);
		loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);

		initSpeechButton();
		backButton.setOnClickListener(backListener);
		contentLayout.setVisibility(View.VISIBLE);
		// Replaces the container's content. Arguments are attached before commit, which the
		// fragment framework requires.
		transaction = fragmentManager.beginTransaction();
		Fragment rebatesFragment = new SmartHomeDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("hanpageno", position);
		rebatesFragment.setArguments(bundle);
		transaction.replace(R.id.user_feed_container_layout,
				rebatesFragment, "Energyefficiency_rebates_Fragment");
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// The transaction joins the back stack, but onBackPressed finishes the activity whenever
		// this fragment is on top, so that entry is not popped by the back key.
		transaction.addToBackStack("Energyefficiency_rebates_Fragment");
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		try {
			// Any other fragment in the container gets default back handling; exceptions are only
			// logged.
			if (getSupportFragmentManager().findFragmentById(R.id.user_feed_container_layout) instanceof SmartHomeDetailFragment) {
				finish();
			} else {
				super.onBackPressed();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
