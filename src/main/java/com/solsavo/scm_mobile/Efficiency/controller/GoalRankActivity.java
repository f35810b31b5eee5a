/*
 * Hosts two tabs, an annual goal view and a rank view, in one fragment container, and routes taps,
 * voice results, dialog actions and back presses between them. setupViews loads the goal tab
 * first, fills the goal header from stored config, and wires the two tab buttons so they swap
 * fragments and recolor the header through updateTabHighlight. Selecting an item or tapping the
 * layout pushes a detail screen and hides the moduleOption view, and onBackPressed shows that view
 * again when leaving such a screen. Back from either tab closes the activity. All navigation goes
 * through one FragmentManager and reuses the fragmentTransaction field, starting a fresh
 * transaction each time.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.budget.rank.BudgetRankFragment;
import app.budget.rank.EfficiencyTipFragment;
import app.menu.MenuItem2;
import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

public class GoalRankActivity extends BaseActivity implements AnnualGoalFragment.GoalListener {
    ScmDBHelper dbHelper = null;

    public LinearLayout annualGoalButton;
    public LinearLayout rankButton;
    GlobalAccess globalAccess;
    SharedprefStorage sharedPrefs;
    TextView annualGoalLabel;
    TextView goalValueText;
    FragmentTransaction fragmentTransaction;
    RelativeLayout contentLayout;
    RelativeLayout headerLayout;
    /**
     * Obtained while the activity is constructed. Every transaction in this class goes through it,
     * and the tags given to the tab fragments here are what onActivityResult later looks up.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    TextView titleText;
    TextView backButton;
    /**
     * Read from shared preferences in onCreate and used as the key for the config lookups in
     * setupViews. It stays null if the setup block in onCreate throws before reaching it.
     */
    String accountNumber;
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    private MenuPopupBuilder.MenuItemClickListener moduleSelectListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(final MenuItem2 item) {
            EnergyEfficiencyActivity.startModule(GoalRankActivity.this, false, item.getAction());
        }
    };

    /**
     * Pushes an EfficiencyTipFragment that receives the chosen index under "position". Because
     * that fragment is neither tab fragment, back leaves it through super.onBackPressed, which
     * also makes moduleOption visible again.
     */
    @Override
    public void onItemSelected(int position) {
        try {
            findViewById(R.id.moduleOption).setVisibility(View.GONE);
            AppLog.debug("GoalRankActivity", "position: " + position);
            fragmentTransaction = fragmentManager.beginTransaction();

            // Create the fragment and set the argument before adding it
            Fragment annuallyDetailsFragment = new EfficiencyTipFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            annuallyDetailsFragment.setArguments(args);

            // Replace the current fragment with the annually details fragment
            fragmentTransaction.replace(R.id.screen_fragment_container, annuallyDetailsFragment);
            // 4097 equals FragmentTransaction.TRANSIT_FRAGMENT_OPEN, the standard open animation.
            // Every transaction in this class uses the same value.
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("Budgetmybill_annuallydetails_Fragment");
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the views, shows the goal tab and wires both tab buttons. It reads accountNumber for
     * its config lookups, so onCreate must set that first.
     */
    private void setupViews() {
        titleText = (TextView) findViewById(R.id.txt_topHeader);
        backButton = (TextView) findViewById(R.id.imgBack);
        contentLayout = findViewById(R.id.footerFrame);
        headerLayout = findViewById(R.id.headerFrame);
        annualGoalButton = findViewById(R.id.annualgoal_bg);
        rankButton = findViewById(R.id.rank_bg);
        annualGoalLabel = findViewById(R.id.txt_annualgoal);
        goalValueText = findViewById(R.id.value_rank);
        backButton.setOnClickListener(backClickListener);


        contentLayout.setVisibility(View.VISIBLE);

        // The first tab is pushed onto the back stack. onBackPressed finishes whenever a tab
        // fragment is current, so back never pops this entry.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.screen_fragment_container, new AnnualGoalFragment(), "budgetmybill_annual_fragment");
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("Budgetmybill_AnnualGoalFragment");
        fragmentTransaction.commit();
        updateTabHighlight(false);


        // The header is filled only when the feature is enabled and the stored value holds a
        // comma; otherwise the layout's own text remains. Example: "a,b,42" splits into three
        // parts, goalValueText shows "42", and annualGoalLabel shows the year_value config.
        if (getDbHelper().isFeatureEnabled("Efficiency.Goal")) {
            String data = getDbHelper().getConfigValue(getString(R.string.ProgramCompareData), accountNumber);
            if (!data.equalsIgnoreCase("") && data.contains(",")) {
                String[] commaValues = data.split(",");
                annualGoalLabel.setText(getDbHelper().getConfigValue(getString(R.string.year_value), accountNumber));
                goalValueText.setText(commaValues[2]);

            }
        }

        // Each tap replaces the container and pushes a new entry, so switching tabs repeatedly
        // stacks entries. Back still closes the activity at once, because either tab fragment
        // triggers finish.
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabHighlight(true);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.screen_fragment_container, new BudgetRankFragment(), "budgetmybill_rankfragment");
                fragmentTransaction.setTransition(4097);
                fragmentTransaction.addToBackStack("Budgetmybill_RankFragment");
                fragmentTransaction.commit();
            }

        });

        annualGoalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateTabHighlight(false);
                fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.screen_fragment_container, new AnnualGoalFragment(), "budgetmybill_annual_fragment");
                fragmentTransaction.setTransition(4097);
                fragmentTransaction.addToBackStack("Budgetmybill_AnnualGoalFragment");
                fragmentTransaction.commit();
            }
        });

    }

    /**
     * Opens the {@link EnergyEfficiencySavingTipsActivity} screen.
     *
     * @param position The dialog action identifier (not used).
     */
    @Override
    public void onDialogAction(int position) {
        try {

            Intent intent = new Intent(GoalRankActivity.this, EnergyEfficiencySavingTipsActivity.class);
            intent.putExtra("selectedModule", 2);
            startActivity(intent);
            // With the modern UI the tips activity takes the place of this one. Otherwise this
            // activity stays beneath it.
            if (SCMUtils.isModernUiEnabled()) {
                finish();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The highlight color is the stored getLanguage() string parsed by Color.parseColor. The end
     * result is that both labels show that color on white, and then the selected one is inverted
     * to white on the color. true marks goalValueText as the rank tab; false marks
     * annualGoalLabel.
     */
    public void updateTabHighlight(boolean rankSelected) {

        int selectedLanguage = Color.parseColor(getStorage().getLanguage());

        goalValueText.setTextColor(ContextCompat.getColor(this, R.color.colorBlackText));
        goalValueText.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        annualGoalLabel.setTextColor(ContextCompat.getColor(this, R.color.colorBlackText));
        annualGoalLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.white));


        goalValueText.setTextColor(selectedLanguage);
        annualGoalLabel.setTextColor(selectedLanguage);

        goalValueText.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        annualGoalLabel.setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        if (rankSelected) {
            goalValueText.setTextColor(ContextCompat.getColor(this, R.color.white));
            goalValueText.setBackgroundColor(selectedLanguage);
        } else {
            annualGoalLabel.setTextColor(ContextCompat.getColor(this, R.color.white));
            annualGoalLabel.setBackgroundColor(selectedLanguage);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles speech results for request code 100. The list comes from
        // RecognizerIntent.EXTRA_RESULTS, whose first entry is the recognizer's best match.
        // Matching is a substring test on lowercase text: for example, "show my rank" spoken on
        // the goal tab clicks rankButton.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {


            try {
                // Find the tab fragments by their tags
                AnnualGoalFragment annualGoalFragment =
                        (AnnualGoalFragment) getSupportFragmentManager().findFragmentByTag("budgetmybill_annual_fragment");
                BudgetRankFragment budgetRankFragment =
                        (BudgetRankFragment) getSupportFragmentManager().findFragmentByTag("budgetmybill_rankfragment");
                ArrayList<String> result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // get most closer speech data from user
                String bestResult = result.get(0).toLowerCase();


                // Only the words for the visible tab are checked. A tab switch happens only when
                // the target button is visible, and any other text goes to handleVoiceCommand.
                if (annualGoalFragment != null && annualGoalFragment.isVisible()) {
                    if ((bestResult.contains("efficiency") || bestResult.contains("rank"))
                            && rankButton.getVisibility() == View.VISIBLE) {
                        rankButton.performClick();
                    } else if (bestResult.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(bestResult);
                    }
                } else if (budgetRankFragment != null && budgetRankFragment.isVisible()) {
                    if (result.get(0).toLowerCase().contains("annual goal")
                            && annualGoalButton.getVisibility() == View.VISIBLE) {
                        annualGoalButton.performClick();
                    } else if (bestResult.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(bestResult);
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // findFragmentById returns the fragment currently shown in the container, which
            // decides between closing the activity and popping one screen.
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.screen_fragment_container);
            if (currentFragment instanceof AnnualGoalFragment
                    || currentFragment instanceof BudgetRankFragment) {
                finish();
            } else {
                // Restores the moduleOption view that onItemSelected and onLayoutClick hide before
                // they push a detail screen.
                findViewById(R.id.moduleOption).setVisibility(View.VISIBLE);
                super.onBackPressed();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Fields are set inside the try, but setupViews sits outside it, so it runs even if that block
     * throws. It runs after the block because it needs accountNumber.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_budgetmybill_goal);

        try {
            globalAccess = ((GlobalAccess) getApplicationContext());
            sharedPrefs = SharedprefStorage.getInstance(this);
            dbHelper = ScmDBHelper.getInstance(this);
            accountNumber = sharedPrefs.getValue(ScmAppSettings.Keys.getAccountNumberKey());

            initActivity(this);
            initSpeechButton();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        setupViews();
        try {
            SCMUtils.setViewBackgroundColor(findViewById(R.id.moduleOption), sharedPrefs.getLanguage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Module choices from this popup reopen through EnergyEfficiencyActivity.startModule.
        showCustomMessage(11, true, moduleSelectListener, 5);

    }

    /**
     * Pushes a YearlyGoalFragment, using the same string as both its tag and its back-stack name.
     * As with onItemSelected, moduleOption is hidden now and shown again when back leaves this
     * screen.
     */
    @Override
    public void onLayoutClick() {
        try {
            findViewById(R.id.moduleOption).setVisibility(View.GONE);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.screen_fragment_container, new YearlyGoalFragment(), "Billing_Budgetmybill_Annualchart_Screen");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("Billing_Budgetmybill_Annualchart_Screen");
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

}
