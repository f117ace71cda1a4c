// Stand-in for Umeng analytics' UMConfigure (com.umeng.commonsdk): there is no analytics service here,
// so init accepts the call and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
