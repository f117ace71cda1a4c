/*
 * The background-music list is fetched from the server, its JSON array is parsed into
 * BackMusicModel items, and BGMusicAdapter displays them. A progress dialog covers the request and
 * is dismissed on both success and failure, while a parse error shows a generic toast. Playback
 * state lives in the adapter, and onPause tells it to stop when the screen is left.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.fcuntion.adapter.BGMusicAdapter;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.JsonUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import java.util.List;

/**
 * 背景音乐列表；选中结果（101 + "BackMusicModel"）由 BGMusicAdapter 返回。
 */
public class BGMusicActivity extends BaseActivity {
    private ListView bgmusic_list;
    private BGMusicAdapter adapter;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bgmusic);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("背景音乐");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        bgmusic_list = findViewById(R.id.bgmusic_list);
    }

    @Override
    protected void initData() {
        cpDialog = new CustomProgressDialog(this, "请求数据...");
        cpDialog.show();
        OkhttpManager.getInstance(this).getHttp(Api.BACKMUSICLIST, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    // A parse failure here leaves adapter unset, and the null check in onPause
                    // relies on that.
                    List<BackMusicModel> list = JsonUtil.jsonArrayStringToList(result, BackMusicModel.class);
                    adapter = new BGMusicAdapter(BGMusicActivity.this, list);
                    bgmusic_list.setAdapter(adapter);
                    // The empty view is attached only after a successful load, so it appears when
                    // the returned array has no items, not while the request is still pending.
                    bgmusic_list.setEmptyView(findViewById(R.id.bgmusic_empty));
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
    protected void onPause() {
        super.onPause();
        // adapter stays null until the data arrives. notifyDataSetChanged redraws the rows after
        // setStop has changed the adapter's state.
        if (adapter != null) {
            adapter.setStop();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void releaseMemory() {
        if (cpDialog != null) {
            cpDialog.dismiss();
        }
    }
}
