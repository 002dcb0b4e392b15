/*
 * Tells whether a string is a mainland mobile number; null or any other text gives false.
 */
package com.jalleno.jalleno.utils;

import java.util.regex.Pattern;

public class PhoneValidator {
    // 大陆手机号: 1开头的11位数字
    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number).matches();
    }
}
