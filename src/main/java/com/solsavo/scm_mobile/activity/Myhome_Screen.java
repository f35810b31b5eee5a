/*
 * Loads the signed-in user's home properties from the account service, shows them in an editable
 * form, and sends the edited values back. onCreate binds the views, works out which service rows
 * to show, and sends a GET_MY_HOME request. That reply, delivered to onSuccess, fills the home and
 * home-type spinners and, when the screen was opened from My Account, pre-fills the form from the
 * matching profile. Picking a home in the home spinner refills the form, and the submit button
 * validates the form and sends SET_MY_HOME. The string fields of the activity are shared between
 * the switch and spinner listeners, the reply handler and submitHomeSettings, which reads them
 * last.
 */
package com.solsavo.scm_mobile.activity;

import app.base.BaseActivity;

import app.thermostat.HomeProfile;
import app.thermostat.HomeSettingsRequest;
import app.thermostat.HomeType;

import account.api.AccountApi;
import app.account2.AccountServiceParser;
import app.fragment.ApiCallback;
import constants.ApiConstants;
import crash.CrashHandler;
import response.ApiResponse;
import app.util.AppLog;
import app.util.Utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.Handler.HomePropertiesParser;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.SCMUtils;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements ApiCallback so that AccountApi reports both requests to onSuccess and onMessage,
 * where they are told apart by the request code strings "GET_MY_HOME" and "SET_MY_HOME"; the click
 * listener serves the seven help labels.
 */
public class Myhome_Screen extends BaseActivity implements
		ApiCallback, View.OnClickListener {
	private SharedprefStorage prefStorage;
	private GlobalAccess appUtilsRef;
	private AccountApi serviceClient;
	private Button submitButton;
	/**
	 * onCreate shows only one of these two links: the back link when opened from My Account,
	 * otherwise the save-and-continue link.
	 */
	TextView backLink, saveLink;
	private EditText editAddress1, editAddress2, editCity, editState, editZip,
			editNote, editAccountNumber, editFirstName, editLastName, editYear;
	private CheckBox checkOwner;
	private Spinner spinnerHomeValue, spinnerHomeType;
	private LinearLayout layoutNormal, layoutAlt,rowWater,rowPower,rowGas,rowAddress,rowCity,rowState,rowZip,rowCountry,rowPhone;
	private RelativeLayout sectionWaterRow, noteEdit;
	private RelativeLayout  sectionPowerRow;

	private LinearLayout detailSection, sectionExtra,sectionContact,sectionAddress,homeTypeRow,homeTypeSpinnerRow;
	
	
	/**
	 * switchPrimary and switchAlternate are mirrored into primaryFlag and alternateFlag as "1" or
	 * "0"; switchDetail shows or hides detailSection and changes the note hint.
	 */
	private CustomSwitchButton  switchDetail, switchPrimary, switchAlternate;

	private View rowOwner, rowNoteHint,layoutHidden,divider1,divider2,divider3,divider4,divider5,divider6,divider7,divider8,divider9,divider10;
	private TextView labelFirst, labelSecond, labelThird, labelFourth,
			labelFifth, labelSixth, closeButton,summaryAddress,summaryCity;
	private ScmDBHelper dbHelper;
	/**
	 * String caches of form and profile values. What each holds is set by the code, not by its
	 * name: userToken is filled from the language-code preference, ownerName from the stored
	 * account-number preference, and at submit lastName holds the note text and langCode holds
	 * editLastName's text.
	 */
	private String userToken,zipCode,phoneNumber,firstName,lastName,alternateFlag,primaryFlag,ownerName,birthYear,homeTypeId,accountNumber,country,city,state,langCode;
	/**
	 * Read from the launching intent's "fromMyAccount" extra; true switches the screen to its My
	 * Account mode (summary layout, back link, pre-filled form), false to its onboarding mode.
	 */
	private Boolean fromMyAccount = false;
	/**
	 * HomeProfile objects from the GET_MY_HOME reply; position i matches position i of homeNames
	 * and of the home spinner, which is how the spinner listener finds a profile.
	 */
	private ArrayList homeItems = new ArrayList();
    /**
     * All three start false and are only ever set to true, in restoreSwitchStates, before
     * applySectionVisibility reads them.
     */
    private boolean waterEnabled,gasEnabled,powerEnabled;
    /**
     * Names of homeTypes in the same order, used as the home-type spinner's data; each GET_MY_HOME
     * reply appends to this list and to homeNames without clearing them first.
     */
    private ArrayList homeTypeLabels =new ArrayList();
    private ArrayList homeNames =new ArrayList();
    private ArrayList homeTypes =new ArrayList();

	/**
	 * Runs four checks in order: account number not "0", note filled when the detail switch is on,
	 * year in range, and a home type chosen. The first check that fails shows a localized message
	 * and returns before anything is sent; otherwise the form is copied into the cached strings
	 * and a SET_MY_HOME request is sent.
	 */
	private void submitHomeSettings() {
		// Owner flag sent as a string: "1" when the checkbox is ticked, "0" otherwise.
		String soloFlag="0";
		try{
			if (checkOwner.isChecked()){
				soloFlag="1";
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// Only the exact text "0" is rejected here; an empty field passes this check.
		if (editAccountNumber.getText().toString().equalsIgnoreCase("0")) {
	    	String errormsg =	getDbHelper().getLanguageValue(getString(R.string.newhomedetails_accountnoalert), getLanguage());
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this, errormsg);
			
			return;
		}
		
		if (switchDetail.isChecked()) {
			// trim() makes a note made only of spaces count as empty.
			if (editNote.getText().toString().trim().equalsIgnoreCase("")) {
		    	String errormsg =	getDbHelper().getLanguageValue(getString(R.string.newhomedetails_descriptionalert), getLanguage());
				ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this, errormsg);
				
				return;
			}
		}
		
		// An empty year is allowed. Otherwise the range is 1900 through the current calendar year,
		// inclusive: 1899 is rejected, 1900 passes, and next year is rejected.
		if(!editYear.getText().toString().equalsIgnoreCase(""))
		{
			int year = Integer.parseInt(editYear.getText().toString());
			Calendar c = Calendar.getInstance();
			int actualyear = c.get(Calendar.YEAR);
			if(year<1900 || year>actualyear)
			{
				String errormsg =	getDbHelper().getLanguageValue(getString(R.string.newhomedetails_invalidyearalert), getLanguage());
				ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this, errormsg);
				editYear.requestFocus();
				return;
			}
		}
		try{
		// "Select" is treated as the placeholder entry. If the spinner has no items,
		// getSelectedItem returns null, the resulting exception is caught, and the method returns
		// without sending.
		if (spinnerHomeType.getSelectedItem().toString()
				.equalsIgnoreCase("Select")) {
			String errormsg = 	getDbHelper().getConfigValue(getString(R.string.global_selecthometypemessage), getLanguage());
		
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this, errormsg);
			return;
		} 
		}catch (NumberFormatException e){
			e.printStackTrace();
			return;
		}catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			// Maps the selected label back to a type id by name, ignoring case. There is no break,
			// so if two types share a name the last one wins; if none matches, homeTypeId keeps
			// the value it already had, for example one set from a profile in onSuccess.
			for (int j = 0; j < homeTypes.size(); j++) {
				if (spinnerHomeType.getSelectedItem().toString()
						.equalsIgnoreCase(((HomeType)homeTypes.get(j)).getName())) {
					homeTypeId = "" + ((HomeType)homeTypes.get(j)).getId();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try{
		 // Overwrites the cached strings with the form text, including lastName, which the spinner
		 // listener may have set to "1" or "0".
		 accountNumber = editAccountNumber.getText().toString();
		 firstName = editFirstName.getText().toString();
		 lastName = editNote.getText().toString();
		 langCode = editLastName.getText().toString();
		 birthYear = editYear.getText().toString();
		 phoneNumber = editAddress1.getText().toString();
		 zipCode = editAddress2.getText().toString();
		 city = editCity.getText().toString();
		 state = editState.getText().toString();
		 country = editZip.getText().toString();
		
		}catch(Exception e){
			e.printStackTrace();
		}
		try{
			String userid = prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey());
			
			HomeSettingsRequest request = new HomeSettingsRequest();
			request.setUserId(userid);
			request.setOwnerFlag(soloFlag);
			// The account number sent is ownerName, the value stored in preferences, while the
			// text of editAccountNumber is sent as the number of residents.
			request.setAccountNumber(ownerName);
			request.setHomeTypeId(homeTypeId);
			request.setNoOfResidents(accountNumber);
			request.setAreaDefined(firstName);
			request.setSolarPanels(lastName);
			request.setFloors(langCode);
			request.setYearBuilt(birthYear);
			request.setBathrooms(phoneNumber);
			request.setHighEfficiencyAppliances(zipCode);
			request.setLotSize(city);
			request.setLandscapeArea(state);
			request.setSpecialLandscapeArea(country);
			// These flags come from the switch listeners or from the loaded profile; they stay
			// null if neither has run.
			request.setElectricVehicle(primaryFlag);
			request.setPool(alternateFlag);
			request.setSessionCode(getStorage().getValue(ScmAppSettings.utilities.getSessionCodeKey()));
			// The progress dialog stays up until onSuccess or onMessage dismisses it.
			showProgressDialog();

			// The request code must equal the string tested in onSuccess, or the reply is ignored
			// there.
			serviceClient.setHomeInfo("SET_MY_HOME", request, getStorage().getValue(ScmAppSettings.utilities.getOkLabel()));
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Each help label shows a localized explanation: the string resource gives the key, and the DB
	 * helper looks up its text in the current language.
	 */
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.textSubTitlelabel_helppop_3:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_presidentialaward),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_2:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_electricvehicle),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_6:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_energystarcompliant),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_5:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_drayersinlocation),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_4:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_typecar),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_1:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_currentbathrooms),
							getLanguage()));
			break;

		case R.id.textSubTitlelabel_helppop_7:
			ScmAppSettings.utilities.showMessageDialog(Myhome_Screen.this,
					getDbHelper().getConfigValue(
							getString(R.string.newhomedetails_refinanced),
							getLanguage()));
			break;

		}

	}

	/**
	 * Order matters: views are bound before restoreSwitchStates and the mode handling touch them,
	 * and the GET_MY_HOME request is sent before the listeners are attached, so the reply is
	 * handled only in onSuccess.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.myhome_screen);
			// A crash handler is installed unless the external crash-log setting parses as true;
			// it receives the previous default handler.
			if(!Boolean.parseBoolean(GlobalAccess.getInstance().getDataHelper().getIsExternalCrashLog()))
				Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,Thread.getDefaultUncaughtExceptionHandler()));
			try{
				 prefStorage = SharedprefStorage.getInstance(this);
					 appUtilsRef = ((GlobalAccess) getApplicationContext());
					 
					 dbHelper = ScmDBHelper.getInstance(this);
					 userToken = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
					 serviceClient = new AccountApi(new AccountServiceParser(), this);
					 // ownerName is later used to choose which profile fills the form and is sent
					 // as the account number on submit.
					 ownerName = prefStorage.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
			ScmAppSettings.utilities.hideKeyboard(this);
			
			}catch(Exception e){
				e.printStackTrace();
			}
			try{
			 fromMyAccount = getIntent().getBooleanExtra("fromMyAccount", false);
			}catch(Exception ex){
				ex.printStackTrace();
			}
			bindViews();

			restoreSwitchStates();
			
			// In My Account mode the contact and extra sections and the save link are hidden.
			if (fromMyAccount) {
				sectionContact.setVisibility(View.GONE);
				sectionExtra.setVisibility(View.GONE);
				saveLink.setVisibility(View.GONE);
				backLink.setVisibility(View.VISIBLE);
			} else {

				backLink.setVisibility(View.GONE);
			}
			showProgressDialog();
			// The reply comes back to onSuccess with request code "GET_MY_HOME", which fills both
			// spinners.
			serviceClient.getCustomerProperties("GET_MY_HOME", prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), fromMyAccount, getStorage().getValue(ScmAppSettings.utilities.getOkLabel()));

			// switch changes state listener

			switchDetail
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Turning the switch on shows the detail section, the owner row and
							// the note-hint row and focuses the note. Turning it off hides the
							// section and the hint row but leaves the owner row visible.
							if (isChecked) {
								detailSection.setVisibility(View.VISIBLE);
								rowOwner.setVisibility(View.VISIBLE);
								rowNoteHint.setVisibility(View.VISIBLE);
								editNote.requestFocus();
					
								editNote.setHint(getDbHelper().getConfigValue(getString(R.string.newhomedetails_edittext), getLanguage()));

							} else {
								detailSection.setVisibility(View.GONE);
								rowNoteHint.setVisibility(View.GONE);
								editNote.setHint(getDbHelper().getConfigValue(getString(R.string.newhomedetails_editnote_hint), getLanguage()));

							}
						}
					});

			switchPrimary
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								// The flag is stored as the string "1" or "0" because it is sent
								// as a string field of the request.
								if (isChecked) {
									primaryFlag = "1";

								} else {
									primaryFlag = "0";

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			switchAlternate
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							try {
								if (isChecked) {
									alternateFlag = "1";
								} else {
									alternateFlag = "0";
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});

			
			// Clicking anywhere on a row opens its spinner's popup through performClick. The
			// spinner row opens the home-type spinner, and the other row opens the home spinner.
			homeTypeSpinnerRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spinnerHomeType.performClick();
					
				}
			});
			homeTypeRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					spinnerHomeValue.performClick();
					
				}
			});
			// An empty listener: clicks on this row do nothing.
			sectionWaterRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
				}
			});
			backLink.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			
			setupSpinnerListeners();

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitHomeSettings();
				}
			});

			// Save and continue goes to the dashboard without sending the form.
			saveLink.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goToNextScreen();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A service counts as enabled only when its config entry is on and the user also has an access
	 * value for it; the row layout is then worked out from the three flags.
	 */
	private void restoreSwitchStates() {
		
		try {
			

			if (getDbHelper().isConfigEnabled("Water") && hasWaterAccessValue()) {
				waterEnabled =true;
			} 

			if (getDbHelper().isConfigEnabled("Power") && hasElectricAccessValue()) {
				powerEnabled =true;
			} 

			if (getDbHelper().isConfigEnabled("Gas") && hasGasAccessValue()) {
				gasEnabled =true;
			} 
			applySectionVisibility();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// initActivity runs on every resume, not only when the activity is first created.
			initActivity(this);
			ScmAppSettings.utilities.hideKeyboard(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The selected position indexes homeItems directly. This relies on homeNames, the spinner's
	 * data, being built from homeItems in the same order; for example, choosing the second address
	 * gives arg2 = 1 and homeItems.get(1).
	 */
	private void setupSpinnerListeners() {
		spinnerHomeValue
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView arg0, View arg1,
							int arg2, long arg3) {
						try {
							AppLog.debug("Myhome_Screen", "arg2-->" + arg2);
								// The summary labels change only when the profile's address equals
								// the selected text, which holds while the two lists stay aligned;
								// both labels get the utility account number.
								if (((HomeProfile)homeItems.get(arg2))
										.getAddress().equalsIgnoreCase(
												arg0.getSelectedItem()
														.toString())) {
									summaryAddress.setText(((HomeProfile)homeItems
											.get(arg2)).getUtilityAccountNumber());
									summaryCity.setText(((HomeProfile)homeItems
											.get(arg2)).getUtilityAccountNumber());
								}
									editAccountNumber.setText(((HomeProfile)homeItems
											.get(arg2)).getNoOfResidents());
									editFirstName.setText(((HomeProfile)homeItems
											.get(arg2)).getAreaDefined());
									editLastName.setText(((HomeProfile)homeItems
											.get(arg2)).getFloors());
									editYear.setText(((HomeProfile)homeItems
											.get(arg2)).getYearBuilt());
									editAddress1.setText(((HomeProfile)homeItems
											.get(arg2)).getBathrooms());
									editAddress2.setText(((HomeProfile)homeItems
											.get(arg2))
											.getHighEfficiencyAppliances());
									editCity.setText(((HomeProfile)homeItems
											.get(arg2)).getLotSize());
									editState.setText(((HomeProfile)homeItems
											.get(arg2)).getLandscapeArea());
									editZip.setText(((HomeProfile)homeItems
											.get(arg2))
											.getSpecialLandscapeArea());
									editNote.setText(((HomeProfile)homeItems
											.get(arg2)).getSolarPanels());
									// Only "True", in any case, checks a switch; any other value
									// unchecks it. Changing a switch also runs its listener, so
									// the flags are set twice to the same value, and switchDetail
									// also changes which rows are shown.
									if (((HomeProfile)homeItems.get(arg2)).getElectricVehicle()
											.equalsIgnoreCase("True")) {
										switchPrimary.setChecked(true);
										primaryFlag = "1";
									} else {
										switchPrimary.setChecked(false);
										primaryFlag = "0";
									}
									if (((HomeProfile)homeItems.get(arg2)).getSolarPanels()
											.equalsIgnoreCase("True")) {
										switchDetail.setChecked(true);
										lastName = "1";
									} else {
										switchDetail.setChecked(false);
										lastName = "0";
									}
									if (((HomeProfile)homeItems.get(arg2)).getPool()
											.equalsIgnoreCase("True")) {
										switchAlternate.setChecked(true);
										alternateFlag = "1";
									} else {
										switchAlternate.setChecked(false);
										alternateFlag = "0";
									}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onNothingSelected(AdapterView arg0) {
					}
				});
	}

	// shows only the rows that belong to the enabled services
	private void applySectionVisibility() {

		try {
			if (fromMyAccount) {
				layoutAlt.setVisibility(View.VISIBLE);
				layoutNormal.setVisibility(View.GONE);
				layoutHidden.setVisibility(View.VISIBLE);
			} else{
				layoutNormal.setVisibility(View.VISIBLE);
				layoutAlt.setVisibility(View.GONE);
				layoutHidden.setVisibility(View.GONE);
			}
					// Rows are only ever made VISIBLE here, never hidden, so any combination that
					// matches no branch (gas alone, or no service at all) leaves every row as the
					// layout inflated it. In effect power shows the address group and water shows
					// the city, state, zip, country and contact group. With gas added, power and
					// water alike show what they show alone, and all three together also show the
					// home-type spinner row and the water row.
					if (powerEnabled && waterEnabled && gasEnabled) {
						homeTypeSpinnerRow.setVisibility(View.VISIBLE);
						rowWater.setVisibility(View.VISIBLE);
						sectionWaterRow.setVisibility(View.VISIBLE);
						rowPower.setVisibility(View.VISIBLE);
						rowGas.setVisibility(View.VISIBLE);
						noteEdit.setVisibility(View.VISIBLE);
						rowAddress.setVisibility(View.VISIBLE);
						rowCity.setVisibility(View.VISIBLE);
						rowState.setVisibility(View.VISIBLE);
						rowZip.setVisibility(View.VISIBLE);
						rowCountry.setVisibility(View.VISIBLE);
						rowPhone.setVisibility(View.VISIBLE);
						sectionPowerRow.setVisibility(View.VISIBLE);
						divider1.setVisibility(View.VISIBLE);
						divider2.setVisibility(View.VISIBLE);
						divider3.setVisibility(View.VISIBLE);
						divider4.setVisibility(View.VISIBLE);
						divider5.setVisibility(View.VISIBLE);
						divider6.setVisibility(View.VISIBLE);
						divider7.setVisibility(View.VISIBLE);
						divider8.setVisibility(View.VISIBLE);
						divider8.setVisibility(View.VISIBLE);
						divider9.setVisibility(View.VISIBLE);
						divider10.setVisibility(View.VISIBLE);
					} 
					else if (!powerEnabled && !gasEnabled && waterEnabled) {
						rowCity.setVisibility(View.VISIBLE);
						rowState.setVisibility(View.VISIBLE);
						rowZip.setVisibility(View.VISIBLE);
						rowCountry.setVisibility(View.VISIBLE);
						rowPhone.setVisibility(View.VISIBLE);
						sectionPowerRow.setVisibility(View.VISIBLE);
						divider5.setVisibility(View.VISIBLE);
						divider6.setVisibility(View.VISIBLE);
						divider7.setVisibility(View.VISIBLE);
						divider8.setVisibility(View.VISIBLE);
						divider9.setVisibility(View.VISIBLE);
					}
					 else if (!gasEnabled && powerEnabled && !waterEnabled) {
						 sectionWaterRow.setVisibility(View.VISIBLE);
						 rowPower.setVisibility(View.VISIBLE);
						rowGas.setVisibility(View.VISIBLE);
						noteEdit.setVisibility(View.VISIBLE);
						rowAddress.setVisibility(View.VISIBLE);
						divider10.setVisibility(View.VISIBLE);
						divider1.setVisibility(View.VISIBLE);
						divider2.setVisibility(View.VISIBLE);
						divider3.setVisibility(View.VISIBLE);
						divider4.setVisibility(View.VISIBLE);
					}
					 else if (!gasEnabled && powerEnabled && waterEnabled) {
						 sectionWaterRow.setVisibility(View.VISIBLE);
						 rowPower.setVisibility(View.VISIBLE);
							rowGas.setVisibility(View.VISIBLE);
							noteEdit.setVisibility(View.VISIBLE);
							rowAddress.setVisibility(View.VISIBLE);
							divider10.setVisibility(View.VISIBLE);
							divider1.setVisibility(View.VISIBLE);
							divider2.setVisibility(View.VISIBLE);
							divider3.setVisibility(View.VISIBLE);
							divider4.setVisibility(View.VISIBLE);
							rowCity.setVisibility(View.VISIBLE);
							rowState.setVisibility(View.VISIBLE);
							rowZip.setVisibility(View.VISIBLE);
							rowCountry.setVisibility(View.VISIBLE);
							rowPhone.setVisibility(View.VISIBLE);
							sectionPowerRow.setVisibility(View.VISIBLE);
							divider5.setVisibility(View.VISIBLE);
							divider6.setVisibility(View.VISIBLE);
							divider7.setVisibility(View.VISIBLE);
							divider8.setVisibility(View.VISIBLE);
							divider9.setVisibility(View.VISIBLE);
					}
					 else if (gasEnabled && powerEnabled && !waterEnabled) {
						 sectionWaterRow.setVisibility(View.VISIBLE);
						 rowPower.setVisibility(View.VISIBLE);
							rowGas.setVisibility(View.VISIBLE);
							noteEdit.setVisibility(View.VISIBLE);
							rowAddress.setVisibility(View.VISIBLE);
							divider10.setVisibility(View.VISIBLE);
							divider1.setVisibility(View.VISIBLE);
							divider2.setVisibility(View.VISIBLE);
							divider3.setVisibility(View.VISIBLE);
							divider4.setVisibility(View.VISIBLE);
					}
					 else if (gasEnabled && !powerEnabled && waterEnabled) {
						 rowCity.setVisibility(View.VISIBLE);
							rowState.setVisibility(View.VISIBLE);
							rowZip.setVisibility(View.VISIBLE);
							rowCountry.setVisibility(View.VISIBLE);
							rowPhone.setVisibility(View.VISIBLE);
							sectionPowerRow.setVisibility(View.VISIBLE);
							divider5.setVisibility(View.VISIBLE);
							divider6.setVisibility(View.VISIBLE);
							divider7.setVisibility(View.VISIBLE);
							divider8.setVisibility(View.VISIBLE);
							divider9.setVisibility(View.VISIBLE);
					}
		

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	/**
	 * Records that the about-home screen has been visited, then opens the dashboard class chosen
	 * by SCMUtils; this activity is not finished here.
	 */
	public void goToNextScreen() {
		try {
			prefStorage.putBoolean(ScmAppSettings.utilities.getIsAboutHomeOpenedKey(), true);
			Intent i = new Intent(Myhome_Screen.this, SCMUtils.getDashboardClass(this));
			startActivity(i);
			ScmAppSettings.utilities.hideKeyboard(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onJsonError(JSONException exception, String requestType) {}

	/**
	 * Must run before any method that reads the view fields. divider10 and rowOwner are looked up
	 * by the same id, so showing one shows the other, and sectionWaterRow is bound twice to the
	 * same view.
	 */
	public void bindViews() {
		try{
		submitButton = (Button) findViewById(R.id.button_submit_aboutyourhome);
		saveLink = (TextView) findViewById(R.id.link_savecontinue);
		spinnerHomeValue = (Spinner) findViewById(R.id.spinnerhome_aboutyourhome);
		spinnerHomeType = (Spinner) findViewById(R.id.homespinner);
		editNote = (EditText) findViewById(R.id.editnote_aboutyourhome);
		editAccountNumber = (EditText) findViewById(R.id.editaccountnumberetext_aboutyourhome);
		editFirstName = (EditText) findViewById(R.id.editfirstnumeric_aboutyourhome);
		editLastName = (EditText) findViewById(R.id.editlastnumeric_aboutyourhome);
		editYear = (EditText) findViewById(R.id.edityearprim_aboutyourhome);
		editAddress1 = (EditText) findViewById(R.id.edittext1_aboutyourhome);
		editAddress2 = (EditText) findViewById(R.id.edittext2_aboutyourhome);

		editCity = (EditText) findViewById(R.id.texttownship_aboutyourhome);
		editState = (EditText) findViewById(R.id.editstate_aboutyourhome);
		editZip = (EditText) findViewById(R.id.editzip_aboutyourhome);
		checkOwner = (CheckBox) findViewById(R.id.checkbox_aboutyourhome);

		summaryAddress = (TextView) findViewById(R.id.myhomedetails_summaryaddress);
		summaryCity = (TextView) findViewById(R.id.myhomedetails_summarycity);

		backLink = (TextView) findViewById(R.id.link_back_about_home);
		layoutNormal = (LinearLayout) findViewById(R.id.layout_aboutyourhome_normal);
		layoutAlt = (LinearLayout) findViewById(R.id.layout_aboutyourhome_alt);
		rowWater = (LinearLayout) findViewById(R.id.viewswater);
		rowPower = (LinearLayout) findViewById(R.id.viewspower);
		rowGas = (LinearLayout) findViewById(R.id.viewsgas);
		rowAddress = (LinearLayout) findViewById(R.id.myaddress);
		rowCity = (LinearLayout) findViewById(R.id.viewcity);
		rowState = (LinearLayout) findViewById(R.id.viewstate);
		rowZip = (LinearLayout) findViewById(R.id.viewzip);
		rowCountry = (LinearLayout) findViewById(R.id.viewscountry);
		rowPhone = (LinearLayout)findViewById(R.id.contactarea);
		sectionWaterRow = (RelativeLayout) findViewById(R.id.rowWaternew);
		sectionPowerRow = (RelativeLayout)findViewById(R.id.rowPowernew);
		noteEdit = (RelativeLayout)findViewById(R.id.rownote);
		
		divider10 = (View)findViewById(R.id.viewdivider_rownew);
		divider1=(View)findViewById(R.id.viewdivider_water1);
		divider2=(View)findViewById(R.id.viewdivider_water);
		divider3=(View)findViewById(R.id.viewdivider_waterpower);
		divider4=(View)findViewById(R.id.viewdivirerode);
		divider5=(View)findViewById(R.id.viewdivider_city);
		divider6=(View)findViewById(R.id.viewdivider_state);
		divider7=(View)findViewById(R.id.viewdivider_border);
		divider8=(View)findViewById(R.id.viewdivider_zip);
		divider9=(View)findViewById(R.id.viewdivider_country);
		
		
		layoutHidden = (View)findViewById(R.id.borderlayout);
		detailSection = (LinearLayout) findViewById(R.id.detailSection);
		sectionExtra = (LinearLayout) findViewById(R.id.section_extra);
		sectionContact = (LinearLayout)findViewById(R.id.section_contact);
		sectionAddress = (LinearLayout)findViewById(R.id.section_address);
		homeTypeRow = (LinearLayout)findViewById(R.id.myhomeviews);
		homeTypeSpinnerRow = (LinearLayout)findViewById(R.id.myspinnerviews);
		sectionWaterRow = (RelativeLayout)findViewById(R.id.rowWaternew);
		
		switchDetail = (CustomSwitchButton) findViewById(R.id.switchButton4);
		switchPrimary = (CustomSwitchButton) findViewById(R.id.switchButton);
		switchAlternate = (CustomSwitchButton) findViewById(R.id.switchButton2);

		rowOwner = (View) findViewById(R.id.viewdivider_rownew);
		rowNoteHint = (View) findViewById(R.id.viewdivider_rownote);

		labelFirst = (TextView) findViewById(R.id.textSubTitlelabel_helppop_1);
		labelSecond = (TextView) findViewById(R.id.textSubTitlelabel_helppop_2);
		labelThird = (TextView) findViewById(R.id.textSubTitlelabel_helppop_3);
		labelFourth = (TextView) findViewById(R.id.textSubTitlelabel_helppop_4);
		labelFifth = (TextView) findViewById(R.id.textSubTitlelabel_helppop_5);
		labelSixth = (TextView) findViewById(R.id.textSubTitlelabel_helppop_6);
		closeButton = (TextView) findViewById(R.id.textSubTitlelabel_helppop_7);

		// All seven help labels are routed to this activity's onClick, which tells them apart by
		// view id.
		labelFirst.setOnClickListener(Myhome_Screen.this);
		labelSecond.setOnClickListener(Myhome_Screen.this);
		labelThird.setOnClickListener(Myhome_Screen.this);
		labelFourth.setOnClickListener(Myhome_Screen.this);
		labelFifth.setOnClickListener(Myhome_Screen.this);
		labelSixth.setOnClickListener(Myhome_Screen.this);
		closeButton.setOnClickListener(Myhome_Screen.this);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onError(String requestCode, String message) {}

	/**
	 * The progress dialog is always dismissed here; only the network-error code gets further
	 * handling.
	 */
	@Override
	public void onMessage(String errorCode, String errorMessage, int statusCode, ApiResponse response) {
		dismissProgressDialog();
		if (errorCode.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)) {
			postNetworkError(this);
		}
	}
	
	@Override
	public void onSuccess(ApiResponse response, String requestCode) {
		// A missing response, a missing request code or an unsuccessful result ends both flows
		// here. The server's error text is shown only when a response object exists.
		if (response == null || requestCode == null || !response.isSuccess()) {	
			dismissProgressDialog();
			if (response != null) {
				Utils.showUpdateAlert(this,response.getErrorMessage());
			}
			return;
		}

	
		// The SET_MY_HOME data is a JSON array string such as [{"Status":"1","Message":"..."}].
		// Only the first object is read. An empty string or empty array shows no dialog.
		if (requestCode.equals("SET_MY_HOME")) {
			try{
				String result=(String) response.getData();
				if(!(result.equalsIgnoreCase(""))){

					try {
						JSONArray jarry = new JSONArray(result);
						if(jarry.length()>0){
								String status = jarry.getJSONObject(0).getString("Status");
								String message = jarry.getJSONObject(0).getString("Message");

								// Status "1" shows the message with an OK button that goes on to
								// the dashboard in onboarding mode only; any other status shows
								// the same message with an OK button that only closes the dialog.
								if (status.equalsIgnoreCase("1")) {
									AlertDialog.Builder alert = new AlertDialog.Builder(this);
									alert.setTitle(getDbHelper().getConfigValue(getString(R.string.global_alerttitle), getLanguage()));
									alert.setMessage(message);
									alert.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.global_okbutton), getLanguage()), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											
											if (!fromMyAccount) {
											
												goToNextScreen();
											
											}
										}
									});
									alert.show();
								} else {
									AlertDialog.Builder alert = new AlertDialog.Builder(this);

									alert.setTitle(getDbHelper().getConfigValue(getString(R.string.global_alerttitle), getLanguage()));
									alert.setMessage(message);
									alert.setPositiveButton(getDbHelper().getConfigValue(getString(R.string.global_okbutton), getLanguage()), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();	
										}
									});
									alert.show();
								}
						}

						

					} catch (JSONException e) {
						e.printStackTrace();
					}


				}
				dismissProgressDialog();
			}
			catch(Exception e){
				e.printStackTrace();
			}

		}
		else if (requestCode.equals("GET_MY_HOME")) {
			// The parser supplies both lists, the home profiles and the home types, from one reply
			// string.
			String homeResult = (String) response.getData();
			if (homeResult != null) {
				HomePropertiesParser parser = new HomePropertiesParser();
				parser.parse(homeResult);
				homeItems = parser.getAccountDetails();
				homeTypes = parser.getHomeTypes();
				AppLog.debug("Myhome_Screen","home type"+homeTypes.size());
				// Labels are added in homeTypes order, so an adapter position is also an index
				// into homeTypes.
				for (int j = 0; j < homeTypes.size(); j++) {
					homeTypeLabels.add(((HomeType)homeTypes.get(j)).getName());
				}
				
				for(int i=0;i<homeItems.size();i++){
					homeNames.add(((HomeProfile)homeItems.get(i)).getAddress());
				}
				
			// getView forces black text on the spinner's closed view; the drop-down uses the
			// single-choice dialog layout.
			final ArrayAdapter homeAdapter = new ArrayAdapter(Myhome_Screen.this, android.R.layout.simple_spinner_item,
							homeTypeLabels) {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
							  TextView textView =(TextView) super.getView(position, convertView, parent);
							  textView.setTextColor(getResources().getColor(R.color.black_common));
							return textView;
							}
							};
						
							homeAdapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);

							spinnerHomeType.setAdapter(homeAdapter);
							
				
				// without any home, either leave the screen or tell the user
				if(homeNames.size()==0 && (SCMUtils.getStoredNumericSetting() == 1 || SCMUtils.getStoredNumericSetting() == 8)){
				     if(!(fromMyAccount)){
				    	 finish();
				    	goToNextScreen();
				     }else{
				    	 String ok=getDbHelper().getConfigValue(getString(R.string.global_okbutton), getLanguage());
					     Utils.showChoiceDialog(Myhome_Screen.this, getDbHelper().getConfigValue(getString(R.string.global_alerttitle), getLanguage()), getDbHelper().getConfigValue(getString(R.string.global_nohomespresent), getLanguage()),1,ok,"");
				     }
				     return;
				}
				// Once the home spinner reports its first selection, the listener from
				// setupSpinnerListeners fills the form from the first profile.
				final ArrayAdapter homeValueAdpter = new ArrayAdapter(Myhome_Screen.this, android.R.layout.simple_spinner_item,
						homeNames) {
						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
						  TextView textView =(TextView) super.getView(position, convertView, parent);
						  textView.setTextColor(getResources().getColor(R.color.black_common));
						return textView;
						}
						};
							homeValueAdpter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerHomeValue.setAdapter(homeValueAdpter);
				// Onboarding mode stops here; only My Account mode pre-fills from the stored
				// account and selects a home type.
				if (!fromMyAccount) {
					return;
				}

					// Each profile whose account number, read as a string, equals ownerName
					// (ignoring case) fills the form, so if several match the last one wins. Its
					// home type id is kept for the selection below.
					for (int j = 0; j < homeItems.size(); j++) {
						HomeProfile homeProfile = (HomeProfile) homeItems.get(j);
						if (ownerName.equalsIgnoreCase(""+ homeProfile.getAccountNumber())) {
							summaryAddress.setText(homeProfile.getUtilityAccountNumber());
							summaryCity.setText(homeProfile.getUtilityAccountNumber());
							editAccountNumber.setText(homeProfile.getNoOfResidents());
							editFirstName.setText(homeProfile.getAreaDefined());
							editLastName.setText(homeProfile.getFloors());
							editYear.setText(homeProfile.getYearBuilt());
							editAddress1.setText(homeProfile.getBathrooms());
							editAddress2.setText(homeProfile.getHighEfficiencyAppliances());
							editCity.setText(homeProfile.getLotSize());
							editState.setText(homeProfile.getLandscapeArea());
							editZip.setText(homeProfile.getSpecialLandscapeArea());
							editNote.setText(homeProfile.getSolarPanels());
							if (homeProfile.getElectricVehicle().equalsIgnoreCase("True")) {
								switchPrimary.setChecked(true);
								primaryFlag = "1";
							} else {
								switchPrimary.setChecked(false);
								primaryFlag = "0";
							}
							if (homeProfile.getSolarPanels().equalsIgnoreCase("True")) {
								switchDetail.setChecked(true);
								lastName = "1";
							} else {
								switchDetail.setChecked(false);
								lastName = "0";
							}
							if (homeProfile.getPool().equalsIgnoreCase("True")) {
								switchAlternate.setChecked(true);
								alternateFlag = "1";
							} else {
								switchAlternate.setChecked(false);
								alternateFlag = "0";
							}
							homeTypeId = homeProfile.getHomeType();
						}
					}
					// Finds the type whose id matches homeTypeId and selects it in the spinner by
					// name. The name comes from the same list that feeds the adapter, so
					// getPosition finds it.
					for (int i = 0; i < homeTypes.size(); i++) {
						
					
						if (homeTypeId
								.equalsIgnoreCase(""
										+ ((HomeType)homeTypes.get(i)).getId())) {

						String homeValue=	((HomeType)homeTypes.get(i)).getName();
								int pos=homeAdapter
						.getPosition(homeValue);
						spinnerHomeType.setSelection(pos);
						homeAdapter.notifyDataSetChanged();
						AppLog.debug("Myhome_Screen", "homevalue"+homeValue+", pos"+pos);
						
						}
						
					}
				
				}
				// Reached only when the reply data is null or the My Account path completes; the
				// return statements above leave this line.
				dismissProgressDialog();	
		}
	}

}
