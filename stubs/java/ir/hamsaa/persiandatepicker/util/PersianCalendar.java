/*
 * Stand-in for PersianDatePicker's PersianCalendar (not served by any registry): the picked date.
 */
package ir.hamsaa.persiandatepicker.util;

public class PersianCalendar {

    private final int year;
    private final int month;
    private final int day;

    public PersianCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
