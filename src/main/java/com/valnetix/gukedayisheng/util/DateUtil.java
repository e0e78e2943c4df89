package com.valnetix.gukedayisheng.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Time texts for lists: "x分钟前"-style distances and formatted times. */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    /** An appointment can be cancelled until this long before it starts. */
    private static final long CANCEL_BEFORE = HOUR;

    private static DateUtil instance;

    public static synchronized DateUtil getInstance() {
        if (instance == null) {
            instance = new DateUtil();
        }
        return instance;
    }

    /**
     * How long ago the time (milliseconds, as text) was: 刚刚, n分钟前, n小时前, 昨天, n天前, or the
     * date for older or future times; "" when the text is no number.
     */
    public static String CounttwoDateDistance(String millis) {
        long time;
        try {
            time = Long.parseLong(millis.trim());
        } catch (RuntimeException e) {
            return "";
        }
        long distance = System.currentTimeMillis() - time;
        if (distance < 0 || distance >= 7 * DAY) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
        }
        if (distance < MINUTE) {
            return "刚刚";
        }
        if (distance < HOUR) {
            return distance / MINUTE + "分钟前";
        }
        if (distance < DAY) {
            return distance / HOUR + "小时前";
        }
        if (distance < 2 * DAY) {
            return "昨天";
        }
        return distance / DAY + "天前";
    }

    /** The time (milliseconds) formatted with the pattern. */
    public String getTimeByLongTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /** True while the appointment (milliseconds) is more than an hour away, so it may be cancelled. */
    public boolean CounttwoTimeDistance(Long appointTime) {
        if (appointTime == null) {
            return false;
        }
        return appointTime - System.currentTimeMillis() > CANCEL_BEFORE;
    }
}
