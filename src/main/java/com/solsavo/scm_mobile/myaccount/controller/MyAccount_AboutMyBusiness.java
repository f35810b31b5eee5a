/*
 * Shows and edits the business profile of the logged-in utility account. On creation it reads
 * session values from shared storage and requests the saved profile. The reply fills text fields,
 * switches and two code-to-name lists, one for business size and one for business type. The two
 * pickers turn a tapped row into a code that the maps turn into a display name, and submit
 * reverses this: names become codes and switches become "1" or "0" before the profile is sent.
 * onSuccess dispatches on the service name passed with each request, and the fromMyAccount extra
 * decides whether the home link shows and whether a save leaves the screen.
 */
package com.solsavo.scm_mobile.myaccount.controller;

import app.util.Utils;

import app.base.BaseActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.DrawableTouchListener;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.fragment.ApiCallback;
import response.ApiResponse;
import constants.ApiConstants;
import account.api.AccountApi;
import app.account2.AccountServiceParser;
import model.AboutBusinessRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the API callback: apiPresenter is built with this activity, so replies to its
 * requests come back through onSuccess, onMessage or the two error methods.
 */
public class MyAccount_AboutMyBusiness extends BaseActivity implements ApiCallback {
    private AccountApi apiPresenter;
    Context activityContext;
    public GlobalAccess globalAccess29;
    TextView closeButton, homeLink;
    TextView hvacSystemLabel, serverRoomLabel, plumbingSystemLabel, electricalSystemLabel, landscapeSizeLabel;
    TextView accountNumberView, lotSizeLabel;
    EditText landscapeAreaInput, businessSizeInput, businessTypeInput;
    EditText officeAreaInput, lotSizeInput, employeeCountInput;
    EditText floorCountInput, restroomCountInput, generatingCapacityInput;
    Button submitButton;
    CustomSwitchButton hasSolarPanelsSwitch, hasElevatorSwitch, hasHvacSwitch, hasElectricalSwitch, hasPlumbingSwitch, hasServerRoomSwitch, swimmingPoolSwitch;
    LinearLayout solarPanelsLayout, businessTypeLayout, businessSizeLayout;
    /**
     * Code chosen in whichever picker was tapped last; both pickers share it. It is set only when
     * a row is tapped, not by the preselected first row, and is null until the first tap.
     */
    String selectedOptionIndex;
    /**
     * Maps MasterCode to display Name, filled from Table1 of the GET reply; businessTypeMap is
     * filled from Table2 the same way.
     */
    CodeMap businessSizeMap = new CodeMap();
    CodeMap businessTypeMap = new CodeMap();
    /**
     * Display names in reply order for the pickers; these stay null until the GET reply has been
     * parsed.
     */
    String[] businessSizeNames = null;
    String[] businessTypeNames = null;
    /**
     * First row of the GET reply's Table, read by every field filler. It is replaced by the first
     * row of the SET reply after a save.
     */
    JSONObject aboutBusinessJson;
    List accountList = null;

    /**
     * True when the launching intent set fromMyAccount. It hides the home link and keeps the
     * screen open after a successful save.
     */
    Boolean openedFromMyAccount = false;

    /**
     * Empty, so errors reported here leave the progress dialog in its current state; only
     * onMessage and onSuccess dismiss it.
     */
    @Override
    public void onJsonError(JSONException e, String MethodeName) {

    }

    @Override
    public void onError(String from, String message) {

    }

    @Override
    public void onMessage(String methodeName, String ErrMsg, int errCode, ApiResponse apiResponse) {
        // Dismissed first, so the dialog closes whichever message branch runs.
        dismissProgressDialog();
        if (methodeName.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
            postNetworkError(this);
        } else {
            // The method name itself is passed as the alert text.
            Utils.showUpdateAlert(this, methodeName);
        }
    }

    /* Marks the user as logged in and opens the dashboard. */
    private void logout2() {
        try {
            ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
            utilities.hideKeyboard(MyAccount_AboutMyBusiness.this);
            // The flag is written before the dashboard starts, so the dashboard sees it when it
            // opens.
            getStorage().putBoolean(utilities.getIsAlreadyLoggedKey(), true);
            Intent dashBoard = new Intent(activityContext, SCMUtils.getDashboardClass(activityContext));
            startActivity(dashBoard);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there searches this
        // content view.
        setContentView(R.layout.myaccount_aboutmybusiness_second);
        // Storage and the database helper are set up in one try, so a failure partway leaves the
        // later steps unset for the rest of onCreate.
        try {
            activityContext = MyAccount_AboutMyBusiness.this;
            globalAccess29 = (GlobalAccess) getApplicationContext();
            setStorage(SharedprefStorage.getInstance(activityContext));
            setDbHelper(ScmDBHelper.getInstance(activityContext));
            setLanguage(getStorage().getValue(ScmAppSettings.utilities.getLanguageCodeKey()));
            apiPresenter = new AccountApi(new AccountServiceParser(), MyAccount_AboutMyBusiness.this);
            ScmAppSettings.ScmUtils utilities = ScmAppSettings.utilities;
            // The stored meter-type value is split into a list here.
            accountList = utilities.splitToList(getStorage().getValue(utilities.getMeterTypeKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views are bound only after the layout is set and storage is ready.
        initViews();
        try {
            Intent i = getIntent();
            // getBooleanExtra returns false when the extra is absent, so a plain launch behaves as
            // if it were not opened from My Account.
            openedFromMyAccount = i.getBooleanExtra("fromMyAccount", false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (openedFromMyAccount) {
            homeLink.setVisibility(View.GONE);
        }
        accountNumberView.setText(getStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()));
        try {
            // The progress dialog stays up until the reply reaches onSuccess or onMessage. The
            // service name passed here must equal the one onSuccess compares against.
            showProgressDialog();
            apiPresenter.getWorkplaceDetail("GET_ABOUT_MY_BUSSINESS",
                    getStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                    getStorage().getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                    getStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                    getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Each call attaches a right-drawable touch handler that shows the translated help
            // text for that key.
            bindHelpText(hvacSystemLabel, "ML_AboutMyBusiness_Info_HVACSystem");
            bindHelpText(serverRoomLabel, "ML_AboutMyBusiness_Info_ServerRoom");
            bindHelpText(plumbingSystemLabel, "ML_AboutMyBusiness_Info_PlumbingWaterSystem");
            bindHelpText(electricalSystemLabel, "ML_AboutMyBusiness_Info_ElectricalSystem");
            bindHelpText(landscapeSizeLabel, "ML_AboutMyBusiness_Info_LandscapeAreaSize");
            bindHelpText(lotSizeLabel, "ML_AboutMyBusiness_Info_LotSize");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows the generating-capacity area only while the solar switch is on. The same listener
        // runs when a loaded value changes the switch.
        hasSolarPanelsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    // Reads the switch directly; this gives the same value as isChecked.
                    if (hasSolarPanelsSwitch.isChecked()) {
                        solarPanelsLayout.setVisibility(View.VISIBLE);
                    } else {
                        solarPanelsLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Opens a single-choice list of business type names. The names come from the GET reply, so
        // the list is built from businessTypeNames as it stands when tapped.
        businessTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(getDbHelper().getConfigValue("ML_SERVICE_Place_Select", getLanguage()) + " " + getDbHelper().getConfigValue("ML_AboutMyBusiness_Lbl_BusinessSize", getLanguage()));
                // Row 0 only appears preselected; selectedOptionIndex changes only when a row is
                // actually tapped.
                builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(activityContext, businessTypeNames), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int selectedIndex = which;
                            // Option codes are the 1-based positions in the list
                            selectedOptionIndex = "" + (selectedIndex + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setPositiveButton(getDbHelper().getConfigValue("ML_Common_Navigation_done", getLanguage()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // Turns the chosen code back into a name. For example, tapping the
                            // third row sets "3", and Done writes businessTypeMap's name for code
                            // "3" into the field.
                            businessTypeInput.setText((CharSequence) businessTypeMap.getValue(selectedOptionIndex));
                            ScmAppSettings.utilities.hideKeyboard(MyAccount_AboutMyBusiness.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The cancel label's config key is taken from a string resource and then looked up
                // in the configuration for the current language.
                builder.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.ML_Common_Navigation_cancel), getLanguage()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // Mirrors the business type picker, using businessSizeNames and businessSizeMap.
        businessSizeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(getDbHelper().getConfigValue("ML_SERVICE_Place_Select", getLanguage()) + " " + getDbHelper().getConfigValue("ML_AboutMyBusiness_Lbl_BusinessSize", getLanguage()));
                builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(activityContext, businessSizeNames), 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            int selectedIndex = which;
                            // Writes to the same shared field as the type picker, so Done here
                            // reads the last row tapped in either dialog.
                            selectedOptionIndex = "" + (selectedIndex + 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setPositiveButton(getDbHelper().getConfigValue("ML_Common_Navigation_done", getLanguage()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            // For example, tapping row 2 gives code "2", and Done shows
                            // businessSizeMap's name for "2".
                            businessSizeInput.setText((CharSequence) businessSizeMap.getValue(selectedOptionIndex));
                            ScmAppSettings.utilities.hideKeyboard(MyAccount_AboutMyBusiness.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                builder.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.ML_Common_Navigation_cancel), getLanguage()), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        // Builds the request from the screen's current state and sends it. The reply arrives in
        // onSuccess under SET_ABOUT_MY_BUSSINESS.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AboutBusinessRequest employeeRequest = new AboutBusinessRequest();
                try {
                    try {
                        // Reverse lookup from displayed name to code: a field showing the name
                        // stored under code "2" sends "2". If the lookup throws, an empty code is
                        // sent instead.
                        employeeRequest.setBusinessSize((String) businessSizeMap.getKey(businessSizeInput.getText().toString()));
                    } catch (Exception e) {
                        employeeRequest.setBusinessSize("");
                        e.printStackTrace();
                    }
                    try {
                        employeeRequest.setBusinessType((String) businessTypeMap.getKey(businessTypeInput.getText().toString()));
                    } catch (Exception e) {
                        employeeRequest.setBusinessType("");
                        e.printStackTrace();
                    }
                    // Numeric fields are sent as typed, including empty strings, with no parsing.
                    employeeRequest.setNoOfEmployees(employeeCountInput.getText().toString());
                    employeeRequest.setOfficeArea(officeAreaInput.getText().toString());
                    employeeRequest.setLotSize(lotSizeInput.getText().toString());
                    employeeRequest.setNoOfFloors(floorCountInput.getText().toString());
                    employeeRequest.setNoOfRestrooms(restroomCountInput.getText().toString());
                    employeeRequest.setLandscapeArea(landscapeAreaInput.getText().toString());
                    // Each switch becomes "1" or "0", and setSwitchFromJson accepts "1" when the
                    // profile is loaded back.
                    employeeRequest.setHasSolarPanels(hasSolarPanelsSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setGeneratingCapacity(generatingCapacityInput.getText().toString());
                    employeeRequest.setHasElevator(hasElevatorSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setHasHvacSystem(hasHvacSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setHasElectricalSystem(hasElectricalSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setHasPlumbingWaterSystem(hasPlumbingSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setHasServerRoom(hasServerRoomSwitch.isChecked() ? "1" : "0");
                    employeeRequest.setHasSwimmingPool(swimmingPoolSwitch.isChecked() ? "1" : "0");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent in its own try, so if filling the request above fails, it is still sent
                // with the fields set so far.
                try {
                    showProgressDialog();
                    apiPresenter.setWorkplaceDetails("SET_ABOUT_MY_BUSSINESS",
                            employeeRequest,
                            getStorage().getValue(ScmAppSettings.utilities.getUtilityAccountNumberKey()),
                            getStorage().getValue(ScmAppSettings.utilities.getSessionCodeKey()),
                            getStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                            getStorage().getValue(ScmAppSettings.utilities.getUserIdKey()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Runs last, after every view and listener is in place, and hands the content root to the
        // application's translateViews.
        View mainView = findViewById(android.R.id.content);
        globalAccess29.translateViews((ViewGroup) mainView);
    }


    /**
     * Shows msg in a dialog that cannot be cancelled. Only when isPostLandingPage is true can OK
     * leave the screen.
     */
    public void showMessageDialog(String msg, final Boolean isPostLandingPage) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setTitle(getDbHelper().getConfigValue(getString(R.string.ML_Common_lowercase_Message), getLanguage()));
            // Html.fromHtml renders the markup, and concatenating it with "" turns the result into
            // a plain String, so only the text is kept and any styling is dropped.
            builder.setMessage("" + Html.fromHtml(msg)).setCancelable(false).setPositiveButton(getDbHelper().getConfigValue(getString(R.string.Lbl_POPUP_OK), getLanguage()), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // After a save, a screen not opened from My Account closes and opens the
                    // dashboard through logout2. Help popups pass false, so they only dismiss.
                    if (isPostLandingPage) {
                        if (!openedFromMyAccount) {
                            finish();
                            logout2();
                        }
                    }
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key is captured as final so the touch handler can look it up each time it is tapped.
     */
    void bindHelpText(TextView view, final String key) {
        view.setOnTouchListener(new DrawableTouchListener.RightDrawableTouchListener(view) {
            @Override
            public boolean onDrawableTouched() {
                // The text is looked up on every tap, in the language currently set.
                String rateHelp = getDbHelper().getConfigValue(key, getLanguage());
                showMessageDialog(rateHelp, false);
                // Returns true to mark the drawable touch as handled.
                return true;
            }
        });
    }

    /**
     * Each group of lookups has its own try, so a failed cast in one group still lets the other
     * groups bind.
     */
    void initViews() {
        try {
            submitButton = (Button) findViewById(R.id.button_submit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            solarPanelsLayout = (LinearLayout) findViewById(R.id.layout_solar_panels);
            businessSizeLayout = (LinearLayout) findViewById(R.id.layout_business_size);
            businessTypeLayout = (LinearLayout) findViewById(R.id.layout_business_type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hvacSystemLabel = (TextView) findViewById(R.id.label_hvac_system_help);
            electricalSystemLabel = (TextView) findViewById(R.id.label_electrical_system_help);
            plumbingSystemLabel = (TextView) findViewById(R.id.label_plumbing_water_system_help);
            serverRoomLabel = (TextView) findViewById(R.id.label_server_room_help);
            landscapeSizeLabel = (TextView) findViewById(R.id.label_landscape_size_help);
            lotSizeLabel = (TextView) findViewById(R.id.label_lot_size_help);
            accountNumberView = (TextView) findViewById(R.id.tv_acc_no_reviewmyNum);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            businessSizeInput = (EditText) findViewById(R.id.input_business_size);
            businessTypeInput = (EditText) findViewById(R.id.input_business_type);
            employeeCountInput = (EditText) findViewById(R.id.input_employee_count);
            officeAreaInput = (EditText) findViewById(R.id.input_office_area);
            lotSizeInput = (EditText) findViewById(R.id.input_lot_size);
            floorCountInput = (EditText) findViewById(R.id.input_floor_count);
            restroomCountInput = (EditText) findViewById(R.id.input_restroom_count);
            landscapeAreaInput = (EditText) findViewById(R.id.input_landscape_area);
            generatingCapacityInput = (EditText) findViewById(R.id.input_generating_capacity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            hasSolarPanelsSwitch = (CustomSwitchButton) findViewById(R.id.switch_solar_pane);
            hasElevatorSwitch = (CustomSwitchButton) findViewById(R.id.switch_elevator);
            hasHvacSwitch = (CustomSwitchButton) findViewById(R.id.switch_hvac_system);
            hasElectricalSwitch = (CustomSwitchButton) findViewById(R.id.switch_electrical_system);
            hasPlumbingSwitch = (CustomSwitchButton) findViewById(R.id.switch_plumbing_water_system);
            hasServerRoomSwitch = (CustomSwitchButton) findViewById(R.id.switch_server_room);
            swimmingPoolSwitch = (CustomSwitchButton) findViewById(R.id.switch_swimming_pool);
        } catch (Exception e) {
            e.printStackTrace();
        }
        homeLink = (TextView) findViewById(R.id.aboutMyBussiness_Home);
        closeButton = (TextView) findViewById(R.id.tv_back_landList);
        // Close finishes the screen without sending anything.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The home link goes to the dashboard through logout2, whatever the screen state.
        homeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    logout2();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches on serviceName. A successful GET fills the screen, and a successful SET shows the
     * server message. A failed response dismisses the progress dialog and shows the response's
     * error message.
     */
    @Override
    public void onSuccess(ApiResponse response, String serviceName) {
        if (response != null
                && serviceName != null) {
            if (response.isSuccess()) {
                if (serviceName.equals("GET_ABOUT_MY_BUSSINESS")) {
                    try {
                        String jsonResponse = (String) response.getData();
                        JSONObject object = new JSONObject(jsonResponse);
                        // Table holds the saved profile, Table1 the business sizes and Table2 the
                        // business types. getJSONArray throws if any of them is missing, which
                        // skips all filling below and jumps to the dismiss.
                        JSONArray customerDetailsJsonArray = object.getJSONArray("Table");
                        JSONArray businessSizeJsonArray = object.getJSONArray("Table1");
                        JSONArray businessTypeJsonArray = object.getJSONArray("Table2");
                        if (customerDetailsJsonArray != null && !customerDetailsJsonArray.equals("[]") && !customerDetailsJsonArray.equals("")) {
                            try {
                                // Only the first row is used. If Table is empty this throws, and
                                // aboutBusinessJson keeps its earlier value; if that is null, each
                                // filler below throws inside its own try and leaves its field
                                // unchanged.
                                aboutBusinessJson = customerDetailsJsonArray.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Both arrays are sized before the loops fill them by index.
                        businessSizeNames = new String[businessSizeJsonArray.length()];
                        businessTypeNames = new String[businessTypeJsonArray.length()];
                        for (int i = 0; i < businessSizeJsonArray.length(); i++) {
                            // Each row adds a code-to-name pair and a name in reply order. For
                            // example, {MasterCode "2", Name "B"} as the second row gives the map
                            // entry "2"→"B" and businessSizeNames[1] = "B".
                            businessSizeMap.put(businessSizeJsonArray.getJSONObject(i).optString("MasterCode"), businessSizeJsonArray.getJSONObject(i).optString("Name"));
                            businessSizeNames[i] = businessSizeJsonArray.getJSONObject(i).optString("Name");
                        }
                        for (int i = 0; i < businessTypeJsonArray.length(); i++) {
                            businessTypeMap.put(businessTypeJsonArray.getJSONObject(i).optString("MasterCode"), businessTypeJsonArray.getJSONObject(i).optString("Name"));
                            businessTypeNames[i] = businessTypeJsonArray.getJSONObject(i).optString("Name");
                        }
                        try {
                            // The stored code is shown as its name, so the maps must be filled
                            // first, as the loops above do. An empty code leaves the field
                            // unchanged.
                            if (aboutBusinessJson.optString("BusinessSize") != null &&
                                    !aboutBusinessJson.optString("BusinessSize").equalsIgnoreCase("")) {
                                businessSizeInput.setText((CharSequence) businessSizeMap.getValue(aboutBusinessJson.optString("BusinessSize")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (aboutBusinessJson.optString("BusinessType") != null &&
                                    !aboutBusinessJson.optString("BusinessType").equalsIgnoreCase("")) {
                                businessTypeInput.setText((CharSequence) businessTypeMap.getValue(aboutBusinessJson.optString("BusinessType")));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Field keys must match the reply's column names exactly as spelled there.
                        setEditTextFromJson("NoOfEmployees", employeeCountInput);
                        setEditTextFromJson("OfficeArea", officeAreaInput);
                        setEditTextFromJson("LotSize", lotSizeInput);
                        setEditTextFromJson("NoOfFloors", floorCountInput);
                        setEditTextFromJson("NoOfRestrooms", restroomCountInput);
                        setEditTextFromJson("LandcapeArea", landscapeAreaInput);
                        setEditTextFromJson("GeneratingCapacity", generatingCapacityInput);
                        // Switches are set after the text fields. Setting the solar switch also
                        // shows or hides the solar area through its listener.
                        setSwitchFromJson("HasSolarPanels", hasSolarPanelsSwitch);
                        setSwitchFromJson("HasElevator", hasElevatorSwitch);
                        setSwitchFromJson("HasHVACSystem", hasHvacSwitch);
                        setSwitchFromJson("HasElectricalSystem", hasElectricalSwitch);
                        setSwitchFromJson("HasPlumingWaterSystem", hasPlumbingSwitch);
                        setSwitchFromJson("HasServerRoom", hasServerRoomSwitch);
                        setSwitchFromJson("HasSwimmingPool", swimmingPoolSwitch);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Outside the try, so the progress dialog closes even when parsing fails.
                    dismissProgressDialog();
                } else if (serviceName.equals("SET_ABOUT_MY_BUSSINESS")) {
                    try {
                        String jsonresult = (String) response.getData();
                        JSONObject object = new JSONObject(jsonresult);
                        JSONArray customerDetailsJsonArray = object.getJSONArray("Table");
                        // The SET reply's first row replaces the profile row, and only its Message
                        // is read here.
                        aboutBusinessJson = customerDetailsJsonArray.getJSONObject(0);
                        // Passing true lets OK leave the screen when it was not opened from My
                        // Account.
                        showMessageDialog(aboutBusinessJson.optString("Message").toString(), true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A failed response carries its own error text, which is shown after the dialog
                // closes.
                dismissProgressDialog();
                Utils.showUpdateAlert(this, response.getErrorMessage());
            }
        } else {
            dismissProgressDialog();
            Utils.showUpdateAlert(this, response.getErrorMessage());
        }
    }

    /**
     * Copies one column of aboutBusinessJson into field. optString gives an empty string for a
     * missing key, so a missing or empty value leaves the field's current text unchanged.
     */
    void setEditTextFromJson(String key, EditText field) {
        try {
            if (aboutBusinessJson.optString(key) != null &&
                    !aboutBusinessJson.optString(key).equalsIgnoreCase("")) {
                field.setText(aboutBusinessJson.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sets the switch either on or off, so a value that does not match the on rule turns
     * off a switch that was on.
     */
    void setSwitchFromJson(String key, CustomSwitchButton switchButton) {
        try {
            // On for "true" in any letter case or for "1", the value submit sends. Any other
            // value, an empty string or a missing key leaves the switch off.
            if (Boolean.parseBoolean(aboutBusinessJson.optString(key)) || aboutBusinessJson.optString(key).equals("1")) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
