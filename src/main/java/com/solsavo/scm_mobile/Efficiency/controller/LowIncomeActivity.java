/*
 * Runs a multi-screen low-income flow in a single fragment container: an eligibility form, a
 * savings summary, a registration screen, and household member and income source screens, with one
 * list fragment reused as a picker. The hosted fragments call back through the listener interfaces
 * this activity implements. Each callback either replaces the container with the next screen, or
 * lays the list over a hidden form and later hands the pick back to that form. Screens are found
 * again by their string tags, so the tags used when adding and when looking up fragments must
 * match. Back closes the activity only from the eligibility form.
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
import app.menu.MenuItem2;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.customviews.MenuPopupBuilder;

import java.util.ArrayList;

public class LowIncomeActivity extends BaseActivity implements EligibilityFormFragment.EligibilityListener,
        SavingsSummaryFragment.OnContinueListener, LowIncomeListFragment.LowIncomeListListener,
        EnergyEfficiencyLowIncomeFragment.EnergyEfficiencyLowIncomeListener,
        FamilyMemberFragment.FamilyMemberListener, SourcesFragment.SourcesListener {
    ScmDBHelper dbHelper = null;

    GlobalAccess globalAccess;
    SharedprefStorage sharedPrefs;

    FragmentTransaction fragmentTransaction;
    RelativeLayout contentLayout;
    RelativeLayout headerLayout;
    /**
     * Obtained while the activity is constructed. Every transaction below goes through it, and the
     * tags passed to it are how the callbacks find the form, registration and list screens again.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();
    TextView titleText;
    TextView backButton;
    String accountNumber;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };
    /**
     * Records which flow opened the list fragment: "member" in onFieldAction, "source" in
     * onFamilyAction and "register" in openSelector. The three eligibility pickers leave it
     * unchanged. It is public and is not read within this class.
     */
    public String listSource = "";

    private MenuPopupBuilder.MenuItemClickListener moduleSelectListener = new MenuPopupBuilder.MenuItemClickListener() {
        @Override
        public void onItemSelected(final MenuItem2 item) {
            EnergyEfficiencyActivity.startModule(LowIncomeActivity.this, false, item.getAction());
        }
    };

    /**
     * Shows the EligibilityFormFragment under the tag "EnergyLowIncomeFragment". showLowIncomeList
     * and the income, household and bill callbacks find the form again by that tag.
     */
    private void setupViews() {
        titleText = findViewById(R.id.txt_topHeader);
        backButton = findViewById(R.id.imgBack);
        contentLayout = findViewById(R.id.footerFrame);
        headerLayout = findViewById(R.id.headerFrame);
        initSpeechButton();
        backButton.setOnClickListener(backClickListener);


        contentLayout.setVisibility(View.VISIBLE);

        // The form is pushed onto the back stack, but onBackPressed finishes when the form is
        // current, so back never pops this entry.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.screen_fragment_container, new EligibilityFormFragment(), "EnergyLowIncomeFragment");
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("EnergyLowIncomeFragment");
        fragmentTransaction.commit();
    }

    /**
     * Replaces the form with a SavingsSummaryFragment that receives the text under "Message".
     * Since this is a back-stack replace, back returns to the form.
     */
    @Override
    public void showEligibilityMessage(String message) {
        try {

            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new SavingsSummaryFragment();

            Bundle data = new Bundle();
            data.putString("Message", message);
            fragment.setArguments(data);

            fragmentTransaction.replace(R.id.screen_fragment_container, fragment, "EnergyEstimatedSavingFragment");

            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEstimatedSavingFragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onContinue() {
        try {
            // Moves from the savings summary to registration. onOptionSelected and openSelector
            // look this screen up by its tag.
            fragmentTransaction = fragmentManager.beginTransaction();
            // The registration screen's tag must match the one used in onOptionSelected and
            // openSelector, or their lookups return null.
            fragmentTransaction.replace(R.id.screen_fragment_container, new EnergyEfficiencyLowIncomeFragment(), "EnergyEfficiency_LowIncome_Register_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEfficiency_LowIncome_Register_Fragment");
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The index goes under "position", whereas the household picker uses "housePosition" and the
     * bills picker uses "billsPosition". The same keys come back in the bundles that
     * onIncomeSelected, onHouseholdSelected and onBillSelected pass to onSelectionReturned.
     */
    @Override
    public void openIncomePicker(String type, ArrayList income, ArrayList other, ArrayList members, int position) {
        try {

            Bundle args = new Bundle();
            args.putString("Type", type);
            args.putInt("position", position);
            showLowIncomeList(args, income, other, members);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list as a full replacement, not over a hidden screen, with only a type and an
     * index. onPersonSelected later pops this entry together with the one beneath it.
     */
    @Override
    public void onFieldAction(String type, int position) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            listSource = "member";
            Fragment fragment = new LowIncomeListFragment();

            Bundle data = new Bundle();
            data.putString("Type", type);
            data.putInt("position", position);
            fragment.setArguments(data);

            fragmentTransaction.replace(R.id.screen_fragment_container, fragment, "EnergyLowIncomeListFragment");

            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyLowIncomeListFragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Works like onFieldAction, but gives familyItems to the list as its lookup list before the
     * commit. onOptionSelectedWithPosition later closes it the same two-pop way.
     */
    @Override
    public void onFamilyAction(String type, int position, ArrayList familyItems) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            listSource = "source";
            Fragment fragment = new LowIncomeListFragment();
            Bundle data = new Bundle();
            data.putString("Type", type);
            data.putInt("position", position);
            fragment.setArguments(data);
            ((LowIncomeListFragment) fragment).setLookupList(familyItems);
            fragmentTransaction.replace(R.id.screen_fragment_container, fragment, "EnergyLowIncomeListFragment");

            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyLowIncomeListFragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands a household pick back to the form: it builds a bundle with "housePosition", passes it
     * to onSelectionReturned, and commits a hide of the list and a show of the form. The pop then
     * reverses the add from showLowIncomeList and removes the list. If either tag lookup fails,
     * the exception is caught and printed, and the list stays shown.
     */
    @Override
    public void onHouseholdSelected(String key, String selected, int position) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            EligibilityFormFragment contentFragment = (EligibilityFormFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeFragment");
            LowIncomeListFragment list = (LowIncomeListFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeListFragment");

            Bundle data = new Bundle();
            data.putString("selecteditemvalue", selected);
            data.putString("Type", key);
            data.putInt("housePosition", position);
            contentFragment.onSelectionReturned(data);
            fragmentTransaction.hide(list);
            fragmentTransaction.show(contentFragment);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
            getSupportFragmentManager().popBackStack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as onHouseholdSelected, but the index goes under "billsPosition".
     */
    @Override
    public void onBillSelected(String key, String selected, int position) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            EligibilityFormFragment contentFragment = (EligibilityFormFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeFragment");
            LowIncomeListFragment list = (LowIncomeListFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeListFragment");

            Bundle data = new Bundle();
            data.putString("selecteditemvalue", selected);
            data.putString("Type", key);
            data.putInt("billsPosition", position);
            contentFragment.onSelectionReturned(data);
            fragmentTransaction.hide(list);
            fragmentTransaction.show(contentFragment);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
            getSupportFragmentManager().popBackStack();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The two pops are queued before this transaction commits, so they run first and drop the top
     * two back-stack entries. Example: a stack ending members, list becomes one ending with a
     * single new members screen that carries detail, key and removeIndex. Back from it then skips
     * both removed screens.
     */
    @Override
    public void onPersonSelected(int removeIndex, String key, String detail) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new FamilyMemberFragment();
            Bundle bundle = new Bundle();
            bundle.putString("selecteditemvalue", detail);
            bundle.putString("Type", key);
            bundle.putInt("position", removeIndex);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.screen_fragment_container, fragment, "EnergyEfficiency_LowIncome_Members_Fragment");
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
            fragmentTransaction.addToBackStack("EnergyEfficiency_LowIncome_Members_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same two-pop pattern as onPersonSelected, but a new SourcesFragment takes the place of the
     * top two entries. It carries the picked value, its type and the index.
     */
    @Override
    public void onOptionSelectedWithPosition(int removeIndex, String key, String detail) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragment = new SourcesFragment();
            Bundle bundle = new Bundle();
            bundle.putString("selecteditemvalue", detail);
            bundle.putString("Type", key);
            bundle.putInt("position", removeIndex);
            fragment.setArguments(bundle);
            fragmentTransaction.replace(R.id.screen_fragment_container, fragment, "EnergyEfficiency_LowIncome_Sources_Fragment");
            getSupportFragmentManager().popBackStack();
            getSupportFragmentManager().popBackStack();
            fragmentTransaction.addToBackStack("EnergyEfficiency_LowIncome_Sources_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hands a registration pick back through applySelection and commits a hide of the list and a
     * show of the registration screen. The pop then removes the list entry that openSelector
     * pushed.
     */
    @Override
    public void onOptionSelected(String key, String selected) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            EnergyEfficiencyLowIncomeFragment contentFragment = (EnergyEfficiencyLowIncomeFragment) fragmentManager.findFragmentByTag("EnergyEfficiency_LowIncome_Register_Fragment");
            LowIncomeListFragment list = (LowIncomeListFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeListFragment");
            Bundle data = new Bundle();
            data.putString("selecteditemvalue", selected);
            data.putString("Type", key);
            contentFragment.applySelection(data);
            fragmentTransaction.hide(list);
            fragmentTransaction.show(contentFragment);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
            getSupportFragmentManager().popBackStack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openSummary() {
        try {


            fragmentTransaction = fragmentManager.beginTransaction();
            // Opened with no arguments, unlike onPersonSelected, which passes a value, a type
            // and an index.
            Fragment fragmentA = new FamilyMemberFragment();
            fragmentTransaction.replace(R.id.screen_fragment_container, fragmentA, "EnergyEfficiency_LowIncome_Members_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEfficiency_LowIncome_Members_Fragment");
            fragmentTransaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void openHouseholdPicker(String type, ArrayList income, ArrayList other, ArrayList members, int position) {
        try {

            Bundle args = new Bundle();
            args.putString("Type", type);
            args.putInt("housePosition", position);
            showLowIncomeList(args, income, other, members);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openBillsPicker(String type, ArrayList income, ArrayList other, ArrayList members, int position) {
        try {

            Bundle args = new Bundle();
            args.putString("Type", type);
            args.putInt("billsPosition", position);
            showLowIncomeList(args, income, other, members);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The items are set on the new SourcesFragment before commit, so they are in place before the
     * transaction runs and the fragment starts.
     */
    @Override
    public void openOftenPaidPicker(ArrayList items) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            Fragment frag = new SourcesFragment();
            ((SourcesFragment) frag).setSelectedItems(items);
            fragmentTransaction.replace(R.id.screen_fragment_container, frag, "EnergyEfficiency_LowIncome_Sources_Fragment");
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyEfficiency_LowIncome_Sources_Fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the list over the hidden registration screen instead of replacing it, so the
     * registration fragment and its entries stay alive. setLookupList follows the add call but
     * still comes before the commit, so the list has its values before it runs.
     */
    @Override
    public void openSelector(String key, ArrayList values) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            listSource = "register";
            LowIncomeListFragment frag = new LowIncomeListFragment();

            EnergyEfficiencyLowIncomeFragment cont = (EnergyEfficiencyLowIncomeFragment) fragmentManager.findFragmentByTag(
                    "EnergyEfficiency_LowIncome_Register_Fragment"
            );
            Bundle data = new Bundle();
            data.putString("Type", key);
            frag.setArguments(data);
            fragmentTransaction.hide(cont);
            fragmentTransaction.add(R.id.screen_fragment_container, frag, "EnergyLowIncomeListFragment");
            frag.setLookupList(values);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.addToBackStack("EnergyLowIncomeListFragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same sequence as onHouseholdSelected, but the index goes under "position".
     */
    @Override
    public void onIncomeSelected(String key, String selected, int position) {
        try {

            fragmentTransaction = fragmentManager.beginTransaction();
            EligibilityFormFragment contentFragment = (EligibilityFormFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeFragment");
            LowIncomeListFragment list = (LowIncomeListFragment) fragmentManager.findFragmentByTag("EnergyLowIncomeListFragment");

            Bundle data = new Bundle();
            data.putString("selecteditemvalue", selected);
            data.putString("Type", key);
            data.putInt("position", position);
            contentFragment.onSelectionReturned(data);
            fragmentTransaction.hide(list);
            fragmentTransaction.show(contentFragment);
            fragmentTransaction.setTransition(4097);
            fragmentTransaction.commit();
            getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shared by the three eligibility pickers. It hides the form and adds the list on top, in one
     * back-stack entry that the selection callbacks later pop. The income argument feeds
     * setHouseholdListData, money feeds setIncomeListData and other feeds setBillListData. It has
     * no try of its own, so any failure reaches the caller's catch.
     */
    private void showLowIncomeList(Bundle args, ArrayList income, ArrayList other, ArrayList money) {
        fragmentTransaction = fragmentManager.beginTransaction();
        LowIncomeListFragment frag = new LowIncomeListFragment();
        EligibilityFormFragment cont = (EligibilityFormFragment) fragmentManager.findFragmentByTag(
                "EnergyLowIncomeFragment"
        );
        frag.setArguments(args);
        fragmentTransaction.hide(cont);
        fragmentTransaction.add(R.id.screen_fragment_container, frag, "EnergyLowIncomeListFragment");
        frag.setHouseholdListData(income);
        frag.setIncomeListData(money);
        frag.setBillListData(other);
        fragmentTransaction.setTransition(4097);
        fragmentTransaction.addToBackStack("EnergyLowIncomeListFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the word "next" is acted on, and only while the form is visible; for example, "go
        // next" clicks validateButton. While a list covers the form, the form is hidden and the
        // command is ignored.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {
                EligibilityFormFragment welcomeFragment =
                        (EligibilityFormFragment) getSupportFragmentManager().findFragmentByTag("EnergyLowIncomeFragment");
                ArrayList<String> result =
                        data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // get most closer speech data from user
                String bestResult = result.get(0).toLowerCase();

                if (welcomeFragment != null && welcomeFragment.isVisible()) {
                    if (bestResult.contains("next")

                    ) {
                        welcomeFragment.validateButton.performClick();
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.screen_fragment_container);
            // findFragmentById returns the fragment most recently added to the container. So while
            // a list sits over the hidden form, back pops the list instead of closing the
            // activity.
            if (currentFragment instanceof EligibilityFormFragment) {
                finish();
            } else {
                super.onBackPressed();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * setupViews runs outside the try, so the first screen is shown even if the field setup
     * throws. The module popup is then shown with the listener that reopens modules through
     * EnergyEfficiencyActivity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_low_income);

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
        showCustomMessage(11, true, moduleSelectListener, 6);
    }
}
