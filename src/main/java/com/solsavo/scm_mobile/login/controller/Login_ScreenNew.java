/*
 * Runs the pre-login screen. It restores remembered credentials, offers fingerprint sign-in, shows
 * a grid of pre-login shortcuts and a slide-out help menu, and sends login requests through a
 * LoginService. onCreate wires the views, then asks the service for the outage count; replies come
 * back through onSuccess, onMessage, onError or onJsonError, each keyed by the string tag the
 * request used, such as LOGIN_TAG or OUTAGE_COUNT_TAG. Typed input, the keyboard Done action and
 * fingerprint success all feed validateAndLogin and performLogin, which record the attempt in
 * pendingUserId and pendingPassword. A successful LOGIN_TAG reply writes those values to
 * SharedprefStorage and routes onward through navigateAfterLogin, while a failure reply wipes the
 * stored password.
 */
package com.solsavo.scm_mobile.login.controller;

import app.base.BaseActivity;

import app.fingerprint2.FingerprintCallback;

import app.fragment.ApiCallback;

import chat.ChatHelper;

import androidx.core.app.ActivityCompat;

import constants.ApiConstants;

import entity.AccountRecord;
import entity.ErrorMessage;

import app.fingerprint.FingerprintHelper;

import listener.LanguageSelectListener;

import ui.maintenance.MaintenanceDialogFragment;

import permission.PermissionChecker;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

import response.ApiResponse;

import result.ActivityResultDispatcher;

import app.login.LoginService;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import app.util.AppLog;
import app.util.DateUtils;
import app.util.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.messaging.FirebaseMessaging;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.Billing.controller.PreBillingActivity;
import com.solsavo.scm_mobile.Efficiency.controller.EnergyEfficiencyActivity;
import com.solsavo.scm_mobile.Outage.controller.OutageActivity;
import com.solsavo.scm_mobile.activity.Settings_Drawer_Activity;
import com.solsavo.scm_mobile.activity.SmartFormActivity;
import com.solsavo.scm_mobile.activity.TermsAndCondition_Screen;
import com.solsavo.scm_mobile.dataset.Setting_Laguage_Dataset;
import com.solsavo.scm_mobile.fragments.smartforms.SmartFormFragment;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.update.InAppUpdate;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.CacheCleaner;
import com.solsavo.scm_mobile.utilities.ClearableEditText;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity answers four callback roles: clicks on the login and register views, permission
 * outcomes, LoginService replies, and fingerprint authentication results. State shared between
 * these paths lives in the fields below, so a change to one path can affect the others.
 */
public class Login_ScreenNew extends BaseActivity implements View.OnClickListener, PermissionCallback, ApiCallback, FingerprintCallback {

    // UI Views
    private LinearLayout fingerprintLayout, fingerprintPromptLayout;
    private LinearLayout privacyLayout, termsLayout, faqLayout, facebookLayout;
    private RelativeLayout registerLayout;
    private RadioButton fingerprintCheck;
    private TextView loginButton, registerLink, rememberLabel, forgotPasswordLink, versionText, appVersionText, menuToggleButton;
    private TextView menuUserName, menuUserEmail, menuAccountLabel, menuAccountNumber, menuAppInfo;
    private View faqDivider;
    private ClearableEditText userIdField, passwordField;
    private FloatingActionButton chatButton;
    private ImageView energyEfficiencyIcon, chatIcon;
    private CheckBox rememberCheckBox;

    // Menu Items
    private GridView menuGrid;
    private MenuAdapter menuAdapter;
    /**
     * Parallel raw lists: entry i of menuLabels pairs with entry i of menuIconIds. loadMenuItems
     * rebuilds both on a background thread, and they only reach the grid adapter when the
     * OUTAGE_COUNT_TAG reply arrives.
     */
    private ArrayList menuLabels, menuIconIds;

    // Languages
    private ArrayList languageList = new ArrayList<>();

    // Sliding Menu
    private SlidingMenu slidingMenu;
    /**
     * Holds the full-screen account-link dialog built in showFacebookLinkDialog, so the dialog's
     * clickable span can dismiss it after opening registration.
     */
    Dialog fingerprintDialog;
    /**
     * Created in initFingerprint only when the touch-login setting is on. Otherwise it stays null,
     * a case that updateFingerprintVisibility and the login-button click both check for.
     */
    private FingerprintHelper fingerprintManager;

    /**
     * Count text from the OUTAGE_COUNT_TAG reply. The menu adapter hides the outage badge while
     * this value is empty or "0".
     */
    private String outageCount = "";
    private SharedprefStorage prefs;
    /**
     * onActivityResult forwards results to this only when it is non-null.
     */
    ActivityResultDispatcher activityResultDispatcher;

    // State / Data
    private String userId, password, regId = "", savedTopic, pendingUserId = "", pendingPassword = "";
    private ScmDBHelper dbHelper = null;
    private GlobalAccess globalAccess;
    private Animation gridAnimation = null;
    /**
     * Activity queued by a slide-menu row. onClosed launches it once the menu finishes closing,
     * and onOpened clears it so an earlier choice is not replayed.
     */
    private Intent pendingIntent = null;
    private String redirect = "", topic = "", subject = "";
    /**
     * menuItemClicked selects the social-account path. When it is true, a failed login shows the
     * link dialog instead of an alert, and a successful one stores the social ID. Every click
     * handler shown sets it to false. While isPaused is true, the API callbacks skip their UI
     * work.
     */
    private boolean menuItemClicked, isPaused;
    private ErrorMessage maintenanceData;
    /**
     * Starts TRUE; onCreate overwrites it from the intent extra. showMaintenanceDialog and the
     * touch-login prefill near the end of onCreate both read it.
     */
    private Boolean maintenanceRequired = Boolean.TRUE;
    private String facebookSocialId = null;
    private String facebookEmail = null;
    private String facebookToken = null;
    /**
     * 1 when the already-logged flag was set before this login, 0 otherwise. navigateAfterLogin
     * sends 0 straight to the dashboard.
     */
    private int tutorialState;
    /**
     * Runs the network calls. It answers through this activity's ApiCallback methods, tagged with
     * the string passed to each call.
     */
    private LoginService loginPresenter;

    // Config flags
    private final boolean showPayBill = true;
    private final boolean showOutages = true;
    private final boolean showEfficiency = true;

    // ─────────────────────────────────────────────────────────────────────────
    // Entry point
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the login-screen flag is already in place while the base
        // class initialises.
        BaseActivity.Companion.setLoginScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(2131427740);

        // The parser and this activity as the callback go to the service. Every reply to a request
        // made below comes back through onSuccess or onMessage with the tag string that request
        // used.
        loginPresenter = new LoginService(new LoginParser(), this);
        // Entering the login screen drops any selected items and default account left from an
        // earlier session.
        GlobalAccess.getInstance().getSelectedItems().clear();
        SCMUtils.clearDefaultAccount();

        Log.e("Login_ScreenNew", "URL for app " + ScmAppSettings.utilities.getApiBaseUrl());
        AppLog.error("Login_ScreenNew",
                "dynamic url " + ScmDBHelper.getInstance(this).getFirstBilling());

        // Everything up to loadMenuItems shares one catch. An exception here skips every remaining
        // step of this block, view binding and listener setup included.
        try {
            getLifecycle().addObserver(new InAppUpdate(this, 2));

            globalAccess = (GlobalAccess) getApplicationContext();
            prefs = SharedprefStorage.getInstance(Login_ScreenNew.this);
            dbHelper = ScmDBHelper.getInstance(Login_ScreenNew.this);
            savedTopic = prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

            // The maintenance case needs all of these: an ErrorMessage extra under this key, a
            // non-null current-maintenance value, and that value equal to "1" or "2" ignoring
            // case. For example, "2" sets the flag and keeps the data, while "0" or a missing
            // extra sets it FALSE and leaves maintenanceData null.
            if (getIntent() != null && getIntent().getSerializableExtra("maintainanceDataEntity") != null
                    && ((ErrorMessage) getIntent().getSerializableExtra("maintainanceDataEntity")).getIsCurrentMaintainance() != null
                    && (((ErrorMessage) getIntent().getSerializableExtra("maintainanceDataEntity")).getIsCurrentMaintainance()
                    .equalsIgnoreCase("1")
                    || ((ErrorMessage) getIntent().getSerializableExtra("maintainanceDataEntity")).getIsCurrentMaintainance()
                    .equalsIgnoreCase("2"))) {
                maintenanceRequired = Boolean.TRUE;
                maintenanceData = (ErrorMessage) getIntent().getSerializableExtra("maintainanceDataEntity");
            } else {
                maintenanceRequired = Boolean.FALSE;
            }

            AppLog.error("Login_ScreenNew",
                    "finger print status on create" + prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey()));

            // A version status of "1" shows the forced-update dialog. Every other value goes to
            // showMaintenanceDialog instead, so this branch never shows both dialogs.
            if (getStorage().getValue(ScmAppSettings.utilities.getVersionStatusKey()).equalsIgnoreCase("1")) {
                // Captured as a final local so the button listener can still read it after
                // onCreate returns.
                final String playStoreUrl = prefs.getValue(ScmAppSettings.utilities.getPlayStoreUrlKey());
                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Login_ScreenNew.this);
                    final String updateLabel = getDbHelper().getConfigValue(
                            Login_ScreenNew.this.getString(2131689776), getLanguage());

                    View dialogTitle = Utils.createStyledTextView(Login_ScreenNew.this,
                            "Please update your version");
                    builder.setCustomTitle(dialogTitle);
                    // The dialog is not cancelable, so the button is the only way out. It opens
                    // the store address with ACTION_VIEW and finishes this activity.
                    builder.setMessage("Click Ok to open Play Store").setCancelable(false)
                            .setPositiveButton(updateLabel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    try {
                                        dialog.cancel();
                                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(playStoreUrl));
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                    final Dialog alertDialog = builder.create();
                    // A newly created dialog is never already showing, so this check always
                    // passes.
                    if (!alertDialog.isShowing()) {
                        alertDialog.show();
                    }
                    // The message TextView exists only after show() has built the dialog content.
                    // That is why the text size and centring are applied after showing.
                    TextView alertMessage = (TextView) alertDialog.findViewById(android.R.id.message);
                    alertMessage.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                            getResources().getDimension(2131100116));
                    alertMessage.setGravity(Gravity.CENTER_HORIZONTAL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showMaintenanceDialog();
            }

            // A fresh login screen starts with the session-expired flag cleared; onResume clears
            // it again on every return.
            globalAccess.sessionExpired = false;
            prefs.putString(ScmAppSettings.utilities.getScreenResolutionKey(),
                    Utils.getScreenResolution(Login_ScreenNew.this));

            // Firebase is initialised before the token request. A failure in either is only logged
            // and does not stop the rest of setup.
            try {
                com.google.firebase.FirebaseApp.initializeApp(this);
                registerFirebaseToken();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Views are bound first. applyInputLengthLimits, the toggle listener below and the
            // credential restore all use the fields set here.
            bindViews();
            initSlidingMenu();

            try {
                // Translates the texts of the whole content view once it is bound. The slide menu
                // translates its own views at the end of initSlidingMenu.
                View rootView = findViewById(android.R.id.content);
                globalAccess.translateViews((ViewGroup) rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }

            applyInputLengthLimits();

            menuToggleButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    slidingMenu.toggle();
                }
            });

            // Starts the background thread that decides which shortcuts the grid will show.
            loadMenuItems();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restore credentials from storage
        try {
            // When remember-me is set, both fields are filled from storage; otherwise both are
            // cleared.
            SharedprefStorage storage = getStorage();
            if (storage.getBoolean(ScmAppSettings.utilities.getRememberMeKey())) {
                rememberCheckBox.setChecked(true);
                userIdField.setText(getStorage().getValue(ScmAppSettings.utilities.getLoginIdKey()));
                passwordField.setText(getStorage().getValue(ScmAppSettings.utilities.getPasswordKey()));
            } else {
                rememberCheckBox.setChecked(false);
                userIdField.setText("");
                passwordField.setText("");
            }

            // The radio button itself is non-clickable (see bindViews), so tapping its row flips
            // it here. That in turn fires the fingerprint checked listener when one is attached.
            fingerprintLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fingerprintCheck.setChecked(!fingerprintCheck.isChecked());
                }
            });

            // The efficiency screen is opened with the pre-login flag set, because no user is
            // signed in yet.
            energyEfficiencyIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Login_ScreenNew.this, EnergyEfficiencyActivity.class);
                    intent.putExtra(ScmAppSettings.utilities.getIsPreLoginKey(), true);
                    startActivity(intent);
                }
            });

            // Anonymous chat: no user details are sent, only the fixed display name and an empty
            // JSON object.
            ChatHelper.INSTANCE.init(chatButton);
            chatButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.error("Login_ScreenNew", " chat Initlize");
                    try {
                        ChatHelper.INSTANCE.startChat("Anonymous User", "", "", new JSONObject());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // performClick makes a tap on the label behave exactly like a tap on the box,
            // including the checked-change listener below.
            rememberLabel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rememberCheckBox.performClick();
                }
            });

            // Attached after the initial setChecked above, so restoring the box from storage does
            // not fire this listener and rewrite the key. Checking writes true; unchecking removes
            // the key entirely.
            rememberCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        prefs.putBoolean(ScmAppSettings.utilities.getRememberMeKey(), true);
                    } else {
                        prefs.remove(ScmAppSettings.utilities.getRememberMeKey());
                    }
                }
            });

            passwordField.setTransformationMethod(new PasswordTransformationMethod());
            gridAnimation = AnimationUtils.loadAnimation(Login_ScreenNew.this, 2130772003);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        try {
            // The redirect, topic and subject extras are kept for navigateAfterLogin; a missing
            // key leaves that field null.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                try {
                    redirect = bundle.getString("redirect");
                    topic = bundle.getString("topic");
                    subject = bundle.getString("subject");

                    // After a password change, the screen logs in at once with the values under
                    // the second login-ID and password keys, without waiting for input.
                    if (bundle.getBoolean("isFromChangePassword", false)) {
                        SharedprefStorage storage = getStorage();
                        performLogin(
                                storage.getValue(ScmAppSettings.utilities.getLoginIdTwoKey()),
                                prefs.getValue(ScmAppSettings.utilities.getPasswordTwoKey()),
                                Boolean.FALSE, "", "");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Outside maintenance, a touch-enabled user with both a stored ID and a stored password
        // gets both fields prefilled, even when remember-me is off.
        if (!maintenanceRequired) {
            SharedprefStorage storage = getStorage();
            if (storage.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey())
                    && !SCMUtils.isNullOrEmpty(getStorage().getValue(ScmAppSettings.utilities.getLoginIdKey()))
                    && !SCMUtils.isNullOrEmpty(getStorage().getValue(ScmAppSettings.utilities.getPasswordKey()))) {
                userIdField.setText(getStorage().getValue(ScmAppSettings.utilities.getLoginIdKey()));
                passwordField.setText(getStorage().getValue(ScmAppSettings.utilities.getPasswordKey()));
            }
        }

        try {
            SCMUtils.setStatusBarColor(this, prefs.getLanguage());
            SCMUtils.setGradientStrokeColor(loginButton, "#FFFFFF", 1);
            SCMUtils.setGradientBackgroundColor(loginButton, "#ffffff");
            SCMUtils.setGradientStrokeColor(registerLink, "#FFFFFF", 3);

            // The social-login row is hidden unless the FBLogin config flag is enabled.
            if (!dbHelper.isConfigEnabled("FBLogin")) {
                facebookLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fingerprint / touch-login setup
        if (prefs.getBooleanDefaultTrue(ScmAppSettings.utilities.getSettingsTouchEnabledKey())) {
            initFingerprint();
            setupFingerprintListeners();
            updateFingerprintVisibility();
            restoreSavedCredentials();
        } else {
            fingerprintLayout.setVisibility(View.GONE);
            fingerprintPromptLayout.setVisibility(View.GONE);
        }

        // The loading overlay stays up until the outage-count reply, or an error callback, hides
        // it.
        LoadingDialog.showLoading(Login_ScreenNew.this);
        loginPresenter.getOutageData("OUTAGE_COUNT_TAG");

        // Places the cursor after any restored text in both fields.
        userIdField.setSelection(userIdField.getText().length());
        passwordField.setSelection(passwordField.getText().length());

        // Asks for the permission named by getPostNotificationsPermission, with request code 534,
        // only when PermissionChecker reports it is not granted.
        requestStoragePermission();
    }

    // ─────────────────────────────────────────────────────────────────────────
    // View binding
    // ─────────────────────────────────────────────────────────────────────────

    private void bindViews() {
        fingerprintLayout = (LinearLayout) findViewById(2131232544);
        fingerprintCheck = (RadioButton) findViewById(2131231247);
        loginButton = (TextView) findViewById(2131232954);
        rememberCheckBox = (CheckBox) findViewById(2131231039);
        userIdField = (ClearableEditText) findViewById(2131231562);
        passwordField = (ClearableEditText) findViewById(2131231564);
        registerLink = (TextView) findViewById(2131234186);
        rememberLabel = (TextView) findViewById(2131234195);
        forgotPasswordLink = (TextView) findViewById(2131234406);
        menuGrid = (GridView) findViewById(2131231618);
        menuToggleButton = (TextView) findViewById(2131230959);
        energyEfficiencyIcon = (ImageView) findViewById(2131231757);
        registerLayout = (RelativeLayout) findViewById(2131232048);
        fingerprintPromptLayout = (LinearLayout) findViewById(2131233105);
        // Made non-clickable so only its row's click listener changes its state.
        fingerprintCheck.setClickable(false);
        loginButton.setOnClickListener(this);
        registerLink.setOnClickListener(this);
        chatButton = (FloatingActionButton) findViewById(2131231577);

        // "Done" action on password keyboard triggers login
        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any action other than Done returns false and is left to the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    return false;
                }
                menuItemClicked = false;
                ScmAppSettings.utilities.hideKeyboard(Login_ScreenNew.this);
                pendingPassword = passwordField.getText().toString();
                pendingUserId = userIdField.getText().toString();
                // Unlike the login button, a blank user ID here falls back to the stored login ID.
                // The password has no fallback, so a blank password still fails validation.
                if (SCMUtils.isNullOrBlankString(pendingUserId)) {
                    pendingUserId = prefs.getValue(ScmAppSettings.utilities.getLoginIdKey());
                }
                validateAndLogin(pendingUserId.trim(), pendingPassword);
                return true;
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Menu
    // ─────────────────────────────────────────────────────────────────────────

    private void loadMenuItems() {
        // Checks config flags on a new thread and fills the label and icon lists. The grid adapter
        // is only created later, from the OUTAGE_COUNT_TAG reply, which reads these lists. The
        // order of the checks fixes the grid order: pay bill, outages, efficiency, then the shared
        // services entry.
        Thread menuThread = new Thread(new Runnable() {
            @Override
            public void run() {
                menuLabels = new ArrayList<>();
                menuIconIds = new ArrayList<>();
                if (getDbHelper().isConfigEnabled("Billing.PayBill")) {
                    menuLabels.add(getDbHelper().getConfigValue(getString(2131690763), getLanguage()));
                    menuIconIds.add(Integer.valueOf(2131691366));
                }
                if (getDbHelper().isConfigEnabled("Outages")) {
                    menuLabels.add(getDbHelper().getConfigValue(getString(2131690762), getLanguage()));
                    menuIconIds.add(Integer.valueOf(2131691581));
                }
                if (getDbHelper().isConfigEnabled("Efficiency")) {
                    menuLabels.add(getDbHelper().getConfigValue(getString(2131690761), getLanguage()));
                    menuIconIds.add(Integer.valueOf(2131691461));
                }
                // One shared entry is added when at least one of these four flags is on. For
                // example, with only ConnectMe enabled it is still added exactly once.
                if (getDbHelper().isConfigEnabled("Services")
                        || getDbHelper().isConfigEnabled("ConnectMe")
                        || getDbHelper().isConfigEnabled("Billing.MellaVex")
                        || getDbHelper().isConfigEnabled("ConnectMe.ReportWaterWaste")) {
                    menuLabels.add(getDbHelper().getConfigValue(getString(2131690760), getLanguage()));
                    menuIconIds.add(Integer.valueOf(2131691427));
                }
                // One column per entry, so every shortcut sits in a single row. With three flags
                // enabled the grid gets three columns.
                menuGrid.setNumColumns(menuLabels.size());
            }
        });
        menuThread.start();
    }

    private void registerFirebaseToken() {
        // Asynchronous: regId is set only when the task completes, which can be after a login has
        // started. In that case performLogin uses the stored reg ID while regId is still empty.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // A failed task leaves regId as it was.
                if (!task.isSuccessful()) {
                    return;
                }
                String token = (String) task.getResult();
                // A blank token is ignored, so an earlier non-blank value is never replaced by an
                // empty one.
                if (!SCMUtils.isNullOrBlankString(token)) {
                    Login_ScreenNew.this.regId = token;
                }
                // Logs only whether a token is present, masking its value.
                AppLog.error("Login_ScreenNew",
                        "Token = " + (Login_ScreenNew.this.regId.isEmpty() ? "" : "***"));
            }
        });
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Input length limits
    // ─────────────────────────────────────────────────────────────────────────

    void applyInputLengthLimits() {
        try {
            // Caps the user ID at 99 characters and, below, the password at 60. Parsing these
            // constant strings cannot throw, so the catches never run. setFilters replaces any
            // filters the fields already had.
            int maxUserIdLen = Integer.parseInt("99");
            userIdField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxUserIdLen)
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            int maxPasswordLen = Integer.parseInt("60");
            passwordField.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxPasswordLen)
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Fingerprint / Touch Login
    // ─────────────────────────────────────────────────────────────────────────

    private void initFingerprint() {
        fingerprintManager = new FingerprintHelper(this, this);

        // With fingerprint hardware, the toggle row is shown; with or without it, the enrol prompt
        // row is hidden.
        if (fingerprintManager.isFingerprintHardwareAvailable()) {
            fingerprintLayout.setVisibility(View.VISIBLE);
            fingerprintPromptLayout.setVisibility(View.GONE);
            return;
        }

        fingerprintLayout.setVisibility(View.GONE);
        fingerprintPromptLayout.setVisibility(View.GONE);
    }

    private void updateFingerprintVisibility() {
        // A null manager means the touch-login setting is off. Like missing hardware, it hides
        // both rows.
        if (fingerprintManager == null || !fingerprintManager.isFingerprintHardwareAvailable()) {
            fingerprintLayout.setVisibility(View.GONE);
            fingerprintPromptLayout.setVisibility(View.GONE);
            return;
        }

        // Both branches show the same rows; only the radio state follows the stored touch-enabled
        // flag.
        boolean isEnabled = prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey());

        if (isEnabled) {
            fingerprintPromptLayout.setVisibility(View.GONE);
            fingerprintLayout.setVisibility(View.VISIBLE);
            fingerprintCheck.setChecked(true);
        } else {
            fingerprintPromptLayout.setVisibility(View.GONE);
            fingerprintLayout.setVisibility(View.VISIBLE);
            fingerprintCheck.setChecked(false);
        }
    }

    private void setupFingerprintListeners() {
        // Checking gathers credentials from the fields, falling back per field to the stored
        // values, and starts authentication unless both end up blank. For example, empty fields
        // with a stored ID but no stored password still proceed, because only the both-blank case
        // is rejected. Unchecking stores touch-enabled false.
        fingerprintCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pendingPassword = passwordField.getText().toString();
                    if (SCMUtils.isNullOrBlankString(pendingPassword)) {
                        pendingPassword = prefs.getValue(ScmAppSettings.utilities.getPasswordKey());
                    }
                    pendingUserId = userIdField.getText().toString();
                    if (SCMUtils.isNullOrBlankString(pendingUserId)) {
                        pendingUserId = prefs.getValue(ScmAppSettings.utilities.getLoginIdKey());
                    }
                    if (SCMUtils.isNullOrBlankString(pendingPassword)
                            && SCMUtils.isNullOrBlankString(pendingUserId)) {
                        ScmAppSettings.utilities.showMessageDialog(Login_ScreenNew.this,
                                "Please authenticate your credentials to enroll with fingerprint.");
                        // Unchecking here re-enters this listener through its else branch, which
                        // writes touch-enabled false.
                        fingerprintCheck.setChecked(false);
                        return;
                    }
                    AppLog.error("Login_ScreenNew", "activating finger touch through on check change");
                    startFingerprintLogin();
                } else {
                    prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), false);
                }
            }
        });

        // The enrol prompt refuses to start authentication when the typed ID differs from the
        // stored one. In that case it first wipes the stored credentials and touch flag.
        fingerprintPromptLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCredentialMatch()) {
                    clearFingerprintPrefs();
                    AppLog.error("Login_ScreenNew",
                            "finger print status on after clear pref"
                                    + prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey()));
                    showErrorDialog("Please authenticate your credentials to enroll with fingerprint. ");
                    return;
                }
                AppLog.error("Login_ScreenNew", "activating finger touch through perform click");
                startFingerprintLogin();
            }
        });
    }

    /**
     * Only a non-blank typed ID compared with a non-blank stored ID can fail; if either is blank
     * the result is true. Example: typed " user1 " trims to "user1" and matches a stored "user1",
     * while a stored "user2" gives false. The comparison is case-sensitive.
     */
    private boolean isCredentialMatch() {
        if (!SCMUtils.isNullOrBlankString(userIdField.getText().toString().trim())
                && !SCMUtils.isNullOrBlankString(prefs.getValue(ScmAppSettings.utilities.getLoginIdKey()))) {
            return userIdField.getText().toString().trim().equals(
                    prefs.getValue(ScmAppSettings.utilities.getLoginIdKey()));
        }
        return true;
    }

    private void startFingerprintLogin() {
        // Authentication only starts while the toggle is checked, so an unchecked state silently
        // does nothing.
        if (!fingerprintCheck.isChecked()) {
            return;
        }
        // The result of a successful scan comes back through onAuthenticated.
        if (fingerprintManager != null && fingerprintManager.isFingerprintEnrolled()) {
            fingerprintManager.init();
            fingerprintManager.authenticate();
            return;
        }
        // Not enrolled: unchecking fires the checked listener, which stores touch-enabled false,
        // and then the localised message is shown.
        fingerprintCheck.setChecked(false);
        ScmAppSettings.utilities.showMessageDialog(Login_ScreenNew.this,
                getDbHelper().getConfigValue(getString(2131690473), getLanguage()));
    }

    /**
     * Drops the stored login ID, password and touch flag. When the checked listener is attached
     * and the button was checked, the setChecked(false) that follows writes touch-enabled false
     * back, so the key ends up false rather than absent.
     */
    private void clearFingerprintPrefs() {
        prefs.remove(ScmAppSettings.utilities.getLoginIdKey());
        prefs.remove(ScmAppSettings.utilities.getPasswordKey());
        prefs.remove(ScmAppSettings.utilities.getTouchEnabledKey());
        fingerprintCheck.setChecked(false);
        fingerprintLayout.setVisibility(View.VISIBLE);
        fingerprintPromptLayout.setVisibility(View.GONE);
    }

    /**
     * Remember-me decides whether the fields show stored credentials, and the touch flag can
     * override that. Trace: with remember-me off, touch on and a stored ID "user1", both fields
     * are cleared, then the last step puts "user1" back into the ID field, leaving the password
     * empty.
     */
    private void restoreSavedCredentials() {
        if (prefs.getBoolean(ScmAppSettings.utilities.getRememberMeKey())) {
            rememberCheckBox.setChecked(true);
            pendingUserId = prefs.getValue(ScmAppSettings.utilities.getLoginIdKey());
            pendingPassword = prefs.getValue(ScmAppSettings.utilities.getPasswordKey());
            userIdField.setText(pendingUserId);
            passwordField.setText(pendingPassword);
        } else {
            rememberCheckBox.setChecked(false);
            // Removes a remember-me key that is absent or false, so the key is either true or
            // missing afterwards.
            prefs.remove(ScmAppSettings.utilities.getRememberMeKey());
        }

        if (prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey())) {
            pendingUserId = prefs.getValue(ScmAppSettings.utilities.getLoginIdKey());
            pendingPassword = prefs.getValue(ScmAppSettings.utilities.getPasswordKey());
            if (rememberCheckBox.isChecked()) {
                userIdField.setText(pendingUserId);
                passwordField.setText(pendingPassword);
            } else {
                userIdField.setText("");
                passwordField.setText("");
            }
        } else {
            // Removes a touch-enabled key that is absent or false in the same way.
            prefs.remove(ScmAppSettings.utilities.getTouchEnabledKey());
        }

        // pendingUserId still holds any value read above, so the ID field ends up showing it
        // whichever branches ran.
        if (!pendingUserId.isEmpty()) {
            userIdField.setText(pendingUserId);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Runtime Permission
    // ─────────────────────────────────────────────────────────────────────────

    private final PermissionCallback emptyListener = new PermissionCallback() {
        @Override public void onGranted(FragmentCallbackHolder holder) { }
        @Override public void onDenied(FragmentCallbackHolder holder) { }
        @Override public void onNeverAskAgain(FragmentCallbackHolder holder) { }
    };

    private void requestStoragePermission() {
        if (!PermissionChecker.instance.isGranted(this)) {
            String[] permissions = new String[]{ScmAppSettings.utilities.getPostNotificationsPermission()};
            ActivityCompat.requestPermissions(this, permissions, 534);
        }
    }

    @Override
    public void onGranted(FragmentCallbackHolder holder) {
        // Backs up the database only when the holder's listener is the file-store permission type.
        // A null holder or any other type does nothing.
        if (holder != null && holder.getListener() == PermissionActivity.PermissionType.FILE_STORE_PERMISSION) {
            Utils.backupDatabase(this);
        }
    }

    @Override
    public void onDenied(FragmentCallbackHolder holder) { }

    @Override
    public void onNeverAskAgain(FragmentCallbackHolder holder) { }

    // ─────────────────────────────────────────────────────────────────────────
    // Validation & Login
    // ─────────────────────────────────────────────────────────────────────────

    private void validateAndLogin(String userId, String password) {
        try {
            // Each blank case shows its own localised message and focuses the field to correct.
            // Both blank focuses the user ID, only the ID blank focuses the ID, and only the
            // password blank focuses the password. Blank is judged by
            // SCMUtils.isNullOrBlankString.
            if (SCMUtils.isNullOrBlankString(userId) || SCMUtils.isNullOrBlankString(password)) {
                if (SCMUtils.isNullOrBlankString(userId) && SCMUtils.isNullOrBlankString(password)) {
                    ScmAppSettings.utilities.showMessageDialog(this,
                            getDbHelper().getConfigValue(getString(2131690229), getLanguage()));
                    userIdField.requestFocus();
                    return;
                }
                if (SCMUtils.isNullOrBlankString(userId)) {
                    ScmAppSettings.utilities.showMessageDialog(this,
                            getDbHelper().getConfigValue(getString(2131690231), getLanguage()));
                    userIdField.requestFocus();
                    return;
                }
                if (SCMUtils.isNullOrBlankString(password)) {
                    ScmAppSettings.utilities.showMessageDialog(this,
                            getDbHelper().getConfigValue(getString(2131690230), getLanguage()));
                    passwordField.requestFocus();
                    return;
                }
                return;
            }
            // Both credentials present – perform login
            performLogin(userId, password, Boolean.FALSE, "", "");
        } catch (Exception e) {
            // A failure while showing a dialog or starting the login is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Records the attempt, picks the push token and hands everything to validateUserLogin under
     * LOGIN_TAG. The reply arrives in onSuccess or onMessage.
     */
    private void performLogin(String userId, String password, Boolean rememberMe,
                              String socialLoginId, String socialLoginToken) {
        this.userId = userId;
        this.password = password;
        if (regId.isEmpty()) regId = prefs.getValue(ScmAppSettings.utilities.getRegIdKey()); // the push token FCMNotificationIntentService kept
        Bundle bundle = new Bundle();

        bundle.putString("redirect", redirect);
        bundle.putString("topic", topic);
        bundle.putString("subject", subject);
        bundle.putString("userId", this.userId);
        bundle.putString("password", this.password);
        bundle.putString("regID", regId);
        bundle.putBoolean("isRemember", rememberCheckBox.isChecked());

        // A true rememberMe clears the remember flag and the stored ID and password before the
        // request is sent.
        if (rememberMe) {
            prefs.remove(ScmAppSettings.utilities.getRememberMeKey());
            prefs.remove(ScmAppSettings.utilities.getLoginIdKey());
            prefs.remove(ScmAppSettings.utilities.getPasswordKey());
        }

        // Captured before the request, so navigateAfterLogin sees whether this user had logged in
        // before this attempt.
        if (prefs.getBoolean(ScmAppSettings.utilities.getIsAlreadyLoggedKey())) {
            tutorialState = 1;
        } else {
            tutorialState = 0;
        }

        // Shown here and hidden by the reply handlers. The LOGIN_TAG success path that opens
        // settings leaves it up.
        LoadingDialog.showLoading(Login_ScreenNew.this);
        String multilingualKey = ScmAppSettings.utilities.getMultilingualUpdateKey();
        String multilingualValue = prefs.getValue(multilingualKey);
        // The user ID is trimmed again here, and the password passes through Utils.passThrough
        // before sending. The multilingual value is read and passed twice, once through the local
        // variable and once directly.
        loginPresenter.validateUserLogin(
                "LOGIN_TAG", this.userId.trim(), Utils.passThrough(this.password),
                regId, Utils.getLocalIpAddress(), multilingualValue,
                prefs.getValue(ScmAppSettings.utilities.getOffsetKey()),
                prefs.getValue(ScmAppSettings.utilities.getLanguageCodeKey()),
                rememberMe, socialLoginToken,
                prefs.getValue(ScmAppSettings.utilities.getMultilingualUpdateKey()),
                prefs.getValue(ScmAppSettings.utilities.getSessionCodeKey()));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Navigation after login
    // ─────────────────────────────────────────────────────────────────────────

    void navigateAfterLogin(String accountNumber) {
        String homeInfoKey = ScmAppSettings.utilities.getIsHomeInfoKey();
        String isHomeInfoStatus = prefs.getValue(homeInfoKey);

        // An empty account value stops routing and leaves the user on this screen. The home-info
        // value above is read first but only used further down.
        if (accountNumber.equalsIgnoreCase("")) {
            return;
        }

        // Offline devices get the network-error dialog instead of any screen change.
        if (!Utils.isNetworkConnected(this)) {
            postNetworkError(this);
            return;
        }

        // A redirect value of "yes", ignoring case, wins over every other route. It opens the
        // connect-me form with subject, topic and home-info status.
        if (redirect != null && redirect.equalsIgnoreCase("yes")) {
            Bundle bundle = new Bundle();
            bundle.putString("Subject", subject);
            bundle.putString("topic", topic);
            bundle.putString("homeinfostatus", isHomeInfoStatus);
            SmartFormActivity.startWithExtras(this, SmartFormFragment.SmartFormPage.CONNECT_ME, bundle, false);
            return;
        }

        // First-time logins (tutorialState 0) and users with ISTUTORIALSHOW set go straight to the
        // dashboard class, and this screen finishes.
        if (tutorialState == 0 || prefs.getBoolean("ISTUTORIALSHOW")) {
            Intent dashboardIntent = new Intent(this, SCMUtils.getDashboardClass(this));
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(dashboardIntent);
            finish();
            return;
        }

        SharedprefStorage storage = getStorage();
        // Otherwise the tutorial opens when the about-home flag is set or the home-info value is
        // anything but "false". For example, "true" or an empty string both qualify.
        if (storage.getBoolean(ScmAppSettings.utilities.getIsAboutHomeOpenedKey())
                || !isHomeInfoStatus.equalsIgnoreCase("false")) {
            Intent dashboardIntent = new Intent(this, com.solsavo.scm_mobile.dashboard.controller.TutorialActivity.class); // the tutorial, whose last page opens the dashboard
            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            startActivity(dashboardIntent);
            finish();
            AppLog.error("Login_ScreenNew", "on Destroy of Fragment called");
            return;
        }

        // The remaining case is home-info "false" with about-home not opened. A stored setting of
        // 1 opens the about-my-home form and any other value opens the about-my-business form;
        // this screen is not finished here.
        if (SCMUtils.getStoredNumericSetting() != 1) {
            SmartFormActivity.startPreLogin(this, SmartFormFragment.SmartFormPage.ABOUT_MY_BUSINESS, false);
        } else {
            SmartFormActivity.startPreLogin(this, SmartFormFragment.SmartFormPage.ABOUT_MY_HOME, false);
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Sliding Menu
    // ─────────────────────────────────────────────────────────────────────────

    public void initSlidingMenu() {
        try {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setShadowDrawable(2131165768);
            slidingMenu.setBehindOffsetRes(2131100079);
            slidingMenu.setFadeDegree(0.5f);
            // Sliding starts disabled, so the menu cannot be swiped open; only the toggle button
            // opens it.
            slidingMenu.setSlidingEnabled(false);
            slidingMenu.setMode(1);
            slidingMenu.setTouchModeAbove(1);
            slidingMenu.attachToActivity(this, 1);
            slidingMenu.setMenu(2131427741);

            // Sliding is enabled only while the menu is open, so it can be swiped shut but not
            // swiped open. Opening also forgets any intent queued earlier.
            slidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
                @Override
                public void onOpened() {
                    slidingMenu.setSlidingEnabled(true);
                    pendingIntent = null;
                }
            });

            // Menu rows queue an Intent and toggle the menu, and the launch here waits for the
            // close to finish. The queued intent is not cleared after launch, only on the next
            // open.
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    slidingMenu.setSlidingEnabled(false);
                    if (pendingIntent != null) {
                        startActivity(pendingIntent);
                    }
                }
            });

            menuUserName = (TextView) slidingMenu.findViewById(2131233930);
            menuUserEmail = (TextView) slidingMenu.findViewById(2131233929);
            faqLayout = (LinearLayout) slidingMenu.findViewById(2131232310);
            faqDivider = slidingMenu.findViewById(2131231581);
            menuAccountLabel = (TextView) slidingMenu.findViewById(2131233928);
            menuAccountNumber = (TextView) slidingMenu.findViewById(2131234420);
            menuAppInfo = (TextView) slidingMenu.findViewById(2131233931);
            versionText = (TextView) slidingMenu.findViewById(2131234445);
            appVersionText = (TextView) slidingMenu.findViewById(2131234287);

            TextView buildDate = (TextView) slidingMenu.findViewById(2131233492);
            // Shows the localised build-date title for the current language.
            buildDate.setText(ScmAppSettings.utilities.buildDateTitle(this, getLanguage()));

            // The chat row in the menu starts the same anonymous chat as the floating button.
            LinearLayout chatLayout = (LinearLayout) slidingMenu.findViewById(2131232118);
            ChatHelper.INSTANCE.init(chatLayout);
            chatLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppLog.error("Login_ScreenNew", " chat Initlize");
                    ChatHelper.INSTANCE.startChat("Anonymous User", "", "", new JSONObject());
                }
            });

            termsLayout = (LinearLayout) slidingMenu.findViewById(2131232138);
            privacyLayout = (LinearLayout) slidingMenu.findViewById(2131232131);
            LinearLayout supportLayout = (LinearLayout) slidingMenu.findViewById(2131232161);
            LinearLayout websiteLayout = (LinearLayout) slidingMenu.findViewById(2131232162);
            LinearLayout phoneLayout = (LinearLayout) slidingMenu.findViewById(2131232159);
            LinearLayout languageLayout = (LinearLayout) slidingMenu.findViewById(2131232160);

            // The FAQ row and its divider are shown or hidden together by the FAQ config flag.
            if (getDbHelper().isConfigEnabled("FAQ")) {
                faqLayout.setVisibility(View.VISIBLE);
                faqDivider.setVisibility(View.VISIBLE);
            } else {
                faqLayout.setVisibility(View.GONE);
                faqDivider.setVisibility(View.GONE);
            }

            chatIcon = (ImageView) slidingMenu.findViewById(2131231652);

            String envType = ScmAppSettings.utilities.getEnvironmentType();
            String dateLabel = ScmAppSettings.utilities.getDateLabel();
            // Shows the environment type and date label joined by " | ".
            appVersionText.setText(envType + " | " + dateLabel);

            String versionPrefix = getDbHelper().getConfigValue("ML_Dashboard_Version", getLanguage());
            String versionSuffix = ScmAppSettings.utilities.getVersionLabel();
            // The localised version prefix from config is joined directly to the version label,
            // with no separator added.
            versionText.setText(versionPrefix + versionSuffix);

            // Queues a browser view of a fixed web address; it opens only after the menu has
            // closed.
            chatIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuItemClicked = false;
                    slidingMenu.toggle();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.vendor.example/"));
                    pendingIntent = intent;
                }
            });

            // Opens the terms screen with the terms URL from the data helper plus
            // "?mobilerequest=1", titled by a localised config string, once the menu closes.
            termsLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    menuItemClicked = false;
                    Intent intent = new Intent(Login_ScreenNew.this, TermsAndCondition_Screen.class);
                    String webUrlKey = ScmAppSettings.utilities.getWebUrlKey();
                    intent.putExtra(webUrlKey,
                            GlobalAccess.getInstance().getDataHelper().getTermsAndCondition() + "?mobilerequest=1");
                    String titleKey = ScmAppSettings.utilities.getTitleKey();
                    intent.putExtra(titleKey,
                            getDbHelper().getConfigValue(getString(2131689952), getLanguage()));
                    pendingIntent = intent;
                }
            });

            // Same pattern as the terms row, using the privacy-policy URL and its own localised
            // title.
            privacyLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    menuItemClicked = false;
                    Intent intent = new Intent(Login_ScreenNew.this, PrivacyPolicy_Screen.class);
                    String webUrlKey = ScmAppSettings.utilities.getWebUrlKey();
                    intent.putExtra(webUrlKey,
                            GlobalAccess.getInstance().getDataHelper().getPrivacyPolicy() + "?mobilerequest=1");
                    String titleKey = ScmAppSettings.utilities.getTitleKey();
                    intent.putExtra(titleKey,
                            getDbHelper().getConfigValue(getString(2131689785), getLanguage()));
                    pendingIntent = intent;
                }
            });

            // The support screen is queued with no extras.
            supportLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    menuItemClicked = false;
                    Intent intent = new Intent(Login_ScreenNew.this, LoginSupport_Activity.class);
                    pendingIntent = intent;
                }
            });

            // The language dialog opens at once rather than through pendingIntent, so it can
            // appear while the menu is still closing.
            languageLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    showLanguageDialog(Login_ScreenNew.this);
                }
            });

            // The FAQ opens settings tab 4 in pre-login mode, with LOGIN_DRAWER recorded as the
            // origin page.
            faqLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    slidingMenu.toggle();
                    menuItemClicked = false;
                    Intent intent = new Intent(Login_ScreenNew.this, Settings_Drawer_Activity.class);
                    intent.putExtra("settingtab", 4);
                    intent.putExtra("prelogin", true);
                    intent.putExtra("FROM_PAGE", "LOGIN_DRAWER");
                    pendingIntent = intent;
                }
            });

            phoneLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        menuItemClicked = false;
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

                        // PHONE_TYPE_NONE means the device has no telephony radio. The number is
                        // then shown in a dismissible dialog instead of opening the dialer.
                        if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                            try {
                                menuItemClicked = false;
                                AlertDialog.Builder builder = new AlertDialog.Builder(Login_ScreenNew.this);
                                builder.setTitle(getDbHelper().getConfigValue(getString(2131689763), getLanguage()));
                                builder.setMessage(
                                        getDbHelper().getConfigValue(getString(2131690232), getLanguage())
                                                + Utils.formatPhoneNumber(
                                                GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim()))
                                        .setCancelable(true)
                                        .setPositiveButton(
                                                getDbHelper().getConfigValue(getString(2131689776), getLanguage()),
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                Dialog alertDialog = builder.create();
                                alertDialog.setCancelable(true);
                                alertDialog.setCanceledOnTouchOutside(true);
                                alertDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialSupportNumber();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Starts the browser right away, then also queues the same intent, which onClosed
            // launches when the menu finishes closing.
            websiteLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String websiteUrl = ScmAppSettings.utilities.getWebsiteUrl();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(websiteUrl));
                    startActivity(intent);
                    pendingIntent = intent;
                    slidingMenu.toggle();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        globalAccess.translateViews(slidingMenu);
    }

    /**
     * Left empty: a cancel call has no effect on this screen.
     */
    @Override
    public void cancel() { }

    // ─────────────────────────────────────────────────────────────────────────
    // Phone / Support Dial
    // ─────────────────────────────────────────────────────────────────────────

    private void dialSupportNumber() {
        // ACTION_DIAL opens the dialer pre-filled with the trimmed, formatted support number; it
        // does not place the call itself.
        String phone = "tel:"
                + Utils.formatPhoneNumber(GlobalAccess.getInstance().getDataHelper().getCustomerServiceNumber().trim());
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse(phone));
        startActivity(callIntent);
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Maintenance Dialog
    // ─────────────────────────────────────────────────────────────────────────

    private void showMaintenanceDialog() {
        // All three conditions must hold. maintenanceData stays null when the intent carried no
        // qualifying extra, so the dialog never shows then.
        if (maintenanceData != null && maintenanceData.isMaintenanceActive() && maintenanceRequired) {
            new MaintenanceDialogFragment().show(getSupportFragmentManager(), "MaintenanceDialogFragment");
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Dialogs
    // ─────────────────────────────────────────────────────────────────────────

    private void showFacebookLinkDialog() {
        // Full-screen and untitled, sized to match the parent below. Tapping outside or pressing
        // back cancels it.
        fingerprintDialog = new Dialog(this, android.R.style.Theme_NoTitleBar_Fullscreen);
        fingerprintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fingerprintDialog.setContentView(2131427519);
        fingerprintDialog.setCancelable(true);

        Window window = fingerprintDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Clears the dim flag so the content behind the dialog is not darkened.
        params.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);

        fingerprintDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);

        TextView linkText = (TextView) fingerprintDialog.findViewById(2131232614);
        String linkMessage = "For new SCM user, Register to link your Service Account and Facebook Account.";
        SpannableString spannableString = new SpannableString(linkMessage);

        // Opens registration marked isFromFacebook, with the social ID and, only when non-empty,
        // the email, then closes the dialog.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromFacebook", true);
                if (facebookEmail != null && !facebookEmail.isEmpty()) {
                    bundle.putString("email", facebookEmail);
                }
                bundle.putString("facebookSocialId", facebookSocialId);
                Intent intent = new Intent(Login_ScreenNew.this, Registration_Screen.class);
                intent.putExtras(bundle);
                startActivity(intent);
                try {
                    if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
                        fingerprintDialog.dismiss();
                        fingerprintDialog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Both the colour and the click cover characters 18 to 26 of the message: the word
        // "Register" plus the space after it. Editing the message text means moving these offsets
        // too.
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 18, 27,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan, 18, 27,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        linkText.setText(spannableString);
        // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        fingerprintDialog.show();
    }

    @Override
    public void postNetworkError(final Context context) {
        // Each text comes from localised config, with an English fallback when the lookup is
        // empty. The dialog is not cancelable, and its message is resized and centred after
        // show(), once the view exists.
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String okText = getDbHelper().getConfigValue(
                    context.getString(2131689776), getLanguage());
            String titleText = getDbHelper().getConfigValue(
                    context.getString(2131689774), getLanguage());
            String messageText = getDbHelper().getConfigValue(
                    context.getString(2131689773), getLanguage());

            if (okText.isEmpty()) {
                okText = "Ok";
            }
            if (titleText.isEmpty()) {
                titleText = "Network Error";
            }
            if (messageText.isEmpty()) {
                messageText = "Seems like there is a problem with your internet connection. Check your network and try again.";
            }

            builder.setTitle(titleText);
            builder.setMessage(messageText).setCancelable(false)
                    .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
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
            TextView messageView = (TextView) networkDialog.findViewById(android.R.id.message);
            messageView.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX,
                    context.getResources().getDimension(2131100116));
            messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadLanguageList() {
        // The overlay stays up until the ALL_AVAILABLE_LANGUAGE reply or an error hides it.
        LoadingDialog.showLoading(Login_ScreenNew.this);
        loginPresenter.getAllLanguage("ALL_AVAILABLE_LANGUAGE");
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Language Selection
    // ─────────────────────────────────────────────────────────────────────────

    public void showLanguageDialog(Context context) {
        // Lazy load: with no languages cached, this fetches them and returns. The reply calls this
        // method again once the list is filled.
        if (languageList == null || languageList.size() == 0) {
            loadLanguageList();
            return;
        }

        final Dialog languageDialog = new Dialog(context,
                android.R.style.Theme_DeviceDefault_DialogWhenLarge);
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(2131427497);
        languageDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The value returned by the storage's getLanguage is parsed as a colour, so it must be a
        // string Color.parseColor accepts; anything else throws IllegalArgumentException.
        languageDialog.getWindow().setStatusBarColor(
                Color.parseColor(getStorage().getLanguage()));

        View headerView = languageDialog.findViewById(2131233127);
        SCMUtils.setViewBackgroundColor(headerView, prefs.getLanguage());

        TextView cancelView = (TextView) languageDialog.findViewById(2131233534);
        ListView languageListView = (ListView) languageDialog.findViewById(2131232584);

        // Without the list view in the layout, the dialog still opens but shows no languages.
        if (languageListView != null) {
            languageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            final LanguageAdapter adapter = new LanguageAdapter(this, languageList);

            // There are two selection paths, a radio-button tap reported through this listener and
            // a row click below. Both dismiss the dialog and restart only on a change.
            adapter.setLanguageSelectListener(new LanguageSelectListener() {
                @Override
                public void onSelected(String languageCode) {
                    onLanguageSelected(languageDialog, languageCode);
                }
            });

            languageListView.setAdapter(adapter);
            languageListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    onLanguageItemClick(languageDialog, parent, view, position, id);
                }
            });
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismissDialog(languageDialog, v);
            }
        });

        languageDialog.setCancelable(true);
        languageDialog.show();
    }

    /**
     * Choosing the current code, ignoring case, only closes the dialog; for example, "en" against
     * a current "EN" counts as the same. Otherwise the code is stored, the global cache is cleared
     * and the screen restarts.
     */
    private void onLanguageSelected(Dialog dialog, String languageCode) {
        dialog.dismiss();
        if (SCMUtils.getLanguageCode().equalsIgnoreCase(languageCode)) {
            return;
        }
        prefs.putString(ScmAppSettings.utilities.getLanguageCodeKey(), languageCode);
        GlobalAccess.getInstance().getCache().clear();
        restartForLanguage();
    }

    private void onLanguageItemClick(Dialog dialog, AdapterView<?> parent, View view,
                                     int position, long id) {
        // Reads the activity's languageList by row position; the adapter was given this same list.
        Setting_Laguage_Dataset selected = (Setting_Laguage_Dataset) languageList.get(position);
        dialog.dismiss();
        if (SCMUtils.getLanguageCode().equalsIgnoreCase(selected.getLanguageCode())) {
            return;
        }
        prefs.putString(ScmAppSettings.utilities.getLanguageCodeKey(), selected.getLanguageCode());
        GlobalAccess.getInstance().getCache().clear();
        restartForLanguage();
    }

    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Finishing and starting the login activity class again rebuilds every text from the newly
     * stored language code.
     */
    private void restartForLanguage() {
        Log.v("languageCode post", "= " + getLanguage());
        finish();
        startActivity(new Intent(this, SCMUtils.getLoginActivityClass(this)));
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Activity Lifecycle
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultDispatcher != null) {
            activityResultDispatcher.dispatch(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and logs whether the cache files were deleted.
        CacheCleaner cacheCleaner = new CacheCleaner();
        AppLog.debug("Login_ScreenNew",
                "delete file status==" + cacheCleaner.clearCache(getApplicationContext()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.error("Login_ScreenNew",
                "finger print status" + prefs.getBoolean(ScmAppSettings.utilities.getTouchEnabledKey()));
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            // Restores the text saved under USERID and PASSWORD in onSaveInstanceState.
            userIdField.setText(savedInstanceState.getString("USERID"));
            passwordField.setText(savedInstanceState.getString("PASSWORD"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to this screen drops session state. The selected account, city, state and
        // country are cleared, the login token and user ID are blanked, and the account number is
        // removed. navigateAfterLogin later reads the same user ID key and stops when it is empty.
        try {
            globalAccess.sessionExpired = false;
            ScmAppSettings.utilities.setSelectedAccount(null);
            ScmAppSettings.utilities.setSelectedCity(null);
            ScmAppSettings.utilities.setSelectedState(null);
            ScmAppSettings.utilities.setSelectedCountry(null);
            prefs.putString(ScmAppSettings.utilities.getLoginTokenKey(), "");
            prefs.putString(ScmAppSettings.utilities.getUserIdKey(), "");
            prefs.remove(ScmAppSettings.utilities.getAccountNumberPrefKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        try {
            // The typed user ID and password are both written into the saved-state bundle, so
            // onRestoreInstanceState can put them back.
            String userId = userIdField.getText().toString();
            String password = passwordField.getText().toString();
            savedInstanceState.putString("USERID", userId);
            savedInstanceState.putString("PASSWORD", password);
            savedInstanceState.putBoolean("Animation", false);
            savedInstanceState.putBoolean("maintainancedailog", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open slide menu first; only a second press leaves the screen.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // Without fingerprint support, the touch flag is dropped and both rows are hidden.
            // With support, a typed ID that differs from the stored one wipes the stored
            // credentials.
            if (fingerprintManager == null || !fingerprintManager.isFingerprintHardwareAvailable()) {
                prefs.remove(ScmAppSettings.utilities.getTouchEnabledKey());
                fingerprintPromptLayout.setVisibility(View.GONE);
                fingerprintLayout.setVisibility(View.GONE);
            } else if (!isCredentialMatch()) {
                clearFingerprintPrefs();
            }
            menuItemClicked = false;
            ScmAppSettings.utilities.hideKeyboard(this);
            pendingPassword = passwordField.getText().toString();
            // Unlike the keyboard Done path, a blank user ID here has no stored fallback, so it is
            // reported as missing.
            pendingUserId = userIdField.getText().toString();
            validateAndLogin(pendingUserId.trim(), pendingPassword);
            return;
        }

        if (v == registerLink) {
            menuItemClicked = false;
            startActivity(new Intent(this, Registration_Screen.class));
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // API Callbacks
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onSuccess(ApiResponse response, String tag) {
        // A missing or unsuccessful response hides the overlay and shows the response message
        // before any tag is looked at.
        if (response == null || tag == null || !response.isSuccess()) {
            LoadingDialog.hideLoading();
            Utils.showUpdateAlert(this, response.getMessage());
            return;
        }

        // Tags not listed here are ignored.
        switch (tag) {
            case "ALL_AVAILABLE_LANGUAGE":
                LoadingDialog.hideLoading();
                if (response.getData() != null) {
                    languageList = (ArrayList) response.getData();
                    // Reopening only with a non-empty list prevents a loop, because
                    // showLanguageDialog with an empty list would request languages again.
                    if (languageList != null && languageList.size() > 0) {
                        showLanguageDialog(this);
                    }
                }
                break;

            case "OUTAGE_COUNT_TAG":
                // Later replies reuse the existing adapter with the current lists. The first reply
                // creates it and plays the grid animation. The database is closed once the grid is
                // set.
                outageCount = (String) response.getData();
                LoadingDialog.hideLoading();
                if (menuGrid.getAdapter() != null) {
                    menuAdapter = (MenuAdapter) menuGrid.getAdapter();
                    menuAdapter.updateItems(menuLabels, menuIconIds);
                    menuAdapter.notifyDataSetChanged();
                } else {
                    menuAdapter = new MenuAdapter(this, menuLabels, menuIconIds);
                    menuGrid.setAdapter(menuAdapter);
                    menuGrid.startAnimation(gridAnimation);
                }
                getDbHelper().closeDatabase();
                break;

            case "LOGIN_TAG":
                // Only AccountRecord data counts. Anything else ends this case without hiding the
                // loading overlay.
                if (response.getData() instanceof AccountRecord) {
                    String loginMessage = ((AccountRecord) response.getData()).getLoginStatus();
                    // A checked toggle at login time turns on touch login for later launches.
                    if (fingerprintCheck.isChecked()) {
                        prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), true);
                    }
                    if (prefs.getBoolean(ScmAppSettings.utilities.getRememberMeKey())) {
                        prefs.putString(ScmAppSettings.utilities.getLoginIdKey(), pendingUserId);
                    }
                    // Stored whether or not remember-me is set; the branch above writes the same
                    // value.
                    prefs.putString(ScmAppSettings.utilities.getLoginIdKey(), pendingUserId);
                    prefs.putString(ScmAppSettings.utilities.getPasswordKey(), pendingPassword);

                    // A status of "true" or "1", ignoring case, opens settings tab 2 with
                    // isFromLogin. The case ends there, so the overlay stays up,
                    // navigateAfterLogin is skipped and this screen is not finished.
                    if (loginMessage != null
                            && (loginMessage.equalsIgnoreCase("true")
                            || loginMessage.equalsIgnoreCase("1"))) {
                        Intent settingsIntent =
                                new Intent(Login_ScreenNew.this, Settings_Drawer_Activity.class);
                        settingsIntent.putExtra("settingtab", 2);
                        settingsIntent.putExtra("isFromLogin", true);
                        startActivity(settingsIntent);
                        break;
                    } else {
                        LoadingDialog.hideLoading();
                    }

                    if (menuItemClicked) {
                        prefs.putString(ScmAppSettings.utilities.getExternalFbIdKey(), facebookSocialId);
                    }
                    // Routes using the user ID stored in preferences, not the typed one.
                    navigateAfterLogin(getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
                }
                break;

            case "DYNAMIC_HIDE_SHOW_TAG":
                // Both timestamp tags record the current UTC time with meridian; the validation
                // tag writes it under two keys.
                String currentTimestamp = DateUtils.nowUtcWithMeridian();
                prefs.putString(ScmAppSettings.utilities.getHideShowKey(), currentTimestamp);
                break;

            case "VALIDATION_TAG":
                String validationTimestamp = DateUtils.nowUtcWithMeridian();
                prefs.putString(ScmAppSettings.utilities.getLastUpdateKey(), validationTimestamp);
                AppLog.debug("Login_ScreenNew", "updated date is>>>>>>>" + validationTimestamp);
                prefs.putString(ScmAppSettings.utilities.getDateKey(), validationTimestamp);
                break;
        }
    }

    @Override
    public void onMessage(String message, String tag, int type, ApiResponse response) {
        // While paused, even the loading overlay is left as it is.
        if (isPaused) {
            return;
        }
        LoadingDialog.hideLoading();

        // A network error, compared ignoring case, shows only the network dialog and keeps every
        // stored credential.
        if (message.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            postNetworkError(this);
            return;
        }

        // When the fingerprint row is visible and checked, a failed attempt wipes both fields, the
        // stored ID and password, and the touch flag. Setting the flag true and then removing it
        // leaves the key absent, until unchecking the toggle fires the listener, which writes
        // false.
        if (fingerprintLayout.getVisibility() == View.VISIBLE && fingerprintCheck.isChecked()) {
            userIdField.getText().clear();
            passwordField.getText().clear();

            prefs.putBoolean(ScmAppSettings.utilities.getTouchEnabledKey(), true);
            prefs.remove(ScmAppSettings.utilities.getLoginIdKey());
            prefs.remove(ScmAppSettings.utilities.getPasswordKey());
            prefs.remove(ScmAppSettings.utilities.getTouchEnabledKey());

            userIdField.getText().clear();
            passwordField.getText().clear();
            fingerprintCheck.setChecked(false);
        }

        // Run through runOnUiThread so the field is cleared on the main thread, whichever thread
        // delivered this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                passwordField.getText().clear();
            }
        });

        // The stored password is removed on every failure except a network error. Later
        // fingerprint or remember-me logins then lack a stored password until a login succeeds
        // again.
        prefs.remove(ScmAppSettings.utilities.getPasswordKey());

        // Failures tagged DYNAMIC_HIDE_SHOW_TAG or VALIDATION_TAG stay silent unless the social
        // path is active.
        if (menuItemClicked) {
            showFacebookLinkDialog();
        } else if (!tag.equalsIgnoreCase("DYNAMIC_HIDE_SHOW_TAG")
                && !tag.equalsIgnoreCase("VALIDATION_TAG")) {
            Utils.showUpdateAlert(this, message);
        }
    }

    @Override
    public void onJsonError(JSONException exception, String tag) {
        // Both error callbacks only hide the overlay, and only while the screen is not paused.
        if (!isPaused) {
            LoadingDialog.hideLoading();
        }
    }

    @Override
    public void onError(String tag, String errorCode) {
        if (!isPaused) {
            LoadingDialog.hideLoading();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Fingerprint Callback
    // ─────────────────────────────────────────────────────────────────────────

    @Override
    public void onAuthenticated() {
        try {
            // Remember-me is saved from the checkbox as a boolean, so an unchecked box stores
            // false rather than removing the key.
            prefs.putBoolean(ScmAppSettings.utilities.getRememberMeKey(), rememberCheckBox.isChecked());
            if (fingerprintCheck.isChecked()) {
                ScmAppSettings.utilities.hideKeyboard(this);
                // Each field falls back to its stored value when blank. Example: empty fields with
                // a stored ID and password log in with those, and a typed ID beats the stored one.
                pendingPassword = passwordField.getText().toString();
                if (SCMUtils.isNullOrBlankString(pendingPassword)) {
                    pendingPassword = prefs.getValue(ScmAppSettings.utilities.getPasswordKey());
                }
                pendingUserId = userIdField.getText().toString();
                if (SCMUtils.isNullOrBlankString(pendingUserId)) {
                    pendingUserId = prefs.getValue(ScmAppSettings.utilities.getLoginIdKey());
                }
                // The fields are cleared before validation, so a blank-credential message appears
                // over empty fields. validateAndLogin still receives the captured values.
                passwordField.getText().clear();
                userIdField.getText().clear();
                validateAndLogin(pendingUserId.trim(), pendingPassword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ─────────────────────────────────────────────────────────────────────────
    // Adapters
    // ─────────────────────────────────────────────────────────────────────────

    /**
     * Language system list adapter
     */
    public class LanguageAdapter extends BaseAdapter {
        private final Context context;
        private ArrayList languages = new ArrayList();
        private LanguageSelectListener selectListener;
        private final LayoutInflater inflater;

        public LanguageAdapter(Context context, ArrayList languages) {
            this.context = context;
            // Keeps the caller's list reference, so the adapter and the activity see the same
            // entries.
            this.languages = languages;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder viewHolder;
            View rowView;
            getWindow().setSoftInputMode(3);

            // Rows are recycled. A new row inflates the layout and caches its holder in the tag,
            // plus the radio under a keyed tag; a reused row takes its holder from the tag.
            if (convertView == null) {
                viewHolder = new LanguageViewHolder();
                rowView = inflater.inflate(2131427834, null);
                viewHolder.flagIcon = (ImageView) rowView.findViewById(2131231905);
                viewHolder.languageName = (TextView) rowView.findViewById(2131234395);
                viewHolder.languageRadio = (RadioButton) rowView.findViewById(2131232813);
                rowView.setTag(viewHolder);
                rowView.setTag(2131232813, viewHolder.languageRadio);
            } else {
                viewHolder = (LanguageViewHolder) convertView.getTag();
                rowView = convertView;
            }

            try {
                final Setting_Laguage_Dataset language = getItem(position);
                if (language != null) {
                    // The radio is checked only for the current language code, ignoring case.
                    viewHolder.languageRadio.setTag(Integer.valueOf(position));
                    viewHolder.languageRadio.setChecked(
                            SCMUtils.getLanguageCode().equalsIgnoreCase(language.getLanguageCode()));

                    AppLog.debug("Login_ScreenNew", "ITEM POSTION ::" + position);
                    viewHolder.languageName.setText(language.getLanguageName());

                    // Flag choice: names equal to "French" or containing "Fra", then "Spanish" or
                    // containing "Esp", then exactly "English". Any other name keeps whatever
                    // image the recycled row last showed.
                    if (((Setting_Laguage_Dataset) languageList.get(position)).getLanguageName().equalsIgnoreCase("French")
                            | ((Setting_Laguage_Dataset) languageList.get(position)).getLanguageName().contains("Fra")) {
                        viewHolder.flagIcon.setImageResource(2131165387);
                    } else if (((Setting_Laguage_Dataset) languageList.get(position)).getLanguageName().equalsIgnoreCase("Spanish")
                            || ((Setting_Laguage_Dataset) languageList.get(position)).getLanguageName().contains("Esp")) {
                        viewHolder.flagIcon.setImageResource(2131165388);
                    } else if (((Setting_Laguage_Dataset) languageList.get(position)).getLanguageName().equalsIgnoreCase("English")) {
                        viewHolder.flagIcon.setImageResource(2131165389);
                    }

                    // A new listener is set on each bind, so a recycled radio always reports the
                    // code of its current row.
                    viewHolder.languageRadio.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (selectListener != null) {
                                    selectListener.onSelected(language.getLanguageCode());
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return rowView;
        }

        @Override
        public int getCount() {
            return languages.size();
        }

        @Override
        public Setting_Laguage_Dataset getItem(int position) {
            return (Setting_Laguage_Dataset) languages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setLanguageSelectListener(LanguageSelectListener listener) {
            this.selectListener = listener;
        }

        public class LanguageViewHolder {
            public TextView languageName;
            public RadioButton languageRadio;
            public ImageView flagIcon;
        }
    }

    /**
     * Dashboard Menu Adapter (Bill, Outage, Efficiency, Contact Us)
     */
    public class MenuAdapter extends BaseAdapter {
        ArrayList titles, iconIds;
        Context context;
        private LayoutInflater inflater = null;

        public MenuAdapter(Context context, ArrayList titles, ArrayList iconIds) {
            this.titles = titles;
            this.context = context;
            this.iconIds = iconIds;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Only swaps the list references; the caller must call notifyDataSetChanged afterwards.
         */
        public void updateItems(ArrayList titles, ArrayList iconIds) {
            this.titles = titles;
            this.iconIds = iconIds;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row; convertView is not reused.
            MenuViewHolder viewHolder = new MenuViewHolder();
            View rowView = inflater.inflate(2131427802, null);

            viewHolder.titleView = (TextView) rowView.findViewById(2131233987);
            viewHolder.subtitleView = (TextView) rowView.findViewById(2131231823);
            viewHolder.badgeView = (TextView) rowView.findViewById(2131234603);

            viewHolder.titleView.setText((CharSequence) titles.get(position));
            // Each iconIds entry is used as a string resource ID, and the resulting text goes in
            // the subtitle view.
            viewHolder.subtitleView.setText(getResources().getString(
                    ((Integer) iconIds.get(position)).intValue()));
            viewHolder.subtitleView.setTextColor(getResources().getColor(2131034401));

            String currentTitle = (String) titles.get(position);
            String outageLabel = getDbHelper().getConfigValue(
                    getString(2131690762), getLanguage());

            // The badge is handled only on the outage entry. It shows the count unless the count
            // is empty or "0", or the Outages.Current flag is off; for example, "3" with the flag
            // on shows 3.
            if (currentTitle.equalsIgnoreCase(outageLabel)) {
                if (outageCount.equalsIgnoreCase("")
                        || outageCount.equalsIgnoreCase("0")
                        || !getDbHelper().isConfigEnabled("Outages.Current")) {
                    viewHolder.badgeView.setVisibility(View.GONE);
                } else {
                    viewHolder.badgeView.setVisibility(View.VISIBLE);
                    viewHolder.badgeView.setText(outageCount);
                }
            }

            // The clicked label is compared, ignoring case, with each feature's localised label in
            // turn. If two features share a label, both screens open.
            rowView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    try {
                        menuItemClicked = false;
                        String currentClick = (String) titles.get(position);
                        String outageLabelCheck = getDbHelper().getConfigValue(
                                getString(2131690762), getLanguage());

                        if (currentClick.equalsIgnoreCase(outageLabelCheck)) {
                            try {
                                int playServicesVersion = GoogleApiAvailability.getInstance()
                                        .isGooglePlayServicesAvailable(Login_ScreenNew.this);
                                // 0 is ConnectionResult.SUCCESS and opens the outage screen in
                                // pre-login mode. 2 is SERVICE_VERSION_UPDATE_REQUIRED and shows
                                // the update dialog. Any other status does nothing.
                                if (playServicesVersion == 0) {
                                    Intent intent = new Intent(Login_ScreenNew.this, OutageActivity.class);
                                    intent.putExtra(ScmAppSettings.utilities.getIsPreLoginKey(), true);
                                    startActivity(intent);
                                } else if (playServicesVersion == 2) {
                                    try {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(Login_ScreenNew.this);
                                        builder.setTitle("Update Google Play services");
                                        builder.setMessage("SCM won't run unless you update Google Play services.")
                                                .setCancelable(false)
                                                .setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .setNegativeButton("Update", new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        try {
                                                            // The negative "Update" button sends the resolution
                                                            // PendingIntent that Play services provides for this
                                                            // status.
                                                            GooglePlayServicesUtil.getErrorPendingIntent(
                                                                    playServicesVersion,
                                                                    Login_ScreenNew.this, 0).send();
                                                        } catch (PendingIntent.CanceledException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                        AlertDialog alertDialog = builder.create();
                                        alertDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        String efficiencyLabel = getDbHelper().getConfigValue(
                                getString(2131690761), getLanguage());
                        if (((String) titles.get(position)).equalsIgnoreCase(efficiencyLabel)) {
                            Intent intent = new Intent(Login_ScreenNew.this, EnergyEfficiencyActivity.class);
                            intent.putExtra(ScmAppSettings.utilities.getIsPreLoginKey(), true);
                            startActivity(intent);
                        }

                        String payBillLabel = getDbHelper().getConfigValue(
                                getString(2131690763), getLanguage());
                        if (((String) titles.get(position)).equalsIgnoreCase(payBillLabel)) {
                            String isExternalKey = ScmAppSettings.utilities.getIsExternalPaymentLinkKey();
                            // The external payment link is used only when its flag is exactly
                            // "true", ignoring case. Any other value opens the in-app pre-billing
                            // screen.
                            if (prefs != null
                                    && prefs.getValue(isExternalKey).length() > 0
                                    && prefs.getValue(isExternalKey).equalsIgnoreCase("true")) {
                                String paymentUrl = prefs.getValue(
                                        ScmAppSettings.utilities.getExternalPaymentLinkKey());
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                                browserIntent.setData(Uri.parse(paymentUrl));
                                startActivity(browserIntent);
                            } else {
                                Intent intent = new Intent(Login_ScreenNew.this, PreBillingActivity.class);
                                startActivity(intent);
                            }
                        }

                        String contactUsLabel = getDbHelper().getConfigValue(
                                getString(2131690760), getLanguage());
                        if (((String) titles.get(position)).equalsIgnoreCase(contactUsLabel)) {
                            Intent intent = new Intent(Login_ScreenNew.this, PreContactUsActivity.class);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return rowView;
        }

        @Override
        public int getCount() {
            // A null title list gives an empty grid instead of an exception.
            return titles != null ? titles.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself; click handling reads titles directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class MenuViewHolder {
            public TextView titleView;
            public TextView subtitleView;
            public TextView badgeView;
        }
    }
}
