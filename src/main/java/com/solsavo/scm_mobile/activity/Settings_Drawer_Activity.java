/*
 * Opens the settings screen chosen by the integer extra "settingtab": 1 theme list, 2 change
 * password, 4 help page, 5 property details, 7 change user id, while 6 forwards to
 * Myaccount_Screen and closes. Back handling finds fragments by tag and then finishes, pops the
 * back stack or steps back in the help page's web history. A speech result with request code 100
 * is matched against words tied to the visible tagged fragment, with handleVoiceCommand as the
 * fallback. A ToggleHelper created in onCreate and released in onDestroy passes its switch state
 * to the change-password fragment.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;
import app.location.ThemeListFragment;
import app.location.WebViewFragment2;
import app.account.PropertyDetailsFragment;
import app.mellavex.ChangePasswordFragment;
import app.mellavex.ChangeUserIdFragment;
import app.mellavex.MellaVexDetailFragment;
import app.mellavex.MellaVexMapFragment;
import app.util.AppLog;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.controller.MellaVexFragment;
import com.solsavo.scm_mobile.myaccount.controller.Myaccount_Screen;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import helper.ToggleHelper;

import java.util.ArrayList;

public class Settings_Drawer_Activity extends BaseActivity implements View.OnClickListener {

    GlobalAccess globalAccess;
    TextView backButton, titleView, subtitleView;
    SharedprefStorage prefs;
    ScmDBHelper dbHelper = null;
    String userLabel;
    View loginHeader;
    /**
     * Static and replaced with a new empty list on every onCreate, so all instances share
     * whichever list was made last.
     */
    public static ArrayList menuItems;
    /**
     * onActivityResult compares against this through this.requestCode, because its parameter has
     * the same name.
     */
    private final int requestCode = 100;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager = getSupportFragmentManager();

    private ToggleHelper toggleHelper = null;

    /**
     * If the ToggleHelper constructor throws, the exception is printed and toggleHelper stays
     * null, and the activity carries on without a toggle.
     */
    private void setupToggle() {
        try {
            toggleHelper = new ToggleHelper(this, findViewById(R.id.toggle_container), new ToggleHelper.ToggleListener() {
                @Override
                public void onToggle(boolean isChecked) {
                    applyToggleState(isChecked);
                }
            });
            toggleHelper.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the fragment tagged "changepassword_fragement" reacts; on any other screen the toggle
     * state is ignored.
     */
    private void applyToggleState(boolean isChecked) {
        try {
            ChangePasswordFragment changepassword = (ChangePasswordFragment) getSupportFragmentManager().findFragmentByTag("changepassword_fragement");
            if (changepassword != null) {
                changepassword.onInputVisibilityChanged(isChecked);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseToggle() {
        try {

            toggleHelper.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK and non-null data is handled. The first candidate
        // is lowercased, and the words are tested in order, so on the password screen "submit and
        // cancel" clicks submit, because that test comes first.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            try {

                ChangePasswordFragment fragment = (ChangePasswordFragment) fragmentManager.findFragmentByTag("changepassword_fragement");
                MellaVexFragment paylocationListFragment = (MellaVexFragment) fragmentManager.findFragmentByTag("PaylocationList_Fragment");
                MellaVexMapFragment paylocationMapFragment = (MellaVexMapFragment) fragmentManager.findFragmentByTag("Paylocation_Fragment_Map");


                ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String voiceText = result.get(0).toLowerCase();
                // Screens are checked in a fixed order: password, list, map. The first visible one
                // decides which words count, and a phrase containing "back" but none of that
                // screen's own words goes to onBackPressed.
                if (fragment != null && fragment.isVisible()) {
                    if (voiceText.contains("submit")) {
                        fragment.submitButton.performClick();
                    } else if (voiceText.contains("cancel")) {
                        fragment.cancelButton.performClick();
                    } else if (voiceText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceText);
                    }

                } else if (paylocationListFragment != null && paylocationListFragment.isVisible()) {
                    // On the list screen "list" clicks mapButton, and on the map screen "map"
                    // clicks backButton.
                    if (voiceText.contains("list")) {
                        paylocationListFragment.mapButton.performClick();
                    } else if (voiceText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceText);
                    }
                } else if (paylocationMapFragment != null && paylocationMapFragment.isVisible()) {
                    if (voiceText.contains("map")) {
                        paylocationMapFragment.backButton.performClick();
                    } else if (voiceText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceText);
                    }
                } else {
                    if (voiceText.contains("back")) {
                        onBackPressed();
                    } else {
                        handleVoiceCommand(voiceText);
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
            // The keyboard is hidden before any of the branches below runs.
            ScmAppSettings.utilities.hideKeyboard(this);
            Fragment helpfragment = (WebViewFragment2) getSupportFragmentManager().findFragmentByTag("help_fragement");
            Fragment paylocationListFragment = (MellaVexFragment) getSupportFragmentManager().findFragmentByTag("PaylocationList_Fragment");
            Fragment paylocationMapFragment = (MellaVexMapFragment) getSupportFragmentManager().findFragmentByTag("Paylocation_Fragment_Map");
            Fragment paylocationItemFragment = (MellaVexDetailFragment) getSupportFragmentManager().findFragmentByTag("MellaVex_Detail");

            // Order matters. The list screen finishes the activity, and the map and detail screens
            // pop one back-stack entry. The help screen goes back in its web history while it has
            // any, e.g. index 2 goes to 1, and finishes at index 0. Any other screen finishes.
            if (paylocationListFragment != null && paylocationListFragment.isVisible()) {

                finish();
            } else if (paylocationMapFragment != null && paylocationMapFragment.isVisible()) {

                getSupportFragmentManager().popBackStack();
            } else if (paylocationItemFragment != null && paylocationItemFragment.isVisible()) {

                getSupportFragmentManager().popBackStack();
            } else if (helpfragment != null && helpfragment.isVisible()) {
                if (WebViewFragment2.webView.copyBackForwardList().getCurrentIndex() > 0) {
                    WebViewFragment2.webView.goBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_homescreen);
        // Stays 0 when no extras arrive, and is passed to showCustomMessage at the end.
        int tab = 0;
        try {
            backButton = findViewById(R.id.backButton);
            setMenuIcon(findViewById(R.id.menuIcon));
            titleView = findViewById(R.id.titleText);
            initSpeechButton();
            subtitleView = findViewById(R.id.subtitleText);
            loginHeader = findViewById(R.id.loginHeader);
            globalAccess = (GlobalAccess) getApplicationContext();
            prefs = SharedprefStorage.getInstance(Settings_Drawer_Activity.this);

            dbHelper = ScmDBHelper.getInstance(Settings_Drawer_Activity.this);

            userLabel = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
            menuItems = new ArrayList();

            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                    WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(getStorage().getLanguage()));
            Bundle bundleTemp = getIntent().getExtras();
            if (bundleTemp != null) {
                int id = bundleTemp.getInt("settingtab");
                // When isFromLogin is true the header is hidden; the flag is also passed to the
                // password and user-id fragments.
                boolean isFromLogin = bundleTemp.getBoolean("isFromLogin", false);
                AppLog.debug("Settings_Drawer_Activity", "idvalue :" + id);
                tab = id;
                if (isFromLogin) {
                    loginHeader.setVisibility(View.GONE);
                }
                // One transaction is begun per extras bundle and committed after the branches. If
                // no branch matched or a branch threw, the commit replaces nothing.
                fragmentTransaction = fragmentManager.beginTransaction();
                if (id == 1) {
                    try {
                        titleView.setText(getDbHelper().getConfigValue("ML_SideMenu_Change_Theme", getLanguage()));
                        Fragment fragment = new ThemeListFragment();
                        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "changetheme_fragement");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == 2) {

                    try {
                        titleView.setText(getDbHelper().getConfigValue(getString(R.string.ML_ChgPW_Lbl_Header), getLanguage()));
                        Fragment fragment = new ChangePasswordFragment();
                        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "changepassword_fragement");

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromLogin", isFromLogin);
                        fragment.setArguments(bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == 4) {
                    try {
                        Bundle bundle = null;
                        // For the help page, "prelogin" hides the header and passes "FROM_PAGE" on
                        // under the key "FROM". Without it the fragment gets no arguments.
                        if (bundleTemp.getBoolean("prelogin", false)) {
                            loginHeader.setVisibility(View.GONE);
                            bundle = new Bundle();
                            bundle.putString("FROM", bundleTemp.getString("FROM_PAGE"));
                        }
                        titleView.setText(getDbHelper().getConfigValue("ML_Login_Lbl_Faq", getLanguage()));
                        Fragment fragment = new WebViewFragment2();
                        if (bundle != null) {
                            fragment.setArguments(bundle);
                        }
                        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "help_fragement");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == 5) {
                    try {
                        titleView.setText(getDbHelper().getConfigValue("ML_CONFIRM_BILL_Lbl_PropertyAddress", getLanguage()));
                        Fragment fragment = new PropertyDetailsFragment();
                        Bundle bundle = new Bundle();
                        // The property screen always gets "from" set to "myaccount_property" and
                        // "from_profile" set to false.
                        bundle.putString("from", "myaccount_property");
                        bundle.putBoolean("from_profile", false);
                        fragment.setArguments(bundle);
                        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "property_detail_fragement");

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                } else if (id == 6) {
                    try {
                        Intent intent = new Intent(Settings_Drawer_Activity.this, Myaccount_Screen.class);
                        intent.putExtra("Setting_Fragment", 1);
                        startActivity(intent);
                        // Tab 6 starts Myaccount_Screen with "Setting_Fragment" set to 1 and
                        // finishes this activity. The empty transaction below is still committed.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (id == 7) {

                    try {
                        // Unlike the other branches, this one reads dbHelper directly and passes
                        // userLabel, the stored language code, as the language.
                        titleView.setText(dbHelper.getConfigValue(getString(R.string.ml_manage_account_header_change_userid), userLabel));
                        Fragment fragment = new ChangeUserIdFragment();
                        fragmentTransaction.replace(R.id.fragmentContainer, fragment, "sideDrawer_changeUserName_fragment");

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isFromLogin", isFromLogin);
                        fragment.setArguments(bundle);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The transaction never calls addToBackStack, so back from this first screen is
                // decided by the tag checks in onBackPressed, not by a pop.
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.commit();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These calls run even when the setup above threw, so the toggle and the custom message
        // are attempted on every create.
        setupToggle();
        showCustomMessage(19, false, null, tab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy. Its catch covers the case where the helper was never
        // created.
        releaseToggle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initActivity runs on every resume, not only at creation.
        initActivity(Settings_Drawer_Activity.this);
    }

    public void openLoginScreen() {
        try {
            // FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the existing task, so
            // the dashboard class from SCMUtils starts as its root; this activity then finishes.
            Intent intent = new Intent(Settings_Drawer_Activity.this, SCMUtils.getDashboardClass(this));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
