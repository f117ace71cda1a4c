/*
 * Page JavaScript calls this bridge object. Each call wraps its arguments in a RingBean and posts
 * it to the given Handler, so the work runs on that Handler's thread. The handler tells the calls
 * apart by the message what field: 100 for page info and 101 for a ring to set.
 */
package com.velvovan.zuogecailing.constants;

import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.velvovan.zuogecailing.model.RingBean;

/**
 * 网页通过 "KuYinExt" 调用的接口，结果交给页面的 Handler 处理
 */
public class WebInterface {

    private Handler handler;

    public WebInterface(Handler handler) {
        this.handler = handler;
    }

    /** 页面切换时告知页面 id 和名称 */
    @JavascriptInterface
    public void setPageInfo(String pid, String pname) {
        Message.obtain(handler, 100, new RingBean(pid, pname)).sendToTarget();
    }

    /** 设置铃声：铃声编号、地址、名称 */
    @JavascriptInterface
    public void setRing(String wno, String wurl, String wname) {
        Message.obtain(handler, 101, new RingBean(wno, wurl, wname)).sendToTarget();
    }
}
