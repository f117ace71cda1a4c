/*
 * Runs audio edits as FFmpeg commands through RxFFmpegInvoke and reports each run to two static
 * Handlers set by initFFmpeg. Each public method makes sure the output's parent folder exists,
 * builds a command and passes it to run with a stage code. run posts start, progress, success or
 * failure to showHandler, then tells proHandler to continue or stop. Until initFFmpeg is called,
 * commands still run but no messages are sent.
 */
package com.velvovan.zuogecailing.util;

import android.os.Handler;
import android.os.Message;

import com.velvovan.zuogecailing.tts.TencentTTsUtils;
import com.velvovan.zuogecailing.tts.cmd.FFmpegCommand;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

/**
 * 音乐剪辑：切割、调音量、混音、拼接，都用 FFmpeg 执行。
 * showHandler：100 开始、101 进度(obj 百分比)、102 失败、103 成功，arg1 为阶段；
 * proHandler：101 执行下一个任务，100 失败。
 */
public class MusicEditUtils {

    private static final String TAG = "MusicEditUtils";

    // 阶段
    private static final int STAGE_CUT = 101;
    private static final int STAGE_VOLUME = 102;
    private static final int STAGE_MIX = 103;
    private static final int STAGE_SPLICE = 104;

    private static Handler showHandler;
    private static Handler proHandler;

    public static void initFFmpeg(Handler showHandler, Handler proHandler) {
        MusicEditUtils.showHandler = showHandler;
        MusicEditUtils.proHandler = proHandler;
    }

    /** 切割音乐，time 含 startTime、duration（HH:MM:SS） */
    public static void cutMusics(String src, HashMap<String, String> time, String out) {
        FileUtil.createNewDir(out);
        String[] cmd = FFmpegCommand.getMusicCutCmd(time.get("startTime"), time.get("duration"), src, out);
        // The cut command comes without the program name, so ffmpeg is put in front; the other
        // builders' arrays are passed on as returned.
        String[] full = new String[cmd.length + 1];
        full[0] = "ffmpeg";
        System.arraycopy(cmd, 0, full, 1, cmd.length);
        run(full, STAGE_CUT);
    }

    /** 按顺序拼接多段音频 */
    public static void splicingMusics(List<String> paths, String out) {
        FileUtil.delFile(out);
        FileUtil.createNewDir(out);
        run(TencentTTsUtils.concatAudio(paths, out), STAGE_SPLICE);
    }

    /** 调整音量，volume 0~100（100 为原音量） */
    public static void downMusicVoice(String in, int volume, String out) {
        // Converts a 0..100 percentage to decibels: 50 gives 20*log10(0.5) ≈ -6.0 dB, 100 gives 0
        // dB, and 0 or below is set to -100 dB because log10(0) is negative infinity.
        double dB = volume <= 0 ? -100 : 20 * Math.log10(volume / 100.0);
        FileUtil.createNewDir(out);
        // Locale.US keeps a dot as the decimal separator, so -6.0 never becomes -6,0 on comma
        // locales.
        run(FFmpegCommand.setMusicVolume(String.format(Locale.US, "%.1f", dB), in, out), STAGE_VOLUME);
    }

    /** 背景音乐与语音混合，时长以背景音乐为准 */
    public static void remixMusics(String music, String text, String out) {
        FileUtil.createNewDir(out);
        run(FFmpegCommand.getCompoundAudioCmd(music, text, out), STAGE_MIX);
    }

    private static void run(String[] cmd, final int stage) {
        sendShow(100, stage, null);
        RxFFmpegInvoke.getInstance().runCommandRxJava(cmd).subscribe(new RxFFmpegSubscriber() {
            @Override
            public void onFinish() {
                // 先报成功，再执行下一个任务
                sendShow(103, stage, null);
                sendPro(101);
            }

            @Override
            public void onProgress(int progress, long progressTime) {
                // Progress goes out as a string in obj, with the stage in arg1.
                sendShow(101, stage, String.valueOf(progress));
            }

            @Override
            public void onCancel() {
                fail(stage);
            }

            @Override
            public void onError(String message) {
                LogUtil.d(TAG, "stage " + stage + " error: " + message);
                fail(stage);
            }
        });
    }

    private static void fail(int stage) {
        // Cancel and error share this path: showHandler gets 102 with the stage, then proHandler
        // gets 100.
        sendShow(102, stage, null);
        sendPro(100);
    }

    private static void sendShow(int what, int stage, Object obj) {
        if (showHandler != null) {
            // arg2 is always 0; obtainMessage takes a Message from the pool.
            Message msg = showHandler.obtainMessage(what, stage, 0, obj);
            showHandler.sendMessage(msg);
        }
    }

    private static void sendPro(int what) {
        if (proHandler != null) {
            proHandler.sendEmptyMessage(what);
        }
    }
}
