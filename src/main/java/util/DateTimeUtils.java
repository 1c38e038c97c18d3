package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Month and year helpers for the calendar. Months are 1-based (January is 1), as the calendar
 * view reports them.
 */
public class DateTimeUtils {

    public static int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * Midnight at the start of the 1st of the given month.
     */
    public static Date getFirstDayOfMonth(int month, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getTime();
    }

    /**
     * The first day of the month that holds the given date.
     */
    public static Date getMonthOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return getFirstDayOfMonth(calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.YEAR));
    }

    /**
     * The month of a date written in the given pattern, or -1 when the text does not match it.
     */
    public static int parseMonth(String pattern, String text) {
        Calendar calendar = parse(pattern, text);
        return calendar == null ? -1 : calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The year of a date written in the given pattern, or -1 when the text does not match it.
     */
    public static int parseYear(String pattern, String text) {
        Calendar calendar = parse(pattern, text);
        return calendar == null ? -1 : calendar.get(Calendar.YEAR);
    }

    private static Calendar parse(String pattern, String text) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(pattern).parse(text));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
