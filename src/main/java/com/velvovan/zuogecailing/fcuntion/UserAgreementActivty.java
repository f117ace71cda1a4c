/*
 * The user agreement is shown by loading an HTML string resource into a WebView, using the same
 * layout as the privacy policy screen. The public onClick handler finishes the activity for
 * whichever view it is attached to.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;

/**
 * 用户协议；视图由 UserAgreementActivty_ViewBinding 绑定。
 */
public class UserAgreementActivty extends BaseActivity {
    TextView title;
    WebView webView;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initView() {
        title.setText("用户协议");
        webView.loadDataWithBaseURL(null, getString(R.string.user_agreement_html), "text/html", "utf-8", null);
    }

    @Override
    protected void initData() {
    }

    public void onClick(View v) {
        finish();
    }

    @Override
    public void releaseMemory() {
    }
}
