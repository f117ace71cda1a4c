/*
 * Helpers for JSON assembly, phone checks and WeChat app-pay parameters. genNonceStr and
 * genAppSign both hash through MD5.MD532; the signature is then upper-cased.
 */
package com.velvovan.zuogecailing.util;

import com.velvovan.zuogecailing.model.WXSignBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Random;

public class GeneralUtils {

    // 微信商户平台 API 密钥
    private static final String WX_PARTNER_KEY = "YOUR_WX_PARTNER_KEY";

    /** 键值数组组装为 JSON 对象字符串 */
    public static String getJson(String[] keys, String[] values) {
        JSONObject json = new JSONObject();
        try {
            // Stops at the shorter array, so extra keys or values are dropped; a null key makes
            // put throw, and only the pairs added before it are kept.
            for (int i = 0; i < keys.length && i < values.length; i++) {
                json.put(keys[i], values[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /** 是否为 11 位大陆手机号 */
    public static boolean isTel(String phone) {
        return RegularUtils.isMobileExact(phone);
    }

    /** 当前时间戳（秒） */
    public static long genTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /** 32 位随机字符串 */
    public static String genNonceStr() {
        Random random = new Random();
        // The hashed text is a random number below 10000 joined to the nanosecond clock.
        return MD5.MD532(String.valueOf(random.nextInt(10000)) + System.nanoTime());
    }

    /** 微信 APP 支付签名：参数按顺序 k=v& 拼接，末尾加 key，MD5 后转大写 */
    public static String genAppSign(List<WXSignBean> params) {
        StringBuilder sb = new StringBuilder();
        for (WXSignBean bean : params) {
            // Pairs are not sorted here, so [appid=a, noncestr=b] becomes appid=a&noncestr=b&
            // before the key entry is added.
            sb.append(bean.getKey()).append('=').append(bean.getValue()).append('&');
        }
        sb.append("key=").append(WX_PARTNER_KEY);
        return MD5.MD532(sb.toString()).toUpperCase();
    }
}
