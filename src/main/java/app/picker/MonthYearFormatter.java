/*
 * Builds expiry text; Locale.US keeps the digits ASCII whatever the device locale is.
 */
package app.picker;

import java.util.Locale;

public final class MonthYearFormatter {

    private MonthYearFormatter() {
    }

    /**
     * "MM/YYYY" for a 0-11 month, e.g. (2030, 6) gives "07/2030".
     */
    public static String format(int year, int month) {
        return String.format(Locale.US, "%02d/%04d", month + 1, year);
    }
}
