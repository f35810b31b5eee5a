/*
 * Receives the date chosen in the picker opened by DatePickerClickListener and decides whether to
 * accept it, using that listener's calendar, options, allowed days and field JSON. onDateSet
 * writes the choice into the shared calendar, then runs the holiday, weekday, working-day and
 * future or past checks; each failing check shows its own alert dialog. Only a date that passes
 * every check is formatted into the row's text view and the item's SmartForm, and for move-in or
 * move-out fields is also copied into the adapter's fromDate or toDate.
 */
package com.solsavo.scm_mobile.adapters.smartform;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.TextView;

import com.solsavo.room.db.ScmDBHelper;
import com.solsavo.scm_mobile.R;
import com.solsavo.scm_mobile.dataset.dynamicform.FormField;
import com.solsavo.scm_mobile.dataset.dynamicform.SmartForm;
import com.solsavo.scm_mobile.utilities.SCMUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final DatePickerClickListener parent;
    boolean isDateOfBirth;

    DateSetListener(DatePickerClickListener parent) {
        this.parent = parent;
    }

    /**
     * The adapter's Date object is created when null and otherwise updated in place with setTime;
     * a DateFieldType other than MoveIn or MoveOut changes neither.
     */
    private void updateMoveDate(){
        if(parent.fieldJson.optString("DateFieldType").equalsIgnoreCase("MoveIn")){
            if(parent.adapter.fromDate==null){
                parent.adapter.fromDate = new Date();
            }
            parent.adapter.fromDate.setTime(parent.calendar.getTime().getTime());
        }else if(parent.fieldJson.optString("DateFieldType").equalsIgnoreCase("MoveOut")){
            if(parent.adapter.toDate==null){
                parent.adapter.toDate = new Date();
            }
            parent.adapter.toDate.setTime(parent.calendar.getTime().getTime());
        }
    }


    private Calendar startOfToday() {
        Calendar calToday = Calendar.getInstance();
        calToday.set(Calendar.HOUR_OF_DAY, 0);
        calToday.set(Calendar.MINUTE, 0);
        calToday.set(Calendar.SECOND, 0);
        return calToday;
    }

    private boolean isValidSelection(Calendar selectedDate) {
        // The && chain stops at the first failing check, so at most one alert is shown per
        // selection. A skipDays of 0 skips the working-day check entirely.
        return validateDate(selectedDate, true) && (parent.skipDays == 0 || isWithinWorkingDays()) && isFutureOrPastAllowed();
    }

    @SuppressLint("WrongConstant")
    private boolean isWeekdayAllowed(Calendar selectedDate, boolean showAlert) {
        // allowedDays was filled by parseDaysNotToAllow, so the DAY_OF_WEEK value 1..7 indexes it
        // directly.
        boolean isWeekDayAllowed = parent.allowedDays[selectedDate.get(Calendar.DAY_OF_WEEK)];
        if (!isWeekDayAllowed && showAlert) {
            SCMUtils.showAlertDialog(parent.adapter.activity, ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_Common_spn_Message"), ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_service_request_ErrMsg_Weekday"), 1, ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_Others_Span_OK"), "");
        }
        return isWeekDayAllowed;
    }

    private boolean isFutureOrPastAllowed() {
       // Compared against midnight at the start of today, so with futureOnly any day before today
       // is rejected and with previousOnly any day after today is rejected.
       if(parent.futureOnly){
           if(parent.calendar.getTime().getTime()<=startOfToday().getTime().getTime()){
               SCMUtils.showAlertDialog(parent.adapter.activity, "Message", "Only future dates are allowed", 1, parent.adapter.dbHelper.getConfigValue(parent.adapter.activity.getString(R.string.ML_app_Default_Ok_Button), parent.adapter.userKey), "");
               return  false;
           }
       }else if(parent.previousOnly){
           if(parent.calendar.getTime().getTime()>=startOfToday().getTime().getTime()){
               SCMUtils.showAlertDialog(parent.adapter.activity, "Message", "Only previous dates are allowed", 1, parent.adapter.dbHelper.getConfigValue(parent.adapter.activity.getString(R.string.ML_app_Default_Ok_Button), parent.adapter.userKey), "");
               return  false;
           }
       }



        return true;
    }


    private boolean isHolidayDate(Calendar selectedDate, boolean showAlert) throws ParseException {
        if (parent.adapter.sections != null) {
            if (parent.fieldJson.optBoolean("AllowHolidayList")) {
                int i;
                for (i = 0; i < parent.adapter.sections.size(); i++) {
                    // Both dates pass through dateFormat so the time of day is dropped and only
                    // the calendar day is compared; the loop stops at the first matching entry in
                    // sections, the adapter's list of date strings.
                    long sDate = parent.dateFormat.parse(parent.dateFormat.format(selectedDate.getTime())).getTime();
                    long hDate = parent.dateFormat.parse(parent.adapter.sections.get(i)).getTime();
                    if (sDate == hDate) break;
                }
                if (i == parent.adapter.sections.size()) {
                    return false;
                } else {
                    if (showAlert)
                        SCMUtils.showAlertDialog(parent.adapter.activity, ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_Common_spn_Message"), ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_service_request_ErrMsg_Weekday"), 1, ScmDBHelper.getTranslatedText(parent.adapter.activity, "ML_Others_Span_OK"), "");
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isWithinWorkingDays() {
        if (isDateOfBirth) {
            return true;
        }

        boolean inWithinWorkingDate = true;
        Calendar fromDate = Calendar.getInstance();
        fromDate.set(Calendar.HOUR_OF_DAY, 0);
        fromDate.set(Calendar.MINUTE, 0);
        fromDate.set(Calendar.SECOND, 0);
        fromDate.set(Calendar.DATE, fromDate.get(Calendar.DAY_OF_MONTH));
        // The cutoff is the start of today plus skipDays calendar days. Example: skipDays 2 makes
        // the cutoff midnight two days ahead, so any earlier selection fails and shows the alert.
        for (int i = parent.skipDays; i > 0; i--) {
            fromDate.add(Calendar.DATE, 1);
        }
        Date from = fromDate.getTime();
        if (from.getTime() > parent.calendar.getTime().getTime()) {
            inWithinWorkingDate = false;
        }

        if (!inWithinWorkingDate)


            SCMUtils.showAlertDialog(parent.adapter.activity, "Message", "Date should be after " + parent.skipDays + " working days", 1, parent.adapter.dbHelper.getConfigValue(parent.adapter.activity.getString(R.string.ML_app_Default_Ok_Button), parent.adapter.userKey), "");


        return inWithinWorkingDate;
    }

    private boolean validateDate(Calendar selectedDate, boolean showAlert) {
        try {
            // A date-of-birth field skips the holiday and weekday checks. When a date string
            // cannot be parsed the ParseException is printed and the method returns true, treating
            // the date as allowed.
            if (isDateOfBirth || (!isHolidayDate(selectedDate, showAlert) && isWeekdayAllowed(selectedDate, showAlert))) {
                return true;
            }
            return false;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    private void updateDateView(SmartFormAdapter.DateTimeViewHolder dateHolder) {
        TextView dateText = dateHolder.dateText;
        dateText.setText(parent.dateFormat.format(parent.calendar.getTime()));
        // The same formatted string goes to the view and to the SmartForm of the item at the index
        // saved by the click listener.
        SmartForm smartForm = ((FormField)parent.adapter.items.get(parent.position)).getSmartForm();
        smartForm.setValue(parent.dateFormat.format(parent.calendar.getTime()));
        updateMoveDate();

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The shared calendar is updated even when the choice is later rejected; hour, minute and
        // second are zeroed so comparisons against the start of today work on whole days.
        parent.calendar.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        isDateOfBirth = parent.fieldJson.optString("DateFieldType").equalsIgnoreCase("DateOfBirth");
        if (isValidSelection(parent.calendar)) {
            updateDateView(((SmartFormAdapter.DateTimeViewHolder) view.getTag()));
        }
    }
}
