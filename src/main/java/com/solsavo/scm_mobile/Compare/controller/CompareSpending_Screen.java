/*
 * Hosts the compare chooser. onCreate sets the spending layout; initScreen then loads preferences
 * and the database helper, sets the header text, counts the enabled services and places a
 * CompareFragment2 under the tag "Compare_Fragment". As the fragment's OnTabSelectedListener, it
 * opens CompareSpendingActivity with a "TabSelected" extra of Water, Power or Gas. Speech results
 * with request code 100 are matched against those service words and "back", and any other phrase
 * goes to handleVoiceCommand. onBackPressed uses visibleTabCount and whether the chooser is
 * visible to choose between finishing and popping the back stack.
 */
package com.solsavo.scm_mobile.Compare.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.base.BaseActivity;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.List;

public class CompareSpending_Screen extends BaseActivity implements View.OnClickListener, CompareFragment2.OnTabSelectedListener {

    /**
     * Fetched once when the activity object is built, then reused by initScreen and onBackPressed.
     */
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction transaction;
    /**
     * Counted with the same checks CompareFragment2.showAvailableTabs uses, so it matches the
     * fragment's tile count. onBackPressed reads it.
     */
    int visibleTabCount = 0;
    private GlobalAccess globalAccess7;
    private SharedprefStorage prefStorage;
    private ScmDBHelper dbHelper5 = null;
    /**
     * The language code, used as the key for config text lookups.
     */
    private String preferenceKey;
    List selectedServices = null;
    TextView titleText;

    private TextView headerText8;

    private void initScreen() {
        try {
            globalAccess7 = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(CompareSpending_Screen.this);
            dbHelper5 = ScmDBHelper.getInstance(CompareSpending_Screen.this);
            preferenceKey = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            selectedServices = ScmAppSettings.utilities.splitToList(prefStorage.getValue(ScmAppSettings.utilities.getMeterTypeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {

            headerText8 = (TextView) findViewById(R.id.header_textview);
            setTitleView((TextView) findViewById(R.id.title_textView));
            titleText = (TextView) findViewById(R.id.titlebar_text);


            initSpeechButton();
            headerText8.setText(dbHelper5.getConfigValue(getString(R.string.lbl_scm_compare_title), preferenceKey));
            // For example, with Water and Gas enabled and the saved list holding W and G, the
            // count ends at 2.
            if (dbHelper5.isConfigEnabled("Water") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "W")) {
                visibleTabCount++;
            }
            if (dbHelper5.isConfigEnabled("Power") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "E")) {
                visibleTabCount++;
            }
            if (dbHelper5.isConfigEnabled("Gas") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "G")) {
                visibleTabCount++;
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            transaction = fragmentManager.beginTransaction();
            // The tag lets onBackPressed and onActivityResult find the chooser again.
            transaction.replace(R.id.fragmentContainer, new CompareFragment2(), "Compare_Fragment");
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // commit schedules the transaction rather than running it at once. The fragment
            // therefore translates its own views, and this translateViews call covers the
            // activity's views.
            transaction.commit();
            View rootView = findViewById(android.R.id.content);
            globalAccess7.translateViews((ViewGroup) rootView);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }


    }

    private void applyLayout() {
        try {
            setContentView(R.layout.spending_layout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openGasCompare() {
        try {

            Intent intent = new Intent(this, CompareSpendingActivity.class);
            intent.putExtra("TabSelected", "Gas");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the speech recognizer
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            // Looked up by tag. It is null when the chooser is not attached, and the visibility
            // check below handles that.
            Fragment compareFragment = (CompareFragment2) getFragmentManager().findFragmentByTag("Compare_Fragment");
            ArrayList<String> result = data.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
            // The first recognizer result is lower-cased, so the word checks ignore case.
            String spokenText = result.get(0).toLowerCase();
            try {
                // Matching order is water, gas, power, then back. For example, "go back to water"
                // opens the water comparison, because water is tested first.
                if (compareFragment != null && compareFragment.isVisible()) {
                    if (spokenText.contains("water") && dbHelper5.isConfigEnabled("Water") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "W")) {
                        openWaterCompare();
                    } else if (spokenText.contains("gas") && dbHelper5.isConfigEnabled("Gas") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "G")) {
                        openGasCompare();
                    } else if (spokenText.contains("power") && dbHelper5.isConfigEnabled("Power") && ScmAppSettings.utilities.isEmptyOrContains(selectedServices, "E")) {
                        openPowerCompare();
                    } else if (spokenText.contains("back")) {
                        onBackPressed();
                    } else {
                        // Phrases that match no enabled service go to handleVoiceCommand.
                        handleVoiceCommand(spokenText);
                    }
                } else {
                    // When the chooser is not visible, only "back" is handled here.
                    if (spokenText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(spokenText);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment compareFragment = (CompareFragment2) fragmentManager.findFragmentByTag("Compare_Fragment");
            // When the chooser is showing, back closes the activity.
            if (compareFragment != null && compareFragment.isVisible()) {
                finish();
            } else if (visibleTabCount == 1) {
                finish();
            } else {
                // Pops a fragment if one was added to the back stack; otherwise it falls back to
                // the default back behaviour.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();

                } else {
                    super.onBackPressed();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Any view that uses this activity as its click listener acts as a back button.
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // applyLayout must come first, because initScreen looks up views in that layout.
        applyLayout();
        initScreen();

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // initActivity runs on every resume. Its failures are printed and do not stop the
            // resume.
            initActivity(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openPowerCompare() {
        try {
            Intent intent = new Intent(this, CompareSpendingActivity.class);
            // The receiving activity reads the "TabSelected" extra, and the value matches the
            // service word used in the config checks.
            intent.putExtra("TabSelected", "Power");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openWaterCompare() {
        try {
            Intent intent = new Intent(this, CompareSpendingActivity.class);
            intent.putExtra("TabSelected", "Water");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
