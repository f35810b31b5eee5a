/*
 * Shows the details of a customer's electric vehicles and lets the user pick a car, a charge time
 * and a temperature. On create view it binds the layout, wires the click handlers and requests all
 * vehicles through the presenter; onSuccess fills the screen from the first car and builds the
 * name list and id-to-name map that the car selector hands to the host activity. loadCarDetails
 * later redraws the fields for a chosen car id. Static fields are shared with the nested time
 * picker dialog, so onCreate must run before that dialog opens.
 */
package com.solsavo.scm_mobile.ElectricVehicle.controller;

import app.fragment.ApiCallback;
import app.fragment.BaseFragment;
import app.base.BaseActivity;
import app.util.AppLog;
import app.util.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.utilities.CodeMap;
import com.solsavo.scm_mobile.utilities.GlobalAccess;
import com.solsavo.scm_mobile.utilities.LoadingDialog;
import com.solsavo.scm_mobile.utilities.ScmAppSettings;
import com.solsavo.scm_mobile.utilities.SharedprefStorage;

import model.ElectricVehicleData;

import presenter.ApiPresenter;
import app.model.ApiModel;
import constants.ApiConstants;
import response.ApiResponse;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;

/**
 * Acts as the presenter's ApiCallback, so the vehicle request reports back through onSuccess or
 * onMessage on this instance.
 */
public class ElectricVehicleFragment extends BaseFragment implements ApiCallback {
    /**
     * Kept static so the static nested TimePickerFragment can read the config database and
     * language key; they are assigned in onCreate and stay null until then.
     */
    static GlobalAccess globalAccess;
    static ScmDBHelper dbHelper;
    static String languageKey;
    SharedprefStorage prefStorage;
    /**
     * Set to null just before the vehicle request and replaced by the response list on success;
     * onMessage treats null or empty as "no cars".
     */
    ArrayList cars;
    /**
     * Id of the car now on screen; the first car after a load, or the car picked through
     * loadCarDetails, and reset to 0 on failure.
     */
    int currentCarId;
    /**
     * Names in the same order as cars; stays null until a successful load, which keeps the car
     * selector from opening.
     */
    String[] carNames;
    /**
     * Id from the last bundle given to loadCarDetails.
     */
    int selectedCarId;
    ArrayList carList;
    int pageStep;
    /**
     * Position in cars of the chosen car; starts at 0 and is kept when a chosen id matches no car.
     */
    int selectedCarIndex;
    /**
     * Maps car id to car name for the car selector; filled on each successful load and cleared
     * only on the failure paths.
     */
    CodeMap carSelectionData;
    ApiPresenter presenter;
    TextView temperatureText;
    LinearLayout timeLayout;
    LinearLayout temperatureLayout;
    RelativeLayout carSelectLayout;
    /**
     * Static so the nested time picker and the static updateTimeDisplay can write the chosen time;
     * it holds whichever fragment view was bound last.
     */
    static TextView timeText;
    TextView carNameText, titleText, modelText, chargeText, noteText, statusText, vinText, rangeText, plateText,
            dateText, addButton, addressText, hiddenText, linkText, hiddenTitleText, availabilityText;
    /**
     * Written by the time picker's change listener and read by updateTimeDisplay, which may lower
     * hours above 12 by 12 after formatting.
     */
    public static int selectedHour;
    public static int selectedMinute;
    public TextView emptyText;
    ImageView carImage;
    /**
     * Message and URL of the car on screen, used by the link dialog; the proceed button opens a
     * browser only when linkUrl is not empty.
     */
    String messageText = "";
    String linkUrl = "";
    /**
     * Last temperature shown or picked, as text without the unit; the picker dialog resets it on
     * each opening.
     */
    String temperature = "";

    /**
     * Raw configured address; the two parts hold the pieces before and after the first comma, and
     * only the first part is displayed.
     */
    String addressInfo = "";
    String firstAddressPart = "";
    String secondAddressPart = "";
    String pendingText = "";

    /**
     * Starts with an empty car list and the first car selected; views and helpers are bound later
     * in onCreate and onCreateView.
     */
    public ElectricVehicleFragment() {
        super();

        cars = new ArrayList();
        selectedCarId = 0;
        pageStep = 1;
        selectedCarIndex = 0;
        carSelectionData = new CodeMap();

    }

    /**
     * Shows the activity's add button; users without the "EV.AddEVButton.EditOnly" permission get
     * it passed to the activity's setReadable.
     */
    private void showAddButton() {
        addButton.setVisibility(View.VISIBLE);
        if(!GlobalAccess.getInstance().isAllowed("EV.AddEVButton.EditOnly")) {
            ((BaseActivity) getActivity()).setReadable(addButton);
        }
    }

    // Turns "hour:minute" text into a 12-hour time with an AM/PM marker.
    public static String formatTime(StringBuilder hoursAndMins) {
        // Falls back to an empty string: if parsing fails d stays null, formatting it throws, and
        // the outer catch swallows that. For example "9:30" parses with "hh:mm" and formats as
        // "09:30 AM".
        String formatedTime = "";
        try {
            String time = hoursAndMins.toString();

            DateFormat f1 = new SimpleDateFormat("hh:mm", Locale.US);
            Date d = null;
            try {
                // Parsing in US locale accepts single-digit parts, so text built from ints such as
                // "9:5" is read as 09:05.
                d = f1.parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            AppLog.debug("ElectricVehicle_Fragment", "initial date format : " + d);

            // No locale is given here, so the AM/PM marker follows the device's default locale.
            SimpleDateFormat format2 = new SimpleDateFormat("hh:mm aa");
            formatedTime = format2.format(d);
            AppLog.debug("ElectricVehicle_Fragment", "after date format : " + format2.format(d));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formatedTime;
    }

    /**
     * Redraws the shared time label from selectedHour and selectedMinute, for example 15 and 0
     * give "3:00 PM" style text through formatTime.
     */
    private static void updateTimeDisplay() {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm aa", Locale.US);
            StringBuilder hoursAndMins = new StringBuilder().append(selectedHour).append(':')
                    .append(selectedMinute);

            String time = formatTime(hoursAndMins);
            // Runs after the text is built, so the display is unchanged; it only leaves
            // selectedHour in the 12-hour range, for example 15 becomes 3, while 0 stays 0.
            if(selectedHour> 12){
                selectedHour = selectedHour - 12;
            }
            timeText.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Fetches the shared app context, preference store, config database and language key that
     * every label lookup below depends on, then creates the presenter with this fragment as
     * callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    globalAccess=(GlobalAccess)getActivity().getApplicationContext();
    prefStorage = SharedprefStorage.getInstance(getActivity());
    dbHelper = ScmDBHelper.getInstance(getActivity());
    languageKey = prefStorage.getValue(ScmAppSettings.utilities.getLanguageCodeKey());

        // Requests made through this presenter answer to this fragment's onSuccess, onMessage,
        // onError and onJsonError.
        presenter = new ApiPresenter(new ApiModel(), this);
    }

    /**
     * Binds views, shows the first comma part of the configured address, wires all click handlers,
     * starts the vehicle request under a loading dialog, translates the views and shows the add
     * button. Each block has its own catch, so a failure in one still lets the rest run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        ViewGroup rootView =  (ViewGroup) inflater.inflate(
                R.layout.activity_edit_car_details, container, false);
        try {

            titleText = ((TextView) rootView.findViewById(R.id.car_title));
            hiddenText = ((TextView) rootView.findViewById(R.id.hiddenText));
            carImage = (ImageView)  rootView.findViewById(R.id.car_image);
            // The add button, empty text, address text and title belong to the host activity's
            // layout rather than to this fragment's view, so their visibility is also managed in
            // onPause, onResume and onHiddenChanged.
            addButton = (TextView) getActivity().findViewById(R.id.rightText);
            carNameText = ((TextView) rootView.findViewById(R.id.car_name));
            modelText = ((TextView) rootView.findViewById(R.id.model));
            chargeText = ((TextView) rootView.findViewById(R.id.charge));

            noteText = ((TextView) rootView.findViewById(R.id.note_text));
            statusText = ((TextView) rootView.findViewById(R.id.status_text));
            vinText = ((TextView) rootView.findViewById(R.id.vin));
            rangeText = ((TextView) rootView.findViewById(R.id.range));
            plateText = ((TextView) rootView.findViewById(R.id.plate_text));
            dateText = (TextView) rootView.findViewById(R.id.date);
            linkText = (TextView) rootView.findViewById(R.id.linkText);
            emptyText = (TextView) getActivity().findViewById(R.id.emptyText);
            addressText = (TextView) getActivity().findViewById(R.id.customer_Address_txt);
            availabilityText = (TextView) rootView.findViewById(R.id.availability);
            temperatureText = ((TextView) rootView.findViewById(R.id.temperatureText));
            timeText = (TextView)  rootView.findViewById(R.id.timeText);
            timeLayout = (LinearLayout) rootView.findViewById(R.id.timeLayout);
            temperatureLayout= (LinearLayout) rootView.findViewById(R.id.temperatureLayout);
            carSelectLayout= (RelativeLayout) rootView.findViewById(R.id.carSelectionLayout);

            hiddenTitleText = (TextView) getActivity().findViewById(R.id.title);
            hiddenTitleText.setVisibility(View.GONE);
            addButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String str="";
        try{

            // The configured address is comma separated; only its first part is shown.
            addressInfo=dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_CUSTOMER_ADDRESS),languageKey);
            // An empty value or one without a comma leaves the address text untouched; for example
            // "12 Main St, Springfield" shows "12 Main St".
            if(!(addressInfo).equalsIgnoreCase("")) {
                if (addressInfo.contains(",")) {
                    String[] parts = addressInfo.split(",");
                    firstAddressPart=parts[0];
                    secondAddressPart=parts[1];
                    str=firstAddressPart;
                    addressText.setText(str);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            // Hands control to the host activity to show the add-car screen; the cast requires the
            // host to be Electricvehicle_Screen.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ((Electricvehicle_Screen)getActivity()).showSaveCarsFragment();

                }
            });

            carSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // carNames is null before the first successful load and after a failure,
                        // so the list opens only when vehicles were loaded; an empty load gives a
                        // non-null empty array.
                        if (carNames != null) {
                            ((Electricvehicle_Screen)getActivity()).showCarList(currentCarId, carNames,carSelectionData);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            timeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        // Shown through the parent fragment manager; the dialog writes its result
                        // straight into the static timeText.
                        DialogFragment newFragment = new TimePickerFragment();
                        newFragment.show(getParentFragmentManager(),
                                "timePicker");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
            temperatureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTemperaturePicker();
                }
            });

            linkText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                        // Dialog title, proceed and cancel labels all come from the config
                        // database in the current language; the message is the current car's
                        // messageText.
                        dialogBuilder.setCustomTitle(Utils.createStyledTextView(getActivity(), dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_UTILITYLINK), languageKey)));
                        dialogBuilder
                                .setMessage(messageText)
                                .setCancelable(true)
                                .setPositiveButton(
                                        dbHelper
                                                .getConfigValue(
                                                        getString(R.string.SDKSETTINGS_PROCEED),
                                                        languageKey),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // open the link in a browser
                                                try {
                                                    if (!linkUrl.equalsIgnoreCase("")) {

                                                        Intent browserIntent = new Intent(
                                                                Intent.ACTION_VIEW,
                                                                Uri.parse(linkUrl));
                                                        startActivity(browserIntent);
                                                        dialog.dismiss();
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        })
                                .setNegativeButton(
                                        dbHelper
                                                .getConfigValue(
                                                        getString(R.string.SDKSETTINGS_CANCEL),
                                                        languageKey),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int id) {
                                                // if this button is clicked, just
                                                // close
                                                // the dialog box and do nothing
                                                dialog.dismiss();
                                            }
                                        });

                        // create alert dialog
                        AlertDialog alertDialog = dialogBuilder.create();
                        alertDialog.setCancelable(true);
                        alertDialog.setCanceledOnTouchOutside(true);
                        alertDialog.show();
                        // The message view exists only after show(), so its size and centering are
                        // set after the dialog is displayed.
                        TextView msgTxt = (TextView) alertDialog
                                .findViewById(android.R.id.message);
                        msgTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                getActivity().getResources().getDimension(
                                        R.dimen.txt_size_semi_large));
                        msgTxt.setGravity(Gravity.CENTER_HORIZONTAL);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                String accountNumber = prefStorage
                        .getValue(ScmAppSettings.utilities.getAccountNumberPrefKey());
                // Clearing cars first means a failure reported to onMessage before any success
                // finds null and offers the no-cars dialog.
                cars=null;
                LoadingDialog.showLoading(getActivity());
                // The account number and user id come from shared preferences; the call name
                // passed here is the one onSuccess checks for, and the loading dialog is hidden
                // there.
                presenter.requestElectricVehicles("GET_ALL_ELECTRIC_VEHICLE", accountNumber, languageKey, prefStorage.getValue(ScmAppSettings.utilities.getUserIdKey()), 1);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the handlers are set, once the vehicle request has been started.
            globalAccess.translateViews(rootView);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Outside the try blocks, so the add button is shown even when binding failed.
        showAddButton();
        return rootView;
    }

    /**
     * Opens a number picker for a Fahrenheit temperature; the chosen value only updates the
     * on-screen label through the "Set" button and is not sent anywhere here.
     */
    public void showTemperaturePicker() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            final View temperaturePickerView = inflater.inflate(R.layout.custom_temperature_picker, null);
            builder.setView(temperaturePickerView);
            builder.setTitle(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_TEMPERATURE), languageKey));

            NumberPicker picker = (NumberPicker) temperaturePickerView.findViewById(R.id.numberPicker);
            // Allowed range is 52 to 71; wrapping is off, so scrolling stops at either end.
            picker.setMinValue(52);
            picker.setMaxValue(71);
            picker.setWrapSelectorWheel(false);
            // Raising the minimum lifts the default value to 52, so each opening starts at 52, not
            // at the car's current temperature.
            temperature=String.valueOf(picker.getValue());
            picker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    temperature=String.valueOf(picker.getValue());
                }
            });
            // Blocking descendant focus stops the picker's text field from taking keyboard input,
            // so values change only by scrolling.
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    temperature=String.valueOf(newVal);
                }
            });
            // The positive label is a fixed string, unlike the translated cancel label; it writes
            // the picked value with "°F", for example 60 gives "60°F".
            builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        temperatureText.setText(temperature+"°F");
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                }
            });
            // Cancel has an empty handler, so the dialog just closes and the label keeps its old
            // text, though temperature keeps whatever was scrolled to.
            builder.setNegativeButton(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_CANCEL), languageKey),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
            // Create the AlertDialog
            AlertDialog dialog = builder.create();
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }


    }








    /**
     * Static so the system can recreate it; it reaches the fragment only through the static
     * fields, which onCreate must have set.
     */
    public static class TimePickerFragment extends DialogFragment implements
            TimePickerDialog.OnTimeSetListener {

        /**
         * Called when the positive button is pressed; it formats the picker's current time into
         * timeText and then watches further changes on the same picker view.
         */
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Reads the hour from the picker itself in 0 to 23 form, the same range as hourOfDay.
            int hour = view.getCurrentHour();
            int minutes = view.getCurrentMinute();
            String time = formatTime(new StringBuilder().append(hour)
                    .append(':').append(minutes));
            Log.e("hourssss", Integer.toString(hour));
            String AM_PM;
            // Maps a 24-hour value to a marker: 0 gives AM, 1 to 11 give AM, 12 gives PM and 13 to
            // 23 give PM.
            if (hour <= 12) {
                if (hour == 0) {

                    AM_PM = "AM";
                } else if (hour == 12) {
                    AM_PM = "PM";
                } else {
                    AM_PM = "AM";
                }

            } else {
                AM_PM = "PM";
            }

            if (AM_PM.equalsIgnoreCase("PM")) {

            } else {

            }
            timeText.setText(time);



            // Registered only after a time is set, so it reacts to later changes on that picker
            // view, not to the first choice.
            view.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {


                    // Copies the new hour and minute into the shared static fields before
                    // updateTimeDisplay reads them.
                    selectedHour = hourOfDay;
                    selectedMinute = minute;

                    Date date = new Date();
                    Calendar cal = Calendar.getInstance();

                    int currentHours = cal.get(Calendar.HOUR);
                    int currentMinute = cal.get(Calendar.MINUTE);
                    long currentTimeInMillis = cal
                            .getTimeInMillis();
                    AppLog.debug("ElectricVehicle_Fragment","selected hour :" + selectedHour);
                    AppLog.debug("ElectricVehicle_Fragment","selected min :" + selectedMinute);
                    AppLog.debug("ElectricVehicle_Fragment","current hour :" + currentHours);
                    AppLog.debug("ElectricVehicle_Fragment","current min :" + currentMinute);
                    AppLog.debug("ElectricVehicle_Fragment","current time :" + cal.getTimeInMillis());
                    ViewGroup input = (ViewGroup) view.getChildAt(0);
                    Log.d("TIEMPICKER", "VG" + input.getChildCount());



                    // Reformats from the shared fields, so the label follows each further change
                    // to the picker.
                    updateTimeDisplay();

                }
            });


        }

        /**
         * Builds a time picker that starts at the current time and uses 24-hour mode when the
         * device does.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            TimePickerDialog tpd = new TimePickerDialog(getActivity(), this,
                    hour, minute, android.text.format.DateFormat.is24HourFormat(getActivity()));
            // The title is the translated schedule label with " Time" appended.
            tpd.setTitle(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_SCHEDULE), languageKey)+" Time");
            // Passing the dialog itself as button listener keeps the standard behaviour: positive
            // reports the time to onTimeSet, negative closes.
            tpd.setButton(DialogInterface.BUTTON_POSITIVE, dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_OK), languageKey), tpd);
            tpd.setButton(DialogInterface.BUTTON_NEGATIVE, dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_CANCEL), languageKey), tpd);



            return tpd;
        }
    }

    /**
     * Hides the add button because it lives in the activity's layout and would stay visible after
     * this fragment leaves the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            addButton.setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the add button again; the time layout is hidden on each resume, even after the data
     * load made it clickable.
     */
    @Override
    public void onResume() {
        super.onResume();
        timeLayout.setVisibility(View.GONE);
        try {
            addButton.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs for each presenter response; only a successful "GET_ALL_ELECTRIC_VEHICLE" reply fills
     * the screen, and other successful calls are ignored.
     */
    @Override
    public void onSuccess(final ApiResponse response, String apicall) {
        // A null response, a null call name or an unsuccessful response all take the failure
        // branch at the end.
        if(response!=null && apicall!=null && response.isSuccess()){
                if (apicall.equals("GET_ALL_ELECTRIC_VEHICLE")) {
                    cars = (ArrayList) response.getData();
                    try {

                        LoadingDialog.hideLoading();
                        getActivity();
                        carList = new ArrayList();
                    // carNames is sized to the list, so an empty list still gives a non-null array
                    // of length 0.
                    carNames = new String[cars.size()];
                    // An empty list turns off the time and temperature controls and offers the
                    // add-car dialog instead.
                    if(cars.size()>0) {
                        timeLayout.setClickable(true);
                        temperatureLayout.setClickable(true);
                        for (int k = 0; k < cars.size(); k++) {
                            carNames[k] = ((ElectricVehicleData) cars.get(k)).getCarName().toString();
                            AppLog.debug("ElectricVehicle_Fragment","CAR_ARRAY : :" + carNames[k]);
                            AppLog.debug("ElectricVehicle_Fragment","CAR ID" + currentCarId);
                            // Records id and name in the selector map in list order, for example
                            // cars with ids 4 and 9 add 4 and 9 with their names.
                            carSelectionData.put(((ElectricVehicleData) cars.get(k)).getCarId(), ((ElectricVehicleData) cars.get(k)).getCarName());
                        }
                        // The first car in the response becomes the shown one; its fields fill
                        // every label below.
                        currentCarId = ((ElectricVehicleData) cars.get(0)).getCarId();
                         carNameText.setText(((ElectricVehicleData) cars.get(0)).getCarName());
                            modelText.setText(((ElectricVehicleData) cars.get(0)).getModel());
                            messageText=((ElectricVehicleData) cars.get(0)).getMessage();
                            linkUrl=((ElectricVehicleData) cars.get(0)).getLinkUrl();
                            // Stored as text so the temperature picker and label share the same
                            // unit-free value.
                            temperature=((ElectricVehicleData) cars.get(0)).getTemperature().toString();
                            temperatureText.setText(temperature + "°F");
                            chargeText.setText(((ElectricVehicleData) cars.get(0)).getCharge());
                            String notes = ((ElectricVehicleData) cars.get(0)).getNotes();
                            // Notes are written only when not empty, so an empty note keeps the
                            // layout's default text.
                            if(!notes.equalsIgnoreCase("")){
                                noteText.setText(notes);
                            }
                            statusText.setText(((ElectricVehicleData) cars.get(0)).getStatus());
                            vinText.setText(((ElectricVehicleData) cars.get(0)).getVin().trim());
                            rangeText.setText(((ElectricVehicleData) cars.get(0)).getRange());
                            plateText.setText(((ElectricVehicleData) cars.get(0)).getPlateNumber().trim());
                            dateText.setText(((ElectricVehicleData) cars.get(0)).getDate());
                            linkText.setText(
                                    Html.fromHtml("<a href="
                                            + ">"
                                            + dbHelper
                                            .getConfigValue(
                                                    getString(R.string.SDKSETTINGS_UTILITYLINK),
                                                    languageKey)
                                            + "</a>"));

                            timeText.setText(((ElectricVehicleData) cars.get(0)).getTime());



                            boolean isOverride = ((ElectricVehicleData) cars.get(0)).getChargingEnabled().equalsIgnoreCase("True");
                            // Compares the flag as "True" ignoring case to choose the enabled or
                            // disabled label; the car image loads in both cases.
                            if(((ElectricVehicleData) cars.get(0)).getChargingEnabled().toString().equalsIgnoreCase("True")){
                                availabilityText.setText(dbHelper
                                        .getConfigValue(getString(R.string.SDKSETTINGS_ELECTRICCHARGESENABLED), languageKey));
                                ScmAppSettings.utilities.loadImage(getActivity(), Utils.buildImageUrl(((ElectricVehicleData) cars.get(0)).getImageName(),"EV"), null, carImage);
                            }else {
                                availabilityText.setText(dbHelper
                                        .getConfigValue(getString(R.string.SDKSETTINGS_ELECTRICCHARGESDISABLED), languageKey));
                                ScmAppSettings.utilities.loadImage(getActivity(), Utils.buildImageUrl(((ElectricVehicleData) cars.get(0)).getImageName(),"EV"), null, carImage);
                            }
                    }
                  else
                    {
                        showNoCarsDialog();
                        timeLayout.setClickable(false);
                        temperatureLayout.setClickable(false);
                    }
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                }

            }else {
                // On failure the selection state is reset so the car selector stays closed until a
                // later successful load.
                carSelectionData.clear();
                currentCarId = 0;
                carNames = null;
                carSelectionData.clear();
                ((BaseActivity) getActivity()).dismissProgressDialog();
                Utils.showUpdateAlert(getActivity(), response.getMessage());
            }

    }

    /**
     * Redraws the screen for the car id stored under "CARID" in the bundle; a null bundle does
     * nothing.
     */
    public void loadCarDetails(final Bundle bundle){

        // Posted to the UI thread, so callers may use it from any thread; cars must already be
        // loaded.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {


                    if (bundle!=null) {
                        emptyText.setVisibility(View.GONE);
                        selectedCarId = bundle.getInt("CARID");
                        AppLog.debug("ElectricVehicle_Fragment","Car VALUE ::" + selectedCarId);
                        // Scans every car; when several share the id the last one wins, and when
                        // none match the previous index is kept.
                        for (int i = 0; i < cars.size(); i++) {
                            int carid = ((ElectricVehicleData) cars.get(i)).getCarId();
                            if (carid == selectedCarId) {
                                selectedCarIndex = i;
                            }

                        }


                        // Updates the shown car id, labels, link message, URL, time and image from
                        // the chosen car.
                        currentCarId= ((ElectricVehicleData)cars.get(selectedCarIndex)).getCarId();
                        carNameText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getCarName());
                        modelText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getModel());
                        temperatureText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getTemperature() + "°F");
                        chargeText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getCharge());
                        String notes = ((ElectricVehicleData)cars.get(selectedCarIndex)).getNotes();
                        // Same rule as the first load: an empty note leaves the previous note text
                        // in place.
                        if(!notes.equalsIgnoreCase("")){
                            noteText.setText(notes);
                        }
                        statusText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getStatus());
                        vinText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getVin().trim());
                        rangeText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getVin());
                        rangeText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getRange());
                        plateText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getPlateNumber().trim());
                        dateText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getDate());
                        messageText=((ElectricVehicleData)cars.get(selectedCarIndex)).getMessage();
                        linkUrl=((ElectricVehicleData)cars.get(selectedCarIndex)).getLinkUrl();
                        timeText.setText(((ElectricVehicleData)cars.get(selectedCarIndex)).getTime());

                        ScmAppSettings.utilities.loadImage(getActivity(), Utils.buildImageUrl(((ElectricVehicleData)cars.get(selectedCarIndex)).getImageName(),"EV"), null, carImage);

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }




    /**
     * Shows the shared add button again when this fragment becomes visible after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            addButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Asks the user to add a car; it cannot be dismissed by tapping outside, so the user must
     * choose add or cancel.
     */
    public void showNoCarsDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        String title = dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_SAVECAR),languageKey);
        // Wraps the translated title in a black font tag so the title renders in black.
        Spanned sp = Html.fromHtml("<font color='#000000'>" + title + "</font>");
        dialogBuilder.setTitle(sp);
        dialogBuilder
                .setMessage(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_NOCARS), languageKey))
                .setCancelable(false)
                .setPositiveButton(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_ADDCAR), languageKey), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        ((Electricvehicle_Screen)getActivity()).showSaveCarsFragment();



                    }
                })
                .setNegativeButton(dbHelper.getConfigValue(getString(R.string.SDKSETTINGS_CANCEL), languageKey), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                    }
                });
        dialogBuilder.show();
    }

    @Override
    public void onError(String operationId, String message) {

    }

    @Override
    public void onJsonError(JSONException data, String apicall) {

    }

    /**
     * Handles an error reply: clears the selection state and closes the progress dialog. A network
     * error is passed to the activity; otherwise an empty or null car list offers the add-car
     * dialog, and a loaded list shows the error message.
     */
    @Override
    public void onMessage(String errorMessage, String apicall, int statusCode, ApiResponse response) {
        carSelectionData.clear();
        currentCarId = 0;
        carNames = null;
        ((BaseActivity) getActivity()).dismissProgressDialog();
        if (errorMessage.equalsIgnoreCase(ApiConstants.NETWORK_ERROR)){
            ((BaseActivity) getActivity()).postNetworkError(getActivity());
        }else{
            // cars is null when no load has succeeded since the request started, so the first
            // failed load leads to the add-car dialog.
            if(cars == null || cars.size() == 0){
                showNoCarsDialog();
            }else{
                Utils.showUpdateAlert(getActivity(), errorMessage);
            }
        }
    }
}
