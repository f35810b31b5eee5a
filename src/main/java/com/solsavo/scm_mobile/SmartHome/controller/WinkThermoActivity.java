/*
 * Screen for viewing and changing one Wink thermostat. On create it parses the thermostat passed
 * in the intent and binds the controls. It then runs a chain of requests through
 * ThermoRequestManager, and winkCallback starts each one when the previous reply succeeds. The
 * stored device list yields the Wink device, that device yields a user token, and the token yields
 * the live device list, whose thermostat entry replaces the local state and is redrawn. The mode,
 * fan, hold and setpoint controls only change fields of this activity; nothing is sent until Save
 * posts all of them in one request.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.fragment.ApiCallback;
import app.thermostat.ThermostatState;
import app.thermostat.WinkDevice;
import app.util.Utils;

import response.ApiResponse;
import servicerequest.ServiceRequestFactory;
import product.ProductInfo;
import app.presenter.ThermoRequestManager;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.HvacMode;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.TemperatureUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WinkThermoActivity extends ThermoBaseActivity {

	 /**
	  * Drives only the fan highlight; DISABLE leaves both fan labels plain because setFanMode
	  * matches neither of its branches for it.
	  */
	 enum FanMode {
	      FAN_ON,
	      AUTO,
	      DISABLE
	  }

	 ThermostatState thermostat;
	 ProductInfo thermoTypeInfo;

	 /**
	  * Whole degrees as shown on screen; saveDevices converts both through
	  * TemperatureUtils.toCelsius before sending. refreshViews fills lowSetpoint from
	  * getMaxSetPoint and highSetpoint from getMinSetPoint.
	  */
	 int lowSetpoint;
	 int highSetpoint;
	 /**
	  * Mode string sent on save: "cool_only", "heat_only" or "auto" from the mode buttons, the
	  * thermostat's own mode after a refresh, or the empty string after Off.
	  */
	 String thermoMode;

	 /**
	  * Stays null until a CREATE_WINK_TOKEN reply with at least one Table1 row arrives.
	  */
	 String winkToken;

	 /**
	  * powerOn is set by every mode except Off and gates the Off button; fanOn becomes the fan
	  * field of the save request.
	  */
	 boolean powerOn;
	 boolean fanOn;

	 ThermoRequestManager requestManager;
	 WinkDevice winkDevice;

	 private OnClickListener saveClickListener = new OnClickListener() {

		public void onClick(View v) {
			saveDevices();
		}
	};

	 private OnClickListener holdOffListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setHoldMode(false);
		}
	};

	 private OnClickListener holdOnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			setHoldMode(true);
		}
	};

	private void loadThermostat(JSONObject json) {
		this.thermostat = new ThermostatState(json);
	}

	/**
	 * Sends every pending edit in one request and shows the loading dialog until the
	 * SAVE_WINK_DEVICES reply hides it. Booleans travel as the strings "true" or "false". The
	 * second-to-last flag is "false" exactly when thermoMode is empty, that is after Off, and
	 * "true" for any other mode. Needs thermostat loaded and thermoMode non-null, since both are
	 * dereferenced here.
	 */
	private void saveDevices() {
		LoadingDialog.showLoading(this);
		String fanMode = fanOn ? "true" : "false";
		requestManager.saveWinkDevices("SAVE_WINK_DEVICES",
								        thermostat.getThermostatId(), "thermostats",
										fanMode,
										String.valueOf(TemperatureUtils.toCelsius(String.valueOf(lowSetpoint))),
										String.valueOf(TemperatureUtils.toCelsius(String.valueOf(highSetpoint))),
										thermoMode,
										thermoMode.isEmpty() ? "false" : "true",
										winkToken,
										holdEnabled ? "true" : "false");
	}

	  /**
	   * Starts true, so a save before any hold tap or refresh sends hold as enabled; refreshViews
	   * overwrites it from getUsersAway.
	   */
	  boolean holdEnabled = true;

	  /**
	   * Resets both fan labels to the plain style first and then highlights at most one, so the
	   * previous choice never stays lit. FAN_ON also shows the ready fan icon, and AUTO shows the
	   * off icon.
	   */
	  private void setFanMode(FanMode fanMode) {

		    fanOnLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
	        fanOnLabel.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);

		    fanAutoLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
	        fanAutoLabel.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);
		  
		    if(fanMode == FanMode.FAN_ON) {
		    	fanIcon.setImageResource(R.drawable.t_icn_home_fan_ready);
		    	fanOnLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
		        fanOnLabel.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);

		    } else if(fanMode == FanMode.AUTO) {
				fanIcon.setImageResource(R.drawable.t_icn_home_fan_off);
				fanAutoLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
				fanAutoLabel.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);

		    }
	  }

	  /**
	   * Same reset-then-highlight pattern as setFanMode: enabled hold highlights holdOffLabel, and
	   * disabled hold highlights holdOnLabel.
	   */
	  private void setHoldMode(boolean holdEnabled) {

		  this.holdEnabled = holdEnabled;
		  
		  holdOnLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
		  holdOnLabel.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);
		  
		  holdOffLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
		  holdOffLabel.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);
		  
		  if(holdEnabled){
				holdOffLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
				holdOffLabel.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);
			} else {
				holdOnLabel.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
	    		holdOnLabel.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);
			}
	  }

	  /**
	   * Resets every setpoint control to enabled and colored, hides both control groups and clears
	   * the mode highlights. The switch then turns on only what the mode needs: AUTO shows both
	   * groups, COOL the cool group and HEAT the heat group. OFF shows both groups but disables
	   * the four step buttons and recolors them and the Off button. AUTO, COOL and HEAT set
	   * powerOn, while OFF leaves it unchanged; a mode matching no case leaves both groups hidden.
	   */
	  private void setThermoMode(HvacMode hvacMode) {

		increaseLowButton.setTextColor(ContextCompat.getColor(this,R.color.c1));
		  lowSetpointText.setTextColor(ContextCompat.getColor(this,R.color.c1));

		decreaseLowButton.setTextColor(ContextCompat.getColor(this,R.color.c1));
		  increaseHighButton.setTextColor(ContextCompat.getColor(this,R.color.c1));

		highSetpointText.setTextColor(ContextCompat.getColor(this,R.color.transparent_black_tint));

		  decreaseHighButton.setTextColor(ContextCompat.getColor(this,R.color.c1));

		   decreaseLowButton.setEnabled(true);
		   increaseLowButton.setEnabled(true);
		   decreaseHighButton.setEnabled(true);
		   increaseHighButton.setEnabled(true);
		  
		   heatControls.setVisibility(View.GONE);

		   coolControls.setVisibility(View.GONE);

		  coolButton.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
	      coolButton.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);

	      heatButton.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
	      heatButton.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);

	      autoButton.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
	      autoButton.setTextAppearance(this, R.style.label_default_reg_link_dl_med_blk);

		  offButton.setTextColor(ContextCompat.getColor(this,R.color.c1));

		  switch(hvacMode) {
		    case AUTO:
				powerOn = true;

				coolControls.setVisibility(View.VISIBLE);
				heatControls.setVisibility(View.VISIBLE);
				autoButton.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
				autoButton.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);
		      break;
		    case COOL:
				powerOn = true;

				coolControls.setVisibility(View.VISIBLE);
				coolButton.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
				coolButton.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);
		      break;
		    case HEAT:
		    	powerOn = true;
			      
		    	heatControls.setVisibility(View.VISIBLE);

		    	heatButton.setBackgroundColor(ContextCompat.getColor(this,R.color.c1));
		    	heatButton.setTextAppearance(this, R.style.label_default_rev_link_dl_med_blk);
		      break;
		    case OFF:
				decreaseLowButton.setEnabled(false);
				increaseLowButton.setEnabled(false);
				decreaseHighButton.setEnabled(false);
				increaseHighButton.setEnabled(false);

				coolControls.setVisibility(View.VISIBLE);
				heatControls.setVisibility(View.VISIBLE);

				increaseLowButton.setTextColor(ContextCompat.getColor(this,R.color.c11));
				lowSetpointText.setTextColor(ContextCompat.getColor(this,R.color.c11));

				decreaseLowButton.setTextColor(ContextCompat.getColor(this,R.color.c11));
				increaseHighButton.setTextColor(ContextCompat.getColor(this,R.color.c11));

				highSetpointText.setTextColor(ContextCompat.getColor(this,R.color.c11));

				decreaseHighButton.setTextColor(ContextCompat.getColor(this,R.color.c11));

				offButton.setTextColor(ContextCompat.getColor(this,R.color.c13));


		        break;
		  }    
	  }

	  // UI related elements
	  TextView statusText;
	  TextView ambientTempText;
	  ImageView fanIcon;
	  TextView increaseLowButton;
	  TextView lowSetpointText;
	  TextView decreaseLowButton;
	  TextView increaseHighButton;
	  TextView highSetpointText;
	  TextView decreaseHighButton;
	  TextView coolButton;
	  TextView heatButton;
	  TextView autoButton;
	  TextView offButton;
	  TextView fanOnLabel;
	  TextView fanAutoLabel;
	  TextView holdOnLabel;
	  TextView holdOffLabel;
	  TextView saveButton;
	  TextView unitText;

	  /**
	   * The two setpoint control groups whose visibility setThermoMode switches per mode.
	   */
	  LinearLayout coolControls;
	  LinearLayout heatControls;
	  LinearLayout extraControls;
	  
	  private OnClickListener coolListener = new OnClickListener() {

		public void onClick(View v) {
			thermoMode = "cool_only";
			 setThermoMode(HvacMode.COOL);
		}
	  };

	  private OnClickListener heatListener = new OnClickListener() {

		public void onClick(View v) {
			thermoMode = "heat_only";
			 setThermoMode(HvacMode.HEAT);
		}
	  };

	  private OnClickListener autoListener = new OnClickListener() {

		public void onClick(View v) {
			thermoMode = "auto";
			 setThermoMode(HvacMode.AUTO);
		}
	  };

	  /**
	   * Acts only while powerOn is true, so taps after the first do nothing until another mode
	   * turns power back on. Emptying thermoMode is what makes saveDevices send its mode flag as
	   * "false".
	   */
	  private OnClickListener offListener = new OnClickListener() {

		public void onClick(View v) {
			if(powerOn) {
				powerOn = false;
			    thermoMode = "";
				 setThermoMode(HvacMode.OFF);
			}
		}
	  };

	  private OnClickListener fanOnListener = new OnClickListener() {

		public void onClick(View v) {
			fanOn = true;
			 setFanMode(FanMode.FAN_ON);
		}
	  };

	  private OnClickListener fanAutoListener = new OnClickListener() {

		public void onClick(View v) {
			fanOn = false;
			 setFanMode(FanMode.AUTO);
		}
	  };

	  /**
	   * Moves the low setpoint one degree per tap inside the cool limits. For example, with
	   * getCoolMaxTemp() at 85 and lowSetpoint at 84, a tap gives 85, and the next tap fails 85 >
	   * 85 and changes nothing.
	   */
	  private OnClickListener lowUpListener = new OnClickListener() {

		public void onClick(View v) {
		  if(thermostat.getCoolMaxTemp() > lowSetpoint) {
			  lowSetpoint += 1;
			  refreshSetpoints();
		  }
		}
	  };

	  private OnClickListener lowDownListener = new OnClickListener() {

		public void onClick(View v) {
		  if(thermostat.getCoolMinTemp() < lowSetpoint) {
			  lowSetpoint -= 1;
			  refreshSetpoints();
		  }
		}
	  };

	  /**
	   * Bounds the high setpoint by the heat limits in the same way: with getHeatMinTemp() at 50
	   * and highSetpoint at 51, one step down reaches 50 and no further.
	   */
	  private OnClickListener highUpListener = new OnClickListener() {

		public void onClick(View v) {
		  if(thermostat.getHeatMaxTemp() > highSetpoint) {
			  highSetpoint += 1;
		      refreshSetpoints();
		  }
		}
	  };

	  private OnClickListener highDownListener = new OnClickListener() {

		public void onClick(View v) {
		  if(thermostat.getHeatMinTemp() < highSetpoint) {
			  highSetpoint -= 1;
			  refreshSetpoints();
		  }
		}
	  };

	  /**
	   * Redraws only the two setpoint labels from the fields, with the degree symbol appended; the
	   * unit label is set separately in refreshViews.
	   */
	  public void refreshSetpoints() {
			  lowSetpointText.setText(String.valueOf(lowSetpoint) + TemperatureUtils.degreeSymbol());
			  highSetpointText.setText(String.valueOf(highSetpoint) + TemperatureUtils.degreeSymbol());
	  }

	  /**
	   * Copies the loaded thermostat onto the screen. setThermoMode runs before the setpoint
	   * fields are read, and the labels are drawn once both fields are set. When the thermostat
	   * reports no power, the step buttons that setThermoMode just enabled are disabled again,
	   * along with the fan labels and the Off button.
	   */
	  private void refreshViews() {
		    titleText.setText(thermostat.getName());

		    statusText.setText("");
		    setThermoMode(thermostat.getHvacMode());
		    lowSetpoint = thermostat.getMaxSetPoint();
		    highSetpoint = thermostat.getMinSetPoint();
		    thermoMode = thermostat.getMode();

		    unitText.setText("" + TemperatureUtils.degreeSymbol() + (thermostat.getUseCelsius() ? " C" : " F"));

		   ambientTempText.setText("" + TemperatureUtils.toFahrenheit(thermostat.getTemperature()) + TemperatureUtils.degreeSymbol());

			refreshSetpoints();
		    setHoldMode(thermostat.getUsersAway());
		    if(!thermostat.getPowered()) {
			      decreaseLowButton.setEnabled(false);
			      increaseLowButton.setEnabled(false);
			      decreaseHighButton.setEnabled(false);
			      increaseHighButton.setEnabled(false);
			      fanOnLabel.setEnabled(false);
			      fanAutoLabel.setEnabled(false);
			      offButton.setEnabled(false);

		    } else {
		    	powerOn = true;
		    }
	  }

		/**
		 * First request of the load chain; its loading dialog is hidden when the
		 * GET_THERMOSTATE_IN_DB reply is handled.
		 */
		private void loadThermostatFromDb() {
				LoadingDialog.showLoading(this);
				requestManager.getThermostatFromDb("GET_THERMOSTATE_IN_DB", getStorage().getValue(ScmAppSettings.Keys.getAppType()), 1);

		}

	  /**
	   * Needs setContentView and requestManager in place, because it looks up views in the current
	   * layout and ends by starting the load chain. translateViews runs over the whole content
	   * view before any remote data arrives.
	   */
	  private void initViews() {
		    View backView = findViewById(R.id.header_imagebutton);
		    backView.setVisibility(View.INVISIBLE);
		    
		    statusText = (TextView) findViewById(R.id.status_textview);
		    ambientTempText = (TextView) findViewById(R.id.ambienttemp_textview);
		    fanIcon = (ImageView) findViewById(R.id.fan_imageview);
		    increaseLowButton = (TextView) findViewById(R.id.increaselow_textView);
		    lowSetpointText = (TextView) findViewById(R.id.lowsetpoint_txt);
		    decreaseLowButton = (TextView) findViewById(R.id.decreaselow_txt);
		    increaseHighButton = (TextView) findViewById(R.id.increasehigh_txt);
		    highSetpointText = (TextView) findViewById(R.id.highsetpoint_txt);
		    decreaseHighButton = (TextView) findViewById(R.id.decreasehigh_textView);
		    coolButton = (TextView) findViewById(R.id.cool_txt);
		    autoButton = (TextView) findViewById(R.id.auto_textview);
		    heatButton = (TextView) findViewById(R.id.heat_txt);
		    offButton = (TextView) findViewById(R.id.off_textView);
		    fanOnLabel = (TextView) findViewById(R.id.fanon_txT);
		    fanAutoLabel = (TextView) findViewById(R.id.fanauto_txt);
		    holdOnLabel = (TextView) findViewById(R.id.holdon_txt);
		    holdOffLabel = (TextView) findViewById(R.id.holdoff_txt);
		    saveButton = (TextView) findViewById(R.id.save_textview);
		    unitText = (TextView) findViewById(R.id.degree_textview);
		    
		    coolControls = (LinearLayout) findViewById(R.id.cool_layout);
		    heatControls = (LinearLayout) findViewById(R.id.heat_layout);
		    extraControls = (LinearLayout) findViewById(R.id.extra_layout);
		    
		    coolButton.setOnClickListener(coolListener);
		    heatButton.setOnClickListener(heatListener);
		    autoButton.setOnClickListener(autoListener);
		    offButton.setOnClickListener(offListener);
		    fanOnLabel.setOnClickListener(fanOnListener);
		    fanAutoLabel.setOnClickListener(fanAutoListener);
		    increaseLowButton.setOnClickListener(lowUpListener);
		    decreaseLowButton.setOnClickListener(lowDownListener);
		    increaseHighButton.setOnClickListener(highUpListener);
		    decreaseHighButton.setOnClickListener(highDownListener);
		    
		    // Cross-wired on purpose: holdOnLabel turns hold off and holdOffLabel turns it on,
		    // matching the highlighting in setHoldMode.
		    holdOnLabel.setOnClickListener(holdOffListener);
		    holdOffLabel.setOnClickListener(holdOnListener);
		    
		    saveButton.setOnClickListener(saveClickListener);
		    View container =  findViewById(android.R.id.content);
			getGlobalAccess().translateViews((ViewGroup) container);
			
			loadThermostatFromDb();
	  }

	/**
	 * Handles only successful responses that carry a method tag, and each tag is one step of the
	 * load chain or the save. A step whose reply fails to parse calls showErrorDialog, which
	 * finishes the screen once acknowledged.
	 */
	private ApiCallback winkCallback = new ApiCallback() {

		@Override
		public void onSuccess(ApiResponse response, String method) {

			if (response != null && method != null && response.isSuccess()) {
					switch (method) {

						// Takes the token from the first Table1 row. With no rows, the previous
						// winkToken, null at first, is kept and the device request is still sent.
						// The loading dialog is hidden here and is not shown again for that
						// request.
						case "CREATE_WINK_TOKEN":
							try {
								String jsonResult = (String) response.getData();
								LoadingDialog.hideLoading();
								JSONArray jsResult = new JSONObject(jsonResult).optJSONArray("Table1");
								if (jsResult == null) {
									jsResult = new JSONArray();
								}

								if (jsResult.length() > 0) {
									winkToken = jsResult.optJSONObject(0).optString("UserWinkToken");
								}
								requestManager.getAllWinkDevices("GET_ALL_WINK_DEVICES", winkToken);

							} catch (Exception e) {
								WinkThermoActivity.this.showErrorDialog();
							}

							break;
						// The reply nests JSON inside strings three times: result holds an object
						// whose Data string holds an object whose data string holds the device
						// array. Each entry with thermostat_id replaces thermostat in turn, so
						// with several the last one wins. With none, the state from the intent is
						// kept and still redrawn.
						case "GET_ALL_WINK_DEVICES":
							try {
								String jsonResult = (String) response.getData();
								LoadingDialog.hideLoading();
								try {

									JSONObject holderResult = new JSONObject(jsonResult);
									String strResult = holderResult.optString("result");
									JSONObject jsResult = new JSONObject(strResult);
									String strData = jsResult.getString("Data");
									JSONObject jsData = new JSONObject(strData);
									String Data = jsData.getString("data");
									JSONArray jObjThermoStats = new JSONArray(Data);

									if (jObjThermoStats.length() > 0) {
										for (int i = 0; i < jObjThermoStats.length(); i++) {
											if (jObjThermoStats.optJSONObject(i).has("thermostat_id")) {
												thermostat = new ThermostatState(jObjThermoStats.optJSONObject(i));
											}

										}
									}
									refreshViews();


								} catch (Exception e) {
									WinkThermoActivity.this.showErrorDialog();
								}

							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						// Same nested unwrapping as GET_ALL_WINK_DEVICES, stopping at the Data
						// object; the success dialog appears only when that object has a data key.
						case "SAVE_WINK_DEVICES":
								try {
										String jsonResult = (String) response.getData();
										LoadingDialog.hideLoading();
										try {

											JSONObject holderResult = new JSONObject(jsonResult);
											String strResult = holderResult.optString("result");
											JSONObject jsResult = new JSONObject(strResult);
											String strData = jsResult.getString("Data");
											JSONObject jsData = new JSONObject(strData);

											if(jsData.has("data")) {
												Utils.showChoiceDialog(WinkThermoActivity.this, getDbHelper()
														.getConfigValue(getString(R.string.mdm_show_map_success_msg_title), getLanguage()), getDbHelper()
														.getConfigValue(getString(R.string.mdm_firmware_upgrade_success_msg), getLanguage()), 1, getDbHelper()
														.getConfigValue(getString(R.string.profile_fragment_ok_button), getLanguage()), "");
											}

										} catch (JSONException e) {
											WinkThermoActivity.this.showErrorDialog();
											e.printStackTrace();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
							break;
						// Picks the entry whose DeviceName equals "wink", ignoring case; with
						// several matches the last wins, and with none null is passed to
						// WinkDevice. The token request then uses that device's id, name and user
						// id.
						case "GET_THERMOSTATE_IN_DB":
							try {
								String jsonResult = (String) response.getData();
								LoadingDialog.hideLoading();
								try {
									JSONObject jsResult = new JSONObject(jsonResult);
									JSONArray jsonArray = jsResult.optJSONArray("Table");
									if (jsonArray == null) {
										jsonArray = new JSONArray();
									}
									JSONObject winkObject = null;
									for (int i = 0; i < jsonArray.length(); i++) {
										if(jsonArray.optJSONObject(i).optString("DeviceName").equalsIgnoreCase("wink")){
											winkObject = jsonArray.optJSONObject(i);
										}
									}

									winkDevice = new WinkDevice(winkObject);
									requestManager.createWinkToken("CREATE_WINK_TOKEN", winkDevice.getDeviceId(), winkDevice.getDeviceName(), 2, winkDevice.getUserId(), getStorage().getValue(ScmAppSettings.Keys.getAppType()));
								} catch (Exception e) {
									WinkThermoActivity.this.showErrorDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

					}

			}

		}

		@Override
		public void onError(String tag, String message) {

		}

		@Override
		public void onMessage(String tag, String message, int status_code,
				ApiResponse response) {

		}


		@Override
		public void onJsonError(JSONException e, String method) {

		}

	};

	  /**
	   * Order matters: the layout is set before initHeader looks up the header views, and
	   * requestManager is created before initViews starts the load chain.
	   */
	  @Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.wink_thermo_layout);
	    initHeader();
		initActivity(this);
		initSpeechButton();

		backButton.setText(R.string.b_back);
		titleText.setText("Wink " + getDbHelper().getConfigValue(getString(R.string.DRMS_thermostate),getLanguage()));
		hiddenText.setVisibility(View.GONE);

	    this.requestManager = new ThermoRequestManager(new ServiceRequestFactory(),winkCallback);

	    try {
	    	 // THERMO_TYPE is optional and serves only as a fallback source. If either extra fails
	    	 // to parse, the catch builds thermostat from thermoTypeInfo and binds the views
	    	 // anyway; thermoTypeInfo is still null when THERMO_TYPE was absent.
	    	 if(getIntent().hasExtra("THERMO_TYPE")){
					this.thermoTypeInfo = new ProductInfo(new JSONObject(getIntent().getStringExtra("THERMO_TYPE")));
			}
	    	this.loadThermostat(new JSONObject(getIntent().getStringExtra("ThermoValue")));
	    	this.initViews();

	    } catch(Exception e) {
	    thermostat =  new ThermostatState(this.thermoTypeInfo);
	    this.initViews();
	    e.printStackTrace();
	    }

	  }
}
