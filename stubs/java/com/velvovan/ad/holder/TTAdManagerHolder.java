// Stand-in for the maker's ad module holder (com.velvovan.ad.holder): there is no ad service,
// so the init listener always hears onError, posted to the main looper.
package com.velvovan.ad.holder;

import android.os.Handler;
import android.os.Looper;

public class TTAdManagerHolder {
    public interface InitListener {
        void onSuccess();

        void onError(String msg);
    }

    public static void setInitListener(InitListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError("广告模块替身：无广告服务 (no ad service)"));
    }
}
