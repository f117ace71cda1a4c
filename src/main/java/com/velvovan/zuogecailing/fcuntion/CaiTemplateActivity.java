/*
 * The user picks a ringback text template here. The template list is fetched as a raw JSON array
 * and shown in a four-column grid, and the chosen item's text fills a preview TextView. The
 * confirm button returns that text to the caller as result code 101 with the extra "content". The
 * preview TextView is the only state linking the adapter callback, the first-item default and the
 * button.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.fcuntion.adapter.CaiTemplateAdapter;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import org.json.JSONArray;

/**
 * 彩铃文案模板：选择分类后"使用"把文案返回（101 + "content"）。
 */
public class CaiTemplateActivity extends BaseActivity {
    private RecyclerView caitemplate_rv;
    private TextView caitemplate_text;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_caitemplate);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("彩铃模板");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        caitemplate_rv = findViewById(R.id.caitemplate_rv);
        caitemplate_rv.setLayoutManager(new GridLayoutManager(this, 4));
        caitemplate_text = findViewById(R.id.caitemplate_text);
        findViewById(R.id.caitemplate_btn).setOnClickListener(v -> {
            String text = caitemplate_text.getText().toString();
            // Empty text means nothing was chosen yet, which happens when the request failed or
            // the array was empty, so a blank result is never sent.
            if (TextUtils.isEmpty(text)) {
                MyToast.makeText("请选择模板");
                return;
            }
            setResult(101, new Intent().putExtra("content", text));
            finish();
        });
    }

    @Override
    protected void initData() {
        cpDialog = new CustomProgressDialog(this, "请求数据...");
        cpDialog.show();
        OkhttpManager.getInstance(this).getHttp(Api.MESSAGELIST, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    JSONArray array = new JSONArray(result);
                    // The adapter reads the JSONArray directly, and each selection pushes its text
                    // into the preview through the callback.
                    CaiTemplateAdapter adapter = new CaiTemplateAdapter(CaiTemplateActivity.this, array);
                    adapter.setCallBack(txt -> caitemplate_text.setText(txt));
                    caitemplate_rv.setAdapter(adapter);
                    // The first entry is preselected so the button works without a tap. getString
                    // throws if that object lacks "txt", and the catch reports this as a data
                    // error.
                    if (array.length() > 0) {
                        caitemplate_text.setText(array.getJSONObject(0).getString("txt"));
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
