/*
 * Null and empty checks for strings, collections and objects.
 */
package com.velvovan.zuogecailing.util;

import android.text.TextUtils;

import java.util.Collection;

/**
 * 空值判断
 */
public class ValidateUtil {

    /** null 转为 "" */
    public static String isCheck(String str) {
        return str == null ? "" : str;
    }

    public static boolean isEmptyString(String str) {
        // True for null and for a zero-length string; a string of spaces counts as not empty.
        return TextUtils.isEmpty(str);
    }

    public static boolean isNotEmptyString(String str) {
        return !TextUtils.isEmpty(str);
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    /** 对象不为 null；是字符串时还要求非空 */
    public static boolean isNotEmptyObjectOrString(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof String) {
            return ((String) obj).length() > 0;
        }
        // Any non-null object that is not a string, including an empty collection, counts as
        // present.
        return true;
    }
}
