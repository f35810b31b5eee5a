/*
 * Extends the export screen so the user can pick a meter from a list fetched from the server
 * instead of relying only on the intent. After the parent setup, onCreate issues the GetMultiMeter
 * request through an ApiRequester. Its onSuccess passes the JSON to parseMeterJson, which fills
 * dataEntries on a background thread and then builds the labels in valueList. Tapping the content
 * layout opens a bottom-anchored chooser, and picking a row sets meterNumber, selectedMeterIndex
 * and the axis label that requestUsageData later relies on.
 */
package com.solsavo.scm_mobile.activity.Usage;

import api.ApiRequester;
import constants.ApiConstants;
import response.ApiResponse;
import app.fragment.ApiCallback;
import app.usage.UsageResponseParser;
import app.util.Utils;
import model.MeterInfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsageGreenButtonWithMeterActivity extends UsageGreenButtonActivity implements ApiCallback,View.OnClickListener {
	ApiRequester meterPresenter=null;

	/**
	 * An index at or beyond valueList's size is ignored. Otherwise the same index addresses
	 * dataEntries, so both lists must stay in step.
	 */
	private void selectMeter(int i){ // on selecting a meter
		if(valueList!=null && valueList.size()>i) {
			selectedMeterIndex = i;
			meterNumber = dataEntries.get(i).getMeterNumber();
			leftAxisLabel.setText(meterNumber + " "+ dataEntries.get(i).getMeterType());
		}
	}

	/**
	 * Requests "E" meters for savedUnit using the stored multi-meter setting. The reply arrives in
	 * onSuccess, onMessage or onError, and each of them hides the loading dialog shown here.
	 */
	private void loadMeters(){ // issue a request to fetch meters
		meterPresenter.requestMultiMeter("GetMultiMeter",  savedUnit, "E", getStorage().getValue(ScmAppSettings.utilities.getMultiMeterKey()));
		LoadingDialog.showLoading(context4);
	}
	/**
	 * Builds the URL the same way as the parent. Here a null meter number prompts the user to
	 * select a meter, while an empty configured URL still shows the download error.
	 */
	@Override
	protected void requestUsageData() {

		String accountNumber = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
		if(!GlobalAccess.getInstance().getDataHelper().getGreenButtonUrl().equals("")){
			if(meterNumber!=null){
			try {
				DownloadTask downloadTask = new DownloadTask();
				String url= GlobalAccess.getInstance().getDataHelper().getGreenButtonUrl();
				url+="?accNo=" + URLEncoder.encode(accountNumber, "UTF-8") + "&fromDate=" + URLEncoder.encode(startDateView.getText().toString().trim(), "UTF-8") + "&toDate=" + URLEncoder .encode(endDateView.getText().toString(), "UTF-8") + "&meterNo=" + URLEncoder.encode(meterNumber, "UTF-8");
				downloadTask.execute(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
			else{
				Utils.showChoiceDialog(context4, getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()), getDbHelper().getConfigValue(getString(R.string.select_meter), getLanguage()), 1, getDbHelper().getConfigValue( getString(R.string.ok), getLanguage() ), ""); // show error if meter number is null
			}
		}else
			Utils.showChoiceDialog(context4, getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()), getDbHelper().getConfigValue(getString(R.string.err_download_file), getLanguage()), 1, getDbHelper().getConfigValue( getString(R.string.ok), getLanguage() ), ""); // show error when no download URL is configured
	}

	@Override
	protected void bindViews() {
		// contentLayout is assigned inside super.bindViews, so the listener can only be attached
		// after that call; taps on it go to onClick below.
		super.bindViews();
		contentLayout.setOnClickListener(this);
	}

	/**
	 * Drops the first entry of dataEntries, which parseMeterJson inserts as a View all row, then
	 * adds a "number, type" label to valueList for each remaining meter.
	 */
	public void buildMeterLabels(){
		if (dataEntries == null)
			return;
		if (dataEntries.size() > 0) {
			dataEntries.remove(0); // remove previous View All
			for (int i = 0; i < dataEntries.size(); i++)
				valueList.add(dataEntries.get(i).getMeterNumber()+", "+dataEntries.get(i).getMeterType()); // format #Number Type
		}
	}

	public void onMeterDataReceived(String data) {
		if (data != null)
			parseMeterJson(data, "power");
	}

	/**
	 * Runs on a new thread. Any parsing failure, including a missing MeterDetails array, is only
	 * logged. initialized becomes true if any meter is AMI, while enabled is only ever cleared
	 * here, whenever a meter is not AMI; that enabled value is then stored on the View all row.
	 * With one AMI meter and one non-AMI meter, initialized ends true and enabled ends false. Each
	 * MeterCheckIsAMI entry overwrites showDecimals and decimalPlaces, so the last entry wins.
	 */
	public void parseMeterJson(final String json, final String dataType) { // parses json data into Object
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					JSONObject jsonObject = new JSONObject(json);
					JSONArray jsonArray = jsonObject.optJSONArray("MeterDetails");
					// only when there are meters: add an extra View all option in the first row
					if (jsonArray.length() > 0) {
						MeterInfo meterInfo = new MeterInfo();
						meterInfo.setMeterNumber(getDbHelper().getConfigValue(getString(R.string.viewAll), getLanguage()));
						meterInfo.setAmi(false);
						meterInfo.setStatus("0");
						meterInfo.setMeterType("");
						dataEntries.add(0, meterInfo); // add the fake entry into the list

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject1 = jsonArray.optJSONObject(i);
							MeterInfo meterInfo1 = new MeterInfo();
							meterInfo1.setAmi(jsonObject1.optBoolean("IsAMI"));
							meterInfo1.setMeterNumber(jsonObject1.optString("MeterNumber").toString());
							meterInfo1.setMeterType(jsonObject1.optString("MeterType"));
							meterInfo1.setStatus(jsonObject1.optString("Status").toString());
							meterInfo1.setAddress(jsonObject1.optString("Address").toString());
							dataEntries.add(meterInfo1);
							if(jsonObject1.optBoolean("IsAMI")==true){
								initialized = true;
							}
							if(jsonObject1.optBoolean("IsAMI")==false){
								enabled = false;
							}
						}
						dataEntries.get(0).setAmi(enabled);
					}
					JSONArray jsonArray1 = jsonObject.optJSONArray("MeterCheckIsAMI");
					if (jsonArray1 != null) {
						if (jsonArray.length() > 0) {
							for (int k = 0; k < jsonArray1.length(); k++) {
								JSONObject jsonObject1 = (JSONObject) jsonArray1.getJSONObject(k);
								showDecimals = jsonObject1.optBoolean("IsDecimal");
								decimalPlaces = jsonObject1.optInt("UptoDecimalPlaces");
							}
						}
					}
					buildMeterLabels();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}

			}
		}).start();
	}


	/**
	 * The window attributes are changed before show, so the dialog appears at the bottom with the
	 * slide animation style. Tapping a row passes its index to selectMeter and then dismisses the
	 * dialog.
	 */
	public void showMeterChooser(List<String> values,int selectedPosition,String title){
		// Show a chooser for the list provided.
		final CharSequence[] temp = values.toArray(new CharSequence[values.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setSingleChoiceItems( SCMUtils.createSingleChoiceAdapter(this,temp),selectedPosition,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectMeter(which);
						dialog.dismiss();
					}
				});
		Dialog d = builder.create();
		WindowManager.LayoutParams wmlp = d.getWindow().getAttributes();

		wmlp.gravity = Gravity.BOTTOM;
		wmlp.windowAnimations = R.style.DialogBottomAnimation;
		d.show();

	}

	@Override
	public void onJsonError(JSONException e, String url) {
		LoadingDialog.hideLoading();

	}

	@Override
	public void onError(String error, String key) { // occurs when the request fails to complete
		LoadingDialog.hideLoading();

	}

	@Override
	public void onMessage(String error, String key, int attempt, ApiResponse response) {
		LoadingDialog.hideLoading();
		// Only NETWORK_ERROR shows the network error. Other failures just dismiss the loading
		// dialog.
		if (error.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
			postNetworkError(context4);
		}
	}

	@Override
	public void onClick(View v) {
		// Labels are built as "number type" from dataEntries; if that throws, the "number, type"
		// labels already in valueList are used instead. Row positions match dataEntries indexes,
		// which is what selectMeter expects.
		ArrayList<String> meters = new ArrayList<String>();
		try {
			for (int i =0; i< dataEntries.size(); i++)
				meters.add(dataEntries.get(i).getMeterNumber() + " " + dataEntries.get(i).getMeterType()); // format #Number Type
		} catch (Exception e) {
			if (valueList != null && valueList.size() > 0)
				meters.addAll(valueList);
			e.printStackTrace();
		}
		showMeterChooser(meters, selectedMeterIndex, getDbHelper().getConfigValue(getString(R.string.METER_NUMBER), getLanguage()));
	}



	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate has already bound the views and read the intent extras; meterPresenter
		// must be created before loadMeters uses it.
		super.onCreate(savedInstanceState);
		meterPresenter = new ApiRequester(new UsageResponseParser(),this);
		loadMeters();
		showCustomMessage(1);
	}

	@Override
	public void onSuccess(ApiResponse response, String key) {
		LoadingDialog.hideLoading();
		// Every successful response is treated as meter data regardless of key, since loadMeters
		// is the only request this class makes.
		if(response!=null && response.isSuccess()){
			try{
				onMeterDataReceived((String) response.getData());
			}
			catch (Exception e){
				e.printStackTrace();
			}

		}
	}
}
