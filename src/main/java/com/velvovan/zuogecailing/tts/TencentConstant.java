/*
 * Holds the app id and credential pair that TencentTTsUtils.init passes to the speech controller.
 */
package com.velvovan.zuogecailing.tts;

public interface TencentConstant {

    int appId = 0;

    String secretId = "YOUR_SECRET_ID";

    String secretKey = "YOUR_SECRET_KEY";
}
