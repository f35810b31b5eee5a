/*
 * Shows one smart-home appliance picked by an integer page number, lets the user edit its weekly
 * schedule and type-specific settings, and posts them back. onCreateView reads the number and
 * starts LoadDevicesTask. populateDevice turns its result into a shared detail layout with one
 * type panel shown, filled controls and wired listeners. Those listeners keep chosen options and
 * temperatures in int fields, and each time button marks an EditText that timePickerListener later
 * fills. Submit starts SaveDeviceTask, which packs views and fields into a ThermostatDisplay,
 * posts it and alerts on the reply's "Updated" flag; most views it reads are found only by
 * populateDevice.
 */
package smarthome.detail;

import app.fragment.BaseFragment;

import app.thermostat.ApplianceSchedule;
import app.thermostat.SmartHomeAppliance;
import app.thermostat.ThermostatDisplay;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import app.base.BaseActivity;
import app.util.AppLog;
import app.util.Utils;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.switch_button_helper.CustomSwitchButton;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import app.account3.WebServices;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener, but onClick reacts only to submitButton; every other button gets
 * an anonymous listener inside populateDevice. Device type numbers 1 to 9 choose the visible
 * panel, which fields are loaded and which save branch runs. The same numbering indexes
 * deviceNames and deviceLabelIds, so all four places have to agree when a type is added or
 * renumbered.
 */
public class SmartHomeDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Looks up localized message text by config key for the alerts after a save and for the
     * no-device case, always paired with userId as the second argument.
     */
    ScmDBHelper dbHelper;
    private GlobalAccess globalAccess;
    private TextView toolbarTitle;
    private TextView backLabel;
    private Button submitButton;
    private RelativeLayout contentContainer;
    private TextView headerText;
    private TextView titleText;
    private Button applianceNameButton;
    private TextView nameText;
    private CustomSwitchButton powerSwitch;
    private CheckBox mondayCheck;
    private EditText mondayStartEdit;
    private EditText mondayEndEdit;
    private Button mondayTimeButton;
    private Button mondayEndButton;
    private CheckBox tuesdayCheck;
    private EditText tuesdayStartEdit;
    private EditText tuesdayEndEdit;
    private Button tuesdayTimeButton;
    private Button tuesdayEndButton;
    private CheckBox wednesdayCheck;
    private EditText wednesdayStartEdit;
    private EditText wednesdayEndEdit;
    private Button wednesdayTimeButton;
    private Button wednesdayEndButton;
    private CheckBox thursdayCheck;
    private EditText thursdayStartEdit;
    private EditText thursdayEndEdit;
    private Button thursdayTimeButton;
    private Button thursdayEndButton;
    private CheckBox fridayCheck;
    private EditText fridayStartEdit;
    private EditText fridayEndEdit;
    private Button fridayTimeButton;
    private Button fridayEndButton;
    private CheckBox saturdayCheck;
    private EditText saturdayStartEdit;
    private EditText saturdayEndEdit;
    private Button saturdayTimeButton;
    private Button saturdayEndButton;
    private CheckBox sundayCheck;
    private EditText sundayStartEdit;
    private EditText sundayEndEdit;
    private Button sundayTimeButton;
    private Button sundayEndButton;
    private RadioGroup dishwasherGroup;
    private RadioButton dishwasherRadio1;
    private RadioButton dishwasherRadio2;
    private RadioButton dishwasherRadio3;
    private EditText lightingBrightnessEdit;
    private SeekBar lightingBrightnessSeek;
    private EditText centralAirTempEdit;
    private EditText centralAirTargetEdit;
    private SeekBar centralAirTargetSeek;
    private RadioGroup centralAirGroup;
    private RadioButton centralAirRadio1;
    private RadioButton centralAirRadio2;
    private RadioButton televisionRadio1;
    private RadioButton televisionRadio2;
    private RadioButton televisionRadio3;
    private RadioGroup televisionGroup;
    private CustomSwitchButton refrigeratorDoorSwitch;
    private RadioButton refrigeratorRadio1;
    private RadioButton refrigeratorRadio2;
    private RadioButton refrigeratorRadio3;
    private EditText freezerTempEdit;
    private EditText fridgeTempEdit;
    private EditText refrigeratorNoteEdit;
    private SeekBar freezerTempSeek;
    private SeekBar fridgeTempSeek;
    private RadioGroup refrigeratorGroup;
    private RadioButton washerDrumRadio1;
    private RadioButton washerDrumRadio2;
    private RadioButton washerDrumRadio3;
    private RadioButton washerSpinRadio1;
    private RadioButton washerSpinRadio2;
    private RadioButton washerSpinRadio3;
    private RadioGroup washerDrumGroup;
    private RadioGroup washerSpinGroup;
    private CustomSwitchButton jacuzziSwitchA;
    private CustomSwitchButton jacuzziSwitchB;
    private EditText jacuzziTempEdit;
    private SeekBar jacuzziTempSeek;
    private RadioButton dryerRadio1;
    private RadioButton dryerRadio2;
    private RadioButton dryerRadio3;
    private RadioGroup dryerGroup;
    private RadioButton dryerSecondRadio1;
    private RadioButton dryerSecondRadio2;
    private RadioButton dryerSecondRadio3;
    private RadioGroup dryerSecondGroup;
    private EditText waterHeaterTempEdit;
    private SeekBar waterHeaterTempSeek;
    private RadioButton waterHeaterRadio1;
    private RadioButton waterHeaterRadio2;
    private RadioButton waterHeaterRadio3;
    private RadioGroup waterHeaterGroup;
    private LinearLayout optionsPanel;
    private View topDivider;
    private View bottomDivider;
    private LinearLayout refrigeratorPanel;
    private RelativeLayout refrigeratorSwitchRow;
    private RelativeLayout lightingLayout;
    private RelativeLayout dishwasherLayout;
    private RelativeLayout centralAirLayout;
    private RelativeLayout televisionLayout;
    private RelativeLayout refrigeratorLayout;
    private RelativeLayout washerLayout;
    private RelativeLayout jacuzziLayout;
    private RelativeLayout dryerLayout;
    private RelativeLayout waterHeaterLayout;
    /**
     * Device type 1..9 read from the "hanpageno" argument; it stays 0 when no arguments are
     * passed. It goes to both web calls and decides, in the save step, whether end times and the
     * power switch are read.
     */
    private int hanPageNumber = 0;
    /**
     * Indexed directly by device type, so slot 0 is blank and types 1..9 line up with their names;
     * populateDevice uses it for both the toolbar title and the panel title.
     */
    private String[] deviceNames = {"", "Dishwasher", "Lighting", "Central Air System", "Television", "Refrigerator", "Washing Machine", "Jacuzzi", "Dryer", "Water Heater"};
    /**
     * Parallel to deviceNames; slot 0 holds 0, which names no string resource, so getString fails
     * for type 0 in populateDevice.
     */
    private Integer[] deviceLabelIds = {0, R.string.scm_dishwasher_text, R.string.scm_lighting_text, R.string.scm_central_air_system, R.string.scm_television, R.string.scm_refrigerator, R.string.scm_washing_machine, R.string.scm_jacuzzi, R.string.scm_dryer, R.string.scm_water_heater};
    EditText deviceValueEdit;
    /**
     * Holds the preference stored under the language-code key; dbHelper.getConfigValue takes it to
     * pick which text a config key returns.
     */
    String userId;
    /**
     * Shared by the dishwasher (type 1) and television (type 4) radios: 0 until the load or a tap
     * sets 1..3. The save step sends it as the label for type 1 and as the text for type 4, so
     * both types must keep using the same three values.
     */
    private int selectedModeOption = 0;
    /**
     * The detail layout added into contentContainer; populateDevice replaces it on each call and
     * looks up every device control inside it.
     */
    private View inflatedView = null;
    private LayoutInflater layoutInflater = null;
    /**
     * Copy of the type passed to populateDevice; it, not hanPageNumber, picks which values the
     * save step packs. Both hold the same number once a load has finished, because LoadDevicesTask
     * calls populateDevice with hanPageNumber.
     */
    private int deviceTypeIndex = 0;
    /**
     * Key of the first fetched appliance, sent back unchanged with the update; it stays "" when
     * the list is empty.
     */
    private String deviceKey = "";
    private String extraText = "";
    /**
     * This and the next five option fields follow one rule: 0 until a loaded string "1", "2" or
     * "3" or a radio tap sets them to 1..3, and the number is sent as a string.
     */
    private int washerDrumOption = 0;
    private int washerSpinOption = 0;
    private int dryerOption = 0;
    private int dryerSecondOption = 0;
    private int waterHeaterOption = 0;
    private int refrigeratorOption = 0;
    /**
     * Temperature in ℉: the raw loaded value, or 50..80 once the slider moves (progress 0..30 plus
     * 50). The save step sends it as the humidity of type 7.
     */
    private int jacuzziTemp = 0;
    /**
     * Shorter screen side in density-independent pixels, computed in onCreateView from the default
     * display's metrics.
     */
    private float screenSizeDp = 0f;
    /**
     * Brightness percent 0..100 from the load or the slider, sent as the status of type 2.
     */
    private int lightingBrightness = 0;
    /**
     * 1 or 2 from the central-air radios, 0 when neither was loaded or tapped; sent as the footer
     * of type 3.
     */
    private int centralAirMode = 0;
    /**
     * Seek-bar progress (0..40, degrees plus 20): the value read at load plus 20, then the slider's.
     * The save step subtracts 20 in every case, so the untouched default 20 is sent as 0.
     */
    private int freezerTemp = 20;
    /**
     * Same scheme as freezerTemp: progress 0..40 from the load or the slider, or the default 20,
     * which is sent as 0.
     */
    private int fridgeTemp = 20;
    /**
     * 1 when the door switch is on at save time, else 0; computed only in the type 5 branch of the
     * save step, never by a listener.
     */
    private int refrigeratorDoor = 0;
    /**
     * Like refrigeratorDoor, these two are recomputed from the jacuzzi switches only inside the
     * type 7 save branch; switch A goes out as the summary and switch B as the detail.
     */
    private int jacuzziSwitchAState = 0;
    private int jacuzziSwitchBState = 0;
    /**
     * Water heater temperature in ℉: the raw loaded value, or progress plus 50 once its slider
     * moves; sent as the footer of type 9.
     */
    private int waterHeaterTemp = 0;
    /**
     * Central-air target in ℉: the raw loaded value, or 50..80 from the slider; sent as the
     * humidity of type 3.
     */
    private int centralAirTarget = 0;
    /**
     * Raw ApplianceSchedule list of the first appliance; each entry fills the row of the day it
     * names.
     */
    private ArrayList scheduleList = new ArrayList();
    /**
     * The start or end EditText whose time button was tapped last; updateTimeText writes the
     * picked time there and does nothing while it is null.
     */
    private View activeEditView;
    /**
     * "AM" or "PM", set by timePickerListener together with the 12-hour hour value and appended by
     * updateTimeText.
     */
    private String ampmSuffix = "";
    /**
     * hour and minute are shared state: createTimePickerDialog seeds them with the current time to
     * open the picker, timePickerListener overwrites them with the choice, and updateTimeText
     * reads them.
     */
    private int hour;
    private int minute;
    /**
     * Power switch as 1 or 0; it is not refreshed for pages 5 and 9, which hide the switch and
     * whose save branches never send it.
     */
    private int switchState;

    /**
     * Supplies the account number, login token and user id for both web calls, and the
     * language-code value kept in userId.
     */
    SharedprefStorage preferences = null;

    // Converts the picked 24-hour time to a 12-hour value with an AM/PM suffix.
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            try {
                hour = hourOfDay;
                minute = minuteOfHour;
                // Examples: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 with PM, and 9 stays 9
                // with AM; minutes pass through unchanged.
                if (hour > 12) {
                    hour -= 12;
                    ampmSuffix = "PM";
                } else if (hour == 0) {
                    hour += 12;
                    ampmSuffix = "AM";
                } else if (hour == 12) {
                    ampmSuffix = "PM";
                } else {
                    ampmSuffix = "AM";
                }
                // Runs last because updateTimeText reads hour, minute and ampmSuffix from the
                // fields just set.
                SmartHomeDetailFragment.this.updateTimeText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Inflates the root layout, gets the application-wide helpers, reads the page number and, when
     * a network is available, starts LoadDevicesTask. Each stage has its own try block, so a
     * failure in one is printed and the next still runs. The method always returns the inflated
     * root, even when the load never starts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootLayout = (ViewGroup) inflater.inflate(R.layout.fragment_smarthomedetailsnew, container, false);

        try {
            // The application context is cast to GlobalAccess, so the app's Application class has
            // to be of that type or this stage fails and is printed.
            globalAccess = (GlobalAccess) getActivity().getApplicationContext();
            preferences = SharedprefStorage.getInstance(getActivity());
            // Both helpers are obtained through getInstance with the activity, so every fragment
            // gets the same shared objects.
            dbHelper = ScmDBHelper.getInstance(getActivity());
            userId = preferences.getValue(ScmAppSettings.utilities.getLanguageCodeKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // toolbarTitle and backLabel are looked up in the activity's layout, not in
            // rootLayout, so they exist only if the hosting activity provides those ids.
            toolbarTitle = (TextView) getActivity().findViewById(R.id.toolbarTitle);
            backLabel = (TextView) getActivity().findViewById(R.id.title_text);
            submitButton = (Button) rootLayout.findViewById(R.id.submit_button);
            // The fragment itself handles the tap; onClick compares the clicked view against this
            // field.
            submitButton.setOnClickListener(this);
            contentContainer = (RelativeLayout) rootLayout.findViewById(R.id.content_panel);
            deviceValueEdit = (EditText) rootLayout.findViewById(getDeviceValueEditId());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Example: 1080 × 1920 pixels at density 3.0 gives 360 × 640 dp, so screenSizeDp
            // becomes 360.
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int widthPixels = metrics.widthPixels;
            int heightPixels = metrics.heightPixels;
            float scaleFactor = metrics.density;
            float widthDp = (float) widthPixels / scaleFactor;
            float heightDp = (float) heightPixels / scaleFactor;
            screenSizeDp = Math.min(widthDp, heightDp);
            layoutInflater = LayoutInflater.from(getActivity());
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Bundle.getInt returns 0 for a missing key, which leaves the page number at 0.
                hanPageNumber = bundle.getInt("hanpageno");
                AppLog.debug("SmartHomeDetail_Fragment", "idvalue :" + hanPageNumber);
            }
            // Without a network only the error is posted; populateDevice never runs, so the day
            // fields and type controls stay unresolved.
            if (Utils.isNetworkConnected(getActivity())) {
                LoadDevicesTask loadDevicesTask = new LoadDevicesTask();
                // The context has to be set before execute because onPreExecute uses it to show
                // the loading dialog.
                loadDevicesTask.context = getActivity();
                // The page number travels as a one-element String array and fetchDevices parses it
                // back with Integer.parseInt.
                loadDevicesTask.execute(new String[]{hanPageNumber + ""});
            } else {
                ((BaseActivity) getActivity()).postNetworkError(getActivity());
            }
            // The label belongs to the activity, so setting this listener replaces any listener
            // set on it before.
            backLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (SmartHomeDetailFragment.this.canNavigateBack()) {
                        getActivity().onBackPressed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootLayout;
    }

    /** The layout has no separate device-value field, so deviceValueEdit stays null. */
    private int getDeviceValueEditId() {
        return View.NO_ID;
    }

    /** The back label belongs to the activity: it navigates only while this fragment is shown. */
    private boolean canNavigateBack() {
        return isAdded() && isVisible();
    }

    /**
     * Each tap on submitButton starts its own SaveDeviceTask, so two taps send two updates; any
     * other view passed here is ignored.
     */
    @Override
    public void onClick(View clickedView) {
        try {
            if (clickedView == submitButton) {

                SaveDeviceTask saveDeviceTask = new SaveDeviceTask();
                saveDeviceTask.context = getActivity();
                // No parameters are needed, since sendDeviceUpdate reads the views and fields
                // directly.
                saveDeviceTask.execute(new String[0]);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask: doInBackground and onPostExecute(Object) only cast and forward to the
     * String-typed methods. The server reply is kept in responseJson, not in the returned result,
     * which stays "".
     */
    private class SaveDeviceTask extends AsyncTask {
        String result = "";
        String responseJson = "";
        Context context;


        /**
         * Builds three comma-joined strings, always Monday first and Sunday last: captionBuilder
         * holds start times, modeBuilder end times and subtitleBuilder a 1 or 0 per day checkbox.
         * The type branch then copies them and the type's own values into a ThermostatDisplay,
         * which is posted with the account data. It runs in doInBackground, so the view texts are
         * read off the UI thread.
         */
        protected String sendDeviceUpdate(String... parameters) {
            try {

                StringBuilder subtitleBuilder = new StringBuilder();
                StringBuilder captionBuilder = new StringBuilder();
                StringBuilder modeBuilder = new StringBuilder();
                // Seven values and six commas; blank fields stay empty, so a schedule with only
                // Monday set to 08:00 AM reads "08:00 AM,,,,,,".
                captionBuilder.append(mondayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(tuesdayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(wednesdayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(thursdayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(fridayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(saturdayStartEdit.getText().toString());
                captionBuilder.append(",");
                captionBuilder.append(sundayStartEdit.getText().toString());

                // The same four types for which populateDevice loads end times and shows
                // optionsPanel; for the others modeBuilder stays "", and their branches never call
                // setMode.
                if (hanPageNumber == 2 || hanPageNumber == 3 || hanPageNumber == 4 || hanPageNumber == 7) {
                    modeBuilder.append(mondayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(tuesdayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(wednesdayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(thursdayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(fridayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(saturdayEndEdit.getText().toString());
                    modeBuilder.append(",");
                    modeBuilder.append(sundayEndEdit.getText().toString());
                }

                // Pages 5 and 9 hide the power switch, so switchState keeps its earlier value;
                // their branches do not send it.
                if (hanPageNumber != 5 && hanPageNumber != 9) {
                    if (powerSwitch.isChecked()) {
                        switchState = 1;
                    } else {
                        switchState = 0;
                    }
                }
                // Example: Monday and Friday checked gives "1,0,0,0,1,0,0"; only the Sunday entry
                // has no trailing comma.
                if (mondayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (tuesdayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (wednesdayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (thursdayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (fridayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (saturdayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                    subtitleBuilder.append(",");
                } else {
                    subtitleBuilder.append(0);
                    subtitleBuilder.append(",");
                }
                if (sundayCheck.isChecked()) {
                    subtitleBuilder.append(1);
                } else {
                    subtitleBuilder.append(0);
                }


                ThermostatDisplay thermostatDisplay = new ThermostatDisplay();
                // Each type fills its own set of setters and the others are not called; type 1
                // sends the dishwasher option as the label along with the day flags, start times
                // and power state.
                if (deviceTypeIndex == 1) {
                    thermostatDisplay.setLabel(selectedModeOption + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setValue(switchState + "");
                } else if (deviceTypeIndex == 2) {
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setMode(modeBuilder.toString());
                    thermostatDisplay.setStatus(lightingBrightness + "");
                    thermostatDisplay.setValue(switchState + "");

                } else if (deviceTypeIndex == 3) {
                    // The field shows the loaded temperature with "℉" appended, so dropping the
                    // last character sends the bare number: "72℉" becomes "72". A loaded empty
                    // value has no suffix and is sent as "".
                    String targetTemp = centralAirTempEdit.getText().toString();
                    if (!targetTemp.equalsIgnoreCase("")) {
                        thermostatDisplay.setUnit(targetTemp.substring(0, targetTemp.length() - 1));
                    } else {
                        thermostatDisplay.setUnit("");
                    }
                    // Mode 1 or 2 goes out as the footer and the target temperature as the
                    // humidity, next to the schedule strings and power state.
                    thermostatDisplay.setFooter(centralAirMode + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setMode(modeBuilder.toString());
                    thermostatDisplay.setHumidity(centralAirTarget + "");
                    thermostatDisplay.setValue(switchState + "");
                } else if (deviceTypeIndex == 4) {
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setMode(modeBuilder.toString());
                    thermostatDisplay.setValue(switchState + "");
                    thermostatDisplay.setText(selectedModeOption + "");
                    AppLog.debug("SmartHomeDetail_Fragment", "ON time Values>>>>>>>>" + captionBuilder.toString());
                } else if (deviceTypeIndex == 5) {
                    // The door state is read from the switch only now, at save time.
                    if (refrigeratorDoorSwitch.isChecked()) {
                        refrigeratorDoor = 1;
                    } else {
                        refrigeratorDoor = 0;
                    }
                    // Both values are progress minus 20: a fridge slider at 24 sends heading "4",
                    // a freezer slider at 2 sends note "-18".
                    AppLog.debug("SmartHomeDetail_Fragment", "refrigerator_freezer :" + (fridgeTemp - 20));
                    AppLog.debug("SmartHomeDetail_Fragment", "refrigerator_fridge :" + (freezerTemp - 20));
                    thermostatDisplay.setHeading((fridgeTemp - 20) + "");
                    thermostatDisplay.setNote((freezerTemp - 20) + "");
                    thermostatDisplay.setHint(refrigeratorOption + "");
                    thermostatDisplay.setCode(refrigeratorDoor + "");
                    // The free-text field is sent as typed, without trimming.
                    thermostatDisplay.setExtra(refrigeratorNoteEdit.getText().toString());
                } else if (deviceTypeIndex == 6) {
                    // Washer drum option goes out as the footer and spin option as the temp text,
                    // with day flags, start times and power state but no end times.
                    thermostatDisplay.setFooter(washerDrumOption + "");
                    thermostatDisplay.setTempText(washerSpinOption + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setValue(switchState + "");
                    AppLog.debug("SmartHomeDetail_Fragment", "ON time Values>>>>>>>>" + captionBuilder.toString());
                } else if (deviceTypeIndex == 7) {
                    // The switches are read here, as for the door, and sent with jacuzziTemp as
                    // the humidity and the full schedule including end times.
                    if (jacuzziSwitchA.isChecked()) {
                        jacuzziSwitchAState = 1;
                    } else {
                        jacuzziSwitchAState = 0;
                    }
                    if (jacuzziSwitchB.isChecked()) {
                        jacuzziSwitchBState = 1;
                    } else {
                        jacuzziSwitchBState = 0;
                    }
                    thermostatDisplay.setHumidity(jacuzziTemp + "");
                    thermostatDisplay.setDetail(jacuzziSwitchBState + "");
                    thermostatDisplay.setSummary(jacuzziSwitchAState + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setMode(modeBuilder.toString());
                    thermostatDisplay.setValue(switchState + "");

                } else if (deviceTypeIndex == 8) {
                    // Same slots as the washer: first dryer option as footer, second as temp text.
                    thermostatDisplay.setFooter(dryerOption + "");
                    thermostatDisplay.setTempText(dryerSecondOption + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                    thermostatDisplay.setValue(switchState + "");
                    AppLog.debug("SmartHomeDetail_Fragment", "ON time Values>>>>>>>>" + captionBuilder.toString());
                } else if (deviceTypeIndex == 9) {
                    // Type 9 sends its temperature as the footer and its mode as the temp text,
                    // but no power value and no end times.
                    thermostatDisplay.setFooter(waterHeaterTemp + "");
                    thermostatDisplay.setTempText(waterHeaterOption + "");
                    thermostatDisplay.setSubtitle(subtitleBuilder.toString());
                    thermostatDisplay.setCaption(captionBuilder.toString());
                }
                // The reply string is stored for onPostExecute. If any step above throws,
                // responseJson stays "" and the JSON parse in onPostExecute fails, so only the
                // loading dialog closes and no alert appears.
                responseJson = WebServices.setSmartHomeAppliance(preferences.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()), hanPageNumber,
                        deviceKey, thermostatDisplay,
                        nameText.getText().toString(),
                        preferences.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                        preferences.getValue(ScmAppSettings.utilities.getUserIdKey()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Expects a JSON array whose first object has "Updated"; "1" shows the success text, any
         * other value (a missing key gives "" from optString) shows the failure text. An empty
         * array makes optJSONObject return null and ends in the empty catch.
         */
        protected void onPostExecute(String parameter) {
            super.onPostExecute(parameter);
            try {
                LoadingDialog.hideLoading();
                JSONArray jsonarray = new JSONArray(this.responseJson);
                JSONObject jsonObject = jsonarray.optJSONObject(0);

                String resultStatus = jsonObject.optString("Updated");
                if (resultStatus.equalsIgnoreCase("1")) {
                    // Both alert texts come from dbHelper by config key and userId; the title and
                    // button label are fixed strings here.
                    ScmAppSettings.utilities.showAlertDialog(SmartHomeDetailFragment.this.getActivity(), "Message", dbHelper.getConfigValue(getString(R.string.thermostat_update_success_key), userId), 1, "OK", "");
                } else {
                    ScmAppSettings.utilities.showAlertDialog(SmartHomeDetailFragment.this.getActivity(), "Message", dbHelper.getConfigValue(getString(R.string.could_not_perform_thermostat_action_key), userId), 1, "OK", "");
                }
            } catch (Exception sendException) {
            }
        }

        @Override
        protected Object doInBackground(Object[] parameters) {
            return sendDeviceUpdate((String[]) parameters);
        }

        @Override
        protected void onPostExecute(Object parameter) {
            onPostExecute((String) parameter);
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }
    }

    /**
     * Fetches the appliance list for one page number in the background and hands it to
     * populateDevice on the UI thread; the list travels in the devices field, not in the return
     * value.
     */
    private class LoadDevicesTask extends AsyncTask {
        /**
         * Starts empty so that a fetch that throws NumberFormatException still reaches
         * populateDevice as an empty list, which shows the no-device alert.
         */
        ArrayList devices = new ArrayList();
        Context context;

        protected String fetchDevices(String... parameters) {
            try {
                // Only NumberFormatException is caught here; in that case devices keeps its empty
                // list.
                String pageNumberString = parameters[0];
                devices = WebServices.getSmartHomeAppliances(preferences.getValue(ScmAppSettings.utilities.getAccountNumberPrefKey()),
                        Integer.parseInt(pageNumberString),
                        preferences.getValue(ScmAppSettings.utilities.getLoginTokenKey()),
                        preferences.getValue(ScmAppSettings.utilities.getUserIdKey()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Hides the loading dialog before populating and swallows anything populateDevice throws,
         * so a failed fill leaves a partly filled screen with no message.
         */
        protected void onPostExecute(String parameter) {
            super.onPostExecute(parameter);
            try {
                LoadingDialog.hideLoading();
                SmartHomeDetailFragment.this.populateDevice(devices, hanPageNumber);
            } catch (Exception loadException) {
            }
        }

        @Override
        protected Object doInBackground(Object[] parameters) {
            return fetchDevices((String[]) parameters);
        }

        @Override
        protected void onPostExecute(Object parameter) {
            onPostExecute((String) parameter);
        }

        @Override
        protected void onPreExecute() {
            LoadingDialog.showLoading(context);
        }
    }

    /**
     * Reformats an "H:m" string to zero-padded "hh:mm" with Locale.US. updateTimeText passes the
     * already converted 12-hour value, so hour 9 and minute 5 give "09:05", and hour 12 with
     * minute 0 gives "12:00".
     */
    public String formatTime(StringBuilder timeString) {
        String inputTime = timeString.toString();
        String formattedTime = "";
        try {
            DateFormat inputFormat = new SimpleDateFormat("HH:mm", Locale.US);
            Date date = null;
            try {
                date = inputFormat.parse(inputTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            AppLog.debug("SmartHomeDetail_Fragment", "intial date format : " + date);
            formattedTime = new SimpleDateFormat("hh:mm", Locale.US).format(date);
            AppLog.debug("SmartHomeDetail_Fragment", "after date format : " + new SimpleDateFormat("hh:mm", Locale.US).format(date));
        } catch (android.net.ParseException e) {
            e.printStackTrace();
        }
        return formattedTime;
    }

    /**
     * Builds the screen for one device type from the fetched list in stages, each with its own
     * try: inflate and find shared views, show the type panel, find schedule views, set
     * visibility, find type controls, then fill values and wire listeners. Only the first
     * appliance in the list is used. The last stage catches only resource and number errors, so a
     * missing or unparseable value stops the fill there and skips any listeners not yet set.
     */
    public void populateDevice(ArrayList deviceList, int deviceType) {
        try {
            toolbarTitle.setText(deviceNames[deviceType]);
            deviceTypeIndex = deviceType;
            // Clearing first makes a repeat call replace the detail layout instead of stacking a
            // second one.
            contentContainer.removeAllViews();
            // Inflated without a parent and then added, so the XML root's layout attributes are
            // dropped and addView supplies default layout params.
            inflatedView = layoutInflater.inflate(R.layout.include_smarthomedevicedetails, (ViewGroup) null, false);
            contentContainer.addView(inflatedView);
            topDivider = (View) inflatedView.findViewById(R.id.top_divider_view);
            bottomDivider = (View) inflatedView.findViewById(R.id.bottom_divider_view);
            // All nine panels are found, but this method only ever makes one visible and hides
            // none, so the others keep whatever visibility the layout gives them.
            lightingLayout = (RelativeLayout) inflatedView.findViewById(R.id.lighting_panel);
            dishwasherLayout = (RelativeLayout) inflatedView.findViewById(R.id.dishwasher_panel);
            centralAirLayout = (RelativeLayout) inflatedView.findViewById(R.id.centralair_panel);
            televisionLayout = (RelativeLayout) inflatedView.findViewById(R.id.television_panel);
            refrigeratorLayout = (RelativeLayout) inflatedView.findViewById(R.id.refrigerator_panel);
            washerLayout = (RelativeLayout) inflatedView.findViewById(R.id.washer_panel);
            jacuzziLayout = (RelativeLayout) inflatedView.findViewById(R.id.jacuzzi_panel);
            dryerLayout = (RelativeLayout) inflatedView.findViewById(R.id.dryer_panel);
            waterHeaterLayout = (RelativeLayout) inflatedView.findViewById(R.id.waterheater_panel);
            mondayTimeButton = (Button) inflatedView.findViewById(R.id.monday_start_button);
            tuesdayTimeButton = (Button) inflatedView.findViewById(R.id.tuesday_start_button);
            wednesdayTimeButton = (Button) inflatedView.findViewById(R.id.wednesday_start_button);
            thursdayTimeButton = (Button) inflatedView.findViewById(R.id.thursday_start_button);
            fridayTimeButton = (Button) inflatedView.findViewById(R.id.friday_start_button);
            saturdayTimeButton = (Button) inflatedView.findViewById(R.id.saturday_start_button);
            sundayTimeButton = (Button) inflatedView.findViewById(R.id.sunday_start_button);
            mondayEndButton = (Button) inflatedView.findViewById(R.id.monday_end_button);
            tuesdayEndButton = (Button) inflatedView.findViewById(R.id.tuesday_end_button);
            wednesdayEndButton = (Button) inflatedView.findViewById(R.id.wednesday_end_button);
            thursdayEndButton = (Button) inflatedView.findViewById(R.id.thursday_end_button);
            fridayEndButton = (Button) inflatedView.findViewById(R.id.friday_end_button);
            saturdayEndButton = (Button) inflatedView.findViewById(R.id.saturday_end_button);
            sundayEndButton = (Button) inflatedView.findViewById(R.id.sunday_end_button);
            optionsPanel = (LinearLayout) inflatedView.findViewById(R.id.option_panel);
        } catch (Exception deviceViewsException) {
            deviceViewsException.printStackTrace();
        }
        try {
            // A type outside 1..9 matches no branch and shows no panel.
            if (deviceType == 1) {
                dishwasherLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 2) {
                lightingLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 3) {
                centralAirLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 4) {
                televisionLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 5) {
                refrigeratorLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 6) {
                washerLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 7) {
                jacuzziLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 8) {
                dryerLayout.setVisibility(View.VISIBLE);
            } else if (deviceType == 9) {
                waterHeaterLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception layoutException) {
            layoutException.printStackTrace();
        }
        try {
            // From here on the views are looked up in inflatedView, so each call binds the fields
            // to the newly inflated layout.
            powerSwitch = (CustomSwitchButton) inflatedView.findViewById(R.id.device_switch);
            nameText = (TextView) inflatedView.findViewById(R.id.signin_error_text);
            titleText = (TextView) inflatedView.findViewById(R.id.device_title_text);
            applianceNameButton = (Button) inflatedView.findViewById(R.id.appliance_name_text);
            headerText = (TextView) inflatedView.findViewById(R.id.header_text14);
            // The submit button is made visible only once a detail layout exists for the save step
            // to read from.
            submitButton.setVisibility(View.VISIBLE);
            mondayCheck = (CheckBox) inflatedView.findViewById(R.id.monday_check);
            tuesdayCheck = (CheckBox) inflatedView.findViewById(R.id.tuesday_check);
            wednesdayCheck = (CheckBox) inflatedView.findViewById(R.id.wednesday_check);
            thursdayCheck = (CheckBox) inflatedView.findViewById(R.id.thursday_check);
            fridayCheck = (CheckBox) inflatedView.findViewById(R.id.friday_check);
            saturdayCheck = (CheckBox) inflatedView.findViewById(R.id.saturday_check);
            sundayCheck = (CheckBox) inflatedView.findViewById(R.id.sunday_check);
            mondayStartEdit = (EditText) inflatedView.findViewById(R.id.monday_start_text);
            tuesdayStartEdit = (EditText) inflatedView.findViewById(R.id.tuesday_start_text);
            wednesdayStartEdit = (EditText) inflatedView.findViewById(R.id.wednesday_start_text);
            thursdayStartEdit = (EditText) inflatedView.findViewById(R.id.thursday_start_text);
            fridayStartEdit = (EditText) inflatedView.findViewById(R.id.friday_start_text);
            saturdayStartEdit = (EditText) inflatedView.findViewById(R.id.saturday_start_text);
            sundayStartEdit = (EditText) inflatedView.findViewById(R.id.sunday_start_text);
            mondayEndEdit = (EditText) inflatedView.findViewById(R.id.monday_end_text);
            tuesdayEndEdit = (EditText) inflatedView.findViewById(R.id.tuesday_end_text);
            wednesdayEndEdit = (EditText) inflatedView.findViewById(R.id.wednesday_end_text);
            thursdayEndEdit = (EditText) inflatedView.findViewById(R.id.thursday_end_text);
            fridayEndEdit = (EditText) inflatedView.findViewById(R.id.friday_end_text);
            saturdayEndEdit = (EditText) inflatedView.findViewById(R.id.saturday_end_text);
            sundayEndEdit = (EditText) inflatedView.findViewById(R.id.sunday_end_text);
            refrigeratorPanel = (LinearLayout) inflatedView.findViewById(R.id.refrigerator_layout);
            refrigeratorSwitchRow = (RelativeLayout) inflatedView.findViewById(R.id.switch_panel);
        } catch (Exception viewsException) {
            viewsException.printStackTrace();
        }
        try {
            // Only the four types that also load and send end times get the options panel.
            if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                optionsPanel.setVisibility(View.VISIBLE);
            }
            // The refrigerator hides the switch row and top divider and shows its own panel and
            // bottom divider instead.
            if (deviceType == 5) {
                refrigeratorSwitchRow.setVisibility(View.GONE);
                topDivider.setVisibility(View.GONE);
                bottomDivider.setVisibility(View.VISIBLE);
                refrigeratorPanel.setVisibility(View.VISIBLE);
            }
            // Types 5 and 9 have no power switch, matching the save step, which skips reading it
            // for those pages.
            if (deviceType == 5 || deviceType == 9) {
                powerSwitch.setVisibility(View.GONE);
            }
        } catch (Exception visibilityException) {
            visibilityException.printStackTrace();
        }
        try {
            // Controls for every type are looked up whatever deviceType is; findViewById returns
            // null for an id the layout lacks, which matters only in the branch that uses that
            // control.
            dishwasherGroup = (RadioGroup) inflatedView.findViewById(R.id.dishwasher_radiogroup);
            dishwasherRadio1 = (RadioButton) inflatedView.findViewById(R.id.dishwasher_radio1);
            dishwasherRadio2 = (RadioButton) inflatedView.findViewById(R.id.dishwasher_radio2);
            dishwasherRadio3 = (RadioButton) inflatedView.findViewById(R.id.dishwasher_radio3);
            lightingBrightnessEdit = (EditText) inflatedView.findViewById(R.id.lighting_brightness_text);
            lightingBrightnessSeek = (SeekBar) inflatedView.findViewById(R.id.lighting_brightness_seekbar);
            centralAirTempEdit = (EditText) inflatedView.findViewById(R.id.centralair_temperature_text);
            centralAirTargetEdit = (EditText) inflatedView.findViewById(R.id.centralair_target_text);
            centralAirTargetSeek = (SeekBar) inflatedView.findViewById(R.id.centralair_target_seekbar);
            centralAirGroup = (RadioGroup) inflatedView.findViewById(R.id.centralair_generation_radiogroup);
            centralAirRadio1 = (RadioButton) inflatedView.findViewById(R.id.centralair_generation_radio1);
            centralAirRadio2 = (RadioButton) inflatedView.findViewById(R.id.centralair_generation_radio2);
            televisionRadio1 = (RadioButton) inflatedView.findViewById(R.id.television_radio1);
            televisionRadio2 = (RadioButton) inflatedView.findViewById(R.id.television_radio2);
            televisionRadio3 = (RadioButton) inflatedView.findViewById(R.id.television_radio3);
            televisionGroup = (RadioGroup) inflatedView.findViewById(R.id.television_radiogroup);
            refrigeratorDoorSwitch = (CustomSwitchButton) inflatedView.findViewById(R.id.refrigerator_door_switch);
            refrigeratorRadio1 = (RadioButton) inflatedView.findViewById(R.id.refrigerator_radio1);
            refrigeratorRadio2 = (RadioButton) inflatedView.findViewById(R.id.refrigerator_radio2);
            refrigeratorRadio3 = (RadioButton) inflatedView.findViewById(R.id.refrigerator_radio3);
            freezerTempEdit = (EditText) inflatedView.findViewById(R.id.refrigerator_freezer_edit);
            fridgeTempEdit = (EditText) inflatedView.findViewById(R.id.refrigerator_fridge_edit);
            refrigeratorNoteEdit = (EditText) inflatedView.findViewById(R.id.refrigerator_note_edit);
            freezerTempSeek = (SeekBar) inflatedView.findViewById(R.id.refrigerator_freezer_seekbar);
            fridgeTempSeek = (SeekBar) inflatedView.findViewById(R.id.refrigerator_fridge_seekbar);
            refrigeratorGroup = (RadioGroup) inflatedView.findViewById(R.id.refrigerator_mode_radiogroup);
            washerDrumRadio1 = (RadioButton) inflatedView.findViewById(R.id.washer_drum_radio1);
            washerDrumRadio2 = (RadioButton) inflatedView.findViewById(R.id.washer_drum_radio2);
            washerDrumRadio3 = (RadioButton) inflatedView.findViewById(R.id.washer_drum_radio3);
            washerSpinRadio1 = (RadioButton) inflatedView.findViewById(R.id.washer_spin_radio1);
            washerSpinRadio2 = (RadioButton) inflatedView.findViewById(R.id.washer_spin_radio2);
            washerSpinRadio3 = (RadioButton) inflatedView.findViewById(R.id.washer_spin_radio3);
            washerDrumGroup = (RadioGroup) inflatedView.findViewById(R.id.washer_drum_radiogroup);
            washerSpinGroup = (RadioGroup) inflatedView.findViewById(R.id.washer_spin_radiogroup);
            jacuzziSwitchA = (CustomSwitchButton) inflatedView.findViewById(R.id.jacuzzi_switcha_switch);
            jacuzziSwitchB = (CustomSwitchButton) inflatedView.findViewById(R.id.jacuzzi_switchb_switch);
            jacuzziTempEdit = (EditText) inflatedView.findViewById(R.id.jacuzzi_temp_text);
            jacuzziTempSeek = (SeekBar) inflatedView.findViewById(R.id.jacuzzi_temp_seekbar);
            dryerRadio1 = (RadioButton) inflatedView.findViewById(R.id.dryer_fabric_radio1);
            dryerRadio2 = (RadioButton) inflatedView.findViewById(R.id.dryer_fabric_radio2);
            dryerRadio3 = (RadioButton) inflatedView.findViewById(R.id.dryer_fabric_radio3);
            dryerGroup = (RadioGroup) inflatedView.findViewById(R.id.dryer_fabric_radiogroup);
            dryerSecondRadio1 = (RadioButton) inflatedView.findViewById(R.id.dryer_temperature_second_radio1);
            dryerSecondRadio2 = (RadioButton) inflatedView.findViewById(R.id.dryer_temperature_second_radio2);
            dryerSecondRadio3 = (RadioButton) inflatedView.findViewById(R.id.dryer_temperature_second_radio3);
            dryerSecondGroup = (RadioGroup) inflatedView.findViewById(R.id.dryer_temperature_second_radiogroup);
            waterHeaterTempEdit = (EditText) inflatedView.findViewById(R.id.waterheater_temperature_text);
            waterHeaterRadio1 = (RadioButton) inflatedView.findViewById(R.id.waterheater_mode_radio1);
            waterHeaterRadio2 = (RadioButton) inflatedView.findViewById(R.id.waterheater_mode_radio2);
            waterHeaterRadio3 = (RadioButton) inflatedView.findViewById(R.id.waterheater_mode_radio3);
            waterHeaterGroup = (RadioGroup) inflatedView.findViewById(R.id.waterheater_mode_radiogroup);
            waterHeaterTempSeek = (SeekBar) inflatedView.findViewById(R.id.waterheater_temperature_seekbar);
        } catch (Exception detailException) {
            detailException.printStackTrace();
        }
        try {
            // For type 0 deviceLabelIds holds 0, getString throws Resources.NotFoundException, and
            // the catch at the end skips all listeners and loaded values.
            titleText.setText(deviceNames[deviceType]);
            applianceNameButton.setText(getResources().getString(deviceLabelIds[deviceType]));
            // Each time button records which EditText the picked time belongs to, passes that
            // field's id to setTabIndex and asks the activity for dialog 0; updateTimeText later
            // writes into activeEditView.
            mondayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    try {
                        activeEditView = mondayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(mondayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception clickException) {
                        clickException.printStackTrace();
                    }
                }
            });
            tuesdayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = tuesdayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(tuesdayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            wednesdayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = wednesdayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(wednesdayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thursdayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = thursdayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(thursdayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            fridayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = fridayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(fridayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            saturdayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = saturdayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(saturdayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sundayTimeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = sundayStartEdit;
                        ScmAppSettings.utilities.setTabIndex(sundayStartEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The end-time buttons work the same way for the end fields; only types 2, 3, 4 and 7
            // send those fields.
            mondayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = mondayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(mondayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            tuesdayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = tuesdayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(tuesdayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            wednesdayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = wednesdayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(wednesdayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            thursdayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = thursdayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(thursdayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            fridayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = fridayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(fridayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            saturdayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = saturdayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(saturdayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            sundayEndButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        activeEditView = sundayEndEdit;
                        ScmAppSettings.utilities.setTabIndex(sundayEndEdit.getId());
                        getActivity().showDialog(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // An empty list shows the no-device alert instead; the controls keep their layout
            // defaults and the numeric fields their initial values, and deviceKey stays "".
            if (deviceList.size() > 0) {
                deviceKey = ((SmartHomeAppliance) deviceList.get(0)).getDeviceKey();
                // Types 5 and 9 hide the power switch, so their power state is not shown; any
                // value other than 1 turns the switch off.
                if (deviceType != 5 && deviceType != 9) {
                    if (((SmartHomeAppliance) deviceList.get(0)).getPowerState() == 1) {
                        powerSwitch.setChecked(true);
                    } else {
                        powerSwitch.setChecked(false);
                    }
                }

                // The trimmed name is what the save step later sends back as the appliance name.
                nameText.setText(((SmartHomeAppliance) deviceList.get(0)).getName().trim());
                scheduleList = ((SmartHomeAppliance) deviceList.get(0)).getSchedules();


                // Day names match case-insensitively; a later entry for the same day overwrites an
                // earlier one, and a day with no entry keeps its blank fields and layout checkbox
                // state. Start times are trimmed but end times are set as received.
                for (int index = 0; index < scheduleList.size(); index++) {
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Monday")) {
                        mondayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            mondayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            mondayCheck.setChecked(true);
                        } else {
                            mondayCheck.setChecked(false);
                        }
                    }
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Tuesday")) {
                        tuesdayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            tuesdayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            tuesdayCheck.setChecked(true);
                        } else {
                            tuesdayCheck.setChecked(false);
                        }
                    }

                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Wednesday")) {
                        wednesdayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            wednesdayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            wednesdayCheck.setChecked(true);
                        } else {
                            wednesdayCheck.setChecked(false);
                        }
                    }
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Thursday")) {
                        thursdayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            thursdayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            thursdayCheck.setChecked(true);
                        } else {
                            thursdayCheck.setChecked(false);
                        }
                    }
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Friday")) {
                        fridayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            fridayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            fridayCheck.setChecked(true);
                        } else {
                            fridayCheck.setChecked(false);
                        }
                    }
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Saturday")) {
                        saturdayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            saturdayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            saturdayCheck.setChecked(true);
                        } else {
                            saturdayCheck.setChecked(false);
                        }
                    }
                    if (((ApplianceSchedule) scheduleList.get(index)).getDay().equalsIgnoreCase("Sunday")) {
                        sundayStartEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getStartTime().trim());
                        if (deviceType == 2 || deviceType == 3 || deviceType == 4 || deviceType == 7) {
                            sundayEndEdit.setText(((ApplianceSchedule) scheduleList.get(index)).getEndTime());
                        }
                        if (((ApplianceSchedule) scheduleList.get(index)).getEnabled() == 1) {
                            sundayCheck.setChecked(true);
                        } else {
                            sundayCheck.setChecked(false);
                        }
                    }
                }

                // Option strings other than "1", "2" or "3" check no radio and leave
                // selectedModeOption at 0. The listener is attached only after the initial check,
                // so loading does not pass through it.
                if (deviceType == 1) {
                    if (((SmartHomeAppliance) deviceList.get(0)).getDishwasherOption().equalsIgnoreCase("1")) {
                        dishwasherGroup.check(R.id.dishwasher_radio1);
                        selectedModeOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getDishwasherOption().equalsIgnoreCase("2")) {
                        dishwasherGroup.check(R.id.dishwasher_radio2);
                        selectedModeOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getDishwasherOption().equalsIgnoreCase("3")) {
                        dishwasherGroup.check(R.id.dishwasher_radio3);
                        selectedModeOption = 3;
                    }
                    dishwasherGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group1, int checked) {
                            // checkedId is -1 when the group is cleared, which leaves the option
                            // as it was.
                            if (checked != -1) {
                                try {
                                    if (checked == R.id.dishwasher_radio1) {
                                        selectedModeOption = 1;
                                    } else if (checked == R.id.dishwasher_radio2) {
                                        selectedModeOption = 2;
                                    } else if (checked == R.id.dishwasher_radio3) {
                                        selectedModeOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (deviceType == 2) {
                    // An empty value resets the bar and leaves lightingBrightness 0; otherwise the
                    // text gets a "%" suffix and the number feeds both bar and field. A
                    // non-numeric value throws NumberFormatException into the method's final
                    // catch.
                    if (((SmartHomeAppliance) deviceList.get(0)).getBrightness().equalsIgnoreCase("")) {
                        lightingBrightnessEdit.setText("");
                        lightingBrightnessSeek.setProgress(0);
                    } else {
                        lightingBrightnessEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getBrightness() + "%");
                        lightingBrightnessSeek.setProgress(Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getBrightness()));
                        if (!((SmartHomeAppliance) deviceList.get(0)).getBrightness().equalsIgnoreCase("")) {
                            lightingBrightness = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getBrightness());
                        }
                    }
                    lightingBrightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Example: dragging to 65 sets lightingBrightness to 65 and shows
                            // "65%", later sent as the status "65".
                            lightingBrightnessSeek.setMax(100);
                            lightingBrightness = progress;
                            lightingBrightnessEdit.setText(progress + "%");
                        }
                    });
                } else if (deviceType == 3) {
                    // An empty current temperature stays empty, without "℉", so the save step's
                    // empty check sends "" instead of cutting a character.
                    if (((SmartHomeAppliance) deviceList.get(0)).getTemperature().equalsIgnoreCase("")) {
                        centralAirTempEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getTemperature().trim());
                    } else {
                        centralAirTempEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getTemperature().trim() + "℉");
                    }
                    if (((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature().equalsIgnoreCase("")) {
                        centralAirTargetEdit.setText("");
                        centralAirTargetSeek.setProgress(0);
                    } else {
                        // Example: a target of "72" gives progress 22 and centralAirTarget 72; the
                        // field shows "72℉".
                        centralAirTargetSeek.setMax(30);
                        centralAirTargetEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature() + "℉");
                        if (!((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature().equalsIgnoreCase("")) {
                            // The seek bar covers 50..80 ℉ with an offset of 50.
                            centralAirTargetSeek.setProgress(Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature()) - 50);
                            if (!((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature().equalsIgnoreCase("")) {
                                centralAirTarget = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getTargetTemperature());
                            }
                        }
                    }
                    // Mode strings other than "1" or "2" check neither radio and leave
                    // centralAirMode at 0.
                    if (((SmartHomeAppliance) deviceList.get(0)).getMode().equalsIgnoreCase("1")) {
                        centralAirGroup.check(R.id.centralair_generation_radio1);
                        centralAirMode = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getMode().equalsIgnoreCase("2")) {
                        centralAirGroup.check(R.id.centralair_generation_radio2);
                        centralAirMode = 2;
                    }
                    centralAirGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.centralair_generation_radio1) {
                                        centralAirMode = 1;
                                    } else if (checkedId == R.id.centralair_generation_radio2) {
                                        centralAirMode = 2;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });

                    centralAirTargetSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                // Progress 0..30 maps to 50..80 ℉; progress 22 gives 72 and the
                                // field shows "72℉".
                                centralAirTarget = progress + 50;
                                centralAirTargetEdit.setText(centralAirTarget + "℉");
                            } catch (Exception progressException) {
                                progressException.printStackTrace();
                            }
                        }
                    });
                } else if (deviceType == 4) {
                    // Same mapping as the dishwasher, sharing selectedModeOption; the save step
                    // sends it as the text for type 4.
                    if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("1")) {
                        televisionGroup.check(R.id.television_radio1);
                        selectedModeOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("2")) {
                        televisionGroup.check(R.id.television_radio2);
                        selectedModeOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("3")) {
                        televisionGroup.check(R.id.television_radio3);
                        selectedModeOption = 3;
                    }
                    televisionGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.television_radio1) {
                                        selectedModeOption = 1;
                                    } else if (checkedId == R.id.television_radio2) {
                                        selectedModeOption = 2;
                                    } else if (checkedId == R.id.television_radio3) {
                                        selectedModeOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (deviceType == 5) {
                    // Only "1" turns the door switch on; any other value, "" included, turns it
                    // off.
                    if (((SmartHomeAppliance) deviceList.get(0)).getDoorOpen().equalsIgnoreCase("1")) {
                        refrigeratorDoorSwitch.setChecked(true);
                    } else {
                        refrigeratorDoorSwitch.setChecked(false);
                    }
                    // The note is trimmed on load but sent back untrimmed as typed.
                    refrigeratorNoteEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getNote().trim());
                    // Both empty: fields blank and bars at 0, while freezerTemp and fridgeTemp
                    // keep their default.
                    if (((SmartHomeAppliance) deviceList.get(0)).getFridgeTemp().equalsIgnoreCase("") && ((SmartHomeAppliance) deviceList.get(0)).getFreezerTemp().equalsIgnoreCase("")) {
                        fridgeTempEdit.setText("");
                        freezerTempEdit.setText("");
                        fridgeTempSeek.setProgress(0);
                        freezerTempSeek.setProgress(0);
                    } else {
                        // A value that is present is parsed as whole degrees; a blank one keeps
                        // the default 20 for that side.
                        if (!((SmartHomeAppliance) deviceList.get(0)).getFreezerTemp().trim().equalsIgnoreCase("")) {
                            freezerTemp = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getFreezerTemp().trim());
                        }
                        if (!((SmartHomeAppliance) deviceList.get(0)).getFridgeTemp().trim().equalsIgnoreCase("")) {
                            fridgeTemp = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getFridgeTemp().trim());
                        }
                        // Only the text is clamped to ±20: a loaded 25 shows "20 ℃", and the bar,
                        // whose maximum is 40, clamps progress 45 to 40.
                        if (freezerTemp > 20) {
                            freezerTempEdit.setText("20 ℃");
                        } else if (freezerTemp < -20) {
                            freezerTempEdit.setText("-20 ℃");
                        } else {
                            freezerTempEdit.setText(freezerTemp + " ℃");
                        }
                        if (fridgeTemp > 20) {
                            fridgeTempEdit.setText("20 ℃");
                        } else if (fridgeTemp < -20) {
                            fridgeTempEdit.setText("-20 ℃");
                        } else {
                            fridgeTempEdit.setText(fridgeTemp + " ℃");
                        }
                        // The seek bars cover -20..20 ℃ with an offset of 20.
                        freezerTempSeek.setMax(40);
                        fridgeTempSeek.setMax(40);
                        // Example: freezer "-18" gives progress 2 and text "-18 ℃", fridge "4"
                        // gives progress 24 and text "4 ℃".
                        freezerTempSeek.setProgress(freezerTemp + 20);
                        fridgeTempSeek.setProgress(fridgeTemp + 20);
                        // A loaded value is kept as progress too, the unit the save step takes.
                        freezerTemp = ((SmartHomeAppliance) deviceList.get(0)).getFreezerTemp().trim().isEmpty() ? freezerTemp : freezerTemp + 20;
                        fridgeTemp = ((SmartHomeAppliance) deviceList.get(0)).getFridgeTemp().trim().isEmpty() ? fridgeTemp : fridgeTemp + 20;
                    }
                    // Option strings other than "1", "2" or "3" leave refrigeratorOption at 0; the
                    // save step sends it as the hint.
                    if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("1")) {
                        refrigeratorGroup.check(R.id.refrigerator_radio1);
                        refrigeratorOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("2")) {
                        refrigeratorGroup.check(R.id.refrigerator_radio2);
                        refrigeratorOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("3")) {
                        refrigeratorGroup.check(R.id.refrigerator_radio3);
                        refrigeratorOption = 3;
                    }
                    refrigeratorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.refrigerator_radio1) {
                                        refrigeratorOption = 1;
                                    } else if (checkedId == R.id.refrigerator_radio2) {
                                        refrigeratorOption = 2;
                                    } else if (checkedId == R.id.refrigerator_radio3) {
                                        refrigeratorOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                    fridgeTempSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                // Progress is stored as is; the text subtracts 20, so progress 24
                                // shows "4 ℃".
                                fridgeTemp = progress;
                                fridgeTempEdit.setText((progress - 20) + " ℃");
                            } catch (Exception progressException) {
                                progressException.printStackTrace();
                            }
                        }
                    });
                    freezerTempSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                // Same scheme as the fridge bar; progress 2 stores 2 and shows
                                // "-18℃".
                                freezerTemp = progress;
                                freezerTempEdit.setText((progress - 20) + "℃");
                            } catch (Exception progressException) {
                                progressException.printStackTrace();
                            }
                        }
                    });
                } else if (deviceType == 6) {
                    // The washer's first radio group follows getPrimaryOption; unmatched strings
                    // leave washerDrumOption at 0.
                    if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("1")) {
                        washerDrumGroup.check(R.id.washer_drum_radio1);
                        washerDrumOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("2")) {
                        washerDrumGroup.check(R.id.washer_drum_radio2);
                        washerDrumOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("3")) {
                        washerDrumGroup.check(R.id.washer_drum_radio3);
                        washerDrumOption = 3;
                    }
                    washerDrumGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group1, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.washer_drum_radio1) {
                                        washerDrumOption = 1;
                                    } else if (checkedId == R.id.washer_drum_radio2) {
                                        washerDrumOption = 2;
                                    } else if (checkedId == R.id.washer_drum_radio3) {
                                        washerDrumOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });

                    // The second group follows getSecondaryOption with the same 1..3 mapping.
                    if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("1")) {
                        washerSpinGroup.check(R.id.washer_spin_radio1);
                        washerSpinOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("2")) {
                        washerSpinGroup.check(R.id.washer_spin_radio2);
                        washerSpinOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("3")) {
                        washerSpinGroup.check(R.id.washer_spin_radio3);
                        washerSpinOption = 3;
                    }
                    washerSpinGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.washer_spin_radio1) {
                                        washerSpinOption = 1;
                                    } else if (checkedId == R.id.washer_spin_radio2) {
                                        washerSpinOption = 2;
                                    } else if (checkedId == R.id.washer_spin_radio3) {
                                        washerSpinOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (deviceType == 7) {
                    // Only "1" turns each switch on; the save step reads both switches again
                    // rather than keeping these values.
                    if (((SmartHomeAppliance) deviceList.get(0)).getSwitchA().equalsIgnoreCase("1")) {
                        jacuzziSwitchA.setChecked(true);
                    } else {
                        jacuzziSwitchA.setChecked(false);
                    }
                    if (((SmartHomeAppliance) deviceList.get(0)).getSwitchB().equalsIgnoreCase("1")) {
                        jacuzziSwitchB.setChecked(true);
                    } else {
                        jacuzziSwitchB.setChecked(false);
                    }
                    if (((SmartHomeAppliance) deviceList.get(0)).getSetTemperature().equalsIgnoreCase("")) {
                        jacuzziTempEdit.setText("");
                        jacuzziTempSeek.setProgress(0);
                    } else {
                        // The field and jacuzziTemp take the loaded value as received, while a
                        // slider move later replaces jacuzziTemp with progress plus 50.
                        jacuzziTempEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature().trim() + "℉");
                        jacuzziTempSeek.setProgress(Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature()));
                        jacuzziTempSeek.setMax(30);
                        if (!((SmartHomeAppliance) deviceList.get(0)).getSetTemperature().equalsIgnoreCase("")) {
                            jacuzziTemp = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature());
                        }
                    }
                    jacuzziTempSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                jacuzziTempSeek.setMax(30);
                                // Progress 0..30 maps to 50..80 ℉; progress 20 gives 70 and the
                                // field shows "70℉".
                                jacuzziTemp = progress + 50;
                                jacuzziTempEdit.setText(jacuzziTemp + "℉");
                            } catch (Exception progressException) {
                                progressException.printStackTrace();
                            }
                        }
                    });
                } else if (deviceType == 8) {
                    // Same pattern as the washer: primary option to the first dryer group,
                    // secondary to the second.
                    if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("1")) {
                        dryerGroup.check(R.id.dryer_fabric_radio1);
                        dryerOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("2")) {
                        dryerGroup.check(R.id.dryer_fabric_radio2);
                        dryerOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getPrimaryOption().equalsIgnoreCase("3")) {
                        dryerGroup.check(R.id.dryer_fabric_radio3);
                        dryerOption = 3;
                    }
                    dryerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.dryer_fabric_radio1) {
                                        dryerOption = 1;
                                    } else if (checkedId == R.id.dryer_fabric_radio2) {
                                        dryerOption = 2;
                                    } else if (checkedId == R.id.dryer_fabric_radio3) {
                                        dryerOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });

                    if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("1")) {
                        dryerSecondGroup.check(R.id.dryer_temperature_second_radio1);
                        dryerSecondOption = 1;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("2")) {
                        dryerSecondGroup.check(R.id.dryer_temperature_second_radio2);
                        dryerSecondOption = 2;
                    } else if (((SmartHomeAppliance) deviceList.get(0)).getSecondaryOption().equalsIgnoreCase("3")) {
                        dryerSecondGroup.check(R.id.dryer_temperature_second_radio3);
                        dryerSecondOption = 3;
                    }
                    dryerSecondGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.dryer_temperature_second_radio1) {
                                        dryerSecondOption = 1;
                                    } else if (checkedId == R.id.dryer_temperature_second_radio2) {
                                        dryerSecondOption = 2;
                                    } else if (checkedId == R.id.dryer_temperature_second_radio3) {
                                        dryerSecondOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                } else if (deviceType == 9) {
                    // Three separate ifs: the strings are distinct, so at most one matches, and an
                    // unmatched value keeps waterHeaterOption at 0.
                    if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("1")) {
                        waterHeaterGroup.check(R.id.waterheater_mode_radio1);
                        waterHeaterOption = 1;
                    }
                    if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("2")) {
                        waterHeaterGroup.check(R.id.waterheater_mode_radio2);
                        waterHeaterOption = 2;
                    }
                    if (((SmartHomeAppliance) deviceList.get(0)).getOption().equalsIgnoreCase("3")) {
                        waterHeaterGroup.check(R.id.waterheater_mode_radio3);
                        waterHeaterOption = 3;
                    }
                    waterHeaterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group, int checkedId) {
                            if (checkedId != -1) {
                                try {
                                    if (checkedId == R.id.waterheater_mode_radio1) {
                                        waterHeaterOption = 1;
                                    } else if (checkedId == R.id.waterheater_mode_radio2) {
                                        waterHeaterOption = 2;
                                    } else if (checkedId == R.id.waterheater_mode_radio3) {
                                        waterHeaterOption = 3;
                                    }
                                } catch (Exception checkedException) {
                                    checkedException.printStackTrace();
                                }
                            }
                        }
                    });
                    // An empty set temperature leaves waterHeaterTemp at 0; otherwise the field
                    // and the field value take the loaded number.
                    if (((SmartHomeAppliance) deviceList.get(0)).getSetTemperature().equalsIgnoreCase("")) {
                        waterHeaterTempEdit.setText("");
                        waterHeaterTempSeek.setProgress(0);
                    } else {
                        waterHeaterTempEdit.setText(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature() + "℉");
                        waterHeaterTempSeek.setProgress(Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature()));
                        if (!((SmartHomeAppliance) deviceList.get(0)).getSetTemperature().equalsIgnoreCase("")) {
                            waterHeaterTemp = Integer.parseInt(((SmartHomeAppliance) deviceList.get(0)).getSetTemperature());
                        }
                    }
                    waterHeaterTempSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            try {
                                waterHeaterTempSeek.setMax(30);
                                // Progress 0..30 maps to 50..80 ℉; progress 10 gives 60 and the
                                // field shows "60℉".
                                waterHeaterTemp = progress + 50;
                                waterHeaterTempEdit.setText(waterHeaterTemp + "℉");
                            } catch (Exception progressException) {
                                progressException.printStackTrace();
                            }
                        }
                    });
                }
            } else {
                // Title and button text come from the shared utilities, the message from dbHelper
                // by config key and userId.
                ScmAppSettings.utilities.showAlertDialog(getActivity(),
                        ScmAppSettings.utilities.getMessageTitleKey(),
                        dbHelper.getConfigValue(getString(R.string.no_smart_home_device_text), userId),
                        1, ScmAppSettings.utilities.getOkLabel(), "");
            }
        } catch (Resources.NotFoundException notFoundException) {
            notFoundException.printStackTrace();
        } catch (NumberFormatException numberException) {
            numberException.printStackTrace();
        }
    }

    /**
     * Builds the time picker for dialog id 0, opening at the current time in 12-hour mode (the
     * false argument); any other id, or a failure while building, returns null. The picked time
     * reaches timePickerListener.
     */
    public Dialog createTimePickerDialog(int dialogId) {
        if (dialogId == 0) {
            try {
                Calendar calendar = Calendar.getInstance();
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                // 12 is the value of Calendar.MINUTE.
                minute = calendar.get(12);
                return new TimePickerDialog(getActivity(), timePickerListener, hour, minute, false);
            } catch (Exception dialogException) {
                dialogException.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Writes the picked time into activeEditView as "hh:mm" plus the suffix: hour 9, minute 5 and
     * "AM" give "09:05 AM". Anything thrown while formatting is printed and leaves the field
     * unchanged.
     */
    private void updateTimeText() {
        try {
            StringBuilder timeBuilder = new StringBuilder(formatTime(new StringBuilder().append(hour).append(':').append(minute)) + " " + ampmSuffix);
            AppLog.debug("SmartHomeDetail_Fragment", "STRINGBUILDER RESULT" + timeBuilder);
            // A null or non-EditText target is skipped.
            if (activeEditView instanceof EditText) {
                ((EditText) activeEditView).setText(timeBuilder.toString());
            }
        } catch (Exception textException) {
            textException.printStackTrace();
        }
    }
}
