/*
 * Debug logging wrapper; messages reach Logcat only while DEBUG is true.
 */
package com.velvovan.zuogecailing.util;

import android.util.Log;

public class LogUtil {
    // 发布时改为 false 关闭日志
    private static final boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }
}
