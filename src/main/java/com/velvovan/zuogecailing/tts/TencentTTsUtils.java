/*
 * Wraps a Tencent long-text speech controller. init creates the controller with the
 * TencentConstant credentials, then startTTs sends one text and turns the controller's playback
 * callbacks into TencentTTsListener calls. A loading dialog opened by startTTs is closed on play
 * start, stop or end, or on a request error. The cached audio is copied to Constants.mp3 before
 * its path is reported. The voice setters forward to the controller, so init must come first,
 * while synthesis separately joins several audio files into one timestamped mp3 with the ffmpeg
 * command that concatAudio builds.
 */
package com.velvovan.zuogecailing.tts;

import android.content.Context;
import android.util.Log;

import com.tencent.qcloudtts.LongTextTTS.LongTextTtsController;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;
import com.velvovan.zuogecailing.constants.Constants;
import com.velvovan.zuogecailing.util.DialogUtils;
import com.velvovan.zuogecailing.util.FileUtil;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TencentTTsUtils {


    private LongTextTtsController mTtsController;

    private TencentTTsListener tencentTTsListener;
    /**
     * Stored by init and used to show the loading dialogs of startTTs and synthesis.
     */
    private Context context;


    /**
     * Must run before startTTs and the voice setters, which use mTtsController and context without
     * a null check; calling it again replaces the controller.
     */
    public void init(Context context){
        mTtsController = new LongTextTtsController();
        this.context = context;
        // appId is boxed to Long for the controller, and the two credential strings are passed as
        // they are.
        mTtsController.init(context, Long.valueOf(TencentConstant.appId), TencentConstant.secretId, TencentConstant.secretKey);
    }

    public void startTTs(String text,TencentTTsListener tencentTTsListener){
        // Kept in the field because mTtsExceptionHandler is built once with the object and reads
        // it at call time, so errors reach the listener of the latest call.
        this.tencentTTsListener = tencentTTsListener;
        List<String> list = new ArrayList<>();
        list.add(text);

        try {
            // The start, stop and end callbacks below and the request-error handler close this
            // dialog.
            DialogUtils.showLoading(context, "加载中..");

            mTtsController.startTts(list, mTtsExceptionHandler, new QCloudPlayerCallback() {
                @Override
                public void onTTSPlayStart() {
                    DialogUtils.stopLoading();
                    tencentTTsListener.start();

                    Log.d("tts", "onPlayStart");
                }

                @Override
                public void onTTSPlayWait() {
                    Log.d("tts", "onPlayWait");
                }

                @Override
                public void onTTSPlayResume() {
                    // Resume raises the same start as the first play, so the listener cannot tell
                    // them apart; the dialog is left alone because start already closed it.
                    tencentTTsListener.start();

                    Log.d("tts", "onPlayResume");
                }

                @Override
                public void onTTSPlayNext() {
                    Log.d("tts", "onPlayNext");
                }

                @Override
                public void onTTSPlayStop() {
                    DialogUtils.stopLoading();

                    tencentTTsListener.stop();

                    Log.d("tts", "onPlayStop");
                }

                @Override
                public void onTTSPlayEnd() {
                    DialogUtils.stopLoading();

                    // Stop and end both report stop, so the listener gets one signal whether
                    // playback was halted or finished.
                    tencentTTsListener.stop();

                    Log.d("tts", "onPlayEnd");
                }

                @Override
                public void onTTSPlayProgress(String text, int progress) {

                    // Only the number reaches the listener; the text segment is just logged.
                    tencentTTsListener.returnProgress(progress);

                    Log.d("TAG", "onTTSPlayProgress: " + text);
                }

                @Override
                public void onTTSPlayText(String text, int progress) {

                }

                @Override
                public void onTTSPlayAudioCachePath(String audioCachePath) {
                    // Every cache path is copied to the same Constants.mp3 location, and the path
                    // of that copy, not the cache path, is handed on.
                    FileUtil.copyFile(audioCachePath,Constants.mp3);
                    tencentTTsListener.returnPath(Constants.mp3);
                }

            });

        } catch (TtsNotInitializedException e) {

            e.printStackTrace();
        }
    }


    public LongTextTtsController getmTtsController() {
        return mTtsController;
    }

    public void setmTtsController(LongTextTtsController mTtsController) {
        this.mTtsController = mTtsController;
    }

    /**
     * Cached copies of the last values passed to the setters; the getters return these, not values
     * read back from the controller, and both start at 0.
     */
    private int voiceType;

    private int voiceSpeed;


    public int getVoiceType() {
        return voiceType;
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
        mTtsController.setVoiceType(voiceType);
    }

    public int getVoiceSpeed() {
        return voiceSpeed;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        this.voiceSpeed = voiceSpeed;

        mTtsController.setVoiceSpeed(voiceSpeed);
    }


    /**
     * A request failure closes the loading dialog and reports stop to the listener.
     */
    private final TtsExceptionHandler mTtsExceptionHandler = new TtsExceptionHandler() {

        // The null check covers a failure that arrives before any startTTs has stored a listener.
        @Override
        public void onRequestException(TtsException ttsException) {

            Log.e("TAG", "tts onRequestException");
            DialogUtils.stopLoading();
            if (tencentTTsListener != null) {
                tencentTTsListener.stop();
            }

        }

    };

    public void synthesis(List<String> data){
        // The millisecond timestamp in the name keeps successive runs from sharing an output file
        // unless two start in the same millisecond.
        File file = new File(Constants.TEMP_PATH+System.currentTimeMillis()+".mp3");
        try {
            // An empty file is created first; if that fails the trace is only printed and ffmpeg
            // still runs, and its -y flag overwrites whatever is at the path.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        DialogUtils.showLoading(context,"正在处理..");
        
        RxFFmpegInvoke.getInstance()
                .runCommandRxJava(concatAudio(data,file.getAbsolutePath()))
                .subscribe(new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {

                        DialogUtils.stopLoading();

                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {

                        // The ffmpeg progress value is shown in the dialog title; finish, cancel
                        // and error each just close the dialog.
                        DialogUtils.setTitleMessage("已处理"+progress);
                    }

                    @Override
                    public void onCancel() {

                        DialogUtils.stopLoading();
                    }

                    @Override
                    public void onError(String message) {

                        DialogUtils.stopLoading();

                    }
                });
    }

    /**
     * Builds an ffmpeg concat-protocol command and splits it on spaces. A path that contains a
     * space is therefore broken into several arguments. For example, [a.mp3, b.mp3] and out.mp3
     * give "ffmpeg -i concat:a.mp3|b.mp3 -acodec copy -y out.mp3"; -y overwrites an existing
     * output, such as the empty file synthesis creates.
     */
    public static String[] concatAudio(List<String> srcPathList, String dstPath) {
        StringBuilder sb = new StringBuilder();
        sb.append("ffmpeg -i concat:");
        // With an empty list the loop adds nothing, so the later deleteCharAt removes the colon of
        // "concat:" instead of a trailing bar.
        for (String srcPath : srcPathList) {
            sb.append(srcPath + "|");
        }
        //去除最后一个|
        sb.deleteCharAt(sb.length() - 1);
        sb.append(" -acodec copy -y " + dstPath);

        return sb.toString().split(" ");
    }

}
