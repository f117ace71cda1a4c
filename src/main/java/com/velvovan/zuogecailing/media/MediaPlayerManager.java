/*
 * Process-wide singleton that owns one MediaPlayerUtils and forwards play, pause, status and
 * release calls to it. init must run first, because each call is skipped while utils is null.
 * onRelease frees the player and nulls utils, so init is needed again before playing.
 */
package com.velvovan.zuogecailing.media;

public class MediaPlayerManager {
    private static MediaPlayerManager sManager;
    private MediaPlayerUtils utils;

    private MediaPlayerManager() {
    }

    public static synchronized MediaPlayerManager getInstance() {
        if (sManager == null) {
            sManager = new MediaPlayerManager();
        }
        return sManager;
    }

    public void init() {
        utils = new MediaPlayerUtils();
        utils.init();
    }

    public void setIMediaPlayer(IMediaPlayer iMediaPlayer) {
        if (utils != null) {
            utils.setiMediaPlayer(iMediaPlayer);
        }
    }

    public void onPlay(String path) {
        if (utils != null) {
            utils.onPlay(path);
        }
    }

    /**
     * Pauses rather than stops, exactly like onPause.
     */
    public void onStop() {
        if (utils != null) {
            utils.onPause();
        }
    }

    public void onPause() {
        if (utils != null) {
            utils.onPause();
        }
    }

    public boolean isPlay() {
        if (utils != null) {
            return utils.isPlay();
        }
        return false;
    }


    public void onRelease() {
        if (utils != null) {
            utils.onRelease();
            utils = null;
        }
    }
}
