/*
 * Lets the user choose a start and end date and downloads a usage data file for the stored account
 * and the current meter from a configured Green Button URL, then offers to share the saved file by
 * email. onCreate binds views, reads the meter number from the intent, and wires the date icons,
 * the export button and the voice button. Export passes a permission check, then
 * validateDatesAndRequest, then requestUsageData, which starts a DownloadTask. DownloadTask saves
 * the response body through MediaStore on Android 10 and later, or to a folder on external storage
 * before that, and the resulting URI or path drives showShareDialog. The static date views and the
 * static isPickingStartDate flag are shared with the static DatePickerFragment, which writes the
 * picked date into whichever view the last tapped icon chose.
 */
package com.solsavo.scm_mobile.activity.Usage;

import app.util.FileHelper;
import app.util.Utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsavo.fontawesome.TextAwesome;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Usage.controller.UsageChartActivity;
import com.solsavo.scm_mobile.imageedit.ImageEditorUtils;
import com.solsavo.scm_mobile.utilities.CustomButton;
import com.solsavo.scm_mobile.utilities.CustomTextView;
import com.solsavo.scm_mobile.utilities.FragmentCallbackHolder;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.MonthYearDialog;
import com.solsavo.scm_mobile.utilities.PermissionActivity;
import com.solsavo.scm_mobile.utilities.PermissionCallback;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UsageGreenButtonActivity extends UsageChartActivity implements PermissionCallback {

	protected GlobalAccess globalAccess20;
	protected TextAwesome startDateIcon, endDateIcon;
	/**
	 * Static so the static DatePickerFragment can write into them without an activity reference;
	 * they hold whatever views the latest bindViews call found.
	 */
	protected static CustomTextView startDateView, endDateView;
	
	protected CustomButton exportButton;
	protected Date startDate;
	protected Date endDate;
	protected Context context4;
	/**
	 * Set by the start or end icon just before the picker opens; onDateSet reads it to decide
	 * which view receives the date.
	 */
	protected static boolean isPickingStartDate = true;
	/**
	 * Replaced in readIntentExtras by the selectedMeterNumber extra, which can leave it null;
	 * requestUsageData will not download while it is null.
	 */
	protected String meterNumber = "";
	protected TextView headerText12,closeButton;
	protected LinearLayout contentLayout;

	/**
	 * -1 means no meter chosen yet; the subclass passes it as the checked row of its chooser, and
	 * -1 leaves no row checked.
	 */
	protected int selectedMeterIndex = -1;
	private TextView voiceButton;

	/**
	 * Shows one dialog for the first problem found: both dates empty, start empty, end empty, or
	 * start later than end. Only when both dates parse as MM/dd/yyyy and start is not after end
	 * does it request data, and only while online; otherwise it posts the network error.
	 */
	private void validateDatesAndRequest(){
		int errorCount = 0;

		// The start text is trimmed before the empty test but the end text is not, so an end field
		// holding only spaces counts as filled here.
		if(startDateView.getText().toString().trim().equalsIgnoreCase(""))
			errorCount++;
		if(endDateView.getText().toString().equalsIgnoreCase(""))
			errorCount++;
		
		// errorCount reaches 2 only when both fields are empty, so this branch means neither date
		// has been chosen.
		if(errorCount > 1) {
			Utils.showChoiceDialog(context4,
					getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()),
					getDbHelper().getConfigValue(getString(R.string.msg_netmeter_mandatory_selectdate), getLanguage()), 1,
					getDbHelper().getConfigValue(getString(R.string.ok), getLanguage()), "");
		}else if(startDateView.getText().toString().trim().equalsIgnoreCase("")){
			Utils.showChoiceDialog(context4,
					getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()),
					getDbHelper().getConfigValue(getString(R.string.req_startdate), getLanguage()), 1,
					getDbHelper().getConfigValue(getString(R.string.ok), getLanguage()), "");
		}else if(endDateView.getText().toString().equalsIgnoreCase("")){
			Utils.showChoiceDialog(context4,
					getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()),
					getDbHelper().getConfigValue(getString(R.string.req_enddate), getLanguage()), 1,
					getDbHelper().getConfigValue(getString(R.string.ok), getLanguage()), "");
		}else{
			// parse the selected dates
			SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
			try {
				startDate = format.parse(startDateView.getText().toString().trim());
				endDate = format.parse(endDateView.getText().toString().trim());
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Equal dates pass this test, so a range of a single day is accepted.
			if (startDate.compareTo(endDate) > 0) {
				Utils.showChoiceDialog(context4,
						getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()),
						getDbHelper().getConfigValue(getString(R.string.msg_energyusage_selectContdate), getLanguage()), 1,
						getDbHelper().getConfigValue(getString(R.string.ok), getLanguage()), "");
			} else if (Utils.isNetworkConnected(context4))
				requestUsageData();
			else
				postNetworkError(this);
		}
	}
	
	/**
	 * Called from onCreate after bindViews; sets context4 again and loads the meter chosen on the
	 * previous screen.
	 */
	private void readIntentExtras(){
		context4 = this;
		try {
			meterNumber = getIntent().getStringExtra("selectedMeterNumber");
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the request as the configured URL plus accNo, fromDate, toDate and meterNo query
	 * parameters, each URL-encoded as UTF-8, and runs it on a new DownloadTask. The dates go out
	 * in the MM/dd/yyyy form shown in the views, so their slashes are sent as %2F. An empty
	 * configured URL or a null meter number shows the download error dialog instead.
	 */
	protected void requestUsageData(){
		String accountNumber = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
		if(!GlobalAccess.getInstance().getDataHelper().getGreenButtonUrl().equals("") && meterNumber != null){
			try {
				DownloadTask downloadTask = new DownloadTask();
				String url = GlobalAccess.getInstance().getDataHelper().getGreenButtonUrl();
				url = url + "?accNo=" + URLEncoder.encode(accountNumber, "UTF-8") +
						"&fromDate=" + URLEncoder.encode(startDateView.getText().toString().trim(), "UTF-8") +
						"&toDate=" + URLEncoder.encode(endDateView.getText().toString(), "UTF-8") +
						"&meterNo=" + URLEncoder.encode(meterNumber, "UTF-8");
				downloadTask.execute(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
			Utils.showChoiceDialog(context4, getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()), getDbHelper().getConfigValue(getString(R.string.err_download_file), getLanguage()), 1, getDbHelper().getConfigValue( getString(R.string.ok), getLanguage() ), "");
	}

	/**
	 * Runs downloadFile on a background thread. The loading dialog is shown in onPreExecute and
	 * hidden in onDownloadResult on the main thread. The String result is a content URI, a file
	 * path, or null on any failure.
	 */
	class DownloadTask extends AsyncTask<String, String, String> {

		protected String downloadFile(String... sUrl) {
			try {
				URL url = new URL(sUrl[0]);
				// Headers are read from this connection, while the body is read further down
				// through a separate url.openStream call, so the server receives two requests.
				URLConnection connection = url.openConnection();
				connection.connect();
				connection.getContentLength();

				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				boolean isFound = false;
				// Name used when the response has no usable Content-Disposition filename.
				String attachment = "temp.xml";


				String contentDisposition = connection.getHeaderField("Content-Disposition");
				if (contentDisposition != null && contentDisposition.indexOf("=") != -1) {
					// Keeps the text between the first and second '=' and reduces it to its last
					// path element through File.getName. For example, a value ending in
					// filename=usage.xml gives usage.xml. An empty result, '.' or '..' keeps the
					// default name.
					String headerName = new File(contentDisposition.split("=")[1]).getName();
					if (!headerName.isEmpty() && !headerName.equals(".") && !headerName.equals("..")) {
						attachment = headerName;
					}
				}

				FileHelper helper = FileHelper.INSTANCE;

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// Android 10+ (API >= 29)
					ContentResolver resolver = context4.getContentResolver();
					ContentValues contentValues = new ContentValues();
					// The display name comes from FileHelper using the base name and extension
					// split from attachment, while the MIME type is looked up from the full
					// attachment name.
					Pair<String, String> fileNameParts = helper.splitFileName(attachment);
					String displayName = helper.uniqueDownloadName(context4.getContentResolver(), fileNameParts.first, fileNameParts.second);
					contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
					contentValues.put(MediaStore.MediaColumns.MIME_TYPE, helper.getMimeType(attachment));
					// The file is placed in a fixed subfolder of the shared Downloads collection
					// rather than at a raw filesystem path.
					contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/Brookdale/");

					Uri uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);
					if (uri == null) {
						Log.e("Error: ", "Failed to create new MediaStore record.");
						return null;
					}

					OutputStream output = resolver.openOutputStream(uri);
					if (output == null) {
						Log.e("Error: ", "Failed to open output stream.");
						return null;
					}

					byte data[] = new byte[1024];
					int count;
					isFound = false;

					// isFound turns true after the first chunk, so afterwards it records whether
					// the body had any bytes at all.
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
						isFound = true;
					}

					output.flush();
					output.close();
					input.close();

					// An empty body removes the MediaStore row and throws; the outer catch turns
					// that into a null result.
					if (!isFound) {
						resolver.delete(uri, null, null); // Remove file if not written
						throw new IOException("Failed to download file.");
					}

					return uri.toString();

				} else {
					// Android 9 and below (API < 29)
					File direct = new File(Environment.getExternalStorageDirectory(), "SCM");

					if (!direct.exists()) {
						direct.mkdirs();
					}

					File target = new File(direct, attachment);
					// Rejects any name whose canonical path falls outside the target folder,
					// closing the input before throwing.
					if (!target.getCanonicalPath().startsWith(direct.getCanonicalPath() + File.separator)) {
						input.close();
						throw new IOException("Invalid file name.");
					}

					OutputStream output = new FileOutputStream(direct.getAbsolutePath() + "/" + attachment);
					byte data[] = new byte[1024];
					int count;
					isFound = false;

					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
						isFound = true;
					}

					output.flush();
					output.close();
					input.close();

					// Null when the body was empty; the empty file written above is left in place.
					return isFound ? direct.getAbsolutePath() + "/" + attachment : null;
				}
			} catch (Exception e) {
				// Any exception from the URL, the connection or the writes ends here and yields
				// null, which onDownloadResult reports with the download error dialog.
				Log.e("Error: ", e.getMessage());
			}

			return null;
		}


		protected void onDownloadProgress(String... progress) {
			// progress updates are not shown
		}

		/**
		 * Runs on the main thread through onPostExecute; a non-null result is passed to
		 * showShareDialog as the attachment location.
		 */
		protected void onDownloadResult(String result) {
			LoadingDialog.hideLoading();
			if(result != null)
				showShareDialog(getDbHelper().getConfigValue(getString(R.string.msg_usage_share_csv_created), getLanguage()),result);
			else
				Utils.showChoiceDialog(context4, getDbHelper().getConfigValue(getString(R.string.app_name), getLanguage()), getDbHelper().getConfigValue(getString(R.string.err_download_file), getLanguage()), 1, getDbHelper().getConfigValue( getString(R.string.ok), getLanguage() ), "");
		}


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LoadingDialog.showLoading(context4);
		}

		@Override
		protected String doInBackground(String... php_urls) {
			return downloadFile(php_urls);
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			onDownloadProgress(progress);

		}

		@Override
		protected void onPostExecute(String result) {
			onDownloadResult(result);
		}


	}


	/**
	 * Caches every view the activity uses and sets the localized header and date hints from the
	 * config lookup. leftAxisLabel is inherited rather than declared here. The subclass overrides
	 * this method and attaches its own listener after calling it.
	 */
	protected void bindViews() {
		globalAccess20 = ((GlobalAccess) getApplicationContext());
		startDateIcon = (TextAwesome)findViewById(R.id.startDateIcon);endDateIcon = (TextAwesome)findViewById(R.id.endDateIcon);startDateView = (CustomTextView)findViewById(R.id.startDateView);endDateView = (CustomTextView)findViewById(R.id.endDateView);exportButton = (CustomButton)findViewById(R.id.exportButton);
		headerText12 = (TextView) this.findViewById(R.id.header_text_bar12); headerText12.setText(getDbHelper().getConfigValue(getString(R.string.meterReadingData), getLanguage()));
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		leftAxisLabel = (TextView) findViewById(R.id.left_axis_label);
		closeButton = (TextView) findViewById(R.id.header_close_button);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		startDateView.setHint(getDbHelper().getConfigValue(getString(R.string.select_start_date), getLanguage()));
		endDateView.setHint(getDbHelper().getConfigValue(getString(R.string.select_end_date), getLanguage()));
		contentLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Static so the framework can recreate it; it reaches the activity only through the static
	 * date views and the static flag.
	 */
	public static class DatePickerFragment extends DialogFragment implements    MonthYearDialog.OnDateSetListener {
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the current date as the default date in the picker
			final Calendar c = Calendar.getInstance();
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new MonthYearDialog and return it
			MonthYearDialog monthYearDialog = new MonthYearDialog(getActivity(), 3, this, year, month ,day);
			DatePicker datePicker = monthYearDialog.getDatePicker();

			try {
				// setMaxDate runs before c is moved back a month, so the order of these calls
				// matters. If today is the 15th, the latest selectable day is the 14th (now minus
				// 86,400,000 ms), the picker opens on the 13th, and the earliest day is the 15th
				// of the previous month, minus 100 ms. Any exception from these calls is only
				// logged.
				datePicker.setMaxDate(c.getTimeInMillis() - (24 * 60 * 60 * 1000));
				datePicker.updateDate(year, month, day-2);
				c.add(Calendar.MONTH, -1);
				datePicker.setMinDate(c.getTimeInMillis() - 100);
			} catch (Exception e) {
				e.printStackTrace();
			}

			datePicker.setCalendarViewShown(false);
			return monthYearDialog;
		}
		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// The month arrives zero-based, hence the +1. Parsing and then formatting pads single
			// digits, so month index 2 and day 5 become 03/05 followed by the year.
			SimpleDateFormat fmtOut = new SimpleDateFormat("MM/dd/yyyy");
			try {
				Date date = fmtOut.parse((month+1)+"/"+dayOfMonth+"/"+year);
				String strDate = fmtOut.format(date);
				if(isPickingStartDate){
					startDateView.setText(strDate);
				}else
					endDateView.setText(strDate);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}





	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usage_greenbutton);
		context4 = this;
		// bindViews has to run before the listeners below, because it assigns the views they are
		// attached to.
		bindViews();
		readIntentExtras();
		startDateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPickingStartDate = true;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datepicker");
			}
		});
		endDateIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isPickingStartDate = false;
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datepicker");
			}
		});
		exportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the legacy storage permissions are already held, the export goes ahead at
				// once. Otherwise onGranted continues the same path after the user allows, and a
				// denial stops the export silently.
				if (checkAndRequestPermissions(UsageGreenButtonActivity.this, ImageEditorUtils.getLegacyPermissions(),UsageGreenButtonActivity.this,"",new FragmentCallbackHolder(null, PermissionActivity.PermissionType.USAGE_GREEN_BUTTON))){
					validateDatesAndRequest();
				}
			}
		});
		initSpeechButton();
		initActivity(this);
		// Translation of every view under the content root runs after the header and hints are
		// set; any failure is only logged.
		try{
			View view = findViewById(android.R.id.content);
			globalAccess20.translateViews((ViewGroup) view);
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onGranted(FragmentCallbackHolder holder) {
		// Resumes the export that the permission request paused.
		validateDatesAndRequest();
	}

	@Override
	public void onDenied(FragmentCallbackHolder holder) {

	}

	@Override
	public void onNeverAskAgain(FragmentCallbackHolder holder) {

	}

	/**
	 * Opens the system speech recognizer in free-form mode with request code 100, which
	 * onActivityResult handles; devices with no recognizer get a short toast instead.
	 */
	private View.OnClickListener voiceInputListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,	RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.sus_speech_description));
			try {
				startActivityForResult(intent, 100);
			} catch (ActivityNotFoundException a) {
				Toast.makeText(getApplicationContext(),
						getString(R.string.err_sus_speech_not_supported),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void initSpeechButton(){
		voiceButton = (TextView) findViewById(R.id.buttonSpeech);
		voiceButton.setOnClickListener(voiceInputListener);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 100: {
				// Only the top recognition result is checked. If it contains "export", the export
				// button is clicked, which runs the same permission and validation path as a tap.
				if (resultCode == RESULT_OK && null != data) {
					ArrayList<String> result = data
							.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

					String speech = result.get(0).toLowerCase();
					if (speech.toLowerCase().contains("export")) {
						exportButton.performClick();
					}
				}
				break;
			}
		}
	}

	/**
	 * On yes, builds an ACTION_SEND intent that attaches the downloaded file as EXTRA_STREAM, uses
	 * the stored email address as the recipient, and opens a chooser. Read permission on the URI
	 * is granted so the receiving app can open a MediaStore content URI.
	 */
	public void showShareDialog(String msg,final String filePath){
		AlertDialog.Builder builder = new AlertDialog.Builder(context4);
		builder.setTitle(getDbHelper().getConfigValue(getString(R.string.file_shared), getLanguage()));
		builder.setMessage(msg).setCancelable(true).setPositiveButton(getDbHelper().getConfigValue(getString(R.string.yes), getLanguage()), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						try {
							// on Android 10+ the download result is already a content URI
							Uri uri = filePath.startsWith("content://") ? Uri.parse(filePath) : Uri.fromFile(new File(filePath));
							Intent e_mail = new Intent(android.content.Intent.ACTION_SEND);
							e_mail.setType("vnd.android.cursor.dir/email");
							e_mail.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							String to = SharedprefStorage.getInstance(GlobalAccess.getInstance().getApplicationContext()).getValue(ScmAppSettings.utilities.getEmailKey());
							e_mail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
							e_mail.putExtra(Intent.EXTRA_STREAM, uri);
							e_mail.putExtra(Intent.EXTRA_SUBJECT, getDbHelper().getConfigValue(getString(R.string.email_subject_comments), getLanguage()));
							startActivity(Intent.createChooser(e_mail, getDbHelper().getConfigValue(getString(R.string.share_sms), getLanguage())));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNegativeButton(getDbHelper().getConfigValue(getString(R.string.cancel), getLanguage()), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
