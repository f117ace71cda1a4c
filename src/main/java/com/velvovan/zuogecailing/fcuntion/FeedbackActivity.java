/*
 * The user enters feedback text and optional contact info, which are posted as a form to the
 * server's Feedback.aspx endpoint, and the screen closes when the JSON reply reports success. The
 * progress dialog is created in initData and shown only while a request is running. submit depends
 * on that dialog existing, and onCreate creates it before any click can arrive.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * 意见反馈：内容必填，联系方式可选。
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedback_content, feedback_contact;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("意见反馈");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        feedback_content = findViewById(R.id.feedback_content);
        feedback_contact = findViewById(R.id.feedback_contact);
        findViewById(R.id.feedback_btn).setOnClickListener(v -> submit());
    }

    @Override
    protected void initData() {
        cpDialog = new CustomProgressDialog(this, "提交中...");
    }

    private void submit() {
        String content = feedback_content.getText().toString().trim();
        // Content is trimmed first, so input made only of spaces counts as empty and is rejected
        // without a request.
        if (TextUtils.isEmpty(content)) {
            MyToast.makeText("请输入反馈内容");
            return;
        }
        // Contact may be an empty string, and the app name field is a fixed literal sent with
        // every submission.
        FormBody body = new FormBody.Builder()
                .add("content", content)
                .add("contact", feedback_contact.getText().toString().trim())
                .add("APPName", "彩铃大师")
                .build();
        cpDialog.show();
        OkhttpManager.getInstance(this).postHttp(Api.API + "Feedback.aspx", body, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(result);
                    // Success is code 1 as an integer. Any other value keeps the screen open and
                    // shows the server's msg, or a generic failure text when msg is absent. A
                    // missing code or a reply that is not JSON throws and reports a data error.
                    if (json.getInt("code") == 1) {
                        MyToast.makeText("提交成功");
                        finish();
                    } else {
                        MyToast.makeText(json.optString("msg", "提交失败"));
                    }
                } catch (Exception e) {
                    MyToast.makeText("数据异常！");
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                cpDialog.dismiss();
                MyToast.makeText(errorMsg);
            }
        });
    }

    @Override
    public void releaseMemory() {
        if (cpDialog != null) {
            cpDialog.dismiss();
        }
    }
}
