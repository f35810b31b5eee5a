/*
 * Hosts the registration flow: onCreate fills the header from localized config values, puts a
 * DynamicRegistrationFragment tagged fragment_registration_step1 into the container and starts
 * voice input. Back navigation goes through that fragment: onBackPressed calls its goBack, and
 * this activity's goBack then either leaves the activity or pops fragments. Speech results
 * arriving in onActivityResult under request code 100 can trigger back, and the voice listener
 * switches the fragment's adapter on or off while listening. setupSlidingMenu builds an optional
 * right-hand menu whose entries are shown or hidden by ScmAppSettings values and open other
 * activities.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;
import app.mellavex.DynamicRegistrationFragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.activity.WebView_Activity;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;
import com.solsavo.scm_mobile.utilities.VideoViewerActivity;

import java.util.ArrayList;

import crash.CrashHandler;
import voice.VoiceHelper;

public class Registration_Screen extends BaseActivity implements OnClickListener {

    FragmentTransaction fragmentTransaction;

    TextView backButton, menuButton;
    TextView titleView;
    TextView hiddenLabel;
    /**
     * Language passed to most getConfigValue lookups here; it is read in onCreate from prefs under
     * getMarketPlaceEmailKey, so it is null until then.
     */
    String language;
    private SlidingMenu slidingMenu;
    /**
     * Compared in onActivityResult; only results carrying 100 are treated as speech input.
     */
    private final int requestCode   =   100;
    /**
     * Initialized when the activity object is built; it runs onCreate's transaction.
     */
    FragmentManager fragmentManager =   getSupportFragmentManager();
    GlobalAccess globalAccess;
    ScmDBHelper dbHelper           =       null;
    SharedprefStorage prefs;
    /**
     * Null until startVoiceInput succeeds; if it was never set, the call in stopVoiceInput throws
     * and is caught there.
     */
    private VoiceHelper voiceHelper = null;

    private void startVoiceInput() {
        try {
            // The helper is bound to the content_frame view and reports listening changes through
            // updateVoiceFragment; any failure while building or starting it is only printed,
            // leaving voice input off.
            voiceHelper = new VoiceHelper(this, findViewById(R.id.content_frame), new VoiceHelper.VoiceStateListener() {
                @Override
                public void onVoiceStateChanged(boolean listening) {
                    updateVoiceFragment(listening);
                }
            });
            voiceHelper.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the step-one fragment's adapter while listening is true and disables it otherwise;
     * if the fragment is not attached yet, the lookup gives null and the resulting exception is
     * caught.
     */
    private void updateVoiceFragment(boolean enabled) {
        try {
            DynamicRegistrationFragment paymentFragment = (DynamicRegistrationFragment) getSupportFragmentManager().findFragmentByTag("fragment_registration_step1");
            paymentFragment.setAdapterEnabled(enabled);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVoiceInput() {
        try {
            voiceHelper.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void postNetworkError(Context mContext) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            String gobackLabel      = dbHelper.getConfigValue(mContext.getString(R.string.ml_Alert_Button_GoBackLabel), language);
            String networkLabel     = dbHelper.getConfigValue(mContext.getString(R.string.ml_Alert_Title_NetworkErrorLabel), language);
            String networkMsg       = dbHelper.getConfigValue(mContext.getString(R.string.ml_Alert_Message_NetworkErrorLabel), language);
            gobackLabel             = gobackLabel.isEmpty() ? "Ok" : gobackLabel;
            networkLabel            = networkLabel.isEmpty() ? "Network Error" : networkLabel;
            networkMsg              = networkMsg.isEmpty() ? "Seems like there is a problem with your internet connection. Check your network and try again." : networkMsg;
            builder.setTitle(networkLabel);
            // Not cancelable, so the dialog closes only through its single button.
            builder.setMessage(networkMsg).setCancelable(false)
                    .setPositiveButton(gobackLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            try {
                                dialog.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            AlertDialog alert = builder.create();
            if (!alert.isShowing())
                alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the step-one fragment is present and visible, the base back handling runs through super,
     * so this class's onBackPressed, which hands off to the fragment, is not entered again;
     * otherwise the back stack of the manager from getFragmentManager is popped.
     */
    public void goBack() {
        try {
            DynamicRegistrationFragment login  = (DynamicRegistrationFragment) getSupportFragmentManager().findFragmentByTag("fragment_registration_step1");
            if (login != null) {
                if (login.isVisible()) super.onBackPressed();
                else {
                    getFragmentManager().popBackStack();
                }
            }else {
                getFragmentManager().popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks are needed: another request code, a cancelled recognizer or a missing
        // intent means there is no speech result to read.
        if (requestCode == this.requestCode && resultCode == RESULT_OK && data != null) {
            try {
                getSupportFragmentManager().findFragmentByTag("fragment_registration_step1");
                fragmentManager.findFragmentByTag("fragment_registration_step2");
                ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the top recognition result is used, lower-cased so matching ignores case:
                // e.g. Go Back becomes go back, which contains back, so onBackPressed runs. An
                // empty result list throws and is caught below.
                String spokenText = results.get(0).toLowerCase();
                // Spoken "back" navigates back
                if (spokenText.contains("back")) {
                    onBackPressed();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Requires the step-one fragment to be attached, since nothing here handles a null lookup.
        DynamicRegistrationFragment login = (DynamicRegistrationFragment) getSupportFragmentManager().findFragmentByTag("fragment_registration_step1");
        login.goBack();
    }

    @Override
    public void onClick(View v) {
        try {
            // The two checks are independent; toggling the menu needs setupSlidingMenu to have run
            // first, otherwise the null menu throws and is caught below.
            if (v == backButton) {
                onBackPressed();
            }
            if (v == menuButton) {
                slidingMenu.toggle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Must come before setContentView, because the platform rejects window features once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.registration_screen);

        // The crash handler is installed only when the flag is not set
        if (GlobalAccess.getInstance().getDataHelper() != null){
            // The stored value is parsed as a boolean, so anything other than true (case ignored),
            // including null, counts as false; the handler then wraps the previous default
            // handler.
            boolean isDemoAccountActive = Boolean.parseBoolean(GlobalAccess.getInstance().getDataHelper().getIsExternalCrashLog());
            if (!isDemoAccountActive) {
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler (this, Thread.getDefaultUncaughtExceptionHandler()));
            }
        }

        try {
            Intent intent;
            Bundle extras;
            globalAccess           =       (GlobalAccess) getApplicationContext();
            prefs           =   SharedprefStorage.getInstance(this);
            dbHelper           =       ScmDBHelper.getInstance(this);
            intent          =    getIntent();
            // Arguments for the step-one fragment; they are attached only when the launching
            // intent carries the flag extra checked below.
            extras          =    new Bundle();
            language       =   prefs.getValue(ScmAppSettings.Companion.getMarketPlaceEmailKey());
            titleView     =       (TextView) findViewById(R.id.titleTextView);
            hiddenLabel     =       (TextView) findViewById(R.id.text15);
            backButton      =       (TextView) findViewById(R.id.backTextView);
            menuButton      =       (TextView) findViewById(R.id.settingsTextView);
            menuButton.setVisibility(View.VISIBLE);
            menuButton.setText(getString(R.string.business_medium_small_primary_json));
            View rootView   =  findViewById(android.R.id.content);
            globalAccess.translateViews((ViewGroup) rootView);
            titleView.setText(dbHelper.getConfigValue(getString(R.string.business_extra_small_secondary_json), language));
            hiddenLabel.setVisibility(View.GONE);
            fragmentTransaction = fragmentManager.beginTransaction();
            DynamicRegistrationFragment step1Fragment    =  new DynamicRegistrationFragment();
            // Uses replace with the tag that onBackPressed, goBack and updateVoiceFragment look
            // up; changing the tag breaks all three.
            fragmentTransaction.replace(R.id.container, step1Fragment, "fragment_registration_step1");
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The flag and its two string extras are copied only when the flag is present, and
            // setArguments has to happen before the commit below.
            if (intent.hasExtra("isFromFacebook")) {
                extras.putBoolean("isFromFacebook", intent.getBooleanExtra("isFromFacebook", false));
                extras.putString("facebookSocialId", intent.getStringExtra("facebookSocialId"));
                extras.putString("email", intent.getStringExtra("email"));
                step1Fragment.setArguments(extras);
            }
            fragmentTransaction.commit();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reads the language through prefs.getLanguage(), a different source from the language
        // field set above.
        SCMUtils.setStatusBarColor(this,prefs.getLanguage());
        View content    =   findViewById(R.id.headerlayout);
        SCMUtils.setToolBarBackground(content,this);
        // Voice input starts last, after the step-one transaction is committed, and is stopped in
        // onDestroy.
        startVoiceInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the helper started in onCreate; any failure is caught inside stopVoiceInput.
        stopVoiceInput();
    }

    /**
     * Must run before the menu button's toggle works; it builds the menu, attaches it over the
     * content and registers a handler for each entry.
     */
    public void setupSlidingMenu() {

        try {
            TextView text1, text2, text3, textVersion,scmDate;
            View emailLayout, callLayout, smsLayout;
            ImageView websiteIcon;
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setShadowDrawable(R.drawable.shadow);
            slidingMenu.setBehindOffsetRes(R.dimen.sw600dp);
            slidingMenu.setFadeDegree(0.5f);
            // Swiping is off while the menu is closed and on only while it is open (see the
            // listeners below), so the menu opens through toggle and can then be swiped shut.
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.setMode(SlidingMenu.RIGHT);
            slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

            slidingMenu.setMenu(R.layout.menu_frame);
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    slidingMenu.setSlidingEnabled(true);
                }
            });

            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    slidingMenu.setSlidingEnabled(false);
                }
            });

            emailLayout     = slidingMenu.findViewById(R.id.layout_email);
            callLayout      = slidingMenu.findViewById(R.id.layout_call);
            smsLayout       = slidingMenu.findViewById(R.id.layout_sms);
            websiteIcon     = (ImageView) slidingMenu.findViewById(R.id.websiteImageView);
            text1           = (TextView) slidingMenu.findViewById(R.id.email_text);
            text2           = (TextView) slidingMenu.findViewById(R.id.bill_text);
            text3           = (TextView) slidingMenu.findViewById(R.id.surveytxt);
            scmDate         = slidingMenu.findViewById(R.id.scmDate);
            final ScmAppSettings.ScmUtils utilities = ScmAppSettings.Companion;
            scmDate.setText(utilities.buildDateTitle(this, language));
            textVersion     = slidingMenu.findViewById(R.id.text_version);
            // The version text is the config value for ML_Dashboard_Version in getLanguage(),
            // followed by the settings' version label.
            textVersion.setText(getDbHelper().getConfigValue("ML_Dashboard_Version", getLanguage())+utilities.getVersionLabel());
            text1.setText(dbHelper.getConfigValue(getString(R.string.ML_AppSettings_MenuTitle_EmailUsLabel), language));
            text2.setText(dbHelper.getConfigValue(getString(R.string.ML_AppSettings_Fieldname_PayMyBill),language));
            text3.setText(dbHelper.getConfigValue(getString(R.string.ML_AppSettings_MenuTitle_CallUsLabel), language));
            // Each entry is shown only when its backing ScmAppSettings value is non-empty: call
            // depends on getFullAddress, sms on getUserAddress and email on getSecondaryEmail.
            if (utilities.getFullAddress().isEmpty()) {
                callLayout.setVisibility(View.GONE);
            } else {
                callLayout.setVisibility(View.VISIBLE);
            }

            if (utilities.getUserAddress().isEmpty()) {
                smsLayout.setVisibility(View.GONE);
            } else {
                smsLayout.setVisibility(View.VISIBLE);
            }

            if (utilities.getSecondaryEmail().isEmpty()) {
                emailLayout.setVisibility(View.GONE);
            } else {
                emailLayout.setVisibility(View.VISIBLE);
            }

            websiteIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    Intent intent = new Intent(Registration_Screen.this, WebView_Activity.class);
                    intent.putExtra(utilities.getWebUrlKey(), utilities.getWebsiteUrl());
                    intent.putExtra(utilities.getTitleKey(), "ACME");
                    startActivity(intent);
                }
            });


            smsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (!utilities.getMobileNumber().equalsIgnoreCase("") && !utilities.getMobileNumber().equalsIgnoreCase("http://")) {
                            Intent myIntent 			    = new Intent(Registration_Screen.this, WebView_Activity.class);
                            String title                    = dbHelper.getConfigValue(getString(R.string.ML_AppSettings_Fieldname_PayMyBill),language);
                            myIntent.putExtra(utilities.getWebUrlKey(), utilities.getMobileNumber());
                            myIntent.putExtra(utilities.getTitleKey(), title);
                            myIntent.putExtra("samplebill", true);
                            startActivity(myIntent);
                        } else {
                            Toast.makeText(getApplication(), "No Bill Sample Available.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            emailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Same absent-value rule, applied to getAccountHolderName; a usable value
                        // only opens VideoViewerActivity and is not passed along to it.
                        if (!utilities.getAccountHolderName().equalsIgnoreCase("") && !utilities.getAccountHolderName().equalsIgnoreCase("http://")) {
                            Intent intent   = new Intent(Registration_Screen.this, VideoViewerActivity.class);
                            startActivity(intent);
                        } else {
                            Toast.makeText(getApplication(), "No Video URL to Playback..", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });



            callLayout.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View v) {

                    // Opens the settings drawer on tab 4 in pre-login mode, with FROM_PAGE naming
                    // the registration screen as the caller.
                    Intent myIntent = new Intent(Registration_Screen.this, Settings_Drawer_Activity.class);
                    myIntent.putExtra("settingtab", 4);
                    myIntent.putExtra("prelogin", true);
                    myIntent.putExtra("FROM_PAGE", "REGISTRATION");
                    startActivity(myIntent);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try, so the menu built above is translated even when wiring an entry
        // failed partway.
        globalAccess.translateViews((ViewGroup) slidingMenu);
    }


}
