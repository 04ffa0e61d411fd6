package com.caldanor.icity.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for lists: news, messages and search results.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /**
     * A time in milliseconds as "yyyy-MM-dd HH:mm", e.g. 1700000000000 gives "2023-11-15 06:13"
     * in UTC+8.
     */
    public static String getDataFromLong3(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    public static String formatTodayDate1() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", e.g. the date a consent was given.
     */
    public static String formatTodayDate2() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
