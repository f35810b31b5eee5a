/*
 * Shows the efficiency menu as a set of cards and forwards each card tap to the host activity as a
 * number through EfficiencyActionListener, which onAttach requires the host to implement.
 * onCreateView inflates the layout and finds the cards, indicator strips and text views. It then
 * sets each card's visibility from module switches in ScmDBHelper and fills labels in the language
 * code kept in SharedprefStorage. A boolean fragment argument, read first, decides how the Demand
 * Response card is gated. Applied last by hideDisabledSections, the same argument also hides the
 * goal/rank, My Apps and Energy Assistance cards. hideKeyboard dismisses the soft keyboard before
 * most card actions.
 */
package com.solsavo.scm_mobile.Efficiency.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

/**
 * Holds only view references, helpers and one flag, and reassigns all of them each time
 * onCreateView runs.
 */
public class EfficiencyFragment extends Fragment {

    /**
     * Set in onAttach from the host context; every card click calls onOptionSelected on it.
     */
    EfficiencyActionListener listener;
    RelativeLayout programsCard, rebateCard, educationTipsCard, savingTipsCard, goalRankCard, demandResponseCard, energyAssistanceCard;
    LinearLayout myAppsCard;
    TextView toolbarTitle,headerSubtitle,programsTitle,programsSubtitle,rebateTitle,rebateSubtitle,educationTitle,educationSubtitle,savingTipsTitle,savingTipsSubtitle,myAppsTitle,goalRankTitle,goalRankValue,myAppsSubtitle;
    SharedprefStorage prefStorage;
    GlobalAccess globalAccess;
    /**
     * Shared instance from ScmDBHelper.getInstance, assigned in onCreateView; it answers every
     * module and config switch, config value and label lookup used here.
     */
    ScmDBHelper dbHelper=null;
    String accountNumber;

    // Side indicator views of the cards
    private View rebateIndicator, programsIndicator, savingTipsIndicator,
                  educationIndicator, myAppsIndicator, goalIndicator, energyAssistanceIndicator;

    /**
     * Container Activity must implement this interface
     */
    public interface EfficiencyActionListener {
        /**
         * Receives the card index: 0 rebates, 1 programs, 2 saving tips, 3 education tips, 4 My
         * Apps, 5 goal/rank, 6 energy assistance, 8 demand response; no card in this fragment
         * sends 7.
         */
        void onOptionSelected(int position);
    }

    /**
     * Kept as a field and attached to the My Apps card in onCreateView; unlike the programs,
     * rebate, tips and goal/rank handlers, it sends option 4 without calling hideKeyboard first.
     */
    private View.OnClickListener myAppsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                listener.onOptionSelected(4);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Demand Response flag, loaded in loadDemandResponseFlag()
    private boolean demandResponseEnabled = false;

    /**
     * Reads the demand response flag.
     * When it is set, the rank/goal, My Apps and Energy Assistance cards are hidden.
     */
    private void loadDemandResponseFlag() {
        try {
            // Reads the boolean argument stored under the pre-login key, defaulting to false when
            // that key is absent; if no arguments Bundle was set, getArguments() returns null, the
            // call throws, and the catch leaves the flag false.
            demandResponseEnabled = getArguments().getBoolean(
                    ScmAppSettings.Keys.getIsPreLoginKey(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the side indicator views of the cards and the Demand Response card.
     */
    private void bindViews(View view) {
        // Called from onCreateView after the cards are found and before any visibility is set,
        // because each module branch there toggles a card together with its strip.
        rebateIndicator = view.findViewById(R.id.rebate_color_indicator);
        programsIndicator = view.findViewById(R.id.programs_color_indicator);
        savingTipsIndicator = view.findViewById(R.id.saving_tips_color_indicator);
        educationIndicator = view.findViewById(R.id.education_color_indicator);
        myAppsIndicator = view.findViewById(R.id.my_apps_color_indicator);
        goalIndicator = view.findViewById(R.id.goal_rank_color_indicator);
        energyAssistanceIndicator = view.findViewById(R.id.energy_assistance_color_indicator);

        // Demand Response card
        demandResponseCard = (RelativeLayout) view.findViewById(R.id.card_demand_response);
    }

    /**
     * Hides Rank/Goal, My Apps, and Energy Assistance cards when the demand response flag is set.
     */
    private void hideDisabledSections() {
        // With the flag false this does nothing, keeping the module-driven visibility; with it
        // true these six views are hidden whatever their modules say, because onCreateView calls
        // this after all module checks.
        if (!demandResponseEnabled) return;
        goalRankCard.setVisibility(View.GONE);
        myAppsCard.setVisibility(View.GONE);
        energyAssistanceCard.setVisibility(View.GONE);
        goalIndicator.setVisibility(View.GONE);
        myAppsIndicator.setVisibility(View.GONE);
        energyAssistanceIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // Any context that does not implement EfficiencyActionListener fails the cast, and the
            // rethrown ClassCastException, carrying the context's string, propagates out of
            // onAttach.
            listener = (EfficiencyActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.efficiency_option_layout, container, false);
        // One try covers all setup: an exception at any step prints its trace and skips every
        // later step in this block, leaving later cards at their layout-defined visibility and
        // later fields unset.
        try{
            // Demand Response feature flag
            loadDemandResponseFlag();

            // prefStorage and dbHelper must be set before the lookups below; the language code
            // read from prefStorage selects the text of every label fetched in this method.
            prefStorage = SharedprefStorage.getInstance(requireActivity());
            dbHelper=ScmDBHelper.getInstance(requireActivity());
            accountNumber = prefStorage.getValue(ScmAppSettings.Keys.getAccountNumberKey());

            // The application object is cast to GlobalAccess, so the app's Application class must
            // be GlobalAccess; translateViews is handed the whole inflated tree before any text is
            // set below.
            globalAccess = (GlobalAccess) requireActivity().getApplicationContext();
            globalAccess.translateViews((ViewGroup) view);

            programsCard = (RelativeLayout) view.findViewById(R.id.card_programs);
            rebateCard = (RelativeLayout) view.findViewById(R.id.card_rebates);
            educationTipsCard = (RelativeLayout) view.findViewById(R.id.card_education_tip);
            savingTipsCard = (RelativeLayout) view.findViewById(R.id.card_saving_tips);
            goalRankCard = (RelativeLayout) view.findViewById(R.id.card_goal_rank);
            energyAssistanceCard = (RelativeLayout) view.findViewById(R.id.card_energy_assistance);
            demandResponseCard = (RelativeLayout) view.findViewById(R.id.card_demand_response);
            myAppsCard = (LinearLayout) view.findViewById(R.id.card_my_apps);

            // These two views are looked up in the activity's layout, not in this fragment's view,
            // so they exist only if the host layout has these ids; a null makes the setText or
            // setVisibility call below throw into the catch.
            toolbarTitle = (TextView) requireActivity().findViewById(R.id.tv_title_toolbar);
            headerSubtitle = (TextView) requireActivity().findViewById(R.id.subTitle);
            programsTitle = (TextView) view.findViewById(R.id.tv_programs_title);
            programsSubtitle = (TextView) view.findViewById(R.id.tv_programs_subtitle);
            rebateTitle = (TextView) view.findViewById(R.id.tv_rebates_title);
            rebateSubtitle = (TextView) view.findViewById(R.id.tv_rebates_subtitle);
            educationTitle = (TextView) view.findViewById(R.id.tv_education_title);
            educationSubtitle = (TextView) view.findViewById(R.id.tv_education_subtitle);
            savingTipsTitle = (TextView) view.findViewById(R.id.tv_saving_tips_title);
            savingTipsSubtitle = (TextView) view.findViewById(R.id.tv_saving_tips_subtitle);
            myAppsTitle = (TextView) view.findViewById(R.id.tv_my_apps_title);
            goalRankTitle = (TextView) view.findViewById(R.id.tv_goal_rank_title);
            goalRankValue = (TextView) view.findViewById(R.id.tv_goal_rank_value);
            myAppsSubtitle = (TextView) view.findViewById(R.id.tv_my_apps_subtitle);

            // Bind indicator views
            bindViews(view);

            // The header subtitle gets the config value named by the efficiency label resource in
            // the current language, and the shared toolbar title is hidden while this menu is
            // shown.
            headerSubtitle.setText(dbHelper.getConfigValue(getString(R.string.lbl_efficiency),prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
            toolbarTitle.setVisibility(View.GONE);

            // Each module branch sets the card and its indicator strip in both directions, so the
            // two show or hide together; GONE, unlike INVISIBLE, also removes them from the
            // layout, e.g. with Efficiency.SavingTips off neither takes any space.
            if (dbHelper.isModuleEnabled("Efficiency.SavingTips")) {
                savingTipsCard.setVisibility(View.VISIBLE);
                savingTipsIndicator.setVisibility(View.VISIBLE);
            }
            else {
                savingTipsCard.setVisibility(View.GONE);
                savingTipsIndicator.setVisibility(View.GONE);
            }
            if (dbHelper.isModuleEnabled("Efficiency.EducationTips")){
                educationTipsCard.setVisibility(View.VISIBLE);
                educationIndicator.setVisibility(View.VISIBLE);
            }

            else {
                educationTipsCard.setVisibility(View.GONE);
                educationIndicator.setVisibility(View.GONE);
            }
            if (dbHelper.isModuleEnabled("Efficiency.Rebate")){
                rebateCard.setVisibility(View.VISIBLE);
                rebateIndicator.setVisibility(View.VISIBLE);
            }

            else {
                rebateCard.setVisibility(View.GONE);
                rebateIndicator.setVisibility(View.GONE);
            }

            // Demand Response card: with the flag set it depends only on the module, otherwise the view permission is needed too
            if (demandResponseEnabled) {
                if (dbHelper.isModuleEnabled("DemandResponse")) {
                    demandResponseCard.setVisibility(View.VISIBLE);
                    rebateIndicator.setVisibility(View.VISIBLE);
                } else {
                    demandResponseCard.setVisibility(View.GONE);
                    educationIndicator.setVisibility(View.GONE);
                }
            } else {
                // Without the flag the card needs both the DemandResponse config switch
                // (isConfigEnabled, not isModuleEnabled) and the Efficiency.DemandResponse.View
                // permission from the GlobalAccess singleton; either one false hides it.
                if (dbHelper.isConfigEnabled("DemandResponse") && GlobalAccess.getInstance().isAllowed("Efficiency.DemandResponse.View")) {
                    demandResponseCard.setVisibility(View.VISIBLE);
                } else {
                    demandResponseCard.setVisibility(View.GONE);
                }
            }

            if (dbHelper.isModuleEnabled("Efficiency.Programs")){
                programsCard.setVisibility(View.VISIBLE);
                programsIndicator.setVisibility(View.VISIBLE);
            }
            else {
                programsCard.setVisibility(View.GONE);
                programsIndicator.setVisibility(View.GONE);
            }

            // The card appears if either the Goal or the Rank module is on; its title comes from
            // the ML_EFFICIENCY_Lbl_Goal_Rank label and its value line from the config entry named
            // by the coming-soon resource string, both in the current language.
            if (dbHelper.isModuleEnabled("Efficiency.Goal") || dbHelper.isModuleEnabled("Efficiency.Rank")){
                goalRankCard.setVisibility(View.VISIBLE);
                goalIndicator.setVisibility(View.VISIBLE);
                goalRankTitle.setText(dbHelper.getLabelText("ML_EFFICIENCY_Lbl_Goal_Rank",prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
                goalRankValue.setText(dbHelper.getConfigValue(getString(R.string.my_optin_applications_coming_soon_text),prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
            }
            else{
                goalRankCard.setVisibility(View.GONE);
                goalIndicator.setVisibility(View.GONE);
            }
            // Title and subtitle are filled only when the module is on; when it is off the card is
            // GONE and its texts stay as inflated.
            if (dbHelper.isModuleEnabled("Efficiency.MyApplications")) {
                myAppsTitle.setText(dbHelper.getConfigValue(getString(R.string.lbl_my_opt_in_applications),prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
                myAppsSubtitle.setText(dbHelper.getConfigValue(getString(R.string.lbl_apply_to_programs),prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey())));
                myAppsCard.setVisibility(View.VISIBLE);
                myAppsIndicator.setVisibility(View.VISIBLE);
            }
            else{
                myAppsCard.setVisibility(View.GONE);
                myAppsIndicator.setVisibility(View.GONE);
            }

            if (dbHelper.isModuleEnabled("Efficiency.EnergyAssistance")) {
                energyAssistanceCard.setVisibility(View.VISIBLE);
                energyAssistanceIndicator.setVisibility(View.VISIBLE);
            } else {
                energyAssistanceCard.setVisibility(View.GONE);
                energyAssistanceIndicator.setVisibility(View.GONE);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        // A separate try attaches the click handlers, so a failure in the setup block does not
        // stop this one from running; if a card field stayed null, its setOnClickListener throws
        // and the handlers after it in this block are not set.
        try{
            programsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        // The keyboard is hidden before the host switches screens; the rebate,
                        // saving tips, education and goal/rank handlers below differ from this one
                        // only in the index they pass.
                        listener.onOptionSelected(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            rebateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.onOptionSelected(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            savingTipsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.onOptionSelected(2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            educationTipsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.onOptionSelected(3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            myAppsCard.setOnClickListener(myAppsClickListener);

            goalRankCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideKeyboard();
                        listener.onOptionSelected(5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            energyAssistanceCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Sends option 6 straight to the host without hiding the keyboard.
                        listener.onOptionSelected(6);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        // Demand Response card click listener
        demandResponseCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Option 8 is sent whatever the flag holds; the card only receives taps when
                    // the branches above left it visible.
                    listener.onOptionSelected(8);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Hide Rank/Goal, My Apps, Energy Assistance when the demand response flag is set
        hideDisabledSections();

        // Returned only after hideDisabledSections, which must follow the module checks, or those
        // checks would make its cards visible again.
        return view;
    }
    public void hideKeyboard() {
        // Uses the decor view's window token, so the keyboard is dismissed whichever view has
        // focus; requireActivity throws if the fragment is detached, and each calling click
        // handler's catch absorbs that.
        InputMethodManager imm=(InputMethodManager)requireActivity(). getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(requireActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

}
