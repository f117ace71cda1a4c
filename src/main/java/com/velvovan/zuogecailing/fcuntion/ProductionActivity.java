/*
 * This is the first step of making a ringback: the user picks a voice from a list supplied by the
 * server and types text. The TTS library synthesizes the text into the temporary audio file, and
 * then MusicSettingActivity opens with a WorksModel carrying the text and the voice id. A token
 * request runs alongside the voice list so that TtsCaller has a token for synthesis. The static
 * instance lets other screens finish this one; it is set together with the layout and cleared in
 * releaseMemory only if it still points to this activity. One progress dialog serves both the list
 * load and synthesis.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aggregate.ttslibrary.TtsCaller;
import com.aggregate.ttslibrary.callback.TtsCallBack;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.adapter.ProductionAdapter;
import com.velvovan.zuogecailing.model.GetAccTokenBean;
import com.velvovan.zuogecailing.model.VoiceModel;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.network.NetUtils;
import com.velvovan.zuogecailing.network.OkhttpManager;
import com.velvovan.zuogecailing.network.ReqCallBack;
import com.velvovan.zuogecailing.util.JsonUtil;
import com.velvovan.zuogecailing.util.MD5;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 文字转语音：选发音人、输入文字，"下一步"合成到 TTS_AUDIO_TEMP 后进入 MusicSettingActivity。
 * instance 供 NoticeDialog 关闭整个制作流程。
 */
public class ProductionActivity extends BaseActivity {
    public static ProductionActivity instance;
    private RecyclerView production_rv;
    private EditText production_text;
    private ProductionAdapter adapter;
    private CustomProgressDialog cpDialog;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_production);
        instance = this;
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.title_title_text)).setText("文字转语音");
        findViewById(R.id.title_left_iv).setOnClickListener(v -> finish());
        TextView next = findViewById(R.id.title_right_text);
        next.setText("下一步");
        next.setVisibility(View.VISIBLE);
        next.setOnClickListener(v -> make());
        production_text = findViewById(R.id.production_text);
        production_rv = findViewById(R.id.production_rv);
        production_rv.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    protected void initData() {
        // The dialog is shown once, for the voice list. The token request does not touch it, so
        // the dialog can close before a token arrives.
        cpDialog = new CustomProgressDialog(this, "请求数据...");
        cpDialog.show();
        loadToken();
        OkhttpManager.getInstance(this).getHttp(Api.VOICELIST, new ReqCallBack<String>() {
            @Override
            public void onReqSuccess(String result) {
                cpDialog.dismiss();
                try {
                    List<VoiceModel> list = JsonUtil.jsonArrayStringToList(result, VoiceModel.class);
                    // An empty voice list leaves adapter null, so make() later refuses with a
                    // prompt to choose a voice.
                    if (list == null || list.isEmpty()) {
                        MyToast.makeText("暂无发音人");
                        return;
                    }
                    adapter = new ProductionAdapter(ProductionActivity.this, list);
                    production_rv.setAdapter(adapter);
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

    // 与 ShortTextSpeechActivity 相同：合成前先给 TtsCaller 设置访问令牌
    private void loadToken() {
        // The sign is the MD5 of the timestamp text followed by the salt. The same timestamp is
        // sent alongside it, so both must come from this one value.
        long timestamp = System.currentTimeMillis();
        String sign = MD5.MD532(timestamp + "YOUR_SIGN_SALT");
        NetUtils.createService(Api.class, "http://res.tts-service.example/").GetAccToken(timestamp + "", sign)
                .enqueue(new Callback<GetAccTokenBean>() {
                    @Override
                    public void onResponse(Call<GetAccTokenBean> call, Response<GetAccTokenBean> response) {
                        GetAccTokenBean tokenBean = response.body();
                        // A reply with no body or no token leaves TtsCaller without a new token
                        // and shows nothing. Only a transport failure triggers the toast.
                        if (tokenBean != null && tokenBean.getToken() != null) {
                            TtsCaller.getInstance().setToken(tokenBean.getToken().getId());
                        }
                    }

                    @Override
                    public void onFailure(Call<GetAccTokenBean> call, Throwable t) {
                        MyToast.makeText("语音服务加载失败");
                    }
                });
    }

    private void make() {
        final String text = production_text.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            MyToast.makeText("请输入文字");
            return;
        }
        // adapter is null until the voices have loaded, and this also covers a failed or empty
        // list.
        if (adapter == null) {
            MyToast.makeText("请选择发音人");
            return;
        }
        final VoiceModel voice = adapter.getSelectVoice();
        TtsCaller tts = TtsCaller.getInstance();
        // Each press sets the output path, voice and callback on TtsCaller again before
        // synthesis(text) is called.
        tts.initTts();
        tts.setSaveFile(Constants.TTS_AUDIO_TEMP);
        tts.setSelectVoice(voice.getVoiceShort());
        tts.setCallBack(new TtsCallBack() {
            @Override public void load() {}
            @Override public void start() {}
            @Override public void pause() {}
            @Override public void end() {}
            @Override
            public void error(String msg) {
                cpDialog.dismiss();
                MyToast.makeText(msg);
            }

            @Override
            public void startMake() {
                // cpDialog is reused from the list load, with new text.
                cpDialog.setContent("制作中...");
                cpDialog.show();
            }

            @Override
            public void endMake() {
                // text and voice are captured when the button is pressed, so edits made during
                // synthesis do not reach the WorksModel.
                cpDialog.dismiss();
                WorksModel worksModel = new WorksModel();
                worksModel.setContent(text);
                worksModel.setVoiceId(voice.getVoiceID());
                Bundle bundle = new Bundle();
                bundle.putSerializable("worksModel", worksModel);
                openActivity(MusicSettingActivity.class, bundle);
            }
        });
        tts.synthesis(text);
    }

    @Override
    public void releaseMemory() {
        if (cpDialog != null) {
            cpDialog.dismiss();
        }
        TtsCaller.getInstance().onRelease();
        // This check stops the destruction of an older ProductionActivity from clearing a newer
        // one that is already stored in instance.
        if (instance == this) {
            instance = null;
        }
    }
}
