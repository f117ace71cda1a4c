/*
 * Key/value pair with no setters for one WeChat signing parameter, which GeneralUtils.genAppSign
 * joins in list order.
 */
package com.velvovan.zuogecailing.model;

/**
 * 微信签名的一个参数
 */
public class WXSignBean {
    private String key;
    private String value;

    public WXSignBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
