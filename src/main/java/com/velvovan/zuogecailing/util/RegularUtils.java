/*
 * Validates mainland mobile numbers and returns false for null instead of throwing; an 11-digit
 * number starting 19 passes, one starting 12 fails.
 */
package com.velvovan.zuogecailing.util;

import java.util.regex.Pattern;

public class RegularUtils {
    // 大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final String REGEX_MOBILE_EXACT = "^1[3-9]\\d{9}$";

    public static boolean isMobileExact(String input) {
        return input != null && Pattern.matches(REGEX_MOBILE_EXACT, input);
    }
}
