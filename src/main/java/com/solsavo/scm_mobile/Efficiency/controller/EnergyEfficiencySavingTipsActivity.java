/*
 * Shows the energy-saving tips list and, on top of it, the detail of a chosen tip, both as
 * fragments stacked in one container. The list fragment calls onTipSelected to add a detail
 * fragment, and the detail fragment calls shareTip. Recognised speech is matched against whichever
 * of the two fragments is found visible. onBackPressed uses the top fragment to decide between
 * closing the activity and returning to the list. The sub-module popup switches modules through
 * EnergyEfficiencyActivity.startModule.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.menu.MenuItem2;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.IntentKeys;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

import models.SavingTip;

public class EnergyEfficiencySavingTipsActivity extends BaseActivity implements
        EnergySavingTipsFragment.SavingTipsListener, EfficiencySavingTipsFragment.ShareListener {

    TextView headerTitle;
    RelativeLayout listContainer;
    RelativeLayout moduleBar = null;
    EnergySavingTipsFragment tipsFragment;
    TextView backButton;

    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager = getSupportFragmentManager();
    GlobalAccess appContext;
    public ArrayList<SavingTip> savedTips = new ArrayList<>();
    SharedprefStorage prefStorage;
    String savedPreference;
    ScmDBHelper dbHelper7=null;

    /**
     * The list fragment is put on the back stack, so a plain back press would pop it and leave the
     * container empty. That is why onBackPressed finishes the activity instead when the list is on
     * top.
     */
    private void initViews() {

        headerTitle = (TextView)findViewById(R.id.headertitle);
        backButton = (TextView)findViewById(R.id.Menu_backbutton);
        listContainer = (RelativeLayout)findViewById(R.id.contentContainer2);
        moduleBar = (RelativeLayout)findViewById(R.id.sub_module_placeholder);
        backButton.setOnClickListener(backClickListener);

        listContainer.setVisibility(View.VISIBLE);

        tipsFragment=new EnergySavingTipsFragment();
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentContainer, tipsFragment,"EnergySavingTipsFragment");
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("EnergySavingTipsFragment");
        fragmentTransaction.commit();

    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            onBackPressed();

        }
    };

    /**
     * The detail is added over the list rather than replacing it, so tipsFragment stays alive for
     * onBackPressed to call toggleSort on. The list's search button is hidden first. arg0 and arg1
     * pass through unchanged as the position and previoussavedtips arguments.
     */
    @Override
    public void onTipSelected(int arg0, int arg1) {
        try{

            tipsFragment.searchButton.setVisibility(View.GONE);

            fragmentTransaction=fragmentManager.beginTransaction();
            Bundle selected=new Bundle();
            selected.putInt("position", arg0);
            selected.putInt("previoussavedtips", arg1);
            Fragment childFragemt=new EfficiencySavingTipsFragment();
            childFragemt.setArguments(selected);
            fragmentTransaction.add(R.id.contentContainer,childFragemt, "EnergyEfficiencySavingTipsDetailFragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEfficiencySavingTipsDetailFragment");
            fragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the name and the three description strings are shared; tipId is not used.
     */
    @Override
    public void shareTip(int tipId, String tipName, String tipShortDesc, String tipDescDetails, String tipDescLongDetails) {
        IntentKeys.utilities.shareContent(this, tipName, tipShortDesc, tipDescDetails, tipDescLongDetails);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with a successful result carries speech results, and the first
        // alternative, lower-cased, drives the commands. A missing or empty result list throws
        // inside the try.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {
                EnergySavingTipsFragment energysavingtipsfrag=(EnergySavingTipsFragment)getSupportFragmentManager().findFragmentByTag("EnergySavingTipsFragment");
                EfficiencySavingTipsFragment efficiencysavingtipsfrag=(EfficiencySavingTipsFragment)getSupportFragmentManager().findFragmentByTag("EnergyEfficiencySavingTipsDetailFragment");
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String spokenText = thingsYouSaid.get(0).toLowerCase();
                if(energysavingtipsfrag!=null && energysavingtipsfrag.isVisible())
                {
                    // On the list, "search" reveals the fragment's search layout.
                    if(spokenText.contains("search"))
                    {
                        energysavingtipsfrag.searchLayout.setVisibility(View.VISIBLE);
                    }
                    else if (spokenText.contains("back")) {
                        onBackPressed();
                    }
                    else
                    {
                        handleVoiceCommand(spokenText);
                    }
                }
                else
                {
                    if(efficiencysavingtipsfrag!=null && efficiencysavingtipsfrag.isVisible())
                    {
                        // Like and share trigger the detail fragment's buttons as if tapped, gated
                        // by the Efficiency.Like and Efficiency.Register config flags
                        // respectively.
                        if((spokenText.contains("like")) && getDbHelper().isConfigEnabled("Efficiency.Like"))
                        {
                            efficiencysavingtipsfrag.likeButton.performClick();
                        }
                        else if((spokenText.contains("share")) && getDbHelper().isConfigEnabled("Efficiency.Register"))
                        {
                            efficiencysavingtipsfrag.shareButton.performClick();
                        }
                        else if(spokenText.contains("register")) {
                            if (efficiencysavingtipsfrag.addTipButton.getVisibility() == View.VISIBLE) {

                                if (efficiencysavingtipsfrag.addTipButton.isEnabled()) {
                                    efficiencysavingtipsfrag.addTipButton.performClick();
                                } else {
                                    Toast.makeText(this, "Already registered", Toast.LENGTH_LONG).show();

                                }


                            }

                        }
                        else if (spokenText.contains("back")) {
                            onBackPressed();
                        }
                        else
                        {
                            handleVoiceCommand(spokenText);
                        }
                    }

                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * findFragmentById returns the most recently added fragment in the container, so the top
     * fragment decides the outcome. The list closes the activity. A tip detail first calls
     * toggleSort on the list, then pops back to it. Anything else uses the default back behaviour.
     * Failures are printed and the press is dropped.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            if (detailFragment instanceof EnergySavingTipsFragment) {
                finish();
            } else if (detailFragment instanceof EfficiencySavingTipsFragment) {
                tipsFragment.toggleSort();
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.energysavingtips_activity);

        try {
            // Setup failures are printed and onCreate carries on, so initViews and the popup still
            // run.
            appContext = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(this);
            dbHelper7=ScmDBHelper.getInstance(this);
            savedPreference = prefStorage.getValue(IntentKeys.utilities.getLanguageCodeKey());
            initActivity(this);
            initSpeechButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews();
        // The popup preselects 2, the saving-tips index in startModule.
        showCustomMessage(11, true, subModuleListener, 2);
    }
    private MenuPopupBuilder.MenuItemClickListener subModuleListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 module) {
            // Passes false as the pre-login flag, since startModule opens this activity only when
            // the module bar is shown.
            EnergyEfficiencyActivity.startModule(EnergyEfficiencySavingTipsActivity.this, false, module.getAction());
        }
    };
}
