/*
 * Holds one date-and-time stamp as separate strings and, in the same object, one month of the
 * budget-bill chart and the budget goal row, all defaulting to empty strings. Callers fill it
 * through the setters and read it back through the getters. setMonth is the only setter that
 * changes its input, turning month numbers into short names; the other accessors pass values
 * straight through. The date parts are public fields, so code that assigns month directly skips
 * that conversion.
 */
package app.thermostat;

import response.ApiResponse;

public class DateStamp extends ApiResponse {
    /**
     * Public date parts. timezone has a setter but no getter here, so it is read through the
     * field.
     */
    public String year = "";
    public String day = "";
    public String month = "";
    public String hour = "";
    public String minute = "";
    public String second = "";
    public String timezone = "";
    public String meridian = "";
    // One month of the budget-bill chart: the month and year parts above, plus these amounts.
    private String currentConsumed = "";
    private String monthlyBudget = "";
    private String zipConsumed = "";
    // The budget goal row: the goal amount and its notify flag and text.
    private String monthlyBudgetGoal = "";
    private String notify = "";
    private String notifyText = "";

    public String getSecond() {
        return second;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setDay(String day) {
        this.day = day;
    }

    // Month numbers 1 to 12 are stored as short month names; other values are kept as given
    public void setMonth(String month) {
        // Matching is exact apart from case, which digits don't have. So "1" becomes "Jan", but
        // "01", " 1" or "13" are stored unchanged. A null month throws NullPointerException here
        // before anything is stored.
        if (month.equalsIgnoreCase("1")) {
            month = "Jan";
        } else if (month.equalsIgnoreCase("2")) {
            month = "Feb";
        } else if (month.equalsIgnoreCase("3")) {
            month = "Mar";
        } else if (month.equalsIgnoreCase("4")) {
            month = "Apr";
        } else if (month.equalsIgnoreCase("5")) {
            month = "May";
        } else if (month.equalsIgnoreCase("6")) {
            month = "Jun";
        } else if (month.equalsIgnoreCase("7")) {
            month = "Jul";
        } else if (month.equalsIgnoreCase("8")) {
            month = "Aug";
        } else if (month.equalsIgnoreCase("9")) {
            month = "Sep";
        } else if (month.equalsIgnoreCase("10")) {
            month = "Oct";
        } else if (month.equalsIgnoreCase("11")) {
            month = "Nov";
        } else if (month.equalsIgnoreCase("12")) {
            month = "Dec";
        }
        // Converted and unconverted values land in the same field, so getMonth may return either
        // "Mar" or the raw input.
        this.month = month;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setMeridian(String meridian) {
        this.meridian = meridian;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public String getYear() {
        return year;
    }

    public String getHour() {
        return hour;
    }

    public String getDay() {
        return day;
    }

    /**
     * Returns the converted name when the value was set through setMonth: setMonth("3") followed
     * by getMonth() gives "Mar".
     */
    public String getMonth() {
        return month;
    }

    public String getMinute() {
        return minute;
    }

    public String getMeridian() {
        return meridian;
    }

    public String getCurrentConsumed() {
        return currentConsumed;
    }

    public void setCurrentConsumed(String currentConsumed) {
        this.currentConsumed = currentConsumed;
    }

    public String getMonthlyBudget() {
        return monthlyBudget;
    }

    public void setMonthlyBudget(String monthlyBudget) {
        this.monthlyBudget = monthlyBudget;
    }

    public String getZipConsumed() {
        return zipConsumed;
    }

    public void setZipConsumed(String zipConsumed) {
        this.zipConsumed = zipConsumed;
    }

    public String getMonthlyBudgetGoal() {
        return monthlyBudgetGoal;
    }

    public void setMonthlyBudgetGoal(String monthlyBudgetGoal) {
        this.monthlyBudgetGoal = monthlyBudgetGoal;
    }

    public String getNotify() {
        return notify;
    }

    public void setNotify(String notify) {
        this.notify = notify;
    }

    public String getNotifyText() {
        return notifyText;
    }

    public void setNotifyText(String notifyText) {
        this.notifyText = notifyText;
    }
}
