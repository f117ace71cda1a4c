/*
 * Splash screen. When the stored "clds_ADSwitch" value is "1", it waits 200 ms and tries a splash
 * ad through TTAdManagerHolder and SplashAdUtils; otherwise it waits 2000 ms. Either path ends in
 * goToMainActivity. goToMainActivity shows a first-run dialog until "cai_dialog" is stored, then
 * opens MainActivity or GuideActivity depending on ConfigurationVariable.isIsGuide(). The
 * notDestroyed flag, cleared by releaseMemory, stops late timer or ad callbacks from navigating
 * after release.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.meituan.android.walle.WalleChannelReader;
import com.velvovan.ad.holder.TTAdManagerHolder;
import com.velvovan.ad.utils.SplashAdUtils;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.base.MyApplication;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.DataHelper;
import com.velvovan.zuogecailing.util.DialogHomeUtils;
import com.velvovan.zuogecailing.util.LogUtil;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.widget.MyToast;

public class WelcomeActivity extends BaseActivity {

    FrameLayout mSplashContainer;

    private String channel;
    /**
     * Starts true and turns false only in releaseMemory; goToMainActivity does nothing once it is
     * false.
     */
    private boolean notDestroyed = true;
    private boolean mIsExpress = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        channel = WalleChannelReader.getChannel(this);
    }

    @Override
    protected void initView() {
        // Only the exact value "1" takes the ad path; any other stored value goes straight on
        // after 2000 ms.
        if (ValidateUtil.isCheck(DataHelper.getStringSF(this, "clds_ADSwitch")).equals("1")) {
            LogUtil.d("xxx", "22222");
            onHandleToMain(true, 200);
        } else {
            mSplashContainer.postDelayed(this::goToMainActivity, 2000);
        }
    }

    /**
     * After time milliseconds, runs the ad path when mIsExpress is true and
     * MyApplication.IS_HUAWEI is false, and otherwise navigates directly. The one caller passes
     * true and 200.
     */
    private void onHandleToMain(boolean mIsExpress, int time) {
        mSplashContainer.postDelayed(() -> {
            if (mIsExpress && !MyApplication.IS_HUAWEI) {
                initInsert();
            } else {
                goToMainActivity();
            }
        }, time);
    }

    /**
     * Once the ad SDK reports ready, loads a splash ad. A returned view is added to
     * mSplashContainer, and navigation then waits for onClose. A null view or container, or an SDK
     * init error, navigates at once.
     */
    private void initInsert() {
        TTAdManagerHolder.setInitListener(new TTAdManagerHolder.InitListener() {
            @Override
            public void onSuccess() {
                new SplashAdUtils().loadSplashAd(WelcomeActivity.this, new SplashAdUtils.AdStateListener() {
                    @Override
                    public void onAdLoadSuccess(View view) {
                        if (mSplashContainer != null && view != null) {
                            mSplashContainer.addView(view);
                        } else {
                            goToMainActivity();
                        }
                    }

                    @Override
                    public void onClose() {
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onError(String msg) {
                goToMainActivity();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Marks the activity as released so any pending callback reaching goToMainActivity is ignored.
     */
    @Override
    public void releaseMemory() {
        notDestroyed = false;
    }

    private void goToMainActivity() {
        if (notDestroyed) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // An empty "cai_dialog" value means first launch. Only confirming the dialog
                    // stores "1" and initialises UM, so the dialog shows again until it is
                    // confirmed.
                    if (ValidateUtil.isEmptyString(DataHelper.getStringSF(this, "cai_dialog"))) {// 第一次进入应用，弹框
                        DialogHomeUtils.showLoading(this, new DialogHomeUtils.OnClick() {
                            @Override
                            public void goIntent() {
                                DataHelper.setStringSF(WelcomeActivity.this, "cai_dialog", "1");
                                //UM+ 初始化
                                MyApplication.initUM();
                                if (ConfigurationVariable.isIsGuide()) {// 不引导老用户
                                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                    finish();
                                } else {// 引导
                                    startActivity(new Intent(WelcomeActivity.this, GuideActivity.class));
                                    finish();
                                }
                            }
                        });
                    } else {
                        if (ConfigurationVariable.isIsGuide()) {// 不引导老用户
                            startActivity(new Intent(this, MainActivity.class));
                            finish();
                        } else {// 引导
                            startActivity(new Intent(this, GuideActivity.class));
                            finish();
                        }
                    }
                } else {
                    // Below Android 5.0 only this message is shown and the activity stays on
                    // screen.
                    MyToast.makeText("当前软件仅支持Android5.0（包含5.0）以上系统运行");
                }
                // Runs after every branch, even while the first-run dialog is still waiting. An
                // exception anywhere above is printed and navigation stops.
                Utils.clearAllCache(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * requestPermissions的回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


}
