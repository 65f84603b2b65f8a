package com.norvefen.mobileglucose.util;

import java.util.regex.Pattern;

/**
 * Phone number checks.
 */
public class PhoneUtils {

    /**
     * A mainland China mobile number: 11 digits, starting with 1 and then 3 to 9.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * Whether the text is exactly a mainland mobile number, e.g. 13800138000; no spaces, dashes
     * or +86.
     */
    public static boolean isMobilePhone(String phone) {
        return MOBILE.matcher(phone).matches();
    }
}
