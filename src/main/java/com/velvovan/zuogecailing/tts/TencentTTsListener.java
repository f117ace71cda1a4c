/*
 * Callbacks that TencentTTsUtils raises for playback start and stop, the cached audio path and
 * progress.
 */
package com.velvovan.zuogecailing.tts;

public interface TencentTTsListener {

    void start();

    void stop();

    void returnPath(String path);

    void returnProgress(int progress);
}
