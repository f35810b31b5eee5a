/*
 * Wraps MonthYearDialog in a DialogFragment. newInstance stores the start year, month and bounds
 * as arguments, onCreateDialog builds the dialog from them, and onDateSet passes the pick to the
 * listener given to setListener.
 */
package app.picker;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.solsavo.scm_mobile.utilities.MonthYearDialog;

/**
 * Month and year picker (a MonthYearDialog) shown as a DialogFragment. The optional min/max are
 * dates in milliseconds.
 */
public class MonthYearPickerDialog extends DialogFragment implements MonthYearDialog.OnDateSetListener {

    private MonthYearPicker.MonthYearPickerListener listener;

    public static MonthYearPickerDialog newInstance(int year, int month) {
        // Bounds of 0 mean none, since onCreateDialog applies only positive values.
        return newInstance(year, month, 0, 0);
    }

    public static MonthYearPickerDialog newInstance(int year, int month, long minDate, long maxDate) {
        // The values go in the arguments Bundle because a fragment's arguments are kept when the
        // system re-creates it.
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putLong("minDate", minDate);
        args.putLong("maxDate", maxDate);
        MonthYearPickerDialog dialog = new MonthYearPickerDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(MonthYearPicker.MonthYearPickerListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        // The day is passed as 1; onDateSet never forwards a day.
        MonthYearDialog dialog = new MonthYearDialog(requireActivity(), this, args.getInt("year"), args.getInt("month"), 1);
        if (args.getLong("minDate") > 0) {
            dialog.getDatePicker().setMinDate(args.getLong("minDate"));
        }
        if (args.getLong("maxDate") > 0) {
            dialog.getDatePicker().setMaxDate(args.getLong("maxDate"));
        }
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        if (listener != null) {
            // The day is dropped and the month stays 0-11; with no listener set, the pick is lost.
            listener.onExpiryPicked(year, monthOfYear);
        }
    }
}
