/*
 * Hosts the energy efficiency menu: onCreate reads a module index and a pre-login flag from the
 * launching intent, shows EfficiencyFragment under the tag the voice handler looks up, and shows
 * or hides the sub-module bar. Choices from the fragment, the sub-module popup and recognised
 * speech all go through onOptionSelected into the static startModule. startModule maps a module
 * index to the activity to open and forwards the same two extras. The other screens in this
 * package also call startModule to switch modules.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.menu.MenuItem2;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivity;
import com.solsavo.scm_mobile.demandResponse.controller.DemandResponseActivityPost;
import com.solsavo.scm_mobile.marketplace.controller.MarketPlaceActivity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.IntentKeys;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

public class EnergyEfficiencyActivity extends BaseActivity implements
        View.OnClickListener, EfficiencyFragment.EfficiencyActionListener {
    TextView headerTitle,headerSubtitle;
    TextView backButton;
    LinearLayout contentContainer;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager = getSupportFragmentManager();
    GlobalAccess appContext;
    SharedprefStorage prefStorage;
    String savedPreference;


    ScmDBHelper dbHelper6 = null;

    /**
     * Set from the pre-login intent extra. When true, the module bar is hidden, the sub-module
     * popup is not shown, and the flag is handed to every module started from here.
     */
    private boolean hideModuleBar = false;
    /**
     * Module index from the intent, 0 when absent; the sub-module listener compares it against 1.
     */
    private int selectedModule = 0;
    private RelativeLayout moduleBar = null;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with a successful result is treated as speech input. The first
        // recognised alternative is lower-cased so the substring tests are case-insensitive. A
        // missing or empty result list throws inside the try and is only printed.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {
                EfficiencyFragment efficiencyFragment = (EfficiencyFragment) getSupportFragmentManager().findFragmentByTag("Energyefficiency_Fragment");

                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String spokenText = thingsYouSaid.get(0).toLowerCase();

                // Keywords apply only while the menu fragment is visible, and each is also gated
                // by its config flag. The first matching branch wins: "show me rebates" fails the
                // programs test and, if Efficiency.Rebates is enabled, opens index 0. "rank" and
                // "goal" both open index 5, and unmatched speech goes to the base
                // handleVoiceCommand.
                if (efficiencyFragment != null && efficiencyFragment.isVisible()) {
                    if ((spokenText.contains("programs") || spokenText.contains("program"))&& getDbHelper().isConfigEnabled("Efficiency.Programs")) {
                        onOptionSelected(1);
                    } else if ((spokenText.contains("rebates") || spokenText.contains("rebate"))&& getDbHelper().isConfigEnabled("Efficiency.Rebates")) {
                        onOptionSelected(0);
                    } else if (spokenText.contains("educational tips") && getDbHelper().isConfigEnabled("Efficiency.EducationTips")) {
                        onOptionSelected(3);
                    } else if (spokenText.contains("saving tips") && getDbHelper().isConfigEnabled("Efficiency.SavingTips")) {
                        onOptionSelected(2);
                    } else if (spokenText.contains("rank") && getDbHelper().isConfigEnabled("Efficiency.Rank")) {
                        onOptionSelected(5);
                    } else if (spokenText.contains("goal") && getDbHelper().isConfigEnabled("Efficiency.Goal")) {
                        onOptionSelected(5);
                    } else if (spokenText.contains("back")) {
                        onBackPressed();
                    }
                    else
                    {
                        handleVoiceCommand(spokenText);
                    }
                }
                else
                {
                    // With the menu fragment absent or not visible, only "back" is recognised
                    // here; all other speech goes to the base handler.
                    if (spokenText.contains("back")) {
                        onBackPressed();
                    }
                    else
                    {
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
        super.onBackPressed();
    }

    /**
     * Must run before the fragment arguments are built and before updateModuleBarVisibility, since
     * both read the fields it sets.
     */
    private void readIntentExtras()
    {
        Intent bundle = getIntent();
        selectedModule = bundle.getIntExtra("selectedModule", 0);
        hideModuleBar = bundle.getBooleanExtra(IntentKeys.utilities.getIsPreLoginKey(), false);
    }

    @Override
    public void onClick(View v) {
        try {

            if (v == backButton) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires this call to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.energy_efficiency_activity);
        try {
            readIntentExtras();

            appContext = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(this);
            dbHelper6 = ScmDBHelper.getInstance(this);
            savedPreference = prefStorage.getValue(IntentKeys.utilities.getLanguageCodeKey());

            contentContainer = (LinearLayout) this.findViewById(R.id.contentContainer);
            headerTitle = (TextView) this.findViewById(R.id.headertitle);
            headerSubtitle = (TextView) this.findViewById(R.id.header_subtitle);
            initSpeechButton();
            // The header text is a config value looked up by a string resource and the current
            // language, not the resource text itself.
            headerTitle.setText(getDbHelper().getConfigValue(getString(R.string.myenergyeffeciency),getLanguage()));
            headerSubtitle.setVisibility(View.VISIBLE);

            backButton = (TextView) findViewById(R.id.Menu_backbutton);
            Window window = getWindow();

            // The mask includes FLAG_TRANSLUCENT_STATUS but the value does not, so this sets
            // system-bar background drawing and clears translucent status. setStatusBarColor below
            // needs that combination to take effect.
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.thm_menu_color));

            // show EfficiencyFragment
            fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment gets the same pre-login flag and module index as this activity. Its tag
            // is what onActivityResult searches for.
            Fragment efficiencyFragment = new EfficiencyFragment();
            Bundle bundles = new Bundle();
            bundles.putBoolean(IntentKeys.utilities.getIsPreLoginKey(), hideModuleBar);
            bundles.putInt("selectedModule", getIntent().getIntExtra("selectedModule", 0));
            efficiencyFragment.setArguments(bundles);
            fragmentTransaction.add(R.id.contentContainer, efficiencyFragment, "Energyefficiency_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
            View view = findViewById(android.R.id.content);
            appContext.translateViews((ViewGroup) view);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // These run outside the try, so the module bar is still bound and sized after a resource
        // lookup fails. The popup appears only when the bar is shown, preselecting the intent's
        // defaultSubModuleSelected, or -1 if that extra is absent.
        bindModuleBar();
        updateModuleBarVisibility();
        if (!hideModuleBar) {
            showCustomMessage(10, true, subModuleListener, getIntent().getIntExtra("defaultSubModuleSelected", -1));
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
        try {
            // initActivity runs on every resume, not just once; its failures are printed and
            // ignored.
            initActivity(this);
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    /**
     * Indexes 0, 1, 3 and 4 open the same list screen, which receives the index as the
     * selectedModule extra; 2 and 8 choose their screen by the pre-login flag. selectedModule must
     * be 0 to 8: any other value leaves intent null, and putExtra throws NullPointerException.
     * When the bar is shown and modern UI is enabled, context is cast to Activity and finished, so
     * it must then be an Activity.
     */
    public static void startModule(final Context context, final boolean hideModuleBar, final int selectedModule) {
        Intent intent = null;


        switch (selectedModule){

            case 0: // rebateslist
                intent = new Intent(context, EnergyEfficiencySelectedModuleListScreen.class);
                break;
            case 1: // programlist
                intent = new Intent(context, EnergyEfficiencySelectedModuleListScreen.class);
                break;
            case 2: // Energysavingtipslist
                if (!hideModuleBar)
                {
                    intent = new Intent(context, EnergyEfficiencySavingTipsActivity.class);
                }
                else
                {
                    intent = new Intent(context, EnergyEfficiencySelectedModuleListScreen.class);
                    // In pre-login mode, saving tips open the list screen with disclaimerShow set
                    // instead of the tips activity.
                    intent.putExtra("disclaimerShow",true);
                }

                break;
            case 3: // educational tips
                intent = new Intent(context, EnergyEfficiencySelectedModuleListScreen.class);
                break;
            case 4:
                intent = new Intent(context, EnergyEfficiencySelectedModuleListScreen.class);
                break;
            case 5:// goal rank list
                intent = new Intent(context, GoalRankActivity.class);
                break;
            case 6:// low income list
                intent = new Intent(context, LowIncomeActivity.class);
                break;
            case 7: // Market place
                intent = new Intent(context, MarketPlaceActivity.class);
                break;
            case 8: // Demand Response Management
                if (!hideModuleBar)
                {
                    intent = new Intent(context, DemandResponseActivityPost.class);
                }
                else
                {
                    intent = new Intent(context, DemandResponseActivity.class);
                }
                break;
        }

        intent.putExtra("selectedModule", selectedModule);
        intent.putExtra(IntentKeys.utilities.getIsPreLoginKey(), hideModuleBar);
        context.startActivity(intent);
        if (!hideModuleBar && SCMUtils.isModernUiEnabled())
            ((Activity) context).finish();
    }

    /**
     * Shared entry for fragment, voice and popup choices; it keeps this screen's pre-login flag
     * for the next one.
     */
    @Override
    public void onOptionSelected(int selectedModule) {
        startModule(this, hideModuleBar, selectedModule);
    }

    /**
     * bindModuleBar must already have run, or moduleBar is still null.
     */
    private void updateModuleBarVisibility() {
        if (hideModuleBar) {
            moduleBar.setVisibility(View.GONE);
        } else {
            moduleBar.setVisibility(View.VISIBLE);
        }
    }

    private void bindModuleBar() {
        moduleBar = (RelativeLayout) findViewById(R.id.sub_module_placeholder);
    }

    /**
     * Popup choices use the menu item's action as the module index, except that when this screen's
     * selectedModule is 1, index 1 is used instead.
     */
    private MenuPopupBuilder.MenuItemClickListener subModuleListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(MenuItem2 module) {
            if (selectedModule == 1){
                onOptionSelected(selectedModule);

            }else {
                onOptionSelected(module.getAction());
            }

        }
    };

}
