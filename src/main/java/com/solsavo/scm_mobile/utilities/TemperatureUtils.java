/*
 * Static helpers that convert between Celsius and Fahrenheit from strings, scale integer readings
 * held in tenths, and sort a start and end date-time pair into a numeric category.
 */
package com.solsavo.scm_mobile.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class TemperatureUtils {


    public static int toFahrenheitRounded(String celsiusString) {
        try {
            // Unparseable text gives 0 rather than an error, but a null string makes
            // Float.parseFloat throw NullPointerException, which is not caught. Example: "36.6"
            // gives 97.88, rounded to 98.
            float c = Float.parseFloat(celsiusString);
            int fRounded = Math.round(c * 9f / 5f + 32f);
            return fRounded;
        } catch (NumberFormatException ex) {
            return 0; // fallback
        }
    }

    public static float toFahrenheit(String celsiusString) {
        try {
            float c = Float.parseFloat(celsiusString);
            float f = c * 9f / 5f + 32f;
            return f;
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }

    public static float toCelsius(String fahrenheitString) {
        try {
            float f = Float.parseFloat(fahrenheitString);
            // Example: "212" gives (212 - 32) * 5 / 9 = 100.
            float c = (f - 32f) * 5f / 9f;
            return c;
        } catch (NumberFormatException ex) {
            return 0f;
        }
    }


    /**
     * Rounds a value given in tenths to the nearest whole number.
     *
     * @param rawCelsius value in tenths (e.g., 332 for 33.2).
     * @return the rounded value, or 0 on a number format error.
     */
    public static int roundTenths(int rawCelsius) {
        try {
            float celsius = rawCelsius / 10f;
            // Math.round rounds halves upward: 335 gives 34 and -335 gives -33.
            return Math.round(celsius);
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    /**
     * Converts a value from tenths (ints) to
     * a true fractional float (e.g. 332 → 33.2).
     */
    public static float tenthsToFloat(int rawCelsius) {
        return rawCelsius / 10f;
    }

    /**
     * Returns the degree symbol.
     */
    public static char degreeSymbol() {
        return '\u00B0';
    }


    public static int getDurationCategory(String DateStart, String TimeStart, String DateEnd, String TimeEnd) {
        int days = 0;
        String start = DateStart + " " + TimeStart;
        String end = DateEnd + " " + TimeEnd;
        String dateFormate = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormate);
        try {
            Date convrtStart = simpleDateFormat.parse(start);
            Date convrtEnd = simpleDateFormat.parse(end);

            // An end time of exactly 00:00:00 returns 3 before any difference is computed.
            if (convrtEnd.getHours() == 0 && convrtEnd.getMinutes() == 0 && convrtEnd.getSeconds() == 0) return 3;
            long diff = convrtEnd.getTime() - convrtStart.getTime();
            // days holds the whole hours between the two instants modulo 24, not days: 08:00 to
            // 10:00 gives 2 and category 0, 4 hours gives 1, 26 hours also gives 2 and category 0,
            // and anything else gives 2.
            days = (int) (diff / (1000 * 60 * 60) % 24);
            if (Integer.parseInt(String.valueOf(days)) == 2)
                return 0;
            else if (Integer.parseInt(String.valueOf(days)) == 4)
                return 1;
            else
                return 2;

        } catch (ParseException e) {
            e.printStackTrace();
            // Text that cannot be parsed as yyyy-MM-dd HH:mm:ss also yields 3.
            return 3;
        }
    }
}
