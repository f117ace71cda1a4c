/*
 * Lets the user set up a ringtone soundtrack and builds it as a new MP3 in the cache folder. The
 * settings are how many times a recorded or synthesized voice clip repeats, the gap between
 * repeats, an optional background track with lead-in and trailing delays, and two volume levels.
 * Pressing compose calls composeMusic or composeText, which turn the settings into a queue of
 * TaskBean steps. The first step is started directly, and MusicProHandler starts each following
 * one when it gets message 101. MusicShowHandler updates the progress popup and, once every step
 * is marked done, stores the output path on the WorksModel. Any settings change calls
 * stopMediaPlayer, which clears isSynthesis so the output has to be rebuilt before the next screen
 * can open.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velvovan.zuogecailing.R;
import com.velvovan.zuogecailing.base.BaseActivity;
import com.velvovan.zuogecailing.model.BackMusicModel;
import com.velvovan.zuogecailing.model.TaskBean;
import com.velvovan.zuogecailing.model.WorksModel;
import com.velvovan.zuogecailing.util.FileUtil;
import com.velvovan.zuogecailing.util.MusicEditUtils;
import com.velvovan.zuogecailing.util.Utils;
import com.velvovan.zuogecailing.widget.MyToast;
import com.velvovan.zuogecailing.widget.dialog.SeekBarPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import static com.velvovan.zuogecailing.constants.Constants.BACKDROP_PATH;
import static com.velvovan.zuogecailing.constants.Constants.CACHE_PATH;
import static com.velvovan.zuogecailing.constants.Constants.TTS_AUDIO_TEMP;

public class MusicSettingActivity extends BaseActivity {

    /**
     * Set to the live screen in initContentView; releaseMemory clears it only while it still
     * points at this instance, so a newer screen's reference survives an older one's teardown.
     */
    public static MusicSettingActivity instance = null;
    Button musicsetting_btn;
    Switch musicsetting_switch;
    TextView musicsetting_frequency, musicsetting_interval, musicsetting_start, musicTimeTv,
            musicsetting_Bdelay, musicsetting_Enddelay, musicsetting_bgsb_text, musicsetting_musicBG_text,
            musicsetting_Bdelay_text, musicsetting_Enddelay_text;
    LinearLayout musicsetting_Bdelay_layout, musicsetting_Enddelay_layout, musicsetting_schedule_layout;
    View musicsetting_view01, musicsetting_Enddelay_view01, musicsetting_Enddelay_view02,
            musicsetting_Bdelay_view01, musicsetting_Bdelay_view02;
    SeekBar musicsetting_bgsb, musicsetting_txtsb, musicsetting_schedule;
    ImageView musicsetting_play;
    TextView title_title_text, title_right_text;

    private WorksModel worksModel;
    private SeekBarPopupWindow seekBarPopupWindow;


    /**
     * Repeat count (0 to 60), gap in seconds (1 to 60), and lead-in and trailing background
     * seconds (0 to 60 each); the plus and minus buttons in onClick enforce these bounds.
     */
    private int frequency = 1, interval = 1, Bdelay = 2, Enddelay = 0;// 次数，间隔，前后延时
    private String bgMusicPath = "";// 背景音频路径
    private String textPath = "";// 录音或文字转语音路径
    /**
     * Set true only when a build finishes (message 103 with every step done, or 1030) and cleared
     * by stopMediaPlayer; the next-step button refuses to continue while it is false.
     */
    private boolean isSynthesis = false; // 是否合成完成
    /**
     * False from the moment compose is pressed until the build succeeds or fails; onKeyDown
     * ignores the back key while it is false.
     */
    private boolean isFinish = true; // 是否合成完成


    private BackMusicModel backMusicModel;// 背景音乐


    /**
     * Voice clip length in whole seconds, computed in initData as milliseconds / 1000 + 1, so a
     * 2500 ms clip counts as 3 and a 3000 ms clip as 4.
     */
    private int textTime = 1;// 文本时长
    /**
     * Background track length in whole seconds, truncated: a 4900 ms track gives 4.
     */
    private int musicTime = 1;// 背景音乐时长
    /**
     * Ordered build steps. A step is marked done when it is started, not when it finishes, so both
     * handlers' scans treat a running step as done.
     */
    private ArrayList<TaskBean> taskBeans = new ArrayList<>();
    /**
     * Both handlers are created with the activity on its thread, so messages posted from the
     * download thread are handled on that thread and may touch views.
     */
    MusicShowHandler musicShowHandler = new MusicShowHandler();
    MusicProHandler musicProHandler = new MusicProHandler();
    /**
     * musics holds the copies of the background track to join. cutPaths is a copy of returnPaths
     * taken before the remix files replace the voice slots. downVoiceCutMusics lists only the
     * lead-in and trailing segments, and a segment's position in it gives the downVoiceCutMusic
     * file index.
     */
    private ArrayList<String> musics, cutPaths, downVoiceCutMusics, silenceTextMusics;
    /**
     * One map per background segment with startTime and duration strings; each segment starts
     * where the previous one ends.
     */
    private ArrayList<HashMap<String, String>> times;
    private HashMap<String, String> cutAllMusicTime = new HashMap<>();
    private HashMap<String, String> cutSilenceMusicTime = new HashMap<>();
    /**
     * Final join order, kept in step with times until composeMusic swaps the voice slots for remix
     * files.
     */
    private ArrayList<String> returnPaths;
    private String splicingBgMusic;
    private String downVoiceMusicPath;
    private String downTextMusicPath;
    private String musicDonePath;
    private String cutAllMusicPath;
    private String lowTextVoice;
    private String silenceTextAll;
    private String silenceTextCut;
    private int textAllTime = 0;
    /**
     * Reset by composeMusic to bgMusicPath. The queue order puts the join before the volume step
     * and both before any cut, so cutMusics reads the latest version.
     */
    private String workMusicPath;// 本次合成读取的背景音乐（拼接、调音量后依次替换）

    /**
     * Preview player for the built file. It is null whenever nothing is loaded, which onClick uses
     * to choose between creating a new player and toggling pause.
     */
    private MediaPlayer mediaPlayer;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_musicsetting);
        instance = MusicSettingActivity.this;
    }

    @Override
    protected void initView() {
        try {
            // Values are restored only for a work that already has an output url and uses
            // background music; otherwise the field defaults stay.
            worksModel = (WorksModel) getIntent().getSerializableExtra("worksModel");

            title_title_text.setText("音乐设置");
            // The progress bar only displays state, so touch input on it is turned off.
            musicsetting_schedule.setClickable(false);
            musicsetting_schedule.setEnabled(false);
            musicsetting_schedule.setSelected(false);
            musicsetting_schedule.setFocusable(false);
            title_right_text.setText("下一步");
            title_right_text.setVisibility(View.VISIBLE);

            if (worksModel != null && !TextUtils.isEmpty(worksModel.getUrl())) {
                musicsetting_switch.setChecked(worksModel.isBack());
                if (worksModel.isBack()) {
                    frequency = worksModel.getFrequency();
                    interval = worksModel.getInterval();
                    Bdelay = worksModel.getBdelay();
                    Enddelay = worksModel.getEnddelay();
                    backMusicModel = new BackMusicModel();
                    backMusicModel.setBackmusicurl(worksModel.getBackmusicPaht());
                    backMusicModel.setBackmusicname(worksModel.getBackmusicName());
                    bgMusicPath = worksModel.getBackmusicPaht();
                    musicsetting_frequency.setText(worksModel.getFrequency() + "次");
                    musicsetting_interval.setText(worksModel.getInterval() + "秒");
                    musicsetting_Bdelay.setText(worksModel.getBdelay() + "秒");
                    musicsetting_Enddelay.setText(worksModel.getEnddelay() + "秒");
                    musicsetting_bgsb.setProgress(worksModel.getBgsb());
                    musicsetting_txtsb.setProgress(worksModel.getTxtsb());
                    musicsetting_musicBG_text.setText("背景音乐：" + worksModel.getBackmusicName());
                    // The duration probe runs on the UI thread; if it fails, the catch below
                    // leaves musicTime at its previous value.
                    MediaPlayer player = new MediaPlayer();// 读取背景音乐时长
                    player.setDataSource(bgMusicPath);
                    player.prepare();
                    musicTime = player.getDuration() / 1000;
                    player.release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        try {
            // The voice clip is always read from TTS_AUDIO_TEMP. If prepare fails, the catch also
            // skips registering the seek bar listeners below.
            textPath = TTS_AUDIO_TEMP;
            cutAllMusicPath = CACHE_PATH + "cutMusic.mp3";
            // MusicEditUtils gets both handlers here, before any execMission call uses it.
            MusicEditUtils.initFFmpeg(musicShowHandler, musicProHandler);// 加载FFmpeg组件
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(textPath);
            mediaPlayer.prepare();
            textTime = mediaPlayer.getDuration() / 1000 + 1;
            mediaPlayer.release();
            mediaPlayer = null;
            // Moving either volume bar drops a finished build, because that output was mixed at
            // the old level.
            musicsetting_bgsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    stopMediaPlayer();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            musicsetting_txtsb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    stopMediaPlayer();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles every click on the screen. The first switch covers controls that always work; the
     * second covers the lead-in, trailing and background-track controls, which respond only while
     * background music is on. Any exception, including one from preview setup, is logged and
     * ignored.
     */
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.title_left_iv:
                    finish();
                    break;
                case R.id.title_right_text: // 下一步
                    // Settings are copied to worksModel only after a valid build. Any change
                    // clears isSynthesis, so the saved values match the output stored in its url.
                    if (isSynthesis) {
                        worksModel.setBack(musicsetting_switch.isChecked());
                        if (musicsetting_switch.isChecked()) {
                            worksModel.setBackmusicName(backMusicModel.getBackmusicname());
                            worksModel.setBackmusicPaht(bgMusicPath);
                            worksModel.setFrequency(frequency);
                            worksModel.setInterval(interval);
                            worksModel.setBdelay(Bdelay);
                            worksModel.setEnddelay(Enddelay);
                            worksModel.setBgsb(getMusicVoice());
                            worksModel.setTxtsb(musicsetting_txtsb.getProgress());
                        }

                        // Preview is stopped before leaving so playback does not continue behind
                        // the next screen.
                        if (mediaPlayer != null) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;// 释放资源
                            musicsetting_play.setImageResource(R.mipmap.new_makeaudioplay);
                        }

                        Log.d("xxxxxxxxx ss2", new Gson().toJson(worksModel));
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("worksModel", worksModel);
                        openActivity(SettingCaiUserActivity.class, bundle);

                    } else {
                        MyToast.makeText("请先合成彩铃音乐！");
                    }
                    break;
                case R.id.musicsetting_btn: // 合成
                    // Cleared before the empty-path check, so that check has to restore it;
                    // otherwise the back key would stay blocked.
                    isFinish = false;
                    // With the switch on, composeMusic mixes the voice over background; otherwise
                    // composeText only repeats the voice with silent gaps.
                    if (musicsetting_switch.isChecked()) { // 显示加载弹出框
                        if (TextUtils.isEmpty(bgMusicPath)) {
                            MyToast.makeText("请选择背景音乐！");
                            isFinish = true;
                            return;
                        }
                        seekBarPopupWindow = new SeekBarPopupWindow(MusicSettingActivity.this);
                        seekBarPopupWindow.showAtLocation(musicsetting_btn, Gravity.NO_GRAVITY, 0, 0);
                        composeMusic();
                    } else {
                        seekBarPopupWindow = new SeekBarPopupWindow(MusicSettingActivity.this);
                        seekBarPopupWindow.showAtLocation(musicsetting_btn, Gravity.NO_GRAVITY, 0, 0);
                        composeText();
                    }
                    break;

                case R.id.musicsetting_frequencyless:
                    stopMediaPlayer();
                    // Zero is allowed; composeText then still yields a single clip.
                    if (frequency > 0) frequency--;
                    musicsetting_frequency.setText(frequency + "次");
                    break;
                case R.id.musicsetting_frequencyplus:
                    stopMediaPlayer();
                    if (frequency < 60) frequency++;
                    musicsetting_frequency.setText(frequency + "次");
                    break;

                case R.id.musicsetting_intervalless:
                    stopMediaPlayer();
                    // The gap never goes below 1, which the alternating voice-and-gap layout in
                    // composeMusic relies on.
                    if (interval > 1) interval--;
                    musicsetting_interval.setText(interval + "秒");
                    break;
                case R.id.musicsetting_intervalplus:
                    stopMediaPlayer();
                    if (interval < 60) interval++;
                    musicsetting_interval.setText(interval + "秒");
                    break;

                case R.id.musicsetting_play:
                    // Plays worksModel's url, which is set when a build succeeds; the play button
                    // is only shown after that.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(worksModel.getUrl());
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        musicsetting_play.setImageResource(R.mipmap.new_makeaudiopuase);
                        // On completion the player is released and nulled, so the next click
                        // starts over from the beginning.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                                mediaPlayer = null;// 释放资源
                                musicsetting_play.setImageResource(R.mipmap.new_makeaudioplay);
                            }
                        });
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        musicsetting_play.setImageResource(R.mipmap.new_makeaudioplay);
                    } else {
                        mediaPlayer.start();
                        musicsetting_play.setImageResource(R.mipmap.new_makeaudiopuase);
                    }
                    break;
                // Toggling the switch only restyles the controls and drops the build; the delay
                // values are kept.
                case R.id.musicsetting_switch:
                    stopMediaPlayer();
                    if (musicsetting_switch.isChecked()) {
                        setSeekBarClickable(true);
                    } else {
                        setSeekBarClickable(false);
                    }
                    break;
            }
            // Checked after the first switch, so these controls do nothing while the switch is
            // off.
            if (musicsetting_switch.isChecked()) {
                switch (v.getId()) {
                    case R.id.musicsetting_Bdelayless:
                        stopMediaPlayer();
                        if (Bdelay > 0) Bdelay--;
                        musicsetting_Bdelay.setText(Bdelay + "秒");
                        break;
                    case R.id.musicsetting_Bdelayplus:
                        stopMediaPlayer();
                        if (Bdelay < 60) Bdelay++;
                        musicsetting_Bdelay.setText(Bdelay + "秒");
                        break;

                    case R.id.musicsetting_Enddelayless:
                        stopMediaPlayer();
                        if (Enddelay > 0) Enddelay--;
                        musicsetting_Enddelay.setText(Enddelay + "秒");
                        break;
                    case R.id.musicsetting_Enddelayplus:
                        stopMediaPlayer();
                        if (Enddelay < 60) Enddelay++;
                        musicsetting_Enddelay.setText(Enddelay + "秒");
                        break;
                    case R.id.musicsetting_musicBG: // 背景音乐
                        openActivityResult(BGMusicActivity.class);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Result code 101 carries the chosen BackMusicModel. The path points at a file in
        // BACKDROP_PATH named after the chosen url, so that file is expected to be present
        // locally.
        if (resultCode == 101 && intent != null) {
            backMusicModel = (BackMusicModel) intent.getSerializableExtra("BackMusicModel");
            musicsetting_musicBG_text.setText("背景音乐：" + backMusicModel.getBackmusicname());
            bgMusicPath = BACKDROP_PATH + FileUtil.getFileName(backMusicModel.getBackmusicurl());
            // A new track invalidates any finished build.
            stopMediaPlayer();
            MediaPlayer player = new MediaPlayer();// 读取背景音乐时长
            try {
                player.setDataSource(bgMusicPath);
                player.prepare();
                // If the probe fails, musicTime keeps its previous value.
                musicTime = player.getDuration() / 1000;
                player.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Enables or greys out the background volume bar and recolors the labels, dividers and delay
     * boxes to match; the stored delay values are left unchanged.
     */
    private void setSeekBarClickable(boolean isClick) {
        if (isClick) {
            musicsetting_bgsb.setClickable(true);
            musicsetting_bgsb.setEnabled(true);
            musicsetting_bgsb.setSelected(true);
            musicsetting_bgsb.setFocusable(true);

            musicsetting_musicBG_text.setTextColor(getResources().getColor(R.color.colorTextBlack));
            musicsetting_Bdelay_text.setTextColor(getResources().getColor(R.color.colorTextBlack));
            musicsetting_Enddelay_text.setTextColor(getResources().getColor(R.color.colorTextBlack));
            musicsetting_bgsb_text.setTextColor(getResources().getColor(R.color.colorTextBlack));

            musicsetting_view01.setBackgroundResource(R.color.colorLine02);
            musicsetting_Enddelay_view01.setBackgroundResource(R.color.colorLine02);
            musicsetting_Enddelay_view02.setBackgroundResource(R.color.colorLine02);
            musicsetting_Bdelay_view01.setBackgroundResource(R.color.colorLine02);
            musicsetting_Bdelay_view02.setBackgroundResource(R.color.colorLine02);
            musicsetting_Bdelay_layout.setBackgroundResource(R.drawable.shape_gray_round);
            musicsetting_Enddelay_layout.setBackgroundResource(R.drawable.shape_gray_round);
        } else {
            musicsetting_bgsb.setClickable(false);
            musicsetting_bgsb.setEnabled(false);
            musicsetting_bgsb.setSelected(false);
            musicsetting_bgsb.setFocusable(false);

            musicsetting_musicBG_text.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            musicsetting_Bdelay_text.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            musicsetting_Enddelay_text.setTextColor(getResources().getColor(R.color.colorTextSecondary));
            musicsetting_bgsb_text.setTextColor(getResources().getColor(R.color.colorTextSecondary));

            musicsetting_view01.setBackgroundResource(R.color.colorLine);
            musicsetting_Enddelay_view01.setBackgroundResource(R.color.colorLine);
            musicsetting_Enddelay_view02.setBackgroundResource(R.color.colorLine);
            musicsetting_Bdelay_view01.setBackgroundResource(R.color.colorLine);
            musicsetting_Bdelay_view02.setBackgroundResource(R.color.colorLine);
            musicsetting_Bdelay_layout.setBackgroundResource(R.drawable.shape_gray02_round);
            musicsetting_Enddelay_layout.setBackgroundResource(R.drawable.shape_gray02_round);
        }
    }

    @Override
    public void releaseMemory() {
        if (instance == this) instance = null;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;// 释放资源
        }
    }

    /**
     * Besides stopping preview, this drops the finished build: it clears isSynthesis and swaps the
     * play button back to the compose button, so every settings control that calls it forces a
     * rebuild.
     */
    private void stopMediaPlayer() {
        musicsetting_play.setImageResource(R.mipmap.new_makeaudioplay);
        isSynthesis = false;
        musicsetting_btn.setVisibility(View.VISIBLE);
        musicsetting_play.setVisibility(View.GONE);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;// 释放资源
        }
    }

    /**
     * Runs one queued step by name, and each step writes a fixed file under CACHE_PATH. The next
     * step starts only when MusicProHandler gets 101, so steps that read an earlier step's output
     * depend on the queue order.
     */
    public void execMission(TaskBean taskBean) {
        switch (taskBean.getTaskName()) {
            case "cutAllMusic": // 无缝拼接音频后切割单条背景音乐（全片无延时）
                MusicEditUtils.cutMusics(bgMusicPath, cutAllMusicTime, cutAllMusicPath);
                break;
            case "splicingAllMusic": // 无缝拼接音频
                MusicEditUtils.splicingMusics(musics, splicingBgMusic);
                workMusicPath = splicingBgMusic;
                break;
            case "cutMusics": // 切割背景音乐
                // getCount indexes times and cutPaths together, so segment i of workMusicPath goes
                // to the i-th path; for example, Text0.mp3 receives the background under the first
                // voice repeat.
                MusicEditUtils.cutMusics(workMusicPath, times.get(taskBean.getCount()), cutPaths.get(taskBean.getCount()));
                break;
            case "downMusicVoice": // 处理延时部分的背景音乐音量
                // The index is the position in downVoiceCutMusics. With both delays set, the
                // lead-in becomes downVoiceCutMusic0.mp3 and the trailing part
                // downVoiceCutMusic1.mp3, names that splicingMusics rebuilds.
                MusicEditUtils.downMusicVoice(downVoiceCutMusics.get(taskBean.getCount()),
                        100, CACHE_PATH + "downVoiceCutMusic" + taskBean.getCount() + ".mp3");
                break;
            case "downAllMusicVoice": // 调整整条背景音乐音量，之后的切割都读调整后的文件
                // composeMusic queues this step only when the background bar is not at 100.
                MusicEditUtils.downMusicVoice(workMusicPath, getMusicVoice(), downVoiceMusicPath);
                workMusicPath = downVoiceMusicPath;
                break;
            case "downAllTextVoice": // 调整文本音频音量
                MusicEditUtils.downMusicVoice(textPath, getTextVoice(), downTextMusicPath);
                break;
            case "remixMusics": // 混合音频
                // Background cut i is mixed with the voice. The adjusted voice file is used only
                // when the text bar is off 100, which is exactly when downAllTextVoice was queued.
                MusicEditUtils.remixMusics(CACHE_PATH + "Text" + taskBean.getCount() + ".mp3",
                        getTextVoice() != 100 ? downTextMusicPath : textPath, CACHE_PATH + "remix" + taskBean.getCount() + ".mp3");
                break;
            case "splicingMusics": // 拼接音频

                // The lead-in and trailing slots in returnPaths still name the raw cuts; here they
                // are swapped for the downMusicVoice outputs just before the join.
                if (Bdelay > 0) { // 开头延时
                    returnPaths.set(0, CACHE_PATH + "downVoiceCutMusic0.mp3");
                }

                if (Enddelay > 0) {// 结束延时
                    returnPaths.set(returnPaths.size() - 1, CACHE_PATH + "downVoiceCutMusic" + (downVoiceCutMusics.size() - 1) + ".mp3");
                }
                MusicEditUtils.splicingMusics(returnPaths, musicDonePath);
                break;
            case "silenceTextAll": // 下载静音文件
                downLoadSilence();
                break;
            case "cutSilenceMusic": // 切割静音文件
                MusicEditUtils.cutMusics(silenceTextAll, cutSilenceMusicTime, silenceTextCut);
                break;
            case "splicingText": // 拼接文本音频与静音间隔
                MusicEditUtils.splicingMusics(silenceTextMusics, musicDonePath);
                break;
        }

    }

    /**
     * Drives the queue. 101 starts the first step not yet marked done, marking it first so a
     * repeated 101 cannot run it again. 100 ends the build with a failure toast, and 400 shows
     * download progress from downloadFile.
     */
    class MusicProHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101: // 开始下一个指令
                    for (int i = 0; i < taskBeans.size(); i++) {
                        if (!taskBeans.get(i).getIsDone()) {
                            taskBeans.get(i).setIsDone(true);
                            execMission(taskBeans.get(i));
                            break;
                        }
                    }
                    break;
                case 100: // 失败
                    MyToast.makeText("合成失败，请联系技术人员！");
                    seekBarPopupWindow.dismiss();
                    isFinish = true;
                    break;
                case 400:
                    // arg1 holds the whole-number download percentage.
                    String progress = "" + msg.arg1;
                    seekBarPopupWindow.setIndex(Integer.parseInt(progress));
                    Log.d("progress-02", progress);
                    break;
            }
        }
    }

    /**
     * Gets per-step status: 100 for start, 101 for progress carried in obj, 102 for failure, 103
     * for success and 1030 for the voice-only shortcut. arg1 selects the step label through
     * getStringByMsg.
     */
    class MusicShowHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 103: // 成功
                    seekBarPopupWindow.setTitle(getStringByMsg(msg) + "成功");

                    // Steps are marked done when they start, so every entry being done means this
                    // success came from the last step.
                    boolean isMissionDone = true;
                    for (int i = 0; i < taskBeans.size(); i++) {
                        if (!taskBeans.get(i).getIsDone()) {
                            isMissionDone = false;
                        }
                    }

                    if (isMissionDone) {
                        isSynthesis = true;
                        seekBarPopupWindow.dismiss();
                        isFinish = true;
                        musicsetting_btn.setVisibility(View.GONE);
                        musicsetting_play.setVisibility(View.VISIBLE);
                        musicTimeTv.setText(Utils.getStringByInt(textAllTime));
                        // The output path is stored here, and the next-step button passes this
                        // model on.
                        worksModel.setUrl(musicDonePath);
                    }
                    break;
                case 102: // 失败
                    seekBarPopupWindow.setTitle(getStringByMsg(msg) + "失败");
                    seekBarPopupWindow.dismiss();
                    isFinish = true;
                    MyToast.makeText("合成失败，请联系技术人员！");
                    break;
                case 100:// 开始
                    seekBarPopupWindow.setTitle(getStringByMsg(msg) + "中");
                    break;
                case 1030: // 只有文字
                    seekBarPopupWindow.setTitle(getStringByMsg(msg) + "成功");
                    isSynthesis = true;
                    seekBarPopupWindow.dismiss();
                    isFinish = true;
                    musicsetting_btn.setVisibility(View.GONE);
                    musicsetting_play.setVisibility(View.VISIBLE);
                    musicTimeTv.setText(Utils.getStringByInt(textAllTime));
                    // No file was produced on this path, so the unprocessed voice clip itself is
                    // the result.
                    worksModel.setUrl(TTS_AUDIO_TEMP);
                    break;

                case 101:// 进度
                    String progress01 = msg.obj.toString();
                    Log.d("progress-01", progress01);
                    seekBarPopupWindow.setIndex(Integer.parseInt(progress01));
                    break;
            }
        }
    }

    /**
     * 拼接语音
     */
    public void composeText() {
        // Total seconds without delays; for example, textTime 3, frequency 3 and interval 2 give 9
        // + 4 = 13, shown in musicTimeTv when the build ends.
        textAllTime = textTime * frequency + interval * (frequency - 1);

        if (taskBeans.size() > 0) {
            taskBeans.clear();
        }
        // 文本音频临时文件
        lowTextVoice = CACHE_PATH + "lowText.mp3";
        // The volume step writes lowText.mp3, the same file the join list names, so the join
        // always reads the adjusted voice.
        downTextMusicPath = lowTextVoice;

        silenceTextAll = CACHE_PATH + "silenceTextAll.mp3";
        silenceTextCut = CACHE_PATH + "silenceCut.mp3";
        musicDonePath = CACHE_PATH + System.currentTimeMillis() + ".mp3";

        silenceTextMusics = new ArrayList<>();
        // The silence source is kept across builds, and the download step is queued only when the
        // file is missing.
        boolean isSilenceTextAll = new File(silenceTextAll).exists();

        if (!isSilenceTextAll) { // 不存在静音时长，需要下载
            taskBeans.add(new TaskBean("silenceTextAll", true));
        }

        // 切割静音时长
        if (interval > 0) {
            // The silence clip is cut from the start to exactly interval seconds, and the join
            // reuses it for every gap.
            cutSilenceMusicTime.put("startTime", "00:00:00");
            cutSilenceMusicTime.put("duration", Utils.getStringByInt(interval));
            taskBeans.add(new TaskBean("cutSilenceMusic", isSilenceTextAll));
        }

        // 拼接第二次以后的内容，不能有延时
        for (int j = 0; j < frequency - 1; j++) {
            // Each repeat except the last is followed by a gap; frequency 3 gives voice, gap,
            // voice, gap and then the final voice added below.
            silenceTextMusics.add(lowTextVoice);// 加入语音
            if (interval > 0) silenceTextMusics.add(silenceTextCut);// 加入间隔
        }

        silenceTextMusics.add(lowTextVoice);// 将处理后的文本音频列表

        // Queued in every voice-only build, so lowText.mp3 is written before splicingText reads
        // it. Unlike composeMusic, this method does not call setIsDone on the first entry and
        // relies on the flag given when it was queued.
        taskBeans.add(new TaskBean("downAllTextVoice", false));// 生成调整音量后的文本音频
        taskBeans.add(new TaskBean("splicingText", false));

        // Interval is at least 1, so this is false only for interval 1 with at most one repeat;
        // that case skips the queue through the 1030 shortcut.
        if (interval > 1 || frequency > 1) {
            execMission(taskBeans.get(0));
        } else {
            musicShowHandler.sendEmptyMessage(1030);
        }
    }

    /**
     * 1.单次或多次音频拼接,有延迟加一项拼接，静音加到拼接的频率的第一次的前面
     * 2.替换拼接后的背景音乐文件为文字文件
     */
    public void composeMusic() {
        // Includes the lead-in but not Enddelay; for example, Bdelay 2, textTime 3, frequency 2
        // and interval 1 give 2 + 6 + 1 = 9.
        this.textAllTime = Bdelay + textTime * frequency + interval * (frequency - 1);

        if (taskBeans.size() > 0) {
            taskBeans.clear();
        }
        this.times = new ArrayList<>();// 切割音乐时间列表
        this.returnPaths = new ArrayList<>();// 最后拼接音乐列表
        this.cutPaths = new ArrayList<>();
        this.downVoiceCutMusics = new ArrayList<>();

        splicingBgMusic = CACHE_PATH + "splicingBgMusic.mp3";
        downVoiceMusicPath = CACHE_PATH + "downVoiceMusic.mp3";
        downTextMusicPath = CACHE_PATH + "downTextMusic.mp3";
        musicDonePath = CACHE_PATH + System.currentTimeMillis() + ".mp3";

        // Reset for each build so a joined or volume-adjusted file from an earlier build is not
        // used as the source.
        workMusicPath = bgMusicPath;

        // When the track is shorter than the output with its end delay, copies of it are queued
        // for a seamless join, e.g. musicTime 4 and 9 + 2 seconds give 3 copies.
        if (musicTime < textAllTime + Enddelay) {// 背景音乐不够长需要叠加
            // 使用FFmpeg 无缝连接音频
            musics = new ArrayList<>();
            // Integer division plus one extra copy always makes the joined length exceed
            // textAllTime + Enddelay.
            for (int i = 0; i <= (textAllTime + Enddelay) / musicTime; i++) {
                musics.add(bgMusicPath);
            }
            taskBeans.add(new TaskBean("splicingAllMusic", true));
        }
        // When the lengths are equal, this cut is not queued.
        if (this.musicTime > this.textAllTime) {// 背景音乐足够长，切割背景音乐（不需要拼接）
            // The cut length includes Enddelay; for example, textAllTime 9 and Enddelay 2 give an
            // 11-second duration.
            cutAllMusicTime.put("startTime", "00:00:00");
            cutAllMusicTime.put("duration", Utils.getStringByInt(textAllTime + Enddelay));
            taskBeans.add(new TaskBean("cutAllMusic", true));
        }

        // 100 counts as unchanged, so no volume step is queued and the cuts read the joined or
        // original track.
        if (getMusicVoice() != 100) { // 音乐音量变化
            taskBeans.add(new TaskBean("downAllMusicVoice", false));
        }

        if (getTextVoice() != 100) { // 文本音量变化
            taskBeans.add(new TaskBean("downAllTextVoice", false));
        }

        // With a lead-in, segment 0 of the timeline is the first Bdelay seconds of the background.
        if (Bdelay > 0) { // 语音开头延时需插入一段背景音乐
            HashMap<String, String> musicTimeUrl = new HashMap<>();
            musicTimeUrl.put("startTime", "00:00:00");
            musicTimeUrl.put("duration", Utils.getStringByInt(Bdelay));
            times.add(musicTimeUrl);
            returnPaths.add(CACHE_PATH + "TextDelaySpeech.mp3");
            downVoiceCutMusics.add(CACHE_PATH + "TextDelaySpeech.mp3");
        }

        // Each pass adds a gap (except before the first repeat) and a voice segment. With the
        // values above, the segments as start+length are 0+2 lead-in, 2+3 Text0, 5+1
        // MusicDuration1 and 6+3 Text1, followed below by a 9+2 trailing segment.
        for (int i = 0; i < frequency; i++) {
            if (interval > 0 && i != 0) { // 间隔大于0
                String startTime;

                // 计算当前音乐应该从原始音乐的某一分钟开始 如 :00:00:10
                if (times.size() > 0) {
                    // getIntByString converts the previous start and duration back to seconds, so
                    // getStringByInt's output has to split into three colon-separated numbers.
                    String startTimeString = times.get(times.size() - 1).get("startTime");
                    String duration = times.get(times.size() - 1).get("duration");
                    startTime = Utils.getStringByInt(getIntByString(startTimeString) + getIntByString(duration));
                } else {
                    startTime = "00:00:00";
                }

                HashMap<String, String> musicTimeUrl = new HashMap<>();// 组合时间和URL
                musicTimeUrl.put("startTime", startTime);
                musicTimeUrl.put("duration", Utils.getStringByInt(interval)); // 持续时间
                times.add(musicTimeUrl);
                returnPaths.add(CACHE_PATH + "MusicDuration" + i + ".mp3");
            }

            // textTime is at least 1 on every path, so each pass adds a voice segment.
            if (this.textTime > 0) {// 文本有语音内容
                String startTime;
                // 计算当前音乐应该从原始音乐的某一分钟开始 如 :00:00:10
                if (times.size() > 0) {
                    String startTimeString = times.get(times.size() - 1).get("startTime");
                    String duration = times.get(times.size() - 1).get("duration");
                    startTime = Utils.getStringByInt(getIntByString(startTimeString) + getIntByString(duration));
                } else {
                    startTime = "00:00:00";
                }

                HashMap<String, String> musicTimeUrl = new HashMap<>();// 组合时间和URL
                musicTimeUrl.put("startTime", startTime);
                musicTimeUrl.put("duration", Utils.getStringByInt(textTime)); // 持续时间
                times.add(musicTimeUrl);
                returnPaths.add(CACHE_PATH + "Text" + i + ".mp3");
            }
        }

        if (Enddelay > 0) {// 后延迟大于0需要添加时长
            String startTime;
            if (times.size() > 0) {
                String startTimeString = times.get(times.size() - 1).get("startTime");
                String duration = times.get(times.size() - 1).get("duration");
                startTime = Utils.getStringByInt(getIntByString(startTimeString) + getIntByString(duration));
            } else {
                startTime = "00:00:00";
            }

            HashMap<String, String> musicTimeUrl = new HashMap<>();// 组合时间和URL
            musicTimeUrl.put("startTime", startTime);
            musicTimeUrl.put("duration", Utils.getStringByInt(Enddelay)); // 持续时间
            times.add(musicTimeUrl);
            returnPaths.add(CACHE_PATH + "MusicDelayEnd.mp3");
            downVoiceCutMusics.add(CACHE_PATH + "MusicDelayEnd.mp3");
        }

        // Copied before the remix loop rewrites returnPaths, so cutMusics still writes the Text{i}
        // names that remixMusics reads.
        cutPaths.addAll(returnPaths);// 切割输出路径与拼接列表一一对应

        // 切割音乐
        for (int i = 0; i < times.size(); i++) {
            if (times.size() != cutPaths.size()) {
                return;
            }
            taskBeans.add(new TaskBean("cutMusics", false, i));
        }

        // One volume step per delay segment, and none when both delays are 0.
        for (int i = 0; i < downVoiceCutMusics.size(); i++) {
            taskBeans.add(new TaskBean("downMusicVoice", false, i));
        }

        for (int i = 0; i < frequency; i++) {
            // 混合音频
            if (Bdelay > 0) {
                // Voice slots sit at odd positions after a lead-in (lead-in, Text0, gap, Text1…)
                // and at even positions without one. This layout needs interval above 0, which
                // onClick guarantees.
                returnPaths.remove(i * 2 + 1);
                returnPaths.add(i * 2 + 1, CACHE_PATH + "remix" + i + ".mp3");
            } else {
                returnPaths.remove(i * 2);
                returnPaths.add(i * 2, CACHE_PATH + "remix" + i + ".mp3");
            }
            taskBeans.add(new TaskBean("remixMusics", false, i));
        }

        taskBeans.add(new TaskBean("splicingMusics", false));

        // MusicProHandler picks the first entry not marked done, so without this mark the first
        // 101 would run the starting step a second time.
        taskBeans.get(0).setIsDone(true);
        execMission(taskBeans.get(0));
    }

    /**
     * Maps the operation code in arg1 to a popup label; any other code gives an empty label, so
     * the title shows only the suffix.
     */
    public String getStringByMsg(Message msg) {
        String taskName = "";
        switch (msg.arg1) {
            case 101: // 切割音乐
                taskName = "切割音乐";
                break;
            case 102: // 降低音量
                taskName = "降低音量";
                break;
            case 103: // 混合音乐
                taskName = "混合音乐";
                break;
            case 104: // 拼接音乐
                taskName = "拼接音乐";
                break;
        }
        return taskName;
    }

    /**
     * Parses HH:MM:SS into seconds; for example, 00:01:05 gives 65. Input without three
     * colon-separated numbers throws.
     */
    public int getIntByString(String TimeString) {
        String[] arr = TimeString.split(":");
        return (Integer.parseInt(arr[0]) * 60 * 60 + 0 + Integer.parseInt(arr[1]) * 60 + Integer.parseInt(arr[2]));
    }

    /**
     * Returns the raw bar progress; both build methods treat 100 as an unchanged volume.
     */
    public int getMusicVoice() {
        return musicsetting_bgsb.getProgress();
    }

    public int getTextVoice() {
        return musicsetting_txtsb.getProgress();
    }

    /**
     * Fetches the silence clip into silenceTextAll. Its completion message 101 goes to
     * musicProHandler, which then starts cutSilenceMusic.
     */
    public void downLoadSilence() {
        downloadFile("http://203.0.113.10:8054/Music/201809250957.mp3", silenceTextAll, musicProHandler);
    }

    /**
     * 从网络Url中下载文件
     *
     * @param netPath   下载地址
     * @param localPath 本地保存路径
     * @param handler   接收进度与完成消息
     */
    public static void downloadFile(final String netPath, final String localPath, final Handler handler) {
        // Runs on a new thread and reports through handler. After each block it sends 400 with
        // arg1 as a whole percent (512 of 2048 bytes gives 25), then 101 once the file is written,
        // and 100 on any exception, including a missing content length.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // localPath is split at its last slash, and the directory part is created if
                    // absent before writing.
                    String fileName = localPath.substring(localPath.lastIndexOf("/") + 1);// 文件名
                    String saveDir = localPath.replace(fileName, "");
                    URL url = new URL(netPath);// 构造URL
                    URLConnection con = url.openConnection();// 打开连接
                    con.connect();
                    InputStream is = con.getInputStream();// 输入流
                    int contentLen = con.getContentLength();// 获取文件大小
                    if (contentLen <= 0)
                        throw new RuntimeException("无法获知文件大小 ");
                    if (is == null) throw new RuntimeException("stream is null");
                    FileOutputStream fos;
                    File outFile = new File(saveDir);
                    if (!outFile.exists()) {
                        outFile.mkdirs();
                    }
                    fos = new FileOutputStream(saveDir + fileName);// 输出流

                    byte[] buf = new byte[1024];
                    int ch = -1;
                    int count = 0;// 已下载字节数
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);// 写入本地
                        count += ch;
                        Message msg = new Message();
                        msg.what = 400;
                        msg.obj = localPath + "/" + fileName;
                        msg.arg1 = count * 100 / contentLen;
                        handler.sendMessage(msg);
                    }
                    fos.close();
                    handler.sendEmptyMessage(101);
                    //流关闭
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(100);
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super leaves the back key unhandled here, so the screen
        // stays open while a build runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isFinish) {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
