// Stand-in for Umeng analytics' UMConfigure (com.umeng.commonsdk): no analytics; it only records
// that pre-init / init were called.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    private static volatile boolean preInit;
    private static volatile boolean init;

    public static void preInit(Context context, String appkey, String channel) {
        preInit = true;
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        init = true;
    }

    public static boolean isPreInit() {
        return preInit;
    }

    public static boolean isInit() {
        return init;
    }
}
