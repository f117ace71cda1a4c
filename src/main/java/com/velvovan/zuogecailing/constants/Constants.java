/*
 * Every local file path is built from one base directory, chosen when this class first loads, so
 * the result depends on whether MyApplication.context was already set at that moment.
 */
package com.velvovan.zuogecailing.constants;

import android.os.Environment;

import com.velvovan.zuogecailing.base.MyApplication;

import java.io.File;

/**
 * 本地文件路径，目录都以 "/" 结尾
 */
public class Constants {

    public static final String BASE_PATH = basePath();

    public static final String CACHE_PATH = BASE_PATH + "cache/";// 缓存
    public static final String BACKDROP_PATH = BASE_PATH + "backdrop/";// 背景音乐
    public static final String WORKS_PATH = BASE_PATH + "works/";// 作品
    public static final String TEMP_PATH = BASE_PATH + "temp/";// 试听临时文件
    public static final String RingFile = BASE_PATH + "ring/";// 铃声
    public static final String CASE_PATH = BASE_PATH + "case/";// 案例
    public static final String TTS_AUDIO_TEMP = CACHE_PATH + "ttsTemp.mp3";// 文字转语音临时文件
    public static final String mp3 = CACHE_PATH + "tts.mp3";// 合成的语音

    private static String basePath() {
        File dir = null;
        if (MyApplication.context != null) {
            dir = MyApplication.context.getExternalFilesDir(null);
        }
        // The fixed folder on shared external storage is used when there is no context yet or no
        // app-specific external directory. Both branches end in a slash, so the subfolder names
        // can be appended directly.
        if (dir == null) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/zuogecailing/";
        }
        return dir.getAbsolutePath() + "/";
    }
}
