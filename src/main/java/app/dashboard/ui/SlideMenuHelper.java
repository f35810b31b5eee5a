/*
 * Builds the app's side menu, attaches it to the host activity and wires every entry to a
 * navigation, a dialog or a setting. The constructor configures the SlidingMenu and inflates its
 * layout, then setupMenu() looks up the entries and sets their visibility from module flags,
 * config flags and access rights. Most taps call closeMenu() and leave an Intent in pendingIntent,
 * which onClosed() starts once the menu has shut. onOpened() clears that queue, so only a tap made
 * during the current open session survives. The Touch ID switch runs a confirm-dialog flow that
 * writes two preference flags, and the ApiCallback methods show network, user-id and update
 * dialogs for API responses.
 */
package app.dashboard.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.PropertyDetailsFragment;
import response.ApiResponse;
import app.base.BaseActivity;
import app.fingerprint2.FingerprintCallback;
import chat.ChatHelper;
import constants.ApiConstants;
import app.fingerprint.FingerprintHelper;
import app.location.WebViewFragment2;
import app.fragment.ApiCallback;
import app.mellavex.ChangePasswordFragment;
import app.mellavex.ChangeUserIdFragment;
import app.util.AppLog;
import app.util.Utils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Advertisement_KIIP.Advertisement_Kiip_Activity;
import com.solsavo.scm_mobile.Billing.controller.Billing_Screen;
import com.solsavo.scm_mobile.Compare.controller.ActModernCompare;
import com.solsavo.scm_mobile.Compare.controller.CompareSpending_Screen;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.ElectricVehicle.controller.Electricvehicle_Screen;
import com.solsavo.scm_mobile.FootPrint.controller.Footprint_Screen;
import com.solsavo.scm_mobile.Notification.controller.Notification_Screen;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.SmartHome.controller.AddThermosatetActivity;
import com.solsavo.scm_mobile.Usage.controller.ActModernUsage;
import com.solsavo.scm_mobile.Usage.controller.UsageMainScreenActivity;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;
import com.solsavo.scm_mobile.dashboard.controller.ActModernDashboard;
import com.solsavo.scm_mobile.dashboard.controller.Dashboard_Screen;
import com.solsavo.scm_mobile.login.controller.MellaVexActivity;
import com.solsavo.scm_mobile.login.controller.PrivacyPolicy_Screen;
import com.solsavo.scm_mobile.service_tracking.controller.ServiceRequestActivity;
import com.solsavo.scm_mobile.sidedrawer.notificationpreference.controller.Notification_Prefernce_Activity;
import com.solsavo.scm_mobile.sidedrawer.rate.controller.UsageRate_Screen;
import com.solsavo.scm_mobile.sidedrawer.setting.controller.Setting_Activity;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the side menu and attaches it to the host activity. Menu taps do not start screens
 * directly: they store an Intent in pendingIntent and close the menu, and onClosed() later starts
 * whatever is stored.
 */
public class SlideMenuHelper implements
        ApiCallback,
        SlidingMenu.OnClosedListener,
        SlidingMenu.OnOpenedListener {

    /**
     * Host screen, used for every Intent, dialog and cast. The constructor casts it to Activity,
     * chat and logout cast it to BaseActivity, and the fragment checks cast it to
     * FragmentActivity, so passing anything else fails at the first of those casts.
     */
    private Context context;
    /**
     * The single menu instance built in the constructor. setupMenu() finds every entry view
     * through it, and the constructor also hands it to GlobalAccess.
     */
    private SlidingMenu slidingMenu;
    /**
     * Language code read once in the constructor and used for the label lookups in setupMenu(),
     * onMessage() and the network dialog. The Touch ID dialogs instead read the language from
     * preferences again each time they open.
     */
    private String language;
    private ScmDBHelper dbHelper;
    private SharedprefStorage prefs;
    /**
     * Kept as a field because applyAccessVisibility() sets its visibility after setupMenu() has
     * looked it up.
     */
    LinearLayout settingsLayout;
    /**
     * Stays false unless the stored "UserID" flag parses as true. A true value hides the
     * change-user-id entry.
     */
    boolean isUserIdHidden = false;
    /**
     * Only set by entries that open one of the app's own screens. onClosed() finishes the current screen
     * only when this is true, so the terms, privacy, ad and logo entries leave the current screen
     * open.
     */
    private boolean hasPendingIntent = false;
    /**
     * Holds the last queued navigation, or null. Each tap overwrites it, and onOpened() clears it
     * together with the flag.
     */
    private Intent pendingIntent = null;
    ScrollView menuScrollView;

    // View references
    LinearLayout firstSection, secondSection;


    // State tracking
    private boolean firstSectionExpanded = false;
    /**
     * Each header tap flips this flag and runs collapseView() or expandView(). The flag has to
     * match the section's real state, because it decides which animation runs next.
     */
    private boolean secondSectionExpanded = true; // Initially visible
    /**
     * adView is looked up under the changeCc_lnlt id. Tapping it queues the advertisement screen.
     * faqDivider follows the FAQ entry's visibility and notificationDivider follows the
     * notification-preferences entry's visibility.
     */
    private View adView,faqDivider,notificationDivider;
    /**
     * Reflects the touch-enabled preference when the menu is built. Both dialogs and the
     * fingerprint callback set it again to undo or confirm a tap.
     */
    private CustomSwitchButton touchIdSwitch;
    /**
     * Created in setupMenu() before the hardware check. Its callback is the only place where a
     * successful scan turns both Touch ID preferences on.
     */
    private FingerprintHelper touchIdHelper;
    private LinearLayout touchIdLayout;
    private View touchIdDivider;

    /**
     * Shows the build-date title and is centered in code.
     */
    private TextView versionText;
    LinearLayout notificationPrefLayout;
    LinearLayout mellaVexLayout;

    /**
     * Same view as the my-account entry. updateAccountVisibility() uses this field to show or hide
     * it after setup.
     */
    LinearLayout accountLayout;

    /**
     * Obtained by casting the application context, so the Application class must be GlobalAccess.
     */
    GlobalAccess globalAccess;

    /**
     * Order matters: the menu layout must be set before setupMenu() runs, because every
     * findViewById there searches the inflated menu. Only after setup is the menu published to
     * GlobalAccess.
     */
    public SlideMenuHelper(Context context, ScmDBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
        prefs = SharedprefStorage.getInstance(context);
        globalAccess = (GlobalAccess) context.getApplicationContext();
        // Read once, so a language change takes effect in the menu's labels only when a new helper
        // is built.
        language = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        // The integer arguments below are passed to the SlidingMenu library as they stand.
        slidingMenu = new SlidingMenu(context);
        slidingMenu.setShadowWidthRes(2131100075);
        slidingMenu.setBehindOffsetRes(2131100079);
        slidingMenu.setFadeDegree(0.15f);
        slidingMenu.setSlidingEnabled(true);
        slidingMenu.setMode(1);
        slidingMenu.setTouchModeAbove(0);
        // Requires an Activity context. Any other context throws ClassCastException here.
        slidingMenu.attachToActivity((Activity) context, 1);
        // Inflates the menu layout. Every slidingMenu.findViewById call in setupMenu() depends on
        // this having run first.
        slidingMenu.setMenu(2131427825);

        setupMenu(context);
        // Published only after setupMenu() has finished, so code that reads the shared menu from
        // GlobalAccess gets one whose entries are already wired.
        globalAccess.setSlidingMenu(slidingMenu);
    }

    /**
     * setupMenu() calls this after applyMenuVisibility(), so these results override it. The
     * payment entry ends up GONE even when its "Billing.MellaVex" module is on, and settings are
     * shown only with the settings access right.
     */
    private void applyAccessVisibility() {
        // Payment Location stays hidden either way
        if (GlobalAccess.getInstance().isAllowed("Billing.MellaVex.Access")) {
            mellaVexLayout.setVisibility(View.GONE);
        } else {
            mellaVexLayout.setVisibility(View.GONE);
        }

        // Settings visibility
        if (GlobalAccess.getInstance().isAllowed("MyAccount.Settings.Access")) {
            settingsLayout.setVisibility(View.VISIBLE);
        } else {
            settingsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a fingerprint scan only when the helper exists and a fingerprint is enrolled. The
     * outcome then comes back through the callback built in setupMenu(). Otherwise the switch is
     * turned back off and the user is told to set up Touch ID.
     */
    private void authenticateTouchId() {
        if (touchIdHelper != null && touchIdHelper.isFingerprintEnrolled()) {
            touchIdHelper.init();
            touchIdHelper.authenticate();
        } else {
            touchIdSwitch.setChecked(false);
            ScmAppSettings.utilities.showMessageDialog(context, "Please configure your Touch Id and try again.");
        }
    }


    /**
     * Shrinks the view from its measured height to zero over the animation, then hides it. This
     * relies on the view having been measured, so a view that was never laid out animates from 0.
     */
    public static void collapseView(final View view) {
        // Captured once before the animation starts. Each frame computes its height from this
        // fixed start, not from the shrinking current height.
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden instead of being left at height 0. Without
                // that, the next expandView() measurement and the GONE check would see a
                // zero-height VISIBLE view.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Linear shrink. With an initial height of 300 px at interpolatedTime 0.25,
                    // the height is 300 - 75 = 225 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration scales with height in density-independent pixels: 300 px at density 2.0 gives
        // 150 ms, so taller sections take longer at the same visual speed.
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Measures the view's natural height, shows it at 1 px, then grows it to that height. On the
     * final frame it switches to WRAP_CONTENT, so content that changes later can still resize it.
     */
    public static void expandView(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targetHeight = view.getMeasuredHeight();

        // The height must be set before the view becomes VISIBLE. Otherwise the view would flash
        // at full height for one layout pass before the animation starts.
        view.getLayoutParams().height = 1;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Intermediate frames use an exact pixel height. For example, a 400 px target at
                // 0.5 is 200 px. The last frame hands sizing back to the layout with WRAP_CONTENT.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same timing rule as collapseView(): 400 px at density 2.0 gives a 200 ms expansion.
        a.setDuration((int) (targetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);


    }


    /**
     * Sets each entry's visibility from the module flags in the database. Every entry checked here
     * is either VISIBLE or GONE afterwards, so the order of this call relative to other visibility
     * code decides which result stays.
     */
    private void applyMenuVisibility(LinearLayout rate, LinearLayout myAccount, LinearLayout outages, LinearLayout connectMe,
                                     LinearLayout footPrint, LinearLayout notification, LinearLayout billing,
                                     LinearLayout Compare, LinearLayout usage, LinearLayout payment,
                                     LinearLayout services, LinearLayout energyEfficiency, LinearLayout smartHome, LinearLayout evchargingLocations ,LinearLayout notifyPrefer) {

        showIfFeatureEnabled(dbHelper, "FootPrint", footPrint);
        showIfFeatureEnabled(dbHelper, "Notification", notification);
        showIfFeatureEnabled(dbHelper, "Compare", Compare);
        showIfFeatureEnabled(dbHelper, "Usage", usage);

        showIfFeatureEnabled(dbHelper, "ConnectMe", connectMe);


        showIfFeatureEnabled(dbHelper, "Billing", billing);
        showIfFeatureEnabled(dbHelper, "Billing.MellaVex", payment);
        showIfFeatureEnabled(dbHelper, "Outages", outages);
        showIfFeatureEnabled(dbHelper, "Services", services);
        showIfFeatureEnabled(dbHelper, "Efficiency", energyEfficiency);
        showIfFeatureEnabled(dbHelper, "SmartHome", smartHome);
        showIfFeatureEnabled(dbHelper, "MyAccount", myAccount);

        showIfFeatureEnabled(dbHelper, "EV", evchargingLocations);

        // The rates entry shows when any rate is enabled
        boolean powerRateEnabled = isFeatureEnabled(dbHelper, "Power.Rate");
        boolean gasRateEnabled = isFeatureEnabled(dbHelper, "Gas.Rate");
        boolean waterRateEnabled = isFeatureEnabled(dbHelper, "Water.Rate");

        // Hidden only when all three rate modules are off. With power off, gas on and water off,
        // the entry is shown.
        if (!powerRateEnabled && !gasRateEnabled && !waterRateEnabled) {
            rate.setVisibility(View.GONE);
        } else {
            rate.setVisibility(View.VISIBLE);
        }

        // Handle notification preferences visibility

        boolean emailPref = isFeatureEnabled(dbHelper, "MyAccount.Settings.Email");
        // These four flags, together with the config and access check also used in setupMenu(),
        // decide the notification-preferences entry and its divider. Because this method runs
        // after setupMenu()'s own check, its result is the one that stays.
        boolean ivrPref = isFeatureEnabled(dbHelper, "MyAccount.Settings.IVR");
        boolean Push = isFeatureEnabled(dbHelper, "MyAccount.Settings.PushNotification");
        boolean Text = isFeatureEnabled(dbHelper, "MyAccount.Settings.Text");

        if (!emailPref && !ivrPref && !Push && Text) {
            notifyPrefer.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        } else if (dbHelper.isConfigEnabled("MyAccount.NotificationPrefrence") && GlobalAccess.getInstance().isAllowed("MyAccount.NotificationPrefrence.Access")){
            notifyPrefer.setVisibility(View.VISIBLE);
            notificationDivider.setVisibility(View.VISIBLE);
        } else {
            notifyPrefer.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        }
    }

    /**
     * Thin wrapper so the rate and preference checks read the same module table as
     * showIfFeatureEnabled().
     */
    private boolean isFeatureEnabled(ScmDBHelper dbHelper,String tag) {
       return dbHelper.isModuleEnabled(tag);
    }

    /**
     * Returns the flag as well as applying it, so a caller could branch on the result. Every call
     * in applyMenuVisibility() ignores the return value.
     */
    private boolean showIfFeatureEnabled(ScmDBHelper dbHelper, String tag, View viewToToggle) {
        if(dbHelper.isModuleEnabled(tag)) {
            viewToToggle.setVisibility(View.VISIBLE);
            return true;
        } else {
            viewToToggle.setVisibility(View.GONE);
            return false;
        }

    }

    /**
     * Looks up all entries, sets their initial visibility and attaches listeners. It must run
     * after the menu layout is set, and before anything calls closeMenu() or
     * updateAccountVisibility(), because those rely on fields assigned here.
     */
    private void setupMenu(Context context) {
        // Each lookup searches the inflated menu, so a missing id yields null and fails later when
        // the view is used.
        RelativeLayout profileLayout = slidingMenu.findViewById(R.id.profile);
        menuScrollView = slidingMenu.findViewById(R.id.scroll_layout);
        LinearLayout rate = slidingMenu.findViewById(R.id.rate_lnlt);
        LinearLayout myAccount = slidingMenu.findViewById(R.id.myaccount_lnlt);
        accountLayout = myAccount;
        settingsLayout = slidingMenu.findViewById(R.id.setting_lnlt);
        LinearLayout changePassword = slidingMenu.findViewById(R.id.changepassword_lnlt);
        LinearLayout changeUserId = slidingMenu.findViewById(R.id.changeUserId_lnlt);
        touchIdLayout = slidingMenu.findViewById(R.id.touchLayout);
        touchIdSwitch = slidingMenu.findViewById(R.id.touch_switch);
        touchIdDivider = (View)slidingMenu.findViewById(R.id.touchDevider);
        // Cast to a plain View because only the click listener is needed.
        adView = (View)slidingMenu.findViewById(R.id.changeCc_lnlt);
        LinearLayout faq = slidingMenu.findViewById(R.id.help_lnlt);
        LinearLayout dashboard = slidingMenu.findViewById(2131232128);
        LinearLayout logout = slidingMenu.findViewById(R.id.logout_lnlt);
        LinearLayout outages = slidingMenu.findViewById(R.id.outages_lnlt);
        LinearLayout connectMe = slidingMenu.findViewById(R.id.connect_lnlt);
        LinearLayout footPrint = slidingMenu.findViewById(R.id.footprint_lnlt);
        LinearLayout notification = slidingMenu.findViewById(R.id.notification_lnlt);
        LinearLayout billing = slidingMenu.findViewById(R.id.billing_lnlt);
        LinearLayout Compare = slidingMenu.findViewById(R.id.compare_lnlt);
        notificationPrefLayout = slidingMenu.findViewById(R.id.notification_pref_lnlt);
        LinearLayout usage = slidingMenu.findViewById(R.id.usage_lnlt);
        mellaVexLayout = slidingMenu.findViewById(R.id.payment_location_lnlt);
        LinearLayout services = slidingMenu.findViewById(R.id.services_lnlt);
        LinearLayout energyEfficiency = slidingMenu.findViewById(R.id.energy_efficiency_lnlt);
        LinearLayout smartHome = slidingMenu.findViewById(R.id.smart_home_lnlt);
        LinearLayout evchargingLocations = slidingMenu.findViewById(R.id.evCharging_lnlt);
        LinearLayout termsAndCn = slidingMenu.findViewById(R.id.tnc_lnlt);
        LinearLayout privacyPolicy = slidingMenu.findViewById(R.id.pp_lnlt);
        TextView txtVwAppVersion = slidingMenu.findViewById(R.id.app_version);
        LinearLayout chat_lnlt = slidingMenu.findViewById(R.id.chat_lnlt);
        slidingMenu.findViewById(R.id.tvadmanage);

        // The chat entry is shown only on the modern UI and only while the host is the modern
        // dashboard. On every other screen it is hidden.
        View[] views = {chat_lnlt,chat_lnlt};
        if(SCMUtils.isModernUiEnabled() && context instanceof ActModernDashboard){
            ChatHelper.INSTANCE.setHidden(views,false);
        }else{
            ChatHelper.INSTANCE.setHidden(views,true);
        }

        chat_lnlt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLog.error("SlideMenuHelper"," chat Initlize");
                // Chat needs a BaseActivity host. The chat is started with the stored customer
                // name and email, an empty third argument and an empty JSON object, and then the
                // menu is closed.
                ChatHelper.INSTANCE.init((BaseActivity) context);
                ChatHelper.INSTANCE.startChat(prefs.getValue(ScmAppSettings.utilities.getCustomerNameKey()), prefs.getValue(ScmAppSettings.utilities.getEmailIdKey()), "", new JSONObject());
                closeMenu();
            }
        });
        // Must be looked up before the notification-preference check below and before
        // applyMenuVisibility(), since both call setVisibility on it.
        notificationDivider = slidingMenu.findViewById(R.id.notification_line);


        // The localized version label followed by the version string from the app settings.
        String versionName = dbHelper.getLabelText("ML_Dashboard_Version",language)+ScmAppSettings.utilities.getVersionLabel();
        txtVwAppVersion.setText(versionName);

        // Initial state of the notification-preferences entry. applyMenuVisibility() later
        // rechecks it and its result overrides this one.
        if(dbHelper.isConfigEnabled("MyAccount.NotificationPrefrence") && GlobalAccess.getInstance().isAllowed("MyAccount.NotificationPrefrence.Access"))
        {
            notificationPrefLayout.setVisibility(View.VISIBLE);
            notificationDivider.setVisibility(View.VISIBLE);

        }
        else
        {
            notificationPrefLayout.setVisibility(View.GONE);
            notificationDivider.setVisibility(View.GONE);
        }


        // The callback keeps the touch-enabled and settings-touch-enabled preferences in step.
        // Success sets both to true, and cancel sets both to false and unchecks the switch.
        touchIdHelper = new FingerprintHelper(context, new FingerprintCallback() {
            @Override
            public void onAuthenticated() {
                prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), true);
                prefs.putBoolean(ScmAppSettings.utilities.getSettingsTouchEnabledKey(), true);
            }
            @Override
            public void cancel() {
                prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), false);
                prefs.putBoolean(ScmAppSettings.utilities.getSettingsTouchEnabledKey(), false);
                touchIdSwitch.setChecked(false);
            }
        });

        // Sets only pendingIntent and not hasPendingIntent, so onClosed() opens the advertisement
        // screen without finishing the current one. Nothing is queued while the host is the terms
        // screen.
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if(!(context instanceof TermsAndCondition_Screen)) {
                    Intent in = new Intent(context, Advertisement_Kiip_Activity.class);
                    pendingIntent = in;
                }
            }
        });


        // Shown by default and hidden again below when the device has no fingerprint hardware.
        touchIdDivider.setVisibility(View.VISIBLE);
        touchIdLayout.setVisibility(View.VISIBLE);

        // Without fingerprint hardware the switch gets no click listener and the whole row is
        // hidden.
        if (touchIdHelper!= null && touchIdHelper.isFingerprintHardwareAvailable()) {

            // The switch starts from the stored touch-enabled preference. A missing value reads as
            // off here only if getBoolean defaults to false.
            if (prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey())) {
                touchIdSwitch.setChecked(true);
            } else {
                touchIdSwitch.setChecked(false);
            }

            touchIdSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    closeMenu();

                    // CustomSwitchButton toggles before its click listener runs: when it was checked
                    // before the tap, this flow turns Touch ID off. The switch is reset to unchecked
                    // now, and the dialog's Cancel button puts it back on.
                    if (!touchIdSwitch.isChecked()) {
                        touchIdSwitch.setChecked(false);
                        ScmDBHelper dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
                        // Localized text for the disable confirmation. The language is read fresh
                        // from preferences instead of using the language field.
                        String msgSkip = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131690357),SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
                        showDisableTouchIdDialog(context, msgSkip);
                    } else {
                        touchIdSwitch.setChecked(true);
                        ScmDBHelper dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
                        String enableConfirmation = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131690452),SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
                        showEnableTouchIdDialog(context, enableConfirmation);
                    }
                }
            });

        } else {
            touchIdDivider.setVisibility(View.GONE);
            touchIdLayout.setVisibility(View.GONE);
        }

        // Initialize collapsible sections
        LinearLayout firstSectionHeader = slidingMenu.findViewById(R.id.footer_line1_lnlt);

        // Starts collapsed to match firstSectionExpanded = false.
        firstSection = slidingMenu.findViewById(R.id.footer_line1);
        firstSection.setVisibility(View.GONE);

        LinearLayout secondSectionHeader = slidingMenu.findViewById(R.id.footer_line2_lnlt);

        // Left in its layout-defined state, which secondSectionExpanded = true assumes is visible.
        secondSection = slidingMenu.findViewById(R.id.footer_line2);
        faqDivider  = slidingMenu.findViewById(R.id.faq_line);
        versionText = slidingMenu.findViewById(R.id.version_label);
        // Build-date title in the language read at construction.
        versionText.setText(ScmAppSettings.utilities.buildDateTitle(context, language));
        // FAQ entry and its divider share one module flag, so both appear or both disappear
        // together.
        if(dbHelper.isModuleEnabled("FAQ")){
            faq.setVisibility(View.VISIBLE);
            faqDivider.setVisibility(View.VISIBLE);
        }else{
            faq.setVisibility(View.GONE);
            faqDivider.setVisibility(View.GONE);
        }
        versionText.setGravity(Gravity.CENTER);

        try {
            // parseBoolean yields true only for "true" in any letter case. Null, other text or a
            // thrown exception all leave the user-id entry visible.
            isUserIdHidden = Boolean.parseBoolean(dbHelper.getUseEmailAsUserId("UserID"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isUserIdHidden) {
            AppLog.error("SlideMenuHelper", "userID gone");
            changeUserId.setVisibility(View.GONE);
        } else {
            changeUserId.setVisibility(View.VISIBLE);
        }

        // Setup visibility based on service flags
        applyMenuVisibility(rate, myAccount, outages, connectMe, footPrint, notification, billing,
                Compare, usage, mellaVexLayout, services, energyEfficiency, smartHome, evchargingLocations ,notificationPrefLayout);
        // Runs last among the visibility passes except the EV check below, so its results for the
        // payment and settings entries stand.
        applyAccessVisibility();

        // Hides the EV entry only when both the EV config flag and the EV access right are off.
        // Otherwise the module result from applyMenuVisibility() stays.
        if(!dbHelper.isConfigEnabled("EV") && !GlobalAccess.getInstance().isAllowed("EV.Access")) {
            evchargingLocations.setVisibility(View.GONE);
        }


        // Header labels switched between a collapsed text and an expanded text by the two header
        // listeners.
        TextView tvfst = slidingMenu.findViewById(R.id.tv_footer_line1);
        TextView tvsnd = slidingMenu.findViewById(R.id.tv_footer_line2);

        // Set click listeners
        termsAndCn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Queuing after closeMenu() is fine, because the stored Intent is read only in
                // onClosed(), after the close has finished. The terms screen is not re-queued if
                // it is already the host.
                closeMenu();
                if(!(context instanceof TermsAndCondition_Screen)) {
                    Intent in = new Intent(context, TermsAndCondition_Screen.class);
                    // The terms URL from the data helper, with the mobile request parameter added
                    // to it.
                    in.putExtra(ScmAppSettings.utilities.getWebUrlKey(), GlobalAccess.getInstance().getDataHelper().getTermsAndCondition() + "?mobilerequest=1");
                    in.putExtra(ScmAppSettings.utilities.getTitleKey(), dbHelper.getLabelText(context.getString(2131689952), language));
                    pendingIntent = in;
                }
            }
        });

        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if(!(context instanceof PrivacyPolicy_Screen)) {
                    Intent in = new Intent(context, PrivacyPolicy_Screen.class);
                    in.putExtra(ScmAppSettings.utilities.getWebUrlKey(), GlobalAccess.getInstance().getDataHelper().getPrivacyPolicy() + "?mobilerequest=1");
                    in.putExtra(ScmAppSettings.utilities.getTitleKey(), dbHelper.getLabelText(context.getString(2131689785), language));
                    pendingIntent = in;
                }
            }
        });

        // Dashboard navigation is skipped on either dashboard variant.
        // SCMUtils.getDashboardClass() picks which variant to start.
        dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Both the classic and the modern dashboard count as already there, so a tap on
                // either leaves pendingIntent unchanged.
                if (!(context instanceof Dashboard_Screen || context instanceof ActModernDashboard)) {
                    Intent in = new Intent(context, SCMUtils.getDashboardClass(context));
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        billing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof Billing_Screen )) {
                    Intent in = new Intent(context, Billing_Screen.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        Compare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Both compare variants count as the current screen. The Intent itself comes from
                // SCMUtils, which chooses the variant.
                if (!(context instanceof CompareSpending_Screen  || context instanceof ActModernCompare)) {
                    pendingIntent = SCMUtils.getCompareIntent(context);
                    hasPendingIntent = true;
                }
            }
        });

        usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof UsageMainScreenActivity || context instanceof ActModernUsage)) {
                    pendingIntent = SCMUtils.getUsageIntent(context);
                    hasPendingIntent = true;
                }
            }
        });

        // Flips the flag before starting the animation, so a second tap during the animation
        // reverses the direction instead of repeating it.
        firstSectionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (firstSectionExpanded) {
                    firstSectionExpanded = false;
                    collapseView(firstSection);
                    tvfst.setText(context.getResources().getString(2131691703));
                } else {
                    firstSectionExpanded = true;
                    expandView(firstSection);
                    tvfst.setText(context.getResources().getString(2131691702));
                }
            }
        });

        secondSectionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (secondSectionExpanded) {
                    secondSectionExpanded = false;
                    collapseView(secondSection);
                    tvsnd.setText(context.getResources().getString(2131691703));
                } else {
                    secondSectionExpanded = true;
                    expandView(secondSection);
                    tvsnd.setText(context.getResources().getString(2131691702));
                }
            }
        });

        // Looked up by a raw id. Its listener queues an external link without setting
        // hasPendingIntent.
        ImageView brandLogo = (ImageView) slidingMenu.findViewById(2131231652);

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof Notification_Screen)) {
                    Intent in = new Intent(context, Notification_Screen.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        // Unlike most entries, this one has no guard against the host already being the same
        // screen, so it is queued even from that screen.
        mellaVexLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Opens the payment screen in post-login mode through the "prelogin" extra.
                Intent in = new Intent(context, MellaVexActivity.class);
                in.putExtra("prelogin", false);
                pendingIntent = in;
                hasPendingIntent = true;
            }
        });

        // Opened at once through an ACTION_VIEW intent, bypassing pendingIntent, so it is
        // unaffected by onOpened() and onClosed(). Android throws ActivityNotFoundException if no app can view
        // the URL.
        services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                String url = "https://www.utility.example/364/Start-Stop-Move-Services";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                context.startActivity(i);
            }
        });

        connectMe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Navigation is skipped only when the host is already the service-request screen
                // and its getCurrentMode() returns 2. Any other mode of that screen queues a new
                // one.
                if (!(context instanceof ServiceRequestActivity &&
                        ((ServiceRequestActivity) context).getCurrentMode() == 2)) {
                    Intent in = new Intent(context, ServiceRequestActivity.class);
                    // The new screen is told its mode through the companion's call-for key and its
                    // alternate mode value.
                    in.putExtra(ServiceRequestActivity.Companion.getCallForKey(), ServiceRequestActivity.Companion.getAlternateModeValue());
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        outages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof OutageActivity)) {
                    Intent in = new Intent(context, OutageActivity.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        energyEfficiency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof EnergyEfficiencyActivity)) {
                    Intent in = new Intent(context, EnergyEfficiencyActivity.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        footPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof Footprint_Screen)) {
                    Intent in = new Intent(context, Footprint_Screen.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        smartHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof AddThermosatetActivity)) {
                    Intent in = new Intent(context, AddThermosatetActivity.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        evchargingLocations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof Electricvehicle_Screen)) {
                    Intent in = new Intent(context, Electricvehicle_Screen.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        // Notification Preferences click listener
        notificationPrefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();

                // Queued with the flag, so on the modern UI the current screen is finished once
                // this one opens.
                if (!(context instanceof Notification_Prefernce_Activity)) {
                    Intent in = new Intent(context, Notification_Prefernce_Activity.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();

                if (!(context instanceof Setting_Activity)) {
                    // The Handler is created on the click thread's looper, so the Intent is only
                    // queued 200 ms after the tap. onClosed() starts this screen only if it runs after
                    // that delay.
                    Handler myHandler = new Handler();
                    Runnable myRunnable = new Runnable() {
                        public void run() {
                            Intent in = new Intent(context, Setting_Activity.class);
                            pendingIntent = in;
                            hasPendingIntent = true;
                        }
                    };
                    myHandler.postDelayed(myRunnable, 200);
                }
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (!(context instanceof UsageRate_Screen)) {
                    Intent in = new Intent(context, UsageRate_Screen.class);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        // Inside the settings host, the tab is re-queued only when the property-details fragment
        // is missing or hidden. Elsewhere the settings host always opens on tab 5.
        myAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (context instanceof Settings_Drawer_Activity) {
                    Fragment f = (PropertyDetailsFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("property_detail_fragement");
                    // A null or hidden fragment means tab 5 is not showing, so reopening the host
                    // is needed to get there.
                    if (f == null || !f.isVisible()) {
                        Intent in = new Intent(context, Settings_Drawer_Activity.class);
                        in.putExtra("settingtab", 5);
                        pendingIntent = in;
                        hasPendingIntent = true;
                    }
                } else {
                    Intent in = new Intent(context, Settings_Drawer_Activity.class);
                    in.putExtra("settingtab", 5);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        changePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Same pattern with the change-password fragment and tab 2.
                if (context instanceof Settings_Drawer_Activity) {
                    Fragment f = (ChangePasswordFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("changepassword_fragement");
                    if (f == null || !f.isVisible()) {
                        Intent in = new Intent(context, Settings_Drawer_Activity.class);
                        in.putExtra("settingtab", 2);
                        pendingIntent = in;
                        hasPendingIntent = true;
                    }
                } else {
                    Intent in = new Intent(context, Settings_Drawer_Activity.class);
                    in.putExtra("settingtab", 2);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        changeUserId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                // Same pattern with the change-user-id fragment and tab 7. The entry itself is
                // hidden when isUserIdHidden is true.
                if (context instanceof Settings_Drawer_Activity) {
                    Fragment f = (ChangeUserIdFragment) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("sideDrawer_changeUserName_fragment");
                    if (f == null || !f.isVisible()) {
                        Intent in = new Intent(context, Settings_Drawer_Activity.class);
                        in.putExtra("settingtab", 7);
                        pendingIntent = in;
                        hasPendingIntent = true;
                    }
                } else {
                    Intent in = new Intent(context, Settings_Drawer_Activity.class);
                    in.putExtra("settingtab", 7);
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        // the settings host's theme list (tab 1, titled with the side menu's change-theme label)
        slidingMenu.findViewById(R.id.theme_lnlt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                Intent in = new Intent(context, Settings_Drawer_Activity.class);
                in.putExtra("settingtab", 1);
                pendingIntent = in;
                hasPendingIntent = true;
            }
        });

        // Same pattern with the help fragment and tab 4. The Intent also carries PostLogin as the
        // string "true", not a boolean.
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                if (context instanceof Settings_Drawer_Activity) {
                    Fragment f = (WebViewFragment2) ((FragmentActivity) context).getSupportFragmentManager().findFragmentByTag("help_fragement");
                    if (f == null || !f.isVisible()) {
                        Intent in = new Intent(context, Settings_Drawer_Activity.class);
                        in.putExtra("settingtab", 4);
                        in.putExtra("PostLogin", "true");
                        pendingIntent = in;
                        hasPendingIntent = true;
                    }
                } else {
                    Intent in = new Intent(context, Settings_Drawer_Activity.class);
                    in.putExtra("settingtab", 4);
                    in.putExtra("PostLogin", "true");
                    pendingIntent = in;
                    hasPendingIntent = true;
                }
            }
        });

        // Logs out at once instead of queuing. It clears the stored external id first and then
        // relies on the host being a BaseActivity.
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                prefs.remove(ScmAppSettings.utilities.getExternalFbIdKey());
                ((BaseActivity) context).logout();
            }
        });

        // Queues a browser Intent without hasPendingIntent, so the current screen is kept when the
        // link opens in onClosed().
        brandLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
                Intent in = new Intent(Intent.ACTION_VIEW);
                in.setData(Uri.parse("https://www.vendor.example/"));
                pendingIntent = in;
            }
        });
    }

    /**
     * Overrides the module-based visibility of the my-account entry: shown only for more than one
     * account, so counts of 0 or 1 hide it.
     */
    public void updateAccountVisibility(int accountCount) {
        if (accountCount > 1) {
            accountLayout.setVisibility(View.VISIBLE);
        } else {
            accountLayout.setVisibility(View.GONE);
        }
    }



    /**
     * Toggles with animation. The menu entries call it while the menu is open, so it closes the
     * menu, and onClosed() then starts whatever the tap queued.
     */
    public void closeMenu() {
        slidingMenu.toggle(true);
    }

    /**
     * Hides the loading dialog first, then chooses a dialog: a network-error dialog, a
     * user-id-changed dialog when jsonResString matches the tag ignoring case, or the update alert
     * for anything else.
     */
    @Override
    public void onMessage(String serviceCode, String jsonResString, int loginLoadFlag, ApiResponse restApiResponse) {
        try {
            LoadingDialog.hideLoading();
            // The check ignores letter case. A null serviceCode throws here and is caught by the
            // outer try.
            if (serviceCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                showNetworkErrorDialog(context);
            } else {
                if (jsonResString != null && !jsonResString.isEmpty() && jsonResString.equalsIgnoreCase("CHANGE_USER_ID_TAG")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder((Activity) context);
                    builder.setTitle(dbHelper.getLabelText(context.getString(2131689763), language));
                    // In this branch serviceCode is shown as the message text. The dialog cannot
                    // be dismissed except through its button, which tells the host that the user
                    // id changed.
                    builder.setMessage(serviceCode).setCancelable(false)
                            .setPositiveButton(dbHelper.getLabelText(context.getString(2131689776), language), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    ((BaseActivity) (Activity) context).onUserIdChanged();
                                }
                            });

                    // The dialog must be shown before its message view exists, so the text size
                    // and centering are applied after show().
                    Dialog userIdDialog =  builder.create();
                    userIdDialog.show();

                    TextView textView = (TextView) userIdDialog.findViewById(android.R.id.message);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(2131100116));
                    textView.setGravity(Gravity.CENTER_HORIZONTAL);
                } else {
                    // For any other response, serviceCode is passed on as the alert text.
                    Utils.showUpdateAlert(context, serviceCode);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hides the loading dialog only for a successful response tagged exactly CHANGE_USER_ID_TAG.
     * Unlike onMessage(), this comparison is case-sensitive.
     */
    @Override
    public void onSuccess(ApiResponse response, String tag) {
        if(tag != null && response != null) {
            if (response.isSuccess() && tag.equals("CHANGE_USER_ID_TAG")) {
                LoadingDialog.hideLoading();
            }
        }
    }

    @Override
    public void onError(String urlPath, String jsonResString) {
    }

    @Override
    public void onJsonError(JSONException jsonException, String errorData) {
    }

    // Drops the queued navigation
    @Override
    public void onOpened() {
        // Discards a navigation left over from an earlier session, so closing the menu without
        // tapping an entry starts nothing.
        pendingIntent = null;
        hasPendingIntent = false;
    }

    // Starts the queued navigation; on the modern UI the current screen is finished too
    @Override
    public void onClosed() {
        // Starts any queued Intent, whether or not the flag is set. This is how the terms,
        // privacy, advertisement and logo entries open.
        if (pendingIntent != null) {
            context.startActivity(pendingIntent);
        }
        // Finishes the host only for app screens queued with the flag, only on the modern UI, and
        // never when the host is the modern dashboard, which stays as the base screen.
        if (hasPendingIntent && context instanceof Activity && SCMUtils.isModernUiEnabled()) {
            if (!(context instanceof ActModernDashboard)) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Uses the localized labels and falls back to built-in English text when a lookup returns an
     * empty string. A null label would throw and be caught below.
     */
    public void showNetworkErrorDialog(Context context) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String button_ok = dbHelper.getLabelText(context.getString(2131689776), language);
            String network_error_title = dbHelper.getLabelText(context.getString(2131689774), language);
            String network_error_msg = dbHelper.getLabelText(context.getString(2131689773), language);
            // With an empty OK label, for example, the button reads "Ok".
            String msg = button_ok.isEmpty() ? "Ok" : button_ok;
            String title = network_error_title.isEmpty() ? "Network Error" : network_error_title;
            String message = network_error_msg.isEmpty() ? "Seems like there is a problem with your internet connection. Check your network and try again." : network_error_msg;

            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(msg,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(final DialogInterface dialog, final int id) {
                                    try {
                                        dialog.cancel();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
            Dialog networkDialog = builder.create();
            if (!networkDialog.isShowing()) {
                networkDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms turning Touch ID off. OK writes both preferences as false. Cancel re-checks the
     * switch that the click handler had unchecked. The dialog is cancelable, so backing out runs
     * neither button: the switch stays unchecked and the preferences are unchanged.
     */
    public void showDisableTouchIdDialog(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ScmDBHelper dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
            String button_ok = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131689776), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            String button_cancel = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131691030), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            String button_ok_label = SCMUtils.isNullOrEmpty(button_ok) ? "Ok" : button_ok;
            String button_cancel_label = SCMUtils.isNullOrEmpty(button_cancel) ? "Cancel" : button_cancel;
            String confirmation = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131690912), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            String confirmation_label = SCMUtils.isNullOrEmpty(confirmation) ? "Confirmation" : confirmation;
            // A null message, the literal text "null" in any case, or an empty message is replaced
            // by the generic error message.
            String error_msg = (message == null || message.equalsIgnoreCase("null") || message.isEmpty())?ApiConstants.GENERIC_ERROR_MESSAGE : message;
            builder.setTitle(confirmation_label);
            // The message is parsed as HTML, so label text may carry markup.
            builder.setMessage(Html.fromHtml(error_msg)).setCancelable(true)
                    .setPositiveButton(button_ok_label, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Both flags are cleared together so that the login flow and the
                            // settings screen agree that Touch ID is off.
                            prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), false);
                            prefs.putBoolean(ScmAppSettings.utilities.getSettingsTouchEnabledKey(), false);
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(button_cancel_label,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Undoes the uncheck made in the switch's click handler, because the
                            // user kept Touch ID on.
                            touchIdSwitch.setChecked(true);
                            dialog.dismiss();
                        }
                    });

            Dialog errorDialog = builder.create();
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms turning Touch ID on. OK starts a fingerprint scan whose callback writes the
     * preferences. No unchecks the switch again. The preferences are not written in this dialog
     * itself.
     */
    public void showEnableTouchIdDialog(Context context, String message) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            ScmDBHelper dbHelper = ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
            String button_ok = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131689813), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            String button_ok_label = SCMUtils.isNullOrEmpty(button_ok) ? "Ok" : button_ok;
            String button_cancel_label = SCMUtils.isNullOrEmpty("No") ? "Cancel" : "No";
            String confirmation = dbHelper.getLabelText(GlobalAccess.getInstance().getApplicationContext().getString(2131690316), SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            String confirmation_label = SCMUtils.isNullOrEmpty(confirmation) ? "Confirmation" : confirmation;
            String error_msg = (message == null || message.equalsIgnoreCase("null") || message.isEmpty())?ApiConstants.GENERIC_ERROR_MESSAGE : message;
            builder.setTitle(confirmation_label);
            builder.setMessage(Html.fromHtml(error_msg)).setCancelable(true)
                    .setPositiveButton(button_ok_label, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();
                            // The dialog is dismissed before authentication so the fingerprint
                            // prompt is not shown on top of it.
                            authenticateTouchId();
                        }
                    });
            builder.setNegativeButton(button_cancel_label,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int id) {
                            // Reverts the check made in the switch's click handler, since the user
                            // declined.
                            touchIdSwitch.setChecked(false);
                            dialog.dismiss();
                        }
                    });

            Dialog errorDialog = builder.create();
            errorDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives callers the menu instance this helper built, which is the same one handed to
     * GlobalAccess.
     */
    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }
}
