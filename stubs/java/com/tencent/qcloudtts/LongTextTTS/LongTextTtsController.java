// Stand-in for the Tencent Cloud TTS SDK's long-text controller (com.tencent.qcloudtts.LongTextTTS):
// each text is spoken with espeak-ng into an mp3 in the app cache dir (see SpeechFile), no live playback.
package com.tencent.qcloudtts.LongTextTTS;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aggregate.ttslibrary.SpeechFile;
import com.tencent.qcloudtts.callback.QCloudPlayerCallback;
import com.tencent.qcloudtts.callback.TtsExceptionHandler;
import com.tencent.qcloudtts.exception.TtsException;
import com.tencent.qcloudtts.exception.TtsNotInitializedException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LongTextTtsController {

    private static final float[] SPEEDS = {0.6f, 0.8f, 1f, 1.2f, 1.5f};

    private File cacheDir;
    private int voiceType, voiceSpeed, voiceVolume;
    private volatile SpeechFile job;

    /**
     * The app ID and keys are ignored: the real SDK needs them to call Tencent Cloud, while this
     * stub contacts no service.
     */
    public void init(Context context, long appId, String secretId, String secretKey) {
        cacheDir = context.getCacheDir();
    }

    public void setVoiceType(int voiceType) {
        this.voiceType = voiceType;
    }

    /** -2..2, 0 is normal speed. */
    public void setVoiceSpeed(int voiceSpeed) {
        this.voiceSpeed = Math.max(-2, Math.min(2, voiceSpeed));
    }

    /** -10..10, 0 is normal volume. */
    public void setVoiceVolume(int voiceVolume) {
        this.voiceVolume = voiceVolume;
    }

    public void stop() {
        SpeechFile j = job;
        if (j != null) j.cancel();
    }

    public void startTts(List<String> texts, TtsExceptionHandler handler, QCloudPlayerCallback callback)
            throws TtsNotInitializedException {
        if (cacheDir == null) throw new TtsNotInitializedException("LongTextTtsController.init was not called");
        stop();
        SpeechFile sf = new SpeechFile();
        job = sf;
        List<String> list = new ArrayList<>(texts);
        int wpm = Math.round(175 * SPEEDS[voiceSpeed + 2]);
        int amplitude = Math.max(0, Math.min(200, 100 + voiceVolume * 10));
        // In the real SDK voiceType picks a cloud speaker; here it only sets the pitch passed to
        // SpeechFile.make, e.g. voiceType 6 gives floorMod 1 and pitch 40.
        int pitch = 30 + Math.floorMod(voiceType, 5) * 10;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            for (int i = 0; i < list.size(); i++) {
                if (sf.isCancelled()) return;
                String text = list.get(i);
                File out = new File(cacheDir, "qcloudtts_" + System.nanoTime() + ".mp3");
                try {
                    sf.make(text, out, wpm, amplitude, pitch);
                } catch (Exception e) {
                    main.post(sf.isCancelled() ? callback::onTTSPlayStop
                            : () -> handler.onRequestException(new TtsException(e.getMessage())));
                    return;
                }
                boolean first = i == 0, last = i == list.size() - 1;
                main.post(() -> {
                    if (sf.isCancelled()) {
                        callback.onTTSPlayStop();
                        return;
                    }
                    if (first) callback.onTTSPlayStart(); else callback.onTTSPlayNext();
                    callback.onTTSPlayAudioCachePath(out.getAbsolutePath());
                    if (sf.isCancelled()) {
                        callback.onTTSPlayStop();
                        return;
                    }
                    callback.onTTSPlayText(text, 0);
                    callback.onTTSPlayProgress(text, 100);
                    if (last) callback.onTTSPlayEnd();
                });
            }
        }, "LongTextTts").start();
    }
}
