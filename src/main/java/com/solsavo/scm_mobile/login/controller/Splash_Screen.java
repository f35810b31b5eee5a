/*
 * Runs the startup sequence that prepares configuration and then opens the login screen. onCreate
 * clears session keys and old credential entries, stops with an alert on a rooted device, and
 * otherwise starts a chain of LoginService requests. Each request carries a tag, and onSuccess,
 * onMessage and navigateToStep use that tag to pick the next request. The chain runs master data,
 * then labels if the bundled labels file is absent, then the prelogin token, then steps "3", "4",
 * "6" and "1", and the last of these leads to the login activity. The fields buildInstalled,
 * maintenanceMode, progressDialog and maintenanceData are shared by these callbacks and decide
 * which branch runs.
 */
package com.solsavo.scm_mobile.login.controller;

import app.util.Utils;

import app.base.BaseActivity;

import entity.ErrorMessage;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.login.model.parser.LoginParser;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.util.AppLog;
import app.util.DateUtils;
import app.login.LoginService;
import app.fragment.ApiCallback;
import response.ApiResponse;
import constants.ApiConstants;
import app.security.RootDetector;

import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.json.JSONException;

public class Splash_Screen extends BaseActivity implements ApiCallback {

    private GoogleApiClient googleApiClient;
    private LoginService presenter;
    /**
     * Read once in onCreate from stored preferences. Step "1" stores it as true in both of its
     * branches, so it is true after an earlier launch reached that step. It lets steps skip their
     * requests and chooses the progress text.
     */
    boolean buildInstalled = false;
    /**
     * Set to true when the dynamic URL request starts or succeeds. Set to false at step "1"'s
     * direct launch, on a maintenance success and after onMessage acts on it. While it is true,
     * any non-network onMessage opens the login screen instead of showing the message.
     */
    private boolean maintenanceMode;
    /**
     * Created by startMasterUrlFlow and null until then, so every dismiss is guarded; onDestroy
     * sets it back to null.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Passed to the login activity as the "maintainanceDataEntity" extra. It is filled from the
     * first stored error message at step "1", or from the maintenance response.
     */
    private ErrorMessage maintenanceData;

    /**
     * Steps run in the order "3", "4", "6", "1". Each step either jumps straight to the next one,
     * when Utils.isStoredValueEqual returns true for that step's string and buildInstalled is set,
     * or sends a request whose success in onSuccess calls the next step. For example, with
     * buildInstalled true and a match only for "3", step "3" jumps to "4". The check for "4" then
     * fails, so the feature request is sent. Any other string does nothing.
     */
    private void navigateToStep(String step) {
        switch (step) {

            case "1": {
                // Direct path with no network call: the maintenance data comes from the local
                // database and the login activity opens at once.
                if (Utils.isStoredValueEqual("1") && buildInstalled) {
                    maintenanceMode = false;

                    getStorage().putBoolean(ScmAppSettings.utilities.getBuildInstalledKey(), true);
                    getStorage().putString(ScmAppSettings.utilities.getMaintenanceDateKey(), DateUtils.nowUtcWithMeridian());
                    maintenanceData = getDbHelper().getFirstErrorMessage();
                    AppLog.debug("Splash_Screen", "On Internall server error called");
                    Class<?> activityClass = SCMUtils.getLoginActivityClass(this);
                    Intent intent = new Intent(this, activityClass);
                    intent.putExtra("maintainanceDataEntity", maintenanceData);
                    intent.putExtra("isFromsplash", true);
                    startActivity(intent);
                    // The dialog is dismissed after finish(), which only schedules destruction, so
                    // the dialog window is still attached at this point.
                    finish();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                } else {
                    // Marks the build as installed for the next launch. Saves the first billing
                    // record's offset, which is then sent to the site status request together with
                    // the last maintenance date.
                    getStorage().putBoolean(ScmAppSettings.utilities.getBuildInstalledKey(), true);
                    getStorage().putString(ScmAppSettings.utilities.getConfigValueKey(), ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getFirstBilling().getOffSet());
                    presenter.getSiteStatus(
                            "MAINTAINANCE_TAG",
                            getStorage().getString(ScmAppSettings.utilities.getConfigValueKey()),
                            getStorage().getString(ScmAppSettings.utilities.getMaintenanceDateKey())
                    );
                }
                break;
            }
            case "3": {
                if (Utils.isStoredValueEqual("3") && buildInstalled) {
                    navigateToStep("4");
                } else {
                    // Set before the request, so a non-network onMessage reply during the URL call
                    // sends the user to login.
                    maintenanceMode = true;
                    presenter.getAllUrlInfo(
                            "DYNAMIC_URL_TAG",
                            ""
                    );
                }
                break;
            }

            case "4": {
                if (Utils.isStoredValueEqual("4") && buildInstalled) {
                    navigateToStep("6");
                } else {
                    // Sends the last stored hide/show date; on success a new date is stored and
                    // the flow moves to step "6".
                    presenter.getSetFeature(
                            "DYNAMIC_HIDE_SHOW_TAG",
                            getStorage().getString(ScmAppSettings.utilities.getHideShowDateKey())
                    );
                }
                break;
            }

            case "6": {
                if (Utils.isStoredValueEqual("6") && buildInstalled) {
                    navigateToStep("1");
                } else {
                    // Sends the last validation date and the language code. Either a success or a
                    // VALIDATION_TAG message stores a new date and moves to step "1".
                    presenter.getValidationMob(
                            "VALIDATION_TAG",
                            getStorage().getString(ScmAppSettings.utilities.getValidationDateKey()),
                            getStorage().getString(ScmAppSettings.utilities.getLanguageCodeKey())
                    );
                }
                break;
            }
        }

    }
    /**
     * When this request succeeds, the flow moves to step "3".
     */
    private void loadPreloginToken() {
        presenter.generateToken("PRELOGIN_TOKEN_TAG");
    }
    private void loadMasterUrl() {
        presenter.getMasterDataStatus("MASTER_URL_TAG");
    }
    /**
     * Handed to checkVersionThenRun as a Kotlin function returning Unit. It shows the progress
     * dialog before the first request so later callbacks can dismiss it, then returns null.
     */
    private Unit startMasterUrlFlow() {
        progressDialog = createProgressDialog();
        loadMasterUrl();
        return null;
    }
    /**
     * Runs only if at least one of the four credential keys is present. Each of those four entries
     * is first written back through putString with the value getString reads. Then removePlain is
     * called on them, on the auth and login tokens, user id, account number and user property
     * keys, and on three fixed default keys.
     */
    private void clearOldPreferences() {
        if (SharedprefStorage.getInstance(Splash_Screen.this).contains(ScmAppSettings.utilities.getUserNameKey())
                || SharedprefStorage.getInstance(Splash_Screen.this).contains(ScmAppSettings.utilities.getPasswordKey())
                || SharedprefStorage.getInstance(Splash_Screen.this).contains(ScmAppSettings.utilities.getRememberedUserNameKey())
                || SharedprefStorage.getInstance(Splash_Screen.this).contains(ScmAppSettings.utilities.getRememberedPasswordKey())) {
            SharedprefStorage.getInstance(Splash_Screen.this).putString(ScmAppSettings.utilities.getUserNameKey(),
                    SharedprefStorage.getInstance(Splash_Screen.this).getString(ScmAppSettings.utilities.getUserNameKey()));
            SharedprefStorage.getInstance(Splash_Screen.this).putString(ScmAppSettings.utilities.getPasswordKey(),
                    SharedprefStorage.getInstance(Splash_Screen.this).getString(ScmAppSettings.utilities.getPasswordKey()));
            SharedprefStorage.getInstance(Splash_Screen.this).putString(ScmAppSettings.utilities.getRememberedUserNameKey(),
                    SharedprefStorage.getInstance(Splash_Screen.this).getString(ScmAppSettings.utilities.getRememberedUserNameKey()));
            SharedprefStorage.getInstance(Splash_Screen.this).putString(ScmAppSettings.utilities.getRememberedPasswordKey(),
                    SharedprefStorage.getInstance(Splash_Screen.this).getString(ScmAppSettings.utilities.getRememberedPasswordKey()));
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getUserNameKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getRememberedUserNameKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getPasswordKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getRememberedPasswordKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getAuthTokenKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getLoginTokenKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getUserIdKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getAccountNumberKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain(ScmAppSettings.utilities.getUserPropertyKey());
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain("default_user_id");
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain("default_account_number");
            SharedprefStorage.getInstance(Splash_Screen.this).removePlain("userpropertyobj");
        }
    }

    /**
     * The button and title labels come from the GlobalAccess cache when it exists, or otherwise
     * from the database for the stored language code. A null or empty label falls back to "Ok" or
     * "Message". A null, empty or literal "null" message is replaced by
     * ApiConstants.GENERIC_ERROR_MESSAGE. The message is rendered with Html.fromHtml, so any
     * markup in it is shown formatted.
     */
    private void showAlert(final String tag, Context context, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        String alerttitle = "";
        String button1;
        String alerttitle1 = "";
        String alerttitle_Message = "";
        if (GlobalAccess.getInstance().getCache() != null) {
            button1 = GlobalAccess.getInstance()
                    .getCache()
                    .get(GlobalAccess.getInstance()
                            .getApplicationContext()
                            .getString(R.string.str_ok));
        } else {
            ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
            button1 = getDbHelper().getLabel(GlobalAccess.getInstance()
                            .getApplicationContext()
                            .getString(R.string.str_ok),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                            .getString(ScmAppSettings.utilities.getLanguageCodeKey()));
        }

        if (button1 == null) button1 = "";
        if (button1.isEmpty()) button1 = "Ok";

        if (GlobalAccess.getInstance().getCache() != null) {
            alerttitle1 = GlobalAccess.getInstance()
                    .getCache()
                    .get(GlobalAccess.getInstance().getApplicationContext().getString(R.string.str_alert_title));
        } else {
            ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext());
            alerttitle1 = getDbHelper().getLabel(GlobalAccess.getInstance()
                            .getApplicationContext()
                            .getString(R.string.str_alert_title),
                    SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext())
                            .getString(ScmAppSettings.utilities.getLanguageCodeKey()));
        }

        if (alerttitle1 != null) alerttitle = alerttitle1;
        if (alerttitle.isEmpty()) alerttitle = "Message";

        if (message == null || message.equalsIgnoreCase("null") || message.isEmpty()) {
            alerttitle_Message = ApiConstants.GENERIC_ERROR_MESSAGE;
        } else {
            alerttitle_Message = message;
        }
        builder.setTitle(alerttitle);

        builder.setMessage(Html.fromHtml(alerttitle_Message))
                .setCancelable(true)
                .setPositiveButton(
                        button1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // For a version alert, the OK button opens the app's store page,
                                // trying the market URI first and the web page if that throws. For
                                // any other tag except the rooted-device alert, it clears the
                                // stored password. In every case the dialog closes and the splash
                                // finishes, so no further steps run.
                                if (tag.equalsIgnoreCase("APP_VERSION_TAG")) {
                                    final String appPackageName = GlobalAccess.getInstance().getPackageName();
                                    try {
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                                                + appPackageName));
                                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        GlobalAccess.getInstance().startActivity(i);
                                    } catch (Exception anfe) {
                                        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri
                                                .parse("https://play.google.com/store/apps/details?id="
                                                        + appPackageName));
                                        // Started from the application context, so a new task is required
                                        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        GlobalAccess.getInstance().startActivity(webIntent);
                                    }
                                } else if (!tag.equalsIgnoreCase("APP_ROOTED_TAG")) {
                                    getStorage().putString(ScmAppSettings.utilities.getPasswordKey(), "");
                                }
                                dialog.dismiss();
                                finish();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onJsonError(JSONException json, String tag) {
        // Like onError, this only closes the dialogs and requests no next step, so the splash
        // stays on screen.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        LoadingDialog.hideLoading();
    }

    @Override
    public void onError(String error, String tag) {
        if (progressDialog != null) progressDialog.dismiss();
        LoadingDialog.hideLoading();
    }

    @Override
    public void onMessage(String status, String tag, int responseCode, ApiResponse apiResponse) {

        // A network error only closes the progress dialog and calls postNetworkError; the chain
        // stops there.
        if (status.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            if (progressDialog != null) progressDialog.dismiss();
            postNetworkError(Splash_Screen.this);
        } else {
            // With maintenanceMode set, any other message opens the login activity with whatever
            // maintenanceData currently holds, then resets the flag.
            if (maintenanceMode) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                AppLog.debug("Splash_Screen", "On Internall server error called");
                Class<?> activityClass = SCMUtils.getLoginActivityClass(this);
                Intent intent = new Intent(this, activityClass);
                intent.putExtra("maintainanceDataEntity", maintenanceData);
                intent.putExtra("isFromsplash", true);
                startActivity(intent);
                finish();
                if (progressDialog != null) progressDialog.dismiss();
                maintenanceMode = false;
            } else {
                // A message for the validation request is handled like its success: the date is
                // stored and the flow goes on to step "1". For any other non-null tag except the
                // version check, the dialog is closed and the status text is shown.
                if (tag != null && tag.equalsIgnoreCase("VALIDATION_TAG")) {
                    DateUtils.nowUtcDefault();
                    getStorage().putString(ScmAppSettings.utilities.getValidationDateKey(), DateUtils.nowUtcWithMeridian());
                    navigateToStep("1");

                } else if (tag != null && !tag.equalsIgnoreCase("APP_VERSION_TAG")) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    {
                        ScmAppSettings.utilities.showMessage(Splash_Screen.this, status);
                    }
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Called before super.onCreate, so the flag is already set while BaseActivity initialises.
        BaseActivity.Companion.setLaunching(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begin_splash_screen);
        ScmAppSettings.utilities.init(this);
        presenter = new LoginService(new LoginParser(), this);

        // Session, login and auth tokens are removed on every launch, so no earlier session
        // carries into this start.
        getStorage().remove("sessioncode");
        getStorage().remove(ScmAppSettings.utilities.getSessionTokenKey());
        getStorage().remove(ScmAppSettings.utilities.getSessionIdKey());
        getStorage().remove(ScmAppSettings.utilities.getLoginTokenKey());
        getStorage().remove(ScmAppSettings.utilities.getAuthTokenKey());

        // Read before the flow starts, since both navigateToStep and createProgressDialog depend
        // on it.
        buildInstalled = SharedprefStorage.getInstance(this).getBoolean(ScmAppSettings.utilities.getBuildInstalledKey());

        ScmAppSettings.utilities.init(this);
        AppLog.debug("is build installed ", "= " + buildInstalled);
        try {
            clearOldPreferences();

            // A rooted device gets an alert whose OK button finishes the activity. Otherwise,
            // startMasterUrlFlow is handed to checkVersionThenRun to begin the chain.
            RootDetector detector = new RootDetector(this);
            if (detector.isRooted()) {
                showAlert("APP_ROOTED_TAG", this, "This device is Rooted, So you can't proceed");
            } else {
                checkVersionThenRun(this::startMasterUrlFlow);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (progressDialog != null) progressDialog.dismiss();
        }
        if (GlobalAccess.getInstance().getDataHelper() != null) {
            Boolean.parseBoolean(GlobalAccess.getInstance().getDataHelper().getNevgationMode());
        }

        // Built here and connected in onStart, so onCreate must have run first.
        googleApiClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        ScmAppSettings.utilities.init(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.debug("Splash_Screen", "db connection spalsh closed " + getDbHelper());
        // Closing the dialog here stops it from outliving the activity's window. The field is set
        // to null so later callbacks skip it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        googleApiClient.connect();
        AppIndex.AppIndexApi.start(googleApiClient, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the indexing action before disconnecting the client that action uses.
        AppIndex.AppIndexApi.end(googleApiClient, getIndexApiAction());
        googleApiClient.disconnect();
    }

    /**
     * Shows a non-cancelable dialog anchored at the bottom of the screen, with no dimmed
     * background. Once the build is installed, the text is the database label whose key is the
     * description view's tag, in the current language. Before that, a fixed English message is
     * used.
     */
    public ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this, R.style.ProgressDialogTheme);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        // Disable Background Dim
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialogWindow.setAttributes(lp);
        if (!dialog.isShowing()) {
            dialog.show();
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.progresspopup_common_village);
        TextView txtProgressDescription = (TextView) dialog.findViewById(R.id.txt_progress_description);
        String progressMessage;
        if (buildInstalled) {

            progressMessage = getDbHelper().getLabel((String) txtProgressDescription.getTag(), getLanguage());
        } else {
            progressMessage = "Configuring Utility Details. Please Wait...";
        }
        txtProgressDescription.setText(progressMessage);

        return dialog;
    }

    /**
     * Describes this screen as a completed view action for App Indexing; both onStart and onStop
     * use it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder().setName("Splash_Screen Page").setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
        return new Action.Builder("http://schema.org/ViewAction").setObject(object).setActionStatus("http://schema.org/CompletedActionStatus").build();
    }


    @Override
    public void onSuccess(ApiResponse apiResponse, String tag) {
        // Only a successful, non-null response with a tag is routed by tag; anything else goes to
        // the failure branch at the end.
        if (tag != null
                && apiResponse != null
                && apiResponse.isSuccess()) {

            switch (tag) {
                case "MASTER_URL_TAG":
                    try {
                        // Lists the root of the app's assets. Labels are fetched first if the
                        // labels file is not bundled or if listing throws, and the prelogin token
                        // request follows either way.
                        List<String> assetList = Arrays.asList(getResources().getAssets().list(""));
                        if (!assetList.contains(ScmAppSettings.utilities.getLabelsFileName())) {
                            presenter.loadApplicationLabels("DYNAMIC_LABELS");
                        } else {
                            loadPreloginToken();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        presenter.loadApplicationLabels("DYNAMIC_LABELS");
                    }
                    break;
                case "MAINTAINANCE_TAG":
                    maintenanceMode = false;
                    getStorage().putString(ScmAppSettings.utilities.getMaintenanceDateKey(), DateUtils.nowUtcWithMeridian());
                    // The response data is cast to ErrorMessage and passed to the login activity.
                    maintenanceData = (ErrorMessage) apiResponse.getData();
                    Class<?> activityClass = SCMUtils.getLoginActivityClass(this);
                    Intent intent = new Intent(this, activityClass);
                    intent.putExtra("maintainanceDataEntity", maintenanceData);
                    intent.putExtra("isFromsplash", true);
                    startActivity(intent);
                    finish();
                    if (progressDialog != null) progressDialog.dismiss();
                    break;
                case "DYNAMIC_URL_TAG":
                    maintenanceMode = true;
                    getStorage().putString(ScmAppSettings.utilities.getConfigValueKey(), ScmDBHelper.getInstance(GlobalAccess.getInstance().getApplicationContext()).getFirstBilling().getOffSet());
                    navigateToStep("4");
                    break;
                case "DYNAMIC_LABELS":
                    // The labels date uses nowUtcDefault, while the other steps store
                    // nowUtcWithMeridian.
                    String date = DateUtils.nowUtcDefault();
                    getStorage().putString(ScmAppSettings.utilities.getLabelsDateKey(), date);
                    loadPreloginToken();
                    break;
                case "DYNAMIC_HIDE_SHOW_TAG":
                    String date1 = DateUtils.nowUtcWithMeridian();
                    getStorage().putString(ScmAppSettings.utilities.getHideShowDateKey(), date1);
                    navigateToStep("6");
                    break;
                case "VALIDATION_TAG":
                    if (progressDialog != null) progressDialog.dismiss();
                    DateUtils.nowUtcDefault();
                    getStorage().putString(ScmAppSettings.utilities.getValidationDateKey(), DateUtils.nowUtcWithMeridian());
                    navigateToStep("1");
                    break;
                case "APP_VERSION_TAG":
                    // Data equal to "1" continues at step "3". Any other value closes the dialog
                    // and shows the version alert, whose OK button opens the store page and
                    // finishes the activity.
                    if (apiResponse.getData().equals("1")) {
                        navigateToStep("3");
                    } else {
                        if (progressDialog != null) progressDialog.dismiss();
                        showAlert("APP_VERSION_TAG", this, getDbHelper().getLabel(getString(R.string.str_app_version_other_date), getLanguage()));
                    }
                    break;

                case "PRELOGIN_TOKEN_TAG":
                    navigateToStep("3");
                    break;
            }
        } else {
            // On a failed version check the dialog stays open. For every failed response, the
            // response message is shown.
            if (tag != null && !tag.equalsIgnoreCase("APP_VERSION_TAG")) {
                if (progressDialog != null) progressDialog.dismiss();
            }
            ScmAppSettings.utilities.showMessage(Splash_Screen.this, apiResponse.getMessage());
        }
    }
}
