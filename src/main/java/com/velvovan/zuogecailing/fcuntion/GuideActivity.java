/*
 * This introduction screen's single button opens MainActivity and then finishes itself, so
 * pressing back from the main screen does not return here.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;

/**
 * 首次安装的引导页："立即体验"进入主页面。
 */
public class GuideActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        findViewById(R.id.guide_btn).setOnClickListener(v -> {
            openActivity(MainActivity.class);
            finish();
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void releaseMemory() {
    }
}
