/*
 * Reply shared by the send-code and query-phone requests; data carries either the verification
 * code or the bound phone number.
 */
package com.velvovan.zuogecailing.tool.sms;

/**
 * 发送验证码 / 查询绑定手机号的返回，data 为验证码或手机号
 */
public class SendCodeBean {
    private boolean issucc;
    private String msg;
    private String data;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
