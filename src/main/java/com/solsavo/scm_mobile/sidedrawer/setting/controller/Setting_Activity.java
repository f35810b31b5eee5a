/*
 * Hosts the settings screens inside one container: onCreate adds a root SettingFragment, and the
 * open callbacks hide that root and add one child screen on the back stack under a fixed tag.
 * Child screens report back through onLanguageChanged, onViewModeSelected, saveSettings and
 * onBudgetSelected, which hand a Bundle to the root's applyBundleUpdates and bring the root into
 * view again. Every later lookup finds a fragment by the string tag it was added with, so a tag
 * changed in one place must be changed in all of them. Speech results arrive in onActivityResult
 * and are routed by whichever tagged screen is visible.
 */
package com.solsavo.scm_mobile.sidedrawer.setting.controller;

import app.base.BaseActivity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import callback.ResultCallbackManager;

import app.location.BudgetFragment;
import app.location.LanguageListFragment;
import app.location.NotificationPreferenceFragment;
import app.location.ViewModeFragment;

import app.util.AppLog;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.Utilities;

import java.util.ArrayList;

public class Setting_Activity extends BaseActivity implements View.OnClickListener,
        SettingFragment.SettingFragmentListener, LanguageListFragment.LanguageChangeListener, ViewModeFragment.ViewModeListener, NotificationPreferenceFragment.SettingsCallback {

    FragmentManager fragmentManager = getSupportFragmentManager();
    /**
     * Reassigned by each method that changes screens; every such method begins and commits its own
     * transaction before returning.
     */
    FragmentTransaction fragmentTransaction;
    SharedprefStorage prefStorage;
    GlobalAccess globalAccess;
    public ArrayList<Object> settingList = new ArrayList<>();
    public ArrayList<Object> selectedList = new ArrayList<>();
    String userConfig;
    LinearLayout fragmentContainer;
    TextView titleView18;
    TextView subtitleView;
    TextView backButton;
    ScmDBHelper dbHelper28 = null;
    /**
     * Created in onCreate, or lazily by getSpeechHelper if asked for earlier; onActivityResult
     * forwards every result to it, including ones it then ignores itself.
     */
    ResultCallbackManager speechHelper;
    /**
     * onActivityResult's parameter of the same name hides this field there, so that method
     * compares against the literal 100 instead.
     */
    private final int requestCode = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to super and to speechHelper first; only request code 100 with
        // RESULT_OK and non-null data is then treated as a voice command.
        super.onActivityResult(requestCode, resultCode, data);
        speechHelper.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> results;

        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            try {

                // A null lookup means that screen was never added; isVisible below also rules out
                // screens that were added but are now hidden behind another.
                ViewModeFragment landscapeGraphFragment = (ViewModeFragment) fragmentManager.findFragmentByTag("setting_landscapegraph_fragment");
                // these screens are only looked up; they have no voice command handling
                fragmentManager.findFragmentByTag("setting_selectwaterunit_Fragment");
                BudgetFragment budgetFragment = (BudgetFragment) fragmentManager.findFragmentByTag("setting_budgetlimit_Fragment");
                NotificationPreferenceFragment notificationFragment = (NotificationPreferenceFragment) fragmentManager.findFragmentByTag("setting_notification_Fragment");
                fragmentManager.findFragmentByTag("Setting_Carlist_Fragment");
                SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");


                // The first recognition result is the only one used. If the list is empty or
                // missing, the exception is caught below and the command is dropped.
                results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String userQuery = results.get(0).toLowerCase();

                // Screens are tried in a fixed order (view mode, budget, notification, root), and
                // the first visible one decides what "save" clicks. Inside each branch "save" is
                // tested before "back", so "save and go back" only saves.
                if (landscapeGraphFragment != null && landscapeGraphFragment.isVisible()) {
                    if (userQuery.contains("save"))
                        landscapeGraphFragment.headerView.performClick();
                    else if (userQuery.contains("back"))
                        onBackPressed();
                    else
                        handleVoiceCommand(userQuery);
                } else if (budgetFragment != null && budgetFragment.isVisible()) {
                    if (userQuery.contains("save"))
                        budgetFragment.titleView.performClick();
                    else if (userQuery.contains("back"))
                        onBackPressed();
                    else
                        handleVoiceCommand(userQuery);
                } else if (notificationFragment != null && notificationFragment.isVisible()) {
                    if (userQuery.contains("save"))
                        notificationFragment.saveLink.performClick();
                    else if (userQuery.contains("back"))
                        onBackPressed();
                    else
                        handleVoiceCommand(userQuery);
                } else if (settingFragment != null && settingFragment.isVisible()) {
                    if (userQuery.contains("save"))
                        settingFragment.menuButton.performClick();
                    else if (userQuery.contains("back"))
                        onBackPressed();
                    else
                        handleVoiceCommand(userQuery);
                } else {
                    // With none of the tagged screens visible, "save" is not a command and falls
                    // through to handleVoiceCommand.
                    if (userQuery.contains("back"))
                        onBackPressed();
                    else
                        handleVoiceCommand(userQuery);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        // Helper and view lookups have their own try block, so if one of them fails the root
        // fragment is still added below.
        try {
            speechHelper = ResultCallbackManager.Factory.create();
            globalAccess = (GlobalAccess) getApplicationContext();
            prefStorage = SharedprefStorage.getInstance(Setting_Activity.this);
            dbHelper28 = ScmDBHelper.getInstance(Setting_Activity.this);
            // The user config string is read once here and is not refreshed in onResume.
            userConfig = prefStorage.getValue(Utilities.Companion.getUserConfigKey());

            fragmentContainer = findViewById(R.id.fragment_container_aao);
            titleView18 = findViewById(R.id.titleView18);
            subtitleView = findViewById(R.id.subtitleView);
            backButton = findViewById(R.id.backButton);
            // The title comes from the database label table in the current language, not straight
            // from the resource string.
            titleView18.setText(getDbHelper().getLabelText(getString(2131690930), getLanguage()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        View rootView = null;
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            // The root is added without addToBackStack, so popBackStack never removes it;
            // onBackPressed finishes the activity instead while the root is visible.
            fragmentTransaction.add(R.id.fragment_container_aao, new SettingFragment(), "Setting_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
            enableSlidingMenu();
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(
                    this.getResources().getColor(R.color.sus_dark_green));
            // rootView stays null if a Resources.NotFoundException is thrown before this line, and
            // translateViews then receives null.
            rootView = findViewById(android.R.id.content);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        globalAccess.translateViews((ViewGroup) rootView);
        showCustomMessage(16);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only after onCreate.
        initActivity(this);
    }

    /**
     * From the settings root, back closes the activity. From any child screen it calls
     * fragmentManager.popBackStack() and then re-enables the root's rows. The keyboard is hidden first in
     * both cases.
     */
    @Override
    public void onBackPressed() {
        try {
            Utilities.Companion.hideKeyboard(Setting_Activity.this);
            AppLog.debug("Setting_Activity", "back fragment count :" + fragmentManager.getBackStackEntryCount());

            // Every open method hides the root, so the root is visible only while no child screen
            // is showing.
            Fragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            if ((settingFragment != null && settingFragment.isVisible())) {
                finish();
            } else {
                // popBackStack only schedules the pop; the root's rows are re-enabled in the same
                // call, without waiting for it.
                fragmentManager.popBackStack();
                ((SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment")).enableAllRows();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; clicks on any other view do nothing.
        try {
            if (view == backButton) {
                onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openNotificationScreen(String modelnewName, boolean text, boolean email, boolean push, boolean ivr, String newSmsText, String newEmailtext, String newIvrtext) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            NotificationPreferenceFragment notifyFragment = new NotificationPreferenceFragment();

            String newtextm = newSmsText;
            String newEmailid = newEmailtext;
            String newIvrPh = newIvrtext;

            // An unchecked channel falls back to stored profile data: text and IVR use
            // "user_primary_phone", email uses the user email key. For example, text=false and
            // ivr=true sends the stored phone as SmsText and newIvrtext unchanged as IvrText.
            if (!text)
                newtextm = prefStorage.getValue("user_primary_phone");

            if (!email)
                newEmailid = prefStorage.getValue(Utilities.Companion.getUserEmailKey());

            if (!ivr)
                newIvrPh = prefStorage.getValue("user_primary_phone");

            Bundle bundle = new Bundle();
            bundle.putString("MODULENAME", modelnewName);
            bundle.putBoolean("TEXT", text);
            bundle.putBoolean("EMAIL", email);
            bundle.putBoolean("PUSH", push);
            bundle.putBoolean("IVR", ivr);
            bundle.putString("SmsText", newtextm);
            bundle.putString("EmailText", newEmailid);
            bundle.putString("IvrText", newIvrPh);
            // Always "1" when opened from here.
            bundle.putString("hideShowText", "1");

            notifyFragment.setArguments(bundle);

            // The root is hidden rather than replaced, so it keeps its state and can still be
            // found by tag while the child is on top.
            fragmentTransaction.hide(settingFragment);
            fragmentTransaction.add(R.id.fragment_container_aao, notifyFragment, "setting_notification_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The back-stack name equals the tag, so popping this entry removes the child and
            // shows the root again.
            fragmentTransaction.addToBackStack("setting_notification_Fragment");

            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openLanguageScreen(String languageCode) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            LanguageListFragment languageListFragment = new LanguageListFragment();

            Bundle bundle = new Bundle();
            // The current language code is passed in so the list can start from it.
            bundle.putString("LANGUAGECODE", languageCode);
            languageListFragment.setArguments(bundle);

            fragmentTransaction.hide(settingFragment);
            fragmentTransaction.add(R.id.fragment_container_aao, languageListFragment, "fragment_setting_languagelist");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack("fragment_setting_languagelist");

            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openCarListScreen() {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            // This is the view-mode screen; onActivityResult and onViewModeSelected find it by the
            // tag "setting_landscapegraph_fragment".
            ViewModeFragment viewModeFragment = new ViewModeFragment();
            fragmentTransaction.hide(settingFragment);

            fragmentTransaction.add(R.id.fragment_container_aao, viewModeFragment, "setting_landscapegraph_fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack("setting_landscapegraph_fragment");
            fragmentTransaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void openBudgetScreen(String budgetName, boolean newtextNotify, boolean newemailNotify, boolean newpushNotify, String newemailid) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            BudgetFragment budgetFragment = new BudgetFragment();
            Bundle bundle = new Bundle();
            bundle.putString("MODULENAME", budgetName);
            // The three notify flags go under threshold keys: newtextNotify as "FiFTY",
            // newemailNotify as "SEVENTYFIVE", newpushNotify as "NINETY", and newemailid as
            // "OTHERS". BudgetFragment has to read these exact keys, including the mixed-case
            // "FiFTY".
            bundle.putBoolean("FiFTY", newtextNotify);
            bundle.putBoolean("SEVENTYFIVE", newemailNotify);
            bundle.putBoolean("NINETY", newpushNotify);
            bundle.putString("OTHERS", newemailid);

            budgetFragment.setArguments(bundle);

            fragmentTransaction.hide(settingFragment);
            fragmentTransaction.add(R.id.fragment_container_aao, budgetFragment, "setting_budgetlimit_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.addToBackStack("setting_budgetlimit_Fragment");
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLanguageChanged(int moduleType, String languageCode) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            LanguageListFragment languageListFragment = (LanguageListFragment) fragmentManager.findFragmentByTag("fragment_setting_languagelist");

            Bundle bundle = new Bundle();
            bundle.putInt("MODULETYPE", moduleType);
            bundle.putString("LANGUAGECODE", languageCode);

            // The root receives the module type and language code before the transaction that
            // shows it is built.
            settingFragment.applyBundleUpdates(bundle);

            if (languageListFragment != null) {
                fragmentTransaction.hide(languageListFragment);
            }

            // The return happens by hide and show in a new transaction, not by popping, so the
            // entry added in openLanguageScreen stays on the back stack.
            fragmentTransaction.show(settingFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onViewModeSelected(String graphSelection) {
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            SettingFragment settingFragment = (SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment");
            ViewModeFragment viewModeFragment = (ViewModeFragment) fragmentManager.findFragmentByTag("setting_landscapegraph_fragment");
            Bundle bundle = new Bundle();
            bundle.putString("viewtype", graphSelection);
            // Only "viewtype" is sent; as with the language screen, the child is hidden and the
            // root shown without popping the back stack.
            settingFragment.applyBundleUpdates(bundle);

            if (viewModeFragment != null) {
                fragmentTransaction.hide(viewModeFragment);
            }

            fragmentTransaction.show(settingFragment);
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The notification screen's save: its channels and contacts go to the settings root, which
     * stores them, and the root is shown again.
     */
    @Override
    public void saveSettings(String name, boolean text, boolean text2, String smsText, String smsText2, boolean mail, boolean mail2, String emailText2, String emailText, boolean push, boolean push2,
                             boolean ivr, boolean ivr2, String ivrText, String ivrText2, Boolean textChanged1, Boolean textChanged2, Boolean ivrChanged1, Boolean ivrChanged2) {
        // Only the first of each flag pair (text, mail, push, ivr) and the strings smsText,
        // emailText and ivrText are forwarded. The second values and the four changed flags are
        // not read here.
        Bundle bundle = new Bundle();
        bundle.putString("MODULENAME", name);
        bundle.putBoolean("TEXT", text);
        bundle.putBoolean("EMAIL", mail);
        bundle.putBoolean("PUSH", push);
        bundle.putBoolean("IVR", ivr);
        bundle.putString("SmsText", smsText);
        bundle.putString("EmailText", emailText);
        bundle.putString("IvrText", ivrText);
        // Back runs first, so the child is popped and the root's rows re-enabled. The root can
        // still be found afterwards because it was only hidden, never removed.
        onBackPressed();
        ((SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment")).applyBundleUpdates(bundle);
    }

    /** The budget screen's save (its lowercase keys): the root saves the thresholds and is shown again. */
    public void onBudgetSelected(Bundle bundle) {
        // The bundle is passed on unchanged, so its keys must be the ones the root's
        // applyBundleUpdates expects.
        onBackPressed();
        ((SettingFragment) fragmentManager.findFragmentByTag("Setting_Fragment")).applyBundleUpdates(bundle);
    }

    public ResultCallbackManager getSpeechHelper() {
        // Lazy creation gives callers that run before onCreate an instance too; once set, the same
        // instance is returned and used by onActivityResult.
        if (speechHelper == null) {
            speechHelper = ResultCallbackManager.Factory.create();
        }
        return speechHelper;
    }
}
