/*
 * A callback pair that OkhttpManager invokes on the main thread.
 */
package com.velvovan.zuogecailing.network;

public interface ReqCallBack<T> {
        //请求成功回调
        void onReqSuccess(T result);

       // 请求失败回调
        void onReqFailed(String errorMsg);

}
