/*
 * Reply of the phone-binding request: a success flag and a message.
 */
package com.velvovan.zuogecailing.tool.sms;

/**
 * 绑定手机号的返回
 */
public class BindingPhoneBean {
    private boolean issucc;
    private String msg;

    public boolean getIssucc() {
        return issucc;
    }

    public String getMsg() {
        return msg;
    }
}
