// Stand-in for the aggregate TTS library's entry point (com.aggregate.ttslibrary.TtsCaller): synthesizes
// with espeak-ng + ffmpeg (see SpeechFile) on a worker thread and plays auditions with MediaPlayer.
package com.aggregate.ttslibrary;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.aggregate.ttslibrary.callback.TtsCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class TtsCaller {

    private static final TtsCaller INSTANCE = new TtsCaller();

    private TtsCallBack callBack;
    private String saveFile, token, voice = "";
    private float speed = 1f;
    private SpeechFile job;
    private MediaPlayer player;

    public static TtsCaller getInstance() {
        return INSTANCE;
    }

    public void initTts() {
        onRelease();
    }

    public void setSaveFile(String path) {
        saveFile = path;
    }

    public void setCallBack(TtsCallBack callBack) {
        this.callBack = callBack;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setSelectAnchor(String anchorJson) {
        try {
            setSelectVoice(new JSONObject(anchorJson).optString("uname"));
        } catch (JSONException e) {
            post(() -> callBack.error("发音人数据错误"));
        }
    }

    public void setSelectVoice(String uname) {
        voice = uname == null ? "" : uname;
    }

    public String getVoice() {
        return voice;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void synthesis(String text) {
        make(text, false);
    }

    public void audition(String text) {
        make(text, true);
    }

    public void onRelease() {
        if (job != null) job.cancel();
        job = null;
        if (player != null) player.release();
        player = null;
    }

    private void make(String text, boolean play) {
        onRelease();
        if (token == null || token.isEmpty()) {
            post(() -> callBack.error("语音服务未授权，请稍后重试"));
            return;
        }
        if (saveFile == null || text == null || text.trim().isEmpty()) {
            post(() -> callBack.error("合成参数错误"));
            return;
        }
        SpeechFile sf = new SpeechFile();
        job = sf;
        File out = new File(saveFile);
        String ssml = "<speak>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replaceAll("\\[p(\\d+)]", "<break time=\"$1ms\"/>") + "</speak>";
        int wpm = Math.max(80, Math.min(450, Math.round(175 * speed)));
        int pitch = 35 + Math.floorMod(voice.hashCode(), 31);
        post(play ? () -> callBack.load() : () -> callBack.startMake());
        new Thread(() -> {
            try {
                sf.make(ssml, out, wpm, 100, pitch);
                post(() -> {
                    if (sf != job) return;
                    if (play) play(out); else callBack.endMake();
                });
            } catch (Exception e) {
                post(() -> {
                    if (sf == job && !sf.isCancelled()) callBack.error("语音合成失败：" + e.getMessage());
                });
            }
        }, "TtsCaller").start();
    }

    private void play(File file) {
        MediaPlayer mp = new MediaPlayer();
        player = mp;
        try {
            mp.setDataSource(file.getAbsolutePath());
        } catch (Exception e) {
            callBack.error("播放失败");
            return;
        }
        mp.setOnPreparedListener(p -> {
            p.start();
            callBack.start();
        });
        mp.setOnCompletionListener(p -> callBack.end());
        mp.setOnErrorListener((p, what, extra) -> {
            callBack.error("播放失败");
            return true;
        });
        mp.prepareAsync();
    }

    private void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callBack != null) r.run();
        });
    }
}
