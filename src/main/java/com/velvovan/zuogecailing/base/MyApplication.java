/*
 * The application context is kept in a static field and the packaging channel is read once at
 * startup. Analytics starts separately through initUM, which depends on onCreate having stored the
 * context first.
 */
package com.velvovan.zuogecailing.base;

import android.app.Application;
import android.content.Context;

import com.meituan.android.walle.WalleChannelReader;
import com.umeng.commonsdk.UMConfigure;

public class MyApplication extends Application {

    public static Context context;
    /** 华为渠道包：部分功能（广告、充值入口）按渠道区分 */
    public static boolean IS_HUAWEI = false;

    private static final String UM_APPKEY = "YOUR_UMENG_APPKEY";

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // equalsIgnoreCase returns false for a null channel, so a build with no channel is not
        // flagged.
        IS_HUAWEI = "huawei".equalsIgnoreCase(WalleChannelReader.getChannel(this));
    }

    /**
     * 友盟统计初始化，用户同意隐私协议后才调用
     */
    public static void initUM() {
        String channel = WalleChannelReader.getChannel(context);
        UMConfigure.init(context, UM_APPKEY, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
