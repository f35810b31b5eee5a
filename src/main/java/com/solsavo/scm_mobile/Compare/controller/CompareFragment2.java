/*
 * Shows a chooser of water, power and gas comparison tiles and hands the picked service to the
 * hosting activity. onAttach casts the activity to OnTabSelectedListener. onCreateView loads
 * preferences, the database helper and the saved meter-type list, finds the tiles, and then lets
 * showAvailableTabs reveal and count them. When exactly one tile is shown, that service opens at
 * once and the activity finishes; otherwise each tile click hides the soft keyboard and calls the
 * matching listener method. Each setup stage catches and prints its own exceptions, so later
 * stages still run after an earlier one fails.
 */
package com.solsavo.scm_mobile.Compare.controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.List;

public class CompareFragment2 extends Fragment {

    /**
     * Tile containers. Only water, power and gas start a comparison, and extraLayout is hidden in
     * onCreateView.
     */
    RelativeLayout waterLayout, powerLayout, gasLayout, extraLayout;

    TextView powerText, waterText, gasText;

    SharedprefStorage prefStorage;
    String userKey;
    OnTabSelectedListener listener;
    /**
     * Meter-type codes split from the saved preference. This stays null if reading the preference
     * throws.
     */
    List selectedServices=null;
    ScmDBHelper dbHelper = null;
    /**
     * showAvailableTabs sets the shown flags and onCreateView reads them to pick the tile to
     * auto-open.
     */
    boolean init = false, powerShown = false, waterShown = false, gasShown = false;
    /**
     * Number of tiles made visible by the latest showAvailableTabs call.
     */
    int visibleCount = 0;
    GlobalAccess globalAccess;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns this view and the framework attaches
        // it.
        final View view = inflater.inflate(R.layout.compare_fragment_layout,
                container, false);
        try {
            prefStorage = SharedprefStorage.getInstance(getActivity());
            dbHelper = ScmDBHelper.getInstance(getActivity());
            // The language code, used as the second key for every config text lookup.
            userKey = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            // Saved meter-type letters (W, E, G) that limit which services may show.
            selectedServices=ScmAppSettings.utilities.splitToList(prefStorage.getValue(ScmAppSettings.utilities.getMeterTypeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            waterLayout = view
                    .findViewById(R.id.linear_water);
            powerLayout = view
                    .findViewById(R.id.rel_power);
            gasLayout = view
                    .findViewById(R.id.rel_gas);
            extraLayout = view
                    .findViewById(R.id.linear_extra);


            powerText = (TextView) view.findViewById(R.id.textView_power);
            waterText = (TextView) view.findViewById(R.id.textView_water);
            gasText = (TextView) view.findViewById(R.id.textView_gas);

            // The extra tile never appears on this screen.
            extraLayout.setVisibility(View.GONE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run after the views are found above, since it changes their visibility and text.
        showAvailableTabs();
        try {


            // With a single available service, open it directly and close this chooser
            if (visibleCount == 1) {
                // For example, if only Gas passes both checks, visibleCount is 1 and gasShown is
                // true, so openGasCompare runs and the host activity closes.
                if (powerShown) {
                    listener.openPowerCompare();
                }
                if (waterShown) {
                    listener.openWaterCompare();
                }
                if (gasShown) {
                    listener.openGasCompare();
                }
                // The setup below still runs on this view after finish is called.
                getActivity().finish();
            }
            waterLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Dropping the keyboard first keeps it from lingering over the
                            // comparison screen that opens next.
                            hideKeyboard();
                            listener.openWaterCompare();

                        }
                    });
            powerLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideKeyboard();
                            listener.openPowerCompare();


                        }
                    });
            gasLayout
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            hideKeyboard();
                            listener.openGasCompare();


                        }
                    });
            // Runs last, so the whole inflated tree, including the config labels set above, goes
            // through translateViews.
            globalAccess.translateViews((ViewGroup) view);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Each tile becomes visible only when its config switch is enabled and the selected-services
     * list passes isEmptyOrContains for its letter. The tile label comes from the config value
     * keyed by a string resource and the language code.
     */
    private void showAvailableTabs(){
        // Resetting the count means a repeated call counts the tiles again rather than adding to
        // the old total.
        visibleCount = 0;

        try {


            if (dbHelper.isConfigEnabled("Water") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices,"W")) {
                waterLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                waterShown = true;
                waterText.setText(dbHelper.getConfigValue(getString(R.string.home_tile_compare_water),userKey));
            }

            if (dbHelper.isConfigEnabled("Power") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices,"E")) {
                powerLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                powerShown = true;
                powerText.setText(dbHelper.getConfigValue(getString(R.string.home_tile_compare_power),userKey));
            }

            if (dbHelper.isConfigEnabled("Gas") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices,"G")) {
                gasLayout.setVisibility(View.VISIBLE);
                visibleCount++;
                gasShown = true;
                gasText.setText(dbHelper.getConfigValue(getString(R.string.home_tile_compare_gas),userKey));
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uses the decor view's window token, so it works whichever view in the window holds focus.
     * Flag 0 requests no special hide behaviour.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getWindow()
                .getDecorView().getWindowToken(), 0);

    }

    /**
     * The host activity must implement this. Each method opens the comparison for one service.
     */
    public interface OnTabSelectedListener {
        void openPowerCompare();

        void openWaterCompare();

        void openGasCompare();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is rethrown with a message that names the activity, so a host without
            // the interface fails while the fragment attaches.
            listener = (OnTabSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnTabSelectedListener");
        }
    }
}
