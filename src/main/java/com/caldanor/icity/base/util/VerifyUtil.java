package com.caldanor.icity.base.util;

import java.util.regex.Pattern;

/**
 * Checks on the real name, ID number, phone number and wallet password the user types.
 */
public class VerifyUtil {

    /**
     * 2 to 20 Chinese characters, parts of a transcribed name joined by a middle dot.
     */
    private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*$");
    private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    private VerifyUtil() {
    }

    public static boolean verifyName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 20 && NAME.matcher(name).matches();
    }

    /**
     * An 18-character resident ID number whose last character is its check code.
     */
    public static boolean verifyIdCard(String idCard) {
        if (idCard == null || !ID_CARD.matcher(idCard).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return ID_CHECK_CODES.charAt(sum % 11) == Character.toUpperCase(idCard.charAt(17));
    }

    public static boolean verifyPhone(String phone) {
        return StringUtil.isPhone(phone);
    }

    /**
     * A wallet password is digits, and not one repeated digit nor a run going up or down by one
     * (111111, 123456, 654321).
     */
    public static boolean verifyPaySecretPattern(String secret) {
        if (secret == null || !secret.matches("\\d+")) {
            return false;
        }
        boolean same = true;
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < secret.length(); i++) {
            int diff = secret.charAt(i) - secret.charAt(i - 1);
            same &= diff == 0;
            up &= diff == 1;
            down &= diff == -1;
        }
        return !(same || up || down);
    }
}
