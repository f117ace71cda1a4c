// Stand-in for the Tencent Cloud TTS SDK's error callback (com.tencent.qcloudtts.callback.TtsExceptionHandler).
package com.tencent.qcloudtts.callback;

import com.tencent.qcloudtts.exception.TtsException;

public interface TtsExceptionHandler {
    void onRequestException(TtsException ttsException);
}
