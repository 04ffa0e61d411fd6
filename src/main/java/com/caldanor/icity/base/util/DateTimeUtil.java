package com.caldanor.icity.base.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as texts.
 */
public class DateTimeUtil {

    private DateTimeUtil() {
    }

    /** Today as "yyyy-MM-dd" (the day a cached value was stored). */
    public static String formatTodayDate1() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
