package com.solsavo.scm_mobile.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.solsavo.scm_mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker dialog built from pop_up_datepicker whose title shows only month and year.
 */
public class MonthYearDialog extends AlertDialog implements DialogInterface.OnClickListener, DatePicker.OnDateChangedListener {

    private static final String YEAR = "year";
    private static final String MONTH = "month";
    private static final String DAY = "day";

    private final DatePicker datePicker;
    private final OnDateSetListener dateSetListener;
    /**
     * Reused only to format the title. Only YEAR and MONTH are set on it.
     */
    private final Calendar calendar;

    private boolean showingSetDate = true;

    /**
     * The callback used to indicate the user is done filling in
     * the date.
     */
    public interface OnDateSetListener {

        /**
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for
         *        compatibility with {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth);
    }

    /**
     * A theme of 0 means use the alertDialogTheme attribute of the context's theme.
     */
    static int resolveDialogTheme(Context context, int themeResId) {
        if (themeResId == 0) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.alertDialogTheme, outValue, true);
            return outValue.resourceId;
        } else {
            return themeResId;
        }
    }

    /**
     * @param context The context the dialog is to run in.
     * @param callBack How the parent is notified that the date is
     *            set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public MonthYearDialog(
            Context context,
            OnDateSetListener callBack,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        this(context, 0, callBack, year, monthOfYear, dayOfMonth);
    }

    /**
     * @param context The context the dialog is to run in.
     * @param theme the theme to apply to this dialog
     * @param callBack How the parent is notified that the date is
     *            set.
     * @param year The initial year of the dialog.
     * @param monthOfYear The initial month of the dialog.
     * @param dayOfMonth The initial day of the dialog.
     */
    public MonthYearDialog(
            Context context,
            int theme,
            OnDateSetListener callBack,
            int year,
            int monthOfYear,
            int dayOfMonth) {
        super(context, resolveDialogTheme(context, theme));
        dateSetListener = callBack;
        calendar = Calendar.getInstance();
        // Inflated from the dialog's own context so the resolved theme applies to the picker.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_up_datepicker, null);
        setView(view);
        setButton(BUTTON_POSITIVE, "OK", this);
        setButton(BUTTON_NEGATIVE, "Cancel", this);

        datePicker = (DatePicker) view.findViewById(R.id.datePicker);
        // Registering this dialog as listener makes every date change go through onDateChanged and
        // updateTitle.
        datePicker.init(year, monthOfYear, dayOfMonth, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case BUTTON_POSITIVE:
                if (dateSetListener != null) {
                    // Clearing focus first commits any value still being typed into the picker
                    // before it is read. With a null listener, OK only dismisses.
                    datePicker.clearFocus();
                    dateSetListener.onDateSet(datePicker, datePicker.getYear(),
                            datePicker.getMonth(), datePicker.getDayOfMonth());
                }
                break;
            case BUTTON_NEGATIVE:
                cancel();
                break;
        }
    }

    /**
     * Get the DatePicker associated with this dialog at runtime
     */
    public DatePicker getDatePicker() {
        return datePicker;
    }

    /**
     * Get the Date Format associated with this dialog at runtime
     */
    public SimpleDateFormat getTitleFormat() {
        // Abbreviated month, a comma, then a four-digit year, in the default locale. A new
        // formatter is built on each call.
        return new SimpleDateFormat("MMM, yyyy");
    }

    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        datePicker.init(year, month, day, this);
        updateTitle(year, month);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match onSaveInstanceState. A missing key reads as 0. The month is 0-11.
        final int year = savedInstanceState.getInt(YEAR);
        final int month = savedInstanceState.getInt(MONTH);
        final int day = savedInstanceState.getInt(DAY);
        datePicker.init(year, month, day, this);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle state = super.onSaveInstanceState();
        state.putInt(YEAR, datePicker.getYear());
        state.putInt(MONTH, datePicker.getMonth());
        state.putInt(DAY, datePicker.getDayOfMonth());
        return state;
    }

    /**
     * With the calendar view hidden the title shows month and year. With it shown, "Set Date" is
     * set once and showingSetDate stops repeated setTitle calls.
     */
    private void updateTitle(int year, int month) {
        if (!datePicker.getCalendarViewShown()) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            setTitle(getTitleFormat().format(calendar.getTime()));
            showingSetDate = true;
        } else {
            if (showingSetDate) {
                showingSetDate = false;
                setTitle("Set Date");
            }
        }
    }
}
