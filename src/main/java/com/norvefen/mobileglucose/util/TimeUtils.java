package com.norvefen.mobileglucose.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time-of-day helpers.
 * <p>
 * A time of day is an int HHMM: hour * 100 + minute, so 630 is 06:30 and 2200 is 22:00 (the form
 * ReminderTime stores). Times of day lie on a ring: 23:50 and 00:10 are 20 minutes apart, and a
 * time is before another when the other follows it within less than 12 hours, so 22:00 is before
 * 03:00.
 */
public class TimeUtils {

    private static final int MINUTES_OF_DAY = 24 * 60;

    /**
     * Formats date with a SimpleDateFormat pattern in the default locale, e.g. "yyyy年MM月dd日 HH:mm".
     */
    public static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * A calendar date as "yyyy-MM-dd"; null (no date) gives "".
     */
    public static String formatDate(Date date) {
        return date == null ? "" : format(date, "yyyy-MM-dd");
    }

    /**
     * Reads a "yyyy-MM-dd" date at the start of that day; text that is not such a date gives null.
     */
    public static Date parseDate(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    private static Date parse(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * date moved by amount units of a Calendar field, e.g. (now, Calendar.MONTH, -3) is three
     * months back.
     */
    public static Date shiftDate(Date date, int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        return calendar.getTime();
    }

    /**
     * 00:00:00.000 of date's day.
     */
    public static Date startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * 23:59:59.999 of date's day.
     */
    public static Date endOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }

    /**
     * 12:00 of date's day in epoch milliseconds, so all readings of one day share one x position.
     */
    public static long toNoon(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startOfDay(date));
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        return calendar.getTimeInMillis();
    }

    /**
     * The first day of a month given as its "yyyy-MM-01" date, at the start of that day.
     */
    public static Date firstDayOfMonth(String date) {
        return parse(date, "yyyy-MM-dd");
    }

    /**
     * The last day of a month given as "yyyy-MM", at the start of that day.
     */
    public static Date lastDayOfMonth(String month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(month, "yyyy-MM"));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * Whether a validity month ("yyyy-MM"; a longer "yyyy-MM-dd" is read by its month) has ended
     * before the current month began. Text that is not such a month is not past.
     */
    public static boolean isPastMonth(String month) {
        Date date = parse(month, "yyyy-MM");
        if (date == null) {
            return false;
        }
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.setTime(startOfDay(new Date()));
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        return date.before(thisMonth.getTime());
    }

    /**
     * Day of the month, 1 to 31.
     */
    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Month as Calendar counts it, 0 for January to 11 for December.
     */
    public static int getMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);
    }

    /**
     * date's time of day as HHMM, e.g. 08:05 gives 805.
     */
    public static int toHourMinute(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
    }

    /**
     * Hour of an HHMM time, e.g. 630 gives 6.
     */
    public static int getHour(int time) {
        return time / 100;
    }

    /**
     * Minute of an HHMM time, e.g. 630 gives 30.
     */
    public static int getMinute(int time) {
        return time % 100;
    }

    /**
     * An HHMM time as "HH:mm", e.g. 630 gives "06:30".
     */
    public static String formatTime(int time) {
        return String.format(Locale.US, "%02d:%02d", getHour(time), getMinute(time));
    }

    private static int minuteOfDay(int time) {
        return getHour(time) * 60 + getMinute(time);
    }

    /**
     * Minutes from HHMM time from forward to HHMM time to on the ring, 0 to 1439: (2200, 300)
     * gives 300.
     */
    public static int minutesBetween(int from, int to) {
        return (minuteOfDay(to) - minuteOfDay(from) + MINUTES_OF_DAY) % MINUTES_OF_DAY;
    }

    /**
     * Whether HHMM time first comes before HHMM time second, i.e. second follows first within
     * less than 12 hours: (2000, 2200) and (2200, 300) are true, (900, 630) is false.
     */
    public static boolean isBefore(int first, int second) {
        int minutes = minutesBetween(first, second);
        return minutes > 0 && minutes < MINUTES_OF_DAY / 2;
    }

    /**
     * Minutes between two HHMM times whichever comes first, the short way round the ring:
     * (2355, 5) gives 10.
     */
    public static int timeDifference(int first, int second) {
        int minutes = minutesBetween(first, second);
        return Math.min(minutes, MINUTES_OF_DAY - minutes);
    }
}
