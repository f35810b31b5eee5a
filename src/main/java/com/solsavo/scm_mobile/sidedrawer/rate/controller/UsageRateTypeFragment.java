/*
 * Shows a picker of utility rate rows (water, power, gas) and passes the user's choice to the
 * hosting activity through RateTypeListener. onAttach binds the activity as the listener.
 * onCreateView reads preferences and the config database and finds the views, then
 * showEnabledRates reveals and counts each row whose checks pass. When exactly one row is
 * revealed, its rate opens at once instead of waiting for a tap. A tap on a row hides the soft
 * keyboard before calling the listener.
 */
package com.solsavo.scm_mobile.sidedrawer.rate.controller;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

public class UsageRateTypeFragment extends Fragment {
    /**
     * Set in onAttach from the hosting activity; every row tap and the single-row auto-open go
     * through it.
     */
    RateTypeListener listener = null;
    GlobalAccess globalAccess = null;
    SharedprefStorage sharedprefStorage;
    /**
     * Holds the value stored under the language-code preference key and is passed as the second
     * argument to getConfigValue when row labels are looked up.
     */
    String accountNumber;
    RelativeLayout waterLayout, powerLayout, gasLayout;
    TextView waterText, powerText, gasText;
    /**
     * Meter types split from the stored preference; each row is tested with isEmptyOrContains
     * against one letter, W for water, E for power and G for gas.
     */
    List serviceList = null;
    ScmDBHelper dbHelper = null;
    boolean hasOtherFlag = false, hasPower = false, hasWater = false, hasGas = false;
    /**
     * Rows revealed by the last showEnabledRates call, reset to zero at its start; the has* flags
     * beside it are only ever set to true.
     */
    int enabledCount = 0;

    public interface RateTypeListener {
        void showWaterRate();
        void showPowerRate();
        void showGasRate();
    }

    /**
     * A row needs its utility flag, its ".Rate" flag and a passing service-list test; it is then
     * made visible, counted, flagged and labelled from config. One try wraps all three checks, so
     * an exception in the water check also skips power and gas.
     */
    private void showEnabledRates() {
        enabledCount = 0;
        try {
            if (dbHelper.isConfigEnabled("Water") && dbHelper.isConfigEnabled("Water.Rate")
                    && ScmAppSettings.Companion.isEmptyOrContains(serviceList, "W")) {
                waterLayout.setVisibility(View.VISIBLE);
                enabledCount++;
                hasWater=true;
                waterText.setText(dbHelper.getConfigValue(getString(R.string.ML_Tips_Water), accountNumber));
            }
            if (dbHelper.isConfigEnabled("Power") && dbHelper.isConfigEnabled("Power.Rate")
                    && ScmAppSettings.Companion.isEmptyOrContains(serviceList, "E")) {
                powerLayout.setVisibility(View.VISIBLE);
                enabledCount++;
                hasPower = true;
                powerText.setText(dbHelper.getConfigValue(getString(R.string.ML_Tips_Energy), accountNumber));
            }
            if (dbHelper.isConfigEnabled("Gas") && dbHelper.isConfigEnabled("Gas.Rate")
                    && ScmAppSettings.Companion.isEmptyOrContains(serviceList, "G")) {
                gasLayout.setVisibility(View.VISIBLE);
                enabledCount++;
                hasGas = true;
                gasText.setText(dbHelper.getConfigValue(getString(R.string.ML_Tips_Gas), accountNumber));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Activity context) {
        super.onAttach(context);
        try{
        // The cast requires the host to implement RateTypeListener, so a host that does not fails
        // here at attach time rather than on the first tap.
        listener = (RateTypeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.bl_rateselect_fragment_a, container, false);
        try {
            // Preferences, database and application object are fetched before the views because
            // showEnabledRates below reads dbHelper, serviceList and accountNumber.
            sharedprefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper   = ScmDBHelper.getInstance(getActivity());
            accountNumber = sharedprefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
            globalAccess= (GlobalAccess) getActivity().getApplicationContext();
            serviceList = ScmAppSettings.Companion.splitToList(sharedprefStorage.getValue(ScmAppSettings.Companion.getMeterTypeKey()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            waterLayout = v.findViewById(R.id.water_layout);
            powerLayout = v.findViewById(R.id.power_layout);
            gasLayout = v.findViewById(R.id.gas_layout);

            waterText = v.findViewById(R.id.water);
            powerText = v.findViewById(R.id.power);
            gasText = v.findViewById(R.id.gas);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            showEnabledRates();
            // with a single enabled rate, open it directly
            if (enabledCount == 1) {
                if (hasPower) {
                    listener.showPowerRate();
                }
                if (hasWater) {
                    listener.showWaterRate();
                }

                if (hasGas) {
                    listener.showGasRate();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            waterLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Each row handler hides the keyboard first, then calls the listener, and
                        // swallows any exception so a failing tap does not escape the click
                        // handler.
                        hideKeyboard();
                        listener.showWaterRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            powerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.showPowerRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            gasLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.showGasRate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs on the whole inflated tree after the labels are set; it is outside any try, so an
        // exception here leaves onCreateView.
        globalAccess.translateViews((ViewGroup) v);
        return  v;
    }
    /**
     * Uses the activity's decor-view window token, so the fragment must be attached; flag 0 asks
     * for no special hide behaviour.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager =  (InputMethodManager) getActivity().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }
}
