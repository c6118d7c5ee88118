package com.ellafen.zhengtong.utils;

import java.util.regex.Pattern;

/**
 * 手机号相关
 */
public class PhoneUtils {

    /**
     * Mainland mobile number: 11 digits, 1 then 3-9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The number must come without spaces.
     */
    public static boolean isInvalidPhone(String phone) {
        return !MOBILE.matcher(phone).matches();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
