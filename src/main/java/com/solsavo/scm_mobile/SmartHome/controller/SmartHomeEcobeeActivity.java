/*
 * Shows a thermostat control screen. On creation it asks a portal web service for the account's
 * thermostats, collects their MAC ids and has the user pick one in a dialog. Each pick starts
 * FetchStatusTask, which posts that MAC to the thermostat host, walks the reply down to a
 * ThermostatReading and applies it to the fan buttons, set-point pickers and mode buttons. The
 * click listeners change the shared fields mode and fanOn. SendCommandTask reads those fields, the
 * pickers and macAddresses at selectedIndex to build the command JSON it posts.
 */
package com.solsavo.scm_mobile.SmartHome.controller;

import app.base.BaseActivity;

import app.obvenia.WebServiceClient;

import app.thermostat.ThermostatInfo;
import app.thermostat.ThermostatReading;

import app.util.AppLog;

import app.account3.WebServices;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartHomeEcobeeActivity extends BaseActivity {
	TextView labelText, backText, sendText, holdLabel, coolLabel, heatLabel, modeLabel, statusText, macLabel, fanLabel;
	public TextView infoText;
	WebServiceClient serviceClient;
	/**
	 * Raw list of ThermostatInfo built from the account reply, kept in the same order as
	 * macAddresses.
	 */
	ArrayList devices;
	RelativeLayout macLayout, coolModeLayout, heatModeLayout;
	Button fanOnButton, fanAutoButton, coolButton, offButton, heatButton, autoButton;
	/**
	 * Filled only by the account reply and indexed by selectedIndex in both tasks, so it is null
	 * until that reply has been parsed.
	 */
	String[] macAddresses;
	ImageView fanIcon;
	NumberPicker coolPicker, heatPicker;

	private View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// An AsyncTask instance can be executed only once, so each tap creates a fresh task.
			SendCommandTask task = new SendCommandTask();
			task.context = SmartHomeEcobeeActivity.this;
			task.execute();

		}
	};

	/**
	 * Mode code shared by the UI and the command: 0 off, 1 cool, 2 heat, 3 auto, as set by the
	 * four mode listeners and by applyStatus.
	 */
	int mode = 0;

	private View.OnClickListener coolModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The guard covers resource lookups inside updateModeUi; the off listener calls it
			// without one.
			try {
				mode = 1;
				updateModeUi();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener heatModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				mode = 2;
				updateModeUi();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}

		}
	};

	private View.OnClickListener autoModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				mode = 3;
				updateModeUi();
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener offModeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mode = 0;
			updateModeUi();
		}
	};

	private View.OnClickListener fanOnListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setFanMode(true);

		}
	};

	private View.OnClickListener fanAutoListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setFanMode(false);
		}

	};

	private View.OnClickListener macSelectListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showMacDialog();
		}
	};

	/**
	 * Mirrors the last setFanMode call; SendCommandTask sends it as CF "02" when true and "00"
	 * when false.
	 */
	boolean fanOn = false;

	private NumberPicker.OnValueChangeListener coolListener = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		}
	};

	private NumberPicker.OnValueChangeListener heatListener = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		}
	};

	private WebServiceClient.ResponseCallback requestCallback = new WebServiceClient.ResponseCallback() {

		@Override
		public void onFailure(int statusCode, String resMessage) {
			// On failure no dialog is built, so macAddresses keeps its earlier value.
			postNetworkError(SmartHomeEcobeeActivity.this);
		}

		@Override
		public void onSuccess(String res) {
			try {
				// The raw reply is unwrapped under GetAccountMobResult and must parse as a JSON
				// array; otherwise the JSONException is only printed and no dialog appears.
				JSONArray result = new JSONArray(serviceClient.extractResult(res, "GetAccountMobResult"));
				// Both collections are rebuilt with the array's length on every reply, so an index
				// into macAddresses always matches the same entry in devices.
				devices = new ArrayList<ThermostatInfo>(result.length());
				macAddresses = new String[result.length()];

				for (int i = 0; i < result.length(); i++) {
					devices.add(new ThermostatInfo(result.optJSONObject(i)));
					// The cast is needed because devices is a raw ArrayList.
					macAddresses[i] = ((ThermostatInfo) devices.get(i)).getThermoStateMacId();
				}
				// The picker opens automatically once the ids are ready; an empty array still
				// opens it with no entries.
				showMacDialog();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Index into macAddresses chosen in the dialog; it stays 0 until the user picks an entry.
	 */
	int selectedIndex = 0;
	/**
	 * Kept in a field so the item listener can dismiss the dialog it belongs to.
	 */
	AlertDialog dialog = null;

	private void showMacDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(SmartHomeEcobeeActivity.this);
		builder.setTitle("Select Mac Address");
		// Not cancelable, so the dialog closes only when an entry is chosen.
		builder.setCancelable(false);

		// The -1 leaves no entry preselected, so every selection comes from a real tap.
		builder.setSingleChoiceItems(SCMUtils.createSingleChoiceAdapter(SmartHomeEcobeeActivity.this, macAddresses), -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				selectedIndex = which;
				FetchStatusTask task = new FetchStatusTask();
				task.context = SmartHomeEcobeeActivity.this;
				task.execute();

				// The listener's own parameter named dialog hides the field, so the field is
				// reached through the outer instance.
				SmartHomeEcobeeActivity.this.dialog.dismiss();
			}
		});

		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smart_home_sdge_activity);
		initActivity(this);
		initSpeechButton();
		initViews();
	}

	private void initViews() {
		labelText = (TextView) findViewById(R.id.label);
		backText = (TextView) findViewById(R.id.back);

		View progressBar = findViewById(R.id.ll_pb);
		fanIcon = (ImageView) findViewById(R.id.fanIcon);
		// The progress bar is made visible before the account request starts.
		progressBar.setVisibility(View.VISIBLE);
		heatModeLayout = (RelativeLayout) findViewById(R.id.heatModeLayout);
		coolModeLayout = (RelativeLayout) findViewById(R.id.coolModeLayout);
		macLayout = (RelativeLayout) findViewById(R.id.macLayout);
		coolButton = (Button) findViewById(R.id.coolButton);
		heatButton = (Button) findViewById(R.id.heatButton);
		autoButton = (Button) findViewById(R.id.autoButton);
		offButton = (Button) findViewById(R.id.offButton);
		fanOnButton = (Button) findViewById(R.id.fanOn);
		fanAutoButton = (Button) findViewById(R.id.fanAuto);
		macLabel = (TextView) findViewById(R.id.macText_);
		modeLabel = (TextView) findViewById(R.id.mode_info_lab);
		coolLabel = (TextView) findViewById(R.id.cool_lab);
		heatLabel = (TextView) findViewById(R.id.heat_lab);
		fanLabel = (TextView) findViewById(R.id.fanModeLab);
		holdLabel = (TextView) findViewById(R.id.holdInfo_lab);
		statusText = (TextView) findViewById(R.id.AutoRecommanTxt);
		sendText = (TextView) findViewById(R.id.sendText);
		sendText.setVisibility(View.VISIBLE);
		coolPicker = (NumberPicker) findViewById(R.id.coolPicker);
		heatPicker = (NumberPicker) findViewById(R.id.heatPicker);
		infoText = (TextView) findViewById(R.id.bottomTxtCurrtload);
		infoText.setText(getDbHelper().getLabel(getString(R.string.smart_home_info_msg1), getLanguage()));
		WebServiceClient.Builder builder = new WebServiceClient.Builder(SmartHomeEcobeeActivity.this);
		// The request carries the stored account number, user id and login token plus a fixed mode
		// of "2"; the callback is attached before the call so the reply always has a handler.
		serviceClient = builder.addParam("AccountNumber", getStorage().getValue(ScmAppSettings.utilities.getAccountNumberPrefKey())).
				addParam("UserId", getStorage().getValue(ScmAppSettings.utilities.getUserIdKey())).
				addParam("Token", getStorage().getValue(ScmAppSettings.utilities.getLoginTokenKey())).
				addParam("mode", "2").build().setCallback(requestCallback);
		serviceClient.setProgressMessage(getDbHelper().getLabel(getString(R.string.please_wait), getLanguage()));
		// The endpoint joins the portal URL, "Smart", the service suffix and "GetAccountMob".
		serviceClient.callService(ScmAppSettings.utilities.getPortalUrl() + "Smart" + WebServices.getServiceSuffix() + "GetAccountMob");

		backText.setOnClickListener(backListener);
		findViewById(R.id.serviceImg).setVisibility(View.INVISIBLE);
		findViewById(R.id.serviceImg1).setVisibility(View.INVISIBLE);
		macLayout.setOnClickListener(macSelectListener);
		fanOnButton.setOnClickListener(fanOnListener);
		fanAutoButton.setOnClickListener(fanAutoListener);
		coolPicker.setOnValueChangedListener(coolListener);
		heatPicker.setOnValueChangedListener(heatListener);
		coolButton.setOnClickListener(coolModeListener);
		heatButton.setOnClickListener(heatModeListener);
		autoButton.setOnClickListener(autoModeListener);
		offButton.setOnClickListener(offModeListener);
		sendText.setOnClickListener(sendListener);
		macLabel.setText("Select Mac Address");
	}

	/**
	 * Last reading parsed by FetchStatusTask; null until the first fetch finishes, and read only
	 * by applyStatus.
	 */
	ThermostatReading status;

	/**
	 * Records the choice in fanOn, swaps the fan icon and restyles both fan buttons so only the
	 * chosen one looks selected; the icon tag "fan" or "auto" stores the same state on the view.
	 */
	private void setFanMode(boolean on) {
		fanOn = on;
		if (on) {
			fanIcon.setImageResource(R.drawable.fan_icon_on);
			fanIcon.setTag("fan");
			fanOnButton.setTextColor(getResources().getColor(R.color.grey_));
			fanAutoButton.setTextColor(getResources().getColor(R.color.white));
			fanAutoButton.setBackgroundResource(2131165791);
			fanOnButton.setBackgroundResource(2131165787);
		} else {
			fanIcon.setImageResource(R.drawable.fan_icon_off);
			fanIcon.setTag("auto");
			fanAutoButton.setTextColor(getResources().getColor(2131034153));
			fanOnButton.setTextColor(getResources().getColor(R.color.white));
			fanAutoButton.setBackgroundResource(2131165788);
			fanOnButton.setBackgroundResource(2131165791);
		}
	}

	private void applyStatus() {
		if (status.getFanOn()) {
			setFanMode(true);

		} else {
			setFanMode(false);
		}
		// A set point that is not an integer makes parseInt throw; the catch swallows it, and
		// every step after the failing one is skipped, including the mode update.
		try {
			// Each picker runs from 0 up to the current set point, so it can only lower it. For a
			// cool set point of "76" the range is 0 to 76 with 76 selected; an empty string gives
			// range 0 to 0 with value 0.
			coolPicker.setMinValue(0);
			if (status.getCoolSetPoint().isEmpty())
				coolPicker.setMaxValue(0);
			else
				coolPicker.setMaxValue(Integer.parseInt(status.getCoolSetPoint()));
			// With wrapping off, scrolling stops at 0 and at the set point instead of cycling.
			coolPicker.setWrapSelectorWheel(false);
			if (status.getCoolSetPoint().isEmpty())
				coolPicker.setValue(0);
			else
				coolPicker.setValue(Integer.parseInt(status.getCoolSetPoint()));
			heatPicker.setMinValue(0);
			if (status.getHeatSetPoint().isEmpty())
				heatPicker.setMaxValue(0);
			else
				heatPicker.setMaxValue(Integer.parseInt(status.getHeatSetPoint()));
			heatPicker.setWrapSelectorWheel(false);
			if (status.getHeatSetPoint().isEmpty())
				heatPicker.setValue(0);
			else
				heatPicker.setValue(Integer.parseInt(status.getHeatSetPoint()));
			// Modes 0, 1 and 2 map straight across; any other value, negatives included, becomes 3
			// (auto).
			if (status.getCurrentMode() == 0) {
				mode = 0;
				updateModeUi();
			} else if (status.getCurrentMode() == 1) {
				mode = 1;
				updateModeUi();
			} else if (status.getCurrentMode() == 2) {
				mode = 2;
				updateModeUi();
			} else {
				mode = 3;
				updateModeUi();
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Resets all four mode buttons to white text and a common background, shows both set-point
	 * layouts and enables both pickers, then highlights only the current mode. Without the reset
	 * an earlier selection would stay highlighted. A mode outside 0 to 3 leaves everything in the
	 * reset state.
	 */
	private void updateModeUi() {
		coolModeLayout.setVisibility(View.VISIBLE);
		heatModeLayout.setVisibility(View.VISIBLE);
		coolButton.setTextColor(getResources().getColor(R.color.white));
		heatButton.setTextColor(getResources().getColor(R.color.white));
		autoButton.setTextColor(getResources().getColor(R.color.white));
		offButton.setTextColor(getResources().getColor(R.color.white));
		coolButton.setBackgroundResource(2131165791);
		offButton.setBackgroundResource(2131165791);
		heatButton.setBackgroundResource(2131165791);
		autoButton.setBackgroundResource(2131165791);
		coolPicker.setEnabled(true);
		heatPicker.setEnabled(true);
		if (mode == 0) {
			offButton.setTextColor(getResources().getColor(2131034114));
			offButton.setBackgroundResource(2131165789);
			statusText.setText(getDbHelper().getLabel(getString(R.string.off), getLanguage()));
			// In off mode neither set point can be changed, though SendCommandTask still sends the
			// picker values.
			coolPicker.setEnabled(false);
			heatPicker.setEnabled(false);
		} else if (mode == 1) {
			// Cool mode hides coolModeLayout; heat mode below hides heatModeLayout instead.
			coolModeLayout.setVisibility(View.GONE);
			coolButton.setTextColor(getResources().getColor(R.color.skyBlue));
			coolButton.setBackgroundResource(R.drawable.button_selection_red_solid);
			// Cool and heat modes clear the status text; only off and auto show a label.
			statusText.setText("");
		} else if (mode == 2) {
			heatModeLayout.setVisibility(View.GONE);
			heatButton.setTextColor(getResources().getColor(R.color.grey_));
			heatButton.setBackgroundResource(2131165787);
			statusText.setText("");
		} else if (mode == 3) {
			autoButton.setTextColor(getResources().getColor(2131034153));
			autoButton.setBackgroundResource(2131165788);
			statusText.setText(getDbHelper().getLabel(getString(R.string.auto), getLanguage()));
		}
	}

	/**
	 * Reads the selected thermostat's current state from the thermostat host: the request runs in
	 * the background and the reply is parsed on the UI thread.
	 */
	public class FetchStatusTask extends AsyncTask<Void, Void, Void> {

		protected Context context;
		/**
		 * Stays empty when the request fails or returns a code of 400 or more, which makes parsing
		 * in finishFetch throw.
		 */
		String response = "";

		@Override
		protected void onPreExecute() {
			LoadingDialog.showLoading(SmartHomeEcobeeActivity.this);
		}

		protected Void fetchData(Void... params) {
			try {
				JSONObject commands = new JSONObject();
				// The request body holds only the MAC of the selected entry.
				commands.put("mac", macAddresses[selectedIndex]);


				AppLog.debug("SmartHomeEcobeeActivity", "json onject : " + commands.toString());

				byte[] bytes = commands.toString().getBytes("UTF-8");
				int len = bytes.length;

				URL url = new URL(ScmAppSettings.utilities.getThermostatHostUrl() + "TStatAppCtl/Service.svc/JSON/TStatData");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoOutput(true);
				con.setInstanceFollowRedirects(false);
				con.setRequestMethod("GET");
				con.setRequestProperty("Content-Type", "application/json");
				con.setRequestProperty("charset", "utf-8");
				con.setRequestProperty("Content-Length", Integer.toString(len));
				con.setUseCaches(false);
				// The connection attempt gives up after 5 seconds; reading may take up to 120
				// seconds.
				con.setConnectTimeout(5000);
				con.setReadTimeout(120000);

				// Send request
				OutputStream os = con.getOutputStream();

				DataOutputStream wr = new DataOutputStream(os);
				wr.write(bytes);

				// Get Response
				int errCode = con.getResponseCode();
				con.getResponseMessage();

				if (errCode >= 400) {
					con.getErrorStream();
				} else {
					InputStream is = con.getInputStream();
					response = WebServices.readStreamToString(is);
				}

			} catch (Exception e) {
				// The exception's class name serves as the log tag.
				Log.e(e.getClass().getName(), e.getMessage());
			}

			return null;

		}

		/**
		 * Called from onPostExecute, so it runs on the UI thread and may touch views.
		 */
		protected void finishFetch(Void result) {
			super.onPostExecute(result);
			try {
				// The loading dialog is hidden before parsing, so it closes even when the reply
				// cannot be parsed.
				LoadingDialog.hideLoading();
				JSONObject jsonObject = new JSONObject(response);
				// Each missing level, TStatRecord, TStatDataSet or TD, is replaced by an empty
				// object, so ThermostatReading always gets a non-null object.
				jsonObject = jsonObject.optJSONObject("TStatRecord");
				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				jsonObject = jsonObject.optJSONObject("TStatDataSet");
				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				jsonObject = jsonObject.optJSONObject("TD");

				if (jsonObject == null) {
					jsonObject = new JSONObject();
				}
				status = new ThermostatReading(jsonObject);
				applyStatus();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... voids) {
			return fetchData(voids);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishFetch(result);
		}
	}

	/**
	 * Sends the chosen mode, fan setting and set points to the selected thermostat. The command is
	 * built in onPreExecute on the UI thread because it reads views; sendCommand posts it in the
	 * background.
	 */
	public class SendCommandTask extends AsyncTask<Void, Void, Void> {

		protected Context context;
		String response = "";
		JSONObject commands;
		@Override
		protected void onPreExecute() {
			try {
				LoadingDialog.showLoading(SmartHomeEcobeeActivity.this);

				commands = new JSONObject();
				JSONObject cmds = new JSONObject();
				commands.put("mac", macAddresses[selectedIndex]);
				// CT joins the two picker values with a comma; cool 74 and heat 68 give "74,68".
				cmds.put("CT", String.valueOf(coolPicker.getValue() + "," + heatPicker.getValue()));
				// CO is the mode as two digits; mode 2 gives "02", and any value other than 0, 1
				// or 2 gives "03".
				cmds.put("CO", mode == 0 ? "00" : mode == 1 ? "01" : mode == 2 ? "02" : "03");
				cmds.put("CF", !fanOn ? "00" : "02");
				// CH, CE and CU are always sent as "00".
				cmds.put("CH", "00");
				cmds.put("CE", "00");
				cmds.put("CU", "00");
				commands.put("cmds", cmds);
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected Void sendCommand(Void... params) {
			try {
				AppLog.debug("SmartHomeEcobeeActivity", "json onject : " + commands.toString());

				byte[] bytes = commands.toString().getBytes("UTF-8");
				int len = bytes.length;

				// Commands go by POST to TStatCmds, a different path from the status request.
				URL url = new URL(ScmAppSettings.utilities.getThermostatHostUrl() + "TStatAppCtl/Service.svc/PCT/TStatCmds");
				HttpURLConnection con = (HttpURLConnection) url.openConnection();
				con.setDoOutput(true);
				con.setInstanceFollowRedirects(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/json");
				con.setRequestProperty("charset", "utf-8");
				con.setRequestProperty("Content-Length", Integer.toString(len));
				con.setUseCaches(false);
				con.setConnectTimeout(5000);
				con.setReadTimeout(120000);

				// Send request
				OutputStream os = con.getOutputStream();

				DataOutputStream wr = new DataOutputStream(os);
				wr.write(bytes);

				// Get Response
				int errCode = con.getResponseCode();
				con.getResponseMessage();

				if (errCode >= 400) {
					con.getErrorStream();
				} else {
					InputStream is = con.getInputStream();
					response = WebServices.readStreamToString(is);
				}

			} catch (Exception e) {
				Log.e(e.getClass().getName(), e.getMessage());
			}

			return null;

		}

		/**
		 * Only hides the loading dialog; the reply stored in response is not examined.
		 */
		protected void finishSend(Void result) {
			super.onPostExecute(result);
			LoadingDialog.hideLoading();
		}

		@Override
		protected Void doInBackground(Void... voids) {
			// Delegates to sendCommand, which runs on the background thread.
			return sendCommand(voids);
		}

		@Override
		protected void onPostExecute(Void result) {
			finishSend(result);
		}
	}
}
