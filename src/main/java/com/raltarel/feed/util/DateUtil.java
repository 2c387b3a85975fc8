/*
 * Static date and time helpers built on SimpleDateFormat and Calendar in the default locale and
 * time zone. They format a Date or epoch millis with one of the pattern constants, parse strings
 * back, measure day gaps between a string and now, and build relative labels for comment and
 * message lists. Each method makes its own formatter or Calendar, so calls share no state. Most
 * parsing methods catch every exception and return a per-method default instead of throwing: null,
 * 0, an empty string, the current time, false or a caller's default. Callers must check for those
 * values.
 */
package com.raltarel.feed.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    public static final String yyyy_MM_dd_HH_mm = "yyyy-MM-dd HH:mm";
    public static final String yyyy_MM_dd_HH_mm_ss = "yyyy-MM-dd HH:mm:ss";
    public static final String HH_mm = "HH:mm";
    public static final String HH_mm_ss = "HH:mm:ss";
    public static final String HH_MM_SS_SSS = "HH:mm:ss:SSS";
    public static final String hh_mm = "hh:mm";
    public static final String yyyy_MM_dd = "yyyy-MM-dd";
    public static final String yyyyMMdd = "yyyyMMdd";
    public static final String yyyy_MM_dd_CH = "yyyy年MM月dd日";
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000, which fits in int arithmetic before
     * widening to long.
     */
    public static final long ONE_DAY_MILL = 24 * 3600 * 1000;

    public static String getNowFormatDate(String format) {
        // The pattern is used as given, so an invalid pattern throws IllegalArgumentException to
        // the caller, unlike the parsing helpers below.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Date date = new Date();
        return sdf.format(date);
    }

    public static boolean isValidDate(String str, String dateFormate) {
        boolean convertSuccess = true;
        try {
            SimpleDateFormat format = new SimpleDateFormat(dateFormate);
            // Non-lenient mode rejects out-of-range fields, such as a month of 13, instead of
            // rolling them into the next year.
            format.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            // The ParsePosition overload returns null on failure instead of throwing. The index
            // check rejects input that matches the pattern but has extra characters after it.
            if (format.parse(str, pos) == null || pos.getIndex() != str.length()) {
                convertSuccess = false;
            }
        } catch (Exception e) {
            // A null str or an invalid pattern lands here and reports false.
            convertSuccess = false;
        }
        return convertSuccess;
    }

    public static String formatLongTime(long ms, String dateFormate) {
        Date date = new Date(ms);
        return formatDate(date, dateFormate);
    }

    public static String formatDate(Date date, String dateFormate) {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormate);
        return formatter.format(date);
    }

    @SuppressLint("SimpleDateFormat")
    public static Date getDateBefore(Date d, int day) {
        Calendar now = Calendar.getInstance();
        now.setTime(d);
        // Calendar is lenient by default, so a day-of-month below 1 rolls back into earlier
        // months. A negative day moves the date forward instead.
        now.set(Calendar.DATE, now.get(Calendar.DATE) - day);
        return now.getTime();
    }

    public static Date timeCodeToDate(String str, String pattern) {
        Date d = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            // Stays null when parsing fails or the pattern is invalid. parse(String) reads from
            // the start and ignores trailing text after a valid prefix.
            d = sdf.parse(str);
        } catch (Exception e) {

        }
        return d;
    }

    @SuppressLint("SimpleDateFormat")
    public static long dateToTime(String str) {
        long time = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat(yyyy_MM_dd_HH_mm_ss);
            Date dt = df.parse(str);
            time = dt.getTime();
        } catch (Exception e) {
        }
        // 0 is returned on any failure, which callers cannot tell apart from the epoch itself.
        return time;
    }

    @SuppressLint("SimpleDateFormat")
    public static String dateToString(Date date) {
        String str = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat(yyyy_MM_dd_HH_mm_ss);
            str = df.format(date);
        } catch (Exception e) {
        }
        // Any formatting exception leaves the empty string.
        return str;
    }

    public static int getTodayIntevalDaysEx(String dateStr, int defValue) {
        try {
            if (TextUtils.isEmpty(dateStr)) {
                return defValue;
            }
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(yyyyMMdd);
            Date initDate = formatter.parse(dateStr);
            // Formatting now and parsing it back truncates today to local midnight, so both dates
            // are compared at day precision.
            Date curDate = formatter.parse(formatter.format(date));
            long diff = curDate.getTime() - initDate.getTime();
            if (diff < 0) {
                return defValue;
            }
            // Rounding absorbs a day that is an hour short or long across a daylight-saving
            // change. A date two calendar days back gives 2, and a future date has already
            // returned defValue above.
            return (int) Math.round(diff / (double) (1000 * 24 * 60 * 60));
        } catch (Exception e) {
        }

        return defValue;
    }

    public static long getTodayIntervalDays(String dateStr) {
        return getTodayIntervalDays(dateStr, yyyy_MM_dd_HH_mm_ss);
    }

    public static long getTodayIntervalDays(String dateStr, String dateFormat) {
        long days = 0;
        try {
            if (TextUtils.isEmpty(dateStr)) {
                return days;
            }
            Date date = new Date();
            SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
            Date initDate = formatter.parse(dateStr);
            long diff = date.getTime() - initDate.getTime();
            // Unlike the Ex variant, this compares the exact instant with now and truncates: 47
            // hours ago gives 1 day, and a future time gives 0 or a negative count. Empty or
            // unparsable input gives 0.
            days = diff / ((long) 1000 * 24 * 60 * 60);
        } catch (Exception e) {
        }
        return days;
    }

    /**
     * dateStr 与 当前日期 间隔是不是>= nd
     */
    public static boolean moreNDays(String dateStr, int n) {
        // Math.abs makes a date n days in the future count as well as one n days in the past.
        // dateStr must use yyyy-MM-dd HH:mm:ss.
        return Math.abs(getTodayIntervalDays(dateStr)) >= n;
    }

    /**
     * startTime -> endTime 之间 是否 经过n天
     */
    public static boolean isDaysPassed(long startTime, long endTime, int n) {
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTimeInMillis(startTime);
        Calendar todayCal = Calendar.getInstance();
        todayCal.setTimeInMillis(endTime);
        // Calendar days are compared, not elapsed hours, so 23:59 to 00:01 the next day already
        // counts as one day.
        if (dateCal.get(Calendar.YEAR) == todayCal.get(Calendar.YEAR)) {
            int dayDiffOfYear = todayCal.get(Calendar.DAY_OF_YEAR)
                    - dateCal.get(Calendar.DAY_OF_YEAR);
            return dayDiffOfYear >= n;
        } else if (dateCal.get(Calendar.YEAR) < todayCal.get(Calendar.YEAR)) {
            int dayDiff = todayCal.get(Calendar.DAY_OF_YEAR)
                    - dateCal.get(Calendar.DAY_OF_YEAR);
            Calendar yearCal = (Calendar) dateCal.clone();
            // Adds the length of each year from the start year up to the year before the end.
            // Example: start day 360 of a 365-day year and end day 5 of the next year gives 5 -
            // 360 + 365 = 10.
            while (yearCal.get(Calendar.YEAR) < todayCal.get(Calendar.YEAR)) {
                dayDiff += yearCal.getActualMaximum(Calendar.DAY_OF_YEAR);
                yearCal.add(Calendar.YEAR, 1);
            }
            return dayDiff >= n;
        }
        // An end time in an earlier year than the start reports false.
        return false;
    }

    public static Date stringToDate(String dateStr, String format) {
        Date date;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            // Unlike timeCodeToDate, a parse failure yields the current time rather than null.
            date = new Date();
        }
        return date;
    }

    public static boolean isToday(long time) {
        Calendar today = Calendar.getInstance();
        // Today's fields are read before setTimeInMillis reuses the same Calendar for the event
        // time.
        int todayYear = today.get(Calendar.YEAR);
        int todayDay = today.get(Calendar.DAY_OF_YEAR);
        today.setTimeInMillis(time);
        int eventDay = today.get(Calendar.DAY_OF_YEAR);
        return (eventDay == todayDay && today.get(Calendar.YEAR) == todayYear);
    }

    public static boolean isTodayHour(long time) {
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        int todayDay = today.get(Calendar.DAY_OF_YEAR);
        int todayHour = today.get(Calendar.HOUR_OF_DAY);
        today.setTimeInMillis(time);
        int eventDay = today.get(Calendar.DAY_OF_YEAR);
        int eventHour = today.get(Calendar.HOUR_OF_DAY);
        // Year, day and hour must all match, so the same hour on another day does not count.
        return (eventDay == todayDay && eventHour == todayHour && today.get(Calendar.YEAR) == todayYear);
    }

    public static boolean isThisYear(long time) {
        Calendar today = Calendar.getInstance();
        int todayYear = today.get(Calendar.YEAR);
        today.setTimeInMillis(time);
        int eventYear = today.get(Calendar.YEAR);
        return eventYear == todayYear;
    }

    public static boolean isNight() {
        Calendar today = Calendar.getInstance();
        int hour = today.get(Calendar.HOUR_OF_DAY);
        // Night spans 18:00 through 05:59 local time.
        return hour >= 18 || hour < 6;
    }

    public static boolean isWeekEnd() {
        Calendar today = Calendar.getInstance();
        int day = today.get(Calendar.DAY_OF_WEEK);
        return day == Calendar.SATURDAY || day == Calendar.SUNDAY;
    }

    /**
     * 动态评论、热点评论时间转换
     */
    public static String convertCommentTime(long time) {
        long now = System.currentTimeMillis();
        // Whole minutes and hours are truncated. A time in the future gives a negative interval
        // and so reads as 刚刚.
        long intervalMinute = (now - time) / 60000;
        long intervalHours = (now - time) / 3600000;
        if (intervalHours < 1) { // xx分钟前
            if (intervalMinute < 1) {
                return "刚刚";
            } else {
                return intervalMinute + "分钟前";
            }
        } else if (intervalHours < 24) {
            return intervalHours + "小时前";
        } else if ((now - time) / (1000L * 60 * 60 * 24 * 364) < 1) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
        }
    }

    /**
     * 消息中心列表时间转换
     */
    public static String convertMessageTime(long time) {
        // Today shows only the time, earlier this year shows month and day, and older messages
        // show the full date.
        if (isToday(time)) {
            return new SimpleDateFormat("HH:mm").format(new Date(time));
        } else if (isThisYear(time)) {
            return new SimpleDateFormat("MM-dd").format(new Date(time));
        } else {
            return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
        }
    }
}
