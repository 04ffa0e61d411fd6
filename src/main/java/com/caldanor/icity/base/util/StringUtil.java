package com.caldanor.icity.base.util;

import java.util.regex.Pattern;

/**
 * Checks on texts the user typed or the server sent.
 */
public class StringUtil {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    /**
     * Letters and digits only, with at least one letter.
     */
    private static final Pattern CITY_ACCOUNT = Pattern.compile("^(?=.*[A-Za-z])[A-Za-z0-9]+$");
    /**
     * 6 to 16 characters with at least one letter and one digit.
     */
    private static final Pattern SAFE_PWD = Pattern.compile("^(?=.*[A-Za-z])(?=.*\\d).{6,16}$");

    private StringUtil() {
    }

    /**
     * True when the value holds nothing usable: null, blank, or the text "null".
     */
    public static boolean isValidate(String value) {
        return value == null || value.trim().length() == 0 || "null".equalsIgnoreCase(value.trim());
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isPhone(String value) {
        return value != null && PHONE.matcher(value).matches();
    }

    public static boolean isContainChinese(String value) {
        return value != null && CHINESE.matcher(value).find();
    }

    public static boolean checkCityAccount(String value) {
        return value != null && CITY_ACCOUNT.matcher(value).matches();
    }

    public static boolean isAccessSafePwd(String value) {
        return value != null && SAFE_PWD.matcher(value).matches();
    }

    /**
     * The ID number with all but its first 3 and last 4 characters starred.
     */
    public static String getStarId(String id) {
        if (id == null || id.length() <= 7) {
            return id;
        }
        StringBuilder builder = new StringBuilder(id.substring(0, 3));
        for (int i = 3; i < id.length() - 4; i++) {
            builder.append('*');
        }
        return builder.append(id.substring(id.length() - 4)).toString();
    }
}
