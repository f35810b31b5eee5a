/*
 * Drives a thermostat control screen: it chains server requests to find the stored thermostat
 * record, refresh an access token, list the devices and fetch the chosen device's state, then lets
 * the user change mode, fan, hold and setpoints and send them back in one save request. Every
 * request goes through webService with a string tag, and serviceCallback.onSuccess switches on
 * that same tag, so each response handler can start the next request in the chain. The order
 * matters because tokenObject, set by the token step, supplies the access token for the device
 * list, state and save requests. Mode, fan and setpoint state lives in fields shared by the click
 * listeners and bindThermostat, and the update methods restyle the views to match those fields.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.util.Utils;

import response.ApiResponse;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import product.ProductInfo;
import app.presenter.ThermoRequestManager;
import thermostat.DeviceOption;
import app.thermostat.ThermostatState;
import app.thermostat.WinkDevice;
import servicerequest.ServiceRequestFactory;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.FanMode;
import com.solsavo.scm_mobile.utilities.HvacMode;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.TemperatureUtils;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses inherited members such as getStorage, getDbHelper, getLanguage, showErrorDialog,
 * dismissAllDialogs and the header views titleText, backButton and hiddenText.
 */
public class EcoBeeActivity extends ThermoBaseActivity {

    TextView currentTempText, heatUpButton, heatDownButton, coolUpButton, coolDownButton;
    TextView coolButton, heatButton, autoButton, offButton, fanOnButton, fanAutoButton;
    TextView scheduleOnButton, scheduleOffButton;
    TextView coolSetpointText, heatSetpointText, humidityText, unitText;
    TextView saveButton;

    ImageView modeIcon;

    LinearLayout coolLayout;
    LinearLayout heatLayout;
    LinearLayout fanLayout;
    LinearLayout holdLayout;

    /**
     * Created in onCreate before initViews, because initViews ends by calling loadThermostatState,
     * which needs it; every reply goes to serviceCallback.
     */
    ThermoRequestManager webService;
    /**
     * Stays null until a REFRESH_TOKEN_MOB reply holds at least one entry; its access_token is
     * sent with the device list, state and save requests, so none of those can run before the
     * token step.
     */
    JSONObject tokenObject = null;
    Spinner holdSpinner;
    Spinner deviceSpinner;
    /**
     * Labels in the order holdSelectListener maps positions: two hours, four hours, next
     * transition, indefinite.
     */
    String[] holdOptions;

    /**
     * Source for bindThermostat and for the setpoint bounds; replaced on each state reply, or
     * built from thermoType when the ThermoValue extra cannot be used.
     */
    ThermostatState thermostatData;
    /**
     * Holds DeviceOption entries whose indexes match deviceNames and the device spinner positions,
     * which lets deviceSelectListener look up an id by position.
     */
    ArrayList devices;
    String[] deviceNames;

    /**
     * Both setpoints are kept in the thermostat's display unit (Celsius when getUseCelsius is
     * true) and converted to Fahrenheit only in saveListener.
     */
    int heatSetpoint;
    int coolSetpoint;
    /**
     * String form of the mode sent in the save request; each mode listener sets it next to its
     * matching updateHvacMode call so the two stay in step.
     */
    String hvacMode;
    /**
     * Server hold value chosen by holdSelectListener; null until that listener runs.
     */
    String holdType;
    String selectedDeviceId;
    /**
     * Sent as "on" when true and "auto" when false.
     */
    boolean fanOn;
    /**
     * True after any updateHvacMode call except one for OFF; offListener acts only while it is
     * true.
     */
    boolean powerOn;
    /**
     * The stored record whose DeviceID is "1"; its device id is passed to the token refresh.
     */
    WinkDevice thermostatState;
    /**
     * Parsed from the THERMO_TYPE extra; stays null if that extra is missing or not valid JSON.
     */
    ProductInfo thermoType;


    private AdapterView.OnItemSelectedListener deviceSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Relies on devices and the spinner entries sharing indexes; each selection fetches
            // that device's state, which rebinds the whole screen.
            selectedDeviceId = ((DeviceOption) devices.get(position)).getId();
            requestThermostatState(selectedDeviceId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener holdSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Positions follow holdOptions in initViews: 0 two hours, 1 four hours, 2 next
            // transition, any other indefinite. Reordering one list needs the other changed too.
            if (position == 0) {
                holdType = "hold2Hours";
            } else if (position == 1) {
                holdType = "hold4Hours";
            } else if (position == 2) {
                holdType = "nextTransition";
            } else {
                holdType = "indefinite";
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    private View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hidden again in the SAVE_ECOBEE_DEVICES handler or in onMessage.
            LoadingDialog.showLoading(EcoBeeActivity.this);

            // The request carries Fahrenheit values; in Celsius mode the conversion overwrites
            // heatSetpoint and coolSetpoint in place before they are sent.
            if (thermostatData.getUseCelsius()) {
                heatSetpoint = TemperatureUtils.toFahrenheitRounded(String.valueOf(heatSetpoint));
                coolSetpoint = TemperatureUtils.toFahrenheitRounded(String.valueOf(coolSetpoint));
            }

            // The first argument is the tag that comes back in onSuccess and selects the handler;
            // the access token comes from tokenObject, so this needs the token step to have
            // finished.
            webService.saveEcobeeDevices("SAVE_ECOBEE_DEVICES", tokenObject.optString("access_token"), String.valueOf(heatSetpoint), (fanOn) ? "on" : "auto", String.valueOf(coolSetpoint), holdType, hvacMode, selectedDeviceId);
        }
    };

    private View.OnClickListener scheduleOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateScheduleMode(true);
        }
    };

    private View.OnClickListener scheduleOffListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateScheduleMode(false);
        }
    };

    /**
     * Mirrors the last schedule button chosen; starts true.
     */
    boolean scheduleEnabled = true;
    private View.OnClickListener coolListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hvacMode = "cool";
            updateHvacMode(HvacMode.COOL);
        }
    };

    private View.OnClickListener heatListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hvacMode = "heat";
            updateHvacMode(HvacMode.HEAT);
        }
    };

    private View.OnClickListener autoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hvacMode = "auto";
            updateHvacMode(HvacMode.AUTO);
        }
    };

    private View.OnClickListener offListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while already off, so a second tap does nothing until another mode is
            // chosen, since updateHvacMode sets powerOn back to true for every mode but OFF.
            if (powerOn) {
                powerOn = false;
                hvacMode = "off";
                updateHvacMode(HvacMode.OFF);
            }
        }
    };

    private View.OnClickListener fanOnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fanOn = true;
            updateFanMode(FanMode.FAN_ON);
        }
    };

    private View.OnClickListener fanAutoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fanOn = false;
            updateFanMode(FanMode.AUTO);
        }
    };

    private View.OnClickListener heatUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The heat setpoint rises only while strictly below getCoolMaxTemp; with a bound of
            // 85, a setpoint of 84 goes to 85 and further taps change nothing.
            if (thermostatData.getCoolMaxTemp() > heatSetpoint) {
                heatSetpoint++;
                updateSetpointText();
            }
        }
    };

    private View.OnClickListener heatDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The heat setpoint falls only while strictly above getCoolMinTemp, so it never goes
            // below that value.
            if (thermostatData.getCoolMinTemp() < heatSetpoint) {
                heatSetpoint--;
                updateSetpointText();
            }
        }
    };

    private View.OnClickListener coolUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cool setpoint is capped by getHeatMaxTemp in the same strict way.
            if (thermostatData.getHeatMaxTemp() > coolSetpoint) {
                coolSetpoint++;
                updateSetpointText();
            }
        }
    };

    private View.OnClickListener coolDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cool setpoint is floored by getHeatMinTemp in the same strict way.
            if (thermostatData.getHeatMinTemp() < coolSetpoint) {
                coolSetpoint--;
                updateSetpointText();
            }
        }
    };

    /**
     * Requests the stored thermostat record from the server.
     */
    private void loadThermostatState() {
        // Starts the chain: stored record, token refresh, device list. The dialog shown here is
        // hidden only by GET_DEVICES or onMessage, since the two steps between do not hide it.
        LoadingDialog.showLoading(EcoBeeActivity.this);
        // Sends the session key from storage and the fixed value 1; the reply is handled under
        // GET_THERMOSTATE_IN_DB.
        webService.getThermostateFromDb("GET_THERMOSTATE_IN_DB", getStorage().getValue(ScmAppSettings.utilities.getSessionKey()), 1);
    }

    private void setThermostatData(JSONObject obj) {
        // Every binding and setpoint bound reads this object, so it must be set before
        // bindThermostat runs.
        thermostatData = new ThermostatState(obj);
    }

    /**
     * Update fan buttons and icon based on fan mode
     */
    private void updateFanMode(FanMode mode) {
        // Both fan buttons are reset to the neutral style first, so for FAN_ON or AUTO exactly one
        // ends up highlighted.
        fanOnButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        fanOnButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);
        fanAutoButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        fanAutoButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);

        if (mode == FanMode.FAN_ON) {
            // modeIcon is shared with updateHvacMode, which only toggles its visibility; its image
            // follows the fan mode.
            modeIcon.setImageResource(R.drawable.schedule_running);
            fanOnButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
            fanOnButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
        } else if (mode == FanMode.AUTO) {
            modeIcon.setImageResource(R.drawable.nest_15);
            fanAutoButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
            fanAutoButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
        } else if (mode == FanMode.DISABLE) {
            // DISABLE leaves both buttons neutral and turns them off; no code in this class sets
            // them enabled again.
            fanAutoButton.setEnabled(false);
            fanOnButton.setEnabled(false);
        }

    }

    /**
     * Toggles schedule mode and enables or disables the mode buttons.
     */
    private void updateScheduleMode(boolean enabled) {
        // Only the four mode buttons change; setpoint and fan controls keep their state and
        // hvacMode is left as it was.
        scheduleEnabled = enabled;

        scheduleOnButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        scheduleOnButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);
        scheduleOffButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        scheduleOffButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);

        if (enabled) {
            coolButton.setEnabled(true);
            heatButton.setEnabled(true);
            autoButton.setEnabled(true);
            offButton.setEnabled(true);
            scheduleOnButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
            scheduleOnButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
        } else {
            coolButton.setEnabled(false);
            heatButton.setEnabled(false);
            autoButton.setEnabled(false);
            offButton.setEnabled(false);
            scheduleOffButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
            scheduleOffButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
        }
    }

    /**
     * Change hvac mode between Auto, Heat, Cool and Off.
     */
    private void updateHvacMode(HvacMode mode) {
        // Every call starts from one baseline (power on, setpoint controls enabled in accent
        // colours, both setpoint panels hidden, all mode buttons neutral), so each case below only
        // applies its differences.
        powerOn = true;
        heatDownButton.setEnabled(true);
        heatUpButton.setEnabled(true);
        coolDownButton.setEnabled(true);
        coolUpButton.setEnabled(true);
        heatUpButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
        heatSetpointText.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
        heatDownButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
        coolUpButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
        coolSetpointText.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_secondary_color));
        coolDownButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
        modeIcon.setVisibility(View.VISIBLE);
        heatLayout.setVisibility(View.GONE);
        coolLayout.setVisibility(View.GONE);
        coolButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        coolButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);
        heatButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        heatButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);
        autoButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_background_color));
        autoButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_accent_neutral_strong);
        offButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));

        // A mode with no case keeps the baseline, which leaves both setpoint panels hidden.
        switch (mode) {
            case AUTO:
                // Auto shows both the heat and the cool panel.
                coolLayout.setVisibility(View.VISIBLE);
                heatLayout.setVisibility(View.VISIBLE);
                autoButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
                autoButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
                break;
            case COOL:
                coolLayout.setVisibility(View.VISIBLE);
                coolButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
                coolButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
                break;
            case HEAT:
                heatLayout.setVisibility(View.VISIBLE);
                heatButton.setBackgroundColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.accent_primary_color));
                heatButton.setTextAppearance(EcoBeeActivity.this, R.style.h3_neutral_lightest);
                break;
            case OFF:
                // Off keeps both panels visible but greyed and disabled, and clears powerOn after
                // the baseline set it; INVISIBLE keeps the icon's space so the layout does not
                // shift.
                powerOn = false;
                heatDownButton.setEnabled(false);
                heatUpButton.setEnabled(false);
                coolDownButton.setEnabled(false);
                coolUpButton.setEnabled(false);
                coolLayout.setVisibility(View.VISIBLE);
                heatLayout.setVisibility(View.VISIBLE);
                heatUpButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                heatSetpointText.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                heatDownButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                coolUpButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                coolSetpointText.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                coolDownButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.neutral_light_color));
                modeIcon.setVisibility(View.INVISIBLE);
                offButton.setTextColor(ContextCompat.getColor(EcoBeeActivity.this, R.color.common_text_color));
                break;
            default:
                break;
        }
    }


    /**
     * Binds thermostat data to UI elements.
     */
    private void bindThermostat() {
        // humidityText is filled from getActualTemperature and, like the current reading, gets a
        // degree symbol appended.
        currentTempText.setText(thermostatData.getTemperature() + TemperatureUtils.degreeSymbol());
        humidityText.setText("" + thermostatData.getActualTemperature() + TemperatureUtils.degreeSymbol());

        // The stored mode is applied here, but the method's last two lines switch to Auto, so the
        // screen and hvacMode always end in Auto after a state load.
        updateHvacMode(thermostatData.getHvacMode());
        // The minimum setpoint feeds the heat control and the maximum feeds the cool control, both
        // in the thermostat's own unit.
        heatSetpoint = thermostatData.getMinSetPoint();
        coolSetpoint = thermostatData.getMaxSetPoint();
        hvacMode = thermostatData.getMode();
        unitText.setText("" + TemperatureUtils.degreeSymbol() + ((thermostatData.getUseCelsius()) ? " C" : " F"));
        updateSetpointText();

        if (thermostatData.getAutoEvent() != null) {
            // getDuration is used directly as a spinner position, so it needs to fall within 0 to
            // 3 to match holdOptions.
            holdSpinner.setSelection(thermostatData.getAutoEvent().getDuration());
        }

        updateFanMode(thermostatData.getFanMode());
        hvacMode = "auto";
        updateHvacMode(HvacMode.AUTO);
    }

    public void requestThermostatState(String deviceId) {
        // Hidden by the GET_THERMOSTATE_MOB handler or by onMessage; the reply arrives under
        // GET_THERMOSTATE_MOB.
        LoadingDialog.showLoading(EcoBeeActivity.this);
        webService.getThermostateMob("GET_THERMOSTATE_MOB", tokenObject.optString("access_token"), deviceId);
    }

    /**
     * Receives every webService reply; onSuccess dispatches on the tag each request was sent with,
     * and several handlers send the next request in the chain.
     */
    private ApiCallback serviceCallback = new ApiCallback() {

        @Override
        public void onError(String TAG, String msg) {

        }

        @Override
        public void onJsonError(JSONException e, String TAG) {

        }

        @Override
        public void onMessage(String errorMgs, String TAG, int resultCode, ApiResponse response) {
            // A failed reply ends the loading dialog; a network error goes to postNetworkError and
            // any other message is shown as an alert.
            LoadingDialog.hideLoading();
            if (errorMgs.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
                postNetworkError(EcoBeeActivity.this);
            } else {
                Utils.showUpdateAlert(EcoBeeActivity.this,errorMgs);
            }
        }

        @Override
        public void onSuccess(ApiResponse apiResponse, String TAG) {

            // Replies without a tag, without a body or not marked successful are ignored and the
            // loading dialog is left as it is.
            if(TAG == null || apiResponse == null || !apiResponse.isSuccess())
                return;

            String result = null;
            switch (TAG) {

                case "GET_THERMOSTATE_MOB":
                    try {
                        // The payload nests JSON as strings: the root's result field is JSON text
                        // whose Data field is itself JSON array text, hence the repeated parsing.
                        result = (String) apiResponse.getData();
                        LoadingDialog.hideLoading();
                        try {
                            // Errors from closing other dialogs are swallowed so they cannot stop
                            // the state from binding.
                            dismissAllDialogs();

                        } catch (Exception e) {
                        }

                        JSONObject jsonRoot = new JSONObject(result);
                        String msg = new JSONObject(jsonRoot.optString("result")).getString("Data");
                        try {
                            JSONArray retArray = new JSONArray(msg);
                            // Only the first Data entry and the first thermostat in its
                            // thermostatList are used. An empty array gives null and the next call
                            // throws a non-JSON exception, which the outer catch only prints, so
                            // no error dialog appears and the screen keeps its earlier values.
                            JSONObject retObj = (retArray.length() > 0) ? retArray.optJSONObject(0) : null;

                            JSONArray stateArray = retObj.optJSONArray("thermostatList");
                            JSONObject stateObj = (stateArray.length() > 0) ? stateArray.optJSONObject(0) : null;

                            setThermostatData(stateObj);
                            bindThermostat();

                        } catch (JSONException e) {
                            showErrorDialog();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "GET_THERMOSTATE_IN_DB":
                    try {
                        result = (String) apiResponse.getData();
                        try {

                            // Rows come back under Table; a missing Table is treated as empty.
                            JSONArray Table = (new JSONObject(result)).optJSONArray("Table");
                            if (Table == null)
                                Table = new JSONArray();

                            // The loop keeps the last row whose DeviceID is "1". With no such row
                            // thermostatState keeps its earlier value, null on first load, and
                            // getDeviceId below throws into the outer catch, ending the chain with
                            // only a printed trace.
                            for (int i = 0; i < Table.length(); i++) {
                                if (Table.optJSONObject(i).optString("DeviceID").equals("1")) {
                                    thermostatState = new WinkDevice(Table.optJSONObject(i));
                                }
                            }

                            // Sends the session key, the fixed values 1 and 2 and the stored
                            // device id; the reply arrives as REFRESH_TOKEN_MOB.
                            webService.refreshToken("REFRESH_TOKEN_MOB", getStorage().getValue(ScmAppSettings.utilities.getSessionKey()), 1, 2, thermostatState.getDeviceId());

                        } catch (JSONException e) {
                            showErrorDialog();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "REFRESH_TOKEN_MOB":
                    try {
                        result = (String) apiResponse.getData();
                        try {
                            JSONObject JsonRoot = new JSONObject(result);
                            String msg = new JSONObject(JsonRoot.optString("result")).getString("Data");
                            JSONArray retArray = new JSONArray(msg);
                            // An empty Data array leaves tokenObject unchanged, null on first
                            // load, so the next line throws into the outer catch.
                            if (retArray.length() > 0) {
                                tokenObject = retArray.optJSONObject(0);
                            }

                            // Continues the chain with the new access token; the reply arrives as
                            // GET_DEVICES.
                            webService.getDevices("GET_DEVICES", tokenObject.optString("access_token"), getStorage().getValue(ScmAppSettings.utilities.getSessionKey()));

                        } catch (JSONException e) {
                            showErrorDialog();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "GET_DEVICES":
                    try {
                        result = (String) apiResponse.getData();
                        // Hides the dialog shown by loadThermostatState, which stays up across the
                        // two earlier steps.
                        LoadingDialog.hideLoading();

                        try {
                            JSONObject JsonRoot = new JSONObject(result);
                            String msg = new JSONObject(JsonRoot.optString("result")).getString("Data");
                            JSONArray retArray = new JSONArray(msg);
                            JSONObject retObj = (retArray.length() > 0) ? retArray.optJSONObject(0) : null;
                            // revisionList entries are colon-separated strings.
                            JSONArray revisionList = retObj.optJSONArray("revisionList");

                            devices = new ArrayList(revisionList.length());
                            deviceNames = new String[revisionList.length()];
                            if (revisionList.length() > 0) {
                                for (int i = 0; i < revisionList.length(); i++) {
                                    String revId = revisionList.optString(i);
                                    // The id is the text before the first colon and the name the
                                    // text between the first and second colons, so "a1:Hall:x9"
                                    // gives id "a1" and name "Hall". An entry with fewer than two
                                    // colons makes substring throw, which the outer catch only
                                    // prints, leaving the device spinner unset.
                                    devices.add(new DeviceOption(revId.substring(0, revId.indexOf(":")), revId.substring((revId.indexOf(":") + 1), revId.indexOf(":", revId.indexOf(":") + 1))));
                                    deviceNames[i] = ((DeviceOption) devices.get(i)).getName();
                                }
                            }

                            // The first device becomes the default; an empty revisionList makes
                            // get(0) throw here, before the spinner is set up.
                            selectedDeviceId = ((DeviceOption) devices.get(0)).getId();
                            ArrayAdapter adapter = new ArrayAdapter(EcoBeeActivity.this, android.R.layout.simple_dropdown_item_1line, deviceNames);
                            deviceSpinner.setAdapter(adapter);
                            // The listener is attached after the adapter; each selection it
                            // reports fetches that device's state through requestThermostatState.
                            deviceSpinner.setOnItemSelectedListener(deviceSelectListener);

                        } catch (JSONException e) {
                            showErrorDialog();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case "SAVE_ECOBEE_DEVICES":
                    try {
                        result = (String) apiResponse.getData();
                        LoadingDialog.hideLoading();

                        try {
                            JSONObject JsonRoot = new JSONObject(result);
                            JSONObject jobj = new JSONObject(JsonRoot.optString("result"));

                            // Two reply shapes are handled. With Data, the first entry's status
                            // code decides between the success and warning messages, both under
                            // the success title. Without Data, a top-level Status of "0" shows the
                            // success message, any other Status shows nothing, and a missing
                            // Status leads to the error dialog.
                            if (jobj.has("Data")) {
                                String msg = jobj.getString("Data");

                                JSONArray retArray = new JSONArray(msg);
                                JSONObject retObj = retArray.optJSONObject(0);

                                JSONObject status = retObj.optJSONObject("status");
                                if (status.optString("code").equals("0")) {
                                    Utils.showChoiceDialog(EcoBeeActivity.this,
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.title_success), EcoBeeActivity.this.getLanguage()),
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.msg_ecobee_state_success), EcoBeeActivity.this.getLanguage()),
                                            1, EcoBeeActivity.this.getDbHelper().translate(getString(R.string.btn_ok), EcoBeeActivity.this.getLanguage()), "");

                                } else {
                                    Utils.showChoiceDialog(EcoBeeActivity.this,
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.title_success), EcoBeeActivity.this.getLanguage()),
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.msg_ecobee_state_success_warning), EcoBeeActivity.this.getLanguage()),
                                            1, EcoBeeActivity.this.getDbHelper().translate(getString(R.string.btn_ok), EcoBeeActivity.this.getLanguage()), "");
                                }
                            } else {
                                if (jobj.getString("Status").equalsIgnoreCase("0")) {
                                    Utils.showChoiceDialog(
                                            EcoBeeActivity.this,
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.title_success), EcoBeeActivity.this.getLanguage()),
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.msg_ecobee_state_success), EcoBeeActivity.this.getLanguage()),
                                            1,
                                            EcoBeeActivity.this.getDbHelper().translate(getString(R.string.btn_ok), EcoBeeActivity.this.getLanguage()),
                                            "");
                                }
                            }
                        } catch (JSONException e) {
                            showErrorDialog();
                            e.printStackTrace();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }


    };

    /**
     * updates setpoint text
     */
    public void updateSetpointText() {
        // Shows the integer setpoints as stored, with a degree sign; each setpoint change and each
        // bind calls it, as nothing else redraws these two views.
        heatSetpointText.setText(String.valueOf(heatSetpoint) + TemperatureUtils.degreeSymbol());
        coolSetpointText.setText(String.valueOf(coolSetpoint) + TemperatureUtils.degreeSymbol());
    }

    /**
     * Initialize all views.
     */
    private void initViews() {
        currentTempText = (TextView) findViewById(R.id.mInsideTempText);
        modeIcon = (ImageView) findViewById(R.id.mModeIcon);
        heatUpButton = (TextView) findViewById(R.id.mHeatUp);
        heatSetpointText = (TextView) findViewById(R.id.mHeatSetpoint);
        heatDownButton = (TextView) findViewById(R.id.mHeatDown);
        coolUpButton = (TextView) findViewById(R.id.mCoolUp);
        coolSetpointText = (TextView) findViewById(R.id.mCoolSetpoint);
        coolDownButton = (TextView) findViewById(R.id.mCoolDown);
        coolButton = (TextView) findViewById(R.id.mCool);
        autoButton = (TextView) findViewById(R.id.mAuto);
        heatButton = (TextView) findViewById(R.id.mHeat);
        offButton = (TextView) findViewById(R.id.mOff);
        fanOnButton = (TextView) findViewById(R.id.mFanOn);
        fanAutoButton = (TextView) findViewById(R.id.mFanAuto);
        scheduleOnButton = (TextView) findViewById(R.id.mScheduleOn);
        scheduleOffButton = (TextView) findViewById(R.id.mScheduleOff);
        saveButton = (TextView) findViewById(R.id.mSaveBtn);
        unitText = (TextView) findViewById(R.id.mUnitText);
        humidityText = (TextView) findViewById(R.id.mHumidityText);
        fanLayout = (LinearLayout) findViewById(R.id.mFanModeLayout);
        holdLayout = (LinearLayout) findViewById(R.id.mHoldLayout);
        deviceSpinner = (Spinner) findViewById(R.id.mDeviceSpinner);
        holdSpinner = (Spinner) findViewById(R.id.mHoldSpinner);
        // The order here must match the positions mapped in holdSelectListener.
        holdOptions = new String[4];
        holdOptions[0] = getDbHelper().translate(getString(R.string.hold_two_hours), getLanguage());
        holdOptions[1] = getDbHelper().translate(getString(R.string.hold_four_hours), getLanguage());
        holdOptions[2] = getDbHelper().translate(getString(R.string.hold_next_transition), getLanguage());
        holdOptions[3] = getDbHelper().translate(getString(R.string.hold_indefinitely), getLanguage());
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, holdOptions);
        holdSpinner.setAdapter(adapter);
        holdSpinner.setOnItemSelectedListener(holdSelectListener);
        coolLayout = (LinearLayout) findViewById(R.id.mCoolControlLayout);
        heatLayout = (LinearLayout) findViewById(R.id.mHeatControlLayout);
        View separator = (View) findViewById(R.id.mSeparator);
        separator.setVisibility(View.GONE);
        coolButton.setOnClickListener(coolListener);
        heatButton.setOnClickListener(heatListener);
        autoButton.setOnClickListener(autoListener);
        saveButton.setOnClickListener(saveListener);

        offButton.setOnClickListener(offListener);
        fanOnButton.setOnClickListener(fanOnListener);
        fanAutoButton.setOnClickListener(fanAutoListener);
        heatUpButton.setOnClickListener(heatUpListener);
        heatDownButton.setOnClickListener(heatDownListener);
        coolUpButton.setOnClickListener(coolUpListener);
        coolDownButton.setOnClickListener(coolDownListener);
        scheduleOnButton.setOnClickListener(scheduleOnListener);
        scheduleOffButton.setOnClickListener(scheduleOffListener);
        View content = findViewById(android.R.id.content);
        getGlobalAccess().translateViews((ViewGroup) content);
        // Called last, once every view and listener is in place, because its reply chain fills the
        // device spinner and binds the views found above.
        loadThermostatState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_ecobee);
        initHeader();
        initActivity(EcoBeeActivity.this);
        initSpeechButton();
        backButton.setText(R.string.menu_title_thermostat);
        hiddenText.setVisibility(View.GONE);

        // THERMO_TYPE is read first so thermoType can serve as the fallback source below; a parse
        // failure leaves it null and the title unchanged.
        if (getIntent().hasExtra("THERMO_TYPE")) {
            try {
                thermoType = new ProductInfo(new JSONObject(getIntent().getStringExtra("THERMO_TYPE")));
                titleText.setText(thermoType.getName() + " " + getDbHelper().translate(getString(R.string.thermo_control), getLanguage()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Must exist before initViews, whose final step sends the first request.
        webService = new ThermoRequestManager(new ServiceRequestFactory(), serviceCallback);
        try {
            // Any failure here, including a missing or invalid ThermoValue extra, falls back to a
            // state built from thermoType, so thermostatData is set whichever path runs initViews.
            setThermostatData(new JSONObject(getIntent().getStringExtra("ThermoValue")));
            initViews();

        } catch (Exception e) {
            thermostatData = new ThermostatState(thermoType);
            initViews();
            e.printStackTrace();
        }

    }


}
