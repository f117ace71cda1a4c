/*
 * Sends WeChat app payment requests through the open SDK and relays the outcome to one callback.
 * init must run first to create and register the API object on the shared instance. doPay checks
 * that WeChat is installed, parses the server JSON into a PayReq, requires all seven fields and
 * stores the callback. onResp maps the result code and clears the callback, so each payment
 * reports only once.
 */
package com.velvovan.zuogecailing.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信 APP 支付
 */
public class WXPay {

    public static final int NO_OR_LOW_WX = 1;// 未安装微信或版本过低
    public static final int ERROR_PAY_PARAM = 2;// 支付参数错误
    public static final int ERROR_PAY = 3;// 支付失败

    private static volatile WXPay mWXPay;
    /**
     * Null until init is called, and doPay then reports NO_OR_LOW_WX.
     */
    private IWXAPI mWXApi;
    /**
     * Only one payment is tracked; a second doPay replaces the callback of the first.
     */
    private WXPayResultCallBack mCallback;

    public static WXPay getInstance() {
        if (mWXPay == null) {
            synchronized (WXPay.class) {
                if (mWXPay == null) {
                    mWXPay = new WXPay();
                }
            }
        }
        return mWXPay;
    }

    public static void init(Context context, String appId) {
        // The application context is used, so the API object is not tied to an Activity.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId);
        api.registerApp(appId);
        getInstance().mWXApi = api;
    }

    /**
     * 发起支付，json 含 appid、partnerid、prepayid、package、noncestr、timestamp、sign
     */
    public void doPay(String json, WXPayResultCallBack callback) {
        if (mWXApi == null || !mWXApi.isWXAppInstalled()) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        try {
            JSONObject param = new JSONObject(json);
            // optString returns an empty string for absent keys, so missing fields are caught by
            // the emptiness check below.
            req.appId = param.optString("appid");
            req.partnerId = param.optString("partnerid");
            req.prepayId = param.optString("prepayid");
            req.packageValue = param.optString("package");
            req.nonceStr = param.optString("noncestr");
            req.timeStamp = param.optString("timestamp");
            req.sign = param.optString("sign");
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        mCallback = callback;
        mWXApi.sendReq(req);
    }

    /**
     * 微信返回的支付结果（由 WXPayEntryActivity 转交）：0 成功，-2 取消，其余失败
     */
    public void onResp(int errCode) {
        if (mCallback == null) {
            // Responses that arrive after the callback is cleared are ignored.
            return;
        }
        if (errCode == 0) {
            mCallback.onSuccess();
        } else if (errCode == -2) {
            mCallback.onCancel();
        } else {
            mCallback.onError(ERROR_PAY);
        }
        mCallback = null;
    }

    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int error_code);

        void onCancel();
    }
}
