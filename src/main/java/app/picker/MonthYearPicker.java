package app.picker;

/**
 * Callback of MonthYearPickerDialog.
 */
public final class MonthYearPicker {

    private MonthYearPicker() {
    }

    public interface MonthYearPickerListener {
        /**
         * @param month 0-11, as Calendar.MONTH
         */
        void onExpiryPicked(int year, int month);
    }
}
