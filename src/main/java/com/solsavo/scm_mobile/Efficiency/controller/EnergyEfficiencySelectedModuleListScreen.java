/*
 * Lists the items of one efficiency module and shows a selected item's detail on top, both as
 * fragments in one container. The module index and pre-login flag from the intent configure the
 * list fragment and are copied into each detail fragment. They also decide whether the module bar
 * and sub-module popup appear. startModule opens this screen for indexes 0, 1, 3 and 4, and for 2
 * in pre-login mode. Speech results and back presses act on whichever fragment is visible or on
 * top.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.budget.rank.EnergyEfficiencyDetailFragment;
import app.menu.MenuItem2;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.IntentKeys;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

public class EnergyEfficiencySelectedModuleListScreen extends BaseActivity implements EnergyEfficiencyFragment.EnergyEfficiencyListener {

    TextView headerTitle,headerSubtitle;
    RelativeLayout listContainer;
    RelativeLayout moduleBar = null;
    EnergyEfficiencyFragment rebatesFragment;

    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager = getSupportFragmentManager();
    GlobalAccess appContext;
    public ArrayList savedItems = new ArrayList();
    SharedprefStorage prefStorage;
    String savedPreference;
    ScmDBHelper dbHelper8=null;

    private int selectedModule = 0;
    private boolean hideModuleBar = false;

    private void readIntentExtras()
    {
        Intent bundle = getIntent();
        selectedModule = bundle.getIntExtra("selectedModule", 0);
        hideModuleBar = bundle.getBooleanExtra(IntentKeys.utilities.getIsPreLoginKey(), false);
    }

    /**
     * Needs readIntentExtras to have run first, because the list fragment's arguments come from
     * selectedModule and hideModuleBar. The back click listener goes on the Menu_backbutton view.
     */
    private void initViews() {
        headerSubtitle = (TextView)findViewById(R.id.headertitle);
        headerTitle = (TextView)findViewById(R.id.Menu_backbutton);
        listContainer = (RelativeLayout)findViewById(R.id.contentContainer2);
        moduleBar = (RelativeLayout)findViewById(R.id.sub_module_placeholder);
        headerTitle.setOnClickListener(backClickListener);

        listContainer.setVisibility(View.VISIBLE);
        Bundle bundle = new Bundle();
        bundle.putInt("selectedModule", selectedModule);
        bundle.putBoolean(IntentKeys.utilities.getIsPreLoginKey(), hideModuleBar);
        rebatesFragment=new EnergyEfficiencyFragment();
        rebatesFragment.setArguments(bundle);
        fragmentTransaction=fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentContainer, rebatesFragment,"Energyefficiency_rebates_Fragment");
        fragmentTransaction.setTransition(4097);
        // Because the list is on the back stack, onBackPressed finishes the activity rather than
        // popping when the list is on top.
        fragmentTransaction.addToBackStack("Energyefficiency_rebates_Fragment");
        fragmentTransaction.commit();

    }

    private void updateModuleBarVisibility() {
        if (hideModuleBar) {
            moduleBar.setVisibility(View.GONE);
        } else {
            moduleBar.setVisibility(View.VISIBLE);
        }
    }
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v)
        {
            onBackPressed();

        }
    };
    /**
     * The detail is added over the list rather than replacing it, so rebatesFragment stays
     * available for onBackPressed. The list's search button is hidden first. The detail receives
     * the list position plus this screen's module index and pre-login flag.
     */
    @Override
    public void onModuleSelected(int arg0)
    {
        try{

            rebatesFragment.searchButton.setVisibility(View.GONE);
            fragmentTransaction=fragmentManager.beginTransaction();
            Bundle selected=new Bundle();
            selected.putInt("position", arg0);
            selected.putInt("selectedModule", selectedModule);
            selected.putBoolean(IntentKeys.utilities.getIsPreLoginKey(),hideModuleBar);
            Fragment childFragemt=new EnergyEfficiencyDetailFragment();
            childFragemt.setArguments(selected);
            fragmentTransaction.add(R.id.contentContainer,childFragemt, "EnergyEfficiencyDetailFragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEfficiencyDetailFragment");
            fragmentTransaction.commit();
        }catch(Exception e){
            e.printStackTrace();
        }

    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 with a successful result carries speech results; the first alternative,
        // lower-cased, is matched. On a visible detail, "enroll" or "add tips" triggers its action
        // button as if tapped.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {
                EnergyEfficiencyFragment rebatesFragment=(EnergyEfficiencyFragment)getSupportFragmentManager().findFragmentByTag("Energyefficiency_rebates_Fragment");
                EnergyEfficiencyDetailFragment energyEfficiencyDetailFragment=(EnergyEfficiencyDetailFragment) getSupportFragmentManager().findFragmentByTag("EnergyEfficiencyDetailFragment");
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String spokenText = thingsYouSaid.get(0).toLowerCase();
                if(energyEfficiencyDetailFragment!=null && energyEfficiencyDetailFragment.isVisible())
                {
                    if (spokenText.contains("enroll") || spokenText.contains("add tips") ) {
                        energyEfficiencyDetailFragment.actionButton.performClick();
                    }
                    else if (spokenText.contains("back")) {
                        onBackPressed();
                    }
                    else
                    {
                        handleVoiceCommand(spokenText);
                    }
                }
                // Not an else branch of the detail check above, so it is evaluated for every
                // utterance. "search" reveals the list's search layout.
                if(rebatesFragment!=null && rebatesFragment.isVisible()) {
                    if (spokenText.contains("search")) {
                        rebatesFragment.searchLayout.setVisibility(View.VISIBLE);
                    } else if (spokenText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(spokenText);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * The most recently added fragment in the container decides the outcome. The list closes the
     * activity. A detail first calls onSearchChanged on the list, then pops back to it. Anything
     * else uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        try {
            Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
            if (detailFragment instanceof EnergyEfficiencyFragment) {
                finish();
            } else if (detailFragment instanceof EnergyEfficiencyDetailFragment) {
                rebatesFragment.onSearchChanged();
                super.onBackPressed();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energysavingtips_activity);

        try {
            appContext = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(this);
            dbHelper8=ScmDBHelper.getInstance(this);
            savedPreference = prefStorage.getValue(IntentKeys.utilities.getLanguageCodeKey());
            initActivity(this);
            initSpeechButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Order matters: the intent extras feed initViews, and initViews binds moduleBar before
        // updateModuleBarVisibility uses it. The popup appears only when the bar is shown,
        // preselecting this module's index.
        readIntentExtras();
        initViews();
        updateModuleBarVisibility();
        if (!hideModuleBar) {
            showCustomMessage(11, true, subModuleListener, selectedModule);
        }
    }
    /**
     * Switches modules through startModule while keeping this screen's pre-login flag.
     */
    private MenuPopupBuilder.MenuItemClickListener subModuleListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 module) {
            EnergyEfficiencyActivity.startModule(EnergyEfficiencySelectedModuleListScreen.this, hideModuleBar, module.getAction());
        }
    };
}
