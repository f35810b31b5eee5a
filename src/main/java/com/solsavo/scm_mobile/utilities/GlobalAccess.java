/*
 * Serves as the app's Application object and a process-wide store of session, user and UI state
 * reached through getInstance. startSessionTimer counts a ten-minute window down on a Timer thread
 * and sets sessionExpired when it runs out; resumeSession then stops the login, clears the cache
 * and shows a logout alert. isAllowed checks permissions against an attribute set loaded lazily
 * from ScmDBHelper, while translateViews and getTagText replace view text with config values
 * looked up by each view's String tag and the stored marketplace key. User properties, the billing
 * mode and the login token live in SharedprefStorage.
 */
package com.solsavo.scm_mobile.utilities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import app.model.Billing;
import chat.ChatHelper;
import app.util.AppLog;
import app.util.Utils;
import app.session.LoginManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class GlobalAccess extends Application implements OnMapsSdkInitializedCallback {
    private static GlobalAccess instance;//singleton design pattern
    public ArrayList<HashMap> selectedItems = new ArrayList<>();
    public String statusText = "";
    public ArrayList<HashMap<String, String>> recentItems;
    public boolean active = false;
    public String baseUrl = "", userId = "", token = "";
    /**
     * 600000 ms; startSessionTimer divides by 1000 to get a 600-second countdown.
     */
    public final long sessionTimeoutMs = 10 * 60 * 1000;//10 minutes
    public boolean initialized = false;

    public float startX = 0;
    public float startY = 0;
    public float endX = 0;
    public float endY = 0;
    public float lastScale = 0;
    public boolean swipeEnabled = false;
    /**
     * Emptied by resumeSession when the session has expired.
     */
    private ConcurrentHashMap<String, String> cache = new ConcurrentHashMap<>();
    private ConcurrentHashMap keyMap = new ConcurrentHashMap();
    private ArrayList pendingUploads = new ArrayList<>();
    /**
     * Returned by getSelectedItems, which hands out this map rather than the selectedItems list.
     */
    private ConcurrentHashMap sessionMap = new ConcurrentHashMap<>();
    private ArrayList queue = new ArrayList<>();
    private ArrayList menuItems, reportList;
    private HashMap properties;
    public ArrayList itemList = new ArrayList<>();
    public String loggedFlagKey = "isalreadylogged";
    public int selectedPosition = 0;
    private String languageId = "1";
    private Set allowedSet;
    private HashMap lookupMap;
    /**
     * Set in onCreate from checkSecurity, or false if that call throws; read through isFlagged.
     */
    private Boolean flagged = false;
    private Billing dataHelper;

    public boolean offline = false;
    public String imageParam = "?imagename=";
    public String currentPage = "";
    public boolean sessionExpired = false;
    public Boolean isEnabled = false;
    public String defaultPayId = "", defaultPayType = "";
    public boolean isPaymentSelectionMode = false, cachedFlag = false, attachmentSelected = false;
    public List bills;
    /**
     * deviceId is filled with ANDROID_ID in onCreate; osVersion is read once when the object is
     * constructed.
     */
    public String deviceId = "", appVersion = "18", osVersion = Build.VERSION.RELEASE;
    private SlidingMenu slidingMenu;

    public GlobalAccess() {
        recentItems = new ArrayList<>();
    }

    /**
     * Null until onCreate has run, so calls made earlier in startup get null.
     */
    public static GlobalAccess getInstance() {
        return instance;
    }

    private boolean checkSecurity(Context context) {
        return false;
    }

    public void setSlidingMenu(SlidingMenu slidingMenu) {
        this.slidingMenu = slidingMenu;
    }

    /**
     * Does nothing when no timer exists; otherwise cancels it so no further ticks run.
     */
    public void stopSessionTimer() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
    }

    public void setReportList(ArrayList reportList) {
        this.reportList = reportList;
    }

    /**
     * Reset by startSessionTimer and decremented by its task on the Timer's own thread.
     */
    long sessionSecondsLeft;
    Timer sessionTimer = null;

    /**
     * Restarts the countdown at sessionTimeoutMs / 1000 = 600 and schedules a task that runs at
     * once and then every 1000 ms. Each tick decrements while time is left; the 601st tick, about
     * 600 seconds in, cancels the task and sets sessionExpired. sessionExpired is not reset here,
     * so after an expiry a restarted task cancels itself on its first tick.
     */
    public void startSessionTimer() {

        sessionSecondsLeft = (sessionTimeoutMs / 1000);

        // The existing Timer is cancelled before a new one is made, so only one countdown task
        // runs; a cancelled Timer cannot take new tasks, hence the fresh instance.
        if (null != sessionTimer) {
            sessionTimer.purge();
            sessionTimer.cancel();
            sessionTimer = null;
            sessionTimer = new Timer();
        } else {
            sessionTimer = new Timer();
        }
        sessionTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask.cancel only stops later runs, so the rest of this run still executes.
                if (sessionExpired) {
                    cancel();
                }

                if (sessionSecondsLeft > 0) {
                    AppLog.debug("GlobalAccess", "timerCheck " + sessionSecondsLeft);
                    sessionSecondsLeft--;
                } else {
                    cancel();
                    // session expired; checked on the next resume
                    sessionExpired = true;

                }
            }
        }, 0, 1000);
    }

    /**
     * With an expired session it stops the LoginManager, reads the session-out message from the
     * config table by the sessionexp_text string and the marketplace key, clears the cache and
     * shows the logout alert on the given activity. Otherwise a running timer is cancelled and
     * replaced by a Timer with no task, so counting resumes only when startSessionTimer is called
     * again.
     */
    public void resumeSession(Activity activity) {
        if (sessionExpired) {
            AppLog.debug("GlobalAccess", "onresume called of baseactivity@@@@@@@@@@@@@@sessionout");
            try {
                LoginManager.getInstance().stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppLog.error("GlobalAccess", "onresume called of ................" + activity);
            ScmDBHelper dbHelper = ScmDBHelper.getInstance(getApplicationContext());
            String marketKey = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey());
            String sessionOutMessage = dbHelper.getConfigValue(getString(R.string.sessionexp_text), marketKey);
            GlobalAccess.getInstance().getCache().clear();
            Utils.showLogoutAlert(activity, sessionOutMessage);
        } else {
            AppLog.debug("GlobalAccess", "onresume called of baseactivity");
            if (sessionTimer != null) {
                AppLog.debug("GlobalAccess", "timer is working onresume ");
                sessionTimer.purge();
                sessionTimer.cancel();
                sessionTimer = null;
                sessionTimer = new Timer();
            }
        }
    }

    /**
     * Callback for the MapsInitializer.initialize call in onCreate; it only logs which renderer
     * was chosen.
     */
    @Override
    public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
        switch (renderer) {
            case LATEST:
                // The latest version of the renderer is used.
                AppLog.debug("MapsDemo", "The latest version of the renderer is used.");
                break;
            case LEGACY:
                // The legacy version of the renderer is used.
                AppLog.debug("MapsDemo", "The legacy version of the renderer is used.");
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Loads the attribute set for the stored session code when it is null or empty, so an empty
     * result is queried again on every call; clearAllowedSet forces the next call to reload. The
     * local userId shadows the field of the same name. Without a login token it returns false even
     * when the policy is in the set.
     */
    public boolean isAllowed(String policy) {
        if (allowedSet == null || allowedSet.size() == 0) {
            ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(getApplicationContext());
            String userId = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.Keys.getSessionCodeKey());
            this.allowedSet = scmDBHelper.getAttributeSet(userId);
        }

        if (allowedSet == null || !hasLoginToken()) return false;
        return allowedSet.contains(policy);
    }

    /**
     * Walks the layout tree depth first, recursing into every ViewGroup. An EditText, including an
     * AutoCompleteTextView, receives its translation as the hint; any other TextView, including
     * buttons, check boxes and radio buttons, receives it as its text. An empty result from
     * getTagText leaves the view unchanged.
     */
    public void translateViews(ViewGroup layoutView) {
        int childCount = layoutView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View nextChild = layoutView.getChildAt(i);
            if (nextChild instanceof ViewGroup)
                translateViews((ViewGroup) nextChild);
            else if (nextChild instanceof EditText) {
                EditText editText = (EditText) nextChild;
                String tagValue = getTagText(editText);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    editText.setHint(tagValue);
                }
            } else if (nextChild instanceof TextView) {
                TextView textView = (TextView) nextChild;
                String tagValue = getTagText(textView);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    textView.setText(tagValue);
                }
            } else if (nextChild instanceof RadioButton) {
                RadioButton radioButton = (RadioButton) nextChild;
                String tagValue = getTagText(radioButton);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    radioButton.setText(tagValue);
                }

            } else if (nextChild instanceof AutoCompleteTextView) {
                AutoCompleteTextView textView = (AutoCompleteTextView) nextChild;
                String tagValue = getTagText(textView);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    textView.setText(tagValue);
                }
            } else if (nextChild instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) nextChild;
                String tagValue = getTagText(checkBox);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    checkBox.setText(tagValue);
                }
            } else if (nextChild instanceof Button) {
                Button button = (Button) nextChild;
                String tagValue = getTagText(button);
                if (!tagValue.equalsIgnoreCase("") && !tagValue.isEmpty()) {
                    button.setText(tagValue);
                }
            }
        }
    }

    public void setAccounts(ArrayList accounts) {
        this.accounts = accounts;
    }

    private ArrayList accounts = new ArrayList<>();

    public ArrayList getAccounts() {
        return accounts;
    }

    /*user Properties*/
    public ArrayList userProperties = new ArrayList();

    /**
     * Writes the list to SharedprefStorage under "userpropertyobj" before keeping it in memory, so
     * getUserProperties can restore it.
     */
    public void setUserProperties(ArrayList userProperties) {

        SharedprefStorage.getInstance(getApplicationContext()).putObject("userpropertyobj", userProperties);

        this.userProperties = userProperties;
    }

    /**
     * Reloads from SharedprefStorage when the in-memory list is null or empty, as it is in a new
     * process where the field starts as an empty list.
     */
    public ArrayList getUserProperties() {
        if (userProperties == null || userProperties.size() == 0) {
            userProperties = (ArrayList) SharedprefStorage.getInstance(getApplicationContext()).getObject("userpropertyobj");
        }

        return userProperties;
    }

    public void setProperties(HashMap properties) {
        this.properties = properties;
    }

    public ConcurrentHashMap<String, String> getCache() {
        return cache;
    }


    public HashMap getProperties() {
        return properties;
    }

    public ArrayList getMenuItems() {
        return menuItems;
    }

    public void setMenuItems(ArrayList menuItems) {
        this.menuItems = menuItems;
    }

    public boolean isFlagged() {
        return flagged;
    }

    /**
     * Loads the first Billing row from the database when none is held or the held one has no data,
     * and keeps it for later calls.
     */
    public Billing getDataHelper() {
        if (dataHelper == null || dataHelper.getData() == null) {
            dataHelper = ScmDBHelper.getInstance(getApplicationContext()).getFirstBilling();
        }
        return dataHelper;
    }

    public ConcurrentHashMap getSelectedItems() {
        return sessionMap;
    }

    public ConcurrentHashMap getKeyMap() {
        return keyMap;
    }

    /**
     * The billing mode, set at login from the account's PaymentMode; setSavedUserId writes it.
     */
    public String getSavedUserId() {
        String userId = SharedprefStorage.getInstance(
                GlobalAccess.getInstance().getApplicationContext()
        ).getValue(ScmAppSettings.Keys.getBillingModeKey());
        return userId;

    }

    /**
     * Overwrites the value that getSavedUserId reads back.
     */
    public void setSavedUserId(String userId) {
        SharedprefStorage.getInstance(
                GlobalAccess.getInstance().getApplicationContext()
        ).putString(ScmAppSettings.Keys.getBillingModeKey(), userId);

    }

    public HashMap getLookupMap() {
        return lookupMap;
    }

    public void setLookupMap(HashMap lookupMap) {
        this.lookupMap = lookupMap;
    }

    /**
     * instance is stored first so getInstance works for the calls below and for every later
     * caller. The VM policy is built with no checks enabled and replaces any earlier StrictMode VM
     * policy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        MapsInitializer.initialize(this,
                MapsInitializer.Renderer.LATEST, this);
        AppLog.error("GlobalAccess", "On Create called for Application");
        ChatHelper.INSTANCE.init(this, "cf0ff");

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                .build());

        try {
            flagged = checkSecurity(this);
        } catch (Exception ignored) {
            flagged = false;
        }
    }

    public ArrayList getReportList() {
        return reportList;
    }

    /**
     * True when the stored login token is a non-empty string.
     */
    public boolean hasLoginToken() {
        boolean isAlreadySaved = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Keys.getLoginTokenKey()).isEmpty();
        return !isAlreadySaved;
    }


    public void clearAllowedSet() {
        this.allowedSet = null;
    }

    /**
     * Returns the trimmed config value for the view's String tag and the stored marketplace key,
     * or "" when the view is null, its tag is not a String, or the lookup throws.
     */
    public String getTagText(View component) {
        String value = "";
        try {
            if (null == component) {
                return value;
            }
            Object tagObj = component.getTag();
            if (!(tagObj instanceof String)) {
                return value;
            }

            String tagKey = (String) component.getTag();
            if (null == tagKey) {
                return value;
            }
            try {
                ScmDBHelper scmDBHelper = ScmDBHelper.getInstance(getApplicationContext());
                String marketKey = SharedprefStorage.getInstance(getApplicationContext()).getValue(ScmAppSettings.Keys.getMarketPlaceEmailKey());
                 // A null config value makes trim throw; the catch below then leaves value as "".
                 value = scmDBHelper.getConfigValue(tagKey, marketKey).trim();
                AppLog.debug("GlobalAccess",marketKey+"= TAG KEY = "+tagKey+" ::= "+value);
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

}
