/*
 * Wraps one Android MediaPlayer, records its progress in mCurrentState and reports changes to an
 * optional IMediaPlayer listener. init creates the player and registers the prepared, completion
 * and error listeners. onPlay then either loads a path, which prepares asynchronously and lets the
 * prepared listener start playback, or toggles pause and start on the current track. The listeners
 * write the same mCurrentState that onPlay reads to make that choice.
 */
package com.velvovan.zuogecailing.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

public class MediaPlayerUtils {
    public static final int STATE_ERROR = -1;
    public static final int STATE_NULLFILE = -2;

    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;
    private String TAG = "MediaPlayerUtils";

    private MediaPlayer mMediaPlayer;
    /**
     * Starts at IDLE; this class sets PREPARING, PLAYING, PAUSED, COMPLETED, ERROR and NULLFILE,
     * and onPlay picks between reloading and toggling from it.
     */
    public int mCurrentState = STATE_IDLE;
    private IMediaPlayer iMediaPlayer;
    private String path;


    public void init() {
        mMediaPlayer = new MediaPlayer();
        //设置播放器的音乐格式
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        //设置音频异步缓冲的监听
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        // 设置播放完成的监听
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        // 设置播放出错的监听
        mMediaPlayer.setOnErrorListener(mOnErrorListener);
    }

    public void setiMediaPlayer(IMediaPlayer iMediaPlayer) {
        this.iMediaPlayer = iMediaPlayer;
    }

    // 上个音频的路径与现在音频路径不同
    public void setPath(String path) {
        // 空闲状态，或者 两个路径不同
        if (mCurrentState == STATE_IDLE || !this.path.equals(path)) {
            this.path = path;
        }
    }

    /**
     * Example: onPlay("a") from IDLE loads a; onPlay("a") while PLAYING pauses; a third call from
     * PAUSED resumes; onPlay("b") reloads. A same-path call while PREPARING matches neither inner
     * branch and does nothing.
     */
    public void onPlay(String path) {
        /*
         * 空闲状态、文件无效、播放出错，或者路径不同时重新加载；否则切换播放/暂停
         */
        if (mCurrentState == STATE_IDLE || mCurrentState == STATE_NULLFILE || mCurrentState == STATE_ERROR
                || !this.path.equals(path)) {
            this.path = path;
            loadPath();
        } else {
            if (mCurrentState == STATE_PLAYING) {
                onPause();
            } else if (mCurrentState == STATE_COMPLETED || mCurrentState == STATE_PAUSED) {
                onStart();
            }
        }
    }

    /*
     * 播放准备监听
     */
    private MediaPlayer.OnPreparedListener mOnPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer player) {
            // 音频缓冲完成，播放音频
            player.start();
            // Set only after start, so a following onPlay with the same path pauses instead of
            // reloading.
            mCurrentState = STATE_PLAYING;
            if (iMediaPlayer != null) {
                iMediaPlayer.onPlay();
            }
        }
    };

    /*
     * 播放完成监听
     */
    private MediaPlayer.OnCompletionListener mOnCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer player) {
            // the MediaPlayer engine reaches the end of a stream.
            mCurrentState = STATE_COMPLETED;
            if (iMediaPlayer != null) {
                iMediaPlayer.onCompletion();
            }
        }
    };

    /*
     * 播放出错监听
     */
    private MediaPlayer.OnErrorListener mOnErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer player, int what, int extra) {
            mCurrentState = STATE_ERROR;
            if (iMediaPlayer != null) {
                iMediaPlayer.onError("播放失败，请重试");
            }
            // Handled here, so no onCompletion follows and the state stays ERROR: the next onPlay
            // reloads the path.
            return true;
        }
    };

    // 加载音频，准备播放
    private void loadPath() {
        if (!TextUtils.isEmpty(path)) {
            try {
                // Marked PREPARING first, so a repeat onPlay for this path is ignored until a
                // listener changes the state.
                mCurrentState = STATE_PREPARING;
                if (iMediaPlayer != null) {
                    iMediaPlayer.loading();
                }
                // MediaPlayer accepts setDataSource only from its idle state, so reset is needed
                // after an earlier track.
                mMediaPlayer.reset();
                //设置播放资源的路径
                mMediaPlayer.setDataSource(path);
                //音频异步缓冲
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Only IOException is caught; ERROR lets the next onPlay retry even with the same
                // path.
                mCurrentState = STATE_ERROR;
                if (iMediaPlayer != null) {
                    iMediaPlayer.onError("播放失败，请重试");
                }
            }
        } else {
            // A null or empty path is not loaded; NULLFILE also makes the next onPlay try again.
            mCurrentState = STATE_NULLFILE;
            if (iMediaPlayer != null) {
                iMediaPlayer.onError("这不是一个正确的音频文件");
            }
        }
    }

    // 继续播放
    private void onResume() {
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition());
        }
    }

    // 开始播放，上个音频播放完成，或者被暂停情况下
    private void onStart() {
        // From COMPLETED, MediaPlayer's start replays the track from the beginning.
        if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            mCurrentState = STATE_PLAYING;
            if (iMediaPlayer != null) {
                iMediaPlayer.onPlay();
            }
        }
    }

    public void onUnbind() {
        onPause();
    }

    // 暂停播放
    public void onPause() {
        // Acts only while the player is really playing, so PAUSED and onStop are reported only
        // after an actual pause.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mCurrentState = STATE_PAUSED;
            if (iMediaPlayer != null) {
                iMediaPlayer.onStop();
            }
        }
    }

    // 是否正在播放
    public boolean isPlay() {
        return mMediaPlayer.isPlaying();
    }

    // 释放播放器
    public void onRelease() {
        if (mMediaPlayer != null) {
            // The listener is dropped first so nothing is notified during teardown; init must run
            // again before further playback.
            iMediaPlayer = null;
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
