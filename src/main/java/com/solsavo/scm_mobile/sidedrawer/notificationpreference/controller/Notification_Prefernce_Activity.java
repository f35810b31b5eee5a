/*
 * Hosts the notification preference screens in one container. onCreate sets the layout, prepares
 * language, database and window styling, then adds the main NotificationPreferenceFragment under
 * the tag "Notification_Preference_Fragment". Back navigation, from the system back action or the
 * back button, looks at which fragment is current. The main screen finishes the activity, and the
 * setting or budget sub-screen is hidden so the main screen shows again. Because sub-screens are
 * shown and hidden rather than replaced, the main fragment stays in the manager.
 */
package com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller;

import app.base.BaseActivity;
import app.location.NotificationPreferenceFragment.SettingsCallback;
import app.location.BudgetFragment;
import app.notification.NotificationPreferenceFragment;
import app.notification.NotificationPreferenceSettingFragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

public class Notification_Prefernce_Activity extends BaseActivity implements  View.OnClickListener,SettingsCallback {

    private FragmentTransaction fragmentTransaction;
    private TextView titleView;
    private TextView subtitleView;
    private TextView backButton;
    public String preferenceMode = "";
    public String preferenceContact = "";
    public String preferenceStatus = "";
    public String phoneNumber = "", emailAddress = "", secondaryContact = "";
    private ScmDBHelper dbHelper = null;
    /**
     * Assigned when the field is created, and used by onCreate to add the first fragment.
     */
    private FragmentManager fragmentManager = getSupportFragmentManager();
    public ArrayList billingNotifications,outageNotifications,budgetNotifications,connectMeNotifications,serviceNotifications,leakAlertNotifications,highUsageNotifications,additionalNotifications;
    private GlobalAccess globalAccess;
    private RelativeLayout fragmentContainer;
    private SharedprefStorage prefStorage;
    private String languageCode;

    private void findViews() {
        fragmentContainer = (RelativeLayout) findViewById(R.id.Budget_FragmentCon);
        titleView = (TextView) findViewById(R.id.myaccount_title);
        subtitleView = (TextView) findViewById(R.id.home_subtitle);
        backButton = (TextView) findViewById(R.id.Setting_Main_Back_imv);
    }

    /**
     * translateViews walks the content root, so this must run after setContentView, which onCreate
     * ensures.
     */
    private void initialize() {
        globalAccess = (GlobalAccess) getApplicationContext();
        prefStorage = SharedprefStorage.getInstance(this);
        dbHelper = ScmDBHelper.getInstance(this);
        languageCode = prefStorage.getValue(ScmAppSettings.Companion.getLanguageCodeKey());
        initActivity(this);
        globalAccess.translateViews((ViewGroup) findViewById(android.R.id.content));
        initSpeechButton();

        Window window = getWindow();
        // The flags argument sets only FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, while the mask also
        // covers FLAG_TRANSLUCENT_STATUS, so that flag is cleared and the status bar color below
        // takes effect.
        window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.actionbarcolor));
    }

    /**
     * super.onBackPressed is not called, so leaving the activity happens only through finish()
     * below.
     */
    @Override
    public void onBackPressed() {
        try {
            ScmAppSettings.Companion.hideKeyboard(Notification_Prefernce_Activity.this);
            try {
                // Close from the main screen, otherwise return from the sub-screen to the main screen
                NotificationPreferenceFragment setting_fragment = (NotificationPreferenceFragment) getSupportFragmentManager().findFragmentByTag("Notification_Preference_Fragment");
                final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                // While the main fragment is hidden, the current screen is whatever sits in
                // R.id.fl_content; otherwise it is the main fragment itself. If the tag is not
                // found, the result is null, no branch matches and back does nothing.
                Fragment crorentFragment = setting_fragment != null && setting_fragment.isHidden() ? getSupportFragmentManager().findFragmentById(R.id.fl_content) : setting_fragment;

                if (crorentFragment instanceof NotificationPreferenceFragment) {
                    finish();
                }else if (crorentFragment instanceof NotificationPreferenceSettingFragment) {
                    NotificationPreferenceSettingFragment setting_dynamic_fragment = (NotificationPreferenceSettingFragment) getSupportFragmentManager().findFragmentByTag("NotificationPreferenceSettingDynamic");
                    // The show and hide happen in one transaction with a single commit, so the
                    // main screen replaces the sub-screen in one step.
                    fragmentTransaction.show(setting_fragment);
                    fragmentTransaction.hide(setting_dynamic_fragment);
                    fragmentTransaction.commit();
                }else if (crorentFragment instanceof BudgetFragment) {
                    BudgetFragment budget_fragment = (BudgetFragment) getSupportFragmentManager().findFragmentByTag("Budget_Fragment");
                    fragmentTransaction.show(setting_fragment);
                    fragmentTransaction.hide(budget_fragment);
                    fragmentTransaction.commit();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Compares by reference, so only the back button view found in findViews triggers back
            // navigation.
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
        setContentView(R.layout.notification_preference_main);
        // A setup failure is printed here, but the lines below still use titleView and
        // subtitleView, which findViews must have set.
        try {
            initialize();
            findViews();
            backButton.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        subtitleView.setVisibility(View.GONE);
        titleView.setText(getDbHelper().getConfigValue(getString(R.string.notificationPreferences), getLanguage()));
        try {
            fragmentTransaction = fragmentManager.beginTransaction();
            // The fragment is added rather than replaced, and onBackPressed relies on this tag to
            // find it again.
            fragmentTransaction.add(R.id.Budget_FragmentCon, new NotificationPreferenceFragment(), "Notification_Preference_Fragment");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.commit();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        showCustomMessage(17);
    }

    @Override
    public void saveSettings(String phonenumber, boolean sui_text_switch, boolean sui_email_switch, String sui_email_address, String sui_ivr_phonenumber, boolean sui_ivr_switch, boolean sui_push_notification_switch, String setting_ledger_email_address, String text, boolean Email, boolean IVR, boolean pushnotification,boolean textswitch,String email,String phone, Boolean fifty, Boolean seventyfive, Boolean ninetytwo, Boolean others) {

    }
}
