/*
 * The privacy policy is shown by loading an HTML string resource into a WebView as UTF-8 text, so
 * the text ships with the app and needs no network request. The back icon closes the screen.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;

/**
 * 隐私政策。
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("隐私政策");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webView);
        webView.loadDataWithBaseURL(null, getString(R.string.privacy_policy_html), "text/html", "utf-8", null);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void releaseMemory() {
    }
}
