/*
 * The screen lists the orders of the logged-in user. The stored phone number is appended to the
 * order query URL, the JSON array reply becomes OredSelectModel items, and RecordAdapter shows
 * them, with an empty view when there are none. The progress dialog covers the request and is
 * dismissed on both outcomes, and releaseMemory dismisses it again if the screen closes while the
 * request is still running.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.fcuntion.adapter.RecordAdapter;
import com.velvovan.zuogecailing.model.OredSelectModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.ConfigurationVariable;
import com.velvovan.zuogecailing.util.JsonUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import java.util.List;

/**
 * 当前登录用户的订单记录。
 */
public class RecordActivity extends BaseActivity {
    private ListView record_list;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_record);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("订单记录");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        record_list = findViewById(R.id.record_list);
    }

    @Override
    protected void initData() {
        cpDialog = new CustomProgressDialog(this, "请求数据...");
        cpDialog.show();
        // The phone number goes into the query string exactly as
        // ConfigurationVariable.getUser_phont returns it, with no encoding step here.
        OkhttpManager.getInstance(this).getHttp(Api.OREDSELECT + "?user_phone=" + ConfigurationVariable.getUser_phont(), new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    List<OredSelectModel> list = JsonUtil.jsonArrayStringToList(result, OredSelectModel.class);
                    // A parse failure skips both the adapter and the empty view, so the list stays
                    // blank behind the error toast.
                    record_list.setAdapter(new RecordAdapter(RecordActivity.this, list));
                    record_list.setEmptyView(findViewById(R.id.record_empty));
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
