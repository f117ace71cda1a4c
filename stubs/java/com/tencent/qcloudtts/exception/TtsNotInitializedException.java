// Stand-in for the Tencent Cloud TTS SDK's "startTts before init" error (com.tencent.qcloudtts.exception).
package com.tencent.qcloudtts.exception;

public class TtsNotInitializedException extends TtsException {
    public TtsNotInitializedException(String message) {
        super(message);
    }
}
