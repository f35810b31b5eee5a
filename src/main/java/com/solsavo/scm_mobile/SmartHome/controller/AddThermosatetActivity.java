/*
 * Runs the flow for adding thermostats inside one fragment container. onCreate sets the layout and
 * calls initViews, which sets the title, binds back, translates the views and adds
 * AddThermostatFragment. When that fragment reports selected devices through onDevicesSelected, a
 * ThermostatFragment replaces it and receives the device list as JSON. onBackPressed finishes from
 * the list fragment or pops back to it from ThermostatFragment. onActivityResult handles speech
 * results and returned fan values.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.menu.MenuItem2;
import app.thermostat.fan.NestThermostatDetailsFragment;
import smarthome.detail.ThermostatFragment;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import org.json.JSONArray;

import java.util.ArrayList;

public class AddThermosatetActivity extends ThermoBaseActivity implements AddThermostatFragment.AddDeviceListener
{
    /**
     * Result code compared in onActivityResult to recognise a returned fan value under request
     * code 100.
     */
    public static int valueResultCode = 201;
    TextView titleView6, backButton2;
    /**
     * Reassigned on every transaction; onActivityResult reads fragmentManager, so it relies on
     * showThermostatList having run from onCreate.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    // set callback for back press for Tool bar
    private View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            onBackPressed();
        }
    };


    private void initViews()
    {
        titleView6 = (TextView) findViewById(R.id.deviceListTitleText);
        backButton2 = (TextView) findViewById(R.id.back_button_text);
        // A stored numeric setting of 1 selects the Nest variant of the title label; any other
        // value gets the generic title.
        if(SCMUtils.getStoredNumericSetting()!=1) {
            titleView6.setText(getDbHelper().getLabelText(getString(R.string.str_addthermotitle),getLanguage()));
        }else{
            titleView6.setText(getDbHelper().getLabelText(getString(R.string.str_addthermotitle_nest),getLanguage()));
        }
        // bind back click listener
        backButton2.setOnClickListener(backClickListener);

        final View fragView = findViewById(android.R.id.content);
        getGlobalAccess().translateViews(((ViewGroup) fragView));

        showThermostatList();
    }

    private void showThermostatList()
    {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        AddThermostatFragment addThermostatFragment = new AddThermostatFragment();
        addThermostatFragment.setArguments(new Bundle());
        // The first fragment is added rather than replaced and put on the back stack under the
        // same tag.
        fragmentTransaction.add(R.id.thermo_frm_container,addThermostatFragment,"thermo_list_fragment" );
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("thermo_list_fragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onDevicesSelected(JSONArray jsondeivceId)
    {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        ThermostatFragment addThermostatFragment = new ThermostatFragment();
        Bundle bundle = new Bundle();
        // The selected device ids reach ThermostatFragment as one JSON string under
        // THERMO_DEVICE_LIST.
        bundle.putString("THERMO_DEVICE_LIST",jsondeivceId.toString());
        addThermostatFragment.setArguments(bundle);
       // Replace swaps the list out of the container, and the back stack entry lets
       // onBackPressed's popBackStack return to it.
       fragmentTransaction.replace(R.id.thermo_frm_container,addThermostatFragment,"add_thermo_fragment" );
       fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("add_thermo_fragment");
       fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Request code 100 covers two results: RESULT_OK with recognizer matches, and
        // valueResultCode with a fan value.
        if (requestCode == 100)
        {
            if (resultCode == RESULT_OK && intent != null)
            {
                ArrayList<String> spoken = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // The first recognition match is lowercased, so "Add Devices" also matches the
                // phrase below.
                String spoken_result = spoken.get(0).toLowerCase();
                if (spoken_result.contains("add devices"))
                {
                    Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.thermo_frm_container);

                    if(currentFragment instanceof AddThermostatFragment){
                        AddThermostatFragment addThermostatFragment = (AddThermostatFragment) currentFragment;
                        // The voice command triggers the same click as tapping the fragment's
                        // add-thermostat layout.
                        addThermostatFragment.addThermostatLayout.performClick();
                    }
                }
            }

            // The fan value is written into the fragment tagged nest_fragment, but only when the
            // back stack has entries and that fragment is found.
            if (resultCode == valueResultCode && fragmentManager.getBackStackEntryCount() > 0)
            {
                NestThermostatDetailsFragment nestThermostatDetailsFragment = (NestThermostatDetailsFragment) fragmentManager.findFragmentByTag("nest_fragment");
                if (nestThermostatDetailsFragment != null)
                {
                    if (intent.hasExtra("VALUE"))
                        nestThermostatDetailsFragment.getFanValueText().setText(intent.getStringExtra("VALUE"));
                }
            }
        }
    }

    /**
     * Any fragment in the container that is neither of these two types makes back do nothing.
     */
    @Override public void onBackPressed()
    {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.thermo_frm_container);
        if(currentFragment instanceof AddThermostatFragment){
            finish();
        }else if(currentFragment instanceof ThermostatFragment){
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.thermo_layout);
        initActivity(this);
        initSpeechButton();
        initViews();
        // Shows custom message 7, whose menu selections go to efficiencyListener.
        showCustomMessage(7,true, efficiencyListener);
    }
    MenuPopupBuilder.MenuItemClickListener efficiencyListener = new MenuPopupBuilder.MenuItemClickListener(){
        @Override
        public void onItemSelected(MenuItem2 item) {
            // Menu action 52 opens EnergyEfficiencyActivity with sub-module 1 preselected.
            if(item.getAction() == 52){
                Intent intent = new Intent(AddThermosatetActivity.this, EnergyEfficiencyActivity.class);
                intent.putExtra("defaultSubModuleSelected",1);
                startActivity(intent);
            }
        }
    };
}
