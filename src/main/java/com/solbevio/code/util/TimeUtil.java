package com.solbevio.code.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers. Dates are "yyyy-MM-dd" and times "yyyy-MM-dd HH:mm:ss" in the phone's time
 * zone; weeks run from Sunday to Saturday and quarters are calendar quarters.
 */
public class TimeUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static String format(Calendar calendar) {
        return format(calendar.getTime(), DATE);
    }

    /**
     * Reads a date or a date and time; null when it is neither.
     */
    private static Date parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(value.trim().length() > 10 ? DATE_TIME : DATE, Locale.US).parse(value.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The calendar at the date (midnight) of a date or date-time text; today when it can't be read.
     */
    private static Calendar dayOf(String value) {
        Calendar calendar = Calendar.getInstance();
        Date date = parse(value);
        if (date != null) {
            calendar.setTime(date);
        }
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getCurrentTime(String pattern) {
        return format(new Date(), pattern);
    }

    public static String getCurDateAndTime() {
        return getCurrentTime(DATE_TIME);
    }

    public static String getCurDate() {
        return getCurrentTime(DATE);
    }

    /**
     * Reformats a value from one pattern to another; "" when it can't be read.
     */
    public static String dateFormatChange(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            return format(new SimpleDateFormat(fromPattern, Locale.US).parse(value), toPattern);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Epoch milliseconds of a date or date-time; 0 when it can't be read.
     */
    public static long getTimestamp(String value) {
        Date date = parse(value);
        return date == null ? 0 : date.getTime();
    }

    public static long getTimestamp(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * A moment in epoch milliseconds as "yyyy-MM-dd HH:mm:ss".
     */
    public static String parseTimes(long millis) {
        return format(new Date(millis), DATE_TIME);
    }

    /**
     * The time one month before the given "yyyy-MM-dd HH:mm:ss" time, where cloud sync starts.
     */
    public static String getSyncMonth(String time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTimestamp(time));
        calendar.add(Calendar.MONTH, -1);
        return format(calendar.getTime(), DATE_TIME);
    }

    /**
     * Whole days from "from" back to "to" (dates or date-times), e.g. how old a reading is.
     */
    public static long getGapDays(String from, String to) {
        return (getTimestamp(from) - getTimestamp(to)) / DAY_MS;
    }

    /**
     * Compares two dates or date-times: below 0 when a is earlier than b, 0 when equal, above 0 when later.
     */
    public static int compareTime(String a, String b) {
        long ta = getTimestamp(a);
        long tb = getTimestamp(b);
        return ta < tb ? -1 : (ta == tb ? 0 : 1);
    }

    /**
     * A reading's time written in the phone's language, for the report screen.
     */
    public static String formatReportDate(Context context, String time) {
        Date date = parse(time);
        if (date == null) {
            return "";
        }
        Locale locale = context.getResources().getConfiguration().locale;
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(date);
    }

    /**
     * Full years from a "yyyy-MM-dd" birthday to today; 0 when it can't be read.
     */
    public static int getAgeThroughBirthday(String birthday) {
        Date date = parse(birthday);
        if (date == null) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        born.setTime(date);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /**
     * The date n days before a date or date-time, in the same form.
     */
    public static String minusDay(String value, int days) {
        Date date = parse(value);
        if (date == null) {
            return value;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return format(calendar.getTime(), value.trim().length() > 10 ? DATE_TIME : DATE);
    }

    public static String minusOneDay(String date) {
        return minusDay(date, 1);
    }

    public static String addOneDay(String date) {
        return minusDay(date, -1);
    }

    /**
     * The Sunday and the Saturday of the week of a date or date-time.
     */
    public static String[] getWeekDateRange(String date) {
        Calendar calendar = dayOf(date);
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - calendar.get(Calendar.DAY_OF_WEEK));
        String start = format(calendar);
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return new String[]{start, format(calendar)};
    }

    public static boolean isSameWeek(String a, String b) {
        return getWeekDateRange(a)[0].equals(getWeekDateRange(b)[0]);
    }

    /**
     * The first and the last day of the month of a date or date-time.
     */
    public static String[] getMonthDateRange(String date) {
        Calendar calendar = dayOf(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String start = format(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{start, format(calendar)};
    }

    /**
     * The first and the last day of the calendar quarter of a date or date-time.
     */
    public static String[] getQuarterDateRange(String date) {
        Calendar calendar = dayOf(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) / 3 * 3);
        String start = format(calendar);
        calendar.add(Calendar.MONTH, 2);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{start, format(calendar)};
    }

    /**
     * The number of days in the month of a date.
     */
    public static int getDaysWithDate(String date) {
        return dayOf(date).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * The week of a date within its quarter, counted from 0 for the week (Sunday to Saturday) that
     * holds the quarter's first day.
     */
    public static int getQuarterWeekIndex(String date) {
        Calendar first = dayOf(getWeekDateRange(getQuarterDateRange(date)[0])[0]);
        return (int) Math.round((dayOf(date).getTimeInMillis() - first.getTimeInMillis()) / (double) DAY_MS) / 7;
    }
}
