/*
 * Opens a date picker for a form field when its view is clicked and holds the rules for that
 * field, which DateSetListener reads back through its parent reference once a date is chosen.
 * onClick takes the field JSON and item index from the view's tags, seeds the calendar from the
 * stored value, parses the allowed-date options and then shows the dialog. All fields are
 * overwritten on each click, so one listener can serve several fields.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;

import app.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

final class DatePickerClickListener implements View.OnClickListener {
    final SmartFormAdapter adapter;
    Calendar calendar;
    /**
     * Eight slots so Calendar.DAY_OF_WEEK values 1..7 index directly; slot 0 is never read.
     */
    boolean[] allowedDays;
    int skipDays;
    private DatePickerDialog.OnDateSetListener dateSetListener;
    SimpleDateFormat dateFormat;
    boolean previousOnly;
    boolean futureOnly;
    JSONObject fieldJson;
    int position;

    DatePickerClickListener(SmartFormAdapter parent) {
        adapter = parent;
        allowedDays = new boolean[8];
        dateFormat =new SimpleDateFormat(Utils.getDateFormat(), Locale.getDefault());
        dateSetListener = new DateSetListener(this);
    }


    // Indexes 1..7 follow Calendar.DAY_OF_WEEK; the JSON lists blocked days as 0..6
    private void parseDaysNotToAllow(JSONObject fieldJSONObject) {
        String daysNotToAllow = fieldJSONObject.optString("DaysNotToAllow");
        for (int i = 1; i <= 7; i++) {
            // Example: "0,6" blocks index 1, Sunday, and index 7, Saturday, leaving Monday through
            // Friday allowed.
            allowedDays[i] = !daysNotToAllow.contains("" + (i - 1));
        }
    }

    private void showDatePicker(SmartFormAdapter.DateTimeViewHolder holder) {
        DatePickerDialog dpd = new DatePickerDialog(adapter.activity, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = dpd.getDatePicker();

        datePicker.setCalendarViewShown(false);

        Date setDate = Calendar.getInstance().getTime();
        // The bound is now plus or minus 24 hours, so with futureOnly the earliest pickable day is
        // tomorrow and with previousOnly the latest is yesterday; without either the picker has no
        // bounds.
        if (futureOnly) {
            setDate.setTime(setDate.getTime() + (24 * 60 * 60 * 1000));
            datePicker.setMinDate(setDate.getTime());
        } else if (previousOnly) {
            setDate.setTime(setDate.getTime() - (24 * 60 * 60 * 1000));
            datePicker.setMaxDate(setDate.getTime());
        }
        datePicker.setTag(holder);
        dpd.show();
    }

    /**
     * The calendar starts at now and is replaced by the stored value only when one exists; a value
     * that does not parse in dateFormat throws, so onClick stops before the dialog opens.
     */
    private void loadCurrentDate() throws ParseException {
        SmartForm smartForm1 = adapter.items.get(position).getSmartForm();
        calendar = Calendar.getInstance();
        String date;
        if (smartForm1 != null && !TextUtils.isEmpty(smartForm1.getValue())) {
            date = smartForm1.getValue();
            calendar.setTime(dateFormat.parse(date));
        }
    }

    private void parseOptions() throws JSONException {
        futureOnly = fieldJson.has("futureOnlyDate") && fieldJson.getString("futureOnlyDate").equalsIgnoreCase("true");
        previousOnly = fieldJson.has("previousOnlyDate") && fieldJson.getString("previousOnlyDate").equalsIgnoreCase("true");
        skipDays = fieldJson.optInt("DaysToBeSkipped");
        parseDaysNotToAllow(fieldJson);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View v) {
        try {
            // fieldJson and position must be set first, since loadCurrentDate reads the item at
            // position and parseOptions reads fieldJson. Any failure, such as a missing tag, is
            // printed and no picker appears.
            fieldJson = new JSONObject(((String) v.getTag(R.id.smart_form_json)));


            position = (Integer) v.getTag(R.id.smart_form_position);
            loadCurrentDate();
            parseOptions();
            showDatePicker((SmartFormAdapter.DateTimeViewHolder) v.getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
