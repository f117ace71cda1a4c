/*
 * Callbacks the player uses to report loading, play, stop, error and completion.
 */
package com.velvovan.zuogecailing.media;

/**
 * 播放状态通知回调，主要由 界面继承
 */
public interface IMediaPlayer {
    void loading();

    void onPlay();

    void onStop();

    void onError(String error);

    void onCompletion();
}
