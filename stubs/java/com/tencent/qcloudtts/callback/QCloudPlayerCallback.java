// Stand-in for the Tencent Cloud TTS SDK's player callback (com.tencent.qcloudtts.callback.QCloudPlayerCallback).
package com.tencent.qcloudtts.callback;

public interface QCloudPlayerCallback {
    void onTTSPlayStart();

    void onTTSPlayWait();

    void onTTSPlayResume();

    void onTTSPlayNext();

    void onTTSPlayStop();

    void onTTSPlayEnd();

    void onTTSPlayProgress(String text, int progress);

    void onTTSPlayText(String text, int progress);

    void onTTSPlayAudioCachePath(String audioCachePath);
}
