/*
 * The screen shows the app label and the installed version name under a fixed title, and the back
 * icon closes it.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;

/**
 * 关于我们：应用名称与版本号。
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("关于我们");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        ((TextView) findViewById(R.id.about_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
        // The version starts empty, so a missing version name or a failed package lookup still
        // shows the "V" prefix with nothing after it instead of stopping the screen.
        String version = "";
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if (name != null) version = name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText("版本号：V" + version);
    }

    @Override
    public void releaseMemory() {
    }
}
