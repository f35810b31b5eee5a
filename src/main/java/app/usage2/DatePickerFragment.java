package app.usage2;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * This fragment implements a DatePicker dialog that lets the user 
 * pick a past date and returns it in MM/dd/yyyy format
 *
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

	private DateSelectListener listener = null;

	public DatePickerFragment(DateSelectListener listener) {
		this.listener = listener;		
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		try {
			// Start from the current date
			final Calendar c = Calendar.getInstance();

			// Set the default date to current date minus 1 day
			c.setTimeInMillis(c.getTimeInMillis() - TimeUnit.MILLISECONDS.convert(1, TimeUnit.DAYS));
			// The default is yesterday. Opened on the 1st of a month, it shows the last day of the
			// previous month.
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH);
			int day = c.get(Calendar.DAY_OF_MONTH);

			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year, month, day);
			
			DatePicker p = picker.getDatePicker();
			
			// Only past days excluding the current date
			try {
				// Calendar months are zero-based, so 00 is January.
				c.set(2011, 00, 1, 0, 0, 1);
				p.setMinDate(c.getTimeInMillis());
				// The maximum is 24 hours before now, so today cannot be picked.
				p.setMaxDate(System.currentTimeMillis() - (1000 * 60 * 60 * 24)); // substract 24 hrs
			} catch (Exception e) {
				e.printStackTrace();
			}

			p.setCalendarViewShown(false);
			return picker;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null is returned only when building the dialog throws.
		return null;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			// The month arrives zero-based, hence the +1. Parsing and formatting again pads the
			// fields, so month 2 and day 5 become "03/05/yyyy".
			Date d = sdf.parse((month + 1) + "/" + day + "/" + year);

			listener.onDateSelected(sdf.format(d));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback to receive the selected date
	 *
	 */
	public interface DateSelectListener {

		public void onDateSelected(String date);

	}

}
