/*
 * Formats epoch milliseconds with SimpleDateFormat and moves them to day boundaries with Calendar,
 * both in the default time zone and locale. Start and end of day share atTimeOfDay, which keeps
 * the date and replaces the time fields. daysBetween builds on the start of day, and several
 * methods are aliases of one another.
 */
package cn.nordalix.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times are milliseconds in the device's time zone.
 */
public class DateUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm";
    /**
     * A fixed 24-hour day, used only as the divisor in daysBetween.
     */
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    public static String format(Date date, String pattern) {
        // A new formatter is made for each call because SimpleDateFormat is not thread-safe; this
        // keeps calls from different threads apart.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        return format(date, DATE_PATTERN);
    }

    /**
     * e.g. 2019-03-05
     */
    public static String formatDate(long millis) {
        return formatDate(new Date(millis));
    }

    public static String formatDate(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    /**
     * e.g. 2019-03-05 14:07
     */
    public static String formatDateTime(long millis) {
        return format(new Date(millis), DATE_TIME_PATTERN);
    }

    public static String formatTime(long millis) {
        return formatDateTime(millis);
    }

    public static String formatTime(long millis, String pattern) {
        return format(new Date(millis), pattern);
    }

    public static Calendar toCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /**
     * 00:00:00.000 of the day that holds millis.
     */
    public static long getStartOfDay(long millis) {
        return atTimeOfDay(millis, 0, 0, 0, 0);
    }

    public static long getBeginOfDay(long millis) {
        return getStartOfDay(millis);
    }

    public static long getDayStartMillis(long millis) {
        return getStartOfDay(millis);
    }

    /**
     * 23:59:59.999 of the day that holds millis.
     */
    public static long getEndOfDay(long millis) {
        return atTimeOfDay(millis, 23, 59, 59, 999);
    }

    /**
     * A plan end date is due until the end of its day.
     */
    public static long toDeadline(long planEndMillis) {
        return getEndOfDay(planEndMillis);
    }

    /**
     * The server keeps whole seconds, so the part below a second is dropped; the result is still
     * in milliseconds.
     */
    public static long toServerTime(long millis) {
        // Integer division truncates, e.g. 1546300800789 gives 1546300800000.
        return millis / 1000 * 1000;
    }

    private static long atTimeOfDay(long millis, int hour, int minute, int second, int milli) {
        Calendar calendar = toCalendar(millis);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, milli);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(Date date1, Date date2) {
        // Compares calendar days in the default time zone, so 00:01 and 23:59 of one day match.
        return getStartOfDay(date1.getTime()) == getStartOfDay(date2.getTime());
    }

    /**
     * Calendar days from start to end, negative when end lies before start. Any time on the same
     * day gives 0, the next day 1.
     */
    public static long daysBetween(Date start, Date end) {
        // Start at 23:00 and end at 01:00 the next day give starts one day apart, so 1. A 23-hour
        // day divides to about 0.958, which rounds to 1.
        long diff = getStartOfDay(end.getTime()) - getStartOfDay(start.getTime());
        // Rounding absorbs a day that is an hour short or long at a daylight saving change.
        return Math.round((double) diff / MILLIS_PER_DAY);
    }
}
