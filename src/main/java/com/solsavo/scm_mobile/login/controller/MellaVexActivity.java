/*
 * Shows payment locations in a list fragment. From there it opens either a detail screen for one
 * location or a map of the whole list, passing along whether the user arrived from before login.
 * onCreate reads that prelogin flag before initViews, because initViews hides the empty view only
 * in that case. A custom message is shown only when the flag is false.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;

import entity.PaymentLocation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.PaymentLocation.PaymentDetailActivity;
import com.solsavo.scm_mobile.activity.PaymentLocation.MellaVexMapActivity;

import java.util.ArrayList;

public class MellaVexActivity extends BaseActivity implements MellaVexFragment.OnLocationSelectedListener
{
	TextView titleText,backButton;
	FragmentTransaction fragmentTransaction;
	FragmentManager fragmentManager = getSupportFragmentManager();
	boolean preLogin;
	MellaVexFragment listFragment;
	RelativeLayout contentLayout,emptyLayout;

	/**
	 * Finds the views, sets the localized title and places the list fragment in the container
	 * under the MellaVex__List tag with a back-stack entry. The back control is wired to
	 * onBackPressed.
	 */
	private void initViews()
	{
        titleText = findViewById(R.id.heading);
        backButton =findViewById(R.id.backImg);
        contentLayout=findViewById(R.id.act_root);
		emptyLayout=findViewById(R.id.emptyview);
		listFragment =new MellaVexFragment();
        titleText.setText(getDbHelper().getConfigValue("ML_PayLocation_PayLocation",getLanguage()));
		fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.linearLayout, listFragment, "MellaVex__List");
		fragmentTransaction.setTransition(4097);
		fragmentTransaction.addToBackStack("MellaVex__List");
		fragmentTransaction.commit();
        contentLayout.setVisibility(View.VISIBLE);
        // The empty view is hidden only for the prelogin entry; otherwise its visibility is left
        // as the layout defines it.
        if(preLogin){
            emptyLayout.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
	}

	/**
	 * Starts the detail screen with the selected location and the same prelogin flag this screen
	 * received.
	 */
	@Override
	public void onLocationClicked(PaymentLocation model)
	{
		//Navigate to details page
		try
		{
			Intent intent = new Intent(MellaVexActivity.this, PaymentDetailActivity.class);
			intent.putExtra("prelogin", preLogin);
			intent.putExtra("mellavex", model);
			startActivity(intent);
		}
		catch (Exception e)
		{
			e. printStackTrace();
		}
	}

	/**
	 * The default handling runs first and may pop the list's back-stack entry, but finish()
	 * follows regardless, so one back press leaves this screen.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(2131427371);
		try
		{
			this.initActivity(this);
			initSpeechButton();
			// Defaults to false when the extra is absent, which also makes the custom message
			// below appear.
			preLogin = getIntent().getBooleanExtra("prelogin", false);
			initViews();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		if (!this.preLogin) {
            this.showCustomMessage(20);
        }
	}

	/**
	 * Hands the whole list and the prelogin flag to the map screen.
	 */
	@Override
	public void showLocationsOnMap(ArrayList<PaymentLocation> locationList)
	{
		try {
		Intent intent = new Intent(MellaVexActivity.this, MellaVexMapActivity.class);
		intent.putExtra("prelogin", preLogin);
		intent.putExtra("mellavexList", locationList);
		startActivity(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
