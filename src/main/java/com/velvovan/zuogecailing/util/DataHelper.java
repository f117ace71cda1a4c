/*
 * Reads and writes string values in the private SharedPreferences file named config. Writes use
 * apply, so they reach disk asynchronously, while reads in the same process see the new value at
 * once.
 */
package com.velvovan.zuogecailing.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的字符串配置存取
 */
public class DataHelper {
    private static final String SP_NAME = "config";

    public static void setStringSF(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).apply();
    }

    /** 没有存过时返回 null */
    public static String getStringSF(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }
}
