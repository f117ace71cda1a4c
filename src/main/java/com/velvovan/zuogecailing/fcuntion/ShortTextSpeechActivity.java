/*
 * Turns typed text into a short voice clip, lets the user preview it, and hands the finished file
 * to SettingCaiUserActivity as a WorksModel. On start it fetches an access token, then voice
 * categories, then the voices of the first category. The selected voice's platform decides the
 * engine: "tx" uses TencentTTsUtils and SSML break tags, and any other platform uses TtsCaller and
 * bracket pause codes. Preview and make both run a remaining-character check first and report the
 * text afterwards. defText, defVoice and savePath let an unchanged request reuse the previous
 * output, and isMake routes synthesis and FFmpeg results to preview or to the next screen. When a
 * background track is chosen, speech is mixed with it by FFmpeg before playback or hand-off.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aggregate.ttslibrary.TtsCaller;
import com.aggregate.ttslibrary.callback.TtsCallBack;
import com.blankj.utilcode.util.GsonUtils;
import com.lxj.xpopup.XPopup;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.base.BaseBean;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.fcuntion.adapter.AliSpeechAdapter;
import com.velvovan.zuogecailing.fcuntion.adapter.TypeAdapter;
import com.velvovan.zuogecailing.media.IMediaPlayer;
import com.velvovan.zuogecailing.media.MediaPlayerManager;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.model.GetAccTokenBean;
import com.velvovan.zuogecailing.model.TtsBean;
import com.velvovan.zuogecailing.model.TtsTypeBean;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.network.Api;
import com.velvovan.zuogecailing.popup.ShortVoiceSettingPopup;
import com.velvovan.zuogecailing.texttovoice.ApiResponse;
import com.velvovan.zuogecailing.texttovoice.ConsumeResponse;
import com.velvovan.zuogecailing.texttovoice.RetrofitClient;
import com.velvovan.zuogecailing.tool.PermissionTool;
import com.velvovan.zuogecailing.tool.sms.BindingPhoneActivity;
import com.velvovan.zuogecailing.network.NetUtils;
import com.velvovan.zuogecailing.tts.TencentTTsListener;
import com.velvovan.zuogecailing.tts.TencentTTsUtils;
import com.velvovan.zuogecailing.util.FFmpegUtils;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.MD5;
import com.velvovan.zuogecailing.util.ValidateUtil;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.CustomProgressDialog;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShortTextSpeechActivity extends BaseActivity {

    TextView titleText;
    TextView rigthText;
    TextView tvLength;
    EditText etContent;
    Button button;
    TextView tvCusBg;

    RecyclerView typeList, recyclerView;

    // 选择配乐地址
    public String musicPath = "";
    // 保存的地址
    public String savePath = "";

    /**
     * The last converted text and voice that were sent for synthesis. They are compared with the
     * current state so an unchanged request reuses savePath instead of synthesizing again.
     */
    private String defText = "", defVoice = "";

    /**
     * Background-music volume from the settings popup. It is stored on the work and divided by 60
     * to get the FFmpeg mix factor.
     */
    private int bgmVolume = 100;

    private ShortVoiceSettingPopup shortVoiceSettingPopup;

    private CustomProgressDialog cpDialog;
    private TypeAdapter typeAdapter;
    private AliSpeechAdapter adapter;

    /**
     * True while the current synthesis belongs to make() and false for audition(). It chooses the
     * FFmpeg output directory, what happens after mixing, and whether onStop keeps TEMP_PATH.
     */
    private boolean isMake = false;

    private WorksModel worksModel;

    /**
     * Platform of the selected voice, set in setDefault. "tx" switches text conversion, length
     * counting, input limit and engine.
     */
    private String plat;

    private TencentTTsUtils tencentTTsUtils;


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_short_text_speech);
    }

    @Override
    protected void initView() {
        worksModel = new WorksModel();
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses getLength, so on non-"tx" platforms pause markers count at
                // their converted length, not as typed.
                tvLength.setText(getLength() + "字");
            }
        });

        rigthText.setVisibility(View.VISIBLE);

        // Order matters: cpDialog and the settings popup must exist before loadData shows the
        // dialog. The popup's speed callback calls tencentTTsUtils, which is only created later in
        // initTencentTts, so it must not fire before init finishes.
        initDialog();
        initAdapter();
        initPlayer();
        initTts();
        initTencentTts();
        loadData();
    }


    private void initTencentTts() {
        tencentTTsUtils = new TencentTTsUtils();
        tencentTTsUtils.init(this);
    }

    /**
     * Synthesizes with the "tx" engine. isNext is true for make and false for audition. All
     * results come back through returnPath, which mixes with music, goes to the next screen, or
     * plays the file.
     */
    private void speakTxTts(boolean isNext) {
        defText = getTextContent();
        // The engine's own voice volume is set to 0 before each run. Audible preview comes from
        // MediaPlayerManager playing the returned file.
        tencentTTsUtils.getmTtsController().setVoiceVolume(0);
        tencentTTsUtils.startTTs(defText, new TencentTTsListener() {
            @Override
            public void start() {
                // The button label is driven here only for a plain preview. With music, or when
                // making, the mixer or the next screen follows instead.
                if (!isNext && ValidateUtil.isEmptyString(musicPath))
                    runOnUiThread(() -> button.setText("播放中.."));
            }

            @Override
            public void stop() {
                if (!isNext && ValidateUtil.isEmptyString(musicPath))
                    runOnUiThread(() -> button.setText("试听"));
            }

            @Override
            public void returnPath(String path) {
                // With background music the mix step reads Constants.mp3, not the returned path;
                // without music the returned path is moved or played directly.
                tencentTTsUtils.getmTtsController().stop();
                if (ValidateUtil.isNotEmptyString(musicPath)) {
                    runOnUiThread(() -> onExecuteFFmpeg());
                } else {
                    if (isNext) {
                        runOnUiThread(() -> gotoPay(path));
                    } else {
                        runOnUiThread(() -> {
                            savePath = path;
                            // The engine reuses one path, so the player is rebuilt to load the new file.
                            MediaPlayerManager.getInstance().onRelease();
                            initPlayer();
                            MediaPlayerManager.getInstance().onPlay(savePath);
                        });
                    }
                }
            }

            @Override
            public void returnProgress(int i) {

            }
        });

    }

    /**
     * Moves the synthesized file to a time-stamped name under WORKS_PATH. It fills worksModel with
     * text, volume, length and that path, then opens SettingCaiUserActivity. make() and onStep
     * repeat the same steps for their own source files.
     */
    private void gotoPay(String path) {
        String localPath = Constants.WORKS_PATH + System.currentTimeMillis() + ".mp3";
        FileUtil.renameFile(path, localPath);

        worksModel.setTime(System.currentTimeMillis() + "");
        worksModel.setContent(etContent.getText().toString());
        worksModel.setBgsb(bgmVolume);
        worksModel.setLength(getLength() + "");
        worksModel.setUrl(localPath);

        Intent intent = new Intent(ShortTextSpeechActivity.this, SettingCaiUserActivity.class);
        intent.putExtra("worksModel", worksModel);
        startActivity(intent);
    }

    @Override
    protected void initData() {
        titleText.setText("彩铃制作");
    }


    /**
     * Releases both singletons, the TTS caller and the media player, when BaseActivity asks this
     * screen to free resources.
     */
    @Override
    public void releaseMemory() {
        TtsCaller.getInstance().onRelease();
        MediaPlayerManager.getInstance().onRelease();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_iv:
                finish();
                break;
            case R.id.title_right_text:
                // The top-right action asks for SMS permission, checks the remaining quota, then
                // runs make(). Unlike the main button, it does not go through
                // BindingPhoneActivity.check.
                PermissionTool.requestPermission(this, new String[]{Manifest.permission.READ_SMS}, "申请短信权限，用于获取用户手机号，绑定用户信息",
                        () -> judgeProcess(etContent.getText().toString(), this::make));
                break;
            case R.id.production_setting:
                setting();
                break;
            case R.id.production_btn:
                // The main button chains three gates before audition(): SMS permission, the
                // phone-binding check, and the remaining-character quota.
                PermissionTool.requestPermission(this, new String[]{Manifest.permission.READ_SMS}, "申请短信权限，用于获取用户手机号，绑定用户信息",
                        () -> BindingPhoneActivity.check(this,
                                () -> judgeProcess(etContent.getText().toString(), this::audition)));
                break;
            case R.id.production_bg:
                openActivityResult(BGMusicActivity.class, null, 1);
                break;
            case R.id.production_caitemplate:
                openActivityResult(CaiTemplateActivity.class, null, 0);
                break;
        }
    }

    /**
     * Runs the runnable only when the server call succeeds and today's remaining count is at least
     * string.length(), the raw typed length. Example: 20 remaining and 25 typed characters shows
     * the "too long" toast, and nothing runs. The progress dialog covers the request, and a failed
     * request runs nothing.
     */
    public void judgeProcess(String string, Runnable runnable) {
        RetrofitClient.getProcess()
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<ConsumeResponse>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cpDialog.show();
                    }

                    @Override
                    public void onNext(ApiResponse<ConsumeResponse> consumeResponse) {
                        Log.d("xxxx %s", GsonUtils.toJson(consumeResponse));
                        if (!consumeResponse.isIssucc()) {
                            MyToast.makeText("参数异常");
                            return;
                        }

                        if (consumeResponse.getData().getNotUsedNumber() < string.length()) {
                            MyToast.makeText("您输入的内容太长，今日的剩余字符数：" + consumeResponse.getData().getNotUsedNumber());
                            return;
                        }

                        runnable.run();
                    }

                    @Override
                    public void onError(Throwable e) {
                        cpDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        cpDialog.dismiss();
                    }
                });
    }

    /**
     * Reports the converted text as consumed after a preview or make has started. The response is
     * only logged and does not affect the flow.
     */
    public void processCommand(String string) {
        RetrofitClient.processConsume(string)
                .subscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ApiResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        cpDialog.show();
                    }

                    @Override
                    public void onNext(ApiResponse<Object> consumeResponse) {
                        Log.d("xxxx %s", GsonUtils.toJson(consumeResponse));
                    }

                    @Override
                    public void onError(Throwable e) {
                        cpDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        cpDialog.dismiss();
                    }
                });
    }

    private void initDialog() {
        cpDialog = new CustomProgressDialog(this, "加载中...");

        shortVoiceSettingPopup = new ShortVoiceSettingPopup(this);
        shortVoiceSettingPopup.setLongVoice(new ShortVoiceSettingPopup.LongVoice() {
            @Override
            public void adjustment(float speed, int volume) {
                // Speed is pushed to both engines so that switching voices later keeps it. The
                // "tx" engine takes the step value from getSpeed.
                TtsCaller.getInstance().setSpeed(speed);
                tencentTTsUtils.setVoiceSpeed(getSpeed(speed));
                bgmVolume = volume;
                // A changed speed or volume makes the cached output stale, so the saved path is
                // dropped and the next preview or make synthesizes again.
                clearSavePath();
            }

            @Override
            public void pause(String marker) {
                // Inserts a pause marker such as "<1秒>" at the cursor. getTextContent turns it
                // into the engine's pause syntax later.
                int index = etContent.getSelectionStart();
                etContent.getText().insert(index, marker);
            }
        });
    }

    private void initAdapter() {
        adapter = new AliSpeechAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        adapter.setSelectAnchor(new AliSpeechAdapter.SelectAnchor() {
            @Override
            public void onAnchor(String anchor) {
                TtsCaller.getInstance().setSelectAnchor(anchor);
            }
        });
        // Choosing another voice re-runs setDefault, which may switch the platform, input limit
        // and hint.
        adapter.setSelectNewAnchor(this::setDefault);

        typeAdapter = new TypeAdapter();
        typeList.setAdapter(typeAdapter);
        typeList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        typeAdapter.setLoadData(new TypeAdapter.LoadData() {
            @Override
            public void getData(String id) {
                // The dialog is shown here and dismissed when loadVoices gets its response or
                // fails.
                cpDialog.show();
                loadVoices(id);
            }
        });
    }

    /**
     * Applies the platform rules for a voice. A "tx" voice limits input to 150 characters and
     * parses the voice name as an integer voice type. Other voices allow 300 characters.
     */
    private void setDefault(TtsBean bean) {
        plat = bean.getPlat();
        if ("tx".equals(plat)) {
            // A new length filter does not trim text that is already entered, so text over 150
            // characters is cleared before the stricter limit is set.
            if (getLength() > 150) {
                etContent.setText("");
            }
            setMaxLength(150);
            defVoice = bean.getUname();
            tencentTTsUtils.setVoiceType(Integer.parseInt(bean.getUname()));
            etContent.setHint(R.string.text_tip2);
        } else {
            setMaxLength(300);
            etContent.setHint(R.string.text_tip);
        }
    }

    /**
     * Replaces every filter on the field with one length limit. A null field or a length of 0 or
     * less leaves the field unchanged.
     */
    public void setMaxLength(int length) {
        if (etContent != null && length > 0) {
            etContent.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(length)
            });
        }
    }

    /**
     * Binds the player's state changes to the main button label. It is called again after
     * onRelease in speakTxTts, because the listener is set only on init.
     */
    private void initPlayer() {
        MediaPlayerManager.getInstance().init();
        MediaPlayerManager.getInstance().setIMediaPlayer(new IMediaPlayer() {
            @Override
            public void onPlay() {
                button.setText("播放中...");
            }

            @Override
            public void onCompletion() {
                button.setText("试听");
            }

            @Override
            public void onError(String s) {
                MyToast.makeText(s);
                button.setText("试听");
            }

            @Override
            public void onStop() {
                button.setText("试听");
            }

            @Override
            public void loading() {
                button.setText("加载中...");
            }
        });
    }

    private void initTts() {
        TtsCaller.getInstance().initTts();
        // The non-"tx" engine always writes to Constants.mp3. onStep and onExecuteFFmpeg read that
        // file, and onStop deletes it.
        TtsCaller.getInstance().setSaveFile(Constants.mp3);
        TtsCaller.getInstance().setCallBack(new TtsCallBack() {
            @Override
            public void load() {
                button.setText("加载中...");
            }

            @Override
            public void start() {
                button.setText("播放中...");
            }

            @Override
            public void pause() {
                button.setText("试听");
            }

            @Override
            public void end() {
                button.setText("试听");
            }

            @Override
            public void error(String message) {
                MyToast.makeText(message);
                button.setText("试听");
                cpDialog.dismiss();
            }

            @Override
            public void startMake() {
                cpDialog.setContent("制作中...");
                cpDialog.show();
            }

            // The end of TtsCaller synthesis continues in onStep, which mixes or hands off the
            // file.
            @Override
            public void endMake() {
                onStep();
            }
        });
    }


    /**
     * Starts the loading chain token → categories → first category's voices under one progress
     * dialog. The dialog is dismissed at the end of the chain or by whichever step fails. The
     * request is signed with the MD5 of the timestamp joined to a fixed suffix, and the same
     * timestamp is sent with it.
     */
    private void loadData() {
        long timestamp = System.currentTimeMillis();
        String sign = MD5.MD532(timestamp + "YOUR_SIGN_SALT");
        cpDialog.show();
        NetUtils.createService(Api.class, "http://res.tts-service.example/").GetAccToken(timestamp + "", sign)
                .enqueue(new Callback<GetAccTokenBean>() {
                    @Override
                    public void onResponse(Call<GetAccTokenBean> call, Response<GetAccTokenBean> response) {
                        GetAccTokenBean tokenBean = response.body();
                        if (ValidateUtil.isNotEmptyObjectOrString(tokenBean)) {
                            Log.d("TAG", "onResponse: token received");
                            // TtsCaller needs this token before it can synthesize, which is why
                            // categories are loaded only after it is set.
                            TtsCaller.getInstance().setToken(tokenBean.getToken().getId());
                            loadCategories();
                        } else {
                            cpDialog.dismiss();
                            MyToast.makeText("数据加载失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<GetAccTokenBean> call, Throwable t) {
                        cpDialog.dismiss();
                        MyToast.makeText("数据加载失败");
                    }
                });
    }

    private void loadCategories() {
        NetUtils.createService(Api.class, "http://res.tts-service.example/").GetCategoryList("短语音")
                .enqueue(new Callback<BaseBean<List<TtsTypeBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<TtsTypeBean>>> call, Response<BaseBean<List<TtsTypeBean>>> response) {
                        BaseBean<List<TtsTypeBean>> baseBean = response.body();
                        if (ValidateUtil.isNotEmptyObjectOrString(baseBean)) {
                            typeAdapter.setNewData(baseBean.getData());
                            // Pre-selects the first category and loads its voices. The dialog is
                            // dismissed only once loadVoices finishes.
                            if (typeAdapter.getData().size() > 0) {
                                typeAdapter.getData().get(0).setBox(true);
                                typeAdapter.notifyItemChanged(0);
                                loadVoices(baseBean.getData().get(0).getId());
                            } else {
                                cpDialog.dismiss();
                            }
                        } else {
                            cpDialog.dismiss();
                            MyToast.makeText("数据加载失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<TtsTypeBean>>> call, Throwable t) {
                        cpDialog.dismiss();
                        MyToast.makeText("数据加载失败");
                    }
                });
    }

    /**
     * Fills the voice list for a category. The first voice becomes the default through setDefault
     * and the adapter. An empty or null body just dismisses the dialog.
     */
    private void loadVoices(String id) {
        NetUtils.createService(Api.class, "http://res.tts-service.example/").GetAnlyList(id, "彩铃大师")
                .enqueue(new Callback<BaseBean<List<TtsBean>>>() {
                    @Override
                    public void onResponse(Call<BaseBean<List<TtsBean>>> call, Response<BaseBean<List<TtsBean>>> response) {
                        cpDialog.dismiss();
                        BaseBean<List<TtsBean>> baseBean = response.body();
                        if (ValidateUtil.isNotEmptyObjectOrString(baseBean)) {
                            adapter.setNewData(baseBean.getData());
                            if (adapter.getData().size() > 0) {
                                setDefault(adapter.getData().get(0));
                                adapter.setDefaultData();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseBean<List<TtsBean>>> call, Throwable t) {
                        cpDialog.dismiss();
                        MyToast.makeText("数据加载失败");
                    }
                });
    }

    /**
     * Previews the text. Without music, it always synthesizes again: the "tx" engine plays through
     * returnPath, and TtsCaller auditions directly. With music, it synthesizes and then the FFmpeg
     * mix plays, unless the cached mix is still valid.
     */
    public void audition() {
        if (ValidateUtil.isEmptyString(etContent.getText().toString())) {
            MyToast.makeText("请输入文字");
            return;
        }
        if (ValidateUtil.isNotEmptyString(musicPath)) {
            isMake = false;
            // Synthesis runs again when the mixed file is missing (none yet, or wiped by onStop),
            // when the text changed, or when the voice changed. Only when all three are false is
            // the existing mix replayed.
            if (FileUtil.isNotExists(savePath) || !defText.equals(getTextContent()) || !isSameVoice()) {
                MediaPlayerManager.getInstance().onPause();
                if (isTx()) {
                    speakTxTts(false);
                } else {
                    TtsCaller.getInstance().synthesis(getTextContent());
                }
            } else {
                MediaPlayerManager.getInstance().onPlay(savePath);
            }
        } else {
            MediaPlayerManager.getInstance().onPause();
            Log.d("TAG", "audition: |" + getTextContent());
            if (isTx()) {
                speakTxTts(false);
            } else {
                TtsCaller.getInstance().audition(getTextContent());
            }
        }
        // Text and voice are recorded right after the request is started, so the next call can
        // compare against them even while synthesis is still running.
        defText = getTextContent();
        if (isTx()) {
            defVoice = tencentTTsUtils.getVoiceType() + "";
        } else {
            defVoice = TtsCaller.getInstance().getVoice();
        }
        // Consumption is reported on every preview, including a replay of the cached mix.
        processCommand(defText);
    }

    private boolean isTx() {
        return "tx".equals(plat);
    }

    private boolean isSameVoice() {
        if (isTx()) {
            return defVoice.equals(tencentTTsUtils.getVoiceType() + "");
        } else {
            return defVoice.equals(TtsCaller.getInstance().getVoice());
        }
    }

    /**
     * Produces the final clip. If savePath exists and both text and voice are unchanged, it is
     * moved into WORKS_PATH and handed on at once. Otherwise synthesis runs with isMake set, and
     * returnPath or onStep finish the hand-off.
     */
    public void make() {
        if (ValidateUtil.isEmptyString(etContent.getText().toString())) {
            MyToast.makeText("请输入文字");
            return;
        }
        MediaPlayerManager.getInstance().onPause();
        isMake = true;
        if (!FileUtil.isNotExists(savePath) && defText.equals(getTextContent()) && isSameVoice()) {
            String localPath = Constants.WORKS_PATH + System.currentTimeMillis() + ".mp3";
            FileUtil.renameFile(savePath, localPath);

            worksModel.setTime(System.currentTimeMillis() + "");
            worksModel.setContent(etContent.getText().toString());
            worksModel.setBgsb(bgmVolume);
            worksModel.setLength(getLength() + "");
            worksModel.setUrl(localPath);

            Intent intent = new Intent(ShortTextSpeechActivity.this, SettingCaiUserActivity.class);
            intent.putExtra("worksModel", worksModel);
            startActivity(intent);
        } else {
            if (isTx()) {
                // isNext=true makes returnPath go to gotoPay or to the FFmpeg mix instead of
                // playing.
                speakTxTts(true);
            } else {
                TtsCaller.getInstance().synthesis(getTextContent());
            }
        }
        defText = getTextContent();
        if (isTx()) {
            defVoice = tencentTTsUtils.getVoiceType() + "";
        } else {
            defVoice = TtsCaller.getInstance().getVoice();
        }
        processCommand(defText);
    }

    /**
     * Shows the speed, volume and pause popup prepared in initDialog. It can be dragged.
     */
    public void setting() {
        new XPopup.Builder(this)
                .enableDrag(true)
                .asCustom(shortVoiceSettingPopup)
                .show();
    }


    /**
     * Runs after TtsCaller finishes making. With music it mixes first. Without music it moves
     * Constants.mp3 into WORKS_PATH under a time-stamped name and opens the next screen.
     */
    private void onStep() {
        if (ValidateUtil.isNotEmptyString(musicPath)) {
            onExecuteFFmpeg();
        } else {
            cpDialog.dismiss();
            String localPath = Constants.WORKS_PATH + System.currentTimeMillis() + ".mp3";
            FileUtil.renameFile(Constants.mp3, localPath);

            worksModel.setTime(System.currentTimeMillis() + "");
            worksModel.setContent(etContent.getText().toString());
            worksModel.setBgsb(bgmVolume);
            worksModel.setLength(getLength() + "");
            worksModel.setUrl(localPath);

            Intent intent = new Intent(ShortTextSpeechActivity.this, SettingCaiUserActivity.class);
            intent.putExtra("worksModel", worksModel);
            startActivity(intent);
        }
    }

    /**
     * Mixes Constants.mp3 as speech with musicPath as background into a new time-stamped mp3. When
     * making, the file goes to WORKS_PATH and the work is handed on. When previewing, it goes to
     * TEMP_PATH and plays. savePath is replaced with the new file, which lets audition and make
     * reuse it.
     */
    private void onExecuteFFmpeg() {
        if (isMake) {
            savePath = Constants.WORKS_PATH + System.currentTimeMillis() + ".mp3";
        } else {
            savePath = Constants.TEMP_PATH + System.currentTimeMillis() + ".mp3";

        }
        FileUtil.createNewDir(savePath);

        List<String> music = new ArrayList<>();
        music.add(Constants.mp3);
        music.add(musicPath);
        // Maps the popup volume to a mix factor: the default 100 gives about 1.67, and 60 gives
        // 1.0.
        float backVolume = bgmVolume / 60f;
        String[] cmd = FFmpegUtils.getCompoundVoiceCmd3(music, savePath, backVolume, 5);
        Log.d("TAG", "onExecuteFFmpeg: " + Constants.mp3 + " " + musicPath + " " + savePath);
        cpDialog.setContent("合成中");
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                cpDialog.dismiss();
                if (isMake) {
                    worksModel.setTime(System.currentTimeMillis() + "");
                    worksModel.setContent(etContent.getText().toString());
                    worksModel.setBgsb(bgmVolume);
                    worksModel.setLength(getLength() + "");
                    worksModel.setUrl(savePath);

                    Intent intent = new Intent(ShortTextSpeechActivity.this, SettingCaiUserActivity.class);
                    intent.putExtra("worksModel", worksModel);
                    startActivity(intent);
                } else {
                    MediaPlayerManager.getInstance().onPlay(savePath);
                }
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // The dialog text is replaced with the FFmpeg progress, such as "45%".
                cpDialog.setContent(progress + "%");
            }

            @Override
            public void onCancel() {
                cpDialog.dismiss();
            }

            @Override
            public void onError(String s) {
                cpDialog.dismiss();
                Log.d("TAG", "onError: " + s);
            }
        });
    }

    /**
     * Converts typed pause markers into the engine's syntax. For "tx", "你好<1秒>" becomes
     * "<speak>你好<break time=\"1000ms\"/></speak>", and otherwise it becomes "你好[p1000]". defText
     * stores this converted form, so a change of platform also counts as changed text.
     */
    private String getTextContent() {
        if ("tx".equals(plat)) {
            return "<speak>" + etContent.getText().toString().replace("<0.5秒>", "<break time=\"500ms\"/>")
                    .replace("<1秒>", "<break time=\"1000ms\"/>")
                    .replace("<2秒>", "<break time=\"2000ms\"/>")
                    .replace("<3秒>", "<break time=\"3000ms\"/>") + "</speak>";
        } else {
            return etContent.getText().toString().replace("<0.5秒>", "[p500]")
                    .replace("<1秒>", "[p1000]")
                    .replace("<2秒>", "[p2000]")
                    .replace("<3秒>", "[p3000]");
        }
    }

    /**
     * For "tx" it counts the raw typed characters. Otherwise it counts after pause conversion:
     * "你好<1秒>" is 6 typed characters but counts as 9, because "<1秒>" (4) becomes "[p1000]" (7).
     */
    private int getLength() {
        if ("tx".equals(plat)) {
            return etContent.getText().toString().length();
        } else {
            return etContent.getText().toString().replace("<0.5秒>", "[p500]")
                    .replace("<1秒>", "[p1000]")
                    .replace("<2秒>", "[p2000]")
                    .replace("<3秒>", "[p3000]").length();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        // Request 0 is the template picker, and its text replaces the input. Request 1 is the
        // background-music picker. Both require result code 101 and non-null data, and both drop
        // the cached output.
        if (requestCode == 0 && resultCode == 101 && returnedIntent != null) {
            etContent.setText(returnedIntent.getStringExtra("content"));
            clearSavePath();
        } else if (requestCode == 1 && resultCode == 101 && returnedIntent != null) {
            BackMusicModel backMusicModel = (BackMusicModel) returnedIntent.getSerializableExtra("BackMusicModel");
            tvCusBg.setText("背景音乐：" + backMusicModel.getBackmusicname());

            // The track is expected as a local file in BACKDROP_PATH named after the last part of
            // its URL. It is also stored on the work for the next screen.
            musicPath = Constants.BACKDROP_PATH + FileUtil.getFileName(backMusicModel.getBackmusicurl());
            clearSavePath();
            worksModel.setBackmusicName(backMusicModel.getBackmusicname());
            worksModel.setBackmusicPaht(musicPath);
        }
    }

    public void clearSavePath() {
        savePath = "";
    }

    /**
     * Leaving the screen deletes the raw synthesis output. When not making, it also deletes every
     * temporary preview mix, so a later preview synthesizes again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FileUtil.delFile(Constants.mp3);
        if (!isMake) {
            FileUtil.deleteDir(Constants.TEMP_PATH);
        }
    }

    /**
     * Maps a speed multiplier to the engine's five steps, from -2 to 2. For example, 1.0 maps to
     * 0, 1.5 to 1, 1.7 to 2, 0.6 to -1 and 0.3 to -2. Boundaries go to the lower step: exactly 1.2
     * gives 0.
     */
    private int getSpeed(float speed) {
        if (speed > 1.6) {
            return 2;
        } else if (speed > 1.2) {
            return 1;
        } else if (speed > 0.8) {
            return 0;
        } else if (speed > 0.4) {
            return -1;
        } else {
            return -2;
        }
    }

}
