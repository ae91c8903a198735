/*
 * Supplies the current time as epoch seconds or milliseconds and as formatted strings, and tests
 * whether a given day is today or yesterday. The now methods read the clock into a Time set to the
 * GMT+8 zone and format it with strftime-style codes. The string-based day tests parse a leading
 * yyyy-MM-dd into a Calendar and compare year and day-of-year with the current time in the
 * device's default zone. They answer false instead of throwing when input is bad.
 */
package com.jaltano.basecompose.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    /**
     * @return 秒为单位的时间戳
     */
    public static long unixTime() {
        // Returned only if the clock read below throws; otherwise overwritten.
        long retTime = 19970701;
        try {
            // Integer division truncates the milliseconds: 1700000000999 ms becomes 1700000000 s.
            retTime = (System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retTime;
    }

    public static String unixTimeString() {
        String retTime = "19970701";
        try {
            retTime = String.valueOf(System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retTime;
    }

    public static String unixDetailsTimeString() {
        String retTime = "19970701000";
        try {
            // Full milliseconds, unlike unixTimeString, so the string carries three more digits
            // for the same instant.
            retTime = String.valueOf(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return retTime;
    }

    // 当前日期时间字符 --yyyy-MM-dd-HH-mm-ss
    public static String now() {
        Time time = new Time("GMT+8");
        time.setToNow();
        // In these codes %m is the month and %M the minute; hyphens keep the result free of spaces
        // and colons.
        return time.format("%Y-%m-%d-%H-%M-%S");
    }

    // 当前日期时间字符 --yyyy-MM-dd HH:mm:ss
    public static String nowYYDDMM() {
        Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("%Y-%m-%d %H:%M:%S");
    }

    // 当前日期时间分钟字符 --yyyy-MM-dd-HH-mm
    public static String nowMinute() {
        Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("%Y-%m-%d-%H-%M");
    }

    // 当前日期时间小时字符 --yyyy-MM-dd-HH
    public static String nowHour() {
        Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("%Y-%m-%d-%H");
    }

    // 当前日期字符 --yyyy-MM-dd
    public static String nowDay() {
        Time time = new Time("GMT+8");
        time.setToNow();
        return time.format("%Y-%m-%d");
    }

    /**
     * 是否是今天
     *
     * @param today 传入的 时间格式 必须是yyyy-MM-dd格式的
     * @return true今天 false不是
     */
    public static boolean isToday(String today) {
        boolean flag = false;
        try {
            Calendar pre = Calendar.getInstance();
            Date predate = new Date(System.currentTimeMillis());
            pre.setTime(predate);

            Calendar cal = Calendar.getInstance();
            Date date = getDateFormat().parse(today);
            cal.setTime(date);

            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                // Day-of-year is only compared within one year, so day 64 now against day 64
                // parsed gives 0 and true.
                int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);

                if (diffDay == 0) {
                    flag = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 是否是今天
     */
    public static boolean isToday(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so the +1 lets callers pass months as 1 to 12.
        if (year == calendar.get(Calendar.YEAR) &&
            month == (calendar.get(Calendar.MONTH) + 1) &&
            day == calendar.get(Calendar.DAY_OF_MONTH)) {
            return true;
        }
        return false;
    }

    private static SimpleDateFormat getDateFormat() {
        // A new ThreadLocal is created on every call, so get() is always null here and each call
        // builds its own SimpleDateFormat.
        ThreadLocal<SimpleDateFormat> df = new ThreadLocal<SimpleDateFormat>();
        if (df.get() == null) {
            df.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));
        }
        return df.get();
    }

    /**
     * 是否是昨天
     *
     * @return true昨天 false不是
     */
    public static boolean isYesterday(String his, boolean isField) {
        boolean flag = false;
        try {
            if (isField) {
                // With isField, his holds epoch seconds; multiplying by 1000 gives the
                // milliseconds formatTime takes.
                long date = Long.valueOf(his) * 1000;
                his = formatTime(date);
            }
            Calendar pre = Calendar.getInstance();
            Date predate = new Date(System.currentTimeMillis());
            pre.setTime(predate);

            Calendar cal = Calendar.getInstance();
            // Parsing with yyyy-MM-dd reads only the date at the start, so the time part appended
            // by formatTime is ignored.
            Date date = getDateFormat().parse(his);
            cal.setTime(date);
            // One day on, so December 31 compares with January 1 of the next year.
            cal.add(Calendar.DAY_OF_YEAR, 1);

            if (cal.get(Calendar.YEAR) == (pre.get(Calendar.YEAR))) {
                int diffDay = cal.get(Calendar.DAY_OF_YEAR) - pre.get(Calendar.DAY_OF_YEAR);

                // 0 means the day after his is today. Number and parse errors are swallowed and
                // give false.
                if (diffDay == 0) {
                    flag = true;
                }
            }
        } catch (Exception ignored) {
        }
        return flag;
    }

    /**
     * @param timeMillis 时间
     * @return String
     */
    public static String formatTime(long timeMillis) {
        Date date = new Date(timeMillis);

        // A fresh formatter per call, using the device's default time zone, unlike the GMT+8 now
        // methods.
        SimpleDateFormat formatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return formatter.format(date);

    }

}
