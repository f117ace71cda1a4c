// Stand-in for the maker's splash ad loader (com.velvovan.ad.utils): no ad, so it closes at once.
package com.velvovan.ad.utils;

import android.app.Activity;
import android.view.View;

public class SplashAdUtils {
    public interface AdStateListener {
        void onAdLoadSuccess(View view);

        void onClose();
    }

    public void loadSplashAd(Activity activity, AdStateListener listener) {
        if (listener != null) listener.onClose();
    }
}
