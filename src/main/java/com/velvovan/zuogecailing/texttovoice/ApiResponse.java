/*
 * Generic envelope for word-quota service replies: a success flag, a message, and a payload typed
 * by T, such as ConsumeResponse.
 */
package com.velvovan.zuogecailing.texttovoice;

/**
 * 字数服务的通用返回：issucc 是否成功，msg 提示，data 数据
 */
public class ApiResponse<T> {
    private boolean issucc;
    private String msg;
    private T data;

    public boolean isIssucc() {
        return issucc;
    }

    public T getData() {
        return data;
    }
}
