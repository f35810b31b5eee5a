/*
 * Static helpers that turn Date values and epoch milliseconds into strings and back with
 * SimpleDateFormat, building a new formatter on every call. They also compare parsed dates with
 * the current moment. Most methods pin Locale.US, while parseDate, isToday and isPast use the
 * device's default locale. Parse failures are printed and then turn into the input string, null or
 * false depending on the method, except isToday, which throws ParseException to its caller.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class DateUtils {
    static public String formatDate(Date date, String format) {
        SimpleDateFormat toFormat = new SimpleDateFormat(format, Locale.US);
        return toFormat.format(date);
    }

    /**
     * Parses with inFormat and prints with outFormat; on any exception the original string comes
     * back unchanged, so the caller cannot tell a failed conversion from a successful one.
     */
    static public String reformatDate(String date, String inFormat, String outFormat) {
        String result = date;
        try {
            SimpleDateFormat initialFormat = new SimpleDateFormat(inFormat, Locale.US);
            Date oldDate = initialFormat.parse(date);
            SimpleDateFormat newFormat = new SimpleDateFormat(outFormat, Locale.US);
            result = newFormat.format(oldDate);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The formatter's zone is set to UTC, so the same millis give the same text whatever the
     * device's zone; the Calendar only wraps the millis into a Date.
     */
    static public String formatMillisUtc(long millis, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return sdf.format(calendar.getTime());
    }

    /**
     * Parsing the formatted text back drops every field that finalFormat does not print, e.g. a
     * finalFormat of "yyyy-MM-dd" returns that day at midnight in the default zone.
     */
    static public Date convertDate(String dateString, String initialFormat, String finalFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(initialFormat, Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outFormat = new SimpleDateFormat(finalFormat, Locale.US);
        try {
            return outFormat.parse(outFormat.format(date));
        } catch (ParseException e){
            return null;
        }

    }

    static public String formatNowUtc(String format) {
        final Date dt = new Date();
        final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(dt);
    }

    static public String nowUtcDefault() {
        // Uses the 12-hour hh field with no am/pm marker.
        return DateUtils.formatNowUtc("MM/dd/yyyy hh:mm:ss");
    }

    static public Date parseDate(String dateString, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = null;
        try {
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    static public String nowUtcWithMeridian() {
        final Date dt = new Date();
        AppLog.debug("DateUtils", "date is>>>>>>>" + dt);
        // Same as formatNowUtc except for the "aa" meridian marker; the local Date is logged
        // before formatting.
        final SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(dt);
    }

    static public boolean isToday(String dateString, String format) throws ParseException {
        Date date = new SimpleDateFormat(format).parse(dateString);
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(new Date());
        // Fields are compared in the default zone; the method returns true for the same calendar
        // day and also for any moment after now, so future dates count.
        boolean sameDay = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
        return sameDay || cal1.after(cal2);
    }

    static public boolean isPast(String pastDate,String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = null;
            Date currentDate = new Date();
            try {
                date = sdf.parse(pastDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // If parsing failed, date is null and this call throws NullPointerException, which the
            // outer catch turns into false.
            if (date.before(currentDate))
                return true;
            else
                return false;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
