package com.valnetix.gukedayisheng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date conversions between stamps (seconds or milliseconds) and texts, in local time. */
public class DateTimeUtil {

    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Seconds of today's local midnight. */
    public static long getTodayStamp() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }

    /** A stamp in seconds formatted with the pattern. */
    public static String format2String(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** A stamp in milliseconds formatted with the pattern. */
    public static String format2String2(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** A stamp in milliseconds as "yyyy-MM-dd HH:mm". */
    public static String format2String2(long millis) {
        return format2String2(millis, "yyyy-MM-dd HH:mm");
    }

    /** The weekday (周一..周日) of a "yyyy-MM-dd" date; "" if it does not parse. */
    public static String getWeek(String date) {
        Date d = parse(date, "yyyy-MM-dd");
        if (d == null) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Seconds of the local midnight of a "yyyy-MM-dd" date; 0 if it does not parse. */
    public static long getDayStamp(String date) {
        Date d = parse(date, "yyyy-MM-dd");
        return d == null ? 0 : d.getTime() / 1000;
    }

    /** Age in whole years today of someone born at the stamp (milliseconds); 0 when unknown. */
    public static int getAge(Long birthMillis) {
        if (birthMillis == null || birthMillis == 0) {
            return 0;
        }
        Calendar birth = Calendar.getInstance();
        birth.setTimeInMillis(birthMillis);
        Calendar now = Calendar.getInstance();
        if (birth.after(now)) {
            return 0;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int birthMonth = birth.get(Calendar.MONTH);
        if (nowMonth < birthMonth || (nowMonth == birthMonth
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** A duration in seconds as text: "n分n秒", or "n秒" under a minute. */
    public static String calculatTime(int seconds) {
        if (seconds < 60) {
            return Math.max(seconds, 0) + "秒";
        }
        int minutes = seconds / 60;
        int rest = seconds % 60;
        return rest == 0 ? minutes + "分钟" : minutes + "分" + rest + "秒";
    }

    /**
     * Milliseconds of a "yyyy-MM-dd HH:mm:ss" time (the IM layer's dates); a plain number is taken
     * as milliseconds already; 0 if neither.
     */
    public static long getTimeStamp1(String time) {
        if (time == null) {
            return 0;
        }
        String t = time.trim();
        if (t.matches("\\d+")) {
            return Long.parseLong(t);
        }
        Date d = parse(t, "yyyy-MM-dd HH:mm:ss");
        if (d == null) {
            d = parse(t, "yyyy-MM-dd HH:mm");
        }
        return d == null ? 0 : d.getTime();
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
