/*
 * Receives WeChat payment results. onCreate hands the launching intent to the SDK's IWXAPI, built
 * with the app id from resources. The SDK dispatches it to onReq or onResp. The activity finishes
 * at once and shows no UI. onResp forwards the error code of pay-type responses only to the WXPay
 * singleton.
 */
package com.velvovan.zuogecailing.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.util.WXPay;

/**
 * 微信支付结果：微信把 PayResp 送到这里，交给 WXPay 发起支付时的回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, getString(R.string.wxId));
        api.handleIntent(getIntent(), this);
        // Finishing right after handleIntent keeps this transparent entry point from staying on
        // the back stack.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other command type are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            WXPay.getInstance().onResp(resp.errCode);
        }
    }
}
