/*
 * Word-quota counts returned by GetProcess; only the remaining count has a getter.
 */
package com.velvovan.zuogecailing.texttovoice;

/**
 * 用户字数额度：总数、已用、剩余
 */
public class ConsumeResponse {
    private int totalNumber;
    private int usedNumber;
    private int notUsedNumber;

    public int getNotUsedNumber() {
        return notUsedNumber;
    }
}
