/*
 * Shows one thermostat's state and lets the user pick an HVAC mode, a fan mode, a power state and
 * cool and heat setpoints, all kept in this activity's fields. onCreate parses the thermostat JSON
 * from the intent into a ThermostatState, and bindViews then looks up the widgets, attaches the
 * click listeners and calls loadThermostat to draw the first state. Each listener updates a field
 * and calls a painter (setMode, setFanMode, setPowerState or updateSetpoints). Each painter first
 * resets its group of buttons to the gray style and then highlights the chosen one. setMode also
 * calls setFanMode, so every mode change resets the fan selection. updateCallback handles the
 * reply to an update request: it dismisses dialogs, then parses the result or shows the error
 * message as a toast.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.obvenia.WebServiceClient;
import app.thermostat.ThermostatState;
import product.ProductInfo;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.HvacMode;
import com.solsavo.scm_mobile.utilities.TemperatureUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ThermostateActivity extends ThermoBaseActivity {
  TextView heatModeButton;
  TextView autoModeButton;
  TextView titleText2;
  ImageView statusImage;
  TextView coolUpButton;
  TextView coolValue;
  TextView coolDownButton;
  TextView heatUpButton;
  TextView heatValue;
  TextView heatDownButton;
  TextView coolModeButton;
  TextView auxButton;
  TextView fanOnButton;
  TextView fanAutoButton;
  TextView powerOnButton;
  TextView powerOffButton;
  LinearLayout coolLayout;
  LinearLayout heatLayout;

  /**
   * Product description from the optional THERMO_TYPE extra. onCreate uses it to build a
   * ThermostatState when parsing the ThermoValue extra fails.
   */
  ProductInfo thermoType;
  ThermostatState thermostat;
  WebServiceClient serviceClient;
  /**
   * Displayed setpoints in whole degrees. loadThermostat seeds them, and each up or down tap
   * changes them by one.
   */
  int coolSetpoint;
  int heatSetpoint;
  /**
   * Mode tag: thermostat.getMode() on load, then "cool_only", "heat_only", "auto" or "aux"
   * depending on the last mode button tapped.
   */
  String modeName;

  /**
   * Requires thermostat to be set and all views bound. Both setpoints start at the thermostat's
   * maximums, so with a cool max of 80 the first cool-up tap does nothing (80 > 80 is false) until
   * a down tap makes it 79. Power is always drawn as on here, whatever the thermostat reports.
   */
  private void loadThermostat() {
    titleText2.setText(thermostat.getName());
    setMode(thermostat.getHvacMode());
    coolSetpoint = thermostat.getCoolMaxTemp();
    heatSetpoint = thermostat.getHeatMaxTemp();
    modeName = thermostat.getMode();
    updateSetpoints();
    setPowerState(true);
  }

  /**
   * Must run after thermostat is assigned, because it ends in loadThermostat. The listener fields
   * are initialized when the activity object is constructed, so they are already non-null when
   * they are attached here.
   */
  private void bindViews() {
    titleText2 = (TextView) findViewById(R.id.title_text2);
    statusImage = (ImageView) findViewById(R.id.status_image);
    coolUpButton = (TextView) findViewById(R.id.cool_up_button);
    coolValue = (TextView) findViewById(R.id.cool_value);
    coolDownButton = (TextView) findViewById(R.id.cool_down_button);
    heatUpButton = (TextView) findViewById(R.id.heat_up_button);
    heatValue = (TextView) findViewById(R.id.heat_value);
    heatDownButton = (TextView) findViewById(R.id.heat_down_button);
    coolModeButton = (TextView) findViewById(R.id.cool_mode_button);
    autoModeButton = (TextView) findViewById(R.id.auto_mode_button);
    heatModeButton = (TextView) findViewById(R.id.heat_mode_button);
    auxButton = (TextView) findViewById(R.id.aux_button);
    fanOnButton = (TextView) findViewById(R.id.fan_on_button);
    fanAutoButton = (TextView) findViewById(R.id.fan_auto_button);
    powerOnButton = (TextView) findViewById(R.id.power_on_button);
    powerOffButton = (TextView) findViewById(R.id.power_off_button);
    coolLayout = (LinearLayout) findViewById(R.id.layout_cool);
    heatLayout = (LinearLayout) findViewById(R.id.layout_heat);

    // The aux row is hidden, but auxButton is still wired to a listener and restyled by setMode
    // and setPowerState.
    findViewById(R.id.layout_aux).setVisibility(View.GONE);

    coolModeButton.setOnClickListener(coolModeListener);
    heatModeButton.setOnClickListener(heatModeListener);
    autoModeButton.setOnClickListener(autoModeListener);
    auxButton.setOnClickListener(auxModeListener);
    fanOnButton.setOnClickListener(fanOnListener);
    fanAutoButton.setOnClickListener(fanAutoListener);
    coolUpButton.setOnClickListener(coolUpListener);
    coolDownButton.setOnClickListener(coolDownListener);
    heatUpButton.setOnClickListener(heatUpListener);
    heatDownButton.setOnClickListener(heatDownListener);
    powerOnButton.setOnClickListener(powerOnListener);
    powerOffButton.setOnClickListener(powerOffListener);

    loadThermostat();
  }

  private void parseThermostat(JSONObject object) {
    thermostat = new ThermostatState(object);
  }

  /**
   * Grays both fan buttons, then highlights one of them. FAN_ON shows the heater_on image and AUTO
   * shows heater_off. DISABLE leaves both buttons gray and does not change the status image.
   */
  private void setFanMode(FanMode mode) {
    fanOnButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    fanOnButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);
    fanAutoButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    fanAutoButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);

    if (mode == FanMode.FAN_ON) {
      statusImage.setImageResource(R.drawable.heater_on);
      fanOnButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      fanOnButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
    } else if (mode == FanMode.AUTO) {
      statusImage.setImageResource(R.drawable.heater_off);
      fanAutoButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      fanAutoButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
    }
  }

  private OnClickListener fanOnListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      fanOn = true;
      setFanMode(FanMode.FAN_ON);
    }
  };

  private OnClickListener fanAutoListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      fanOn = false;
      setFanMode(FanMode.AUTO);
    }
  };

  /**
   * Records the flag and enables or disables only the four mode buttons; the setpoint and fan
   * buttons are left as they are. It then highlights either the power-on or the power-off button.
   */
  private void setPowerState(boolean on) {
    thermostatEnabled = on;

    powerOnButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    powerOnButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);
    powerOffButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    powerOffButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);

    if (on) {
      coolModeButton.setEnabled(true);
      heatModeButton.setEnabled(true);
      autoModeButton.setEnabled(true);
      auxButton.setEnabled(true);

      powerOnButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      powerOnButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
    } else {
      coolModeButton.setEnabled(false);
      heatModeButton.setEnabled(false);
      autoModeButton.setEnabled(false);
      auxButton.setEnabled(false);

      powerOffButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      powerOffButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
    }
  }

  private OnClickListener powerOnListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      setPowerState(true);
    }
  };

  private OnClickListener powerOffListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      setPowerState(false);

    }
  };
  /**
   * fanOn mirrors the last fan button tapped. thermostatEnabled mirrors the power state; it starts
   * true and loadThermostat sets it true again.
   */
  boolean fanOn;
  boolean thermostatEnabled = true;
  private OnClickListener coolModeListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      modeName = "cool_only";
      setMode(HvacMode.COOL);

    }
  };

  private OnClickListener heatModeListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      modeName = "heat_only";
      setMode(HvacMode.HEAT);

    }
  };

  private OnClickListener autoModeListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      modeName = "auto";
      setMode(HvacMode.AUTO);
    }
  };

  private OnClickListener auxModeListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // The aux button selects HvacMode.OFF, and it is the OFF case in setMode that highlights
      // auxButton.
      modeName = "aux";
      setMode(HvacMode.OFF);
    }
  };

  /**
   * First restores the defaults: blue setpoint controls, a black heat value, a visible status
   * image, both layouts hidden and all mode buttons gray. The switch then turns back on what the
   * chosen mode needs. The reset is required because OFF recolors the controls and hides the
   * image; without it, leaving OFF would keep them dark gray and the image hidden.
   */
  private void setMode(HvacMode mode) {
    coolUpButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
    coolValue.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
    coolDownButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
    heatUpButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
    heatValue.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.black));
    heatDownButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
    statusImage.setVisibility(View.VISIBLE);
    heatLayout.setVisibility(View.GONE);
    coolLayout.setVisibility(View.GONE);

    coolModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    coolModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);
    heatModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    heatModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);

    autoModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    autoModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);

    auxButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.light_gray));
    auxButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body);

    // COOL shows only the cool layout and HEAT only the heat layout, while AUTO shows both; all
    // three set the fan to AUTO. OFF shows both layouts in dark gray, hides the status image and
    // leaves both fan buttons unhighlighted.
    switch (mode) {
      case COOL:
      setFanMode(FanMode.AUTO);
      coolLayout.setVisibility(View.VISIBLE);
      coolModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      coolModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
      break;
      case HEAT:
      setFanMode(FanMode.AUTO);
      heatLayout.setVisibility(View.VISIBLE);
      heatModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      heatModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
      break;
      case AUTO:
      setFanMode(FanMode.AUTO);
      coolLayout.setVisibility(View.VISIBLE);
      heatLayout.setVisibility(View.VISIBLE);
      autoModeButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      autoModeButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
      break;
      case OFF:
      setFanMode(FanMode.DISABLE);
      coolLayout.setVisibility(View.VISIBLE);
      heatLayout.setVisibility(View.VISIBLE);
      coolUpButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      coolValue.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      coolDownButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      heatUpButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      heatValue.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      heatDownButton.setTextColor(ContextCompat.getColor(ThermostateActivity.this, R.color.dark_gray));
      statusImage.setVisibility(View.INVISIBLE);
      auxButton.setBackgroundColor(ContextCompat.getColor(ThermostateActivity.this, R.color.primary_btn_color));
      auxButton.setTextAppearance(ThermostateActivity.this, R.style.regular_body_blue);
      break;
    }
  }

  private OnClickListener coolUpListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Raises the setpoint only while it is below the thermostat's cool maximum. For example,
      // with a max of 80, a setpoint of 79 becomes 80 and the next tap is ignored.
      if (thermostat.getCoolMaxTemp() > coolSetpoint) {
        coolSetpoint = coolSetpoint + 1;
        updateSetpoints();
      }
    }
  };

  private OnClickListener coolDownListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      coolSetpoint = coolSetpoint - 1;
      updateSetpoints();
    }
  };

  private OnClickListener heatUpListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Same ceiling rule as cooling, checked against the heat maximum.
      if (thermostat.getHeatMaxTemp() > heatSetpoint) {
        heatSetpoint = heatSetpoint + 1;
        updateSetpoints();
      }
    }
  };

  private OnClickListener heatDownListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      heatSetpoint = heatSetpoint - 1;
      updateSetpoints();
    }
  };

  /**
   * Redraws both labels after every change: a setpoint of 72 is shown as "72" followed by
   * TemperatureUtils' degree symbol.
   */
  public void updateSetpoints() {
    coolValue.setText(String.valueOf(coolSetpoint) + TemperatureUtils.degreeSymbol());
    heatValue.setText(String.valueOf(heatSetpoint) + TemperatureUtils.degreeSymbol());
  }

  /**
   * Reply handler for a desired-state update. Both outcomes dismiss all dialogs first. The error
   * path shows the message as a toast, and the status code is not used.
   */
  private WebServiceClient.ResponseCallback updateCallback = new WebServiceClient.ResponseCallback() {

    @Override
    public void onSuccess(String soapResult) {
      dismissAllDialogs();

      try {
        // parseResult may throw IOException without declaring it
        if (false) {
          throw (IOException) null;
        }
        // Reads the UpdateDesiredStateResult element from the SOAP reply text and parses it as
        // JSON. The object is not stored; JSON or IO failures are only printed.
        new JSONObject(serviceClient.parseResult(soapResult, "UpdateDesiredStateResult"));

      } catch (JSONException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

    }

    @Override
    public void onError(int statuscode, String message) {
      dismissAllDialogs();
      showToast(message);
    }
  };

  /**
   * initHeader must run before backButton, titleText and hiddenText are used, since the header
   * sets them up.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_thermostat);
    initHeader();
    backButton.setText(R.string.close);
    titleText.setText(getDbHelper().getLabel(getString(R.string.device_title), getLanguage()));
    hiddenText.setVisibility(View.GONE);

    // Any exception in this block lands in the catch, including one thrown by bindViews. The catch
    // builds thermostat from thermoType and binds again, so bindViews is reached on both paths.
    try {
      if (getIntent().hasExtra("THERMO_TYPE")) {
        thermoType = new ProductInfo(new JSONObject(getIntent().getStringExtra("THERMO_TYPE")));
      }
      parseThermostat(new JSONObject(getIntent().getStringExtra("ThermoValue")));
      bindViews();
    } catch (Exception ex) {
      thermostat = new ThermostatState(thermoType);
      bindViews();

      ex.printStackTrace();
    }
  }

  /**
   * DISABLE is passed only by the OFF mode, to leave both fan buttons unhighlighted.
   */
  enum FanMode {
    FAN_ON, AUTO, DISABLE
  }

}
